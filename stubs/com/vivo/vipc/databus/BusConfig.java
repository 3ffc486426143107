// Stand-in for com.vivo.vipc.databus.BusConfig, the set-up class of the maker's vipc data-bus SDK
// (the SDK's own part of the bus is not in this project). It keeps the application context, the
// default storage key and the bus's thread pool, as the SDK does.
package com.vivo.vipc.databus;

import android.content.Context;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.utils.Schedulers;

public final class BusConfig {
    private static Context sContext;
    private static String sDefaultStorage = "memory";

    private BusConfig() {
    }

    public static void init(Context context, Builder builder) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (builder != null && builder.defaultStorage != null) {
            sDefaultStorage = builder.defaultStorage;
        }
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getDefaultStorageKey() {
        return sDefaultStorage;
    }

    public static Scheduler getScheduler() {
        return Schedulers.getInstance();
    }

    public static class Builder {
        private String[] storages;
        private String defaultStorage;

        public Builder supportStorage(String... keys) {
            this.storages = keys;
            return this;
        }

        public Builder defaultStorage(String key) {
            this.defaultStorage = key;
            return this;
        }
    }
}
