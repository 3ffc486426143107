package com.torviria.widget.sheet;

import android.app.Dialog;

/**
 * Click on a button of a sheet's title row (SheetItem's start and end buttons); gets the sheet
 * dialog the button belongs to.
 */
public interface SheetItemClickListener {
    void onClick(Dialog dialog);
}
