/*
 * Runs insert actions for ids 1001 and 1002 and gathers the Uri each returns into one list.
 */
package com.vivo.vipc.common.database.processor;

import android.net.Uri;

import com.vivo.vipc.common.database.action.insert.InsertAction;

import vipc.producer.VipcLog;

import java.util.ArrayList;

/**
 * 插入数据表项Action处理类
 *
 */
public class InsertActionProcessor<IA extends InsertAction> extends AbstractBatchActionProcessor<InsertActionProcessor, IA, Uri, ArrayList<Uri>> {

    private static final String TAG = "InsertActionProcessor";

    @Override
    public boolean match(int actionId) {
        return actionId == 1001 || actionId == 1002;
    }

    public static <T extends InsertAction> InsertActionProcessor<T> create(int taskId) {
        return new InsertActionProcessor<>(taskId);
    }

    @Override
    protected void combineResult(Uri result) {
        VipcLog.debug(TAG, "combineResult uri=" + result);
        // Null Uris are dropped, so the list can be shorter than the action count. It keeps the
        // order in which the actions ran.
        if (result == null) {
            return;
        }
        mBatchResult.add(result);
    }

    private InsertActionProcessor(int actionId) {
        super(actionId);
        // Created empty so the first add has a list to go into, and an empty batch returns an
        // empty list.
        mBatchResult = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "InsertActionProcessor{" +
            "mActionId=" + mActionId +
            '}';
    }
}
