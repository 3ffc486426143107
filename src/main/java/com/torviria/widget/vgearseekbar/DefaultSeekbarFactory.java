/*
 * Builds seekbar widgets: in gear mode it picks a new-style or a classic gear seekbar from a
 * domestic ROM check plus the caller's flag, and otherwise a progress seekbar. A separate method
 * returns a plain platform SeekBar styled by ROM version.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.widget.SeekBar;

import com.torviria.core.utils.VReflectionUtils;

public class DefaultSeekbarFactory implements SeekbarFactory {

    public VBaseSeekbar createSeekbarWithDefaults(Context context, boolean isGearSeekbar) {
        return createSeekbarWithStyle(context, isGearSeekbar, false);
    }

    public VBaseSeekbar createSeekbarWithStyle(Context context, boolean isGearSeekbar, boolean isNewGearSeekbar) {
        if (isGearSeekbar) {
            // Both conditions are needed; for example, an overseas ROM 14.0 with the flag set
            // still gets VGearSeekbar.
            if (SeekbarDrawableUtils.isDomesticRomAbove14(context) && isNewGearSeekbar) {
                VBaseSeekbar seekBar = new VAbsSeekbarNewStyle(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
                // Only gear seekbars get max 10000; the progress branch sets no max.
                seekBar.setMax(10000);
                return seekBar;
            } else {
                VBaseSeekbar seekBar = new VGearSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
                seekBar.setMax(10000);
                return seekBar;
            }
        } else {
            return new VProgressSeekbar(context, null, 0, R.style.Widget_TorviRia_SeekBar);
        }
    }

    public SeekBar createPlainSeekBar(Context context) {
        // This is an exact float match, so only a reported 13.5 gets the os2_5 level style.
        if (VReflectionUtils.getRomVersion() == 13.5f) {
            return new SeekBar(context, null, 0, com.vivo.widget.theme.R.style.Widget_Vigour_SeekBar_Level_os2_5);
        } else {
            return new SeekBar(context, null, 0, com.vivo.widget.theme.R.style.Widget_Vigour_SeekBar_Level);
        }
    }
}
