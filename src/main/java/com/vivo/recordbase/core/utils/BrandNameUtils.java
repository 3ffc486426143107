/*
 * Rewrites every "vivo" in a text to the device's brand when the ro.product.brand system property
 * equals one of the two brand constants, and otherwise leaves the text unchanged; the property is
 * reread on each call and kept in currentBrand.
 */
package com.vivo.recordbase.core.utils;

public class BrandNameUtils {
    public static String JOVI_BRAND = "JOVI";
    public static String currentBrand = "";
    public static String IQOO_BRAND = "iQOO";
    public static String replaceBrandName (String text) {
        currentBrand = ReflectUtils.getSystemPropertyOrUnknown("ro.product.brand", "");
        Logger.debugTagged("SR/JOVIUtils","replaceString COUNTRY:" + currentBrand);
        if (JOVI_BRAND.equals(currentBrand)) {
            text = text.replaceAll("vivo", JOVI_BRAND);
        } else if (IQOO_BRAND.equals(currentBrand)) {
            text = text.replaceAll("vivo", IQOO_BRAND);
        }
        return text;
    }
}
