package daltetra.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * DalteTra SDK 的运行配置: 所在应用、进程, AI 服务是否可用, 是否允许埋点
 */
public class SdkConfig {
    private static final String AI_SERVICE_PACKAGE = "com.vivo.aiservice";
    private static final String SP_NAME = "daltetra_sdk_config";
    private static volatile SdkConfig instance;

    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /** The application of this process (null before it is created). */
    @SuppressLint("PrivateApi")
    public Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }

    public int getPid() {
        return Process.myPid();
    }

    public String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    /** True when the AI service the SDK talks to is installed. */
    public boolean isAiEnabled() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(AI_SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Usage tracking is on only when the user has allowed it (off by default). */
    public boolean isTrackingEnabled() {
        Context context = getContext();
        return context != null && context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean("tracking_enabled", false);
    }
}
