package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * The UI module's text table: turns the library's string index into the app's string resource id
 * (ProgressManager is the one set).
 */
public interface ProgressBridge {
    int getResId(int index);

    int getStringId(int index);
}
