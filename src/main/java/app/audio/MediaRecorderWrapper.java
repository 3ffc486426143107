/*
 * Wraps the platform MediaRecorder in a state machine for one recording at a time. prepareRecord
 * configures a recorder and a temporary sample file (state 1). start begins or resumes it (state
 * 2), pause holds it (state 4), and stop or stopAndSave ends it (state 3); release returns
 * everything to state 0. Every transition goes through setState, which notifies the StateListener,
 * while failures reach the same listener as integer codes through notifyError. calcRemainingTime
 * turns free storage and the bit rate into remaining seconds, cached in remainingTime, and
 * stopAndSave moves the sample to the record directory and registers it through
 * saveRecordedSample.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.recordbase.core.data.db.DbOperation;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;

import space.RecordSpaceHelper;

import listener.StateListener;

import recorder.RecordRelatedDataHelper;

import app.storage.RecordStorageConfig;

import java.io.File;

public class MediaRecorderWrapper implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * Bits of storage headroom, divided by bitRate and subtracted from the available recording
     * time; at 128000 bps this removes 262 seconds, and at 12200 bps 2750 seconds.
     */
    private static final int BUFFER_SIZE = 33554432;
    private static final String TAG = "SDK/MediaRecorderWrapper";
    private int audioEncoder;
    private int audioSource;
    private int bitRate;
    private Context context;
    /**
     * Recorded milliseconds accumulated up to the last pause or stop; -1 until a segment has been
     * measured.
     */
    private long elapsedDuration;
    /**
     * Upper bound in seconds derived from pendingFileSize; a negative value means there is no
     * bound, otherwise calcRemainingTime subtracts the recorded seconds from it.
     */
    private long estimatedDuration;
    /**
     * Clock reading of the last real getMaxAmplitude query, used to throttle queries to one per 16
     * ms.
     */
    private long lastAmplitudeTime;
    /**
     * Free block count seen by the last calcRemainingTime; while the count is unchanged, it
     * returns the cached remainingTime.
     */
    private long lastAvailableBlocks;
    private String mimeType;
    private int outputFormat;
    private RecordStorageConfig pathManager;
    private int recorderMode;
    /**
     * Cached remaining recording seconds; -1 forces calcRemainingTime to recompute.
     */
    private long remainingTime;
    /**
     * elapsedRealtime at the last start or resume; 0 while not recording.
     */
    private long resumeTimestamp;
    private MediaRecorder mediaRecorder;// 音频录制管理类对象
    private long pendingFileSize;// 待换算为时长的文件大小（字节），小于0表示无
    private String customFileName;           // 音频文件名称
    private String defaultFileName;    // 默认的文件名称
    private int mediaRecorderState;//记录录音状态
    private StateListener stateListener;// 录音状态监听类

    private int maxAmplitude;// 录制声音的最大振幅
    private String fileExtension;// 文件的后缀信息

    private File sampleFile;// 录音数据文件
    private long maxFileSize;// 录制文件的最大大小
    private String savedPath;// 保存文件的路径

    /**
     * When true, calcRemainingTime never reuses its cache and updateRecordingState does not report
     * the out-of-space code 1.
     */
    private boolean remainingCacheDisabled = false;

    /**
     * Set by calcRemainingTime when the storage directory cannot be resolved or StatFs fails;
     * start and updateRecordingState clear it after seeing the -1 result.
     */
    private boolean sdCardMissing = false;


    /**
     * Only the context and listener come from the caller; the storage config is built last from
     * the context, and the bit rate starts at 12200 until prepareRecord picks a format.
     */
    public MediaRecorderWrapper(Context context, StateListener stateListener) {
        defaultFileName = "recording";
        sdCardMissing = false;
        remainingCacheDisabled = false;

        recorderMode = 0;
        mediaRecorderState = 0;

        bitRate = 12200;// 录制音频的比特率
        resumeTimestamp = 0L;// 记录开始录制的起始时间
        elapsedDuration = -1L; // 录制的音频文件的时长
        pendingFileSize = -1L;
        estimatedDuration = -1L;// 预计的剩余时长
        remainingTime = -1L;// 剩余的时长
        lastAvailableBlocks = 0L;// 上次剩余空间对应的bloacks
        sampleFile = null;// 录音数据文件

        pathManager = null;
        mediaRecorder = null;
        this.stateListener = null;

        maxAmplitude = 0;// 录制声音的最大振幅
        lastAmplitudeTime = 0L;
        Logger.debugTagged(TAG, "<MediaRecorderWrapper(" + context + "," + stateListener + ")>");
        this.context = context;
        setStateListener(stateListener);
        pathManager = new RecordStorageConfig(context);
    }

    /**
     * Runs the space check right after a start or resume. A storage lookup failure only clears
     * sdCardMissing, exhausted time while recording reports code 1, and otherwise
     * RecordSpaceHelper receives the sample file and the state.
     */
    private void updateRecordingState() {
        Logger.debugTagged(TAG, "<update>");
        long tempRemainingTimeCalc = calcRemainingTime();
        Logger.debugTagged(TAG, "<update>,tempRemainingTimeCalc: " + tempRemainingTimeCalc);
        if (sdCardMissing && -1L == tempRemainingTimeCalc) {
            Logger.logError(TAG, "<update>,sd card flag is null");
            sdCardMissing = false;
        } else if (remainingTime <= 0L && mediaRecorderState == 2) {
            Logger.debugTagged(TAG, "<update>,remaining time = " + remainingTime);
            if (!remainingCacheDisabled) {
                notifyError(1);
            }
        } else {
            RecordSpaceHelper.updateSpace(sampleFile, mediaRecorderState);
        }
    }

    /**
     * 计算剩余可录制的时长
     */
    private long calcRemainingTime() {
        // The result is in seconds: free bits divided by bitRate, minus the headroom, and capped
        // by estimatedDuration less the recorded seconds when that bound exists; -1 means the
        // storage could not be read.
        StatFs stat;
        File sdcardDir = getStorageDir();
        if (sdcardDir == null) {
            Logger.debugTagged(TAG, "<calcRemainingTime>,null == sdcardDir");
            sdCardMissing = true;
            return -1L;
        }
        try {
            stat = new StatFs(sdcardDir.getAbsolutePath());
        } catch (Exception e) {
            Logger.logError(TAG, "<calcRemainingTime>,Exception = " + e);
            sdCardMissing = true;
            return -1L;
        }
        long availableBlocks = stat.getAvailableBlocksLong();
        // Reuses the cached value while the free block count is unchanged, so repeated checks skip
        // the arithmetic; setBitRate clears the cache by setting -1.
        if (lastAvailableBlocks == availableBlocks && remainingTime != -1L
                && !remainingCacheDisabled) {
            return remainingTime;
        }
        lastAvailableBlocks = availableBlocks;
        // A pending byte size is turned into seconds once and then cleared; for example 1,600,000
        // bytes at 128000 bps gives 100 seconds, and the smaller of this and any earlier estimate
        // is kept.
        if (pendingFileSize >= 0) {
            long j = pendingFileSize;
            long fileSize = (j * 8) / (long) bitRate;
            pendingFileSize = -1L;
            if (estimatedDuration < 0L) {
                estimatedDuration = fileSize;
            } else {
                estimatedDuration = Math.min(fileSize, estimatedDuration);
            }
        }
        long spaceTime = -1L;
        if (estimatedDuration >= 0) {
            // Recorded milliseconds are converted to seconds before the subtraction; a bound that
            // is used up pins remainingTime to 0.
            spaceTime = estimatedDuration - (getSampleLength2() / 1000L);
            if (spaceTime <= 0L) {
                remainingTime = 0L;
                return 0L;
            }
        }
        // For example 1,000,000 free blocks of 4096 bytes at 128000 bps give 256000 seconds; minus
        // 262 seconds of headroom this leaves 255738. Small volumes can go negative here.
        long availableSpace = availableBlocks * stat.getBlockSizeLong() * 8L;
        long availableTime = (availableSpace / bitRate) - (BUFFER_SIZE / bitRate);
        if (spaceTime >= 0) {
            remainingTime = Math.min(spaceTime, availableTime);
        } else {
            remainingTime = availableTime;
        }
        return remainingTime;
    }

    /**
     * Picks the directory from the stored location preference: "0" (also the value when unset) is
     * internal, "1" is external, and anything else yields null.
     */
    private File getStorageDir() {
        SharedPreferences preferences = context.getSharedPreferences("com.android.bbksoundrecorder_preferences", Context.MODE_PRIVATE);
        String location = preferences.getString("preferences_storage_location", "0");
        Logger.debugTagged(TAG, "<getInSdCardOrOutSdCardFile>,getRecPathFile = " + location);
        if ("0".equals(location)) {
            return pathManager.getInternalFile();
        }
        if ("1".equals(location)) {
            return pathManager.getExternalFile();
        }
        Logger.logError(TAG, "<getInSdCardOrOutSdCardFile>,getRecPathFile = " + location + " is error,return null");
        return null;
    }

    /**
     * Maps the mode string from the storage config to 0, 1 or 2, falling back to 0 for any other
     * value; prepareRecord passes it to setHdRecordMode only when DeviceUtils2.isMtk() is true.
     */
    private int getRecorderModeValue() {
        int result = 0;
        String mode = pathManager.getRecorderMode();
        Logger.debugTagged(TAG, "<getRecorderModeValue>,getRecModeValue = " + mode);
        if ("0".equals(mode)) {
            result = 0;
        } else if ("1".equals(mode)) {
            result = 1;
        } else if ("2".equals(mode)) {
            result = 2;
        } else {
            Logger.warn(TAG, "<getRecorderModeValue>,getRecModeValue = " + mode + " is error,return 0");
        }
        return result;
    }

    /**
     * 保存录音的信息
     */
    private Uri saveRecordedSample(File sampleFile, DbOperation dbOperation) {
        // Flushes buffers with a sync process, runs the caller's database operation, and then adds
        // the file to the media database with its duration; returns null when the record directory
        // check fails or anything throws.
        Process process = null;
        String mime = "audio/aac_mp4";
        Uri uri = null;
        Logger.debugTagged(TAG, "<saveSample>");
        try {
            /**
             * 执行linux命令sync，将系统缓冲区的数据写到磁盘中
             */
            process = Runtime.getRuntime().exec("sync");
            process.waitFor();
        } catch (Exception e) {
            Logger.logError(TAG, "<saveSample>,Runtime.getRuntime().exec e = " + e);
        } finally {
            if (process != null) {
                process.exitValue();
                process.destroy();
            }
        }
        try {
            Logger.debugTagged(TAG, "<saveSample>,file = " + sampleFile);
            if (dbOperation != null) {
                dbOperation.execute();
            }
            // The database operation has already run when this check returns null, so it is not
            // undone.
            if (!RecordStorageConfig.getInstance(context).isRecorderFileDirectory(null)) {
                return null;
            }
            if (!"audio/aac_mp4".equals(mimeType)) {
                mime = mimeType;
            }
            // The state is still 2 or 4 here because stopAndSave sets state 3 only afterwards, so
            // in state 2 the duration is computed from the clock at this moment.
            uri = RecordRelatedDataHelper.getInstance().addToMediaDb(sampleFile, mime, getSampleLength2());
        } catch (Exception e) {
            Logger.logError(TAG, "<saveSample>,MediaRecorder saveSample error = " + e);
        }
        return uri;
    }

    /**
     * 设置录音的速率
     */
    private void setBitRate(int bitRate) {
        // Clears the remaining-time cache, because the number of seconds per byte changes with the
        // rate.
        Logger.debugTagged(TAG, "setBitRate bitrate:" + bitRate);
        this.bitRate = bitRate;
        remainingTime = -1L;
    }

    /**
     * 将错误码通知给监听者
     */
    private void notifyError(int state) {
        // Error codes reach the listener through onLevelChanged; with no listener they are only
        // logged.
        Logger.debugTagged(TAG, "setError,error:" + state);
        if (stateListener != null) {
            stateListener.onLevelChanged(state);
        }
    }

    /**
     * Only when the audio service reports TWS_RECORDING_MODE 2 or 3 does this make the first
     * listed input device of type 26 the recorder's preferred input; otherwise the default routing
     * is kept.
     */
    private void setTwsPreferredDevice() {
        Logger.debugTagged(TAG, "setTwsPreferredDevice");
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String twsMode = audioManager.getParameters("TWS_RECORDING_MODE");
        if (!"TWS_RECORDING_MODE=2".equals(twsMode) && !"TWS_RECORDING_MODE=3".equals(twsMode)) {
            return;
        }
        AudioDeviceInfo[] devices = audioManager.getDevices(1);
        for (AudioDeviceInfo device : devices) {
            Logger.info(TAG, "<set>,deviceType = " + device.getType() + ",id:" + device.getId());
            if (device.getType() == 26) {
                mediaRecorder.setPreferredDevice(device);
                Logger.info(TAG, "<set>,setPreferredDevice");
                return;
            }
        }
    }

    /**
     * Stops the underlying recorder only in state 2 or 4, reporting code 6 otherwise and code 13
     * if stop throws; it does not change the state, which stop and stopAndSave handle.
     */
    private boolean stopRecord() {
        Logger.debugTagged(TAG, "stopRecord,mMediaRecorderState =" + mediaRecorderState + ", mMediaRecorder=" + mediaRecorder);
        if (mediaRecorder == null || (mediaRecorderState != 2 && mediaRecorderState != 4)) {
            notifyError(6);
            return false;
        }
        try {
            mediaRecorder.stop();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, "stopRecord  Exception：" + e);
            notifyError(13);
            return false;
        }
    }

    /**
     * 删除资源
     */
    public synchronized void deleteSample() {
        // Synchronized like stopAndSave, so a save cannot move the file while it is being deleted;
        // release afterwards drops the recorder and returns to state 0.
        Logger.debugTagged(TAG, "<deleteSample>");
        File file = sampleFile;
        if (file != null && file.exists()) {
            Logger.debugTagged(TAG, "<deleteSample>,mSampleFile:" + file.getAbsolutePath() + ",getSampleLength()：" + getSampleLength2());
            file.delete();
        }
        release();
    }


    public String getFileName() {
        return customFileName;
    }

    /**
     * 获取最大的振幅
     */
    public int getMaxAmplitude() {
        // Outside state 2 the amplitude is zeroed and the recorder is not queried.
        if (mediaRecorderState != 2) {
            maxAmplitude = 0;
            Logger.debugTagged(TAG, "<getMaxAmplitude>, not started. getMaxAmplitude = 0");
            return maxAmplitude;
        }
        // Calls within 16 ms of the last query return the cached value; Math.abs also covers a
        // stored time that is ahead of the clock.
        if (Math.abs(lastAmplitudeTime - SystemClock.elapsedRealtime()) < 16L) {
            Logger.logError(TAG, "getMaxAmplitude  continuous call time less than 16ms ");
            return maxAmplitude;
        }
        lastAmplitudeTime = SystemClock.elapsedRealtime();
        // Zeroed first, so a failing query returns 0 rather than the previous value.
        maxAmplitude = 0;
        try {
            maxAmplitude = mediaRecorder.getMaxAmplitude();
            return maxAmplitude;
        } catch (Exception e) {
            Logger.logError(TAG, "getMaxAmplitude error:" + e);
            return maxAmplitude;
        }
    }

    public int getStateCode() {
        return mediaRecorderState;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public long getSampleLength2() {
        // While recording, adds the live segment to the accumulated time: elapsedDuration 5000 and
        // a resume 2000 ms ago give 7000. In any other state only the stored value is returned,
        // which is -1 before any measurement.
        return mediaRecorderState == 2 ? (SystemClock.elapsedRealtime() - resumeTimestamp) + elapsedDuration : elapsedDuration;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public boolean isEditRecord(String mMainFilePath) {
        // A recording counts as an edit when its directory path contains /.edit; prepareRecord
        // then names the sample recording instead of using the date and time.
        boolean result = !TextUtils.isEmpty(mMainFilePath) && mMainFilePath.contains("/.edit");
        Logger.debugTagged(TAG, "isEditRecord:" + result);
        return result;
    }

    /**
     * 暂停录音，等待继续录音
     */
    public void pause() {
        Logger.debugTagged(TAG, "<pause>");
        // The live segment must be folded into elapsedDuration before setState(4), because
        // getSampleLength2 stops adding it once the state leaves 2; the pause goes through the
        // MediaRecorderPort created in prepareRecord.
        if (mediaRecorder != null && mediaRecorderState == 2) {
            ((MediaRecorderPort) mediaRecorder).pauseRecording(0);
            elapsedDuration = getSampleLength2();
            resumeTimestamp = 0;
            maxAmplitude = 0;
            setState(4);
            return;
        }
        // Any other state, or no recorder, reports code 6.
        notifyError(6);
    }

    public void release() {
        Logger.debugTagged(TAG, "<release>");
        // Reset and release are tried separately so that a failing reset still lets the recorder
        // be released. The fields then return to their pre-prepare values, including maxFileSize
        // -1, so a size limit has to be set again before the next prepareRecord.
        MediaRecorder mediaRecorder = this.mediaRecorder;
        if (mediaRecorder == null) {
            Logger.debugTagged(TAG, "<release> mMediaRecorder is null");
            return;
        }
        try {
            mediaRecorder.reset();
        } catch (Exception e) {
            Logger.logError(TAG, "reset:" + e);
        }
        try {
            this.mediaRecorder.release();
        } catch (Exception e2) {
            Logger.logError(TAG, "release:" + e2);
        }
        this.mediaRecorder = null;
        maxAmplitude = 0;
        resumeTimestamp = 0L;
        elapsedDuration = -1L;
        sampleFile = null;
        maxFileSize = -1L;
        setState(0);
    }

    /**
     * Builds a new recorder and sample file, but only in state 0; any other state reports code 6.
     * On success it ends in state 1.
     */
    @SuppressLint({"WrongConstant"})
    public void prepareRecord(int audioSource, String mimeType, String location, int maxDuration) {
        Logger.debugTagged(TAG, ".set audioSource:" + audioSource + ", requestType:" + mimeType + ",dir:" + location + " maxDurationInMilliseconds:" + maxDuration);
        if (mediaRecorderState != 0) {
            Logger.logError(TAG, "<set> set() been called at the wrong state");
            notifyError(6);
            return;
        }
        this.audioSource = audioSource;
        this.mimeType = mimeType;
        // Only audio/amr and audio/aac_mp4 set the format; any other type keeps the format,
        // encoder and extension left from an earlier call or their initial values.
        if ("audio/amr".equals(this.mimeType)) {
            setBitRate(12200);
            this.outputFormat = 3;
            this.fileExtension = ".amr";
            this.audioEncoder = 1;
        } else if ("audio/aac_mp4".equals(this.mimeType)) {
            setBitRate(128000);
            this.outputFormat = 2;
            this.fileExtension = ".m4a";
            this.audioEncoder = 3;
        }
        // Both the target directory and the record directory are created up front, because
        // stopAndSave later moves the sample into the record directory.
        File file = new File(location);
        if (!file.exists()) {
            file.mkdirs();
        }
        File recordsDir = new File(pathManager.getRecordLocation());
        if (!recordsDir.exists()) {
            recordsDir.mkdirs();
        }
        if (!isEditRecord(location)) {
            this.defaultFileName = DateTimeUtils.getCurrentDateTimeName();
        } else {
            this.defaultFileName = "recording";
        }
        // The sample is written into location and is moved to the record directory only by
        // stopAndSave.
        this.sampleFile = new File(location, this.defaultFileName + this.fileExtension);
        this.mediaRecorder = new MediaRecorderPort();
        this.recorderMode = getRecorderModeValue();
        if (DeviceUtils2.isMtk()) {
            ((MediaRecorderPort) this.mediaRecorder).setHdRecordMode(this.recorderMode, false);
        }
        try {
            this.mediaRecorder.setAudioSource(this.audioSource);
        } catch (Exception e) {
            // The message check only affects logging; every setAudioSource failure reports code
            // -1.
            if ("setAudioSource failed.".equals(e.getMessage())) {
                Logger.debugTagged(TAG, "startRecord. has no permission");
            }
            notifyError(-1);
            return;
        }
        try {
            // The size limit is applied only when positive, so the initial 0 and the -1 left by
            // release mean no limit.
            if (this.maxFileSize > 0) {
                this.mediaRecorder.setMaxFileSize(this.maxFileSize);
            }
            this.mediaRecorder.setOutputFormat(this.outputFormat);
            // Registering this object routes recorder errors to onError and limit events to
            // onInfo.
            this.mediaRecorder.setOnErrorListener(this);
            this.mediaRecorder.setOnInfoListener(this);
        } catch (Exception e2) {
            Logger.logError(TAG, "setOutputFormat:" + e2);
            notifyError(4);
            return;
        }
        // AAC gets a fixed 128000 bps, 48000 Hz and two channels, switched to one channel when
        // GlobalUtils.currentRecordState is 1; the 128000 matches the rate setBitRate used for the
        // space estimate.
        if (this.audioEncoder == 3) {
            try {
                this.mediaRecorder.setAudioEncoder(this.audioEncoder);
                this.mediaRecorder.setAudioEncodingBitRate(128000);
                this.mediaRecorder.setAudioSamplingRate(48000);
                this.mediaRecorder.setAudioChannels(2);
                if (GlobalUtils.currentRecordState == 1) {
                    this.mediaRecorder.setAudioChannels(1);
                }
            } catch (RuntimeException exception) {
                Logger.logError(TAG, "<set>,RuntimeException = " + exception);
                // Configuration failures from here on delete the sample and release the recorder
                // before reporting code 4.
                deleteSample();
                notifyError(4);
                return;
            }
        } else {
            try {
                this.mediaRecorder.setAudioEncoder(this.audioEncoder);
            } catch (RuntimeException exception) {
                Logger.logError(TAG, "<set>,RuntimeException = " + exception);
                deleteSample();
                notifyError(4);
                return;
            }
        }
        // Device selection runs only when GlobalUtils.isSupportLeaLossless() is true, and a
        // failure there aborts preparation like the encoder errors do.
        if (GlobalUtils.isSupportLeaLossless()) {
            try {
                setTwsPreferredDevice();
            } catch (Exception e3) {
                Logger.logError(TAG, "setPreferredDevice Exception = " + e3);
                deleteSample();
                notifyError(4);
                return;
            }
        }
        // A maxDuration of 0 or less leaves the duration unlimited.
        if (maxDuration > 0) {
            mediaRecorder.setMaxDuration(maxDuration);
        }
        if (this.sampleFile != null) {
            try {
                Logger.debugTagged(TAG, "<set>,mSampleFilePath = " + this.sampleFile.getAbsolutePath());
                // setOutputFile must come before prepare; a failure in either reports code 2 after
                // cleanup.
                this.mediaRecorder.setOutputFile(this.sampleFile.getAbsolutePath());
                this.mediaRecorder.prepare();
            } catch (Exception e4) {
                Logger.logError(TAG, "<set>,IOException = " + e4);
                deleteSample();
                notifyError(2);
                return;
            }
            // A successful prepare resets the timing fields and enters state 1, one of the two
            // states start accepts.
            this.resumeTimestamp = 0L;
            this.elapsedDuration = -1;
            setState(1);
        }
    }

    /**
     * Every recorder error is reported as code 0, whatever the what and extra values are.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Logger.logError(TAG, "onError  what:" + what + ",extra:" + extra);
        notifyError(0);
    }

    /**
     * 800 and 801 are the platform's max-duration-reached and max-filesize-reached info values,
     * and both become code 15; other info is only logged.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Logger.logError(TAG, "onInfo  what:" + what + ",extra:" + extra);
        switch (what) {
            case 800:
            case 801:
                notifyError(15);
                return;
            default:
                return;
        }
    }

    public void setStoragePath(String path) {
        RecordStorageConfig recordStorageConfig = this.pathManager;
        if (recordStorageConfig != null) {
            recordStorageConfig.setCustomLocation(path);
        }
    }

    /**
     * stopAndSave uses this name when no name argument is given, and overwrites it with a fallback
     * name when the target already exists.
     */
    public void setFileName(String fileName) {
        this.customFileName = fileName;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Only prepareRecord reads this value, so it must be set before that call and again after each
     * release.
     */
    public void setMaxFileSize(long maxFileSize) {
        Logger.debugTagged(TAG, "<setMaxFileSize> maxFileSize：" + maxFileSize);
        this.maxFileSize = maxFileSize;
    }

    /**
     * Notifies the listener only on a real change, so repeating a state sends no callback.
     */
    public void setState(int state) {
        Logger.debugTagged(TAG, "setState state" + state + ",mMediaRecorderState=" + mediaRecorderState);
        if (mediaRecorderState == state) {
            return;
        }
        mediaRecorderState = state;
        StateListener stateListener = this.stateListener;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Starts from state 1 or resumes from state 4, but only after calcRemainingTime reports
     * positive seconds. With no recorder it returns silently; the wrong state reports code 6 and
     * no space reports code 1.
     */
    public void start() {
        Logger.debugTagged(TAG, "<start>");
        if (mediaRecorder == null) {
            Logger.logError(TAG, "<start>, mMediaRecorder is null");
            return;
        }
        if (mediaRecorderState != 1 && mediaRecorderState != 4) {
            Logger.logError(TAG, "<start>,MediaRecorderWrapper.start() been called at the wrong state");
            notifyError(6);
            return;
        }
        long tempRemainingTimeCalc = calcRemainingTime();
        Logger.debugTagged(TAG, "<start>,tempRemainingTimeCalc = " + tempRemainingTimeCalc);
        // A storage lookup failure clears the flag and returns without starting or reporting any
        // code.
        if (sdCardMissing && -1 == tempRemainingTimeCalc) {
            Logger.logError(TAG, "<start>,SD card has error ");
            sdCardMissing = false;
        } else if (tempRemainingTimeCalc <= 0) {
            Logger.logError(TAG, "<start>,SD card has no space");
            notifyError(1);
        } else {
            if (MediaRecorderWrapper.this.mediaRecorderState == 4) {
                try {
                    ((MediaRecorderPort) mediaRecorder).resumeRecording(0);
                } catch (IllegalStateException e) {
                    Logger.logError(TAG, "<start>, resume failed here.");
                    notifyError(7);
                    return;
                }
            } else {
                try {
                    mediaRecorder.start();
                } catch (RuntimeException e2) {
                    Logger.logError(TAG, "<start>, start failed here. Exception:" + e2);
                    // A failed fresh start deletes the sample and releases the recorder, so the
                    // caller must prepare again; a failed resume keeps everything and reports code
                    // 7.
                    deleteSample();
                    notifyError(12);
                    return;
                }
            }
            // The timestamp is taken after the recorder runs and before state 2, so
            // getSampleLength2 measures from this point.
            resumeTimestamp = SystemClock.elapsedRealtime();
            setState(2);
            // Runs the space check now that the state is 2, so an exhausted volume reports code 1
            // right away.
            updateRecordingState();
            Logger.info(TAG, "<startRecord> success.");
        }
    }

    /**
     * stop record
     */
    public void stop() {
        // Even when stopRecord fails, the duration is frozen and the timing fields are cleared;
        // state 3 is set only on success.
        Logger.debugTagged(TAG, "<stop>");
        if (stopRecord()) {
            this.elapsedDuration = getSampleLength2();
            setState(3);
        }
        Logger.debugTagged(TAG, "<stop>,mSampleLength = " + elapsedDuration);
        Logger.debugTagged(TAG, "<stop>,mMaxAmplitude = " + maxAmplitude);
        // In state 3 this returns elapsedDuration unchanged; after a failed stop in state 2 it
        // still folds in the live segment.
        this.elapsedDuration = getSampleLength2();
        this.maxAmplitude = 0;
        this.resumeTimestamp = 0L;
    }

    /**
     * stop record and save
     */
    public synchronized Uri stopAndSave(DbOperation dbOperation, String name) {
        // Returns null if the stop fails or the sample file is missing (code 9). Once both succeed
        // it always sets state 3 and releases, and returns null if the move fails.
        Uri recordUri = null;
        Logger.debugTagged(TAG, "<stopAndSaveDirectly>");
        if (!stopRecord()) {
            Logger.debugTagged(TAG, "<stopAndSaveDirectly> stopRecord fail");
            return null;
        } else if (sampleFile == null || !sampleFile.exists()) {
            Logger.logError(TAG, "mSampleFile is null or file is exists");
            notifyError(9);
            return null;
        } else {
            Logger.debugTagged(TAG, "=======  customName=" + name + "  fileNameOfRecord=" + customFileName + " defaultNameOfRecord=" + defaultFileName);
            // Name priority is the name argument, then customFileName, then defaultFileName.
            if (TextUtils.isEmpty(name)) {
                if (TextUtils.isEmpty(customFileName)) {
                    name = defaultFileName;
                } else {
                    name = customFileName;
                }
            }
            savedPath = pathManager.getRecordLocation() + File.separator + name + fileExtension;
            Logger.debugTagged(TAG, "<stopAndSaveDirectly> newPath=" + savedPath);
            File newFile = new File(savedPath);
            // If the name is taken, it falls back to the default name, or to a name from the current
            // date and time when that is taken too; it also changes the stored file name.
            if (newFile.exists()) {
                String fallbackName = defaultFileName;
                if (new File(pathManager.getRecordLocation() + File.separator + fallbackName + fileExtension).exists()) {
                    fallbackName = DateTimeUtils.getCurrentDateTimeName();
                }
                savedPath = pathManager.getRecordLocation() + File.separator + fallbackName + fileExtension;
                setFileName(fallbackName);
                Logger.logError(TAG, "<stopAndSaveDirectly> newFile is exist. newNewPath:" + savedPath);
                newFile = new File(savedPath);
            }
            // renameTo can fail, for example across file systems, so the fallback copies with
            // FileUtils2.moveFileByIO and deletes the source. If both fail, the uri stays null but
            // the state still moves to 3.
            if (this.sampleFile.renameTo(newFile)) {
                recordUri = saveRecordedSample(newFile, dbOperation);
            } else {
                if (FileUtils2.moveFileByIO(sampleFile, newFile)) {
                    sampleFile.delete();
                    recordUri = saveRecordedSample(newFile, dbOperation);
                } else {
                    Logger.logError(TAG, "<stopAndSaveDirectly> mSampleFile.moveFilesByIO failed");
                }
                Logger.logError(TAG, "<stopAndSaveDirectly> mSampleFile.renameTo failed");
            }
            Logger.debugTagged(TAG, "<stopAndSaveDirectly>,uri = " + recordUri);
            setState(3);
            Logger.debugTagged(TAG, "<stopAndSaveDirectly>,mSampleLength = " + elapsedDuration + ", mMaxAmplitude=" + maxAmplitude);
            elapsedDuration = getSampleLength2();
            maxAmplitude = 0;
            resumeTimestamp = 0L;
            // release clears sampleFile and elapsedDuration and moves to state 0, so listeners see
            // 3 and then 0, and the wrapper is ready for the next prepareRecord.
            release();
            return recordUri;
        }
    }
}
