package com.evmerel.cloud.syncsdk.interf;

/**
 * 绑定远程服务回调接口
 *
 */
public interface IBindServiceListener {

    /**
     * 绑定 服务端 成功
     *
     * @param desc 描述
     */
    void onSuccess(String desc);

    /**
     * 绑定 服务端 失败
     *
     * @param code 失败码
     * @param desc 描述
     */
    void onFail(int code, String desc);

    /**
     * 服务端死亡
     */
    void onDeath();
}
