/*
 * Caches a secret key fetched from the CLOUD_DISK_SK endpoint and hands it out through
 * getSignShortCut. Each call first compares the current account token with the remembered one and
 * clears the cached key and its deadline when the account has switched. It then refetches the key
 * if the key is empty or its deadline has passed.
 */
package com.vivo.disk.commonlib.util;

import android.text.TextUtils;

import com.vivo.disk.CoApplication;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.internal.InternalRequestOperation;
import com.vivo.disk.oss.model.StandBySSKRequest;
import com.vivo.disk.oss.model.StandBySSKResult;
import com.vivo.disk.oss.network.ClientConfiguration;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.net.URI;

public class AppSginShortCut {

    private static final String TAG = "AppSginShortCut";
    private static String sLastAccountToken;
    private static long sNextRequestTime;
    private static String sSecretKey;

    /**
     * The first token seen is only recorded; a later, different token resets the cache so that the
     * next check refetches.
     */
    private static void checkAccountChanged() {
        String authToken = CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getToken();
        if (TextUtils.isEmpty(sLastAccountToken)) {
            sLastAccountToken = authToken;
        } else if (!sLastAccountToken.equals(authToken)) {
            sLastAccountToken = authToken;
            sNextRequestTime = 0;
            sSecretKey = null;
        }
    }

    public static String getSignShortCut() {
        checkAccountChanged();
        if (TextUtils.isEmpty(sSecretKey) || sNextRequestTime == 0 || System.currentTimeMillis() > sNextRequestTime) {
            requestStandBySSK();
        }
        return sSecretKey;
    }

    private static void requestStandBySSK() {
        StandBySSKRequest sskRequest = new StandBySSKRequest(URI.create(CoRequestUrl.CloudDiskServerUrl.CLOUD_DISK_SK));
        InternalRequestOperation operation = new InternalRequestOperation(CoApplication.getApplication(),
                ClientConfiguration.getDefaultConf());
        try {
            StandBySSKResult sskResult = operation.getStandBySSK(sskRequest);
            long expireTime = sskResult.getExpireTime();
            sSecretKey = sskResult.getSK();
            // The expiry is added to the current time, so it is read as a duration in
            // milliseconds.
            sNextRequestTime = expireTime + System.currentTimeMillis();
        } catch (Exception e) {
            // On failure the old key and deadline stay, so callers get the previous key or null.
            UmLog.w(TAG, "ignore this exception e:", e);
        }
    }
}
