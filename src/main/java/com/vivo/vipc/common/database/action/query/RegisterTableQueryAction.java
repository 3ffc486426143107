/*
 * Reads register rows filtered by type, package name and module path, with optional fuzzy matching
 * on the path, and parses each row into a RegisterTableEntity. The filters go into a builder
 * delegate in the constructor, the inherited execution runs the query, and the result is then
 * passed to the callback's onGetModulesDone. Unlike the notification query, the filter clause is
 * never dropped, there is no default sort or limit, and one projection serves every client
 * version.
 */
package com.vivo.vipc.common.database.action.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.untils.ProjectionMap;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.tables.RegisterTable;

import java.util.ArrayList;

public final class RegisterTableQueryAction extends QueryAction<RegisterTableQueryAction,
    RegisterEntityBuilderDelegate<RegisterTableQueryAction>, RegisterTableEntity> {

  private static final String TAG = RegisterTableQueryAction.class.getSimpleName();

  /**
   * These fields only feed the callback and toString; the delegate holds the filter itself.
   */
  private final int mType;
  private final String mPkgName;
  private final String mModulePath;

  /**
   * All three filters and the fuzzy flag are written to the delegate, and the build is closed
   * before the constructor returns.
   */
  protected RegisterTableQueryAction(@NonNull Context context, @NonNull Uri uri, int clientDBVersion,
      @Nullable DatabaseActionCallBack callBack, int type, @NonNull String pkgName,
      @NonNull String modulePath, boolean modulePathFuzzyMode) {
    super(context, uri, clientDBVersion, callBack);
    this.mType = type;
    this.mPkgName = pkgName;
    this.mModulePath = modulePath;
    ((RegisterEntityBuilderDelegate<RegisterTableQueryAction>) beginBuildExactlyWhere())
        .setType(type)
        .setPkgName(pkgName)
        .setModulePath(modulePath)
        .setIsModulePathFuzzyMode(modulePathFuzzyMode)
        .endBuildExactlyWhere();
  }

  public static RegisterTableQueryAction create(@NonNull Context context, @NonNull Uri uri,
      int clientDBVersion,
      @Nullable DatabaseActionCallBack callBack, int type, @NonNull String pkgName,
      @NonNull String modulePath, boolean modulePathFuzzyMode) {
    return new RegisterTableQueryAction(context, uri, clientDBVersion, callBack,
        type, pkgName, modulePath, modulePathFuzzyMode);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected RegisterEntityBuilderDelegate<RegisterTableQueryAction> createBuildExactlyWhere() {
    // Gives the constructor the register-specific delegate it casts to.
    return new RegisterEntityBuilderDelegate<>(this);
  }

  @SuppressWarnings("unchecked")
  @Override
  public RegisterEntityBuilderDelegate<RegisterTableQueryAction> beginBuildExactlyWhere() {
    // Narrowed so the type, package and path setters can be chained without a cast.
    return (RegisterEntityBuilderDelegate<RegisterTableQueryAction>) super.beginBuildExactlyWhere();
  }

  @Override
  public int getType() {
    // The notification query returns 3002 here.
    return 3001;
  }

  @Override
  protected String getDefaultSortOrder() {
    // With no sort order set, rows come back in whatever order the provider chooses.
    return null;
  }

  @Override
  protected String getDefaultLimit() {
    return null;
  }

  @Override
  protected ProjectionMap getDefaultProjectMap(int clientDBVersion) {
    // The client version is ignored here, so every client receives the same columns.
    return RegisterTable.FULL_PROJECTION;
  }

  @Override
  public ArrayList<RegisterTableEntity> executeOnCurrentThread(int dbVersion) {
    // The callback fires even after a reported failure, receiving whatever list the base execution
    // left.
    super.executeOnCurrentThread(dbVersion);
    if (mDatabaseActionCallBack != null) {
      mDatabaseActionCallBack
          .onGetModulesDone(mActionId, mTriggeredReason, mType, mPkgName, mModulePath,
              (ArrayList<RegisterTableEntity>) mExecuteResult);
    }
    return (ArrayList) mExecuteResult;
  }

  @Override
  protected RegisterTableEntity parseEntity(@NonNull Cursor cursor) {
    // Parses only the cursor's current row.
    return new RegisterTableEntity(mContext, cursor);
  }

  @Override
  public String toString() {
    return "RegisterTableQueryAction{" +
        "mType=" + mType +
        ", mPkgName='" + mPkgName + '\'' +
        ", mModulePath='" + mModulePath + '\'' +
        ", mUri=" + mUri +
        ", mActionId=" + mActionId +
        '}';
  }

}
