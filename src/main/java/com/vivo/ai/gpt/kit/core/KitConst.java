/*
 * Groups constants into three nested holders. KitParamsKey holds string map keys such as
 * vivoToken, appId and localLMType, KitParamsVal holds local LM type values, and AgentFunction
 * holds the int ids 4 and 5. KitConst and every holder have a private constructor and one
 * INSTANCE, so no other code can create them.
 */
package com.vivo.ai.gpt.kit.core;

public final class KitConst {
    public static final KitConst INSTANCE = new KitConst();

    private KitConst() {
    }

    public static final class KitParamsKey {
        public static final KitParamsKey INSTANCE = new KitParamsKey();
        public static final String VIVO_TOKEN = "vivoToken";
        public static final String VIVO_OPENID = "openId";
        public static final String IS_OPEN_VCODE = "isOpenKitVCode";
        public static final String VAID = "vaid";
        public static final String LOCAL_LM_TYPE = "localLMType";
        public static final String AGENT_RESULT_TIMEOUT_VALUE = "agentResultTimeOutValue";
        public static final String AGENT_CALLBACK_TIMEOUT_VALUE = "agentCallbackTimeOutValue";
        public static final String APP_ID = "appId";
        public static final String APP_KEY = "appKey";
        public static final String PROTOCOL_VERSION = "protocolVersion";
        public static final String BUSINESS_NAME = "businessName";

        private KitParamsKey() {
        }
    }

    public static final class KitParamsVal {
        public static final KitParamsVal INSTANCE = new KitParamsVal();
        public static final String LOCAL_LM_TYPE_AGENT = "agent";
        public static final String LOCAL_LM_TYPE_AIS = "ais";
        /**
         * Joins the agent and ais values with a '|' separator.
         */
        public static final String LOCAL_LM_TYPE_AIS_AND_AGENT = "ais|agent";

        private KitParamsVal() {
        }
    }

    public static final class AgentFunction {
        public static final int LOCAL_LM_V1 = 5;
        public static final int SHORT_CUT = 4;
        public static final AgentFunction INSTANCE = new AgentFunction();

        private AgentFunction() {
        }
    }
}
