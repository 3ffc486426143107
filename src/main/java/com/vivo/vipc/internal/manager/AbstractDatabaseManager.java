/*
 * Wraps VIPC notification-table and register-table operations against a producer content URI. Most
 * operations come in pairs: the sync form builds an ActionProcessor with a null callback and runs
 * it on the calling thread, and the async form passes the shared callback proxy and returns the
 * int from executeOnBackgroundThread. The protected builders validate the URI, check that the
 * producer exists, check the package name, create the action, adjust its entity or where clause,
 * and chain an optional follow-up with after(). Results reach observers through
 * DatabaseCallBackProxy, whose callbacks feed the dispatch methods that loop over mObservers while
 * holding its lock. A work-thread Handler consumes producer presence messages posted by
 * checkProducerExistAndNotify, and one VipcProducerChecker per package is kept in a concurrent
 * map; dispose() drops observers, context and handlers.
 */
package com.vivo.vipc.internal.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;

import vipc.producer.ExponentialBackoff;
import vipc.producer.MessagePool;
import vipc.producer.VipcLog;
import vipc.producer.VipcProducerChecker;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * VIPC数据库管理
 */
// AM: 子类类型
// DAC: DatabaseActionCallback回调类型
@SuppressWarnings("unchecked")
public abstract class AbstractDatabaseManager<AM extends AbstractDatabaseManager, DAC extends DatabaseActionCallBack> extends ObserverRegistry<AM, DAC> {

    //=====================
    // Constant
    //=====================
    // Invalid operation result
    public static final int INVALID_OPERATION_RESULT = -1;

    // Invalid task id
    public static final int INVALID_TASK_ID = -2;

    // Producer不存在
    public static final int PRODUCER_NONEXISTENT = 10001;

    // Producer存在
    public static final int PRODUCER_EXISTENT = 10002;

    // 工作线程Handler消息基准值
    protected static final int WORK_MSG_BASE = 10_000;

    // 工作线程Handler子消息基准值
    protected static final int WORK_MSG_SUB_BASE = 11_000;

    // 主线程Handler消息基准值
    protected static final int MAIN_MSG_BASE = 20_000;

    // 主线程Handler子消息基准值
    protected static final int MAIN_MSG_SUB_BASE = 21_000;

    //=====================
    // Members
    //=====================
    // Context对象
    protected Context mContext;

    // 所连接的Producer对应的uri type
    protected int mType;

    // 通用关系表操作回调
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    // 工作线程Looper
    protected Looper mWorkLooper;

    // 工作线程
    protected HandlerThread mWorkHandlerThread;

    // 工作线程Handler
    protected Handler mWorkHandler;

    // 主线程Handler
    protected Handler mMainThreadHandler;

    // 执行检查是否Producer存在Runnable Map
    private Map<String, VipcProducerChecker> mCheckProducerRunnableMap;

    // 操作者包名
    protected String mPkgName;

    /**
     * Picks a context, stores mType, creates the callback proxy, sets up both handlers and the
     * checker map, then resolves mPkgName. getTag() and getDatabaseActionCallBackProxy() are
     * called here, before any subclass constructor body runs, so overrides of them must not depend
     * on subclass instance fields.
     */
    protected AbstractDatabaseManager(@NonNull Context context,
                                      int type,
                                      @Nullable Looper workLooper,
                                      @Nullable String overridePkgName) {
        // A null context is logged and rejected with IllegalArgumentException before any field is
        // set.
        if (context == null) {
            IllegalArgumentException exception = new IllegalArgumentException("context is null, can't created manager");
            VipcLog.error(getTag(), "invalid context", exception);
            throw exception;
        }

        // 优先使用ApplicationContext
        Context applicationContext = context.getApplicationContext();
        // The application context is preferred. When getApplicationContext() returns null, the
        // caller's context is stored as is.
        if (applicationContext != null) {
            VipcLog.debug(getTag(), "init with application context");
            mContext = applicationContext;
        } else {
            VipcLog.debug(getTag(), "fallback to non-application context");
            mContext = context;
        }

        // mType is forwarded only to the register-table insert, query, update and delete actions.
        // Notification actions receive just the per-call producerType.
        mType = type;

        // 创建常用回调代理
        mDatabaseActionCallBack = getDatabaseActionCallBackProxy();

        // 如果初始化的时候就传入Looper, 则直接使用
        mWorkLooper = workLooper;
        // mWorkLooper must already be assigned. initWorkThreadHandler starts its own HandlerThread
        // only when the looper is still null, so with a supplied looper no thread is owned and
        // dispose() leaves that looper running.
        initWorkThreadHandler();
        // Bound to Looper.getMainLooper(), so handleMainThreadMessage runs on the main thread
        // whichever thread built the manager.
        initMainThreadHandler();

        // Checkers are added from startCheckProducersExist on the caller's thread and removed in
        // handleWorkThreadMessage on the work thread, which is why this map is concurrent.
        mCheckProducerRunnableMap = new ConcurrentHashMap<>();

        // The override is stored in BuildInfo before the package name is read. mPkgName is read
        // once here.
        BuildInfo.setOverridePkgName(overridePkgName);
        mPkgName = BuildInfo.getPackageName(mContext);
    }

    /**
     * Observers are removed first, so no later dispatch reaches them. After this runs,
     * getWorkHandler() returns null and both dispatch*Message methods return false without sending
     * anything.
     */
    public void dispose() {
        VipcLog.debug(getTag(), "dispose");

        // 清理注册
        unregisterAllObservers();

        if (mContext != null) {
            mContext = null;
        }

        // Only a thread this manager started is quit. quitSafely lets messages that are already
        // due run and drops delayed ones.
        if (mWorkHandlerThread != null) {
            mWorkHandlerThread.quitSafely();
            mWorkHandlerThread = null;
        }

        if (mWorkHandler != null) {
            mWorkHandler = null;
        }

        if (mMainThreadHandler != null) {
            mMainThreadHandler = null;
        }
    }

    /**
     * Builds the expired-notification delete with no callback and no follow-up and runs it on the
     * calling thread, casting the result to int. When the builder returns null (null URI, missing
     * producer, empty package), this returns -1 (INVALID_OPERATION_RESULT).
     */
    protected int deleteExpiredNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                                @Nullable String producerSubKey, boolean isCrossProcess) {
        ActionProcessor actionProcessor = deleteExpiredNotification(producerUri, producerType,
                null, producerPkgName, producerSubKey, isCrossProcess, null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Same delete, but with the callback proxy, so completion goes to observers through
     * dispatchDeleteNotificationDone. Returns the background result, or -2 (INVALID_TASK_ID) when
     * nothing could be built.
     */
    protected int deleteExpiredNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                                 @Nullable String producerSubKey, boolean isCrossProcess) {
        ActionProcessor actionProcessor = deleteExpiredNotification(producerUri, producerType,
                mDatabaseActionCallBack, producerPkgName, producerSubKey, isCrossProcess, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Deletes by package, optional sub key and optional notification id on the calling thread.
     * deleteNotification also adds priority to the exact where clause. Returns the int result, or
     * -1 when validation fails.
     */
    protected int deleteNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                         @Nullable String producerSubKey, @Nullable String notificationId,
                                         boolean isCrossProcess, int priority) {
        ActionProcessor actionProcessor = deleteNotification(producerUri, producerType,
                null, producerPkgName, producerSubKey, notificationId, isCrossProcess, priority, null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Background form of deleteNotificationSync. Returns the background result or -2, and
     * observers get the outcome through the proxy.
     */
    protected int deleteNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                          @Nullable String producerSubKey, @Nullable String notificationId,
                                          boolean isCrossProcess, int priority) {
        ActionProcessor actionProcessor = deleteNotification(producerUri, producerType,
                mDatabaseActionCallBack, producerPkgName, producerSubKey, notificationId, isCrossProcess, priority, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Inserts one notification on the calling thread. insertNotificationAction creates the action
     * with null content, then the lambda writes content, deep link, priority and expiry into the
     * entity. The result is read as a list of Uris and the first one is returned; null comes back
     * for a null or empty list, or when the action could not be built.
     */
    protected Uri insertNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                         @NonNull String producerSubKey, @NonNull String notificationId,
                                         @NonNull String nuwaJsonContent, @Nullable String deepLink,
                                         int priority, long expiredTime, int flag) {
        ActionProcessor actionProcessor = insertNotification(producerUri, producerType, null, producerPkgName, producerSubKey, notificationId,
                action -> (NotificationTableInsertAction) action.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity(),
                null, flag);
        if (actionProcessor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) actionProcessor.executeOnCurrentThread();
            VipcLog.debug(getTag(), "insertNotificationSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                return uris.get(0);
            }
        }
        return null;
    }

    /**
     * Background form of insertNotificationSync with the same entity lambda. The proxy forwards
     * onInsertNotificationDone and its Uri to observers; the return value is the background result
     * or -2.
     */
    protected int insertNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                          @NonNull String producerSubKey, @NonNull String notificationId,
                                          @NonNull String nuwaJsonContent, @Nullable String deepLink,
                                          int priority, long expiredTime, int flag) {
        ActionProcessor actionProcessor = insertNotification(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, notificationId,
                action -> (NotificationTableInsertAction) action.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity(),
                null, flag);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    // priority和expiredTime不参与构建, 实体内容由delegate负责设置
    protected int insertNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                          @NonNull String producerSubKey, @NonNull String notificationId,
                                          NotificationInsertDelegate delegate,
                                          int priority, long expiredTime, int flag) {
        // insertNotification skips a null delegate, so the action runs exactly as
        // insertNotificationAction created it. If the delegate returns null, only the null
        // follow-up is left and this returns -2.
        ActionProcessor actionProcessor = insertNotification(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, notificationId, delegate, null, flag);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Queries notifications on the calling thread. getNotification always applies the expiry range
     * and includes persistent notifications, then uses limit and sortOrder as given. Returns the
     * result cast to a list, or null when the query could not be built, so callers must tell null
     * apart from an empty list.
     */
    protected ArrayList<NotificationTableEntity> getNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                                                     @Nullable String producerSubKey, @Nullable String notificationId,
                                                                     boolean isCrossProcess, long minExpiredTime, long maxExpiredTime,
                                                                     @Nullable String limit, @Nullable String sortOrder) {
        ActionProcessor actionProcessor = getNotification(producerUri, producerType, null, producerPkgName, producerSubKey, notificationId,
                isCrossProcess, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        if (actionProcessor != null) {
            return (ArrayList<NotificationTableEntity>) actionProcessor.executeOnCurrentThread();
        }
        return null;
    }

    /**
     * Unlike the sync form, isCrossProcess is the last parameter here and is moved back into
     * getNotification's order when forwarded. Positional edits to either signature must keep the
     * two in step.
     */
    protected int getNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                       @Nullable String producerSubKey, @Nullable String notificationId,
                                       long minExpiredTime, long maxExpiredTime,
                                       @Nullable String limit, @Nullable String sortOrder, boolean isCrossProcess) {
        ActionProcessor actionProcessor = getNotification(producerUri, producerType,
                mDatabaseActionCallBack, producerPkgName, producerSubKey, notificationId,
                isCrossProcess, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Updates one notification on the calling thread. beginInternalBuildEntity() is cast to
     * NotificationEntityBuilderDelegate to set content, deep link, priority and expiry, and
     * endBuildEntity() hands back the update action. Returns the int result or -1.
     */
    protected int updateNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                         @NonNull String producerSubKey, @NonNull String notificationId,
                                         @Nullable String nuwaJsonContent, @Nullable String deepLink,
                                         int priority, long expiredTime) {
        ActionProcessor actionProcessor = updateNotification(producerUri, producerType, null, producerPkgName, producerSubKey, notificationId,
                action -> (NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity())
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity(),
                null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Delegate form: the caller's delegate edits the update action. With a null delegate the
     * action is still built and executed, with no entity changes.
     */
    protected int updateNotificationSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                         @NonNull String producerSubKey, @NonNull String notificationId,
                                         NotificationUpdateDelegate delegate) {
        ActionProcessor actionProcessor = updateNotification(producerUri, producerType, null, producerPkgName, producerSubKey, notificationId,
                delegate, null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Background form of the field-based update. Returns the background result or -2.
     */
    protected int updateNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                          @NonNull String producerSubKey, @NonNull String notificationId,
                                          @Nullable String nuwaJsonContent, @Nullable String deepLink,
                                          int priority, long expiredTime) {
        ActionProcessor actionProcessor = updateNotification(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, notificationId,
                action -> (NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity())
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity(),
                null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Background form of the delegate update. Returns the background result or -2.
     */
    protected int updateNotificationAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                          @NonNull String producerSubKey, @NonNull String notificationId,
                                          NotificationUpdateDelegate delegate) {
        ActionProcessor actionProcessor = updateNotification(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, notificationId, delegate, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Queries the register table in the background. The proxy forwards onGetModulesDone and its
     * entity list to observers. Returns the background result or -2.
     */
    protected int getModuleAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                 @Nullable String producerSubKey, boolean isCrossProcess) {
        ActionProcessor actionProcessor = getModule(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, isCrossProcess, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Register-table query on the calling thread. Returns the result cast to a list of
     * RegisterTableEntity, or null when the URI, package name or producer check fails.
     */
    protected ArrayList<RegisterTableEntity> getModuleSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                                           @Nullable String producerSubKey, boolean isCrossProcess) {
        ActionProcessor actionProcessor = getModule(producerUri, producerType, null,
                producerPkgName, producerSubKey, isCrossProcess, null);
        if (actionProcessor != null) {
            return (ArrayList<RegisterTableEntity>) actionProcessor.executeOnCurrentThread();
        }
        return null;
    }

    /**
     * Registers a module on the calling thread, always with registerType 1. As in
     * insertNotificationSync, the result is read as a list of Uris and only the first is returned;
     * null covers both a failed build and an empty result.
     */
    protected Uri registerModuleSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                     @Nullable String producerSubKey, int wakeUpFlag) {
        ActionProcessor actionProcessor = registerModule(producerUri, producerType, null,
                producerPkgName, producerSubKey, wakeUpFlag,
                1, null);
        if (actionProcessor != null) {
            ArrayList<Uri> uris = (ArrayList<Uri>) actionProcessor.executeOnCurrentThread();
            VipcLog.debug(getTag(), "registerModuleSync: uris=" + uris);
            if (uris != null && uris.size() > 0) {
                return uris.get(0);
            }
        }
        return null;
    }

    /**
     * Background registration, also with registerType 1. Returns the background result or -2.
     */
    protected int registerModuleAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                      @Nullable String producerSubKey, int wakeUpFlag) {
        ActionProcessor actionProcessor = registerModule(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, wakeUpFlag,
                1, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Updates the module's register row on the calling thread. producerSubKey is not a filter
     * here: updateModule writes it into the entity as the nuwa layout path, together with
     * wakeUpFlag. Returns the int result or -1.
     */
    protected int updateModuleSync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                   @NonNull String producerSubKey, int wakeUpFlag) {
        ActionProcessor actionProcessor = updateModule(producerUri, producerType, null,
                producerPkgName, producerSubKey, wakeUpFlag, null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Background module update. Returns the background result or -2.
     */
    protected int updateModuleAsync(@NonNull Uri producerUri, int producerType, @NonNull String producerPkgName,
                                    @NonNull String producerSubKey, int wakeUpFlag) {
        ActionProcessor actionProcessor = updateModule(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, producerSubKey, wakeUpFlag, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Removes register rows on the calling thread. producerPkgName may be null, because
     * deleteRegisterAction checks only the URI and producer existence. isCrossProcess passes
     * through unregisterModule's parameter named quiet.
     */
    protected int unregisterModuleSync(@NonNull Uri producerUri, int producerType,
                                       @Nullable String producerPkgName, boolean isCrossProcess) {
        ActionProcessor actionProcessor = unregisterModule(producerUri, producerType, null,
                producerPkgName, isCrossProcess, null);
        if (actionProcessor != null) {
            return (int) actionProcessor.executeOnCurrentThread();
        }
        return INVALID_OPERATION_RESULT;
    }

    /**
     * Background unregister. Returns the background result or -2.
     */
    protected int unregisterModuleAsync(@NonNull Uri producerUri, int producerType,
                                        @Nullable String producerPkgName, boolean isCrossProcess) {
        ActionProcessor actionProcessor = unregisterModule(producerUri, producerType, mDatabaseActionCallBack,
                producerPkgName, isCrossProcess, null);
        if (actionProcessor != null) {
            return actionProcessor.executeOnBackgroundThread();
        }
        return INVALID_TASK_ID;
    }

    /**
     * Receives the freshly created insert action and returns the action to chain and run.
     * Returning null drops the insert, so only the follow-up processor is returned.
     */
    public interface NotificationInsertDelegate {
        NotificationTableInsertAction apply(NotificationTableInsertAction action);
    }

    /**
     * Same contract for update actions: the returned action replaces the built one, and null
     * leaves only the follow-up processor.
     */
    public interface NotificationUpdateDelegate {
        NotificationTableUpdateAction apply(NotificationTableUpdateAction action);
    }

    /**
     * Validates and creates the insert action, lets the delegate edit it, then links
     * afterActionProcessor with after() and returns that chain. If validation fails, the follow-up
     * is returned unchanged; with a null follow-up the caller gets null and returns its sentinel.
     * insertMode is forwarded as the action's flag.
     */
    protected ActionProcessor insertNotification(@NonNull Uri producerUri,
                                                 int producerType,
                                                 @Nullable DatabaseActionCallBack callBack,
                                                 @NonNull String producerPkgName,
                                                 @NonNull String producerSubKey,
                                                 @NonNull String notificationId,
                                                 NotificationInsertDelegate delegate,
                                                 @Nullable ActionProcessor afterActionProcessor,
                                                 int insertMode) {

        // Content and deep link are passed as null, so entity fields beyond the identifiers come
        // only from the delegate.
        NotificationTableInsertAction insertAction = insertNotificationAction(producerUri, producerType, callBack,
                producerPkgName, producerSubKey, notificationId, null, null, -1, -2, insertMode);

        // The delegate runs only on an action that was actually created.
        if (insertAction != null && delegate != null) {
            insertAction = delegate.apply(insertAction);
        }

        if (insertAction != null) {
            // after() links the optional follow-up. Every builder below uses this same pattern, so
            // a prepared chain can be passed in as afterActionProcessor.
            return insertAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * Creates the query, fixes an exact where clause with the expiry range and persistent
     * notifications included, applies limit and sortOrder, and chains the follow-up. If the query
     * cannot be created, the follow-up is returned alone.
     */
    protected ActionProcessor getNotification(@NonNull Uri producerUri, int producerType,
                                              @Nullable DatabaseActionCallBack callBack,
                                              @NonNull String producerPkgName,
                                              @Nullable String producerSubKey, @Nullable String notificationId,
                                              boolean isCrossProcess, long minExpiredTime, long maxExpiredTime,
                                              @Nullable String limit, @Nullable String sortOrder,
                                              @Nullable ActionProcessor afterActionProcessor) {
        NotificationTableQueryAction queryAction = getNotificationAction(producerUri, producerType, callBack,
                producerPkgName, producerSubKey, notificationId, isCrossProcess);

        if (queryAction != null) {
            // setIncludePersistNotification(true) is unconditional, so callers cannot exclude
            // persistent notifications through this path. The min and max expiry values pass
            // through unchanged.
            queryAction = (NotificationTableQueryAction) queryAction.beginBuildExactlyWhere()
                    .setMinExpiredTime(minExpiredTime)
                    .setMaxExpiredTime(maxExpiredTime)
                    .setIncludePersistNotification(true)
                    .endBuildExactlyWhere();
            queryAction = (NotificationTableQueryAction) queryAction.setLimit(limit);
            queryAction = (NotificationTableQueryAction) queryAction.setSortOrder(sortOrder);
            return queryAction.after(afterActionProcessor);
        }
        return afterActionProcessor;
    }

    /**
     * Creates the update action, applies the optional delegate, and chains the follow-up. The
     * follow-up is returned alone if either the action or the delegate's result is null.
     */
    protected ActionProcessor updateNotification(@NonNull Uri producerUri, int producerType,
                                                 @Nullable DatabaseActionCallBack callBack,
                                                 @NonNull String producerPkgName,
                                                 @NonNull String producerSubKey, @NonNull String notificationId,
                                                 NotificationUpdateDelegate delegate,
                                                 ActionProcessor afterActionProcessor) {
        NotificationTableUpdateAction updateAction = updateNotificationAction(producerUri, producerType, callBack,
                producerPkgName, producerSubKey, notificationId);

        if (updateAction != null && delegate != null) {
            updateAction = delegate.apply(updateAction);
        }

        if (updateAction != null) {
            return updateAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * Creates the delete action, then adds priority to its exact where clause before chaining.
     * isDeleteCrossProcess is passed straight to deleteNotificationAction.
     */
    protected ActionProcessor deleteNotification(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack, @NonNull String producerPkgName,
                                                 @Nullable String producerSubKey, @Nullable String notificationId,
                                                 boolean isDeleteCrossProcess, int priority,
                                                 @Nullable ActionProcessor afterActionProcessor) {
        NotificationTableDeleteAction deleteAction = deleteNotificationAction(producerUri, producerType, callBack, producerPkgName,
                producerSubKey, notificationId, isDeleteCrossProcess);

        if (deleteAction != null) {
            deleteAction = (NotificationTableDeleteAction) deleteAction.beginBuildExactlyWhere().setPriority(priority).endBuildExactlyWhere();

            return deleteAction.after(afterActionProcessor);
        }
        return afterActionProcessor;
    }

    /**
     * Deletes with notificationId null and a maximum expiry of the current time. The cutoff is
     * read when the processor is built, so an async task that runs later still uses it: a call
     * made at 1,000,000 ms keeps 1,000,000 even if the task executes at 1,000,500.
     */
    protected ActionProcessor deleteExpiredNotification(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack, @NonNull String producerPkgName,
                                                        @Nullable String producerSubKey,
                                                        boolean isDeleteCrossProcess,
                                                        @Nullable ActionProcessor afterActionProcessor) {
        NotificationTableDeleteAction deleteAction = deleteNotificationAction(producerUri, producerType, callBack, producerPkgName,
                producerSubKey, null, isDeleteCrossProcess);

        if (deleteAction != null) {
            deleteAction = (NotificationTableDeleteAction) deleteAction.beginBuildExactlyWhere()
                    .setMaxExpiredTime(System.currentTimeMillis())
                    .endBuildExactlyWhere();
            return deleteAction.after(afterActionProcessor);
        }
        return afterActionProcessor;
    }

    /**
     * Creates the register query and chains the follow-up; no extra where clauses are added.
     */
    protected ActionProcessor getModule(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack,
                                        @NonNull String producerPkgName,
                                        @Nullable String producerSubKey, boolean isCrossProcess,
                                        @Nullable ActionProcessor afterActionProcessor) {
        RegisterTableQueryAction queryAction = getRegisterAction(producerUri, producerType, callBack,
                producerPkgName, producerSubKey, isCrossProcess);

        if (queryAction != null) {
            return queryAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * Creates the register insert with the given wakeupFlag and registerType and chains the
     * follow-up.
     */
    protected ActionProcessor registerModule(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack, @NonNull String producerPkgName,
                                             @Nullable String producerSubKey,
                                             int wakeupFlag,
                                             int registerType,
                                             @Nullable ActionProcessor afterActionProcessor) {
        RegisterTableInsertAction insertAction = insertRegisterAction(producerUri, producerType, callBack,
                producerPkgName, producerSubKey, wakeupFlag, registerType);

        if (insertAction != null) {
            return insertAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * Creates the register delete; the boolean named quiet is forwarded as deleteRegisterAction's
     * isCrossProcess.
     */
    protected ActionProcessor unregisterModule(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack,
                                               @Nullable String producerPkgName, boolean quiet,
                                               @Nullable ActionProcessor afterActionProcessor) {
        RegisterTableDeleteAction deleteAction = deleteRegisterAction(producerUri, producerType, callBack,
                producerPkgName, quiet);

        if (deleteAction != null) {
            return deleteAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * The update row is chosen only by package name. producerSubKey and wakeUpFlag are then
     * written into the entity through the internal builder, with producerSubKey stored as the nuwa
     * layout path.
     */
    protected ActionProcessor updateModule(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack,
                                           @NonNull String producerPkgName,
                                           @NonNull String producerSubKey,
                                           int wakeUpFlag, @Nullable ActionProcessor afterActionProcessor) {
        RegisterTableUpdateAction updateAction = updateRegisterAction(producerUri, producerType, callBack,
                producerPkgName);

        if (updateAction != null) {
            updateAction = (RegisterTableUpdateAction) ((RegisterEntityBuilderDelegate) updateAction.beginInternalBuildEntity())
                    .setNuwaLayoutPath(producerSubKey)
                    .setWakeUpFlag(wakeUpFlag)
                    .endBuildEntity();
            return updateAction.after(afterActionProcessor);
        }

        return afterActionProcessor;
    }

    /**
     * Builds the callback passed to every async operation. It runs from the constructor, so an
     * override must not read subclass fields. The default proxy forwards its callbacks to
     * mObservers.
     */
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new DatabaseCallBackProxy();
    }

    /**
     * Checks run in this order: URI null, producer existence, package name. Because the producer
     * check comes first, a missing producer is reported to observers even when the package name is
     * also empty.
     */
    protected RegisterTableInsertAction insertRegisterAction(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack,
                                                             @NonNull String producerPkgName,
                                                             @Nullable String producerSubKey,
                                                             int wakeupFlag,
                                                             int registerType) {
        if (producerUri == null) {
            VipcLog.debug(getTag(), "insertRegisterAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(producerUri)) {
            VipcLog.debug(getTag(), "insertRegisterAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "insertRegisterAction: invalid module path");
            return null;
        }

        return RegisterTableInsertAction.create(mContext, producerUri, producerType, callBack, mType,
                producerPkgName, producerSubKey,
                wakeupFlag, registerType);
    }

    /**
     * Here the package check comes before checkProducerExistAndNotify, so an empty package returns
     * null without posting a producer-unavailable message, unlike the insert and update builders.
     */
    protected RegisterTableQueryAction getRegisterAction(@NonNull Uri producerUri, int producerType, @Nullable DatabaseActionCallBack callBack,
                                                         @NonNull String producerPkgName,
                                                         @Nullable String producerSubKey, boolean isCrossProcess) {
        if (producerUri == null) {
            VipcLog.debug(getTag(), "getRegisterAction: invalid uri");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "getRegisterAction: invalid pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerUri)) {
            VipcLog.debug(getTag(), "getRegisterAction: invalid producer");
            return null;
        }


        return RegisterTableQueryAction.create(mContext, producerUri, producerType, callBack, mType, producerPkgName,
                producerSubKey, isCrossProcess);
    }

    /**
     * Requires a URI, an existing producer, a package name and a notification id; producerSubKey
     * is passed to create unchecked. Any failure returns null, which callers turn into -1 or -2.
     */
    protected NotificationTableUpdateAction updateNotificationAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                                     @NonNull String producerPkgName,
                                                                     @NonNull String producerSubKey,
                                                                     @NonNull String notificationId) {
        if (uri == null) {
            VipcLog.debug(getTag(), "updateNotificationAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "updateNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "updateNotificationAction: invalid producer pkg name");
            return null;
        }

        if (TextUtils.isEmpty(notificationId)) {
            VipcLog.debug(getTag(), "updateNotificationAction: invalid notification");
            return null;
        }

        return NotificationTableUpdateAction.create(mContext, uri, type, callBack, producerPkgName,
                producerSubKey, notificationId);
    }

    /**
     * Requires a URI, an existing producer and a package name. Sub key and notification id may be
     * null and are passed through to create.
     */
    protected NotificationTableQueryAction getNotificationAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                                 @NonNull String producerPkgName,
                                                                 @Nullable String producerSubKey,
                                                                 @Nullable String notificationId,
                                                                 boolean isCrossProcess) {
        if (uri == null) {
            VipcLog.debug(getTag(), "getNotificationAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "getNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "getNotificationAction: invalid producer pkg name");
            return null;
        }

        return NotificationTableQueryAction.create(mContext, uri, type, callBack, producerPkgName,
                producerSubKey, notificationId, isCrossProcess);
    }

    /**
     * Requires a URI, an existing producer and a package name. The action is created with mType
     * and the package only; updateModule sets the fields to change afterwards.
     */
    protected RegisterTableUpdateAction updateRegisterAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                             @NonNull String producerPkgName) {
        if (uri == null) {
            VipcLog.debug(getTag(), "updateRegisterAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "updateRegisterAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "updateRegisterAction: invalid module path");
            return null;
        }

        return RegisterTableUpdateAction.create(mContext, uri, type, callBack, mType, producerPkgName);
    }

    /**
     * Checks only the URI and producer existence, so a null or empty package name still reaches
     * create.
     */
    protected RegisterTableDeleteAction deleteRegisterAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                             @Nullable String producerPkgName,
                                                             boolean isCrossProcess) {
        if (uri == null) {
            VipcLog.debug(getTag(), "deleteRegisterAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "deleteRegisterAction: invalid producer");
            return null;
        }

        return RegisterTableDeleteAction.create(mContext, uri, type, callBack, mType, producerPkgName,
                isCrossProcess);
    }

    /**
     * Same checks as updateNotificationAction. All content arguments go to create unchanged,
     * including the nulls passed by insertNotification.
     */
    protected NotificationTableInsertAction insertNotificationAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                                     @NonNull String producerPkgName,
                                                                     @NonNull String producerSubKey,
                                                                     @NonNull String notificationId,
                                                                     @NonNull String nuwaJsonContent, @Nullable String deepLink,
                                                                     int priority, long expiredTime, int flag) {
        if (uri == null) {
            VipcLog.debug(getTag(), "insertNotificationAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "insertNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "insertNotificationAction: invalid producer pkg name");
            return null;
        }

        if (TextUtils.isEmpty(notificationId)) {
            VipcLog.debug(getTag(), "insertNotificationAction: invalid notification id");
            return null;
        }

        return NotificationTableInsertAction.create(mContext, uri, type, callBack, producerPkgName,
                producerSubKey, notificationId, nuwaJsonContent, deepLink,
                priority, expiredTime, flag);
    }

    /**
     * Requires a URI, an existing producer and a package name. A null notificationId is allowed,
     * and deleteExpiredNotification relies on that.
     */
    protected NotificationTableDeleteAction deleteNotificationAction(@NonNull Uri uri, int type, @Nullable DatabaseActionCallBack callBack,
                                                                     @NonNull String producerPkgName,
                                                                     @Nullable String producerSubKey,
                                                                     @Nullable String notificationId,
                                                                     boolean isDeleteCrossProcess) {
        if (uri == null) {
            VipcLog.debug(getTag(), "deleteNotificationAction: invalid uri");
            return null;
        }

        if (!checkProducerExistAndNotify(uri)) {
            VipcLog.debug(getTag(), "deleteNotificationAction: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(getTag(), "deleteNotificationAction: invalid producer pkg name");
            return null;
        }

        return NotificationTableDeleteAction.create(mContext, uri, type, callBack, producerPkgName,
                producerSubKey, notificationId, isDeleteCrossProcess);
    }

    /**
     * Returns null after dispose().
     */
    public Handler getWorkHandler() {
        return mWorkHandler;
    }

    /**
     * Starts a HandlerThread named by getTag() only when no looper was supplied.
     * HandlerThread.getLooper() waits until the new thread has prepared its looper, so mWorkLooper
     * is ready before the handler is built. Each step is skipped when its field is already set, so
     * repeated calls keep the first handler.
     */
    protected void initWorkThreadHandler() {
        if (mWorkLooper == null) {
            VipcLog.debug(getTag(), "init work thread by us");
            mWorkHandlerThread = new HandlerThread(getTag());
            mWorkHandlerThread.start();
            mWorkLooper = mWorkHandlerThread.getLooper();
        }

        if (mWorkHandler == null) {
            VipcLog.debug(getTag(), "init work handler");
            mWorkHandler = new WorkThreadHandler(mWorkLooper);
        }
    }

    /**
     * Created once; later calls keep the existing handler.
     */
    protected void initMainThreadHandler() {
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
        }
    }

    /**
     * Every message this handler receives goes to handleWorkThreadMessage, and its boolean result
     * is ignored.
     */
    protected class WorkThreadHandler extends Handler {

        public WorkThreadHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            VipcLog.debug(getTag(), "WorkThreadHandler handleMessage:" + msg);
            handleWorkThreadMessage(msg);
        }
    }

    /**
     * Delegates to handleMainThreadMessage, which consumes nothing in this class and can be
     * overridden by subclasses.
     */
    protected class MainThreadHandler extends Handler {
        public MainThreadHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            VipcLog.debug(getTag(), "MainThreadHandler handleMessage:" + msg);
            handleMainThreadMessage(msg);
        }
    }

    /**
     * Consumes a message only when its obj is a MessagePool and its what is PRODUCER_EXISTENT or
     * PRODUCER_NONEXISTENT. Anything else returns false and leaves obj untouched, so a subclass
     * override can call this first and handle the rest.
     */
    protected boolean handleWorkThreadMessage(Message msg) {
        boolean handled = false;
        Object obj = msg.obj;

        if (obj != null && obj instanceof MessagePool) {
            switch (msg.what) {
                case PRODUCER_EXISTENT: {
                    MessagePool messagePool = (MessagePool) obj;

                    // argi1 is handed to observers as what, and arg1 carries the package name.
                    // Both are read before the pool is recycled below.
                    int what = messagePool.argi1;
                    String pkgName = (String) messagePool.arg1;
                    dispatchProducerAvailable(what, pkgName);
                    // Only argi1 1002 with a non-empty package retires that package's checker: it
                    // is recycled and removed, so a later startCheckProducersExist creates a fresh
                    // one. Messages from checkProducerExistAndNotify carry 1001 and leave the map
                    // alone.
                    if (what == 1002 && !TextUtils.isEmpty(pkgName)) {
                        VipcLog.debug(getTag(), "handleWorkThreadMessage: recycle exist " + pkgName);
                        VipcProducerChecker checker = mCheckProducerRunnableMap.get(pkgName);
                        if (checker != null) {
                            VipcLog.debug(getTag(), "handleWorkThreadMessage: exist runnable=" + checker);
                            checker.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }
                    // The pool object is returned to MessagePool, so nothing may read it after
                    // this line.
                    messagePool.recycle();

                    handled = true;
                }
                break;

                case PRODUCER_NONEXISTENT: {
                    MessagePool messagePool = (MessagePool) obj;

                    // argi2 and argi3 become onProducerUnavailable's arg1 and arg2; in messages
                    // from checkProducerExistAndNotify they are -2 and -1.
                    int what = messagePool.argi1;
                    int arg1 = messagePool.argi2;
                    int arg2 = messagePool.argi3;
                    String pkgName = (String) messagePool.arg1;
                    dispatchProducerUnavailable(what, arg1, arg2, pkgName);
                    // Same checker cleanup as the existent case, keyed by package name.
                    if (what == 1002 && !TextUtils.isEmpty(pkgName)) {
                        VipcLog.debug(getTag(), "handleWorkThreadMessage: non-exist recycle " + pkgName);
                        VipcProducerChecker checker = mCheckProducerRunnableMap.get(pkgName);
                        if (checker != null) {
                            VipcLog.debug(getTag(), "handleWorkThreadMessage: non-exist runnable=" + checker);
                            checker.recycle();
                            mCheckProducerRunnableMap.remove(pkgName);
                        }
                    }
                    messagePool.recycle();

                    handled = true;
                }
                break;
                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * Consumes nothing by default.
     */
    protected boolean handleMainThreadMessage(Message msg) {
        return false;
    }

    /**
     * Fans a database error out to each non-null observer. The loop holds the mObservers lock, so
     * observer callbacks run while that lock is held, on whichever thread called this.
     */
    protected void dispatchDatabaseError(int what, int arg1, Exception exception, Error error) {
        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onDatabaseError(what, arg1, exception, error);
                }
            }
        }
    }

    /**
     * Forwards a delete result and its deleted count to each observer under the same lock.
     */
    protected void dispatchDeleteNotificationDone(int what, int arg1, String producerPkgName,
                                                  String producerSubKey, String notificationId, int deletedCount) {
        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onDeleteNotificationDone(what, arg1, producerPkgName,
                            producerSubKey, notificationId, deletedCount);
                }
            }
        }
    }

    /**
     * Forwards register-query results; every observer receives the same list reference, so one
     * observer's changes to it are visible to the rest.
     */
    protected void dispatchGetModulesDone(int what, int arg1, int registeredCount, @NonNull String producerPkgName,
                                          String producerSubKey, ArrayList<RegisterTableEntity> entityArrayList) {
        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onGetModulesDone(what, arg1, registeredCount, producerPkgName,
                            producerSubKey, entityArrayList);
                }
            }
        }
    }

    /**
     * Forwards notification-query results; every observer receives the same list reference.
     */
    protected void dispatchGetNotificationsDone(int what, int arg1, String producerPkgName,
                                                String producerSubKey, String notificationId,
                                                ArrayList<NotificationTableEntity> entityArrayList) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onGetNotificationsDone(what, arg1, producerPkgName,
                            producerSubKey, notificationId, entityArrayList);
                }
            }
        }
    }

    /**
     * Forwards an insert result with the Uri reported by the action.
     */
    protected void dispatchInsertNotificationDone(int what, int arg1, String producerPkgName,
                                                  String producerSubKey, @NonNull String notificationId,
                                                  Uri uri) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onInsertNotificationDone(what, arg1, producerPkgName,
                            producerSubKey, notificationId, uri);
                }
            }
        }
    }

    /**
     * Called both from the proxy and from handleWorkThreadMessage, so availability can arrive by
     * either path; the thread is that of the caller.
     */
    protected void dispatchProducerAvailable(int what, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onProducerAvailable(what, producerPkgName);
                }
            }
        }
    }

    /**
     * Same fan-out for unavailability; what, arg1 and arg2 pass through unchanged.
     */
    protected void dispatchProducerUnavailable(int what, int arg1, int arg2, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onProducerUnavailable(what, arg1, arg2, producerPkgName);
                }
            }
        }
    }

    /**
     * Forwards a register result with the registered count and Uri.
     */
    protected void dispatchRegisterModuleDone(int what, int arg1, int registeredCount, String producerPkgName,
                                              String producerSubKey, Uri uri) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onRegisterModuleDone(what, arg1, registeredCount, producerPkgName,
                            producerSubKey, uri);
                }
            }
        }
    }

    /**
     * Forwards an unregister result with the deleted count.
     */
    protected void dispatchUnregisterModuleDone(int what, int arg1, int registeredCount, String producerPkgName,
                                                String producerSubKey, int deletedCount) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onUnregisterModuleDone(what, arg1, registeredCount, producerPkgName,
                            producerSubKey, deletedCount);
                }
            }
        }
    }

    /**
     * Forwards a module update result with the updated count.
     */
    protected void dispatchUpdateModuleDone(int what, int arg1, int registeredCount, String producerPkgName,
                                            String producerSubKey, int updateCount) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onUpdateModuleDone(what, arg1, registeredCount, producerPkgName,
                            producerSubKey, updateCount);
                }
            }
        }
    }

    /**
     * Forwards a notification update result with the updated count.
     */
    protected void dispatchUpdateNotificationDone(int what, int arg1, String producerPkgName,
                                                  String producerSubKey, String notificationId, int updateCount) {

        synchronized (mObservers) {
            for (DAC dac : mObservers) {
                if (dac != null) {
                    dac.onUpdateNotificationDone(what, arg1, producerPkgName,
                            producerSubKey, notificationId, updateCount);
                }

            }
        }

    }

    /**
     * Posts what and obj to the work thread and returns true. After dispose the handler is null,
     * so nothing is sent, obj is not recycled here, and false is returned.
     */
    protected boolean dispatchWorkMessage(int what, Object obj) {
        if (mWorkHandler != null) {
            VipcLog.debug(getTag(), "dispatchWorkMessage: what=" + what + "obj=" + obj);
            mWorkHandler.obtainMessage(what, obj).sendToTarget();
            return true;
        }

        VipcLog.debug(getTag(), "dispatchWorkMessage: ignore what=" + what + "obj=" + obj);
        return false;
    }

    /**
     * Posts to the main-thread handler, with the same false return once the handler is gone.
     */
    protected boolean dispatchMainThreadMessage(int what, Object obj) {
        if (mMainThreadHandler != null) {
            VipcLog.debug(getTag(), "dispatchMainThreadMessage: what=" + what + "obj=" + obj);
            mMainThreadHandler.obtainMessage(what, obj).sendToTarget();
            return true;
        }

        VipcLog.debug(getTag(), "dispatchMainThreadMessage: ignore what=" + what + "obj=" + obj);
        return false;
    }

    /**
     * Keeps one VipcProducerChecker per package, given the work handler. An existing checker is
     * reused, so interval and maximum apply only when a package's checker is first created.
     * startCheck is called for every listed package on each call.
     */
    public void startCheckProducersExist(long interval, int maximum, String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            VipcLog.debug(getTag(), "startCheckProducersExist: invalid producer pkg names");
            return;
        }

        VipcProducerChecker checkProducerRunnable = null;

        for (String producerPkgName : producerPkgNames) {
            VipcLog.debug(getTag(), "startCheckProducersExist: producerPkgName=" + producerPkgName);
            checkProducerRunnable = mCheckProducerRunnableMap.get(producerPkgName);

            if (checkProducerRunnable == null) {
                checkProducerRunnable = VipcProducerChecker.create(mContext,
                        producerPkgName, mWorkHandler, interval, maximum);
                VipcLog.debug(getTag(), "startCheckProducersExist: create runnable=" + checkProducerRunnable);
                mCheckProducerRunnableMap.put(producerPkgName, checkProducerRunnable);
            }

            checkProducerRunnable.startCheck();
        }
    }

    /**
     * Uses ExponentialBackoff.MAX_DELAY as the interval and -2 as the maximum.
     */
    public void startCheckProducersExist(String... producerPkgNames) {
        startCheckProducersExist(ExponentialBackoff.MAX_DELAY, INVALID_TASK_ID, producerPkgNames);
    }

    /**
     * Stops, recycles and removes the checker for each listed package; names without a checker are
     * skipped.
     */
    public void stopCheckProducersExist(String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            VipcLog.debug(getTag(), "stopCheckProducersExist: invalid producer pkg names");
            return;
        }

        VipcProducerChecker checkProducerRunnable = null;
        VipcLog.debug(getTag(), "stopCheckProducersExist");

        for (String producerPkgName : producerPkgNames) {
            VipcLog.debug(getTag(), "stopCheckProducersExist: producerPkgName=" + producerPkgName);
            checkProducerRunnable = mCheckProducerRunnableMap.get(producerPkgName);

            if (checkProducerRunnable != null) {
                VipcLog.debug(getTag(), "stopCheckProducersExist: runnable=" + checkProducerRunnable);
                checkProducerRunnable.stopCheck();
                checkProducerRunnable.recycle();
                mCheckProducerRunnableMap.remove(producerPkgName);
            }
        }
    }

    /**
     * Serves as the log tag, the work thread's name and the proxy's tag. It is called during
     * construction.
     */
    protected abstract String getTag();

    /**
     * Returns the existence result at once. On a miss it also posts PRODUCER_NONEXISTENT with
     * argi1 1001, argi2 -2, argi3 -1 and the package taken from the URI. Observers therefore later
     * get onProducerUnavailable(1001, -2, -1, pkg) on the work thread, while the caller already
     * has false.
     */
    protected boolean checkProducerExistAndNotify(Uri uri) {
        boolean result = VipcDbConstants.checkProducerExist(mContext, uri);

        VipcLog.debug(getTag(), "checkProducerExistAndNotify: result=" + result);

        if (!result) {
            final MessagePool messagePool = MessagePool.obtain();
            messagePool.argi1 = 1001;
            messagePool.argi2 = INVALID_TASK_ID;
            messagePool.argi3 = INVALID_OPERATION_RESULT;
            messagePool.arg1 = VipcDbConstants.getProducerPkgNameFromUri(uri);
            dispatchWorkMessage(PRODUCER_NONEXISTENT, messagePool);
        }

        return result;
    }

    /**
     * Same check and notification, keyed directly by package name instead of a URI.
     */
    protected boolean checkProducerExistAndNotify(String pkgName) {
        boolean result = VipcDbConstants.checkProducerExist(mContext, pkgName);

        VipcLog.debug(getTag(), "checkProducerExistAndNotify: result=" + result);

        if (!result) {
            final MessagePool messagePool = MessagePool.obtain();
            messagePool.argi1 = 1001;
            messagePool.argi2 = INVALID_TASK_ID;
            messagePool.argi3 = INVALID_OPERATION_RESULT;
            messagePool.arg1 = pkgName;
            dispatchWorkMessage(PRODUCER_NONEXISTENT, messagePool);
        }

        return result;
    }

    /**
     * Each override lets DatabaseActionCallBackBase handle the event first, then fans it out
     * through the matching dispatch method. Observers therefore see results on the thread that
     * invoked this callback.
     */
    public class DatabaseCallBackProxy extends DatabaseActionCallBackBase {

        public DatabaseCallBackProxy() {
            // getTag() is called on the outer manager, and the base class receives that tag.
            super(getTag());
        }

        @Override
        public void onDatabaseError(int what, int arg1, @Nullable Exception exception, @Nullable Error error) {
            super.onDatabaseError(what, arg1, exception, error);
            dispatchDatabaseError(what, arg1, exception, error);
        }

        @Override
        public void onDeleteNotificationDone(int what, int arg1, @NonNull String producerPkgName, @NonNull String producerSubKey,
                                             @Nullable String notificationId, int deletedCount) {
            super.onDeleteNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, deletedCount);
            dispatchDeleteNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, deletedCount);
        }

        @Override
        public void onGetModulesDone(int what, int arg1, int registeredCount, @NonNull String producerPkgName,
                                     @Nullable String producerSubKey, ArrayList<RegisterTableEntity> entityArrayList) {
            super.onGetModulesDone(what, arg1, registeredCount, producerPkgName, producerSubKey, entityArrayList);
            dispatchGetModulesDone(what, arg1, registeredCount, producerPkgName, producerSubKey, entityArrayList);
        }

        @Override
        public void onGetNotificationsDone(int what, int arg1, @NonNull String producerPkgName, @NonNull String producerSubKey,
                                           @Nullable String notificationId, ArrayList<NotificationTableEntity> entityArrayList) {
            super.onGetNotificationsDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, entityArrayList);
            dispatchGetNotificationsDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, entityArrayList);
        }

        @Override
        public void onInsertNotificationDone(int what, int arg1, @NonNull String producerPkgName, @NonNull String producerSubKey,
                                             @NonNull String notificationId, Uri uri) {
            super.onInsertNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, uri);
            dispatchInsertNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, uri);
        }

        @Override
        public void onProducerAvailable(int what, @NonNull String producerPkgName) {
            super.onProducerAvailable(what, producerPkgName);
            // This path reaches observers in addition to availability messages handled on the work
            // thread.
            dispatchProducerAvailable(what, producerPkgName);
        }

        @Override
        public void onProducerUnavailable(int what, int arg1, int arg2, @NonNull String producerPkgName) {
            super.onProducerUnavailable(what, arg1, arg2, producerPkgName);
            dispatchProducerUnavailable(what, arg1, arg2, producerPkgName);
        }

        @Override
        public void onRegisterModuleDone(int what, int arg1, int registeredCount, @NonNull String producerPkgName,
                                         @Nullable String producerSubKey, Uri uri) {
            super.onRegisterModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, uri);
            dispatchRegisterModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, uri);
        }

        @Override
        public void onUnregisterModuleDone(int what, int arg1, int registeredCount, @NonNull String producerPkgName,
                                           @Nullable String producerSubKey, int deletedCount) {
            super.onUnregisterModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, deletedCount);
            dispatchUnregisterModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, deletedCount);
        }

        @Override
        public void onUpdateModuleDone(int what, int arg1, int registeredCount, @NonNull String producerPkgName,
                                       @Nullable String producerSubKey, int updateCount) {
            super.onUpdateModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, updateCount);
            dispatchUpdateModuleDone(what, arg1, registeredCount, producerPkgName,
                    producerSubKey, updateCount);
        }

        @Override
        public void onUpdateNotificationDone(int what, int arg1, @NonNull String producerPkgName, @NonNull String producerSubKey,
                                             @Nullable String notificationId, int updateCount) {
            super.onUpdateNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, updateCount);
            dispatchUpdateNotificationDone(what, arg1, producerPkgName, producerSubKey,
                    notificationId, updateCount);
        }
    }

}
