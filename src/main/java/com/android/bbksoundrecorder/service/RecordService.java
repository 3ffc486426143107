/*
 * Runs a bound Android service that owns one audio recording session: it drives a Recorder through
 * start, pause, resume, stop, save and abandon, and mirrors the recorder's integer state in
 * mCurRecordState, which the receivers, observers and call listener check before they act.
 * Recorder callbacks arrive in onStateChanged, which adjusts audio focus, rebroadcasts the state
 * and schedules a debounced notification refresh. The notification, plus a parallel SyleTia
 * message when that path is enabled, is rebuilt from the shared timing and mark fields.
 * Broadcasts, call state, focus and microphone settings, and the shared busy state can pause,
 * resume or save a recording without user input. Marks and speech recognition results are buffered
 * during recording and, in stopAndSaveRecord, written to the database under the saved file's row
 * id before the collected text goes to NordaNorManager.
 */
package com.android.bbksoundrecorder.service;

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
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.hardware.devicestate.DeviceStateManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.FtFeature;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.bean.MarkItem;
import com.android.bbksoundrecorder.bean.RecognizeItem;
import com.android.bbksoundrecorder.fragment.RecorderCropFragment;
import com.android.bbksoundrecorder.fragment.SoundRecorderFragment;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.android.bbksoundrecorder.syletia.SyleTiaManager;
import com.android.bbksoundrecorder.view.widget.ToastUtil;
import com.vivo.vipc.databus.request.Response;

import account.LoginManager;

import binder.PlaybackServiceBinder;
import com.vivo.record.record.RecordServiceBinder;

import core.binder.ServiceController;

import com.vivo.recordplay.livedatabus.LiveDataBus;

import convert.ConvertController;

import database.ConvertTextRepository;
import database.DatabaseHelper;
import database.MarkItemJson;

import filename.FileNameGenerator;
import filename.FileNameListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jovi.JoviConfigListener;

import logging.Logger;

import ntclient.NtClient;

import offline.OfflineEngineManager;

import recognize.RecognizeCallback;
import app.asr.listener.RecognizeListener;

import record.RecordStateListener;
import record.Recorder;

import app.nordanor.NordaNorManager;

import state.RecorderStateHolder;
import state.StateChangeListener;

import util.ActionReporter;
import util.BackgroundExecutor;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.DensityUtils;
import util.DurationUtils;
import util.GlobalVariableUtils;
import util.JoviConfigManager;
import util.NetworkUtils;
import com.vivo.recordbase.core.utils.NotificationHelper;
import util.PhoneUtils;
import com.android.bbksoundrecorder.utils.RecordStateFlag;
import util.ThemeUtils;
import util.ViewUtils;
import app.widget.WidgetUtils;

public class RecordService extends Service implements AudioManager.OnAudioFocusChangeListener, RecordStateListener, FileNameListener {

    private static final String TAG = "SR/RecordService";
    /**
     * Id of the posted notification; when the hood-on-keyguard extra is unsupported,
     * notifyNormalNotification switches it between 10001 (hood shown) and 10002 (hood hidden).
     */
    private int notifyId = 10001;
    /**
     * audioSource, requestType, startType and mRecordMode are stored by startRecord before the
     * permission checks, so the sensor dialog receiver can restart recording with the same
     * arguments.
     */
    private int audioSource;
    private String requestType;

    private NotificationManager mNotificationManager;

    private Recorder recorder;
    private Context appContext;

    /**
     * Last state reported by the recorder; 2 is the running state that a toggle pauses and 4 the
     * paused state that a toggle resumes, and most handlers act only in one of these two.
     */
    private int mCurRecordState = 0;

    /**
     * Chronometer base in SystemClock.elapsedRealtime() terms: set at start and shifted forward by
     * the paused span on resume, so the notification timer shows only recorded time.
     */
    private long mCurrentElapsedTime = 0;
    /**
     * Time the recorder last reported state 4; resumeRecord subtracts mCurrentElapsedTime from it
     * to get the recorded span before the pause.
     */
    private long mPauseElapsedTime = 0;

    /**
     * When false, a mark was added within the last second and the notification shows mark feedback
     * instead of the mark button; markResumeTask sets it back to true.
     */
    private boolean markHidden = true;
    private TelephonyManager mTelephonyManager = null;
    private PhoneCallListener mPhoneCallListener = null;

    private AudioManager mAudioManager;

    /**
     * Set only when an off-hook call paused the recording, so callReleaseTask resumes that pause
     * and leaves a manual pause alone.
     */
    private boolean autoPausedByCall;

    /**
     * Same role as autoPausedByCall, but for pauses caused by RecorderStateHolder reporting state
     * 3.
     */
    private boolean autoPausedByBusy;

    /**
     * Main-thread handler that runs delayed tasks and the debounced notification refresh;
     * returning false lets the Handler's own handleMessage run too.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RefreshNotification:
                    refreshNotification();
                    break;

                default:
                    break;
            }
            return false;
        }

    });
    private boolean mPauseBgConvertedFromNordaNor = false;
    /**
     * Every recognized sentence of the session; its joined text is what the naming step receives.
     */
    private List<RecognizeItem> recognizeItems = new ArrayList<>();
    /**
     * Only the sentences produced while the transcript was on screen; this is what
     * getRecognizeItems returns and what saveConvertToDB persists.
     */
    private List<RecognizeItem> visibleRecognizeItems = new ArrayList<>();

    private ArrayList<MarkItem> markItems = new ArrayList<>();

    private KeyguardManager mKeyguardManager;
    /**
     * Copy-on-write lists let listeners register or unregister while a notification loop iterates
     * them without a ConcurrentModificationException.
     */
    private List<RecordStateListener> stateListeners = new CopyOnWriteArrayList<RecordStateListener>();
    private List<FileNameListener> fileNameListeners = new CopyOnWriteArrayList<FileNameListener>();
    private List<MarkListener> markListeners = new CopyOnWriteArrayList<MarkListener>();

    private RecordStorageConfig storageSettings;
    /**
     * Tracks whether the call listener is registered, so startRecord can register it later once
     * the phone-state permission exists.
     */
    private boolean mRegisterCall = false;
    private boolean mSaveFlag = false;
    /**
     * Previous focus-mode and zen values, so focusModeObserver reacts only to a change into the
     * watched mode, not to repeated notifications with the same value.
     */
    private int lastFocusMode = -1;
    private int lastZenMode = -1;

    private static final int RefreshNotification = 256;
    /**
     * Cached flip-closed state, compared in onDeviceStateChanged to detect an actual fold change.
     */
    private boolean flipClosedState;
    /**
     * 录音转文本管理类
     */
    private ConvertController convertController;
    /**
     * Recording mode; 1 is the only mode that uses SyleTia, the main record directory and naming,
     * and 3 is treated as edit recording.
     */
    private int mRecordMode = 1;
    private DeviceStateManager.DeviceStateCallback mDeviceStateCallback = null;

    private int startType;
    private Bundle mNotifyBundle;
    /**
     * True while the user is viewing the transcript; recognition keeps running in the background
     * when it is false under naming.
     */
    private boolean userVisible;
    /**
     * Makes the first partial result of a new conversion start a new entry instead of replacing
     * the previous session's last entry.
     */
    private boolean firstSentence = true;
    /**
     * Cleared while a running conversion is being cancelled so stale results do not reach the UI;
     * asrCallback.onStart sets it back.
     */
    private boolean recognizeEnabled = true;
    /**
     * True while a background conversion for naming was started by startRecord.
     */
    private boolean nordaNorActive;
    /**
     * Ensures dealAsrTextMaxToSmartName hands text over at most once per conversion; onStart
     * resets it.
     */
    private boolean nordaNorEntered = false;

    private static final String NEW_RECORD_TO_SMART_NAMING = "new_record_to_smart_naming";

    /**
     * Receives recognition results and keeps recognizeItems and visibleRecognizeItems in step:
     * whole sentences are appended, the first partial result is appended, and later partial
     * results replace the last entry. A leading punctuation mark can then be moved onto the
     * previous sentence.
     */
    RecognizeCallback asrCallback = new RecognizeCallback() {
        @Override
        public void onResult(RecognizeItem recognizeItem) {
            if (recognizeItem == null) {
                return;
            }
            // Results reach the UI listener and the visible list only while the transcript is
            // shown and no cancellation is pending.
            boolean needRefresh = userVisible && recognizeEnabled;
            if (mRecognizeListener != null && needRefresh) {
                mRecognizeListener.onResult(recognizeItem);
            }
            // Copies the result before storing it, so the content and visibility changes below
            // touch only the stored item, not the object given to the listener.
            RecognizeItem currentItem = new RecognizeItem(recognizeItem.getSpeakerName(), recognizeItem.getSpeaker(), recognizeItem.getContent(), recognizeItem.getStartTime(), recognizeItem.getEndTime(), recognizeItem.isaWholeSentence(), recognizeItem.isLastSentence(), recognizeItem.getTextType());
            String content = currentItem.getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (currentItem.isaWholeSentence()) {
                recognizeItems.add(currentItem);
                if (needRefresh) {
                    visibleRecognizeItems.add(currentItem);
                }
                // A completed sentence is the only point where the total text length is checked
                // against the early naming limit.
                dealAsrTextMaxToSmartName();
            } else if (recognizeItems.size() == 0 || firstSentence) {
                firstSentence = false;
                recognizeItems.add(currentItem);
                if (needRefresh) {
                    visibleRecognizeItems.add(currentItem);
                }
            } else {
                //替换刷新列表中的item
                currentItem.setUserVisible(userVisible);
                // Partial results refine the sentence in progress, so the last entry is
                // overwritten rather than a new one added.
                recognizeItems.set(recognizeItems.size() - 1, currentItem);
                if (needRefresh) {
                    if (visibleRecognizeItems.isEmpty()) {
                        visibleRecognizeItems.add(currentItem);
                    } else {
                        visibleRecognizeItems.set(visibleRecognizeItems.size() - 1, currentItem);
                    }
                }
            }
            // Text type 8 is excluded, and at least two entries are needed so there is a previous
            // sentence to receive the punctuation.
            if (ThemeUtils.isPunctuationFixEnabled() && currentItem.getTextType() != 8 && recognizeItems.size() > 1) {
                char firstChar = content.charAt(0);
                // \p{P} matches any Unicode punctuation character; only the first character of the
                // result is tested.
                Pattern pattern = Pattern.compile("\\p{P}");
                Matcher matcher = pattern.matcher(String.valueOf(firstChar));
                if (matcher.find()) {
                    Logger.d(TAG, "onAsrResult itemContent:" + content);
                    try {
                        content = content.substring(1);
                        currentItem.setContent(content);
                        // 移除这一句
                        RecognizeItem lastItem;
                        // If the result was only punctuation, it is removed and the mark goes to
                        // the sentence that is now last; a text type of 9 marks that sentence as
                        // the last one.
                        if (TextUtils.isEmpty(content)) {
                            recognizeItems.remove(currentItem);
                            lastItem = recognizeItems.get(recognizeItems.size() - 1);
                            if (currentItem.getTextType() == 9) {
                                lastItem.setLastSentence(true);
                            }
                        } else {
                            // With text left, the current item is last, so the previous sentence
                            // is at size minus 2.
                            lastItem = recognizeItems.get(recognizeItems.size() - 2);
                        }
                        String lastContent = lastItem.getContent();
                        // 确认上一句结尾是否是标点，不是则把本句开头的标点移到上一句末尾
                        final String lastChar = lastContent.substring(lastContent.length() - 1);
                        // Example: previous "Hello", current ",world" becomes "world" and the
                        // previous becomes "Hello,"; if the previous already ended with
                        // punctuation it is left as is.
                        if (!pattern.matcher(lastChar).find()) {
                            lastItem.setContent(lastContent + matcher.group());
                            Logger.d(TAG, "onAsrResult lastItemContent：" + lastItem.getContent());
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "<onAsrResult>,Exception = " + e);
                    }
                }
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            if (mRecognizeListener == null) {
                return;
            }

            // While naming runs in the background and the transcript is hidden, recognition errors
            // are not shown to the user.
            if (nordaNorActive && !userVisible) {
                return;
            }

            mRecognizeListener.onError(errorCode, message);
        }

        @Override
        public void onStart() {
            if (mRecognizeListener == null) {
                return;
            }
            mRecognizeListener.onStart();
            // A new conversion has started, so UI updates resume and the early naming hand-off may
            // fire again.
            recognizeEnabled = true;
            nordaNorEntered = false;
        }

        @Override
        public void onStop() {
            Logger.d(TAG, "onStop");
            if (mRecognizeListener == null) {
                return;
            }
            mRecognizeListener.onStop();
        }

    };

    private RecognizeListener mRecognizeListener;

    /**
     * Forwarded from the recorder to every registered state listener.
     */
    @Override
    public void onStopRecord() {
        Logger.d(TAG, "<onStopRecord>");
        for (RecordStateListener recordStateListener : stateListeners) {
            recordStateListener.onStopRecord();
        }
    }


    /**
     * Handles notification buttons (pause toggle, mark), shutdown and super power save; actions
     * from the notification are ignored during an off-hook call (call state 2).
     */
    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            String intentKey = "";
            try {
                action = intent.getAction();
                Logger.d(TAG, "<mReceiver.onReceive>,intent = " + intent);
                Logger.d(TAG, "<mReceiver.onReceive>,intent = " + intent.getExtras());
                Logger.d(TAG, "<mReceiver.onReceive>,action = " + action);
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }

            if ("com.recrod.record_or_pause".equals(action)) {
                if (PhoneUtils.hasPhoneStatePermission(appContext) && mTelephonyManager.getCallState() == 2) {
                    return;
                }
                // The toggle only moves between running (2) and paused (4); any other state does
                // nothing.
                if (mCurRecordState == 2) {
                    pauseRecord();
                } else if (mCurRecordState == 4) {
                    resumeRecord();
                }

            } else if ("com.recrod.mark".equals(action) || "com.recrod.mark_from_syletia".equals(action)) {
                if (PhoneUtils.hasPhoneStatePermission(appContext) && mTelephonyManager.getCallState() == 2) {
                    return;
                }
                // Adds the mark first, then reports the source: for the SyleTia action, trigger
                // location 1 maps to "1" and anything else to "2"; for the notification action, a
                // locked keyguard maps to "2".
                addMarkItem();
                Logger.e(TAG, "add mark from notification page");
                try {
                    if ("com.recrod.mark_from_syletia".equals(action)) {
                        int flag = intent.getIntExtra("superx.intent.triggerLocation", 0);
                        Logger.d(TAG, "addMarkFrom=" + flag);
                        if (flag == 1) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("from", "1");
                            ActionReporter.reportEvent("A107|12|2|10", params);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("from", "2");
                            ActionReporter.reportEvent("A107|12|2|10", params);
                        }
                    } else {
                        boolean flag = mKeyguardManager
                                .inKeyguardRestrictedInputMode();
                        Logger.d(TAG, "addMarkFrom flag=" + flag);
                        if (flag) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("from", "2");
                            ActionReporter.reportEvent("A107|7|1|10", params);
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("from", "1");
                            ActionReporter.reportEvent("A107|7|1|10", params);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "vcode error");
                }
            } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) {
                // On shutdown the recording is saved with autoSave true, which shows a toast after
                // saving.
                if ((mCurRecordState == 2) || (mCurRecordState == 4)) {
                    saveRecordAsync(true);
                }
            } else if ("intent.action.super_power_save_send".equals(action)) {
                intentKey = intent.getStringExtra("sps_action");
                Logger.d(TAG, "SUPER_POWER_SAVE getStringExtra: " + intentKey);
                // Entering super power save saves without the toast; other sps_action values are
                // ignored.
                if ("entered".equals(intentKey)) {
                    if ((mCurRecordState == 2) || (mCurRecordState == 4)) {
                        saveRecordAsync(false);
                    }
                }
            }
        }
    };


    /**
     * Reacts to storage media broadcasts; the filter uses the file scheme because these broadcasts
     * carry a file URI.
     */
    private BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            try {
                action = intent.getAction();
                Logger.d(TAG, "<mSDCardReceiver.onReceive>,action = " + action);
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }

            if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
                // Only a recording that targets the SD card is stopped, but storage is reset to
                // phone storage on every eject.
                if (storageSettings.isSdcardStorage()) {
                    if ((mCurRecordState == 2) || (mCurRecordState == 4)) {
                        stopRecord();
                        String toast = getResources().getString(2131624463);
                        ToastUtil.makeText(appContext, toast, Toast.LENGTH_SHORT).show();
                    }
                }
                Logger.d(TAG, "<mSDCardReceiver.onReceive>, Intent.ACTION_MEDIA_EJECT ,set storage as phone sdcard");
                storageSettings.resetToPhoneStorage();
            } else if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                // The widget is refreshed on a media scan only when nothing is being recorded.
                if (mCurRecordState != 2 && mCurRecordState != 4) {
                    WidgetUtils.updateWidget(appContext);
                }
            }
        }
    };

    private long mLastMarkTime = 0;

    /**
     * Keeps the notification in step with screen and lock changes; when not recording it just
     * clears any leftover notification.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = "";
            try {
                action = intent.getAction();
                Logger.d(TAG, "ScreenBroadcastReceiver action=" + action + ",mState=" + mCurRecordState);
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }
            if (mCurRecordState != 2 && mCurRecordState != 4) {
                clearNotification();
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("from", "2");
                ActionReporter.reportEvent("A107|7|2|7", params);
            } else {
                // Screen off, user present and locale changes all rebuild the notification, since
                // the hood choice depends on the keyguard and the text on the locale.
                scheduleNotificationRefresh();
            }
        }
    };

    /**
     * 麦克风使用提示框点击结果接收
     */
    private final BroadcastReceiver sensorDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Logger.d(TAG, "mSensorUseDialogClickReceiver action=" + action + ",mState=" + mCurRecordState);
                if (!"com.android.systemui.action.SENSOR_USE_DIALOG_CLICK".equals(action)) {
                    return;
                }
                boolean positiveClicked = intent.getBooleanExtra("positive_clicked", false);
                String packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
                Logger.d(TAG, "mSensorUseDialogClickReceiver packageName:" + packageName);
                // The dialog result is used only for this package; a positive answer restarts
                // recording with the arguments saved by the earlier startRecord, a negative one
                // discards the session.
                if (!TextUtils.isEmpty(packageName) && "com.android.bbksoundrecorder".equals(packageName)) {
                    if (positiveClicked) {
                        if (mCurRecordState != 2) {
                            startRecord(audioSource, requestType, mRecordMode, startType);
                        }
                    } else {
                        abandonRecord();
                    }
                    return;
                }
            } catch (Exception e) {
                Logger.d(TAG, " Exception  e=" + e);
            }
        }
    };

    private void showCheckErrorHint(String message) {
        ToastUtil.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void showErrorHint(String message) {
        ToastUtil.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private static void showNordaNorQueueFullToast() {
        Toast.makeText(AppFeature.getContext(), 2131624599, Toast.LENGTH_SHORT).show();
    }

    private void showInCallToast() {
        ToastUtil.makeText(appContext, getResources().getString(2131624003), Toast.LENGTH_SHORT).show();
    }

    private void showInCallResumeToast() {
        ToastUtil.makeText(this, getResources().getString(2131624003), Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the notification when the flip changes between open and closed during recording,
     * because the target activity and display depend on that state.
     */
    private void onDeviceStateChanged(int state) {
        Logger.d(TAG, "DeviceStateManagerCallback onStateChanged  = " + state);
        if (flipClosedState != GlobalVariableUtils.getInstance().isFlipCloseState() && (mCurRecordState == 2 || mCurRecordState == 4)) {
            clearNotification();
            scheduleNotificationRefresh();
        }
        flipClosedState = GlobalVariableUtils.getInstance().isFlipCloseState();
    }


    /**
     * 麦克风开关监听
     */
    private ContentObserver microphoneObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // Turning on microphone stealth mode during recording saves the recording and shows
            // the auto-save toast.
            if (ReflectUtils.isMicrophoneStealthModeEnabled() && ((2 == mCurRecordState) || (4 == mCurRecordState))) {
                saveRecordAsync(true);
            }
        }
    };

    /**
     * 专注模式监听
     */
    private ContentObserver focusModeObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            int zenOn, focusId;
            // Both settings are observed with one observer, so the changed URI's path selects the
            // branch.
            if (uri != null && uri.getPath().endsWith("zen_mode")) {
                zenOn = Settings.Global.getInt(getContentResolver(), "zen_mode", -1);
                focusId = Settings.Global.getInt(getContentResolver(), "current_focus_mode", -1);
                Logger.d(TAG, "newZenOn:" + zenOn + " focusId:" + focusId);
                // For zen_mode, a save happens only when the zen value changed to 1 or more and
                // the current focus mode is 6.
                if (zenOn != lastZenMode && zenOn >= 1 && focusId == 6) {
                    // 判断此次变更是否进入冥想模式
                    Logger.d(TAG, "turn into meditation state");
                    if ((2 == mCurRecordState) || (4 == mCurRecordState)) {
                        saveRecordAsync(true);
                    }
                }
                lastZenMode = zenOn;
            } else if (uri != null && uri.getPath().endsWith("current_focus_mode")) {
                focusId = Settings.Global.getInt(getContentResolver(), "current_focus_mode", -1);
                Logger.d(TAG, "newFocusId:" + focusId);
                // For current_focus_mode, a save happens only on a change to focus mode 6.
                if (lastFocusMode != focusId && focusId == 6) {
                    // 判断此次变更是否进入冥想模式
                    Logger.d(TAG, "turn into meditation state");
                    if ((2 == mCurRecordState) || (4 == mCurRecordState)) {
                        saveRecordAsync(true);
                    }
                }
                lastFocusMode = focusId;
            }
        }
    };
    // 管理来电以及录音的状态关系
    Runnable callReleaseTask = new Runnable() {
        @Override
        public void run() {
            Logger.d(TAG, "<mCallResourceRelease> mCurRecordState:" + mCurRecordState);
            // Checks both flags at run time, since the user may have resumed or stopped during the
            // 450 ms delay.
            if ((4 == mCurRecordState) && autoPausedByCall) {
                autoPausedByCall = false;
                resumeRecord();
            }
        }
    };

    /**
     * Hides mark feedback once recording has moved at least 1000 ms past the last mark; otherwise
     * it polls again every 200 ms, but only while running, and resumeRecord restarts the poll
     * after a pause.
     */
    Runnable markResumeTask = new Runnable() {
        @Override
        public void run() {
            long recordLength = recorder.getRecordLength();
            if (markItems.size() > 0) {
                // Example: last mark at 5000 ms and record length 5800 ms gives 800, so it
                // retries; at 6000 ms the difference is 1000 and feedback is hidden.
                if (recordLength - markItems.get(markItems.size() - 1).getMarkTime() >= 1000) {
                    markHidden = true;
                    for (MarkListener listener : markListeners) {
                        listener.onMarkHiddenChanged(markHidden);
                    }
                    scheduleNotificationRefresh();
                } else {
                    if (mCurRecordState == 2) {
                        mHandler.postDelayed(markResumeTask, 200);
                    }
                }
            }
        }
    };


    /**
     * Pauses recording when a call goes off-hook and schedules a resume once the phone is idle
     * again.
     */
    class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String ignored) {
            super.onCallStateChanged(state, ignored);
            Logger.d(TAG, "<onCallStateChanged> state:" + state
                    + ",mCurRecordState:"
                    + mCurRecordState
                    + ",autoPauseIncomingCallFlag:" + autoPausedByCall);

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mCurRecordState == 2) {
                        autoPausedByCall = true;
                        pauseRecord();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                default:
                    break;
            }
            // 通话结束后延时恢复被来电暂停的录音
            if ((TelephonyManager.CALL_STATE_IDLE == state) && (4 == mCurRecordState)) {
                mHandler.postDelayed(callReleaseTask, 450);
            }
        }
    }


    /**
     * Debounces refreshes: any pending refresh is dropped and a new one runs after 100 ms, so
     * bursts of state changes produce one rebuild.
     */
    public void scheduleNotificationRefresh() {
        mHandler.removeMessages(RefreshNotification);
        mHandler.sendEmptyMessageDelayed(RefreshNotification, 100);
    }

    /**
     * Pauses both the recorder and the converter; the resulting state arrives through
     * onStateChanged.
     */
    public void pauseRecord() {
        Logger.d(TAG, "<pauseRecord>");
        recorder.pause();
        convertController.pause();
    }

    /**
     * Resets the state to 0 directly, without calling onStateChanged, so listeners are not told
     * about this change.
     */
    public void releaseRecord() {
        Logger.d(TAG, "<releaseRecord>");
        if (recorder != null) {
            recorder.release();
        }
        mCurRecordState = 0;
        nordaNorActive = false;
    }

    /**
     * Lets the UI follow marks added here and the one-second mark feedback window.
     */
    public interface MarkListener {
        void onMarkAdded(MarkItem markItem);

        void onMarkHiddenChanged(boolean markHidden);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.d(TAG, "<onAudioFocusChange> focusChange:" + focusChange);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d(TAG, "onBind().");
        // A new binder wrapping this service is returned on each bind.
        return new RecordServiceBinder(this);
    }

    /**
     * Checks in order: storage and record-audio permissions (failure goes through onError(-1)), an
     * off-hook call, then, on new ROMs only, microphone stealth mode, which shows the system
     * dialog whose answer arrives in sensorDialogReceiver.
     */
    private boolean isAllowedRecord() {
        if (!ViewUtils.hasStoragePermission(appContext) || !PhoneUtils.hasRecordAudioPermission(appContext)) {
            onError(-1);
            return false;
        }
        // 通话中不允许录音
        if (PhoneUtils.hasPhoneStatePermission(appContext) && mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            Logger.d(TAG, "isAllowedRecord, callState:" + mTelephonyManager.getCallState());
            mHandler.post(this::showInCallToast);
            return false;
        }

        if (!AppFeature.IS_NEW_ROM) {
            return true;
        }

        if (ReflectUtils.isSensorToggleSupported(this) && ReflectUtils.isMicrophoneStealthModeEnabled()) {
            ReflectUtils.showSensorUseDialog(this);
            return false;
        }

        return true;
    }


    private void clearRecordFlag() {
        RecordStateFlag.set(false);
    }

    /**
     * Allows one mark per second of recorded time and records the accepted time. Example: last
     * mark at 0 and length 5000 passes and stores 5000; at 5800 the gap is 800 and the mark is
     * rejected.
     */
    private boolean isMarkTooFast() {
        boolean flag = true;
        long recordLength = recorder.getRecordLength();

        if ((recordLength - mLastMarkTime) > 1000) {
            flag = false;
            mLastMarkTime = recordLength;
        }

        return flag;
    }

    private Intent buildNotificationIntent() {
        Intent intent = new Intent();
        intent.setFlags(67371008);
        intent.addCategory("1");
        // With the flip closed, setFlags replaces the earlier flags with CLEAR_TOP and NEW_TASK
        // and the flip activity is opened instead of the list.
        if (ThemeUtils.isFlipDevice() && GlobalVariableUtils.getInstance().isFlipCloseState()) {
            intent.setClassName(appContext, "com.android.bbksoundrecorder.activity.FlipActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setClassName(appContext, ReclistActivity.class.getName());
        }
        return intent;
    }

    private PendingIntent getPendingIntentForNotification() {
        // 点击通知跳转到对应屏幕的启动页面
        Logger.d(TAG, "<getPendingIntentForNotification> GlobalVariableUtils.isFlipCloseState:" + GlobalVariableUtils.getInstance().isFlipCloseState());
        ActivityOptions options = ActivityOptions.makeBasic();
        // Display 1 is used when the flip is closed and display 0 otherwise, matching the activity
        // chosen in buildNotificationIntent.
        if (GlobalVariableUtils.getInstance().isFlipCloseState()) {
            options.setLaunchDisplayId(1);
        } else {
            options.setLaunchDisplayId(0);
        }
        PendingIntent result = PendingIntent.getActivity(this, 0, buildNotificationIntent(), 67108864, options.toBundle());
        return result;
    }

    /**
     * With the new notification API the foreground notification is removed with
     * stopForeground(true); otherwise every notification of the app posted through the manager is
     * cancelled.
     */
    private void cancelNotification() {
        if (AppFeature.USE_NEW_NOTIFICATION_API) {
            stopForeground(true);
        } else {
            if (null != mNotificationManager) {
                mNotificationManager.cancelAll();
            }
        }
    }

    public void clearNotification() {
        Logger.d(TAG, "<clearNotification>");
        // The SyleTia message is deleted only when that path is active, then the normal
        // notification is always removed.
        if (shouldUseSyleTia()) {
            clearSyleTia();
        }
        cancelNotification();
    }

    private void clearSyleTia() {
        Logger.d(TAG, "<clearSyleTia>");
        // Resets the shared retry flag so this delete may be retried once on failure.
        clearSyleTiaRetried = false;
        SyleTiaManager.deleteSyleTia(clearSyleTiaCallback);
    }

    private static volatile boolean clearSyleTiaRetried = false;

    /**
     * Static and shared by sends and deletes: a null or failed response triggers one more delete,
     * and the volatile flag stops further retries.
     */
    static NtClient.ResultCallback clearSyleTiaCallback = new NtClient.ResultCallback() {
        @Override
        public void onResult(int i, Response response) {
            Logger.d(TAG, "<clearSyleTia> onResult: i=" + i);
            Logger.d(TAG, "<clearSyleTia> onResult: response=" + response);
            if (response == null || !response.isSuccess()) {
                if (!clearSyleTiaRetried) {
                    clearSyleTiaRetried = true;
                    SyleTiaManager.deleteSyleTia(clearSyleTiaCallback);
                }
            }
        }
    };

    /**
     * Returns null when rejected by isMarkTooFast; otherwise stores a mark at the current record
     * length in milliseconds and notifies listeners.
     */
    public MarkItem addMarkItem() {
        if (isMarkTooFast()) {
            Logger.d(TAG, "addMarkItem click too fast");
            return null;
        }
        // Shows mark feedback in the notification; while paused the hide task is not scheduled
        // here, and resumeRecord schedules it.
        markHidden = false;
        scheduleNotificationRefresh();
        if (mCurRecordState == 2) {
            // 1s后恢复标记按钮
            mHandler.postDelayed(markResumeTask, 1000);
        }
        long currentRecordLength = recorder.getRecordLength(); //单位毫秒
        MarkItem markItem = new MarkItem();
        markItem.setMarkName(buildMarkName());
        markItem.setMarkTime(currentRecordLength);
        markItems.add(markItem);
        Logger.d(TAG, "addMarkItem markItem:" + markItem.toString() + ",mMarkItemsListSize:" + markItems.size());
        for (MarkListener listener : markListeners) {
            listener.onMarkAdded(markItem);
            listener.onMarkHiddenChanged(markHidden);
        }
        return markItem;
    }

    private String buildMarkName() {
        return MarkItemJson.buildMarkName(markItems);
    }


    /**
     * Refuses to resume while RecorderStateHolder is in state 3 or during an off-hook call, each
     * with a toast, and otherwise restarts recorder and converter.
     */
    public void resumeRecord() {
        Logger.d(TAG, "<resumeRecord>");
        if (RecorderStateHolder.getInstance().getState() == 3) {
            ToastUtil.showToast(getString(2131623972));
            return;
        }
        if (PhoneUtils.hasPhoneStatePermission(this) && mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
            Logger.d(TAG, "<onClick>, mTelephonyManager.getCallState() = " + mTelephonyManager.getCallState());
            mHandler.post(this::showInCallResumeToast);
            return;
        }
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Example: started at 10000, paused at 25000, resumed at 40000 gives a 15000 ms span and a
        // new base of 25000, so the chronometer shows 15 s.
        long pauseDuration = mPauseElapsedTime - mCurrentElapsedTime;
        mCurrentElapsedTime = SystemClock.elapsedRealtime() - pauseDuration;
        clearRecordFlag();
        recorder.start();
        // The converter resumes at the current record length in milliseconds, cast to int.
        convertController.resume((int) getRecordLength());
        if (!markHidden) {
            mHandler.postDelayed(markResumeTask, 200);
        }
        Logger.d(TAG, "<resume> currentElapsedTime: " + mCurrentElapsedTime);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate().");
        appContext = getApplicationContext();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneCallListener = new PhoneCallListener();
        // Clears the binder calling identity so later system calls in this setup run under this
        // process's identity.
        Binder.clearCallingIdentity();
        // On new ROMs the call listener is registered only with the phone-state permission, and
        // mRegisterCall lets startRecord register it later.
        if (AppFeature.IS_NEW_ROM) {
            if (PhoneUtils.hasPhoneStatePermission(appContext)) {
                mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
                mRegisterCall = true;
            }
        } else {
            mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // The recorder reports state changes, errors and stop events back to this service as its
        // listener.
        recorder = new Recorder(appContext, this);
        mKeyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        storageSettings = new RecordStorageConfig(appContext);

        flipClosedState = GlobalVariableUtils.getInstance().isFlipCloseState();
        registerControlReceiver();
        registerSdCardReceiver();
        convertController = new ConvertController();

        registerScreenReceiver();
        registerSensorDialogReceiver();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("microphone_service"), false, microphoneObserver);
        // The same observer is registered for both settings; onChange tells them apart by URI.
        if (isFocusModeSupported()) {
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("zen_mode"), false, focusModeObserver);
            getContentResolver().registerContentObserver(Settings.Global.getUriFor("current_focus_mode"), false, focusModeObserver);
        }
        JoviConfigManager.getInstance().setConfigChangeListener(new JoviConfigListener() {
            @Override
            public void onBusinessSwitchChange() {
                Logger.d(TAG, "onBusinessSwitchChange()");
                if (mCurRecordState == 2 || mCurRecordState == 4) {
                    // 录音中状态变化，需要重新设置录音通知方式
                    RecordService.this.scheduleNotificationRefresh();
                }
            }

            @Override
            public void onJoviConfigChange() {
                Logger.d(TAG, "onJoviConfigChange()");
            }

            @Override
            public void onJoviVersionChange() {
                Logger.d(TAG, "onJoviVersionChange()");
            }

            @Override
            public void onVCoreLocationChange(int location) {
                Logger.d(TAG, "onVCoreLocationChange()  i=" + location);
            }

            @Override
            public void onVCoreSwitchChange() {
                Logger.d(TAG, "onVCoreSwitchChange()");
                if (mCurRecordState == 2 || mCurRecordState == 4) {
                    // 录音中状态变化，需要重新设置录音通知方式
                    RecordService.this.scheduleNotificationRefresh();
                }
            }
        });

        if (ThemeUtils.isFlipDevice()) {
            mDeviceStateCallback = state -> onDeviceStateChanged(state);
            GlobalVariableUtils.getInstance().setDeviceStateCallback(mDeviceStateCallback);
        }
        // Pauses when the shared holder enters state 3 during recording, and resumes 500 ms after
        // it leaves state 3, but only if that pause came from this listener.
        RecorderStateHolder.getInstance().setStateListener(new StateChangeListener() {
            @Override
            public void onStateChanged(String tag, int newState) {
                if (newState == 3 && mCurRecordState == 2) {
                    autoPausedByBusy = true;
                    pauseRecord();
                } else if (newState != 3 && mCurRecordState == 4 && autoPausedByBusy) {
                    autoPausedByBusy = false;
                    mHandler.postDelayed(RecordService.this::resumeRecord, 500);
                }
            }
        });
    }

    /**
     * Stops an active recording before the listeners, receivers and observers are released.
     */
    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy().");
        if ((mCurRecordState == 2) || (mCurRecordState == 4)) {
            stopRecord();
        }
        // Detaches the call listener and drops a pending call resume so no callback runs after
        // destruction.
        mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
        mHandler.removeCallbacks(callReleaseTask);
        Logger.d(TAG, "destroyObjects().");

        if (markResumeTask != null) {
            mHandler.removeCallbacks(markResumeTask);
        }

        if (recorder != null) {
            recorder.setStateListener(null);
        }

        // Focus is abandoned before the manager reference is cleared, since onError and
        // onStateChanged check it for null.
        mAudioManager.abandonAudioFocus(RecordService.this);
        mAudioManager = null;

        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        if (sdCardReceiver != null) {
            unregisterReceiver(sdCardReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (microphoneObserver != null) {
            getContentResolver().unregisterContentObserver(microphoneObserver);
        }
        // Uses the same support check as onCreate so the observer is unregistered only if it was
        // registered.
        if (isFocusModeSupported() && focusModeObserver != null) {
            getContentResolver().unregisterContentObserver(focusModeObserver);
        }
        if (sensorDialogReceiver != null) {
            unregisterReceiver(sensorDialogReceiver);
        }
        if (ThemeUtils.isFlipDevice()) {
            GlobalVariableUtils.getInstance().setDeviceStateCallback(mDeviceStateCallback);
        }
        clearNotification(); //清除录音通知栏
        JoviConfigManager.getInstance().setConfigChangeListener(null);
        super.onDestroy();
    }

    /**
     * 是否支持专注模式监听
     */
    private boolean isFocusModeSupported() {
        return FtFeature.isFeatureSupport("vivo.opt.notification.focusmode") && !FtBuild.isOverSeas();
    }

    /**
     * The SyleTia message is sent in addition to the normal notification, which is always posted.
     */
    private void normalOrVCoreNotification(boolean isShowHood) {
        Logger.d(TAG, "<normalOrVCoreNotification>  isShowHood=" + isShowHood);
        if (shouldUseSyleTia()) {
            notifyVCoreNotification(isShowHood);
        }
        notifyNormalNotification(isShowHood);
    }

    /**
     * 创建并显示前台通知栏
     */
    private void notifyNormalNotification(boolean isShow) {
        Notification.Builder builder = NotificationHelper.getInstance(appContext).createBuilder();
        NotificationHelper.getInstance(appContext).applyChannel(builder);
        NotificationHelper.getInstance(appContext).applyIcon(builder);
        Bundle extraBundle = builder.getExtras();
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        // When SyleTia is active the normal notification is flagged as ignored foreground and made
        // a group summary with an empty group.
        if (shouldUseSyleTia()) {
            extraBundle.putBoolean("custom_ignored_foreground_notification", true);
            builder.setGroup("").setGroupSummary(true);
        }

        String ticker = null;
        // The ticker joins the state digit and a base time, so it changes with the state and,
        // after a resume, with the new base.
        if (mCurRecordState == 2) {
            ticker = String.valueOf(mCurRecordState) + mCurrentElapsedTime;
            builder.setShowWhen(true);
        } else if (mCurRecordState == 4) {
            // Example: paused with record length 15000 at elapsed 40000 gives base 25000 and
            // ticker "425000"; edit recordings use mCurrentElapsedTime instead.
            long base = isEditRecording() ? mCurrentElapsedTime : SystemClock.elapsedRealtime() - recorder.getRecordLength();
            ticker = String.valueOf(mCurRecordState) + base;
        }

        // Devices that support the extra hide the hood through it; others switch the notification
        // id.
        if (ThemeUtils.supportHoodOnKeyguard()) {
            Logger.d(TAG, "custom_ignored_hood_on_keyguard:" + (!isShow));
            extraBundle.putBoolean("custom_ignored_hood_on_keyguard", !isShow);
        } else {
            if (isShow) {
                notifyId = 10001;
            } else {
                notifyId = 10002;
            }
            Logger.d(TAG, "notifyId:" + notifyId);
        }
        builder.setAutoCancel(true).setOngoing(true).setContentIntent(getPendingIntentForNotification()).setTicker(ticker).setExtras(extraBundle);

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.RED;

        RemoteViews contentView = initNotificationViews();
        // New ROMs set the layout as the expanded view, older ones as the collapsed view.
        if (AppFeature.IS_NEW_ROM) {
            notification.bigContentView = contentView;
        } else {
            notification.contentView = contentView;
        }
        if (AppFeature.USE_FOREGROUND_NOTIFICATION) {
            startForeground(notifyId, notification);
        } else {
            mNotificationManager = NotificationHelper.getInstance(appContext).getNotificationManager();
            mNotificationManager.notify(notifyId, notification);
        }
    }

    /**
     * SyleTia is used only when it is not disabled by the theme, is enabled, and the mode is 1.
     */
    private boolean shouldUseSyleTia() {
        if (!ThemeUtils.isSyleTiaDisabled() && SyleTiaManager.isSyleTiaEnabled() && (1 == mRecordMode)) {
            return true;
        }
        return false;
    }


    /**
     * Permission failures (-1) are also broadcast to the system UI; every error abandons focus,
     * notifies listeners, resets the state and clears the notification and widget.
     */
    @Override
    public void onError(int error) {
        Logger.d(TAG, "<onError> error:" + error);
        if (-1 == error) {
            sendRecordStateBroadcast(error);
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(RecordService.this);
        }
        for (RecordStateListener recordStateListener : stateListeners) {
            recordStateListener.onError(error);
        }
        releaseRecord();
        clearNotification();//通知栏
        WidgetUtils.updateWidget(appContext);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.d(TAG, "onRebind()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d(TAG, "onStartCommand()");
        // The service is not recreated by the system after being killed.
        return Service.START_NOT_STICKY;
    }


    /**
     * Stores and broadcasts every state before acting on it, then notifies listeners last, so they
     * see the already updated service state.
     */
    @Override
    public void onStateChanged(int state) {
        Logger.d(TAG, "<onStateChanged> state:" + state);
        mCurRecordState = state;
        sendRecordStateBroadcast(state);
        switch (mCurRecordState) {
            case 0:
            case 1:
                break;
            case 2:
                scheduleNotificationRefresh();
                break;
            // State 3 removes the notification and releases focus; other states besides 0, 1, 2
            // and 4 only release focus.
            case 3:
                clearNotification();
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(RecordService.this);
                }
                break;
            case 4:
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(RecordService.this);
                }
                // Entering the pause records its start time for the next resumeRecord.
                mPauseElapsedTime = SystemClock.elapsedRealtime();
                scheduleNotificationRefresh();
                break;
            default:
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(RecordService.this);
                }
                break;
        }

        for (RecordStateListener recordStateListener : stateListeners) {
            recordStateListener.onStateChanged(state);
        }
    }

    /**
     * Shows the hood only when the keyguard is unlocked and no recorder screen is visible: with
     * the flip closed only the flip screen counts; otherwise the widget, recorder page and edit
     * page count.
     */
    private void refreshNotification() {
        boolean isRecordWidgetRunning = WidgetUtils.isRecordWidgetRunning(appContext);
        boolean flag;
        if (AppFeature.USE_NEW_NOTIFICATION_API) {
            flag = mKeyguardManager.isKeyguardLocked();
        } else {
            flag = mKeyguardManager.inKeyguardRestrictedInputMode();
        }
        boolean isShowHood;
        boolean isSoundRecorderVisible = SoundRecorderFragment.isSoundRecorderVisible;
        boolean isEditVisible = RecorderCropFragment.isEditVisible;
        boolean isFlipVisible = ThemeUtils.isFlipVisible;
        Logger.d(TAG, "<isShowHood()>. isRecordWidgetRunning:" + isRecordWidgetRunning + ",flag:"
                + flag + ",isSoundRecorderVisible:" + isSoundRecorderVisible + ",isEditVisible:" + isEditVisible
                + ",isFlipVisible:" + isFlipVisible);
        if (GlobalVariableUtils.getInstance().isFlipCloseState()) {
            //合页关闭
            isShowHood = !isFlipVisible && !flag;
        } else {
            isShowHood = !isRecordWidgetRunning && !flag && !isSoundRecorderVisible && !isEditVisible;
        }
        Logger.d(TAG, "<isShowHood()>. isShowHood:" + isShowHood);
        normalOrVCoreNotification(isShowHood);
    }

    /**
     * 注册通知栏操作、关机及超级省电的广播接收器
     */
    private void registerControlReceiver() {
        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addAction("com.recrod.mark");
        controlFilter.addAction("com.recrod.mark_from_syletia");
        controlFilter.addAction("com.recrod.record_or_pause");
        registerReceiverCompat(controlReceiver, controlFilter, false);

        IntentFilter systemFilter = new IntentFilter();
        systemFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        systemFilter.addAction("intent.action.super_power_save_send");
        registerReceiverCompat(controlReceiver, systemFilter, true);
    }

    /**
     * Reads the export flags from Context by reflection when required; any failure is logged and
     * leaves the receiver unregistered.
     */
    private void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter intentFilter, boolean flag) {
        try {
            if (AppFeature.USE_RECEIVER_EXPORT_FLAG) {
                int exported;
                if (flag) {
                    exported = (Integer) ReflectUtils.getStaticField(Context.class, "RECEIVER_EXPORTED");
                    Logger.d(TAG, "registerReceiver exportFlag: " + exported);
                } else {
                    exported = (Integer) ReflectUtils.getStaticField(Context.class, "RECEIVER_NOT_EXPORTED");
                    Logger.d(TAG, "registerReceiver not exportFlag: " + exported);
                }
                registerReceiver(receiver, intentFilter, exported);
            } else {
                registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            Logger.e(TAG, "registerReceiver error " + e);
        }
    }

    private void registerSdCardReceiver() {
        IntentFilter sdCardfilter = new IntentFilter();
        sdCardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardfilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        sdCardfilter.addDataScheme("file");
        registerReceiver(sdCardReceiver, sdCardfilter);
    }

    private void registerSensorDialogReceiver() {
        IntentFilter dialogfilter = new IntentFilter();
        dialogfilter.addAction("com.android.systemui.action.SENSOR_USE_DIALOG_CLICK");
        // Only senders holding the status bar permission can deliver this dialog result.
        registerReceiver(sensorDialogReceiver, dialogfilter, "android.permission.STATUS_BAR_SERVICE", null);
    }

    private void registerScreenReceiver() {
        // 注册锁屏广播监听器
        IntentFilter screenfilter = new IntentFilter();
        screenfilter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏广播
        screenfilter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕亮屏广播
        screenfilter.addAction(Intent.ACTION_USER_PRESENT); // 屏幕解锁广播
        screenfilter.addAction(Intent.ACTION_LOCALE_CHANGED); // 本地切换
        registerReceiver(screenReceiver, screenfilter);
    }

    /**
     * Targets the system UI package, and only receivers holding the app's record-state permission
     * get it.
     */
    private void sendRecordStateBroadcast(int type) {
        Intent intent = new Intent("com.android.activity.RecordService.RecordState");
        intent.setPackage("com.android.systemui");
        intent.putExtra("RecordState", type);
        sendBroadcast(intent, "com.android.bbksoundrecorder.permission.SEND_RECORD_STATE");
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d(TAG, "onUnbind().");
        return super.onUnbind(intent);
    }

    /**
     * 通知栏主UI布局初始化
     */
    private RemoteViews initNotificationViews() {
        Logger.d(TAG, "<initNotification>.");
        RemoteViews contentView = new RemoteViews(AppFeature.getContext().getPackageName(), 2131493034);
        if (!AppFeature.IS_NEW_ROM) {
            contentView.setViewPadding(2131296979, DensityUtils.dp2px(appContext, 13f), DensityUtils.dp2px(appContext, 2f), DensityUtils.dp2px(appContext, 16f), DensityUtils.dp2px(appContext, 9f));
        }

        if (isEditRecording()) {
            contentView.setViewVisibility(2131297260, View.GONE);
            contentView.setViewVisibility(2131297259, View.GONE);
            contentView.setViewVisibility(2131297257, View.VISIBLE);
            Intent edidIntent = new Intent();
            edidIntent.setAction("com.record.finish.eidtrecord");
            edidIntent.setFlags(67371008);
            edidIntent.addCategory("1");
            edidIntent.setClassName(AppFeature.getContext().getPackageName(), "com.android.activity.EditActivity");
            contentView.setOnClickPendingIntent(2131297257, PendingIntent.getActivity(this, 0, edidIntent, 67108864));
        } else {
            contentView.setViewVisibility(2131297260, View.VISIBLE);
            contentView.setViewVisibility(2131297259, View.GONE);
            contentView.setViewVisibility(2131297257, View.GONE);
        }
        Intent pauseIntent = new Intent();
        pauseIntent.setAction("com.recrod.record_or_pause");
        // All pending intents use request code 0; the different actions keep the mark and toggle
        // broadcasts distinct.
        PendingIntent pausePIntent = PendingIntent.getBroadcast(this, 0, pauseIntent, 67108864);
        boolean isFlipLandscapeScreen = ThemeUtils.isFlipLandscapeScreen();
        if (!isFlipLandscapeScreen) {
            //重置按钮资源
            contentView.setImageViewResource(2131297260, 2131231599);
            contentView.setImageViewResource(2131297258, 2131231603);
            contentView.setImageViewResource(2131297256, 2131231601);
        }

        String title = null;
        // Without mark feedback the mark button sends the mark broadcast and the title follows the
        // state; with feedback the button image changes and the title shows the record length.
        if (markHidden) {
            Intent nextIntent = new Intent();
            nextIntent.setAction("com.recrod.mark");
            PendingIntent nextPIntent = PendingIntent.getBroadcast(this, 0, nextIntent, 67108864);
            contentView.setOnClickPendingIntent(2131297260, nextPIntent);
            title = getString(mCurRecordState == 4 ? 2131624461 : 2131624170);
        } else {
            contentView.setImageViewResource(2131297260,
                    isFlipLandscapeScreen ? 2131231772 : 2131231773);
            title = DurationUtils.formatDuration(getRecordLength()) + " " + getResources().getString(2131624017);
        }

        contentView.setOnClickPendingIntent(2131297259, pausePIntent);
        contentView.setContentDescription(2131297257, getResources().getString(2131624107));
        // Running shows a live chronometer from mCurrentElapsedTime; paused hides it and shows the
        // fixed record length as text.
        if (mCurRecordState == 2) {
            contentView.setTextViewText(2131296981, title);
            contentView.setImageViewResource(2131297259, isFlipLandscapeScreen ? 2131231602 : 2131231603);
            contentView.setContentDescription(2131297260, getResources().getString(2131624272));
            contentView.setContentDescription(2131297259, getResources().getString(2131624397));
            contentView.setChronometer(2131296984, mCurrentElapsedTime, "%s", true);
            contentView.setViewVisibility(2131296984, View.VISIBLE);
            contentView.setViewVisibility(2131296982, View.GONE);
        } else if (mCurRecordState == 4) {
            contentView.setTextViewText(2131296981, title);
            contentView.setImageViewResource(2131297259, isFlipLandscapeScreen ? 2131231604 : 2131231605);
            contentView.setContentDescription(2131297259, getResources().getString(2131624181));
            contentView.setViewVisibility(2131296982, View.VISIBLE);
            contentView.setViewVisibility(2131296984, View.GONE);
            long recordLength = recorder.getRecordLength();
            contentView.setTextViewText(2131296982, DurationUtils.formatDuration(recordLength));
        }

        return contentView;
    }

    /**
     * Synchronized and reusing one cleared bundle, so concurrent refreshes cannot mix values from
     * two builds.
     */
    private synchronized void notifyVCoreNotification(boolean isShow) {
        Logger.d(TAG, "<notifyVCoreNotification>  is sending SyleTia ");
        if (mNotifyBundle == null) {
            mNotifyBundle = new Bundle();
        }
        mNotifyBundle.clear();
        mNotifyBundle.putBoolean("EditRecording", isEditRecording());
        mNotifyBundle.putInt("CurRecordState", mCurRecordState);
        mNotifyBundle.putLong("currentElapsedTime", mCurrentElapsedTime);
        mNotifyBundle.putLong("pauseElapsedTime", mPauseElapsedTime);
        mNotifyBundle.putLong("RecorderSampleLength", recorder.getRecordLength());
        mNotifyBundle.putBoolean("ShowHood", isShow);
        mNotifyBundle.putBoolean("ShowMark", !markHidden);
        SyleTiaManager.sendSyleTia(mNotifyBundle, clearSyleTiaCallback);
    }

    /**
     * A first call from the UI shows the transcript; if a conversion is running it is cancelled
     * and nothing new starts, with UI updates off until onStart runs again.
     */
    public void startConvert(int startConvertTime, boolean isFirst) {
        Logger.d(TAG, "startConvert startTime=" + startConvertTime);
        if (isFirst) {
            if (convertController.isRunning()) {
                // 停止正在进行的转文本任务，期间不刷新UI文本
                recognizeEnabled = false;
                convertController.cancel();
                userVisible = true;
                firstSentence = true;
                return;
            } else {
                userVisible = true;
                firstSentence = true;
            }
        }
        // Background calls pass isFirst false, so visibility and first-sentence handling stay
        // unchanged.
        convertController.start(asrCallback, startConvertTime, isFirst);

    }

    /**
     * Refuses to start when the naming queue holds 3 or more items, stops running playback, then
     * checks permissions before resetting the session and starting the recorder.
     */
    public void startRecord(int _audioSource, String _requestType, int mode, int type) {
        Logger.d(TAG, "<startRecord> audioSource=" + _audioSource + ",requestType=" + _requestType + ",startType=" + mode);
        // 智能命名队列已满时不允许开始录音
        int currentQueueSize = NordaNorManager.getInstance().getQueue().size();
        if (currentQueueSize >= 3) {
            Logger.d(TAG, "startRecord return, because of the size of smart naming queue is:" + currentQueueSize);
            mHandler.post(RecordService::showNordaNorQueueFullToast);
            return;
        }

        Binder binder = ServiceController.getInstance().getBinder(PlaybackService.class);
        if (binder instanceof PlaybackServiceBinder) {
            PlaybackServiceBinder serviceBinder = (PlaybackServiceBinder) binder;
            int state = serviceBinder.getPlayState();
            // Playback states 3 and 4 are stopped so playback and recording do not run together.
            if (state == 3 || state == 4) {
                serviceBinder.stopPlayback();
            }
        }

        // Stored before isAllowedRecord, because a stealth-mode dialog answer replays startRecord
        // with these values.
        audioSource = _audioSource;
        requestType = _requestType;
        mRecordMode = mode;
        startType = type;
        if (!isAllowedRecord()) {
            Logger.d(TAG, "is not allowed record!");
            return;
        }
        autoPausedByCall = false;
        autoPausedByBusy = false;
        Logger.d(TAG, "mRegisterCall:" + mRegisterCall);
        if (AppFeature.IS_NEW_ROM && !mRegisterCall && PhoneUtils.hasPhoneStatePermission(appContext)) {
            mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            mRegisterCall = true;
        }
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // A file name is requested before preparing; it arrives through onFileName and is set on
        // the recorder.
        new FileNameGenerator(this).generate();
        markItems.clear();
        recognizeItems.clear();
        visibleRecognizeItems.clear();

        mLastMarkTime = 0;
        sendStartRecordBroadcast(1 != mRecordMode);
        mCurrentElapsedTime = SystemClock.elapsedRealtime();
        Logger.d(TAG, "<start> currentElapsedTime: " + mCurrentElapsedTime);
        // Refreshed directly, not debounced, so the notification appears before the recorder
        // starts.
        refreshNotification();
        // Only mode 1 records into the main directory; other modes use the temporary directory.
        if (1 != mRecordMode) {
            recorder.prepare(_audioSource, _requestType, storageSettings.getTempRecordDir(), type);
        } else {
            recorder.prepare(_audioSource, _requestType, storageSettings.getRecordDir(), type);

        }
        recorder.start();
        clearRecordFlag();
        // If naming is enabled and allowed, a background conversion runs from 0 for it; if not
        // allowed, the flag makes stopAndSaveRecord pass the file to naming later instead.
        if (isNordaNorEnabled()) {
            Logger.d(TAG, "queue size=" + NordaNorManager.getInstance().getQueue().size());
            if (NordaNorManager.getInstance().isDrataVoAllowed()) {
                nordaNorActive = true;
                startConvert(0, false);
            } else {
                mPauseBgConvertedFromNordaNor = true;
            }
        } else {
            nordaNorActive = false;
        }
    }

    /**
     * Naming needs the smart service switch and mode 1; online it also needs a network and a
     * login, offline the offline engine.
     */
    private boolean isNordaNorEnabled() {
        return ViewUtils.isSwitchOn("smart_service_switch_key") && 1 == mRecordMode && (ViewUtils.isOnline() ? NetworkUtils.isNetworkAvailable() && LoginManager.isLogin() : OfflineEngineManager.getInstance().isAvailable());
    }

    public void sendStartRecordBroadcast(boolean isEditRecording) {
        Intent startIntent = new Intent();
        startIntent.putExtra("isEditRecording", isEditRecording);
        startIntent.setPackage(AppFeature.getContext().getPackageName());
        startIntent.setAction("vivo.intent.action.start_record");
        sendBroadcast(startIntent);
    }

    public ArrayList<MarkItem> getMarkList() {
        Logger.d(TAG, "getMarkList size=" + markItems.size());
        return markItems;
    }

    public boolean isEditRecording() {
        return 3 == mRecordMode;
    }

    public int getRecordState() {
        return mCurRecordState;
    }

    public void setRecordMode(int recordMode) {
        mRecordMode = recordMode;
    }

    public void stopConvert() {
        // Under naming the conversion keeps running and only the transcript is hidden; otherwise
        // the converter is stopped.
        if (nordaNorActive) {
            userVisible = false;
        } else {
            getConvertController().stop();
        }
    }

    /**
     * Runs stopAndSaveRecord on a background thread and shows the auto-save toast through mHandler
     * afterwards when autoSave is true.
     */
    public void saveRecordAsync(boolean autoSave) {
        BackgroundExecutor.getInstance().execute(new BackgroundExecutor.BackgroundTask<Object>() {
            @Override
            protected Object doInBackground() {
                return stopAndSaveRecord();
            }

            @Override
            protected void onPostExecute(Object value) {
                if (autoSave) {
                    Toast.makeText(appContext, getResources().getString(2131624546), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }, mHandler);
    }

    /**
     * The position must be a valid index; deleting the latest mark also ends its feedback and lets
     * a new mark be placed without the one-second wait.
     */
    public void removeMarkItem(int position) {
        // 获取要删除markitem的时间
        long removedMarkTime = getMarkList().get(position).getMarkTime();
        if (removedMarkTime == mLastMarkTime) {
            mLastMarkTime = 0;
            markHidden = true;
            for (MarkListener listener : markListeners) {
                listener.onMarkHiddenChanged(markHidden);
            }
            // 更新通知栏
            scheduleNotificationRefresh();
        }
        getMarkList().remove(position);
    }

    /**
     * Clears marks and recognized text before stopping, so nothing is written to the database;
     * mode returns to 1.
     */
    public void stopRecord() {
        Logger.d(TAG, "<stopRecord>");
        markItems.clear();
        recognizeItems.clear();
        visibleRecognizeItems.clear();
        mLastMarkTime = 0;
        mRecordMode = 1;
        convertController.stop();
        recorder.stop();
        nordaNorActive = false;
    }

    public void setRecognizeListener(RecognizeListener recognizeListener) {
        mRecognizeListener = recognizeListener;
    }

    public List<MarkListener> getMarkListeners() {
        return markListeners;
    }

    public List<RecordStateListener> getStateListeners() {
        return stateListeners;
    }

    public int getRecordMode() {
        return mRecordMode;
    }

    public void generateFileName() {
        new FileNameGenerator(this).generate();
    }

    public List<FileNameListener> getFileNameListeners() {
        return fileNameListeners;
    }

    @Override
    public void onFileName(String fileName) {
        Logger.d(TAG, "<onFileName> fileName:" + fileName);
        recorder.setFileName(fileName);
        for (FileNameListener fileNameListener : fileNameListeners) {
            fileNameListener.onFileName(fileName);
        }
    }

    /**
     * Only in mode 1 with the switch on; checkText returns -1 when the text is acceptable,
     * otherwise a string id formatted with the file name.
     */
    private void showNordaNorErrorHint(String dataSet, long duration) {
        if (!ViewUtils.isSwitchOn("smart_service_switch_key") || 1 != mRecordMode) {
            return;
        }
        int hintStringId = NordaNorManager.getInstance().checkText(dataSet, true, NordaNorManager.getInstance().getNamingType());
        if (hintStringId != -1) {
            Logger.e(TAG, "error hint :");
            String hint = String.format(Locale.getDefault(), AppFeature.getContext().getString(hintStringId), recorder.getFileName());
            mHandler.post(() -> RecordService.this.showErrorHint(hint));
            ActionReporter.reportNordaNor(false, 101, AppFeature.getContext().getString(hintStringId), 0L, duration, dataSet.length(), true);
        }
    }

    /**
     * Discards the session: clears the names, marks and text, stops converter and recorder, then
     * deletes the file.
     */
    public void abandonRecord() {
        Logger.d(TAG, "<abandonRecord>");
        recorder.setFileName("");
        // 清空录音文件名
        ThemeUtils.recordFileName = "";
        markItems.clear();
        recognizeItems.clear();
        visibleRecognizeItems.clear();
        mLastMarkTime = 0;
        convertController.stop();
        recorder.stop();
        recorder.deleteFile();
        nordaNorActive = false;
    }

    public long getRecordLength() {
        return recorder.getRecordLength();
    }

    public ConvertController getConvertController() {
        return convertController;
    }

    public List<RecognizeItem> getRecognizeItems() {
        return visibleRecognizeItems;
    }

    /**
     * Under naming the converter runs regardless, so these report whether the transcript is shown.
     */
    public boolean isConvertActive() {
        if (nordaNorActive) {
            return userVisible;
        }
        return getConvertController().isActive();
    }

    public boolean isConvertRunning() {
        if (nordaNorActive) {
            return userVisible;
        }
        return getConvertController().isRunning();
    }

    /**
     * 停止并保存录音
     */
    public Uri stopAndSaveRecord() {
        Logger.d(TAG, "<stopAndSaveRecord>");
        // 中止录音转文本
        getConvertController().stop();
        // Duration is read before the recorder stops and saves.
        long duration = getRecordLength();
        Uri filePathUri = recorder.stopAndSave(this::updateRecordFileName);
        String fileSavePath = recorder.getFilePath();
        // Without a saved URI or path nothing is written and the naming hint check runs on empty
        // text.
        if (filePathUri == null || TextUtils.isEmpty(fileSavePath)) {
            showNordaNorErrorHint("", duration);
            return filePathUri;
        }

        Logger.d(TAG, "<addMarksToDB> uri=" + filePathUri);
        // The media row id links the marks and transcript to the saved file.
        int rowId = (int) ContentUris.parseId(filePathUri);
        saveMarksToDB(rowId, fileSavePath);
        saveConvertToDB(rowId, fileSavePath, duration);
        // The naming text comes from the full list, not only the visible one.
        String asrText = recognizeItems.stream().map(RecognizeItem::getContent).collect(Collectors.joining());
        Logger.d(TAG, "startNordaNor:" + asrText);
        Logger.d(TAG, "mPauseBgConvertedFromNordaNor=" + mPauseBgConvertedFromNordaNor);
        if (!isNordaNorEnabled()) {
            showNordaNorErrorHint(asrText, duration);
            return filePathUri;
        }
        // When the background conversion was not allowed at start, the saved file is posted to the
        // naming page on the main thread instead.
        if (mPauseBgConvertedFromNordaNor) {
            Bundle nordaNorInfo = new Bundle();
            nordaNorInfo.putInt("file_id", rowId);
            nordaNorInfo.putBoolean("auto", true);
            nordaNorInfo.putString("path", fileSavePath);
            mHandler.post(() -> postNewRecordToNordaNor(nordaNorInfo));
            return filePathUri;
        }
        // 文本超过7000字时截断
        if (asrText.length() > 7000) {
            asrText = asrText.substring(0, 7000);
        }
        // Smart naming前检查合法性，不合法提前终止
        int hintStringId = NordaNorManager.getInstance().checkText(asrText, true, NordaNorManager.getInstance().getNamingType());
        if (hintStringId != -1) {
            Logger.e(TAG, "checkError:" + asrText);
            String hint = String.format(Locale.getDefault(), AppFeature.getContext().getString(hintStringId), recorder.getFileName());
            mHandler.post(() -> RecordService.this.showCheckErrorHint(hint));
            ActionReporter.reportNordaNor(false, 101, AppFeature.getContext().getString(hintStringId), 0L, duration, asrText.length(), true);
            return filePathUri;
        }
        // Hands file id, name, path, duration and text to the naming manager after the check
        // passes.
        NordaNorManager.getInstance().setFileId(rowId);
        NordaNorManager.getInstance().setFileName(recorder.getFileName());
        NordaNorManager.getInstance().setFilePath(fileSavePath);
        NordaNorManager.getInstance().setLocalConvert(true);
        NordaNorManager.getInstance().setDuration(duration);
        NordaNorManager.getInstance().setText(asrText);
        return filePathUri;

    }

    /**
     * Posts through a non-sticky channel so only current observers get the new record.
     */
    private static void postNewRecordToNordaNor(Bundle bundle) {
        LiveDataBus.getInstance().getNoStickyLiveData(NEW_RECORD_TO_SMART_NAMING, Bundle.class).setValue(bundle);
    }

    private void updateRecordFileName() {
        ThemeUtils.recordFileName = recorder.getFileName();
    }

    /**
     * With naming enabled a fixed string is returned, since the final name is not known yet.
     */
    public String getRecordName() {
        if (!isNordaNorEnabled()) {
            return getRecorder().getFileName();
        }
        return getString(2131624594);
    }

    public Recorder getRecorder() {
        return recorder;
    }

    /**
     * 保存转文字内容到数据库，保存后清空
     */
    private void saveConvertToDB(int fileId, String path, long audioDuration) {
        if (visibleRecognizeItems.isEmpty()) {
            return;
        }
        Logger.d(TAG, "<saveConvertToDB>  audioDuration: " + audioDuration);
        Logger.d(TAG, "<saveConvertToDB>  size: " + visibleRecognizeItems.size());
        ConvertTextRepository.getInstance().saveConvertText(fileId, visibleRecognizeItems, path, audioDuration);
        if (ThemeUtils.isPunctuationFixEnabled()) {
            ConvertTextRepository.getInstance().saveConvertFlag(fileId, mSaveFlag, path);
        }
        // 保存完数据库后清空
        visibleRecognizeItems.clear();
    }

    /**
     * 保存标记信息到数据库，保存后清空
     */
    private void saveMarksToDB(int fileId, String path) {
        int mMarksListSize = markItems.size();
        if (mMarksListSize <= 0) {
            Logger.d(TAG, "<saveMarksToDB> marksListSize <=0");
            return;
        }

        Logger.d(TAG, "<addMarksToDB> mMarksList size: " + mMarksListSize);
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDb();
        try {
            SQLiteStatement stat = db
                    .compileStatement("insert into recordermarks ("
                            + "_mark_recfile_id,"
                            + "_mark_time_length,"
                            + "_mark_name,"
                            + "_mark_path," + "_save_android_version"
                            + ") values(?,?,?,?,?)");
            db.beginTransaction();
            long currentVersion = Long
                    .parseLong(AppFeature.ANDROID_VERSION);

            for (MarkItem markItem : markItems) {
                stat.bindLong(1, fileId);
                stat.bindLong(2, markItem.getMarkTime());
                stat.bindString(3, markItem.getMarkName());
                stat.bindString(4, path);
                stat.bindLong(5, currentVersion);
                stat.executeInsert();
            }
            // If any step fails the transaction is not marked successful, so endTransaction rolls
            // back all rows.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            try {
                if (db != null) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.e(TAG, e.toString());
            }
        }
        // Marks are cleared whether or not the insert succeeded.
        markItems.clear();
        mLastMarkTime = 0;
    }

    /**
     * 识别文本超过2000字时提前交给智能命名
     */
    private void dealAsrTextMaxToSmartName() {
        if (nordaNorEntered) {
            Logger.d(TAG, "dealAsrTextMaxToSmartName hasEnterSmartName : true, return ");
            return;
        }

        // Offline, the check is skipped for the rest of this conversion.
        if (!ViewUtils.isOnline()) {
            Logger.d(TAG, "is offline ,not run ");
            nordaNorEntered = true;
            return;
        }

        String asrText = recognizeItems.stream().map(RecognizeItem::getContent).collect(Collectors.joining());
        // Example: with 2300 joined characters, the first 2000 go to naming and the limit flag is
        // set; the flag is set even if naming is disabled, blocking further checks.
        if (asrText.length() > 2000) {
            Logger.d(TAG, "dealAsrTextMaxToSmartName enter");
            asrText = asrText.substring(0, 2000);
            if (isNordaNorEnabled()) {
                NordaNorManager.getInstance().setText(asrText);
                NordaNorManager.getInstance().setTextLimitReached(true);
            }
            nordaNorEntered = true;
        }
    }
}
