/*
 * Holds the transfer client's settings as plain mutable fields with defaults: at most 5 concurrent
 * requests, socket and connection timeouts of 60 * 1000 = 60000 each, 2 error retries, and HTTP
 * DNS turned on.
 */
package com.vivo.disk.oss.network;

/**
 * Timeouts, concurrency, retries and proxy of the transfer client.
 */
public class ClientConfiguration {

    private static final int DEFAULT_MAX_RETRIES = 2;
    private int mMaxConcurrentRequest = 5;
    private int mSocketTimeout = 60 * 1000;
    private int mConnectionTimeout = 60 * 1000;
    private int mMaxErrorRetry = DEFAULT_MAX_RETRIES;
    private boolean mHttpDnsEnable = true;
    /**
     * The proxy fields have no setter here, so the host stays null and the port stays 0.
     */
    private String mProxyHost;
    private int mProxyPort;

    /**
     * Each call builds a new instance, so changing one returned object leaves the defaults of
     * later calls untouched.
     */
    public static ClientConfiguration getDefaultConf() {
        return new ClientConfiguration();
    }

    public int getMaxConcurrentRequest() {
        return mMaxConcurrentRequest;
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        mMaxConcurrentRequest = maxConcurrentRequest;
    }

    public int getSocketTimeout() {
        return mSocketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        mSocketTimeout = socketTimeout;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
        mMaxErrorRetry = maxErrorRetry;
    }

    public boolean isHttpDnsEnable() {
        return mHttpDnsEnable;
    }

    public String getProxyHost() {
        return mProxyHost;
    }

    public int getProxyPort() {
        return mProxyPort;
    }
}
