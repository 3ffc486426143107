/*
 * Defines the attribute array for the edit text widget and the index constants that locate each
 * attribute in it. Code passes the array when reading a layout's styled attributes, and uses the
 * index constants to pull each value from the result, so array order and indices must always
 * match.
 */
package com.torviria.widget.edittext;

public final class R$styleable {
    /**
     * Assigned once in the static block below, so it is filled before any code outside the class
     * can read it.
     */
    public static final int[] VEditText;
    /**
     * Each index is a position in VEditText; for example index 4 reads the value stored in
     * attrs[4].
     */
    public static final int VEditText_android_background = 4;
    public static final int VEditText_android_textColor = 1;
    public static final int VEditText_android_textColorHighlight = 2;
    public static final int VEditText_android_textColorHint = 3;
    public static final int VEditText_android_textCursorDrawable = 5;
    public static final int VEditText_android_textFontWeight = 6;
    public static final int VEditText_android_textSize = 0;
    /**
     * Indices 7 to 18 line up with the R$attr keys: attrs[7] holds 2130970550, the value of
     * R$attr.vbackgroundCornersRadius.
     */
    public static final int VEditText_vbackgroundCornersRadius = 7;
    public static final int VEditText_vbackgroundIsFitContentPadding = 8;
    public static final int VEditText_vbackgroundPaddingBottom = 9;
    public static final int VEditText_vbackgroundPaddingTop = 10;
    public static final int VEditText_vbackgroundSizeHeight = 11;
    public static final int VEditText_vbackgroundSolidColor = 12;
    public static final int VEditText_vbackgroundSolidColorDisenable = 13;
    public static final int VEditText_vbackgroundStrokeBoundHide = 14;
    public static final int VEditText_vbackgroundStrokeColor = 15;
    public static final int VEditText_vbackgroundStrokeWidth = 16;
    public static final int VEditText_veditKeyBoardFocusViewResId = 17;
    public static final int VEditText_vedittext_warningType = 18;

    static {
        // Length 19 matches the highest index constant, 18, plus one, so every index constant
        // lands inside the array.
        int[] attrs = new int[19];
        // Entries 0 to 6 are platform attribute keys, read through the android-prefixed index
        // constants above.
        attrs[0] = 16842901;
        attrs[1] = 16842904;
        attrs[2] = 16842905;
        attrs[3] = 16842906;
        attrs[4] = 16842964;
        attrs[5] = 16843618;
        attrs[6] = 16844165;
        // Entries 7 to 18 repeat the R$attr values in declaration order, from 2130970550 up to
        // 2130970633.
        attrs[7] = 2130970550;
        attrs[8] = 2130970551;
        attrs[9] = 2130970552;
        attrs[10] = 2130970553;
        attrs[11] = 2130970554;
        attrs[12] = 2130970555;
        attrs[13] = 2130970556;
        attrs[14] = 2130970557;
        attrs[15] = 2130970558;
        attrs[16] = 2130970559;
        attrs[17] = 2130970629;
        attrs[18] = 2130970633;
        // The filled array is published only after all 19 slots are set, so readers never see a
        // partly filled array.
        VEditText = attrs;
    }

    /**
     * No instances are created, since only the static members are used.
     */
    private R$styleable() {
    }
}
