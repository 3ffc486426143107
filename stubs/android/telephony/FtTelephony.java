// Stand-in for android.telephony.FtTelephony, the vivo framework's dual-SIM telephony (vivo ROMs
// only). It answers from the platform's SubscriptionManager.
package android.telephony;

import android.content.Context;

import java.util.List;

public class FtTelephony {
    private final Context context;

    FtTelephony(Context context) {
        this.context = context;
    }

    public FtSubInfo getSubInfoBySlot(int slot) {
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            SubscriptionInfo info = sm == null ? null : sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
            if (info == null) {
                return null;
            }
            FtSubInfo sub = new FtSubInfo();
            sub.mDisplayName = info.getDisplayName() == null ? null : info.getDisplayName().toString();
            return sub;
        } catch (SecurityException e) {
            return null;
        }
    }

    public int getInsertedSimCount() {
        try {
            SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
            List<SubscriptionInfo> list = sm == null ? null : sm.getActiveSubscriptionInfoList();
            return list == null ? 0 : list.size();
        } catch (SecurityException e) {
            return 0;
        }
    }

    public static class FtSubInfo {
        public String mDisplayName;
    }
}
