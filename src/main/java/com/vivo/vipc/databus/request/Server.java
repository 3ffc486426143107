package com.vivo.vipc.databus.request;

import android.os.Handler;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.IOnError;
import com.vivo.vipc.databus.utils.BusUtil;

import vipc.producer.VipcLog;

/**
 * 服务端的主要的事件处理
 * server 监听请求，从存储器storage中取出数据，处理完成后写入结果数据，并通知client
 */
public abstract class Server implements IOnError {

    private static final String TAG = "Server";
    private ServerProxy mProxy;

    /**
     * 构造器，不指定Handler
     */
    public Server() {
        // Passes a null Handler to the proxy, which its ContentObserver superclass receives.
        this(null);
    }

    /**
     * 注册当前server，监听执行命令请求，以异步方式处理
     *
     * @return true 注册成功, false 注册失败
     */
    @CheckResult
    public final boolean register() {
        return register(true);
    }

    /**
     * 服务端构造器
     *
     * @param handler {@link Handler}
     */
    public Server(Handler handler) {
        // The proxy calls getSchema, getStorage and getContentProviderPkgName during construction,
        // so a subclass must not depend on its own fields initialised later. Empty values throw
        // here.
        mProxy = ServerProxy.create(this, handler);
    }

    /**
     * 注册当前server，监听执行命令请求，处理命令请求
     *
     * @param async true 异步执行,false为同步执行
     * @return true 注册成功, false 注册失败
     */
    public final boolean register(boolean async) {
        // Returns false if no matching provider is found; nothing is observed then.
        return mProxy.register(async);
    }

    public String getContentProviderPkgName() {
        // This sets the authority, package name + ".vipc", that the server observes and must find
        // installed.
        return BusUtil.pkgName();
    }

    /**
     * 返回当前server的schema
     */
    @NonNull
    public abstract String getSchema();

    /**
     * 返回当前Server处理结果要存放的storage，不指定获取默认的
     *
     * @return Server 处理结果最终要存放的storage
     */
    @NonNull
    public String getStorage() {
        // The response is written to this storage, which is separate from the storage the client's
        // request is read from.
        return BusConfig.getDefaultStorageKey();
    }

    /**
     * 通知数据发生变化，通知client。这里不会走该sever本身
     */
    public final void notifyChange() {
        mProxy.notifyChange();
    }

    /**
     * 通过{@link Response} 携带的数据，通知监听指定的{@link Server#getSchema()}的client， 这里不会走本身的Server{@link  Server#process}
     *
     * @param response 需要携带的数据
     */
    public final void notifyData(@NonNull Response response) {
        BusUtil.checkNull(response, "response can not be null");
        mProxy.notifyData(response);
    }

    /**
     * 处理Server 请求执行命令的业务方法。
     *
     * @param param Param
     * @return 返回执行的结果信息
     */
    @NonNull
    public abstract Response process(Param param);

    @Override
    public void onError(@Response.Code int code, String msg) {
        //子类可以重写这个方法
        VipcLog.error(TAG, "onError code=" + code + ", msg=" + msg);
    }

    public final void unRegister() {
        mProxy.unRegister();
    }
}
