/*
 * Singleton over one private SharedPreferences file whose name is fixed in SP_NAME. Each accessor
 * fetches the file again through the context held by SyncSdk, so a null context there makes
 * getSharedPreferences throw NullPointerException.
 */
package com.evmerel.cloud.syncsdk.util.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmerel.cloud.syncsdk.SyncSdk;

/**
 * The sync SDK's own preferences (switch states, sync counts and times), kept apart from the
 * app's.
 */
public class SdkSp {

    private static final String SP_NAME = "com.vivo.syncsdk.sp";
    private static volatile SdkSp sInstance;

    public static SdkSp getInstance() {
        if (sInstance == null) {
            synchronized (SdkSp.class) {
                if (sInstance == null) {
                    sInstance = new SdkSp();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getSp() {
        Context context = SyncSdk.getInstance().getContext();
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        // Getters return defValue when the key is absent.
        return getSp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        getSp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in this file only; the app's other preferences stay.
        getSp().edit().clear().apply();
    }
}
