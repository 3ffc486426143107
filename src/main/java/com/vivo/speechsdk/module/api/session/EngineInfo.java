/*
 * A plain mutable record of an engine's initialization, filled in for session statistics; every
 * field is public and none is checked.
 */
package com.vivo.speechsdk.module.api.session;

/**
 * 引擎初始化信息(会话统计用)
 */
public class EngineInfo {
    public String bizName;
    public String engine_id;
    public int ent;
    public String mdName;
    public String mdVersion;
    public long initStartTime;
    public String mPkg;
}
