/*
 * Supplies primary and backup server hosts and URLs, plus the full host list.
 */
package com.vivo.speechsdk.module.api.net;

import java.util.List;

/**
 * 服务地址选择: 默认地址和备用地址
 */
public interface IHostSelector {
    String defaultHost();

    String backupHost();

    String defaultUrl();

    String backupUrl();

    List<String> hosts();
}
