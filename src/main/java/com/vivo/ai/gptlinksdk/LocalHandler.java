package com.vivo.ai.gptlinksdk;

import android.os.Bundle;

/**
 * 本地处理器接口
 */
public interface LocalHandler {
    /**
     * 是否由本地处理
     * 
     * @param funcId 功能 ID
     * @return true 为本地处理，false 为跨应用处理
     */
    boolean willHandle(String funcId);

    /**
     * 由本地进行处理
     * 
     * @param funcId 功能 ID
     * @param args 请求参数字符串
     * @param extras 请求附加参数
     * @param callback 结果返回 Callback
     * @return 请求对象
     */
    IGptLinkRequest onLocalCall(String funcId, String args, Bundle extras,
            IGptLinkCallback callback);
}
