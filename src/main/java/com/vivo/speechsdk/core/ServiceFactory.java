/*
 * Factory contract that builds a module service of type T from a parameter Bundle and a Looper.
 */
package com.vivo.speechsdk.core;

import android.os.Bundle;
import android.os.Looper;

/**
 * 按参数创建模块服务的工厂
 */
public interface ServiceFactory<T> extends ModuleFactory {
    T create(Bundle params, Looper looper);
}
