/*
 * Fetches short-lived upload and download tokens from a remote token endpoint through the supplied
 * request operation, and caches only the upload token. getUploadStsToken first drops the cache if
 * the signed-in account's token has changed. It then returns the cached upload token unless the
 * token is missing, expired, or inside its refresh window before expiry. Both fetch paths retry up
 * to three times and check connectivity after each failed attempt. When all attempts fail they
 * throw a StopRequestException. Writes to the cached token fields happen under the class lock,
 * shared with the singleton's creation.
 */
package com.vivo.disk.commonlib.auth;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.InternalRequestOperation;
import com.vivo.disk.oss.model.GetStsTokenRequest;
import com.vivo.disk.oss.network.response.StsTokenResult;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class StsTokenHelper {
    private static final String TAG = "StsTokenHelper";
    private static StsTokenHelper sStsTokenHelper;

    private static final int RETRY_TIME = 3;

    /**
     * Headers for the upload token request; replaced on every getUploadStsToken call and read
     * later by realGetUploadStsToken.
     */
    private Map<String, String> mRequestHeaders = new HashMap<>();

    private String mUploadTimebaseToken;

    private long mStartElapseTime;
    private long mRemainTime;
    private long mRefreshedTimeout;

    private String mLastAccountToken;

    private StsTokenHelper(){

    }

    /**
     * On the first call (no recorded token) this only records the current account token. On later
     * calls any difference, including a null current token, clears the cached upload token so the
     * next fetch uses the new account.
     */
    private void checkAccountChanged() {
        String mCurAccountToken = CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getToken();
        if (TextUtils.isEmpty(mLastAccountToken)) {
            mLastAccountToken = mCurAccountToken;
            return;
        }
        if (!mLastAccountToken.equals(mCurAccountToken)) {
            mLastAccountToken = mCurAccountToken;
            clearCacheStsToken();
        }
    }

    public static StsTokenHelper getInstance(){
        if(sStsTokenHelper == null){
            synchronized (StsTokenHelper.class){
                if(sStsTokenHelper == null){
                    sStsTokenHelper = new StsTokenHelper();
                }
            }
        }
        return sStsTokenHelper;
    }

    /**
     * Any exception from building or sending the request is rewrapped as StopRequestException 455
     * with the cause's message. A null result yields null, which getDownloadStsToken counts as a
     * failed attempt.
     */
    private String realGetDownloadStsToken(InternalRequestOperation operation) throws StopRequestException {
        String downloadStsToken;
        try {
            GetStsTokenRequest downloadStsRequest = new GetStsTokenRequest(URI.create("https://disk-api.example/disk-api/api/app/meta/getStsToken.do"));
            downloadStsRequest.setTokenType("2");
            StsTokenResult stsTokenResult = operation.getStsToken(downloadStsRequest);
            downloadStsToken = stsTokenResult != null ? stsTokenResult.getStsToken() : null;
        } catch (Exception e) {
            throw new StopRequestException(455, StringBuilderFactory.newStringBuilder("download getststoken exception:").append(e.getMessage()).toString());
        }
        return downloadStsToken;
    }

    /**
     * There is no catch here, so a StopRequestException from getStsToken reaches the retry loop in
     * refreshUploadStsToken unchanged.
     */
    private String realGetUploadStsToken(InternalRequestOperation operation) throws StopRequestException {
        String uploadStsToken;
        GetStsTokenRequest uploadStsRequest = new GetStsTokenRequest(URI.create("https://disk-api.example/disk-api/api/app/meta/getStsToken.do"));
        uploadStsRequest.setTokenType("1");
        uploadStsRequest.setRequestHeaders(mRequestHeaders);
        StsTokenResult stsTokenResult = operation.getStsToken(uploadStsRequest);

        uploadStsToken = stsTokenResult != null ? stsTokenResult.getStsToken() : null;
        // The cache is refreshed whenever a result arrives, even if its token is empty; the caller
        // still treats an empty token as a failure.
        if (stsTokenResult != null) {
            refreshTimebaseCache(uploadStsToken, stsTokenResult.getStsRemaining(), stsTokenResult.getRefreshedTimeOut());
        }
        return uploadStsToken;
    }

    /**
     * The baseline comes from elapsedRealtime, and remainTime and refreshedTimeOut are later added
     * to or subtracted from it. Those two values are therefore compared as milliseconds.
     */
    private void refreshTimebaseCache(String stsToken, long remainTime, long refreshedTimeOut) {
        synchronized (StsTokenHelper.class) {
            mStartElapseTime = SystemClock.elapsedRealtime();
            mUploadTimebaseToken = stsToken;
            mRemainTime = remainTime;
            mRefreshedTimeout = refreshedTimeOut;
        }
    }

    private String refreshUploadStsToken(InternalRequestOperation operation) throws StopRequestException {
        String uploadStsToken = null;
        StopRequestException lastException = null;
        for (int i = 0; i < RETRY_TIME; i++) {
            try {
                uploadStsToken = realGetUploadStsToken(operation);
            } catch (StopRequestException e) {
                lastException = e;
                UmLog.i(TAG, "refreshUploadStsToken error", lastException);
            }
            // An attempt that threw leaves uploadStsToken null, because any earlier non-empty
            // value would already have been returned.
            if (!TextUtils.isEmpty(uploadStsToken)) {
                return uploadStsToken;
            }
            // This runs after every failed attempt, including the third.
            NetUtils.checkConnectivity();
        }
        // If any attempt threw, the most recent exception is rethrown, even when a later attempt
        // merely returned an empty token.
        if (lastException != null) {
            throw lastException;
        } else {
            throw new StopRequestException(451, "upload getststoken fail");
        }
    }

    /**
     * Zeroing the cache makes the next getUploadStsToken call take the empty-token branch and
     * fetch again.
     */
    public void clearCacheStsToken() {
        synchronized (StsTokenHelper.class) {
            mUploadTimebaseToken = null;
            mStartElapseTime = 0;
            mRemainTime = 0;
            mRefreshedTimeout = 0;
        }
    }

    public String getDownloadStsToken(InternalRequestOperation operation) throws StopRequestException {
        String downStsToken = null;
        StopRequestException lastException = null;
        for (int i = 0; i < RETRY_TIME; i++) {
            try {
                downStsToken = realGetDownloadStsToken(operation);
            } catch (StopRequestException e) {
                lastException = e;
            }

            if (!TextUtils.isEmpty(downStsToken)) {
                return downStsToken;
            }
            NetUtils.checkConnectivity();
        }

        if (lastException != null) {
            throw lastException;
        } else {
            throw new StopRequestException(455, "cloud disk exception: get stsToken fail");
        }
    }

    /**
     * The upload token is refreshed once now > start + remain − refreshedTimeout. Example: start
     * 1000, remain 600000, timeout 60000 gives expiry 601000 and a refresh threshold of 541000. At
     * 500000 the cached token is returned; at 541001 or at 700000 a new one is fetched.
     */
    public String getUploadStsToken(Map<String, String> requestHeaders, InternalRequestOperation operation) throws StopRequestException {
        checkAccountChanged();
        this.mRequestHeaders = requestHeaders;
        if (TextUtils.isEmpty(mUploadTimebaseToken)) {
            return refreshUploadStsToken(operation);
        }

        long curElapseTime = SystemClock.elapsedRealtime();
        long expireTime = mStartElapseTime + mRemainTime;

        if (curElapseTime > expireTime) {
            return refreshUploadStsToken(operation);
        } else {
            if (curElapseTime > expireTime - mRefreshedTimeout) {
                return refreshUploadStsToken(operation);
            } else {
                return mUploadTimebaseToken;
            }
        }
    }
}
