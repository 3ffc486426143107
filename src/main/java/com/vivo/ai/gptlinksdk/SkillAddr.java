/*
 * Converts between skill descriptors and skill ids of the form serviceId/operationId/version. It
 * also holds a named skill bound to a RemoteInfo so that calls can be forwarded to it.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SkillAddr {

    public static final String KEY_SERVICE_ID = "serviceId";
    public static final String KEY_OPERATION_ID = "operationId";
    public static final String VERSION = "version";
    private static final String SEP = "/";

    /**
     * Splits on "/", so "s/o/1" gives three parts. A part that itself contains "/" yields extra
     * pieces, and String.split drops trailing empty parts.
     */
    public static String[] fromSkillId(String skillId) {
        return skillId.split(SEP);
    }

    public static String getSkillId(String function) throws JSONException {
        return getSkillId(new JSONObject(function));
    }

    /**
     * optString turns missing keys into empty strings, so {"serviceId":"s"} gives "s//".
     */
    public static String getSkillId(JSONObject function) {
        return toSkillId(function.optString(KEY_SERVICE_ID)
                , function.optString(KEY_OPERATION_ID), function.optString(VERSION));
    }

    public static String toSkillId(String serviceId, String operationId, String version) {
        return serviceId + SEP + operationId + SEP + version;
    }


    private RemoteInfo mRemoteInfo;
    private String mId;
    private String mName;

    /**
     * Returns null without calling when no RemoteInfo is set. Otherwise it passes mName as the
     * function id and function as the key to RemoteInfo.call.
     */
    public IGptLinkRequest call(String function, Bundle args,
                                IGptLinkCallback callback) {
        // Read once into a local so that the null check and the call see the same value.
        RemoteInfo remoteInfo = mRemoteInfo;
        return remoteInfo == null ? null : remoteInfo.call(mName, function, args, callback);
    }

    public String getId() {
        return mId;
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
