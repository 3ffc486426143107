/*
 * Base for read-only database actions. It resolves the limit, projection, selection and sort
 * order, queries the producer's content provider through an unstable client, and adds one parsed
 * entity per row to the result list. Subclasses supply the defaults and the row parsing, and
 * callers may override the defaults through the chained setters before execution. Failures go to
 * the callback instead of being thrown, and the cursor and client are released in every path.
 */
package com.vivo.vipc.common.database.action.query;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.DeadObjectException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;

import vipc.producer.VipcLog;

import java.util.ArrayList;

public abstract class QueryAction<QA extends QueryAction,
    AEBD extends DatabaseAction.EntityBuilderDelegate,
    TE extends TableEntity> extends DatabaseAction<QA, AEBD, ArrayList<TE>> {

  private static final String TAG = QueryAction.class.getSimpleName();
  /**
   * A null or empty value in any of these three means the subclass default is used at execution
   * time.
   */
  protected ProjectionMap mProjectionMap;
  protected String mSortOrder;
  protected String mLimit;

  protected QueryAction(Context context, Uri uri, int clientDBVersion,
      @Nullable DatabaseActionCallBack callBack) {
    super(context, uri, clientDBVersion, callBack);
    // Creating the list here means execution always returns a non-null list, even when the
    // provider check fails or the query throws. It is not cleared on execution, so a second run
    // appends to the first run's rows.
    mExecuteResult = new ArrayList<TE>();
  }

  @Override
  protected final AEBD createBuildEntity() {
    // Queries build only a where clause, so asking for an entity builder throws.
    throw new UnsupportedOperationException("query action doesn't need entity");
  }

  @SuppressLint("WrongConstant")
  @Override
  public int getType() {
    return 0;
  }

  public QA setSortOrder(String sortOrder) {
    mSortOrder = sortOrder;
    return (QA) this;
  }

  /**
   * The limit travels as a query_limit URI parameter, not as an SQL clause.
   */
  public QA setLimit(String limit) {
    mLimit = limit;
    return (QA) this;
  }

  public QA setProjectionMap(ProjectionMap projectionMap) {
    mProjectionMap = projectionMap;
    return (QA) this;
  }

  /**
   * A null return leaves ordering to the provider.
   */
  protected abstract String getDefaultSortOrder();

  protected abstract String getDefaultLimit();

  /**
   * The choice can depend on the client database version, so older clients get the columns they
   * know.
   */
  protected abstract ProjectionMap getDefaultProjectMap(int dbVersion);

  @Override
  public ArrayList<TE> executeOnCurrentThread(int clientDBVersion) {
    VipcLog.debug(TAG, "executeOnCurrentThread:" + this);
    // The provider is contacted only when checkProducerAndNotify returns true. Otherwise the
    // current list is returned unchanged.
    if (checkProducerAndNotify()) {
      ContentProviderClient client = null;
      Cursor cursor = null;
      try {
        // Example: mLimit "" with a null default adds no parameter, while mLimit "10" yields
        // ...?query_limit=10.
        String limit = TextUtils.isEmpty(mLimit)
            ? getDefaultLimit()
            : mLimit;
        Uri queryUri = mUri;
        if (!TextUtils.isEmpty(limit)) {
          queryUri = queryUri.buildUpon()
              .appendQueryParameter("query_limit", limit)
              .build();
        }
        VipcLog.debug(TAG,
            "executeOnCurrentThread: queryUri=" + queryUri);
        // The client is looked up from mUri rather than queryUri. Provider lookup goes by
        // authority, which the added parameter does not change.
        client = mContext.getContentResolver()
            .acquireUnstableContentProviderClient(mUri);
        ProjectionMap projectionMap = mProjectionMap == null
            ? getDefaultProjectMap(clientDBVersion)
            : mProjectionMap;
        // No selection arguments are passed. A non-empty raw override takes precedence over the
        // subclass's buildExactlyWhere.
        cursor = client.query(
            queryUri,
            projectionMap.getColumnNames(),
            TextUtils.isEmpty(mOverrideRawWhereClause) ? buildExactlyWhere()
                : mOverrideRawWhereClause,
            null,
            TextUtils.isEmpty(mSortOrder) ? getDefaultSortOrder() : mSortOrder
        );
        // A null cursor, or an empty one where moveToFirst returns false, adds nothing.
        if (cursor != null && cursor.moveToFirst()) {
          do {
            mExecuteResult.add(parseEntity(cursor));
          } while (cursor.moveToNext());
        }
      } catch (DeadObjectException e) {
        // A dead provider process is reported as producer unavailable, with the package name taken
        // from the URI.
        VipcLog.error(TAG, "executeOnCurrentThread: DeadObjectException=" + e);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onProducerUnavailable(
              1003,
              mActionId,
              mTriggeredReason,
              VipcDbConstants.getProducerPkgNameFromUri(mUri));
        }
      } catch (IllegalArgumentException e) {
        // Handled exactly like a dead provider.
        VipcLog.error(TAG, "executeOnCurrentThread: illegalArgumentException=" + e);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onProducerUnavailable(
              1003,
              mActionId,
              mTriggeredReason,
              VipcDbConstants.getProducerPkgNameFromUri(mUri));
        }
      } catch (Exception e) {
        // Any other failure, including a null client from the acquire call, is reported as a
        // database error carrying the exception.
        VipcLog.error(TAG, "executeOnCurrentThread: exception=" + e);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, e, null);
        }
      } catch (UnsatisfiedLinkError error) {
        // UnsatisfiedLinkError is an Error and not an Exception, so it needs its own catch. It is
        // passed in the error slot instead.
        VipcLog.error(TAG, "executeOnCurrentThread: error=" + error);
        if (mDatabaseActionCallBack != null) {
          mDatabaseActionCallBack.onDatabaseError(mActionId, mTriggeredReason, null, error);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
        if (client != null) {
          try {
            // A failing release is only logged, so it cannot replace the caught outcome or the
            // returned list.
            client.release();
          } catch (Exception e) {
            VipcLog.error(TAG, "executeOnCurrentThread: closeUnstableContentProvider:" + e);
          }
        }
      }
      VipcLog.debug(TAG, "executeOnCurrentThread: result=" + mExecuteResult);
    } else {
      VipcLog.debug(TAG, "executeOnCurrentThread: provider doesn't exist");
    }
    // If a failure happened partway through the row loop, the rows parsed before it are still in
    // the list.
    return (ArrayList<TE>) mExecuteResult;
  }

  /**
   * Called once per row while the cursor sits on that row. It must not move the cursor, or the
   * base loop would skip rows.
   */
  protected abstract TE parseEntity(@NonNull Cursor cursor);

  @Override
  public String toString() {
    return "QueryAction{" +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }
}
