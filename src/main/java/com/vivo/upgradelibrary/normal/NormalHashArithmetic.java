/*
 * Implements HashArithmetic by delegating to HashUtils. Empty input is turned into null or a fixed
 * default string before anything is hashed.
 */
package com.vivo.upgradelibrary.normal;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.bridge.HashArithmetic;
import com.vivo.upgradelibrary.common.utils.HashUtils;

import java.io.File;

public final class NormalHashArithmetic implements HashArithmetic {
    @Override
    public String computeSha256(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        Logger.debug("NormalHashArithmetic", "getSha256 path: " + filePath);
        String fileHash = HashUtils.getSha256(filePath);
        return fileHash;
    }

    @Override
    public String computeChecksum(String... filePaths) {
        if (filePaths == null || filePaths.length == 0) {
            return null;
        }
        String filePath = filePaths[0];
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String checksum = HashUtils.getFileHash(new File(filePath));
        return Long.toString(HashUtils.hashToLong(checksum));
    }

    @Override
    public String getHashOrDefault(String text) {
        // Empty or null text yields the constant "000000" instead of a hash.
        if (TextUtils.isEmpty(text)) {
            return "000000";
        }
        return HashUtils.getSha256(text);
    }

    @Override
    public String passThrough(String text) {
        return text;
    }
}
