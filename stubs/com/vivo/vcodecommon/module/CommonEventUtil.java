// Stand-in for the common events of the maker's vcode event-tracking SDK
// (com.vivo.vcodecommon.module), which can't be had: the events the SDK itself sends under every
// module (account, page exposure, first launch, launch, exit), named here by the module and the
// event ("<module>|account").
package com.vivo.vcodecommon.module;

public final class CommonEventUtil {

    private CommonEventUtil() {
    }

    public static String getAccountEventId(String moduleId) {
        return moduleId + "|account";
    }

    public static String getExposureEventId(String moduleId) {
        return moduleId + "|exposure";
    }

    public static String getPubFirstLaunchEventId(String moduleId) {
        return moduleId + "|first_launch";
    }

    public static String getLaunchEventId(String moduleId) {
        return moduleId + "|launch";
    }

    public static String getExitEventId(String moduleId) {
        return moduleId + "|exit";
    }
}
