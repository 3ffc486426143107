/*
 * An immutable, serializable result of a websocket service. All seven fields are final and set
 * once in the constructor, and only getters are exposed. The six-argument constructor delegates to
 * the seven-argument one with vadCode set to 0.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @use 封装websocket服务返回的结果信息
 */
public class WsResult implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized WsResult instances readable while this class stays
     * compatible.
     */
    private static final long serialVersionUID = -74936186078317440L;
    private final String action;
    private final int code;
    private final String type;
    private final String desc;
    private final String sid;
    private final boolean finish;
    private final int vadCode;

    public WsResult(String action, int code, String type, String desc, String sid, boolean finish, int vadCode)
    {
        this.action = action;
        this.code = code;
        this.type = type;
        this.desc = desc;
        this.sid = sid;
        this.finish = finish;
        this.vadCode = vadCode;
    }

    /**
     * Any result built through this constructor reports getVadCode() as 0.
     */
    public WsResult(String action, int code,String type, String desc, String sid, boolean finish)
    {
        this(action, code, type, desc, sid, finish, 0);
    }

    public String getAction()
    {
        return action;
    }

    public int getCode()
    {
        return code;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getSid()
    {
        return sid;
    }

    public String getType() {
        return type;
    }

    public int getVadCode() {
        return vadCode;
    }

    /**
     * The accessor is spelled isfinish in lowercase, so callers must use that exact name.
     */
    public boolean isfinish()
    {
        return finish;
    }

    public String toString()
    {
        return "WsResult{action='" + action + '\'' + ", code=" + code + ", type='" +type+'\''+", desc='" + desc + '\'' + ", sid='" + sid + '\'' + ", finish=" + finish + ", vadCode=" + vadCode+ '}';
    }
}
