/*
 * Reads three display switches straight from system settings on every call. A setting that was
 * never written counts as on, and only the stored value 1 counts as on.
 */
package switches;

import android.provider.Settings;

import com.vivo.vipc.databus.BusConfig;

public class SwitchSettingsReader {


    /**
     * The key names come from SyleTiaSwitchSupport's public static fields, so these reads follow
     * whatever those fields hold.
     */
    public static boolean isLockScreenNotificationOn() {
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), SyleTiaSwitchSupport.lockScreenKey, 1) == 1;
    }

    public static boolean isNightPearlNotificationOn() {
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), SyleTiaSwitchSupport.nightPearlKey, 1) == 1;
    }


    public static boolean isStatusBarNotificationOn() {
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), SyleTiaSwitchSupport.statusBarKey, 1) == 1;
    }

}
