/*
 * Tracks activity lifecycle callbacks to know whether the app is in the foreground, which activity
 * is currently resumed, and when every activity has been destroyed. Start and stop callbacks move
 * a static started counter, which drives foreground and background notifications to one
 * ForegroundListener unless an injected AppBackGroundState overrides the check. Create and destroy
 * callbacks move a separate per-instance activity counter. When that counter reaches zero, the
 * ExitListener is told and an install is attempted through UpdateConfig. Each setter replaces the
 * previous listener, so only the latest one is notified.
 */
package com.vivo.upgradelibrary.normal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.normal.upgrademode.install.UpdateConfig;

public final class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks, ActivityLifecycleBridge {
    private static final String TAG = "ActivityLifecycleCallbacks";
    private ForegroundListener foregroundListener;
    private ExitListener exitListener;
    /**
     * Static, so it is shared by every instance. It counts activities that were started but not
     * yet stopped. If stops outnumber starts it goes negative, and isInBackground treats that as
     * background.
     */
    private static int startedCount = 0;
    private int activityCount = 0;
    private Activity currentActivity;
    private AppBackGroundState backgroundState;

    public AppLifecycleMonitor() {
    }

    @Override
    public final void setBackgroundState(AppBackGroundState appBackroundState) {
        backgroundState = appBackroundState;
    }

    @Override
    public final boolean isInBackground() {
        // An injected state always takes precedence and the counter is only the fallback; for
        // example a count of 0 means background and a count of 1 means foreground.
        if (backgroundState != null) {
            return backgroundState.isBackGround();
        } else {
            return startedCount <= 0;
        }
    }

    @Override
    public final void setForegroundListener(ForegroundListener listener) {
        foregroundListener = listener;
    }

    @Override
    public final void setExitListener(ExitListener listener) {
        exitListener = listener;
    }

    @Override
    public final void releaseForegroundListener() {
        if (foregroundListener != null) {
            // The listener is notified through onReleased before its reference is cleared; when
            // none is set this does nothing.
            foregroundListener.onReleased();
        }
        foregroundListener = null;
    }

    @Override
    public final void clearExitListener() {
        exitListener = null;
    }

    @Override
    public final Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        try {
            activityCount++;
            Logger.info(TAG, "onActivityCreated;now num:" + activityCount);
        } catch (Exception e) {
            Logger.error(TAG, "Exception:" + e);
        }

    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // The increment comes before the check so the first start, taking the count from 0 to 1,
        // is already reported as foreground.
        startedCount++;
        if (foregroundListener != null && !isInBackground()) {
            activity.getApplicationContext();
            foregroundListener.onForeground();
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        // Cleared on pause, so getCurrentActivity returns null between a pause and the next
        // resume.
        currentActivity = null;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        // The decrement comes first so the last stop, taking the count from 1 to 0, is reported as
        // background.
        startedCount--;
        if (foregroundListener != null && isInBackground()) {
            foregroundListener.onBackground(activity.getApplicationContext());
        }
    }

    @Override
    public final boolean hasNoActivities() {
        return activityCount <= 0;
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        try {
            activityCount--;
            Logger.info(TAG, "onActivityDestroyed;now num:" + activityCount);

            // Uses <= 0 so a count that went negative still triggers. The exit listener runs
            // before the install attempt, and both happen on every destroy that leaves the count
            // at or below zero.
            if (activityCount <= 0 && exitListener != null) {
                exitListener.onAllActivitiesDestroyed(activity.getApplicationContext());
            }
            if (activityCount <= 0) {
                UpdateConfig.getInstance().tryInstall();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Exception:" + e);
        }
    }
}
