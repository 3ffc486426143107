/*
 * Reads and writes the default SharedPreferences of a Context, choosing the typed getter or putter
 * from the runtime class of the value: Integer, String, Long, Boolean or Float. getPreference
 * checks for the key before delegating to getValue. putPreference opens a fresh editor per call,
 * which putValue fills and applies.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SpUtils {

    /**
     * The default's class picks the getter, so a stored value of another type makes that getter
     * throw ClassCastException; a default of any unsupported class returns null.
     */
    private static <T> T getValue(SharedPreferences sharedPreferences, String key, T defaultValue) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key should not be null!");
        }
        if (defaultValue == null) {
            throw new IllegalArgumentException("defaultValue should not be null!");
        }
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultValue));
        }
        if (defaultValue instanceof String) {
            return (T) sharedPreferences.getString(key, (String) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defaultValue));
        }
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultValue));
        }
        if (defaultValue instanceof Float) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defaultValue));
        }
        return null;
    }

    public static <T> T getPreference(String key, T defaultValue, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key returns the default as given, without the empty-key and null checks that
        // getValue applies; e.g. a missing "count" with default 0 yields 0.
        if (sharedPreferences.contains(key)) {
            return getValue(sharedPreferences, key, defaultValue);
        }
        return defaultValue;
    }

    private static boolean putValue(String key, Object value, SharedPreferences.Editor editor) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Unsupported types leave the editor unapplied and report false.
            return false;
        }
        // apply writes to memory at once and to disk asynchronously, so a true result doesn't mean
        // the value is already on disk.
        editor.apply();
        return true;
    }

    public static boolean putPreference(String key, Object value, Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return putValue(key, value, sharedPreferences.edit());
    }
}
