/*
 * Once the media scanner reports the saved file, empties the fragment's shared handler of every
 * pending runnable and message, then sets that handler field to null; the fragment's recorder
 * listener checks the field before posting.
 */
package com.android.bbksoundrecorder.fragment;

import android.media.MediaScannerConnection;
import android.net.Uri;

import logging.Logger;

class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final RecorderCropFragment fragment;

    ScanCompletedListener(RecorderCropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.d("SR/RecorderCropFragment", "<onSaveSuccess> onScanCompleted.");
        this.fragment.mHandler.removeCallbacksAndMessages(null);
        this.fragment.mHandler = null;
    }
}
