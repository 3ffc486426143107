package com.torviria.widget.selection;

import android.content.Context;
import android.provider.Settings;

import com.torviria.core.utils.VResUtils;

import java.util.Arrays;

/**
 * Resources of the check box and radio button: their drawables and which paths take which colour,
 * the default colours, and the gap between the button and its text.
 */
final class RadioButtonResUtils {
    /** Seven check box types (none, all/part, part/none, the picture and dialog variants) share one set of drawables. */
    private static final int CHECK_BOX_TYPES = 7;

    private RadioButtonResUtils() {
    }

    private static boolean[][] repeat(int count, boolean... flags) {
        boolean[][] result = new boolean[count][];
        for (int i = 0; i < count; i++) {
            result[i] = Arrays.copyOf(flags, flags.length);
        }
        return result;
    }

    private static int[][] repeat(int count, int... ids) {
        int[][] result = new int[count][];
        for (int i = 0; i < count; i++) {
            result[i] = Arrays.copyOf(ids, ids.length);
        }
        return result;
    }

    /**
     * Check box drawables: background, frame and tick paths, the tick animated in and out. Every
     * compat level uses the latest style.
     */
    static RadioButtonDrawableRes getCheckBoxDrawableRes(Context context, int compatToRom) {
        int[][] ids = repeat(CHECK_BOX_TYPES, R.drawable.vcheckbox_on, R.drawable.vcheckbox_off,
                R.drawable.vcheckbox_anim_on, R.drawable.vcheckbox_anim_off);
        return new RadioButtonDrawableRes(ids, repeat(CHECK_BOX_TYPES, true, true, true, false, false),
                repeat(CHECK_BOX_TYPES, true, true, true, false, false), repeat(CHECK_BOX_TYPES, true, true, true, false, false),
                repeat(CHECK_BOX_TYPES, false, false, false, false, false), repeat(CHECK_BOX_TYPES, true, true, true, false, false),
                repeat(CHECK_BOX_TYPES, false, false, false, false, false), false);
    }

    /** Radio button drawables: background and frame (the dot) paths, the dot animated in and out. */
    static RadioButtonDrawableRes getDrawableRes(Context context, int compatToRom) {
        int[][] ids = repeat(1, R.drawable.vradiobutton_on, R.drawable.vradiobutton_off,
                R.drawable.vradiobutton_anim_on, R.drawable.vradiobutton_anim_off);
        return new RadioButtonDrawableRes(ids, repeat(1, true, true, false, false, false),
                repeat(1, true, true, false, false, false), repeat(1, true, true, false, false, false),
                repeat(1, false, false, false, false, false), repeat(1, true, true, false, false, false),
                repeat(1, false, false, false, false, false), false);
    }

    static boolean hasStrokePath(Context context, RadioButtonDrawableRes res) {
        return res != null && res.hasStrokePath();
    }

    /** The system's high contrast text setting. */
    static boolean isAccessibilityHighTextEnable(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "high_text_contrast_enabled", 0) == 1;
    }

    static int getCheckBackgroundColorResId(Context context) {
        return R.color.vselection_checked_background_color;
    }

    static int getCheckFrameColorResId(Context context) {
        return R.color.vselection_frame_color;
    }

    static int getCheckTickColorResId(Context context) {
        return R.color.vselection_tick_color;
    }

    static int getDefaultBackgroundColorRes(Context context) {
        return R.color.vselection_checked_background_color;
    }

    static int getDefaultFrameColorRes(Context context) {
        return R.color.vselection_frame_color;
    }

    static int getTextColorResId(Context context) {
        return R.color.vselection_text_color;
    }

    static int getTextColorRes(Context context) {
        return R.color.vselection_text_color;
    }

    /** The frame colour under high contrast text. */
    static int getHighTextFrameColor(Context context) {
        return VResUtils.getColor(context, R.color.vselection_frame_color_high_text);
    }

    /** The colour of the mask path drawn under high contrast text. */
    static int getMaskColor(Context context) {
        return VResUtils.getColor(context, R.color.vselection_mask_color);
    }

    static int getDrawableTextPadding(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.vselection_drawable_text_padding);
    }
}
