/*
 * Runs another local skill named by funcId and relays its result through a ResultReceiver taken
 * from the request. The shared SkillLocalFactory builds the nested skill, which runs with the
 * inner params bundle. The nested skill reports through a ResultReceiverCallback that wraps the
 * receiver and the outer params.
 */
package com.vivo.ai.gptlinksdk.skilllocal;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.ResultReceiverCallback;

public class SkillLocalCall implements SkillLocalExecute {
    public static final String FUNCID = "_SkillLocalCall";
    private static final String TAG = "SkillLocalCall";
    private final SkillLocalFactory mFactory;
    private static final String KEY_RECEIVER = "receiver";

    public SkillLocalCall(SkillLocalFactory mFactory) {
        this.mFactory = mFactory;
    }

    @Override
    public void execute(Context context, Bundle params, IGptLinkCallback callback) {
        ResultReceiver receiver = null;
        String funcId = null;
        try {
            receiver = params.getParcelable(KEY_RECEIVER);
            Bundle skillParams = params.getBundle("params");
            funcId = params.getString("funcId");
            SkillLocalExecute executor = mFactory.getSkillLocalByFuncId(funcId);
            // A nested SkillLocalCall is rejected. An unknown funcId yields a null executor, which
            // throws a NullPointerException in onExecute. Both cases end in the catch below.
            if (executor instanceof SkillLocalCall) {
                throw new IllegalStateException("SkillLocalCall recursive call not supported");
            }
            onExecute(context, params, callback, skillParams, executor);
        } catch (Exception ignored) {
            // On failure, the receiver gets result code 1 and a bundle with retCode 1 and the
            // copied pass-through fields. With no receiver, the failure is dropped.
            if (receiver != null) {
                Bundle result = new Bundle(2);
                result.putInt("retCode", 1);
                result.putString("log",
                        "SkillLocalCall failed: funcId=" + funcId);
                SkillLocalExecute.putPassThroughIfExist(result, params);
                receiver.send(1, result);
            }
        }
    }

    public void onExecute(Context context, Bundle params, IGptLinkCallback callback, Bundle skillParams, SkillLocalExecute executor) {
        ResultReceiver receiver = params.getParcelable(KEY_RECEIVER);
        // The callback argument is not used; results go back through the receiver.
        executor.execute(context, skillParams, new ResultReceiverCallback(receiver, params));
    }
}
