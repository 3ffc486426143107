package com.vivo.speechsdk.module.api.net;

/**
 * 网络状态
 */
public interface INetworkState {
    boolean isWifiConnected();

    /** The class of the current network: 1 wifi, 2/3/4/5 for 2G to 5G, 0 none or unknown. */
    int getNetWorkClass();
}
