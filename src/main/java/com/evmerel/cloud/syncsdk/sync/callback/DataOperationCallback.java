/*
 * A callback base class that lets exactly one of onResult and onError through. The first call of
 * either sets mLock under the object's monitor and forwards to onSuc or onFail; every later call
 * of either kind is logged and dropped. Subclasses must override onSuc and onFail, whose defaults
 * throw.
 */
package com.evmerel.cloud.syncsdk.sync.callback;

import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.interf.IDataOperationReceiver;
import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.List;

public class DataOperationCallback<E> implements IDataOperationCallback<E>, IDataOperationReceiver<E> {

    private static final String TAG = "DataOperationCallback";

    // when "onError"or"onResult" activated,it should not be activated again
    // “onError”或者“onResult”执行后就不可以再执行了
    private volatile boolean mLock = false;

    /**
     * Only the flag test-and-set is inside the lock. onSuc runs outside it, so a slow subclass
     * does not block a concurrent onError, which simply finds the flag already set.
     */
    @Override
    public final void onResult(List<E> dataList) {
        synchronized (DataOperationCallback.this) {
            if (mLock) {
                LogUtil.w(TAG, "has called! return onResult!");
                return;
            }
            mLock = true;
        }
        onSuc(dataList);
    }

    @Override
    public void onSuc(List<E> dataList) {
        throw new RuntimeException("must override onSuc(List dataList) method!");
    }


    @Override
    public final void onError(int code, String msg) {
        synchronized (DataOperationCallback.this) {
            if (mLock) {
                LogUtil.w(TAG, "has called! return onError!");
                return;
            }
            mLock = true;
        }
        onFail(code, msg);
    }

    @Override
    public void onFail(int code, String msg) {
        throw new RuntimeException("must override onFail(int errorCode, String errorMsg) method!");
    }

}
