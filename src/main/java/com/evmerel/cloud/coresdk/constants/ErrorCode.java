package com.evmerel.cloud.coresdk.constants;

/**
 * 错误码
 */
public interface ErrorCode {
    /**
     * 云不支持
     */
    int ERROR_CLOUD_NOT_SUPPORT = 12001;
    /**
     * 权限错误
     */
    int ERROR_PERMISSION_FAIL = 12002;
    /**
     * 用户未开启如照片开关等
     */
    int ERROR_LOCAL_SWITCH_CLOSE = 12003;
    /**
     * uuid为空
     */
    int ERROR_UUID_NULL = 12004;
    /**
     * aidl绑定失败
     */
    int ERROR_AIDL_BIND_FAIL = 12005;
    /**
     * aidl通信异常
     */
    int ERROR_AIDL_DEATH = 12006;
    /**
     * uuid状态失败
     */
    int ERROR_UUID_FAIL = 12007;
    /**
     * aidl调用异常
     */
    int ERROR_AIDL_INVOKE_EXCEPTION = 12008;
    /**
     * aidl方法调用参数异常
     */
    int ERROR_AIDL_METHOD_NAME_NULL = 12009;
    /**
     * aidl服务返回为空
     */
    int ERROR_AIDL_RESULT_BUNDLE_IS_NULL = 12010;
    /**
     * aidl执行超时
     */
    int ERROR_AIDL_EXECUTE_TIME_OUT = 12011;
    /**
     * 云服务没有权限
     */
    int ERROR_BBK_CLOUD_USER_DENY = 12012;
    /**
     * 没有权限
     */
    int ERROR_CODE_PERMISSION_DENY = 12013;
    /**
     * 错误代码, 非法设备
     */
    int ERROR_EQUIPMENT_NOT_LEGAL = 12014;
    /**
     * 解析异常；
     */
    int ERROR_PARSE_ERROR = 12015;

    /**
     * aidl错误码定义的前三位
     */
    int ERROR_AIDL_PRE_CODE = 120;
}
