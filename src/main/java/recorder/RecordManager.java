/*
 * Coordinates audio recording and real-time speech-to-text conversion from a single process-wide
 * instance. startRecord reads a Bundle of options and then takes one of three paths: it records
 * locally through AudioRecordWrapper, binds RecordService and drives it through
 * RecordServiceBinder, or hands the work to a pooled SmartAudioWorkEntity. Audio from the service
 * arrives in recordCallback, which routes each chunk by recordType to one or two channels of
 * RecordConvertManager and copies it to registered RecordListener2 objects. Recognition events
 * come back through asrCallback, which merges sentences into a background list and a user
 * transcript list and fans events out to SessionEventCallback and RecordStatusListener
 * registrations. State, error and recording changes are re-posted to the main thread through one
 * shared Handler.
 */
package recorder;

import android.annotation.NonNull;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.audiopolicy.AudioMix;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import app.PlaybackManager;
import app.RecordSdkGlobal;
import app.account.AccountManager2;
import app.audio.AudioRecordWrapper;
import app.audio.RecordListener2;
import app.audio.SaveListener;
import app.nordanor.NordaNorManager;
import app.storage.RecordStorageConfig;
import app.toast.ToastUtils;

import asr.SessionEventCallback;

import listener.RecordEventListener;
import listener.RecordResultListener;
import listener.RecordSaveListener;
import listener.RecordStatusListener;

import asr2.RecognizeSpeechParser;

import callbacks2.BooleanCallback;
import callbacks2.StringCallback;

import com.vivo.record.R;
import com.vivo.record.record.RecordService;
import com.vivo.record.record.RecordServiceBinder;
import com.vivo.record.record.audioRecorder.pool.SmartAudioParams;
import com.vivo.record.record.audioRecorder.pool.SmartAudioWorkEntity;
import com.vivo.record.record.recordbean.RecordFileSaveInfo;
import com.vivo.record.record.recordbean.RecordStartInfoParams;
import com.vivo.record.syletia.SyleTiaManager;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.GsonUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordconvert.bean.RecordConvertBean;

import db.RecordConvertManager;

import app.report.ConvertReportBean;

import app.recorder2.FileTask;

import pool.AudioEntryFactory;
import pool.AudioEntryPool;

import recorder.track.ReportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecordManager {
    /**
     * Application label, read once by the constructor through getAppName; it is an empty string
     * when the package lookup throws.
     */
    public static String appName;
    /**
     * Package name of the context the singleton was created with, set in the constructor after
     * appContext.
     */
    public static String packageName;
    /**
     * Created lazily by getInstance with double-checked locking; volatile so that a thread seeing
     * a non-null value also sees the constructor's writes.
     */
    private static volatile RecordManager instance;
    /**
     * Application context captured by the constructor; getContext falls back to the application
     * field while this is null.
     */
    private static Context appContext;
    /**
     * Bound to the main looper, so that recording, state and error notifications reach listeners
     * on the main thread whatever thread raised them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while the background task started by stopMediaRecordAndSave is running; that method
     * refuses to start a second save while it is set, and onWarning passes it to reportConvertEnd
     * as the flush flag.
     */
    public boolean isSaveRecording = false;
    private Application application;
    /**
     * Copy-on-write lists, so listeners can be added or removed while another thread iterates them
     * without a ConcurrentModificationException; each add method skips duplicates.
     */
    private CopyOnWriteArrayList<RecordListener2> recordListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList<SessionEventCallback> asrWorkListeners = new CopyOnWriteArrayList();
    /**
     * Callers waiting for the service binding; addInitListener only queues here while
     * recordServiceBinder is still null.
     */
    private CopyOnWriteArrayList<InitListener2> initListeners = new CopyOnWriteArrayList();
    private CopyOnWriteArrayList<RecordStatusListener> recordStateCallbacks = new CopyOnWriteArrayList();
    /**
     * While true, the next partial recognition item is appended rather than overwriting the last
     * one; startConvert sets it when the user opens conversion, and assembleAsrData clears it.
     */
    private boolean isFirstSentence = true;
    /**
     * Marks a conversion opened by the user rather than a background one; it decides whether
     * recognition results reach the ASR listeners and which list reportConvertEnd counts.
     */
    private boolean isUserOpenConvert;
    private boolean isBackgroundConverted;
    /**
     * Cleared when startConvert's user path starts recording successfully and set again by
     * onNetworkState; assembleAsrData adds to the user list only while this and isUserOpenConvert
     * are both true.
     */
    private boolean isStartConvert = true;
    /**
     * Transcript shown to the user; backgroundRecognizeItems receives every item, and this list
     * receives only items that arrive while user conversion is active.
     */
    private List<RecognizeItem> userRecognizeItems = new ArrayList();
    private List<RecognizeItem> backgroundRecognizeItems = new ArrayList();
    /**
     * Defaults to 1 and is overwritten from the "start_from" bundle key on each startRecord.
     */
    private int startFrom = 1;
    /**
     * Read from the "needService" bundle key (default true); when false, type 0 recording uses the
     * local AudioRecordWrapper instead of the bound service.
     */
    private boolean needService;
    private int endFrom;
    /**
     * Created only for type 0 recordings with needService false; pause and resume call it directly
     * in that mode, so startRecord must have run first.
     */
    private AudioRecordWrapper localRecorder;
    /**
     * Null until onServiceConnected stores the binder; most public methods check for null and then
     * do nothing, returning a default value.
     */
    private RecordServiceBinder recordServiceBinder;
    /**
     * Set by startRecord and cleared by pause, resume and stop, so it reports whether no such call
     * has happened since the last start.
     */
    private boolean isFirstStartRecord = false;
    /**
     * Listener with empty bodies, handed to the local recorder and to startRecordWithConfig, so
     * audio from those paths is not forwarded to conversion or listeners.
     */
    private RecordEventListener silentDataCallback = new RecordEventListener() {
        @Override
        public void onAudioData(byte[] data, int length) {

        }

        @Override
        public void onAudioChunks(byte[][] chunks) {

        }

        @Override
        public void onRecordStatus(int state) {

        }

        @Override
        public void onRecordProgress(int progressMs) {

        }
    };
    /**
     * Receives audio, state and save results from the service for recordings started through
     * finalStartRecording.
     */
    private final RecordSaveListener recordCallback = new RecordSaveListener() {
        @Override
        public void onData(byte[] data, int length) {
            // Returning here when no conversion is running also skips the RecordListener2 loop
            // below, so listeners get onData only while convertManager exists.
            if (convertManager == null) {
                return;
            }

            // Picks the converter channel by recordType: types 1 and 2 feed channel 1, types 3 and
            // 5 feed channel 2, type 4 splits one stereo buffer into both, and any other type
            // feeds channel 1.
            switch (recordType) {
                case 1:
                case 2:
                    convertManager.feedAudio(1, data);
                    break;
                case 3:
                    convertManager.feedAudio(2, data);
                    break;
                case 4:
                    if (length >= 0) {
                        // Interleaved 16-bit stereo: split the two channels into separate buses
                        byte[] bus1 = new byte[length / 2];
                        byte[] bus2 = new byte[length / 2];
                        int k = 0;
                        // The loop assumes length is a multiple of four, one whole frame per step.
                        // For example, with length 8, bus1 gets bytes 0,1,4,5 and bus2 gets bytes
                        // 2,3,6,7, each buffer holding length/2 = 4 bytes.
                        for (int i = 0; i < length; i = i + 4) {
                            bus1[k] = data[i];
                            bus1[k + 1] = data[i + 1];
                            bus2[k] = data[i + 2];
                            bus2[k + 1] = data[i + 3];
                            k = k + 2;
                        }
                        // The channel order depends on the two DeviceUtils2 checks: when either is
                        // true, bus1 goes to channel 1 and bus2 to channel 2; otherwise the two
                        // buses are swapped.
                        if (DeviceUtils2.isMtk() || DeviceUtils2.isSamsung()) {
                            convertManager.feedAudio(1, bus1);
                            convertManager.feedAudio(2, bus2);
                        } else {
                            convertManager.feedAudio(1, bus2);
                            convertManager.feedAudio(2, bus1);
                        }
                    }
                    break;
                case 5:
                    convertManager.feedAudio(2, data);
                    break;
                default:
                    convertManager.feedAudio(1, data);
                    break;
            }
            // Listeners receive the original interleaved buffer, not the split buses.
            for (RecordListener2 recordListener : recordListeners) {
                recordListener.onData(data, length);
            }

        }

        @Override
        public void onBuffers(byte[][] chunks) {
            // Treats chunks[0] as channel 1 and chunks[1] as channel 2, so a non-null array needs
            // at least two elements; a null array still reaches the listeners below.
            if (chunks != null && chunks[0].length > 0 && convertManager != null) {
                convertManager.feedAudio(1, chunks[0]);
            }

            if (chunks != null && chunks[1].length > 0 && convertManager != null) {
                convertManager.feedAudio(2, chunks[1]);
            }
            for (RecordListener2 recordListener : recordListeners) {
                recordListener.onBuffers(chunks);
            }

        }

        @Override
        public void onRecordingChanged(boolean isRecording) {
            // Posted rather than called directly, so listeners run on the main thread after the
            // current service callback returns.
            mainHandler.post(() -> { notifyRecording(isRecording);});
        }

        @Override
        public void onStateChange(int state) {
            RecorderLog.debugTagged("SDK/RecordManager", "mRecordCallback onRecordStateChange  state=" + state);
            // The state goes through dispatchRecordState on the main thread; RecordStatusListener
            // objects receive it through onVolume.
            mainHandler.post(() -> { notifyRecordState(state);});
        }

        @Override
        public void onProgress(int error) {
            RecorderLog.debugTagged("SDK/RecordManager", "mRecordCallback onRecordError  errorCode=" + error);
            // notifyRecordError calls postRecordError, which posts a second time, so this error
            // reaches listeners one message-loop turn later than a state change raised at the same
            // moment.
            mainHandler.post(() -> { notifyRecordError(error);});
        }

        @Override
        public void onSaveResult(String fileName, String path) {
            // Only the single recordDataCallback is told of the saved file; registered listeners
            // are not.
            RecorderLog.debugTagged("SDK/RecordManager", "onRecordFileInfo recordName=" + fileName + ", recordPath=" + path);
            if (recordDataCallback != null) {
                recordDataCallback.onFileSaved(fileName, path);
            }
        }

        @Override
        public void onSaveComplete(int state, RecordFileSaveInfo recordFileSaveInfo) {
            // Called on whatever thread the service uses, not posted to the main thread.
            for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
                recordStatusListener.onRecordSaved(state, recordFileSaveInfo);
            }
        }

        @Override
        public void onSaveProgress(int progress) {

        }

        @Override
        public int computeSaveCode(RecordFileSaveInfo saveInfo) {
            // Delegates the save code to recordDataCallback and returns -1 when none is set.
            if (recordDataCallback != null) {
                return recordDataCallback.computeSaveCode(saveInfo);
            }
            return -1;
        }

        private void notifyRecording(boolean isRecording) {
            // RecordListener2 objects receive onRecordingChanged and RecordStatusListener objects
            // receive onRecording with the same flag.
            for (RecordListener2 recordListener : recordListeners) {
                recordListener.onRecordingChanged(isRecording);
            }
            for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
                recordStatusListener.onRecording(isRecording);
            }
        }

        private void notifyRecordState(int state) {
            dispatchRecordState(state);
        }

        private void notifyRecordError(int error) {
            postRecordError(error);
        }
    };
    /**
     * Copied from the bundle's "type" key in startRecord. It selects the start path, the converter
     * channel in recordCallback, the stop behaviour, and the ASR channel count (2 for type 1,
     * otherwise 1).
     */
    private int recordType;
    /**
     * The last bundle passed to startRecord; startConvert does nothing while it is null.
     */
    private Bundle recordBundle;
    /**
     * Parser created by initConvertCallback from the application field; onErrorText uses it to
     * turn result text into a RecognizeItem.
     */
    private RecognizeSpeechParser convertCallback;
    /**
     * Non-null only between startConvert creating it and stopConvert (non-background path)
     * clearing it; recordCallback feeds audio to it only while it exists.
     */
    private RecordConvertManager convertManager;
    /**
     * Set only by onFinalResult, and only when OverseasUtils reports overseas; onNetworkState and
     * onErrorText reset it to 0.
     */
    private int remoteErrorCode = 0;
    private int asrErrorCode = 0;
    /**
     * Taken from startConvert's first argument and passed to toRecognizeItem with each result.
     */
    private int convertStartTime = 0;
    private boolean convertPending = false;
    /**
     * Zero means no result has arrived in the current conversion. The first onErrorText stamps the
     * wall clock here; reportConvertEnd and asrOnError reset it.
     */
    private long asrStartTime = 0L;
    /**
     * Passed to RecordConvertManager.initConvert. Each event is forwarded to every registered
     * SessionEventCallback, and some events also update conversion state here.
     */
    private final SessionEventCallback asrCallback = new SessionEventCallback() {
        @Override
        public void onEventData(int type, int arg1, int arg2, Bundle data) {
            for (SessionEventCallback ConvertCallback : asrWorkListeners) {
                ConvertCallback.onEventData(type, arg1, arg2, data);
            }
        }

        @Override
        public void onStatus(int status, int workFlag) {
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onStatus(status, workFlag);
            }
        }

        @Override
        public void onLevelChanged(int level, int workFlag) {
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onLevelChanged(level, workFlag);
            }
        }

        @Override
        public void onNetworkState(int errorCode, int workFlag) {
            // Clears both error codes and re-arms isStartConvert before forwarding, then sends
            // event 1 with no code to the status listeners.
            RecorderLog.debugTagged("SDK/RecordManager", "onInitSuccess");
            asrErrorCode = 0;
            remoteErrorCode = 0;
            isStartConvert = true;
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onNetworkState(errorCode, workFlag);
            }
            for (RecordStatusListener recordStatusCallback : recordStateCallbacks) {
                recordStatusCallback.onRecordEvent(1, 0, "");
            }
        }

        @Override
        public void onVadState(int vadState, int workFlag) {
            // Stamps the service's current recording duration as the end time of the newest item,
            // using the user list when it has items and the background list otherwise.
            if (userRecognizeItems.isEmpty()){
                setLastItemEndTime(backgroundRecognizeItems);
            } else {
                setLastItemEndTime(userRecognizeItems);
            }
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onVadState(vadState, workFlag);
            }
        }

        @Override
        public void onErrorText(int type, int workFlag, String text) {
            RecorderLog.debugTagged("SDK/RecordManager", "onAsrResult type=" + type + " result=" + text);
            asrErrorCode = 0;
            remoteErrorCode = 0;
            // Only the first result of a conversion reports status 1 and records the start time;
            // later results see a non-zero asrStartTime.
            if (asrStartTime == 0){
                ReportManager.getInstance().reportStatus(1);
                asrStartTime = System.currentTimeMillis();
            }
            // The parser offsets the item by convertStartTime; a null item stops here, so nothing
            // is assembled or forwarded.
            RecognizeItem tempItem = convertCallback.toRecognizeItem(convertStartTime, text);
            RecorderLog.debugTagged("SDK/RecordManager", "onAsrResult tempItem=" + tempItem);
            if (tempItem == null) {
                return;
            }
            assembleAsrData(tempItem);
            RecorderLog.debugTagged("SDK/RecordManager",
                    "mRecorderASRWorkListeners onAsrResult mIsBackgroundConverted="
                            + isBackgroundConverted + " mIsUserOpenConvert=" + isUserOpenConvert);
            // A background-only conversion sends code 3 to recordDataCallback and withholds the
            // result from the ASR listeners; otherwise the code is 4 and the listeners also
            // receive it. For example, background true and user false gives 3 and returns early.
            boolean fromBackConvert = isBackgroundConverted && !isUserOpenConvert;
            if (recordDataCallback != null) {
                recordDataCallback.onRecognized(fromBackConvert ? 3 : 4, tempItem);
            }
            if (isBackgroundConverted && !isUserOpenConvert) {
                return;
            }

            for (SessionEventCallback convertCallback : asrWorkListeners) {
                // Listeners get the assembled item serialised to JSON by GsonUtils2 in place of
                // the raw text argument.
                convertCallback.onErrorText(type, workFlag, GsonUtils2.toJson(tempItem));
            }
        }

        @Override
        public void onAudioOutput(int type, int arg1, int arg2, byte[] data) {
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onAudioOutput(type, arg1, arg2, data);
            }
        }

        @Override
        public void onPartialResult(int type, int engine, int code, String text) {
            // Marks the converter status -1, then forwards the code and text to the ASR listeners
            // and as event -1 to the status listeners.
            RecorderLog.debugTagged("SDK/RecordManager", "onInitFail code : " + code + ",msg:" + text);
            if (convertManager != null) {
                convertManager.setRealTimeConvertStatus(-1);
            }
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onPartialResult(type, engine, code, text);
            }
            for (RecordStatusListener recordStatusCallback : recordStateCallbacks) {
                recordStatusCallback.onRecordEvent(-1, code, text);
            }
        }

        @Override
        public void onFinalResult(int type, int engine, int errorCode, String text) {
            RecorderLog.debugTagged("SDK/RecordManager", "onRemoteServerError type="
                    + type
                    + " engine=" + engine
                    + " errorCode=" + errorCode
                    + " errorMsg=" + text);
            // The remote error code is kept only in the overseas configuration; otherwise it stays
            // at its previous value.
            if (OverseasUtils.isOverseas()) {
                remoteErrorCode = errorCode;
            }
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onFinalResult(type, engine, errorCode, text);
            }
            for (RecordStatusListener recordStatusCallback : recordStateCallbacks) {
                recordStatusCallback.onRecordEvent(-1, errorCode, text);
            }
        }

        @Override
        public void onTextResult(int type, int engine, int code, String msg) {
            RecorderLog.debugTagged("SDK/RecordManager", "onError type=" + type + " engine=" +
                    engine + " code=" + code + " msg=" + msg);

            // Marks the converter status -1 before any handling, so isRealTimeConverting and
            // isConvertInitSuccess stop reporting an active conversion.
            if (convertManager != null) {
                convertManager.setRealTimeConvertStatus(-1);
            }
            // For code 15104 in the overseas configuration, the token refresh result decides the
            // code: expired gives 10018, otherwise the original code. Because the refresh callback
            // runs later, the listener notifications below happen before asrOnError.
            if (code == 15104 && OverseasUtils.isOverseas()) {
                AccountManager2.getInstance().refreshTokenEx(new BooleanCallback() {
                    @Override
                    public void onBoolean(boolean expired) {
                        RecorderLog.debugTagged("SDK/RecordManager", "onExpired:" + expired);
                        if (expired) {
                            asrOnError(10018, msg);
                        } else {
                            asrOnError(code, msg);
                        }
                    }
                });
            } else {
                asrOnError(code, msg);
            }
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onTextResult(type, engine, code, msg);
            }
            for (RecordStatusListener recordStatusCallback : recordStateCallbacks) {
                recordStatusCallback.onRecordEvent(-1, code, msg);
            }
            // The error code is sent to ReportManager twice: once as a play error and once in a
            // three-value record with "0" and "1".
            ReportManager.getInstance().notifyPlayError(Integer.toString(code));
            ReportManager.getInstance().notifyPlayTriple("0", Integer.toString(code), "1");
        }

        @Override
        public void onWarning( int type, int workFlag ) {
            // Marks the converter status 0, sends event 2 to the status listeners, and then
            // records conversion statistics.
            if (convertManager != null) {
                convertManager.setRealTimeConvertStatus(0);
            }
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onWarning(  type,workFlag );
            }
            for (RecordStatusListener recordStatusCallback : recordStateCallbacks) {
                recordStatusCallback.onRecordEvent(2, 0, "");
            }
            // Statistics are flushed to ReportManager only if a save is in progress; otherwise
            // this conversion's bean stays queued in convertReports.
            reportConvertEnd(isSaveRecording);
            ReportManager.getInstance().notifyPlayTriple("1", "", "1");

        }

        @Override
        public void onCancelled( int type, int workFlag ) {
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onCancelled( type, workFlag );
            }
        }

        @Override
        public void onFileSaved(long duration, File outputFile, String audioPath) {
            for (SessionEventCallback convertCallback : asrWorkListeners) {
                convertCallback.onFileSaved(duration, outputFile, audioPath);
            }
        }
    };
    /**
     * One ConvertReportBean per finished conversion, kept until reportConvertEnd runs with
     * isEndRecord true and flushes and clears the list.
     */
    private List<ConvertReportBean> convertReports = new ArrayList();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RecorderLog.debugTagged("SDK/RecordManager", "onServiceConnected name=" + name.toString());
            // Only a RecordServiceBinder is accepted; any other binder is logged and the binder
            // field stays null.
            if (service instanceof RecordServiceBinder) {
                recordServiceBinder = (RecordServiceBinder)service;

                // The queued init listeners are notified but not removed, so a later reconnection
                // notifies them again.
                for (InitListener2 initListener : initListeners) {
                    initListener.onInitSuccess();
                }

                for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
                    // Status listeners receive onDuration(0) on connection and onDuration(1) on
                    // disconnection as a connection signal.
                    recordStatusListener.onDuration(0);
                }

                // Completes the start that was waiting for the binding. Type 0 re-enters
                // startRecordingWhenReady, which now finds the service available; type 1 starts
                // with the silent data listener; other types start nothing here.
                if (recordType == 0) {
                    startRecordingWhenReady();
                } else if (recordType == 1) {
                    recordServiceBinder.startRecordWithConfig(recordBundle, silentDataCallback);
                }

            } else {
                RecorderLog.logError("SDK/RecordManager", "Service is not an instance of RecordServiceBinder");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            RecorderLog.debugTagged("SDK/RecordManager", "onServiceDisconnected name=" + name.toString());
            // recordServiceBinder is not cleared here; later calls rely on the binder's own
            // isServiceAvailable check.
            for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
                recordStatusListener.onDuration(1);
            }
        }
    };
    /**
     * Last value reported by the service through onMarkEnabledChanged; starts true.
     */
    private boolean markEnable = true;
    /**
     * Registered with the binder by finalStartRecording before recording starts, so mark changes
     * reach recordDataCallback.
     */
    RecordService.MarkListener markCallback = new RecordService.MarkListener() {
        @Override
        public void onMarkAdded( MarkItem markItem) {
            RecorderLog.debugTagged("SDK/RecordManager", "<addMarkItem>  item=" + markItem + ", mRecordDataCallback=" + recordDataCallback);
            if (recordDataCallback != null) {
                // Added marks are reported with code 1, and removed marks with code 3 through the
                // same onMarkAdded call.
                recordDataCallback.onMarkAdded(1, markItem);
            }
        }

        @Override
        public void onMarkRemoved( MarkItem markItem) {
            RecorderLog.debugTagged("SDK/RecordManager", "<deleteMarkItem>  item=" + markItem);
            if (recordDataCallback != null) {
                recordDataCallback.onMarkAdded(3, markItem);
            }
        }

        @Override
        public void onFileSaved(RecordFileSaveInfo info) {
            RecorderLog.debugTagged("SDK/RecordManager", "<saveMarkList>  recordFileSaveInfo=" + info);
        }

        @Override
        public void onMarkEnabledChanged(boolean enable) {
            RecorderLog.debugTagged("SDK/RecordManager", "<markEnable>  enable=" + enable);
            // The flag is stored before forwarding, so isMarkEnable already returns the new value
            // when onPauseChanged runs.
            RecordManager.this.markEnable = enable;
            if (recordDataCallback != null) {
                recordDataCallback.onPauseChanged(markEnable);
            }
        }
    };
    /**
     * Single result consumer. setRecordDataCallback ignores null, so removeRecordDataCallback is
     * the only way to clear it.
     */
    private RecordResultListener recordDataCallback;
    /**
     * Created on the first work-pool recording and reused afterwards.
     */
    private AudioEntryPool voiceCallManager;
    /**
     * The entry last acquired by startVoiceCallRecord, or the one last looked up by file name in
     * pause and resume; stopRecord stops this one.
     */
    private SmartAudioWorkEntity voiceCallEntity;
    /**
     * Read from the "use_work_pool" bundle key on each startRecord; when true, start, pause and
     * resume go to the pooled entry.
     */
    private boolean useWorkPool;
    /**
     * Set while finalStartRecording hands the bundle to the binder; a call that finds it set
     * returns at once.
     */
    private boolean isStartRecord;



    private RecordManager(Context context) {
        if (context == null) {
            appContext = application;
        }
        // appContext must be assigned before getAppName and getContext run on the next two lines.
        appContext = context.getApplicationContext();
        appName = getAppName();
        packageName = getContext().getPackageName();
    }

    /**
     * RecordListener2 objects receive the code through onProgress, and status listeners through
     * onRecordError with an empty message.
     */
    private void dispatchRecordError(int code){
        for (RecordListener2 recordListener : recordListeners) {
            recordListener.onProgress(code);
        }
        for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
            recordStatusListener.onRecordError(code, "");
        }
    }

    /**
     * The context is used only by the first call that creates the instance; later calls ignore
     * their argument.
     */
    public static RecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true unconditionally.
     */
    public boolean isAvailable() {
        return true;
    }


    private void startLocalRecording() {
        // A new wrapper is built on each call with the silent listener, so local audio is never
        // fed to conversion.
        localRecorder = new AudioRecordWrapper(recordBundle, appContext, silentDataCallback);
        localRecorder.startRecord();
    }

    private void startRecordingWhenReady() {
        // Clears transcripts and stops any conversion before starting. When the service is not
        // bound yet, binding is requested and onServiceConnected calls back here for type 0.
        clearParams();
        if (isServiceAvailable()) {
            finalStartRecording();
        } else {
            initService();
        }
    }

    private void finalStartRecording() {
        RecorderLog.debugTagged("SDK/RecordManager", "<finalStartRecording>  start mIsStartRecord=" + isStartRecord + " bundle:" + recordBundle);
        if (isStartRecord) {
            return;
        }
        // The lock is the class object, the same one getInstance uses.
        synchronized (RecordManager.class) {
            if (recordServiceBinder != null) {
                isStartRecord = true;
                // The mark listener is added before recording starts, so a mark raised at the
                // start is not missed.
                recordServiceBinder.addCallback(markCallback);
                recordServiceBinder.startRecordWithParams(recordBundle, recordCallback);
            }
            isStartRecord = false;
        }
        RecorderLog.debugTagged("SDK/RecordManager", "<finalStartRecording>  end:");
    }

    private void stopMediaRecordAndSave(SaveListener recordStateCallback) {
        RecorderLog.debugTagged("SDK/RecordManager", "stopMediaRecordAndSave recordFileSaveStateCallback=" + recordStateCallback + ", mIsSaveRecording=" + isSaveRecording);
        // Does nothing unless the service is available and no save is already running; in that
        // case the SaveListener is never called.
        if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable() && !isSaveRecording) {
            ThreadPoolUtil.getInstance().executeOnCoreWithHandler(new ThreadPoolUtil.WorkerCallback<RecordFileSaveInfo>() {

                @Override
                protected RecordFileSaveInfo call() {
                    isSaveRecording = true;
                    return recordServiceBinder.getSaveInfo();
                }

                @Override
                @SuppressLint("SecDev_Intent_06")
                protected void onResult(RecordFileSaveInfo recordFileSaveInfo) {
                    RecorderLog.debugTagged("SDK/RecordManager", "stopMediaRecordAndSave onEnd recordFileSaveInfo=" + recordFileSaveInfo);
                    // A null result becomes an empty RecordFileSaveInfo. A missing uri marks
                    // failure with code -1 and the save_fail text; otherwise it gets code 0 and
                    // the save text.
                    if (recordFileSaveInfo == null) {
                        recordFileSaveInfo = new RecordFileSaveInfo();
                    }
                    if (recordFileSaveInfo.getUri() == null) {
                        recordFileSaveInfo.setRecordSaveStateCode(-1);
                        recordFileSaveInfo.setRecordSaveStateMessage(PlaybackManager.getInstance().getApplication().getResources()
                                .getString(R.string.save_fail));
                    } else {
                        recordFileSaveInfo.setRecordSaveStateCode(0);
                        recordFileSaveInfo.setRecordSaveStateMessage(PlaybackManager.getInstance().getApplication().getResources()
                                .getString(R.string.save));
                    }
                    if (recordStateCallback != null) {
                        recordStateCallback.onSaved(recordFileSaveInfo);
                    }
                    // The flag is cleared and transcripts and conversion are reset only after the
                    // caller has received the result.
                    isSaveRecording = false;
                    resetParams();

                }
            }, mainHandler);
        }

    }

    /**
     * Returns the label the PackageManager gives for this package, or an empty string when any
     * exception is thrown during the lookup.
     */
    private String getAppName() {
        String applicationName = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);

            applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {
            RecorderLog.debugTagged("SDK/RecordManager", "getAppName error e=" + e);
        }
        return applicationName;
    }

    /**
     * Does nothing on an empty list; the end time comes from getRecordEndTime, which is -1 while
     * unbound.
     */
    private void setLastItemEndTime(List<RecognizeItem> recognizeItems){
        if (!recognizeItems.isEmpty()){
            recognizeItems.get(recognizeItems.size() - 1).setEndTime(getRecordEndTime());
        }
    }
    private void initConvertCallback() {
        RecorderLog.debugTagged("SDK/RecordManager", "initConvertCallback");
        // Created only once; later conversions reuse the same parser.
        if (convertCallback == null) {
            convertCallback = new RecognizeSpeechParser(application);
        }
    }

    /**
     * Counts only converter status 1 as active; no manager means not converting.
     */
    private boolean isRealTimeConverting() {
        if (convertManager != null) {
            int  convertStatus = convertManager.getConvertStatus();
            RecorderLog.debugTagged("SDK/RecordManager", "isRealTimeConverting status=" + convertStatus);
            return convertStatus == 1;
        } else {
            return false;
        }
    }

    /**
     * Public entry for raising an error; delivery always happens on the main thread.
     */
    public void postRecordError(int code) {
        mainHandler.post(() -> {
            dispatchRecordError(code);
        });
    }

    /**
     * Runs on the caller's thread; RecordListener2 objects get onStateChange and status listeners
     * get the value through onVolume.
     */
    public void dispatchRecordState(int state) {
        for (RecordListener2 recordListener : recordListeners) {
            recordListener.onStateChange(state);
        }

        for (RecordStatusListener recordStatusListener : recordStateCallbacks) {
            recordStatusListener.onVolume(state);
        }
    }

    public void pauseRecord() {
        pauseRecordWithOptions(null, false);
    }

    /**
     * In work-pool mode, a non-empty fileName selects the entry, otherwise the last one is used;
     * pauseAsr stops only recognition, and otherwise the whole work is paused. The method returns
     * before any service handling.
     */
    public void pauseRecordWithOptions(String fileName, boolean pauseAsr) {
        RecorderLog.debugTagged("SDK/RecordManager", "pauseRecord");
        isFirstStartRecord = false;
        if (useWorkPool) {
            if (!TextUtils.isEmpty(fileName)) {
                voiceCallEntity = voiceCallManager.getEntry(fileName);
            }
            if (voiceCallEntity != null) {
                if (pauseAsr) {
                    voiceCallEntity.stopAsr();
                } else {
                    voiceCallEntity.pauseWork();
                }
            }
            return;
        }
        // Service recordings pause through the binder's saveRecord for type 0 and discardRecord
        // for type 1; without an available service it only logs.
        if (recordType == 0) {
            if (needService) {
                if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                    recordServiceBinder.saveRecord();
                } else {
                    RecorderLog.debugTagged("SDK/RecordManager", "pauseRecord service not exist");

                }
            } else {
                localRecorder.pauseRecord();
            }
        } else if (recordType == 1) {
            if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                recordServiceBinder.discardRecord();
            } else {
                RecorderLog.debugTagged("SDK/RecordManager", "pauseRecord service not exist");

            }
        }
    }

    public void addFileNameCallback(StringCallback callback) {
        // Ignored while unbound; the callback is not queued for later.
        if (recordServiceBinder != null) {
            recordServiceBinder.addListener(callback);
        }
    }

    public void resetParams() {
        clearParams();
    }

    /**
     * When already bound, the listener is called at once and not stored; otherwise it is queued
     * once for onServiceConnected.
     */
    public void addInitListener(InitListener2 listener) {
        RecorderLog.debugTagged("SDK/RecordManager", "addInitListener mRecordServiceBinder : " + recordServiceBinder);
        if (recordServiceBinder != null) {
            listener.onInitSuccess();
        } else {
            if (!initListeners.contains(listener)) {
                initListeners.add(listener);
            }
        }
    }

    public void clearFileNameCallbacks() {
        RecorderLog.debugTagged("SDK/RecordManager", "removeFileNameCallBack mRecordServiceBinder=" + recordServiceBinder);
        // Only acts on an available service, by asking it to resetRecord.
        if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
            recordServiceBinder.resetRecord();
        }
    }

    /**
     * The parameter hides the markCallback field, so this registers the caller's listener and not
     * this class's own.
     */
    public void addMarkCallback(RecordService.MarkListener markCallback) {
        if (recordServiceBinder != null) {
            recordServiceBinder.addCallback(markCallback);
        }
    }

    public void removeFileNameCallback(StringCallback callback) {
        RecorderLog.debugTagged("SDK/RecordManager", "removeFileNameCallBack mRecordServiceBinder=" + recordServiceBinder);
        if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
            recordServiceBinder.removeListener(callback);
        }
    }

    public MarkItem getCurrentMarkItem() {
        if (recordServiceBinder != null) {
            // Null while unbound.
            return recordServiceBinder.getCurrentMarkItem();
        }
        return null;
    }

    public void removeInitListener(InitListener2 listener) {
        initListeners.remove(listener);
    }

    public void addRecordListener(RecordListener2 recordListener) {
        // Null and duplicate listeners are ignored.
        if (recordListener != null && !recordListeners.contains(recordListener)) {
            recordListeners.add(recordListener);
        }
    }



    public void removeMarkCallback(RecordService.MarkListener markCallback) {
        if (recordServiceBinder != null) {
            recordServiceBinder.removeCallback(markCallback);
        }
    }

    public void addRecordStateCallback(RecordStatusListener recordStateCallback) {
        RecorderLog.debugTagged(
                "SDK/RecordManager", "addRecordStateCallback callback=" + recordStateCallback);
        // Null and duplicate callbacks are ignored.
        if (recordStateCallback != null && !recordStateCallbacks.contains(recordStateCallback)) {
            recordStateCallbacks.add(recordStateCallback);
        }
    }

    public void removeRecordListener(RecordListener2 recordListener) {
        if (recordListener != null && recordListeners.contains(recordListener)) {
            recordListeners.remove(recordListener);
        }
    }

    public void addRecorderASRWorkListener(SessionEventCallback convertCallback) {
        RecorderLog.info("SDK/RecordManager", "addRecorderASRWorkListener iConvertCallback=" + convertCallback);
        // Null and duplicate callbacks are ignored.
        if (convertCallback != null && !asrWorkListeners.contains(convertCallback)) {
            asrWorkListeners.add(convertCallback);
        }
    }

    public void removeRecordStateCallback(RecordStatusListener recordStateCallback) {
        RecorderLog.debugTagged("SDK/RecordManager", "removeRecordStateCallback callback=" + recordStateCallback);
        if (recordStateCallback != null && recordStateCallbacks.contains(recordStateCallback)) {
            recordStateCallbacks.remove(recordStateCallback);
        }
    }

    public void removeRecorderASRWorkListener(SessionEventCallback convertCallback) {
        RecorderLog.info("SDK/RecordManager", "removeRecorderASRWorkListener iConvertCallback=" + convertCallback);
        if (convertCallback != null && !asrWorkListeners.isEmpty() && asrWorkListeners.contains(convertCallback)) {
            asrWorkListeners.remove(convertCallback);
        }
    }

    public void renameMarkItem(int index, MarkItem markItem) {
        RecorderLog.debugTagged("SDK/RecordManager", "reNameItemOfMarks " +
                "position=" + index + ", markItem=" + markItem);
        // Ignored while unbound. An index outside the current mark list is ignored too; for
        // example, with three marks, index 3 changes nothing.
        if (recordServiceBinder == null) {
            return;
        }
        if (index >= 0 && index < getMarkItems().size()) {
            // Writes into the list the binder returns, replacing the item at that position.
            recordServiceBinder.getMarkItems().set(index, markItem);
        }
    }

    public void resumeRecord() {
        resumeRecordWithOptions(null, false);
    }

    public void removeRecordDataCallback() {
        RecorderLog.debugTagged("SDK/RecordManager", "removeRecordDataCallback mRecordDataCallback=" + recordDataCallback);
        recordDataCallback = null;
    }

    /**
     * Unlike pause, the work-pool branch does not return, so the recordType checks below also run
     * after the pooled entry is resumed.
     */
    public void resumeRecordWithOptions(String fileName, boolean resumeAsr) {
        RecorderLog.debugTagged("SDK/RecordManager", "resumeRecord");
        isFirstStartRecord = false;
        if (useWorkPool) {
            if (!TextUtils.isEmpty(fileName)) {
                voiceCallEntity = voiceCallManager.getEntry(fileName);
            }
            if (voiceCallEntity != null) {
                if (resumeAsr) {
                    voiceCallEntity.startAsr();
                } else {
                    voiceCallEntity.resumeWork();
                }
            }
        }
        // Service recordings resume through startStandby for type 0 and stopStandby for type 1;
        // the local recorder resumes directly.
        if (recordType == 0) {
            if (needService) {
                if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                    recordServiceBinder.startStandby();
                } else {
                    RecorderLog.debugTagged("SDK/RecordManager", "resumeRecord service not exist");
                }
            } else {
                localRecorder.resumeRecord();
            }
        } else if (recordType == 1) {
            if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                recordServiceBinder.stopStandby();
            } else {
                RecorderLog.debugTagged("SDK/RecordManager", "resumeRecord service not exist");
            }
        }
    }

    public void realSendNotification() {
        boolean isSoundRecorderVisible = GlobalUtils.isRecordingActive;
        boolean isEditVisible = GlobalUtils.isRecordPaused;
        boolean isFlipVisible = GlobalUtils.isConvertEnabled;
        RecorderLog.debugTagged("SDK/RecordManager", "realSendNotification " +
                " isSoundRecorderVisible:" + isSoundRecorderVisible + ",isEditVisible:" + isEditVisible + ",isFlipVisible:" + isFlipVisible);
        boolean allowNotification;
        // When the device is folded, only isConvertEnabled matters; when unfolded, either of the
        // other two flags blocks it. For example, unfolded with isRecordingActive true gives
        // false.
        if (FlipDeviceStateUtils.getInstance().isFolded()) {
            allowNotification = !isFlipVisible;
        } else {
            allowNotification = !(isSoundRecorderVisible || isEditVisible);
        }
        if (recordServiceBinder != null) {
            // The result goes to setAsrEnabled on the binder; nothing happens while unbound.
            recordServiceBinder.setAsrEnabled(allowNotification);
        }
    }

    public void setRecordMode(int recordMode) {
        // Ignored while unbound.
        if (recordServiceBinder != null) {
            recordServiceBinder.setRecordMode(recordMode);
        }

    }

    public void setApplication(Application application) {
        // Serves as getContext's fallback and as the context for the recognition parser.
        this.application = application;
    }

    public void setBackgroundConverted(boolean backgroundConverted) {
        RecorderLog.debugTagged("SDK/RecordManager", "setBackgroundConverted isBackgroundConverted=" + backgroundConverted);
        // Background mode changes the handling of results, errors and stopConvert.
        isBackgroundConverted = backgroundConverted;
    }

    public void setMaxFileSize(long size) {
        RecorderLog.debugTagged("SDK/RecordManager", "setMaxFileSize maxFileSize=" + size);
        // Forwards the size through setDurationLimit, and only when the service is available.
        if (isServiceAvailable()) {
            recordServiceBinder.setDurationLimit(size);
        }
    }

    public List<RecognizeItem> getBackgroundRecognizeItems() {
        RecorderLog.debugTagged("SDK/RecordManager", "getBackgroundRecognizeItems mBackgroundRecognizeItems=" + backgroundRecognizeItems);
        // Returns the live list, so later assembly and clearParams change what the caller holds.
        return backgroundRecognizeItems;
    }

    public void setOpenVoice(boolean enable) {
        RecorderLog.debugTagged("SDK/RecordManager", "setOpenVoice  openVoice : " + enable);
        // Passes -1 as the enhance type.
        setVoiceOpen(enable, -1);
    }

    public Context getContext() {
        // Returns the application field until the constructor has set appContext.
        if (appContext == null) {
            return application;
        } else {
            return appContext;
        }
    }

    public void setVoiceOpen(boolean openVoice, int enhanceType) {
        RecorderLog.debugTagged("SDK/RecordManager", "setOpenVoice  openVoice : " + openVoice);
        // Needs both the binder and its service; otherwise it does nothing.
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            recordServiceBinder.getService().applyVoiceEnhance(openVoice, enhanceType);
        }
    }

    public int getAsrErrorCode() {
        return asrErrorCode;
    }

    public boolean isMarkEnable() {
        return markEnable;
    }

    public void setRecordDataCallback(RecordResultListener recordDataCallback) {
        RecorderLog.debugTagged("SDK/RecordManager", "setRecordDataCallback callback=" + recordDataCallback);
        if (recordDataCallback != null) {
            // Null is ignored, so passing null leaves the previous callback in place.
            this.recordDataCallback = recordDataCallback;
        }
    }

    public String getRecordPath() {
        // Null while unbound.
        return recordServiceBinder != null ? recordServiceBinder.getCurrentFilePath() : null;
    }

    public void setStartFrom(int from) {
        startFrom = from;
    }

    public void abandonRecord() {
        RecorderLog.debugTagged("SDK/RecordManager", "abandon mRecordServiceBinder=" + recordServiceBinder);
        // The service is asked to abandon the recording only when reachable, but transcripts and
        // conversion are reset in either case.
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            recordServiceBinder.getService().abandonRecord();
        }
        resetParams();
    }

    /**
     * The first argument becomes the conversion start offset even when a later check returns. In
     * the overseas configuration, an offline-only request returns before anything changes.
     */
    public void startConvert(int convertType, boolean userOpen, boolean onlyOffline, int asrSource) {
        RecorderLog.debugTagged("SDK/RecordManager", "startConvert startTime=" + convertType + " isFromUser : " + userOpen + " isOffline : " + onlyOffline);
        if (OverseasUtils.isOverseas() && onlyOffline) {
            return;
        }
        convertStartTime = convertType;

        if (recordBundle == null) {
            RecorderLog.debugTagged("SDK/RecordManager", "startConvert mRecordBundle is null");
            return;
        }

        // Conversion starts only while the service reports record state 2 or 4; unbound gives
        // state 0, so it returns.
        boolean isRecording2 = getServiceRecordState2() != 2 &&
                getServiceRecordState2() != 4;
        if (recordServiceBinder == null || isRecording2) {
            RecorderLog.debugTagged("SDK/RecordManager", "startConvert, but not recording");
            return;
        }
        initConvertCallback();
        // The first call creates and initialises the converter with asrCallback. appContext is
        // cast to Application here. An existing converter in status 1 only takes the new user flag
        // and returns.
        if (convertManager == null) {
            convertManager = new RecordConvertManager();
            Bundle convertBundle = convertManager.createRealTimeConvertBundle(userOpen, asrSource);
            convertManager.initConvert((Application)appContext, convertBundle, asrCallback);

        } else {
            if (convertManager.getConvertStatus() == 1) {
                RecorderLog.debugTagged("SDK/RecordManager", "recordConvertManager not null");
                isUserOpenConvert = userOpen;
                return;
            } else {
                RecorderLog.debugTagged("SDK/RecordManager", "convert continue ");
            }
        }
        // The service notification is refreshed when conversion starts or continues.
        if (isServiceAvailable()) {
            recordServiceBinder.refreshNotification();
        }

        // A user request resets sentence merging. If the binder's startRecord succeeds, it starts
        // user conversion on channel 1 and skips startRealTimeConvert; on failure it falls through
        // to the generic start below.
        if (userOpen) {
            isFirstSentence = true;
            isUserOpenConvert = true;
            boolean success = recordServiceBinder != null && recordServiceBinder.startRecord();
            if (success) {
                isStartConvert = false;
                convertManager.userStartConvert(1);
                return;
            }
        } else {
            isUserOpenConvert = false;
        }

        RecordConvertBean convertBean = new RecordConvertBean();
        convertBean.setFromUser(userOpen);
        convertBean.setOffline(onlyOffline);
        // Type 1 uses two ASR channels, matching the count stopConvert passes.
        convertBean.setAsrNumber(recordType == 1 ? 2 : 1);
        convertManager.startRealTimeConvert(convertBean);
    }

    public boolean isBackgroundConverted() {
        return isBackgroundConverted;
    }

    public void saveRecordFile(String fileName, long duration, File fileSource, final StringCallback callback){
        // FileTask reports the final name asynchronously; recordDataCallback gets the custom name
        // when one was given, otherwise the generated one, plus the configured storage location.
        FileTask fileTask = new FileTask(appContext, fileName, duration, fileSource, (newFileName) -> {
                if (callback != null){
                    callback.onString(newFileName);
                }
                if (recordDataCallback != null) {

                    RecorderLog.debugTagged("SDK/RecordManager", "onRecordFileInfo  2 fileName=" + newFileName +
                            ", customFileName=" + fileName);
                    recordDataCallback.onFileSaved(TextUtils.isEmpty(fileName) ? newFileName : fileName,
                            RecordStorageConfig.getInstance(appContext).getRecordLocation());
                }
        });
        fileTask.start();
    }

    public boolean isSaveRecording() {
        RecorderLog.debugTagged("SDK/RecordManager", "getIsSaveRecording mIsSaveRecording=" + this.isSaveRecording);
        return this.isSaveRecording;
    }

    public boolean isUserOpenConvert() {
        return isUserOpenConvert;
    }

    public SmartAudioWorkEntity startRecord(@NonNull Bundle bundle, SessionEventCallback convertCallback, RecordListener2 recordListener) {
        RecorderLog.debugTagged("SDK/RecordManager", "===============  startRecord bundle=" + bundle);
        boolean isCheck = bundle.getBoolean("smart_naming_usable", false);
        // With smart naming requested and its queue full, no recording starts; the toast is posted
        // to the main thread and null is returned.
        if (NordaNorManager.getInstance().isQueueFull() && isCheck) {
            RecorderLog.debugTagged("SDK/RecordManager", "smart naming max size, so can't record");
            mainHandler.post(() -> {
                showNordaNorInProgress();

            });
            return null;
        }
        isFirstStartRecord = true;
        addRecordListener(recordListener);
        recordBundle = bundle;
        int type = bundle.getInt("type", 0);
        startFrom = bundle.getInt("start_from", 1);
        String fileName = bundle.getString("fileName");
        String filePath = bundle.getString("filePath");
        boolean mix = bundle.getBoolean("mix", false);
        boolean vocalEnhance = bundle.getBoolean("vocalEnhance", false);
        int durationLimit = bundle.getInt("duration");
        int audioFormat = bundle.getInt("audio_format", 2);
        int sampleRate = bundle.getInt("sampleRate");
        String format = bundle.getString("fileFormat", "m4a");
        int audioSource = bundle.getInt("audioSource", 1);
        // Only type, start_from, needService and use_work_pool are kept in fields; the bundle
        // itself is kept in recordBundle for the later start paths.
        needService = bundle.getBoolean("needService", true);
        boolean saveFile = bundle.getBoolean("saveFile", true);
        boolean convertOnline = bundle.getBoolean("convert_online", true);
        String notifyIntent = bundle.getString("notify_intent_class",
                SyleTiaManager.V_CORE_NT_INTENT_HOME);
        int channel = bundle.getInt("channelConfig", 16);
        useWorkPool = bundle.getBoolean("use_work_pool", false);

        SyleTiaManager.initIcon("startRecord");


        // Stored before branching, so the service and converter callbacks see the new type.
        recordType = type;
        // Only the work-pool path returns an entry; every other path returns null.
        if (useWorkPool) {
            return startVoiceCallRecord(convertCallback);
        } else {
            switch (type) {
                case 0:
                    if (needService) {
                        startRecordingWhenReady();
                    } else {
                        startLocalRecording();
                    }
                    break;
                case 1:
                    // Type 1 starts at once when the service is available; otherwise binding is
                    // requested, and onServiceConnected starts it. Other types start nothing.
                    if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                        recordServiceBinder.startRecordWithConfig(bundle, silentDataCallback);
                    } else {
                        initService();
                    }
                    break;
                default:
            }
        }

        RecorderLog.debugTagged("SDK/RecordManager", "startRecord mIsFirstStartRecord=" + isFirstStartRecord);
        return null;
    }

    /**
     * Uses PlaybackManager's application for both the toast and its text.
     */
    private static void showNordaNorInProgress() {
        ToastUtils.showToast(PlaybackManager.getInstance().getApplication(),
                PlaybackManager.getInstance().getApplication().getResources().getString(R.string.smart_naming_in_progress_try));
    }

    private void asrOnError(int errorCode, String msg) {
        RecorderLog.debugTagged("SDK/RecordManager", "asrOnError asr on error:" + errorCode + ",msg=" + msg);

        // Records the code and resets the timing. A background-only conversion keeps running; any
        // other conversion is stopped.
        asrErrorCode = errorCode;
        asrStartTime = 0;
        boolean fromBackConvert = isBackgroundConverted();
        boolean isOpenConvert = isUserOpenConvert();
        RecorderLog.debugTagged("SDK/RecordManager", "mRecorderASRWorkListeners asrOnError isBackgroundConverted="
                + fromBackConvert + " isUserOpenConvert=" + isOpenConvert);
        if (fromBackConvert && !isOpenConvert) {
            return;
        }

        stopConvert();
    }

    /**
     * Copies the incoming item into a new RecognizeItem so the lists never hold the parser's
     * instance.
     */
    private void assembleAsrData(RecognizeItem recognizeItem) {
        RecorderLog.debugTagged("SDK/RecordManager", "assembleAsrData mIsUserOpenConvert=" + isUserOpenConvert + ", isStartConvert=" + isStartConvert);
        boolean canUserResult = isUserOpenConvert && isStartConvert;
        RecognizeItem item = new RecognizeItem(
                recognizeItem.getSpeakerName(),
                recognizeItem.getSpeaker(),
                recognizeItem.getContent(),
                recognizeItem.getStartTime(),
                recognizeItem.getEndTime(),
                recognizeItem.isaWholeSentence(),
                recognizeItem.isLastSentence(),
                recognizeItem.getTextType(),
                recognizeItem.getLanguage());


        item.setTextCanConvert(recognizeItem.getTextCanConvert());

        String itemContent = item.getContent();
        RecorderLog.debugTagged("SDK/RecordManager", "assembleAsrData itemContent：" + itemContent);
        // Items with empty content are dropped before touching either list.
        if (TextUtils.isEmpty(itemContent)) {
            return;
        }

        boolean isInAWord = item.isaWholeSentence();
        RecorderLog.debugTagged("SDK/RecordManager", "assembleAsrData isInAWord：" + isInAWord);
        // Whole items are appended. A partial item replaces the newest entry unless the list is
        // empty or isFirstSentence is set. Trace: background [A], isFirstSentence false; partial B
        // gives [B]; then whole C gives [B, C].
        if (isInAWord) {
            backgroundRecognizeItems.add(item);
            if (canUserResult) {
                userRecognizeItems.add(item);
            }
        } else {
            if (backgroundRecognizeItems.isEmpty() || isFirstSentence) {
                isFirstSentence = false;
                backgroundRecognizeItems.add(item);
                if (canUserResult) {
                    userRecognizeItems.add(item);
                }

            } else {
                // Only a replacing partial item gets setUserVisible from the current user flag.
                item.setUserVisible(isUserOpenConvert);
                backgroundRecognizeItems.set(backgroundRecognizeItems.size() - 1, item);
                if (canUserResult) {
                    // The user list may still be empty when user conversion started after
                    // background items existed, so the item is appended there instead of
                    // replacing.
                    if (userRecognizeItems.isEmpty()) {
                        userRecognizeItems.add(item);
                    } else {
                        userRecognizeItems.set(userRecognizeItems.size() - 1, item);
                    }
                }
            }
        }
        RecorderLog.debugTagged("SDK/RecordManager", "assembleAsrData mUserRecognizeItems：" + userRecognizeItems);

        // With sub-role conversion supported, text type not 8 and at least two background items, a
        // leading punctuation mark moves to the previous item. For example, previous "hello" and
        // new ",world" become "hello," and "world".
        if (GlobalUtils.isSupportSubRoleConvert() &&
                item.getTextType() != 8 && backgroundRecognizeItems.size() > 1) {
            char tempChar = itemContent.charAt(0);
            Pattern pattern = Pattern.compile("\\p{P}");
            Matcher matcher = pattern.matcher(String.valueOf(tempChar));

            if (matcher.find()) {
                RecorderLog.debugTagged("SDK/RecordManager", "onAsrResult itemContent:" + itemContent);
                try {
                    itemContent = itemContent.substring(1);
                    item.setContent(itemContent);
                    RecognizeItem lastItem;
                    // If the item was only punctuation, it is removed from the background list,
                    // and the mark goes to the new newest item. Text type 9 also marks that item
                    // as the last sentence; the user list keeps its own copy.
                    if (TextUtils.isEmpty(itemContent)) {
                        backgroundRecognizeItems.remove(item);
                        lastItem = backgroundRecognizeItems.get(backgroundRecognizeItems.size() - 1);
                        if (item.getTextType() == 9) {
                            lastItem.setLastSentence(true);
                        }
                    } else {
                        // The new item is the last entry, so the previous one is at size minus
                        // two.
                        lastItem = backgroundRecognizeItems.get(backgroundRecognizeItems.size() - 2);
                    }
                    String lastItemContent = lastItem.getContent();

                    // The mark is not added when the previous item already ends in punctuation.
                    // Errors such as empty previous content are caught and logged.
                    if (!pattern.matcher(lastItemContent.substring(lastItemContent.length() - 1)).find()) {
                        lastItem.setContent(lastItemContent + matcher.group());
                        RecorderLog.debugTagged("SDK/RecordManager", "onAsrResult lastItemContent：" + lastItem.getContent());
                    }
                } catch (Exception e) {
                    RecorderLog.logError("SDK/RecordManager", "<onAsrResult>,Exception = " + e);
                }
            }

        }
    }

    private void reportConvertEnd(boolean isEndRecord) {
        RecorderLog.debugTagged("SDK/RecordManager", "reportConvertEnd isEndRecord : " + isEndRecord);
        ConvertReportBean convertReport = new ConvertReportBean();
        // Conversion time is measured from the first result stamped in onErrorText.
        convertReport.convertTime = System.currentTimeMillis() - asrStartTime;
        asrStartTime = 0;
        convertReport.speechType = 1;
        // Word count is the total character length of the list in use: the background list for
        // background-only conversion, otherwise the user list. For example, "ab" and "cde" give 5.
        if (isBackgroundConverted() && !isUserOpenConvert()) {
            convertReport.useBackgroundText = 1;
            for (RecognizeItem item : backgroundRecognizeItems) {
                convertReport.convertWordNumber += item.getContent().length();
            }
        } else {
            convertReport.useBackgroundText = 0;
            for (RecognizeItem item : userRecognizeItems) {
                convertReport.convertWordNumber += item.getContent().length();
            }
        }
        convertReports.add(convertReport);

        // A flush reports every queued bean with the current recording duration and then empties
        // the queue.
        if (isEndRecord) {
            for (ConvertReportBean bean : convertReports) {
                RecorderLog.debugTagged("SDK/RecordManager", "reportConvertEnd bean : " + bean.toString());
                ReportManager.getInstance().reportStats(bean.convertTime, getRecordDuration(), bean.convertWordNumber,
                        bean.speechType, bean.useBackgroundText);
            }
            convertReports.clear();
        }
    }


    /**
     * Clears both transcripts and both conversion flags before stopConvert. Because
     * isBackgroundConverted is already false, it takes the path that stops the converter.
     */
    private void clearParams() {
        RecorderLog.debugTagged("SDK/RecordManager", "clearParams ");
        backgroundRecognizeItems.clear();
        userRecognizeItems.clear();
        isBackgroundConverted = false;
        isUserOpenConvert = false;
        stopConvert();
    }

    /**
     * startRecordInternal passes its type as from. So the caller's type goes into record_from and
     * selects amr when it is 2, while the bundle's type key is always 0, the service path.
     */
    private Bundle createDefaultRecordBundle(int from, int startFrom, String path, String fileName, boolean checkRunning, String notifyIntentClass, int duration) {
        // An empty path falls back to the configured record file location.
        String filePath = TextUtils.isEmpty(path) ? RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getRecordFileLocation() : path;
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The duration is stored only when positive; startRecordSimple passes -1, so startRecord
        // reads 0 by default.
        if (duration > 0) {
            bundle.putInt("duration", duration);
        }
        bundle.putString("fileFormat", "m4a");
        if (from == 2) {
            bundle.putString("fileFormat", "amr");
        }
        if (!TextUtils.isEmpty(fileName)) {
            bundle.putString("fileName", fileName);
        }
        bundle.putInt("type", 0);
        bundle.putBoolean("show_hood", true);
        bundle.putInt("record_from", from);
        // With no class given, a folded flip device uses the fixed FlipActivity class and other
        // devices use the configured text. The choice is also written to the shared SyleTiaManager
        // field.
        if (TextUtils.isEmpty(notifyIntentClass)) {
            if (DeviceUtils3.isFlip() && FlipDeviceStateUtils.getInstance().isFolded()) {
                notifyIntentClass = "com.android.bbksoundrecorder.activity.FlipActivity";
            } else {
                notifyIntentClass = RecordSdkGlobal.getInstance().getConfig().getNegativeText();
            }
        }
        // 更新通知栏映射的Activity
        SyleTiaManager.V_CORE_NT_INTENT_HOME = notifyIntentClass;
        bundle.putString("notify_intent_class", notifyIntentClass);
        bundle.putInt("start_from", startFrom);
        // startRecord checks this flag against the smart naming queue.
        bundle.putBoolean("smart_naming_usable", checkRunning);
        RecorderLog.debugTagged("SDK/RecordManager", "createDefaultRecordBundle recordBundle =" + bundle);
        return bundle;
    }

    private SmartAudioWorkEntity startVoiceCallRecord(SessionEventCallback convertCallback) {
        RecorderLog.info("SDK/RecordManager", "startVoiceCallRecord");
        // Without a callback, no entry is acquired and null is returned.
        if (convertCallback == null) {
            return null;
        }
        // Defaults apply when keys are missing: source 1, 16000 Hz, channel 16, format 2.
        int audioSource = recordBundle.getInt("audioSource", 1);
        int sampleRate = recordBundle.getInt("sampleRate", 16000);
        int channel = recordBundle.getInt("channelConfig", 16);
        int audioFormat = recordBundle.getInt("audio_format", 2);
        boolean saveFile = recordBundle.getBoolean("saveFile", true);
        String fileName = recordBundle.getString("fileName");
        String filePath = recordBundle.getString("filePath");
        AudioMix audioMix = recordBundle.getParcelable("audio_mix_policy_config");



        SmartAudioParams audioParams = new SmartAudioParams();
        audioParams.setAudioFormat(audioSource, sampleRate, channel, audioFormat, audioMix);
        // A translate_play_config bundle switches to the translate work type and passes its mute,
        // route, package and playback options; without it, plain record-plus-ASR is used.
        Bundle bundle = recordBundle.getBundle("translate_play_config");
        if (bundle != null) {
            boolean muteLocalInput = bundle.getBoolean("mute_orig_tx", false);
            boolean muteRemote = bundle.getBoolean("mute_orig_rx", false);
            boolean muteTranslateOutput = bundle.getBoolean("mute_local_trans", false);
            int routeType = bundle.getInt("route_type", 1);
            String meetingPackageName = bundle.getString("meeting_pkg");
            boolean needPlayback = bundle.getBoolean("need_playback", false);
            audioParams.setRecognizeParams(muteLocalInput, muteRemote, muteTranslateOutput, routeType,
                    meetingPackageName, needPlayback);

            audioParams.setWorkType(SmartAudioParams.WORK_TYPE.RECORD_ASR_TRANSLATE);
        } else {
            audioParams.setWorkType(SmartAudioParams.WORK_TYPE.RECORD_ASR);
        }
        // Recognition is enabled only for type 4, with 40 ms frames. The saveFile flag goes to
        // setTranslateEnabled, and the path and name go to setLanguagePair.
        audioParams.setAsrEnabled(recordType == 4);
        audioParams.setSmartNameEnabled(true);
        audioParams.setFrameDurationMs(40L);
        audioParams.setTranslateEnabled(saveFile);
        audioParams.setLanguagePair(filePath, fileName);

        if (voiceCallManager == null) {
            voiceCallManager = new AudioEntryPool(new AudioEntryFactory());
        }


        // The pool may return null, in which case no work starts and null is returned.
        voiceCallEntity = voiceCallManager.acquire(getContext(), audioParams, convertCallback);
        RecorderLog.info("SDK/RecordManager", "startVoiceCallRecord  mVoiceCallEntity:" + voiceCallEntity);
        if (voiceCallEntity != null) {
            voiceCallEntity.startWork(getContext(), recordBundle);
        }
        return voiceCallEntity;
    }

    public void startRecordInBackground(int type,
                                        int from,
                                        String customFilePath,
                                        String customFileNameOfRecord,
                                        boolean smartNameUsable,
                                        String notifyIntent,
                                        int durationLimit) {
        // Returns at once; building the bundle and starting run on the core pool thread.
        ThreadPoolUtil.getInstance().executeOnCoreThread(() -> {
            startRecordInternal(type, from, customFilePath,
                    customFileNameOfRecord, smartNameUsable, notifyIntent, durationLimit);
        });
    }

    private void startRecordInternal(int type, int from, String path, String fileName, boolean checkRunning, String notifyIntentClass, int duration) {
        Bundle bundle = createDefaultRecordBundle(type, from, path, fileName, checkRunning, notifyIntentClass, duration);
        // No ASR callback or listener is given, so addRecordListener ignores the null and a
        // work-pool bundle would return null.
        startRecord(bundle, null, null);
    }

    public int getRecordStatus() {
        // Returns the binder's save state code, or 0 while unbound.
        return recordServiceBinder != null ? recordServiceBinder.getSaveStateCode() : 0;
    }

    public void startRecordSimple(int from, int startFrom, boolean checkRunning) {
        // Uses no custom path or name, no notify class, and -1 so that no duration limit is
        // stored.
        startRecordInBackground(from, startFrom, null, null, checkRunning, null, -1);
    }

    public int getSaveState() {
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            // Returns the service's voice enhance type, or 0 while unbound.
            return recordServiceBinder.getService().getVoiceEnhanceType();
        }
        return 0;
    }

    public void startRecordWithParams(RecordStartInfoParams infoParams) {
        if (infoParams == null) {
            // Null params start with type 1, start source 1 and smart naming off.
            startRecordSimple(1, 1, false);
        } else {
            startRecordInBackground(infoParams.getStartRecordType(), infoParams.getStartRecordFrom(),
                    infoParams.getCustomFilePath(), infoParams.getCustomFileNameOfRecord(),
                    infoParams.getSmartNameUsable(), infoParams.getNotifyIntent(), infoParams.getDurationLimit());
        }
    }



    public long getRecordDuration() {
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            // Elapsed sample time from the service, or -1 while unbound.
            return recordServiceBinder.getService().getElapsedSampleTime();
        }
        return -1;
    }

    public void stopConvert() {
        RecorderLog.debugTagged("SDK/RecordManager", "stopConvert, mIsBackgroundConverted="
                + isBackgroundConverted + ", mIsUserOpenConvert=" + isUserOpenConvert);
        // A background conversion is not stopped: the user flag is cleared and statistics are
        // flushed. Otherwise the converter is stopped with the channel count for recordType,
        // dropped, and the service recording is paused when available.
        if (isBackgroundConverted) {
            isUserOpenConvert = false;
            reportConvertEnd(true);
        } else {
            if (convertManager == null) {
                return;
            }
            convertManager.stopRealTimeConvert(recordType == 1 ? 2 : 1);
            convertManager = null;
            if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                recordServiceBinder.pauseRecording();
            }

        }

    }

    public int getRemoteErrorCode() {
        return remoteErrorCode;
    }

    public long getRecordEndTime() {
        if (recordServiceBinder != null) {
            // Recording duration from the binder, used as an item end time; -1 while unbound.
            return recordServiceBinder.getRecordDuration();
        }
        return -1;
    }

    public void stopRecord(int from, boolean save, SaveListener recordFileSaveStateCallback) {
        RecorderLog.debugTagged("SDK/RecordManager", "stopRecord endFrom=" + from + ", isSaveRecord=" + save + " callback:" + recordFileSaveStateCallback + " mRecordType:" + recordType);
        endFrom = from;
        isFirstStartRecord = false;
        // Conversion is stopped first so no more audio is fed while the file is saved or
        // abandoned. Discarding notifies recordDataCallback with null name and path.
        stopConvert();
        if (!save && recordDataCallback != null) {
            recordDataCallback.onFileSaved(null, null);
        }
        // Type 0 saves or abandons, and type 1 calls resumeRecording on an available service.
        // Types 2, 3 and 4 stop the pooled entry; other types do nothing more.
        if (recordType == 0) {
            if (save) {
                stopMediaRecordAndSave(recordFileSaveStateCallback);
            } else {
                abandonRecord();
            }
        } else if (recordType == 1) {
            if (recordServiceBinder != null && recordServiceBinder.isServiceAvailable()) {
                recordServiceBinder.resumeRecording();
            }
        } else {
            if (voiceCallEntity != null && (recordType == 4 || recordType ==
                    2 || recordType == 3)) {
                voiceCallEntity.stopWork();
            }

        }
    }

    public Object getRecordInfo(int type) {
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            // 0 gives the max amplitude, 1 the elapsed sample time, 2 the mark list and 3 the
            // remaining time. Any other type, or an unbound service, gives null.
            switch (type) {
                case 0:
                    return recordServiceBinder.getService().getRecorder().getMaxAmplitude();
                case 1:
                    return recordServiceBinder.getService().getElapsedSampleTime();
                case 2:
                    return recordServiceBinder.getService().getMarkList();
                case 3:
                    return recordServiceBinder.getService().getRecorder().getRemainingTime();
                default:
            }
        }
        return null;
    }

    public int getServiceRecordState2() {
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            // Returns 0 and logs an error while unbound; startConvert treats 0 as not recording.
            return recordServiceBinder.getService().getRecordState();
        }
        RecorderLog.logError("SDK/RecordManager", "getServiceRecordState() : mRecordServiceBinder is null!");
        return 0;
    }

    public int getServiceMode() {
        // Returns 1 while unbound.
        return recordServiceBinder != null ? recordServiceBinder.getRecordStatus() : 1;
    }
    public ArrayList<MarkItem> getMarkItems() {
        // While unbound, a new empty list is returned, so changes to it are lost.
        if (recordServiceBinder != null) {
            return recordServiceBinder.getMarkItems();
        }

        return new ArrayList<MarkItem>();
    }

    public List<RecognizeItem> getUserRecognizeItems() {
        RecorderLog.debugTagged("SDK/RecordManager", "getUserRecognizeItems mUserRecognizeItems=" + userRecognizeItems);
        return userRecognizeItems;
    }

    public void initService() {
        RecorderLog.debugTagged("SDK/RecordManager", "initService");
        // Binding completes asynchronously through serviceConnection, and BIND_AUTO_CREATE creates
        // the service if needed. Each call issues a new bind.
        Intent intent = new Intent(appContext, RecordService.class);
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public boolean isConvertInitSuccess() {
        RecorderLog.debugTagged("SDK/RecordManager", "isConvertInitSuccess mIsBackgroundConverted="
                + isBackgroundConverted + ", mIsUserOpenConvert=" + isUserOpenConvert);
        // In background mode only the user flag counts; otherwise converter status 1 or 3 counts
        // as initialised.
        if (isBackgroundConverted) {
            return isUserOpenConvert;
        }
        if (convertManager != null) {
            int status = convertManager.getConvertStatus();
            RecorderLog.debugTagged("SDK/RecordManager", "isConvertInitSuccess status=" + status);
            return status == 1 || status == 3;
        } else {
            return false;
        }
    }

    public boolean isFirstStartRecord() {
        return isFirstStartRecord;
    }

    public boolean isServiceAvailable() {
        return recordServiceBinder != null && recordServiceBinder.isServiceAvailable();
    }

    public boolean isServiceBusy() {
        if (recordServiceBinder != null && recordServiceBinder.getService() != null) {
            // Reports whether the service has voice enhancement on; false while unbound.
            return recordServiceBinder.getService().isVoiceEnhanced();
        }
        return false;
    }

    /**
     * Called once the service is bound, either from onServiceConnected or at once by
     * addInitListener.
     */
    public interface InitListener2 {
        void onInitSuccess();
    }

    public boolean isRunningUserConvert() {
        RecorderLog.debugTagged("SDK/RecordManager", "isRunningUserConvert mIsBackgroundConverted=" +
                isBackgroundConverted + ", mIsUserOpenConvert=" + isUserOpenConvert);
        // In background mode the user flag decides; otherwise the converter must be in status 1.
        return isBackgroundConverted ? isUserOpenConvert : isRealTimeConverting();
    }
}
