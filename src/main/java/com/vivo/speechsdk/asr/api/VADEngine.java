/*
 * Process-wide VAD engine that wraps one VadHandler behind a three-state status. init, check,
 * event, start, stop and destroy all lock the instance, so they never interleave. init must
 * succeed first; until then the other calls do nothing, and start returns 30001. After destroy, a
 * new init builds a fresh VadHandler.
 */
package com.vivo.speechsdk.asr.api;

import android.content.Context;
import android.os.Bundle;

import com.vivo.speechsdk.recognizer.VadHandler;
import com.vivo.speechsdk.recognizer.listener.InitCallback;
import com.vivo.speechsdk.recognizer.listener.VadCallback;
import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.StringUtils;

public class VADEngine implements IEngine<InitListener>,IVad{
    private static final String TAG = "VADEngine";

    // vad engine 状态
    private static final int STATUS_UNINIT = 0; // 未初始化
    private static final int STATUS_INITED = 1; // 已初始化
    private static final int STATUS_DESTROYED = 2; // 已销毁

    private volatile int mStatus = STATUS_UNINIT; // 当前vad engine 状态

    private VadHandler mVadHandler;

    private InitCallback mInitListener; // 初始化结果回调对象

    /**
     * The one shared engine that createEngine returns to every caller.
     */
    private static VADEngine sEngine;

    /**
     * 创建 VADEngine 对象
     *
     * @return {@link VADEngine}
     */
    public static VADEngine createEngine() {
        // Double-checked creation: every caller gets the same instance and so shares its status
        // and handler.
        if (sEngine == null) {
            synchronized (VADEngine.class) {
                if (sEngine == null) {
                    sEngine = new VADEngine();
                }
            }
        }
        return sEngine;
    }

    /**
     * 检测音频数据
     */
    @Override
    public synchronized void check(byte[] bytes) {
        // Null buffers and calls made before a successful init, or after destroy, are ignored
        // silently.
        if (bytes != null && mVadHandler != null && mStatus == STATUS_INITED) {
            mVadHandler.check(bytes);
        }
    }

    /**
     * 销毁
     */
    @Override
    public synchronized void destroy() {
        // Only an inited engine is destroyed. On an uninit or already destroyed engine this is a
        // no-op.
        if (mVadHandler != null && mStatus == STATUS_INITED) {
            mStatus = STATUS_DESTROYED;
            mVadHandler.destroy();
        }

    }

    /**
     * 事件
     *
     * @param type 事件类型
     */
    @Override
    public synchronized void event(int type) {
        if (mVadHandler != null && mStatus == STATUS_INITED) {
            mVadHandler.event(type);
        }
    }

    /**
     * @return 始终为 {@code null}
     */
    @Override
    public String getVersion() {
        return null;
    }

    /**
     * 初始化
     *
     * @param params   {@link Bundle}
     * @param listener {@link InitListener}
     */
    @Override
    public synchronized void init(Bundle params, InitListener listener) {
        LogUtil.i(TAG, StringUtils.concat("VADEngine init SpeechSdk VERSION ", "5.2.5.66",
                " BUILD ", "251217_45c46a05d"));
        // The callback wrapper and its context are captured on the first init. If the SDK was not
        // ready then, the context stays null for later inits too.
        if (mInitListener == null) {
            Context context = SpeechSdk.isInit() ? ModuleManager.getInstance().getSpeechContext().getContext() : null;
            mInitListener = new InitCallback(context);
        }
        // The listener is set before the argument checks, so even the errors for null params and
        // an uninitialized SDK reach it.
        mInitListener.setListener(listener);
        if (params == null) {
            mInitListener.onError(new SpeechError(30003));
            return;
        }
        if (!SpeechSdk.isInit()) {//SpeechSdk未初始化
            mInitListener.onError(new SpeechError(20002));
            return;
        }
        // After a failed init, status stays uninit, so the next call builds a new VadHandler in
        // place of the failed one.
        if (mStatus == STATUS_UNINIT || mStatus == STATUS_DESTROYED) {
            mVadHandler = new VadHandler();
            if (mVadHandler.init(params)) {
                mStatus = STATUS_INITED;
                mInitListener.onSuccess();
            } else {
                mInitListener.onError(new SpeechError(11000));
            }
        } else {
            // Already inited: success is reported and the new params are ignored.
            mInitListener.onSuccess();
        }
    }

    /**
     * @return 是否已经被销毁
     */
    @Override
    public boolean isDestroy() {
        return mStatus == STATUS_DESTROYED;
    }

    /**
     * @return 是否已经初始化
     */
    @Override
    public boolean isInit() {
        return mStatus == STATUS_INITED;
    }

    /**
     * 开始
     *
     * @param params Bundle参数
     * @param listener {@link IVadListener}
     * @return 错误码，{@code 0} 表示成功
     */
    @Override
    public int start(Bundle params, IVadListener listener) {
        synchronized (this) {
            // Refuses with 30001 until init has succeeded, or once destroy has run.
            if (mVadHandler == null || mStatus != STATUS_INITED) {
                return 30001;
            }
            Context context = SpeechSdk.isInit() ? ModuleManager.getInstance().getSpeechContext().getContext() : null;
            VadCallback vadCallback = new VadCallback(context);
            vadCallback.setListener(listener);
            return mVadHandler.start(params, listener);
        }
    }

    /**
     * 停止
     */
    @Override
    public synchronized void stop() {
        if (mVadHandler != null && mStatus == STATUS_INITED) {
            mVadHandler.stop();
        }
    }
}
