/*
 * Pairs the VSideSlipEditorMode attribute array with index constants. Each VSideSlipEditorMode_*
 * value is the position of the matching attribute ID in that array; for example, index 2 holds the
 * ID of vSideSlipLtr.
 */
package com.torviria.widget.sideslip;

public final class R$styleable {
    public static final int VSideSlipEditorMode_vSideSlipCheckMark = 0;
    public static final int VSideSlipEditorMode_vSideSlipLeftPadding = 1;
    public static final int VSideSlipEditorMode_vSideSlipLtr = 2;
    public static final int VSideSlipEditorMode_vSideSlipRightPadding = 3;
    public static final int VSideSlipEditorMode_vSideSlipTopPadding = 4;
    public static final int[] VSideSlipEditorMode;

    private R$styleable() {
    }

    static {
        VSideSlipEditorMode = new int[]{2130970512, 2130970513, 2130970514, 2130970515, 2130970516};
    }
}
