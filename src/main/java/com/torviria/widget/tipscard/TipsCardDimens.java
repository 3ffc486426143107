package com.torviria.widget.tipscard;

/**
 * The dimensions of the tips card's frame by style: the close button's end margin, the padding
 * of the card around its content and the gap above its button row.
 */
final class TipsCardDimens {

    private TipsCardDimens() {
    }

    static int getHorizontalPaddingEndRes() {
        return R.dimen.torviria_tip_card_horizontal_paddingend;
    }

    static int getWrapPaddingStartRes() {
        return R.dimen.torviria_tip_card_wrap_paddingstart_rom15_0;
    }

    static int getWrapPaddingTopRes() {
        return R.dimen.torviria_tip_card_wrap_paddingtop_rom15_0;
    }

    static int getWrapPaddingBottomRes() {
        return R.dimen.torviria_tip_card_wrap_paddingbottom_rom15_0;
    }

    static int getContainerMarginTopRes() {
        return R.dimen.torviria_tip_card_container_margintop_rom15_0;
    }
}
