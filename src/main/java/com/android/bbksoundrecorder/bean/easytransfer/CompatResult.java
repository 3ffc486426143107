/*
 * Collects a compatibility verdict through setters and turns it into a JSON string with toJson. A
 * new instance starts with support enabled and with code and data at zero, so untouched it reports
 * CODE_DEFAULT and DATA_EMPTY.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

import logging.Logger;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompatResult implements Serializable {
    
    /**
     * Result codes come in version, data and device groups, each with an OLD and NEW variant;
     * setCode and toJson accept any int without checking it against these.
     */
    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1;
    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2;
    public static final int CODE_DEFAULT = 0;
    public static final int CODE_ENABLED = 1;
    public static final int CODE_DISABLE_DATA_COMPAT_OLD = 4;
    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8;
    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16;
    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;
    
    public static final int SUPPORT_DISABLE = 0;
    public static final int SUPPORT_ENABLED = 1;
    
    public static final int DATA_OTHERS = -1;
    public static final int DATA_EMPTY = 0;
    public static final int DATA_CONTAINS = 1;
    
    private int support = SUPPORT_ENABLED;
    private int code;
    private int data;
    private String[] permissions;
    private Object extra;

    public int getCode() {
        return code;
    }
    
    public int getData() {
        return data;
    }
    
    public Object getExtra() {
        return extra;
    }
    
    public String[] getPermissions(){
        return permissions;
    }
    
    public int getSupport() {
        return support;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public void setData(int data) {
        this.data = data;
    }
    
    public void setExtra(Object extra) {
        this.extra = extra;
    }
    
    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }
    
    public void setSupport(int support) {
        this.support = support;
    }
    
    /**
     * Example: support 1, code 0, data 1, no permissions and a null extra give an object holding
     * only the support, code and data keys.
     */
    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("support", this.support);
            result.put("code", this.code);
            result.put("data", this.data);
            // A null or zero-length array writes no permissions key at all, not an empty array.
            if(this.permissions != null && this.permissions.length > 0) {
                JSONArray jsonArray = new JSONArray();
                for(String permission : this.permissions ){
                 jsonArray.put(permission);
                }
                result.put("permissions", jsonArray);
            }
            // In org.json, putting a null value removes the key, so a null extra adds no extra
            // entry.
            result.put("extra", this.extra);
        } catch (JSONException e) {
            Logger.error("CompatResult", "toJson error : " + e);
        }
        return result.toString();
    }

}
