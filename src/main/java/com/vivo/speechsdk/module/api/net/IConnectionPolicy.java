/*
 * Decides whether an open connection to oldUri may serve a request to newUri.
 */
package com.vivo.speechsdk.module.api.net;

import android.net.Uri;

/**
 * 连接复用策略: 旧连接能否用于新地址
 */
public interface IConnectionPolicy {
    boolean isAvailable(Uri newUri, Uri oldUri);
}
