/*
 * Runs one audio file through speech recognition with a SpeechController and passes its start,
 * progress, result and error events to a caller's ConvertCallback2 on the main thread. init must
 * run first: it releases any earlier controller, stores the Application, config bundle and
 * callback, and creates a fresh SpeechController and a main-looper Handler. convertFile then
 * checks the file, decides whether the controller's progress should be hidden, and starts the job
 * on a pooled thread. A separate path starts a RecordConvertManager session on the first feedAudio
 * call and builds mRecognizeItemList and contentBuilder from parsed results until the text passes
 * the bean's maximum length.
 */
package app.convert;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.recordbase.core.bean.AsrInfo;
import com.vivo.recordbase.core.bean.WsLasrResult;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordconvert.bean.FileConvertBean;
import com.vivo.recordconvert.bean.RecordConvertBean;

import callback.ConvertCallback2;
import asr.SessionEventCallback;
import app.RecordSdkGlobal;
import db.RecordConvertManager;
import recorder.track.ReportManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConvertCallback2 itself, so startConvertJob can hand FileConvertManager.this to the
 * controller and every controller event passes through the relay methods below before reaching
 * convertCallback.
 */
public final class FileConvertManager implements ConvertCallback2 {
    private static final String TAG = "FileConvertManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FileConvertManager instance;
    private Application application;
    /**
     * When true, onProgress drops the controller's progress events instead of forwarding them;
     * initFileMaxNumSupport sets it for each job.
     */
    private boolean needEstimate = false;
    private Bundle mBundle;
    private ConvertCallback2 convertCallback;
    private SpeechController speechController;
    private FileConvertBean fileConvertBean;
    /**
     * 1 while a file job runs, 0 otherwise; isConverting tests for 1.
     */
    private int fileConvertState = 0;
    /**
     * Results of the real-time session: the parsed items and their joined text, reset by the
     * session's onNetworkState callback and copied out by getTempResult.
     */
    private List<RecognizeItem> mRecognizeItemList = new ArrayList<>();
    private StringBuilder contentBuilder = new StringBuilder();
    /**
     * Created on the main looper in init; every forwarded event is posted through it, so these
     * callbacks throw if init has not run.
     */
    private Handler handler;
    private RecordConvertManager recordConvertManager;

    private FileConvertManager() {

    }

    /**
     * Bundle.getBoolean defaults to false, so the user-data flag is filled from shared preferences
     * when the key is missing or false, and a caller's true is kept. A null bundle is stored as
     * null.
     */
    private void initConfigBundle(Bundle bundle) {
        if (OverseasUtils.isOverseas()) {
            RecorderLog.debugTagged(TAG, "initConfigBundle language:" + Locale.getDefault().toLanguageTag());
        }

        if (bundle != null && !bundle.getBoolean("key_keep_user_data_enable")) {
            bundle.putBoolean("key_keep_user_data_enable", SoundRecordSPUtils.isAllowedUseUserData(RecordSdkGlobal.getInstance().getContext()));
        }

        RecorderLog.debugTagged(TAG, "initConfigBundle bundle= " + bundle);

        mBundle = bundle;
    }


    /**
     * needEstimate ends up true only when a maximum is set, the job is offline, the format is not
     * pcm, the file exists and the size estimate reaches the maximum. Example: a 10 MB file gives
     * 1500, so a maximum of 1000 turns estimation on.
     */
    private void initFileMaxNumSupport(FileConvertBean fileConvertBean) {
        RecorderLog.debugTagged(TAG, "initFileMaxNumSupport ");
        // Reset first so that a true from an earlier job cannot survive any of the early returns
        // below.
        setNeedEstimate(false);
        if (fileConvertBean.getMaxTextNum() == 0) {
            RecorderLog.debugTagged(TAG, "initFileMaxNumSupport getMaxTextNum() == 0");
            return;

        }
        if (!fileConvertBean.isOffline()) {
            RecorderLog.debugTagged(TAG, "initFileMaxNumSupport !fileConvertBean.isOffline()");
            return;
        }
        if ("pcm".equals(fileConvertBean.getFileFormat())) {//pcm
            RecorderLog.debugTagged(TAG, "initFileMaxNumSupport fileConvertBean.getFileFormat().equals(ConvertConstant.ASR_FILE_FORMAT_PCM)");
            return;
        }
        File file = new File(fileConvertBean.getFilePath());
        if (!file.exists()) {
            RecorderLog.debugTagged(TAG, "initFileMaxNumSupport file not exist");
            return;
        }

        // Integer division truncates: 2.9 MB counts as 2 and gives 300, and any file under 1 MB
        // gives 0, which is below every positive maximum.
        long fileSizeInMB = file.length() / (1024 * 1024);
        // rough estimate of 150 characters per MB of audio
        int estimateTextNum = (int) (150 * fileSizeInMB);

        if (estimateTextNum < fileConvertBean.getMaxTextNum()) {
            RecorderLog.debugTagged(TAG, "initFileMaxNumSupport estimateTextNum <  fileConvertBean.getMaxTextNum()");
            return;
        }
        setNeedEstimate(true);
    }

    /**
     * Builds the manager, with engine mode 6 and the session callback, only when none exists, then
     * starts a session every time it is called. feedAudio calls it only while the manager is null,
     * so there is one session per manager.
     */
    private void initRealTimeConvert() {
        RecorderLog.debugTagged(TAG, "initRealTimeConvert recordConvertManager : " + recordConvertManager);

        if (recordConvertManager == null) {

            recordConvertManager = new RecordConvertManager();

            Bundle bundle = new Bundle();
            bundle.putInt("key_engine_mode", 6);
            // Of these callbacks only onWarning, onErrorText and onNetworkState change state; the
            // rest log or do nothing.
            recordConvertManager.initConvert(application, bundle, new SessionEventCallback() {
                @Override
                public void onEventData(int engineType, int event, int sessionId, Bundle params) {

                }

                @Override
                public void onStatus(int engineType, int sessionId) {
                }

                @Override
                public void onLevelChanged(int engineType, int level) {

                }

                @Override
                public void onTextResult(int engineType, int responseType, int sessionId, String text) {
                    RecorderLog.debugTagged(TAG, "initRealTimeConvert onError type  : " + engineType + ", code : " + sessionId + ", s : " + text);
                }

                // Ends the session: stops real-time conversion, releases the controller's encoder
                // resources and reports 100 percent. speechController must be non-null here.
                @Override
                public void onWarning(int engineType, int sessionId) {
                    RecorderLog.debugTagged(TAG, "initRealTimeConvert onEnd");
                    stopRealTimeConvert();
                    speechController.releaseCodeFile();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (convertCallback != null) {
                                convertCallback.onProgress(100);
                            }
                        }
                    });

                }

                @Override
                public void onAudioOutput(int engineType, int processId, int sessionId, byte[] decodedAudio) {
                   
                }

                // Each JSON payload is parsed into at most one item; payloads with other codes or
                // bad JSON give null and are dropped before anything is added.
                @Override
                public void onErrorText(int engineType, int sessionId, String content) {
                    RecognizeItem item = parseRealTimeData(content);
                    if (item == null) {
                        return;
                    }
                    mRecognizeItemList.add(item);
                    contentBuilder.append(item.getContent());

                    // Strictly greater, so text exactly as long as the maximum keeps the session
                    // running. Once it passes, the whole list is sent as the task result and the
                    // session stops; contentBuilder stays over the limit, so feedAudio drops all
                    // later audio.
                    if (contentBuilder.length() > fileConvertBean.getMaxTextNum()) {
                        RecorderLog.debugTagged(TAG, "initRealTimeConvert onAsrResult maxString ： " + contentBuilder + " recognizeItemList.size() : " + mRecognizeItemList.size());

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (convertCallback != null) {
                                    // Passes the field itself rather than a copy, so the receiver
                                    // sees the same list that later session events change.
                                    convertCallback.onTaskResult(mRecognizeItemList);
                                }
                            }
                        });

                        stopRealTimeConvert();
                        return;

                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (convertCallback != null) {
                                // Reads the length when the runnable runs on the main thread, not
                                // when it was posted. Example: 250 characters against a maximum of
                                // 1000 gives 25.
                                int progress = (int) ((contentBuilder.length() * 1.0 / fileConvertBean.getMaxTextNum()) * 100);
                                RecorderLog.debugTagged(TAG, "initRealTimeConvert onAsrResult progress ： " + progress);
                                convertCallback.onProgress(progress);
                            }
                        }
                    });
                }

                @Override
                public void onFileSaved(long fileId, File file, String filePath) {
                   
                }

                @Override
                public void onVadState(int engineType, int vadState) {

                }

                @Override
                public void onNetworkState(int engineType, int networkState) {
                    RecorderLog.debugTagged(TAG, "initRealTimeConvert onInitSuccess");

                    // Clears the previous session's items and text so the length limit and
                    // progress start from zero.
                    mRecognizeItemList.clear();
                    contentBuilder.setLength(0);

                }

                @Override
                public void onPartialResult(int engineType, int processId, int sessionId, String partialJson) {
                    RecorderLog.debugTagged(TAG, "initRealTimeConvert onInitFail");
                }

                @Override
                public void onFinalResult(int engineType, int processId, int sessionId, String finalResult) {
                    
                }

                @Override
                public void onCancelled(int engineType, int sessionId) {
                    
                }
            });

        }

        // One ASR channel, in offline mode; feedAudio feeds audio to the same channel number 1.
        RecordConvertBean convertBean = new RecordConvertBean();
        convertBean.setAsrNumber(1);
        convertBean.setOffline(true);
        recordConvertManager.startRealTimeConvert(convertBean);

    }


/**
 * Rejects null content and content that is only whitespace; used to filter file results in
 * onTaskResult.
 */
private static boolean isItemContentValid(RecognizeItem item) {
    return item.getContent() != null && !TextUtils.isEmpty(item.getContent().trim());
}

    /**
     * Keys that are missing become empty strings or 0 through the opt getters. Malformed or empty
     * JSON is logged and gives null, which makes parseRealTimeData return null.
     */
    private WsLasrResult.LasrData parseLasrData(String dataJson) {
        try {
            JSONObject jsonData = new JSONObject(dataJson);
            String oneBest = jsonData.optString("onebest");
            String recvId = jsonData.optString("recvid");
            String var = jsonData.optString("var");
            int bg = jsonData.optInt("bg");
            int ed = jsonData.optInt("ed");
            int speaker = jsonData.optInt("speaker");

            WsLasrResult.LasrData lasrData = new WsLasrResult.LasrData();
            lasrData.setBg(bg);
            lasrData.setEd(ed);
            lasrData.setSpeaker(speaker);
            lasrData.setOneBest(oneBest);
            lasrData.setRecvid(recvId);
            lasrData.setVar(var);
            return lasrData;
        } catch (JSONException e) {
            RecorderLog.logErrorWithThrowable(TAG, "onMessage", e);
        }

        return null;

    }

    /**
     * The outer JSON carries the envelope fields, and its data value is read as text and parsed
     * again. Only code 0 or the final code 9 gives an item.
     */
    private RecognizeItem parseRealTimeData(String content) {

        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(content);
        } catch (JSONException e) {
            RecorderLog.logError(TAG, "parseRealTimeData e : " + e);
        }
        if (jsonData == null) {
            return null;
        }
        RecognizeItem item = new RecognizeItem();

        String action = jsonData.optString("action");
        String type = jsonData.optString("type");
        int code = jsonData.optInt("code");
        String desc = jsonData.optString("desc");
        String sid = jsonData.optString("sid");
        String data = jsonData.optString("data");

        WsLasrResult.LasrData lasrData = parseLasrData(data);

        WsLasrResult wsLasrResult = new WsLasrResult(action, code, type, desc, sid, lasrData);

        if (wsLasrResult.getData() != null) {
            WsLasrResult.LasrData resultData = wsLasrResult.getData();
            // code 9 marks the last segment
            boolean isLast = wsLasrResult.getCode() == 9;

            AsrInfo.TextInfo textInfo = new AsrInfo.TextInfo();
            if (OverseasUtils.isOverseas()) {
                // In overseas mode the TextInfo times are divided by 16 (3200 becomes 200), while
                // the item below takes the raw bg and ed from the data, so 3200 stays 3200 there.
                textInfo.setBg(resultData.getBg() / 16);
                textInfo.setEd(resultData.getEd() / 16);
            } else {
                textInfo.setBg(resultData.getBg());
                textInfo.setEd(resultData.getEd());
            }
            textInfo.setSpeaker(resultData.getSpeaker());
            textInfo.setTextType(wsLasrResult.getCode());

            if (wsLasrResult.getCode() == 0 || isLast) {
                AsrInfo asrInfo = new AsrInfo(resultData.getOneBest(), textInfo, "", "", isLast);

                RecorderLog.debugTagged(TAG, "parseRealTimeData wsLasrResult.getCode() == 0 || isLast asrInfo : " + asrInfo);

                item.setContent(asrInfo.getText());
                item.setStartTime(wsLasrResult.getData().getBg());
                item.setEndTime(wsLasrResult.getData().getEd());

                return item;
            }
        }

        return null;

    }


    /**
     * Clears only the controller, application, bundle and callback. The handler, fileConvertBean,
     * real-time manager and state stay set, and runnables that are already posted find a null
     * callback and do nothing.
     */
    private void releaseLastConvert() {

        RecorderLog.debugTagged(TAG, "releaseLastConvert speechController ： " + speechController);
        if (speechController != null) {
            speechController.release();
            speechController = null;
        }

        application = null;
        mBundle = null;
        convertCallback = null;

    }

    /**
     * Expects a non-null list. It sums the character counts of all items and reports them with the
     * file's metadata duration, passed twice. Files not started by the user are flagged 1.
     */
    private void reportConvertEnd(List<RecognizeItem> lrcInfos) {
        RecorderLog.debugTagged(TAG, "reportConvertEnd");
        if (lrcInfos.isEmpty()) {
            return;
        }

        int count = 0;
        for (RecognizeItem item : lrcInfos) {
            count = count + item.getContent().length();
        }
        boolean isShrink = !fileConvertBean.isFromUser();
        long duration = getAudioDuration(fileConvertBean.getFilePath());
        ReportManager.getInstance().reportStats(duration, duration, count, 2, isShrink ? 1 : 0);
    }


    private void setFileConvertState(int state) {
        RecorderLog.debugTagged(TAG, "setFileConvertState state : " + state);
        fileConvertState = state;
    }

    private void setNeedEstimate(boolean needEstimate) {
        RecorderLog.debugTagged(TAG, "setNeedEstimate needEstimate : " + needEstimate);
        this.needEstimate = needEstimate;
    }


    /**
     * initFileMaxNumSupport runs on the calling thread before the job is queued, so needEstimate
     * is already decided when the first progress event comes in.
     */
    private void startConvertJob(FileConvertBean fileConvertBean) {
        RecorderLog.debugTagged(TAG, "startConvertJob");

        initFileMaxNumSupport(fileConvertBean);

        //非主线程
        ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
            @Override
            public void run() {

                Thread thread = Thread.currentThread();

                RecorderLog.debugTagged(TAG, "startConvertJob Current thread name: " + thread.getName() + ", ID: " + thread.getId());

                // Set before startConvertJob runs, so a quick result or error can still reset it
                // to 0.
                setFileConvertState(1);

                // Uses the controller created by init; the callbacks it fires reach this class on
                // this pool thread or later ones.
                speechController.startConvertJob(fileConvertBean, FileConvertManager.this);
            }
        });

    }


    /**
     * Stores the bean before any check, so fileConvertBean changes even when the job is rejected,
     * and stopConvert and feedAudio then work against it. Returns false until init has supplied an
     * Application.
     */
    private boolean checkConvertIsSupport(FileConvertBean recordFileBean) {

        RecorderLog.debugTagged(TAG, "checkConvertIsSupport recordFileBean : " + recordFileBean);

        fileConvertBean = recordFileBean;
        File file = new File(recordFileBean.getFilePath());

        if (application == null) {
            RecorderLog.debugTagged(TAG, "checkConvertIsSupport mApplication is null");
            return false;
        }
        if (!file.exists()) {
            RecorderLog.debugTagged(TAG, "checkConvertIsSupport File does not exit");
            return false;
        }
        return true;
    }

    /**
     * Returns the duration in milliseconds from the file's metadata. Any failure gives 0,
     * including a missing or unreadable file or a null metadata value that makes parseLong throw.
     * The retriever is released in every case.
     */
    private long getAudioDuration(String audioFilePath) {
        long duration = 0;
        File file = new File(audioFilePath);
        if (file.exists() && file.canRead()) {
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                RecorderLog.debugTagged(TAG, "getAudioDuration file.exists");
                retriever.setDataSource(audioFilePath);
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                RecorderLog.debugTagged(TAG, "getAudioDuration duration:" + duration);
                return duration;
            } catch (Exception e) {
                RecorderLog.logError(TAG, "getAudioDuration exception e=" + e);
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        RecorderLog.logError(TAG, "getAudioDuration release e=" + e);
                    }
                }
            }
        } else {
            RecorderLog.debugTagged(TAG, "file is invalid");
        }
        return 0;
    }

    private int getFileConvertState() {
        RecorderLog.debugTagged(TAG, "getFileConvertState state : " + fileConvertState);
        return fileConvertState;
    }

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * second check stops two threads from each creating one.
     */
    public static FileConvertManager getInstance() {
        if (instance == null) {
            synchronized (FileConvertManager.class) {
                if (instance == null) {
                    instance = new FileConvertManager();
                }
            }
        }
        return instance;
    }

    /** The sentences recognised so far in the running conversion (a copy). */
    public List<RecognizeItem> getTempResult() {
        return new ArrayList<>(mRecognizeItemList);
    }

    public boolean isConverting() {
        return getFileConvertState() == 1;
    }

    public void pauseConvert() {
        if (speechController != null) {
            speechController.pauseConvertJob();
        }
    }

    /**
     * Needs fileConvertBean to have been set by convertFile. Audio is dropped once the text passes
     * the maximum. Otherwise the first call after a stop builds and starts a new session before
     * feeding.
     */
    public void feedAudio(byte[] audioBytes) {

        if (contentBuilder != null && contentBuilder.length() > fileConvertBean.getMaxTextNum()) {
            return;
        }
        RecordConvertManager manager = recordConvertManager;
        if (manager == null) {
            initRealTimeConvert();
            manager = recordConvertManager;
        }

        if (manager != null) {
            manager.feedAudio(1, audioBytes);
        }

    }

    public void resumeConvert() {
        if (speechController != null) {
            speechController.resumeConvertJob();
        }
    }

    /**
     * Stops the controller only when the path matches the current job; TextUtils.equals treats two
     * nulls as equal and one null as unequal.
     */
    public void stopConvert(String filePath) {

        RecorderLog.debugTagged(TAG, "stopConvert filePath : " + filePath);

        if (fileConvertBean != null
                && TextUtils.equals(filePath, fileConvertBean.getFilePath())) {

            if (speechController != null) {
                speechController.stopConvertJob();
            }

        } else {
            RecorderLog.debugTagged(TAG, "stopConvert filePath is not equal to mFileConvertBean.getFilePath()");
        }
    }

    /**
     * Drops the manager reference even when it was already null, so the next feedAudio call builds
     * a new session.
     */
    public void stopRealTimeConvert() {

        RecorderLog.debugTagged(TAG, "stopRealTimeConvert");

        if (recordConvertManager != null) {
            recordConvertManager.stopRealTimeConvert(1);
        }
        recordConvertManager = null;

    }

    @Override
    public void onTaskResult(List<RecognizeItem> lrcInfos) {

        setFileConvertState(0);

        if (lrcInfos != null && !lrcInfos.isEmpty()) {
            RecorderLog.debugTagged(TAG, "onTaskResult  before lrcInfos.size : " + lrcInfos.size());
            lrcInfos = lrcInfos.stream().filter(FileConvertManager::isItemContentValid).collect(Collectors.toList());
            RecorderLog.debugTagged(TAG, "onTaskResult  after lrcInfos.size : " + lrcInfos.size() + " lrcInfos : " + lrcInfos);
        }

        reportConvertEnd(lrcInfos);

        // A final local copy of the reassigned parameter is needed so the anonymous Runnable can
        // capture it.
        List<RecognizeItem> finalLrcInfos = lrcInfos;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (convertCallback != null) {
                    convertCallback.onTaskResult(finalLrcInfos);
                }
            }
        });

    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Switches the controller to its background action (1); foregroundConvertJob sets it back to
     * 0.
     */
    public void drataVoJob() {

        RecorderLog.debugTagged(TAG, "drataVoJob");
        if (speechController != null) {
            speechController.setBackgroundAction();
        }
    }

    public void convertFile(FileConvertBean recordFileBean) {
        if (!checkConvertIsSupport(recordFileBean)) {
            RecorderLog.debugTagged(TAG, "convertFile recordFileBean is not support");
            return;
        }
        RecorderLog.debugTagged(TAG, "convertFile");
        startConvertJob(recordFileBean);

    }

    public void destroy() {

        RecorderLog.debugTagged(TAG, "destroy");

        releaseLastConvert();

    }

    @Override
    public void onError(int code, String msg) {
        RecorderLog.debugTagged(TAG, "onError code = " + code + ", msg = " + msg);

        setFileConvertState(0);
        //主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (convertCallback != null) {
                    convertCallback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {

        RecorderLog.debugTagged(TAG, "onProgress" + " progress = " + progress);

        if (!isNeedEstimate()) {
            //主线程
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (convertCallback != null) {
                        convertCallback.onProgress(progress);
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {

        RecorderLog.debugTagged(TAG, "onStart");

        setFileConvertState(1);

        ReportManager.getInstance().reportStatus(2);


        //主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (convertCallback != null) {
                    convertCallback.onStart();
                }
            }
        });
    }

    public void foregroundConvertJob() {

        RecorderLog.debugTagged(TAG, "foregroundConvertJob");
        if (speechController != null) {
            speechController.setForegroundAction();
        }
    }

    public Application getApplication() {
        return application;
    }

    public FileConvertBean getFileConvertBean() {
        return fileConvertBean;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public boolean isNeedEstimate() {
        return needEstimate;
    }

    /**
     * With no controller, this reports 0, the same as the controller's foreground value.
     */
    public int getSpeechAction() {
        if (speechController != null) {
            return speechController.getSpeechAction();
        }
        return 0;
    }

    /**
     * With no controller, this reports 2, the same value pauseConvertJob stores.
     */
    public int getDoSpeechAction() {
        if (speechController != null) {
            return speechController.getDoSpeechAction();
        }
        return 2;
    }

    public void init(Application application,
                     Bundle bundle, ConvertCallback2 convertCallback) {

        RecorderLog.debugTagged(TAG, "init bundle : " + bundle + ", iConvertCallback : " + convertCallback);

        releaseLastConvert();

        this.application = application;
        if (application != null) {
            RecorderLog.debugTagged(TAG, "init package name : " + application.getPackageName());
        }

        initConfigBundle(bundle);
        this.convertCallback = convertCallback;
        speechController = new SpeechController();

        // A new main-looper Handler is made on each init; runnables posted on the old one still
        // run but read the current convertCallback.
        handler = new Handler(Looper.getMainLooper());

    }
}
