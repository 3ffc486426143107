/*
 * A process-wide singleton that stores config values in one SharedPreferences file per package
 * name (remote_config_ plus the name) and reads them back with a default. Nothing is stored or
 * read until init supplies a Context: before that, getString returns the default and putString
 * drops the value.
 */
package com.vivo.speechsdk.module.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 远程配置: 按包名保存下发的配置项, 取不到时用默认值
 */
public class RemoteConfig {
    private static final String SP_PREFIX = "remote_config_";
    private static volatile RemoteConfig instance;
    /**
     * Holds the application Context when there is one, so the singleton doesn't keep an Activity
     * alive.
     */
    private Context context;

    public static RemoteConfig getInstance() {
        // Double-checked locking; instance is volatile, so a thread that sees it non-null also
        // sees it fully built.
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Only the first non-null context is kept; later init calls change nothing.
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private SharedPreferences store(String packageName) {
        return context == null ? null : context.getSharedPreferences(SP_PREFIX + packageName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue, String packageName) {
        SharedPreferences sp = store(packageName);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /** Keeps a delivered config value for the package. */
    public void putString(String key, String value, String packageName) {
        SharedPreferences sp = store(packageName);
        if (sp != null) {
            // apply() writes to disk in the background but updates the in-memory map at once, so a
            // getString right after sees the new value.
            sp.edit().putString(key, value).apply();
        }
    }
}
