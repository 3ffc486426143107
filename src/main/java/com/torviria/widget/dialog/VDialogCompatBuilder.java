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
    public VDialogCompatBuilder u(int titleId) {
        mDialog.setTitleText(mContext.getText(titleId));
        return this;
    }

    /** The dialog's header text, in the title's place. */
    public VDialogCompatBuilder h(CharSequence header) {
        mDialog.setTitleText(header);
        return this;
    }

    /** Title text. */
    public VDialogCompatBuilder v(String title) {
        mDialog.setTitleText(title);
        return this;
    }

    /** Message from a string resource. */
    public VDialogCompatBuilder z(int messageId) {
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
    public VDialogCompatBuilder A(CharSequence message) {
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
    public VDialogCompatBuilder t(SpannableString message) {
        mDialog.setLinkMessageText(message);
        return this;
    }

    /** A description below the message. */
    public VDialogCompatBuilder C(String description) {
        mDialog.setDescriptionText(description);
        return this;
    }

    /** A hint line below the message (e.g. a download error). */
    public VDialogCompatBuilder G(int hintId) {
        mDialog.setHintText(mContext.getText(hintId));
        return this;
    }

    /** Shows the progress row. */
    public VDialogCompatBuilder F() {
        mDialog.showProgress();
        return this;
    }

    /** A check box with this text below the message. */
    public VDialogCompatBuilder x(int textId) {
        mDialog.setCheckBoxText(mContext.getText(textId));
        return this;
    }

    /** A custom content view. */
    public VDialogCompatBuilder w(View view) {
        mDialog.setCustomView(view);
        return this;
    }

    /** Items; a click calls the listener with its index and closes the dialog. */
    public VDialogCompatBuilder i(String[] items, DialogInterface.OnClickListener listener) {
        mDialog.setItems(items, listener);
        return this;
    }

    /** Whether the back key may cancel the dialog. */
    public VDialogCompatBuilder g(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /** Positive button. */
    public VDialogCompatBuilder q(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Positive button. */
    public VDialogCompatBuilder r(String text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
        return this;
    }

    /** Negative button. */
    public VDialogCompatBuilder m(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getText(textId), listener);
        return this;
    }

    /** Negative button. */
    public VDialogCompatBuilder n(String text, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
        return this;
    }

    /** Neutral button. */
    public VDialogCompatBuilder o(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, mContext.getText(textId), listener);
        return this;
    }

    public VDialogCompatBuilder p(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    /** The message view. */
    public TextView c() {
        return mDialog.getMessageView();
    }

    /** The progress text view (shown after F()). */
    public TextView d() {
        return mDialog.getProgressTextView();
    }

    /** The check box (shown after x()). */
    public View e() {
        return mDialog.getCheckBoxView();
    }

    /** The progress bar (shown after F()). */
    public View f() {
        return mDialog.getProgressBarView();
    }

    /** Creates the dialog. */
    public Dialog a() {
        return mDialog;
    }
}
