/*
 * Declares an abstract interceptor that reports a name, turns a TaskRequest into another given a
 * Chain, and builds its own instance; Chain offers three request-to-request steps.
 */
package com.vivo.ai.gptagent.taskmanager.interceptor;

import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;

/**
 * 拦截器抽象类
 */

public abstract class Interceptor {
    public abstract String getName();

    /**
     * 请求/响应
     */
    public abstract TaskRequest intercept(TaskRequest request, Chain chain);

    public interface Chain {
        TaskRequest response(TaskRequest request);

        TaskRequest request(TaskRequest request, Chain chain);

        TaskRequest proceed(TaskRequest request, Chain chain);
    }

    /**
     * 由子类实现，返回本拦截器实例
     */
    public abstract Interceptor createInterceptor();
}
