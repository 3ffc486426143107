/*
 * Base for update actions that write built column values to a content provider and keep the
 * updated row count as the result. The result starts at 0 and is replaced only by a successful
 * ContentProviderClient.update. A missing provider or empty values leave it unchanged, and so does
 * a caught failure, which is also reported through the callback. Subclasses supply the builders
 * and the default where clause; a non-empty raw override where clause takes precedence over it.
 */
package com.vivo.vipc.common.database.action.update;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentValues;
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
 * Description: Client端字段更新
 */
public abstract class UpdateAction<UA extends UpdateAction, AEBD extends DatabaseAction.EntityBuilderDelegate>
        extends DatabaseAction<UA, AEBD, Integer> {
    private static final String TAG = "Update" + "Action";

    protected UpdateAction(Context context, Uri uri, int triggeredReason,
                           @Nullable DatabaseActionCallBack databaseActionCallBack) {
        super(context, uri, triggeredReason, databaseActionCallBack);
        // Starting at 0 means every early return or caught failure reports zero updated rows
        // instead of null.
        mExecuteResult = 0;
    }

    @SuppressLint("WrongConstant")
    @Override
    public int getType() {
        // Placeholder type that subclasses replace; the lint warning about returning an unlisted
        // constant is suppressed for this 0.
        return 0;
    }

    @Override
    public String toString() {
        return "UpdateAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

    @Override
    public Integer executeOnCurrentThread(int providerVersion) {
        VipcLog.debug(TAG, "executeOnCurrentThread:" + this);
        // If the producer check fails, the method returns before any provider call, with the
        // result unchanged.
        if (!checkProducerAndNotify()) {
            VipcLog.debug(TAG, "executeOnCurrentThread: provider doesn't exist");
            return mExecuteResult;
        }
        ContentProviderClient contentProviderClient = null;
        try {
            final ContentValues contentValues = buildContentValues();
            // Null or empty values skip the provider call, since an update with no columns has
            // nothing to write.
            if (contentValues == null || contentValues.size() == 0) {
                VipcLog.debug(TAG, "executeOnCurrentThread: values is invalid");
                return mExecuteResult;
            }
            // An unstable client lets a crash of the provider's process surface here as
            // DeadObjectException. If no provider resolves and the client is null, the update call
            // fails and is handled by the generic Exception branch.
            contentProviderClient = mContext.getContentResolver().acquireUnstableContentProviderClient(mUri);
            // Selection args are passed as null, so whichever where string is used must be
            // complete SQL with values already inlined.
            mExecuteResult = contentProviderClient.update(mUri, contentValues,
                    TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere() : mOverrideRawWhereClause, null);
        } catch (DeadObjectException deadObjectException) {
            // A dead provider process is reported as producer unavailable with code 1003, together
            // with the producer package taken from the uri.
            VipcLog.error(TAG, "executeOnCurrentThread: DeadObjectException=" + deadObjectException);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason,
                        VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            // Handled exactly like a dead provider: the same code and package are reported, not a
            // database error.
            VipcLog.error(TAG, "executeOnCurrentThread: illegalArgumentException=" + illegalArgumentException);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId,
                        mTriggeredReason,
                        VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
        } catch (Exception exception) {
            // Any other exception goes to onDatabaseError with the exception set and the error
            // argument null.
            VipcLog.error(TAG, "executeOnCurrentThread: exception=" + exception);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, exception, null);
            }
        } catch (UnsatisfiedLinkError error) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch and is
            // passed as the fourth argument instead.
            VipcLog.error(TAG, "executeOnCurrentThread: error=" + error);
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
            }
        } finally {
            // Release runs on every path after a successful acquire, and its own failure is only
            // logged so it cannot replace the result or hide the earlier exception.
            try {
                if (contentProviderClient != null) {
                    contentProviderClient.release();
                }
            } catch (Exception ignore) {
                VipcLog.error(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + ignore);
            }
        }
        return mExecuteResult;
    }
}
