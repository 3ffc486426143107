package com.vivo.tipshelper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Configuration values the overseas Tips setup hands out (server hosts and static-page
 * addresses), kept per owning package. Values are read from the SDK's own preferences,
 * where the setup stores what it receives.
 */
public class OverseasInitializer {

    private static final String PREFS = "tips_sdk_overseas_config";
    private static final OverseasInitializer INSTANCE = new OverseasInitializer();
    private Context context;

    public static OverseasInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public synchronized String getConfigValue(String key, String defaultValue, String pkg) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(pkg + "/" + key, defaultValue);
    }
}
