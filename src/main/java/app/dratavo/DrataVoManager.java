/*
 * Runs a background speech-to-text pass over saved recordings, one file at a time. startDrataVo
 * checks the preconditions, initializes the conversion engine with convertCallback, and posts a
 * DrataVoStarter that loads the recordings; ListCallbackRunnable then fills audioList, arms a
 * timeout and calls startDrataVoJob. startDrataVoJob walks audioList from convertCount, checks the
 * stop conditions and skips unsuitable files, and hands one file to FileConvertManager. The
 * callback stores the text or records the error, then calls startDrataVoJob again for the next
 * file. Every stop goes through stopDrataVoJob, which cancels the current file, clears pending
 * handler posts, reports the counters and releases convertJob.
 */
package app.dratavo;

import callback.ConvertCallback2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.PlaybackManager;
import app.account.AccountManager2;
import app.convert.FileConvertManager;
import app.search2.OpenSearchDataManager;
import app.eventtrace.VcodeTrackerUtil;
import selveza.AntiFreezingTask;

import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordconvert.bean.FileConvertBean;

import java.util.ArrayList;
import java.util.List;

public final class DrataVoManager {
    static final String TAG = "SR/DrataVoManager";

    /**
     * Index in audioList of the file being worked on; set to 0 by ListCallbackRunnable, and
     * reported minus failCount as the number of successes.
     */
    int convertCount = 0;
    /**
     * Incremented only in onError.
     */
    private int failCount = 0;
    /**
     * Sum of getDuration over the files handed to the engine, compared with 60 * 60 * 1000 in
     * checkStopDrataVoSupport.
     */
    private long convertDuration = 0;
    /**
     * True from the moment convertFile runs until stopDrataVoJob.
     */
    private boolean isConverting = false;
    //开启后台转写定时器标志位
    private volatile boolean hasStartConvert = false;
    //判断录音是否在页面转写
    private boolean isConvertingFromPage = false;
    /**
     * Created lazily in startDrataVoJob and set back to null after release in stopDrataVoJob.
     */
    private AntiFreezingTask convertJob;
    /**
     * Filled by ListCallbackRunnable and indexed by convertCount.
     */
    List<AudioBean> audioList = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed DrataVoStarter and the timeout runnable run on the
     * main thread.
     */
    private Handler handler;

    /**
     * Every callback path that advances convertCount immediately calls startDrataVoJob
     * again, which chains conversions one file at a time.
     */
    ConvertCallback2 convertCallback = new ConvertCallback2() {
        @Override
        public void onStart() {
            Logger.debugTagged(TAG, "iConvertCallback onStart");
        }

        @Override
        public void onError(int code, String msg) {
            Logger.debugTagged(TAG, "iConvertCallback onError code : " + code + " msg : " + msg);
            // Only the id is guarded by this bounds check; the count and the failure are advanced
            // either way.
            if (convertCount < audioList.size()) {
                SoundRecordSPUtils.addErrorDrataVoId(PlaybackManager.getInstance().getApplication(), audioList.get(convertCount).getId());
            }
            convertCount++;
            failCount++;
            startDrataVoJob(PlaybackManager.getInstance().getApplication());
        }

        @Override
        public void onProgress(int progress) {
            Logger.debugTagged(TAG, "iConvertCallback onProgress progress : " + progress);
        }

        @Override
        public void onTaskResult(List<RecognizeItem> recognizeItemList) {
            Logger.debugTagged(TAG, "iConvertCallback onTaskResult");
            if (null != recognizeItemList && !recognizeItemList.isEmpty()) {
                // The result belongs to the file at convertCount, because startDrataVoJob leaves
                // convertCount on the file it handed to the engine.
                AudioBean audioBean = audioList.get(convertCount);
                for (RecognizeItem recognizeItem : recognizeItemList) {
                    Logger.debugTagged(TAG, "convertTextBean = " + recognizeItem.getContent());
                    SoundSpeechSqliteHelper.getInstance().addBackgroundConvents(audioBean.getId(), audioBean.getPath(), recognizeItem);
                }
                OpenSearchDataManager.getInstance().addSearchData(audioBean.getId(), false);
                convertCount++;
                startDrataVoJob(PlaybackManager.getInstance().getApplication());
            } else {
                Logger.debugTagged(TAG, "lrcInfos == null");
            }
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    };


    private DrataVoManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The instance is created on the first getInstance call, and class initialization runs only
     * once.
     */
    private static class InstanceHolder {
        private static final DrataVoManager instance = new DrataVoManager();
    }

    public static DrataVoManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Checks run in order and the first one that fails returns false. hasStartConvert is set by
     * startDrataVo, so any later call fails the first check.
     */
    private boolean checkDrataVoSupport() {
        Logger.debugTagged(TAG, "checkDrataVoSupport");
        if (hasStartConvert) {
            Logger.debugTagged(TAG, "hasStartConvert return false");
            return false;
        }
        if (isConvertingFromPage) {
            Logger.debugTagged(TAG, "isConvertingFromPage return false");
            return false;
        }
        if (!SoundRecordSPUtils.isNetworkAccessAllowed(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "getNetworkAccess return false");
            return false;
        }
        if (!SoundRecordSPUtils.isDrataVoOpen(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "isDrataVoOpen return false");
            return false;
        }
        if (!NetUtils.isWifiConnected(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "isWifiConnected return false");
            return false;
        }
        if (!GlobalUtils.isSupportConvertDevice()) {
            Logger.debugTagged(TAG, "isSupportFileToTextConvert return false");
            return false;
        }
        Logger.debugTagged(TAG, "checkDrataVoSupport return true");
        return true;
    }

    /**
     * 判断能否开启转写
     */
    private boolean checkFileIsSupportConvert(Context context, AudioBean audioBean) {
        Logger.debugTagged(TAG, "checkFileIsSupportConvert audioBean : " + audioBean);
        // Ids recorded by onError or by the length check below are skipped on later passes before
        // any database or duration lookup.
        if (SoundRecordSPUtils.isErrorDrataVoId(context, audioBean.getId())) {
            Logger.debugTagged(TAG, "checkFileIsSupportConvert checkOpenSearchErrorMediaIdIsExist return");
            return false;
        }

        // A recording that already has stored text is not converted again.
        if (SoundSpeechSqliteHelper.getInstance().hasTextContent(audioBean.getId())) {
            Logger.debugTagged(TAG, "checkFileIsSupportConvert getTextContent return");
            return false;
        }

        // A file over four hours is also recorded as an error id, so later passes reject it at the
        // first check.
        if (RecordTimeUtils.isOverHours(SoundRecordSPUtils.getAudioDuration(audioBean.getPath()), 4L)) {
            Logger.debugTagged(TAG, "checkFileIsSupportConvert isMoreThanHours return false");
            SoundRecordSPUtils.addErrorDrataVoId(
                    PlaybackManager.getInstance().getApplication(), audioBean.getId());
            return false;
        }

        Logger.debugTagged(TAG, "checkFileIsSupportConvert return true");
        return true;
    }

    /**
     * 检查后台转写停止开关
     */
    private boolean checkStopDrataVoSupport(Context context) {
        Logger.debugTagged(TAG, "checkStopDrataVoSupport");
        // The run goes on while the total duration is below 60 * 60 * 1000, or above it only while
        // convertCount is 0. A total of exactly that value fails both tests. For example, a first
        // file of 90 minutes followed by convertCount 1 takes the else branch, with stop type "1".
        if (convertDuration > 60 * 60 * 1000 && convertCount == 0 || (convertDuration < 60 * 60 * 1000)) {
            // Each stop returns false, so the loop in startDrataVoJob returns without starting
            // another file.
            if (!NetUtils.isWifiConnected(PlaybackManager.getInstance().getApplication())) {
                Logger.debugTagged(TAG, "checkStopDrataVo isWifiConnected return false");
                stopDrataVoJob(0, "3", 1);
                return false;
            }

            if (!SoundRecordSPUtils.isDrataVoOpen(context)) {
                Logger.debugTagged(TAG, "checkStopDrataVo isDrataVoOpen return false");
                stopDrataVoJob(
                        0, "5", 1);
                return false;
            }

            if (isConvertingFromPage) {
                Logger.debugTagged(TAG, "checkStopDrataVo isConvertFromPage return false");
                // A resultSuccess of -1 skips the result report in stopDrataVoJob, so a
                // page conversion taking over is not counted.
                stopDrataVoJob(-1, "5", 1);
                return false;
            }
            return true;

        } else {
            Logger.debugTagged(TAG, "checkStopDrataVo limit return false");
            stopDrataVoJob(0, "1", 1);
            return false;
        }

    }

    /**
     * setNeedRole uses the same flag that picked the engine bundle in initFileConvert, so the
     * request matches the configured engine type.
     */
    private void convertFile(AudioBean audioBean) {
        Logger.debugTagged(TAG, "start convertFile");
        FileConvertBean convertAudioBean = new FileConvertBean();
        convertAudioBean.setFileMediaId(audioBean.getId());
        convertAudioBean.setOffline(false);
        convertAudioBean.setFilePath(audioBean.getPath());
        convertAudioBean.setFileName(audioBean.getDiaplayName());
        convertAudioBean.setFromUser(false);
        convertAudioBean.setNeedRole(GlobalUtils.isSupportSubRoleConvert());
        // Text and errors for this file arrive through convertCallback, which was registered in
        // initFileConvert.
        FileConvertManager.getInstance().convertFile(convertAudioBean);
        FileConvertManager.getInstance().drataVoJob();
    }

    /**
     * Picks one of two engine configurations with isSupportSubRoleConvert. In either case,
     * overseas builds add the account name and token. Registering convertCallback here is what
     * routes results back into this manager.
     */
    private void initFileConvert() {
        Logger.debugTagged(TAG, "initFileConvert");
        Bundle initBundle = new Bundle();
        if (GlobalUtils.isSupportSubRoleConvert()) {
            Logger.debugTagged(TAG, "startConvertJob  isDeviceTypeFold");
            initBundle.putInt("key_engine_mode", 1);
            initBundle.putString("key_audio_stream_type", "auto");
            initBundle.putString("key_appid", "YOUR_ROLE_APP_ID");
            initBundle.putString("key_appkey", "YOUR_ROLE_APP_KEY");
            if (OverseasUtils.isOverseas()) {
                initBundle.putString("key_openid", AccountManager2.getInstance().getAccountName());
                initBundle.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            initBundle.putString("key_engine_type", "fileasrrole");
            initBundle.putBoolean("key_new_authentication_enable", false);
            initBundle.putString("key_server_url", "https://asr-server.example");
        } else {
            initBundle.putInt("key_engine_mode", 1);
            initBundle.putString("key_audio_stream_type", "auto");
            initBundle.putString("key_appid", "YOUR_APP_ID");
            initBundle.putString("key_appkey", "YOUR_APP_KEY");
            if (OverseasUtils.isOverseas()) {
                initBundle.putString("key_openid", AccountManager2.getInstance().getAccountName());
                initBundle.putString("key_token", AccountManager2.getInstance().getAccountToken());
            }
            initBundle.putBoolean("key_new_authentication_enable", true);
            initBundle.putString("key_engine_type", "fileasrrecorder");
            initBundle.putBoolean("key_url_did_remove", true);
            initBundle.putStringArray("key_extend_params", new String[]{"scene=smart"});
        }

        // startDrataVo calls this before posting the starter, so the engine is initialized before
        // any convertFile call.
        FileConvertManager.getInstance().init(PlaybackManager.getInstance().getApplication(),
                initBundle, convertCallback);
    }

    /**
     * Caps a run at 600000 ms (ten minutes) from the list load, stopping with stop type "2".
     * stopDrataVoJob removes this post if the run ends first.
     */
    void initTimeOutHandler() {
        Logger.debugTagged(TAG, "initTimeOutHandler");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.debugTagged(TAG, "initTimeOutHandler run");
                stopDrataVoJob(0, "2", 1);
            }
        };
        handler.postDelayed(runnable, 600000L);

    }

    private void setHasStartDrataVo(boolean hasStartDrataVo) {
        Logger.debugTagged(TAG, "setHasStartDrataVo hasStartDrataVo :  " + hasStartDrataVo);
        this.hasStartConvert = hasStartDrataVo;
    }

    /**
     * Called by ListCallbackRunnable and by each convertCallback step, and resumes the loop at
     * convertCount.
     */
    final void startDrataVoJob(Context context) {
        Logger.debugTagged(TAG, "startDrataVoJob mConvertCount : " + convertCount);
        // Only a count beyond the list size stops here. A count equal to the size skips the loop
        // and reports completion. For example, with 3 files and 1 failure, the count reaches 3 and
        // the report gives 2 successes and 1 failure; stopDrataVoJob(1, "", 2) then reports as
        // well.
        if (audioList.size() < convertCount) {
            Logger.debugTagged(TAG, "startDrataVoJob mConvertCount is over");
            stopDrataVoJob(0, "1", 1);
            return;
        }

        if (convertJob == null) {
            convertJob = new AntiFreezingTask(PlaybackManager.getInstance().getApplication(), "startConvertJob");
        }
        // Acquired on every call, including each callback-driven step, but released only once in
        // stopDrataVoJob.
        convertJob.acquire();

        // Each pass sets convertCount to i, so skipped files advance the count. For example, if
        // file 0 fails checkFileIsSupportConvert, file 1 starts with convertCount 1.
        for (int i = convertCount; i < audioList.size(); i++) {
            convertCount = i;
            AudioBean audioBean = audioList.get(i);

            // 条件不满足
            if (!checkStopDrataVoSupport(context)) {
                Logger.debugTagged(TAG, "startDrataVoJob stopDrataVoJob return");
                return;
            }

            // 条件不支持
            if (!checkFileIsSupportConvert(context, audioBean)) {
                continue;
            }


            // If the engine is busy, convertCount stays on this file and nothing is started.
            if (FileConvertManager.getInstance().isConverting()) {
                Logger.debugTagged(TAG, "convertFile isFileConverting return");
                return;
            }

            // The duration is added before conversion, so the next stop check already counts this
            // file.
            this.convertDuration += audioBean.getDuration();
            Logger.debugTagged(TAG, "startDrataVoJob enter");
            isConverting = true;
            convertFile(audioBean);
            // Only one file is started per call; the callback continues the chain.
            return;
        }

        //for循环转写完成
        VcodeTrackerUtil.reportConvertResult(1,
                convertCount - failCount, convertDuration, failCount, "", 2);
        //停止任务
        stopDrataVoJob(1, "", 2);
        Logger.debugTagged(TAG, "startDrataVoJob over");
    }


    /**
     * resultSuccess and the reported counts go to VcodeTrackerUtil; stopType and failReason are
     * passed through unchanged.
     */
    private void stopDrataVoJob(int resultSuccess, String stopType, int failReason) {
        Logger.debugTagged(TAG, "stopDrataVoJob ");
        isConverting = false;
        // The clamp keeps the index valid. After the loop finishes with 3 files, convertCount goes
        // from 3 to 2, so stopConvert gets the last file's path.
        if (convertCount >= audioList.size()) {
            convertCount = audioList.size() - 1;
        }
        FileConvertManager.getInstance().stopConvert(audioList.get(convertCount).getPath());
        if (handler != null) {
            // Removes both the timeout and any pending DrataVoStarter post.
            handler.removeCallbacksAndMessages(null);
        }

        if (resultSuccess >= 0) {
            VcodeTrackerUtil.reportConvertResult(resultSuccess, convertCount - failCount, convertDuration, failCount, stopType, failReason);
        }
        if (convertJob != null) {
            // Released once here and nulled, so the next startDrataVoJob creates a fresh task.
            convertJob.release();
            convertJob = null;
        }
    }

    /**
     * Repeats the network, switch and Wi-Fi checks of checkDrataVoSupport, but not hasStartConvert
     * or device support. It also requires the last expose start-from value to equal 1.
     */
    public boolean checkNewRecordConvertSupport() {
        Logger.debugTagged(TAG, "checkNewRecordConvertSupport");
        if (!SoundRecordSPUtils.isNetworkAccessAllowed(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "getNetworkAccess return false");
            return false;
        }
        if (!SoundRecordSPUtils.isDrataVoOpen(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "isDrataVoOpen return false");
            return false;
        }
        if (!NetUtils.isWifiConnected(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged(TAG, "isWifiConnected return false");
            return false;
        }
        if (isConvertingFromPage) {
            Logger.debugTagged(TAG, "isConvertingFromPage return false");
            return false;
        }
        int exposeAppFrom = VcodeTrackerUtil.getLastExposeStartAppFrom();
        if (exposeAppFrom != 1) {
            Logger.debugTagged(TAG, "getLastExposeStartAppFrom not equal 1");
            return false;
        }
        Logger.debugTagged(TAG, "checkNewRecordConvertSupport true");
        return true;
    }

    /**
     * True only while a file has been handed to the engine and stopDrataVoJob has not yet run.
     */
    public boolean isBackgroundConverting() {
        Logger.debugTagged(TAG, "isBackgroundConverting : " + isConverting);
        return isConverting;
    }

    public void startDrataVo(Context context) {
        Logger.debugTagged(TAG, "startDrataVo ");
        if (!checkDrataVoSupport()) {
            Logger.debugTagged(TAG, "startDrataVo return");
            return;
        }
        // Set before the delayed post, so a second startDrataVo call fails checkDrataVoSupport
        // right away.
        setHasStartDrataVo(true);
        VcodeTrackerUtil.reportEmptyEvent();
        initFileConvert();
        // Waits five seconds after engine init before loading recordings; stopDrataVoJob
        // removes this post if it runs first.
        handler.postDelayed(new DrataVoStarter(this, context), 5 * 1000);

    }

    public void stopDrataVo() {
        Logger.debugTagged(TAG, "stopDrataVo hasStartConvert : " + hasStartConvert + " isBackgroundConverting : " + isBackgroundConverting());
        // Stops, with stop type "4", only when a run was started and a file is currently in
        // progress; otherwise it does nothing.
        if (!hasStartConvert || !isBackgroundConverting()) {
            return;
        }
        stopDrataVoJob(0, "4", 1);

    }
}
