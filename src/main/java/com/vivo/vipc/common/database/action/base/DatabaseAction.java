package com.vivo.vipc.common.database.action.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.processor.DeleteActionProcessor;
import com.vivo.vipc.common.database.processor.InsertActionProcessor;
import com.vivo.vipc.common.database.processor.MixedActionProcessor;
import com.vivo.vipc.common.database.processor.QueryActionProcessor;
import com.vivo.vipc.common.database.processor.UpdateActionProcessor;

import java.util.concurrent.atomic.AtomicInteger;

import vipc.producer.VipcLog;

/**
 * One insert, update, query or delete on a producer's table, made for a triggered reason. The
 * entity to write and the where clause are built through entity builder delegates; after() hands
 * the action to a processor, whose id becomes the action id.
 */
public abstract class DatabaseAction<DA extends DatabaseAction, AEBD extends DatabaseAction.EntityBuilderDelegate, R> {
    private static final String TAG = "DatabaseAction";
    private static final AtomicInteger sNextActionId = new AtomicInteger(1);

    protected Context mContext;
    protected Uri mUri;
    protected int mActionId;
    protected final int mTriggeredReason;
    protected DatabaseActionCallBack mDatabaseActionCallBack;
    protected R mExecuteResult;
    protected String mOverrideRawWhereClause;
    private AEBD mBuildEntity;
    private AEBD mBuildExactlyWhere;

    protected DatabaseAction(Context context, Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack callBack) {
        mContext = context;
        mUri = uri;
        mTriggeredReason = triggeredReason;
        mDatabaseActionCallBack = callBack;
    }

    public abstract int getType();

    public abstract R executeOnCurrentThread(int dbVersion);

    protected abstract AEBD createBuildEntity();

    protected abstract AEBD createBuildExactlyWhere();

    public AEBD beginBuildEntity() {
        return beginInternalBuildEntity();
    }

    public AEBD beginInternalBuildEntity() {
        if (mBuildEntity == null) {
            mBuildEntity = createBuildEntity();
        }
        return mBuildEntity;
    }

    public AEBD beginBuildExactlyWhere() {
        if (mBuildExactlyWhere == null) {
            mBuildExactlyWhere = createBuildExactlyWhere();
        }
        return mBuildExactlyWhere;
    }

    protected String buildExactlyWhere() {
        return mBuildExactlyWhere == null ? null : mBuildExactlyWhere.mBuilder.buildExactlyWhere(mContext);
    }

    protected ContentValues buildContentValues() {
        return mBuildEntity == null ? null : mBuildEntity.mBuilder.buildContentValues(mContext);
    }

    /**
     * Tells the callback, and returns false, when the producer's provider can't be found.
     */
    protected boolean checkProducerAndNotify() {
        boolean exist = VipcDbConstants.checkProducerExist(mContext, mUri);
        if (!exist && mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack.onProducerUnavailable(1001, mActionId, mTriggeredReason,
                    VipcDbConstants.getProducerPkgNameFromUri(mUri));
        }
        return exist;
    }

    /**
     * Adds this action to the processor, or to a new one of its type when none is given; a
     * processor of another type is widened to a mixed one holding its actions.
     */
    public ActionProcessor after(ActionProcessor processor) {
        if (processor == null) {
            processor = createProcessor(sNextActionId.getAndIncrement());
        } else if (!processor.match(getType())) {
            processor = MixedActionProcessor.from(processor.getActionId(), processor);
        }
        VipcLog.debug(TAG, "after: " + processor + ", action=" + this);
        mActionId = processor.getActionId();
        processor.addAction(this);
        return processor;
    }

    private ActionProcessor createProcessor(int actionId) {
        switch (getType()) {
            case 1001:
            case 1002:
                return InsertActionProcessor.create(actionId);
            case 2001:
            case 2002:
                return UpdateActionProcessor.create(actionId);
            case 3001:
                return QueryActionProcessor.createRegister(actionId);
            case 3002:
                return QueryActionProcessor.createNotification(actionId);
            case 4001:
            case 4002:
                return DeleteActionProcessor.create(actionId);
            default:
                return MixedActionProcessor.create(actionId);
        }
    }

    public void recycle() {
        mDatabaseActionCallBack = null;
        mBuildEntity = null;
        mBuildExactlyWhere = null;
    }

    /**
     * Fills a table entity's builder, either as the row to write or as the where clause, and
     * gives the action back when done.
     */
    public abstract static class EntityBuilderDelegate<A extends DatabaseAction, B extends TableEntity.Builder> {
        protected final A mAction;
        protected final B mBuilder;

        protected EntityBuilderDelegate(@NonNull A action, @NonNull B builder) {
            mAction = action;
            mBuilder = builder;
        }

        public A endBuildEntity() {
            return mAction;
        }

        public A endBuildExactlyWhere() {
            return mAction;
        }
    }
}
