/*
 * Receives MediaScannerConnection completion callbacks for files restored by BackupRestoreHelper
 * and logs each scanned path; it holds the helper that created it.
 */
package com.android.bbksoundrecorder.cloudservice.cloudbackup;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.vivo.recordbase.core.utils.Logger;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final BackupRestoreHelper backupHelper;

    MediaScanListener(BackupRestoreHelper backupHelper) {
        this.backupHelper = backupHelper;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.debugTagged("onScanCompleted", "path:" + path);
    }
}
