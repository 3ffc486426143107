/*
 * Two hooks, for media-mount and network-change events, each returning a boolean.
 */
package com.vivo.disk.dm.downloadlib.impl;

public interface DownloadInterceptor {
    boolean handleMediaMounted();

    boolean handleNetChange();
}
