/*
 * Runtime annotation on a module class that carries its loading flags, lazyLoad and singleTon,
 * both true by default.
 */
package com.vivo.speechsdk.common.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模块加载方式: lazyLoad 为 true 时首次使用才初始化
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleAnno {
    boolean lazyLoad() default true;

    boolean singleTon() default true;
}
