/*
 * Two-outcome callback whose success result is an untyped Object that receivers must cast.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface IMultiCallBack {

    void onSuccess(Object result);

    void onFailure(int code, String msg);
}
