/*
 * Declares int error codes for SDK initialization, each a distinct value in the 201xx range that
 * marks one setting as missing or invalid, such as the model, app version, API key or user id.
 */
package com.vivo.ai.gptagent.taskmanager.util;

/**
 * @Description: sdk配置错误码
 */
public class CheckUrlCoreErrorCode {
    // sdk初始化
    public static final int ERROR_SDK_INIT_NO_MODEL = 20103;//缺少model
    public static final int ERROR_SDK_INIT_NO_SYSVER = 20104;//缺少手机系统版本
    public static final int ERROR_SDK_INIT_NO_APPVER = 20105;//缺少应用版本
    public static final int ERROR_SDK_INIT_NO_PRODUCT = 20106;//缺少product字段
    public static final int ERROR_SDK_INIT_NO_ANDROID_VERSION = 20107;//缺少Android版本
    public static final int ERROR_SDK_INIT_INVAILD_PACKAGE_NAME = 20109;//无效的packageName
    public static final int ERROR_SDK_INIT_NO_VAID = 20113;//缺少vaid号
    public static final int ERROR_SDK_INIT_NO_APPID = 20114;//缺少appid
    public static final int ERROR_SDK_INIT_NO_API_KEY = 20115;//缺少API Key
    /**
     * This code and the next one report a value that was supplied but rejected, as 20109 does,
     * rather than one that is absent.
     */
    public static final int ERROR_SDK_INIT_INVALID_CONN_KEEP_TIME = 20116;//无效的连接保活时间
    public static final int ERROR_SDK_INIT_INVALID_USER_ID= 20117;//无效的userId

}
