package com.vivo.speechsdk.base;

import com.vivo.speechsdk.core.ModuleFactory;

/**
 * 会话模块工厂的基础类型
 */
public interface BaseSessionFactory extends ModuleFactory {
}
