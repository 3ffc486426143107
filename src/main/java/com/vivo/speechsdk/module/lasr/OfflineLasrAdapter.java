/*
 * Runs long-audio transcription on a local or IPC speech engine and lets an interrupted job resume
 * from where it stopped. init prepares the shared config bundle, opens a disk cache and obtains
 * the ASR and signing services. uploadAudioFile validates the file and claims the single running
 * slot. createTaskWithAudioId reloads any cached TaskInfo, seeks the file recorder past audio
 * already transcribed and pipes its buffers into the engine. asrListener appends time-shifted
 * results to taskInfo, which the query methods read and destroy saves under the task id. The
 * running flag ties these calls together: a successful upload sets it, and completion, engine
 * error or destroy clears it.
 */
package com.vivo.speechsdk.module.lasr;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.speechsdk.base.cache.DiskCache;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.module.api.asr.ASRServiceListener;
import com.vivo.speechsdk.module.api.asr.IASRService;
import com.vivo.speechsdk.module.api.asr.ResultInfo;
import com.vivo.speechsdk.module.api.lasr.ILASRService;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.module.api.lasr.listener.LASRServiceListener;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class OfflineLasrAdapter implements ILASRService {

    private static final String TAG = "OfflineLasr";
    private static final String CACHE_DIR_NAME = "_lasr_result_cache";
    private static final int MAX_CACHE_BYTES = 6 * 512 * 1024;

    /**
     * Ten hours in milliseconds (36,000,000), passed as engine_vad_time only when init picks the
     * IPC engine.
     */
    private static final int ENGINE_VAD_TIME = 10 * 60 * 60 * 1000;
    /**
     * 96000 bytes, which is three seconds at the 32 bytes per millisecond that getResumeOffset
     * assumes; this is the default buffer size and the one action 105 restores.
     */
    private static final int BUFFER_SIZE_THREE_SEC = 16 * 6 * 1000;
    /**
     * 32000 bytes, one second at 32 bytes per millisecond; action 104 switches the recorder to it.
     */
    private static final int BUFFER_SIZE_ONE_SEC = 16 * 2 * 1000;
    private static final int BUFFER_SIZE_ONE_SEC_ALT = 16 * 2 * 1000;
    private static final int INTERVAL_MS = 1000;
    private static final int INTERVAL_DEFAULT_MS = 1000;
    private static final int INTERVAL_MIN_MS = 1000;

    private static final String TASK_ID_KEY = "key_lasr_taskid";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private volatile static OfflineLasrAdapter instance;
    private Bundle config;
    private LASRServiceListener listener;
    private String audioPath;
    /**
     * Byte length of the last file checked by uploadAudioFile; queryTaskProcess divides by its
     * duration in milliseconds.
     */
    private long fileLength = 0;
    /**
     * Hash of the order id; it keys the disk cache entry and is reported in task callbacks.
     */
    private String taskId;
    private IRecord recorder;
    private IASRService asrService;
    private DiskCache cache;
    private TaskInfo taskInfo;
    private ISignTool signTool;
    /**
     * Together with recordBufferSize, this holds the recorder settings last chosen through action.
     * Each new recorder in createTaskWithAudioId gets them, and action 107 restores them after
     * 106.
     */
    private int recordInterval = INTERVAL_MS;
    private int recordBufferSize = BUFFER_SIZE_THREE_SEC;

    /**
     * Set by a successful uploadAudioFile; while it is true, further uploads are refused and
     * engine results are accepted.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    public static OfflineLasrAdapter getInstance() {
        if (instance == null) {
            synchronized (OfflineLasrAdapter.class) {
                if (instance == null) {
                    instance = new OfflineLasrAdapter();
                }
            }
        }

        return instance;
    }

    private OfflineLasrAdapter() {
    }

    private final ASRServiceListener asrListener = new ASRServiceListener() {
        @Override
        public void onError(int code, String message) {
            // An engine error reported at any time arrives as onInitFailed, and clearing running
            // lets a new upload start.
            if (listener != null) {
                listener.onInitFailed(code, message);
            }

            running.set(false);
        }

        @Override
        public void onResult(ResultInfo info) {
            // Results arriving after running is cleared, and any code other than 0 or 9, are
            // dropped without touching taskInfo.
            if (running.get()) {
                if (info.mCode == 9 || info.mCode == 0) {
                    ResultInfo rescopy = new ResultInfo();
                    rescopy.mCode = info.mCode;
                    rescopy.mFrom = info.mFrom;
                    rescopy.mResultJson = info.mResultJson;
                    rescopy.mIsLast = info.mIsLast;
                    rescopy.mResType = info.mResType;
                    rescopy.mVadCode = info.mVadCode;

                    LasrResultEntity resultEntity = parseResult(rescopy);
                    if (resultEntity != null) {
                        // 修正因启动时缓存的结果
                        long edtemp = resultEntity.getEd();
                        // Engine times restart at zero for the resumed audio, so the duration
                        // already transcribed is added back. With mDuration 45000, a segment at
                        // 1200..3400 ms is stored as 46200..48400.
                        resultEntity.setBg(resultEntity.getBg() + taskInfo.mDuration);
                        resultEntity.setEd(edtemp + taskInfo.mDuration);
                        taskInfo.getEntities().add(resultEntity);
                    }

                    // The last accepted code is kept so that a code of 9 marks the task finished
                    // for both query methods.
                    taskInfo.setCode(info.mCode);

                    // Either a code of 9 or the last-result flag ends the run, which frees the
                    // slot for the next upload.
                    if (info.mCode == 9 || info.mIsLast) {
                        running.set(false);
                    }
                }
            }
        }

        @Override
        public void onEvent(int type, Bundle params) {

        }
    };

    /**
     * Reads onebest, bg, end and speaker from the data object; missing numbers become 0. A missing
     * data object or malformed JSON yields null, and the caller then skips the entry.
     */
    private LasrResultEntity parseResult(ResultInfo info) {
        if (info.mCode != 9 && info.mCode != 0) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(info.mResultJson);

            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                return null;
            }

            String onebest = dataJson.optString("onebest");
            int bg = dataJson.optInt("bg");
            int ed = dataJson.optInt("end");
            int sp = dataJson.optInt("speaker");
            return new LasrResultEntity(onebest, bg, ed, sp);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void action(int action, Bundle params) {
        LogUtil.i(TAG, "action = " + action + " " + (params == null ? "null" : params.toString()));

        // Case 101 needs non-null params; a missing key reads as 0. The recorder cases apply only
        // while a recorder exists, but every action still reaches the engine below.
        switch (action) {
            case 101:
                if (recorder != null) {
                    recordInterval = params.getInt("key_record_interval");
                    recordBufferSize = params.getInt("key_record_buffer_size");
                    recorder.setRecordInterval(recordInterval);
                    recorder.setRecordBufferSize(recordBufferSize);
                }
                break;

            case 104:
                if (recorder != null) {
                    recordInterval = INTERVAL_DEFAULT_MS;
                    recordBufferSize = BUFFER_SIZE_ONE_SEC;
                    recorder.setRecordInterval(INTERVAL_DEFAULT_MS);
                    recorder.setRecordBufferSize(BUFFER_SIZE_ONE_SEC);
                }
                break;

            case 105:
                if (recorder != null) {
                    recordInterval = INTERVAL_DEFAULT_MS;
                    recordBufferSize = BUFFER_SIZE_THREE_SEC;
                    recorder.setRecordInterval(INTERVAL_DEFAULT_MS);
                    recorder.setRecordBufferSize(BUFFER_SIZE_THREE_SEC);
                }
                break;

            case 106:
                if (recorder != null) {
                    // Only the recorder gets -1; the stored interval is left unchanged so that
                    // action 107 can put it back.
                    recorder.setRecordInterval(-1);
                    recorder.setRecordBufferSize(recordBufferSize);
                }
                break;

            case 107:
                if (recorder != null) {
                    recorder.setRecordInterval(recordInterval);
                    recorder.setRecordBufferSize(recordBufferSize);
                }
                break;
        }

        // Every action code, including the recorder ones, is forwarded unchanged to the engine.
        if (asrService != null) {
            asrService.action(action, params);
        }
    }

    @Override
    public void cancelUploadFile() {

    }

    @Override
    public void createTaskWithAudioId(final String orderId, String extra) {
        // Does nothing unless uploadAudioFile has already claimed the running slot.
        if (!running.get()) {
            return;
        }

        // Hashing the order id gives a stable cache key, so the same order maps to the same saved
        // progress.
        taskId = signTool.hash(orderId);
        // When there is no cache, no entry or an unreadable entry, this returns an empty TaskInfo
        // and the task starts from zero.
        taskInfo = readCache(taskId);

        // 标记当前离线已估算的时间;当前起点
        LasrResultEntity lastResultEntity = taskInfo.getLastEntity();
        if (lastResultEntity != null) {
            // The end of the last saved segment becomes the base added to every new result in
            // asrListener.
            taskInfo.setDuration(lastResultEntity.getEd());
        }

        long offset = getResumeOffset();

        Bundle recordParams = new Bundle();
        recordParams.putInt("key_audio_source_type", 1);
        recordParams.putString("key_audio_source", audioPath);
        // Stream type pcm maps to source file type 0; any other accepted type maps to 1.
        recordParams.putInt("key_source_file_type", "pcm".equals(config.getString("key_audio_stream_type", "pcm")) ? 0 : 1);
        recordParams.putInt("key_sample_rate", 16000);
        recordParams.putInt("key_channel_config", 16);
        recordParams.putLong("key_file_record_position", offset);
        // Each task gets a new file-reading recorder that begins at the resume offset in bytes.
        recorder = (IRecord) ModuleManager.getInstance().getService("Record", recordParams);
        recorder.init();
        recorder.setRecordInterval(recordInterval);
        recorder.setRecordBufferSize(recordBufferSize);
        recorder.start(new RecordListener() {
            @Override
            public void onRecordStart() {
                // The engine is configured and started only once the recorder reports that it has
                // started, so no audio is fed before start.
                asrService.action(1000, config);
                asrService.start(config);
            }

            @Override
            public void onRecordStop() {
                asrService.stop();
            }

            @Override
            public void onRecord(byte[] buffer, int size) {
                asrService.feedAudioData(buffer, size);
            }

            @Override
            public void onError(int errCode, String msg) {
                if (listener != null) {
                    // A recorder failure reports task creation again, this time with code 60006,
                    // after the success report below may already have been sent.
                    listener.onTaskCreate(null, taskId, null, 60006, null);
                }
            }

            @Override
            public void onEvent(int type, Bundle params) {

            }
        });

        // Success is reported as soon as recording is requested, not when the first result
        // arrives.
        if (listener != null) {
            listener.onTaskCreate(null, taskId, null, 0, null);
        }
    }

    private void removeCache(String key) {
        if (cache != null) {
            try {
                cache.remove(key);
            } catch (Exception e) {
                LogUtil.w(TAG, "disk lru cache remove field !!!", e);
            }
        }
    }

    /**
     * Serializes the current taskInfo into stream 0 of the entry and commits it; a missing cache
     * or taskInfo writes nothing, and failures are only logged.
     */
    private void writeCache(String key) {
        if (cache != null && taskInfo != null) {
            DiskCache.Editor editor;
            try {
                editor = cache.edit(key);
                OutputStream ops = editor.newOutputStream(0);
                new ObjectOutputStream(ops).writeObject(taskInfo);
                editor.commit();
            } catch (Exception e) {
                LogUtil.w(TAG, "disk lru cache write field !!!", e);
            }
        }
    }

    private TaskInfo readCache(String key) {
        TaskInfo rettask = new TaskInfo();

        if (cache != null && !TextUtils.isEmpty(key)) {
            DiskCache.Snapshot snapShot = null;
            try {
                snapShot = cache.get(key);
                if (snapShot != null) {
                    InputStream ips = snapShot.getInputStream(0);
                    // Deserializes the object that writeCache stored; a class or stream mismatch
                    // falls into the catch and leaves the empty TaskInfo.
                    rettask = (TaskInfo) new ObjectInputStream(ips).readObject();
                }
            } catch (Exception e) {
                LogUtil.w(TAG, "disk lru cache read field !!!", e);
            }
        }

        return rettask;
    }

    @Override
    public void destroy() {
        // Clearing running first makes asrListener ignore results produced while the recorder and
        // engine shut down.
        running.set(false);

        if (recorder != null) {
            recorder.stop();
        }

        if (asrService != null) {
            asrService.destroy();
        }

        // The cache is written before taskInfo is reset below; in the reverse order, an empty task
        // would be saved and resume would start from zero.
        if (!TextUtils.isEmpty(taskId)) {
            writeCache(taskId);
        }

        if (cache != null) {
            try {
                cache.close();
            } catch (Exception e) {

            }
        }

        if (taskInfo != null) {
            taskInfo.reset();
        }
    }

    @Override
    public ILASRService init(Bundle params, LASRServiceListener listener) {
        // config is the caller's bundle itself, so these keys, and engine_vad_time below, are
        // written into that bundle.
        config = params;
        config.putInt("key_request_mode", 0);
        config.putString("key_request_id", String.valueOf(SessionUtils.generateReqId()));
        config.putBoolean("key_vad_enable", false);         // vad 外置
        config.putInt("key_domain", 2);
        config.putInt("key_punctuation", 1);
        this.listener = listener;

        int engineMode = params.getInt("key_engine_mode");
        // Engine mode 6 uses the IPC engine with the ten-hour VAD time; every other mode uses the
        // offline engine. Both run on the module manager's work looper.
        if (engineMode == 6) {
            params.putInt("engine_vad_time", ENGINE_VAD_TIME);
            asrService = (IASRService) ModuleManager.getInstance().getService("ASRIpc", params, ModuleManager.getInstance().workLooper());
        } else {
            asrService = (IASRService) ModuleManager.getInstance().getService("ASROffline", params, ModuleManager.getInstance().workLooper());
        }

        if (asrService != null) {
            asrService.init(config, asrListener);
        }

        // If the cache cannot be opened it stays null, and the read, write and remove helpers then
        // do nothing.
        File cacheDir = new File(ModuleManager.getInstance().getSpeechContext().getContext().getExternalCacheDir(), CACHE_DIR_NAME);
        try {
            cache = DiskCache.open(cacheDir, 1);
        } catch (Exception e) {
            LogUtil.w(TAG, "disk lru cache open field !!!", e);
        }

        signTool = (ISignTool) ModuleManager.getInstance().getService("Security", null);

        // Success is reported even when no engine service was obtained.
        if (listener != null) {
            listener.onInitSuccess();
        }

        return this;
    }

    /**
     * Converts the end time of the last saved segment into a byte position in the source file;
     * with no saved segment, reading starts at 0.
     */
    private long getResumeOffset() {
        LasrResultEntity lastResultEntity = taskInfo.getLastEntity();
        if (lastResultEntity == null) {
            return 0;
        }

        long lastResultMillisecond = lastResultEntity.getEd();

        // 32 bytes per millisecond matches 16000 samples per second at two bytes each; an end time
        // of 45000 ms gives an offset of 1,440,000 bytes.
        return lastResultMillisecond * 32;
    }

    /**
     * Inverse of the conversion in getResumeOffset; 1,920,000 bytes gives 60000 ms.
     */
    private int bytesToMillis(long bytes) {
        return (int) (bytes / 32);
    }

    @Override
    public boolean isUploadFile() {
        return false;
    }

    @Override
    public void queryTaskProcess(String extra1, String extra2) {
        if (listener == null || taskInfo == null) {
            return;
        }

        int process = 0;

        // 百分比计算 完成100 或 当前最后一个识别结果的末尾 除以 录音结束末尾
        if (taskInfo.getCode() == 9) {
            // 已识别结束
            process = 100;
        } else {
            // With no result yet, progress stays at 0.
            LasrResultEntity lastResultEntity = taskInfo.getLastEntity();
            if (lastResultEntity != null) {
                long lastResultMillisecond = lastResultEntity.getEd();
                // With an end time of 30000 ms and a file of 1,920,000 bytes (60000 ms), progress
                // is 50.
                process = (int) (lastResultMillisecond * 100.0 / (double) bytesToMillis(fileLength));
            }
        }

        listener.onTaskProcess(null, taskId, null, process, 0, null);
    }

    @Override
    public void queryTaskResult(String extra1, String extra2) {
        if (listener == null || taskInfo == null) {
            return;
        }

        // Results are delivered only after the engine reported code 9; before that, the call does
        // nothing.
        if (taskInfo.getCode() == 9) {
            listener.onTaskResult(null, taskInfo.getEntities(), 0, null);

            // extra1 is used directly as the cache key, so the saved task is cleared only when the
            // caller passes the task id.
            if (!TextUtils.isEmpty(extra1)) {
                removeCache(extra1);
            }
        }
    }

    @Override
    public void uploadAudioFile(String audioPath_, Bundle extra) {
        // Checks run in this order: empty path gives 60001, a stream type other than pcm or wav
        // gives 60004, a missing, non-regular or empty file gives 60002, a file over 500 MiB gives
        // 60003, and a busy slot gives 60005.
        if (TextUtils.isEmpty(audioPath_)) {
            if (listener != null) {
                listener.onUploadFileResult(null, audioPath_, null, null, 60001, null);
            }
            return;
        }

        String type = config.getString("key_audio_stream_type", "pcm");
        if (!"pcm".equals(type) && !"wav".equals(type)) {
            if (listener != null) {
                listener.onUploadFileResult(null, audioPath_, null, null, 60004, null);
            }
            return;
        }

        File file = new File(audioPath_);
        // fileLength is recorded before the validity checks, so a rejected file still replaces the
        // value used for progress.
        fileLength = file.length();
        if (!file.exists() || !file.isFile() || fileLength == 0) {
            if (listener != null) {
                listener.onUploadFileResult(null, audioPath_, null, null, 60002, null);
            }
            return;
        }

        // The limit is 524,288,000 bytes.
        if (file.length() > 500 * 1024 * 1024) {
            if (listener != null) {
                listener.onUploadFileResult(null, audioPath_, null, null, 60003, null);
            }
            return;
        }

        if (running.get()) {
            // 只允许一个任务并发执行
            if (listener != null) {
                listener.onUploadFileResult(null, audioPath_, null, null, 60005, null);
            }
            return;
        } else {
            running.set(true);
        }

        audioPath = audioPath_;

        if (listener != null) {
            // The order id returned here is the hash of the path; createTaskWithAudioId hashes it
            // again to form the task id.
            String orderId = signTool.hash(audioPath);
            listener.onUploadFileResult(null, audioPath_, orderId, null, 0, null);
        }
    }

    @Override
    public LasrSqlEntity uploadResume() {
        return null;
    }

    /**
     * Serializable progress record kept in the disk cache: the segments recognized so far, the
     * time offset to add to new segments, and the last engine code.
     */
    private static class TaskInfo implements Serializable {
        private List<LasrResultEntity> mEntities = new ArrayList<>();

        // 已识别多长时间的录音
        private long mDuration = 0;

        // mCode 默认 0 成功 9 处理完毕  其他值  失败
        private int mCode;

        public void setEntities(List<LasrResultEntity> entities) {
            mEntities = entities;
        }

        public void setDuration(long dura) {
            mDuration = dura;
        }

        public void setCode(int code) {
            mCode = code;
        }

        /**
         * Clears the list in place rather than replacing it, so any list already handed out
         * through getEntities is emptied too.
         */
        public void reset() {
            mEntities.clear();
            mDuration = 0;
            mCode = 0;
        }

        public int getCode() {
            return mCode;
        }

        public long getDuration() {
            return mDuration;
        }

        public List<LasrResultEntity> getEntities() {
            return mEntities;
        }

        /**
         * Returns null for a null or empty list, which callers treat as a task with no progress.
         */
        public LasrResultEntity getLastEntity() {
            if (mEntities != null && mEntities.size() > 0) {
                return mEntities.get(mEntities.size() - 1);
            }

            return null;
        }

    }
}
