/*
 * Lists the style resource keys for the edit text widget's base style and its bold, no-line, line
 * and default variants.
 */
package com.torviria.widget.edittext;

public final class R$style {
    /**
     * VEditText is the base style, and the dotted or underscored names after it extend that base.
     */
    public static final int VEditText = 2131755898;
    public static final int VEditText_Bold = 2131755899;
    public static final int VEditText_Default_BottomLine = 2131755904;
    public static final int VEditText_Default_BottomLine_Bold = 2131755905;
    public static final int VEditText_Default_BottomLine_Red = 2131755906;
    public static final int VEditText_Default_Solid = 2131755907;
    public static final int VEditText_Default_SolidStroke = 2131755908;
    /**
     * Values do not follow declaration order: Noline is 2131755900 while Default_BottomLine is
     * 2131755904, so code must use the names and not assume adjacent values.
     */
    public static final int VEditText_Noline = 2131755900;
    public static final int VEditText_line_1dp = 2131755901;
    public static final int VEditText_line_1dp_red = 2131755902;
    public static final int VEditText_line_5dp = 2131755903;

    /**
     * This class only supplies constants, so construction is blocked.
     */
    private R$style() {
    }
}
