package com.vivo.upgradelibrary.vivostyledialog.util2;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Picks the alert-dialog theme of CompatDialog: the dark device theme in night mode, else the
 * light one.
 */
public final class DialogThemeHelper {
    private final Context context;

    private DialogThemeHelper(Context context) {
        this.context = context;
    }

    public static DialogThemeHelper getInstance(Context context) {
        return new DialogThemeHelper(context);
    }

    public int getDialogTheme() {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES
                ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    }
}
