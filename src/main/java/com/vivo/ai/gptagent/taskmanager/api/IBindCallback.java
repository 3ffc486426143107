package com.vivo.ai.gptagent.taskmanager.api;

/**
 * 注册接口的回调
 */
public interface IBindCallback {

    /**
     * 注册成功
     */
    public void onSuccess();

    /**
     * 注册失败
     *
     * @param reason 失败原因
     */
    public void onFail(String reason);
}
