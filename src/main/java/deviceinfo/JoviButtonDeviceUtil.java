package deviceinfo;

import android.os.Build;

/**
 * The device name the requests carry.
 */
public final class JoviButtonDeviceUtil {
    private JoviButtonDeviceUtil() {
    }

    public static String getDevice() {
        return Build.DEVICE;
    }
}
