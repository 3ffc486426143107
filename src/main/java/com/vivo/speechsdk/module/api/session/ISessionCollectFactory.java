/*
 * Module factory that gives out session collectors for recognition or for synthesis, chosen by
 * engine id.
 */
package com.vivo.speechsdk.module.api.session;

import com.vivo.speechsdk.core.ModuleFactory;

/**
 * 会话收集模块工厂
 */
public interface ISessionCollectFactory extends ModuleFactory {
    ISessionCollect getAsrSessionCollect(int engineId);

    ISessionCollect getTtsSessionCollect(int engineId);
}
