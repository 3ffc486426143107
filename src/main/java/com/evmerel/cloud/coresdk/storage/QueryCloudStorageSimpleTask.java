/*
 * Queries used and total cloud storage and reports them to the callback as a CloudStorageSpace.
 * The request carries the query version and vipState true. On a successful body with code 0, the
 * data object is parsed and the bean is filled with the used size, a full flag and the raw body.
 * Server errors pass the body code and msg, HTTP errors the response code and message, and I/O or
 * parse failures code 12015; a null response gives no callback.
 */
package com.evmerel.cloud.coresdk.storage;

import com.evmerel.cloud.coresdk.network.HttpMethod;
import com.evmerel.cloud.coresdk.network.HttpRequest;
import com.evmerel.cloud.coresdk.network.HttpResponse;
import com.evmerel.cloud.coresdk.network.util.UrlHelper;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceCallback;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceTask;
import com.evmerel.cloud.coresdk.util.CLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询云空间SIMPLE信息任务
 *
 */

public class QueryCloudStorageSimpleTask implements IQueryStorageSpaceTask {
    private static final String TAG = "QueryCloudStorageSimpleTask";
    private final IQueryStorageSpaceCallback<CloudStorageSpace> mCallback;

    public QueryCloudStorageSimpleTask(IQueryStorageSpaceCallback<CloudStorageSpace> callback) {
        this.mCallback = callback;
    }

    @Override
    public void execute() {
        HttpRequest.Builder builder = new HttpRequest.Builder().url("https://cloudalbum-api.example/api/app/storage/simple.do");
        builder.method(HttpMethod.POST);
        builder.params("version", getQueryVersion());
        builder.params("vipState", true);
        builder.headers("Cookie", UrlHelper.appendGeneralInformationCookie("https://cloudalbum-api.example/api/app/storage/simple.do"));
        HttpRequest request = HttpRequest.newRequest(builder);
        try {
            HttpResponse response = request.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    String result = response.getBody();
                    if (result == null) {
                        if (mCallback != null) {
                            mCallback.onError(-1, "query storage simple is null.");
                        }
                        return;
                    }
                    CLog.d(TAG, "response result :" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Without a code field the default -1 makes the response an error.
                    int resultCode = jsonObject.optInt("code", -1);
                    if (resultCode != 0) {
                        String msg = jsonObject.optString("msg");
                        if (mCallback != null) {
                            mCallback.onError(resultCode, msg);
                        }
                        return;
                    }
                    // A missing data field gives an empty string, which new JSONObject rejects, so
                    // the call ends in the 12015 branch.
                    String dataJson = jsonObject.optString("data");
                    JSONObject data = new JSONObject(dataJson);
                    CloudStorageSpace storageBean = new CloudStorageSpace();
                    long useSize = data.optLong("usedSize");
                    long totalSize = data.optLong("totalSize");
                    storageBean.setData(result);
                    // Full once usage reaches the total: 10 of 10 is full, 5 of 10 is not; if both
                    // sizes are missing, optLong returns 0 and 0 >= 0 marks it full.
                    storageBean.setSpaceFull(useSize >= totalSize);
                    storageBean.setUseSize(useSize);
                    if (mCallback != null) {
                        mCallback.onSuccess(storageBean);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(response.getCode(), response.getMessage());
                    }
                }
            }
        } catch (IOException | JSONException e) {
            CLog.e(TAG, "storage data parsing exceptions.", e);
            if (mCallback != null) {
                mCallback.onError(12015, "storage data parsing exceptions.");
            }
        }
    }

    /**
     * Sent as the version parameter of the request.
     */
    @Override
    public String getQueryVersion() {
        return "v1";
    }
}
