package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;

/**
 * The app's activity lifecycle as the upgrade library watches it (AppLifecycleMonitor is the one
 * registered): foreground/background, the current activity, and listeners told when the app goes
 * to the background or when its last activity is gone.
 */
public interface ActivityLifecycleBridge extends Application.ActivityLifecycleCallbacks {

    /** Told when the app comes to the foreground or goes to the background. */
    interface ForegroundListener {
        void onForeground();

        void onBackground(Context context);

        /** The listener was taken off before it fired. */
        void onReleased();
    }

    /** Told when the app's last activity is destroyed. */
    interface ExitListener {
        void onAllActivitiesDestroyed(Context context);
    }

    void setBackgroundState(AppBackGroundState state);

    boolean isInBackground();

    void setForegroundListener(ForegroundListener listener);

    void setExitListener(ExitListener listener);

    void releaseForegroundListener();

    void clearExitListener();

    Activity getCurrentActivity();

    boolean hasNoActivities();
}
