package com.vivo.upgradelibrary.upmode;

/**
 * An installer the app registers to install the downloaded package in the background
 * (UpgrageModleHelper.registerBackInstaller); the library asks whether one is set and tells it,
 * on the main thread, when it starts installing (InstallOptimalTask).
 */
public interface InstallOptimal {
    void onInstall();
}
