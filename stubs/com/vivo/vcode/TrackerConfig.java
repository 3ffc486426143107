// Stand-in for the maker's vcode event-tracking SDK (com.vivo.vcode), which can't be had.
package com.vivo.vcode;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registers reporting modules and switches tracking on and off. */
public final class TrackerConfig {
    private static final Map<String, ModuleInfo> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> IDENTIFIERS = new ConcurrentHashMap<>();
    private static volatile boolean trackerEnabled = true;

    private TrackerConfig() {
    }

    public static void initByComponent(Context context, boolean isDebug, ModuleInfo moduleInfo) {
        if (context != null) {
            TrackerConfigImpl.getInstance().setContext(context.getApplicationContext());
        }
        if (moduleInfo != null && moduleInfo.getModuleId() != null) {
            MODULES.put(moduleInfo.getModuleId(), moduleInfo);
            TrackerConfigImpl.getInstance().setModuleId(moduleInfo.getModuleId());
        }
    }

    public static void setTrackerEnable(boolean enable) {
        trackerEnabled = enable;
    }

    public static boolean isTrackerEnabled() {
        return trackerEnabled;
    }

    /** Which device identifiers a module may send (a bit set). */
    public static void setIdentifier(String moduleId, int flags) {
        IDENTIFIERS.put(moduleId, flags);
    }

    public static boolean isModuleRegistered(String moduleId) {
        return MODULES.containsKey(moduleId);
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        return moduleId == null ? null : MODULES.get(moduleId);
    }
}
