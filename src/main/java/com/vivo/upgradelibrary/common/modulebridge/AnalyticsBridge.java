package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.log.Logger;

/**
 * The app being upgraded, as the library reports and stores it: its package name (also the name
 * of its download files), installed version code and distribution channel.
 */
public final class AnalyticsBridge {
    private static final String TAG = "AnalyticsBridge";
    /** Manifest meta-data naming the channel the app was distributed through. */
    static final String CHANNEL_META = "vivo_upgrade_channel";

    private AnalyticsBridge() {
    }

    private static final class InstanceHolder {
        static final AnalyticsBridge INSTANCE = new AnalyticsBridge();
    }

    public static AnalyticsBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static Context context() {
        return ModuleBridge.getInstance().getContext();
    }

    /** The app's package name; "" before the library is initialised. */
    public String getPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    /** The installed version code of the app; -1 when unknown. */
    public long getVersionCode() {
        Context context = context();
        if (context == null) {
            return -1L;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "no package info: " + e);
            return -1L;
        }
    }

    /** The channel from the manifest meta-data; "" when the app names none. */
    public String getChannel() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get(CHANNEL_META);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The base name of the app's download files inside a download folder. */
    public String getSubDirectory() {
        return getPackageName();
    }

    /**
     * A second value a downloaded file's expected hash may equal; the app gives none, so only the
     * server's hash counts.
     */
    public String getExtraCheckValue() {
        return "";
    }
}
