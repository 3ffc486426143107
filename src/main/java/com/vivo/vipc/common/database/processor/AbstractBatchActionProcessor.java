/*
 * Runs a list of database actions as one batch, either on the caller's thread or by submitting
 * itself as a Runnable to TaskExecutor. Each action's result is handed to combineResult, which
 * subclasses use to fold it into mBatchResult. After the loop, every action is recycled and the
 * list is cleared, so the same actions are not run twice.
 */
package com.vivo.vipc.common.database.processor;

import androidx.annotation.NonNull;

import com.vivo.vipc.common.database.action.base.DatabaseAction;

import executor.TaskExecutor;

import vipc.producer.VipcLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量数据表Action处理类抽象类
 *
 */
public abstract class AbstractBatchActionProcessor<APB extends AbstractBatchActionProcessor, DA extends DatabaseAction, ExecuteResult, Result> implements Runnable, ActionProcessor<APB, DA, Result> {
  private static final String TAG = "AbstractBatchActionProcessor";
  protected final int mActionId;
  /**
   * Version passed to each action. The no-argument execute methods use whatever was last stored,
   * which is 3 until a versioned call changes it.
   */
  protected int mDbVersion = 3;
  /**
   * Set up by each subclass constructor and never reset, so results keep adding up if the
   * processor is run again with new actions.
   */
  protected Result mBatchResult;
  protected List<DA> mActions = new ArrayList<>();

  protected AbstractBatchActionProcessor(int actionId) {
    mActionId = actionId;
  }

  @Override
  public int getActionId() {
    return mActionId;
  }

  @Override
  public APB addAction(@NonNull DA action) {
    mActions.add(action);
    return (APB)this;
  }

  @Override
  public APB addAllActions(@NonNull List<DA> actions) {
    mActions.addAll(actions);
    return (APB)this;
  }

  @Override
  public List<DA> getAllActions() {
    return mActions;
  }

  @Override
  public void recycle() {
    for (DA action : mActions) {
      action.recycle();
    }
    mActions.clear();
  }

  @Override
  public int executeOnBackgroundThread() {
    return executeOnBackgroundThread(mDbVersion);
  }

  @Override
  public Result executeOnCurrentThread() {
    return executeOnCurrentThread(mDbVersion);
  }

  /**
   * Stores the version for run() and returns at once. The returned action id is what the caller
   * has to identify the queued task.
   */
  @Override
  public int executeOnBackgroundThread(int dbVersion) {
    mDbVersion = dbVersion;
    TaskExecutor.getInstance().execute(this);
    VipcLog.debug(TAG, "executeOnBackgroundThread: taskId=" + mActionId);
    return mActionId;
  }

  /**
   * Each action's return is cast unchecked to ExecuteResult, so the subclass's ExecuteResult type
   * must match what its actions return.
   */
  @Override
  public Result executeOnCurrentThread(int dbVersion) {
    VipcLog.debug(TAG, "executeOnCurrentThread: taskId=" + mActionId);
    for (DA action : mActions) {
      ExecuteResult result = (ExecuteResult) action.executeOnCurrentThread(dbVersion);
      combineResult(result);
    }
    recycle();
    return mBatchResult;
  }

  protected abstract void combineResult(ExecuteResult result);


  @Override
  public void run() {
    VipcLog.debug(TAG, "run:" + this);
    executeOnCurrentThread(mDbVersion);
    recycle();
  }

  @Override
  public String toString() {
    return "mActionId=" + mActionId;
  }
}
