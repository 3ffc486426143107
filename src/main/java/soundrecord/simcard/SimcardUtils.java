/*
 * Reports SIM slot display names and whether two SIMs are inserted, through one telephony handle
 * created with the application context when the singleton is first used.
 */
package soundrecord.simcard;

import android.content.Context;
import android.telephony.FtTelephony;
import android.telephony.FtTelephonyAdapter;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.provider.VivoSettings;
import com.vivo.recordbase.core.utils.Logger;

/**
 * SIM卡工具类
 */
public final class SimcardUtils {

    private static final String TAG = "SR/SimcardUtils";

    private Context context = null;
    private FtTelephony telephony = null;

    private SimcardUtils() {
        context = AppFeature.getInstance().getAppContext();
        telephony = FtTelephonyAdapter.getFtTelephony(context);
    }

    /**
     * 获取SIM卡名称
     *
     * @param settingSim 存在Vivo Settings的Key
     * @return String 返回对应SIM卡名称
     */
    public String getSlotDisplayNameForSetting(String settingSim) {
        // Only the MESSAGE_SOUND_SIM2 key maps to slot 1; any other value, null included, falls
        // back to slot 0, because equals is called on the constant.
        if (VivoSettings.System.MESSAGE_SOUND_SIM2.equals(settingSim)) {
            return getSlotDisplayName(1);
        } else {
            return getSlotDisplayName(0);
        }
    }

    /**
     * 获取SIM卡名称
     *
     * @param slot -> sim卡索引，0或1
     * @return displayName 返回对应SIM卡名称
     */
    public String getSlotDisplayName(int slot) {
        String displayName = null;
        // Returns null when the slot has no subscription info; the lookup runs twice, once for the
        // check and once to read the name.
        if (telephony.getSubInfoBySlot(slot) != null) {
            displayName = telephony.getSubInfoBySlot(slot).mDisplayName;
        }
        Logger.debugTagged(TAG, "<getSlotDisplayName>,name = " + displayName);
        return displayName;
    }

    /**
     * 是否插了双卡
     *
     * @return Boolean 双卡返回true,否则返回false
     */
    public boolean isTwoSimInserted() {
        // True only for a count of exactly two; one SIM or none gives false.
        boolean sFlag = telephony.getInsertedSimCount() == 2;
        Logger.debugTagged(TAG, "<twoSimInserted>,sFlag = " + sFlag);
        return sFlag;
    }

    private static class InstanceHolder {
        private static SimcardUtils instance = new SimcardUtils();
    }

    public static SimcardUtils getInstance() {
        return InstanceHolder.instance;
    }
}
