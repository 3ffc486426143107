/*
 * Wraps a single VDialog made in the constructor and forwards each setter to it, returning the
 * builder so calls chain. Resource ids are resolved through the stored context before they reach
 * the dialog. getDialog, create and build all return that same instance, so a setter called after
 * any of them still changes the dialog already handed out.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Builds a {@link VDialog}. The style is a theme resource, or a negative dialog type (-1 message,
 * -2 message with buttons, -4 single choice, -13 list with summaries), which uses the default theme.
 */
public class VDialogBuilder {
    /**
     * Used only to resolve string and drawable resource ids.
     */
    private final Context mContext;
    private final VDialog mDialog;

    public VDialogBuilder(Context context, int style) {
        mContext = context;
        // The dialog exists from the start, so every setter below changes it at once rather than
        // collecting values for later.
        mDialog = new VDialog(context, style);
    }

    /** Title from a string resource. */
    public VDialogBuilder setTitle(int titleId) {
        // Context.getText keeps any styling in the string resource, which a plain String lookup
        // would drop.
        mDialog.setTitleText(mContext.getText(titleId));
        return this;
    }

    /** Message text. */
    public VDialogBuilder setMessageText(CharSequence message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Message text. */
    public VDialogBuilder setMessageText(String message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Positive button. */
    public VDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        // The DialogInterface constant chooses the button slot, so the positive and negative
        // setters differ only in that key.
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Negative button. */
    public VDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Single-choice items with one checked. */
    public VDialogBuilder setSingleChoiceItems(String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        mDialog.setSingleChoiceItems(items, checkedItem, listener);
        return this;
    }

    /** Items with a summary line each. */
    public VDialogBuilder setListItems(List<VDialogListItem> items, DialogInterface.OnClickListener listener) {
        mDialog.setListItems(items, listener);
        return this;
    }

    public VDialogBuilder setTitle(CharSequence title) {
        mDialog.setTitleText(title);
        return this;
    }

    public VDialogBuilder setIconResource(int iconId) {
        // Context.getDrawable throws Resources.NotFoundException for an id that is not a drawable.
        mDialog.setIcon(mContext.getDrawable(iconId));
        return this;
    }

    public VDialogBuilder setIconDrawable(Drawable icon) {
        mDialog.setIcon(icon);
        return this;
    }

    public VDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    public VDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    public VDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
        mDialog.setOnShowListener(listener);
        return this;
    }

    /** Creates the dialog. */
    public VDialog getDialog() {
        // No copy is made: repeated calls return the same object.
        return mDialog;
    }

    public VDialog create() {
        return getDialog();
    }

    /**
     * Returns the same instance as create(), typed as the platform Dialog.
     */
    public Dialog build() {
        return getDialog();
    }
}
