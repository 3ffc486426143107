package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

/**
 * The builder most screens use: an AlertDialog-like chain that makes a {@link VDialog}. The style
 * is a theme resource or a negative dialog type (which uses the default theme).
 */
public class VDialogCompatBuilder {
    private final Context mContext;
    private final VDialog mDialog;

    public VDialogCompatBuilder(Context context, int style) {
        mContext = context;
        mDialog = new VDialog(context, style);
    }

    /** Title from a string resource. */
    public VDialogCompatBuilder setTitle(int titleId) {
        mDialog.setTitleText(mContext.getText(titleId));
        return this;
    }

    /** The dialog's header text, in the title's place. */
    public VDialogCompatBuilder setTitle(CharSequence header) {
        mDialog.setTitleText(header);
        return this;
    }

    /** Title text. */
    public VDialogCompatBuilder setTitle(String title) {
        mDialog.setTitleText(title);
        return this;
    }

    /** Message from a string resource. */
    public VDialogCompatBuilder setMessage(int messageId) {
        mDialog.setMessageText(mContext.getText(messageId));
        return this;
    }

    /** Message from a string resource. */
    public VDialogCompatBuilder B(int messageId) {
        mDialog.setMessageText(mContext.getText(messageId));
        return this;
    }

    /** Message from a string resource. */
    public VDialogCompatBuilder D(int messageId) {
        mDialog.setMessageText(mContext.getText(messageId));
        return this;
    }

    /** Message from a string resource. */
    public VDialogCompatBuilder j(int messageId) {
        mDialog.setMessageText(mContext.getText(messageId));
        return this;
    }

    /** Message text. */
    public VDialogCompatBuilder setMessage(CharSequence message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Message text. */
    public VDialogCompatBuilder E(CharSequence message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Message text. */
    public VDialogCompatBuilder k(CharSequence message) {
        mDialog.setMessageText(message);
        return this;
    }

    /** Message holding clickable spans. */
    public VDialogCompatBuilder setLinkMessage(SpannableString message) {
        mDialog.setLinkMessageText(message);
        return this;
    }

    /** A description below the message. */
    public VDialogCompatBuilder setDescription(String description) {
        mDialog.setDescriptionText(description);
        return this;
    }

    /** A hint line below the message (e.g. a download error). */
    public VDialogCompatBuilder setHint(int hintId) {
        mDialog.setHintText(mContext.getText(hintId));
        return this;
    }

    /** Shows the progress row. */
    public VDialogCompatBuilder showProgress() {
        mDialog.showProgress();
        return this;
    }

    /** A check box with this text below the message. */
    public VDialogCompatBuilder setCheckBoxText(int textId) {
        mDialog.setCheckBoxText(mContext.getText(textId));
        return this;
    }

    /** A custom content view. */
    public VDialogCompatBuilder setView(View view) {
        mDialog.setCustomView(view);
        return this;
    }

    /** Items; a click calls the listener with its index and closes the dialog. */
    public VDialogCompatBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
        mDialog.setItems(items, listener);
        return this;
    }

    /** Whether the back key may cancel the dialog. */
    public VDialogCompatBuilder setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /** Positive button. */
    public VDialogCompatBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Positive button. */
    public VDialogCompatBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Negative button. */
    public VDialogCompatBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Negative button. */
    public VDialogCompatBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Neutral button. */
    public VDialogCompatBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getText(textId), listener);
        return this;
    }

    public VDialogCompatBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    /** The message view. */
    public TextView getMessageView() {
        return mDialog.getMessageView();
    }

    /** The progress text view (shown after showProgress()). */
    public TextView getProgressTextView() {
        return mDialog.getProgressTextView();
    }

    /** The check box (shown after setCheckBoxText()). */
    public View getCheckBoxView() {
        return mDialog.getCheckBoxView();
    }

    /** The progress bar (shown after showProgress()). */
    public View getProgressBarView() {
        return mDialog.getProgressBarView();
    }

    /** Creates the dialog. */
    public Dialog create() {
        return mDialog;
    }
}
