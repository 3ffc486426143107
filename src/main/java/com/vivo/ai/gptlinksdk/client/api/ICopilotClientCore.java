package com.vivo.ai.gptlinksdk.client.api;

import android.content.Context;
import android.os.Bundle;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.client.bean.ClientPackageName;

/**
 * Each target app is identified by ClientPackageName; calls and disconnects for the same package
 * share one connection.
 */
public interface ICopilotClientCore {


    /**
     * call, 建立连接并发送请求
     * @param context 调用端上下文
     * @param clientPackageName 服务所在应用的包名
     * @param query 请求的内容
     * @param bundle 请求参数
     * @param responseCallback 请求的回调，返回的数据通过该callback获取
     * @return 请求句柄，未连接或失败时为null
     */
    IGptLinkRequest call(Context context, ClientPackageName clientPackageName ,String query, Bundle bundle, IGptLinkCallback responseCallback) ;


    /**
     * disconnect, 断开连接
     * @param clientPackageName 服务所在应用的包名
     * @return 存在对应连接时返回true
     */
    boolean disconnect(ClientPackageName clientPackageName) ;

}
