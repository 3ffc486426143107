/*
 * Checks only that the path is non-null and logs an error when it is null; neither extension nor
 * content is inspected.
 */
package com.vivo.recordbase.core.utils;

public class FileFormatUtils {

    /**
     * 路径为空时返回false，否则返回true
     * @param path 文件路径
     */
    public static boolean isFileFormatSupported(String path) {
        if (path == null) {
            Logger.logError("ConvertUtils", "checkFileFormatIsSupport path is null");
            return false;
        }
        return true;
    }
}
