package com.vivo.speechsdk.module.api.net;

import com.vivo.speechsdk.core.ModuleFactory;

/**
 * 网络模块工厂
 */
public interface INetFactory extends ModuleFactory {
    IHttp createHttpClient();

    INetworkState createNetworkState();

    /** The server domain of the given service type (1: long audio recognition). */
    String getDomain(int type);
}
