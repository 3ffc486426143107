package com.vivo.upgradelibrary.common.modulebridge.bridge;

/**
 * Told the answer to the storage permission request the dialog activity makes.
 */
public interface SeekbarChangeListener {
    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
