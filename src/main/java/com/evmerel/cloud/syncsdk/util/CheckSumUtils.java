/*
 * Computes a file checksum: SHA-256 when isExport() is true, otherwise the MDF helper's version-2
 * value, and null for an empty or null path.
 */
package com.evmerel.cloud.syncsdk.util;

import android.text.TextUtils;

public class CheckSumUtils {

    public static String getFileCheckSum(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (SystemPropertiesReflectHelper.isExport()) {
            return Sha256Utils.getFileSHA256(filePath);
        } else {
            return MDFUtils.getFileMDFVersion2(filePath);
        }
    }
}
