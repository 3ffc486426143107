package com.vivo.speechsdk.module.api;

/**
 * 识别结果解析
 */
public interface IParser<T> {
    /** Turns a raw result into the form the caller gets; success tells whether it is a final result. */
    T prase(T message, boolean success);
}
