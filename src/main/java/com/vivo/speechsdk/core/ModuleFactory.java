package com.vivo.speechsdk.core;

/**
 * 模块对外提供的工厂(标记接口)
 */
public interface ModuleFactory {
}
