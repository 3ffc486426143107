package com.vivo.disk.oss.model;

import com.vivo.disk.oss.network.response.UploadResult;

/**
 * upload part result
 */
public class UploadPartResult extends UploadResult{
}
