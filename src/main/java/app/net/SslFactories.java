/*
 * Supplies HTTPS helpers: a hostname verifier that defers to the platform default, and one SSL
 * socket factory per domain string, built on first request and cached in a static map for the life
 * of the process.
 */
package app.net;

import android.content.Context;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 基础工具类 网络框架
 */
public class SslFactories {

    private static final Map<String, SSLSocketFactory> factoryCache = new ConcurrentHashMap<>();

    public static HostnameVerifier getHostnameVerifier() {
        return DefaultVerifier.INSTANCE;
    }

    /**
     * Double-checked lookup: the lock is taken only on a cache miss, and the second get inside it
     * keeps two racing threads from each building a factory for the same domain.
     */
    public static SSLSocketFactory getSocketFactory(String domain) {
        Map<String, SSLSocketFactory> cache = factoryCache;
        SSLSocketFactory factory = cache.get(domain);
        if (factory == null) {
            synchronized (cache) {
                factory = cache.get(domain);
                if (factory == null) {
                    Context context = TrackerConfigImpl.getInstance().getContext();
                    factory = new PlatformSslSocketFactory(context);
                    cache.put(domain, factory);
                }
            }
        }
        return factory;
    }

    private static class DefaultVerifier implements HostnameVerifier {

        private static final DefaultVerifier INSTANCE;

        static {
            INSTANCE = new DefaultVerifier();
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Delegates each check to whichever default verifier is set at call time.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
