/*
 * Hands out TLS sockets by passing every SSLSocketFactory call, with its arguments unchanged, to
 * the default factory that HttpsURLConnection held when this instance was built.
 */
package app.net;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The tracking SDK's socket factory for one domain (SslFactories): sockets come from the platform's
 * default TLS socket factory.
 */
class PlatformSslSocketFactory extends SSLSocketFactory {
    /**
     * Read once, when the instance is built, so a later
     * HttpsURLConnection.setDefaultSSLSocketFactory call does not reach factories that already
     * exist.
     */
    private final SSLSocketFactory delegate = HttpsURLConnection.getDefaultSSLSocketFactory();

    PlatformSslSocketFactory(Context context) {
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the already open socket s; with autoClose true, closing the returned socket
     * also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
