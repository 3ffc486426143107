/*
 * Two boolean hooks, named for network-change and media-mount handling.
 */
package com.vivo.disk.um.uploadlib.impl;

public interface UploadInterceptor {

    boolean handleNetChange();

    boolean handleMediaMounted();
}
