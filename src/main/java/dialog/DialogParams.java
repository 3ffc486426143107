/*
 * Mutable holder for the values of one dialog: texts, icon resource, progress, hint, intent and a
 * cancelable flag, written through setters and read back through getters. Before any setter is
 * called, iconRes and progress are 0, subtitle is the empty string, cancelable is false, and the
 * other text fields and the intent are null. setDefaults fills in a hint taken from the app
 * resources and sets an empty positive text.
 */
package dialog;

import android.content.Intent;

import app.RecordSdkGlobal;
import com.vivo.recordbase.R;

public class DialogParams {
    private String title;
    private String message;
    private String positiveText;
    private Intent intent;
    private String confirmText;
    private String secondaryText;
    private String tertiaryText;
    private String cancelText;
    private String negativeText;
    private int iconRes = 0;
    /**
     * Starts as the empty string rather than null, unlike the other text fields, so getSubtitle
     * returns null only after an explicit setSubtitle(null).
     */
    private String subtitle = "";
    private int progress = 0;
    private String hintText;
    private boolean cancelable = false;

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }


    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getProgress() {
        return progress;
    }

    public String getHintText() {
        return hintText;
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Overwrites any hint and positive text set earlier, so custom values must be applied after
     * this call. The hint comes from RecordSdkGlobal's context, which has to be available at that
     * point.
     */
    public void setDefaults() {
        setHintText(RecordSdkGlobal.getInstance().getContext()
                .getString(R.string.permission_hint_default));
        // An empty string rather than null, so readers of getPositiveText get a non-null value
        // after the defaults are applied.
        setPositiveText("");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveText(String mPositiveText) {
        this.positiveText = mPositiveText;
    }

    public void setConfirmText(String mConfirmText) {
        this.confirmText = mConfirmText;
    }

    public void setSecondaryText(String mSecondaryText) {
        this.secondaryText = mSecondaryText;
    }

    public void setTertiaryText(String mTertiaryText) {
        this.tertiaryText = mTertiaryText;
    }

    public void setCancelText(String mCancelText) {
        this.cancelText = mCancelText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
