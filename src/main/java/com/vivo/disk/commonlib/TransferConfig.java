/*
 * Carries the settings of the transfer engine: concurrency, pool core size, timeouts, buffer size,
 * retry count, progress interval, proxy, download directory, report listeners and interceptors.
 * Instances come only from Builder. Builder starts from CoGlobalConstants defaults and ignores
 * non-positive values for concurrency and the timeouts. In build() it fills an empty directory and
 * wraps both interceptors. Fields stay public and a few have setters, so GlobalConfigManager can
 * change the proxy and debug flags on the shared instance at runtime.
 */
package com.vivo.disk.commonlib;

import android.text.TextUtils;

import com.vivo.disk.dm.downloadlib.DownloadInterceptorWrapper;
import com.vivo.disk.dm.downloadlib.datareport.DownloadDataReportListener;
import com.vivo.disk.dm.downloadlib.impl.DownloadInterceptor;
import com.vivo.disk.um.dataport.UploadDataReportListener;
import com.vivo.disk.um.uploadlib.UploadIntercepterWrapper;
import com.vivo.disk.um.uploadlib.impl.UploadInterceptor;

import java.net.Proxy;

public class TransferConfig {

    public boolean mAllowInMobile;
    public boolean mAutoStart;
    public int mCoreSize;
    public int mConcurrentNum;
    /**
     * Timeouts are in milliseconds and are positive unless changed after construction, because the
     * Builder rejects values of zero or less.
     */
    public int mConnectTimeoutMs;
    public int mReadTimeoutMs;
    public int mBufferSize;
    /**
     * Milliseconds between progress callbacks; the default is 500.
     */
    public int mProgressGapMs;
    public boolean mDownloadParticularLogDebug;
    public Proxy mNetProxy;
    public boolean mUploadParticularLogDebug;
    public int mMaxErrorRetry;
    /**
     * Non-empty straight after build(), but setDownloadDir can later store any value, including
     * null.
     */
    public String mDownloadDir;
    public DownloadDataReportListener mDownloadDataReportListener;
    public UploadDataReportListener mUploadDataReportListener;
    /**
     * After build() this is always a DownloadInterceptorWrapper, even when the Builder was given
     * no interceptor. The same holds for the upload interceptor below.
     */
    public DownloadInterceptor mDownloadInterceptor;
    public UploadInterceptor mUploadInterceptor;
    /**
     * Copied from the Builder's mIsResumeRestartUploadFile; the two names differ.
     */
    public boolean mIsResumeAlreadyUploadFile;

    public int getConcurrentNum() {
        return mConcurrentNum;
    }

    public boolean isDownloadParticularLogDebug() {
        return mDownloadParticularLogDebug;
    }

    public void setDownloadParticularLogDebug(boolean value) {
        mDownloadParticularLogDebug = value;
    }

    public void setUploadParticularLogDebug(boolean value) {
        mUploadParticularLogDebug = value;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public int getMaxErrorRetry() {
        return mMaxErrorRetry;
    }

    public Proxy getNetProxy() {
        return mNetProxy;
    }

    public boolean isAutoStart() {
        return mAutoStart;
    }

    public int getConnectTimeoutMs() {
        return mConnectTimeoutMs;
    }

    public int getReadTimeoutMs() {
        return mReadTimeoutMs;
    }

    public boolean isAllowInMobile() {
        return mAllowInMobile;
    }

    public int getCoreSize() {
        return mCoreSize;
    }

    public boolean isUploadParticularLogDebug() {
        return mUploadParticularLogDebug;
    }

    public void setDownloadDir(String downloadDir) {
        mDownloadDir = downloadDir;
    }

    /**
     * Private, so build() is the only way in. It copies each Builder field one to one.
     */
    private TransferConfig(Builder builder) {
        mConcurrentNum = builder.mConcurrentNum;
        mAllowInMobile = builder.mAllowInMobile;
        mAutoStart = builder.mAutoStart;
        mConnectTimeoutMs = builder.mConnectTimeoutMs;
        mReadTimeoutMs = builder.mReadTimeoutMs;
        mCoreSize = builder.mCoreSize;
        mBufferSize = builder.mBufferSize;
        mNetProxy = builder.mNetProxy;
        mDownloadParticularLogDebug = builder.mDownloadParticularLogDebug;
        mUploadParticularLogDebug = builder.mUploadParticularLogDebug;
        mMaxErrorRetry = builder.mMaxErrorRetry;
        mProgressGapMs = builder.mProgressGapMs;
        mDownloadDir = builder.mDownloadDir;
        mDownloadDataReportListener = builder.mDownloadDataReportListener;
        mUploadDataReportListener = builder.mUploadDataReportListener;
        mDownloadInterceptor = builder.mDownloadInterceptor;
        mUploadInterceptor = builder.mUploadIntercepter;
        mIsResumeAlreadyUploadFile = builder.mIsResumeRestartUploadFile;
    }

    /**
     * Collects settings with chainable setters, each of which returns this. build() may be called
     * once it is configured.
     */
    public static class Builder {
        private boolean mAllowInMobile;
        private boolean mAutoStart;
        private int mCoreSize;
        private int mConcurrentNum;
        private int mBufferSize;
        private int mMaxErrorRetry;
        /**
         * These public Builder fields can be assigned directly, which skips any checks in the
         * setters.
         */
        public int mProgressGapMs;
        private int mConnectTimeoutMs;
        private int mReadTimeoutMs;
        public boolean mDownloadParticularLogDebug;
        public boolean mUploadParticularLogDebug;
        public boolean mIsResumeRestartUploadFile;
        private Proxy mNetProxy;
        private String mDownloadDir;
        private DownloadDataReportListener mDownloadDataReportListener;
        private UploadDataReportListener mUploadDataReportListener;
        private DownloadInterceptor mDownloadInterceptor;
        private UploadInterceptor mUploadIntercepter;

        public Builder() {
            mConcurrentNum = CoGlobalConstants.DEF_CONCURRENT;
            mAllowInMobile = CoGlobalConstants.ALLOW_IN_MOBILE;
            mAutoStart = CoGlobalConstants.AUTO_START;
            mNetProxy = null;
            // The starting directory is the data-directory path. build() replaces it only if a
            // caller made it empty.
            mDownloadDir = CoGlobalConstants.LOCAL_DOWNLOAD_PATH;
            mConnectTimeoutMs = CoGlobalConstants.DEFAULT_CONNECT_TIMEOUT;
            mReadTimeoutMs = CoGlobalConstants.DEFAULT_READ_TIMEOUT;
            mCoreSize = CoGlobalConstants.DEF_CORE_SIZE;
            mBufferSize = CoGlobalConstants.BUFFER_SIZE;
            mMaxErrorRetry = CoGlobalConstants.MAX_ERROR_RETRY;
            mProgressGapMs = CoGlobalConstants.PROGRESS_UPDATE_DURATION;
            mDownloadParticularLogDebug = CoGlobalConstants.DOWNLOAD_PARTICULAR_LOG_DEBUG;
            mUploadParticularLogDebug = CoGlobalConstants.UPLOAD_PARTICULAR_LOG_DEBUG;
            mIsResumeRestartUploadFile = CoGlobalConstants.RESUME_RESTART_UPLOAD_FILE;
        }

        /**
         * Non-positive input is ignored, and the stored value is then clamped to MAX_CONCURRENT.
         * So 0 keeps the current value (1 by default), 3 is kept, and 8 becomes 5.
         */
        public Builder setConcurrentNum(int concurrentNum) {
            if (concurrentNum > 0) {
                mConcurrentNum = concurrentNum;
            }
            if(mConcurrentNum > CoGlobalConstants.MAX_CONCURRENT ){
                mConcurrentNum = CoGlobalConstants.MAX_CONCURRENT;
            }
            return this;
        }

        /**
         * Not validated: zero or negative values are stored as given.
         */
        public Builder setProgressGapMs(int progressGapMs) {
            mProgressGapMs = progressGapMs;
            return this;
        }

        public Builder setAllowInMobile(boolean allowInMobile) {
            mAllowInMobile = allowInMobile;
            return this;
        }

        public Builder setAutoStart(boolean autoStart) {
            mAutoStart = autoStart;
            return this;
        }

        /**
         * Not validated. The value is passed straight through to the config's core size.
         */
        public Builder setCoreSize(int coreSize) {
            mCoreSize = coreSize;
            return this;
        }

        public Builder setBufferSize(int size) {
            mBufferSize = size;
            return this;
        }

        /**
         * Values of zero or less are ignored, leaving the previous setting (120000 ms by default).
         * setReadTimeoutMs follows the same rule.
         */
        public Builder setConnectTimeoutMs(int connectTimeoutMs) {
            if (connectTimeoutMs > 0) {
                mConnectTimeoutMs = connectTimeoutMs;
            }
            return this;
        }

        public Builder setReadTimeoutMs(int readTimeoutMs) {
            if (readTimeoutMs > 0) {
                mReadTimeoutMs = readTimeoutMs;
            }
            return this;
        }

        /**
         * Not validated; a negative count is stored as is.
         */
        public Builder setMaxErrorRetry(int maxErrorRetry) {
            mMaxErrorRetry = maxErrorRetry;
            return this;
        }

        /**
         * Ends up in the config's mIsResumeAlreadyUploadFile field.
         */
        public Builder setResumeRestartUploadedFile(boolean isResumeRestartUploadFile) {
            mIsResumeRestartUploadFile = isResumeRestartUploadFile;
            return this;
        }

        public Builder setNetProxy(Proxy netProxy) {
            mNetProxy = netProxy;
            return this;
        }

        public Builder setDownloadDir(String downloadDir) {
            mDownloadDir = downloadDir;
            return this;
        }

        public Builder setDownloadDataReportListener(DownloadDataReportListener listener) {
            mDownloadDataReportListener = listener;
            return this;
        }

        public Builder setUploadDataReportListener(UploadDataReportListener listener) {
            mUploadDataReportListener = listener;
            return this;
        }

        public Builder setUploadInterceptor(UploadInterceptor interceptor) {
            mUploadIntercepter = interceptor;
            return this;
        }

        public Builder setDownloadInterceptor(DownloadInterceptor interceptor) {
            mDownloadInterceptor = interceptor;
            return this;
        }

        /**
         * The concurrency floor is re-applied here. An empty or null directory falls back to
         * DEFAULT_DL_PARENT before the config is created.
         */
        public TransferConfig build() {
            if (mConcurrentNum <= 0) {
                mConcurrentNum = CoGlobalConstants.DEF_CONCURRENT;
            }
            if (TextUtils.isEmpty(mDownloadDir)) {
                mDownloadDir = CoGlobalConstants.DEFAULT_DL_PARENT;
            }

            // Wrapping writes back into the Builder's own fields. A second build() call on the
            // same Builder therefore wraps the wrapper from the first call.
            mDownloadInterceptor = new DownloadInterceptorWrapper(mDownloadInterceptor);
            mUploadIntercepter = new UploadIntercepterWrapper(mUploadIntercepter);
            return new TransferConfig(this);
        }
    }

    /**
     * Lists most settings in a fixed order for logging. The download report listener is printed
     * under the label mDataReportListener.
     */
    @Override
    public String toString() {
        final StringBuilder sb = StringBuilderFactory.newStringBuilder("TransferConfig{")
                .append("mConcurrentNum=").append(mConcurrentNum)
                .append(", mAllowInMobile=").append(mAllowInMobile)
                .append(", mAutoStart=").append(mAutoStart)
                .append(", mConnectTimeoutMs=").append(mConnectTimeoutMs)
                .append(", mReadTimeoutMs=").append(mReadTimeoutMs)
                .append(", mProgressGapMs=").append(mProgressGapMs)
                .append(", mCoreSize=").append(mCoreSize)
                .append(", mBufferSize=").append(mBufferSize)
                .append(", mNetProxy=").append(mNetProxy)
                .append(", mDownloadParticularLogDebug=").append(mDownloadParticularLogDebug)
                .append(", mUploadParticularLogDebug=").append(mUploadParticularLogDebug)
                .append(", mMaxErrorRetry=").append(mMaxErrorRetry)
                .append(", mDownloadDir='").append(mDownloadDir).append('\'')
                .append(", mDataReportListener=").append(mDownloadDataReportListener)
                .append(", mDownloadInterceptor=").append(mDownloadInterceptor)
                .append(", mUploadInterceptor=").append(mUploadInterceptor)
                .append('}');
        return sb.toString();
    }
}
