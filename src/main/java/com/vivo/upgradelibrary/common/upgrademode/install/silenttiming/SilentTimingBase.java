package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.concurrent.Executor;

/**
 * A moment at which a downloaded update may install itself silently (the app in the background,
 * all its pages closed, the app's own signal, charging on a good network); the checks run off the
 * main thread on the library's pool.
 */
interface SilentTimingBase {
    Executor executor = ThreadPool.getExecutor();
}
