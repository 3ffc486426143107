/*
 * Chooses between a caller-supplied UploadInterceptor and the built-in UploadIntercepterDealer for
 * network-change and media-mounted events. When a user interceptor is present, the default dealer
 * is never called, so the user interceptor must do any default work it still wants.
 */
package com.vivo.disk.um.uploadlib;

import com.vivo.disk.um.uploadlib.impl.UploadInterceptor;
import com.vivo.disk.um.uploadlib.util.UmLog;

public class UploadIntercepterWrapper implements UploadInterceptor {
    private static final String TAG = "UploadIntercepterWrapper";

    private UploadIntercepterDealer mDefUploadIntercepterDealer;
    private UploadInterceptor mUserUploadIntercepterInterface;

    /**
     * A null argument sends every event to the default dealer, which is always created here.
     */
    public UploadIntercepterWrapper(UploadInterceptor userUploadIntercepterInterface) {
        mUserUploadIntercepterInterface = userUploadIntercepterInterface;
        mDefUploadIntercepterDealer = new UploadIntercepterDealer();
    }

	@Override
	public boolean handleNetChange() {
        // The user interceptor's return value is returned on that path.
        if (mUserUploadIntercepterInterface != null) {
        	UmLog.v(TAG, "handleNetChange user intercept");
            return mUserUploadIntercepterInterface.handleNetChange();
        } else if (mDefUploadIntercepterDealer != null) {
        	UmLog.v(TAG, "handleNetChange default intercept");
            return mDefUploadIntercepterDealer.handleNetChange();
        }
        return true;
    }

    /**
     * Uses the same precedence as handleNetChange, returning the user interceptor's result
     * unchanged.
     */
    @Override
    public boolean handleMediaMounted() {
        if (mUserUploadIntercepterInterface != null) {
        	UmLog.v(TAG, "handleMediaMounted user intercept");
            return mUserUploadIntercepterInterface.handleMediaMounted();
        } else if (mDefUploadIntercepterDealer != null) {
        	UmLog.v(TAG, "handleNetChange default intercept");
            return mDefUploadIntercepterDealer.handleMediaMounted();
        }
        return true;
    }
}
