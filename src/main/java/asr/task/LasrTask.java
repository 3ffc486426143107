/*
 * Runs a long-audio transcription through the speech SDK. uploadAudioFile first initializes the
 * SDK and then the LASR engine, and it uploads only once both are ready; the init steps end in
 * onInitSuccess or onConvertError, so the caller must request the upload again. After a successful
 * upload the caller passes the audio id and session id to createTaskWithAudioId. Its task-create
 * callback starts a progress poll every 2 s until progress reaches 100, then fetches results,
 * which parseResults turns into RecognizeItem lists. The engine, init flag, bean and callback are
 * shared mutable state that stopConvert and release clear, after which later events are dropped.
 */
package asr.task;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import callback.InitCallback;
import app.convert.FileConvertManager;
import app.thread2.AudioUtils;
import com.vivo.identifier.IdentifierManager;
import com.vivo.recordbase.core.constant.ConvertConstant;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordconvert.bean.FileConvertBean;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.lasr.api.ILasrListener;
import com.vivo.speechsdk.lasr.api.LASREngine;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import recorder.track.ReportManager;

public class LasrTask {
    /**
     * Created lazily in initEngine2 and nulled by stopConvert. Every engine call outside
     * uploadAudioFile is null-guarded; uploadAudioFile reaches the engine only after isEngineInit
     * has confirmed it is non-null.
     */
    private LASREngine engine;

    private FileConvertBean fileConvertBean;

    /**
     * Bound to the main looper, so delayed progress queries always run on the main thread,
     * whatever thread delivered the SDK callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every listener method checks this for null before forwarding, so once it is cleared, SDK
     * events are only logged.
     */
    private InitCallback callback;//销毁时置为null

    /**
     * Holds 105 by default; setSpeechAction maps inputs 0, 1, 2 and 3 to 105, 104, 106 and 107.
     */
    private int speechAction = 105;

    public LasrTask(InitCallback callback) {
        this.callback = callback;
    }

    /**
     * A value of 0 means unknown, which makes the overseas upload path read the length from file
     * metadata.
     */
    private int audioDuration = 0;//音频时长，单位 秒

    public void setFileConvertBean(FileConvertBean fileConvertBean) {
        this.fileConvertBean = fileConvertBean;
    }

    /**
     * Resetting engineInitSuccess together with the engine makes the next uploadAudioFile build a
     * fresh engine through initEngine2. The callback is kept, so the task can be reused, unlike
     * after release.
     */
    public void stopConvert() {
        RecorderLog.debugLog("SpeechSDK", "stopConvert()");
        // The bean is cleared first, so parse results that arrive later drop the file id and the
        // role prefix.
        fileConvertBean = null;
        if (engine != null) {
            engine.destroy();
        }
        engine = null;
        engineInitSuccess = false;
    }

    public FileConvertBean getFileConvertBean() {
        return fileConvertBean;
    }

    /**
     * Reads the offline flag from the manager's current bean, not from this task's own field. When
     * the engine exists, it sends action 101 with a 1000 interval and a 160000 buffer size.
     */
    private void doSpeechAction2() {
        RecorderLog.debugLog("SpeechSDK", "doSpeechAction() mSpeechAction =" + speechAction);
        if (FileConvertManager.getInstance().getFileConvertBean().isOffline() && engine != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_record_interval", 1000);
            bundle.putInt("key_record_buffer_size", 160000);
            engine.doAction(101, bundle);
            RecorderLog.debugLog("SpeechSDK", "doSpeechAction bundle =" + bundle);
        }
    }

    /**
     * Returns whole seconds, or 0 when the file is missing or unreadable or when the metadata
     * lookup fails. The retriever is released in the finally block on both the success and the
     * failure path.
     */
    private int getAudioDuration(String filePath) {
        int duration = 0;
        File file = new File(filePath);
        if (!file.exists() || !file.canRead()) {
            RecorderLog.debugLog("SpeechSDK", "file is invalid");
            return 0;
        }

        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            RecorderLog.debugLog("SpeechSDK", "getAudioDuration file.exists");
            mmr.setDataSource(filePath);
            // If the duration metadata is absent, parseLong throws NumberFormatException, which
            // the catch turns into a result of 0.
            long dura = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));//单位 ms
            RecorderLog.debugLog("SpeechSDK", "getAudioDuration duration:" + dura);
            // Integer division truncates: 61999 ms gives 61, and any clip under 1000 ms gives 0,
            // which uploadAudioFile cannot tell apart from an unknown length.
            duration = (int) (dura / 1000);//单位 秒
            return duration;
        } catch (Exception e) {
            RecorderLog.logError("SpeechSDK", "getAudioDuration exception e=" + e);
        } finally {
            if (mmr != null) {
                try {
                    mmr.release();
                } catch (IOException e) {
                    RecorderLog.logError("SpeechSDK", "getAudioDuration release e=" + e);
                }
            }
        }
        return duration;
    }

    /**
     * Set only by the engine init listener. isEngineInit returns this flag; engine.isInit() is
     * only logged.
     */
    private boolean engineInitSuccess = false;


    /**
     * Reuses an existing engine and takes its init parameters from the manager's bundle. The
     * listener registered here receives every later upload, task and result event for this engine.
     */
    private void initEngine2() {
        Bundle bundle = FileConvertManager.getInstance().getBundle();

        RecorderLog.debugLog("SpeechSDK", "initEngine() bundle : " + bundle);
        if (engine == null) {
            engine = new LASREngine();
        }

        engine.init(bundle, new ILasrListener() {
            @Override
            public void onSuccess() {
                // Only notifies the caller; no upload is started here.
                RecorderLog.debugLog("SpeechSDK", "onInitSuccess");
                engineInitSuccess = true;
                if (callback != null) {
                    callback.onInitSuccess();
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                RecorderLog.debugLog("SpeechSDK", "onInitFailed speechError ==" + speechError.toString());
                engineInitSuccess = false;
                if (callback != null) {
                    callback.onConvertError(speechError.getCode(), speechError.getMessage());
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) {
                RecorderLog.debugLog("SpeechSDK", "onEvent i=" + i + " bundle=" + bundle);
            }

            @Override
            public void onUploadFileProcess(String uri, int uploadProgress) {
                RecorderLog.debugLog("SpeechSDK", "uri=" + uri + "," + "uploadProgress = " + uploadProgress);
                if (callback != null) {
                    callback.onUploadProgress(uploadProgress);
                }
            }


            @Override
            public void onUploadFileResult(LasrSqlEntity taskBean, String uri, String audioId, String xSessionId, SpeechError speechError) {
                // This method dereferences speechError unconditionally, so it relies on the SDK
                // always supplying one.
                RecorderLog.debugLog("SpeechSDK", "onUploadFileResult uri=" + uri + "," + "audioId=" + audioId + "," + "xSessionId=" + xSessionId + "," + "speechError=" + speechError.toString());

                // The upload outcome is reported as "1" or "0" even when no callback is set.
                ReportManager.getInstance().reportUploadResult(speechError.getCode() == 0 ? "1" : "0", speechError.getMessage());
                if (callback != null) {
                    if (speechError.getCode() == 0) {
                        // Task creation does not start here; the caller must pass these ids to
                        // createTaskWithAudioId.
                        callback.onUploadSuccess(audioId, xSessionId);
                    } else {
                        callback.onConvertError(speechError.getCode(), speechError.getMessage());
                    }
                }
            }

            @Override
            public void onTaskCreate(LasrSqlEntity taskBean, String taskId, String xSessionId, SpeechError speechError) {
                RecorderLog.debugLog("SpeechSDK", "onTaskCreate taskId=" + taskId + " xSessionId=" + xSessionId + " speechError=" + speechError.toString());
                // A successful creation starts the progress-polling chain handled in
                // onTaskProcess.
                if (speechError.getCode() == 0) {
                    queryTaskProcess(taskId, xSessionId);
                } else {
                    if (callback != null) {
                        callback.onConvertError(speechError.getCode(), speechError.getMessage());
                    }
                }
            }

            @Override
            public void onTaskProcess(LasrSqlEntity taskBean, String taskId, String xSessionId, int taskProgress, SpeechError speechError) {
                RecorderLog.debugLog("SpeechSDK", "onTaskProcess taskId=" + taskId + " xSessionId=" + xSessionId + " taskProcess=" + taskProgress + " speechError=" + speechError.toString());
                // Each reply below 100 schedules one more query 2000 ms later. For example,
                // replies of 30, 70 and 100 produce two delayed queries and then a result query.
                // The chain ends at 100 or on the first error, and it stops quietly after
                // stopConvert because queryTaskProcess finds the engine null.
                if (speechError.getCode() == 0) {
                    if (taskProgress == 100) {
                        queryTaskResult(taskId, xSessionId);
                    } else {
                        if (callback != null) {
                            callback.onTaskProgress(taskProgress);
                        }
                        handler.postDelayed(() -> {
                            retryQueryProcess(taskId, xSessionId);
                        }, 2000);
                    }
                } else {
                    if (callback != null) {
                        callback.onConvertError(speechError.getCode(), speechError.getMessage());
                    }
                }
            }

            private void retryQueryProcess(String taskId, String xSessionId) {
                queryTaskProcess(taskId, xSessionId);
            }

            @Override
            public void onTaskResult(LasrSqlEntity taskBean, List<LasrResultEntity> resultList, SpeechError speechError) {
                RecorderLog.debugLog("SpeechSDK", "onTaskResult resultList=" + ((resultList == null) ? "null" : resultList.toString()) + " speechError=" + speechError.toString());

                // A null or empty list is reported as error 10001 whatever code the SDK gave, so
                // this check must stay ahead of the code check.
                if (resultList == null || resultList.isEmpty()) {
                    //结果为空时按失败回调
                    if (callback != null) {
                        callback.onConvertError(10001, "resultList is null");
                    }
                } else {
                    if (speechError.getCode() == 0) {
                        // A single segment with empty text counts as a failure, but it forwards
                        // the SDK's own code, which is 0 on this branch.
                        if (resultList.size() == 1 && TextUtils.isEmpty(resultList.get(0).getOnebest())) {
                            if (callback != null) {
                                callback.onConvertError(speechError.getCode(), speechError.getMessage());
                            }
                            return;
                        }
                        List<RecognizeItem> resultDatas = parseResults(taskBean, resultList);
                        if (callback != null) {
                            callback.onResult(resultDatas);
                        }
                    } else {
                        if (callback != null) {
                            callback.onConvertError(speechError.getCode(), speechError.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Roles 1 to n, where n is the ROLE_NAMES size, map straight to a name. Larger roles wrap
     * around by modulo and get a suffix. If n were 4, role 6 would give name index 1 with suffix
     * 0, role 8 would give name index 3 with suffix 0, and role 10 would give name index 1 with
     * suffix 1. Role 0 also wraps, to the last name with suffix 0.
     */
    private String getSpeakerName(int currentRole) {
        String speakerName;
        int numSize;
        if (currentRole > 0 && currentRole <= ConvertConstant.ROLE_NAMES.size()) {
            speakerName = ConvertConstant.ROLE_NAMES.get(currentRole - 1);
        } else {
            numSize = ConvertConstant.ROLE_NAMES.size();
            int roleSize = currentRole % ConvertConstant.ROLE_NAMES.size() == 0 ? ConvertConstant.ROLE_NAMES.size() : currentRole % ConvertConstant.ROLE_NAMES.size();
            int tempPos = 0;
            // Suffix index 1 is used only when the role exceeds 2n, and it stays 1 for every role
            // above that, so ROLE_SUFFIXES needs at least two entries.
            if (currentRole > numSize + numSize) {

                tempPos = 1;
            }

            speakerName = ConvertConstant.ROLE_NAMES.get(roleSize - 1) + ConvertConstant.ROLE_SUFFIXES[tempPos];

        }

        // Reads the bean through the getter; if stopConvert2 or release has already cleared it
        // while results are still being parsed, the name is returned without a prefix.
        FileConvertBean bean = getFileConvertBean();
        return bean != null ? bean.getRolePrefix() + speakerName : speakerName;
    }

    /**
     * Null entries are skipped. In role mode, consecutive entries with the same speaker and the
     * same lid are merged into one item. For example, (A, lid 1, "Hi", 0-500) followed by (A, lid
     * 1, " there", 500-900) becomes one item "Hi there" spanning 0-900.
     */
    private List<RecognizeItem> parseResults(LasrSqlEntity taskBean, List<LasrResultEntity> resultList) {
        if (resultList == null || resultList.isEmpty()) {
            return null;
        }
        RecorderLog.debugLog("SpeechSDK", "parsingData resultList.size = " + resultList.size() + " ,taskBean = " + taskBean);
        List<RecognizeItem> resultDatas = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            LasrResultEntity resultEntity = resultList.get(i);
            if (resultEntity == null) {
                continue;
            }
            RecognizeItem item = new RecognizeItem();
            item.setLanguage(AudioUtils.getLocale());
            item.setEndTime(resultEntity.getEd());//单位 ms
            // Reads the field directly, so items built after stopConvert carry no file id.
            if (fileConvertBean != null) {
                item.setRecFileId(fileConvertBean.getFileMediaId());
            }
            item.setTextCanConvert(0);
            // The manager's isNeedRole is read again for each entry and once more after the loop.
            if (FileConvertManager.getInstance().getFileConvertBean().isNeedRole()) {
                int currentRole = resultEntity.getSpeaker();
                RecorderLog.debugLog("SpeechSDK", "setAsrResult currentRole:" + currentRole);
                item.setSpeakerName(getSpeakerName(currentRole));
                item.setSpeaker(currentRole);
                item.setLid(resultEntity.getLid());//区分不同端点内的换行

                if (i == 0) {
                    item.setContent(resultEntity.getOnebest());
                    item.setStartTime(resultEntity.getBg());
                    resultDatas.add(item);
                } else {
                    // Compares against the raw previous entry in resultList, not the last emitted
                    // item, so a merge depends on the SDK's order.
                    LasrResultEntity last = resultList.get(i - 1);
                    //根据与上一条说话人是否相同，来区分换行、拼接
                    if (last.getSpeaker() == item.getSpeaker() && last.getLid() == item.getLid()) {
                        // The new item replaces the last one. Content and start time carry
                        // forward, while end time, speaker name and lid come from the newest
                        // entry.
                        item.setContent(resultDatas.get(resultDatas.size() - 1).getContent() + resultEntity.getOnebest());
                        item.setStartTime(resultDatas.get(resultDatas.size() - 1).getStartTime());
                        resultDatas.set(resultDatas.size() - 1, item);
                    } else {
                        item.setContent(resultEntity.getOnebest());
                        item.setStartTime(resultEntity.getBg());
                        resultDatas.add(item);
                    }
                }
            } else {
                item.setContent(resultEntity.getOnebest());
                item.setStartTime(resultEntity.getBg());
                item.setId((int) 0);
                resultDatas.add(item);
            }
        }
        // Items are swapped during merging, so ids are cleared in a second pass rather than inline
        // as in the non-role branch.
        if (FileConvertManager.getInstance().getFileConvertBean().isNeedRole()) {
            for (RecognizeItem item : resultDatas) {
                item.setId((int) 0);
            }
        }

        return resultDatas;
    }


    /**
     * Only the last branch uploads. When the SDK or the engine is not ready, this call just starts
     * initialization, and the duration passed in is stored for the upload the caller requests
     * next.
     */
    public void uploadAudioFile(String filePath, int duration) {
        RecorderLog.debugLog("SpeechSDK", "uploadAudioFile audioFilePath=" + filePath + " SpeechSdk.isInit() : " + SpeechSdk.isInit());
        this.audioDuration = duration;
        if (SpeechSdk.isInit()) {
            if (isEngineInit()) {
                // The overseas path always sends the length in seconds; if the caller passed 0,
                // the length comes from file metadata.
                if (OverseasUtils.isOverseas()) {//带时长参数上传，单位 秒
                    Bundle bundle = new Bundle();
                    if (audioDuration == 0) {
                        this.audioDuration = getAudioDuration(filePath);//确保mDuration是秒
                    }
                    bundle.putInt("key_audio_length", audioDuration);
                    RecorderLog.debugLog("SpeechSDK", "mDuration=" + audioDuration);
                    engine.uploadAudioFile(filePath, bundle);
                } else {
                    RecorderLog.debugLog("SpeechSDK", "uploadAudioFile");
                    engine.uploadAudioFile(filePath);
                }
            } else {
                initEngine2();
            }
        } else {
            initSpeechSdk();
        }
    }

    /**
     * The null guard turns polls already posted to the handler into no-ops once stopConvert has
     * run.
     */
    private void queryTaskProcess(String taskId, String xSessionId) {
        if (engine != null) {
            engine.queryTaskProcess(taskId, xSessionId);
        }
    }

    private void queryTaskResult(String taskId, String xSessionId) {
        if (engine != null) {
            engine.queryTaskResult(taskId, xSessionId);
        }
    }


    /**
     * On success this goes straight on to initEngine2, so the caller learns of overall success
     * only from the engine's onSuccess.
     */
    private void initSpeechSdk() {
        RecorderLog.debugLog("SpeechSDK", "initSpeechSDK()");
        SpeechSdk.SdkParams params = buildSdkParams(FileConvertManager.getInstance().getApplication());
        SpeechSdk.init(FileConvertManager.getInstance().getApplication(), params, new InitListener() {
            @Override
            public void onSuccess() {
                RecorderLog.debugLog("SpeechSDK", "initSpeechSDK() onSuccess !!");
                initEngine2();
            }

            @Override
            public void onError(SpeechError speechError) {
                RecorderLog.verbose("SpeechSDK", "initSpeechSDK() onError speechError =" + speechError.toString());
                if (callback != null) {
                    callback.onConvertError(speechError.getCode(), speechError.getMessage());
                }
            }
        });
    }

    /**
     * Reports false until the engine init listener has succeeded, even if the engine object
     * already exists.
     */
    private boolean isEngineInit() {
        if (engine == null) {
            return false;
        }
        RecorderLog.debugLog("SpeechSDK", "isInitEngine mEngine.isInit()=" + engine.isInit());
        RecorderLog.debugLog("SpeechSDK", "isInitEngine mEngineInitSuccess=" + engineInitSuccess);
        return engineInitSuccess;
    }


    /**
     * The callback is cleared after stopConvert. Delayed polls still queued on the handler are not
     * removed, but they find the engine null and do nothing.
     */
    public void release() {
        RecorderLog.debugLog("SpeechSDK", "release");
        stopConvert();
        callback = null;
    }


    /**
     * Inputs outside 0 to 3 leave the previous value in place; doSpeechAction2 runs in every case.
     */
    public void setSpeechAction(int action) {
        RecorderLog.debugLog("SpeechSDK", "setSpeechAction() doSpeechAction =" + action);
        if (action == 0) {
            speechAction = 105;
        } else if (action == 1) {
            speechAction = 104;
        } else if (action == 2) {
            speechAction = 106;
        } else if (action == 3) {
            speechAction = 107;
        }

        doSpeechAction2();
    }


    public void cancelUploadFile() {//取消上传
        RecorderLog.debugLog("SpeechSDK", "cancelUploadFile");
        // With no engine, this does nothing and sends no callback.
        if (engine != null) {
            engine.cancelUploadFile();
        }
    }

    /**
     * With no engine, this only logs: no error reaches the callback, and the progress chain never
     * starts.
     */
    public void createTaskWithAudioId(String audioId, String xSessionId) {
        RecorderLog.debugLog("SpeechSDK", "createTaskWithAudioId audioId" + audioId + ",xSessionId=" + xSessionId);
        if (engine == null) {
            RecorderLog.debugLog("SpeechSDK", "createTaskWithAudioId mEngine is null.");
            return;
        }
        engine.createTaskWithAudioId(audioId, xSessionId);
        // The action is sent right after the create request, before onTaskCreate reports the
        // outcome.
        doSpeechAction2();
    }


    /**
     * Static and independent of any task state. The context supplies only the identifier, the
     * package name and the app version name.
     */
    public static SpeechSdk.SdkParams buildSdkParams(Context context) {
        RecorderLog.debugLog("SpeechSDK", "setParamOfInitSDK");
        String vaid = IdentifierManager.getVAID(context);
        String pkgName = context.getPackageName();
        // 构建SDK初始化参数
        SpeechSdk.SdkParams sdkParams = new SpeechSdk.SdkParams.Builder()
                .withVaid(vaid)
                .withModel(AudioUtils.getMarketName()) //手机型号
                .withSysVer(AudioUtils.getSystemVersion()) //手机系统版本
                .withAppVer(AudioUtils.getAppVersionName(context)) //应用版本名称
                .withProduct(AudioUtils.getDeviceModel())
                .withAnVer(String.valueOf(AudioUtils.getSdkVersion()))
                .withNetEnable(true)
                .withDebugEnable(false)
                .withLogValue(2)
                .withPkg(pkgName)//应用包名
                .withConnPoolKeepTime(30000)
                .add("key_connection_resue_enable", true)
                .add("key_brand", GlobalUtils.getProductName())
                .build();

        return sdkParams;
    }

}
