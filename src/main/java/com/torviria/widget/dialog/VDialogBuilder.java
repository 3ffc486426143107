package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Builds a {@link VDialog}. The style is a theme resource, or a negative dialog type (-1 message,
 * -2 message with buttons, -4 single choice, -13 list with summaries), which uses the default theme.
 */
public class VDialogBuilder {
    private final Context mContext;
    private final VDialog mDialog;

    public VDialogBuilder(Context context, int style) {
        mContext = context;
        mDialog = new VDialog(context, style);
    }

    /** Title from a string resource. */
    public VDialogBuilder E(int titleId) {
        mDialog.setTitleText(mContext.getText(titleId));
        return this;
    }

    /** Message text. */
    public VDialogBuilder t(CharSequence message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Message text. */
    public VDialogBuilder o0(String message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Positive button. */
    public VDialogBuilder A(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Negative button. */
    public VDialogBuilder v(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Single-choice items with one checked. */
    public VDialogBuilder C(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialog.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    /** Items with a summary line each. */
    public VDialogBuilder b0(List<VDialogListItem> items, DialogInterface.OnClickListener listener) {
        mDialog.setListItems(items, listener);
        return this;
    }

    /** Creates the dialog. */
    public VDialog c() {
        return mDialog;
    }
}
