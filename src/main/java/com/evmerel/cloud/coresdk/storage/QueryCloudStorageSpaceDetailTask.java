/*
 * Posts a version-tagged request for detailed storage information and passes the data object to
 * the callback as JSON text. Success needs a successful HTTP response and a body code of 0. HTTP
 * failures pass the response code and message, a non-zero code passes that code with a built
 * message, and I/O or parse failures pass -1 with the exception message. A null response gives no
 * callback.
 */
package com.evmerel.cloud.coresdk.storage;

import com.evmerel.cloud.coresdk.network.HttpMethod;
import com.evmerel.cloud.coresdk.network.HttpRequest;
import com.evmerel.cloud.coresdk.network.HttpResponse;
import com.evmerel.cloud.coresdk.network.util.UrlHelper;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceCallback;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询空间详细信息任务
 *
 */
@Deprecated
public class QueryCloudStorageSpaceDetailTask implements IQueryStorageSpaceTask {

    private final IQueryStorageSpaceCallback mCallback;

    public QueryCloudStorageSpaceDetailTask(IQueryStorageSpaceCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void execute() {
        HttpRequest.Builder builder = new HttpRequest.Builder().url("https://cloudalbum-api.example/api/app/storage/detail.do");
        builder.method(HttpMethod.POST);
        builder.params("version", getQueryVersion());
        builder.headers("Cookie", UrlHelper.appendGeneralInformationCookie("https://cloudalbum-api.example/api/app/storage/detail.do"));
        HttpRequest request = HttpRequest.newRequest(builder);
        try {
            HttpResponse response = request.execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    String result = response.getBody();
                    if (result == null) {
                        if (mCallback != null) {
                            mCallback.onError(-1, "query storage space detail is null.");
                        }
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Missing or non-numeric codes default to -1 and are reported as errors.
                    int resultCode = jsonObject.optInt("code", -1);
                    if (resultCode != 0) {
                        String msg = "query error code :" + resultCode;
                        if (mCallback != null) {
                            mCallback.onError(resultCode, msg);
                        }
                        return;
                    }
                    // When data is absent or not an object, success is reported with an empty
                    // string.
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (mCallback != null) {
                        if (dataJson != null) {
                            mCallback.onSuccess(dataJson.toString());
                        } else {
                            mCallback.onSuccess("");
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onError(response.getCode(), response.getMessage());
                    }
                }
            }
        } catch (IOException | JSONException e) {
            // The stack trace goes to standard error before the callback gets -1 and the
            // exception's message, which may be null.
            e.printStackTrace();
            if (mCallback != null) {
                mCallback.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * Supplies the version parameter for the request.
     */
    @Override
    public String getQueryVersion() {
        return "v1";
    }
}
