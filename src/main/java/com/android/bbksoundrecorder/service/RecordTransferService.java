/*
 * Exposes the recorder through the EasyTransferService base, adding no behaviour.
 */
package com.android.bbksoundrecorder.service;

import com.vivo.easytransfer.service.EasyTransferService;

public class RecordTransferService extends EasyTransferService {
}
