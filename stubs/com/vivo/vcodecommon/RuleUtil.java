// Stand-in for the tag rule of the maker's vcode event-tracking SDK (com.vivo.vcodecommon), which
// can't be had: the SDK's log tags carry the SDK's name before the component's.
package com.vivo.vcodecommon;

public final class RuleUtil {

    private RuleUtil() {
    }

    public static String genTag(String name) {
        return "VCode-" + name;
    }

    public static String genTag(Class<?> cls) {
        return genTag(cls.getSimpleName());
    }
}
