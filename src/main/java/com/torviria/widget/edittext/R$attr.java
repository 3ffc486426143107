/*
 * Holds the integer keys for the custom attributes the edit text widget reads from layouts and
 * styles; each value here reappears in R$styleable.VEditText at indices 7 to 18.
 */
package com.torviria.widget.edittext;

public final class R$attr {
    public static final int vbackgroundCornersRadius = 2130970550;
    public static final int vbackgroundIsFitContentPadding = 2130970551;
    public static final int vbackgroundPaddingBottom = 2130970552;
    public static final int vbackgroundPaddingTop = 2130970553;
    public static final int vbackgroundSizeHeight = 2130970554;
    public static final int vbackgroundSolidColor = 2130970555;
    public static final int vbackgroundSolidColorDisenable = 2130970556;
    public static final int vbackgroundStrokeBoundHide = 2130970557;
    public static final int vbackgroundStrokeColor = 2130970558;
    public static final int vbackgroundStrokeWidth = 2130970559;
    /**
     * Values jump from 2130970559 to 2130970629 here, so these keys are not one contiguous range
     * and cannot be found by offsetting from the first.
     */
    public static final int veditKeyBoardFocusViewResId = 2130970629;
    public static final int vedittext_warningType = 2130970633;

    /**
     * The private constructor stops anyone creating instances, so the class only serves its static
     * constants.
     */
    private R$attr() {
    }
}
