/*
 * Bridges upgrade-flow requests to the dialog hosted by VivoUpgradeActivityDialog. Most
 * DialogBridge calls post a message to a lazily created handler on the main looper, so the
 * activity and dialog are touched on the UI thread in posting order. dispatchMessage and
 * dispatchView instead act directly on the current dialog from the caller's thread. The handler
 * starts or recovers the dialog activity, refreshes, shows, dismisses or finishes it, and forwards
 * progress. createDialogUI chooses the dialog implementation, either from a configured class or
 * from device type, region and ROM.
 */
package com.vivo.upgradelibrary.moduleui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.vivo.upgradelibrary.UpgradeModleBuilder;
import com.vivo.upgradelibrary.common.bean.UpgradeInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.UiModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DialogBridge;
import com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionResultCallback;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.RomUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.upgradelibrary.moduleui.common.UIModuleManager;
import com.vivo.upgradelibrary.moduleui.dialog2.MessageDialogBase;
import com.vivo.upgradelibrary.moduleui.dialog2.NativeAlertDialog;
import com.vivo.upgradelibrary.moduleui.dialog2.OverseaPhoneDialog;
import com.vivo.upgradelibrary.moduleui.dialog2.PadNormalDialog;
import com.vivo.upgradelibrary.moduleui.dialog2.PhoneDialog;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;
import com.vivo.upgradelibrary.vivostyledialog.util.VersionUtil;

public final class DialogManager implements DialogBridge {
    private static final String TAG = "UpgradeDialogManager";
    /**
     * Message codes understood by DialogHandler. Each posting method below sends one of them with
     * no payload, except dispatchStatus.
     */
    private static final int MSG_START = 0;
    private static final int MSG_DISMISS = 1;
    private static final int MSG_FINISH_ACTIVITY = 2;
    private static final int MSG_RECOVERY_DIALOG_ACTIVITY = 3;
    private static final int MSG_DIALOG_DISPATCH_STATUS = 4;
    private static final int MSG_SHOW = 5;
    private static final int MSG_UPDATE = 6;
    private static final int MSG_DIALOG_HAS_NEWVERSION = 10;
    /**
     * Created on first use by getHandler. It is bound to the main looper, so every handled message
     * runs on the UI thread whichever thread posted it.
     */
    private Handler handler = null;
    /**
     * When non-null, createDialogUI builds this class through its no-arg constructor and skips the
     * device-based choice.
     */
    private Class<? extends UpgradeDialog> dialogClass;


    public DialogManager(Class<? extends UpgradeDialog> cls) {
        super();
        dialogClass = cls;
    }

    @Override
    public void start() {
        Logger.debug(TAG, "DIALOG_START");
        // A finish left pending by destroyDelayed would close the activity just after this start
        // reuses it. So it is removed and replaced by an immediate finish, which is queued ahead
        // of MSG_START and therefore handled first.
        if (getHandler().hasMessages(MSG_FINISH_ACTIVITY)) {
            getHandler().removeMessages(MSG_FINISH_ACTIVITY);
            this.destroy();
        }
        Message message = getHandler().obtainMessage(MSG_START);
        message.sendToTarget();
    }

    @Override
    public void update() {
        Logger.debug(TAG, "DIALOG_UPDATE");
        getHandler().obtainMessage(MSG_UPDATE).sendToTarget();
    }

    @Override
    public void dispatchStatus(int status) {
        // The status travels in arg1 and becomes the dialog's progress on the main thread.
        getHandler().obtainMessage(MSG_DIALOG_DISPATCH_STATUS, status, 0).sendToTarget();
    }

    @Override
    public void requestStoragePermission(String[] permissions, PermissionResultCallback requestCallback) {
        VivoUpgradeActivityDialog.requestStoragePermission(permissions, requestCallback);
    }

    @Override
    public void dispatchMessage(int what, String msg) {
        // Runs on the caller's thread, unlike the posted calls. It does nothing when there is no
        // activity or no dialog.
        UpgradeDialog dialogUI = getCurrentDialog();
        if (dialogUI != null) {
            dialogUI.setAccessibilityText(what, msg);
        }
    }

    @Override
    public void dispatchView(View view, String msg) {
        UpgradeDialog dialogUI = getCurrentDialog();
        if (dialogUI != null) {
            dialogUI.announceText(view, msg);
        }
    }

    private static void startDialogActivity(boolean isRecovery) {
        Context context = ModuleBridge.getInstance().getContext();
        Activity activity = null;
        if (context == null) {
            Logger.debug(TAG, "startActivityDialog : context is null ");
            return;
        }
        // By default the launch uses the bridge context. It switches to the current activity only
        // when the builder does not ask for a new task and an activity is available.
        if (!UpgradeModleBuilder.issNeedUpgradeActivityInNewTask()) {
            activity = UiModuleBridge.getInstance().getLifecycleBridge().getCurrentActivity();
            if (activity != null) {
                context = activity;
            }
        }
        Logger.debug(TAG, "startActivityDialog isRecovery :" + isRecovery);


        Intent intent = new Intent(context, VivoUpgradeActivityDialog.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android. The flag is therefore added whenever no activity was
        // picked, as well as when a new task is requested.
        if (UpgradeModleBuilder.issNeedUpgradeActivityInNewTask() || activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isRecovery) {
            // Set only on the launch made for MSG_RECOVERY_DIALOG_ACTIVITY, so a fresh start never
            // carries this extra.
            intent.putExtra("intent_start_activity_show_back_flag", true);
        }
        NetworkUtils2.startActivitySafely(context, intent);
    }

    private Handler getHandler() {
        // The second check, made under a lock on the activity class, keeps two first callers from
        // each creating their own handler.
        if (handler == null) {
            synchronized (VivoUpgradeActivityDialog.class) {
                if (null == handler) {
                    handler = new DialogHandler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    private static UpgradeDialog getCurrentDialog() {
        // The dialog is reached through the activity's static instance, so the result is null
        // whenever that instance is gone.
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        return activity == null ? null : activity.getiDialogUI();
    }

    @Override
    public void recoverActivity() {
        Logger.debug(TAG, "ACTIVITY_RECOVERY");
        getHandler().obtainMessage(MSG_RECOVERY_DIALOG_ACTIVITY).sendToTarget();
    }

    @Override
    public void cleanup() {
        UIModuleManager.getInstance();
        UIModuleManager.tryRecoverUpgrade();
    }

    @Override
    public void destroy() {
        Logger.debug(TAG, "DIALOG_DESTROY");
        getHandler().obtainMessage(MSG_FINISH_ACTIVITY).sendToTarget();
    }

    @Override
    public void destroyDelayed() {
        Logger.debug(TAG, "DELAY DIALOG_DESTROY");
        // The dismiss is queued now and the finish 350 ms later, so the dialog closes before the
        // activity does. A start() within that window cancels the delayed finish.
        dismiss();
        getHandler().sendMessageDelayed(getHandler().obtainMessage(MSG_FINISH_ACTIVITY), 350L);
    }

    @Override
    public void show() {
        Logger.debug(TAG, "DIALOG_SHOW");
        getHandler().obtainMessage(MSG_SHOW).sendToTarget();
    }

    @Override
    public void dismiss() {
        Logger.debug(TAG, "DIALOG_DISMISS");
        getHandler().obtainMessage(MSG_DISMISS).sendToTarget();
    }

    @Override
    public void remove() {
        Logger.debug(TAG, "DIALOG_REMOVE");
        // Clears only the stored upgrade info. The dialog and its activity are left untouched.
        UiModuleBridge.getInstance().setUpgradeInfo((UpgradeInfo) null);
    }

    @Override
    public boolean isActive() {
        return VivoUpgradeActivityDialog.isActive();
    }

    @Override
    public boolean isForeground() {
        boolean foreground = false;
        VivoUpgradeActivityDialog activity = VivoUpgradeActivityDialog.getActivity();
        // A finishing activity is reported as not in the foreground even if its flag is still
        // true.
        if (activity != null && !activity.isFinishing()) {
            foreground = activity.mIsForeground;
        }
        return foreground;
    }

    /**
     * The configured class wins. Otherwise a tablet gets PadNormalDialog, then a phone gets
     * PhoneDialog, then an overseas build gets OverseaPhoneDialog. A special ROM, an incompatible
     * ROM or a negative ROM version gets MessageDialogBase, and anything else gets
     * NativeAlertDialog. A reflection failure is logged and yields null.
     */
    public UpgradeDialog createDialogUI() {
        if (dialogClass != null) {
            try {
                return dialogClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e) {
                Logger.error(TAG, "Exception:" + e, e);
                return null;
            }
        } else if ("tablet".equalsIgnoreCase(DeviceUtils.getDeviceType())) {
            return new PadNormalDialog();
        } else {
            if (DeviceUtils.isPhone()) {
                return new PhoneDialog();
            }
            if (OverseasUtils.isOverseas()) {
                return new OverseaPhoneDialog();
            }
            if (NetworkUtils2.isSpecialRom() || !RomUtils.isCompatibleRom() ||
                    (RomUtils.isCompatibleRom() && VersionUtil.getRomVersion() < 0)) {
                return new MessageDialogBase();
            }
            return new NativeAlertDialog();
        }
    }


    private final class DialogHandler extends Handler {

        DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    Logger.debug(TAG, "handleStart ");
                    VivoUpgradeActivityDialog activityDialog = VivoUpgradeActivityDialog.getActivity();
                    // While the activity is alive, its dialog is refreshed rather than a second
                    // activity being launched. If isActive is true but no instance is available,
                    // nothing happens. setsActivityIsOk is set only on the launch path.
                    if (VivoUpgradeActivityDialog.isActive()) {
                        if (activityDialog == null) {
                            Logger.debug(TAG, "handleUpdate Activity  return");
                        } else {
                            Logger.debug(TAG, "updateDialog");
                            activityDialog.updateDialog();
                        }
                    } else {
                        VivoUpgradeActivityDialog.setsActivityIsOk(true);
                        startDialogActivity(false);
                    }
                    break;
                case MSG_DISMISS:
                    if (getCurrentDialog() != null) {
                        getCurrentDialog().dismissDialog();
                    }
                    break;
                case MSG_UPDATE:
                    Logger.debug(TAG, "handleUpdate ");
                    VivoUpgradeActivityDialog activityDialog2 = VivoUpgradeActivityDialog.getActivity();
                    // Unlike MSG_START, this never launches the activity: an update arriving while
                    // it is inactive is dropped.
                    if (VivoUpgradeActivityDialog.isActive()) {
                        if (activityDialog2 == null) {
                            Logger.debug(TAG, "handleUpdate Activity  return");
                            break;
                        } else {
                            Logger.debug(TAG, "updateDialog");
                            activityDialog2.updateDialog();
                        }
                    }
                    break;
                case MSG_FINISH_ACTIVITY:
                    Logger.debug(TAG, "handleFinishActivity");
                    VivoUpgradeActivityDialog activityDialog3 = VivoUpgradeActivityDialog.getActivity();
                    // Finishing goes through the activity's own innerFinishActivity. With no
                    // activity the message is a no-op, which also covers a delayed finish arriving
                    // after the activity is gone.
                    if (activityDialog3 == null) {
                        Logger.debug(TAG, "handleFinishActivity activity is null");
                        break;
                    } else {
                        Logger.debug(TAG, "handleFinishActivity finish activity");
                        activityDialog3.innerFinishActivity();
                        break;
                    }
                case MSG_RECOVERY_DIALOG_ACTIVITY:
                    Logger.debug(TAG, "handleRecoveryActivity");
                    // A new activity is launched only when none exists. Passing true marks the
                    // launch as a recovery.
                    if (VivoUpgradeActivityDialog.getActivity() != null) {
                        Logger.debug(TAG, "handleRecoveryActivity getActivity is not null");
                        break;
                    } else {
                        startDialogActivity(true);
                        break;
                    }
                case MSG_DIALOG_DISPATCH_STATUS:
                    if (getCurrentDialog() != null) {
                        getCurrentDialog().setProgress(msg.arg1);
                    }
                    break;
                case MSG_SHOW:
                    if (getCurrentDialog() != null) {
                        getCurrentDialog().showDialog();
                    }
                    break;
                case MSG_DIALOG_HAS_NEWVERSION:
                    if (msg.getData() != null) {
                        ((Boolean) msg.obj).booleanValue();
                        // only looks the dialog up, nothing else is done with it
                        if (getCurrentDialog() != null) {
                            getCurrentDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
