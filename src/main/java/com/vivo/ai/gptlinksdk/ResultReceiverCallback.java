/*
 * Adapts IGptLinkCallback results into ResultReceiver.send calls and copies pass-through values
 * from the execute parameters into each result. It links to the death of the receiver's underlying
 * binder, which it reads through a reflected private field. Once that binder has died, it stops
 * sending.
 */
package com.vivo.ai.gptlinksdk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ResultReceiver;

import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalExecute;

import java.lang.reflect.Field;

/**
 * Forwards remote results to a ResultReceiver. After a finished result or destroy, mReceiver is set
 * to null, so a later onResult or destroy call would throw NullPointerException.
 */
public class ResultReceiverCallback extends IGptLinkCallback.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "ResultReceiverCallback";
    private final Bundle mExecuteParams;
    private ResultReceiver mReceiver;
    /**
     * Volatile because binderDied may set it on a different thread from the one that reads it in
     * the callbacks.
     */
    private volatile boolean mBinderDied = false;

    public ResultReceiverCallback(ResultReceiver receiver, Bundle executeParams) {
        mReceiver = receiver;
        mExecuteParams = executeParams;
        try {
            // If the reflected field could not be found, get on a null Field throws, the error is
            // only logged, and no death link is made. A null binder value is skipped.
            IInterface mReceiverValue = (IInterface) getReceiverBinderField().get(mReceiver);
            if (mReceiverValue != null) {
                mReceiverValue.asBinder().linkToDeath(ResultReceiverCallback.this, 0);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public void binderDied() {
        mBinderDied = true;
    }

    @Override
    public void destroy() {
        if (!mBinderDied) {
            mReceiver.send(1, null);
        }
        mReceiver = null;
    }

    @Override
    public void onResult(IGptLinkRequest request, boolean finished, Bundle result) {
        if (!mBinderDied) {
            // A missing retCode defaults to 1, the same code destroy sends. result must not be
            // null, and its pass-through values are filled in before sending.
            int retCode = result.getInt("retCode", 1);
            SkillLocalExecute.putPassThroughIfExist(result, mExecuteParams);
            mReceiver.send(retCode, result);
        }
        // The receiver is cleared on a finished result even when its binder has died.
        if (finished) {
            mReceiver = null;
        }
    }

    private static Field sReceiverBinderField;

    @SuppressLint("SoonBlockedPrivateApi")
    private static Field getReceiverBinderField() {
        if (sReceiverBinderField != null) {
            return sReceiverBinderField;
        }
        try {
            sReceiverBinderField = ResultReceiver.class.getDeclaredField("mReceiver");
            sReceiverBinderField.setAccessible(true);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return sReceiverBinderField;
    }
}
