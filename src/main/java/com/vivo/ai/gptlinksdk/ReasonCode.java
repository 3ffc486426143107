package com.vivo.ai.gptlinksdk;

/**
 * 错误码原因表
 * 定义各类失败原因的标准化字符串代码
 */
public final class ReasonCode {
    /**
     * 公共失败
     */
    public static final String REASON_COMMON_FAIL = "common_fail";
    /**
     * 无目标
     */
    public static final String REASON_NO_TARGET = "no_target";
    /**
     * 没有权限
     */
    public static final String REASON_NO_PERMISSION = "no_permission";
    /**
     * 系统API失败
     */
    public static final String REASON_SYSTEM_API_FAIL = "system_api_failed";
    /**
     * 无数据
     */
    public static final String REASON_LOSS_DATA = "system_loss_data";
    /**
     * 有数据但是数据不足
     */
    public static final String REASON_LIST_OUT_OF_RANGE = "list_out_of_range";
    /**
     * 系统无网
     */
    public static final String REASON_NO_NET = "system_no_net";
    /**
     * 应用不支持
     */
    public static final String REASON_APP_NO_SUPPORT = "app_no_support";
    /**
     * 代理不支持
     */
    public static final String REASON_AGENT_NO_SUPPORT = "agent_no_support";
    /**
     * 设备不支持
     */
    public static final String REASON_DEVICE_NO_SUPPORT = "device_no_support";
    /**
     * 未登录
     */
    public static final String REASON_NOT_LOGIN = "no_login";
    /**
     * 应用已禁用
     */
    public static final String REASON_APP_DISABLE = "app_disabled";
    /**
     * 事件数据失败
     */
    public static final String REASON_SYSTEM_EVENT_DATA_FAIL = "on_event_data_fail";
    /**
     * 事件数据无效
     */
    public static final String REASON_SYSTEM_EVENT_DATA_INVALID = "on_event_data_invalid";
    /**
     * 用户中断
     */
    public static final String REASON_USER_INTERRUPT = "user_interrupt";
    /**
     * 系统时间限制
     */
    public static final String REASON_LIMITED_BY_TIME = "limited_by_time";
    /**
     * 无执行能力
     */
    public static final String REASON_CAN_NOT_EXE = "can_not_exe";
    /**
     * 执行超时
     */
    public static final String REASON_EXE_TIME_OUT = "execute_time_out";
    /**
     * 当前状态不支持
     */
    public static final String REASON_STATUS_NO_SUPPORT = "status_no_support";
    /**
     * 加密的app
     */
    public static final String REASON_APP_ENCRYPTION = "app_encryption";
    /**
     * 功能禁用
     **/
    public static final String REASON_ABILITY_DISABLE = "ability_disabled";
    /**
     * 此前已经解析过结果，这次不需要执行
     **/
    public static final String REASON_HAS_DONE = "has_done";
    /**
     * 位置权限没打开
     **/
    public static final String REASON_LOCATION_DISABLE = "location_disable";

    /**
     * 搜索api返回数据有误
     **/
    public static final String REASON_SEARCH_DATA_ERROR = "search_data_error";

    /**
     * 不支持分身应用
     **/
    public static final String REASON_NO_SUPPORT_CLONE_APP = "clone_app_no_support";

    /**
     * 参数错误
     */
    public static final String REASON_PARAMS_ERROR = "params_error";

    /**
     * 说的内容未能解析
     */
    public static final String REASON_NLU_DATA_ERROR = "nlu_data_error";

    /**
     * 权限百宝箱错误
     */
    public static final String REASON_PERMISSION_BOX_FAIL = "permission_box_fail";

    /**
     * 请求应用数据异常
     */
    public static final String REASON_REQUEST_APP_DATA_ERROR = "request_app_data_error";
    /**
     * 需要用户解锁
     */
    public static final String REASON_NEED_USER_UNLOCK = "unlock_user";

    /**
     * 不是机主
     */
    public static final String REASON_NOT_MAIN_USER = "not_main_user";
    /**
     * 插件升级中
     */
    public static final String REASON_PLUGIN_UPDATING = "plugin_updating";
}
