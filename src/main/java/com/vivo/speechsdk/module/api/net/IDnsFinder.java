/*
 * Contract for resolving a host name ahead of the connection that needs it.
 */
package com.vivo.speechsdk.module.api.net;

/**
 * 预先解析域名
 */
public interface IDnsFinder {
    void find(String host);
}
