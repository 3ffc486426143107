package com.vivo.disk.oss.common;

/**
 * OSS 请求 Header
 */
public interface OSSHeaders extends HttpHeaders {


}
