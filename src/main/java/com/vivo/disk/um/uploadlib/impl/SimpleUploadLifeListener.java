/*
 * Empty implementation of every UploadLifeListener callback, so a subclass can override only the
 * events it needs; each body ignores its arguments and returns at once.
 */
package com.vivo.disk.um.uploadlib.impl;

import com.vivo.disk.um.uploadlib.UploadInfo;

public class SimpleUploadLifeListener implements UploadLifeListener {

    @Override
    public void onUploadStatusChanged(UploadInfo item, int status) {

    }

    @Override
    public void onUploadSizeChange(UploadInfo item, long currentBytes, long totalBytes, long progress) {

    }

    @Override
    public void onUploadSucceed(UploadInfo item, int stage) {

    }

    @Override
    public void onUploadPaused(UploadInfo item, int stage) {

    }

    @Override
    public void onUploadCancelComplete(UploadInfo item, int stage) {

    }

    @Override
    public void onUploadFailed(UploadInfo item, int stage) {

    }

    @Override
    public void onThumbUploadFail(UploadInfo item, String error) {

    }

    @Override
    public void onUploadPausedByNetChange(long[] ids) {

    }

    @Override
    public void onUploadStartByNetChange(long[] ids) {

    }

    /**
     * The interface marks this callback deprecated, but it is still abstract there, so it must
     * still be implemented here.
     */
    @Override
    public void onUploadSpeedChange(UploadInfo item, long speed) {

    }
}
