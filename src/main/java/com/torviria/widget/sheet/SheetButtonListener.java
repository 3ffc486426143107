package com.torviria.widget.sheet;

/**
 * The listener VBottomSheetDialog.setMainButton takes for its main button: a SheetItem click
 * listener, stored as the title row's start listener.
 */
public interface SheetButtonListener extends SheetItemClickListener {
}
