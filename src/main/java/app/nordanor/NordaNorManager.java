/*
 * Runs one naming job at a time over a file's transcribed text and passes its progress on to
 * registered listeners. startNordaNor checks network, account and text length, then hands the bean
 * to one of three engines, picked by the online flag and the overseas check, and passes itself as
 * that engine's listener. The same flag and check later pick which engine to cancel, query or
 * destroy. Engine callbacks land in onStart, onResult, onError and onEnd, which post the
 * broadcasts to the main thread; while needWaitSoundRecordFinish is set, they instead replay
 * themselves through the handler every 2000 ms. A 22000 ms MODEL_CANCEL message cancels a job that
 * has not answered in time, and a queue of file ids waiting to be named is kept beside the current
 * bean.
 */
package app.nordanor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.lifecycle.ViewModelProvider;

import com.vivo.recordbase.core.bean.CheckResBean;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.BrandNameUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordconvert.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.AccountManager2;
import lormeno.LormeNoManager;

public final class NordaNorManager implements NordaNorListener {
    private static final int START = 0;//开始状态
    private static final int NAMING = 1;//命名中状态
    /**
     * Set by each startNordaNor call. modelCancel, destroyModel, isNordaNor and cancelCurrentTask
     * read it later to pick the engine, so it must still describe the running job when they are
     * called.
     */
    private boolean isOnline = true;//是否是在线智能体
    /**
     * While true, engine callbacks are replayed through handler instead of being broadcast, and
     * startNordaNor only clears the flag and announces the start again.
     */
    private boolean needWaitSoundRecordFinish = false;
    /**
     * errorCode, errorMsg and smartName hold the last callback's values so that a delayed
     * MODEL_ERROR or MODEL_RESULT message can replay them; a non-empty smartName also tells
     * onError that a result has already arrived.
     */
    private int errorCode = -1;
    private String errorMsg = "";
    private String smartName = "";
    /**
     * START between jobs and NAMING from the moment startNordaNor accepts a bean until resetData;
     * a start call while NAMING takes the other branch and launches no engine.
     */
    private int state = START;
    private SmartNameBean currentBean;
    /**
     * Static and bound to the main looper, so the start, result, error and end broadcasts run on
     * the main thread whichever thread the engine calls back on.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private Application application;
    /**
     * Copy-on-write, so a listener can add or remove listeners during a broadcast loop; each loop
     * walks a snapshot taken when it began.
     */
    private CopyOnWriteArrayList<NordaNorListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Each pair is (file id, auto flag); addToQueue keeps the ids unique and removal goes by id.
     */
    private final CopyOnWriteArrayList<Pair<Integer, Boolean>> waitingQueue = new CopyOnWriteArrayList<>();// 待处理的队列

    private static final int QUEUE_MAX_SIZE = 3;// 队列允许保存的最大的大小
    private static final int MODEL_CANCEL = 1001;// 模型取消
    private static final int MODEL_END = 2002;// 模型end
    private static final int MODEL_ERROR = 2003;// 模型error
    private static final int MODEL_RESULT = 2001;// 模型result

    /**
     * Runs on the main looper. Each what value routes a delayed self-message back to the matching
     * callback, which reads the stored fields rather than any message arguments.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                int what = msg.what;
                RecorderLog.debugTagged("SDK/SmartManager", "handleMessage what ：" + what);
                if (what == MODEL_RESULT) {
                    // Replays with the stored name and the current bean; if the wait flag is still
                    // set, this reschedules itself for another 2000 ms later.
                    onResult(smartName, currentBean);
                } else if (what == MODEL_END) {
                    onEnd();
                } else if (what == MODEL_ERROR) {
                    onError(errorCode, errorMsg);
                } else if (what == MODEL_CANCEL) {
                    // Reached when the 22000 ms timeout posted by startNordaNor fires before a
                    // result, error or end removes it.
                    modelCancel();
                }
            }
        }
    };

    /**
     * Private, so the SingletonHolder instance is the only manager; the holder class, and with it
     * the instance, is initialised on the first getInstance call.
     */
    private NordaNorManager() {
    }

    // 定义静态类
    private static class SingletonHolder {
        // 创建单例对象
        private static final NordaNorManager instance = new NordaNorManager();
    }

    // 提供get方法给外部使用
    public static NordaNorManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The auto wording of the hint strings is used only for an auto job under a Chinese locale;
     * every other case falls back to the manual wording.
     */
    private boolean isAutoNordaNor(boolean nordaNorAuto) {
        return LocaleUtils.isChineseLanguage() && nordaNorAuto;
    }

    /**
     * Minimum text length for naming: 150 characters overseas and 10 otherwise; the text argument
     * does not change the result.
     */
    private int getMinTextLength(String allTranscribeText) {
        if (OverseasUtils.isOverseas()) {
            return 150;
        }
        return 10;
    }

    /**
     * Clears the job and releases the engine before listeners hear onEnd, so a listener that
     * starts the next job from onEnd finds state back at START.
     */
    private void notifyEnd() {
        resetData();
        destroyModel();
        for (NordaNorListener nordaNorListener : listeners) {
            RecorderLog.debugTagged("SDK/SmartManager", "onEnd nordaNorListener=" + nordaNorListener);
            nordaNorListener.onEnd();
        }
    }

    private void notifyError(int errorCode, String errorMsg) {
        for (NordaNorListener nordaNorListener : listeners) {
            nordaNorListener.onError(errorCode, errorMsg);
        }
    }

    /**
     * Reads currentBean when the posted task runs, not when the result arrived.
     */
    private void notifyResult(String smartName) {
        for (NordaNorListener nordaNorListener : listeners) {
            RecorderLog.debugTagged("SDK/SmartManager", "onResult nordaNorListener=" + nordaNorListener);
            nordaNorListener.onResult(smartName, currentBean);
        }
    }

    private void notifyStart() {
        RecorderLog.debugTagged("SDK/SmartManager", "onStart nordaNorListeners.size : " + listeners.size());
        for (NordaNorListener nordaNorListener : listeners) {
            nordaNorListener.onStart();
        }
    }

    /**
     * Unboxes the Integer id, so ids match by value.
     */
    private static boolean matchesFileId(int currentId, Pair<Integer, Boolean> mediaId) {
        return mediaId.first == currentId;
    }

    /**
     * Online engines are only told to cancel, and no error is raised here; the offline path raises
     * error 106 itself, so that failure reaches listeners through onError.
     */
    private void modelCancel() {
        RecorderLog.debugTagged("SDK/SmartManager", "modelCancel:");
        if (isOnline) {
            if (OverseasUtils.isOverseas()) {
                LormeNoManager.getInstance().cancelTask();
            } else {
                LormeNoNaming.getInstance().cancelTask();
            }
        } else {
            SmartOfflineNaming.getInstance().cancelTask();
            onError(106, "offline cancelTask");
        }
    }

    /**
     * Static, but reads the singleton's isOnline, so it releases whichever engine the last start
     * chose.
     */
    private static void destroyModel() {
        RecorderLog.debugTagged("SDK/SmartManager", "<onDestroyModel> ServiceModel：" + getInstance().isOnline);
        if (getInstance().isOnline) {
            if (OverseasUtils.isOverseas()) {
                LormeNoManager.getInstance().release();
            } else {
                LormeNoNaming.getInstance().destroy();
            }
        } else {
            SmartOfflineNaming.getInstance().destroy();
        }
    }

    /**
     * Ids below zero are ignored. A file that is the current job and is still running is cancelled
     * first, then any queued entry for it is dropped, which sends a queue-changed notice.
     */
    private void removeFromQueue(int fileId) {
        if (fileId < 0) {
            return;
        }
        if (getCurrentFileId() == fileId && isNordaNor()) {
            modelCancel();
        }

        int queueSize = getWaitingSize();
        boolean queueFCid = isFileIdWaiting(fileId);
        RecorderLog.debugTagged("SDK/SmartManager", "cancelOrRemoveSmartName: waitingSmartNameSize=" + queueSize + ", waitingSmartNameQueueFileId=" + queueFCid);
        if (queueSize > 0 && queueFCid) {
            removeCurrentNordaNorFromQueue(fileId);
        }
    }

    //是否位于前台
    @SuppressLint("SecDev_Component_04_1")
    private boolean isCameraForeground() {
        // Scans the running processes for a foreground one whose first package is the system
        // camera package; startNordaNor checks this only on the offline path while freeform
        // windows exist.
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (!tasks.isEmpty()) {
            for (int i = 0; i < tasks.size(); i++) {
                ActivityManager.RunningAppProcessInfo topActivity = tasks.get(i);
                if (null != topActivity) {
                    if (topActivity.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && "com.android.camera".equals(topActivity.pkgList[0])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Packs a hint string id and an error code; -1 in both fields means that every check passed.
     */
    private CheckResBean buildCheckResult(int errorStrId, int errorCode) {
        CheckResBean checkResBean = new CheckResBean();
        checkResBean.setErrorHintStrResId(errorStrId);
        checkResBean.setErrorCode(errorCode);
        return checkResBean;
    }

    /**
     * Returns the first failing check, or -1 in both fields when all of them pass. The network and
     * account checks run only while the online smart service setting is on, in the order no
     * network (code 2), expired login (3), not logged in (4). The text is checked only when
     * checkText is set and gives code 1; for example, a 5-character text outside overseas builds
     * fails the 10-character minimum.
     */
    public CheckResBean checkPreconditions(String text, boolean checkText, boolean autoStart) {
        RecorderLog.debugTagged("SDK/SmartManager", "getErrorStrResId:text=" + text + " checkText=" + checkText + " auto=" + autoStart);
        int errorStrId = -1;
        int errorCode = -1;
        if (SoundRecordSPUtils.isSmartServiceOnline(application)) {
            if (!NetUtils.isNetworkAvailable(application)) {
                errorStrId = isAutoNordaNor(autoStart) ? R.string.smart_naming_not_net_error : R.string.manual_smart_naming_not_net_error;
                errorCode = 2;
            } else if (AccountManager2.getInstance().isExpired()) {
                errorStrId = isAutoNordaNor(autoStart) ? R.string.smart_naming_login_expired_errorvivo_new : R.string.manual_smart_naming_login_expired;
                errorCode = 3;
            } else if (!AccountManager2.getInstance().isLoggedIn()) {
                errorStrId = isAutoNordaNor(autoStart) ? R.string.smart_naming_login_error_new : R.string.manual_smart_naming_not_login;
                errorCode = 4;
            }
        }
        // A network or account failure takes precedence over a short text, so the text check is
        // skipped.
        if (errorStrId != -1) {
            return buildCheckResult(errorStrId, errorCode);
        }
        if (checkText) {
            // TextUtils.isEmpty treats null and "" alike, so a null text fails here rather than
            // throwing.
            if (TextUtils.isEmpty(text) || text.length() < getMinTextLength(text)) {
                errorStrId = isAutoNordaNor(autoStart) ? R.string.smart_naming_text_less_error : R.string.manual_smart_name_text_less_error_new;
                errorCode = 1;
            }
        }
        return buildCheckResult(errorStrId, errorCode);
    }

    /**
     * -1 marks the absence of a current job; isCurrentOrWaiting relies on this by refusing -1.
     */
    public int getCurrentFileId() {
        if (currentBean == null) {
            return -1;
        }
        return currentBean.getFileId();
    }

    public int getWaitingSize() {
        return waitingQueue.size();
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes alter the manager's
     * queue without a queue-changed notice.
     */
    public CopyOnWriteArrayList<Pair<Integer, Boolean>> getWaitingQueue() {
        return waitingQueue;
    }

    /**
     * True at 3 or more entries; addToQueue does not consult it.
     */
    public boolean isQueueFull() {
        return waitingQueue.size() >= QUEUE_MAX_SIZE;
    }

    /**
     * Asks the engine picked by isOnline and the overseas check whether a job is running; the
     * overseas online engine answers through isAvailable, the other two through isChatRunning.
     */
    public boolean isNordaNor() {
        boolean isNordaNor;
        if (isOnline) {
            if (OverseasUtils.isOverseas()) {
                isNordaNor = LormeNoManager.getInstance().isAvailable();
            } else {
                isNordaNor = LormeNoNaming.getInstance().isChatRunning();
            }
        } else {
            isNordaNor = SmartOfflineNaming.getInstance().isChatRunning();
        }
        RecorderLog.debugTagged("SDK/SmartManager", "isNordaNor: isNordaNor=" + isNordaNor);
        return isNordaNor;
    }

    /**
     * Drops the current bean and the stored name and returns to START; it neither touches the
     * queue nor releases the engine.
     */
    public void resetData() {
        RecorderLog.debugTagged("SDK/SmartManager", "reSetData");
        setCurrentBean(null);
        state = START;
        smartName = "";
    }

    public void removeCurrentNordaNorFromQueue(int currentId) {
        RecorderLog.debugTagged("SDK/SmartManager", "removeCurrentNordaNorFromQueue currentId : " + currentId);
        // Listeners hear of a change only; a list screen's listener removes the file again, and an
        // unconditional notice would call it back without end.
        if (waitingQueue.removeIf(mediaId -> matchesFileId(currentId, mediaId))) {
            notifyQueueChanged();
        }
    }

    /**
     * Called directly rather than posted, so the listeners run on the caller's thread.
     */
    public void notifyQueueChanged() {
        for (NordaNorListener nordaNorListener : listeners) {
            nordaNorListener.onQueueChanged();
        }
    }

    public void removeListener(NordaNorListener nordaNorListener) {
        if (listeners.contains(nordaNorListener)) {
            listeners.remove(nordaNorListener);
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setCurrentBean(SmartNameBean smartNameBean) {
        RecorderLog.debugTagged("SDK/SmartManager", "setCurrentSmartNameBean:smartNameBean=" + smartNameBean);
        currentBean = smartNameBean;
    }

    /**
     * Requires a current bean, since it reads that bean's file id; startNordaNor calls it only
     * after setting one. It runs directly on the caller's thread.
     */
    public void notifyFileIdChanged() {
        for (NordaNorListener nordaNorListener : listeners) {
            nordaNorListener.onFileIdChanged(currentBean.getFileId());
        }
    }

    /**
     * Names the file of the current job (a list screen hands it over once the file's conversion
     * starts); a job with no bean yet gets one for that file.
     */
    public void setFileId(int fileId) {
        if (currentBean == null) {
            currentBean = new SmartNameBean();
        }
        currentBean.setFileId(fileId);
    }

    /**
     * The length of the recording to be named, kept on the current job's bean; without a current
     * job it is not kept.
     */
    public void setDuration(long duration) {
        if (currentBean != null) {
            currentBean.setAudioDuration(duration);
        }
    }

    public void setNeedWaitSoundRecordFinish(boolean needWaitSoundRecordFinish) {
        RecorderLog.debugTagged("SDK/SmartManager", "setNeedWaitSoundRecordFinish needWaitSoundRecordFinish : " + needWaitSoundRecordFinish);
        this.needWaitSoundRecordFinish = needWaitSoundRecordFinish;
    }

    /**
     * Accepts a job only when none is naming and no recording is being waited for. It then checks
     * the preconditions, launches the selected engine and arms the 22000 ms cancel timeout; a
     * failed check is reported through onError (111 for a short text, 101 with the formatted hint
     * otherwise) and the job is cleared. Otherwise it only clears the wait flag, makes the bean
     * current and calls onStart again, without launching an engine.
     */
    public void startNordaNor(Application application, HashMap<String, String> nordaNorParam, boolean isOnline, SmartNameBean smartNameBean) {
        RecorderLog.debugTagged("SDK/SmartManager", "startNordaNor:" + nordaNorParam + " isOnLine : " + isOnline + " smartNameBean:" + smartNameBean);
        this.application = application;
        this.isOnline = isOnline;
        // 命名文本最多保留7000个字符
        if (smartNameBean.getNamingText().length() > 7000) {
            // The bean's naming text must not be null here; an 8000-character text is cut to its
            // first 7000 before the checks and the engine see it.
            smartNameBean.setNamingText(smartNameBean.getNamingText().substring(0, 7000));
        }
        // Clears any timeout left from an earlier job before a new one can be armed.
        handler.removeMessages(MODEL_CANCEL);
        if (state != NAMING && !needWaitSoundRecordFinish) {
            // Set before the checks; every failure path below returns the state to START through
            // resetData, which onError calls.
            state = NAMING;
            setCurrentBean(smartNameBean);
            CheckResBean checkResBean = checkPreconditions(smartNameBean.getNamingText(), true, smartNameBean.isNordaNorAuto());
            int resId = checkResBean.getErrorHintStrResId();
            if (resId == -1) {
                RecorderLog.debugTagged("SDK/SmartManager", "getErrorStrResId:" + resId);
                if (isOnline) {
                    if (OverseasUtils.isOverseas()) {
                        LormeNoManager.getInstance().startNordaNor(application, nordaNorParam, currentBean, this);
                    } else {
                        LormeNoNaming.getInstance().startNordaNor(application, nordaNorParam, currentBean, this);
                    }
                } else {
                    ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
                    MultiWindowViewModel multiWindowViewModel = androidViewModelFactory.create(MultiWindowViewModel.class);
                    RecorderLog.debugTagged("SDK/SmartManager", "isMultiWindows:" + GlobalUtils.hasFreeformTasks(application));
                    // With freeform windows open and the camera in the foreground, offline naming
                    // is refused with error 106, and no timeout is armed.
                    if (GlobalUtils.hasFreeformTasks(application) && isCameraForeground()) {
                        RecorderLog.debugTagged("SDK/SmartManager", "CameraForeground:");
                        onError(106, "camera foreground");
                        return;
                    }
                    SmartOfflineNaming.getInstance().startNordaNor(application, nordaNorParam, smartNameBean, this);
                }
                // Unless a result, error or end removes it first, this fires modelCancel after
                // 22000 ms.
                handler.sendEmptyMessageDelayed(MODEL_CANCEL, 22000);
            } else {
                RecorderLog.debugTagged("SDK/SmartManager", "return getErrorStrResId:" + smartNameBean);
                // Listeners learn the refused job's file id before the error; currentBean was set
                // above, which this call needs.
                notifyFileIdChanged();
                if (1 == checkResBean.getErrorCode()) {
                    // Code 1 is the short-text failure; getErrorMsg in onError then replaces this
                    // message with the localized text for code 111.
                    onError(111, String.format(Locale.getDefault(), application.getString(R.string.smart_vcode_content_small)));
                } else {
                    // The hint is formatted with the file name and then passed through the
                    // brand-name replacement; getErrorMsg has no entry for 101, so onError keeps
                    // this text.
                    errorMsg = BrandNameUtils.replaceBrandName(String.format(Locale.getDefault(), application.getString(resId), smartNameBean.getFileName()));
                    onError(101, errorMsg);
                }
                resetData();
            }
        } else {
            RecorderLog.logError("SDK/SmartManager", "startNordaNor:" + smartNameBean + " isNeedWaitSoundRecordFinish : " + needWaitSoundRecordFinish);
            // Clearing the flag first lets the onStart below broadcast instead of returning early.
            setNeedWaitSoundRecordFinish(false);
            setCurrentBean(smartNameBean);
            onStart();
        }
    }

    /**
     * A linear scan of the queue by id, the same test that isFileIdWaiting makes.
     */
    public boolean hasFileIdInQueue(int fileId) {
        for (Pair<Integer, Boolean> pair : waitingQueue) {
            if (pair.first == fileId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        RecorderLog.debugTagged("SDK/SmartManager", "onStart");
        // While a recording is still finishing, the start broadcast is held back; startNordaNor
        // clears the flag and calls this again later.
        if (needWaitSoundRecordFinish) {
            RecorderLog.debugTagged("SDK/SmartManager", "onStart isNeedWaitSoundRecordFinish : " + needWaitSoundRecordFinish);
            return;
        }
        if (null != currentBean) {
            // Stamps the job's start on the elapsed-realtime clock, which keeps counting through
            // deep sleep and ignores wall-clock changes.
            currentBean.setStartNamingTime(SystemClock.elapsedRealtime());
        }
        // Posted, so listeners hear onStart only after this call returns.
        mainHandler.post(() -> notifyStart());
    }

    @Override
    public void onResult(String smartName, SmartNameBean smartNameBean) {
        RecorderLog.debugTagged("SDK/SmartManager", "onResult smartName:" + smartName + " smartNameBean : " + smartNameBean + ",isNeedWaitSoundRecordFinish:" + needWaitSoundRecordFinish);
        // A result means the job answered, so the pending timeout is dropped even when the
        // broadcast is deferred.
        handler.removeMessages(MODEL_CANCEL);
        if (needWaitSoundRecordFinish) {
            this.smartName = smartName;
            // For example, a result at t=0 with the flag set is replayed at 2000 ms, again at 4000
            // ms, and so on until the flag is cleared; each replay takes the name from the field
            // and the bean from currentBean.
            handler.sendEmptyMessageDelayed(MODEL_RESULT, 2000);
            return;
        }
        // The finished file leaves the waiting queue before listeners hear the result; the job
        // itself stays current until onEnd resets it.
        removeCurrentNordaNorFromQueue(currentBean.getFileId());
        mainHandler.post(() -> notifyResult(smartName));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        RecorderLog.debugTagged("SDK/SmartManager", "onError code : " + errorCode + " msg : " + errorMsg + " smart mCurrentSmartNameBean : " + currentBean + " isNeedWaitSoundRecordFinish " + needWaitSoundRecordFinish + " size " + listeners.size());
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        handler.removeMessages(MODEL_CANCEL);
        if (needWaitSoundRecordFinish) {
            // If a name has already arrived, the error is only logged and dropped so that the
            // pending result replay stands; otherwise the error is replayed every 2000 ms, like
            // the other callbacks.
            if (!TextUtils.isEmpty(smartName)) {
                RecorderLog.debugTagged("SDK/SmartManager", "onError for wait long, make server disconnect");
            } else {
                handler.sendEmptyMessageDelayed(MODEL_ERROR, 2000);
            }
            return;
        }
        // getErrorMsg gives a localized text for known codes, an empty string for others such as
        // 101, and null without a bean; only a non-empty text replaces the message passed in.
        String localizedMsg = getErrorMsg(errorCode, currentBean);
        if (!TextUtils.isEmpty(localizedMsg)) {
            errorMsg = localizedMsg;
        }

        removeCurrentNordaNorFromQueue(currentBean.getFileId());
        resetData();
        destroyModel();

        // Copied into a local because errorMsg was reassigned above, and a lambda can capture only
        // effectively final locals.
        String msg = errorMsg;
        mainHandler.post(() -> notifyError(errorCode, msg));
        // Clears every pending self-message, so a deferred result or end queued before this error
        // is not replayed afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEnd() {
        RecorderLog.debugTagged("SDK/SmartManager", "onEnd");
        if (needWaitSoundRecordFinish) {
            handler.sendEmptyMessageDelayed(MODEL_END, 2000);
            return;
        }
        // notifyEnd runs on the main thread and performs the reset and the engine release there,
        // before the listeners' onEnd.
        mainHandler.post(() -> notifyEnd());
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The manager registers itself as the engines' listener; these two callbacks do nothing here.
     */
    @Override
    public void onFileIdChanged(int fileId) {

    }

    @Override
    public void onQueueChanged() {

    }

    /**
     * Acts only on an offline job that is naming, reporting the cancel as error 112; an online job
     * is left running.
     */
    public void cancelCurrentTask() {
        RecorderLog.debugTagged("SDK/SmartManager", "<cancelCurrentTask> ServiceModel：" + getInstance().isOnline);
        if (!getInstance().isOnline && state == NAMING) {
            SmartOfflineNaming.getInstance().cancelTask();
            onError(112, "offline switch close cancelTask");
        }
    }

    /**
     * A null or empty list does nothing; each id goes through removeFromQueue, which may cancel
     * the running job.
     */
    public void cancelOrRemoveList(ArrayList<Integer> mediaIdList) {
        RecorderLog.debugTagged("SDK/SmartManager", "cancelOrRemoveSmartNameList: mediaIdList=" + mediaIdList);
        if (null == mediaIdList || mediaIdList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mediaIdList.size(); i++) {
            removeFromQueue(mediaIdList.get(i));
        }
    }

    public void addListener(NordaNorListener nordaNorListener) {
        if (!listeners.contains(nordaNorListener)) {
            listeners.add(nordaNorListener);
        }
    }

    /**
     * Adds each id only once, so a repeated id keeps its first auto flag; the size cap is not
     * checked, and no queue-changed notice is sent.
     */
    public void addToQueue(int currentFileId, boolean isAutoNordaNor) {
        RecorderLog.debugTagged("SDK/SmartManager", "addToNordaNorQueue fileId=" + currentFileId);
        for (Pair<Integer, Boolean> nordaNorQueuePair : waitingQueue) {
            if (nordaNorQueuePair.first == currentFileId) {
                return;
            }
        }
        waitingQueue.add(new Pair<>(currentFileId, isAutoNordaNor));
        for (Pair<Integer, Boolean> nordaNorQueuePair : waitingQueue) {
            RecorderLog.debugTagged("SDK/SmartManager", "after add, new queue pair=" + nordaNorQueuePair + " file id=" + nordaNorQueuePair.first + " auto=" + nordaNorQueuePair.second);
        }
    }

    public boolean isQueueEmpty() {
        return waitingQueue.isEmpty();
    }

    /**
     * Empties the queue without a queue-changed notice; the reason goes only to the log.
     */
    public void clearWaitingQueue(String reason) {
        RecorderLog.debugTagged("SDK/SmartManager", "clearWaitingQueue: " + reason);
        waitingQueue.clear();
    }

    public boolean isFileIdWaiting(int currentFileId) {
        for (Pair<Integer, Boolean> pair : waitingQueue) {
            if (pair.first == currentFileId) {
                return true;
            }
        }
        return false;
    }

    /**
     * -1 is excluded because getCurrentFileId returns it when there is no job, so a -1 query would
     * otherwise match.
     */
    public boolean isCurrentOrWaiting(int fileId) {
        return fileId != -1
                && (NordaNorManager.getInstance().getCurrentFileId() == fileId
                || NordaNorManager.getInstance().isFileIdWaiting(fileId));
    }

    public SmartNameBean getCurrentBean() {
        return currentBean;
    }

    /**
     * Maps an error code to user-facing text for the bean's file: auto jobs under a Chinese locale
     * get wording formatted with the file name, and others get the manual wording. Unknown codes
     * yield an empty string, and a null bean yields null.
     */
    public String getErrorMsg(int errorCode, SmartNameBean bean) {
        RecorderLog.debugTagged("SDK/SmartManager", "getErrorMsg:code=" + errorCode);
        if (null == bean) {
            return null;
        }
        String errorMsg = "";

        if (errorCode == 109) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_service_error_new), bean.getFileName()) : application.getString(R.string.manual_smart_naming_server_error);
        } else if (errorCode == 110) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_server_busy_new), bean.getFileName()) : application.getString(R.string.manual_smart_naming_server_busy);
        } else if (errorCode == 102) {
            // Code 102 gives the no-network hint when the device has no network at the moment of
            // this check, and otherwise the same content hint as 103.
            if (!NetUtils.isNetworkAvailable(application)) {
                errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_not_net_error), bean.getFileName()) : application.getString(R.string.manual_smart_naming_not_net_error);
            } else {
                errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_content_error), bean.getFileName()) : application.getString(R.string.manual_smart_name_content_error_new);
                // For 102 and 103, the stored errorMsg field is also overwritten with the
                // model-exception text.
                this.errorMsg = application.getString(R.string.smart_vcode_model_exception);
            }
        } else if (errorCode == 103) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_content_error), bean.getFileName()) : application.getString(R.string.manual_smart_name_content_error_new);
            this.errorMsg = application.getString(R.string.smart_vcode_model_exception);
        } else if (105 == errorCode) {
            // Code 105 picks the expired or the not-logged-in text from the account state at this
            // moment.
            boolean isExpired = AccountManager2.getInstance().isExpired();
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? BrandNameUtils.replaceBrandName(String.format(Locale.getDefault(), application.getString(isExpired ? R.string.smart_naming_login_expired_errorvivo_new : R.string.smart_naming_login_error_new), bean.getFileName())) : application.getString(isExpired ? R.string.manual_smart_naming_login_expired : R.string.manual_smart_naming_not_login);
        } else if (106 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.intelligent_naming_failure_hint), bean.getFileName()) : application.getString(R.string.manual_intelligent_naming_failure_hint);
        } else if (107 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_text_limit), bean.getFileName()) : application.getString(R.string.manual_smart_naming_text_limit);
        } else if (108 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_text_frequently), bean.getFileName()) : application.getString(R.string.manual_smart_naming_text_frequently);
        } else if (10018 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? BrandNameUtils.replaceBrandName(String.format(Locale.getDefault(), application.getString(R.string.smart_naming_login_expired_errorvivo_new), bean.getFileName())) : application.getString(R.string.manual_smart_naming_login_expired);
        } else if (-100 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_net_error), bean.getFileName()) : application.getString(R.string.network_connected_error);
        } else if (111 == errorCode) {
            // Code 111 uses the auto wording only outside overseas builds, unlike the other codes.
            if (!OverseasUtils.isOverseas() && isAutoNordaNor(bean.isNordaNorAuto())) {
                errorMsg = String.format(Locale.getDefault(), application.getString(R.string.smart_naming_text_less_error), bean.getFileName());
            } else {
                errorMsg = String.format(Locale.getDefault(), application.getString(R.string.manual_smart_name_text_less_error_new));
            }
        } else if (112 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_not_open_offline_fail_save), bean.getFileName()) : application.getString(R.string.smart_not_open_offline_fail);
        } else if (113 == errorCode) {
            errorMsg = isAutoNordaNor(bean.isNordaNorAuto()) ? String.format(Locale.getDefault(), application.getString(R.string.smart_naming_maintenance), bean.getFileName()) : application.getString(R.string.manual_smart_naming_maintenance);
        }
        return errorMsg;
    }
}
