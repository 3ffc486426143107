/*
 * Splits and joins slash-separated function ids made of a service id and an operation id. It also
 * keeps one remote handle, name and id, and forwards calls through that handle. The static helpers
 * touch no instance state, while call depends on setRemoteInfo having been used first.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncAddr {
    private static final String SEP = "/";
    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_OPERATION_ID = "operationId";

    private RemoteInfo mRemoteInfo;
    private String mName;
    private String mId;

    /**
     * Splits on every slash: "svc/op" gives [svc, op], a bare "op" gives ["", op] so that index 1
     * holds the operation, and "a/b/c" keeps three parts.
     */
    public static String[] fromFunctionId(String id) {
        String[] ids = id.split(SEP);
        if (ids.length == 1) {
            ids = new String[]{"",ids[0]};
        }
        return ids;
    }

    /**
     * optString yields an empty string for a missing key, so serviceId "svc" alone gives "svc",
     * operationId "op" alone gives "op", and both give "svc/op".
     */
    public static String getFunctionId(JSONObject data) {
        String rid = data.optString(KEY_SERVICE_ID);
        String fid = data.optString(KEY_OPERATION_ID);
        if (TextUtils.isEmpty(rid)) {
            return fid;
        } else if (TextUtils.isEmpty(fid)) {
            return rid;
        }
        return rid + SEP + fid;
    }

    public static String getFunctionId(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        return getFunctionId(json);
    }

    public static String toFunctionId(String remoteId, String operationId) {
        return remoteId + SEP + operationId;
    }

    public String getId() {
        return mId;
    }


    /**
     * Returns null until a remote handle is set, and forwards the stored name rather than the id.
     */
    public IGptLinkRequest call(String operationId, Bundle bundle, IGptLinkCallback linkCallback) {
        if (mRemoteInfo == null) return null;
        return mRemoteInfo.call(mName, operationId, bundle, linkCallback);
    }

    public String getName() {
        return mName;
    }

    public RemoteInfo getRemoteInfo() {
        return mRemoteInfo;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRemoteInfo(RemoteInfo remoteInfo) {
        mRemoteInfo = remoteInfo;
    }
}
