/*
 * Runs update actions for ids 2001 and 2002 and sums the row counts each one reports as changed
 * into one Integer.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.update.UpdateAction;

import vipc.producer.VipcLog;

/**
 * 更新数据库实体类Action处理类
 *
 */
public class UpdateActionProcessor<UA extends UpdateAction> extends AbstractBatchActionProcessor<UpdateActionProcessor, UA, Integer, Integer> {

    private static final String TAG = "UpdateActionProcessor";

    @Override
    public boolean match(int actionId) {
        return actionId == 2001 || actionId == 2002;
    }

    public static <T extends UpdateAction> UpdateActionProcessor<T> create(int taskId) {
        return new UpdateActionProcessor<>(taskId);
    }

    @Override
    protected void combineResult(Integer result) {
        VipcLog.debug(TAG, "combineResult integer=" + result);
        // Only positive counts are added. Results null, 4 and 0 give a total of 4.
        if (result == null || result <= 0) {
            return;
        }
        VipcLog.debug(TAG, "combineResult mBatchResult before=" + mBatchResult);
        mBatchResult += result;
        VipcLog.debug(TAG, "combineResult mBatchResult after =" + mBatchResult);
    }

    private UpdateActionProcessor(int actionId) {
        super(actionId);
        // Starts at 0, so a batch that changed nothing returns 0 and += never unboxes null.
        mBatchResult = 0;
    }

    @Override
    public String toString() {
        return "UpdateActionProcessor{" +
            "mActionId=" + mActionId +
            '}';
    }
}
