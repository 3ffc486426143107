package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.widget.selection.VCheckBox;

/**
 * Makes the check boxes of dialogs and privacy views: the dialog option box, or a box of a given
 * check box type.
 */
public class CheckBoxFactory {
    private final Context mContext;
    private final int mTypeId;

    private CheckBoxFactory(Context context, int typeId) {
        mContext = context;
        mTypeId = typeId;
    }

    /** Makes dialog option boxes. */
    public static CheckBoxFactory getInstance(Context context) {
        return new CheckBoxFactory(context, VCheckBox.TYPE_ALL_NONE_DIALOG);
    }

    /** Makes boxes of the type (VCheckBox.TYPE_*). */
    public static CheckBoxFactory obtain(Context context, int typeId) {
        return new CheckBoxFactory(context, typeId);
    }

    public CheckBox createCheckBox() {
        return new VDialogCustomCheckBox(mContext);
    }

    public View getView() {
        return new VCheckBox(mContext, mTypeId);
    }
}
