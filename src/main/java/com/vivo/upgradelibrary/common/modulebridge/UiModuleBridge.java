/*
 * Process-wide singleton registry for UI-side collaborators (notification, dialog, progress,
 * install, lifecycle, silent installer) and the current UpgradeInfo. Callers register objects
 * through setters and other parts read them back. Most getters return whatever was set, possibly
 * null, but getDialogBridge and getLifecycleBridge build a fresh default wrapping this bridge on
 * each call when nothing is registered. Lifecycle registration and silent install both depend on
 * ModuleBridge providing an Application or Context.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;

import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ActivityLifecycleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ProgressBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.SilentInstaller;
import com.vivo.upgradelibrary.upmode.InstallOptimal;
import com.vivo.upgradelibrary.upmode.UpgradeStateCallBack;
import com.vivo.upgradelibrary.upmode.notifymode.NotifyDealer;

public final class UiModuleBridge {
    private UpgradeInfo upgradeInfo;
    private INotification notification;
    private DialogBridge dialogBridge;
    private ProgressBridge progressBridge;
    private InstallOptimal installOptimal;
    private UpgradeStateCallBack stateCallback;
    private OnActivityMultiWindowChangedCallback multiWindowCallback;
    private SilentInstaller silentInstaller;
    private ActivityLifecycleBridge lifecycleBridge;

    private static final class InstanceHolder {
        private static UiModuleBridge instance = new UiModuleBridge();
    }

    private UiModuleBridge() {
    }

    public final void setUpgradeInfo(UpgradeInfo info) {
        this.upgradeInfo = info;
    }

    public final void setNotification(INotification notification) {
        this.notification = notification;
    }

    /**
     * When no notification is registered the dealer is dropped silently.
     */
    public final void dispatchNotify(NotifyDealer notifyDealer) {
        if (this.notification != null) {
            this.notification.setNotifyDealer(notifyDealer);
        }
    }

    public final void setDialogBridge(DialogBridge bridge) {
        this.dialogBridge = bridge;
    }

    public final void setProgressBridge(ProgressBridge bridge) {
        this.progressBridge = bridge;
    }

    public final void setInstallOptimal(InstallOptimal optimal) {
        this.installOptimal = optimal;
    }

    public final void setStateCallback(UpgradeStateCallBack callback) {
        this.stateCallback = callback;
    }

    public final void setMultiWindowCallback(OnActivityMultiWindowChangedCallback callback) {
        this.multiWindowCallback = callback;
    }

    public final void setSilentInstaller(SilentInstaller installer) {
        this.silentInstaller = installer;
    }

    /**
     * If ModuleBridge has no Application, the bridge is neither registered nor stored, so
     * getLifecycleBridge keeps returning defaults.
     */
    public final void registerLifecycle(ActivityLifecycleBridge bridge) {
        Application application = ModuleBridge.getInstance().getApplication();
        if (application != null) {
            this.lifecycleBridge = bridge;
            application.registerActivityLifecycleCallbacks(bridge);
        }

    }

    public static UiModuleBridge getInstance() {
        return InstanceHolder.instance;
    }

    public final DialogBridge getDialogBridge() {
        // The default is not cached, so every call without a registered bridge creates a new
        // DefaultDialogBridge.
        return this.dialogBridge != null ? this.dialogBridge : new DefaultDialogBridge(this);
    }

    public final ProgressBridge getProgressBridge() {
        return this.progressBridge;
    }

    public final INotification getNotification() {
        return this.notification;
    }

    /**
     * After clearing, triggerSilentInstall does nothing until a new installer is set.
     */
    public final void clearSilentInstaller() {
        this.silentInstaller = null;
    }

    public final void triggerSilentInstall() {
        Logger.debug("UiModuleBridgeManager", "triggerSInstall");
        if (this.silentInstaller != null) {
            // Uses the ModuleBridge context, not one passed by the caller.
            this.silentInstaller.install(ModuleBridge.getInstance().getContext());
        }

    }

    public final UpgradeInfo getUpgradeInfo() {
        return this.upgradeInfo;
    }

    public final InstallOptimal getInstallOptimal() {
        return this.installOptimal;
    }

    public final ActivityLifecycleBridge getLifecycleBridge() {
        // Like getDialogBridge, builds a new default on each call when no bridge was stored by
        // registerLifecycle.
        return this.lifecycleBridge != null ? this.lifecycleBridge : new DefaultLifecycleBridge(this);
    }

    public final UpgradeStateCallBack getStateCallback() {
        return this.stateCallback;
    }

    public final OnActivityMultiWindowChangedCallback getMultiWindowCallback() {
        return this.multiWindowCallback;
    }
}
