/*
 * Fluent builder that writes into one DialogParams created in its constructor; every setter
 * changes one field and returns this so calls can be chained. The RequestBuilder overrides store
 * into fields with other names: setAction into negativeText, setAppName into positiveText,
 * setRequestCode into iconRes, setPriority into progress, and setTitle into subtitle. The dialog
 * title itself is set through setTitle2. Methods that are declared to return RequestBuilder narrow
 * the chain to that interface type.
 */
package dialog;

import android.content.Intent;

import app.api.RequestBuilder;

public class PermissionDialogBuilder implements RequestBuilder {
    /**
     * getParams returns this same object, so setter calls made after params was handed out still
     * show up to whoever holds it.
     */
    DialogParams params;

    public PermissionDialogBuilder() {
        params = new DialogParams();
    }

    public DialogParams getParams() {
        return params;
    }

    public PermissionDialogBuilder setTitle2(String title) {
        params.setTitle(title);
        return this;
    }

    public PermissionDialogBuilder setMessage(String message) {
        params.setMessage(message);
        return this;
    }


    /**
     * Stores into confirmText, not positiveText, whatever the parameter is named; positiveText is
     * set only through setAppName.
     */
    public PermissionDialogBuilder setConfirmText(String positiveText) {
        params.setConfirmText(positiveText);
        return this;
    }

    public PermissionDialogBuilder setSecondaryText(String neutralText) {
        params.setSecondaryText(neutralText);
        return this;
    }

    public PermissionDialogBuilder setTertiaryText(String clearText) {
        params.setTertiaryText(clearText);
        return this;
    }


    /**
     * Fills cancelText, a field that is separate from negativeText, which setAction fills.
     */
    public PermissionDialogBuilder setCancelText(String negativeText) {
        params.setCancelText(negativeText);
        return this;
    }


    public RequestBuilder setHintText(String hintText) {
        params.setHintText(hintText);
        return this;
    }

    public PermissionDialogBuilder setCancelable(boolean cancelable) {
        params.setCancelable(cancelable);
        return this;
    }


    @Override
    public RequestBuilder setIntent(Intent intent) {
        params.setIntent(intent);
        return this;
    }

    @Override
    public RequestBuilder setAction(String v) {
        params.setNegativeText(v);
        return this;
    }

    @Override
    public RequestBuilder setAppName(String v) {
        params.setPositiveText(v);
        return this;
    }

    @Override
    public RequestBuilder setRequestCode(int requestCode) {
        params.setIconRes(requestCode);
        return this;
    }

    @Override
    public RequestBuilder setPriority(int progress) {
        params.setProgress(progress);
        return this;
    }

    @Override
    public RequestBuilder setTitle(String message) {
        params.setSubtitle(message);
        return this;
    }
}
