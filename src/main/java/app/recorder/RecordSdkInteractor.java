/*
 * Bridges the app's recording screens and RecordManager. It starts, pauses, resumes and stops
 * recordings, and relays RecordManager's state, mark and file-name callbacks to listener lists
 * that callers register. initRecordSdkCallback must run first so that recordServiceCallback and
 * mRecordDataCallback receive events. releaseRecordSdkCallback, run after a save or a discarded
 * stop, resets startType and drops listeners that are not RemoteRecordService instances. While
 * recording, recognized text can start smart naming early once it passes a length limit; a saved
 * file then leads to a naming start, a queued Bundle for NordaNorManager, or an error toast and
 * report. One instance, one main-thread Handler and two flags are shared across these paths.
 */
package app.recorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import listener.RecordResultListener;
import listener.RecordStatusListener;
import listener.StateListener;

import binder.PlaybackServiceBinder;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.service.RemoteRecordService;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.record.record.recordbean.RecordStartInfoParams;
import com.vivo.recordbase.core.bean.CheckResBean;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.BrandNameUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import recorder.RecordManager;

import app.eventtrace.VcodeTrackerUtil;

import app.melbelia.MelbeLiaManager;

import app.audio.SaveListener;

import app.RecordSdkGlobal;

import app.dratavo.DrataVoManager;

import callbacks2.StringCallback;

import app.ui.AppStateUtils;

import app.nordanor.NordaNorManager;

import app.account.AccountManager2;

import callback2.MarkCallback;

import app.search2.OpenSearchDataManager;

import recorder.track.ReportManager;

import recordplay.playback.PlaybackManager;

import app.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class RecordSdkInteractor {
    private static final String TAG = "SR/RecordSdkInteractor";

    /**
     * Bundle key for the file id when a saved recording is queued for NordaNorManager in
     * addFileToSmartQueue.
     */
    private static final String KEY_FILE_ID = "file_id";
    /**
     * Last known recording file name. It is set by startRecordWithParams (possibly null), by
     * onFileSaved and mFileNameCallBack, and cleared to an empty string when stopRecord discards
     * the recording.
     */
    private String fileName;
    /**
     * How the current recording was started. errorSmartNameHint only shows hints when this is 1,
     * and releaseRecordSdkCallback restores it to 1 after each recording ends.
     */
    private int startType = 1;
    /**
     * Bound to the main looper, so toasts and LiveData posts from any calling thread run on the
     * main thread.
     */
    private final Handler mainHandler;
    /**
     * Held as one Runnable instance so that stopRecord's removeCallbacks can match the exact
     * instance that triggerNordaNor posted.
     */
    private final Runnable checkBackground = this::startRecordCheckBackground;
    /**
     * Copy-on-write lists let callbacks add or remove listeners while a notification loop is
     * iterating, without a ConcurrentModificationException. Additions are de-duplicated by the add
     * methods.
     */
    private List<StringCallback> fileNameListeners = new CopyOnWriteArrayList<>();
    private List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private List<MarkCallback> markListeners = new CopyOnWriteArrayList<>();

    /**
     * Receives service status events from RecordManager once initRecordSdkCallback registers it.
     * Several handlers fan events out to stateListeners under different method names, so the
     * mapping below goes by what each body does.
     */
    RecordStatusListener recordServiceCallback = new RecordStatusListener() {
        // Status 4 only reports end-of-record statistics, status 5 starts smart-naming handling
        // and search indexing, and any other status is ignored. A null save info ends the call for
        // both handled statuses.
        @Override
        public void onRecordSaved(int saveStatus, RecordFileSaveInfo recordFileSaveInfo) {
            RecorderLog.debugTagged(TAG, "onRecordDataSaveState action=" + saveStatus + ", recordFileSaveInfo="
                    + recordFileSaveInfo);
            // Stays 0 when the save info has no mark list. For example, three marks give a
            // markCount of 3 in the report.
            int markCount = 0;
            switch (saveStatus) {
                case 4: {
                    if (recordFileSaveInfo == null) {
                        return;
                    }
                    if (recordFileSaveInfo.getMarkList() != null) {
                        markCount = recordFileSaveInfo.getMarkList().size();
                    }
                    VcodeTrackerUtil.reportRecordEnd(recordFileSaveInfo.getAudioDuration(), markCount,
                            0, !RecordManager.getInstance(AppFeature.getInstance()).getUserRecognizeItems().isEmpty()
                            , RecordManager.getInstance(AppFeature.getInstance()).isServiceBusy()
                            , recordFileSaveInfo.getStartRecordFrom()
                            , recordFileSaveInfo.getEndRecordFrom());
                    break;
                }
                case 5: {
                    if (recordFileSaveInfo == null) {
                        return;
                    }
                    // Runs the smart-naming decision for the saved file before the file id is
                    // added to the search data.
                    saveRecordData(recordFileSaveInfo);
                    OpenSearchDataManager.getInstance().addSearchData(recordFileSaveInfo.getFileId(), false);
                    break;
                }
                default:
                    break;
            }
        }

        // State 0 registers mFileNameCallBack with RecordManager and state 1 unregisters it, so
        // file-name updates reach fileNameListeners only between those two events.
        @Override
        public void onDuration(int state) {
            RecorderLog.debugTagged(TAG, "onRecordServiceBindState bindState=" + state);
            if (state == 0) {
                RecordManager.getInstance(AppFeature.getInstance()).addFileNameCallback(mFileNameCallBack);
            } else if (state == 1) {
                RecordManager.getInstance(AppFeature.getInstance()).removeFileNameCallback(mFileNameCallBack);
            }
        }

        @Override
        public void onRecordEvent(int state, int code, String message) {
            RecorderLog.debugTagged(TAG, "onRecordConvertTextState state=" + state
                    + ", code=" + code + ", message=" + message);
        }

        // Forwards each state to every state listener first. Then, only while the first recording
        // start is in progress and the service is available, a state of 2 resets both smart-naming
        // flags for the new recording and calls triggerNordaNor.
        @Override
        public void onVolume(int state) {
            RecorderLog.debugTagged(TAG, "onRecordState state=" + state);
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onStateChanged(state);
            }
            RecorderLog.debugTagged(TAG, "onRecordState isFirstStartRecord=" + RecordManager.getInstance(AppFeature.getInstance()).isFirstStartRecord());
            RecorderLog.debugTagged(TAG, "onRecordState isInitRecordService="
                    + RecordManager.getInstance(AppFeature.getInstance()).isServiceAvailable());
            if (RecordManager.getInstance(AppFeature.getInstance()).isFirstStartRecord() &&
                    RecordManager.getInstance(AppFeature.getInstance()).isServiceAvailable()) {
                // 2: recording
                if (2 == state) {
                    hasEnterSmartName = false;
                    mPauseBgConvertedFromNordaNor = false;
                    triggerNordaNor();
                }
            }

        }

        // The error type is passed to listeners through onLevelChanged; the message is only
        // logged.
        @Override
        public void onRecordError(int errorType, String error) {
            RecorderLog.debugTagged(TAG, "onRecordErrorState errorCode=" + errorType
                    + ", message=" + error);
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onLevelChanged(errorType);
            }
        }

        // The boolean is passed on through onToggled. The log labels it as an earphone connection
        // status.
        @Override
        public void onRecording(boolean isConnect) {
            RecorderLog.debugTagged(TAG, "onEarphoneStatus isConnect=" + isConnect);
            for (int i = 0; i < stateListeners.size(); i++) {
                stateListeners.get(i).onToggled(isConnect);
            }
        }
    };

    /**
     * Set as RecordManager's data callback in initRecordSdkCallback. It relays marks, file names
     * and pause changes to listeners, and feeds recognition results into the early smart-naming
     * check.
     */
    RecordResultListener mRecordDataCallback = new RecordResultListener() {
        @Override
        public void onMarkAdded(int markType, MarkItem markItem) {
            RecorderLog.debugTagged(TAG, "mRecordDataCallback onRecordMarks action=" + markType + ", markItem=" + markItem);
            switch (markType) {
                case 1:
                    for (MarkCallback markListener : markListeners) {
                        markListener.onMarkClick(markItem);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFileSaved(String fileName, String filePath) {
            RecorderLog.debugTagged(TAG, "mRecordDataCallback onRecordFilePath fileName="
                    + fileName + ", filePath=" + filePath);
            // The name is stored first, so mFileNameCallBack fans out the value that getFileName
            // will also return.
            RecordSdkInteractor.this.fileName = fileName;
            if (fileNameListeners != null) {
                mFileNameCallBack.onString(RecordSdkInteractor.this.fileName);
            }
        }

        @Override
        public void onPauseChanged(boolean enable) {
            RecorderLog.debugTagged(TAG, "onMarkEnable enable=" + enable);
            for (MarkCallback markListener : markListeners) {
                markListener.onMarkChanged(enable);
            }
        }

        // Called for every recognition result, but dealAsrTextMaxToSmartName returns at once after
        // its first effective run until onVolume resets hasEnterSmartName.
        @Override
        public void onRecognized(int convertState, RecognizeItem recognizeItem) {
            RecorderLog.debugTagged(TAG, "onRecordConvertText type=" + convertState + ", recognizeItem=" +
                    recognizeItem);
            dealAsrTextMaxToSmartName();
        }

        @Override
        public int computeSaveCode(RecordFileSaveInfo recordFileSaveInfo) {
            return -1;
        }
    };

    /**
     * Records the path as the current file name, then passes it to each registered file-name
     * listener in list order.
     */
    private StringCallback mFileNameCallBack = path -> {
        RecorderLog.debugTagged(TAG, "mFileNameCallBack fileName=" + path);
        fileName = path;
        if (fileNameListeners.isEmpty()) {
            return;
        }
        for (int i = 0; i < fileNameListeners.size(); i++) {
            fileNameListeners.get(i).onString(path);
        }
    };

    /**
     * Private so that only SingletonHolder creates the instance, once.
     */
    private RecordSdkInteractor() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Set once the early smart-naming check has run, or has been skipped because the service is
     * offline. onVolume resets it when a new recording enters state 2.
     */
    private boolean hasEnterSmartName = false;
    /**
     * Set by startRecordCheckBackground when NordaNorManager's queue was not empty. saveRecordData
     * then queues the saved file instead of checking and naming it directly.
     */
    private boolean mPauseBgConvertedFromNordaNor = false;

    /**
     * Resets RecordManager's per-recording parameters. It runs each time releaseRecordSdkCallback
     * runs.
     */
    private void clearThisTimeRecordParams() {
        RecorderLog.info(TAG, "clearThisTimeRecordParams");
        RecordManager.getInstance(AppFeature.getInstance()).resetParams();
    }

    /**
     * Starts smart naming during recording once the joined background recognition text exceeds a
     * length limit. It runs at most once per recording because of hasEnterSmartName.
     */
    private void dealAsrTextMaxToSmartName() {
        RecorderLog.debugTagged(TAG, "dealAsrTextMaxToSmartName hasEnterSmartName : " + hasEnterSmartName);
        if (hasEnterSmartName) {
            return;
        }

        // When the smart service is offline, the flag is still set so later recognition results
        // skip this check until the next recording.
        if (!SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance())) {
            hasEnterSmartName = true;
            RecorderLog.debugTagged(TAG, "is offline ,not run ");
            return;
        }

        // Concatenates the content of every background recognition item with no separator. An
        // empty item list gives an empty string, which never passes the limit.
        String asrText = RecordManager.getInstance(AppFeature.getInstance()).getBackgroundRecognizeItems().stream().map(RecognizeItem::getContent).collect(Collectors.joining());

        // For example, 1200 characters outside overseas builds pass the 1000 limit and are cut to
        // 1000; overseas builds need more than 5000.
        int limitLength = 1000;
        if (OverseasUtils.isOverseas()) {
            limitLength = 5000;
        }
        if (asrText.length() > limitLength) {
            RecorderLog.debugTagged(TAG, "dealAsrTextMaxToSmartName enter");

            asrText = asrText.substring(0, limitLength);

            boolean willStartSmartName = isSmartNameUsable();
            if (willStartSmartName) {
                RecordSmartManager.getInstance().startNordaNor(AppFeature.getInstance(), 0, null, asrText, true,
                        null);
                // Marks naming as already started mid-recording, so NordaNorManager waits for
                // the save to finish before acting.
                NordaNorManager.getInstance().setNeedWaitSoundRecordFinish(true);
            }

            // Set even when smart naming is not usable, so the truncation and stop logic runs only
            // once per recording.
            hasEnterSmartName = true;

            // Background conversion is stopped only when it is marked on, no user-started
            // conversion is running, and new-record conversion is unsupported. The flag is cleared
            // just around stopBgConvert and then restored, so later isBackgroundConverted checks
            // still read true.
            if (RecordManager.getInstance(AppFeature.getInstance()).isBackgroundConverted() &&
                    !RecordManager.getInstance(AppFeature.getInstance()).isRunningUserConvert() &&
                    !DrataVoManager.getInstance().checkNewRecordConvertSupport()) {
                RecorderLog.debugTagged(TAG, "dealAsrTextMaxToSmartName stopConvert");

                RecordManager.getInstance(AppFeature.getInstance()).setBackgroundConverted(false);
                stopBgConvert();
                RecordManager.getInstance(AppFeature.getInstance()).setBackgroundConverted(true);
            }
        }

    }

    /**
     * Shows or posts a smart-naming failure only when the "smart_service_switch_key" preference is
     * true and startType is 1; in every other case it does nothing.
     */
    private void errorSmartNameHint(String asrText, long duration, String fileName) {
        RecorderLog.debugTagged(TAG, "errorSmartNameHint audioDur : " + duration);

        boolean serviceOnline = SoundRecordSPUtils.getBooleanValue(AppFeature.getInstance(),
                "smart_service_switch_key");
        // 根据启动方式判断提示方式
        if (serviceOnline && 1 == startType) {
            // The hint resource and error code come from getSmartErrorRes, which falls back to
            // NordaNorManager's precondition check.
            CheckResBean checkResBean = getSmartErrorRes(asrText);
            int resId = checkResBean.getErrorHintStrResId();
            boolean isNotUserOnline = SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance());
            // 手机处于登陆过期或未登录状态
            if (isNotUserOnline && (AccountManager2.getInstance().isExpired()
                    || !AccountManager2.getInstance().isLoggedIn())) {
                // On an account problem, an error code of 1 replaces the hint resource with a
                // fixed string resource. The user is told through LiveData instead of a toast.
                sendCheckLoginError(asrText, duration, 1 == checkResBean.getErrorCode()
                        ? 2131690520 : resId, fileName);
            } else if (resId != -1) {
                RecorderLog.logError(TAG, "error hint :");
                // The hint resource is a format string that takes the file name, and brand names
                // in the result are then replaced before display.
                String params = String.format(Locale.getDefault(),
                        AppFeature.getInstance().getString(resId), fileName);
                String result = BrandNameUtils.replaceBrandName(params);

                // The toast is posted to mainHandler because this method may run off the main
                // thread.
                mainHandler.post(() -> showToast(result));

                ReportManager.getInstance().reportRecordResult(false
                        , 101
                        , RecordSdkGlobal.getInstance().getContext()
                                .getString(1 == checkResBean.getErrorCode()
                                        ? 2131690520 : resId)
                        , 0L, duration, asrText.length(), true);
            }
        }
    }

    /**
     * Maps RecordManager's remote and ASR error codes to an error code and a hint resource. For
     * example, remote error 10021 gives code 110 even when the ASR code is 20003, and ASR codes
     * 60008 and 15104 both give -100.
     */
    private CheckResBean getSmartErrorRes(String asrText) {
        int mConvertErrorCode = RecordManager.getInstance(AppFeature.getInstance())
                .getAsrErrorCode();
        int remoteServerError = RecordManager.getInstance(AppFeature.getInstance())
                .getRemoteErrorCode();
        RecorderLog.debugTagged(TAG, "getSmartErrorRes convertErrorCode : " + mConvertErrorCode + ", remoteServerError=" + remoteServerError + ", text=" + asrText);
        CheckResBean checkResBean = new CheckResBean();
        // The remote server error takes priority over the ASR error code. Unmatched codes fall
        // through to NordaNorManager's own precondition check.
        if (remoteServerError == 10021) {
            checkResBean.setErrorCode(110);
            checkResBean.setErrorHintStrResId(2131689863);
        } else if (mConvertErrorCode == 60008
                || mConvertErrorCode == 15104) {
            checkResBean.setErrorCode(-100);
            checkResBean.setErrorHintStrResId(2131690460);
        } else if (mConvertErrorCode == 20003) {
            checkResBean.setErrorCode(113);
            checkResBean.setErrorHintStrResId(2131690459);
        } else if (mConvertErrorCode == 10018) {
            checkResBean.setErrorCode(10018);
            checkResBean.setErrorHintStrResId(2131690458);
        } else {
            // The bean returned by NordaNorManager replaces the locally built one.
            checkResBean = NordaNorManager.getInstance().checkPreconditions(asrText, true, true);
        }
        return checkResBean;
    }

    /**
     * LiveData's setValue has to run on the main thread, so callers post this through mainHandler.
     */
    private static void postNewRecordToNordaNor(Bundle bundle) {
        LiveDataBus.getInstance().getNoStickyLiveData("new_record_to_smart_naming",
                Bundle.class).setValue(bundle);
    }

    private static void showToast(String msg) {
        ToastUtils.createToast(AppFeature.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    private static void showSmartNameToast(String msg) {
        ToastUtils.showToastWithDuration(AppFeature.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * SingletonHolder is loaded on the first call, and class initialization runs once, so every
     * caller gets the same instance.
     */
    public static RecordSdkInteractor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns RecordManager's list itself; the log line reads its size.
     */
    public ArrayList<MarkItem> getMarkList() {
        ArrayList<MarkItem> markItems = RecordManager.getInstance(AppFeature.getInstance()).getMarkItems();
        RecorderLog.debugTagged(TAG, "getMarkList markItems=" + markItems.size());
        return markItems;
    }

    public int getRecordType() {
        return RecordManager.getInstance(AppFeature.getInstance()).getRecordStatus();
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Delegates to RecordManager's getServiceRecordState2 even though the name refers to where the
     * recording came from.
     */
    public int getRecordFrom() {
        return RecordManager.getInstance(AppFeature.getInstance()).getServiceRecordState2();
    }

    public long getRecordDuration() {
        return RecordManager.getInstance(AppFeature.getInstance()).getRecordDuration();
    }

    public Object getRecordExtra(int type) {
        return RecordManager.getInstance(AppFeature.getInstance()).getRecordInfo(type);
    }

    public int getStartType() {
        return startType;
    }

    /**
     * Must be called before recording so the status and data callbacks above receive events. The
     * state callback is added to RecordManager, while the data callback is set as its single data
     * callback.
     */
    public void initRecordSdkCallback() {
        RecorderLog.debugTagged(TAG, "initRecordSdkCallback");
        RecordManager.getInstance(AppFeature.getInstance()).addRecordStateCallback(this.recordServiceCallback);
        RecordManager.getInstance(AppFeature.getInstance()).setRecordDataCallback(this.mRecordDataCallback);
    }

    public void pauseRecord() {
        RecordManager.getInstance(AppFeature.getInstance()).pauseRecord();
    }

    /**
     * Resets per-recording state and removes listeners that are not RemoteRecordService instances.
     * While the device is folded, state listeners are left as they are.
     */
    public void releaseRecordSdkCallback() {
        RecorderLog.debugTagged(TAG, "releaseRecordSdkCallback");
        startType = 1;
        clearThisTimeRecordParams();

        if (!fileNameListeners.isEmpty()) {
            fileNameListeners.removeIf(callback -> isNotRemoteFileNameListener(callback));
        }

        if (!stateListeners.isEmpty() && !FlipDeviceStateUtils.getInstance().isFolded()) {
            stateListeners.removeIf(callback -> isNotRemoteStateListener(callback));
        }

        if (!markListeners.isEmpty()) {
            markListeners.removeIf(callback -> isNotRemoteMarkListener(callback));
        }
    }

    /**
     * The three predicates keep RemoteRecordService instances registered across recordings,
     * because removeIf drops only those returning true.
     */
    private static boolean isNotRemoteFileNameListener(StringCallback callback) {
        return !(callback instanceof RemoteRecordService);
    }

    private static boolean isNotRemoteStateListener(StateListener callback) {
        return !(callback instanceof RemoteRecordService);
    }

    private static boolean isNotRemoteMarkListener(MarkCallback callback) {
        return !(callback instanceof RemoteRecordService);
    }

    /**
     * Null and unregistered callbacks are ignored, so removing twice is harmless.
     */
    public void removeFileNameListener(StringCallback callback) {
        if (callback != null && fileNameListeners.contains(callback)) {
            fileNameListeners.remove(callback);
        }
    }

    public void removeStateListener(StateListener callback) {
        if (callback != null && stateListeners.contains(callback)) {
            stateListeners.remove(callback);
        }
    }

    public void removeMarkListener(MarkCallback callback) {
        if (callback != null && markListeners.contains(callback)) {
            markListeners.remove(callback);
        }
    }

    public void resumeRecord() {
        RecordManager.getInstance(AppFeature.getInstance()).resumeRecord();
    }

    public void sendNotification() {
        RecordManager.getInstance(AppFeature.getInstance()).realSendNotification();
    }

    public void setStartType(int type) {
        startType = type;
    }

    /**
     * Passes the app's foreground state and the offline downloader's last update status along with
     * the caller's arguments.
     */
    public void startBgConvert(int state, boolean isUserConvert) {
        RecordManager.getInstance(AppFeature.getInstance()).startConvert(state, isUserConvert, AppStateUtils.isForeground(),
                SmartOfflineDownloader.getInstance().getLastUpdateStatus());
    }

    /**
     * Starts with the default save directory and file name by passing nulls.
     */
    public void startRecord(int recordType, int recordFrom) {
        RecorderLog.debugTagged(TAG, "startRecord startType=" + recordType
                + ",startRecordFrom=" + recordFrom);
        startRecordWithParams(recordType, recordFrom, null, null);
    }

    /**
     * Stores the start type and file name, stops playback whose state is 3 or 4, and picks the
     * notification target. FlipActivity is used on a folded flip device; otherwise the value comes
     * from the config's getNegativeText. Whether smart naming is usable is decided once here and
     * sent with the start parameters.
     */
    public void startRecordWithParams(int recordType, int recordFrom, String saveDir, String fileName) {
        RecorderLog.debugTagged(TAG, "startRecord startType=" + recordType
                + ", startRecordFrom=" + recordFrom + ", savePath=" + saveDir + ", fileName=" + fileName);
        startType = recordType;
        RecordSdkInteractor.this.fileName = fileName;
        PlaybackServiceBinder playbackService = PlaybackManager.getInstance().getPlaybackService();
        // The instanceof test also rules out a null playback service.
        if (playbackService instanceof PlaybackServiceBinder) {
            int mCurrentState = playbackService.getPlayState();

            if (mCurrentState == 3
                    || mCurrentState == 4) {
                playbackService.stop();
            }
        }
        String notifyClass;
        if (DeviceUtils3.isFlip() && FlipDeviceStateUtils.getInstance().isFolded()) {
            notifyClass = "com.android.bbksoundrecorder.activity.FlipActivity";
        } else {
            notifyClass = RecordSdkGlobal.getInstance().getConfig().getNegativeText();
        }
        RecordStartInfoParams params = new RecordStartInfoParams();
        params.setStartRecordType(recordType);
        params.setStartRecordFrom(recordFrom);
        params.setCustomFilePath(saveDir);
        params.setCustomFileNameOfRecord(fileName);
        params.setSmartNameUsable(isSmartNameUsable());
        params.setNotifyIntent(notifyClass);
        RecordManager.getInstance(AppFeature.getInstance()).startRecordWithParams(params);
    }

    public void stopBgConvert() {
        RecordManager.getInstance(AppFeature.getInstance()).stopConvert();
    }

    /**
     * When the recording is discarded, listeners are released and the file name cleared at once.
     * When it is saved, release waits for the SaveListener callback so that listeners still
     * receive the save events.
     */
    public void stopRecord(int from, boolean isSave) {
        RecorderLog.debugTagged(TAG, "<stopRecord> endType=" + from + ", isSaveRecord=" + isSave);
        // The check 5 s in would start conversion, and its recorder, on a recording being saved.
        mainHandler.removeCallbacks(checkBackground);
        if (!isSave) {
            releaseRecordSdkCallback();
            fileName = "";
        }

        RecordManager.getInstance(AppFeature.getInstance()).stopRecord(from, isSave, new SaveListener() {
            @Override
            public void onSaved(RecordFileSaveInfo saveInfo) {
                RecorderLog.debugTagged(TAG, "stopRecord onRecordFileSaveFinish recordFileSaveInfo=" + saveInfo);
                releaseRecordSdkCallback();
            }
        });
    }

    /**
     * Posts the file name to LiveData on the main thread and reports a failed result using string
     * resource id.
     */
    private void sendCheckLoginError(String asrText, long duration, int id, String fileName) {
        RecorderLog.debugTagged(TAG, "sendCheckLoginError");
        mainHandler.post(() -> postUserErrorToLiveData(fileName));
        ReportManager.getInstance().reportRecordResult(false, 101
                , RecordSdkGlobal.getInstance().getContext().getString(id)
                , 0L, duration, asrText.length(), true);
    }

    private static void postUserErrorToLiveData(String fileName) {
        LiveDataBus.getInstance().getNoStickyLiveData("smart_naming_check_user_error", String.class)
                .setValue(fileName);
    }

    /**
     * Decides smart naming for a saved file. Without a URI or file path, only the error hint runs,
     * with empty text. When naming is unusable, the hint gets the full text. When a queue was
     * pending at start, the file is queued. Otherwise text is checked and naming starts or an
     * error is shown.
     */
    private void saveRecordData(RecordFileSaveInfo recordFileSaveInfo) {
        int fileId = recordFileSaveInfo.getFileId();
        String name = recordFileSaveInfo.getFileNameOfRecord();
        long duration = recordFileSaveInfo.getAudioDuration();
        String fileStringPath = recordFileSaveInfo.getFilePath();

        if (recordFileSaveInfo.getUri() != null && !TextUtils.isEmpty(fileStringPath)) {
            // fileId is copied into a separate local that the naming calls below receive.
            int finalFileId = fileId;
            String originAsrText = RecordManager.getInstance(AppFeature.getInstance())
                    .getBackgroundRecognizeItems()
                    .stream()
                    .map(RecognizeItem::getContent)
                    .collect(Collectors.joining());
            RecorderLog.debugTagged(TAG, "handleSmartName startNordaNor:"
                    + originAsrText);
            RecorderLog.debugTagged(TAG, "handleSmartName mPauseBgConvertedFromNordaNor="
                    + mPauseBgConvertedFromNordaNor);
            boolean willStartSmartName = isSmartNameUsable();
            if (willStartSmartName) {
                if (mPauseBgConvertedFromNordaNor) {
                    addFileToSmartQueue(finalFileId, fileStringPath, name);
                } else {
                    String tempText = originAsrText;

                    // Caps the text sent for naming at 7000 characters; for example, 8000
                    // characters are cut to the first 7000.
                    if (originAsrText.length() > 7000) {
                        tempText = originAsrText.substring(0, 7000);
                    }
                    String asrText = tempText;
                    CheckResBean checkResBean = getSmartErrorRes(asrText);
                    int resId = checkResBean.getErrorHintStrResId();
                    RecorderLog.debugTagged(TAG, "saveRecordData checkResBean:" + checkResBean);
                    boolean isNotUserOnline = SoundRecordSPUtils.isSmartServiceOnline(AppFeature.getInstance());
                    // 手机处于登陆过期或未登录状态
                    if (isNotUserOnline && (AccountManager2.getInstance().isExpired()
                            || !AccountManager2.getInstance().isLoggedIn())) {
                        sendCheckLoginError(asrText, duration, 1 == checkResBean.getErrorCode()
                                ? 2131690520 : resId, name);
                    } else if (resId != -1) {

                        RecorderLog.logError(TAG, "saveRecordData checkError:" + asrText);
                        String params = String.format(Locale.getDefault(),
                                AppFeature.getInstance().getString(resId), name);
                        String result = BrandNameUtils.replaceBrandName(params);

                        mainHandler.post(() -> showSmartNameToast(result));

                        ReportManager.getInstance().reportRecordResult(false
                                , 101
                                , RecordSdkGlobal.getInstance().getContext().getString(1 == checkResBean.getErrorCode()
                                        ? 2131690520 : resId)
                                , 0L, duration, asrText.length(), true);
                    } else {
                        // Reached only when there is no account problem and no hint resource,
                        // which means the checks passed.
                        RecordSmartManager.getInstance().startNordaNor(AppFeature.getInstance(),
                                finalFileId, fileStringPath, asrText, true, null);
                    }
                }
            } else {
                errorSmartNameHint(originAsrText, duration, name);
            }
        } else {
            errorSmartNameHint("", duration, name);
        }
    }

    /**
     * Returns RecordManager's current mark item; nothing is added or stored here.
     */
    public MarkItem addMarkItem() {
        MarkItem markItem = RecordManager.getInstance(AppFeature.getInstance()).getCurrentMarkItem();
        RecorderLog.debugTagged(TAG, "addMarkItem markItem =" + markItem);
        return markItem;
    }

    /**
     * Null and already registered callbacks are ignored, so each listener is notified once per
     * event.
     */
    public void addFileNameListener(StringCallback callback) {
        if (callback != null && !fileNameListeners.contains(callback)) {
            fileNameListeners.add(callback);
        }
    }

    public void addStateListener(StateListener callback) {
        if (callback != null && !stateListeners.contains(callback)) {
            stateListeners.add(callback);
        }
    }

    public void addMarkListener(MarkCallback callback) {
        if (callback != null && !markListeners.contains(callback)) {
            markListeners.add(callback);
        }
    }

    /**
     * Stops DrataVoManager's background conversion if it is running. When NordaNorManager's queue
     * is empty, conversion starts with state 0; otherwise conversion is not started and
     * mPauseBgConvertedFromNordaNor is set for saveRecordData.
     */
    private void startRecordCheckBackground() {
        RecorderLog.debugTagged(TAG, "startRecord check need background converting, and smart naming queue size:"
                + NordaNorManager.getInstance().getWaitingQueue().size());
        if (DrataVoManager.getInstance().isBackgroundConverting()) {
            RecorderLog.debugTagged(TAG, "startRecord stopDrataVo");
            DrataVoManager.getInstance().stopDrataVo();
        }

        if (NordaNorManager.getInstance().isQueueEmpty()) {
            RecordManager.getInstance(AppFeature.getInstance()).setBackgroundConverted(true);
            startBgConvert(0, RecordManager.getInstance(AppFeature.getInstance()).isUserOpenConvert());
        } else {
            mPauseBgConvertedFromNordaNor = true;
        }
    }

    /**
     * Builds the Bundle that NordaNorManager's observer of "new_record_to_smart_naming" receives,
     * with the auto flag set to true.
     */
    private void addFileToSmartQueue(int fileId, String filePath, String fileName) {
        RecorderLog.debugTagged(TAG, "addFileToSmartQueue fileId=" + fileId
                + " filePath=" + filePath + " fileName=" + fileName);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FILE_ID, fileId);
        bundle.putBoolean("auto", true);
        bundle.putString("path", filePath);
        bundle.putString("file_name", fileName);

        mainHandler.post(() -> postNewRecordToNordaNor(bundle));
    }

    /**
     * Requires both RecordManager availability and MelbeLiaManager's summary switch; the first
     * failing check returns false.
     */
    private boolean isSmartNameUsable() {
        boolean isAllow = RecordManager.getInstance(AppFeature.getInstance()).isAvailable();
        if (!isAllow) {
            RecorderLog.debugTagged(TAG, "checkSmartNameUsable return false mStartType =" + startType);
            return false;
        }

        return MelbeLiaManager.getInstance().isSummaryEnabled();
    }

    /**
     * With new-record conversion support the check runs at once. If only smart naming is usable it
     * runs 5 seconds later on the main thread, unless the recording stops first. Otherwise
     * conversion is marked off.
     */
    private void triggerNordaNor() {
        if (DrataVoManager.getInstance().checkNewRecordConvertSupport()) {
            startRecordCheckBackground();
        } else if (isSmartNameUsable()) {
            // The same checkBackground instance is posted each time, so stopRecord can cancel the
            // pending check.
            mainHandler.postDelayed(checkBackground, 5000L);
        } else {
            RecordManager.getInstance(AppFeature.getInstance()).setBackgroundConverted(false);
        }
    }

    private static class SingletonHolder {
        private static final RecordSdkInteractor instance = new RecordSdkInteractor();
    }
}
