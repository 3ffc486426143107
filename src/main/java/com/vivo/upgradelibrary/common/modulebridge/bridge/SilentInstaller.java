package com.vivo.upgradelibrary.common.modulebridge.bridge;

import android.content.Context;

/**
 * Runs a silent install of the downloaded package when its moment comes.
 */
public interface SilentInstaller {
    void install(Context context);
}
