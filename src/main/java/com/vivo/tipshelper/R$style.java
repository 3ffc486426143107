/*
 * Maps style resource names to integer identifiers, and the values rise from top to bottom.
 */
package com.vivo.tipshelper;

public final class R$style {
    public static final int MainStyle = 2131755305;

    public static final int sharedailog_anim_style = 2131756463;

    public static final int sharedailog_anim_style_2236 = 2131756464;

    public static final int style_button_l = 2131756467;

    private R$style() {
    }
}
