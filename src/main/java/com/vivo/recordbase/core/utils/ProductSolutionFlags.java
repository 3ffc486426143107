/*
 * Reads system properties into static flags once, when the class is first loaded. The flags record
 * the chipset solution, matched case-insensitively, and whether record AEC is supported; a missing
 * property falls back to a default that leaves the flag false.
 */
package com.vivo.recordbase.core.utils;

public class ProductSolutionFlags {
    // Product Solution
    public static boolean isMtkSolution = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution","unknown").equalsIgnoreCase("MTK");
    public static boolean isQcomSolution = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown").equalsIgnoreCase("QCOM");

    // Record Feature Hardware Flags
    public static boolean isRecordAecSupported = "1".equals(ReflectUtils.getSystemPropertyOrUnknown("ro.vendor.vivo.recordaec_support", "0"));
}
