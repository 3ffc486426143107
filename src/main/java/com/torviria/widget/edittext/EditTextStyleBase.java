package com.torviria.widget.edittext;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * The edit text's base colour rules: the stroke keeps its colour, and is drawn at 30% when the
 * field is disabled.
 */
public class EditTextStyleBase {

    public static ColorStateList getDefaultStrokeColorStateList(int strokeColor) {
        int disabled = Color.argb(Math.round(Color.alpha(strokeColor) * 0.3f),
                Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor));
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, strokeColor});
    }
}
