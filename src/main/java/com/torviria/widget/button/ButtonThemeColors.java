package com.torviria.widget.button;

/**
 * The buttons' theme colours: the main colour a floating button fills with when neither its
 * attributes nor the global theme give one.
 */
public class ButtonThemeColors {

    public static int getMainColorRes() {
        return R.color.torviria_button_main_color;
    }
}
