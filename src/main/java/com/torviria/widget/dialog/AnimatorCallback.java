package com.torviria.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.torviria.widget.selection.VCheckBox;

/**
 * Makes the check boxes of dialogs and privacy views: the dialog option box, or a box of a given
 * check box type.
 */
public class AnimatorCallback {
    private final Context mContext;
    private final int mTypeId;

    private AnimatorCallback(Context context, int typeId) {
        mContext = context;
        mTypeId = typeId;
    }

    /** Makes dialog option boxes. */
    public static AnimatorCallback getInstance(Context context) {
        return new AnimatorCallback(context, VCheckBox.TYPE_ALL_NONE_DIALOG);
    }

    /** Makes boxes of the type (VCheckBox.TYPE_*). */
    public static AnimatorCallback obtain(Context context, int typeId) {
        return new AnimatorCallback(context, typeId);
    }

    public CheckBox createCheckBox() {
        return new VDialogCustomCheckBox(mContext);
    }

    public View getView() {
        return new VCheckBox(mContext, mTypeId);
    }
}
