/*
 * Watches one file path on behalf of an upload and, while that upload is in progress, marks it
 * failed when the file changes or disappears. A modified file sets status 453, a deleted one 452,
 * each with a message naming the path and the event bits. Events are ignored once the UploadInfo
 * is null or no longer uploading.
 */
package com.vivo.disk.um.uploadlib.util;

import android.os.FileObserver;

import com.vivo.disk.um.uploadlib.UploadInfo;

import java.io.File;

public class SDObserver extends FileObserver {
    private UploadInfo mInfo;

    public SDObserver(UploadInfo info, String filePath) {
        super(filePath);
        mInfo = info;
    }

    @Override
    public void onEvent(int event, String path) {

        if (mInfo == null || !mInfo.isUploading()) {
            return;
        }

        // Masking with ALL_EVENTS drops extra flag bits so the switch compares plain event types;
        // combined values still fall to default.
        final int changes = event & FileObserver.ALL_EVENTS;

        switch (changes) {
            case FileObserver.ATTRIB:
            case FileObserver.MODIFY:
                // An attribute or content event can come from a removal, so existence decides
                // between modified (453) and deleted (452).
                if (new File(mInfo.getFilePath()).exists()) {
                    // 453: 文件已被修改
                    mInfo.setStatus(453);
                    mInfo.setErrorMsg(mInfo.getFilePath() + " file is modify :" + changes);

                } else {
                    // 452: 文件已被删除
                    mInfo.setStatus(452);
                    mInfo.setErrorMsg(mInfo.getFilePath() + " file is delete :" + changes);
                }
                break;

            case FileObserver.DELETE:
                mInfo.setStatus(452);
                mInfo.setErrorMsg(mInfo.getFilePath() + " file is delete :" + changes);
                break;

            default:
                break;
        }
    }
}
