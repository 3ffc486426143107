package com.vivo.disk.dm.downloadlib;

import com.vivo.disk.dm.downloadlib.impl.DownloadInterceptor;
import com.vivo.disk.dm.downloadlib.util.DmLog;

/**
 * Delegates to a caller-supplied interceptor when one is given; without one nothing is
 * intercepted and false is returned, so the download library handles the event itself.
 */
public class DownloadInterceptorWrapper implements DownloadInterceptor {
    private static final String TAG = "DownloadInterceptorWrapper";

    private DownloadInterceptor mUserDownloadInterceptor;

    public DownloadInterceptorWrapper(DownloadInterceptor userDownloadInterceptor) {
        mUserDownloadInterceptor = userDownloadInterceptor;
    }

    @Override
    public boolean handleMediaMounted() {
        if (mUserDownloadInterceptor != null) {
            DmLog.v(TAG, "handleMediaMounted user intercept");
            return mUserDownloadInterceptor.handleMediaMounted();
        }
        return false;
    }

    @Override
    public boolean handleNetChange() {
        if (mUserDownloadInterceptor != null) {
            DmLog.v(TAG, "handleNetChange user intercept");
            return mUserDownloadInterceptor.handleNetChange();
        }
        return false;
    }
}
