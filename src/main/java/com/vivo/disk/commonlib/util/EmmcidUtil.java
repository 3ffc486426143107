/*
 * Shortens a 32-character id to 28 characters; other lengths pass through unchanged.
 */
package com.vivo.disk.commonlib.util;

import android.text.TextUtils;

public class EmmcidUtil {
    private static int EMMCID_LENGTH = 32;
    private static int EMMCID_VALID_END_POSITION = 30;
    private static int EMMCID_EIGHTEEN_POSTION = 18;
    private static int EMMCID_TWENTY_POSITION = 20;
    /**
     * 32位的emmcid取前30位，并去掉第18、19位字符；其它长度原样返回
     */
    public static String getEmmcid(String emmcid) {
        if (TextUtils.isEmpty(emmcid)) {
            return "";
        }

        if (emmcid.length() != EMMCID_LENGTH) {
            return emmcid;
        }

        String result = emmcid.substring(0,EMMCID_VALID_END_POSITION);

        // Removes 0-based indexes 18 and 19, which are the 19th and 20th characters, so 18 + 10
        // characters remain out of the 30.
        result = result.substring(0, EMMCID_EIGHTEEN_POSTION) + result.substring(EMMCID_TWENTY_POSITION);

        return result;
    }
}
