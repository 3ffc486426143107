/*
 * A plain mutable record of a synthesis session's request id and speaker.
 */
package com.vivo.speechsdk.module.api.session;

/**
 * 合成会话信息(会话统计用)
 */
public class SessionInfo {
    public String mRequestId;
    public String mSpeaker;
}
