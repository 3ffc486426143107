/*
 * Gathers the string keys, service addresses, function names, numeric result and status codes, and
 * message texts that callers put into and read from bundles and JSON when talking to the agent
 * services. The addresses are built at class load from one scheme prefix, a package name, a slash
 * and a service class name, and every other member is a literal. Nothing here holds state or runs
 * logic. The only rule is that both sides of an exchange use the same strings and numbers,
 * including the places where two constants share one value.
 */
package com.vivo.ai.gptlinksdk;

/**
 * Declared abstract and holding only static members, so it cannot be created with new, and its
 * values are reached through the class name.
 */
public abstract class Const {
    //方法地址----------------------------------------------------------------------------------------
    public static final String IS_NEW_TAG = "isNew";

    public static final String CHAT_ID = "chatId";

    /**
     * Every ADDR_ value starts with this prefix, followed by a package name, a slash and a fully
     * qualified service class name.
     */
    public static final String SCHEME_IGPTLINKSERVICE = "vivoIGptLinkService://";

    /**
     * Built only from literals and constants, so the concatenation is a compile-time constant: it
     * is inlined into callers, and changing it means recompiling them.
     */
    public static final String ADDR_GPTSERVICE = SCHEME_IGPTLINKSERVICE + "com.vivo.ai.gptagent" + "/" + "com.vivo.ai.gptagent.service.GptService";

    /**
     * The FUNC_GPTSERVICE_ names are plain words, while every FUNC_LINKMANAGER_ name below starts
     * with an underscore that is part of the stored text.
     */
    public static final String FUNC_GPTSERVICE_SYSTEMSETTING = "systemSetting";

    public static final String FUNC_GPTSERVICE_DEEPLINK = "deeplink";

    public static final String FUNC_GPTSERVICE_CALENDAR = "calendar";

    /**
     * Same text as RESULT_TYPE_PROVIDER, so a string comparison against either constant matches
     * the same value.
     */
    public static final String FUNC_GPTSERVICE_PROVIDER = "provider";

    public static final String FUNC_GPTSERVICE_INTENT = "intent";

    public final static String ADDR_LINKMANAGER = SCHEME_IGPTLINKSERVICE + "com.vivo.ai.gptagent"
            + "/" + "com.vivo.ai.gptagent.service.GptLinkManagerService";

    public static final String FUNC_LINKMANAGER_GET_FUNC = "_getFunc";

    public static final String FUNC_LINKMANAGER_LOCATE = "_locate";

    public static final String FUNC_LINKMANAGER_DECISION_CENTER = "_decision_center";

    public static final String FUNC_LINKMANAGER_DONATE_FUNC = "_donateFunc";

    public static final String FUNC_LINKMANAGER_REPORT = "_report";

    /**
     * Uses the same package name after the scheme as the other addresses, but a service class
     * under a different package path.
     */
    public final static String ADDR_ONDEVICECHAT = SCHEME_IGPTLINKSERVICE + "com.vivo.ai.gptagent"
            + "/" + "com.vivo.ai.copilot.service.OnDeviceChatService";

    public static final String FUNC_LINKMANAGER_PREPROCESS = "_preProcess";

    public static final String ADDR_GPT_DECISION = SCHEME_IGPTLINKSERVICE + "com.vivo.ai.gptagent"
            + "/" + "com.vivo.ai.gptagent.service.GptDecisionService";


    //调用地址-----------------------------------------------------------------------------------------
    public static final String KEY_FUNCID = "funcId";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_RETCODE = "retCode";
    /**
     * Same text as KEY_TRACKER_REASON, so both address one entry when put into the same bundle or
     * JSON object.
     */
    public static final String KEY_REASON = "reason";
    public static final String KEY_RESULT = "result";
    public static final String KEY_GUID = "guId";
    /**
     * Several keys here begin with an underscore and others do not; the underscore is part of the
     * entry name and must be kept when reading it back.
     */
    public static final String KEY_INTENT = "_intent";
    public static final String KEY_DIRECTLY = "directly";
    public static final String KEY_PPFUNC = "ppfunc";
    public static final String KEY_PPMSG = "ppmsg";
    public static final String KEY_PASSTHROUGH = "_passthrough";
    public static final String KEY_PROGRESS = "_progress";
    public static final String KEY_TOTAL = "_total";
    public static final String KEY_CALLSITE = "_callsite";
    public static final String KEY_RECEIVER = "receiver";
    public static final String KEY_COST_BUNDLE = "costBundle";
    public static final String KEY_VIEW_CONFIG = "viewConfig";
    public static final String KEY_VIEW_DATA = "viewData";
    public static final String KEY_CARD_CONFIG = "cardConfig";
    public static final String KEY_APP_CALLBACK_CONFIG = "appCallbackConfig";
    //任务日程标记
    public static final String KEY_SCHEDULE_START = "scheduleStart";
    //技能开关标记
    public static final String KEY_SKILL_START = "skillStart";
    //技能调用方
    public static final String CALLSITE_SKILL = "skill";

    /**
     * The KEY_TRACKER_ texts below mix camelCase and snake_case spellings, and lookups match only
     * on the exact text.
     */
    public static final String KEY_TRACKER_BUNDLE = "trackerBundle";
    //成本
    public static final String KEY_TRACKER_COST = "cost";
    //耗时
    public static final String KEY_TRACKER_ELAPSED_TIME = "elapsedTime";
    //时间戳
    public static final String KEY_TRACKER_TIME_STAMP = "timeStamp";
    //NLU action返回值
    public static final String KEY_TRACKER_NLU_ACTION = "nluAction";
    // request_id
    public static final String KEY_TRACKER_REQUEST_ID = "request_id";
    //跟踪标记
    public static final String KEY_TRACKER_TRACE_ID = "trace_id";
    //识别到的funcid
    public static final String KEY_TRACKER_FUNC_ID = "func_id";
    /**
     * Same text as KEY_REASON, so writing both into one map leaves only the value written later.
     */
    public static final String KEY_TRACKER_REASON="reason";
    public static final String KEY_TRACKER_FROM= "from";
    public static final String KEY_TRACKER_QUERY="query";
    public static final String KEY_TRACKER_SESSION_ID = "session_id";
    public static final String KEY_TRACKER_STEPS = "steps";
    public static final String KEY_TRACKER_OPEN_ID = "openId";
    //选择项的拓展机制
    public static final String KEY_UXSELECT_SELECTED = "uxSelected";
    public static final String KEY_UXSELECT_TITLE = "uxSelectTitle";
    public static final String KEY_UXSELECT_CHOICES = "uxSelectChoices";
    public static final String KEY_UXSELECT_TYPE = "uxSelectType";
    /**
     * The selection type values are 1 to 4, in the order confirm, single option, multiple option,
     * calendar.
     */
    public static final int UXSELECT_TYPE_CONFIRM = 1;
    public static final int UXSELECT_TYPE_SINGLEOPTION = 2;
    public static final int UXSELECT_TYPE_MULTIOPITON = 3;
    public static final int UXSELECT_TYPE_CALENDAR = 4;
    public static final String KEY_RAW_PROTOCOL = "raw_protocol";
    public static final String KEY_SCHEDULE_CLICK_TRIGGER="schedule_click_trigger";
    public static final String KEY_SCHEDULE_CLICK_POSITION="schedule_click_position";
    /**
     * Unlike its neighbours this name has no KEY_ prefix, though its value is likewise a plain key
     * string.
     */
    public static final String SCHEDULE_CLICK_BEAN="schedule_click_bean";

    //日程操作错误码消息
    public static final String MSG_CALENDAR_NO_PERMISSION = "没有日历读写权限";
    /**
     * Each MSG_CALENDAR_ text pairs with the RET_CALENDAR_ constant of the same suffix further
     * down, so a code and its message are matched by name rather than by position.
     */
    public static final String MSG_CALENDAR_EVENT_ID_NULL = "全搜搜到的日程Id为空";
    public static final String MSG_CALENDAR_EVENT_LIST_NULL = "全搜搜到的日程为空";
    public static final String MSG_CALENDAR_DB_ERROR = "日历数据库异常";
    public static final String MSG_CALENDAR_NOT_EXIST = "日历app不存在";
    public static final String MSG_CALENDAR_PROVIDER_ERROR = "日历存储其他异常";
    public static final String MSG_CALENDAR_ID_NOT_EXIST = "calendarId不存在";
    public static final String MSG_CHECKED_CALENDAR_IS_NULL = "二次确认返回的日程信息为空";
    public static final String MSG_CHECKED_CALENDAR_NOT_MATCH = "二次确认返回的日程信息没有匹配到";
    public static final String MSG_CALENDAR_INFO_IS_NULL = "云端返回的日程信息为空";
    public static final String MSG_CALENDAR_NEW_EVENT_NULL = "中控返回的日程更新信息为空";
    public static final String MSG_CALENDAR_PARAMS_NULL = "中控返回的内容为空";
    public static final String MSG_CALENDAR_NOT_NEED_UPDATE = "日程内容无变化，不需要更新";
    public static final String MSG_CALENDAR_UPDATE_FAIL = "修改日程失败";
    public static final String MSG_CALENDAR_DELETE_FAIL = "删除日程失败";
    public static final String MSG_CALENDAR_ADD_FAIL = "添加日程失败";
    public static final String MSG_CALENDAR_ADD_NO_DATA = "没有要添加的日程";
    public static final String MSG_CALENDAR_CANCEL_EXECUTE = "取消执行";
    // 返回执行结果
    public static final int RET_UNKNOWN = -1;
    /**
     * All RET_ values are distinct, so they can serve as case labels in one switch; success is
     * zero and unknown is minus one.
     */
    public static final int RET_SUCCESS = 0;
    public static final int RET_FAILED = 1;
    public static final int RET_CANCELLED = 2;
    public static final int RET_RUNNING = 3;
    /**
     * Values 10 to 12 cover whether a feature is available, 201 to 204 cover two particular apps,
     * and the values from 101 to 124 cover batch, provider and calendar outcomes.
     */
    public static final int RET_UNINSTALL = 10; // 功能未安装
    public static final int RET_UNSUPPORT = 11;
    public static final int RET_SKILL_DPD_NOT_SATISFY = 12;
    public static final int RET_VIVO_NOTE_NOT_INSTALL = 201;
    public static final int RET_VIVO_NOTE_NOT_SUPPORT = 202;
    public static final int RET_VIVO_OFFICE_NOT_INSTALL = 203;
    public static final int RET_VIVO_OFFICE_NOT_SUPPORT = 204;
    /**
     * The value 111 lies inside the numeric range used by the calendar codes, even though this
     * constant is declared before them.
     */
    public static final int RET_APPLY_BATCH_ERROR = 111;
    public static final int RET_CALENDAR_NO_PERMISSION = 106;
    public static final int RET_CALENDAR_EVENT_ID_NULL = 101;
    public static final int RET_CALENDAR_EVENT_LIST_NULL = 102;
    public static final int RET_CALENDAR_DB_ERROR = 122;
    public static final int RET_CALENDAR_NOT_EXIST = 121;
    public static final int RET_CALENDAR_PROVIDER_ERROR = 123;
    public static final int RET_CALENDAR_ID_NOT_EXIST = 124;
    public static final int RET_CHECKED_CALENDAR_IS_NULL = 108;
    public static final int RET_CHECKED_CALENDAR_NOT_MATCH = 109;
    public static final int RET_CALENDAR_INFO_IS_NULL = 110;
    public static final int RET_CALENDAR_NEW_EVENT_NULL = 107;
    public static final int RET_CALENDAR_NOT_NEED_UPDATE = 114;
    public static final int RET_CALENDAR_UPDATE_FAIL = 117;
    public static final int RET_CALENDAR_DELETE_FAIL = 116;
    public static final int RET_CALENDAR_ADD_FAIL = 115;
    public static final int RET_CALENDAR_ADD_NO_DATA = 118;
    public static final int RET_CALENDAR_CANCEL_EXECUTE = 104;
    public static final int RET_CALENDAR_PARAMS_NULL = 105;
    /**
     * This code and RET_CALENDAR_PARTIAL_SUCCESS have no MSG_ counterpart above, so no stock text
     * exists to pair with them.
     */
    public static final int RET_CALENDAR_SEARCH_RESULT_NULL = 103;
    public static final int RET_CALENDAR_PARTIAL_SUCCESS = 113;
    public static final int RET_PROVIDER_EXECUTE_ERROR = 112;

    // 任务执行结果：结果类型
    public static final String RESULT_TYPE_DEEPLINK = "resultTypeDeepLink";
    /**
     * Five of the nine RESULT_TYPE_ values start with resultType, while the provider, third-party
     * call, call and local search values are short words.
     */
    public static final String RESULT_TYPE_INTENT = "resultTypeIntent";
    public static final String RESULT_TYPE_PROVIDER = "provider";
    public static final String RESULT_TYPE_REQUESTPERM = "resultTypeRequestPermission";
    public static final String RESULT_TYPE_STATEHOOKS = "resultTypeStateHooks";
    public static final String RESULT_TYPE_UXSELECT = "resultTypeUxSelect";
    public static final String RESULT_TYPE_3RD_APP_CALL = "3rd_app_call";
    public static final String RESULT_TYPE_CALL = "call";
    public static final String RESULT_TYPE_LOCAL_SEARCH = "localSearch";

    // 回调状态
    public static final int STATEHOOK_ONSTART = 3;
    /**
     * The start and end hook states are the consecutive values 3 and 4.
     */
    public static final int STATEHOOK_ONEND = 4;

    // 任务执行参数
    public static final String KEY_PARAMS = "params";
    /**
     * KEY_DEEPLINK, declared below, has the same text as FUNC_GPTSERVICE_DEEPLINK.
     */
    public static final String KEY_PATH = "path";
    public static final String KEY_RAW = "raw";
    public static final String KEY_MIME = "mime";
    public static final String KEY_DEEPLINK = "deeplink";
    public static final String KEY_EXTENSION_NAME = "extensionName";
    public static final String KEY_RSPFORHUMAN = "rspForHuman";
    public static final String KEY_RSPFORUPSTREAM = "rspForUpstream";
    public static final String KEY_QUERY_RESULTS = "queryResults";
    public static final String KEY_NEW_CALENDAR_EVENT = "newCalendarEvent";
    public static final String KEY_RESULT_TYPE = "resultType";
    public static final String KEY_IS_COMPLETE = "isComplete";


    //任务执行结果
    public static final String RESULT_EXTRAS_KEY_STAGE = "result_key_stage";
    /**
     * Equal to KEY_OUTPUT, and unlike the other RESULT_EXTRAS_ keys it has no result_key_ prefix.
     */
    public static final String RESULT_EXTRAS_OUTPUT = "output";
    public static final String RESULT_EXTRAS_KEY_CODE = "result_key_code";
    public static final String RESULT_EXTRAS_KEY_CODE_MSG = "result_key_msg";
    public static final String RESULT_EXTRAS_KEY_REASON = "result_key_reason";
    public static final String RESULT_EXTRAS_KEY_RESP = "result_key_resp";
    public static final String RESULT_EXTRAS_KEY_CLIENT_STATE = "result_key_clientstate";
    //请求状态码：支持，不支持
    public static final int STATUS_CODE_VIVO_ANDROID_NOT_SUPPORT = 501;
    /**
     * The status codes 501 to 504 and 1001 do not overlap any RET_ value, so a number from one set
     * is never mistaken for the other.
     */
    public static final int STATUS_CODE_VIVO_ROM_NOT_SUPPORT = 502;
    public static final int STATUS_CODE_VIVO_APP_NOT_INSTALL_OR_SUPPORT = 503;
    public static final int STATUS_CODE_VIVO_APP_NOT_INSTALL_OR_SUPPORT_BY_META = 504;
    public static final int STATUS_CODE_VIVO_ROM_NOT_SUPPORT_BEAUTY = 1001;
    //权限申请相关
    public static final String KEY_PERMISSION = "permission";

    public static final String KEY_REMOTEID = "remoteId";

    //日程相关
    public static final String KEY_SERVICEID = "serviceId";
    /**
     * This key and KEY_SERVICEID have the same text as FuncAddr.KEY_OPERATION_ID and
     * FuncAddr.KEY_SERVICE_ID, so they name the fields FuncAddr.getFunctionId joins.
     */
    public static final String KEY_OPERATIONID = "operationId";
    public static final String KEY_CALENDAR_INFO = "calendarInfo";
    /**
     * The _COST keys name one separate entry for each step: request, query, search, add, update
     * and delete.
     */
    public static final String KEY_REQ_PER_COST = "reqPerCost";
    public static final String KEY_QUERY_COST = "queryCost";
    public static final String KEY_SEARCH_COST = "searchCost";
    public static final String KEY_ADD_COST = "addCost";
    public static final String KEY_UPDATE_COST = "updateCost";
    public static final String KEY_DELETE_COST = "delCost";
    public static final String KEY_TITLE = "title";
    public static final String PKG_CALENDAR = "com.evmerel.calendar";
    public static final String KEY_OPERATIOIN_COUNT = "updateCount";

    public static final String KEY_GS_SORT_REQUIRED = "sort_required";

    public static final String KEY_FILE_NAME = "fileName";
    public static final String KEY_GLOBAL_SEARCH_TIME_OUT = "query_timeout";
    /**
     * Has the same text as KEY_GLOBAL_SEARCH_QUERY_CRITERIA, so the two constants read and write
     * the same entry.
     */
    public static final String KEY_GLOBAL_SEARCH_QUERY = "query_criteria";
    public static final String KEY_GLOBAL_SEARCH_QUERY_CRITERIA = "query_criteria";
    /**
     * A boxed Long rather than a long, so it is not a compile-time constant; it is read from this
     * class at run time and unboxed wherever a primitive is needed.
     */
    public static final Long GLOBAL_SEARCH_WAIT_TIME_OUT = 3000L;
    public static final String KEY_IS_DO_ASSERT_QUERY = "isDoAssertQuery";


    public static final String KEY_LOG = "log";
    public static final String KEY_OUTPUT = "output";

    //QuickCard
    public static final String KEY_CARD_IMPL_TYPE = "QuickCard";

    public static final String DEBUG_TAG = "";
}
