/*
 * Reads notification rows for one producer package from a content provider, optionally narrowed by
 * module path and notification id, and turns each row into a NotificationTableEntity. The
 * constructor loads these filters into a where-clause builder delegate. The inherited QueryAction
 * execution runs the query, and this class then hands the list to the callback's
 * onGetNotificationsDone. Before a processor takes the action, after() adds the module path to the
 * URI, and buildExactlyWhere drops the filter clause when the URI ends in a positive numeric id.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;

import java.util.ArrayList;

public final class NotificationTableQueryAction extends QueryAction<NotificationTableQueryAction,
    NotificationEntityBuilderDelegate<NotificationTableQueryAction>, NotificationTableEntity> {

  private static final String TAG = NotificationTableQueryAction.class.getSimpleName();

  /**
   * These three values are kept only to be echoed back through the callback and toString; the
   * actual filtering comes from the builder delegate.
   */
  private final String mProducerPkgName;
  private final String mModulePath;
  private final String mNotificationId;


  /**
   * Loads the filters and the fuzzy flag into the delegate from beginBuildExactlyWhere, and closes
   * that build with endBuildExactlyWhere, so the action is ready to run on return. modulePath and
   * notificationId may be null.
   */
  protected NotificationTableQueryAction(@NonNull Context context, @NonNull Uri uri, int clientDBVersion,
      @Nullable DatabaseActionCallBack callBack, @NonNull String producerPkgName,
      @Nullable String modulePath, @Nullable String notificationId,
      boolean modulePathFuzzyMode) {
    super(context, uri, clientDBVersion, callBack);
    this.mProducerPkgName = producerPkgName;
    this.mModulePath = modulePath;
    this.mNotificationId = notificationId;

    ((NotificationEntityBuilderDelegate<NotificationTableQueryAction>) beginBuildExactlyWhere())
        .setProducerPkgName(producerPkgName)
        .setModulePath(modulePath)
        .setNotificationId(notificationId)
        .setIsModulePathFuzzyMode(modulePathFuzzyMode)
        .endBuildExactlyWhere();
  }

  public static NotificationTableQueryAction create(@NonNull Context context,
      @NonNull Uri uri, int clientDBVersion,
      @Nullable DatabaseActionCallBack callBack, @NonNull String producerPkgName,
      @Nullable String modulePath, @Nullable String notificationId,
      boolean modulePathFuzzyMode) {
    return new NotificationTableQueryAction(context, uri, clientDBVersion, callBack,
        producerPkgName, modulePath, notificationId, modulePathFuzzyMode);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected NotificationEntityBuilderDelegate<NotificationTableQueryAction> createBuildExactlyWhere() {
    // The delegate is bound to this action, and it is the type the constructor casts
    // beginBuildExactlyWhere's result to.
    return new NotificationEntityBuilderDelegate<>(this);
  }

  @SuppressWarnings("unchecked")
  @Override
  public NotificationEntityBuilderDelegate<NotificationTableQueryAction> beginBuildExactlyWhere() {
    // Narrows the inherited return type so callers can chain the notification-specific setters
    // without a cast.
    return (NotificationEntityBuilderDelegate<NotificationTableQueryAction>) super.beginBuildExactlyWhere();
  }

  @Override
  public int getType() {
    // Replaces the base class's 0; the register query uses 3001.
    return 3002;
  }

  @Override
  public ActionProcessor after(ActionProcessor processor) {
    // mUri is replaced before super.after runs, so the later query, the client lookup and the
    // producer-name lookup on failure all use the extended URI. Each call appends another copy of
    // the parameter.
    mUri = mUri.buildUpon().appendQueryParameter("arg_module_path", mModulePath).build();
    return super.after(processor);
  }

  @Override
  protected String buildExactlyWhere() {
    // Suppose the URI ends in "/42". Then the id is 42, which is greater than 0, so no selection
    // is sent and the URI alone picks the row. For a URI that ends in text, or one with no path,
    // the id is -1 and the delegate's filter clause is used.
    return getIdFromUri(mUri) <= 0 ? super.buildExactlyWhere() : null;
  }

  /**
   * Returns -1 for any last segment that is not a number. A null segment also lands here, because
   * Long.parseLong(null) throws NumberFormatException.
   */
  private static long getIdFromUri(Uri uri) {
    try {
      return Long.parseLong(uri.getLastPathSegment());
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  @Override
  protected String getDefaultSortOrder() {
    // Sorts by expired_time in default (ascending) order, then priority ascending, then
    // updated_time newest first. This applies only when setSortOrder was not given a non-empty
    // value.
    return "expired_time,priority ASC,updated_time DESC";
  }

  @Override
  protected String getDefaultLimit() {
    // Null means no query_limit parameter is added unless setLimit supplies one.
    return null;
  }

  @Override
  protected ProjectionMap getDefaultProjectMap(int clientDBVersion) {
    // A client at database version 3 or above gets the full projection; for example, version 2
    // falls back to FULL_PROJECTION_OLD.
    return clientDBVersion >= 3
        ? NotificationTable.FULL_PROJECTION
        : NotificationTable.FULL_PROJECTION_OLD;
  }

  @Override
  public ArrayList<NotificationTableEntity> executeOnCurrentThread(int dbVersion) {
    // The base method catches its own failures and reports them to the callback first.
    // onGetNotificationsDone still fires afterwards, with an empty or partly filled list.
    super.executeOnCurrentThread(dbVersion);
    if (mDatabaseActionCallBack != null) {
      mDatabaseActionCallBack
          .onGetNotificationsDone(mActionId, mTriggeredReason, mProducerPkgName, mModulePath,
              mNotificationId, (ArrayList<NotificationTableEntity>) mExecuteResult);
    }
    return (ArrayList) mExecuteResult;
  }

  @Override
  protected NotificationTableEntity parseEntity(@NonNull Cursor cursor) {
    // Builds the entity from the cursor's current row; the base loop does the advancing.
    return new NotificationTableEntity(mContext, cursor);
  }

  @Override
  public String toString() {
    return "NotificationTableQueryAction{" +
        "mProducerPkgName='" + mProducerPkgName + '\'' +
        ", mModulePath='" + mModulePath + '\'' +
        ", mNotificationId='" + mNotificationId + '\'' +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }
}
