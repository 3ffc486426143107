/*
 * Holds the integer ID of the edit-mode style, assigned in a static initializer.
 */
package com.torviria.widget.sideslip;

public final class R$style {
    public static final int VSideSlip_EditorMode;

    private R$style() {
    }

    static {
        VSideSlip_EditorMode = 2131755938;
    }
}
