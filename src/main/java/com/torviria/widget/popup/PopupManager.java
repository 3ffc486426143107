package com.torviria.widget.popup;

/**
 * Shared choices for the library's popups.
 */
public class PopupManager {
    /** Every ROM version and menu type takes the default 8dp offsets. */
    private static final PopupOffsetCalculator OFFSET_CALCULATOR = (context, romVersion, menuType) -> new int[]{
            com.torviria.widget.vlinearmenu.R.dimen.torviria_vlinearmenu_pop_horizontalOffset_rom13_5,
            com.torviria.widget.vlinearmenu.R.dimen.torviria_vlinearmenu_pop_verticalOffset_rom13_5};

    public static PopupOffsetCalculator getOffsetCalculator() {
        return OFFSET_CALCULATOR;
    }
}
