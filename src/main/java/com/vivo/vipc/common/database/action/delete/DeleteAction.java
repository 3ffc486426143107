/*
 * Runs a delete against a content provider for one action and reports the outcome through an
 * optional callback. executeOnCurrentThread first asks checkProducerAndNotify whether to proceed.
 * It then acquires an unstable provider client for mUri, deletes using either the raw override
 * clause or the built exact-match clause, and stores the deleted-row count in mExecuteResult.
 * Failures are routed to the callback by kind, and a client that was acquired is released in the
 * finally block. Subclasses supply the where-clause builder and a type code; delete actions never
 * build an entity.
 */
package com.vivo.vipc.common.database.action.delete;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;

import vipc.producer.VipcLog;

/**
 * DA is the concrete action type and AEBD its where-clause builder delegate; the result type is
 * fixed to Integer, the number of deleted rows.
 */
public abstract class DeleteAction<DA extends DeleteAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<DA, AEBD, Integer> {
    private static final String TAG = "DeleteAction";

    @Override
    protected final AEBD createBuildEntity() {
        // Final, so no delete subclass can supply an entity; any call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("delete action doesn't need entity");
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getType(){
        // The base code is 0; both concrete delete actions override it.
        return 0;
    }

    @Override
    public Integer executeOnCurrentThread(int triggeredReason) {
        VipcLog.debug(TAG, "executeOnCurrentThread:" + this);
        // When this check fails no provider call is made, and the value from the constructor or an
        // earlier run is returned.
        if (checkProducerAndNotify()) {
            ContentProviderClient providerClient = null;
            try{
                // An unstable client makes a crash of the provider process surface here as
                // DeadObjectException instead of also killing this process.
                providerClient = mContext.getContentResolver()
                        .acquireUnstableContentProviderClient(mUri);
                // A non-empty mOverrideRawWhereClause wins over buildExactlyWhere; null or empty
                // falls back to it. Selection args are null, so either clause must carry its
                // values inline.
                mExecuteResult = providerClient.delete(mUri,
                        TextUtils.isEmpty(mOverrideRawWhereClause)?buildExactlyWhere():mOverrideRawWhereClause,
                        null);

            } catch (DeadObjectException e) {
                // A dead provider is reported as producer unavailable with code 1003 and the
                // package parsed from mUri, not as a database error.
                VipcLog.error(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003,
                            mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            }catch (IllegalArgumentException e) {
                // Handled exactly like a dead provider, with the same code and package name.
                VipcLog.error(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
                if (mDatabaseActionCallBack != null) {
                    mDatabaseActionCallBack.onProducerUnavailable(1003,
                            mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
                }
            } catch (Exception e) {
                // Any other exception goes to onDatabaseError in the exception slot, and
                // mExecuteResult keeps its earlier value.
                VipcLog.error(TAG, "executeOnCurrentThread: exception=" + e);
                if(mDatabaseActionCallBack != null){
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
                }
            }catch (UnsatisfiedLinkError e) {
                // UnsatisfiedLinkError is an Error, so the Exception branch above does not catch
                // it; it is passed in the error slot with a null exception.
                VipcLog.error(TAG, "executeOnCurrentThread: error=" + e);
                if(mDatabaseActionCallBack != null){
                    mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, e);
                }
            }finally {
                try {
                    if (providerClient != null) {
                        // Release failures are only logged, so they cannot replace the result or
                        // the callback already sent.
                        providerClient.release();
                    }
                } catch (Exception e) {
                    VipcLog.error(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
                }

            }
            VipcLog.debug(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        } else {
            VipcLog.debug(TAG, "executeOnCurrentThread: provider doesn't exist");
        }
        return mExecuteResult;
    }

    protected DeleteAction(Context context, Uri uri, int actionId, @Nullable DatabaseActionCallBack callBack) {
        super(context, uri, actionId, callBack);
        // Starts at 0, so a skipped or failed first run reports zero deleted rows.
        mExecuteResult = 0;
    }

    @Override
    public String toString() {
        return "DeleteAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
