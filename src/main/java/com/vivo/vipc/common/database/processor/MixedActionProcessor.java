/*
 * Runs any mix of actions as one batch for their side effects only. Results are logged and
 * dropped, and mBatchResult is never assigned, so executeOnCurrentThread returns null.
 */
package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import vipc.producer.VipcLog;

/**
 * 混合批量UpdateAction/Delete/InsertAction处理类
 *
 */
public class MixedActionProcessor extends AbstractBatchActionProcessor<MixedActionProcessor, DatabaseAction, Object, Void> {

    private static final String TAG = "MixedActionProcessor";

    public static MixedActionProcessor create(int actionId) {
        return new MixedActionProcessor(actionId);
    }

    /**
     * Adds the other processor's action references to the new list; the action objects themselves
     * are not copied, so both processors hold the same instances.
     */
    public static MixedActionProcessor from(int actionId, @NonNull ActionProcessor source) {
        return new MixedActionProcessor(actionId).addAllActions(source.getAllActions());
    }

    private MixedActionProcessor(int actionId) {
        super(actionId);
    }

    @Override
    public boolean match(int actionId) {
        // Accepts every action id.
        return true;
    }

    @Override
    protected void combineResult(Object result) {
        // Not need to combine
        VipcLog.debug(TAG, "combineResult: ignore:" + result);
    }

    @Override
    public String toString() {
        return "MixedActionProcessor{" +
            "mActionId=" + mActionId +
            '}';
    }
}
