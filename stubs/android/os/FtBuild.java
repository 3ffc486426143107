// Stand-in for android.os.FtBuild, the vivo framework's build information (vivo ROMs only).
// Values come from the system properties the device sets; a plain device has none of them.
package android.os;

public final class FtBuild {
    private FtBuild() {
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", null);
    }

    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", null);
    }

    public static String getProductSeries() {
        return SystemProperties.get("ro.vivo.product.series", "");
    }

    public static float getRomVersion() {
        String v = SystemProperties.get("ro.vivo.rom.version", "");
        if (v.startsWith("rom_")) {
            v = v.substring(4);
        }
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    public static boolean isOverSeas() {
        return "yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }
}
