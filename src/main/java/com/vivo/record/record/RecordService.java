/*
 * Runs audio recording as a bound service and keeps the status bar notification, the atomic island
 * or the SyleTia bundle in step with the recording state. A caller binds through onBind and calls
 * startRecord with a Bundle. A MediaRecorderWrapper records m4a and amr files, and an
 * AudioRecordWrapper engine handles wav and raw audio data; both report through listener fields
 * that update recordState and forward events to the RecordSaveListener. State changes call
 * sendNotification, which debounces through the handler into realSendNotification, and that
 * chooses the island path or the RemoteViews path. Receivers, content observers and phone
 * listeners registered in onCreate and removed in onDestroy pause, resume, stop or save the
 * recording on calls, shutdown, storage ejection and system modes, while marks collected in
 * markItems are saved with the file.
 */
package com.vivo.record.record;

import android.annotation.NonNull;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.FtFeature;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.PlaybackManager;
import app.RecordSdkGlobal;
import app.audio.AudioRecordWrapper;
import app.audio.MediaRecorderWrapper;
import app.audio.SystemVoiceRecorder;
import callbacks.SessionHolder;
import callbacks2.StringCallback;
import listener.AudioDataListener;
import listener.RecordEventListener;
import listener.RecordSaveListener;
import listener.StateListener;
import recorder.RecordManager;
import recorder.RecordRelatedDataHelper;
import screenrecord.observer.KeyguardAodListener;
import screenrecord.observer.OffScreenObserver;
import app.storage.RecordStorageConfig;
import app.recorder2.FileTask;
import app.toast.ToastUtils;
import recorder.track.ReportManager;
import syletia.transfer.TransferCallback;
import switches.SwitchListener;
import vcoreswitch.SwitchManager;

import com.vivo.record.R;
import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.record.syletia.VNormalNtManager;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.PermissionUtils2;
import com.vivo.recordbase.core.utils.ProductSolutionFlags;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.VibrationUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.vipc.databus.request.Response;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 负责录音、通知栏控制、录音文件保存流程的 Service。
 * <p>
 * 它是 SDK 录音链路的中心：提供底层录音引擎控制、系统录音兼容处理、
 * 通知栏与前台 Island 的联动、打点管理，以及录音结束后的保存流转。
 */
public class RecordService extends Service implements AudioManager.OnAudioFocusChangeListener, StringCallback {
    private static final String TAG = "SDK/RecordService";


    /**
     * Created only by startSessionRecord; stopSession, pauseSession and resumeSession dereference
     * it without a null check, so they must follow a startSessionRecord call.
     */
    private SystemVoiceRecorder recordSession;

    /**
     * The 'what' code for handler messages. Handling it posts a notification through
     * realSendNotification rather than clearing one, using the Boolean in msg.obj as the requested
     * hood flag.
     */
    private static final int CLEAR_NOTIFICATION = 256;

    /**
     * Debounce delay in milliseconds used by sendNotification. Because pending messages are
     * removed before a new one is queued, several calls within 100 ms produce one notification.
     */
    private static final int INTERPOLATION_TIME = 100;


    private Context appContext;

    private NotificationManager notificationManager;

    private KeyguardManager keyguardManager;

    /**
     * Created in onCreate with recorderStateCallback. It records m4a and amr. Its getSampleLength2
     * value, the recorded length in milliseconds, is the clock behind marks, titles and island
     * data.
     */
    private MediaRecorderWrapper audioRecorder;

    /**
     * Created lazily by createAudioEngine and set back to null by releaseAudioRecord, so every use
     * outside createAudioEngine checks for null first.
     */
    private AudioRecordWrapper recordEngine;

    private RecordStorageConfig storageManager;

    private AudioManager audioManager;

    /**
     * Set by startRecord and cleared by releaseRecord. It receives levels, data and state changes,
     * and onSaveComplete with stage codes 0, 1, 2, 4 and 5 in the order stopAndSaveRecord produces
     * them.
     */
    private RecordSaveListener recordServiceCallback;

    private TelephonyManager telephonyManager = null;

    /**
     * Shared, reused Bundle that is cleared before each fill. Only notifyAtomicIsland and
     * notifyVCoreNotification write it, and both are synchronized on the service, so their writes
     * do not interleave.
     */
    private Bundle vCoreBundle;

    /**
     * Bundle from the last startRecord. The sensor dialog receiver reuses it to restart recording,
     * createAudioEngine passes it to the engine, and createNotificationIntent reads the target
     * activity class from it.
     */
    private Bundle startBundle;

    private String fileFormat;

    private String mimeType;

    /**
     * 管理开始录音启动方式
     */
    private int startFrom;

    /**
     * 管理结束录音启动方式
     */
    private int endRecordFrom;

    /**
     * Read from the "record_from" extra and reset to 1 after stop, save and abandon. A value of 2
     * forces amr output, 3 makes isEditRecording true, and only 1 allows the SyleTia notification
     * and the temp directory.
     */
    private int startType = 1;

    /**
     * Becomes false when a mark is added and true again once markUpdateTask sees at least 1000 ms
     * recorded past the last mark. While it is false, the notification shows the mark time and the
     * island bundle gets ShowMark set to true.
     */
    private boolean markEnabled = true;

    /**
     * Set by onRecordStateChanged when the state moves from 4 to 2 while marking is blocked.
     * buildContentView consumes it once to show the plain recording title instead of a mark time.
     */
    private boolean pausedAfterResume = false;

    /**
     * Set only when a call pauses the recording. callResourceRelease resumes only while it is
     * still set, so a pause the user made before a call is not undone when the call ends.
     */
    private boolean justResumed;

    private boolean paused;

    /**
     * Set to 1 or 2 by applyVoiceEnhance and applyVoiceParameters. resetVoiceEnhance sends the
     * reset parameter only when this is nonzero, then sets it back to zero.
     */
    private int voiceEnhanceType = 0;

    private int audioSource;

    private boolean voiceEnhanceOn;

    /**
     * Last value of the "SOUND_RECORDER" extra from the overseas switch broadcast. Notifications
     * are rebuilt only when a new value differs from this one.
     */
    private String soundRecorderTag = "";

    private boolean subRoleState = false;

    /**
     * Last decided hood flag. realSendNotification, the screen receiver and the switch listener
     * overwrite it, and most notification paths pass it back in.
     */
    boolean showHood = false;

    /**
     * Smaller side of the real display in pixels. onConfigurationChanged clears the notification
     * when this value changes, for example when the display size setting changes.
     */
    private int lastScreenMinPixels = 0;

    /**
     * Fold state captured once in onCreate on foldable devices. onConfigurationChanged compares
     * against it to skip the clear when the device is folded or unfolded.
     */
    private boolean foldClosed;

    /**
     * Copied from the start bundle's "smart_naming_usable" extra. It is passed to the privacy
     * check that picks the finish title and into the island bundle.
     */
    private boolean nordaNorUsable = false;

    private int duration;

    /**
     * Fold state last seen by deviceStateCallback, so the flip callbacks rebuild the notification
     * only when that state actually changes.
     */
    private boolean lastFoldState;

    /**
     * Guards against registering phone-state listeners twice. onCreate and startRecord both check
     * or set it.
     */
    private boolean telephonyRegisteredFlag = false;

    /**
     * Read once from isWaterdropScreen. When true, notifyAtomicIsland sends updates even when only
     * the hood flag changed.
     */
    private volatile boolean featureEnabled = GlobalUtils.isWaterdropScreen();

    /**
     * Written by onRecordStateChanged from recorder callbacks, forced to 2 by startSessionRecord
     * and to 0 by releaseRecord. Throughout the code, 2 is treated as recording (the toggle pauses
     * it) and 4 as paused (the toggle resumes it and the title says paused).
     */
    private int recordState = 0; //默认状态为0；

    /**
     * 管理当前录音地址
     */
    private String filePath;

    /**
     * 管理当前录音文件名
     */
    private String fileName;

    /**
     * 录音计时基准（elapsedRealtime）
     */
    private long currentElapsedTime = 0L;

    /**
     * 暂停录音时的 elapsedRealtime
     */
    private long pauseElapsedTime = 0L;

    /**
     * True while the island reports state 2 through ISLAND_STATE_CHANGED. In state 3 it makes the
     * island operation 1 instead of 2, and setFinishNotification turns it into a one-shot dismiss
     * request.
     */
    private boolean islandCardShowing = false;

    /**
     * One-shot flag: notifyAtomicIsland puts "islandDismissCard" into the bundle once and clears
     * the flag straight away.
     */
    private boolean islandDismissPending = false;

    /**
     * Notification id for postNotification: 10001 when the hood is shown and 10002 when it is not.
     * It is only switched when the hood-ignored extra is unsupported; updateNotificationMode
     * checks for an active 10002.
     */
    private int notifyId = 10001;

    /**
     * Marks for the current recording, in the order they were added. They are cleared on start,
     * stop, abandon and after a save. getMarkList returns this live list, so callers can change
     * it.
     */
    private ArrayList<MarkItem> markItems = new ArrayList<>();
    /**
     * Callers waiting for the generated file name. CopyOnWriteArrayList lets onString iterate
     * while callbacks are added or removed from other threads.
     */
    private List<StringCallback> fileNameCallbacks = new CopyOnWriteArrayList<>();
    private final List<MarkListener> markListeners = new CopyOnWriteArrayList<>();

    /**
     * When false, reaching state 3 shows a finish notification for five seconds; when true,
     * setFinishNotification just clears. State 2 and the notification finish button set it false,
     * and setFinishNotification sets it back to true.
     */
    private boolean finishNotifyPending = true;

    private BroadcastReceiver switchStateReceiver;



    /**
     * Static flag read by notifyAtomicIsland: an update operation of 1 is sent as 0 while it is
     * true. updateNotificationMode sets it around each island send.
     */
    private static boolean notificationShowing;

    /**
     * Written by zenModeObserver but not read anywhere in this class.
     */
    private int lastFocusMode = -1;

    private int lastZenMode = -1;

    /**
     * Ids passed unchanged to sendAtomicIslandNotification; nothing in this class changes them.
     */
    private int islandPrimaryId = 1;
    private int islandSecondaryId = 1;

    /**
     * AOD state from OffScreenObserver, updated by its listener. isOffScreenAllowed accepts only 1
     * or 3 here, together with a type of 3.
     */
    private int screenStateIndex;

    /**
     * AOD type from OffScreenObserver. isOffScreenAllowed requires it to be 3.
     */
    private int screenStateOther;

    /**
     * 黑屏状态和息屏配置变化的监听器
     */
    private OffScreenObserver foldStateMonitor;

    /**
     * Registered only on flip devices and removed in onDestroy under the same check.
     */
    private DeviceStateManager.DeviceStateCallback deviceStateCallback = null;

    private SessionHolder sessionHolder;

    /**
     * Created while the service is constructed, so it runs on that thread's looper. It handles
     * only CLEAR_NOTIFICATION; a missing obj is treated as false. onDestroy sets it to null, so
     * later posts would fail.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            RecorderLog.debugTagged(TAG, "handleMessage obj=" + msg.obj);
            if (msg.what == CLEAR_NOTIFICATION) {
                if (msg.obj != null) {
                    realSendNotification((Boolean) msg.obj);
                } else {
                    realSendNotification(false);
                }
            }
            return false;
        }
    });

    private AudioDeviceCallback headsetCallback = null;

    /**
     * Passed to the AudioRecordWrapper. It forwards levels, chunks and PCM data to
     * recordServiceCallback when one is set. Progress state 3 pauses a running recording, and any
     * progress event while paused schedules resumeRecord 500 ms later.
     */
    private RecordEventListener recordDataCallback = new RecordEventListener() {
        @Override
        public void onRecordStatus(int level) {
            if (recordServiceCallback == null) {
                return;
            }
            recordServiceCallback.onProgress(level);
        }

        @Override
        public void onAudioChunks(byte[][] data) {
            if (recordServiceCallback == null) {
                return;
            }
            recordServiceCallback.onBuffers(data);
        }

        @Override
        public void onRecordProgress(int state) {
            if (state == 3 && recordState == 2) {
                pauseRecord();
            } else if (recordState == 4) {
                handler.postDelayed(RecordService.this::resumeRecord, 500L);
            }
        }

        @Override
        public void onAudioData(byte[] data, int length) {
            if (recordServiceCallback == null) {
                return;
            }
            recordServiceCallback.onData(data, length);
        }
    };

    /**
     * Passed to the MediaRecorderWrapper. Errors go to onRecordError and state changes go to
     * onRecordStateChanged; toggles are ignored.
     */
    private StateListener recorderStateCallback = new StateListener() {
        @Override
        public void onLevelChanged(int error) {
            onRecordError(error);
        }

        @Override
        public void onToggled(boolean on) {

        }

        @Override
        public void onStateChanged(int state) {
            onRecordStateChanged(state);
        }
    };

    /**
     * Registered through AudioPolicyUtils by registerAudioFeature. A call that is not incoming
     * pauses an active recording and sets justResumed. When the call state clears, resuming is
     * deferred 450 ms through callResourceRelease.
     */
    private AudioPolicyUtils.PhoneStateCallback callStateListener = new AudioPolicyUtils.PhoneStateCallback() {

        @Override
        public void onPhoneStateChanged(boolean isCallState, boolean isInComing) {
            RecorderLog.info(TAG, "onCallStateChange isCallState:" + isCallState + "  inComing:" + isInComing);
            if (isCallState && !isInComing) {
                if (recordState == 2) {
                    justResumed = true;
                    pauseRecord();
                }
            } else if (!isCallState && !isInComing) {
                if (recordState == 4) {
                    handler.postDelayed(callResourceRelease, 450);
                }
            }
        }
    };


    /**
     * Runs after a call ends. It checks state and justResumed again at run time, so a recording
     * that was stopped or resumed in the meantime is left alone.
     */
    Runnable callResourceRelease = new Runnable() {

        @Override
        public void run() {
            RecorderLog.debugTagged(TAG, "<mCallResourceRelease> mCurRecordState:" + recordState);
            if (recordState == 4 && justResumed) {
                justResumed = false;
                resumeRecord();
            }
        }
    };

    public RecordService() {

    }

    /**
     * Uses the application context; showCallNotRecordToastOnService does the same with the service
     * context. Both are posted to the handler by their callers.
     */
    private void showCallNotRecordToast() {
        ToastUtils.createToast(appContext, getResources().getString(R.string.call_not_record), 0).show();
    }

    private void showCallNotRecordToastOnService() {
        ToastUtils.createToast(RecordService.this, getResources().getString(R.string.call_not_record), 0).show();
    }

    /**
     * Runs as the completion callback of stopAndSave. It copies the final name and path into the
     * save info, stores the name in GlobalUtils.recordingFileName and reports save stage 1.
     */
    private void prepareRecordFile(RecordFileSaveInfo info) {
        GlobalUtils.recordingFileName = audioRecorder.getFileName();
        info.setFileNameOfRecord(audioRecorder.getFileName());
        info.setFilePath(audioRecorder.getSavedPath());
        if (recordServiceCallback != null) {
            recordServiceCallback.onSaveComplete(1, info);
        }
    }

    /**
     * Picks the notification surface. With island support, notificationShowing is true during the
     * send only when notification 10002 is not active, which turns update operation 1 into 0, and
     * is then reset to false. Otherwise the SyleTia bundle is sent if it is active, and the
     * RemoteViews notification is always posted.
     */
    private void updateNotificationMode(boolean showHood) {
        RecorderLog.debugTagged(TAG, "<normalOrVCoreNotification>  isShowHood=" + showHood);

        if (!hasActiveNotification(10002)) {
            notificationShowing = true;
            RecorderLog.debugTagged(TAG, "<normalOrVCoreNotification>  notificationShow true");
        }
        if (SyleTiaManager.isSupportAtomicIslandNotification()) {
            notifyAtomicIsland(false, showHood);
            notificationShowing = false;
        } else {
            if (isVCoreNotificationActive()) {
                notifyVCoreNotification(showHood);
            }
            notificationShowing = true;
            notifyByShowHood(showHood);
        }
    }

    /**
     * Scans this app's active notifications for the given id and stops at the first match; it
     * returns false when none match.
     */
    private boolean hasActiveNotification(int id) {
        boolean hasNormalRecorderNotification = false;
        StatusBarNotification[] notifications;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = manager.getActiveNotifications();
        for (StatusBarNotification notify : notifications) {
            if (notify.getId() == id){
                hasNormalRecorderNotification = true;
                break;
            }
        }
        return hasNormalRecorderNotification;
    }

    /**
     * True once an island send used a non-clear operation, and false after a clear. It is volatile
     * because island sends and broadcast handlers can read it from different threads.
     */
    private volatile boolean atomicIslandShowing = false;
    /**
     * Hood flag of the last island request. It is used to detect hood-only changes that are not
     * sent.
     */
    private volatile boolean lastShowHood = false;

    /**
     *  Implement island notification delivery and cancellation.
     *
     *  @param clear Whether to cancel all notifications.
     *
     *  @param showHood Whether to display the floating window.
     */
    private synchronized void notifyAtomicIsland(boolean clear, boolean showHood) {
        RecorderLog.debugTagged(TAG, "<notifyAutomicIslandNotification>  isShowHood : " + showHood
                + "  lastShowHood=" + lastShowHood + " isClearNotification : " + clear
                + " mCurRecordState : " + recordState + " atomicIslandNotificationShow : " + atomicIslandShowing);
        // Nothing is sent while idle unless this is a clear for an island that is still showing,
        // so an island is never created for state 0.
        if (recordState == 0 && (!clear || !atomicIslandShowing)) {
            return;
        }
        // If the island is showing and only the hood flag changed, the new flag is recorded and
        // nothing is sent. Waterdrop screens and flip devices skip this rule.
        if (atomicIslandShowing && lastShowHood != showHood && !clear && !featureEnabled && !DeviceUtils3.isFlip()) {
            RecorderLog.debugTagged(TAG, "lastIsShowHood != isShowHood ,not sent ,island deal atomicIslandNotificationShow : " + atomicIslandShowing);
            lastShowHood = showHood;
            return;
        }
        lastShowHood = showHood;
        if (vCoreBundle == null) {
            vCoreBundle = new Bundle();
        }
        vCoreBundle.clear();
        vCoreBundle.putBoolean("EditRecording", isEditRecording());
        vCoreBundle.putInt("CurRecordState", recordState);
        vCoreBundle.putLong("currentElapsedTime", currentElapsedTime);
        vCoreBundle.putLong("pauseElapsedTime", pauseElapsedTime);
        vCoreBundle.putLong("RecorderSampleLength", audioRecorder.getSampleLength2());
        vCoreBundle.putBoolean("ShowHood", showHood);
        vCoreBundle.putBoolean("ShowMark", !markEnabled);
        vCoreBundle.putBoolean("NordaNorUsable", nordaNorUsable);
        vCoreBundle.putString("fileName", audioRecorder.getFileName());
        vCoreBundle.putBoolean("cancelRecord", TextUtils.isEmpty(audioRecorder.getFileName()));
        vCoreBundle.putBoolean("islandShowCard", islandCardShowing);
        vCoreBundle.putBoolean("isOffScreenAllWeather", isOffScreenAllowed());
        if (islandDismissPending) {
            vCoreBundle.putBoolean("islandDismissCard", true);
            islandDismissPending = false;
        }
        // Operation code: 0 by default, 1 when paused or when state 3 has the card showing, and 2
        // for state 3 without the card. For example, the first send while recording gives 0 and
        // marks the island showing; every later send gives 1.
        int type = 0;

        switch (recordState) {
            case 4:
                type = 1;
                break;
            case 3:
                if (islandCardShowing) {
                    type = 1;
                } else {
                    type = 2;
                }
                break;
            default:
                break;
        }
        if (atomicIslandShowing) {
            type = 1;
        }

        // Any non-2 operation marks the island as showing. A clear then overrides this with
        // operation 2 and marks it hidden.
        if (type != 2) {
            atomicIslandShowing = true;
        }
        if (clear) {
            atomicIslandShowing = false;
            type = 2;
        }
        // When notificationShowing is true, an update (1) is downgraded to 0, the same code as a
        // first send.
        if (type == 1
                && notificationShowing) {
            type = 0;
        }
        RecorderLog.debugTagged(TAG, "<notifyAutomicIslandNotification> isLastUpdateNotAvailable:" + notificationShowing + " operation:" + type);
        SyleTiaManager.sendAtomicIslandNotification(vCoreBundle, type, this, islandPrimaryId, islandSecondaryId);

    }

    /**
     * The real visibility is checked only when showing the hood is requested; a false request is
     * posted as is.
     */
    private void notifyByShowHood(boolean showHood) {
        if (showHood) {
            postNotification(checkShowHood());
        } else {
            postNotification(false);
        }
    }

    /**
     * Builds and posts the RemoteViews notification under notifyId, either as the foreground
     * notification or through NotificationManager when foreground services are unsupported.
     */
    private void postNotification(boolean showHood) {
        RecorderLog.debugTagged(TAG, "notifyNotification isShowHood : " + showHood + " mCurRecordState=" + recordState);
        // In state 3 the pending five-second clear is kept, so the finish notification still
        // removes itself.
        if (recordState != 3) {
            handler.removeCallbacks(clearNotificationTask);
        }
        Notification.Builder builder = NotificationHelper.getInstance(appContext).createBuilder();
        NotificationHelper.getInstance(appContext).applyNotificationStyle(builder);
        NotificationHelper.getInstance(appContext).applyForegroundServiceBehavior(builder);
        Bundle extras = builder.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // While the SyleTia notification is active, this notification is marked as ignorable and
        // made a group summary with an empty group key.
        if (isVCoreNotificationActive()) {
            extras.putBoolean("custom_ignored_foreground_notification", true);
            builder.setGroup("").setGroupSummary(true);
        }
        // Ticker text is the state digit followed by a base time. State 2 with currentElapsedTime
        // 123456 gives "2123456". For state 4 outside edit mode, elapsedRealtime 500000 minus a
        // sample length of 20000 gives "4480000".
        String statusBarText = null;
        if (recordState == 2) {
            statusBarText = String.valueOf(recordState) + currentElapsedTime;
        } else if (recordState == 4) {
            long startTime = isEditRecording() ? currentElapsedTime : SystemClock.elapsedRealtime() - audioRecorder.getSampleLength2();
            statusBarText = String.valueOf(recordState) + startTime;
        } else if (recordState == 3 || recordState == 0) {
            statusBarText = String.valueOf(recordState) + currentElapsedTime;
        }
        RecorderLog.debugTagged(TAG, "notifyNotification SupportHoodIgnored: " + GlobalUtils.isSupportHoodIgnored());
        // Where the system supports the hood-ignored extra, visibility goes through that extra;
        // otherwise it is chosen by the notification id.
        if (GlobalUtils.isSupportHoodIgnored()) {
            RecorderLog.debugTagged(TAG, "notifyNotification custom_ignored_hood_on_keyguard:" + !showHood);
            extras.putBoolean("custom_ignored_hood_on_keyguard", !showHood);
        } else {
            if (showHood) {
                notifyId = 10001;
            } else {
                notifyId = 10002;
            }
            RecorderLog.debugTagged(TAG, "notifyNotification notifyId:" + notifyId);
        }
        // Ongoing except in state 3, so only the finish notification can be swiped away.
        builder.setAutoCancel(true).setOngoing(recordState != 3)
                .setContentIntent(getNotificationPendingIntent())
                .setTicker(statusBarText)
                .setExtras(extras);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = 0xffff0000;
        RemoteViews contentView = buildContentView();
        // On S and later the same RemoteViews is used for both the collapsed and the expanded
        // view.
        if (DeviceUtils2.isSdkAtLeastS) {
            notification.bigContentView = contentView;
            notification.contentView = contentView;
        } else {
            notification.contentView = contentView;
        }

        // Posting failures are only logged, so recording goes on even if the notification cannot
        // be shown.
        try {
            if (DeviceUtils2.isForegroundServiceSupported) {
                startForeground(notifyId, notification);
            } else {
                notificationManager = NotificationHelper.getInstance(appContext).getNotificationManager();
                notificationManager.notify(notifyId, notification);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, ".notification:" + e);
        }
    }

    /**
     * Sends a smaller copy of the island data through SyleTiaManager. The reply is only logged by
     * sendSyleTiaCallback.
     */
    private synchronized void notifyVCoreNotification(boolean isShowHood) {
        RecorderLog.debugTagged(TAG, "<notifyVCoreNotification>  is sending SyleTia ");
        if (vCoreBundle == null) {
            vCoreBundle = new Bundle();
        }
        vCoreBundle.clear();
        vCoreBundle.putBoolean("EditRecording", isEditRecording());
        vCoreBundle.putInt("CurRecordState", recordState);
        vCoreBundle.putLong("currentElapsedTime", currentElapsedTime);
        vCoreBundle.putLong("pauseElapsedTime", pauseElapsedTime);
        if (audioRecorder != null) {
            vCoreBundle.putLong("RecorderSampleLength", audioRecorder.getSampleLength2());
        }
        vCoreBundle.putBoolean("ShowHood", isShowHood);
        vCoreBundle.putBoolean("ShowMark", !markEnabled);
        SyleTiaManager.sendSyleTia(vCoreBundle, sendSyleTiaCallback);
    }

    /**
     * Static stub shared by all sends; it only logs the response.
     */
    private static TransferCallback.Stub sendSyleTiaCallback = new TransferCallback.Stub() {

        @Override
        public void onResponse(int i, Response response) {
            RecorderLog.debugTagged(TAG, "<sendSyleTia> onResult: i=" + i);
            RecorderLog.debugTagged(TAG, "<sendSyleTia> onResult: response=" + response);
        }
    };

    /**
     * On success it reports to updateDeleteSyleTiaRetryNum; on failure it calls deleteSyleTia
     * again with itself while getDeleteSyleTiaRetryNum is at most MAX_DELETE_RETRY_NUM, then gives
     * up and logs.
     */
    private static TransferCallback.Stub clearSyleTiaCallback = new TransferCallback.Stub() {

        @Override
        public void onResponse(int i, Response response) {
            RecorderLog.debugTagged(TAG, "<clearSyleTia> onResult: i=" + i);
            RecorderLog.debugTagged(TAG, "<clearSyleTia> onResult: response=" + response);
            if (response != null && response.isSuccess()) {
                SyleTiaManager.updateDeleteSyleTiaRetryNum(true);
            } else {
                if (SyleTiaManager.getDeleteSyleTiaRetryNum() <= SyleTiaManager.MAX_DELETE_RETRY_NUM) {
                    SyleTiaManager.deleteSyleTia(clearSyleTiaCallback);
                } else {
                    RecorderLog.debugTagged(TAG, "<clearSyleTia> onResult: response fail 3 time");
                }
            }
        }
    };

    private void onRecordStateChanged(int state) {
        RecorderLog.debugTagged(TAG, "<onStateChanged> state:" + state);
        // Must run before recordState is overwritten, because it compares the old state (4) with
        // the new one (2).
        if (recordState == 4 && state == 2 && !markEnabled) {
            pausedAfterResume = true;
        } else {
            pausedAfterResume = false;
        }
        recordState = state;
        // The systemui broadcast goes out for every state before the per-state handling below.
        sendRecordStateBroadcast(state);
        switch (state) {
            case 0:
            case 1:
                break;
            // Starting or resuming shows the notification and sets finishNotifyPending to false,
            // so a later state 3 shows the finish notification.
            case 2:
                sendNotification(showHood);
                finishNotifyPending = false;
                break;
            // Finishing shows or clears the finish notification, releases audio focus and undoes
            // any voice enhancement parameter.
            case 3:
                setFinishNotification();
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(RecordService.this);
                }
                resetVoiceEnhance();
                break;
            // The pause time stored here is what resumeRecord uses to shift the chronometer base
            // forward by the paused interval.
            case 4:
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(RecordService.this);
                }
                pauseElapsedTime = SystemClock.elapsedRealtime();
                sendNotification(showHood);
                break;
            default:
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(RecordService.this);
                }
                break;
        }

        // The listener hears about the state only after notifications and focus have been handled.
        if (recordServiceCallback != null) {
            recordServiceCallback.onStateChange(state);
        }
    }

    /**
     * Updates the surfaces, then, when the off-screen display is allowed, queues the next refresh.
     * Because the handler calls realSendNotification, which calls back here, this forms a
     * repeating loop for as long as that condition holds.
     */
    private void scheduleNotificationRefresh() {
        updateNotificationMode(showHood);
        if (isOffScreenAllowed()) {
            handler.removeMessages(CLEAR_NOTIFICATION);
            Message clearNotificationMsg = Message.obtain();
            clearNotificationMsg.what = CLEAR_NOTIFICATION;
            clearNotificationMsg.obj = showHood;
            // Past one minute, the next refresh lands on the next whole minute of recorded time.
            // For example, a length of 150000 ms gives 60000 - 30000 = 30000 ms. Under a minute it
            // refreshes every second.
            if (RecordTimeUtils.isOverMinutes(audioRecorder.getSampleLength2(), 1L)) {
                handler.sendMessageDelayed(clearNotificationMsg, 60000L - audioRecorder.getSampleLength2() % 60000L);
            } else {
                handler.sendMessageDelayed(clearNotificationMsg, 1000L);
            }
        }
    }

    /**
     * Final hood decision. On flip devices, or when the hood is requested, it asks checkShowHood
     * again; a locked keyguard always forces false. For example, a request of true while unlocked
     * with the recorder UI visible gives false. The result is stored in the field before
     * refreshing.
     */
    private void realSendNotification(boolean showHood) {
        boolean flag;
        if (DeviceUtils2.isForegroundServiceSupported){
            flag = keyguardManager.isKeyguardLocked();
        } else {
            flag = keyguardManager.inKeyguardRestrictedInputMode();
        }

        RecorderLog.debugTagged(TAG, "realSendNotification  <isShowHood()>. flag:" + flag + ",mShowHood:" + this.showHood);
        if (DeviceUtils3.isFlip() || showHood) {
            Boolean realShowHood = checkShowHood();
            showHood = realShowHood;
        }

        if (flag || !showHood) {
            showHood = false;
        } else {
            showHood = true;
        }
        this.showHood = showHood;
        scheduleNotificationRefresh();
    }

    /**
     * Overseas builds listen for a switch broadcast and rebuild only when the "SOUND_RECORDER"
     * extra changes. Other builds set a SwitchManager listener; a switch change also asks
     * checkShowHood again, and a business change does not. In both cases rebuilding happens only
     * while recording or paused.
     */
    private void registerVCoreSwitchListener() {
        if (OverseasUtils.isOverseas()) {
            if (switchStateReceiver == null) {
                switchStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Bundle extras = intent.getExtras();
                        if (extras == null) {
                            return;
                        }
                        String switchState = String.valueOf(extras.get("SOUND_RECORDER"));
                        RecorderLog.debugTagged(TAG, "switchState: " + switchState);
                        if (!soundRecorderTag.equals(switchState)) {
                            soundRecorderTag = switchState;
                            if (recordState == 2 || recordState == 4) {
                                clearNotification();
                                sendNotification(showHood);
                            }
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction("vivo.intent.action.SUPERX_STATUS_CHANGED");
                registerReceiverCompat(switchStateReceiver, filter, true);
            }
        } else {
            SwitchManager.getInstance().setListener(new SwitchListener() {
                @Override
                public void onSwitchStateChanged() {
                    RecorderLog.debugTagged(TAG, "onVCoreSwitchChange()");
                    if (recordState == 2 || recordState == 4) {
                        clearNotification();
                        showHood = checkShowHood();
                        sendNotification(showHood);
                    }
                }

                @Override
                public void onDisplayStateChanged(int displayState) {
                    RecorderLog.debugTagged(TAG, "onVCoreLocChange()  i=" + displayState);
                }

                @Override
                public void onBusinessStateChanged() {
                    RecorderLog.debugTagged(TAG, "onBusinessSwitchChange()");
                    if (recordState == 2 || recordState == 4) {
                        clearNotification();
                        sendNotification(showHood);
                    }
                }

                @Override
                public void onVersionChanged() {
                    RecorderLog.debugTagged(TAG, "onJoviVersionChange()");
                }

                @Override
                public void onJoviStateChanged() {
                    RecorderLog.debugTagged(TAG, "onJoviConfigChange()");
                }
            });
        }
    }

    /**
     * Routes call state through AudioPolicyUtils and marks listeners as registered, so startRecord
     * does not fall back to TelephonyManager.
     */
    private void registerAudioFeature(){
        RecorderLog.debugTagged(TAG, "registerAudioFeature:");
        AudioPolicyUtils.getInstance().registerListener(this, callStateListener);
        telephonyRegisteredFlag = true;
    }

    /**
     * Gives haptic feedback; startRecord skips it when startFrom is 5 or 11, and resumeRecord
     * always calls it.
     */
    private void applyRecordFlag(){
        VibrationUtils.vibrateForLongPress(appContext, false);
    }

    /**
     * Registers one receiver with two filters: notification and SyleTia button actions as not
     * exported, and the island, shutdown and power-save system actions as exported.
     */
    private void registerControlReceiver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.recrod.mark");
        actionFilter.addAction("com.recrod.mark_from_syletia");
        actionFilter.addAction("com.record.pause_or_record_from_syletia");
        actionFilter.addAction("com.record.finish_from_syletia");
        actionFilter.addAction("com.recrod.record_or_pause");
        actionFilter.addAction("com.record.finish_record");
        registerReceiverCompat(actionReceiver, actionFilter, false);

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("vivo.intent.action.ISLAND_STATE_CHANGED");
        systemFilter.addAction(Intent.ACTION_SHUTDOWN);
        systemFilter.addAction("intent.action.super_power_save_send");
        registerReceiverCompat(actionReceiver, systemFilter, true);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            RecorderLog.debugTagged(TAG, "<mReceiver.onReceive>,intent = "+intent);
            if(intent == null) {
                return;
            }
            String action = intent.getAction();
            RecorderLog.debugTagged(TAG, "<mReceiver.onReceive>,action = "+action);
            // Report source: "2" when the keyguard restricts input, "1" otherwise, and "3"
            // whenever the trigger location extra is 3.
            int location = intent.getIntExtra("superx.intent.triggerLocation", 0);
            String via = "2";
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                via = "2";
            } else {
                via = "1";
            }
            if (location == 3) {
                via = "3";
            }
            if ("com.recrod.mark".equals(action) || "com.recrod.mark_from_syletia".equals(action)) {
                // Marks and pause or resume toggles are ignored during a phone call, found either
                // through AudioPolicyUtils or, with permission, through an off-hook
                // TelephonyManager state.
                if(AudioPolicyUtils.getInstance().isPhoneCallState(audioManager)
                        || (PermissionUtils2.hasReadPhoneStatePermission(appContext)
                        && telephonyManager != null && (telephonyManager.getCallState()
                        == TelephonyManager.CALL_STATE_OFFHOOK))) {
                    return;
                }
                addMarkItem();
                RecorderLog.logError(TAG, "add mark from notification page");
                try {
                    if ("com.recrod.mark_from_syletia".equals(action)) {
                        ReportManager.getInstance().reportRecordDetail("1", "1", via);
                    } else {
                        ReportManager.getInstance().reportRecordParam("1", via);
                    }

                } catch (Exception e) {
                    RecorderLog.logError(TAG, "vcode error");
                }
            } else if ("com.recrod.record_or_pause".equals(action)
                    || "com.record.pause_or_record_from_syletia".equals(action)) {
                if(AudioPolicyUtils.getInstance().isPhoneCallState(audioManager)
                        || (PermissionUtils2.hasReadPhoneStatePermission(appContext)
                        && (telephonyManager != null
                        && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK))) {
                    return;
                }
                RecorderLog.debugTagged(TAG, "mCurRecordState="+recordState);
                String vCode = "";
                if (recordState == 2) {
                    vCode = "2";
                    pauseRecord();
                } else if (recordState == 4) {
                    vCode = "3";
                    resumeRecord();
                }
                if ("com.record.pause_or_record_from_syletia".equals(action)) {
                    ReportManager.getInstance().reportRecordDetail(vCode, "1", via);
                } else {
                    ReportManager.getInstance().reportRecordParam(vCode, via);
                }

            } else if ("com.record.finish_from_syletia".equals(action) || "com.record.finish_record".equals(action)) {
                endRecordFrom = 12;
                markEnabled = true;
                saveRecordInBackground(false);
                if ("com.record.finish_from_syletia".equals(action)) {
                    ReportManager.getInstance().reportRecordDetail("4", "1", via);
                } else {
                    finishNotifyPending = false;
                    handler.postDelayed(clearNotificationTask, 5000);
                    ReportManager.getInstance().reportRecordParam("4", via);
                }
            } else if ("vivo.intent.action.ISLAND_STATE_CHANGED".equals(action)) {
                // Island state 2 records that the card is shown and reports the stop. Any other
                // state clears the flag and refreshes the notification after 400 ms.
                BaseBundle bd = intent.getBundleExtra("islandInfo");
                if (bd != null) {
                    int state = bd.getInt("island.superx.state", -1);
                    RecorderLog.info(TAG, "ACTION_ISLAND_STATE_CHANGED state = " + state);
                    if (state == 2){
                        ReportManager.getInstance().reportRecordDetail("5", "3", "3");
                        ReportManager.getInstance().reportRecordStop();
                        islandCardShowing = true;
                    } else {
                        islandCardShowing = false;
                        handler.postDelayed(()->refreshNotification(),400);
                    }
                }
            } else if (Intent.ACTION_SHUTDOWN.equals(action)) {
                if(recordState == 2 || recordState == 4) {
                    endRecordFrom = 8;
                    saveRecordInBackground(true);
                }
            } else if ("intent.action.super_power_save_send".equals(action)) {
                String spsAction = intent.getStringExtra("sps_action");
                RecorderLog.debugTagged(TAG, "SUPER_POWER_SAVE getStringExtra: " + spsAction);
                if ("entered".equals(spsAction)) {
                    if (recordState == 2 || recordState == 4) {
                        endRecordFrom = 8;
                        saveRecordInBackground(false);
                    }
                }
            }
        }

        private void refreshNotification(){
            realSendNotification(showHood);
        }
    };

    /**
     * Ejection of the storage the recording is using stops the recording without saving and shows
     * a toast. Storage is switched to internal on every eject, whether or not a recording was
     * running.
     */
    private BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";

            try {
                action = intent.getAction();
                RecorderLog.debugTagged(TAG, "<mSDCardReceiver.onReceive>,action = " + action);
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, " Exception  e=" + e);
            }

            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                if (storageManager.isSdcardStoragePath()) {
                    if(recordState == 2 || recordState == 4) {
                        stopRecord();
                        String stopSaveText = getResources().getString(R.string.record_sdcard_pull_out_inform);
                        ToastUtils.createToast(appContext, stopSaveText, 0).show();
                    }
                }
                RecorderLog.debugTagged(TAG, "<mSDCardReceiver.onReceive>, Intent.ACTION_MEDIA_EJECT ,set storage as sdcard");
                storageManager.setStorageToInternal();
            } else if(Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                if(recordState != 2) {

                }
            }
        }
    };

    /**
     * Recorded length (from getSampleLength2) at the last accepted mark, not wall-clock time.
     * isMarkTooFast and removeMarkItem compare against it, and it is reset to 0 whenever marks are
     * cleared.
     */
    private long lastMarkClickTime = 0;

    /**
     * Outside recording or pause, any screen event clears the notification. Screen-on only sends a
     * report. User-present asks checkShowHood again. Screen-off and locale changes resend with the
     * current hood flag, which rebuilds the text.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            try {
                action = intent.getAction();
                RecorderLog.debugTagged(TAG, "ScreenBroadcastReceiver action=" + action + ",mState=" + recordState);
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, " Exception  e=" + e);
            }
            if (recordState != 2 && recordState != 4) {
                clearNotification();
                return;
            }

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                ReportManager.getInstance().reportRecordEvent("record_panel", "2");
                return;
            }
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                showHood = checkShowHood();
            }
            sendNotification(showHood);
        }
    };

    /**
     * Registered with the STATUS_BAR_SERVICE permission. It acts only when the dialog names this
     * app's package. A positive answer restarts with the saved bundle and listener unless already
     * recording; a negative one abandons the recording unless startType is 2.
     */
    private final BroadcastReceiver sensorUseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                RecorderLog.debugTagged(TAG, "mSensorUseDialogClickReceiver action=" + action + ",mState=" + recordState);
                if ("com.android.systemui.action.SENSOR_USE_DIALOG_CLICK".equals(action)) {
                    boolean positiveClicked = intent.getBooleanExtra("positive_clicked", false);
                    String callerPackage = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
                    RecorderLog.debugTagged(TAG, "mSensorUseDialogClickReceiver packageName:" + callerPackage);
                    if (!TextUtils.isEmpty(callerPackage) && AppInfoUtils.getAppPackageName().equals(callerPackage)) {
                        if (positiveClicked) {
                            if(recordState != 2) {
                                startRecord(startBundle, recordServiceCallback);
                            }
                        } else {
                            RecorderLog.debugTagged(TAG, "abandonRecord mStartType:" + startType);
                            if (2 != startType) {
                                abandonRecord();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                RecorderLog.debugTagged(TAG, " Exception  e=" + e);
            }
        }
    };

    /**
     * Watches the "microphone_service" setting. If stealth mode is on while recording or paused,
     * the recording is saved with a toast and endRecordFrom is set to 8.
     */
    private ContentObserver stealthObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (ReflectUtils.isMicrophoneStealthModeEnabled() && (2 == recordState || 4 == recordState)) {
                RecorderLog.debugTagged(TAG, "mStealthodeObserver mStartType:" + startType);
                endRecordFrom = 8;
                saveRecordInBackground(true);
            }
        }
    };

    /**
     * Registered on three settings only when isFocusModeSupported. It saves an active recording
     * when zen_mode is at least 1 and the focus mode is 6, or 7 with learning mode 1. Missing
     * settings read as -1 and so never match.
     */
    private ContentObserver zenModeObserver = new ContentObserver(handler) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            int currentLearningMode = Settings.Secure.getInt(RecordService.this.getContentResolver(), "current_learning_mode", -1);
            int newZenMode = Settings.Global.getInt(RecordService.this.getContentResolver(), "zen_mode", -1);
            int focusMode = Settings.Global.getInt(RecordService.this.getContentResolver(), "current_focus_mode", -1);
            RecorderLog.info(TAG, "newZenOn:" + newZenMode + " focusId:" + focusMode + " currentLearningMode:" + currentLearningMode);

            if (newZenMode >= 1) {
                if (focusMode == 6 || (focusMode == 7 && currentLearningMode == 1)) {
                    RecorderLog.info(TAG, "turn into meditation state");
                    if (2 == recordState || 4 == recordState) {
                        endRecordFrom = 8;
                        saveRecordInBackground(true);
                    }
                }
            }
            lastZenMode = newZenMode;
            lastFocusMode = focusMode;
        }
    };

    /**
     * The "file" data scheme is needed because media intents carry a data URI, and a filter
     * without a scheme would not match them.
     */
    private void registerSdCardReceiver() {
        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        sdCardFilter.addDataScheme("file");
        registerReceiverCompat(sdCardReceiver, sdCardFilter, true);
    }

    /**
     * On T and later the export flag constants are read by reflection and passed to
     * registerReceiver. Any failure, including reflection, is caught and logged, which leaves the
     * receiver unregistered.
     */
    private void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        try {
            if (DeviceUtils2.isSdkAtLeastT) {
                int exportFlag;
                if (exported) {
                    exportFlag = (Integer) ReflectUtils.getStaticField(Context.class, "RECEIVER_EXPORTED");
                    RecorderLog.debugTagged(TAG, "registerReceiver exportFlag: " + exportFlag);
                } else {
                    exportFlag = (Integer) ReflectUtils.getStaticField(Context.class, "RECEIVER_NOT_EXPORTED");
                    RecorderLog.debugTagged(TAG, "registerReceiver not exportFlag: " + exportFlag);
                }
                registerReceiver(receiver, filter, exportFlag);
            } else {
                registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "registerReceiver error " + e);
        }
    }

    /**
     * When the device is folded, the result depends only on isConvertEnabled. Otherwise the hood
     * is shown only when neither isRecordingActive nor isRecordPaused is set; for example,
     * isRecordingActive true gives false.
     */
    private Boolean checkShowHood() {
        boolean soundRecorderVisible = GlobalUtils.isRecordingActive;
        boolean editVisible = GlobalUtils.isRecordPaused;
        boolean flipVisible = GlobalUtils.isConvertEnabled;
        RecorderLog.debugTagged(TAG, "checkShowHood isSoundRecorderVisible:" + soundRecorderVisible
                + " isEditVisible:" + editVisible + " isFlipVisible:" + flipVisible);
        if (FlipDeviceStateUtils.getInstance().isFolded()) {
            return !flipVisible;
        }
        return !(soundRecorderVisible || editVisible);
    }

    /**
     * With foreground service support it removes the foreground notification. Otherwise it cancels
     * all of this app's notifications, not only the recording one.
     */
    private void clearNormalNotification() {
        RecorderLog.debugTagged(TAG, "clearNormalNotification");
        if(DeviceUtils2.isForegroundServiceSupported) {
            stopForeground(true);
        } else if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(screenReceiver, screenFilter);
    }

    private void registerSensorUseReceiver(){
        IntentFilter sensorUseFilter = new IntentFilter();
        sensorUseFilter.addAction("com.android.systemui.action.SENSOR_USE_DIALOG_CLICK");
        if (DeviceUtils2.isSdkAtLeastT) {
            registerReceiver(sensorUseReceiver, sensorUseFilter,
                    "android.permission.STATUS_BAR_SERVICE", null, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(sensorUseReceiver, sensorUseFilter,
                    "android.permission.STATUS_BAR_SERVICE", null);
        }
    }

    private void clearVCoreNotification() {
        RecorderLog.debugTagged(TAG, "<clearSyleTia>");
        SyleTiaManager.deleteSyleTia(clearSyleTiaCallback);
    }

    /**
     * The target activity defaults to V_CORE_NT_INTENT_HOME and can be overridden by
     * "notify_intent_class" in the start bundle. For FlipActivity the flags are replaced with
     * NEW_TASK and CLEAR_TOP.
     */
    private Intent createNotificationIntent() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addCategory("1");
        intent.putExtra("come_from", "normal_noti");

        String notifyIntentClass = SyleTiaManager.V_CORE_NT_INTENT_HOME;
        if (startBundle != null) {
            notifyIntentClass = startBundle.getString("notify_intent_class", notifyIntentClass);
        }
        intent.setClassName(appContext, notifyIntentClass);
        if ("com.android.bbksoundrecorder.activity.FlipActivity".equals(notifyIntentClass)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    private RemoteViews buildContentView() {
        RecorderLog.debugTagged(TAG, "<buildContentView>. mCurRecordState=" + recordState);
        RemoteViews views;
        // The newest layout wins when several OS checks pass; only that layout gets the app icon
        // set here.
        if (useOs6Layout()) {
            views = new RemoteViews(RecordManager.getInstance(appContext).getContext().getPackageName(),
                    R.layout.ongoing_recording_notification_os6);
            views.setImageViewBitmap(R.id.notification_icon_iv, AppIconUtils.getSoundRecorderIcon());
        } else if (useOsLayout()) {
            views = new RemoteViews(RecordManager.getInstance(appContext).getContext().getPackageName(),
                    R.layout.ongoing_recording_notification_os);
        } else {
            views = new RemoteViews(RecordManager.getInstance(appContext).getContext().getPackageName(),
                    R.layout.ongoing_recording_notification);
        }
        // Before S, padding is set in code, converted from dp.
        if (!DeviceUtils2.isSdkAtLeastS) {
            views.setViewPadding(R.id.record_notification_layout, DensityUtils.dp2px(appContext, 13.0F),
                    DensityUtils.dp2px(appContext, 2.0F), DensityUtils.dp2px(appContext, 16.0F),
                    DensityUtils.dp2px(appContext, 9.0F));
        }
        views.setViewVisibility(R.id.control_layout, View.VISIBLE);
        // In edit mode only the finish button shows, and it opens EditActivity instead of sending
        // the finish broadcast.
        if (isEditRecording()) {
            views.setViewVisibility(R.id.toggle_record_mark, View.GONE);
            views.setViewVisibility(R.id.toggle_record_control, View.GONE);
            views.setViewVisibility(R.id.toggle_finish, View.VISIBLE);
            Intent editIntent = new Intent();
            editIntent.setAction("com.record.finish.eidtrecord");
            editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            editIntent.addCategory("1");
            editIntent.setClassName(RecordManager.getInstance(appContext).getContext().getPackageName(),
                    "com.android.activity.EditActivity");
            views.setOnClickPendingIntent(R.id.toggle_finish,
                    PendingIntent.getActivity(this, 0, editIntent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            views.setViewVisibility(R.id.toggle_record_mark, View.VISIBLE);
            if (useOsLayout()) {
                views.setViewVisibility(R.id.toggle_record_control, View.VISIBLE);
                views.setViewVisibility(R.id.toggle_finish, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.toggle_record_control, View.GONE);
                views.setViewVisibility(R.id.toggle_finish, View.GONE);
            }
            // Each PendingIntent targets this package with request code 0 and FLAG_IMMUTABLE.
            // Intents that differ only in action resolve to separate PendingIntents.
            Intent finishIntent = new Intent();
            finishIntent.setAction("com.record.finish_record");
            finishIntent.setPackage(getPackageName());
            PendingIntent finishPendingIntent = PendingIntent.getBroadcast(this, 0, finishIntent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.toggle_finish, finishPendingIntent);
        }
        Intent recordOrPauseIntent = new Intent();
        recordOrPauseIntent.setAction("com.recrod.record_or_pause");
        recordOrPauseIntent.setPackage(getPackageName());
        PendingIntent recordOrPausePendingIntent = PendingIntent.getBroadcast(this, 0, recordOrPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        VNormalNtManager.getFinishImageRes(views, R.id.toggle_finish);
        String title;
        // While marking is allowed, the mark button sends the mark broadcast. The title is the
        // paused text, the recording text, or a finish text that uses the file name when smart
        // naming is not allowed.
        if (markEnabled) {
            VNormalNtManager.getMarkImageRes(views, R.id.toggle_record_mark);
            Intent markIntent = new Intent();
            markIntent.setAction("com.recrod.mark");
            markIntent.setPackage(getPackageName());
            views.setOnClickPendingIntent(R.id.toggle_record_mark,
                    PendingIntent.getBroadcast(this, 0, markIntent, PendingIntent.FLAG_IMMUTABLE));
            if (recordState == 4) {
                title = getString(R.string.record_pause);
            } else if (recordState != 3 && recordState != 0) {
                title = getString(R.string.is_recording);
            } else if (SoundRecordSPUtils.isPrivacyAllowed(nordaNorUsable)) {
                title = getString(R.string.notification_record_finish_smart_naming);
            } else {
                title = getString(R.string.notification_record_finish_not_smart_naming, audioRecorder.getFileName());
            }
        } else {
            // While marks are blocked, the title shows the recorded time of the new mark and
            // announces it for accessibility. After a resume it shows the plain recording text
            // once instead, consuming pausedAfterResume.
            VNormalNtManager.getPressMarkImageRes(views, R.id.toggle_record_mark);
            if (recordState != 3 && recordState != 0) {
                if (pausedAfterResume) {
                    title = getString(R.string.is_recording);
                    pausedAfterResume = false;
                } else {
                    long markTime = getElapsedSampleTime();
                    title = RecordTimeUtils.formatDurationWithHours(markTime) + " " + getResources().getString(R.string.click_mark);
                    announceMarkTime(markTime);
                }
            } else {
                if (SoundRecordSPUtils.isPrivacyAllowed(nordaNorUsable)) {
                    title = getString(R.string.notification_record_finish_smart_naming);
                } else {
                    title = getString(R.string.notification_record_finish_not_smart_naming, audioRecorder.getFileName());
                }
                // A finished recording re-enables marks here, so the next recording starts with
                // marking allowed.
                markEnabled = true;
            }
        }
        views.setOnClickPendingIntent(R.id.toggle_record_control, recordOrPausePendingIntent);
        views.setContentDescription(R.id.toggle_finish, getResources().getString(R.string.done));
        VNormalNtManager.getPlayImageRes(views, R.id.toggle_record_control);
        RecorderLog.debugTagged(TAG, "mCurRecordState=" + recordState + "  mEnableMark=" + markEnabled + "  title=" + title);
        if (recordState == 2) {
            views.setTextViewText(R.id.record_state, title);
            VNormalNtManager.getPauseImageRes(views, R.id.toggle_record_control);
            views.setContentDescription(R.id.toggle_record_mark, getResources().getString(R.string.new_mark_name));
            views.setContentDescription(R.id.toggle_record_control, getResources().getString(R.string.pause));
            // Past one minute with the off-screen display allowed, a static time replaces the
            // chronometer, matching the whole-minute refresh from scheduleNotificationRefresh.
            // Otherwise a chronometer counts from currentElapsedTime.
            if (RecordTimeUtils.isOverMinutes(audioRecorder.getSampleLength2(), 1L) && isOffScreenAllowed()) {
                views.setViewVisibility(R.id.record_time_start, View.INVISIBLE);
                views.setViewVisibility(R.id.record_time_pause, View.VISIBLE);
                views.setTextViewText(R.id.record_time_pause, RecordTimeUtils.formatPartialDuration(audioRecorder.getSampleLength2()));
            } else {
                views.setChronometer(R.id.record_time_start, currentElapsedTime, "%s", true);
                views.setViewVisibility(R.id.record_time_start, View.VISIBLE);
                views.setViewVisibility(R.id.record_time_pause, View.INVISIBLE);
            }
        } else if (recordState == 4) {
            views.setTextViewText(R.id.record_state, title);
            views.setContentDescription(R.id.toggle_record_control,
                    getResources().getString(R.string.rtot_crop_page_continuing));
            views.setViewVisibility(R.id.record_time_pause, View.VISIBLE);
            views.setViewVisibility(R.id.record_time_start, View.INVISIBLE);
            views.setTextViewText(R.id.record_time_pause, RecordTimeUtils.formatDurationWithHours(audioRecorder.getSampleLength2()));
        } else if (recordState == 3 || recordState == 0) {
            views.setTextViewText(R.id.record_state, getString(R.string.notification_record_finish_click_to_detail));
            views.setViewVisibility(R.id.record_time_pause, View.VISIBLE);
            views.setViewVisibility(R.id.record_time_start, View.INVISIBLE);
            views.setTextViewText(R.id.record_time_pause, title);
            views.setViewVisibility(R.id.control_layout, View.GONE);
        }
        return views;
    }

    /**
     * Writes the file information through RecordRelatedDataHelper and reports save stage 5; a null
     * info does nothing.
     */
    private void notifyRecordSaved(RecordFileSaveInfo info) {
        if (info == null) {
            return;
        }

        // 往db插入文件信息
        info.getUri();
        info.getFileNameOfRecord();
        info.getFilePath();
        info.getAudioDuration();
        RecordRelatedDataHelper.getInstance().addConvertsToDb(info);
        if (recordServiceCallback != null) {
            recordServiceCallback.onSaveComplete(5, info);
        }
    }

    /**
     * With no marks it returns before any database write or listener call, so onFileSaved is not
     * called for recordings without marks.
     */
    private void saveMarks(RecordFileSaveInfo info) {
        int marksListSize = markItems.size();
        if (marksListSize == 0) {
            RecorderLog.debugTagged(TAG, "<saveMarks> marksListSize == 0");
            return;
        }
        RecorderLog.debugTagged(TAG, "<saveMarks> mMarksList size: " + marksListSize);
        info.setMarkList(markItems);
        RecorderLog.debugTagged(TAG, "<saveMarks> recordFileSaveInfo: " + info);
        RecordRelatedDataHelper.getInstance().saveMarksToDb(info);
        if (recordServiceCallback != null) {
            recordServiceCallback.onSaveComplete(4, info);
        }
        // Marks and the throttle baseline are reset only after the database write and the stage 4
        // report.
        markItems.clear();
        lastMarkClickTime = 0;
        for (MarkListener listener : markListeners) {
            listener.onFileSaved(info);
        }
    }

    /**
     * 保存录音文件需要的所有数据（包括打点数据）保存到数据库
     */
    private void saveRecordFileRelatedData(RecordFileSaveInfo recordFileSaveInfo) {
        RecorderLog.debugTagged(TAG, "saveRecordFileRelatedData recordFileSaveInfo=" + recordFileSaveInfo);

        // Marks are written before the file information, so stage 4 is always reported before
        // stage 5.
        saveMarks(recordFileSaveInfo);
        notifyRecordSaved(recordFileSaveInfo);

    }

    /**
     * Opens the recorder UI on display 1 when folded and display 0 otherwise. On Android 14 and
     * later the creator allows background activity starts.
     */
    private PendingIntent getNotificationPendingIntent() {
        RecorderLog.debugTagged(TAG, "<getPendingIntentForNotification> GlobalUtils.isFlipCloseState:");
        ActivityOptions options = ActivityOptions.makeBasic();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            options.setPendingIntentCreatorBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
        }

        if (FlipDeviceStateUtils.getInstance().isFolded()) {
            options.setLaunchDisplayId(1);
        } else {
            options.setLaunchDisplayId(0);
        }
        return PendingIntent.getActivity(this, 0, createNotificationIntent(),
                PendingIntent.FLAG_IMMUTABLE, options.toBundle());
    }

    /**
     * Sent only to the systemui package, and only to receivers that hold the SEND_RECORD_STATE
     * permission.
     */
    private void sendRecordStateBroadcast(int state) {
        RecorderLog.debugTagged(TAG, "<sendRecordBroadcast> state=" + state);
        Intent intent = new Intent("com.android.activity.RecordService.RecordState");
        intent.setPackage("com.android.systemui");
        intent.putExtra("RecordState", state);
        sendBroadcast(intent, "com.android.bbksoundrecorder.permission.SEND_RECORD_STATE");
    }

    /**
     * Returns 0 when there is no default display.
     */
    private int getScreenMinPixels() {
        WindowManager wm = (WindowManager) RecordManager.getInstance(appContext).getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if(display != null) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            RecorderLog.info(TAG, "mLastScreenMinPixels = " + lastScreenMinPixels + ", min = " + Math.min(dm.widthPixels, dm.heightPixels));
            return Math.min(dm.widthPixels, dm.heightPixels);
        }
        return 0;
    }

    /**
     * Converts milliseconds to whole seconds for the spoken time, then appends the mark label.
     * Nothing is announced when the formatter returns an empty string.
     */
    private void announceMarkTime(long time) {
        String result = DateTimeUtils.formatTalkbackTime(this, (int) (time / 1000));
        if(!TextUtils.isEmpty(result)) {
            SoundRecordSPUtils.announceForAccessibility(this, result + " "
                    + RecordManager.getInstance(null).getContext().getResources().getString(R.string.click_mark));
        }
    }

    /**
     * Checks in order: record permission (reports error -1), an active call (shows a toast), then
     * microphone stealth on S and later (shows the system sensor dialog). Only the dialog's
     * positive answer can later restart recording, through sensorUseReceiver.
     */
    private boolean isAllowedToRecord() {
        if (!PermissionUtils2.hasRecordPermission(appContext)) {
            onRecordError(-1);
            return false;
        }
        boolean isCallPhone = AudioPolicyUtils.getInstance().isPhoneCallState(audioManager);

        if (!(isCallPhone || (PermissionUtils2.hasReadPhoneStatePermission(appContext) && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK))) {
            if (DeviceUtils2.isSdkAtLeastS && ReflectUtils.isSensorToggleSupported(appContext) && ReflectUtils.isMicrophoneStealthModeEnabled()) {
                ReflectUtils.showSensorUseDialog(appContext);
                return false;
            }
            return true;
        } else {
            RecorderLog.debugTagged(TAG, "isAllowedRecord, callState.");
            handler.post(() -> showCallNotRecordToast());
        }
        return false;
    }

    /**
     * Compares recorded time, not wall time, so paused time does not count. With the last mark at
     * 5000, a length of 5800 is too fast, while 6001 is accepted and becomes the new baseline. A
     * gap of exactly 1000 counts as too fast.
     */
    private boolean isMarkTooFast() {
        long now = audioRecorder.getSampleLength2();
        if(now - lastMarkClickTime > 1000) {
            lastMarkClickTime = now;
            return false;
        }
        return true;
    }

    private boolean useOsLayout() {
        return OsVersionUtils.isAtLeast15() || OverseasUtils.isOverseas();
    }

    /**
     * True only when the AOD type is 3 and the AOD state is 3 or 1. It drives the whole-minute
     * refresh and the static time text.
     */
    private boolean isOffScreenAllowed() {

        return this.screenStateOther == 3 &&
                (this.screenStateIndex == 3 ||
                        this.screenStateIndex == 1);
    }

    private boolean useOs6Layout() {
        return OsVersionUtils.isAtLeast16() || OsVersionUtils.isSpecialAtLeast7();
    }

    /**
     * Only sends the reset parameter after an enhancement has been applied, then clears both the
     * enhancement type and the on flag.
     */
    private void resetVoiceEnhance() {
        if(voiceEnhanceType != 0) {
            RecorderLog.debugTagged(TAG, "setParameters nxplvfs_record_type= -1");
            audioManager.setParameters("nxplvfs_record_type=-1");
            voiceEnhanceType = 0;
            voiceEnhanceOn = false;

        }
    }

    /**
     * Only m4a and amr go through the MediaRecorderWrapper start, pause and stop calls.
     */
    private boolean isSoundRecorderFormat() {
        boolean isSoundRecorderFormat = "m4a".equals(fileFormat) || "amr".equals(fileFormat);
        RecorderLog.debugTagged(TAG, "<isSoundRecorderFormat>,isSoundRecorderFormat = " + isSoundRecorderFormat + ", mFileFormat=" + fileFormat);
        return  isSoundRecorderFormat;
    }

    private boolean isFocusModeSupported(){
        return FtFeature.isFeatureSupport("vivo.opt.notification.focusmode") && !FtBuild.isOverSeas();
    }

    private void unregisterSwitchListener() {
        if (OverseasUtils.isOverseas()) {
            if (switchStateReceiver != null) {
                unregisterReceiver(switchStateReceiver);
            }
        } else {
            SwitchManager.getInstance().setListener(null);
        }
    }

    /**
     * SyleTia notifications apply only to normal recordings (startType 1) and only when
     * SyleTiaManager reports them enabled.
     */
    private boolean isVCoreNotificationActive() {
        if (SyleTiaManager.isSyleTiaEnabled() && 1 == startType) {
            return true;
        }
        return false;
    }

    private boolean isWavFormat() {
        return "wav".equals(fileFormat);
    }

    /**
     * Error -1 is also broadcast as a state. The error always abandons focus and is reported
     * through onProgress. Error 15 stops here and keeps the recorder; any other error releases
     * resources and clears the notification.
     */
    public void onRecordError(int error) {
        RecorderLog.debugTagged(TAG, "<onRecordError> error:" + error);
        if (-1 == error) {
            sendRecordStateBroadcast(error);
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
        if (recordServiceCallback != null) {
            recordServiceCallback.onProgress(error);
        }
        if (15 == error) {
            RecorderLog.debugTagged(TAG, "<onRecordError> RecordState.ERROR_RECORDER_INFO_MAX_DURATION_REACHED");
            return;
        }
        releaseRecord();
        clearNotification();
    }

    /**
     * Called from headsetCallback on the handler thread for wired and USB headsets.
     */
    public void notifyHeadsetState(boolean connected) {
        if (recordServiceCallback != null) {
            recordServiceCallback.onRecordingChanged(connected);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        RecorderLog.debugTagged(TAG, "<onAudioFocusChange> focusChange:" + focusChange);
    }

    /**
     * Returns a new binder object for each bind; any state the binder needs comes from this
     * service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onBind().");
        return new RecordServiceBinder(this);
    }

    /**
     * When the device is folded or unfolded, only the baseline width is updated and the
     * notification is left as is. Otherwise a change in the smaller display side clears it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(DeviceUtils3.isFlip() || DeviceUtils3.isFoldable()) {
            RecorderLog.debugTagged(TAG,"onConfigurationChanged  mFoldClose=" + foldClosed);
            if (foldClosed != FlipDeviceStateUtils.getInstance().isFolded()) {
                lastScreenMinPixels = getScreenMinPixels();
                RecorderLog.debugTagged(TAG, "fold close state changed, return");
                return;
            }
        }
        int nowScreenMinPixels = getScreenMinPixels();
        RecorderLog.debugTagged(TAG, "mLastScreenMinPixels=" + lastScreenMinPixels + " minPixels=" + nowScreenMinPixels);
        if (lastScreenMinPixels != nowScreenMinPixels) {
            lastScreenMinPixels = nowScreenMinPixels;
            clearNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RecorderLog.debugTagged(TAG, "onCreate().");
        appContext = getApplicationContext();
        telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        phoneStateListener = new PhoneCallListener();
        Binder.clearCallingIdentity();
        // On S and later, call state is watched only with READ_PHONE_STATE permission; older
        // versions listen without checking.
        if (DeviceUtils2.isSdkAtLeastS) {
            if (PermissionUtils2.hasReadPhoneStatePermission(appContext)) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                telephonyRegisteredFlag = true;
            }
        } else {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // recorderStateCallback must exist before this call; field initializers guarantee that.
        audioRecorder = new MediaRecorderWrapper(appContext, recorderStateCallback);
        keyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        storageManager = new RecordStorageConfig(appContext);
        registerControlReceiver();
        registerSdCardReceiver();
        registerScreenReceiver();
        registerSensorUseReceiver();
        getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor("microphone_service"), false, stealthObserver);
        if (isFocusModeSupported()) {
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("zen_mode"), false, zenModeObserver);
            getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("current_focus_mode"), false, zenModeObserver);
            getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("current_learning_mode"), false, zenModeObserver);
        }

        // The headset callback is installed only with record AEC or record-convert support. It
        // matches wired headsets, wired headphones and USB headsets only.
        if (ProductSolutionFlags.isRecordAecSupported || GlobalUtils.isSupportRecordConvert()) {
            headsetCallback = new AudioDeviceCallback() {
                private void headsetConnected() {
                    notifyHeadsetState(true);
                }

                private void headsetDisconnected() {
                    notifyHeadsetState(false);
                }

                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    for (AudioDeviceInfo device : addedDevices) {
                        int type = device.getType();
                        if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                                || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                            RecorderLog.debugTagged(TAG, "HEADSET isConnect true");
                            handler.post(() -> headsetConnected());
                        }
                    }
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    for (AudioDeviceInfo device : removedDevices) {
                        int type = device.getType();
                        if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                                || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                                || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                            RecorderLog.debugTagged(TAG, "HEADSET isConnect false");
                            handler.post(() -> headsetDisconnected());
                        }
                    }
                }
            };
            audioManager.registerAudioDeviceCallback(headsetCallback, new Handler());
        }

        // Initial AOD values are read before the observer is registered, so isOffScreenAllowed
        // works before the first change event.
        screenStateIndex = OffScreenObserver.getAodState(appContext);
        screenStateOther = OffScreenObserver.getAodType(appContext);
        foldStateMonitor = new OffScreenObserver(appContext,
                new KeyguardAodListener() {
                    @Override
                    public void onAodTypeChanged(int aodType) {
                        screenStateOther = aodType;
                        if (recordState == 2 || recordState == 4) {
                            realSendNotification(showHood);
                        }
                    }

                    @Override
                    public void onAodStateChanged(int aodState) {
                        screenStateIndex = aodState;
                        if (recordState == 2 || recordState == 4) {
                            realSendNotification(showHood);
                        }
                    }
                });
        foldStateMonitor.register();

        registerVCoreSwitchListener();

        // Flip devices watch device state changes. Foldable devices only store the current fold
        // state for onConfigurationChanged.
        if(DeviceUtils3.isFlip()) {
            deviceStateCallback = new DeviceStateManager.DeviceStateCallback() {
                @Override
                public void onDeviceStateChanged(@NonNull DeviceState state) {
                    if (lastFoldState != FlipDeviceStateUtils.getInstance().isFolded() && recordState == 4) {
                        clearNotification();
                        notifyByShowHood(showHood);
                    }
                    lastFoldState = FlipDeviceStateUtils.getInstance().isFolded();
                }

                @Override
                public void onStateChanged(int state) {
                    if (lastFoldState != FlipDeviceStateUtils.getInstance().isFolded() && (recordState == 2 || recordState == 4)) {
                        clearNotification();
                        notifyByShowHood(showHood);
                    }
                    lastFoldState = FlipDeviceStateUtils.getInstance().isFolded();
                }
            };
            FlipDeviceStateUtils.getInstance().addCallback(deviceStateCallback);
        }else if (DeviceUtils3.isFoldable()) {
            boolean closeFold = FlipDeviceStateUtils.getInstance().isFolded();
            foldClosed = closeFold;
        }

        // Sets the baseline that onConfigurationChanged compares against.
        lastScreenMinPixels = getScreenMinPixels();

    }

    @Override
    public void onDestroy() {
        RecorderLog.debugTagged(TAG, "onDestroy().");
        // Destroying during a recording stops it without saving; otherwise idle state 0 is
        // broadcast.
        if (recordState != 2 && recordState != 4) {
            sendRecordStateBroadcast(0);
        } else {
            stopRecord();
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        handler.removeCallbacks(callResourceRelease);
        sessionHolder = null;
        RecorderLog.debugTagged(TAG, "destroyObjects().");
        if (null != clearNotificationTask) {
            handler.removeCallbacks(clearNotificationTask);
        }
        resetVoiceEnhance();
        audioManager.abandonAudioFocus(this);
        if (headsetCallback != null) {
            audioManager.unregisterAudioDeviceCallback(headsetCallback);
        }
        audioManager = null;
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (sdCardReceiver != null) {
            unregisterReceiver(sdCardReceiver);
        }
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if(stealthObserver != null) {
            getContentResolver().unregisterContentObserver(stealthObserver);
        }
        if (isFocusModeSupported() && zenModeObserver != null) {
            getContentResolver().unregisterContentObserver(zenModeObserver);
        }
        // Clears every queued message and runnable before setting the handler to null, so no
        // delayed notification or resume runs after destruction.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        unregisterReceiver(sensorUseReceiver);
        if (DeviceUtils3.isFlip()) {
            FlipDeviceStateUtils.getInstance().removeCallback(deviceStateCallback);
        }
        setFinishNotification();
        unregisterSwitchListener();
        AudioPolicyUtils.getInstance().unregisterListener(callStateListener);
        foldStateMonitor.unregister();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        RecorderLog.debugTagged(TAG, "onRebind()");
    }

    /**
     * NOT_STICKY: the system will not recreate the service on its own after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RecorderLog.debugTagged(TAG, "onStartCommand()");
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RecorderLog.debugTagged(TAG, "onUnbind().");
        return super.onUnbind(intent);
    }

    /**
     * Creates the engine if needed and starts it, saving a file only for wav format.
     */
    public void startConvert(){
        RecorderLog.debugTagged(TAG, "startConvert ");
        createAudioEngine();
        if (recordEngine != null) {
            recordEngine.setSaveFile("wav".equals(fileFormat));
            recordEngine.startRecord();
        }


    }

    public boolean isEditRecording() {
        return 3 == startType;
    }

    /**
     * Stores the bundle and listener, then reads format and options; amr is forced when startType
     * is 2. It stops early if recording is not allowed. Then it registers call listeners, requests
     * focus, starts file-name generation, clears marks, broadcasts the start, sets the clock base,
     * posts the notification, and prepares and starts the recorder or engine.
     */
    public void startRecord(Bundle bundle, final RecordSaveListener callBack) {
        RecorderLog.debugTagged(TAG, "<startRecord> recordServiceCallback=" + callBack + ", bundle" + bundle);
        startBundle = bundle;
        recordServiceCallback = callBack;
        audioSource = bundle.getInt("audioSource", 1);
        startType = bundle.getInt("record_from", 1);
        fileFormat = bundle.getString("fileFormat", "m4a");
        if(startType == 2) {
            mimeType = "audio/amr";
            fileFormat = "amr";
        } else {
            mimeType = "audio/aac_mp4";
        }
        nordaNorUsable = bundle.getBoolean("smart_naming_usable");
        duration = bundle.getInt("duration");

        startFrom = bundle.getInt("start_from");
        // Bundle, listener and options are stored before this check, so a sensor dialog answer can
        // restart with them.
        if (!isAllowedToRecord()) {
            RecorderLog.debugTagged(TAG, "is not allowed record!");
            return;
        }

        justResumed = false;

        RecorderLog.debugTagged(TAG, "mRegisterCall:" + telephonyRegisteredFlag);
        // Registers call tracking once: through AudioPolicyUtils when featureFlagB is set,
        // otherwise TelephonyManager on S and later with permission.
        if (DeviceUtils2.featureFlagB && !telephonyRegisteredFlag) {
            registerAudioFeature();
        } else if (DeviceUtils2.isSdkAtLeastS && !telephonyRegisteredFlag) {
            if (PermissionUtils2.hasReadPhoneStatePermission(appContext)) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                telephonyRegisteredFlag = true;
            }
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        fileName = bundle.getString("fileName");
        filePath = bundle.getString("filePath");
        // A new file name is generated only when the path is not an edit recording; the result
        // arrives through onString.
        if (!audioRecorder.isEditRecord(filePath)) {
            startFileNameTask();
        }
        markItems.clear();

        sendStartRecordBroadcast(1 == startType ? false : true);
        // Base time for the chronometer; resumeRecord later shifts it forward by each paused
        // interval.
        currentElapsedTime = SystemClock.elapsedRealtime();
        boolean showHood = bundle.getBoolean("show_hood", true);
        RecorderLog.debugTagged(TAG, "<start> currentElapsedTime: " + currentElapsedTime + "  showHood " + showHood);
        realSendNotification(showHood);
        if (5 != startFrom && 11 != startFrom) {
            applyRecordFlag();
        }
        // Edit and amr starts record into the edit directory, normal starts into the temp
        // directory.
        if (1 != startType) {
            audioRecorder.prepareRecord(audioSource, mimeType, storageManager.getEditDir(), duration);
        } else {
            audioRecorder.prepareRecord(audioSource, mimeType, storageManager.getTempDir(), duration);
        }

        audioRecorder.setStoragePath(filePath);
        // m4a and amr start the MediaRecorderWrapper, and wav starts the raw engine with file
        // saving on.
        if (isSoundRecorderFormat()){
            audioRecorder.start();
        }
        if (isWavFormat()){
            createAudioEngine();
            recordEngine.setSaveFile("wav".equals(fileFormat));
            recordEngine.startRecord();
        }
    }

    /**
     * Starts a SystemVoiceRecorder session and sets recordState to 2 directly, without the state
     * broadcast or listener call that onRecordStateChanged would make.
     */
    public void startSessionRecord(Bundle bundle, RecordEventListener callback) {
        recordSession = new SystemVoiceRecorder(bundle, callback);
        recordSession.startInnerRecord();
        // 申请录音焦点
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        recordState = 2;
        realSendNotification(bundle.getBoolean("show_hood", true));
    }


    /**
     * Runs on a worker thread through saveRecordInBackground. For m4a and amr it reports stage 0,
     * stops and saves (stage 1 from prepareRecordFile), then stage 2 with the id parsed from the
     * URI for the recorder directory, or an id from computeSaveCode otherwise. It then saves marks
     * and file data. For every format the name and startType are reset afterwards.
     */
    public RecordFileSaveInfo stopAndSaveRecord() {
        RecorderLog.debugTagged(TAG, "<stopAndSaveRecord>!!!!!!!!!!!!");
        if(recordEngine!=null){
            recordEngine.stopRecord();
        }
        markEnabled = true;
        RecordFileSaveInfo recordFileSaveInfo = new RecordFileSaveInfo();
        recordFileSaveInfo.setStartRecordFrom(startFrom);
        recordFileSaveInfo.setEndRecordFrom(endRecordFrom);
        if (isSoundRecorderFormat()){
            if (recordServiceCallback != null) {
                recordServiceCallback.onSaveComplete(0, recordFileSaveInfo);
            }
            recordFileSaveInfo.setAudioDuration(getElapsedSampleTime());

            Uri uri = audioRecorder.stopAndSave(() -> prepareRecordFile(recordFileSaveInfo), fileName);
            RecorderLog.debugTagged(TAG, "<stopAndSaveRecord> uri=" + uri);
            recordFileSaveInfo.setUri(uri);
            if (RecordStorageConfig.getInstance(RecordSdkGlobal.getInstance().getContext())
                    .isRecorderFileDirectory(null)) {
                if (recordServiceCallback != null) {
                    recordServiceCallback.onSaveComplete(2, recordFileSaveInfo);
                }
                if (uri != null) {
                    // Only reached for the recorder directory; a null URI leaves the file id
                    // unset.
                    recordFileSaveInfo.setFileId((int) ContentUris.parseId(uri));
                }
            } else {
                if (recordServiceCallback != null) {
                    recordFileSaveInfo.setFileId(recordServiceCallback.computeSaveCode(recordFileSaveInfo));
                }
            }
            recordFileSaveInfo.setSubRoleState(subRoleState);
            GlobalUtils.isConvertEnabledFlag = 0;
            GlobalUtils.recordTimeoutMs = 0;
            saveRecordFileRelatedData(recordFileSaveInfo);
        }
        audioRecorder.setFileName("");
        fileName = null;
        startType = 1;
        RecorderLog.debugTagged(TAG, "<stopAndSaveRecord success> recordFileSaveInfo= " + recordFileSaveInfo);
        return recordFileSaveInfo;
    }

    public boolean isVoiceEnhanced() {
        return voiceEnhanceOn;
    }


    /**
     * 调用AudioRecordWrapper类的stopRecord 和 releaseRecord 释放录音引擎
     */
    public void releaseRecordResources() {
        if (recordEngine != null) {
            recordEngine.stopRecord();
        }
        releaseAudioRecord();
    }

    /**
     * Returns the one-shot flag set when recording resumes while marks are blocked, which
     * buildContentView consumes.
     */
    public boolean isJustResumed() {
        return pausedAfterResume;
    }

    /**
     * Stops without saving: marks and the throttle baseline are discarded and startType returns to
     * 1.
     */
    public void stopRecord() {
        RecorderLog.debugTagged(TAG, "<stopRecord>");
        markItems.clear();
        lastMarkClickTime = 0;
        startType = 1;
        if (isSoundRecorderFormat()){
            audioRecorder.stop();
        }
        if(recordEngine!=null){
            recordEngine.stopRecord();
        }
    }

    public void stopSession() {
        recordSession.stopInnerRecord();
    }

    public void pauseSession() {
        recordSession.pauseInnerRecord();
    }

    public void resumeSession() {
        recordSession.resumeInnerRecord();
    }


    /**
     * Pauses both the file recorder (for m4a and amr) and the engine if one exists. The new state
     * arrives later through the recorder callbacks.
     */
    public void pauseRecord() {
        RecorderLog.debugTagged(TAG, "<pauseRecord>");
        if (isSoundRecorderFormat()){
            audioRecorder.pause();
        }
        if(recordEngine!=null){
            recordEngine.pauseRecord();
        }
    }

    /**
     * If the name is already known, the callback is answered at once and not stored. Otherwise it
     * is queued once, with duplicates skipped, until onString delivers the name.
     */
    public void addFileNameCallback(StringCallback nameCallBack) {
        RecorderLog.debugTagged(TAG, "addFileNameCallBack fileNameCallBack=" + nameCallBack);
        if (nameCallBack != null) {
            if(!TextUtils.isEmpty(fileName)){
                nameCallBack.onString(fileName);
            }else {
                if (!fileNameCallbacks.contains(nameCallBack)) {
                    fileNameCallbacks.add(nameCallBack);
                }
            }
        }
    }

    public void addMarkListener(MarkListener listener) {
        if (listener != null && !markListeners.contains(listener)) {
            markListeners.add(listener);
        }
    }

    /**
     * Rejected if called less than 1000 ms of recorded time after the last mark. Otherwise marking
     * is blocked, the notification is refreshed, and while recording markUpdateTask is scheduled
     * to re-enable marking. The mark takes the next free name and the current recorded time, and
     * listeners are told of both the mark and the blocked state.
     */
    public MarkItem addMarkItem() {
        if (isMarkTooFast()) {
            RecorderLog.debugTagged(TAG, "addMarkItem click too fast");
            return null;
        }
        markEnabled = false;
        sendNotification(showHood);

        if (recordState == 2) {
            handler.postDelayed(markUpdateTask, 1000);
        }

        long markTime = audioRecorder.getSampleLength2();

        MarkItem markItem = new MarkItem();
        markItem.setMarkName(getNextMarkName(markItems));
        markItem.setMarkTime(markTime);

        markItems.add(markItem);
        RecorderLog.info(TAG, "addMarkItem markItem:" + markItem.toString() + ",mMarkItemsListSize:" + markItems.size() + ", markCallBackList=" + this.markListeners);
        for (MarkListener listener : markListeners) {
            listener.onMarkAdded(markItem);
            listener.onMarkEnabledChanged(markEnabled);
        }
        return markItem;
    }

    /**
     * Uses the same surface choice as updateNotificationMode. Island clears are wrapped in try and
     * only logged on failure.
     */
    public void clearNotification() {
        RecorderLog.debugTagged(TAG, "<clearNotification>");

        if (SyleTiaManager.isSupportAtomicIslandNotification()) {
            try {
                notifyAtomicIsland(true, false);
            } catch (Exception e) {
                RecorderLog.logError(TAG, " <clearNotification> Exception:" + e);
            }
        } else {
            if (isVCoreNotificationActive()) {
                clearVCoreNotification();
            }
            clearNormalNotification();
        }
    }

    public void releaseAudioRecord() {
        RecorderLog.debugTagged(TAG, "<releaseAudioRecord>");
        if (recordEngine != null) {
            recordEngine.releaseRecorder();
            recordEngine = null;
        }
    }

    /**
     * Releases the file recorder for m4a and amr, sets the state to 0 without a broadcast,
     * releases the engine, and drops the listener, so later callbacks are no longer forwarded.
     */
    public void releaseRecord() {
        RecorderLog.debugTagged(TAG, "<releaseRecord>");
        if (audioRecorder != null && isSoundRecorderFormat()){
            audioRecorder.release();
        }
        recordState = 0;
        releaseAudioRecord();
        if (recordServiceCallback != null) {
            recordServiceCallback = null;
        }
    }

    /**
     * Out-of-range indexes are ignored. Removing the mark that set the throttle baseline (same
     * time) re-enables marking at once and refreshes the notification before the item is removed.
     */
    public void removeMarkItem(int index) {
        if (markItems != null && !markItems.isEmpty()) {
            if (index >= 0 && index < markItems.size()) {
                MarkItem item = markItems.get(index);
                if (item.getMarkTime() == lastMarkClickTime) {
                    lastMarkClickTime = 0l;
                    markEnabled = true;
                    for (MarkListener listener : markListeners) {
                        listener.onMarkEnabledChanged(markEnabled);
                    }
                    sendNotification(showHood);
                }
                getMarkList().remove(index);
                for (MarkListener listener : markListeners) {
                    listener.onMarkRemoved(item);
                }
            }
        }
    }

    public void clearFileNameCallbacks() {
        RecorderLog.debugTagged(TAG, "removeFileNameCallBack fileNameCallBack=" + fileNameCallbacks.size());
        if (!fileNameCallbacks.isEmpty()) {
            fileNameCallbacks.clear();
        }
    }

    /**
     * Passes this service as the StringCallback, so the generated name arrives in onString.
     */
    public void startFileNameTask() {
        FileTask task = new FileTask(this, fileName, 0L, null, this);
        task.start();
    }

    public void removeFileNameCallback(StringCallback nameCallback) {
        RecorderLog.debugTagged(TAG, "removeFileNameCallBack fileNameCallBack=" + fileNameCallbacks.size() + ", nameCallBack=" + nameCallback);
        if (nameCallback != null && !fileNameCallbacks.isEmpty() && fileNameCallbacks.contains(nameCallback)) {
            fileNameCallbacks.remove(nameCallback);
        }
    }


    public boolean isEngineRunning() {
        if(recordEngine==null){
            return false;
        }else {
            return recordEngine.isRecording();
        }
    }

    public void removeMarkListener(MarkListener listener) {
        if (listener != null && markListeners.contains(listener)) {
            markListeners.remove(listener);
        }
    }

    public int getRecordState() {
        return recordState;
    }

    /**
     * Refuses to resume during a call and shows a toast. Otherwise it shifts the chronometer base
     * forward by the paused interval: with base 1000, paused at 61000 and resumed at 90000, the
     * new base is 90000 - 60000 = 30000, still showing 60 s recorded.
     */
    public void resumeRecord() {

        RecorderLog.debugTagged(TAG, "<resumeRecord>");
        if(AudioPolicyUtils.getInstance().isPhoneCallState(audioManager)
                || (PermissionUtils2.hasReadPhoneStatePermission(RecordService.this)
                && telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK)) {
            RecorderLog.debugTagged(TAG, "<OnClick>, mTelephonyManager.getCallState()");
            handler.post(() -> showCallNotRecordToastOnService());
            return;
        }

        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        currentElapsedTime = SystemClock.elapsedRealtime() - (pauseElapsedTime - currentElapsedTime);
        applyRecordFlag();
        if (isSoundRecorderFormat()){
            audioRecorder.start();
        }

        if(recordEngine!=null){
            recordEngine.resumeRecord();
        }

        // If marks were blocked at pause time, polling starts again so they can be re-enabled.
        if(!markEnabled) {
            handler.postDelayed(markUpdateTask, 200);
        }
        RecorderLog.debugTagged(TAG, "<resume> currentElapsedTime: " + currentElapsedTime);
    }

    /**
     * Polls every 200 ms while recording until the recorded time is at least 1000 ms past the last
     * mark. Then it re-enables marking, tells listeners and refreshes the notification. An empty
     * mark list ends the poll.
     */
    Runnable markUpdateTask = new Runnable() {
        @Override
        public void run() {
            long time = audioRecorder.getSampleLength2();
            if (markItems.isEmpty()) {
                return;
            }
            long deltaTime = time - markItems.get(markItems.size() - 1).getMarkTime();
            if (deltaTime >= 1000) {
                markEnabled = true;
                for(MarkListener listener : markListeners) {
                    listener.onMarkEnabledChanged(markEnabled);
                }
                sendNotification(showHood);
            } else if (recordState == 2) {
                handler.postDelayed(markUpdateTask, 200);
            }

        }
    };

    /**
     * Stores the generated name in the recorder and the field, answers every waiting callback, and
     * reports the name and storage location to the listener. Callbacks stay registered afterwards.
     */
    @Override
    public void onString(String fileName) {
        RecorderLog.debugTagged(TAG, "<onFileName> fileName:" + fileName + ", fileNameCallBack=" + fileNameCallbacks);
        audioRecorder.setFileName(fileName);
        this.fileName = fileName;
        Iterator<StringCallback> iterator = fileNameCallbacks.iterator();
        while (iterator.hasNext()) {
            StringCallback nameCallBack = iterator.next();
            RecorderLog.debugTagged(TAG, "<onFileName> nameCallBack:" + nameCallBack);
            nameCallBack.onString(fileName);
        }

        if (recordServiceCallback != null) {
            recordServiceCallback.onSaveResult(fileName, RecordStorageConfig.getInstance(appContext).getRecordLocation());
        }
    }

    public String getCurrentFileName() {
        return getRecorder().getFileName();
    }

    public ArrayList<MarkItem> getMarkList() {
        RecorderLog.debugTagged(TAG, "getMarkList size=" + markItems.size());
        return markItems;
    }

    /**
     * stopAndSaveRecord runs on a core worker thread and onResult runs through the handler, so the
     * toast is shown off the worker thread.
     */
    public void saveRecordInBackground(boolean showSave) {
        ThreadPoolUtil.getInstance()
            .executeOnCoreWithHandler(new ThreadPoolUtil.WorkerCallback<Object>(){

                @Override
                protected Object call() {
                    return stopAndSaveRecord();
                }

                @Override
                protected void onResult(Object result) {
                    if (showSave) {
                        Toast.makeText(appContext, getResources().getString(R.string.save), Toast.LENGTH_LONG).show();
                    }
                }
            }, handler);
    }

    /**
     * Strips the template prefix from each mark name, parses the rest and returns the smallest
     * free number. For marks 1, 2 and 4 it returns 3; for 1, 1 and 2 it returns 3, since
     * duplicates below the counter are skipped. Names that do not parse are logged and ignored.
     */
    public String getNextMarkName(List<MarkItem> markItems) {
        if(markItems != null && !markItems.isEmpty()) {
            final ArrayList<Integer> markIntegers = new ArrayList<>();
            final String strMarkName =
                    String.format(Locale.getDefault(),appContext.getString(R.string.mark_name_new), "");
            for (final MarkItem markItem : markItems) {
                String markname = markItem.getMarkName();
                try {
                    int index = Integer.parseInt(markname.replace(strMarkName, ""));
                    markIntegers.add(index);
                } catch(Exception e) {
                    RecorderLog.logError(TAG, "<getNextMarkName>,Exception2 = " + e);
                }
            }
            Collections.sort(markIntegers);
            int iTmp = 1;
            for(int i : markIntegers) {
                if(i == iTmp) {
                    iTmp++;
                } else if(i > iTmp) {
                    break;
                }
            }
            return String.format(Locale.getDefault(),appContext.getString(R.string.mark_name_new), NumberFormat.getInstance().format(iTmp));
        } else {
            return String.format(Locale.getDefault(),appContext.getString(R.string.mark_name_new), NumberFormat.getInstance().format(1L));
        }
    }

    /**
     * Discards the current recording: it clears the name and marks, stops the recorder and deletes
     * the sample file.
     */
    public void abandonRecord() {
        RecorderLog.debugTagged(TAG, "<abandonRecord>");
        GlobalUtils.recordingFileName = "";
        markItems.clear();
        lastMarkClickTime = 0;
        audioRecorder.setFileName("");
        audioRecorder.stop();
        audioRecorder.deleteSample();
        startType = 1;
    }

    public int getVoiceEnhanceType() {
        return voiceEnhanceType;
    }


    /**
     * Debounced entry point: cancels any queued notification message and queues one 100 ms later
     * carrying the hood flag.
     */
    public void sendNotification(boolean isShowHood) {
        RecorderLog.debugTagged(TAG, "sendNotification showHood:" + isShowHood);
        handler.removeMessages(CLEAR_NOTIFICATION);
        Message clearNotificationMsg = Message.obtain();
        clearNotificationMsg.obj = isShowHood;
        clearNotificationMsg.what = CLEAR_NOTIFICATION;
        handler.sendMessageDelayed(clearNotificationMsg, INTERPOLATION_TIME);
    }

    public long getElapsedSampleTime() {
        long elapsedSampleTime = audioRecorder.getSampleLength2();
        return elapsedSampleTime;
    }

    /**
     * Sent to this app's package. The extra is true for any startType other than 1.
     */
    public void sendStartRecordBroadcast(boolean isFTStart) {
        Intent intent = new Intent();
        intent.putExtra("isEditRecording", isFTStart);
        intent.setPackage(RecordManager.getInstance(appContext).getContext().getPackageName());
        intent.setAction("vivo.intent.action.start_record");
        sendBroadcast(intent);
    }

    public MediaRecorderWrapper getRecorder() {
        return audioRecorder;
    }


    /**
     * Posted with a five-second delay after the finish notification and removed in
     * postNotification when the state is not 3.
     */
    private final Runnable clearNotificationTask = () -> clearNormalNotification();

    /**
     * With island support it sends a clear, adding a one-shot dismiss when the card is showing.
     * Otherwise it clears SyleTia, then shows the finish notification only when
     * finishNotifyPending is false and a file name exists, with a five-second clear. In every
     * other case it clears the normal notification, and finally sets finishNotifyPending back to
     * true.
     */
    public void setFinishNotification() {
        RecorderLog.debugTagged(TAG, "setFinishNotification  lastIsShowHood=" + lastShowHood);
        if (SyleTiaManager.isSupportAtomicIslandNotification()) {
            if (islandCardShowing) {
                islandCardShowing = false;
                islandDismissPending = true;
                notifyAtomicIsland(true, false);
            } else {
                notifyAtomicIsland(true, false);
            }
        } else {
            if (isVCoreNotificationActive()) {
                clearVCoreNotification();
            }
            if (!finishNotifyPending && !TextUtils.isEmpty(audioRecorder.getFileName())) {
                handler.removeMessages(CLEAR_NOTIFICATION);
                notifyByShowHood(true);
                if (!SyleTiaManager.isSupportAtomicIslandNotification() && !isVCoreNotificationActive()) {
                    handler.postDelayed(clearNotificationTask, 5000);
                }
            } else {
                clearNormalNotification();
            }
            finishNotifyPending = true;
        }
    }


    /**
     * Created in onCreate before any listen call; onDestroy unregisters it.
     */
    private PhoneCallListener phoneStateListener = null;

    public int getStartType() {
        return startType;
    }

    /**
     * Wall-clock time of the last applied voice parameter, used by applyVoiceParameters to drop
     * calls that come within 200 ms.
     */
    private long lastVoiceSetTime = 0;

    public void seekRecorderTo(long position){
        if (audioRecorder != null){
            audioRecorder.setMaxFileSize(position);
        }
    }

    /**
     * Stores the requested state as type 1 for on and 2 for off, then applies it.
     */
    public void applyVoiceEnhance(boolean enabled, int paramInt) {
        voiceEnhanceOn = enabled;
        if (voiceEnhanceOn) {
            voiceEnhanceType = 1;
        } else {
            voiceEnhanceType = 2;
        }
        applyVoiceParameters(paramInt);
    }

    /**
     * Ignores calls within 200 ms of the previous one. A paramInt of 1, or any value other than 2
     * when GlobalUtils.isPhoneMicUnused is false, forces the fixed parameter and turns enhancement
     * off. Otherwise AEC devices toggle the AEC parameter and other devices pick one of two record
     * types.
     */
    public void applyVoiceParameters(int paramInt) {
        RecorderLog.debugTagged(TAG, "setVoiceEnhance  isOpenVoice : " + voiceEnhanceOn);
        long now = System.currentTimeMillis();
        long time = now - lastVoiceSetTime;
        if (time > 200 || (lastVoiceSetTime == 0)) {
            lastVoiceSetTime = now;
            AudioManager audioManager = (AudioManager) PlaybackManager.getInstance().getApplication().getSystemService(Context.AUDIO_SERVICE);
            boolean isRecordOverlay = GlobalUtils.isPhoneMicUnused(PlaybackManager.getInstance().getApplication());
            if (paramInt == 1
                    || (paramInt != 2 && !isRecordOverlay)) {
                RecorderLog.debugTagged(TAG, "setParameters  nxplvfs_record_type=8");
                audioManager.setParameters("nxplvfs_record_type=8");
                voiceEnhanceOn = false;
                voiceEnhanceType = 2;
            } else if (ProductSolutionFlags.isRecordAecSupported) {
                if (voiceEnhanceOn) {
                    audioManager.setParameters("audio_recordaec_enable=1");
                } else {
                    audioManager.setParameters("audio_recordaec_enable=0");
                }
            } else {
                if (voiceEnhanceOn) {
                    RecorderLog.debugTagged(TAG, "setParameters  nxplvfs_record_type=10");
                    audioManager.setParameters("nxplvfs_record_type=10");
                } else {
                    RecorderLog.debugTagged(TAG, "setParameters  nxplvfs_record_type=4");
                    audioManager.setParameters("nxplvfs_record_type=4");
                }
            }
        }
    }


    /**
     * Creates the engine only once per recording. For m4a and amr it turns engine notifications
     * off, since the file recorder already drives state.
     */
    public void createAudioEngine() {
        if (recordEngine != null) return;
        recordEngine = new AudioRecordWrapper(startBundle, appContext, recordDataCallback);
        if (isSoundRecorderFormat()){
            recordEngine.setNotifyEnabled(false);
        }

    }

    /**
     * Despite its parameter name, this sets pausedAfterResume, the flag isJustResumed returns.
     */
    public void setJustResumed(boolean justResumed) {
        pausedAfterResume = justResumed;
    }


    /**
     * Observers of mark changes, registered without duplicates and called on the thread that
     * changes the marks.
     */
    public interface MarkListener {
        void onMarkAdded(MarkItem markItem);

        void onMarkEnabledChanged(boolean isEnabled);

        void onMarkRemoved(MarkItem markItem);

        void onFileSaved(RecordFileSaveInfo recordFileSaveInfo);
    }

    /**
     * Same pause and delayed-resume rules as callStateListener, driven by TelephonyManager call
     * states; ringing alone does nothing.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            RecorderLog.debugTagged(TAG, "<onCallStateChanged> state:" + state + ",mCurRecordState:" + recordState + ",autoPauseIncomingCallFlag:" + justResumed);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (recordState == 2) {
                        justResumed = true;
                        pauseRecord();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (recordState == 4) {
                        handler.postDelayed(callResourceRelease, 450);
                    }
                    break;
            }
        }
    }

}
