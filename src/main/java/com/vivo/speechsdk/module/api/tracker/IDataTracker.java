/*
 * Uploads tracking events after init with a context, app id and token. Uploading can be switched
 * off, and an event is named by a string id or an int type.
 */
package com.vivo.speechsdk.module.api.tracker;

import android.content.Context;

import java.util.Map;

/**
 * 埋点上传
 */
public interface IDataTracker {
    boolean init(Context context, String appId, String token);

    void setTrackerEnable(boolean enable);

    void upload(String eventId, Map<String, String> params);

    void upload(int eventType, Map<String, String> params);
}
