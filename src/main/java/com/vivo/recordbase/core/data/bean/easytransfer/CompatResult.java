/*
 * Holds the outcome of one compatibility check: a support flag, a result code, a data value, an
 * optional extra object and an optional array of files without permission. Callers fill it through
 * the setters and then call toJson to get the string form. A fresh instance has support set to
 * SUPPORT_ENABLED, while code and data start at 0, which equals CODE_DEFAULT and DATA_EMPTY.
 * Nothing checks the stored ints against the declared constants.
 */
package com.vivo.recordbase.core.data.bean.easytransfer;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兼容性校验结果
 **/
public class CompatResult implements Serializable {
    /**
     * 数据校验， 包含数据
     */
    public static final int DATA_CONTAINS = 1;
    /**
     * 数据校验， 数据为空
     */
    public static final int DATA_EMPTY = 0;
    /**
     * 数据校验， 其他 或 跳过检测
     */
    public static final int DATA_OTHERS = -1;
    /**
     * 关闭支持
     */
    public static final int SUPPORT_DISABLE = 0;
    /**
     * 开启支持
     */
    public static final int SUPPORT_ENABLED = 1;
    /**
     * 默认
     */
    public static final int CODE_DEFAULT = 0;

    /**
     * 支持传输
     **/
    public static final int CODE_ENABLED = 1;

    /**
     * 禁止传输 - 设备兼容新版本
     **/
    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;

    /**
     * 禁止传输 - 设备兼容旧版本
     **/
    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16;

    /**
     * 禁止传输 - 其他新版本设备
     **/
    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2;

    /**
     * 禁止传输 - 其他旧版本设备
     **/
    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1;

    /**
     * 禁止传输 - 新设备
     **/
    public static final int CODE_DISABLE_NEW_DEVICES = -4;

    /**
     * 禁止传输 - 数据兼容新版本数据
     **/
    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8;

    /**
     * 禁止传输 - 数据兼容旧版本数据
     **/
    public static final int CODE_DISABLE_DATA_COMPAT_OLD = 4;

    /**
     * 禁止传输 - 数据包含隐私数据
     **/
    public static final int CODE_DISABLE_DATA_PRIVACY_OLD = -64;

    /**
     * 此项是否支持， 不支持时关闭 或 跳过此项
     */
    private int support = SUPPORT_ENABLED;

    /**
     * 该校验的校验结果
     */
    private int code;

    /**
     * 若为校验数据时， 使用该字段是否为有数据传输
     */
    private int data;

    /**
     * 额外参数
     */
    private Object extra;

    /**
     * 不具备权限的文件列表
     */
    private String[] permissions;

    /**
     * 获取校验结果code
     *
     * @return 结果code
     */
    public int getCode() {
        // Returns whatever int was last passed to setCode, or 0 (CODE_DEFAULT) if setCode was
        // never called.
        return code;
    }

    public int getData() {
        // Stays 0, which matches DATA_EMPTY, until setData is called.
        return data;
    }

    /**
     * 获取额外参数
     *
     * @return 额外参数
     */
    public Object getExtra() {
        return extra;
    }

    /**
     * 获取不具备权限的文件列表
     *
     * @return 不具备权限的文件列表
     */
    public String[] getPermissions() {
        // Returns the stored array itself, not a copy, so changes the caller makes show up in
        // later toJson output.
        return permissions;
    }

    public int getSupport() {
        // Reads SUPPORT_ENABLED (1) until setSupport changes it, so a new result counts as
        // supported by default.
        return support;
    }

    /**
     * 设置结果code
     *
     * @param code code
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(int data) {
        this.data = data;
    }

    /**
     * 设置额外参数
     *
     * @param extra 额外参数
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * 设置不具备权限的文件列表
     *
     * @param permissions 不具备权限的文件列表
     */
    public void setPermissions(String[] permissions) {
        // The array is kept by reference. A null or zero-length array makes toJson leave out the
        // "permissions" key entirely.
        this.permissions = permissions;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    /**
     * 转换为json字符串
     *
     * @return json string
     */
    public String toJson() {
        // The keys support, code and data are always written. For example, support 1, code -16,
        // data 0 and permissions {"a"} give {"support":1,"code":-16,"data":0,"permissions":["a"]}.
        // A null extra adds no "extra" key, because org.json's put with a null value removes the
        // mapping.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("support", support);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            // The null check must come before the length check. Both must pass for an array to be
            // added, so an empty array and a null array give the same JSON.
            if (permissions != null && permissions.length > 0) {
                JSONArray permissionsList = new JSONArray();
                for (String s : permissions) {
                    permissionsList.put(s);
                }
                jsonObject.put("permissions", permissionsList);
            }
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            // The exception is logged rather than rethrown. Any keys added before the failure stay
            // in the object, so the returned string can be partial.
            RecorderLog.logError("CompatResult", "toJson error : " + e);
        }

        return jsonObject.toString();
    }
}
