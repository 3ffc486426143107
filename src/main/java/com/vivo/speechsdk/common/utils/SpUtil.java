/*
 * Lazily created singleton over one private SharedPreferences file, reached through the
 * SpeechContext held by ModuleManager. Every read and write looks that file up first; with no
 * context, saves are dropped and reads return the caller's default. Plain values go into typed
 * slots and any other object is stored as its string. Beans are stored as Base64 text with a
 * two-character prefix that tells getBeanFromSp how to decode them.
 */
package com.vivo.speechsdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.core.SpeechContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SDK 的 SharedPreferences 存储
 */
public class SpUtil {
    private static final String TAG = "SpUtil";
    private static final String SP_NAME = "speech_sdk_sp";
    private static final String BUNDLE_PREFIX = "B:";
    private static final String SERIAL_PREFIX = "S:";
    private static volatile SpUtil sInstance;

    public static SpUtil getInstance() {
        if (sInstance == null) {
            synchronized (SpUtil.class) {
                if (sInstance == null) {
                    sInstance = new SpUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * The file is looked up on every call rather than cached, so calls start working once a
     * context becomes available.
     */
    private SharedPreferences sp() {
        SpeechContext speechContext = ModuleManager.getInstance().getSpeechContext();
        Context context = speechContext == null ? null : speechContext.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void save(String key, Object value) {
        SharedPreferences sp = sp();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Boolean, Integer, Long and Float use their typed setters, null removes the key, and
        // anything else is stored through String.valueOf. A value must be read back with the
        // matching getter, because SharedPreferences throws ClassCastException on a type mismatch.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk asynchronously; reads see the new value in memory at once.
        editor.apply();
    }

    public String get(String key) {
        // The default is the empty string, so a missing key or an absent context can't be told
        // apart from a saved empty string.
        return get(key, "");
    }

    public String get(String key, String defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public int get(String key, int defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        SharedPreferences sp = sp();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    /** Keeps a Bundle (as a parcel) or a Serializable bean under the key; null removes it. */
    public void saveBean2Sp(Object bean, String key) {
        String encoded = null;
        try {
            // A Bundle is flattened through a Parcel and stored as B: followed by its Base64 text
            // without line wraps.
            if (bean instanceof Bundle) {
                Parcel parcel = Parcel.obtain();
                parcel.writeBundle((Bundle) bean);
                encoded = BUNDLE_PREFIX + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
                parcel.recycle();
            } else if (bean instanceof Serializable) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(bean);
                oos.close();
                encoded = SERIAL_PREFIX + Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "saveBean2Sp failed " + e.getMessage());
            return;
        }
        save(key, encoded);
    }

    public Object getBeanFromSp(String key) {
        // With a null default, both an absent key and a missing context return null here.
        String encoded = get(key, null);
        // A string shorter than the two-character prefix has nothing to decode.
        if (encoded == null || encoded.length() < 2) {
            return null;
        }
        try {
            // The prefix is stripped before decoding. Anything not starting with B: is read as a
            // serialized object, and a malformed value ends in the catch and returns null.
            byte[] data = Base64.decode(encoded.substring(2), Base64.NO_WRAP);
            if (encoded.startsWith(BUNDLE_PREFIX)) {
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the position at the end of the data, so it is reset to 0
                // before reading.
                parcel.setDataPosition(0);
                // This class's loader is given to the Bundle so that it can resolve its values.
                Bundle bundle = parcel.readBundle(getClass().getClassLoader());
                parcel.recycle();
                return bundle;
            }
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                // The stream is closed even when readObject throws.
                ois.close();
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "getBeanFromSp failed " + e.getMessage());
            return null;
        }
    }
}
