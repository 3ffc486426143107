package com.vivo.ai.gptlinksdk;

/**
 * 缓存连接
 */
public interface IConnectionCache {

    /**
     * 缓存远程服务
     *
     * @param packageName  包名
     */
    void cacheRemote(String packageName);

    /**
     * 获取缓存的远程服务
     *
     * @param packageName  包名
     * @return 缓存的远程连接
     */
    RemoteInfo getCachedRemote(String packageName);

    /**
     * 获取缓存的功能服务
     *
     * @param servieId 服务 ID
     * @return 缓存的功能服务
     */
    FuncAddr getCachedFunction(String servieId);
}
