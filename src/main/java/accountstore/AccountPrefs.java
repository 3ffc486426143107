/*
 * Keeps the signed-in account's encrypted id, key and type in the tracking SDK's private
 * preferences file. Each getter looks the file up again, and each save writes one value with an
 * asynchronous apply, so a read right after a save still sees it in memory.
 */
package accountstore;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.vcodeimpl.TrackerConfigImpl;

/**
 * The tracking SDK's account preferences.
 */
public final class AccountPrefs {

    private AccountPrefs() {
    }

    /**
     * The signed-in account between its sign-in and sign-out events: the encrypted id, its key and
     * the account type (0 when none is stored).
     */
    public static final class AccountStore {
        private static final String PREFS = "vcode_account";

        private AccountStore() {
        }

        /**
         * The context comes from TrackerConfigImpl on every call, so it must be set before any
         * read or write.
         */
        private static SharedPreferences prefs() {
            return TrackerConfigImpl.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }

        public static String getId() {
            return prefs().getString("id", null);
        }

        public static String getKey() {
            return prefs().getString("key", null);
        }

        public static int getType() {
            return prefs().getInt("type", 0);
        }

        public static void saveId(String id) {
            prefs().edit().putString("id", id).apply();
        }

        public static void saveKey(String key) {
            prefs().edit().putString("key", key).apply();
        }

        public static void saveType(int type) {
            prefs().edit().putInt("type", type).apply();
        }

        /**
         * Empties the whole file in one apply, dropping id, key and type together.
         */
        public static void clear() {
            prefs().edit().clear().apply();
        }
    }
}
