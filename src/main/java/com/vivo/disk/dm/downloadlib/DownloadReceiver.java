package com.vivo.disk.dm.downloadlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.disk.dm.downloadlib.util.SystemAdapterUtil;

/**
 * Woken by the download service's retry alarm: starts the service again to retry waiting downloads.
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("DM_ACTION_DOWNLOAD_RETRY".equals(intent.getAction())) {
            SystemAdapterUtil.startDownloadService(context, "retry alarm");
        }
    }
}
