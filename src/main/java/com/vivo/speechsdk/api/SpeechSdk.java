/*
 * init checks its arguments and builds the runtime once. It copies the caller's params and adds
 * the SDK version and a package name, starts a SpeechContext, sets the log level, and hands the
 * context to ModuleManager. Then it registers each module in array order and only after that sets
 * the flag. A later init call skips all of this and just reports success again. destroy works in
 * reverse order: it destroys the engines, unregisters the modules, quits the context and clears
 * the flag. init and destroy are synchronized on the class, while isInit reads the volatile flag
 * without a lock.
 */
package com.vivo.speechsdk.api;

import android.content.Context;
import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.engine.EngineManager;
import com.vivo.speechsdk.listener.InitListenerDispatcher;

/**
 * 语音SDK入口: 初始化运行环境并注册各模块
 */
public class SpeechSdk {
    private static final String TAG = "SpeechSdk";
    /**
     * Written into the config as key_sdk_version on every first init, so it overrides any value
     * set through the builder.
     */
    public static final String VERSION = "5.2.5.66";

    /** Modules registered on init; each is found by its class name in com.vivo.speechsdk.module. */
    private static final String[] MODULES = {"Net", "Session", "Vad", "Opus", "Record", "Tracker",
            "Security", "ASROnline", "ASROffline", "ASRIpc", "LASR", "SpeechGpt"};

    /**
     * Volatile, so a thread calling isInit sees the last value written by init or destroy without
     * taking the class lock.
     */
    private static volatile boolean sInit = false;

    public static synchronized void init(Context context, SdkParams params, InitListener listener) {
        // Both outcomes below are delivered through this dispatcher, which wraps the caller's
        // listener.
        InitListenerDispatcher dispatcher = new InitListenerDispatcher(null);
        dispatcher.setListener(listener);
        if (context == null || params == null) {
            // Code 30003 maps to "params error". Nothing is set up in this case.
            dispatcher.onError(new SpeechError(30003));
            return;
        }
        // A repeat call ignores its new params and still reports success. To apply different
        // params, call destroy first.
        if (!sInit) {
            // Copying keeps the keys added below out of the caller's SdkParams bundle.
            Bundle config = new Bundle(params.getBundle());
            config.putString("key_sdk_version", VERSION);
            // A package set through withPkg takes precedence; the context's package name is only a
            // fallback.
            if (!config.containsKey("key_package")) {
                config.putString("key_package", context.getPackageName());
            }
            // The application context is preferred so the SDK does not hold on to an activity. The
            // given context is used only when getApplicationContext returns null.
            SpeechContext speechContext = new SpeechContext(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context, config);
            // The context is started and given to ModuleManager before any module registers, so
            // each register call runs with the context already in place.
            speechContext.start();
            // If the params carry no key_log_level, the level is 0.
            LogUtil.setLogLevel(config.getInt("key_log_level", 0));
            ModuleManager.getInstance().setSpeechContext(speechContext);
            for (String module : MODULES) {
                ModuleManager.getInstance().register(module);
            }
            // This line is reached only after every module has registered. If register throws, the
            // flag stays false and the next init repeats the whole setup.
            sInit = true;
            LogUtil.i(TAG, "init success " + VERSION);
        }
        // Reached both on the first successful init and on every repeat call.
        dispatcher.onSuccess();
    }

    public static boolean isInit() {
        return sInit;
    }

    public static synchronized void destroy() {
        // Calling destroy without a prior init does nothing.
        if (!sInit) {
            return;
        }
        // Engines are destroyed before their modules are unregistered.
        EngineManager.getInstance().destroyAll();
        for (String module : MODULES) {
            ModuleManager.getInstance().unRegister(module);
        }
        // This is the context that init handed to ModuleManager; it is quit last.
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        if (speechContext != null) {
            speechContext.quit();
        }
        sInit = false;
    }

    /**
     * Reports the user's choice on the use of their data. The SDK keeps no server for it here,
     * so the choice is only recorded in the SDK config.
     */
    public static void allowUseUserData(boolean allow, Bundle bundle, ResultListener listener) {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        // Before init, or after destroy, this fails with 20002, "speech sdk not init". A null
        // listener is allowed in both branches.
        if (!sInit || speechContext == null) {
            if (listener != null) {
                listener.onFailed(new SpeechError(20002));
            }
            return;
        }
        // Stored under key_allow_use_user_data in the config that the speech context returns.
        speechContext.getConfig().putBoolean("key_allow_use_user_data", allow);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * SDK 初始化参数
     */
    public static class SdkParams {
        private final Bundle mBundle;

        /**
         * Private, so instances come only from Builder.build.
         */
        private SdkParams(Bundle bundle) {
            mBundle = bundle;
        }

        public Bundle getBundle() {
            return mBundle;
        }

        public static class Builder {
            /**
             * Each with* call writes a fixed key, so calling it twice keeps only the last value.
             */
            private final Bundle mBundle = new Bundle();

            public Builder withVaid(String vaid) {
                mBundle.putString("key_vaid", vaid);
                return this;
            }

            public Builder withUserId(String userId) {
                mBundle.putString("key_user_id", userId);
                return this;
            }

            public Builder withModel(String model) {
                mBundle.putString("key_model", model);
                return this;
            }

            public Builder withSysVer(String sysVer) {
                mBundle.putString("key_system_version", sysVer);
                return this;
            }

            public Builder withAppVer(String appVer) {
                mBundle.putString("key_client_version", appVer);
                return this;
            }

            public Builder withProduct(String product) {
                mBundle.putString("key_product", product);
                return this;
            }

            public Builder withAnVer(String anVer) {
                mBundle.putString("key_android_version", anVer);
                return this;
            }

            public Builder withNetEnable(boolean enable) {
                mBundle.putBoolean("key_net_enable", enable);
                return this;
            }

            public Builder withLogValue(int level) {
                mBundle.putInt("key_log_level", level);
                return this;
            }

            public Builder withPkg(String pkg) {
                mBundle.putString("key_package", pkg);
                return this;
            }

            public Builder withConnPoolKeepTime(long keepTime) {
                mBundle.putLong("key_conn_pool_keep_time", keepTime);
                return this;
            }

            public Builder withDebugEnable(boolean enable) {
                mBundle.putBoolean("key_debug_enable", enable);
                return this;
            }

            public Builder withOverSea(boolean overSea) {
                mBundle.putBoolean("key_over_sea", overSea);
                return this;
            }

            public Builder add(String key, Object value) {
                // Boolean, Integer and Long values keep their types. Any other non-null value is
                // stored as its String.valueOf form, so a Float 1.5f becomes "1.5". A null value
                // is skipped, which leaves any earlier value for that key in place.
                if (value instanceof Boolean) {
                    mBundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    mBundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    mBundle.putLong(key, (Long) value);
                } else if (value != null) {
                    mBundle.putString(key, String.valueOf(value));
                }
                return this;
            }

            public Builder add(Bundle params) {
                if (params != null) {
                    // putAll overwrites keys that were set earlier, so whichever call comes later
                    // wins.
                    mBundle.putAll(params);
                }
                return this;
            }

            public SdkParams build() {
                // The copy means later builder calls do not change an SdkParams already built, and
                // the builder can be reused.
                return new SdkParams(new Bundle(mBundle));
            }
        }
    }
}
