package com.vivo.upgradelibrary.upmode;

/**
 * Installs the downloaded package for the app: now, or once the app has left.
 */
public interface InstallTools {
    boolean installNow();

    void installOnAppExit();
}
