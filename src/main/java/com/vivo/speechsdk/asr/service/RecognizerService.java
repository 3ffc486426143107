/*
 * Hosts one speech-recognition engine in its own process and hands each bound client the AsrSender
 * binder that drives it. Each bind records the caller's uid and starts SDK initialization; engine
 * init, requested through the sender, waits a bounded time for the SDK and arms a timeout. A
 * single guard thread owns the timers for engine init timeout, idle engine release and kill
 * requests, and the timeout and kill paths end the process. Sessions switch a foreground
 * notification on and off, and packed error counters decide when repeated start errors should kill
 * the process.
 */
package com.vivo.speechsdk.asr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.ResultListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.common.utils.DeviceUtils;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SpUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RecognizerService extends Service implements Handler.Callback {

    private static final String TAG = "RecognizerService";

    /**
     * Uids of bound callers; the service stops itself once the set is empty after an unbind.
     */
    private Set<Integer> boundUids = new HashSet<>();

    /**
     * Shares the value 5 with MSG_KILL_SERVICE, so handleMessage treats a posted retry as a kill
     * request with arg1 0.
     */
    private static final int MSG_ENGINE_INIT_RETRY = 5;
    private static final int ENGINE_INIT_RETRY_DELAY = 200;
    private static final int SDK_INIT_WAIT_TIMEOUT = 2000; // SDK初始化的线程阻塞超时时间
    private static final int ENGINE_INIT_TIMEOUT = 5000;
    private static final int MSG_SDK_INIT_TIMEOUT = 1;
    private static final int MSG_ENGINE_INIT_TIMEOUT = 2;
    private static final int MSG_DELAY_RELEASE = 3;
    private static final int MSG_REINIT = 4;
    private static final int MSG_KILL_SERVICE = 5;
    /**
     * Applies only when key_engine_delay_release is present but not readable as an int; without
     * that key the delay stays at -1.
     */
    private static final int DEFAULT_DELAY_RELEASE_TIMEOUT = 150000;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int ERROR_KILL_THRESHOLD = 3;

    private static final String KEEP_USER_DATA_KEY = "keep_user_data";
    private static final String KEEP_USER_DATA_RESULT_KEY = "keep_user_data_result";
    private static final String KEEP_USER_DATA_BUNDLE_KEY = "keep_user_data_bundle";

    private AsrSender mSender;
    private ASREngine mEngine;

    private HandlerThread guardHandlerThread;
    private Handler mHandler;

    /**
     * Milliseconds of idle time before the engine is released; a negative value disables both
     * arming and cancelling the release timer.
     */
    private int mDelayReleaseTimeout = -1;
    /**
     * Created by init when the SDK is not ready; counted down by either SDK init callback.
     */
    private CountDownLatch mInitCountDownLatch;

    private static final String DEFAULT_CHANNEL_ID = "5674";
    private static final String DEFAULT_CHANNEL_NAME = "speechsdk";

    public static final String NOTIFICATION_CHANNEL_ID = "notification_channel_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "notification_channel_name";
    public static final String NOTIFICATION_SMALL_ICON = "notification_small_icon";
    public static final String NOTIFICATION_ICON_RES = "notification_icon_res";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_CONTENT = "notification_content";
    public static final int FG_NOTIFICATION_ID = 5675;
    private Notification foregroundNotification;

    private static final int VERSION_UNKNOWN = -1;
    private static final int VERSION_UOR = 0;
    private static final int VERSION_LATER = 1;

    // 高位为错误码(左移6位), 低6位记录该错误出现的次数
    public static final int[] MONITOR_ENGINE_INIT_ERROR = {
            1920576,
    };

    /**
     * Same packing as the init table, counted per session error and cleared on session end; both
     * tables are static and mutable, so counts persist across service instances in one process
     * until resetErrorCodes runs.
     */
    public static final int[] MONITOR_ENGINE_START_ERROR = {
            1933504,
    };

    public RecognizerService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread keeps timeout, release and kill handling off the main and
        // binder threads.
        guardHandlerThread = new HandlerThread("GuardThread");
        guardHandlerThread.start();
        mHandler = new Handler(guardHandlerThread.getLooper(), this);
        // The sender shares this engine and receives each later replacement through setEngine.
        mEngine = ASREngine.createEngine();
        mSender = new AsrSender(this);
        mSender.setEngine(mEngine);
        LogUtil.i(TAG, "onCreate");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // An SDK timeout is reported through the init channel, an engine timeout through the
            // error channel, which also destroys the engine; both then pause 500 ms, stop the
            // guard thread and kill the process.
            case MSG_SDK_INIT_TIMEOUT:
            case MSG_ENGINE_INIT_TIMEOUT:
                if (msg.what == MSG_SDK_INIT_TIMEOUT) {
                    mSender.notifyInitResult(30008,
                            SpeechError.getErrorDescribe(30008));
                } else {
                    mSender.notifyEngineError(30008,
                            SpeechError.getErrorDescribe(30008));
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                mHandler.removeCallbacksAndMessages(null);
                guardHandlerThread.quit();
                killService("engine init timeout");
                break;
        }
        // Idle release swaps in a fresh, uninitialized engine, so the next start action must carry
        // a reload bundle to initialize it again.
        if (msg.what == MSG_DELAY_RELEASE && mEngine != null) {
            LogUtil.i(TAG, "delay timeout ! release engine");
            mEngine.destroy();
            mEngine = ASREngine.createEngine();
            mSender.setEngine(mEngine);
        }

        if (msg.what == MSG_REINIT) {
            reInit((Bundle) msg.obj);
        }
        if (msg.what == MSG_KILL_SERVICE) {
            killService(String.valueOf(msg.arg1));
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    public ASREngine getASREngine() {
        return mEngine;
    }

    public void setDelayReleaseTimeout(int timeout) {
        mDelayReleaseTimeout = timeout;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind re-runs SDK init with the caller's init bundle, even for a uid already
        // recorded.
        int uid = Binder.getCallingUid();
        if (!boundUids.contains(uid)) {
            boundUids.add(uid);
        }
        initSdk(intent.getBundleExtra("key_sdkinit_bundle"));
        LogUtil.i(TAG, "onBind uid = " + uid);
        return mSender.asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        int uid = Binder.getCallingUid();
        LogUtil.i(TAG, "onUnbind uid = " + uid + " " + boundUids.size());
        boundUids.remove(uid);
        if (boundUids.size() <= 0) {
            stopSelf();
            LogUtil.i(TAG, "stopSelf");
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Tears down engine and SDK, then the guard thread, and finally kills the process so no
        // engine state outlives the service.
        mEngine.destroy();
        SpeechSdk.destroy();
        mHandler.removeCallbacksAndMessages(null);
        guardHandlerThread.quit();
        super.onDestroy();
        killService("onDestroy");
    }

    public void init(Bundle parameters, boolean reInit) {
        // Each init restarts the 5 s window; only the engine init callbacks cancel it, otherwise
        // the guard thread reports the timeout and kills the process.
        mHandler.removeMessages(MSG_ENGINE_INIT_TIMEOUT);
        // 引擎初始化5s内未返回, 则通知集成方
        mHandler.sendEmptyMessageDelayed(MSG_ENGINE_INIT_TIMEOUT, ENGINE_INIT_TIMEOUT);
        if (parameters.containsKey("key_engine_delay_release")) {
            mDelayReleaseTimeout = parameters.getInt("key_engine_delay_release",
                    DEFAULT_DELAY_RELEASE_TIMEOUT);
        }
        int entMode = parameters.getInt("key_engine_mode");
        // Clears bit 0x1000 before the engine sees the mode; for example 0x1003 becomes 0x0003,
        // and a mode without that bit passes unchanged.
        int maskedEntMode = entMode & ~0x1000;
        LogUtil.i(TAG, String.format("maskedEntMode=%s entMode=%s", maskedEntMode, entMode));
        parameters.putInt("key_engine_mode", maskedEntMode);
        int startMode = parameters.getInt("key_service_start_mode", 0);
        // Start mode 0, also the default, builds the notification that onSessionStart shows; other
        // modes build none.
        if (startMode == 0) {
            foregroundNotification = getFqNotification(this, parameters);
        }
        // Blocks the calling thread for at most 2000 ms; engine init then proceeds whether the SDK
        // succeeded, failed or timed out.
        if (!SpeechSdk.isInit()) {
            // 等待SDK初始化的结果
            mInitCountDownLatch = new CountDownLatch(1);
            try {
                mInitCountDownLatch.await(SDK_INIT_WAIT_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
        }
        initEngine(parameters, reInit);
    }

    public void reInit(Bundle initBundle) {
        // 重新初始化
        if (mEngine.isInit()) {
            // Only an initialized engine is destroyed; the same engine object is then initialized
            // again with reInit set.
            mEngine.destroy();
        }
        init(initBundle, true);
    }

    private void initSdk(Bundle params) {
        SpeechSdk.SdkParams.Builder builder = new SpeechSdk.SdkParams.Builder();
        builder.add(params);
        builder.add("key_sdk_init_mode", 0);
        SpeechSdk.init(getApplication(), builder.build(), new InitListener() {
            @Override
            public void onError(SpeechError speechError) {
                mHandler.removeMessages(MSG_SDK_INIT_TIMEOUT);
                // An SDK failure reaches the client as an init result, and this call can block up
                // to 3000 ms while the client sender is awaited.
                mSender.notifyInitResult(speechError.getCode(), speechError.getDescription());
                LogUtil.w(TAG, "Sdk Init onError | " + speechError.toString());
                // Either outcome releases a waiting init, so engine init does not sit out the full
                // timeout once the SDK has answered.
                if (mInitCountDownLatch != null) {
                    mInitCountDownLatch.countDown();
                }
            }

            @Override
            public void onSuccess() {
                mHandler.removeMessages(MSG_SDK_INIT_TIMEOUT);
                LogUtil.i(TAG, "Sdk Init onSuccess");
                if (mInitCountDownLatch != null) {
                    mInitCountDownLatch.countDown();
                }
            }
        });
    }

    private void syncUserDataPermission(Bundle params) {
        // Stored result: -1 never requested, 1 last request succeeded, 0 last request failed.
        int lastResult = SpUtil.getInstance().get(KEEP_USER_DATA_RESULT_KEY, -1);
        if (params.containsKey("key_allow_use_user_data")) {
            boolean allowUseUserData = params.getBoolean("key_allow_use_user_data");
            boolean savedAllowUseUserData = SpUtil.getInstance().get(KEEP_USER_DATA_KEY, false);
            Bundle userBundle = params.getBundle("key_allow_use_user_bundle");
            // With an explicit setting, a request goes out the first time, or after a success when
            // the setting changed; after a failure an explicit setting sends nothing.
            if (lastResult == -1) {
                requestUserDataPermission(allowUseUserData, userBundle);
            } else if (lastResult == 1 && allowUseUserData != savedAllowUseUserData) {
                requestUserDataPermission(allowUseUserData, userBundle);
            }
        } else if (lastResult == 0) {
            // 上次请求失败, 使用保存的参数重新请求
            Bundle savedBundle = (Bundle) SpUtil.getInstance().getBeanFromSp(KEEP_USER_DATA_BUNDLE_KEY);
            // Retries with the bundle saved on failure, using the flag stored inside it.
            if (savedBundle != null) {
                requestUserDataPermission(savedBundle.getBoolean("key_allow_use_user_data"), savedBundle);
            }
        }
    }

    private void requestUserDataPermission(final boolean allowUseUserData, final Bundle bundle) {
        SpeechSdk.allowUseUserData(allowUseUserData, bundle, new ResultListener() {
            @Override
            public void onSuccess() {
                // Success stores the granted value and result 1, which later calls compare
                // against.
                SpUtil.getInstance().save(KEEP_USER_DATA_KEY, allowUseUserData);
                SpUtil.getInstance().save(KEEP_USER_DATA_RESULT_KEY, 1);
                LogUtil.i(TAG, "server request allowUseUserData success ! " + allowUseUserData);
            }

            @Override
            public void onFailed(SpeechError error) {
                SpUtil.getInstance().save(KEEP_USER_DATA_RESULT_KEY, 0);
                // The flag is written into the bundle before it is persisted, so a retry can
                // recover it from the saved bundle alone.
                bundle.putBoolean("key_allow_use_user_data", allowUseUserData);
                SpUtil.getInstance().saveBean2Sp(bundle, KEEP_USER_DATA_BUNDLE_KEY);
                LogUtil.w(TAG,
                        "server request allowUseUserData failed ! " + error.getCode());
            }
        });
    }

    private void initEngine(Bundle bundle, boolean reInit) {
        mEngine.init(bundle, new InitListener() {
            @Override
            public void onError(SpeechError speechError) {
                mHandler.removeMessages(MSG_ENGINE_INIT_TIMEOUT);
                // Monitored init errors end the process, because message 5 posted here is handled
                // as a kill after 200 ms; other errors leave the service running with the engine
                // destroyed by notifyEngineError.
                if (containsErrorCode(MONITOR_ENGINE_INIT_ERROR, speechError.getCode())) {
                    mSender.notifyEngineError(speechError.getCode(), speechError.getDescription());
                    // 引擎初始化失败,通知集成方后结束服务
                    mHandler.sendEmptyMessageDelayed(MSG_ENGINE_INIT_RETRY,
                            ENGINE_INIT_RETRY_DELAY);
                } else {
                    mSender.notifyEngineError(speechError.getCode(), speechError.getDescription());
                    LogUtil.w(TAG, "Engine Init onError | " + speechError.toString());
                }

            }

            @Override
            public void onSuccess() {
                mHandler.removeMessages(MSG_ENGINE_INIT_TIMEOUT);
                LogUtil.i(TAG, "Engine Init onSuccess");
                // Clears the count bits of the init table while keeping its codes.
                resetErrorCodes(MONITOR_ENGINE_INIT_ERROR);
            }
        });
    }

    public void onSessionStart() {
        if (foregroundNotification != null) {
            // Refreshing when makes the notification show the session start time.
            foregroundNotification.when = System.currentTimeMillis();
            // The microphone foreground type is passed only when the reported build version is
            // exactly "14"; null or any other version string uses the two-argument form.
            if (isUorLater()) {
                startForeground(FG_NOTIFICATION_ID, foregroundNotification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
            } else {
                startForeground(FG_NOTIFICATION_ID, foregroundNotification);
            }
        }
    }

    public void onSessionEnd() {
        // A completed session clears start-error counts, so the kill threshold counts errors since
        // the last session end.
        resetErrorCodes(MONITOR_ENGINE_START_ERROR);
        if (foregroundNotification != null) {
            stopForeground(true);
        }
    }

    public void onSessionError(int errorCode) {
        // Example: for a monitored code, the third error since the last session end raises the
        // count to 3 and posts a kill with the code in arg1; codes outside the table keep count 0
        // and never trigger a kill.
        bumpErrorCodes(MONITOR_ENGINE_START_ERROR, errorCode);
        int subCode = getErrorSubCode(MONITOR_ENGINE_START_ERROR, errorCode);
        if (subCode >= ERROR_KILL_THRESHOLD) {
            Message message = Message.obtain();
            message.what = MSG_KILL_SERVICE;
            message.arg1 = errorCode;
            mHandler.sendMessage(message);
        }
    }

    public void removeDelayReleaseEngineMessage() {
        // A negative timeout means release was never configured, so nothing is cancelled.
        if (mDelayReleaseTimeout >= 0) {
            LogUtil.i(TAG, "removeDelayReleaseEngineMessage | " + mDelayReleaseTimeout);
            mHandler.removeMessages(MSG_DELAY_RELEASE);
        }
    }

    public void delayReleaseEngine() {
        if (mDelayReleaseTimeout >= 0) {
            LogUtil.i(TAG, "delayReleaseEngine | " + mDelayReleaseTimeout);
            // Removing first keeps at most one pending release and restarts its full delay.
            mHandler.removeMessages(MSG_DELAY_RELEASE);
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_RELEASE, mDelayReleaseTimeout);
        }
    }

    /**
     * 结束当前进程
     */
    public void killService(String msg) {
        LogUtil.w(TAG, String.format("kill self reason : %s", msg));
        // The process ends here, so code after a killService call does not run in practice.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @RequiresApi(api = 26)
    public Notification getFqNotification(Context context, Bundle bundle) {
        // Every field falls back when absent: channel id and name to defaults, title to the app
        // label, content to the title plus a recording notice, icon ids to 0.
        String channelId = bundle.getString(NOTIFICATION_CHANNEL_ID, DEFAULT_CHANNEL_ID);
        String channelName = bundle.getString(NOTIFICATION_CHANNEL_NAME, DEFAULT_CHANNEL_NAME);
        int smallIcon = bundle.getInt(NOTIFICATION_SMALL_ICON);
        int iconRes = bundle.getInt(NOTIFICATION_ICON_RES);
        String title;
        if (bundle.containsKey(NOTIFICATION_TITLE)) {
            title = bundle.getString(NOTIFICATION_TITLE);
        } else {
            title = getAppName(this);
        }
        String content;
        if (bundle.containsKey(NOTIFICATION_CONTENT)) {
            content = bundle.getString(NOTIFICATION_CONTENT);
        } else {
            if (TextUtils.isEmpty(title)) {
                content = getAppName(this) + "正在录音...";
            } else {
                content = title + "正在录音...";

            }
        }
        // The channel is created at IMPORTANCE_MIN on every call, using the given id.
        NotificationChannel fqChannel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_MIN);
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(fqChannel);
        Notification.Builder builder = new Notification.Builder(context, channelId);
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContentText(content);
        }
        builder.setSmallIcon(smallIcon).setOngoing(false)
                .setShowWhen(true);
        // On Android 12 and later the notification is shown immediately rather than after the
        // platform's deferral for foreground services.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
        }
        Bundle extras = new Bundle();
        // The icon resource id from the bundle is passed through a custom extras key.
        extras.putInt("vivo.summaryIconRes", iconRes);
        builder.setExtras(extras);
        return builder.build();
    }

    public String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A package that cannot be found falls back to a fixed label.
        return "SpeechSdk";
    }

    private void bumpErrorCodes(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            // Entry layout is (code << 6) | count. Example with code 5 and count 2: entry 322,
            // keyBit 320, 322 ^ 320 = 2, plus one is 3, 320 | 3 = 323.
            if (codes[i] >> 6 == code) {
                int keyBit = code << 6;
                codes[i] = keyBit ^ codes[i];
                codes[i] = codes[i] + 1;
                codes[i] = keyBit | codes[i];
            }
        }
    }

    private void resetErrorCodes(int[] codes) {
        for (int i = 0; i < codes.length; i++) {
            // Shifting right then left zeroes the six count bits, for example 323 becomes 320.
            codes[i] = (codes[i] >> 6) << 6;
        }
    }

    private boolean containsErrorCode(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] >> 6 == code) {
                return true;
            }
        }
        return false;
    }

    private int getErrorSubCode(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] >> 6 == code) {
                int keyBit = code << 6;
                // XOR with the shifted code leaves just the count; a code not in the table yields
                // 0.
                return codes[i] ^ keyBit;
            }
        }
        return 0;
    }

    public static boolean isUorLater() {
        // Returns true only for the exact string "14"; null and every other value, higher or
        // lower, give false.
        String version = DeviceUtils.getBuildVersion();
        if (version == null) {
            return false;
        }
        if ("14".equals(version)) {
            return true;
        }
        return false;
    }

}
