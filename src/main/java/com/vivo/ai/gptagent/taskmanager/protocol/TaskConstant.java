/*
 * Gathers the task manager's shared protocol constants in nested holders: a StatusCode enum
 * pairing each outcome name with an int, enums for lifecycle states, components and link events,
 * and string tables for interceptor and header names, platform parameter keys, task source and
 * target names, operation names and moderation modes. The only declared method is getStatus, so
 * everything here is read statically. Each holder class has a private constructor and a static
 * INSTANCE, so no further instances can be built from outside.
 */
package com.vivo.ai.gptagent.taskmanager.protocol;

public final class TaskConstant {

    /**
     * The one instance of this holder; the private constructor below prevents any other.
     */
    public static final TaskConstant INSTANCE = new TaskConstant();

    private TaskConstant() {
    }

    /**
     * Codes are grouped by numeric block: the first five are 200 or negative hundreds, then task
     * 10000s, skill 20000s, context 30000s, intent 40000s, shortcut 50000s, data center 60000s,
     * moderation 70000s and 701000s, model errors 80000s, and finally the negative GptKit
     * thousands.
     */
    public enum StatusCode {

        /**
         * Only this first group mixes signs, with Success at 200 and the failures below it
         * negative, while every later block, failures included, is positive until the GptKit
         * codes.
         */
        Success(200),
        Failed(-400),
        Error(-500),
        Bind_Timeout(-501),
        Server_Die(-600),

        /**
         * The task, skill, context, intent and shortcut blocks each put the success code at the
         * round base and number failures upward from it; for example Task_Success is 10000 and
         * Task_TimeOut is 10002.
         */
        Task_Success(10000),
        Task_Faile(10001),
        Task_TimeOut(10002),
        Task_Switch_Check_Failed(10003),

        Skill_Success(20000),
        Skill_Faile(20001),

        Context_Success(30000),
        Context_Faile(30001),

        Intent_Success(40000),
        Intent_Faile(40001),

        /**
         * Shortcut failures split into sub-ranges by operation: add and duplicate just above
         * 50000, delete at 50100, update at 50200, query at 50300, and execution at 50400 and
         * 50401.
         */
        Shortcut_Success(50000),
        Shortcut_Add_Fail(50001),
        Shortcut_Duplicate_Fail(50002),
        Shortcut_Aie_Close(50003),
        Shortcut_Delete_Fail(50100),

        Shortcut_Update_Fail(50200),
        Shortcut_Query_Fail(50300),
        Shortcut_Exe_Fail(50400),
        Shortcut_UNKOWN_Fail(50401),

        /**
         * The data center block has no success code, and its two values sit apart at 60004 and
         * 60100.
         */
        DataCenterIntentError(60004),
        DataCenterTooShort(60100),

        /**
         * Moderation codes come in two widths, five-digit 70006 to 70008 and six-digit 701000 to
         * 701005 for the punish cases, so a range check over 70000 to 79999 catches only the first
         * three.
         */
        ModerationServiceError(70006),
        ModerationInputError(70007),
        ModerationOutputError(70008),
        ModerationPunishError(701000),
        ModerationPunishHourTimesError(701001),
        ModerationPunishDayTimesError(701002),
        ModerationPunishTimesError(701003),
        ModerationPunishBlackListBError(701004),
        ModerationPunishBlackListAError(701005),
        /**
         * Model errors nest by thousands: 80000 general with 80001, 81000 client, 82000 server
         * with fourteen specific cases 82001 to 82014, and 83000 algorithm with 83001 to 83003;
         * integer division by 1000 yields the family, e.g. 82011 / 1000 = 82 for server.
         */
        LLMError(80000),
        LLMError_service_died(80001),
        LLMClientError(81000),
        LLMServerError(82000),
        LLMServerError_unsupport(82001),
        LLMServerError_unexist(82002),
        LLMServerError_disabled(82003),
        LLMServerError_temperature_limit_low(82004),
        LLMServerError_temperature_limit_high(82005),
        LLMServerError_memory_limit(82006),
        LLMServerError_power_limit(82007),
        LLMServerError_npu_occupy(82008),
        LLMServerError_request_resched(82009),
        LLMServerError_request_cancel(82010),
        LLMServerError_timeout(82011),
        LLMServerError_performance(82012),
        LLMServerError_frequency_limit(82013),
        LLMServerError_busy(82014),
        LLMAlgoError(83000),
        LLMAlgoError_init(83001),
        LLMAlgoError_forward(83002),
        LLMAlgoError_release(83003),
        /**
         * The GptKit codes are negative and step by thousands per stage: agent -1000, init -2000
         * and -2001, result and callback -3000 and -3001; none collide with the first group's -400
         * to -600.
         */
        GptKit_Agent_Error(-1000),
        GptKit_Init_Error(-2000),
        GptKit_Init_TimeOut(-2001),
        GptKit_Result_TimeOut(-3000),
        GptKit_Callback_TimeOut(-3001);
        /**
         * Bound once by the constructor and never changed; the enum offers no lookup by value, so
         * a caller holding an int has to scan values() and compare getStatus.
         */
        private final int status;

        StatusCode(int status) {
            this.status = status;
        }

        /**
         * Returns the number given to the constant, e.g. Shortcut_Delete_Fail yields 50100.
         */
        public final int getStatus() {
            return status;
        }

    }

    public enum TaskStatus {

        /**
         * Plain states with no codes attached; their ordinals follow this order, so reordering
         * them changes any comparison made on ordinals.
         */
        Start,
        Pause,
        End,
        Cancel,
        Stop
    }

    /**
     * The Interceptor_* strings follow the pattern Name-Interceptor, the Head_* strings are
     * hyphenated header names, and the ResControl_* values sit beside the ResControl key; Media is
     * capitalized unlike client, server and broadcast, so a case-sensitive match must use it
     * exactly.
     */
    public static final class Head {
        public static final Head INSTANCE = new Head();

        private Head() {
        }

        public static final String Interceptor = "Interceptor";

        public static final String Interceptor_Context = "Context-Interceptor";
        public static final String Interceptor_Intent = "Intent-Interceptor";
        public static final String Interceptor_Skill = "Skill-Interceptor";
        public static final String Interceptor_Task = "Task-Interceptor";
        public static final String Interceptor_Net = "Net-Interceptor";

        public static final String Interceptor_Moderation = "Moderation-Interceptor";
        public static final String Interceptor_GlobalSwitch = "GlobalSwitch-Interceptor";
        public static final String Interceptor_VivoAccount = "VivoAccount-Interceptor";

        /**
         * Most header names end in -Control; Redirect-To and Moderation-Type are the exceptions.
         */
        public static final String Head_TaskControl = "Task-Control";
        /**
         * 意图控制标签
         */
        public static final String Head_IntentControl = "Intent-Control";
        public static final String Head_SkillControl = "Skill-Control";
        public static final String Head_ContextControl = "Context-Control";
        public static final String Head_NetControl = "Net-Control";

        public static final String Head_DesControl = "Des-Control";

        public static final String Head_RedirectControl = "Redirect-To";

        public static final String Head_PermissionControl = "Permission-Control";

        public static final String Head_ModerationType = "Moderation-Type";

        public static final String ResControl = "Res-Control";

        public static final String ResControl_Client = "client";
        public static final String ResControl_Server = "server";
        public static final String ResControl_Broadcast = "broadcast";

        public static final String ResControl_Media = "Media";
    }

    /**
     * Most key strings equal their field names, but platform is hw_platform, ramsize is ram_size
     * and romsize is rom_size, so callers must use the constants rather than spell the field
     * names.
     */
    public static final class Platform {
        public static final Platform INSTANCE = new Platform();

        private Platform() {
        }

        /**
         * A compile-time constant, so classes that read it hold the value inlined and must be
         * rebuilt if it changes.
         */
        public static final boolean debugMode = false;

        public static final String Key_AuthPermissionParams = "auth_permission_params";
        public static final String Key_GptParams = "gptparams";

        /** 包名 **/
        public static final String pkg = "pkg";
        public static final String vaid = "vaid";
        public static final String appId = "appId";

        public static final String platform = "hw_platform";
        public static final String sysVer = "sysVer";

        public static final String model = "model";

        public static final String ramsize = "ram_size";

        public static final String romsize = "rom_size";
        public static final String anVer = "anVer";

        public static final String appVer = "appVer";
        public static final String product = "product";

        public static final String apiKey = "apiKey";
        public static final String version = "version";
        /**
         * Also a compile-time constant, 0, inlined the same way as debugMode.
         */
        public static final int logLevel = 0;
        public static final String kitName = "kitName";
        public static final String kitVer = "kitVer";
    }

    /**
     * Source names; TaskTo repeats every one of these with identical strings, so a name compares
     * equal whichever holder supplied it.
     */
    public static final class TaskFrom {
        public static final TaskFrom INSTANCE = new TaskFrom();

        private TaskFrom() {
        }

        public static final String TASK = "Task";
        public static final String SKILL = "Skill";
        public static final String INTENT = "Intent";
        public static final String CONTEXT = "Context";
        public static final String PROXY = "Proxy";
        public static final String COPILOT = "Copilot";
        public static final String NET = "Net";
        public static final String BROADCAST = "Broadcast";
        public static final String MEDIA = "Media";
        public static final String AUTH = "Auth";

        public static final String DATACENTER = "DataCenter";
    }

    /**
     * The same eleven names as TaskFrom plus VECTOR, which exists only here.
     */
    public static final class TaskTo {
        public static final TaskTo INSTANCE = new TaskTo();

        private TaskTo() {
        }

        public static final String COPILOT = "Copilot";
        public static final String TASK = "Task";
        public static final String SKILL = "Skill";
        public static final String INTENT = "Intent";
        public static final String CONTEXT = "Context";
        public static final String PROXY = "Proxy";
        public static final String NET = "Net";
        public static final String MEDIA = "Media";
        public static final String DATACENTER = "DataCenter";
        public static final String BROADCAST = "Broadcast";
        public static final String AUTH = "Auth";
        public static final String VECTOR = "Vector";
    }

    /**
     * Operation names use several spellings: slash paths for media, memory and vector, hyphenated
     * names for local model and websocket, and bare words for the intent ops; they are matched as
     * exact strings.
     */
    public static final class TaskOp {
        public static final TaskOp INSTANCE = new TaskOp();

        private TaskOp() {
        }

        public static final String Media_Call_Status = "media/callStatus";
        /**通用音频*/
        public static final String Media_Audio = "media/audio";
        public static final String Media_Create_Index = "media/create_index";
        public static final String Media_Get_Index = "media/get_index";
        /** 识别和解析*/
        public static final String Media_asr = "media/asr";
        /** 播报*/
        public static final String Media_tts = "media/tts";

        public static final String Intent_Op_ExtractSlots = "extractSlots";

        public static final String Intent_Op_Recall = "recall";

        public static final String Memory_Get_CardInfo = "memory/get_card_info";
        /**
         * Auth names join an auth_ prefix to a hyphenated action, e.g.
         * auth_first-check-permission.
         */
        public static final String Auth_First_Check_Permission = "auth_first-check-permission";
        public static final String Auth_Second_Check_Permission = "auth_second-check-permission";
        public static final String Auth_Check_Permission_Result = "auth_check-permission-result";

        public static final String Auth_Notify_Agent_Switch_Disabled = "auth_notify-agent-switch-disabled";

        public static final String Auth_Notify_App_Permission = "auth_notify-app-permission";
        public static final String Memory_Get_Memory = "memory/get_memory";
        public static final String Memory_Post_Memory = "memory/post_memory";
        public static final String Vector_Init = "vector/init";
        public static final String Vector_Release = "vector/release";
        public static final String Vector_Query = "vector/query";

        /**
         * Local model ops pair register with unregister and active with inactive, alongside send,
         * cancel and checks; the websocket group does the same, its unregister field being spelled
         * WebSocket_unRegister.
         */
        public static final String LocalLM_Send = "locallm-send";
        public static final String LocalLM_Cancel = "locallm-cancel";
        public static final String LocalLM_IsBan = "locallm-isban";
        public static final String LocalLM_AvailabilityCheck = "locallm-avacheck";

        public static final String LocalLM_Active = "locallm-active";
        public static final String LocalLM_Inactive = "locallm-inactive";
        public static final String LocalLM_Register = "locallm-register";
        public static final String LocalLM_Unregister = "locallm-unregister";

        public static final String WebSocket_Cancel = "websocket-cancel";
        public static final String WebSocket_Register = "websocket-register";
        public static final String WebSocket_unRegister = "websocket-unregister";
        public static final String WebSocket_Send = "websocket-send";
        public static final String WebSocket_Reset = "websocket-reset";
    }

    /**
     * 支持的组件
     *
     */
    public static enum ComponentTypes {

        /**
         * Component kinds; compared with TaskFrom this set adds LLM but has no Media, DataCenter
         * or Auth, so the two lists cannot be mapped one-to-one.
         */
        Skill,
        Proxy,
        Context,
        Intent,
        Copilot,
        Task,
        Net,
        Broadcast,
        LLM
    }

    /**
     * 操作码
     */
    public static enum Op {
        /**
         * Lowercase names for link events; TaskBroadcast below repeats them in uppercase, so
         * name() gives link in one and LINK in the other.
         */
        link,
        link_died,
        link_remove
    }

    public static enum TaskBroadcast {
        LINK,
        LINK_DIED,
        LINK_REMOVE
    }

    /**
     * Moderation modes whose string values equal their field names: none, input only, output only,
     * or all.
     */
    public static final class ModerationType {
        public static final ModerationType INSTANCE = new ModerationType();

        private ModerationType() {
        }

        public static final String NO_MODERATION = "NO_MODERATION";
        public static final String INPUT_MODERATION = "INPUT_MODERATION";
        public static final String OUTPUT_MODERATION = "OUTPUT_MODERATION";
        public static final String ALL_MODERATION = "ALL_MODERATION";
    }
}
