package com.torviria.widget.dialog;

import android.content.Context;

import com.torviria.widget.selection.VCheckBox;

/**
 * The check box of a dialog's option rows: the dialog style of the library's check box, with its
 * text colour given as a colour resource.
 */
public class VDialogCustomCheckBox extends VCheckBox {

    public VDialogCustomCheckBox(Context context) {
        super(context, TYPE_ALL_NONE_DIALOG);
    }

    public void setTextColorResId(int colorResId) {
        setTextColor(getContext().getColor(colorResId));
    }
}
