/*
 * The network module. Its factory lazily builds one HttpClient that is shared module-wide, makes
 * network-state views over the SpeechContext's Context, and resolves service domains from the SDK
 * config or a system property. The client is created on the first createHttpClient and reused
 * until release() cancels its calls and drops it; the next createHttpClient then builds a fresh
 * one. Each factory method falls back to a default when mSpeechContext is null.
 */
package com.vivo.speechsdk.module.net;

import android.content.Context;

import com.vivo.speechsdk.common.module.AbsModule;
import com.vivo.speechsdk.common.module.ModuleAnno;
import com.vivo.speechsdk.core.ModuleFactory;
import com.vivo.speechsdk.core.SpeechContext;
import com.vivo.speechsdk.module.api.net.IHttp;
import com.vivo.speechsdk.module.api.net.INetFactory;
import com.vivo.speechsdk.module.api.net.INetworkState;
import com.vivo.speechsdk.common.utils.SystemPropertiesUtil;
import com.vivo.speechsdk.module.net.utils.NetworkState;

/**
 * 网络模块: HTTP 客户端(OkHttp)和网络状态
 */
@ModuleAnno(lazyLoad = false)
public class NetModule extends AbsModule {
    /** Service type 1: long audio recognition. */
    public static final int DOMAIN_LASR = 1;
    /**
     * Used when neither the SDK config nor the system property gives a LASR domain.
     */
    private static final String DEFAULT_LASR_DOMAIN = "lasr-v2.example";

    /**
     * Guarded by the module's monitor: createHttpClient locks NetModule.this and release() is
     * synchronized on the same object.
     */
    private HttpClient httpClient;

    private final INetFactory factory = new INetFactory() {
        @Override
        public IHttp createHttpClient() {
            // Locks the outer module, not the anonymous factory, so this check-and-create and
            // release() exclude each other; two threads racing here get the same client.
            synchronized (NetModule.this) {
                if (httpClient == null) {
                    // Pool keep-alive in milliseconds from key_conn_pool_keep_time, 30000 when
                    // unset or when there is no context.
                    long keepTime = mSpeechContext == null ? 30000
                            : mSpeechContext.getConfig().getLong("key_conn_pool_keep_time", 30000);
                    httpClient = new HttpClient(keepTime);
                }
                return httpClient;
            }
        }

        @Override
        public INetworkState createNetworkState() {
            // The Context is captured once, when the state object is made; if it is null,
            // isWifiConnected is false and getNetWorkClass is 0.
            final Context context = mSpeechContext == null ? null : mSpeechContext.getContext();
            return new INetworkState() {
                @Override
                public boolean isWifiConnected() {
                    // NetworkState is queried on every call rather than cached here.
                    return context != null && NetworkState.getNetworkType(context) == NetworkState.TYPE_2;
                }

                @Override
                public int getNetWorkClass() {
                    return context == null ? 0 : NetworkState.getNetworkType(context);
                }
            };
        }

        /**
         * The domain comes from the SDK setting key_domain_<type> when the app gives one; the LASR
         * domain otherwise from the system setting sys.speech.lasr_domain.
         */
        @Override
        public String getDomain(int type) {
            // The SDK key is built from the type, so type 1 reads key_domain_1.
            String domain = mSpeechContext == null ? null : mSpeechContext.getString("key_domain_" + type, null);
            if (domain != null) {
                return domain;
            }
            // Only LASR has a fallback: any other type with no SDK setting gives null, which
            // callers must handle.
            return type == DOMAIN_LASR ? SystemPropertiesUtil.getSystemProperty("sys.speech.lasr_domain", DEFAULT_LASR_DOMAIN) : null;
        }
    };

    @Override
    public int init(SpeechContext context) {
        return super.init(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ModuleFactory> T getFactory() {
        // Unchecked cast: the caller's T must be INetFactory or a supertype of it, or a
        // ClassCastException is thrown at the call site.
        return (T) factory;
    }

    @Override
    public synchronized void release() {
        // Cancels in-flight calls before dropping the reference. An IHttp already handed out still
        // points at the old client, while the next createHttpClient builds a new one.
        if (httpClient != null) {
            httpClient.cancel();
            httpClient = null;
        }
    }
}
