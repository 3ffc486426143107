/*
 * Builds the directory paths under the internal storage root where recordings are kept, and
 * reports a filtered file count over them. The constructor fixes two roots: one named after the
 * app display name, one built from PlayConstants.markerBytes. The getters add the Call,
 * SmartAnswer and Record_old subfolders on first use and cache the result. getTotalRecordSize
 * returns whatever FileUtils2.getFileCountFiltered gives for the app root plus these subfolder
 * paths.
 */
package com.android.bbksoundrecorder.viewmodel.data;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.constant.PlayConstants;
import com.vivo.recordbase.core.utils.FileUtils2;
import logging.Logger;

import java.io.File;

import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.DeviceUtils2;

public class RecordPathViewModel extends AndroidViewModel {
    private static final String TAG = "SR/RecordPathViewModel";
    private String recordRootPath;
    private String sdcardRootPath;

    private String smartAnswerPath;
    private String callPath;
    private String chineseCallPath;
    private String chineseSmartAnswerPath;

    private String oldSmartAnswerPath;
    private String oldCallPath;

    private String recordRootChinesePath;

    public RecordPathViewModel(@NonNull Application application) {
        super(application);
        sdcardRootPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalPath(); // 当前记录存储根路径
        recordRootPath = sdcardRootPath + File.separator + AppFeature.appDisplayName;
        // The second root is decoded from the marker bytes with the platform default charset and
        // sits beside the display-name root.
        recordRootChinesePath = sdcardRootPath + File.separator + new String(PlayConstants.markerBytes);

        Logger.d(TAG, "sdcardRootPath:" + sdcardRootPath + "  recordRootPath:" + recordRootPath + "  recordRootChinesePath:" +
                recordRootChinesePath);
    }

    /**
     * Passes four subfolder paths, or six when DeviceUtils2.hasOldVersionDir adds the two
     * Record_old folders.
     */
    public long getTotalRecordSize() {
        if (DeviceUtils2.hasOldVersionDir) {
            return FileUtils2.getFileCountFiltered(recordRootPath, getCallPath(),getSmartAnswerPath(), getOldCallPath(),
                    getOldSmartAnswerPath(), getChineseCallPath(), getChineseSmartAnswerPath());
        }
        return FileUtils2.getFileCountFiltered(recordRootPath, getCallPath(), getSmartAnswerPath(), getChineseCallPath(),
                getChineseSmartAnswerPath());
    }

    /**
     * Built on first call and then cached. With storage root R and display name D this yields
     * R/D/Call, joined with File.separator.
     */
    @NonNull
    public String getCallPath() {
        if (callPath == null) {
            callPath = recordRootPath + File.separator + "Call";
        }
        return callPath;
    }

    @NonNull
    public String getChineseCallPath() {
        // Lives under the marker-byte root rather than the display-name root.
        if (chineseCallPath == null) {
            chineseCallPath = recordRootChinesePath + File.separator + "Call";
        }
        return chineseCallPath;
    }

    @NonNull
    public String getChineseSmartAnswerPath() {
        if (chineseSmartAnswerPath == null) {
            chineseSmartAnswerPath = recordRootChinesePath + File.separator + "SmartAnswer";
        }
        return chineseSmartAnswerPath;
    }

    @NonNull
    public String getSmartAnswerPath() {
        if (smartAnswerPath == null) {
            smartAnswerPath = recordRootPath + File.separator + "SmartAnswer";
        }
        return smartAnswerPath;
    }

    /**
     * One level deeper than the plain subfolders: R/D/Record_old/SmartAnswer for the same R and D.
     */
    @NonNull
    public String getOldSmartAnswerPath() {
        if (oldSmartAnswerPath == null) {
            oldSmartAnswerPath = recordRootPath + File.separator + "Record_old" +
                    File.separator + "SmartAnswer";
        }
        return oldSmartAnswerPath;
    }

    @NonNull
    public String getOldCallPath() {
        if (oldCallPath == null) {
            oldCallPath = recordRootPath + File.separator + "Record_old" +
                    File.separator + "Call";
        }
        return oldCallPath;
    }
}
