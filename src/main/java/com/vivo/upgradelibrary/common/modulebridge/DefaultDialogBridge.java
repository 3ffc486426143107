/*
 * Stands in as UiModuleBridge's dialog bridge when no UI module has set one, so nothing is ever
 * shown. Start, status and message requests only write a debug log, and isActive and isForeground
 * always report false. Each teardown call (cleanup, destroy, destroyDelayed, remove) hands null to
 * the owner's setUpgradeInfo, even though no dialog ever used the bean.
 */
package com.vivo.upgradelibrary.common.modulebridge;

import android.view.View;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultCallback;

/**
 * The dialog bridge while the UI module has set none: there is no dialog, so requests are logged,
 * a permission request is refused and the dialog is never active.
 */
final class DefaultDialogBridge implements DialogBridge {
    private static final String TAG = "DefaultDialogBridge";
    private final UiModuleBridge owner;

    DefaultDialogBridge(UiModuleBridge owner) {
        this.owner = owner;
    }

    @Override
    public void start() {
        Logger.debug(TAG, "no dialog module, start ignored");
    }

    @Override
    public void update() {
    }

    @Override
    public void dispatchStatus(int status) {
        Logger.debug(TAG, "no dialog module, status " + status);
    }

    @Override
    public void requestStoragePermission(String[] permissions, PermissionResultCallback requestCallback) {
        // The callback hears false at once, so a caller waiting on storage permission gets a
        // refusal instead of waiting on a request no dialog can make. A null callback is skipped.
        if (requestCallback != null) {
            requestCallback.onPermissionResult(false);
        }
    }

    @Override
    public void dispatchMessage(int what, String msg) {
        Logger.debug(TAG, "no dialog module, message " + what + " " + msg);
    }

    @Override
    public void dispatchView(View view, String msg) {
    }

    @Override
    public void recoverActivity() {
    }

    @Override
    public void cleanup() {
        owner.setUpgradeInfo(null);
    }

    @Override
    public void destroy() {
        owner.setUpgradeInfo(null);
    }

    @Override
    public void destroyDelayed() {
        owner.setUpgradeInfo(null);
    }

    @Override
    public void show() {
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void remove() {
        owner.setUpgradeInfo(null);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean isForeground() {
        return false;
    }
}
