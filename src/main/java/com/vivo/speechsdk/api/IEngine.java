/*
 * Lifecycle for each engine: init with a Bundle and a listener of type L, destroy, state checks
 * and a version string.
 */
package com.vivo.speechsdk.api;

import android.os.Bundle;

/**
 * 引擎基础接口
 */
public interface IEngine<L> {
    void init(Bundle params, L listener);

    boolean isInit();

    boolean isDestroy();

    void destroy();

    String getVersion();
}
