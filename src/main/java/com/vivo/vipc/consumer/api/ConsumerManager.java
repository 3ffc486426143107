/*
 * Consumer-side singleton that subscribes to producer packages' database tables and turns their
 * rows into callbacks for registered ConsumerCallback observers. Public calls check the producer
 * name, call checkProducerExistAndNotify, and then build ActionProcessor chains (register, query,
 * update, delete) that run on a background thread or on the calling thread. Query results come
 * back through ConsumerDatabaseActionCallBackProxy. Notification results are packed into pooled
 * MessagePool objects and posted to the main thread, where handleMainThreadMessage passes them to
 * every observer. Messages on the work handler go through handleWorkThreadMessage, which
 * re-queries changed rows, raises removals or refreshes the register-table cache. Per-producer
 * maps hold registered module paths, observers and cached register rows; createAndBindCard reads
 * that cache, and suppressed notification ids are filtered out at each stage.
 */
package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.notify.ConsumerChannel;
import app.notify.DefaultConsumerExceptionHandler;
import app.notify.NuwaApiManager;
import app.notify.RegisterObserver;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.livedata.LiveDataManager;
import com.vivo.vipc.internal.manager.AbstractDatabaseManager;
import com.vivo.vipc.livedata.LiveData;

import vipc.producer.MessagePool;
import vipc.producer.VipcLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Obtained only through getInstance. Every per-producer map below is keyed by producer package
 * name and filled lazily by the private get helpers. dispose() nulls these maps and mInstance, so
 * later work needs a fresh instance from getInstance.
 */
public class ConsumerManager extends AbstractDatabaseManager<ConsumerManager, ConsumerCallback> {
    private static final String TAG = "ConsumerManager";
    /**
     * Receives the results of database actions built with mDatabaseActionCallBack. Module and
     * notification query results are routed by their triggeredReason code. Every other callback is
     * handed to the base proxy unchanged.
     */
    protected class ConsumerDatabaseActionCallBackProxy extends DatabaseCallBackProxy {
        protected ConsumerDatabaseActionCallBackProxy() {
            super();
        }

        /**
         * Diffs a fresh query result against a cache keyed by row id and fills the three output
         * lists. Example: the cache holds {1:A, 2:B}, fetched holds [1:A', 3:C] and nothing is
         * excluded. The result is inserted [C], updated [A'] (only if A does not equal A'),
         * deleted [B], and the cache becomes {1:A', 3:C}. An excluded id such as 3 gives no
         * insert, but it is still put back in the cache by the final loop.
         */
        private void calcNotificationsAndRefresh(@NonNull LongSparseArray<NotificationTableEntity> cachedArray, @NonNull ArrayList<NotificationTableEntity> fetchedMatchedEntities,
                                                 @NonNull ArrayList<NotificationTableEntity> insertedEntities, @NonNull ArrayList<NotificationTableEntity> updatedEntities,
                                                 @NonNull ArrayList<NotificationTableEntity> deleteEntities, @NonNull ArrayList<Long> excludedIds) {
            NotificationTableEntity localNotificationTableEntity;
            Iterator<NotificationTableEntity> fetchedMatchedEntitiesIterator = fetchedMatchedEntities.iterator();
            while (fetchedMatchedEntitiesIterator.hasNext()) {
                NotificationTableEntity fetchedMatchedEntity = fetchedMatchedEntitiesIterator.next();
                // Reading the cached entry and then removing it means that, after the loop, the
                // cache holds only entries absent from the fetch; these become the deletions.
                localNotificationTableEntity = cachedArray.get(fetchedMatchedEntity.mId);
                cachedArray.remove(fetchedMatchedEntity.mId);
                // The id has already been removed from the cache, so an excluded row shows up
                // neither as a change nor as a deletion.
                if (excludedIds.contains(fetchedMatchedEntity.mId)) {
                    continue;
                }

                if (localNotificationTableEntity == null) {
                    insertedEntities.add(fetchedMatchedEntity);
                } else {
                    // Change detection relies on NotificationTableEntity.equals. Rows that are
                    // equal produce no update entry.
                    if (!localNotificationTableEntity.equals(fetchedMatchedEntity)) {
                        updatedEntities.add(fetchedMatchedEntity);
                    }
                }
            }
            VipcLog.debug(TAG, "calcNotificationsAndRefresh: insertedEntities=" + insertedEntities);
            VipcLog.debug(TAG, "calcNotificationsAndRefresh: updatedEntities=" + updatedEntities);

            // Only cached rows that were never matched by a fetched id remain at this point.
            for (int i = 0; i < cachedArray.size(); ++i) {
                deleteEntities.add(cachedArray.valueAt(i));
            }
            VipcLog.debug(TAG, "calcNotificationsAndRefresh: deleteEntities=" + deleteEntities);

            // The cache is rebuilt from the whole fetched list, excluded ids included, so the next
            // diff compares against exactly this result.
            cachedArray.clear();
            fetchedMatchedEntitiesIterator = fetchedMatchedEntities.iterator();
            while (fetchedMatchedEntitiesIterator.hasNext()) {
                localNotificationTableEntity = fetchedMatchedEntitiesIterator.next();
                cachedArray.put(localNotificationTableEntity.mId, localNotificationTableEntity);
            }

            VipcLog.debug(TAG, "calcNotificationsAndRefresh: cachedArray=" + cachedArray);
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, int count) {
            super.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, count);
        }

        @Override
        public void onGetModulesDone(int actionId, int triggeredReason, int moduleType, @NonNull String producerPkgName,
                                     @Nullable String modulePath, ArrayList<RegisterTableEntity> entities) {
            VipcLog.debug(TAG, "onGetModulesDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",type=" + moduleType + ",pkgName=" + producerPkgName + ",modulePath=" + modulePath + ",entities=" + entities);
            if (triggeredReason != 5103) {
                dispatchGetModulesDone(actionId, triggeredReason, moduleType, producerPkgName, modulePath, entities);
            } else {
                ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(producerPkgName);
                // Clearing first makes the cache mirror this query exactly, so modules no longer
                // in the table are dropped. The loop below dereferences entities, so it must not
                // be null here.
                registerTableEntitiesMap.clear();
                for (RegisterTableEntity entity : entities) {
                    // Keyed by module path. If two rows share a path, the one that comes later in
                    // the list wins.
                    registerTableEntitiesMap.put(entity.mModulePath, entity);
                }

                VipcLog.debug(TAG, " update registerTableEntitiesMap by onGetModulesDone()");
                for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                    VipcLog.debug(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                }
            }
        }

        @Override
        public void onGetNotificationsDone(int actionId, int triggeredReason, @NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId,
                                           ArrayList<NotificationTableEntity> entities) {
            VipcLog.debug(TAG, "onGetNotificationsDone: actionId=" + actionId + ",triggeredReason=" + triggeredReason + ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
            // The list is filtered in place before the switch, so every branch, including the
            // generic dispatch, sees only ids that are not suppressed.
            filterSuppressNotifications(entities);
            switch (triggeredReason) {
                // 6103 comes from the notification queries chained during module registration, and
                // 6105 comes from the work-thread re-query of a single row. Both report rows as
                // new, but only when something is left after filtering.
                case 6103:
                case 6105: {
                    MessagePool msg = MessagePool.obtain();
                    if (entities.size() > 0) {
                        VipcLog.debug(TAG, "onGetNotificationsDone: start dispatch new notification");
                        msg.argi1 = actionId;
                        msg.arg1 = producerPkgName;
                        msg.arg2 = modulePath;
                        msg.arg3 = notificationId;
                        msg.arg4 = entities;
                        // Posted to the main handler. handleMainThreadMessage reads back the same
                        // argi1 and arg1 to arg4 slots, calls dispatchNewNotification and recycles
                        // the MessagePool.
                        dispatchMainThreadMessage(DISPATCH_NEW_NOTIFICATION, msg);
                    } else {
                        VipcLog.debug(TAG, "onGetNotificationsDone: bail out as there is no notification");
                    }

                    break;
                }

                // These work-thread codes (6107 among them) are reported as updates. Unlike the
                // new-notification case, the event is posted even when filtering has left the list
                // empty.
                case 6104:
                case 6106:
                case 6107:
                case 6108:
                case 6110: {
                    MessagePool msg = MessagePool.obtain();
                    VipcLog.debug(TAG, "onGetNotificationsDone: start dispatch update notification");
                    msg.argi1 = actionId;
                    msg.arg1 = producerPkgName;
                    msg.arg2 = modulePath;
                    msg.arg3 = notificationId;
                    msg.arg4 = entities;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_UPDATED, msg);
                    break;
                }

                // No event is raised from a 6109 query result. The removal event for 6109 is
                // posted directly from handleWorkThreadMessage without any query.
                case 6109: {
                    break;
                }

                // Any other reason, such as 6102 from the public getNotification methods, goes to
                // the generic per-action callback.
                default: {
                    dispatchGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, entities);
                    break;
                }
            }
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason, @NonNull String producerPkgName, @NonNull String modulePath, @NonNull String notificationId, Uri uri) {
            super.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, uri);
        }

        @Override
        public void onRegisterModuleDone(int actionId, int triggeredReason, int moduleType, @NonNull String producerPkgName, @Nullable String modulePath, Uri uri) {
            super.onRegisterModuleDone(actionId, triggeredReason, moduleType, producerPkgName, modulePath, uri);
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int triggeredReason, int moduleType, @NonNull String producerPkgName, @Nullable String modulePath, int count) {
            super.onUnregisterModuleDone(actionId, triggeredReason, moduleType, producerPkgName, modulePath, count);
        }

        @Override
        public void onUpdateModuleDone(int actionId, int triggeredReason, int moduleType, @NonNull String producerPkgName, @Nullable String modulePath, int count) {
            super.onUpdateModuleDone(actionId, triggeredReason, moduleType, producerPkgName, modulePath, count);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggeredReason, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, int count) {
            super.onUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, count);
        }
    }

    /**
     * What codes for handleMainThreadMessage. Each is posted with a MessagePool payload whose
     * slots are listed where it is built.
     */
    private static final int DISPATCH_NEW_NOTIFICATION = 21001;
    private static final int DISPATCH_NOTIFICATION_UPDATED = 21002;
    private static final int DISPATCH_NOTIFICATION_REMOVED = 21003;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
     */
    private static volatile ConsumerManager mInstance = null;
    /**
     * Producer package to the module paths this consumer registered. An empty list marks the first
     * registration, which starts the producer's RegisterObserver. Removing the last path tears
     * down all of that producer's state.
     */
    private Map<String, ArrayList<String>> mRegisteredModules = new ConcurrentHashMap<String, ArrayList<String>>();
    /**
     * One notification channel per producer. Whenever the registered list changes, it is
     * re-observed with the full list.
     */
    private Map<String, ConsumerChannel> mNotificationObservers = new ConcurrentHashMap<String, ConsumerChannel>();
    /**
     * One register-table observer per producer. It is started on the first module registration and
     * unobserved when the producer's last module goes.
     */
    private Map<String, RegisterObserver> mRegisterObservers = new ConcurrentHashMap<String, RegisterObserver>();
    /**
     * Producer to (module path to register row). It is replaced by onGetModulesDone for reason
     * 5103, merged into by registerModuleWithSqlConstraintSync, and read by createAndBindCard.
     */
    private Map<String, ConcurrentHashMap<String, RegisterTableEntity>> mRegisterTableEntities = new ConcurrentHashMap<String, ConcurrentHashMap<String, RegisterTableEntity>>();
    private NuwaApiManager mNuwaApiNmanger = null;
    /**
     * Row ids whose events are dropped. A 6109 removal for a suppressed id ends that suppression.
     */
    private ArrayList<Long> mSuppressNotifications = new ArrayList<Long>();

    /**
     * Null until setConsumerExceptionHandler is called. While it is null,
     * getConsumerExceptionHandler builds a default handler on each call.
     */
    private ConsumerExceptionHandler mConsumerExceptionHandler;

    private ConsumerManager(@NonNull Context context, @Nullable Looper workLooper, @Nullable String processName) {
        // Passes 1 and the optional work looper and process name to the base manager. Only
        // getInstance calls this constructor, and it always passes null for both.
        super(context, 1, workLooper, processName);
        mNuwaApiNmanger = NuwaApiManager.getInstance(context);
    }

    /**
     * Double-checked locking, so only the first call with a non-null context builds the instance,
     * and it keeps the application context rather than the caller's. A null context returns
     * whatever instance exists, which is null before the first build.
     */
    public static ConsumerManager getInstance(@NonNull Context context) {
        if (mInstance == null && context != null) {
            synchronized (ConsumerManager.class) {
                if (mInstance == null) {
                    mInstance = new ConsumerManager(context.getApplicationContext(), null, null);
                }
            }
        }

        return mInstance;
    }


    /**
     * Removes suppressed ids from the list in place through its iterator, so callers keep using
     * the same, now filtered, list. Each entity costs one linear search of mSuppressNotifications.
     */
    private void filterSuppressNotifications(ArrayList<NotificationTableEntity> entities) {
        VipcLog.debug(TAG, "filterSuppressNotifications: entities=" + entities + ",mSuppressNotifications=" + mSuppressNotifications);
        Iterator<NotificationTableEntity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            NotificationTableEntity entity = iterator.next();
            if (mSuppressNotifications.contains(entity.mId)) {
                iterator.remove();
            }
        }

        VipcLog.debug(TAG, "filterSuppressNotifications: done entities" + entities);
    }

    /**
     * Creates the producer's channel with mContext and mWorkHandler on first use and caches it.
     * Later calls return the same channel until it is removed from mNotificationObservers.
     */
    private ConsumerChannel getNotificationObserver(@NonNull String producerPkgName) {
        ConsumerChannel observer = mNotificationObservers.get(producerPkgName);
        if (observer == null) {
            observer = ConsumerChannel.create(mContext, mWorkHandler, producerPkgName);
            mNotificationObservers.put(producerPkgName, observer);
        }

        return observer;
    }

    /**
     * Same lazy pattern for the register-table observer. Callers that only want to stop it still
     * go through this method, so a missing observer is created first.
     */
    private RegisterObserver getRegisterObserver(@NonNull String producerPkgName) {
        RegisterObserver observer = mRegisterObservers.get(producerPkgName);
        if (observer == null) {
            observer = RegisterObserver.create(mContext, mWorkHandler, producerPkgName);
            mRegisterObservers.put(producerPkgName, observer);
        }

        return observer;
    }

    /**
     * Never returns null. A producer with no cache gets an empty map that stays in
     * mRegisterTableEntities.
     */
    private ConcurrentHashMap<String, RegisterTableEntity> getRegisterTableEntitiesMap(@NonNull String producerPkgName) {
        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = mRegisterTableEntities.get(producerPkgName);
        if (registerTableEntitiesMap == null) {
            registerTableEntitiesMap = new ConcurrentHashMap<String, RegisterTableEntity>();
            mRegisterTableEntities.put(producerPkgName, registerTableEntitiesMap);
        }

        return registerTableEntitiesMap;
    }

    /**
     * Never returns null. An empty list means no module of this producer is registered through
     * this manager.
     */
    private ArrayList<String> getRegisteredModuleList(@NonNull String producerPkgName) {
        ArrayList<String> registeredModules = mRegisteredModules.get(producerPkgName);
        if (registeredModules == null) {
            registeredModules = new ArrayList<String>();
            mRegisteredModules.put(producerPkgName, registeredModules);
        }

        return registeredModules;
    }

    /**
     * Builds a register-table query for all rows of the producer with the given action id and
     * links the incoming chain to it through after(). On an empty name, or a producer that fails
     * checkProducerExistAndNotify, the incoming chain is returned unchanged (null when none was
     * given), so callers can keep chaining.
     */
    private ActionProcessor getAllProducerModules(@NonNull String producerPkgName, int actionId, @Nullable ActionProcessor after) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getAllProducerModules: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return RegisterTableQueryAction.create(mContext, RegisterTable.buildTabUri(producerPkgName), actionId, mDatabaseActionCallBack,
                    0, producerPkgName, null, false)
                    .after(after);
        } else {
            VipcLog.debug(TAG, "getAllProducerModules: invalid producer");
        }

        return after;
    }

    /**
     * Removes the cached module at modulePathBase and every module under it. For example, "a/b"
     * also removes "a/b/c", but not "a/bc". Removal goes through the entry-set iterator, which
     * is allowed on a ConcurrentHashMap.
     */
    private void removeRegisterTableEntities(@NonNull String producerPkgName, @NonNull String modulePathBase) {
        VipcLog.debug(TAG, "removeRegisterTableEntities: producerPkgName=" + producerPkgName + ", modulePath=" + modulePathBase);
        // The map is created if absent, so this never fails for an unknown producer.
        ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(producerPkgName);
        VipcLog.debug(TAG, "removeRegisterTableEntities: registerTableEntitiesMap=" + registerTableEntitiesMap);
        Iterator<Map.Entry<String, RegisterTableEntity>> iterator = registerTableEntitiesMap.entrySet().iterator();
        while (iterator.hasNext()) {
            String cachedModulePath = iterator.next().getKey();
            VipcLog.debug(TAG, "removeRegisterTableEntities: cachedModulePath=" + cachedModulePath);
            // If modulePathBase already ends with "/", it is used as the prefix as it is; for
            // example "a/b/" removes "a/b/c". An empty base becomes the prefix "/".
            if (cachedModulePath.equals(modulePathBase)
                    || cachedModulePath.startsWith(modulePathBase.endsWith("/") ? modulePathBase : modulePathBase + "/")) {
                iterator.remove();
            }
        }

        VipcLog.debug(TAG, "removeRegisterTableEntities: done registerTableEntitiesMap=" + registerTableEntitiesMap);
    }

    /**
     * Reason 8102. Unlike the query wrappers, this does not call checkProducerExistAndNotify. It
     * returns null only for an empty producer name.
     */
    protected NotificationTableDeleteAction deleteNotificationAction(@NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, boolean autoJoinSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "deleteNotificationAction: invalid producer pkg name");
        } else {
            return super.deleteNotificationAction(RegisterTable.buildTabUri(producerPkgName), 8102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, notificationId, autoJoinSharedModule);
        }

        return null;
    }

    /**
     * Reason 7101 against the producer's register table. The producer name only selects the table
     * URI and is not passed on as a column value. It returns null for an empty name.
     */
    public RegisterTableDeleteAction deleteRegisterAction(@NonNull String producerPkgName, @Nullable String moduleType, boolean autoJoinSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "deleteRegisterAction: invalid producer pkg name");
        } else {
            return super.deleteRegisterAction(RegisterTable.buildTabUri(producerPkgName), 7101, mDatabaseActionCallBack,
                    moduleType, autoJoinSharedModule);
        }

        return null;
    }

    /**
     * dispatch new notification to consumers
     */
    public void dispatchNewNotification(int actionId, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
        // Called from handleMainThreadMessage on the main handler. Each observer is called in turn
        // while the mObservers lock is held, so other threads that take that lock wait until every
        // callback returns.
        synchronized (mObservers) {
            for (ConsumerCallback observer : mObservers) {
                observer.onNewNotification(actionId, producerPkgName, modulePath, notificationId, entities);
            }
        }
    }

    /**
     * dispatch notification removed notification to consumers
     */
    public void dispatchNotificationRemoved(int actionId, @NonNull String producerPkgName, @NonNull String modulePath, long id) {
        // The removed row is identified only by its id. actionId is -2 when the event comes from a
        // 6109 work-thread message.
        synchronized (mObservers) {
            for (ConsumerCallback observer : mObservers) {
                observer.onNotificationRemoved(actionId, producerPkgName, modulePath, id);
            }
        }
    }


    /**
     * dispatch updated notification to consumers
     */
    public void dispatchNotificationUpdated(int actionId, @NonNull String producerPkgName, @NonNull String modulePath, @Nullable String notificationId, @NonNull ArrayList<NotificationTableEntity> entities) {
        // Same locking and calling order as dispatchNewNotification. The list may be empty for the
        // update codes.
        synchronized (mObservers) {
            for (ConsumerCallback observer : mObservers) {
                observer.onNotificationUpdated(actionId, producerPkgName, modulePath, notificationId, entities);
            }
        }
    }

    @Override
    public void dispose() {
        // The base class is disposed before the consumer maps are torn down.
        super.dispose();

        // Inner collections are cleared before their outer map, and each field is then set to
        // null.
        if (mRegisteredModules != null) {
            for (Map.Entry<String, ArrayList<String>> entry : mRegisteredModules.entrySet()) {
                entry.getValue().clear();
            }

            mRegisteredModules.clear();
            mRegisteredModules = null;
        }

        if (mNotificationObservers != null) {
            // Each channel is disposed, not just unobserved, before the map is dropped.
            for (Map.Entry<String, ConsumerChannel> entry : mNotificationObservers.entrySet()) {
                entry.getValue().dispose();
            }

            mNotificationObservers.clear();
            mNotificationObservers = null;
        }

        if (mRegisterObservers != null) {
            for (Map.Entry<String, RegisterObserver> entry : mRegisterObservers.entrySet()) {
                entry.getValue().dispose();
            }

            mRegisterObservers.clear();
            mRegisterObservers = null;
        }

        if (mRegisterTableEntities != null) {
            for (Map.Entry<String, ConcurrentHashMap<String, RegisterTableEntity>> tEntry : mRegisterTableEntities.entrySet()) {
                tEntry.getValue().clear();
            }

            mRegisterTableEntities.clear();
            mRegisterTableEntities = null;
        }

        if (mSuppressNotifications != null) {
            mSuppressNotifications.clear();
            mSuppressNotifications = null;
        }

        // Only the card manager is disposed. mNuwaApiNmanger itself keeps its reference.
        if (mNuwaApiNmanger != null) {
            mNuwaApiNmanger.getCardManager().dispose();
        }

        // Resetting the singleton makes the next getInstance build a new manager with fresh maps.
        mInstance = null;
    }

    /**
     * Queries the producer's register table using the consumer's own package name (mPkgName) and
     * the producer's base module path, with the final flag set to true. Reason 5102 sends the
     * result to dispatchGetModulesDone rather than the cache. It returns the base method's result,
     * or -2 when the producer is rejected.
     */
    public int getAllModulesAsync(@NonNull String producerPkgName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getAllModulesAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleAsync(RegisterTable.buildTabUri(producerPkgName), 5102,
                    mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
        } else {
            VipcLog.debug(TAG, "getAllModulesAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Same query run on the calling thread. The rows are returned directly and null marks a
     * rejected producer.
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync(@NonNull String producerPkgName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getAllModulesSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getModuleSync(RegisterTable.buildTabUri(producerPkgName), 5102,
                    mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
        } else {
            VipcLog.debug(TAG, "getAllModulesSync: invalid producer");
        }

        return null;
    }

    /**
     * When no handler has been set, each call returns a new DefaultConsumerExceptionHandler.
     */
    public ConsumerExceptionHandler getConsumerExceptionHandler() {
        return mConsumerExceptionHandler == null ? new DefaultConsumerExceptionHandler() : mConsumerExceptionHandler;
    }

    @Override
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new ConsumerDatabaseActionCallBackProxy();
    }

    /**
     * Single-module form of getAllModulesAsync, with the final flag set to false. An empty module
     * path returns -2 without any query.
     */
    public int getModuleAsync(@NonNull String producerPkgName, @NonNull String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getModuleAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (!TextUtils.isEmpty(modulePath)) {
                return getModuleAsync(RegisterTable.buildTabUri(producerPkgName), 5102,
                        mPkgName, modulePath, false);
            } else {
                VipcLog.debug(TAG, "getModuleAsync: invalid module path");
            }
        } else {
            VipcLog.debug(TAG, "getModuleAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Returns null for an empty producer name, a rejected producer or an empty module path.
     */
    public ArrayList<RegisterTableEntity> getModuleSync(@NonNull String producerPkgName, @Nullable String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getModuleSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (!TextUtils.isEmpty(modulePath)) {
                return getModuleSync(RegisterTable.buildTabUri(producerPkgName), 5102,
                        mPkgName, modulePath, false);
            } else {
                VipcLog.debug(TAG, "getModuleAsync: invalid module path");
            }
        } else {
            VipcLog.debug(TAG, "getModuleSync: invalid producer");
        }

        return null;
    }

    /**
     * Builds a notification query action with reason 6102, so its result takes the generic branch
     * of onGetNotificationsDone. It is not executed here and is null for an empty name.
     */
    public NotificationTableQueryAction getNotificationAction(@NonNull String producerPkgName, @Nullable String modulePath, @Nullable String notificationId, boolean autoJoinSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationAction: invalid producer pkg name");
        } else {
            return super.getNotificationAction(RegisterTable.buildTabUri(producerPkgName), 6102, mDatabaseActionCallBack,
                    producerPkgName, modulePath, notificationId, autoJoinSharedModule);
        }

        return null;
    }

    /**
     * Builds, but does not run, a register-table query with reason 5102 and the consumer's package
     * name. It is null for an empty name.
     */
    public RegisterTableQueryAction getRegisterAction(@NonNull String producerPkgName, @Nullable String moduleType, boolean autoJoinSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getRegisterAction: invalid producer pkg name");
        } else {
            return super.getRegisterAction(RegisterTable.buildTabUri(producerPkgName), 5102, mDatabaseActionCallBack,
                    mPkgName, moduleType, autoJoinSharedModule);
        }

        return null;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected boolean handleMainThreadMessage(Message msg) {
        if (!super.handleMainThreadMessage(msg)) {
            Object obj = msg.obj;
            if (obj != null && (obj instanceof MessagePool)) {
                MessagePool rawMsg = (MessagePool) obj;
                switch (msg.what) {
                    case DISPATCH_NEW_NOTIFICATION: {
                        // The slot casts must match how onGetNotificationsDone filled the pool:
                        // argi1 action id, arg1 package, arg2 module path, arg3 notification id,
                        // arg4 entity list.
                        dispatchNewNotification(rawMsg.argi1, (String) rawMsg.arg1, (String) rawMsg.arg2, (String) rawMsg.arg3, (ArrayList<NotificationTableEntity>) rawMsg.arg4);
                        break;
                    }

                    case DISPATCH_NOTIFICATION_UPDATED: {
                        dispatchNotificationUpdated(rawMsg.argi1, (String) rawMsg.arg1, (String) rawMsg.arg2, (String) rawMsg.arg3, (ArrayList<NotificationTableEntity>) rawMsg.arg4);
                        break;
                    }

                    case DISPATCH_NOTIFICATION_REMOVED: {
                        // For removals, arg3 holds the boxed row id set in the 6109 work-thread
                        // branch, and the cast unboxes it.
                        dispatchNotificationRemoved(rawMsg.argi1, (String) rawMsg.arg1, (String) rawMsg.arg2, (long) rawMsg.arg3);
                        break;
                    }

                    default: {
                        VipcLog.debug(TAG, "MainThreadHandler handleMessage unexpected event.");
                        break;
                    }
                }

                // Recycled after dispatch, so observers get the unpacked values and must not keep
                // the pool object itself.
                rawMsg.recycle();
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected boolean handleWorkThreadMessage(Message msg) {
        if (!super.handleWorkThreadMessage(msg)) {
            Object obj = msg.obj;
            if (obj != null && (obj instanceof MessagePool)) {
                MessagePool rawMsg = (MessagePool) obj;
                ActionProcessor action = null;
                String producerPkgName = null;
                switch (msg.what) {
                    case 6105:
                    case 6107: {
                        long id = (long) rawMsg.arg1;
                        producerPkgName = (String) rawMsg.arg2;
                        String producerSharedModule = (String) rawMsg.arg3;
                        int actionId = (int) rawMsg.arg4;
                        // A suppressed id is not re-queried at all. Its suppression stays in place
                        // until a 6109 removal arrives for it.
                        if (!mSuppressNotifications.contains(id)) {
                            // The query targets the single row's URI, passes -1 for both time and
                            // id filters, and reuses msg.what as the reason. A 6105 result
                            // therefore becomes a new-notification event and a 6107 result an
                            // update event in onGetNotificationsDone.
                            action = getNotification(NotificationTable.buildTabUri(producerPkgName, id), msg.what, mDatabaseActionCallBack,
                                    producerPkgName, producerSharedModule, null, true, -1L,
                                    -1L, null, null, null);

                            if (action != null) {
                                // Runs with the action id carried in arg4.
                                action.executeOnBackgroundThread(actionId);
                            }
                        } else {
                            VipcLog.debug(TAG, "WorkThreadHandler handleMessage suppress message");
                        }

                        break;
                    }

                    case 6109: {
                        long id = (long) rawMsg.arg1;
                        producerPkgName = (String) rawMsg.arg2;
                        String producerSharedModule = (String) rawMsg.arg3;
                        // Example: a removal for id 42 that is not suppressed posts
                        // DISPATCH_NOTIFICATION_REMOVED with action id -2 and id 42. If 42 is
                        // suppressed, no event is sent and 42 leaves the suppressed list.
                        if (!mSuppressNotifications.contains(id)) {
                            MessagePool removedMsg = MessagePool.obtain();
                            removedMsg.argi1 = -2;
                            removedMsg.arg1 = producerPkgName;
                            removedMsg.arg2 = producerSharedModule;
                            removedMsg.arg3 = id;
                            dispatchMainThreadMessage(DISPATCH_NOTIFICATION_REMOVED, removedMsg);
                        } else {
                            VipcLog.debug(TAG, "WorkThreadHandler handleMessage suppress message");
                            // The long is boxed to a Long, so this calls remove(Object) and
                            // removes the value, not the element at that index.
                            mSuppressNotifications.remove(id);
                        }

                        break;
                    }

                    case 5103: {
                        producerPkgName = (String) rawMsg.arg1;
                        if (TextUtils.isEmpty(producerPkgName)) {
                            VipcLog.debug(TAG, "WorkThreadHandler handleMessage invalid producer pkg name");
                            return false;
                        }

                        // The query's result reaches onGetModulesDone with reason 5103 and
                        // replaces the producer's module cache. An invalid producer yields no
                        // action.
                        action = getAllProducerModules(producerPkgName, 5103, null);
                        if (action != null) {
                            action.executeOnBackgroundThread();
                        }

                        break;
                    }

                    case 8103: {
                        if (rawMsg.arg1 instanceof Uri) {
                            producerPkgName = (String) rawMsg.arg2;
                            // Handed to LiveDataManager. This branch returns here rather than
                            // reaching the common end of the method.
                            LiveDataManager.getInstance().onLiveDataUriNotify(mContext, (Uri) rawMsg.arg1, producerPkgName);
                            return true;
                        }

                        VipcLog.warn(TAG, "WorkThreadHandler handleMessage invalid live data");
                        return false;
                    }

                    default: {
                        // Any other code queries the producer's whole notification table, passing
                        // the current time and -1 as the time and id filters and msg.what as the
                        // reason. Suppressed ids are removed later, in onGetNotificationsDone.
                        producerPkgName = (String) rawMsg.arg2;
                        String producerSharedModule = (String) rawMsg.arg3;
                        action = getNotification(NotificationTable.buildTabUri(producerPkgName), msg.what, mDatabaseActionCallBack,
                                producerPkgName, producerSharedModule, null, true, System.currentTimeMillis(),
                                -1L, null, null, null);

                        if (action != null) {
                            action.executeOnBackgroundThread();
                        }

                        break;
                    }
                }

                rawMsg.recycle();
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Builds a notification insert action with reason 2102. It is not executed here and is null
     * for an empty producer name.
     */
    protected NotificationTableInsertAction insertNotificationAction(@NonNull String producerPkgName, @NonNull String producerSharedModule, @NonNull String moduleType, @NonNull String notificationId, @Nullable String content, int importance, long timeStamp, int status) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "insertNotificationAction: invalid producer pkg name");
        } else {
            return super.insertNotificationAction(RegisterTable.buildTabUri(producerPkgName), 2102, mDatabaseActionCallBack,
                    producerPkgName, producerSharedModule, moduleType, notificationId, content, importance, timeStamp, status);
        }

        return null;
    }

    /**
     * Builds a register-table insert with reason 1102. As in deleteRegisterAction, the producer
     * name only picks the table URI.
     */
    public RegisterTableInsertAction insertRegisterAction(@NonNull String producerPkgName, @NonNull String moduleType, @Nullable String notificationId, int keepAliveDuration, int status) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "insertRegisterAction: invalid producer pkg name");
        } else {
            return super.insertRegisterAction(RegisterTable.buildTabUri(producerPkgName), 1102, mDatabaseActionCallBack,
                    moduleType, notificationId, keepAliveDuration, status);
        }

        return null;
    }

    /**
     * Builds the registration chain with the defaults: the current time, -1 as the last id, no
     * chosen factors, shared module included. The chain runs once on a background thread. When
     * nothing could be built it returns -2, otherwise the value from executeOnBackgroundThread.
     */
    public int registerModuleAsync(@NonNull String producerPkgName, int keepAliveDuration, @NonNull String... moduleTypes) {
        int ret = -2;
        ActionProcessor action = registerModuleWithSqlConstraintAsync(producerPkgName, keepAliveDuration,
                System.currentTimeMillis(), -1L, null, null, true, null, moduleTypes);
        if (action != null) {
            ret = action.executeOnBackgroundThread();
        }

        return ret;
    }

    public int registerModuleAsync(@NonNull String producerPkgName, @NonNull String... moduleTypes) {
        // Uses a keep-alive duration of 1.
        return registerModuleAsync(producerPkgName, 1, moduleTypes);
    }

    /**
     * Synchronous form with the same defaults. It returns the filtered notifications of the
     * registered modules, or null on invalid input.
     */
    protected ArrayList<NotificationTableEntity> registerModuleSync(@NonNull String producerPkgName, int keepAliveDuration, @NonNull String... moduleTypes) {
        return registerModuleWithSqlConstraintSync(producerPkgName, keepAliveDuration,
                System.currentTimeMillis(), -1L, null, null, true, moduleTypes);
    }

    protected ArrayList<NotificationTableEntity> registerModuleSync(@NonNull String producerPkgName, @NonNull String... moduleTypes) {
        return registerModuleSync(producerPkgName, 1, moduleTypes);
    }

    /**
     * Returns the chain unexecuted; the caller runs it. First a register-table refresh (5103) is
     * linked, then for each non-empty module a register action (1102, status 1) and a notification
     * query (6103) filtered by the offline time, the last id and the chosen factors. Example: with
     * no prior registration, ("m1","m1","") adds "m1" to the list once, skips "", and links the
     * register and query actions twice for "m1". Invalid input returns the incoming chain
     * unchanged.
     */
    public ActionProcessor registerModuleWithSqlConstraintAsync(@NonNull String producerPkgName, int keepAliveDuration,
                                                                long lastOfflineMillis, long idOnLastOffline, @Nullable String chosenModulePathFactor, @Nullable String chosenNotificationIdFactor, boolean includeSharedModule,
                                                                @Nullable ActionProcessor after, @NonNull String... moduleTypes) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "registerModuleWithSqlConstraintAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (moduleTypes != null && moduleTypes.length != 0) {
                ArrayList<String> registeredModules = getRegisteredModuleList(producerPkgName);
                ConsumerChannel notificationObserver = getNotificationObserver(producerPkgName);

                ActionProcessor processor = after;
                // Checked before this call's modules are added, so the register observer starts
                // only on a producer's first registration.
                if (registeredModules.size() == 0) {
                    RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
                    registerObserver.observe();
                }

                // Linking the register-table refresh first keeps the module cache that
                // createAndBindCard needs in step with the registration.
                processor = getAllProducerModules(producerPkgName, 5103, processor);

                boolean updated = false;
                for (String moduleType : moduleTypes) {
                    if (TextUtils.isEmpty(moduleType)) {
                        VipcLog.debug(TAG, "registerModuleWithSqlConstraintAsync: invalid module path");
                    } else {
                        if (!registeredModules.contains(moduleType)) {
                            registeredModules.add(moduleType);
                            updated = true;
                        }

                        processor = registerModule(RegisterTable.buildTabUri(producerPkgName), 1102,
                                mDatabaseActionCallBack, moduleType, null, keepAliveDuration, 1, processor);
                        processor = getNotification(NotificationTable.buildTabUri(producerPkgName), 6103,
                                mDatabaseActionCallBack, producerPkgName, moduleType, null, includeSharedModule, lastOfflineMillis, idOnLastOffline,
                                chosenModulePathFactor, chosenNotificationIdFactor, processor);
                    }
                }

                if (updated) {
                    // The channel is reset and given the whole registered list, not just the new
                    // paths, and only when the list actually grew.
                    notificationObserver.unobserve();
                    notificationObserver.observe(registeredModules.toArray(new String[0]));
                }

                return processor;
            } else {
                VipcLog.debug(TAG, "registerModuleWithSqlConstraintAsync: invalid module paths");
            }
        } else {
            VipcLog.debug(TAG, "registerModuleWithSqlConstraintAsync: invalid producer");
        }

        return after;
    }

    /**
     * Synchronous counterpart of registerModuleWithSqlConstraintAsync. The register-table query
     * runs on the calling thread and its rows are merged into the cache. Register actions are
     * chained without a callback and run in the background. The notification queries run on the
     * calling thread, and their filtered result is returned. It returns null for an empty name, a
     * rejected producer or no module types.
     */
    protected ArrayList<NotificationTableEntity> registerModuleWithSqlConstraintSync(@NonNull String producerPkgName, int keepAliveDuration,
                                                                                     long lastOfflineMillis, long idOnLastOffline, @Nullable String chosenModulePathFactor,
                                                                                     @Nullable String chosenNotificationIdFactor, boolean includeSharedModule, @NonNull String... moduleTypes) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (moduleTypes != null && moduleTypes.length != 0) {
                ArrayList<String> registeredModules = getRegisteredModuleList(producerPkgName);
                ConsumerChannel notificationObserver = getNotificationObserver(producerPkgName);

                ActionProcessor processor = null;
                if (registeredModules.size() == 0) {
                    RegisterObserver observer = getRegisterObserver(producerPkgName);
                    observer.observe();
                }

                ArrayList<RegisterTableEntity> registerTableEntities = new ArrayList<RegisterTableEntity>();
                processor = getAllProducerModules(producerPkgName, 5103, null);
                if (processor != null) {
                    // Runs the query on the calling thread. The result is cast straight to a list
                    // of register rows.
                    registerTableEntities.addAll((ArrayList<RegisterTableEntity>) processor.executeOnCurrentThread());
                }

                ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(producerPkgName);
                for (RegisterTableEntity entity : registerTableEntities) {
                    // Merged with put and no clear, unlike onGetModulesDone, so cached paths
                    // missing from this result stay in the cache.
                    registerTableEntitiesMap.put(entity.mModulePath, entity);
                }

                VipcLog.debug(TAG, " update registerTableEntitiesMap by registerModuleWithSqlConstraintSync()");
                for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                    VipcLog.debug(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                }

                ActionProcessor register = null;
                ActionProcessor knowledge = null;
                boolean updated = false;
                for (String moduleType : moduleTypes) {
                    if (TextUtils.isEmpty(moduleType)) {
                        VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: invalid module path");
                    } else {
                        if (!registeredModules.contains(moduleType)) {
                            registeredModules.add(moduleType);
                            updated = true;
                        }

                        // A null callback means these results never reach the proxy. Registration
                        // here raises no callbacks.
                        register = registerModule(RegisterTable.buildTabUri(producerPkgName), 1102,
                                null, moduleType, null, keepAliveDuration, 1, register);
                        // A separate chain from the register actions, with no callback, so its
                        // rows come back only as the return value of executeOnCurrentThread.
                        knowledge = getNotification(NotificationTable.buildTabUri(producerPkgName), 6103,
                                null, producerPkgName, moduleType, null, includeSharedModule, lastOfflineMillis, idOnLastOffline,
                                chosenModulePathFactor, chosenNotificationIdFactor, knowledge);
                    }
                }

                if (updated) {
                    notificationObserver.unobserve();
                    notificationObserver.observe(registeredModules.toArray(new String[0]));
                }

                if (register != null) {
                    // Registration is started in the background and not awaited. The notification
                    // query below runs on the calling thread.
                    register.executeOnBackgroundThread();
                }

                // Stays an empty list only when every module type was empty, so no query was
                // built.
                ArrayList<NotificationTableEntity> notifications = new ArrayList<NotificationTableEntity>();
                if (knowledge != null) {
                    notifications = (ArrayList<NotificationTableEntity>) knowledge.executeOnCurrentThread();
                }

                VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: notifications filter before=" + notifications);
                // The returned list is filtered in place with the same suppression rules as the
                // callback path.
                filterSuppressNotifications(notifications);
                VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: notifications filter after=" + notifications);

                return notifications;
            } else {
                VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: invalid module paths");
            }
        } else {
            VipcLog.debug(TAG, "registerModuleWithSqlConstraintSync: invalid producer");
        }

        return null;
    }

    /**
     * Registers each producer's base module path, linking all producers into one chain that runs
     * once in the background. A rejected producer simply passes the chain through. It returns -2
     * when no producer produced an action.
     */
    public int registerPackagesAsync(int keepAliveDuration, @NonNull String... producerPkgNames) {
        ActionProcessor processor = null;
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            VipcLog.debug(TAG, "registerPackagesAsync: invalid producer pkg names");
        } else {
            for (String producerPkgName : producerPkgNames) {
                processor = registerModuleWithSqlConstraintAsync(producerPkgName, keepAliveDuration, System.currentTimeMillis(),
                        -1L, null, null, true,
                        processor, VipcDbConstants.buildModulePath(producerPkgName));
            }
        }

        int ret = -2;
        if (processor != null) {
            ret = processor.executeOnBackgroundThread();
        }

        return ret;
    }

    public int registerPackagesAsync(@NonNull String... producerPkgNames) {
        // Uses a keep-alive duration of 1.
        return registerPackagesAsync(1, producerPkgNames);
    }

    /**
     * Passes straight to the card manager.
     */
    public void releaseAllCards() {
        mNuwaApiNmanger.getCardManager().releaseAllCards();
    }

    /**
     * Releases one card by id through the card manager's removeCard.
     */
    public void releaseCard(long cardId) {
        mNuwaApiNmanger.getCardManager().removeCard(cardId);
    }

    /**
     * The card manager keeps the given card and releases the rest.
     */
    public void releaseOtherCardsExcept(long cardId) {
        mNuwaApiNmanger.getCardManager().releaseOtherCardsExcept(cardId);
    }

    /**
     * Passing null restores the behaviour of handing out a new default handler on each get.
     */
    public void setConsumerExceptionHandler(ConsumerExceptionHandler handler) {
        mConsumerExceptionHandler = handler;
    }

    /**
     * Duplicates are ignored under the list's lock. A suppressed id is filtered from query
     * results, is not re-queried on 6105 or 6107, and is dropped from the list when a 6109 removal
     * arrives for it.
     */
    public void suppressNotification(long id) {
        VipcLog.debug(TAG, "suppressNotification: id=" + id);
        synchronized (mSuppressNotifications) {
            if (!mSuppressNotifications.contains(id)) {
                mSuppressNotifications.add(id);
            } else {
                VipcLog.debug(TAG, "suppressNotification: already included");
            }
        }
    }

    private void suppressNotification(@NonNull String pkgName, @Nullable String moduleType, @Nullable String notificationId, long id) {

    }

    /**
     * remove here gets a boxed Long, so the value is removed rather than an index. Removing an id
     * that is not present only logs.
     */
    public void unSuppressNotification(long id) {
        VipcLog.debug(TAG, "unSuppressNotification: id=" + id);
        synchronized (mSuppressNotifications) {
            if (mSuppressNotifications.contains(id)) {
                mSuppressNotifications.remove(id);
            } else {
                VipcLog.debug(TAG, "unSuppressNotification: already excluded");
            }
        }
    }

    /**
     * Works only if moduleType is in the local registered list; otherwise it returns -2 and does
     * not touch the database. If paths remain, the channel is re-observed with them and cached
     * rows at or under moduleType are dropped, so removing "a" also drops a cached "a/b". If it
     * was the last path, every map entry for the producer is removed and its register observer is
     * unobserved. It then returns the result of the base unregister with reason 7001.
     */
    public int unregisterModuleAsync(@NonNull String producerPkgName, @NonNull String moduleType) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "unregisterModuleAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (!TextUtils.isEmpty(moduleType)) {
                ArrayList<String> registeredModules = getRegisteredModuleList(producerPkgName);
                if (registeredModules.remove(moduleType)) {
                    ConsumerChannel notificationObserver = getNotificationObserver(producerPkgName);
                    // The channel is unobserved in both branches before the remaining paths, if
                    // any, are observed again.
                    notificationObserver.unobserve();
                    if (registeredModules.size() > 0) {
                        notificationObserver.observe(registeredModules.toArray(new String[0]));
                        removeRegisterTableEntities(producerPkgName, moduleType);
                    } else {
                        mRegisteredModules.remove(producerPkgName);
                        mNotificationObservers.remove(producerPkgName);
                        RegisterObserver observer = getRegisterObserver(producerPkgName);
                        observer.unobserve();
                        mRegisterObservers.remove(producerPkgName);
                        mRegisterTableEntities.remove(producerPkgName);
                    }

                    return unregisterModuleAsync(RegisterTable.buildTabUri(producerPkgName), 7001, moduleType, false);
                }
            } else {
                VipcLog.debug(TAG, "unregisterModuleAsync: invalid module path");
            }
        } else {
            VipcLog.debug(TAG, "unregisterModuleAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Same bookkeeping as unregisterModuleAsync, with the database unregister run on the calling
     * thread. Failure returns -1 here rather than -2.
     */
    public int unregisterModuleSync(@NonNull String producerPkgName, @NonNull String moduleType) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "unregisterModuleSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (!TextUtils.isEmpty(moduleType)) {
                ArrayList<String> registeredModules = getRegisteredModuleList(producerPkgName);
                if (registeredModules.remove(moduleType)) {
                    ConsumerChannel notificationObserver = getNotificationObserver(producerPkgName);
                    notificationObserver.unobserve();
                    if (registeredModules.size() > 0) {
                        notificationObserver.observe(registeredModules.toArray(new String[0]));
                        removeRegisterTableEntities(producerPkgName, moduleType);
                    } else {
                        mRegisteredModules.remove(producerPkgName);
                        mNotificationObservers.remove(producerPkgName);
                        RegisterObserver observer = getRegisterObserver(producerPkgName);
                        observer.unobserve();
                        mRegisterObservers.remove(producerPkgName);
                        mRegisterTableEntities.remove(producerPkgName);
                    }

                    return unregisterModuleSync(RegisterTable.buildTabUri(producerPkgName), 7001, moduleType, false);
                }
            } else {
                VipcLog.debug(TAG, "unregisterModuleAsync: invalid module path");
            }
        } else {
            VipcLog.debug(TAG, "unregisterModuleSync: invalid producer");
        }

        return -1;
    }

    /**
     * For each name, the local state is cleared before any validation. getNotificationObserver and
     * getRegisterObserver create an observer if none exists, which is then unobserved and dropped.
     * Only names that pass checkProducerExistAndNotify add a database unregister of their base
     * module path to the chain (reason 7001, flag true). The chain runs once, and -2 is returned
     * when none was built.
     */
    public int unregisterPackagesAsync(@NonNull String... producerPkgNames) {
        ActionProcessor processor = null;
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            VipcLog.debug(TAG, "registerPackagesAsync: invalid module paths");
        } else {
            for (String producerPkgName : producerPkgNames) {
                ArrayList<String> registeredModules = getRegisteredModuleList(producerPkgName);
                registeredModules.clear();
                mRegisteredModules.remove(producerPkgName);

                ConsumerChannel notificationObserver = getNotificationObserver(producerPkgName);
                notificationObserver.unobserve();
                mNotificationObservers.remove(producerPkgName);
                RegisterObserver observer = getRegisterObserver(producerPkgName);
                observer.unobserve();
                mRegisterObservers.remove(producerPkgName);
                mRegisterTableEntities.remove(producerPkgName);

                if (TextUtils.isEmpty(producerPkgName)) {
                    VipcLog.debug(TAG, "unregisterPackagesAsync: invalid producer pkg name");
                } else if (checkProducerExistAndNotify(producerPkgName)) {
                    processor = unregisterModule(RegisterTable.buildTabUri(producerPkgName), 7001,
                            mDatabaseActionCallBack, VipcDbConstants.buildModulePath(producerPkgName),
                            true, processor);
                } else {
                    VipcLog.debug(TAG, "unregisterPackagesAsync: invalid producer");
                }
            }
        }

        int ret = -2;
        if (processor != null) {
            ret = processor.executeOnBackgroundThread();
        }

        return ret;
    }

    /**
     * update module's status in registerTable.
     */
    public int updateModuleAsync(@NonNull String producerPkgName, @NonNull String moduleType, int status) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "updateModuleAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (status > 0) {
                return updateModuleAsync(RegisterTable.buildTabUri(producerPkgName), 3102, moduleType, null, status);
            } else {
                VipcLog.debug(TAG, "updateModuleAsync: invalid update wake up flag");
            }
        } else {
            VipcLog.debug(TAG, "updateModuleAsync: invalid producer");
        }

        return -2;
    }

    /**
     * update module's status in registerTable.
     */
    public int updateModuleSync(@NonNull String producerPkgName, @NonNull String moduleType, int status) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "updateModuleSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            if (status > 0) {
                return updateModuleSync(RegisterTable.buildTabUri(producerPkgName), 3102, moduleType, null, status);
            } else {
                VipcLog.debug(TAG, "updateModuleSync: invalid wake up flag");
            }
        } else {
            VipcLog.debug(TAG, "updateModuleSync: invalid producer");
        }

        return -1;
    }

    /**
     * Passes the entity straight to the card manager.
     */
    public void updateCardContent(@NonNull NotificationTableEntity entity) {
        mNuwaApiNmanger.getCardManager().updateCardContent(entity);
    }

    /**
     * Builds a notification update action with reason 4102. It is not executed here and is null
     * for an empty producer name.
     */
    protected NotificationTableUpdateAction updateNotificationAction(@NonNull String producerPkgName, @NonNull String moduleType, @NonNull String notificationId) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "updateNotificationAction: invalid producer pkg name");
        } else {
            return super.updateNotificationAction(RegisterTable.buildTabUri(producerPkgName), 4102, mDatabaseActionCallBack,
                    producerPkgName, moduleType, notificationId);
        }

        return null;
    }

    /**
     * Builds a register-table update with reason 3102. It returns null for an empty producer name.
     */
    public RegisterTableUpdateAction updateRegisterAction(@NonNull String producerPkgName, @NonNull String moduleType) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "updateRegisterAction: invalid producer pkg name");
        } else {
            return super.updateRegisterAction(RegisterTable.buildTabUri(producerPkgName), 3102, mDatabaseActionCallBack,
                    moduleType);
        }

        return null;
    }

    /**
     * Needs a cached register row whose path exactly matches the notification's module path, with
     * no prefix matching. That row comes from a 5103 refresh or from synchronous registration.
     * Without it the cache is logged and null is returned; otherwise the card manager creates a
     * card from the row and the notification.
     */
    public View createAndBindCard(@NonNull Context context, @Nullable ViewGroup container, @NonNull NotificationTableEntity notification) {
        if (notification == null) {
            VipcLog.debug(TAG, "createAndBindCard: notificationTableEntity null");
        } else if (TextUtils.isEmpty(notification.mProducerPkgName)) {
            VipcLog.debug(TAG, "createAndBindCard: producer pkg null");
        } else if (TextUtils.isEmpty(notification.mModulePath)) {
            VipcLog.debug(TAG, "createAndBindCard: module path null");
        } else {
            ConcurrentHashMap<String, RegisterTableEntity> registerTableEntitiesMap = getRegisterTableEntitiesMap(notification.mProducerPkgName);
            RegisterTableEntity entity = registerTableEntitiesMap.get(notification.mModulePath);
            if (entity == null) {
                VipcLog.debug(TAG, "createAndBindCard: registerTableEntity is null");
                for (Map.Entry<String, RegisterTableEntity> entry : registerTableEntitiesMap.entrySet()) {
                    VipcLog.debug(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                }

                return null;
            }

            return mNuwaApiNmanger.getCardManager().createCard(context, container, entity, notification);
        }

        return null;
    }

    /**
     * Checks only the live data and its package name; no register row is looked up. It returns the
     * card manager's live card or null.
     */
    public NuwaView createAndBindCard(@NonNull Context context, @Nullable ViewGroup container, @NonNull LiveData liveData) {
        if (liveData == null) {
            VipcLog.debug(TAG, "createAndBindCard: liveData null");
        } else if (TextUtils.isEmpty(liveData.getPackageName())) {
            VipcLog.debug(TAG, "createAndBindCard: producer pkg null");
        } else {
            return mNuwaApiNmanger.getCardManager().createLiveCard(context, container, liveData);
        }

        return null;
    }

    /**
     * Paged query with the caller's order and count, reason 6102, shared module included. The
     * result takes the generic branch of onGetNotificationsDone. It returns -2 when the producer
     * is rejected.
     */
    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId, int order, int count) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, order, count, null, null, true);
        } else {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Runs the same query on the calling thread. The base sync overload takes the include-shared
     * flag right after notificationId, while the async form takes it last.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId, int order, int count) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, true, order, count, null, null);
        } else {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer");
        }

        return null;
    }

    /**
     * Passes the current time and -1 as the offline time and last id, the same defaults
     * registration uses, together with a null notification id.
     */
    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String moduleType) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, null, System.currentTimeMillis(), -1L, null, null, true);
        } else {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Synchronous form with the same time defaults. It returns null when the producer is rejected.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName, @Nullable String moduleType) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, null, true, System.currentTimeMillis(), -1L, null, null);
        } else {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer");
        }

        return null;
    }

    /**
     * Same as the two-argument form but narrowed to one notification id.
     */
    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, System.currentTimeMillis(), -1L, null, null, true);
        } else {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Synchronous form of the notification-id query. It returns null when the producer is
     * rejected.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, true, System.currentTimeMillis(), -1L, null, null);
        } else {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer");
        }

        return null;
    }

    /**
     * The full form passes every filter argument to the base query unchanged, with reason 6102.
     */
    public int getNotificationAsync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId,
                                    long lastOfflineMillis, long idOnLastOffline, @Nullable String chosenModulePathFactor, @Nullable String chosenNotificationIdFactor,
                                    boolean includeSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, lastOfflineMillis, idOnLastOffline, chosenModulePathFactor, chosenNotificationIdFactor, includeSharedModule);
        } else {
            VipcLog.debug(TAG, "getNotificationAsync: invalid producer");
        }

        return -2;
    }

    /**
     * Synchronous full form. Only the position of includeSharedModule differs in the base call.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(@NonNull String producerPkgName, @Nullable String moduleType, @Nullable String notificationId,
                                                                  long lastOfflineMillis, long idOnLastOffline, @Nullable String chosenModulePathFactor, @Nullable String chosenNotificationIdFactor,
                                                                  boolean includeSharedModule) {
        if (TextUtils.isEmpty(producerPkgName)) {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer pkg name");
        } else if (checkProducerExistAndNotify(producerPkgName)) {
            return getNotificationSync(NotificationTable.buildTabUri(producerPkgName), 6102,
                    producerPkgName, moduleType, notificationId, includeSharedModule, lastOfflineMillis, idOnLastOffline, chosenModulePathFactor, chosenNotificationIdFactor);
        } else {
            VipcLog.debug(TAG, "getNotificationSync: invalid producer");
        }

        return null;
    }
}
