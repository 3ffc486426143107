// Stand-in for the device helper of the maker's vcode event-tracking SDK (com.vivo.vcodecommon),
// which can't be had: the main SIM is the slot of the default data subscription ("-1" with none).
package com.vivo.vcodecommon;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

public final class DeviceUtil {

    private DeviceUtil() {
    }

    public static String getMainSim(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "-1";
        }
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return "-1";
        }
        return String.valueOf(SubscriptionManager.getSlotIndex(subId));
    }
}
