/*
 * Runs one file conversion in stages: local encoding through AudioFileConverter when needed,
 * upload through LasrTask, then recognition on the service. It merges the stages into one progress
 * figure that never goes down and sends it to a ConvertCallback2. startConvertJob must come first:
 * it stores the callback, resets the counters, draws a random codePercent share for the encode and
 * upload stage, and either uploads straight away or starts encoding. After that the callbacks
 * chain: onComplete uploads the encoded file, onUploadSuccess creates the recognition task,
 * onTaskProgress advances progress, and onResult hands over the items.
 */
package app.convert;

import callback.ConvertCallback;
import callback.ConvertCallback2;
import callback.InitCallback;

import asr.task.LasrTask;
import audio.convert.AudioFileConverter;

import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordconvert.bean.FileConvertBean;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class SpeechController implements ConvertCallback, InitCallback {
    private static final String TAG = "SpeechController";
    private ConvertCallback2 callback;

    /**
     * The highest value reported so far; reportProgress only raises it.
     */
    public int progress = 0;
    /**
     * Locally paced recognition percentage; the timed steps stop at 99, while a higher figure from
     * the service is taken as is.
     */
    private int recognizeProgress = 0;

    /**
     * Counts onTaskProgress calls between the timed one-point steps.
     */
    private int tickCounter = 0;
    private String audioFilePath;
    private int duration;
    private LasrTask speechSdk;

    private int speechAction;
    private int doSpeechAction;
    /**
     * The part of 0 to 100 given to encoding and upload; recognition fills the rest.
     */
    private int codePercent;

    /**
     * Built while the object is created, using the manager's Application, so that Application must
     * already be set, as FileConvertManager.init makes sure.
     */
    private AudioFileConverter codeFile = new AudioFileConverter(this, FileConvertManager.getInstance().getApplication());

    public SpeechController() {
        this.speechSdk = new LasrTask(this);

    }

    /**
     * Drops any value not above the last one, so a stage with a smaller scale cannot pull the bar
     * back. Example: after 40, a report of 35 is ignored.
     */
    private void reportProgress(String from, int progress) {
        if (progress <= this.progress) {
            return;
        }
        RecorderLog.debugTagged(TAG, from + "current  progress = " + progress + "%,PERCENT:" + codePercent);
        this.progress = progress;
        callback.onProgress(this.progress);

    }

    private void startUploadFile(String filePath, int duration) {
        RecorderLog.debugTagged(TAG, "startUploadFile audioFilePath  = " + filePath + ",duration = " + duration);
        this.audioFilePath = filePath;
        this.duration = duration;
        this.speechSdk.uploadAudioFile(filePath, duration);
    }

    @Override
    public void onResult(List<RecognizeItem> lrcInfos) {
        RecorderLog.debugTagged(TAG, "onTaskResult");
        speechSdk.stopConvert();
        callback.onTaskResult(lrcInfos);
    }


    /**
     * Scales upload progress into the codePercent share: with a share of 40, upload at 50 gives
     * 20.
     */
    @Override
    public void onUploadProgress(int progress) {
        int finalProgress = (int) (progress * ((float) this.codePercent / 100));
        reportProgress("upload file", finalProgress);

    }


    @Override
    public void onConvertError(int code, String error) {

        RecorderLog.debugTagged(TAG, "onRecognizeError code:" + code + ",msg:" + error);
        speechSdk.stopConvert();
        callback.onError(code, error);

    }

    /**
     * A process of 0 means the service gives no figure, so the local value rises by 1 about every
     * third call. A higher figure from the service is taken at once. When the local value is
     * ahead, it rises by 1 every 5, 10 or 20 calls as the gap grows from under 5, to under 10, to
     * larger.
     */
    @Override
    public void onTaskProgress(int process) {

        if (process == 0) {

            if (tickCounter % 3 == 0) {

                if (recognizeProgress <= 98) {
                    recognizeProgress += 1;
                    tickCounter = 0;
                    RecorderLog.debugTagged(TAG, "onTaskProcess taskId " + " " + 111 + " tProcess:" + recognizeProgress);

                }
            }
            tickCounter++;
        } else if (process > recognizeProgress) {
            recognizeProgress = process;

        } else if (recognizeProgress - process < 5) {
            if (tickCounter % 5 == 0) {

                if (recognizeProgress <= 98) {
                    recognizeProgress += 1;
                }
                tickCounter = 0;
                RecorderLog.debugTagged(TAG, "onTaskProcess taskId " + " " + 222 + " tProcess:" + recognizeProgress);

            }
            tickCounter++;
        } else if (recognizeProgress - process < 10) {
            if (tickCounter % 10 == 0) {
                if (recognizeProgress <= 98) {
                    recognizeProgress += 1;
                }
                tickCounter = 0;
                RecorderLog.debugTagged(TAG, "onTaskProcess taskId " + " " + 333 + " tProcess:" + recognizeProgress);

            }
            tickCounter++;
        } else {
            if (tickCounter % 20 == 0) {
                if (recognizeProgress <= 98) {
                    recognizeProgress += 1;
                }
                tickCounter = 0;
                RecorderLog.debugTagged(TAG, "onTaskProcess taskId " + " " + 444 + " tProcess:" + recognizeProgress);
            }
            tickCounter++;
        }

        // Maps recognition onto the rest of the range: with codePercent 20 and recognizeProgress
        // 50, the result is 50 × 0.8 + 20 = 60.
        int finalProgress = (int) (recognizeProgress * ((float) (100 - this.codePercent) / 100) + this.codePercent);
        reportProgress("recognize process", finalProgress);

    }


    @Override
    public void onStart() {
        RecorderLog.debugTagged(TAG, "onCodeStart");

        if (callback != null) {
            callback.onStart();
        } else {
            RecorderLog.logError(TAG, "onCodeStart iConvertCallback null");
        }
    }

    @Override
    public void onUploadSuccess(String uploadId, String audioId) {
        RecorderLog.debugTagged(TAG, "onUploadFileComplete");
        speechSdk.createTaskWithAudioId(uploadId, audioId);

    }

    @Override
    public void onComplete(String compressedFilePath, int duration) {
        RecorderLog.debugTagged(TAG, "onCodeComplete");
        startUploadFile(compressedFilePath, duration);
    }

    @Override
    public void onProgress(long currentLength, long totalLength) {
        RecorderLog.debugTagged(TAG, "onCodeProgress:" + currentLength + "totalLength:" + totalLength);

        // Encoding fraction, capped at 1. A total of 0 gives Infinity, which is capped to 1, or
        // NaN for 0/0, which casts to 0.
        float p = (float) currentLength / (float) totalLength;
        p = (p > 1) ? 1 : p;
        int finalProgress = (int) (this.codePercent * p);
        reportProgress("code", finalProgress);

    }

    @Override
    public void onFailed() {
        if (callback != null) {
            callback.onError(-1, "code is fail");
        } else {
            RecorderLog.logError(TAG, "onCodeFail iConvertCallback null");
        }
    }

    /**
     * speechAction holds 1 for background and 0 for foreground; it changes only while a LasrTask
     * exists.
     */
    public void setBackgroundAction() {
        RecorderLog.debugTagged(TAG, "setSpeechAction() doSpeechAction=" + speechAction);
        RecorderLog.debugTagged(TAG, "setSpeechAction() speechSDK=" + speechSdk);
        if (speechSdk != null) {
            speechSdk.setSpeechAction(1);
            speechAction = 1;  //设置前后台标志位
        }
    }

    public void setForegroundAction() {
        RecorderLog.debugTagged(TAG, "setSpeechAction() doSpeechAction=" + speechAction);
        RecorderLog.debugTagged(TAG, "setSpeechAction() speechSDK=" + speechSdk);
        if (speechSdk != null) {
            speechSdk.setSpeechAction(0);
            //设置前后台标志位
            speechAction = 0;
        }
    }

    public int getSpeechAction() {
        RecorderLog.debugTagged(TAG, "getSpeechAction() mSpeechActionBackOrFore=" + speechAction);
        return speechAction;
    }

    public int getDoSpeechAction() {
        RecorderLog.debugTagged(TAG, "getSpeechAction() mDoSpeechAction=" + doSpeechAction);
        return doSpeechAction;
    }

    /**
     * doSpeechAction holds 2 after a pause and 3 after a resume, and is passed on to LasrTask the
     * same way.
     */
    public void pauseConvertJob() {
        if (speechSdk != null) {
            RecorderLog.debugTagged(TAG, "pauseConvertJob()");
            speechSdk.setSpeechAction(2);
            doSpeechAction = 2;
        }
    }

    @Override
    public void onInitSuccess() {
        RecorderLog.debugTagged(TAG, "onInitSuccess");
        speechSdk.uploadAudioFile(audioFilePath, duration);
    }

    /**
     * Drops the task and the callback, so later guarded calls such as pause, resume and stop do
     * nothing.
     */
    public void release() {
        RecorderLog.debugTagged(TAG, "release");

        if (speechSdk != null) {
            speechSdk.release();
            speechSdk = null;
        }
        callback = null;
    }

    public void releaseCodeFile() {
        RecorderLog.debugTagged(TAG, "releaseCodeFile");
        if (codeFile != null) {
            codeFile.releaseResources();
        }
    }

    public void resumeConvertJob() {
        if (speechSdk != null) {
            RecorderLog.debugTagged(TAG, "resumeConvertJob()");
            speechSdk.setSpeechAction(3);
            doSpeechAction = 3;
        }
    }

    /**
     * Resets all progress state for the new job. The share ranges exclude the upper bound: 13–69
     * overseas or 13–49 elsewhere for direct upload, and 10–15 when encoding comes first.
     */
    public void startConvertJob(FileConvertBean bean, ConvertCallback2 callback) {
        RecorderLog.debugTagged(TAG, "startConvertJob ");
        this.callback = callback;
        speechSdk.setFileConvertBean(bean);
        progress = 0;
        recognizeProgress = 0;
        tickCounter = 0;

        // PCM or online input is uploaded directly without encoding, with duration 0 (unknown), so
        // the upload reads this file's own length rather than a previous job's.
        if ("pcm".equals(bean.getFileFormat()) || !bean.isOffline()) {
            if (OverseasUtils.isOverseas()) {
                this.codePercent = ThreadLocalRandom.current().nextInt(13, 70);
            } else {
                this.codePercent = ThreadLocalRandom.current().nextInt(13, 50);
            }
            callback.onStart();
            startUploadFile(bean.getFilePath(), 0);
        } else {
            this.codePercent = ThreadLocalRandom.current().nextInt(10, 16);
            codeFile.startConvert(bean, FileConvertManager.getInstance().getApplication());
        }
    }

    /**
     * Cancels any upload still running before stopping the recognition task.
     */
    public void stopConvertJob() {
        RecorderLog.debugTagged(TAG, "stopConvertJob() speechSDK ： " + speechSdk);
        if (speechSdk != null) {

            speechSdk.cancelUploadFile();
            speechSdk.stopConvert();

        }

    }
}
