/*
 * Picks default badge colours from the badge XML resource id and the ROM version: index 0 is the
 * background colour and index 1 is the text colour. The normal type uses the blue colour
 * resources. The default, important and both icon-number types, and an id of 0, use the red ones.
 * In both cases the background shade changes with isOS4_0 and the text colour does not. Any other
 * id yields null, and the caller must then fall back to its own colours.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;

import androidx.annotation.RestrictTo;
import androidx.annotation.XmlRes;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class BadgeColors {
    public static int[] resolveColors(Context context, float currentRomVersion, @XmlRes int resId) {
        int[] defColors = null;
        if (resId == R.xml.torviria_vbadage_drawable_type_normal_rom13_5) {
            defColors = new int[2];
            // When isOS4_0 holds for the version, the rom13_5 background resource is used;
            // otherwise the rom15_0 one is.
            if (VRomVersionUtils.isOS4_0(currentRomVersion)) {
                defColors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom13_5);
            } else {
                defColors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_blue_rom15_0);
            }
            defColors[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        } else if (resId == R.xml.torviria_vbadage_drawable_default_rom13_5 || resId == R.xml.torviria_vbadage_drawable_type_important_rom13_5
                || resId == R.xml.torviria_vbadage_drawable_type_icon_num_16dp_rom13_5 || resId == R.xml.torviria_vbadage_drawable_type_icon_num_18dp_rom13_5 ||
                resId == 0) {
            defColors = new int[2];
            if (VRomVersionUtils.isOS4_0(currentRomVersion)) {
                defColors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
            } else {
                defColors[0] = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom15_0);
            }
            defColors[1] = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        // Null for an unlisted resource id.
        return defColors;
    }
}
