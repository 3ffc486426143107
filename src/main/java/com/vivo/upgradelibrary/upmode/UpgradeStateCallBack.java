package com.vivo.upgradelibrary.upmode;

/**
 * The app's listener for upgrade state changes (UpgrageModleHelper.setUpgradeStateCallBack); the
 * library keeps it with the running upgrade. No code in this tree calls a member of it.
 */
public interface UpgradeStateCallBack {
}
