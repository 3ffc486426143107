package com.vivo.disk.um.uploadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.disk.um.uploadlib.util.SystemAdapterUtil;

/**
 * Woken by the upload service's retry alarm: starts the service again to retry waiting uploads.
 */
public class UploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("UM_ACTION_UPLOAD_RETRY".equals(intent.getAction())) {
            SystemAdapterUtil.startUploadService(context, "retry alarm");
        }
    }
}
