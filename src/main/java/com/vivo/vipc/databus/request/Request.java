/*
 * Fluent configuration for one client request to a named server package and schema. obtain checks
 * the two required strings. The chainable setters fill in action, body, bundle, storage key,
 * whitelist, request mode and listener. asyncCall, syncCall or timeoutAsyncCall then wrap the
 * finished Request in a call object. Unset fields keep the defaults given on their declarations,
 * and pure restores those defaults when recycle is called.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 客户端发起请求配置类
 */
public class Request {

    private String serverPkgName;
    private String serverSchema;
    /**
     * Defaults to the storage key from BusConfig; storage(String) replaces it after a string
     * check.
     */
    private String storage = BusConfig.getDefaultStorageKey();
    private ArrayList whitelist = null;
    /**
     * Starts as REQUEST_ONLY, the only action that syncCall and timeoutAsyncCall accept.
     */
    private @Action
    int action = Action.REQUEST_ONLY;
    private Body body;
    private Bundle bundle;
    private @RequestMode
    int requestMode = RequestMode.REQUEST_ASYNC;
    private CallListener iCallListener;

    /**
     * Private so that instances come only from obtain, which checks both strings first.
     */
    private Request(String serverPkgName, String serverSchema) {
        this.serverPkgName = serverPkgName;
        this.serverSchema = serverSchema;
    }

    /**
     * 构建请求配置对象,所有参数都是必填项
     *
     * @param serverPkgName 目标服务的{@link android.app.Application} 的包名
     * @param serverSchema  请求目标服务标识
     * @return 返回一个完成配置后的{@link Request} 对象
     */
    public static Request obtain(@NonNull String serverPkgName, @NonNull String serverSchema) {
        BusUtil.checkString(serverPkgName, "serverPkgName can not be null");
        BusUtil.checkString(serverSchema, "serverSchema can not be null");
        return new Request(serverPkgName, serverSchema);
    }

    /**
     * Resets every field to its declared default except iCallListener, which keeps its last value.
     */
    private void pure() {
        serverPkgName = null;
        serverSchema = null;
        storage = BusConfig.getDefaultStorageKey();
        whitelist = null;
        action = Action.REQUEST_ONLY;
        body = null;
        bundle = null;
        requestMode = RequestMode.REQUEST_ASYNC;
    }

    public Request action(@Action int action) {
        this.action = action;
        return this;
    }

    /**
     * 请求方式-异步
     *
     * @return 返回一个异步调用对象
     */
    public AsyncCall asyncCall() {
        return new AsyncCallImp(this);
    }

    /**
     * 设置辅助数据
     *
     * @param bundle 辅助数据
     */
    public Request bundle(@Nullable Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    @NonNull
    @Action
    int getAction() {
        return action;
    }

    /**
     * 获取body
     */
    public Body getBody() {
        return body;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public CallListener getCallListener() {
        return iCallListener;
    }

    public @RequestMode
    int getRequestMode() {
        return requestMode;
    }

    @NonNull
    String getServerPkgName() {
        TextUtils.isEmpty(serverPkgName);
        return serverPkgName;
    }

    @NonNull
    String getServerSchema() {
        return serverSchema;
    }

    String getStorage() {
        return storage;
    }

    ArrayList getWhiteList() {
        return whitelist;
    }

    /**
     * 监听请求后数据的回调接口
     *
     * @param listener
     */
    public Request onCallListener(CallListener listener) {
        this.iCallListener = listener;
        return this;
    }

    void recycle() {
        pure();
    }

    /**
     * 设置请求的方式
     *
     * @param requestMode
     */
    public Request setRequestMode(@RequestMode int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    /**
     * 设置请求的Body
     *
     * @param body
     */
    public Request body(@Nullable Body body) {
        // A null argument is ignored, so a body set earlier is kept rather than cleared.
        if (body != null) {
            this.body = body;
        }
        return this;
    }

    /**
     * 设置字符串请求数据
     *
     * @param body
     */
    public Request body(@Nullable String body) {
        if (body != null) {
            // Strings are wrapped as a StringBody, so this overload and body(Body) replace the
            // same field.
            this.body = StringBody.create(body);
        }
        return this;
    }

    /**
     * 根据存储器标识，将数据存到指定的存储器
     *
     * @param storage 存储器的标识
     */
    public Request storage(String storage) {
        BusUtil.checkString(storage, "storage can not be null");
        this.storage = storage;
        return this;
    }


    /**
     * 请求方式-同步
     *
     * @return 返回一个同步调用对象
     */
    public SyncCall syncCall() {
        // Actions are numbered 1 to 3, so anything above REQUEST_ONLY is rejected; for example
        // LISTEN_ONLY (2) throws IllegalArgumentException before any call object is built.
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("syncCall can not be Action.LISTEN_ONLY or Action.REQUEST_AND_LISTEN");
        }
        // The synchronous call is built on top of a fresh asynchronous call for this Request.
        return new SyncCallImp(asyncCall());
    }

    public AsyncCallTimeoutExt timeoutAsyncCall() {
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("timeoutAsyncCall can not be Action.REQUEST_ONLY or Action.REQUEST_AND_LISTEN");
        }
        // Applies the same action check as syncCall, then wraps a new async call in the timeout
        // extension.
        return new AsyncCallTimeoutExt(new AsyncCallImp(this));
    }

    /**
     * 设置接收返回消息的白名单
     *
     * @param whitelist 设置包名的白名单
     */
    public Request whiteList(ArrayList whitelist) {
        this.whitelist = whitelist;
        return this;
    }

    /**
     * Source-retained int constants whose numeric order matters, because syncCall and
     * timeoutAsyncCall compare against REQUEST_ONLY with greater-than.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        int REQUEST_ONLY = 1;
        int LISTEN_ONLY = 2;
        int REQUEST_AND_LISTEN = 3;
    }


    /**
     * Requests default to REQUEST_ASYNC; setRequestMode stores any int it is given without
     * checking it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {
        int REQUEST_SYNC = 1;
        int REQUEST_ASYNC = 2;
    }
}
