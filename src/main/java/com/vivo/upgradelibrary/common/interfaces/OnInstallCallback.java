package com.vivo.upgradelibrary.common.interfaces;

/**
 * Told when the downloaded package is handed to the installer.
 */
public interface OnInstallCallback {
    // The library stores it only; none of its code calls a method on it.
}
