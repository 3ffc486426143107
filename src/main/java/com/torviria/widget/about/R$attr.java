/*
 * Holds the integer IDs of the custom attributes that R$styleable.VAboutView lists. The position
 * of each attribute in that array is what the VAboutView_ index constants refer to. These IDs must
 * equal the ones in the built resource table, or attribute lookups hit different entries.
 */
package com.torviria.widget.about;

public final class R$attr {
    public static final int agreementMarginBottom = 0x7f040041;
    public static final int agreementMarginTop = 0x7f040042;
    public static final int agreementTextSize = 0x7f040043;
    public static final int appIconMarginTop = 0x7f040056;
    public static final int appIconWidthHeight = 0x7f040057;
    public static final int appNameMarginTop = 0x7f040058;
    public static final int appNameTextSize = 0x7f040059;
    public static final int appVersionMarginTop = 0x7f04005a;
    public static final int appVersionTextColor = 0x7f04005b;
    public static final int appVersionTextSize = 0x7f04005c;
    public static final int copyRightMarginBottom = 0x7f04017f;
    public static final int copyRightTextColor = 0x7f040180;
    public static final int copyRightTextViewLineExtra = 0x7f040181;
    public static final int icpTextViewDrawable = 0x7f0402f6;
    public static final int isInModalDialog = 0x7f040327;
    public static final int preferenceListMarginTop = 0x7f0404f0;
    public static final int rootViewMarginStartEnd = 0x7f040551;

    /**
     * The private constructor leaves this class as a holder of constants that is never
     * instantiated.
     */
    private R$attr() {
    }
}
