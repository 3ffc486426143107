/*
 * Checks whether a package is installed by asking the PackageManager for its info, treating
 * NameNotFoundException as not installed.
 */
package props;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether a package is installed on the device.
 */
public final class PackageChecker {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final PackageChecker instance = new PackageChecker();

    private PackageChecker() {
    }

    public boolean isInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
