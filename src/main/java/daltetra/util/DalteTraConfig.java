/*
 * Holds static checks for the logging code: which level masks are accepted and whether the device
 * reports an overseas build.
 */
package daltetra.util;

import android.text.TextUtils;

public class DalteTraConfig {
    private static final String[] countryCodes = {"BD", "HK", "ID", "ID,FING", "IN", "IN,FING", "KH", "LK", "MM", "MY", "NP",
            "PH", "PK", "RU", "RU,FIFA", "RU,FING", "SG", "SG,FING", "TH", "TH,AIS", "TW", "VN", "KZ"};
    private static String cachedOverseas;

    /**
     * Each accepted mask adds one more low bit, 0b11 through 0b111111, so a higher level includes
     * every lower one.
     */
    public static boolean isValidLevel(int logLevel) {
        return logLevel == 3 ||
                logLevel == 7 ||
                logLevel == 15 ||
                logLevel == 31 ||
                logLevel == 63;
    }

    public static boolean isOverseas() {
        // The property is read only while the cache is empty, and any value other than exactly
        // "yes" counts as not overseas.
        if (TextUtils.isEmpty(cachedOverseas)) {
            cachedOverseas = SystemPropertyReader.get("ro.vivo.product.overseas", "no");
        }
        return "yes".equals(cachedOverseas);
    }
}
