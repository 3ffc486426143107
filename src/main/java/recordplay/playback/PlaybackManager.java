/*
 * Singleton bridge between callers and a bound playback service binder. init stores the
 * Application and one InitCallback, reads static config, then asks ServiceController to bind;
 * serviceConnection stores the binder, sets the bound flag, attaches playerListener and reports
 * success to that callback. play, pause, stop, seekTo and setMuted all go through safeCall, which
 * runs the action on the current binder or reports an error code. While playing, a main-thread
 * Handler polls the position once a second and forwards it as onProgress. release unbinds at most
 * once and drops the binder, callback and pending list.
 */
package recordplay.playback;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import binder.PlaybackServiceBinder;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordplay.R;
import com.vivo.recordplay.bean.ForegroundNotificationConfig;
import com.vivo.recordplay.viewmodel.data.FileWaveViewModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import core.binder.ServiceCallback;
import core.binder.ServiceController;

import app.audiowave.AudioWaveDecoder;
import app.audiowave.PathIndexResolver;

import audio.decode.DecodeListener;

import app.engine2.InitCallback;

import playback2.PlaybackCallback;

public final class PlaybackManager {

    /**
     * Set by initStaticConfig from one of two string resources, chosen by SDK level; stays null
     * until init or initStaticConfig has run.
     */
    public static String exportSaveDir;
    /**
     * Becomes true only when the system property read in initStaticConfig equals "yes"; "no" is
     * passed as the fallback.
     */
    public static boolean isOverseas = false;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and the JVM's class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final PlaybackManager instance = new PlaybackManager(ServiceController.getInstance());
    }
    private Application application; // 集中管理上下文
    /**
     * Set true only after a non-null binder arrives in onBinderConnected; release flips it back
     * and unbinds only if it was true.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);      // 绑定状态原子标记
    private final ServiceController serviceManager;      // ServiceManager 引用
    /**
     * One-way flag: once release sets it, nothing in this class clears it, so later release calls
     * do nothing.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);   // 资源释放状态标记
    /**
     * Read by safeCall, progressTask and the getters; null before the first connection and after
     * release.
     */
    protected PlaybackServiceBinder playbackService;
    /**
     * Single receiver for init success, state changes, progress and errors; each init replaces it,
     * and clearCallback and release null it.
     */
    private InitCallback playbackCallback;  // 回调接口
    private FileWaveViewModel viewModel;    //波形数据
    private ForegroundNotificationConfig foregroundConfig = null;    // 前台通知配置
    private final Handler mainHandler = new Handler(Looper.getMainLooper());   // UI 线程 Handler

    /**
     * Filled by ensureServiceBound when a bind is needed; the copy-on-write list allows
     * removePendingCallback from any thread while release iterates and clears it.
     */
    private final List<InitCallback> pendingCallbacks = new CopyOnWriteArrayList<>(); //线程安全的等待回调队列

    public static PlaybackManager getInstance() {
        return InstanceHolder.instance;
    }

    private PlaybackManager(ServiceController serviceManager) {
        this.serviceManager = serviceManager;
    }

    /**
     * The field is copied to a local first so the null check and the call use the same binder even
     * if another thread nulls the field in between. No binder gives error 1001 and a throwing
     * action gives 1002; with a null callback both cases are only logged.
     */
    private void safeCall(@NonNull Consumer<PlaybackServiceBinder> consumer, @Nullable InitCallback callback) {
        PlaybackServiceBinder service = playbackService;
        RecorderLog.debugTagged("SR/PlaybackManager","safeCall mPlaybackServiceBinder="+playbackService);

        if (service != null) {
            try {
                consumer.accept(service);
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable("SR/PlaybackManager","Unexpected error",e);
                if (callback != null) {
                    callback.onError(1002, "Internal error");
                }
            }
        } else {
            RecorderLog.warn("SR/PlaybackManager","Service not bound");
            if (callback != null) {
                callback.onError(1001, "Service not bound");
            }
        }

    }

    /**
     * Removing before posting keeps at most one progressTask queued, so calling play twice still
     * gives one tick per second rather than two.
     */
    private void startProgressUpdates() {
        mainHandler.removeCallbacks(progressTask); // 防止重复任务
        mainHandler.post(progressTask); // 立即启动
    }
    private void stopProgressUpdates() {
        mainHandler.removeCallbacks(progressTask);
    }

    /**
     * With a bound flag and a binder present, the callback gets onInitSuccess at once and no bind
     * is requested. Otherwise the callback is queued and a bind requested; the result then arrives
     * through serviceConnection, which reports to playbackCallback, not to the queued entry.
     */
    private void ensureServiceBound(@Nullable InitCallback callback) {
        RecorderLog.debugTagged("SR/PlaybackManager","ensureServiceBound");
        if (bound.get() && playbackService != null) {
            if (callback != null) callback.onInitSuccess();
            return;
        }

        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        RecorderLog.debugTagged("SR/PlaybackManager","ensureServiceBound mPendingCallbacks.size = "+pendingCallbacks.size() );
        // Each call while not yet connected requests another bind; getApplication must already
        // return the context set by init or setApplication.
        serviceManager.bindService(getApplication(), serviceConnection);
    }

    /**
     * Needs application to be set, since both string lookups go through it; init assigns it before
     * calling here.
     */
    private synchronized void initStaticConfig() {
        exportSaveDir = DeviceUtils2.isSdkAtLeastS ? application.getString(R.string.export_save_dir_s) : application.getString(R.string.export_save_dir);
        // 初始化一个是否海外版静态变量
        String isOverseasString = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.overseas", "no");
        isOverseas = "yes".equals(isOverseasString);
    }

    // 客户端连接监听
    private final ServiceCallback<PlaybackServiceBinder> serviceConnection = new ServiceCallback<PlaybackServiceBinder>() {
        @Override
        public boolean isReady() {
            playbackService = null;
            RecorderLog.debugTagged("SR/PlaybackManager","binderClear mPlaybackServiceBinder ");
            return true;
        }

        @Override
        public void onBinderConnected(PlaybackServiceBinder binder) {
            if (binder == null) {
                RecorderLog.debugTagged("SR/PlaybackManager","binderSuccess onError~~~ ");
                if (null != playbackCallback) {
                    playbackCallback.onError(1001, "Service not bound");
                }
                return;
            }
            playbackService = binder;
            bound.set(true);
            playbackService.setPlayerListener(playerListener);
            RecorderLog.debugTagged("SR/PlaybackManager","binderSuccess onSuccess~~~ ");
            // 初始化成功外抛
            if (null != playbackCallback) {
                playbackCallback.onInitSuccess();
            }
        }
    };

    // Player 状态回调
    private PlaybackCallback playerListener = new PlaybackCallback() {


        /**
         * 监听状态变化
         */
        @Override
        public void onStateChanged2(int state) {
            RecorderLog.debugTagged("Player", "状态变化: " + state);
            // 状态反馈外抛
            if (playbackCallback != null) {
                playbackCallback.onStateChanged(state);
            }
            // 播放结束时停止进度更新
            if (state == 7){
                stopProgressUpdates();
            }
        }

        /**
         * 监听耳机连接状态
         */
        @Override
        public void onLoopingChanged(boolean isConnect) {
            RecorderLog.debugTagged("Player", "耳机连接: " +  isConnect);
        }
    };

    /**
     * Returns the given value unchanged while viewModel is null; otherwise the view model computes
     * the adjusted value for that path.
     */
    private final PathIndexResolver positionProvider = new PathIndexResolver() {
        @Override
        public int resolveIndex(int current, String path) {
            if (viewModel == null) {
                return current;
            } else {
                return viewModel.getAdjustedSeconds(current, path);
            }
        }

    };

    /**
     * Only onStartDeCode and onProgress do anything, and both only write to the log.
     */
    DecodeListener decodeListener = new DecodeListener() {
        @Override
        public void onStartDeCode(AudioWaveDecoder decoder, AtomicIntegerArray atomicIntegerArray) {
            RecorderLog.debugTagged("SR/PlaybackManager","mDecodeListener onStartDeCode:" + atomicIntegerArray.length());
        }

        @Override
        public void onChangeArray(AtomicIntegerArray atomicIntegerArray) {
        }

        @Override
        public void setMaxGain(int maxGain) {
        }

        @Override
        public void onProgress(int progress) {
            RecorderLog.debugTagged("SR/PlaybackManager","mDecodeListener onProgress:" + progress);
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onCompleted() {
        }
    };



    /**
     * 进度更新任务（UI 线程）
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if(playbackService == null) return;
            RecorderLog.debugTagged("SR/PlaybackManager","progressUpdateTask:  getPlaybackState:" + playbackService.getPlaybackState());
            if (playbackService.getPlaybackState() != 6 ) {
                int current = getCurrentPosition();
                RecorderLog.debugTagged("SR/PlaybackManager","run: current = " + current);
                notifyProgress(current); // 通知绘制更新
                mainHandler.postDelayed(this, 1000); // 每秒刷新一次
            }
        }

    };

    /**
     * These static adapters fit the Consumer shape that safeCall takes, so each control call
     * passes a method reference or a short lambda.
     */
    private static void pauseBinder(PlaybackServiceBinder binder) {
        binder.pause();
    }

    private static void seekBinder(int givenTime, PlaybackServiceBinder binder) {
        binder.seekTo(givenTime);
    }

    private static void playBinder(PlaybackServiceBinder binder) {
        binder.resume();
    }

    /**
     * The muted flag is passed straight through as the argument of setSpeakerMode.
     */
    private static void setMutedBinder(boolean muted, PlaybackServiceBinder binder) {
        binder.setSpeakerMode(muted);
    }

    //通知一下进度回调，让其成为桥梁
    private void notifyProgress(int current) {
        if (playbackCallback != null) {
            playbackCallback.onProgress(current);
        }
    }

    /**
     * Only detaches the receiver: the binding and any running polling stay as they are.
     */
    public void clearCallback() {
        playbackCallback = null;
    }

    /**
     *  ---------------暴露给外部的接口 start ---------------
     * 开始播放
     */
    public void play() {
        // 启动进度更新
        startProgressUpdates();
        // Polling is started even when no binder is present; progressTask then returns on its
        // first run without rescheduling.
        safeCall(PlaybackManager::playBinder, playbackCallback);
    }

    public void seekTo(int givenTime) {
        // givenTime is passed to the binder unchanged, in whatever unit the service's seekTo uses.
        RecorderLog.debugTagged("SR/PlaybackManager","seekTo givenTime = " + givenTime);
        safeCall((playbackService -> {
            seekBinder(givenTime, playbackService);;
            }), playbackCallback);
    }

    public void setApplication(Application application) {
        // Needed before any bind or config read if init is not used, since both read this field.
        this.application = application;
    }
    /**
     * Delegates to pauseBinder, not to a stop call on the service.
     */
    public void stop() {
        RecorderLog.debugTagged("SR/PlaybackManager","<stop>");
        // Polling stops before the pause call, so no further onProgress arrives after stop even if
        // the pause fails.
        stopProgressUpdates();
        safeCall(PlaybackManager::pauseBinder, playbackCallback);
    }

    public void setMuted(boolean muted) {
        // Failures go to playbackCallback through safeCall like the other control calls.
        safeCall(playbackService -> {
            setMutedBinder(muted, playbackService);
        }, playbackCallback);
    }
    public PlaybackServiceBinder getPlaybackService () {
        // May be null before connection or after release; callers must check.
        return playbackService;
    }

    public Application getApplication() {
        return application;
    }
    /**
     *  ---------------暴露给外部的接口 end ---------------
     */

    public int getCurrentPosition() {
        // Returns 0 when unbound, so callers cannot tell "no service" from position 0.
        return playbackService != null ? playbackService.getCurrentPosition() : 0;
    }
    public int getPlaybackState() {
        // Returns 0 when unbound, which a caller cannot tell apart from a real state 0.
        return playbackService != null ? playbackService.getPlaybackState() : 0;
    }

    public void init(Application appContext, @NonNull InitCallback callback) {
        RecorderLog.debugTagged("SR/PlaybackManager","init");
        // Order matters: application must be set before initStaticConfig and before binding, as
        // both read it, and callback becomes the one receiver for all later events.
        this.application = appContext;
        this.playbackCallback = callback;
        initStaticConfig();
        // binder回调给外部
        ensureServiceBound(callback);
    }

    /**
     * Like stop: polling is cancelled first, then the service is paused through safeCall.
     */
    public void pause() {
        stopProgressUpdates();
        safeCall(playbackService -> {
           pauseBinder(playbackService);
        }, playbackCallback);
    }
    /**
     * 释放所有资源并解绑服务
     */
    public void release() {
        // compareAndSet makes this one-shot even under concurrent calls; a second call returns
        // without doing anything.
        if (released.compareAndSet(false, true)) {
            // 解绑服务
            if (bound.compareAndSet(true, false)) {
                // Unbinds only when a connection had set the bound flag, so a bind that never
                // connected is not unbound here.
                serviceManager.unBindService(getApplication(), serviceConnection);
            }

            // 清理资源
            playbackService = null;
            playbackCallback = null;
            for (InitCallback pending : pendingCallbacks) {
            }
            // Pending callbacks are discarded without any notification.
            pendingCallbacks.clear();
            RecorderLog.info("SR/PlaybackManager","PlaybackManager fully released");

        }
    }
    /**
     * 允许外部移除待处理回调
     */
    public void removePendingCallback(InitCallback callback) {
        // The emptiness check only skips the remove call; removing a callback that is not queued
        // has no effect.
        if (!pendingCallbacks.isEmpty()) {
            pendingCallbacks.remove(callback);
        }
    }
}
