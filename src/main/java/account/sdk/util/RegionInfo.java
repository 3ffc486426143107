/*
 * Builds one shared snapshot of region, overseas flag and product series from system properties.
 * The values are read once, in the constructor, when getInstance is first called.
 * getSystemProperty falls back to the default when reflection fails or the value is null or empty.
 */
package account.sdk.util;

import java.lang.reflect.Method;

public class RegionInfo {

    public String region = "";
    public boolean overseas = false;
    public String series = "";

    public static volatile  RegionInfo sInstance = null;

    /**
     * The region comes from the country-region property, then the customize property, then "SG"
     * when both read "N". A device not flagged overseas is always set to "CN", whatever those
     * properties hold.
     */
    public RegionInfo() {
        region =  getSystemProperty("ro.product.country.region", "N");
        if ("N".equals(region)) {
            region = getSystemProperty("ro.product.customize.bbk", "N");
        }
        if ("N".equals(region)) {
            region = "SG";
        }
        overseas = "yes".equals(getSystemProperty("ro.vivo.product.overseas", "no"));
        if (!overseas) {
            region = "CN";
        }
        series = getSystemProperty("ro.vivo.product.series", "");
    }

    /**
     * Synchronized on the class, so at most one instance is ever built. Property changes made
     * after that are never seen.
     */
    public static synchronized RegionInfo getInstance() {
        if (sInstance == null) {
            synchronized(RegionInfo.class) {
                if (sInstance == null) {
                    sInstance = new RegionInfo();
                }
            }
        }
        return sInstance;
    }

    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object result = method.invoke(null, key);
            value = (String) result;
        } catch (Exception e) {
            Logger.exception("AccountSystemProperties", "", e);
        }

        if (value == null || value.length() == 0) {
            value = defaultValue;
        }

        return value;
    }

    public boolean isOverseas() {
        return overseas;
    }
}
