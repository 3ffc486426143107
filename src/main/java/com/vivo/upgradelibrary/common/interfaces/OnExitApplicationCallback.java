package com.vivo.upgradelibrary.common.interfaces;

/**
 * Called when the library asks the app to exit (forced upgrade refused, exit buttons).
 */
public interface OnExitApplicationCallback {
    void onExitApplication();
}
