/*
 * Holds the process-wide TransferConfig behind an eagerly created singleton. init must run before
 * the config takes effect. Until then, each getter answers with a CoGlobalConstants default, null,
 * or a fixed boolean, so callers can query settings at any time. Interceptors set directly on the
 * manager take precedence over those carried in the config. The proxy and debug-flag setters
 * change the shared config object in place and do nothing before init.
 */
package com.vivo.disk.commonlib;

import com.vivo.disk.dm.downloadlib.datareport.DownloadDataReportListener;
import com.vivo.disk.dm.downloadlib.impl.DownloadInterceptor;
import com.vivo.disk.um.dataport.UploadDataReportListener;
import com.vivo.disk.um.uploadlib.impl.UploadInterceptor;

import java.net.Proxy;

public class GlobalConfigManager {
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    public static final GlobalConfigManager sInstance = new GlobalConfigManager();

    private DownloadInterceptor mDownloadInterceptor;
    private UploadInterceptor mUploadInterceptor;
    private TransferConfig mConfig;

    private GlobalConfigManager() {

    }

    public static GlobalConfigManager getInstance() {
        return sInstance;
    }

    /**
     * A null argument yields a config built from Builder defaults. Calling init again replaces the
     * whole config, which discards earlier setNetProxy or debug-flag changes.
     */
    public void init(TransferConfig config) {
        if (config == null) {
            mConfig = new TransferConfig.Builder().build();
        } else {
            mConfig = config;
        }
    }

    public int getConcurrentNum() {
        return mConfig != null ? mConfig.getConcurrentNum() : CoGlobalConstants.DEF_CONCURRENT;
    }

    public DownloadDataReportListener getDownloadDataReportListener() {
        return mConfig != null ? mConfig.mDownloadDataReportListener : null;
    }

    public UploadDataReportListener getUploadDataReportListener() {
        return mConfig != null ? mConfig.mUploadDataReportListener : null;
    }

    public boolean isAutoStart() {
        return mConfig != null && mConfig.isAutoStart();
    }

    /**
     * Always true; the config is not consulted.
     */
    public boolean isShowServiceNoti() {
        return true;
    }

    /**
     * An override from seUploadInterceptor wins. Otherwise the config's interceptor is returned,
     * and after Builder.build() that is always a non-null wrapper.
     */
    public UploadInterceptor getUploadIntercepter() {
        if (mUploadInterceptor != null) {
            return mUploadInterceptor;
        }
        return mConfig != null ? mConfig.mUploadInterceptor : null;
    }

    public DownloadInterceptor getDownloadInterceptor() {
        if (mDownloadInterceptor != null) {
            return mDownloadInterceptor;
        }
        return mConfig != null ? mConfig.mDownloadInterceptor : null;

    }

    public int getBufferSize() {
        return mConfig != null ? mConfig.getBufferSize() : CoGlobalConstants.BUFFER_SIZE;
    }

    public int getConnectTimeOutMs() {
        return mConfig != null ? mConfig.getConnectTimeoutMs() : CoGlobalConstants.DEFAULT_CONNECT_TIMEOUT;
    }

    public int getReadTimeOutMs() {
        return mConfig != null ? mConfig.getReadTimeoutMs() : CoGlobalConstants.DEFAULT_READ_TIMEOUT;
    }

    public int getCoreSize() {
        return mConfig != null ? mConfig.getCoreSize() : CoGlobalConstants.DEF_CORE_SIZE;
    }

    public int getProgressGapMs() {
        return mConfig != null ? mConfig.mProgressGapMs : CoGlobalConstants.PROGRESS_UPDATE_DURATION;
    }

    public int getMaxErrorRetry() {
        return mConfig != null ? mConfig.getMaxErrorRetry() : CoGlobalConstants.MAX_ERROR_RETRY;
    }

    public Proxy getNetProxy() {
        return mConfig != null ? mConfig.getNetProxy() : null;
    }

    /**
     * Locks on the config instance. A proxy passed before init is dropped rather than remembered.
     */
    public void setNetProxy(Proxy proxy) {
        if (mConfig == null) {
            return;
        }
        synchronized (mConfig) {
            mConfig.mNetProxy = proxy;
        }
    }

    public String getDefaultDownloadPath() {
        return mConfig != null ? mConfig.mDownloadDir : CoGlobalConstants.DEFAULT_DL_PARENT;
    }

    public boolean isUploadParticularLogDebug() {
        return mConfig != null && mConfig.isUploadParticularLogDebug();
    }

    public void setUploadParticularLogDebug(boolean value) {
        if (mConfig != null) {
            mConfig.setUploadParticularLogDebug(value);
        }
    }

    public boolean isDownloadParticularLogDebug() {
        return mConfig != null && mConfig.isDownloadParticularLogDebug();
    }

    public void setDownloadParticularLogDebug(boolean value) {
        if (mConfig != null) {
            mConfig.setDownloadParticularLogDebug(value);
        }
    }

    /**
     * Unlike the other boolean getters, this one answers true before init, matching
     * ALLOW_IN_MOBILE.
     */
    public boolean isAllowUsingMobileNet() {
        return mConfig == null || mConfig.isAllowInMobile();
    }

    /**
     * Reads the config field that the Builder fills from its resume-restart flag.
     */
    public boolean isResumeAlreadyUploadFile() {
        return mConfig != null && mConfig.mIsResumeAlreadyUploadFile;
    }

    /**
     * The override lives on the manager rather than the config, so it survives later init calls.
     */
    public void seUploadInterceptor(UploadInterceptor interceptor) {
        mUploadInterceptor = interceptor;
    }

    public void setDownloadInterceptor(DownloadInterceptor interceptor) {
        mDownloadInterceptor = interceptor;
    }
}
