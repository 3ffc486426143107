// Stand-in for the maker's VivoAnalytics SDK (com.vivo.analytics), which can't be had: keeps each
// app id's identifier settings.
package com.vivo.analytics;

import com.vivo.analytics.config.AppIdConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VivoSDKTracker {
    private static final Map<String, AppIdConfig> CONFIGS = new ConcurrentHashMap<>();

    private VivoSDKTracker() {
    }

    public static void setAppIdConfig(String appId, AppIdConfig config) {
        if (appId != null && config != null) {
            CONFIGS.put(appId, config);
        }
    }

    public static AppIdConfig getAppIdConfig(String appId) {
        return appId == null ? null : CONFIGS.get(appId);
    }
}
