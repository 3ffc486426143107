package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The checksums the library checks downloads with (NormalHashArithmetic is the one set).
 */
public interface HashArithmetic {
    String computeSha256(String filePath);

    String computeChecksum(String... filePaths);

    String getHashOrDefault(String text);

    String passThrough(String text);
}
