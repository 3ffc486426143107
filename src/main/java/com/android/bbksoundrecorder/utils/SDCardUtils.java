/*
 * Reacts to a measured free-space figure for recording storage. checkAvailableSpace either reports
 * a storage error once or, when space is low, calls showClearSpaceDialog. That method shows a
 * low-storage toast and then tries to open a space-cleanup screen by sending an implicit action to
 * one of two packages. If that launch throws, it falls back to an explicit file-manager activity
 * that receives the lowercased internal storage path. Every Android call goes through the
 * AppFeature singleton as its context.
 */
package com.android.bbksoundrecorder.utils;

import android.content.ComponentName;
import android.content.Intent;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.PackageChecker;

import java.util.Locale;

import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;

public class SDCardUtils {

    private static final String TAG = "SR/SDCardUtils";

    /**
     * Returns silently when the AppFeature singleton is null, because every resource lookup and
     * activity launch below needs it as context. The path is computed before the launch attempts,
     * but only the fallback intent uses it.
     */
    private static void showClearSpaceDialog(RecordStorageConfig recordStorageConfig) {
        if (AppFeature.getInstance() == null) {
            return;
        }
        RecorderLog.debugTagged(TAG, "<popClearDialogBox>");
        String path = recordStorageConfig.getInternalFile().getAbsolutePath().toLowerCase(Locale.getDefault());
        String message = AppFeature.getInstance().getResources().getString(DeviceUtils3.isTablet() ? R.string.kc_storage_insufficient_for_ipad : R.string.kc_storage_insufficient);
        ToastUtils.createToast(AppFeature.getInstance(), message, 1).show();
        Intent intent = new Intent("com.iqoo.secure.LOW_MEMORY_WARNING");
        RecorderLog.debugTagged(TAG, "<popClearDialogBox> isVivoMangerExists:" + PackageChecker.getInstance().isSecurityAppInstalled(AppFeature.getInstance()));
        // The target package depends on whether the security app is installed, so the action goes
        // to exactly one package.
        if (PackageChecker.getInstance().isSecurityAppInstalled(AppFeature.getInstance())) {
            intent.setPackage("com.iqoo.secure");
        } else {
            intent.setPackage("com.vivo.basemanager");
        }
        intent.addFlags(268435456);
        intent.putExtra("require_size", 5242880L);
        intent.putExtra("pkg_name", AppFeature.getInstance().getPackageName());
        intent.putExtra("extra_loc", 1L);
        intent.putExtra("tips_title", AppFeature.getInstance().getResources().getString(R.string.delete_recording_msg_title));
        intent.putExtra("tips_title_all", AppFeature.getInstance().getResources().getString(R.string.delete_recording_msg_sum));
        try {
            AppFeature.getInstance().startActivity(intent);
        } catch (Exception e) {
            // The fallback launch is guarded, so if the file manager is also absent its
            // exception is logged and not passed to the caller.
            Intent fileManagerIntent = new Intent();
            fileManagerIntent.addFlags(268435456);
            fileManagerIntent.putExtra("BBKPhoneCardName", path);
            fileManagerIntent.setComponent(new ComponentName("com.android.filemanager", "com.android.filemanager.FileManagerActivity"));
            try {
                AppFeature.getInstance().startActivity(fileManagerIntent);
            } catch (Exception e2) {
                RecorderLog.debugTagged(TAG, "<popClearDialogBox> file manager start failed: " + e2);
            }
        }
    }

    /**
     * A tempAvailSdStorage of -1 with storageError set counts as a failed query. The error toast
     * is shown and the flag is cleared, so a later call with -1 does not repeat it. Any value from
     * 0 to 5120 inclusive opens the cleanup flow: 4096 triggers it, while 5121 does nothing, and
     * so does -1 without the flag.
     */
    public static void checkAvailableSpace(RecordStorageConfig storageConfig, long tempAvailSdStorage) {
        RecorderLog.debugTagged(TAG, "<popClearDialogBoxAndReturn>,tempAvailSdStorage = " + tempAvailSdStorage);
        if (storageConfig.storageError && -1 == tempAvailSdStorage) {
            ToastUtils.createToast(AppFeature.getInstance(), AppFeature.getInstance().getResources().getString(R.string.sdcard_error), 0).show();
            storageConfig.storageError = false;
        } else if (tempAvailSdStorage <= 5120 && tempAvailSdStorage >= 0) {
            showClearSpaceDialog(storageConfig);
        }
    }
}
