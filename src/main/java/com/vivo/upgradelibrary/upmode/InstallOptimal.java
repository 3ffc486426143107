package com.vivo.upgradelibrary.upmode;

/**
 * An installer the app registers to install the downloaded package in the background
 * (UpgrageModleHelper.registerBackInstaller); the library only keeps it and asks whether one is
 * set. No code in this tree calls a member of it.
 */
public interface InstallOptimal {
}
