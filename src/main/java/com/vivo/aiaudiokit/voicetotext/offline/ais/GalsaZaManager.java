/*
 * Manages a binder connection to a separate AI service that reports on and downloads the offline
 * ASR model resource, running all state changes on this Handler's looper. A query arrives as
 * MSG_CHECK_ALG_INFO, which stores a one-shot result callback and arms a 2-second timeout. It then
 * queries at once or binds first and queries when the connection is handled. Service callbacks may
 * come in on other threads and are turned into messages, so progress, pause, error and success are
 * applied in order, written into OfflineConfig and passed to download listeners. Every service
 * event re-arms a 20-second heartbeat that drops an idle connection, and a binder death or
 * disconnect ends in serviceDied, which resets the status to waiting.
 */
package com.vivo.aiaudiokit.voicetotext.offline.ais;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.vivo.aiaudiokit.R;
import com.vivo.aiservice.galsaza.GalsaZaRequest;
import com.vivo.aiservice.galsaza.GalsaZaResponse;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;
import app.PlaybackManager;
import app.download.OfflineNotificationHelper;
import app.download.SafeServiceBinder;
import app.toast.ToastUtils;
import offline.OfflineConfig;
import offline.OfflineHelper;
import listener.AlgInfoCallback;
import listener.AsrDownloadCallback;
import aidl.IMLUpdateCallback;
import ipc.galsaza.IMLUpdateServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Handler so that each code below is processed by handleMessage on the looper passed to
 * the constructor.
 */
public class GalsaZaManager extends Handler {

    /**
     * Codes 1 to 4 drive the connection lifecycle, 101 to 105 carry service events, and 201 starts
     * a query. scheduleHeartbeat and bindService use the raw values 1 and 2 for MSG_PING_SERVICE
     * and MSG_TIMEOUT_RESPONSE.
     */
    private static final int MSG_PING_SERVICE = 1;
    private static final int MSG_TIMEOUT_RESPONSE = 2;
    private static final int MSG_SERVICE_DIED = 3;
    private static final int MSG_UNBIND_SERVICE = 4;
    private static final int MSG_ON_START = 101;
    private static final int MSG_ON_PAUSE = 102;
    private static final int MSG_ON_ERROR = 103;
    private static final int MSG_ON_ALG_INFO_SUCCESS = 105;
    private static final int MSG_ON_SUCCESS = 104;
    private static final int MSG_CHECK_ALG_INFO = 201;
    /**
     * Delay after which an unanswered query is reported to the pending callback with code -100.
     */
    private static final int TIME_TIMEOUT_RESPONSE = 2 * 1000;
    /**
     * A success counts only for this algorithm name, and the query asks for it as both the
     * algorithm and the resource name.
     */
    private static final String VALUE_ALG_NAME = "asr";


    /**
     * Shared config that receives status, progress, version and support values; onSuccess and
     * postError also read its action string to choose what to do.
     */
    private final OfflineConfig callback;
    /**
     * Starts from generateTaskId and is overwritten with the id of each service callback that
     * carries one.
     */
    private String taskId;
    /**
     * Last status sent to listeners; onPause treats a state that is already "paused" as a pause by
     * the user.
     */
    private String state;
    private IMLUpdateServer service;
    /**
     * True from a successful bind call until handleConnected or serviceDied, so a second query
     * does not bind again.
     */
    private boolean binding;
    /**
     * Download listeners; while this list is non-empty the heartbeat keeps the connection.
     */
    private List<AsrDownloadCallback> downloadCallbacks;
    /**
     * Receives the next query result exactly once: the first of answer, bind error or timeout
     * wins, because respondAlgStatus clears it.
     */
    private AlgInfoCallback algInfoCallback;
    /**
     * True while progress events arrive and cleared on pause, error or a valid success; the
     * heartbeat keeps the connection while it is set.
     */
    private boolean downloading;
    /**
     * Sent as arg1 with each paused event; cleared when a download starts, fails or succeeds.
     */
    private boolean pausedByUser;

    public GalsaZaManager(OfflineConfig asrUpdateCallback, Looper looper) {
        super(looper);
        // The initial status is "waiting"; taskId is replaced as soon as the service reports an
        // id.
        taskId = generateTaskId();
        state = "waiting";
        binding = false;
        downloading = false;
        pausedByUser = false;
        downloadCallbacks = new ArrayList<>(3);
        callback = asrUpdateCallback;
    }

    /**
     * Codes seen here are -100 for a timeout or no connection, -1 for a bind failure, and
     * otherwise the service's own response code.
     */
    private void respondAlgStatus(int code, String msg) {
        RecorderLog.debugTagged(TAG, "respAlgStatus: algInfoCallStatus=" + this.algInfoCallback);
        RecorderLog.debugTagged(TAG, "respAlgStatus: code=" + code + ", msg=" + msg);
        if (algInfoCallback != null) {
            algInfoCallback.onResult(code, msg);
            algInfoCallback = null;
        }
    }

    private static final String TAG = "SR/GalsaZaManager";
    /**
     * Stub the service calls back into. Each method re-arms the heartbeat, so an active service
     * keeps the connection, and the methods that change download state post a message to the
     * looper.
     */
    private final IMLUpdateCallback updateCallback = new IMLUpdateCallback.CallbackStub() {
        @Override // aidl.IMLUpdateCallback
        public void onStart(String id, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onStart: id=" + id + ",  result=" + result);
            taskId = id;
            scheduleHeartbeat();
        }

        @Override // aidl.IMLUpdateCallback
        public void onCallback(GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onCallback: result=" + result);
            scheduleHeartbeat();
            // Asynchronous replies are checked on the looper, where only a code-0 getAlgorithmInfo
            // reply with response id 100 is applied.
            Message msg = obtainMessage(MSG_ON_ALG_INFO_SUCCESS);
            msg.obj = result;
            sendMessage(msg);
        }

        @Override // aidl.IMLUpdateCallback
        public void onFailed(int code, String msg, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onFailed: code=" + code + ", msg=" + msg + ", result=" + result);
            scheduleHeartbeat();
            RecorderLog.debugTagged(TAG, "onFailed:" + code + ", msg " + msg + " , " + result);
            // Only the resource name parsed from the info and the code are passed on; the
            // service's message text goes only to the log.
            AlgorithmRespInfo algorithmInfo = new AlgorithmRespInfo(result.getInfo());
            Message errorMsg = obtainMessage(MSG_ON_ERROR);
            errorMsg.obj = algorithmInfo.getAlgorithmResName();
            errorMsg.arg1 = code;
            sendMessage(errorMsg);
        }

        @Override // aidl.IMLUpdateCallback
        public void onDownloadStart(String id, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onDownloadStart: id=" + id + ",  result=" + result);
            taskId = id;
            // A new download start clears any earlier pause by the user.
            pausedByUser = false;
            scheduleHeartbeat();
        }

        @Override // aidl.IMLUpdateCallback
        public void onDownloadSizeChange(String id, long currentSize, long totalSize, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onDownloadSizeChange: id=" + id + ",  currentSize=" + currentSize + ", totalSize=" + totalSize + ", result=" + result);
            taskId = id;
            scheduleHeartbeat();
            AlgorithmRespInfo algorithmInfo = new AlgorithmRespInfo(result.getInfo());
            Message msg = obtainMessage(MSG_ON_START);
            msg.obj = algorithmInfo.getAlgorithmResName();
            // Whole percent, computed in long before the cast so the multiply cannot overflow int;
            // for example, 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
            msg.arg1 = (int) ((currentSize * 100) / totalSize);
            msg.arg2 = 1;
            GalsaZaManager.this.sendMessage(msg);
        }

        @Override // aidl.IMLUpdateCallback
        public void onDownloadSucceed(String id, int code, String msg, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onDownloadSucceed: id=" + id + ", code=" + code + ", msg " + msg + ", result=" + result);
            taskId = id;
            // Only the id and the heartbeat change here; completion is handled when onFinished
            // posts MSG_ON_SUCCESS.
            scheduleHeartbeat();
        }

        @Override // aidl.IMLUpdateCallback
        public void onDownloadPaused(String id, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onDownloadPaused: id=" + id + ",  result=" + result);
            taskId = id;
            scheduleHeartbeat();
            AlgorithmRespInfo algorithmInfo = new AlgorithmRespInfo(result.getInfo());
            Message msg = obtainMessage(MSG_ON_PAUSE);
            msg.obj = algorithmInfo;
            // The user-pause flag is read on this callback's thread and sent as arg1, which
            // handleMessage turns back into a boolean.
            if (pausedByUser) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            msg.arg2 = 1;
            GalsaZaManager.this.sendMessage(msg);
        }

        @Override // aidl.IMLUpdateCallback
        public void onFinished(String id, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onFinished: id=" + id + ",  result=" + result);
            taskId = id;
            scheduleHeartbeat();
            RecorderLog.debugTagged(TAG, "onFinished:" + result);
            Message msg = obtainMessage(MSG_ON_SUCCESS);
            // The whole response is passed on because onSuccess needs the algorithm name and
            // version from its info.
            msg.obj = result;
            GalsaZaManager.this.sendMessage(msg);
        }

        @Override // aidl.IMLUpdateCallback
        public void onEvent(String id, int eventId, GalsaZaResponse result) {
            RecorderLog.debugTagged(TAG, "imlUpdateCallback onEvent: id=" + id + ", type=" + eventId + ", result=" + result);
            taskId = id;
            scheduleHeartbeat();
        }

    };


    /**
     * When the service dies, the heartbeat stops and serviceDied is scheduled one second later.
     * Any pending death message is replaced first, so repeated deaths lead to a single
     * serviceDied.
     */
    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {

            if (service != null) {
                unlinkDeathRecipient(service.asBinder(), deathRecipient);
            }
            removeMessages(MSG_PING_SERVICE);
            removeMessages(MSG_SERVICE_DIED);
            sendEmptyMessageDelayed(MSG_SERVICE_DIED, 1000);

        }
    };
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs on the looper, posted from onServiceConnected. It stores the interface, ends the
        // binding phase, watches for death, then sends the query that MSG_CHECK_ALG_INFO left
        // pending.
        private void handleConnected(IBinder binder) {
            scheduleHeartbeat();
            service = IMLUpdateServer.ServerStub.asInterface(binder);
            binding = false;
            linkDeathRecipient(binder, deathRecipient);
            checkAlgInfo();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            post(() -> handleConnected(service));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect takes the same path as MSG_UNBIND_SERVICE and ends in serviceDied.
            onServiceLost();
        }
    };

    /**
     * Last step of a death or disconnect: clears the binding flag so the next query can bind
     * again, and publishes "waiting" to the config.
     */
    private synchronized void serviceDied() {
        RecorderLog.warn(TAG, "serviceDied");
        binding = false;
        state = "waiting";
        if (callback != null) {
            callback.setStatus(state);
        }
    }

    /**
     * Called when the heartbeat finds the connection idle. It unbinds, stops watching for death
     * and forgets the service, so the next query binds again.
     */
    protected void reset() {
        IInterface mService = service;
        if (mService != null) {
            removeMessages(MSG_PING_SERVICE);
            SafeServiceBinder.unbindServiceSafely(PlaybackManager.getInstance().getApplication(), serviceConnection);
            unlinkDeathRecipient(mService.asBinder(), deathRecipient);
            service = null;
        }
        if (callback != null) {
            callback.setStatus("waiting");
        }
    }


    /**
     * Parses the info as a list of algorithm entries and copies each resource's status, cloud and
     * local version names, version code and file size into the config; with several resources, the
     * last one's values remain. The pending callback is answered only if no entry has a missing or
     * empty resource list; otherwise the method returns early and the timeout answers instead.
     */
    private void updateAlgInfo(GalsaZaResponse response) {
        RecorderLog.debugTagged(TAG, "updateAlgInfo response= " + response);


        if (response == null || TextUtils.isEmpty(response.getInfo())) {
            return;
        }
        List<AlgorithmRespInfo> algorithmRespInfoArrayList = FileUtils2.GSON.fromJson(response.getInfo(), new TypeToken<List<AlgorithmRespInfo>>() {
        }.getType());
        for (AlgorithmRespInfo algorithmInfo : algorithmRespInfoArrayList) {
            RecorderLog.debugTagged(TAG, "updateAlgInfo info " + algorithmInfo);
            ArrayList<AlgorithmRes> algorithmResArrayList = algorithmInfo.getAlgorithmRes();
            if (callback != null) {
                // Set from the entry itself, so the support flag is updated even for an entry
                // whose resource list is empty.
                callback.setOfflineSupported(algorithmInfo.isModelSupport());
            }
            RecorderLog.debugTagged(TAG, "updateAlgInfo algorithmResArrayList " + FileUtils2.GSON.toJson(algorithmResArrayList));
            if (algorithmResArrayList != null && !algorithmResArrayList.isEmpty()) {
                for (int i = 0; i < algorithmResArrayList.size(); i++) {
                    AlgorithmRes algorithmRes = algorithmResArrayList.get(i);
                    RecorderLog.debugTagged(TAG, "updateAlgInfo algorithmRes.getAlgorithmResName() " + algorithmRes.getAlgorithmResName());
                    if (callback != null) {
                        callback.setAsrVerStatus(algorithmRes.getStatus());
                        callback.setAsrVerNameCloud(algorithmRes.getAlgorithmResVerName());
                        callback.setAsrVerNameLocal(algorithmRes.getCurResVerName());
                        callback.setAsrVerCode(algorithmRes.getAlgorithmResVerCode());
                        callback.setAsrResFileSize(algorithmRes.getFileSize());
                    }
                }
            } else {
                return;
            }
        }
        // Gives the service's own code and message to the query callback.
        respondAlgStatus(response.getCode(), response.getMsg());
    }

    /**
     * Linking to a binder that is already dead throws, and here that failure is only logged.
     */
    private void linkDeathRecipient(IBinder binder, IBinder.DeathRecipient recipient) {
        if (binder != null && recipient != null) {
            try {
                binder.linkToDeath(recipient, 0);
            } catch (Exception e) {
                RecorderLog.warn(TAG, "unlinkToDeath e" + e);
            }

        }
    }

    private void unlinkDeathRecipient(IBinder binder, IBinder.DeathRecipient recipient) {
        if (binder != null && recipient != null) {
            try {
                binder.unlinkToDeath(recipient, 0);
            } catch (Exception e) {
                RecorderLog.warn(TAG, "unlinkToDeath e=" + e);
            }

        }
    }

    /**
     * True once handleConnected has stored the interface, until reset or unbindService clears it;
     * a bind still in progress does not count.
     */
    public boolean isBound() {
        return service != null;
    }


    /**
     * Safe to call from any thread because it only queues MSG_UNBIND_SERVICE, replacing any
     * pending one; the teardown itself runs on the looper.
     */
    public void onServiceLost() {
        removeMessages(MSG_UNBIND_SERVICE);
        sendEmptyMessage(MSG_UNBIND_SERVICE);
    }

    /**
     * Records the status as the current state and copies status and progress into the config. On
     * "completed" or "failed" it stops the download, then passes the event to each listener.
     */
    private void notifyAsrDownloadCallback(String status, int progress, int errorCode, String msg) {
        RecorderLog.warn(TAG, "notifyAsrDownloadCallback , status=" + status + ", percent=" + progress + " ,code=" + errorCode + " ,msg=" + msg);
        state = status;
        if (callback != null) {
            callback.setStatus(status);
            callback.setProgress(progress);
        }
        OfflineNotificationHelper.getInstance().isProgressCreated();
        if (TextUtils.equals(status, "completed") || TextUtils.equals(status, "failed")) {
            OfflineHelper.getInstance().stopDownload();
        }
        if (downloadCallbacks != null && !downloadCallbacks.isEmpty()) {
            for (AsrDownloadCallback callback : downloadCallbacks) {
                // Any "failed" status or error code goes to onFailed; every other status,
                // including "completed", goes to onStatusChanged.
                boolean isError = TextUtils.equals(status, "failed") || errorCode != 0;
                if (callback != null) {
                    if (isError) {
                        callback.onFailed(errorCode, msg);
                    } else {
                        callback.onStatusChanged(status, progress);
                    }
                } else {
                    RecorderLog.warn(TAG, "notifyAsrDownloadCallback IAsrDownloadCallback is null!");
                }
            }
            return;
        }
        RecorderLog.warn(TAG, "notifyAsrDownloadCallback mAsrDownloadCallbackList is null!");
    }

    /**
     * Clears both download flags before reporting, so the heartbeat may drop the connection
     * afterwards if no listener remains.
     */
    private void onError(int code, String name) {
        downloading = false;
        pausedByUser = false;
        postError(code, name);
    }

    /**
     * Forgets the service without an unbind call, then schedules serviceDied one second later,
     * replacing any pending one.
     */
    private void unbindService() {
        if (service != null) {
            removeMessages(MSG_PING_SERVICE);
            unlinkDeathRecipient(service.asBinder(), deathRecipient);
            service = null;
        }
        removeMessages(MSG_SERVICE_DIED);
        sendEmptyMessageDelayed(MSG_SERVICE_DIED, 1000);
    }

    /**
     * Listeners always get "paused" with the config's current progress and code 0, so the
     * service's code and resource name go only to the log.
     */
    private void onPause(boolean byUser, int code, String msg) {
        RecorderLog.warn(TAG, "onPause , byUser=" + byUser + ", code=" + code);
        RecorderLog.warn(TAG, "onPause=" + state);
        downloading = false;
        boolean pauseByUser;
        if (TextUtils.equals("paused", state)) {
            pauseByUser = true;
        } else {
            pauseByUser = byUser;
        }
        RecorderLog.warn(TAG, "onPause , pauseByUser=" + pauseByUser);

        notifyAsrDownloadCallback("paused", callback.getProgress(), 0, "onPause");
    }

    /**
     * Marks a download as running, which keeps the connection alive, and reports the percent with
     * status "progress".
     */
    private void onStart(String name, int progress) {
        downloading = true;
        notifyAsrDownloadCallback("progress", progress, 0, "onStart");
    }

    /**
     * Accepts the result only for the "asr" algorithm with a version code above 0. It then stores
     * the local version, sets the status to 1 and records that offline conversion has been used.
     * For a "down" or "update_compatible" action it also turns the conversion switch on and posts
     * a view refresh. Anything else becomes error -1 with an exception toast, and the download is
     * stopped in both cases.
     */
    private void onSuccess(GalsaZaResponse result) {
        AlgorithmRespInfo algorithmInfo = new AlgorithmRespInfo(result.getInfo());
        RecorderLog.warn(TAG, "onSuccess, info= " + FileUtils2.GSON.toJson(algorithmInfo));
        String algorithmName = algorithmInfo.getAlgorithmName();
        String version = algorithmInfo.getAlgorithmVersionName();
        int mversionCode = algorithmInfo.getAlgorithmVersionCode();
        if (mversionCode > 0 && VALUE_ALG_NAME.equals(algorithmName)) {
            downloading = false;
            pausedByUser = false;
            if (callback != null) {
                callback.setAsrVerCode(mversionCode);
                callback.setAsrVerNameLocal(version);
                callback.setAsrVerStatus(1);
                SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_is_used_key", true);
                if (TextUtils.equals(callback.getAction(), "down") || TextUtils.equals(callback.getAction(), "update_compatible")) {
                    SoundRecordSPUtils.putBooleanValue(PlaybackManager.getInstance().getApplication(), "offline_convert_switch_state_key", true);
                    LiveDataBus.getInstance().getLiveData("refresh_convert_view_state").postValue(null);
                }
            }
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getResources().getString(R.string.offline_covert_download_success));
            notifyAsrDownloadCallback("completed", 100, 0, "onSuccess");
        } else {
            RecorderLog.warn(TAG, "onSuccess, but version invalid! ");
            onError(-1, "errorSuccess");
            ToastUtils.showBottomToast(PlaybackManager.getInstance().getApplication(), PlaybackManager.getInstance().getApplication().getResources().getString(R.string.offline_covert_download_exception));
        }
        OfflineHelper.getInstance().stopDownload();
    }

    @Override // android.os.Handler
    @SuppressLint({"WrongConstant"})
    public void handleMessage(Message msg) {
        RecorderLog.debugTagged(TAG, "msg " + msg.what);
        int what = msg.what;
        if (what != MSG_PING_SERVICE) {
            if (what != MSG_TIMEOUT_RESPONSE) {
                if (what != MSG_SERVICE_DIED) {
                    if (what != MSG_UNBIND_SERVICE) {
                        switch (what) {
                            case MSG_ON_START:
                                String name = "unknown";
                                Object obj = msg.obj;
                                if (obj != null) {
                                    name = obj.toString();
                                }
                                onStart(name, msg.arg1);
                                return;
                            case MSG_ON_PAUSE:
                                AlgorithmRespInfo info = (AlgorithmRespInfo) msg.obj;
                                if (info != null) {
                                    boolean em = false;
                                    if (msg.arg1 == 1) {
                                        em = true;
                                    }
                                    onPause(em, info.getCode(), info.getAlgorithmResName());
                                    return;
                                }
                                return;
                            case MSG_ON_ERROR:
                                String errorName = "unknown";
                                int code = msg.arg1;
                                Object obj2 = msg.obj;
                                if (obj2 != null) {
                                    errorName = obj2.toString();
                                }
                                onError(code, errorName);
                                return;
                            case MSG_ON_SUCCESS:
                                Object obj3 = msg.obj;
                                if (obj3 != null) {
                                    onSuccess((GalsaZaResponse) obj3);
                                    return;
                                }
                                return;
                            case MSG_ON_ALG_INFO_SUCCESS:
                                Object obj4 = msg.obj;
                                if (obj4 != null) {
                                    GalsaZaResponse resultBean = (GalsaZaResponse) obj4;
                                    int id = resultBean.getResponseId();
                                    // Only a code-0 reply of type getAlgorithmInfo carrying
                                    // response id 100, the request id set by checkAlgInfo, is
                                    // applied; all other replies are dropped.
                                    if (resultBean.getCode() == 0 && TextUtils.equals("getAlgorithmInfo", resultBean.getType())) {
                                        if (id == 100) {
                                            updateAlgInfo(resultBean);
                                            return;
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            case MSG_CHECK_ALG_INFO:
                                Object obj5 = msg.obj;
                                // Replaces any earlier pending callback without answering it, then
                                // restarts the 2-second timeout for the new one.
                                algInfoCallback = obj5 != null ? (AlgInfoCallback) obj5 : null;
                                removeMessages(MSG_TIMEOUT_RESPONSE);
                                sendEmptyMessageDelayed(MSG_TIMEOUT_RESPONSE, TIME_TIMEOUT_RESPONSE);
                                // When bound, the query is sent now. Otherwise a bind starts: the
                                // query follows in handleConnected, or a bind failure answers -1
                                // at once.
                                if (isBound()) {
                                    checkAlgInfo();
                                    return;
                                } else {
                                    bindService();
                                    return;
                                }
                            default:
                                return;
                        }
                    } else {
                        unbindService();
                        return;
                    }
                } else {
                    serviceDied();
                    return;
                }
            } else {
                respondAlgStatus(-100, "timeout");
                return;
            }
        } else if (!downloading && (downloadCallbacks == null || downloadCallbacks.isEmpty())) {
            reset();
        }
    }


    /**
     * Pushes the idle check 20 seconds out. Since the connection and every service event call
     * this, the check fires only after 20 seconds without activity.
     */
    private void scheduleHeartbeat() {
        RecorderLog.debugTagged(TAG, "ping");
        removeMessages(1);
        sendEmptyMessageDelayed(1, 20000L);
    }

    /**
     * Returns false without doing anything while bound or already binding. A failed bind cancels
     * the timeout and answers the pending callback with -1, while a successful one only sets
     * binding, because handleConnected does the rest.
     */
    private boolean bindService() {
        if (this.service != null || this.binding) {
            return false;
        }
        Intent intent = new Intent("vivo.intent.action.AI_GALSAZA_SERVICE");
        intent.setPackage("com.vivo.aiservice");
        boolean success = SafeServiceBinder.bindServiceSafely(PlaybackManager.getInstance().getApplication(), intent, this.serviceConnection, 1);
        if (!success) {
            removeMessages(2);
            respondAlgStatus(-1, "bind error");
        } else {
            this.binding = true;
        }
        return success;
    }

    /**
     * Sends one synchronous query for the "asr" algorithm and resource with request id 100, and
     * applies the answer through updateAlgInfo.
     */
    private void checkAlgInfo() {
        // The timeout armed with the request stays until an answer: respondAlgStatus clears the
        // callback, so a timeout after it finds nothing to notify.
        if (!isBound()) {
            respondAlgStatus(-100, "unbind");
            return;
        }
        if (callback != null) {
            callback.setAction(callback.getAction());
        }
        GalsaZaRequest request = buildRequest();
        request.setType("queryAlgorithmInfo");
        request.setRequestId(100);
        JsonArray jsonArray = new JsonArray();
        RequestInfo info = new RequestInfo();
        info.setAlgorithmName(VALUE_ALG_NAME);
        info.setAlgorithmResName(VALUE_ALG_NAME);
        // The info is a JSON array holding one object, whose unset id and action are written as
        // JSON nulls.
        jsonArray.add(info.toJsonObject());
        request.setInfo(jsonArray.toString());
        RecorderLog.warn(TAG, "checkAlgInfo request=" + request);
        try {
            // The synchronous response is applied at once; an exception is only logged, leaving
            // the pending callback to the timeout.
            GalsaZaResponse resp = this.service.process(request);
            updateAlgInfo(resp);
            scheduleHeartbeat();
        } catch (Exception e) {
            RecorderLog.warn(TAG, "checkAlgInfo e=" + e);
        }

    }

    /**
     * Stamps each request with a fixed protocol version and this app's package name, version name,
     * version code and process id.
     */
    private GalsaZaRequest buildRequest() {
        GalsaZaRequest request = new GalsaZaRequest();
        request.setVersion(1000002);
        request.setUserPkgName(PlaybackManager.getInstance().getApplication().getPackageName());
        request.setUserVerName(AppInfoUtils.getAppVersionName(PlaybackManager.getInstance().getApplication()));
        request.setUserVerCode(AppInfoUtils.getAppVersionCode(PlaybackManager.getInstance().getApplication()));
        request.setPid(android.os.Process.myPid());
        request.setUserAppId("YOUR_APP_ID");
        return request;
    }


    /**
     * Does nothing while the config's action is "queryAlgorithmInfo", so errors during a query
     * never reach the download status or the listeners.
     */
    private void postError(int code, String msg) {
        RecorderLog.warn(TAG, "postError , code=" + code + ", msg=" + msg);
        if (callback != null) {
            if (TextUtils.equals(callback.getAction(), "queryAlgorithmInfo")) {
                return;
            }

            int errorCode = code;
            String status = "failed";
            // A pause reported as an error becomes status "paused" with code 51112 and keeps its
            // progress, and code 50224 resets the status to waiting with zero progress; neither
            // stops the download. Listeners are still told "failed" (onFailed) in every case.
            if (TextUtils.equals(msg, "errorPause")) {
                status = "paused";
                errorCode = 51112;
            } else if (code == 50224) {
                status = "waiting";
                callback.setProgress(0);
            } else {
                callback.setStatus("failed");
                OfflineHelper.getInstance().stopDownload();
            }
            // A pause keeps the config's progress, and every other case sends 0. For example, code
            // 7 with msg "x" sends "failed", progress 0, code 7 and "x" on to onFailed.
            notifyAsrDownloadCallback(status, TextUtils.equals(status, "paused") ? callback.getProgress() : 0, errorCode, msg);
        }
    }

    // Current time in millis plus a random number in 1000..1999, cut to the part after the 11th character
    private String generateTaskId() {
        String millis = String.valueOf(System.currentTimeMillis());
        String randomNum = String.valueOf((int) (Math.random() * 1000.0 + 1000.0));
        String result = millis + randomNum;
        // For current times, millis has 13 digits and the random part 4, so the 17 characters are
        // cut to the last 6: the final two millisecond digits followed by the random number.
        return result.length() >= 11 ? result.substring(11) : result;
    }
}
