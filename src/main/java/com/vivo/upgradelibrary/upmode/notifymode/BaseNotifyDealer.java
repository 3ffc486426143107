package com.vivo.upgradelibrary.upmode.notifymode;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.utils.CommonUtils;

/**
 * Base of the notification builders: updates the notification every 5 percent unless a builder
 * says otherwise, and gives the app's name for the title and the "downloaded / total" text.
 */
public abstract class BaseNotifyDealer implements NotifyDealer {
    private static final int DEFAULT_PROGRESS_GAP = 5;

    @Override
    public int getNotifyProgressGap() {
        return DEFAULT_PROGRESS_GAP;
    }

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
