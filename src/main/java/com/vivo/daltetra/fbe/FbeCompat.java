/*
 * Keeps one process-wide Context chosen for file-based encryption storage. appInit stores a
 * device-protected context when the app is direct-boot aware, and otherwise stores the given
 * context. Only the first call takes effect. migrateData must come after appInit. It runs only
 * when the stored context is device-protected, and moves selected SharedPreferences files from
 * credential-protected storage into device-protected storage. A preference flag records that the
 * migration ran, so it happens once.
 */
package com.vivo.daltetra.fbe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import compat.ContextCompat2;

import java.io.File;
import java.io.FilenameFilter;

import daltetra.util.DalteTraLog;
import daltetra.util.PrefsUtils;

@Keep
public class FbeCompat {

    private static final String TAG = "FbeCompat";

    private static final String IS_MIGRATED = "daltetra_fbe_migrated";

    /**
     * volatile, so the context stored by setupContext is seen by all threads.
     */
    private static volatile Context sGlobalContext = null;


    public static void migrateData() {
        // Returns silently if appInit has not run or the stored context is not device-protected.
        if (getGlobalContext() != null && ContextCompat2.isDeviceProtected(getGlobalContext())) {
            Context de = getGlobalContext();
            Context ce = ContextCompat2.createCredentialProtectedContext(getGlobalContext());
            migrateData(de, ce);
        }
    }

    @SuppressLint("ApplySharedPref")
    private static void migrateData(@NonNull Context from, Context to) {
        DalteTraLog.debugTagged(TAG, "FbeCompat migrateData");
        if (from == null || to == null) {
            return;
        }
        // The flag is written only after migrateSharedPreferences returns. If the migration
        // throws, it is retried on the next call.
        boolean isMigrated = PrefsUtils.getBoolean2(IS_MIGRATED, false);
        if (!isMigrated) {
            migrateSharedPreferences(from, to);
            PrefsUtils.putBoolean(IS_MIGRATED, true);
        } else {
            DalteTraLog.debugTagged(TAG, "has already migrated");
        }
    }

    private static void appContextInit(Context context) {
        // A null context throws even when a context is already stored.
        if (context == null) {
            throw new NullPointerException("Context should not be null!");
        }

        // Later calls never replace the first stored context.
        if (sGlobalContext != null) {
            return;
        }

        DalteTraLog.infoTagged(TAG, "FbeCompat app context init");

        // Per the log, this branch covers platforms before Android N, where the context is used
        // unchanged.
        if (!ContextCompat2.isSupported()) {
            DalteTraLog.infoTagged(TAG, "before Android N, will not compat fbe");
            setupContext(context);
            return;
        }

        if (ContextCompat2.isDeviceProtected(context)) {
            DalteTraLog.infoTagged(TAG, "already compat");
            setupContext(context);
        } else {
            boolean isUseDirectBoot = ContextCompat2.isDirectBootAware(context);
            DalteTraLog.infoTagged(TAG, "isUseDirectBoot = " + isUseDirectBoot);

            if (isUseDirectBoot) {
                Context deContext = ContextCompat2.createDeviceProtectedContext(context);
                DalteTraLog.infoTagged(TAG, "create deContext " + deContext);
                // If creating the device-protected context fails, falls back to the original
                // context.
                if (deContext != null) {
                    setupContext(deContext);
                } else {
                    setupContext(context);
                }
            } else {
                setupContext(context);
            }
        }
    }

    public static void appInit(Context context) {
        appContextInit(context);
    }

    public static Context getGlobalContext() {
        return sGlobalContext;
    }

    private static void migrateSharedPreferences(Context from, Context to) {
        if (ContextCompat2.isSupported()) {
            DalteTraLog.debugTagged(TAG, "migrateSharedPreferences");

            // Lists the shared_prefs folder under the credential-protected data directory, because
            // `to` is the credential-protected context.
            File mSharedDir = new File(to.getDataDir(), "shared_prefs");

            String[] spList =
                    mSharedDir.list(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String name) {
                            // Keeps only "AppConfigs.xml", "vcode_impl_common.xml" and any name
                            // starting with "FNKConfigs-".
                            return !TextUtils.isEmpty(name) && (name.equals("AppConfigs.xml") ||
                                    name.equals("vcode_impl_common.xml") ||
                                    name.startsWith("FNKConfigs-"));
                        }
                    });

            if (spList != null && spList.length > 0) {
                for (String sp : spList) {
                    String tempSp = sp;
                    // Strips the extension, so "FNKConfigs-a.xml" becomes "FNKConfigs-a". Names
                    // with no dot, or whose only dot is the first character, are skipped.
                    if (tempSp.lastIndexOf(".") > 0) {
                        tempSp = tempSp.substring(0, tempSp.lastIndexOf("."));
                        // moveSharedPreferencesFrom moves the named file from `to`
                        // (credential-protected) into `from` (device-protected).
                        from.moveSharedPreferencesFrom(to, tempSp);
                    }
                }
            } else {
                DalteTraLog.errorTagged(TAG, "migrateSharedPreferences sp list is null or empty");
            }
        }
    }

    private static void setupContext(Context context) {
        if (ContextCompat2.isSupported()) {
            // Logs only on supported platforms, because isDeviceProtectedStorage exists only from
            // Android N.
            DalteTraLog.infoTagged(TAG, "setupContext " + context.isDeviceProtectedStorage());
        }
        sGlobalContext = context;
    }
}
