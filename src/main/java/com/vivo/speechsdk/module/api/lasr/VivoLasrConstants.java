/*
 * Shared constants for the lasr module: an event code and bundle keys for a dialect result and a
 * stored task entity, and the string parameter names used when building requests. The request
 * names fall into two groups.
 */
package com.vivo.speechsdk.module.api.lasr;

public class VivoLasrConstants {

    public static final int EVENT_DIALECT_RESULT = 7000;
    public static final String KEY_DIALECT_RESULT = "key_dialect_result";

    public static final String KEY_LASR_SQL_ENTITY = "key_lasr_sql_entity";

    public static final String PROTOCOL_REQ_TASK_ID = "task_id";
    public static final String PROTOCOL_REQ_X_SESSION_ID = "x-sessionId";
    public static final String PROTOCOL_REQ_LANGUAGE_CODE = "language_code";
    public static final String PROTOCOL_REQ_AUDIO_TYPE = "audio_type";
    public static final String PROTOCOL_REQ_AUDIO_TIME = "audio_time";
    public static final String PROTOCOL_REQ_ENABLE_SPEAKER = "enable_speaker";

    /**
     * A second set of request parameter names, written in a different key style from the group
     * above.
     */
    public static final String PROTOCOL_REQ_ENGINE_ID = "engineid";
    public static final String PROTOCOL_REQ_AUDIO_ID = "audio_id";
    public static final String PROTOCOL_REQ_REQUEST_ID = "request_id";
    public static final String PROTOCOL_REQ_USER_ID = "user_id";
    public static final String PROTOCOL_REQ_LANG = "lang";
    public static final String PROTOCOL_REQ_SLICE_NUM = "slice_num";
}
