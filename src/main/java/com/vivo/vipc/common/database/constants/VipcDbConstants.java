/*
 * Holds constants and static helpers for vipc module URIs, content-provider authorities and
 * database file names. A producer's authority is its package name plus ".vipc". checkProducerExist
 * asks PackageManager whether a provider with that authority exists, and getProducerPkgNameFromUri
 * strips the suffix again. The static sAuthority is shared mutable state: initAuthorityPrefix sets
 * it, and validateAuthority throws while it is still empty, so the setter must run first. The
 * database helpers derive a per-package file name and place it under a fixed directory.
 */
package com.vivo.vipc.common.database.constants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.utils.BuildInfo;

import vipc.producer.VipcLog;

public final class VipcDbConstants {

    /**
     * buildModulePath uses this as the scheme of every module URI.
     */
    public static final String MODULE_SCHEME = "module";
    public static final String MODULE_AUTHORITY = "com.vivo.vipc";

    public static final String SEND_VIPC_EVENT = "send_vipc_event";
    public static final String FECTH_LIVE_DATA = "fetchlive_data";

    public static final int ENABLE_ENCRYPT = 1;
    public static final int DISABLE_ENCRYPT = 2;

    private static final String TAG = "VipcDbConstants";

    /**
     * Stays empty until initAuthorityPrefix runs, and validateAuthority depends on that. It is
     * public and not final, so any caller can also assign it directly.
     */
    public static String sAuthority = "";
    public static final String sAuthoritySuffix = ".vipc";

    public static final String VIVO_DATA_BBKCORE_DIR_PATH = "/data/bbkcore";

    public static final int DATABASE_VERSION = 3;

    /**
     * getDatabaseName puts this in front of the package name before the dots are replaced.
     */
    private static final String DATABASE_NAME_SUFFIX = "vipc_";
    public static final String DATABASE_NAME = "vipc.db";
    public static final String DATABASE_FILE_JOURNAL_SUFFIX = "-journal";

    public static final String VIPC_IO_ERROR_RECORD_FILE_NAME = "vipc_io_error_record.txt";

    private VipcDbConstants() {
    }

    /**
     * Uses the URI's authority as it stands, without adding a suffix. A null URI returns false
     * before any lookup, and a URI without an authority returns false in checkProviderExist.
     */
    public static boolean checkProducerExist(@NonNull Context context, Uri producerModuleUri) {
        VipcLog.debug(TAG, "checkProducerExist: uri=" + producerModuleUri);
        if (null == producerModuleUri) {
            VipcLog.error(TAG, "checkProducerExist: uri is null");
            return false;
        }
        return checkProviderExist(context, producerModuleUri.getAuthority());
    }

    /**
     * Builds the authority by appending ".vipc", so package "a.b" is looked up as "a.b.vipc". A
     * null or empty name returns false.
     */
    public static boolean checkProducerExist(@NonNull Context context, String producerPkgName) {
        VipcLog.debug(TAG, "checkProducerExist producerPkgName=" + producerPkgName);
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.error(TAG, "checkProducerExist producer pkg name is null");
            return false;
        }
        return checkProviderExist(context, producerPkgName + sAuthoritySuffix);
    }

    public static String buildModulePath(@NonNull String producerPkgName, @NonNull String... moudlePath) {
        if (TextUtils.isEmpty(producerPkgName) || producerPkgName.indexOf(".") == -1 || null == moudlePath) {
            final IllegalArgumentException illegalArgumentException = new IllegalArgumentException("invalid argument will cause vipc can't work correctly");
            VipcLog.error(TAG, "invalid argument producer pkg name or modules", illegalArgumentException);
            throw illegalArgumentException;
        }
        final Uri.Builder builder = new Uri.Builder()
                .scheme(MODULE_SCHEME)
                .authority(producerPkgName);
        for (String module : moudlePath) {
            builder.appendPath(module);
        }
        final String result = builder.build().toString();
        VipcLog.debug(TAG, "buildModulePath result=" + result);
        return result;
    }

    public static boolean checkProviderExist(@NonNull Context context, String authority) {
        if (context == null) {
            VipcLog.error(TAG, "checkProviderExist context is null");
            return false;
        }
        if (TextUtils.isEmpty(authority)) {
            VipcLog.error(TAG, "checkProviderExist producer pkg name is null");
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        final ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 0);
        final boolean result = (providerInfo != null);
        VipcLog.debug(TAG, "checkProviderExist exist=" + result + ", authority=" + authority + ", p=" + providerInfo);
        return result;
    }

    public static String getDatabaseName(Context context) {
        // The dots are replaced before ".db" is appended, so the extension keeps its dot. For
        // package "a.b" the chain is "vipc_a.b", then "vipc_a_b", then "vipc_a_b.db".
        return (DATABASE_NAME_SUFFIX + BuildInfo.getPackageName(context)).replaceAll("\\.", "_")
                + ".db";
    }

    public static String getDatabaseJournalName(Context context) {
        // Package "a.b" gives "vipc_a_b.db-journal".
        return getDatabaseName(context) + VipcDbConstants.DATABASE_FILE_JOURNAL_SUFFIX;
    }

    public static String getDatabasePath(Context context) {
        // Package "a.b" gives "/data/bbkcore/vipc_a_b.db". The path is absolute and does not
        // depend on the app's own data directory.
        return VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseName(context);
    }

    public static String getDatabaseJournalPath(Context context) {
        return VipcDbConstants.VIVO_DATA_BBKCORE_DIR_PATH + "/" + getDatabaseJournalName(context);
    }

    public static String getModulePath(@Nullable String moudleFullPath) {
        VipcLog.debug(TAG, "getModulePath moduleFullPath=" + moudleFullPath);
        if (TextUtils.isEmpty(moudleFullPath)) {
            return null;
        }
        final String result = Uri.parse(moudleFullPath).getPath();
        VipcLog.debug(TAG, "getModulePath result=" + result);
        return result;
    }

    public static String getProducerPkgNameFromUri(Uri producerModuleUri) {
        VipcLog.debug(TAG, "getProducerPkgNameFromUri uri=" + producerModuleUri);
        if (null == producerModuleUri) {
            VipcLog.error(TAG, "getProducerPkgNameFromUri uri is null");
            return null;
        }
        // String.replace removes every occurrence of ".vipc", not just one at the end, so
        // "a.b.vipc" gives "a.b".
        final String pkgName = producerModuleUri.getAuthority().replace(sAuthoritySuffix, "");
        VipcLog.debugIfEnabled(TAG, "getProducerPkgNameFromUri pkgName=" + pkgName);
        return pkgName;
    }

    /**
     * Sets the authority to the given package name followed by the ".vipc" suffix.
     *
     * @param pkgName authority prefix
     */
    public static void initAuthorityPrefix(String pkgName) {
        // Each call overwrites the previous value. Because the suffix is always appended, the
        // result is never empty, even for an empty package name.
        sAuthority = pkgName + sAuthoritySuffix;
        VipcLog.debug(TAG, "initAuthorityPrefix sAuthority=" + sAuthority);
    }

    /**
     * Passes once initAuthorityPrefix has run with any argument. It throws only while sAuthority
     * is empty, as it is when the class first loads or after a caller assigns it an empty value.
     */
    public static void validateAuthority() {
        if (TextUtils.isEmpty(sAuthority)) {
            final IllegalArgumentException illegalArgumentException = new IllegalArgumentException("Vipc Provider is not initialized yet,"
                    + "have you declared the VipcProvider?");
            VipcLog.error(TAG, "invalid authority", illegalArgumentException);
            throw illegalArgumentException;
        }
    }

}
