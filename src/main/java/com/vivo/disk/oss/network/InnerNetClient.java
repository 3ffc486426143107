/*
 * Provides one process-wide OkHttpClient for inner network calls. Redirects, retry on connection
 * failure and the HTTP cache are turned off, and host lookup goes through OkHttpDns. Timeouts, the
 * dispatcher's concurrent-request cap and an optional HTTP proxy come from the ClientConfiguration
 * given to the first getInstance call.
 */
package com.vivo.disk.oss.network;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class InnerNetClient {

    private static volatile InnerNetClient sInstance;
    private final OkHttpClient mInnerClient;

    private InnerNetClient(ClientConfiguration conf) {
        OkHttpClient.Builder mClientBuilder = new OkHttpClient.Builder()
            .followRedirects(false)
            .dns(OkHttpDns.getInstance())
            .followSslRedirects(false)
            .retryOnConnectionFailure(false)
            .cache(null);
        // Without a configuration, OkHttp's default timeouts and dispatcher stay in place.
        if (conf != null) {
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(conf.getMaxConcurrentRequest());

            mClientBuilder.connectTimeout(conf.getConnectionTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(conf.getSocketTimeout(), TimeUnit.MILLISECONDS)
                .dispatcher(dispatcher);

            // A proxy is set only when both a host and a non-zero port are given.
            if (conf.getProxyHost() != null && conf.getProxyPort() != 0) {
                mClientBuilder.proxy(new Proxy(
                    Proxy.Type.HTTP,
                    new InetSocketAddress(conf.getProxyHost(), conf.getProxyPort())));
            }
        }

        mInnerClient = mClientBuilder.build();
    }

    /**
     * Uses double-checked locking on the volatile field. Only the first call's conf is used; later
     * calls return the existing client and ignore their argument.
     */
    public static InnerNetClient getInstance(ClientConfiguration conf) {
        if (sInstance == null) {
            synchronized (InnerNetClient.class) {
                if (sInstance == null) {
                    sInstance = new InnerNetClient(conf);
                }
            }

        }
        return sInstance;
    }

    public OkHttpClient getInnerClient() {
        return mInnerClient;
    }

}
