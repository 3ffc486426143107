/*
 * Runs delete actions for ids 4001 and 4002 and sums the row counts each one reports into one
 * Integer total.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.delete.DeleteAction;

import vipc.producer.VipcLog;

/**
 * 删除数据表项Action处理类
 *
 */
public class DeleteActionProcessor<DA extends DeleteAction> extends AbstractBatchActionProcessor<DeleteActionProcessor, DA, Integer, Integer> {

  private static final String TAG = "DeleteActionProcessor";

  @Override
  public boolean match(int actionId) {
    return actionId == 4001 || actionId == 4002;
  }

  public static <T extends DeleteAction> DeleteActionProcessor<T> create(int taskId) {
    return new DeleteActionProcessor<>(taskId);
  }

  @Override
  protected void combineResult(Integer result) {
    VipcLog.debug(TAG, "combineResult integer=" + result);
    // Null, zero and negative counts are dropped. Results 3, 0, -1 and 2 give a total of 5.
    if (result == null || result <= 0) {
      return;
    }
    VipcLog.debug(TAG, "combineResult mBatchResult before=" + mBatchResult);
    mBatchResult += result;
    VipcLog.debug(TAG, "combineResult mBatchResult after =" + mBatchResult);
  }

  private DeleteActionProcessor(int actionId) {
    super(actionId);
    // Starts at 0 so the first += unboxes a number rather than null, and an empty batch returns 0.
    mBatchResult = 0;
  }

  @Override
  public String toString() {
    return "DeleteActionProcessor{" +
        "mActionId=" + mActionId +
        '}';
  }
}
