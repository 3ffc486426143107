package com.vivo.upgradelibrary.upmode;

/**
 * The app's listener for upgrade state changes (UpgrageModleHelper.setUpgradeStateCallBack),
 * told on the main thread.
 */
public interface UpgradeStateCallBack {
    void onUpgradeStateChanged(UpGradeState state);
}
