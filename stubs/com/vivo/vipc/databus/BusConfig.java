// Stand-in for com.vivo.vipc.databus.BusConfig, the set-up class of the maker's vipc data-bus SDK
// (the SDK's own part of the bus is not in this project). It keeps the application context, the
// default storage key, the storages it supports (kept in memory, see storage.Storage) and the bus's
// thread pool, and passes change notifications through the content resolver, as the SDK does.
package com.vivo.vipc.databus;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.Schedulers;

import java.util.concurrent.ConcurrentHashMap;

public final class BusConfig {
    private static Context sContext;
    private static String sDefaultStorage = "memory";
    private static final ConcurrentHashMap<String, Storage> sStorages = new ConcurrentHashMap<>();

    private BusConfig() {
    }

    public static void init(Context context, Builder builder) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (builder != null && builder.defaultStorage != null) {
            sDefaultStorage = builder.defaultStorage;
        }
        if (builder != null && builder.storages != null) {
            for (String key : builder.storages) {
                sStorages.putIfAbsent(key, new Storage());
            }
        }
        sStorages.putIfAbsent(sDefaultStorage, new Storage());
    }

    public static Context getApplicationContext() {
        return sContext;
    }

    public static String getDefaultStorageKey() {
        return sDefaultStorage;
    }

    /** The storage under the key, null for a storage the bus was not set up with. */
    public static Storage getStorage(String key) {
        return key == null ? null : sStorages.get(key);
    }

    public static void notifyChange(Context context, Uri uri) {
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    public static void registerContentObserver(Uri uri, boolean notifyForDescendants, ContentObserver observer) {
        sContext.getContentResolver().registerContentObserver(uri, notifyForDescendants, observer);
    }

    public static void unregisterContentObserver(ContentObserver observer) {
        if (sContext != null) {
            sContext.getContentResolver().unregisterContentObserver(observer);
        }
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
