package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.INotification;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ToastBridge;
import com.vivo.upgradelibrary.common.utils.CommonUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * What an upgrade shows: it fills the dialog bean (UpgradeInfo: slot -> string index, value or
 * button listener) that the dialog module reads through UiModuleBridge, starts or updates the
 * dialog, and drives the download notification with its status codes.
 *
 * Slots: 1 title, 2 version, 5 description, 6 progress percent, 9 install message, 10 message, 21 size, 11/12/13 left,
 * centre and right buttons (a string index, then the click listener).
 */
public abstract class UpgradeDialogHelper {
    private static final String TAG = "UpgradeDialogHelper";
    /** Slot of the download progress, in percent. */
    public static final int SLOT_PROGRESS = 6;
    /** Slot of the dialog's message. */
    public static final int SLOT_MESSAGE = 10;
    /** The dialog shows the download progress. */
    static final int MODE_PROGRESS = 2;
    /** The dialog shows a message (an error). */
    static final int MODE_MESSAGE = 1;

    protected final Context context;
    public final UpgradeController upgradeController;
    protected int dialogType = -1;

    protected UpgradeDialogHelper(Context context, UpgradeController controller) {
        this.context = context;
        this.upgradeController = controller;
    }

    // ---- the dialogs of each mode ----

    public abstract void showInstallAutoDialog(String path, boolean isForce);

    public abstract void showInstallDialog(String path, boolean isForce);

    public abstract void showInstallAndExistInstallDialog(String filePath, boolean autoInstall,
            boolean hasRemindCancel, boolean isForce);

    public abstract void showPatchCombineErrorDialog();

    /**
     * A new bean for this upgrade; back dismisses it except in a forced upgrade. apkReady: the
     * package is there (an install dialog) rather than to be downloaded.
     */
    public UpgradeInfo createDialogBean(boolean apkReady) {
        UpgradeInfo bean = new UpgradeInfo();
        int level = upgradeController == null ? -1 : upgradeController.getUpgradeLevel();
        bean.setBackKeyUsed(level != 3 && level != 6);
        return bean;
    }

    /** The auto-install choice: slot 14 carries its label. */
    protected void addAutoUpgradeItems(UpgradeInfo bean) {
        bean.setValue(14, 57);
    }

    // ---- what the running upgrade asks for ----

    /** The "new version" dialog: version, size, description and the buttons of the mode. */
    public void startUpgrade() {
        UpgradeInfo bean = createDialogBean(false);
        // title, version, size, then Download and Not now (the description is the bean's own);
        // slot 9, the install message, is for a package already downloaded
        bean.setValue(1, 90);
        bean.setValue(2, 2);
        bean.setValue(21, 21);
        bean.setValue(11, 11);
        bean.setValue(12, 55);
        UiModuleBridge.getInstance().setUpgradeInfo(bean);
        showUpgradeDialog();
    }

    /** The download starts in front of the user: the dialog turns to the progress. */
    public void startDownload() {
        UpgradeInfo bean = UiModuleBridge.getInstance().getUpgradeInfo();
        if (bean == null) {
            bean = createDialogBean(false);
            UiModuleBridge.getInstance().setUpgradeInfo(bean);
        }
        bean.setMode(MODE_PROGRESS);
        bean.setValue(SLOT_PROGRESS, 0);
        DialogBridge dialog = UiModuleBridge.getInstance().getDialogBridge();
        if (dialog.isActive()) {
            dialog.update();
        } else {
            dialog.start();
        }
    }

    /** Progress (0..1) in the dialog when in front, else in the notification. */
    public void showProgress(float progress, boolean inFront) {
        if (inFront) {
            updateDownloadProgress(progress);
            return;
        }
        INotification notification = UiModuleBridge.getInstance().getNotification();
        AppUpdateInfo info = upgradeController == null ? null : upgradeController.getAppupdateInfo();
        if (notification != null && info != null) {
            notification.setApkSize(info.getRealSize());
        }
    }

    public void onNetError() {
        showMessageDialog(63);
    }

    public void onFileError() {
        showMessageDialog(59);
    }

    public void onInstallError() {
        showMessageDialog(60);
    }

    public void onSuccessError() {
        showMessageDialog(61);
    }

    /** The text of a library message. */
    public String getMessageId(int index) {
        return CommonUtils.getLocalizedString(index);
    }

    /** A short message to the user. */
    public void showMessage(String message, int index) {
        showToast(message, index);
    }

    public void showToast(String text, int index) {
        if (text == null || text.isEmpty() || context == null) {
            return;
        }
        ToastBridge toast = ModuleBridge.getInstance().getToastHelper();
        if (toast != null) {
            toast.showToast(context, text, index);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    /** Reports a button press of this upgrade's dialog. */
    public void reportClick(String eventName) {
        NetworkUtils2.reportEvent(eventName, upgradeController);
    }

    private void showMessageDialog(int messageIndex) {
        UpgradeInfo bean = createDialogBean(false);
        bean.setMode(MODE_MESSAGE);
        bean.setValue(SLOT_MESSAGE, messageIndex);
        UiModuleBridge.getInstance().setUpgradeInfo(bean);
        showDialog();
    }

    // ---- the dialog and the notification ----

    /** Starts the dialog (its activity) with the bean set in UiModuleBridge. */
    public static void showDialog() {
        UiModuleBridge.getInstance().getDialogBridge().start();
    }

    /** Shows the dialog: brings it back when it is up, else starts it. */
    public static void showUpgradeDialog() {
        DialogBridge dialog = UiModuleBridge.getInstance().getDialogBridge();
        if (dialog.isActive()) {
            dialog.update();
            dialog.show();
        } else {
            dialog.start();
        }
    }

    public static void dismissDialog() {
        UiModuleBridge.getInstance().getDialogBridge().dismiss();
    }

    /** Closes the dialog the view is in, passing the code on to it. */
    public static void dismissDialogWithCode(View view, int code) {
        Logger.debug(TAG, "dismiss with code " + code);
        DialogBridge dialog = UiModuleBridge.getInstance().getDialogBridge();
        dialog.dispatchStatus(code);
        dialog.dismiss();
    }

    /** Auto install goes with the silent-download levels (2, 7, 8). */
    public static boolean shouldAutoInstall(UpgradeController controller) {
        if (controller == null || controller.getAppupdateInfo() == null) {
            return false;
        }
        int level = controller.getAppupdateInfo().level;
        return level == 2 || level == 7 || level == 8;
    }

    /** A status code to the notification (1000 downloading, 2200 done, negative: failed ...). */
    public static void notifyState(int code) {
        INotification notification = UiModuleBridge.getInstance().getNotification();
        if (notification != null) {
            notification.updateNotification(code);
        }
    }

    /** Takes the download notification away. */
    public static void clearState() {
        notifyState(-1000);
    }

    /** Progress (0..1) in the notification. */
    public static void updateProgress(float progress) {
        notifyState(Math.max(0, Math.min(100, (int) (progress * 100))));
    }

    /** Progress (0..1) in the dialog. */
    public static void updateDownloadProgress(float progress) {
        UpgradeInfo bean = UiModuleBridge.getInstance().getUpgradeInfo();
        if (bean == null) {
            return;
        }
        bean.setValue(SLOT_PROGRESS, Math.max(0, Math.min(100, (int) (progress * 100))));
        UiModuleBridge.getInstance().getDialogBridge().update();
    }
}
