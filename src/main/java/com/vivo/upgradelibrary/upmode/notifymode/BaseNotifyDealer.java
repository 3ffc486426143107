package com.vivo.upgradelibrary.upmode.notifymode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

/**
 * Shared pieces of the notification dealers: the app's name for the title and the
 * "downloaded / total" progress text.
 */
public abstract class BaseNotifyDealer extends NotifyDealer {

    /** The app's label; "" when it can't be read. */
    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            Logger.warn("BaseNotifyDealer", "getApplicationName " + e);
            return "";
        }
    }

    /**
     * "12.3M/45.6M": the downloaded part of the package and its size; "" when the size is unknown.
     */
    protected String getCreateUpdateNotificationProgress(int progress, long apkSize) {
        if (apkSize <= 0) {
            return "";
        }
        long downloaded = apkSize * Math.max(0, Math.min(progress, 100)) / 100;
        // The short form has no text for 0 bytes, so the start of a download uses the long form.
        String done = downloaded > 0 ? CommonUtils.formatFileSizeShort(downloaded) : CommonUtils.formatFileSize(0);
        return done + "/" + CommonUtils.formatFileSizeShort(apkSize);
    }
}
