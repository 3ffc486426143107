package com.vivo.upgradelibrary.moduleui.dialog;

import android.view.View;

/**
 * One upgrade dialog as the dialog activity and DialogManager drive it: built in the activity,
 * filled from the UpgradeInfo the upgrade flow leaves on UiModuleBridge, and told about the
 * activity's lifecycle.
 */
public interface UpgradeDialog {
    void initDialog();

    void updateDialog();

    void showDialog();

    void dismissDialog();

    void setProgress(int progress);

    void setAccessibilityText(int mode, String text);

    void announceText(View view, String text);

    void commitDialogInfo();

    void onResume();

    void onConfigurationChanged();

    void onDestroy(boolean continueDownload);

    void onClickHome();
}
