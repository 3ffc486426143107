/*
 * Fetches the last sync time of the current device from the device list service. execute needs a
 * non-null identifier from CloudCoreController and posts its account and device fields. It then
 * reads data.deviceList from the response and reports lastSyncTime for the first entry whose
 * emmcid matches this device. Each failure that reaches the callback carries either the HTTP code
 * and message or code 12015.
 */
package com.evmerel.cloud.coresdk.storage;

import com.evmerel.cloud.coresdk.controller.CloudCoreController;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.network.HttpMethod;
import com.evmerel.cloud.coresdk.network.HttpRequest;
import com.evmerel.cloud.coresdk.network.HttpResponse;
import com.evmerel.cloud.coresdk.network.util.UrlHelper;
import com.evmerel.cloud.coresdk.util.CLog;
import com.evmerel.cloud.coresdk.util.SystemUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBackupLastTimeTask {
    private static final String TAG = "QueryBackupLastTimeTask";
    private final Callback<Long> mCallback;

    public QueryBackupLastTimeTask(Callback<Long> callback) {
        this.mCallback = callback;
    }

    public void execute() {
        // Checked first because every parameter below and the emmcid match read this identifier;
        // without one the call aborts with an exception, not a callback.
        if (CloudCoreController.getInstance().getIdentifier() == null) {
            throw new IllegalArgumentException("identifier must be non null.");
        }
        HttpRequest.Builder builder = new HttpRequest.Builder().url("https://sync-api.example/vcloud/wholepackage/queryDeviceList");
        builder.method(HttpMethod.POST);
        builder.params("openid", CloudCoreController.getInstance().getIdentifier().getOpenId());
        builder.params("token", CloudCoreController.getInstance().getIdentifier().getToken());
        builder.params("uid", CloudCoreController.getInstance().getIdentifier().getUid());
        builder.params("emmcid", CloudCoreController.getInstance().getIdentifier().getEmmcid());
        builder.params("imei", "012345678987654");
        builder.params("model", SystemUtil.getProductName());
        builder.headers("Cookie", UrlHelper.appendGeneralInformationCookie("https://sync-api.example/vcloud/wholepackage/queryDeviceList"));
        HttpRequest request = HttpRequest.newRequest(builder);
        try {
            HttpResponse response = request.execute();
            // A null response falls to the else branch, where the callback is skipped, so nothing
            // is delivered.
            if (response != null && response.isSuccessful()) {
                String responseJson = response.getBody();
                if (responseJson == null) {
                    if (mCallback != null) {
                        CLog.w(TAG, "query devices backup data is null.");
                        mCallback.onError(12015, "query devices backup data is null.");
                    }
                    return;
                }
                CLog.d(TAG, "response result :" + responseJson);
                JSONObject jsonObject = new JSONObject(responseJson);
                // optString gives an empty string when data is absent; parsing that throws
                // JSONException and ends in the 12015 error below.
                String data = jsonObject.optString("data");
                JSONObject dataObj = new JSONObject(data);
                String deviceList = dataObj.getString("deviceList");
                JSONArray jsonArray = new JSONArray(deviceList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String emmcid = object.getString("emmcid");
                    // The first matching entry wins and ends the method; with a null callback the
                    // loop scans without effect.
                    if (mCallback != null && CloudCoreController.getInstance().getIdentifier().getEmmcid().equals(emmcid)) {
                        long lastBackUpTime = object.getLong("lastSyncTime");
                        mCallback.onSuccess(lastBackUpTime);
                        return;
                    }
                }
                // Reached when the list is empty or no emmcid matches this device.
                if (mCallback != null) {
                    CLog.w(TAG, "query devices backup data has no entry for this device.");
                    mCallback.onError(12015, "query devices backup data has no entry for this device.");
                }
            } else {
                if (mCallback != null && response != null) {
                    mCallback.onError(response.getCode(), response.getMessage());
                }
            }
        } catch (IOException | JSONException e) {
            CLog.e(TAG, "devices backup data parsing exceptions.", e);
            if (mCallback != null) {
                mCallback.onError(12015, "devices backup data parsing exceptions.");
            }
        }
    }
}
