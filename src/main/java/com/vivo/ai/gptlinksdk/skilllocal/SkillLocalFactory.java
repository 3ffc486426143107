/*
 * Creates local skill executors, either directly by funcId or by first translating a result type
 * to a funcId through a fixed map.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 工厂类
 */
public class SkillLocalFactory {
    private final Map<String, String> mResultTypeMap = new HashMap<>(5);

    public SkillLocalFactory() {
        mResultTypeMap.put("resultTypeIntent", SkillLocalIntent.FUNCID);
        mResultTypeMap.put("resultTypeDeepLink", SkillLocalDeeplink.FUNCID);
        mResultTypeMap.put("provider", "_SkillLocalProvider");
        mResultTypeMap.put("localSearch", "_SkillLocalGlobalSearch");
        mResultTypeMap.put("call", SkillLocalCall.FUNCID);
    }

    /**
     * Returns a new executor on every call, or null for an empty or unknown funcId. SkillLocalCall
     * receives this factory so it can look up its nested skill.
     */
    public SkillLocalExecute getSkillLocalByFuncId(String funcId) {
        if (TextUtils.isEmpty(funcId)) {
            return null;
        } else {
            switch (funcId) {
                case SkillLocalIntent.FUNCID:
                    return new SkillLocalIntent();
                case SkillLocalDeeplink.FUNCID:
                    return new SkillLocalDeeplink();
                case "_SkillLocalProvider":
                    return new SkillLocalProvider();
                case "_SkillLocalGlobalSearch":
                    return new SkillLocalGlobalSearch();
                case SkillLocalCall.FUNCID:
                    return new SkillLocalCall(this);
            }
        }
        return null;
    }

    public SkillLocalExecute getSkillLocalByResultType(String resultType) {
        if (resultType == null) {
            return null;
        }
        // For example, "call" maps to SkillLocalCall.FUNCID and yields a new SkillLocalCall. An
        // unmapped type gets null from the map, and so null here.
        return getSkillLocalByFuncId(mResultTypeMap.get(resultType));
    }
}
