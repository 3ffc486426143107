/*
 * Keeps one process-wide controller for offline algorithm packages served by a GalsaZaLocalManager
 * update service. It asks which packages are supported (fetchInfo) and works out whether packages
 * are missing or updatable (checkUpdate, queryStatus). It also starts and steers one download
 * task, whose events DownloadTaskCallback writes back into the package-private fields here.
 * Requests made before the service connects wait in pendingCallbacks until the service listener
 * replays them through flushPendingRequests. checkUpdate and queryStatus first run fetchInfo while
 * infoFetched is false, then retry themselves. downloadStatus, the size fields and notFoundBagList
 * are shared by every method and by the two callback classes, which write them directly.
 */
package com.vivo.aiaudiokit.download;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.voicetotext.offline.ais.AlgorithmRes;
import com.vivo.aiaudiokit.voicetotext.offline.ais.AlgorithmRespInfo;
import com.vivo.daltetra.galsaza.local.api.ResponseResult;
import com.vivo.recordbase.core.bean.SmartUpdateInfoBean;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import galsaza.local.GalsaZaLocalManager;
import galsaza.local.Params;

import galsaza.ServiceConnectionListener;

import callbacks2.ValueListener;

import app.PlaybackManager;
import app.toast.ToastUtils;
import app.galsaza.UpdateTask;
import app.offline.OfflineModelManager;
import com.vivo.ai.gpt.kit.core.locallm.ILocalLMSwitchObserver;

import offline.OfflineHelper;

import ml.request.CallbackAdapter;

import selveza.AntiFreezingTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import callback2.IntCallback;
import callback2.SmartUpdateCallback;
import callback2.DownloadCallback;

public final class SmartOfflineDownloader {
    /**
     * Static; written only by serviceListener and release, and read by deferUntilServiceReady to
     * decide whether a request must wait.
     */
    private static boolean serviceConnected;
    private GalsaZaLocalManager downloadManager;
    private UpdateTask downloadTask;
    private long updateAllSize;
    /**
     * Copy of lastUpdateStatus taken when a download begins; parseListStatus and checkUpdate
     * return it while downloadStatus is 2 or 3.
     */
    int statusBeforeDownload;
    /**
     * Last pause code seen by DownloadTaskCallback; -1 when the pause came without a result.
     */
    int pauseErrorCode;
    /**
     * Set by a fetchInfo response that parses; while false, checkUpdate and queryStatus fetch info
     * first.
     */
    private boolean infoFetched;
    /**
     * Status from the last checkUpdate, queryStatus or finished download; -1 until one of them
     * runs.
     */
    int lastUpdateStatus;
    /**
     * Starts at 4. DownloadTaskCallback sets 2 when a task runs, 3 on pause and 6 on failure, and
     * SupportInfoRefreshCallback sets 4 again after a finished download.
     */
    int downloadStatus;
    /**
     * Held while a download runs; acquired in DownloadTaskCallback.onCancel and dropped by
     * releaseForegroundNotifier.
     */
    AntiFreezingTask foregroundNotifier;
    /**
     * With totalSize, the bytes reported to callbacks. For packages over 500 MB it holds the
     * scaled or simulated value rather than the service's own count.
     */
    long downloadedSize;
    /**
     * Set by pauseDownload and cleared by DownloadTaskCallback, so a user pause can be told apart
     * from other pauses.
     */
    boolean pausedByUser;
    long totalSize;
    Handler progressHandler;
    /**
     * Simulated progress fraction used only for packages over 500 MB; it stays below 0.95 until
     * DownloadTaskCallback sets it there.
     */
    double downloadPercent;
    /**
     * Algorithm name to support flag from the last fetchInfo; isModelSupported reads it.
     */
    private ConcurrentHashMap<String, Boolean> modelSupportMap;
    /**
     * Algorithm name to package status from the last parseListStatus or checkUpdate;
     * getAlgorithmStatus reads it.
     */
    private ConcurrentHashMap<String, Integer> algorithmStatusMap;
    /**
     * Mixed queue of IntCallback, SmartUpdateCallback, ValueListener and DownloadCallback objects
     * waiting for the service; flushPendingRequests tells them apart by type.
     */
    CopyOnWriteArrayList<Object> pendingCallbacks;
    /**
     * Copy-on-write, so callbacks can be added or removed while a loop over the list is running.
     */
    CopyOnWriteArrayList<DownloadCallback> downloadCallbacks;
    private ServiceConnectionListener serviceListener;
    /**
     * Resource names treated as absent. fetchInfo, parseListStatus and checkUpdate each clear and
     * rebuild it, so the last of them to run decides its content.
     */
    private CopyOnWriteArrayList<String> notFoundBagList;
    /**
     * Registered by download and unregistered by release.
     */
    private ILocalLMSwitchObserver localLMSwitchObserver = this::onLocalLMSwitchChanged;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation runs only once.
     */
    private static class SingletonHolder {
        private static final SmartOfflineDownloader instance = new SmartOfflineDownloader();
    }

    private SmartOfflineDownloader() {
        this.pendingCallbacks = new CopyOnWriteArrayList<>();
        this.downloadCallbacks = new CopyOnWriteArrayList<>();
        // Bound to the main looper, so simulated progress steps run on the main thread; only
        // message 10001 is acted on.
        this.progressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                int what = msg.what;
                Logger.debugTagged("SR/SmartOfflineDownLoad", "handleMessage what ：" + what);
                if (what == 10001) {
                    onDownloadPercentChanged(downloadPercent);
                }
            }
        };
        this.downloadPercent = 0.0;
        this.downloadTask = null;
        this.modelSupportMap = new ConcurrentHashMap<>();
        this.algorithmStatusMap = new ConcurrentHashMap<>();
        this.serviceListener = new ServiceConnectionListener() {
            @Override
            public void onServiceConnected(String packageName, String className) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "onServiceConnected: " + className);
                // The flag is set before flushing, so each replayed call passes
                // deferUntilServiceReady instead of being queued again.
                SmartOfflineDownloader.serviceConnected = true;
                Logger.debugTagged("SR/SmartOfflineDownLoad", " doStartCurrentMsg list size: " + SmartOfflineDownloader.this.pendingCallbacks.size());
                if (!SmartOfflineDownloader.this.pendingCallbacks.isEmpty()) {
                    SmartOfflineDownloader.this.flushPendingRequests();
                }
            }

            @Override
            public void onServiceDisconnected(String packageName, String className) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "onServiceDisconnected: " + className);
                SmartOfflineDownloader.serviceConnected = false;
            }
        };
        // Initial status 4 means no task is running, so download and parseListStatus proceed
        // normally.
        this.downloadStatus = 4;
        this.lastUpdateStatus = -1;
        this.notFoundBagList = new CopyOnWriteArrayList<>();
    }

    // Returns true when the request has to wait until the update service is connected.
    private boolean deferUntilServiceReady(int i) {
        // First call: downloadManager is null, initDownloadTask builds it and the caller queues
        // its request until the listener flushes it. With a manager but no connection, release()
        // is called on it again, the same call initDownloadTask ends with.
        if (downloadManager == null) {
            initDownloadTask();
            return true;
        } else if (!serviceConnected) {
            downloadManager.release();
            return true;
        } else {
            return false;
        }
    }

    final void notifyIfNetworkAvailable(int status) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "checkNotifyHint lastUpdateBagStatus=" + lastUpdateStatus);
        // The hint is sent only when the network is up, with -1 passed as the progress.
        if (NetUtils.isNetworkAvailable(PlaybackManager.getInstance().getApplication())) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "checkNotifyHint sendHintNotification");
            OfflineHelper.getInstance().sendOfflineDownloadNotification(status, -1, 1);
        }
    }

    private void flushPendingRequests() {
        // Requests run in queue order. An object that implements more than one of these interfaces
        // goes to the first matching branch. A DownloadCallback is replayed through
        // downloadWithCallback, so it gets the default package list.
        Iterator<Object> pendingCallbacksIt = pendingCallbacks.iterator();
        while (pendingCallbacksIt.hasNext()) {
            Object pendingCallbacksItValue = pendingCallbacksIt.next();
            if (pendingCallbacksItValue instanceof IntCallback) {
                queryStatus((IntCallback) pendingCallbacksItValue);
            } else if (pendingCallbacksItValue instanceof SmartUpdateCallback) {
                checkUpdate((SmartUpdateCallback) pendingCallbacksItValue);
            } else if (pendingCallbacksItValue instanceof ValueListener) {
                fetchInfo((ValueListener) pendingCallbacksItValue);
            } else if (pendingCallbacksItValue instanceof DownloadCallback) {
                downloadWithCallback((DownloadCallback) pendingCallbacksItValue);
            }
        }
        // The whole queue is cleared after the loop.
        pendingCallbacks.clear();
    }

    public static SmartOfflineDownloader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Each map entry becomes one object, e.g. {"asr":"asr"} gives
     * [{"algorithmName":"asr","algorithmResName":"asr"}]. If a put throws, the entries built so
     * far are still returned.
     */
    private static String buildAlgorithmJson(Map<String, String> map) {
        JSONArray jSONArray = new JSONArray();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("algorithmName", entry.getKey());
                jSONObject.put("algorithmResName", entry.getValue());
                jSONArray.put(jSONObject);
            }
        } catch (Exception e) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJson Exception:" + e);
        }
        String reqJson = jSONArray.toString();
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJson :" + reqJson);
        return reqJson;
    }

    /**
     * Level 1 asks only for asr. At level 2 or above: with 3B support and a 3B model the request
     * is [asr, llm_common_3b]. With 3B support but no 3B model it adds textSummary as well.
     * Without 3B support it is [asr, textSummary].
     */
    private static String buildUpdateCheckJson(int level) {
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("algorithmName", "asr");
            jSONObject.put("algorithmResName", "asr");
            jSONArray.put(jSONObject);
            if (level >= 2) {
                if (OfflineModelManager.getInstance().isDeviceSupport3B()) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("algorithmName", "llm_common_3b");
                    jSONObject2.put("algorithmResName", "llm_common_3b");
                    jSONArray.put(jSONObject2);
                }
                if (!OfflineModelManager.getInstance().isDeviceSupport3B() || !OfflineModelManager.getInstance().has3BModel()) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("algorithmName", "textSummary");
                    jSONObject3.put("algorithmResName", "text_summary_7b");
                    jSONArray.put(jSONObject3);
                }
            }
        } catch (Exception e) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJson Exception:" + e);
        }
        String reqJson = jSONArray.toString();
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJson :" + reqJson);
        return reqJson;
    }

    /**
     * Same as buildUpdateCheckJson except that textSummary is always requested at level 2 or
     * above.
     */
    private static String buildInfoRequestJson(int level) {
        JSONArray jSONArray = new JSONArray();
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("algorithmName", "asr");
            jSONObject.put("algorithmResName", "asr");
            jSONArray.put(jSONObject);
            if (level >= 2) {
                if (OfflineModelManager.getInstance().isDeviceSupport3B()) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("algorithmName", "llm_common_3b");
                    jSONObject2.put("algorithmResName", "llm_common_3b");
                    jSONArray.put(jSONObject2);
                }
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("algorithmName", "textSummary");
                jSONObject3.put("algorithmResName", "text_summary_7b");
                jSONArray.put(jSONObject3);
            }
        } catch (Exception e) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJsonForGetInfo Exception:" + e);
        }
        String reqJson = jSONArray.toString();
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getReqJsonForGetInfo :" + reqJson);
        return reqJson;
    }

    /**
     * Closing the switch pauses without setting pausedByUser, so
     * DownloadTaskCallback.onPartialResult treats it as a pause the user did not ask for.
     */
    private void onLocalLMSwitchChanged(boolean isOpen) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "ILocalLMSwitchObserver isOpen:" + isOpen + "  currentDownloadStatus:" + downloadStatus);
        if (isOpen) {
            if (3 == downloadStatus) {
                resumeDownload();
            }
        } else {
            if (2 == downloadStatus && downloadTask != null) {
                downloadTask.pause();
            }
            OfflineHelper.getInstance().stopDownload();
        }
    }

    // Advances the simulated progress by 1% every 5 seconds, capped just below 100%.
    private void onDownloadPercentChanged(double percent) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "onSizeChangeCallBack downLoadPercent ：" + downloadPercent);
        // Each step adds one point, e.g. 0.95 to 0.96; with totalSize 600,000,000 the next report
        // is 576,000,000.
        double newPercent = percent + 0.01d;
        downloadPercent = newPercent;
        if (newPercent >= 0.9900000095367432d) {
            newPercent = 0.9900000095367432d;
        }
        downloadPercent = newPercent;
        // downloadedSize follows the simulated fraction, so getDownloadPercent shows the same
        // value.
        downloadedSize = (long) (((double) totalSize) * newPercent);
        if (!downloadCallbacks.isEmpty()) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "onSizeChangeCallBack currentSize ：" + (((double) totalSize) * downloadPercent));
            for (DownloadCallback downloadCallback : downloadCallbacks) {
                downloadCallback.onSizeChanged((long) (((double) totalSize) * downloadPercent), totalSize);
            }
        } else {
            OfflineHelper.getInstance().sendOfflineDownloadNotification(downloadStatus, (int) (downloadPercent * 100.0d), 1);
        }
        // Removing before resending keeps at most one step pending. Steps continue until
        // DownloadTaskCallback.onStart removes message 10001 or release clears the handler.
        progressHandler.removeMessages(10001);
        progressHandler.sendEmptyMessageDelayed(10001, 5000L);
    }

    /**
     * Reduces a filtered checkUpdate response to one status for queryStatus, rebuilding
     * algorithmStatusMap and notFoundBagList and setting updateAllSize on the way.
     */
    private int parseListStatus(List<AlgorithmRespInfo> list) {
        boolean isDeviceSupport3B;
        // While a task is active or paused, the status saved at its start is returned and the maps
        // and lists are left as they are.
        if (2 == downloadStatus || 3 == downloadStatus) {
            return statusBeforeDownload;
        }
        long allSize = 0;
        int normalCount = 0;
        int updateCount = 0;
        isDeviceSupport3B = OfflineModelManager.getInstance().isDeviceSupport3B();
        algorithmStatusMap.clear();
        notFoundBagList.clear();
        for (int index = 0; index < list.size(); index++) {
            AlgorithmRespInfo modelData = list.get(index);
            // llm_common_3b entries are read even when not flagged as supported. Every other
            // unsupported entry puts all its resources into notFoundBagList.
            if ("llm_common_3b".equals(modelData.getAlgorithmName()) || modelData.isModelSupport()) {
                ArrayList<AlgorithmRes> algorithmRes = modelData.getAlgorithmRes();
                if (algorithmRes != null) {
                    for (int resIndex = 0; resIndex < algorithmRes.size(); resIndex++) {
                        AlgorithmRes res = algorithmRes.get(resIndex);
                        algorithmStatusMap.put(res.getAlgorithmName(), res.getStatus());
                        // On a 3B-capable device, text_summary_7b is counted as absent only when
                        // its status is 0 or textSummary is unsupported. It never adds to the
                        // counts or the size.
                        if ("text_summary_7b".equals(res.getAlgorithmResName()) && isDeviceSupport3B) {
                            if (res.getStatus() != 0 && isModelSupported("textSummary")) {
                                continue;
                            }
                            notFoundBagList.add(res.getAlgorithmResName());
                        } else {
                            // Status 2 counts as an update and adds its size. Any other non-zero
                            // status counts as present. Status 0 counts as absent and its size is
                            // added too.
                            if (res.getStatus() != 0) {
                                if (2 != res.getStatus()) {
                                    normalCount++;
                                    continue;
                                }
                                updateCount++;
                                allSize += res.getFileSize();
                            } else {
                                // A missing asr package turns the offline convert switch off and
                                // the online switch on in preferences.
                                if ("asr".equals(res.getAlgorithmName())) {
                                    SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_switch_state_key", false);
                                    SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "smart_service_online_switch_key", true);
                                }
                                notFoundBagList.add(res.getAlgorithmResName());
                                allSize += res.getFileSize();
                            }
                        }
                    }
                }
            } else {
                Iterator<AlgorithmRes> it2 = modelData.getAlgorithmRes().iterator();
                while (it2.hasNext()) {
                    notFoundBagList.add(it2.next().getAlgorithmResName());
                }
            }
        }
        Logger.debugTagged("SR/SmartOfflineDownLoad", "parserListStatus notFindCount:" + notFoundBagList.size() + " normalCount:" + normalCount + " updateCount:" + updateCount + " updateAllSize:" + allSize);
        updateAllSize = allSize;
        // Any update gives 2. Otherwise, absent packages give 2 if at least one is present and 0
        // if none are. Example: asr status 1 and text_summary_7b status 0 on a non-3B device gives
        // normalCount 1 and one absent name, so 2. Only with nothing absent or outdated is 1
        // returned and the downloaded flag stored.
        if (updateCount > 0) {
            return 2;
        }
        if (!notFoundBagList.isEmpty()) {
            return normalCount > 0 ? 2 : 0;
        }
        SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "has_downloaded_offline_smart_naming_bag", true);
        return 1;
    }

    /**
     * Nulling the field makes a second call do nothing and makes onCancel create a new notifier.
     */
    final void releaseForegroundNotifier() {
        if (foregroundNotifier != null) {
            foregroundNotifier.release();
            foregroundNotifier = null;
        }
    }

    /**
     * Each registered callback receives the status through onStart; nothing is stored here.
     */
    final void notifyStatusChanged(int newStatus) {
        if (!downloadCallbacks.isEmpty()) {
            for (DownloadCallback callback : downloadCallbacks) {
                callback.onStart(newStatus);
            }
        }
    }

    /**
     * The error code reaches each callback through onProgress.
     */
    final void notifyErrorCode(int errorCode) {
        if (!downloadCallbacks.isEmpty()) {
            for (DownloadCallback callback : downloadCallbacks) {
                callback.onProgress(errorCode);
            }
        }
    }

    public void addCallback(DownloadCallback callback) {
        // Duplicates, compared by equals, are ignored.
        if (!downloadCallbacks.contains(callback)) {
            downloadCallbacks.add(callback);
        }
    }

    /**
     * downloadStatus is not changed here; only the task's events update it.
     */
    public void cancelDownload() {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "cancelDownload:" + downloadTask);
        if (downloadTask != null) {
            downloadTask.cancel();
        }
        releaseForegroundNotifier();
    }

    @SuppressLint({"SecDev_Quality_DR_48"})
    public void checkUpdate(SmartUpdateCallback callback) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "checkUpdate");
        // A null callback, or no network, queues nothing and never calls back; no network also
        // shows a toast.
        if (callback == null) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(PlaybackManager.getInstance().getApplication())) {
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getString(R.string.rtot_not_access_network));
        } else if (deferUntilServiceReady(201)) {
            pendingCallbacks.add(callback);
        } else if (!infoFetched) {
            // If fetchInfo fails or gets a null response, this retry never happens and the
            // callback is not called.
            Logger.logError("SR/SmartOfflineDownLoad", "checkUpdate getInfo");
            fetchInfo(new ValueListener() {
                @Override
                public void onIntChanged(int i) {
                }

                @Override
                public void onBoolChanged(boolean isSuccess) {
                    if (isSuccess) {
                        SmartOfflineDownloader.this.checkUpdate(callback);
                    }
                }
            });
        } else {
            // Level 2 adds the 3B and text summary packages when the smart service is available.
            int level = GlobalUtils.isSmartServiceAvailableApp(PlaybackManager.getInstance().getApplication()) ? 2 : 1;
            final String reqJson = buildUpdateCheckJson(level);
            // The support query runs alongside the update check; its result is only logged.
            OfflineModelManager.getInstance().querySupportInfo(new ValueListener() {
                @Override
                public void onIntChanged(int code) {
                    Logger.logError("SR/SmartOfflineDownLoad", "checkUpdate onError code:" + code);
                }

                @Override
                public void onBoolChanged(boolean isSuccess) {
                    Logger.debugTagged("SR/SmartOfflineDownLoad", "checkUpdate onSuccess isSuccess:" + isSuccess);
                }
            });
            downloadManager.checkUpdate(reqJson, new CallbackAdapter<ResponseResult>() {
                @Override
                public void onResult(ResponseResult response) {
                    // A missing response shows a toast and does not call the callback.
                    if (response == null || response.getData() == null) {
                        Logger.logError("SR/SmartOfflineDownLoad", "responseResult is null");
                        ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getString(R.string.network_connected_error));
                        return;
                    }
                    Logger.debugTagged("SR/SmartOfflineDownLoad", "checkUpdate data:" + response.getData());
                    try {
                        List<AlgorithmRespInfo> infoList = (List) FileUtils2.GSON.fromJson(response.getData(), new TypeToken<List<AlgorithmRespInfo>>() {
                        }.getType());
                        // An empty list returns without calling the callback.
                        if (infoList.isEmpty()) {
                            return;
                        }
                        SmartUpdateInfoBean updateBean = new SmartUpdateInfoBean();
                        HashMap<String, String> algorithmNameMap = new HashMap<>();
                        String str3 = "SR/SmartOfflineDownLoad";
                        long allSize = 0;
                        boolean isDeviceSupport3B = OfflineModelManager.getInstance().isDeviceSupport3B();
                        algorithmStatusMap.clear();
                        notFoundBagList.clear();
                        Logger.debugTagged(str3, "infoList.size():" + infoList.size());
                        int updateVersionNum = 0;
                        int normalCount = 0;
                        int updateCount = 0;
                        int i = 0;
                        while (i < infoList.size()) {
                            AlgorithmRespInfo modelData = infoList.get(i);
                            ArrayList<AlgorithmRes> algorithmRes = modelData.getAlgorithmRes();
                            if (algorithmRes != null) {
                                for (int resIndex = 0; resIndex < algorithmRes.size(); resIndex++) {
                                    AlgorithmRes res = algorithmRes.get(resIndex);
                                    // The bean's version comes from the first resource of the
                                    // first entry.
                                    if (i == 0 && resIndex == 0) {
                                        updateBean.setVersion(res.getAlgorithmResVerName());
                                    }
                                    // Same classification as parseListStatus, with three
                                    // differences. Null resource lists are skipped.
                                    // updateVersionNum sums current version codes.
                                    // algorithmNameMap collects every absent or updatable package
                                    // for the bean.
                                    if ("llm_common_3b".equals(modelData.getAlgorithmName()) || modelData.isModelSupport()) {
                                        if ("text_summary_7b".equals(res.getAlgorithmResName()) && isDeviceSupport3B) {
                                            if (res.getStatus() == 0 || !isModelSupported("textSummary")) {
                                                notFoundBagList.add(res.getAlgorithmResName());
                                            }
                                        } else {
                                            updateVersionNum += res.getCurResVerCode();
                                            algorithmStatusMap.put(res.getAlgorithmName(), res.getStatus());
                                            if (res.getStatus() != 0) {
                                                if (2 == res.getStatus()) {
                                                    updateCount++;
                                                    allSize += res.getFileSize();
                                                    algorithmNameMap.put(res.getAlgorithmName(), res.getAlgorithmResName());
                                                } else {
                                                    normalCount++;
                                                }
                                            } else {
                                                if ("asr".equals(res.getAlgorithmName())) {
                                                    SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_switch_state_key", false);
                                                    SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "smart_service_online_switch_key", true);
                                                }
                                                allSize += res.getFileSize();
                                                Logger.debugTagged(str3, "getAlgorithmResName:" + res.getAlgorithmResName());
                                                notFoundBagList.add(res.getAlgorithmResName());
                                                algorithmNameMap.put(res.getAlgorithmName(), res.getAlgorithmResName());
                                            }
                                        }
                                    } else {
                                        notFoundBagList.add(res.getAlgorithmResName());
                                    }
                                }
                            }
                            i++;
                        }
                        Logger.debugTagged(str3, "checkUpdate Status allSize:" + allSize + " notFindCount:" + notFoundBagList.size() + " normalCount:" + normalCount + " updateCount:" + updateCount);
                        // The status comes from allSize rather than from notFoundBagList. Example:
                        // no updates, asr present and textSummary absent with size 2,000,000 gives
                        // 2. All present gives allSize 0 and status 1.
                        if (2 != downloadStatus && 3 != downloadStatus) {
                            if (updateCount > 0) {
                                updateBean.setStatus(2);
                            } else if (allSize > 0) {
                                updateBean.setStatus(normalCount > 0 ? 2 : 0);
                            } else {
                                updateBean.setStatus(1);
                            }
                        } else {
                            updateBean.setStatus(statusBeforeDownload);
                        }
                        // A zero size with a status other than 1, e.g. a saved
                        // statusBeforeDownload of 2 during a download, sends error 50122 to the
                        // download callbacks. If there are none, it shows a toast instead, and the
                        // update callback is not called.
                        if (0 == allSize && 1 != updateBean.getStatus()) {
                            if (!downloadCallbacks.isEmpty()) {
                                Iterator it = downloadCallbacks.iterator();
                                while (it.hasNext()) {
                                    ((DownloadCallback) it.next()).onError(50122, "");
                                }
                            } else {
                                ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getString(R.string.network_connected_error));
                            }
                        } else {
                            updateBean.setAllSize(allSize);
                            updateBean.setUpdateVersionNum(updateVersionNum);
                            updateAllSize = allSize;
                            updateBean.setUpdateAlgorithmNameMap(algorithmNameMap);
                            // lastUpdateStatus and updateAllSize change only on this path.
                            lastUpdateStatus = updateBean.getStatus();
                            callback.onUpdate(updateBean);
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the callback is not called.
                        Logger.debugTagged("SR/SmartOfflineDownLoad", "onCallBack Exception2:" + e);
                    }
                }
            }, 10000);
        }
    }

    /**
     * Always requests the default package list.
     */
    public void downloadWithCallback(DownloadCallback callback) {
        download(callback, null);
    }

    public void download(DownloadCallback callback, Map<String, String> map) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "download");
        // The callback is registered before the service check, so a queued call gets events once
        // it is replayed.
        addCallback(callback);
        if (!deferUntilServiceReady(100)) {
            String reqJson;
            // An active or paused task blocks a second one; the callback stays registered and
            // receives that task's events.
            if (2 == downloadStatus || 3 == downloadStatus) {
                Logger.logError("SR/SmartOfflineDownLoad", "download current ing:" + downloadStatus);
                return;
            }
            OfflineModelManager.registerSwitchObserver(localLMSwitchObserver);
            try {
                // A null or empty map uses the default list; otherwise exactly the map's pairs are
                // requested.
                if (map == null || map.isEmpty()) {
                    reqJson = buildUpdateCheckJson(GlobalUtils.isSmartServiceAvailableApp(PlaybackManager.getInstance().getApplication()) ? 2 : 1);
                } else {
                    reqJson = buildAlgorithmJson(map);
                }
                // Each task gets its own DownloadTaskCallback, and downloadTask is replaced by the
                // new one.
                downloadTask = downloadManager.createTask(reqJson, new DownloadTaskCallback(this));
            } catch (Exception e) {
                // If creating the task throws, nothing is started.
                Logger.logError("SR/SmartOfflineDownLoad", "createBatchTask Exception=" + e);
                return;
            }
            downloadTask.start();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    public boolean isAlgorithmResBagExist(String algorithmResName) {
        // Before any query the list is empty, so every name counts as present.
        boolean contains = notFoundBagList.contains(algorithmResName);
        Logger.debugTagged("SR/SmartOfflineDownLoad", "findAlgorithmResBagExist algorithmResName :" + algorithmResName + "  contains:" + contains + "  notFindBagList:" + notFoundBagList);
        return !contains;
    }

    public long getUpdateAllSize() {
        return updateAllSize;
    }

    public int getDownloadPercent() {
        // Example: 285,000,000 of 600,000,000 gives 47, never more than 100. A zero total, as
        // after release or failure 50224, gives 0.
        long j = totalSize;
        if (0 == j) {
            return 0;
        }
        return Math.min((int) ((downloadedSize * 100) / j), 100);
    }

    public int getStatus() {
        return downloadStatus;
    }

    public void fetchInfoSilently() {
        // The outcome is only logged.
        fetchInfo(new ValueListener() {
            @Override
            public void onIntChanged(int errorCode) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo onError:" + errorCode);
            }

            @Override
            public void onBoolChanged(boolean isSuccess) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo onSuccess:" + isSuccess);
            }
        });
    }

    public void fetchInfo(ValueListener callback) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo");
        // The listener is replayed from the queue once the service connects.
        if (deferUntilServiceReady(106)) {
            pendingCallbacks.add(callback);
            return;
        }
        // Always level 2, whether or not the smart service is available.
        String data = buildInfoRequestJson(2);
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo data:" + data);
        downloadManager.fetchAlgorithmInfo(data, new CallbackAdapter<ResponseResult>() {
            @Override
            public void onResult(ResponseResult response) {
                // A null response leaves infoFetched unchanged and does not call the listener.
                if (response == null || response.getData() == null) {
                    Logger.logError("SR/SmartOfflineDownLoad", "getInfo responseResult is null");
                    return;
                }
                Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo data responseResult:" + response.getData());
                // Set before parsing and cleared if parsing throws, so the listener gets true only
                // when the list was read without an exception.
                infoFetched = true;
                try {
                    List<AlgorithmRes> infoList = (List) FileUtils2.GSON.fromJson(response.getData(), new TypeToken<List<AlgorithmRes>>() {
                    }.getType());
                    modelSupportMap.clear();
                    notFoundBagList.clear();
                    for (AlgorithmRes algorithmRes : infoList) {
                        // The llm_common_3b resource does not enter modelSupportMap.
                        if (!"llm_common_3b".equals(algorithmRes.getAlgorithmResName())) {
                            Logger.debugTagged("SR/SmartOfflineDownLoad", "put getAlgorithmName：" + algorithmRes.getAlgorithmName() + "  isModelSupport:" + algorithmRes.isModelSupport());
                            modelSupportMap.put(algorithmRes.getAlgorithmName(), algorithmRes.isModelSupport());
                        }
                        // A version code below 1 marks the resource as absent.
                        if (algorithmRes.getAlgorithmResVerCode() < 1) {
                            notFoundBagList.add(algorithmRes.getAlgorithmResName());
                        }
                    }
                    // Offline conversion is offered where the update service supports the asr package.
                    GlobalUtils.setSelfOfflineConvertSupported(isModelSupported("asr"));
                } catch (Exception e) {
                    Logger.logError("SR/SmartOfflineDownLoad", "onCallBack Exception:" + e);
                    infoFetched = false;
                }
                if (callback != null) {
                    callback.onBoolChanged(infoFetched);
                }
                Logger.debugTagged("SR/SmartOfflineDownLoad", "getInfo end isGetInfoSuccess：" + infoFetched);
            }
        }, 10000);
    }

    public int getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public int getAlgorithmStatus(String algorithmName) {
        // -1 for a null or unknown name, e.g. before any status query.
        if (algorithmName == null || algorithmStatusMap == null || algorithmStatusMap.get(algorithmName) == null) {
            return -1;
        }
        return algorithmStatusMap.get(algorithmName);
    }

    public boolean isModelSupported(String modelName) {
        Boolean bool = modelSupportMap.get(modelName);
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getModelSupport b：" + bool + "  modelName:" + modelName);
        // A missing entry counts as unsupported, e.g. before fetchInfo has run.
        return bool != null && bool;
    }

    public int getPauseErrorCode() {
        return pauseErrorCode;
    }

    public void queryStatus(IntCallback callback) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "getStatus");
        // A null callback is ignored. After the same queue and fetchInfo steps as checkUpdate, the
        // status goes to onIndexChanged and is stored in lastUpdateStatus.
        if (callback == null) {
            return;
        }
        if (deferUntilServiceReady(107)) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "add statusCallback");
            pendingCallbacks.add(callback);
        } else if (!infoFetched) {
            Logger.logError("SR/SmartOfflineDownLoad", "getStatus getInfo");
            fetchInfo(new ValueListener() {
                @Override
                public void onIntChanged(int i) {
                }

                @Override
                public void onBoolChanged(boolean isSuccess) {
                    if (isSuccess) {
                        SmartOfflineDownloader.this.queryStatus(callback);
                    }
                }
            });
        } else {
            int level = GlobalUtils.isSmartServiceAvailableApp(PlaybackManager.getInstance().getApplication()) ? 2 : 1;
            String reqJson = buildUpdateCheckJson(level);
            downloadManager.checkUpdate(reqJson, new CallbackAdapter<ResponseResult>() {
                @Override
                public void onResult(ResponseResult response) {
                    // A missing response does not call the callback.
                    if (response == null || response.getData() == null) {
                        Logger.logError("SR/SmartOfflineDownLoad", "responseResult is null");
                        return;
                    }
                    Logger.debugTagged("SR/SmartOfflineDownLoad", "getStatus data:" + response.getData());
                    try {
                        List<AlgorithmRespInfo> infoList = (List) FileUtils2.GSON.fromJson(response.getData(), new TypeToken<List<AlgorithmRespInfo>>() {
                        }.getType());
                        List<AlgorithmRespInfo> infoList2 = new ArrayList<>();
                        // Only entries with code 0 count; when none do, the status is 1.
                        for (AlgorithmRespInfo modelData : infoList) {
                            if (modelData.getCode() == 0) {
                                infoList2.add(modelData);
                            }
                        }
                        if (infoList2.isEmpty()) {
                            Logger.debugTagged("SR/SmartOfflineDownLoad", "getStatus checkedList is empty");
                            lastUpdateStatus = 1;
                        } else {
                            // May return statusBeforeDownload when a task is active or paused.
                            lastUpdateStatus = parseListStatus(infoList2);
                        }
                        Logger.debugTagged("SR/SmartOfflineDownLoad", "onStatusChanged: " + lastUpdateStatus);
                        callback.onIndexChanged(lastUpdateStatus);
                    } catch (Exception e) {
                        Logger.logError("SR/SmartOfflineDownLoad", "onCallBack Exception1:" + e);
                    }
                }
            }, 10000);
        }
    }

    public void initDownloadTask() {
        // Identifies this app to the update service by package name, version name, version code
        // and context. serviceListener sets serviceConnected and flushes the queue when the
        // manager reports a connection.
        Params.Builder params = new Params.Builder();
        params.setUserPkg(PlaybackManager.getInstance().getApplication().getPackageName())
                .setUserVer(AppInfoUtils.getAppVersionName(PlaybackManager.getInstance().getApplication()))
                .setUserVerCode(AppInfoUtils.getAppVersionCode(PlaybackManager.getInstance().getApplication()))
                .setContext(PlaybackManager.getInstance().getApplication());
        downloadManager = GalsaZaLocalManager.getInstance(params.build());
        downloadManager.addListener(serviceListener);
        downloadManager.release();
    }

    public void initGPTKit(Application application, HashMap<String, String> map) {
        Logger.debugTagged("SR/SmartOfflineDownLoad", "init ");
        // Starts the local GPT engine with the given map; success or failure is only logged.
        GPTKit.INSTANCE.init(application, GPTEngineType.ENGINE_LOCAL, map, new InitListener() {
            @Override
            public void onError(int code, @NonNull String msg) {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "GPTKit init onError code=" + code + ",msg=" + msg);
            }

            @Override
            public void onSuccess() {
                Logger.debugTagged("SR/SmartOfflineDownLoad", "GPTKit init onSuccess ");
            }
        });
    }

    public void release() {
        // Removes pending message 10001, so simulated progress stops.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        // Nulling the manager makes the next request build a new one through
        // deferUntilServiceReady.
        if (downloadManager != null) {
            downloadManager.shutdown();
            downloadManager.removeListener(serviceListener);
            downloadManager = null;
            serviceConnected = false;
        }
        // downloadStatus, infoFetched, lastUpdateStatus and downloadCallbacks are not reset here.
        downloadedSize = 0;
        totalSize = 0;
        updateAllSize = 0;
        pausedByUser = false;
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
        }
        if (localLMSwitchObserver != null) {
            OfflineModelManager.unregisterSwitchObserver(localLMSwitchObserver);
        }
    }

    public void pauseDownload() {
        // Ignored only while paused (status 3).
        if (3 == downloadStatus) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "resumeDownload status error :" + downloadStatus);
        } else if (downloadTask != null) {
            // Set before pausing so onPartialResult skips the error notices.
            pausedByUser = true;
            downloadTask.pause();
        }
    }

    public void removeCallback(DownloadCallback callback) {
        // Removing it from the queue as well stops a deferred download from being replayed for
        // this callback.
        downloadCallbacks.remove(callback);
        pendingCallbacks.remove(callback);
    }

    public void removeUpdateCallback(SmartUpdateCallback callback) {
        // Only the queue holds update callbacks; a running checkUpdate keeps its own reference.
        pendingCallbacks.remove(callback);
    }

    public void resumeDownload() {
        // Acts only in status 3, the pause state set by DownloadTaskCallback.
        if (3 != downloadStatus) {
            Logger.debugTagged("SR/SmartOfflineDownLoad", "resumeDownload status error :" + downloadStatus);
        } else if (downloadTask != null) {
            downloadTask.resume();
        }
    }
}
