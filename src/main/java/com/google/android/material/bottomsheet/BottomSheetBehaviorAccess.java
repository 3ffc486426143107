package com.google.android.material.bottomsheet;

/**
 * Reaches the package-private members of material's BottomSheetBehavior that the widgets' sheet
 * behaviour (com.torviria.widget.sheet.VBottomSheetBehavior) drives: setting the state without
 * settling, and reporting a slide for a top the sheet is animated to outside the behaviour.
 */
public final class BottomSheetBehaviorAccess {

    private BottomSheetBehaviorAccess() {
    }

    public static void setStateInternal(BottomSheetBehavior<?> behavior, int state) {
        behavior.setStateInternal(state);
    }

    public static void dispatchOnSlide(BottomSheetBehavior<?> behavior, int top) {
        behavior.dispatchOnSlide(top);
    }

    public static int getCollapsedOffset(BottomSheetBehavior<?> behavior) {
        return behavior.collapsedOffset;
    }

    public static int getHalfExpandedOffset(BottomSheetBehavior<?> behavior) {
        return behavior.halfExpandedOffset;
    }
}
