/*
 * ItemTouchHelper subclass whose protected constructor passes a null callback.
 */
package com.torviria.widget.commonlayout.blur;

import androidx.recyclerview.widget.ItemTouchHelper;

public class VCommonLayoutItemTouchHelper extends ItemTouchHelper {
    protected VCommonLayoutItemTouchHelper() {super(null);}
}
