/*
 * Lazily created process-wide singleton with event recording, event reporting and switch lookups.
 * In this code those calls have empty bodies or return false or null, so only the instance and the
 * two string-list name constants hold values.
 */
package vivo.app.epm;

import android.content.ContentValues;

public class ExceptionPolicyManager {

    public static final String LOG_KEYS_STRINGLIST_NAME;

    public static final String LOG_VALUES_STRINGLIST_NAME = "epm-values";
    private static final String TAG = "FFPM";
    private static ExceptionPolicyManager sInstance;

    public void recordEvent(int type, long time, ContentValues values) {
    }

    public void reportEvent(int type, long time, ContentValues values) {
    }

    public void reportEvent(int type, long time, String data) {
    }

    public boolean registerSwitchChangeCallback(Switch sw, IConfigChangeCallback callback) {
        return false;
    }

    public void unregisterSwitchChangeCallback(Switch sw, IConfigChangeCallback callback) {
    }

    private ExceptionPolicyManager() {
    }

    /**
     * Creates the instance on the first call while holding the class lock; every later call
     * returns that same object.
     */
    public static synchronized ExceptionPolicyManager getInstance() {
        ExceptionPolicyManager instance;
        synchronized(ExceptionPolicyManager.class) {
            if(ExceptionPolicyManager.sInstance == null) {
                ExceptionPolicyManager.sInstance = new ExceptionPolicyManager();
            }

            instance = ExceptionPolicyManager.sInstance;
        }

        return instance;
    }

    public Switch getSwitchState(String name) {
        return null;
    }

    public Switch getSwitchState(String name, String category) {
        return null;
    }

    static {
        LOG_KEYS_STRINGLIST_NAME = "epm-keys";
    }
}
