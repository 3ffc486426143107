/*
 * Runs query actions and concatenates the entity lists they return into one list. The two
 * factories return anonymous subclasses: one whose match accepts only 3001 for register queries,
 * and one that accepts only 3002 for notification queries. The base match accepts either. The
 * generic pair ties each query action type to the entity type it yields.
 */
package com.vivo.vipc.common.database.processor;

import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.QueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.entity.TableEntity;

import vipc.producer.VipcLog;

import java.util.ArrayList;

/**
 * 查询数据表项Action处理类，泛型QA代表Query操作类，TE代表数据表项类
 *
 */
public class QueryActionProcessor<QA extends QueryAction, TE extends TableEntity> extends AbstractBatchActionProcessor<QueryActionProcessor, QA, ArrayList<TE>, ArrayList<TE>> {

    private static final String TAG = "QueryActionProcessor";

    /**
     * 创建注册信息查询Action处理类
     */
    public static QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity> createRegister(int taskId) {
        // The anonymous subclass can call the private constructor because it is declared inside
        // this class.
        return new QueryActionProcessor<RegisterTableQueryAction, RegisterTableEntity>(taskId) {
            @Override
            public boolean match(int actionId) {
                return actionId == 3001;
            }
        };
    }

    /**
     * 创建推送信息查询Action处理类
     */
    public static QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity> createNotification(int taskId) {
        return new QueryActionProcessor<NotificationTableQueryAction, NotificationTableEntity>(taskId) {
            @Override
            public boolean match(int actionId) {
                return actionId == 3002;
            }
        };
    }

    private QueryActionProcessor(int actionId) {
        super(actionId);
        // Starts empty so addAll always has a target, and a batch with no hits returns an empty
        // list.
        mBatchResult = new ArrayList<>();
    }

    @Override
    public boolean match(int actionId) {
        return actionId == 3001 || actionId == 3002;
    }

    @Override
    protected void combineResult(ArrayList<TE> result) {
        VipcLog.debug(TAG, "combineResult tableEntities=" + result);
        // Null or empty lists are skipped. Lists of 2 and 3 entities give 5 entities, in the order
        // the actions ran.
        if (result == null || result.size() == 0) {
            return;
        }
        mBatchResult.addAll(result);
    }

    @Override
    public String toString() {
        return "QueryActionProcessor{" +
            "mActionId=" + mActionId +
            '}';
    }
}
