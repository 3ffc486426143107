/*
 * Opens the tips support screen for an activity, initialising the tips SDK with that activity
 * first on each call; a null activity is only logged.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.tipshelper.TipsHelperSdk;

public class TipsHelperUtil {

    public static void showTipsSupport(Activity activity) {
        if (activity == null) {
            RecorderLog.debugTagged("SR/TipsHelperUtil", "activity is null");
            return;
        }
        TipsHelperSdk.getInstance().init(activity);
        TipsHelperSdk.getInstance().jumpToTipsSupportGather(activity, 1, false, true);
    }
}
