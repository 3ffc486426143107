/*
 * Handles system broadcasts that control the recorder from outside the app. A long press in the
 * control center opens the recording list, a state query is answered with a broadcast to the
 * asking component, and the control-center and action-button quick-record actions start or stop a
 * recording. onReceive stores the incoming context in a field before dispatching, because every
 * helper that launches an activity, starts a service or sends a broadcast reads that field. For
 * quick record, handleQuickRecord picks start or stop from the recorder's current state, and
 * processQuickLaunch decides from the device and foreground situation which screen, if any,
 * accompanies the recording call.
 */
package com.android.bbksoundrecorder.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.FtFeature;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.vivo.record.record.RecordService;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.eventtrace.VcodeTrackerUtil;

import app.recorder.RecordSdkInteractor;

import app.toast.ToastUtils;
import util.ThemeUtils;

public class QuickLaunchReceiver extends BroadcastReceiver {
    private static final String TAG = "SR/QuickLaunchReceiver";
    /**
     * Set on each onReceive before any helper runs; the open helpers, sendRecordState and the
     * permission checks use it instead of their own context parameter.
     */
    Context context;
    /**
     * Trigger code of the quick-record source, 9 from the control center or 11 from the action
     * button, set by handleQuickRecord and passed on to startRecord, stopRecord and the
     * full-screen URL.
     */
    private int keyCode;

    private void openRecordList() {
        Intent it = new Intent();
        it.setData(Uri.parse("vivo://bbksoundrecorder/soundrecorder?" + "&" + "pkg=com.android.systemui" + "&" + "origin=" + RecordService.class));
        it.setClassName(AppInfoUtils.getAppPackageName(), ReclistActivity.class.getName());
        // A new task is required when starting an activity from a non-activity context such as a
        // receiver's.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }

    /**
     * Records the trigger code, maps the recorder state to action 2 (stop) or 1 (start) for
     * processQuickLaunch, then reports the launch source for tracking.
     */
    private void handleQuickRecord(Context context, int action) {
        this.keyCode = action;
        int currentState = RecordSdkInteractor.getInstance().getRecordFrom();
        // states 2 and 4 mean a recording is in progress, so the key stops it
        if (currentState == 2 || currentState == 4) {
            processQuickLaunch(context, 2, currentState);
        } else {
            processQuickLaunch(context, 1, currentState);
        }
        VcodeTrackerUtil.reportStartAppFromEvent(action);
    }


    /**
     * Asks the multi-window manager service to show the main SoundRecorder component, passing this
     * app as source and mirror type 0 in the extras.
     */
    private void openMultiWindow() {
        RecorderLog.debugTagged(TAG, "openMultiWindow: ");
        ComponentName componentName = new ComponentName(AppInfoUtils.getAppPackageName(), "com.android.bbksoundrecorder.SoundRecorder");
        final Bundle bundle = new Bundle();
        bundle.putString("source_package_name", AppInfoUtils.getAppPackageName());
        bundle.putParcelable("component_name", componentName);
        bundle.putString("entrance_way", "com.android.bbksoundrecorder_enter");
        bundle.putInt("mirror_type", 0);

        final Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.smartmultiwindow", "com.vivo.smartmultiwindow.services.ManagerStateService"));
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * True only when the device feature exists and the system setting vivo_multi_task_mode is 1; a
     * missing setting reads as 0.
     */
    public boolean isMultiTaskEnabled() {
        return FtFeature.isFeatureSupport("vivo.software.multitask")
                && 1 == Settings.System.getInt(context.getContentResolver(), "vivo_multi_task_mode", 0);
    }

    public void openFullScreenRecording() {
        Intent intent = new Intent();
        // Example: keyCode 9 gives pkg=com.android.systemui, while 11 or any other value gives
        // pkg=com.vivo.SmartKey_Action; origin is this receiver's class string.
        String url = "vivo://bbksoundrecorder/soundrecorder?" + "&" + "target" + "=" + "recorder" + "&" + "pkg" + "=" + (9 == keyCode ? "com.android.systemui" : "com.vivo.SmartKey_Action")
                + "&" + "origin" + "=" + QuickLaunchReceiver.class;
        RecorderLog.debugTagged(TAG, "openFullScreenRecoding url =" + url);
        intent.setData(Uri.parse(url));
        intent.setClassName(AppInfoUtils.getAppPackageName(), ReclistActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Action 1 starts a recording and action 2 stops one; the three flags computed first decide
     * which screen is opened around that call.
     */
    public void processQuickLaunch(Context context, int action, int currentState) {
        boolean isPadScene;
        boolean isForegroundInBigScreen;
        boolean isLaunchForeground;
        RecorderLog.debugTagged(TAG, "processQuickLaunch: keyCode = " + action + "  recordState = " + currentState);
        boolean isAppInFreeForm = AppStateUtils.isProcessForeground(AppFeature.getInstance(), AppInfoUtils.getAppPackageName());
        // Pad scene holds when the app process is already foreground, the device is a tablet, the
        // screen is large, or multi-task mode is on; only when all four are false is it a phone
        // scene.
        if (!isAppInFreeForm && !DeviceUtils3.isTablet() && !ThemeUtils.isLargeScreen() && !isMultiTaskEnabled()) {
            isPadScene = false;
        } else {
            isPadScene = true;
        }

        // True unless both the atomic-island notification and status-bar support are available;
        // the log below prints it as noSupportAtomicNotificationScene.
        if (SyleTiaManager.isSupportAtomicIslandNotification() && SyleTiaManager.isStatusBarSupport()) {
            isForegroundInBigScreen = false;
        } else {
            isForegroundInBigScreen = true;
        }

        // True when one of the listed launcher packages or the system UI is the foreground
        // process.
        if (AppStateUtils.isProcessForeground(AppFeature.getInstance(), "com.evmerel.launcher2")
                || AppStateUtils.isProcessForeground(AppFeature.getInstance(), "com.android.launcher3")
                || AppStateUtils.isProcessForeground(AppFeature.getInstance(), "com.evmerel.scene.launcher.theme")
                || AppStateUtils.isProcessForeground(AppFeature.getInstance(), "com.android.systemui")) {
            isLaunchForeground = true;
        } else {
            isLaunchForeground = false;
        }

        RecorderLog.debugTagged(TAG, "processQuickLaunch: padScene = " + isPadScene + ", noSupportAtomicNotificationScene="
                + isForegroundInBigScreen + ", lunchForegroundScene=" + isLaunchForeground);
        switch (action) {
            case 1:
                // Without launch or record permission no recording starts; the full-screen
                // recorder is opened instead.
                if (!SoundRecordUtils.isLaunchPermissionAllowed(this.context) || !PermissionUtils2.hasRecordPermission(this.context)) {
                    openFullScreenRecording();
                    return;
                }
                RecorderLog.debugTagged(TAG, "V_ACTION_OPEN_RECORD.startRecord = ");
                // A restricted microphone ends the handling silently: nothing is recorded and no
                // screen opens.
                if (DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted()) {
                    return;
                }
                RecordSdkInteractor.getInstance().startRecord(1, this.keyCode);
                // After starting, pad and no-island scenes show a screen: full screen over a
                // launcher or system UI, a multi-window over any other app. A phone scene with
                // island support shows nothing here.
                if (isPadScene) {
                    if (isLaunchForeground) {
                        openFullScreenRecording();
                    } else {
                        openMultiWindow();
                    }
                } else if (isForegroundInBigScreen) {
                    if (isLaunchForeground) {
                        openFullScreenRecording();
                    } else {
                        openMultiWindow();
                    }
                }
                return;
            case 2:
                // Pad scene stops and then lists recordings; no-island phones open a screen before
                // stopping; island phones only stop.
                if (isPadScene) {
                    RecordSdkInteractor.getInstance().stopRecord(this.keyCode, true);
                    openRecordList();
                } else if (isForegroundInBigScreen) {
                    if (isLaunchForeground) {
                        openFullScreenRecording();
                    } else {
                        openMultiWindow();
                    }
                    RecordSdkInteractor.getInstance().stopRecord(this.keyCode, true);
                } else {
                    RecordSdkInteractor.getInstance().stopRecord(this.keyCode, true);
                }
                // The saved toast appears whenever island support is missing, in both pad and
                // phone scenes.
                if (isForegroundInBigScreen) {
                    Context receiverContext = this.context;
                    ToastUtils.showBottomToast(receiverContext, receiverContext.getText(R.string.voice_entry_saved));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Answers a state query with 1 when state 2 or 4 holds and 0 otherwise, sent explicitly to the
     * component named by the query's packageName and className extras.
     */
    public void sendRecordState(int currentState, Intent intent) {
        Intent i = new Intent();
        if (currentState == 2 || currentState == 4) {
            i.putExtra("currentState", 1);
        } else {
            i.putExtra("currentState", 0);
        }
        RecorderLog.debugTagged(TAG, "send packageName :" + intent.getStringExtra("packageName") + "className :"
                + intent.getStringExtra("className") + "RecordState: " + currentState);
        i.setComponent(new ComponentName(intent.getStringExtra("packageName"),
                intent.getStringExtra("className")));
        i.setAction("vivo.intent.action.SEND_RECORD_STATE");
        context.sendBroadcast(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = "";
        if (context.getContentResolver() != null && intent != null) {
            try {
                action = intent.getAction();
                RecorderLog.debugTagged(TAG, "onReceive action:" + intent.getAction());
            } catch (Exception exception) {
                // On failure only a log is written; action keeps its initial value, which matches
                // no case below.
                RecorderLog.debugTagged(TAG, " Exception  e=" + exception);
            }
            if (action != null) {
                this.context = context;
                RecorderLog.debugTagged(TAG, "onReceive: action = " + action);
                switch (action) {
                    case "vivo.intent.action.LONG_PRESS_RECORD_CONTROL_CENTER":
                        openRecordList();
                        break;
                    case "vivo.intent.action.GET_RECORD_STATE":
                        sendRecordState(RecordSdkInteractor.getInstance().getRecordFrom(), intent);
                        break;
                    case "vivo.intent.action.QUICK_RECORD_ACTION_BUTTON":
                        handleQuickRecord(context, 11);
                        break;
                    case "vivo.intent.action.QUICK_RECORD_CONTROL_CENTER":
                        handleQuickRecord(context, 9);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
