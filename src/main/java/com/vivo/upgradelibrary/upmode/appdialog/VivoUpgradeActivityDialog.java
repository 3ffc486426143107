package com.vivo.upgradelibrary.upmode.appdialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultCallback;
import com.vivo.upgradelibrary.moduleui.dialog.DialogManager;
import com.vivo.upgradelibrary.moduleui.dialog.UpgradeDialog;

import java.lang.ref.WeakReference;

/**
 * The transparent activity that hosts the upgrade dialog. DialogManager starts it; it builds the
 * dialog UI for the device, fills it from the UpgradeInfo on UiModuleBridge and passes its
 * lifecycle on to it. One instance at a time: getActivity() is the live one.
 */
public class VivoUpgradeActivityDialog extends Activity {
    private static final String TAG = "VivoUpgradeActivityDialog";
    private static final int REQUEST_STORAGE_PERMISSION = 0x5550;

    private static WeakReference<VivoUpgradeActivityDialog> sActivity;
    /** Set when a dialog is requested (before the launch) until the activity is finished. */
    private static volatile boolean sActivityIsOk;
    private static PermissionResultCallback sPermissionCallback;

    /** True between onResume and onPause. */
    public boolean mIsForeground;
    private UpgradeDialog iDialogUI;
    private boolean finishedByLibrary;

    public static VivoUpgradeActivityDialog getActivity() {
        WeakReference<VivoUpgradeActivityDialog> ref = sActivity;
        return ref == null ? null : ref.get();
    }

    public static boolean isActive() {
        return sActivityIsOk;
    }

    public static void setsActivityIsOk(boolean ok) {
        sActivityIsOk = ok;
    }

    /**
     * Asks for the permissions from the dialog activity; without one the callback is told they were
     * not granted.
     */
    public static void requestStoragePermission(String[] permissions, PermissionResultCallback callback) {
        VivoUpgradeActivityDialog activity = getActivity();
        if (activity == null || permissions == null) {
            if (callback != null) {
                callback.onPermissionResult(false);
            }
            return;
        }
        sPermissionCallback = callback;
        activity.requestPermissions(permissions, REQUEST_STORAGE_PERMISSION);
    }

    public UpgradeDialog getiDialogUI() {
        return iDialogUI;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        sActivity = new WeakReference<>(this);
        sActivityIsOk = true;
        iDialogUI = createDialogUI();
        if (iDialogUI == null) {
            Logger.error(TAG, "no dialog UI, finish");
            innerFinishActivity();
            return;
        }
        iDialogUI.initDialog();
        iDialogUI.updateDialog();
    }

    private static UpgradeDialog createDialogUI() {
        DialogBridge bridge = UiModuleBridge.getInstance().getDialogBridge();
        DialogManager manager = bridge instanceof DialogManager ? (DialogManager) bridge : new DialogManager(null);
        return manager.createDialogUI();
    }

    /** Refills the dialog from the UpgradeInfo now on UiModuleBridge. */
    public void updateDialog() {
        if (iDialogUI != null) {
            iDialogUI.updateDialog();
        }
    }

    /** Closes the dialog and the activity at the library's request. */
    public void innerFinishActivity() {
        Logger.debug(TAG, "innerFinishActivity");
        finishedByLibrary = true;
        sActivityIsOk = false;
        if (iDialogUI != null) {
            iDialogUI.dismissDialog();
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsForeground = true;
        if (iDialogUI != null) {
            iDialogUI.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (iDialogUI != null) {
            iDialogUI.onClickHome();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (iDialogUI != null) {
            iDialogUI.onConfigurationChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            return;
        }
        PermissionResultCallback callback = sPermissionCallback;
        sPermissionCallback = null;
        if (callback != null) {
            boolean granted = grantResults != null && grantResults.length > 0;
            if (grantResults != null) {
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
            }
            callback.onPermissionResult(granted);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.debug(TAG, "onDestroy");
        if (iDialogUI != null) {
            if (!finishedByLibrary) {
                // Closed from outside (task removed, system): the dialog's state is kept for a
                // recovery, and a running download goes on in the background.
                iDialogUI.commitDialogInfo();
            }
            iDialogUI.onDestroy(isFinishing() && !finishedByLibrary);
        }
        if (getActivity() == this) {
            sActivity = null;
            if (isFinishing()) {
                sActivityIsOk = false;
            }
        }
        super.onDestroy();
    }
}
