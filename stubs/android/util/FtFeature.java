// Stand-in for android.util.FtFeature, the vivo framework's feature table (vivo ROMs only).
// Features are read from system properties "persist.vivo.feature.<name>" ("1"/"true" = on, or
// "key=value;..." attributes); a plain device supports none.
package android.util;

import android.os.SystemProperties;

public final class FtFeature {
    private FtFeature() {
    }

    public static boolean isFeatureSupport(String feature) {
        String v = SystemProperties.get("persist.vivo.feature." + feature, "");
        return !v.isEmpty() && !"0".equals(v) && !"false".equals(v);
    }

    public static String getFeatureAttribute(String feature, String key, String def) {
        String v = SystemProperties.get("persist.vivo.feature." + feature, "");
        for (String pair : v.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return def;
    }
}
