/*
 * Reports whether the Material You overlay is switched on. The answer is false below Android 12 or
 * on devices GlobalUtils does not support. Otherwise it parses the theme-customization secure
 * setting as JSON and requires its material_you_overlay_enable value to be "1".
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialYouUtils {

    public static boolean isMaterialYouOverlayEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        } else {
            try {
                if (!GlobalUtils.isSupportSpecialDevice()) {
                    return false;
                }
                String settingsString = Settings.Secure.getString(context.getContentResolver(), "theme_customization_overlay_packages");
                // A missing setting becomes an empty object, so optString gives "" and the result
                // is false; malformed JSON is logged and also gives false.
                JSONObject json = settingsString == null ? new JSONObject() : new JSONObject(settingsString);
                if ("1".equals(json.optString("material_you_overlay_enable"))) {
                    return true;
                }
            } catch (JSONException e) {
                Logger.logError("SR/MaterialUtil", "Failed to parse THEME_CUSTOMIZATION_OVERLAY_PACKAGES." + e.getMessage());
            }
            return false;
        }
    }
}
