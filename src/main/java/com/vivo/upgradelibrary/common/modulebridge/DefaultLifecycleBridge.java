package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.interfaces.AppBackGroundState;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;

/**
 * The lifecycle bridge while none was registered with the application: it sees no activity, so
 * it takes the app's own background answer when one is given and otherwise reports foreground;
 * listeners are kept but nothing fires them.
 */
final class DefaultLifecycleBridge implements ActivityLifecycleBridge {
    private AppBackGroundState backgroundState;
    private ForegroundListener foregroundListener;
    private ExitListener exitListener;

    DefaultLifecycleBridge(UiModuleBridge owner) {
        // Not registered with the application: owner only tells which bridge made it.
    }

    @Override
    public void setBackgroundState(AppBackGroundState state) {
        this.backgroundState = state;
    }

    @Override
    public boolean isInBackground() {
        return backgroundState != null && backgroundState.isBackGround();
    }

    @Override
    public void setForegroundListener(ForegroundListener listener) {
        this.foregroundListener = listener;
    }

    @Override
    public void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    @Override
    public void releaseForegroundListener() {
        ForegroundListener listener = foregroundListener;
        foregroundListener = null;
        if (listener != null) {
            listener.onReleased();
        }
    }

    @Override
    public void clearExitListener() {
        exitListener = null;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    @Override
    public boolean hasNoActivities() {
        return true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
