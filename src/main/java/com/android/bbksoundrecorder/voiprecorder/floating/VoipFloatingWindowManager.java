/*
 * Shows and hides a floating record window over the active VoIP app and drives recording through a
 * bound VoipRecordBinder. Public entry points add, show, hide or remove the window, and a process
 * observer reports foreground changes; the view's left and right buttons step a four-state
 * machine, and onBinderConnected starts recording once the service binds. Deferred steps go
 * through a main-looper handler that ignores every message while no view exists, so
 * addViewToWindows must create the view first. Shared flags, chiefly needDestroy and
 * bindServiceReset, decide whether a teardown or binder release still applies when a delayed step
 * runs.
 */
package com.android.bbksoundrecorder.voiprecorder.floating;

import android.content.Context;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.android.bbksoundrecorder.voiprecorder.receiver.VoipRecordReceiver;
import com.vivo.recordbase.core.data.bean.AppCallAppInfoDTO;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.ProcessObserverUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import audio.AudioOriginKeywords;
import binder.VoipRecordBinder;
import app.eventtrace.VcodeTrackerUtil;
import app.search2.OpenSearchDataManager;
import core.binder.ServiceCallback;
import core.binder.ServiceController;

import java.util.List;

public final class VoipFloatingWindowManager {

    private static final String TAG = "SR/VoipFloatingWindowManager";

    /**
     * Null whenever no floating window exists; while it is null the handler drops every message
     * and updateRecordState changes nothing.
     */
    private VoipFloatingWindowView floatingWindowView;
    private Context context;
    private WindowManager windowManager;
    private Handler handler;

    /**
     * Set when the record service connects and cleared when a stop-and-save result releases it;
     * null means no recording session is bound.
     */
    private VoipRecordBinder recordBinder;

    /**
     * Codes for deferred handler steps; handling MSG_TYPE_ADD_AND_SHOW_WINDOWS calls
     * destroyFloatWindowManager, so it removes the window rather than showing it.
     */
    private static final int MSG_TYPE_RECORD_BUTTON_HIDE = 1001;
    private static final int MSG_TYPE_SET_FLOAT_BALL_VISIBILITY = 1002;
    private static final int MSG_TYPE_ADD_AND_SHOW_WINDOWS = 1003;
    private static final int MSG_TYPE_BINDER_ERROR_DESTROY = 1004;
    private static final int MSG_TYPE_SHOW_ANIM_CHANGE = 1005;

    private static final int MSG_TYPE_DESTROY_FLOAT_WINDOW_MANAGER = 2001;

    /**
     * Recording states shown by the window: STOP is idle, RECORDING and PAUSE have a bound
     * session, and SAVE marks a just-finished save that reverts to STOP three seconds later unless
     * a teardown is scheduled instead.
     */
    private static final int VOIP_RECORD_STATE_STOP = 1;
    private static final int VOIP_RECORD_STATE_RECORDING = 2;
    private static final int VOIP_RECORD_STATE_PAUSE = 3;
    private static final int VOIP_RECORD_STATE_SAVE = 4;

    private int recordState = VOIP_RECORD_STATE_STOP;
    /**
     * Set when the switch was turned on during a VoIP call with no window present; the next show
     * request then creates the window instead of toggling visibility.
     */
    private boolean hasSwitchOpenAction = false;
    /**
     * True only during the synchronous save step of a delayed teardown, so that updateRecordState
     * schedules a teardown instead of a button reset.
     */
    private boolean isRestartingRecord = false;
    /**
     * Set when a stop-and-save or teardown starts and cleared when a new binder connects; a save
     * result releases the binder only if it is still set, and addViewToWindows uses it to queue a
     * re-show.
     */
    private boolean bindServiceReset = false;
    /**
     * Marks the window for teardown; addViewToWindows clears it, which makes a pending nine-second
     * teardown check do nothing.
     */
    private boolean needDestroy = false;
    /**
     * Asks destroyFloatWindowManager to re-add the window once, right after teardown.
     */
    private boolean receiverNeedShow = false;
    private String stopAppName;

    private volatile static VoipFloatingWindowManager sInstance;

    private List<AppCallAppInfoDTO> appCallList;

    /**
     * Wall-clock start of the current session in milliseconds, -1 when none;
     * getRecordDurationSeconds consumes it.
     */
    private long recordStartTime = -1;
    /**
     * Last device state reported by the flip callback, -1 until one arrives.
     */
    private int deviceState = -1;

    /**
     * Registered only on flip devices; each change stores the new state and rebuilds the view's
     * inner context from the application context.
     */
    DeviceStateManager.DeviceStateCallback deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
        @Override
        public void onDeviceStateChanged(@NonNull DeviceState state) {
            deviceState = state.getIdentifier();
            RecorderLog.debugTagged(TAG, "onDeviceStateChanged state : " + deviceState);
            if (floatingWindowView != null) {
                floatingWindowView.initInnerContext(context);
            }
        }

        @Override
        public void onStateChanged(int state) {
            RecorderLog.debugTagged(TAG, "onStateChanged state : " + state);
            deviceState = state;
            if (floatingWindowView != null) {
                floatingWindowView.initInnerContext(context);
            }
        }
    };

    /**
     * Lazily creates the single instance bound to the application context, so the manager is not
     * tied to any activity.
     */
    public static VoipFloatingWindowManager getInstance() {
        if (sInstance == null) {
            sInstance = new VoipFloatingWindowManager(AppFeature.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    private VoipFloatingWindowManager(Context context) {
        RecorderLog.debugTagged(TAG, "FloatBallManager context= " + context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Deferred steps run on the main looper, where the window views are touched; once the view
        // is gone every message is ignored, so steps queued before a teardown do nothing.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null) {
                    RecorderLog.debugTagged(TAG, "handleMessage msg = null, return");
                    return;
                }
                if (floatingWindowView == null) {
                    RecorderLog.debugTagged(TAG, "handleMessage mFloatingWindowView = null, return");
                    return;
                }
                int msgType = msg.what;
                RecorderLog.debugTagged(TAG, "handleMessage what : " + msgType );

                if (msgType == MSG_TYPE_RECORD_BUTTON_HIDE) {
                    updateRecordState(VOIP_RECORD_STATE_STOP);
                } else if (msgType == MSG_TYPE_SET_FLOAT_BALL_VISIBILITY) {
                    setFloatBallViewVisibility(msg.arg1 == 1);
                } else if (msgType == MSG_TYPE_ADD_AND_SHOW_WINDOWS) {
                    destroyFloatWindowManager();
                } else if (msgType == MSG_TYPE_BINDER_ERROR_DESTROY) {
                    // Fires nine seconds after the VoIP app left the call during recording, and
                    // tears down only if nothing cleared needDestroy in between.
                    if (needDestroy) {
                        needDestroy = false;
                        handler.sendEmptyMessage(MSG_TYPE_ADD_AND_SHOW_WINDOWS);
                    }
                } else if (msgType == MSG_TYPE_SHOW_ANIM_CHANGE) {
                    setViewVisibility(false);
                } else if (msgType == MSG_TYPE_DESTROY_FLOAT_WINDOW_MANAGER) {
                    // arg1 is 1 when a session was recording or paused. The flag makes
                    // updateRecordState schedule a teardown three seconds after SAVE is shown. It
                    // is cleared before the asynchronous save returns, whose own state check then
                    // sees SAVE and skips updating.
                    if (msg.arg1 == 1) {
                        isRestartingRecord = true;
                        updateRecordState(VOIP_RECORD_STATE_SAVE);
                        stopAndSaveDirectly2();
                        isRestartingRecord = false;
                    } else {
                        destroyFloatWindowManager();
                    }
                }
            }
        };
    }

    /**
     * Takes the last path segment as a numeric media id; for example, a path ending in
     * /audio/media/42 gives 42. A null path, a path that splits to nothing or a non-numeric last
     * segment gives -1.
     */
    private int parseMediaId(Uri uri) {
        String path = uri.getPath();
        if (path != null) {
            String[] parts = path.split("/");
            if (parts.length > 0) {
                try {
                    return Integer.parseInt(parts[parts.length - 1]);
                } catch (NumberFormatException e) {
                    RecorderLog.logError(TAG, "Error parsing media ID" + e);
                }
            }
        }
        return -1;
    }

    private final ServiceCallback<VoipRecordBinder> binderCallback = new ServiceCallback<VoipRecordBinder>() {

        // If a session is still bound, it is stopped and saved before true is returned.
        @Override
        public boolean isReady() {
            RecorderLog.debugTagged(TAG, "binderClear");
            if (recordBinder != null) {
                stopAndSaveDirectly2();
            }
            return true;
        }

        // Clearing bindServiceReset keeps an earlier, still pending stop-and-save result from
        // releasing this newly connected binder.
        @Override
        public void onBinderConnected(VoipRecordBinder binder) {
            RecorderLog.debugTagged(TAG, "binderSuccess binder : " + binder);
            if (binder == null) {
                return;
            }
            bindServiceReset = false;
            recordBinder = binder;
            recordStartTime = System.currentTimeMillis();
            recordBinder.startRecord();
            updateRecordState(VOIP_RECORD_STATE_RECORDING);
        }
    };

    /**
     * The boolean argument is forwarded, sometimes adjusted, as the show flag of
     * updateWindowsVisibility.
     */
    private ProcessObserverUtils.ForegroundListener processChangeListener = new ProcessObserverUtils.ForegroundListener() {
        @Override
        public void onForegroundChanged(boolean isBackground, String packageName) {
            boolean isBackgroundLocal = isBackground;
            RecorderLog.debugTagged(TAG, "mProcessChangeListener " +
                    "onProcessChange foregroundActivities=" + isBackgroundLocal);
            RecorderLog.debugTagged(TAG, "mProcessChangeListener " +
                    "onProcessChange packageName=" + packageName);

            // state 0 is the folded small screen of a flip device
            if (deviceState == 0) {
                RecorderLog.debugTagged(TAG, "flip small screen not show");
                return;
            }

            String foregroundTaskPackageName = ProcessObserverUtils.getInstance(AppFeature.getInstance()).getForegroundPackage();
            RecorderLog.debugTagged(TAG, "foregroundTaskPackageName " + foregroundTaskPackageName);
            // For an event about another app, the window is shown only when the current VoIP app
            // is the foreground task.
            if (!TextUtils.equals(AudioOriginKeywords.getCurrentAppPackage(), packageName)) {
                updateWindowsVisibility(TextUtils.equals(AudioOriginKeywords.getCurrentAppPackage(),
                        foregroundTaskPackageName));
                return;
            }

            // The event concerns the VoIP app itself; if the audio policy no longer reports it in
            // a VoIP call, the window is marked for teardown.
            if (!AudioPolicyUtils.getInstance().isVoipState((AudioManager) context.getSystemService(Context.AUDIO_SERVICE),
                    packageName)) {
                needDestroy = true;
            }
            RecorderLog.debugTagged(TAG, "mProcessChangeListener " +
                    "mVoipFloatNeedDestroy : " + needDestroy);

            // Without an active recording the window goes at once; while recording, the teardown
            // waits nine seconds, so an addViewToWindows call in the meantime can cancel it.
            if (needDestroy) {
                if (recordState != VOIP_RECORD_STATE_RECORDING) {
                    needDestroy = false;
                    handler.sendEmptyMessage(MSG_TYPE_ADD_AND_SHOW_WINDOWS);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_TYPE_BINDER_ERROR_DESTROY, 9000);
                }
            }

            // A false flag is overridden when the VoIP app is still the foreground task, so the
            // window stays shown.
            if (!isBackgroundLocal && foregroundTaskPackageName.equals(packageName)) {
                isBackgroundLocal = true;
            }

            updateWindowsVisibility(isBackgroundLocal);
        }
    };

    /**
     * The left button steps the state machine. STOP binds the record service unless device policy
     * restricts microphone recording, and recording starts only when onBinderConnected runs.
     * RECORDING pauses and PAUSE resumes. SAVE, and a missing binder, do nothing.
     */
    private void dealLeftIconClick() {
        RecorderLog.debugTagged(TAG, "dealLeftIconClick mVoipRecordState : " + recordState);
        RecorderLog.debugTagged(TAG, "dealLeftIconClick mAudioRecordServiceBinder : " + recordBinder);
        if (recordState == VOIP_RECORD_STATE_STOP) {
            VcodeTrackerUtil.reportStateBtm(recordState + "", "1");
            if (DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted()) {
                return;
            }
            ServiceController.getInstance().bindService(context, binderCallback);
        } else if (recordState == VOIP_RECORD_STATE_RECORDING) {
            VcodeTrackerUtil.reportStateBtm(recordState + "", "2");
            if (recordBinder != null) {
                recordBinder.pauseRecord();
                updateRecordState(VOIP_RECORD_STATE_PAUSE);
            }
        } else if (recordState == VOIP_RECORD_STATE_PAUSE) {
            if (recordBinder != null) {
                VcodeTrackerUtil.reportStateBtm(recordState + "", "3");
                recordBinder.resumeRecord();
                updateRecordState(VOIP_RECORD_STATE_RECORDING);
            }
        }
        RecorderLog.debugTagged(TAG, "dealLeftIconClick finish");
    }

    /**
     * Without a bound session the right button does nothing; otherwise it saves, and SAVE then
     * shows for three seconds before reverting to STOP.
     */
    private void dealRightIconClick() {
        RecorderLog.debugTagged(TAG, "dealRightIconClick mVoipRecordState : " + recordState);
        if (recordBinder == null) {
            return;
        }
        VcodeTrackerUtil.reportStateBtm(recordState + "", "4");
        VcodeTrackerUtil.reportStateOnly35("3");
        stopAndSaveDirectly2();
        updateRecordState(VOIP_RECORD_STATE_SAVE);
    }

    /**
     * Full teardown: flags the binder for release, resets the state and drops every queued
     * message. It detaches the flip and process observers, removes the view, unbinds a live
     * binder, and finally re-adds the window if a show request arrived while the old one was still
     * up.
     */
    private void destroyFloatWindowManager() {
        RecorderLog.debugTagged(TAG, "destroyFloatWindowManager " +
                "mVoipRecordState : " + recordState);
        bindServiceReset = true;
        recordState = VOIP_RECORD_STATE_STOP;
        handler.removeCallbacksAndMessages(null);
        if (DeviceUtils3.isFlip()) {
            FlipDeviceStateUtils.getInstance().removeCallback(deviceStateCallback);
        }
        if (floatingWindowView != null) {
            floatingWindowView.removeFloatView();
            floatingWindowView = null;
            ProcessObserverUtils.getInstance(AppFeature.getInstance()).destroyProcessObserver();
        }
        Binder binder = recordBinder;
        if (binder != null && binder.isBinderAlive()) {
            ServiceController.getInstance().unBindService(context, binderCallback);
        }
        restartShowWindows();
    }

    /**
     * Whole seconds since the start, truncated; for example, a start of 10,000 ms and a current
     * time of 75,500 ms give 65. The start time is reset, so a second call returns 0 until a new
     * session starts.
     */
    private int getRecordDurationSeconds() {
        int recordSeconds = 0;
        if (recordStartTime != -1) {
            long recordCurrent = System.currentTimeMillis();
            recordSeconds = (int) ((recordCurrent - recordStartTime) / 1000);
            recordStartTime = -1;
        }
        return recordSeconds;
    }

    private void showFloatView() {
        setViewVisibility(true);
    }

    private void registerProcessListener() {
        ProcessObserverUtils.getInstance(AppFeature.getInstance()).initProcessObserver();
        ProcessObserverUtils.getInstance(AppFeature.getInstance()).setForegroundListener(processChangeListener);
    }

    private void addViewFromPost() {
        addViewToWindows(false);
    }

    /**
     * Re-adds the window once after a teardown, when addViewToWindows found an old window being
     * reset and asked for it.
     */
    private void restartShowWindows() {
        RecorderLog.debugTagged(TAG, "restartShowWindows mVoipReceiverNeedShow : " + receiverNeedShow);
        if (receiverNeedShow) {
            addViewToWindows(false);
            receiverNeedShow = false;
        }
    }

    /**
     * Reports the state event, then shows the view through a 400 ms post on the view itself, or
     * hides it at once.
     */
    private void setFloatBallViewVisibility(boolean visibility) {
        RecorderLog.debugTagged(TAG, "setFloatBallViewVisibility" +
                " visibility=" + visibility + " ,mFloatingWindowView=" + floatingWindowView);
        if (floatingWindowView != null) {
            if (visibility) {
                VcodeTrackerUtil.reportStateOnly(recordState + "");
            } else {
                VcodeTrackerUtil.reportStateOnly35("2");
            }
            if (visibility) {
                floatingWindowView.postDelayed(this::showFloatView, 400);
            } else {
                setViewVisibility(false);
            }
        }
    }

    /**
     * Skipped when the view already matches the request, so repeated requests do not retrigger its
     * show or hide.
     */
    private void setViewVisibility(boolean visibility) {
        RecorderLog.debugTagged(TAG, "setViewVisibility visibility=" + visibility);
        if (floatingWindowView == null) {
            return;
        }

        if (isVoipWindowShowing() == visibility) {
            RecorderLog.debugTagged(TAG, "setViewVisibility current view is same state");
            return;
        }

        floatingWindowView.setViewVisibility(visibility);
    }

    /**
     * Stops and saves on a worker thread. recordBinder is read when the task runs, so a binder
     * must still be bound at that point.
     */
    private void stopAndSaveDirectly2() {
        RecorderLog.debugTagged(TAG, "stopAndSaveDirectly() ");
        bindServiceReset = true;
        ThreadPoolUtil.getInstance().executeOnNonCoreWithCallback(
                new ThreadPoolUtil.WorkerCallback<Object>() {

                    @Override
                    protected Object call() {
                        return recordBinder.stopAndSave();
                    }

                    @Override
                    protected void onResult(Object o) {
                        RecorderLog.debugTagged(TAG, "onEnd o ：" + o);
                        RecorderLog.debugTagged(TAG, "onEnd isBindServiceReset ：" + bindServiceReset);
                        // A returned Uri identifies the saved recording; its parsed id is added to
                        // the search data.
                        if (o instanceof Uri) {
                            Uri uri = (Uri) o;
                            int mediaId = parseMediaId(uri);
                            RecorderLog.debugTagged(TAG, "onEnd mediaId ：" + mediaId);
                            OpenSearchDataManager.getInstance().addSearchData(mediaId, false);
                        }
                        // Released only if no new session connected meanwhile, since
                        // onBinderConnected clears bindServiceReset.
                        if (recordBinder != null && bindServiceReset) {
                            recordBinder.release();
                            recordBinder = null;
                        }

                        // With the window already gone, the stored stop-app name is reset.
                        if (!isFloatWindowCreated()) {
                            AudioOriginKeywords.resetStopAppName();
                        }
                        RecorderLog.debugTagged(TAG, "stopAndSaveDirectly() mVoipRecordState=" + recordState);
                        // Only a still-active state moves to SAVE; a state already at SAVE or STOP
                        // is left alone.
                        if (recordState == VOIP_RECORD_STATE_RECORDING || recordState == VOIP_RECORD_STATE_PAUSE) {
                            updateRecordState(VOIP_RECORD_STATE_SAVE);
                        }

                        RecorderLog.debugTagged(TAG, "stopAndSaveDirectly() o=" + o);
                    }
                });

    }

    /**
     * Without a view the state is not changed at all. SAVE schedules a reset to STOP after three
     * seconds, or a full teardown after three seconds when it comes from a delayed-teardown save.
     */
    private void updateRecordState(int state) {
        RecorderLog.debugTagged(TAG, "updateRecordState ");
        if (floatingWindowView == null) {
            return;
        }
        RecorderLog.debugTagged(TAG, "updateRecordState state : " + state);
        recordState = state;
        floatingWindowView.refreshWindowStateView(recordState);

        if (recordState == VOIP_RECORD_STATE_SAVE && !isRestartingRecord) {
            handler.sendEmptyMessageDelayed(MSG_TYPE_RECORD_BUTTON_HIDE, 3000);
        }

        if (recordState == VOIP_RECORD_STATE_SAVE && isRestartingRecord) {
            handler.sendEmptyMessageDelayed(MSG_TYPE_ADD_AND_SHOW_WINDOWS, 3000);
        }
    }

    /**
     * The global switch, framework support, phone-state permission and overlay permission must all
     * hold. The per-app list then decides: the last entry matching the current VoIP package wins,
     * with no match the list's last entry is used, and a null or empty list allows showing. For
     * example, entries A off and B on, with current app C, give true from B.
     */
    private boolean voipFloatWindowShowCheck() {
        if (!SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(), "voip_record_switch_key")) {
            RecorderLog.debugTagged(TAG, "voipFloatWindowShowCheck switch not open");
            return false;
        }

        if (!GlobalUtils.isVoipBbkRecordEnabled()) {
            RecorderLog.debugTagged(TAG, "voipFloatWindowShowCheck framework not support");
            return false;
        }

        if (!PermissionUtils2.hasReadPhoneStatePermission(context)) {
            RecorderLog.debugTagged(TAG, "voipFloatWindowShowCheck no permission");
            return false;
        }

        if (!Settings.canDrawOverlays(context)) {
            RecorderLog.debugTagged(TAG, "voipFloatWindowShowCheck no system permission");
            return false;
        }

        boolean appSwitchOpen = false;
        String currentAppPackage = AudioOriginKeywords.getCurrentAppPackage();
        appCallList = SoundRecordUtils.getVoipRecordAppCallList();
        if (appCallList != null && appCallList.size() > 0) {
            boolean noMatchApp = true;
            for (int i = 0; i < appCallList.size(); i++) {
                if (TextUtils.equals(appCallList.get(i).appPackageName, currentAppPackage)) {
                    appSwitchOpen = appCallList.get(i).isOpen;
                    noMatchApp = false;
                }
            }
            if (noMatchApp) {
                appSwitchOpen = appCallList.get(appCallList.size() - 1).isOpen;
            }
            RecorderLog.debugTagged(TAG, "voipFloatWindowShowCheck appSwitchOpen : " + appSwitchOpen);
            return appSwitchOpen;
        } else {
            return true;
        }
    }

    /**
     * Tears down only if a removal request is still pending, then clears the flag.
     */
    public void destroyFloatWindowManagerFromReceiver() {
        RecorderLog.debugTagged(TAG, "destroyFloatWindowManagerFromReceiver " +
                "mVoipFloatNeedDestroy : " + needDestroy);
        if (needDestroy) {
            destroyFloatWindowManager();
            needDestroy = false;
        }
    }

    /**
     * True only for View.VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isVoipWindowShowing() {
        RecorderLog.debugTagged(TAG, "getVoipWindowsIsShow() ");
        if (floatingWindowView == null) {
            return false;
        }
        boolean isSow = false;
        if (floatingWindowView.getVisibility() == View.VISIBLE) {
            isSow = true;
        }
        RecorderLog.debugTagged(TAG, "getVoipWindowsIsShow() isSow=" + isSow);
        return isSow;
    }

    public boolean isFloatWindowCreated() {
        return floatingWindowView != null;
    }

    /**
     * onlyShowView just hides the view and keeps the session. Otherwise teardown is queued after
     * 100 ms, or after 1000 ms when isFromReceiver is set. That path also reports the session
     * duration when not stopped, consuming the start time. arg1 1 for a recording or paused
     * session makes the handler save first and tear down three seconds later; 0 tears down
     * directly.
     */
    public void removeViewFromWindows(boolean onlyShowView, boolean isFromReceiver) {
        RecorderLog.debugTagged(TAG, "removeViewFromWindows " +
                "onlyShowView : " + onlyShowView + " isFromReceiver : " + isFromReceiver);
        if (!onlyShowView) {
            VcodeTrackerUtil.reportStateEvent("0");
            VcodeTrackerUtil.reportStateOnly35("1");
        }
        if (onlyShowView) {
            setFloatBallViewVisibility(false);
        } else {
            needDestroy = true;
            long delayTimes = 100;
            Message msg = handler.obtainMessage();
            msg.what = MSG_TYPE_DESTROY_FLOAT_WINDOW_MANAGER;
            if (isFromReceiver) {
                delayTimes = 1000;
                if (recordState != VOIP_RECORD_STATE_STOP) {
                    VcodeTrackerUtil.reportVoipAutoRecord(AudioOriginKeywords.getCurrentAppPackage(),
                            false, String.valueOf(getRecordDurationSeconds()));
                }
            }
            if (recordState == VOIP_RECORD_STATE_RECORDING ||
                    recordState == VOIP_RECORD_STATE_PAUSE) {
                msg.arg1 = 1;
                RecorderLog.debugTagged(TAG, "removeViewFromWindows sendMessageDelayed" +
                        " arg : 1 " + " delayTimes : " + delayTimes);
                handler.sendMessageDelayed(msg, delayTimes);
            } else {
                msg.arg1 = 0;
                RecorderLog.debugTagged(TAG, "removeViewFromWindows sendMessageDelayed" +
                        " arg : 0 " + " delayTimes : " + delayTimes);
                handler.sendMessageDelayed(msg, delayTimes);
            }
        }
    }

    /**
     * Turning the switch on during VoIP with no window registers the process listener and defers
     * window creation to the next show request; any other call clears that deferral. Turning it
     * off during VoIP removes the window when no package is given or the package is the current
     * VoIP app.
     */
    public void updateHasSwitchOpenAction(boolean isOpen, String packageName) {
        RecorderLog.debugTagged(TAG, "updateHasSwitchOpenAction" +
                " isOpen : " + isOpen + " packageName : " + packageName +
                " mFloatingWindowView : " + floatingWindowView);
        boolean isVoipOpen = VoipRecordReceiver.getVoipState();
        RecorderLog.debugTagged(TAG, "updateHasSwitchOpenAction VoipState : " + isVoipOpen);
        if (isOpen && floatingWindowView == null && isVoipOpen) {
            registerProcessListener();
            hasSwitchOpenAction = true;
        } else {
            hasSwitchOpenAction = false;
        }
        RecorderLog.debugTagged(TAG, "updateHasSwitchOpenAction " +
                "mHasSwitchOpenAction : " + hasSwitchOpenAction);
        if (!isOpen && isVoipOpen) {
            if (TextUtils.isEmpty(packageName)) {
                removeViewFromWindows(false, false);
            } else {
                if (TextUtils.equals(AudioOriginKeywords.getCurrentAppPackage(), packageName)) {
                    removeViewFromWindows(false, false);
                }
            }
        }
    }

    /**
     * With creation deferred, only a show request acts: it clears the flag and creates the window
     * on the handler, while a hide keeps the flag. Otherwise the request replaces any queued
     * visibility message, so the latest one wins.
     */
    public void updateWindowsVisibility(boolean show) {
        RecorderLog.debugTagged(TAG, "updateWindowsVisibility show : " + show + " " +
                "mHasSwitchOpenAction : " + hasSwitchOpenAction);
        if (hasSwitchOpenAction) {
            if (show) {
                hasSwitchOpenAction = false;
                handler.post(this::addViewFromPost);
            }
        } else {
            RecorderLog.debugTagged(TAG, "updateWindowsVisibility " +
                    "mFloatingWindowView : " + floatingWindowView);
            if (floatingWindowView != null) {
                handler.removeMessages(MSG_TYPE_SET_FLOAT_BALL_VISIBILITY);
                Message msg = handler.obtainMessage();
                msg.what = MSG_TYPE_SET_FLOAT_BALL_VISIBILITY;
                if (show) {
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 0;
                }
                // Multi-window mode and two specific packages wait 800 ms before the change; all
                // other cases apply it on the next handler turn.
                if (GlobalUtils.isMultiWindow(context) ||
                        "com.tencent.mobileqq".equals(AudioOriginKeywords.getCurrentAppPackage()) ||
                        "com.tencent.tim".equals(AudioOriginKeywords.getCurrentAppPackage())) {
                    handler.sendMessageDelayed(msg, 800);
                } else {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * onlyShowView just shows an existing view. A full add runs the show gate first and clears
     * needDestroy, which makes a pending delayed teardown check do nothing.
     */
    public void addViewToWindows(boolean onlyShowView) {
        RecorderLog.debugTagged(TAG, "addViewToWindows onlyShowView : " + onlyShowView);
        stopAppName = AudioOriginKeywords.getStopAppName();
        RecorderLog.debugTagged(TAG, "addViewToWindows mVoipStopAppName : " + stopAppName);
        if (!onlyShowView) {
            VcodeTrackerUtil.reportStateEvent("1");
            boolean isShowWindow = voipFloatWindowShowCheck();
            if (!isShowWindow) {
                RecorderLog.debugTagged(TAG, "addViewToWindows addViewCheck return ");
                return;
            }
        }
        if (onlyShowView) {
            setFloatBallViewVisibility(true);
        } else {
            RecorderLog.debugTagged(TAG, "addViewToWindows mFloatingWindowView : " +
                    floatingWindowView + " mVoipRecordState : " + recordState);
            needDestroy = false;
            if (floatingWindowView == null) {
                // The right-button path reports the session duration before saving, which consumes
                // the start time.
                floatingWindowView = new VoipFloatingWindowView(context, windowManager, new FloatBallClickListener() {
                    @Override
                    public void onFloatBallClickRight() {
                        RecorderLog.debugTagged(TAG, "FloatingWindowManager onFloatBallClickRight  ");
                        VcodeTrackerUtil.reportVoipAutoRecord(AudioOriginKeywords.getCurrentAppPackage(),
                                true, String.valueOf(getRecordDurationSeconds()));
                        dealRightIconClick();
                    }

                    @Override
                    public void onFloatBallClickLeft() {
                        RecorderLog.debugTagged(TAG, "FloatingWindowManager onFloatBallClickLeft ");
                        dealLeftIconClick();
                    }
                });
                // With the auto-start setting on, the view is created in its recording-start state
                // and the service is bound at once, unless microphone recording is restricted.
                boolean isOpen = SoundRecordSPUtils.getBooleanValue(context, "voip_record_self_start_switch_key");
                if (isOpen) {
                    RecorderLog.debugTagged(TAG, "addViewToWindows auto start record");
                    floatingWindowView.setVoipIsStartRecordingState(true);
                    floatingWindowView.createFloatView();
                    if (!DevicePolicyVoipUtil.getInstance().checkMicRecordRestricted()) {
                        ServiceController.getInstance().bindService(context, binderCallback);
                    }
                } else {
                    floatingWindowView.createFloatView();
                }
                if (DeviceUtils3.isFlip()) {
                    FlipDeviceStateUtils.getInstance().addCallback(deviceStateCallback);
                }
                registerProcessListener();
            } else {
                if (bindServiceReset) {
                    receiverNeedShow = true;
                }
                // Just saved: cancel the pending teardown, clear bindServiceReset so a pending
                // save result keeps the binder, and revert the buttons after three seconds.
                if (recordState == VOIP_RECORD_STATE_SAVE) {
                    RecorderLog.debugTagged(TAG, "add view is finish to recording");
                    handler.removeMessages(MSG_TYPE_ADD_AND_SHOW_WINDOWS);
                    bindServiceReset = false;
                    handler.sendEmptyMessageDelayed(MSG_TYPE_RECORD_BUTTON_HIDE, 3000);
                } else {
                    RecorderLog.debugTagged(TAG, "has window show isBindServiceReset : " + bindServiceReset);
                    // Otherwise cancel any queued teardown so the existing window stays.
                    handler.removeMessages(MSG_TYPE_DESTROY_FLOAT_WINDOW_MANAGER);
                    handler.removeMessages(MSG_TYPE_ADD_AND_SHOW_WINDOWS);
                    RecorderLog.debugTagged(TAG, "has window show");
                }
            }
        }
    }
}
