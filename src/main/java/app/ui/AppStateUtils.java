package app.ui;

import android.app.ActivityManager;

import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;

import app.RecordSdkGlobal;
import app.offline.OfflineModelManager;

/**
 * What the app may show and do right now: whether the process is in the foreground, which list
 * pages exist, and whether the offline model can be used.
 */
public final class AppStateUtils {

    private AppStateUtils() {
    }

    /** True while one of the app's activities is visible (the process importance is foreground). */
    public static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isForeground() {
        return isInForeground();
    }

    public static boolean isAppForeground() {
        return isInForeground();
    }

    /** The list of recordings made during calls in other apps. */
    public static boolean isAppListEnabled() {
        return GlobalUtils.isVoipBbkRecordEnabled();
    }

    /** The home screen pages between all, call and app recordings when there is more than one list. */
    public static boolean isMultiPageEnabled() {
        return FeatureUtils.isCallRecordSupported() || isAppListEnabled();
    }

    /** Notifications open the recording they are about from OS 13 on. */
    public static boolean isNotifyJumpSupported() {
        return OsVersionUtils.isAtLeast13();
    }

    public static boolean isAiFeatureEnabled() {
        return GlobalUtils.isSupportAiService(RecordSdkGlobal.getInstance().getContext());
    }

    public static boolean isOfflineModelCheckEnabled() {
        return GlobalUtils.isSupportOfflineSmartService();
    }

    public static boolean isOfflineSupported() {
        return GlobalUtils.isOfflineSmartServiceSupported();
    }

    /** Takes the device's offline model support from the model manager's latest answer. */
    public static void refreshOfflineSupport() {
        GlobalUtils.setOfflineModelSupported(OfflineModelManager.getInstance().isDeviceSupport3B());
    }

    public static boolean isSelfOfflineConvertAvailable() {
        return GlobalUtils.isSelfOfflineConvertAvailable();
    }
}
