/*
 * Inserts one row through the producer's content provider on the calling thread and reports
 * failures to the action's callback. A subclass fills the row through its entity builder delegate.
 * executeOnCurrentThread checks that the producer exists, builds the values, acquires an unstable
 * provider client, inserts, and releases the client. The new row's uri is kept in mExecuteResult,
 * so subclasses can read it after calling super.
 */
package com.vivo.vipc.common.database.action.insert;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;

import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;

import vipc.producer.VipcLog;

/**
 * Base for actions that add a row through the producer's content provider; the result is the
 * uri of the new row, null when nothing ran or the call failed.
 */
public abstract class InsertAction<IA extends InsertAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<IA, AEBD, Uri> {
    private static final String TAG = "InsertAction";

    protected InsertAction(Context context, Uri uri, int triggeredReason, @Nullable DatabaseActionCallBack callBack) {
        super(context, uri, triggeredReason, callBack);
    }

    @Override
    protected final AEBD createBuildExactlyWhere() {
        // An insert has no where clause, so calling beginBuildExactlyWhere on any insert action
        // throws here.
        throw new UnsupportedOperationException("insert action doesn't need where");
    }

    @Override
    @SuppressLint("WrongConstant")
    public int getType() {
        // Subclasses return their own code. 0 matches no case in DatabaseAction.createProcessor,
        // so an insert that kept it would get a mixed processor.
        return 0;
    }

    @Override
    public Uri executeOnCurrentThread(int dbVersion) {
        VipcLog.debug(TAG, "executeOnCurrentThread:" + this);
        // checkProducerAndNotify has already told the callback (code 1001). The result is returned
        // unchanged, which is null on a first run.
        if (!checkProducerAndNotify()) {
            VipcLog.debug(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }
        ContentProviderClient providerClient = null;
        try {
            ContentValues values = buildContentValues();
            // A missing or empty row means there is nothing to insert, so no provider call is
            // made.
            if (values == null || values.size() == 0) {
                VipcLog.debug(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }
            // An unstable client means a crash in the provider's process surfaces here as
            // DeadObjectException instead of ending this process too.
            providerClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            mExecuteResult = providerClient.insert(mUri, values);
        } catch (DeadObjectException e) {
            // A dead provider process and an IllegalArgumentException are both reported as the
            // producer being unavailable, with code 1003.
            VipcLog.error(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException e) {
            VipcLog.error(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception e) {
            // Any other exception is reported as a database error, with the Throwable slot left
            // null.
            VipcLog.error(TAG, "executeOnCurrentThread: exception=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
            }
        } catch (UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. It
            // goes in the second slot of onDatabaseError.
            VipcLog.error(TAG, "executeOnCurrentThread: error=" + e);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, e);
            }
        } finally {
            // A failed release is only logged, so it can't replace the result or an exception that
            // was already handled.
            try {
                if (providerClient != null) {
                    providerClient.release();
                }
            } catch (Exception e) {
                VipcLog.error(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
            }
        }
        VipcLog.debug(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
        return mExecuteResult;
    }

    @Override
    public String toString() {
        return "InsertAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }
}
