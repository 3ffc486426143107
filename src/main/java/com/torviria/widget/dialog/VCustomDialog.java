package com.torviria.widget.dialog;

import android.content.Context;

/**
 * A dialog whose content the caller builds (e.g. the offline-convert suggestion).
 */
public class VCustomDialog extends VDialog {
    public VCustomDialog(Context context) {
        super(context);
    }

    public VCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Closes the dialog when it is showing. */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
