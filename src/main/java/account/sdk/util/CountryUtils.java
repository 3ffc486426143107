/*
 * Holds the country setting in a mutable static field, and updateOverseasFlag recomputes
 * isOverseas from it on each call. country must be set before that call for a change to take
 * effect.
 */
package account.sdk.util;

import com.evmerel.account.base.utils.CountryConfig;

public class CountryUtils {
    public static CountryConfig country = CountryConfig.COUNTRY_CN;
    public static boolean isOverseas = false;

    public static boolean updateOverseasFlag() {
        isOverseas = country != CountryConfig.COUNTRY_CN;
        Logger.info("Device", "sIsOverSea=" + isOverseas);
        return isOverseas;
    }
}
