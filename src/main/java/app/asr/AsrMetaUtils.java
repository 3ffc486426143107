/*
 * Helpers for local ASR requests: random non-negative-looking request IDs, and the service's ASR
 * version read from its package manifest metadata.
 */
package app.asr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class AsrMetaUtils {
    private static final String LOCAL_ASR_PKG = "com.vivo.aiservice";

    public static int generateRequestId() {
        // A negative UUID hash has its sign flipped, so -42 becomes 42.
        int hashCode = UUID.randomUUID().hashCode();
        if (hashCode < 0) {
            hashCode = -hashCode;
        }
        return hashCode;
    }

    /**
     * 获取本地ASR版本号
     */
    public static int getAsrVersion(Context context) {
        int cvMeta = -1;
        String TAG = "getAsrMeta";
        if (context == null) {
            AsrLog.error(TAG, "getAsrMeta, context is null, code: " + cvMeta);
            return -1;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Returns -1 when the package is missing or has no metadata, because the exception
            // leaves cvMeta unchanged. Returns 0 when the metadata lacks the version key.
            applicationInfo = packageManager.getPackageInfo(LOCAL_ASR_PKG, PackageManager.GET_META_DATA).applicationInfo;
            cvMeta = applicationInfo.metaData.getInt("aiservice.asr.version", 0);
        } catch (Exception e) {
            AsrLog.error(TAG, "getAsrMeta exception: " + e);
        }
        AsrLog.info(TAG, "getAsrMeta, getCvMeta: " + cvMeta);
        return cvMeta;
    }
}
