package com.vivo.upgradelibrary.upmode.appdialog;

import android.view.View;

/**
 * The app's hook into the upgrade dialog: told when the dialog's content view is built and each
 * time the dialog's texts are refreshed, so it can restyle them.
 */
public interface DialogListener {
    void initDialog(View contentView);

    void updateDialog();
}
