/*
 * Coordinates live data between local producers and consumers in other packages through a content
 * provider. On the producing side, refreshLiveData and fetchAndProduce run a producer on the
 * produce executor and stamp the result with package, schema, cmd and version. The result is then
 * inserted, updated or deleted as a row; fetch results are inserted at once as short-lived rows.
 * On the consuming side, onLiveDataUriNotify turns a change URI into a SimpleLiveData, reading the
 * row on the DB executor, and onReceiveLiveData hands it on the dispatch executor to registered
 * consumers whose module name matches the data's package. addListener and removeListener keep one
 * ConsumerChannel per peer module alive, guarded by lock, while at least one consumer for it is
 * registered.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.BaseColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import miberio.CopyAssetNuwaRunnable;
import app.notify.ConsumerChannel;
import executor.TaskExecutor;
import vipc.producer.VipcLog;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.ProducerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class LiveDataManager {
    /**
     * Eagerly created singleton; the constructor is private, so getInstance is the only entry
     * point and all state below is shared by every caller in the process.
     */
    private static LiveDataManager instance = new LiveDataManager();

    /**
     * These counters are AtomicLong because they are incremented from the produce, DB and dispatch
     * executors as well as from calling threads.
     */
    public static AtomicLong refreshCount = new AtomicLong(); // 刷新总数(调用refresh)
    public static AtomicLong fetchRequestCount = new AtomicLong(); // 收到fetch总数
    public static AtomicLong fetchNotifyCount = new AtomicLong(); // 处理fetch通知总数
    public static AtomicLong produceNotifyCount = new AtomicLong(); // 处理refresh通知总数
    public static AtomicLong receiveCount = new AtomicLong(); // 收到通知的次数
    /**
     * Added to in createRefreshDbRunnable using the startTime that refreshLiveData captured;
     * delete refreshes return before reaching that addition.
     */
    public static long totalCreateTime = 0; // create的总耗时,以ms为单位
    public static long elapsedTotal = 0;

    /**
     * Cached by getPackageName; it stays empty until BuildInfo yields a non-empty name, so each
     * call retries until then.
     */
    private String packageName = "";
    /**
     * Maps each plain producer to its single wrapper so repeated refreshes reuse one
     * DelegatingLiveDataProducer; guarded by this object's monitor through the synchronized
     * getProducerWrapper, not by lock.
     */
    private HashMap<LiveDataProducer, DelegatingLiveDataProducer> producerWrappers = new HashMap<>();
    /**
     * A consumer may appear more than once; guarded by lock together with consumerChannels.
     */
    private List<BaseLiveDataConsumer> listeners = new ArrayList<BaseLiveDataConsumer>();
    private final Object lock = new Object();

    /**
     * One ConsumerChannel per peer module name, created with the first consumer of that module and
     * unobserved when its last consumer is removed.
     */
    private HashMap<String, ConsumerChannel> consumerChannels = new HashMap<>();
    /**
     * Records which Nuwa paths have had their assets copied, so cleanNuwaPath copies once per path
     * unless forced; guarded by synchronizing on the map itself.
     */
    private HashMap<String, Boolean> nuwaCleaned = new HashMap<>();


    private LiveDataManager() {
    }

    public static LiveDataManager getInstance() {
        return instance;
    }

    /**
     * Registers a consumer and, if it is the first for its module name, creates that module's
     * channel on the consumer work handler and starts observing. The list add and the channel
     * lookup share one hold of lock, so removeListener cannot drop the channel in between.
     */
    public void addListener(Context context, BaseLiveDataConsumer listener) {
        // 添加Consumer Channel
        synchronized (lock) {
            listeners.add(listener);

            String peerPackageName = listener.getModuleName();
            ConsumerChannel channel = consumerChannels.get(peerPackageName);
            if (channel == null) {
                channel = ConsumerChannel.create(context, ConsumerManager.getInstance(context).getWorkHandler(), peerPackageName);
                channel.observe("");
                consumerChannels.put(peerPackageName, channel);
            }
        }

        // The size check only logs a warning once more than 200 consumers are registered; it never
        // rejects a registration.
        if (listeners.size() > 200) {
            VipcLog.warn(LOG_TAG, "may be memoery leak!!!");
        }
    }


    /**
     * Removes one occurrence of the consumer, then scans the remaining consumers. The module's
     * channel is unobserved and dropped only when no remaining consumer has the same module name.
     * Example: with two consumers for module m, removing one keeps the channel, and removing the
     * second closes it.
     */
    public void removeListener(BaseLiveDataConsumer listener) {
        synchronized (lock) {
            List<BaseLiveDataConsumer> listenerList = listeners;
            String peerName = listener.getModuleName();
            if (listenerList != null) {
                // List.remove drops only the first matching entry, so a consumer added twice still
                // counts as present afterwards.
                listenerList.remove(listener);
            }

            boolean listenerExist = false;
            Iterator<BaseLiveDataConsumer> iterator = listenerList.iterator();
            while (iterator.hasNext()) {
                BaseLiveDataConsumer tempListener = (BaseLiveDataConsumer) iterator.next();
                String tempPeerName = tempListener.getModuleName();
                if (TextUtils.equals(tempPeerName, peerName)) {
                    listenerExist = true;
                }
            }
            if (!listenerExist) {
                ConsumerChannel channel = consumerChannels.remove(peerName);
                if (channel != null) {
                    channel.unobserve();
                }
            }
        }
    }

    private final static String LOG_TAG = "LiveDataMananger";

    // produce livedata for fetch
    public void fetchAndProduce(final Context context, final LiveDataProducer producer, final LiveDataFetchRequest request) {
        // All work runs on the produce executor. The caller returns at once and learns of
        // completion only through request.onEnd2() at the end of the task.
        TaskExecutor.getInstance().executeProduce(new Runnable() {
            @Override
            public void run() {
                // 调用Producer
                String schema = producer.getSchema();
                VipcLog.debug(LOG_TAG, "notifyLiveDataChanged schema : " + schema);
                LiveData result = null;
                try {
                    // A null result or any Exception from the producer becomes an error LiveData
                    // with code -3, so the stamping and insert below always have an object to work
                    // on.
                    result = getProducerWrapper(producer).produce(context, request.cmd, request.param);
                    if (result == null) {
                        String errorMsg = producer.getClass().getName() + " produce livedata return null";
                        result = LiveData.obtain(-3, errorMsg);
                        VipcLog.warn(LOG_TAG, "null result return from schema : " + schema);
                    }
                } catch (Exception e) {
                    result = LiveData.obtain(-3, "crash while produce liveData!",e);
                    VipcLog.error(LOG_TAG, "schema[" + schema + "] cause exception: " + e.getMessage(), e);
                }

                // 补充(packageName,cmd,fetchId,fetchPeerPkgName)
                // fetch情况下处理
                String packageName = getPackageName(context);
                // Fetch results carry fetchId and the requester's package in fetchFromPkgName;
                // onLiveDataUriNotify on the receiving side uses these to recognise the row and
                // decide who takes it.
                SimpleLiveData liveData = (SimpleLiveData) result;
                liveData.fetchId = request.fetchId;
                liveData.packageName = packageName;
                liveData.schema = schema;
                liveData.cmd = request.cmd;
                liveData.fetchFromPkgName = request.fromPkgName;
                liveData.version = producer.getVersion();
                // The check runs after the producer's version is copied in; a negative value
                // throws out of the task, skipping the insert and request.onEnd2().
                if (result.getVersion() < 0) {
                    throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
                }

                // 直接插入DB
                boolean processOK = false;
                ProducerManager producerManager = ProducerManager.getInstance(context);
                if (producerManager != null) {
                    // Fetch rows are written with type 2 and expire 5000 ms after now. That expiry
                    // is far above the 1000 threshold that onLiveDataUriNotify uses to recognise
                    // fetch data. The encryption flag is 1 when the producer enables encryption,
                    // otherwise 0.
                    long expiredTime = System.currentTimeMillis() + 5000; // 5s
                    processOK = LiveDataUtil.insertLiveDataWithType(producerManager, context, liveData, 2, expiredTime, producer.isEncryptEnable() ? 1 : 0);
                }

                // A failed insert skips the fetch notification count, but request.onEnd2() still
                // runs.
                if (processOK) {
                    onProduceAndNotify(true, "insert", liveData);
                } else {
                    VipcLog.warn(LOG_TAG, "insert error. should' not run here!! liveData : " + liveData);
                }

                // 通知请求者处理结束
                request.onEnd2();
            }
        });
    }

    /**
     * Handles a change notification URI: the action comes from the arg_trigger_action query
     * parameter and the row id from LiveDataUtil.parseIdFromUri. Deletes are built from the URI
     * alone and dispatched directly. Inserts and updates first need the row read back on the DB
     * executor.
     */
    public void onLiveDataUriNotify(final Context context, final Uri notifyUri, final String packageName) {
        final String queryParameter = notifyUri.getQueryParameter("arg_trigger_action");
        VipcLog.debug(LOG_TAG, "doLiveDataUriNotify : " + notifyUri + ", action = " + queryParameter);
        final long id = LiveDataUtil.parseIdFromUri(notifyUri);
        // An id of -1 is only logged; processing continues with that id.
        if (id == -1) {
            VipcLog.warn(LOG_TAG, " id  should not -1. ");
        }
        if (TextUtils.isEmpty(queryParameter)) {
            VipcLog.warn(LOG_TAG, " empty action!!!!! ");
            return;
        }

        // 处理删除
        if ("delete".equals(queryParameter)) {
            final String schema = notifyUri.getQueryParameter("schema");
            String cmdStr = notifyUri.getQueryParameter("cmd");
            int cmd = -1;
            try {
                // A missing or non-numeric cmd makes parseInt throw, which leaves cmd at -1, so
                // the delete is dropped below. Example: cmd=7&schema=s passes, while cmd=x does
                // not.
                cmd = Integer.parseInt(cmdStr);
            } catch (Exception e) {
            }
            if (cmd == -1 || TextUtils.isEmpty(schema)) {
                VipcLog.warn(LOG_TAG, " handle delete notify fail!");
                return;
            }
            // The delete carries only id, package, cmd and schema, since the row may already be
            // gone. Consumers see it with DELETE status, and it is always delivered as a non-fetch
            // notification.
            final SimpleLiveData deleteData = new SimpleLiveData(null, 0, null);
            deleteData._id = id;
            deleteData.packageName = packageName;
            deleteData.cmd = cmd;
            deleteData.schema = schema;
            deleteData.setStatus(LiveData.Status.DELETE);
            // Delete notifications skip the DB executor and go straight to the dispatch executor.
            TaskExecutor.getInstance().executeDispatch(new Runnable() {
                @Override
                public void run() {
                    LiveDataManager.this.onReceiveLiveData(false, deleteData);
                }
            });
            return;

        }

        // 处理更新、插入
        TaskExecutor.getInstance().executeDb(new Runnable() {
            @Override
            public void run() {
                boolean tempStatus = false;
                // Only update and insert reach this task; any other action is logged and ignored.
                // insert maps to Status.NEW and update maps to Status.UPDATED below.
                switch (queryParameter) {
                    case "update":
                        tempStatus = false;
                        break;
                    case "insert":
                        tempStatus = true;
                        break;
                    default:
                        VipcLog.error(LOG_TAG, " should not run here!!!!");
                        return;
                }
                final boolean status = tempStatus;
                // The row is read from the notifying package's table; if it cannot be read,
                // nothing is dispatched.
                final SimpleLiveData data = LiveDataUtil.queryLiveData(context, packageName, id);
                if (data == null) {
                    VipcLog.warn(LOG_TAG, " can't query LiveData  ,notifuUrl =  " + notifyUri);
                    return;
                }
                data.setStatus(status ? LiveData.Status.NEW : LiveData.Status.UPDATED);

                // 删除本地fetch数据
                final boolean isFetch = (data.getExpiredTime() > 1000L && data.fetchId > 0);
                if (isFetch) {
                    String myPackageName = LiveDataManager.this.getPackageName(context);
                    // 不是本应用的fetch请求请求，跳过
                    if (!myPackageName.equals(data.fetchFromPkgName)) {
                        VipcLog.debug(LOG_TAG, " no my fetch data, skip!");
                        return;
                    }
                    // 删除fetch数据
                    boolean deleteSuccess = LiveDataUtil.deleteLiveData(context, data, false);
                    if (!deleteSuccess) {
                        VipcLog.warn(LOG_TAG, " delete fetch liveData fail!!!!");
                    }
                }

                // 通知应用处理LiveData
                TaskExecutor.getInstance().executeDispatch(new Runnable() {
                    @Override
                    public void run() {
                        LiveDataManager.this.onReceiveLiveData(isFetch, data);
                    }
                });
            }
        });
    }

    /**
     * Produces and stores a refresh for one schema and cmd in two hops: the producer runs on the
     * produce executor, then the database write runs on the DB executor through
     * createRefreshDbRunnable. startTime is captured on the calling thread before the first hop.
     */
    public void refreshLiveData(final Context context, final LiveDataProducer producer, final int cmd, final ContentValues values) {
        final String schema = producer.getSchema();
        VipcLog.debug(LOG_TAG, "doRefreshLiveData schema : " + schema + ", cmd :" + cmd);

        refreshCount.incrementAndGet();
        final long startTime = SystemClock.uptimeMillis();
        TaskExecutor.getInstance().executeProduce(new Runnable() {
            @Override
            public void run() {
                // 调用Producer
                LiveData tempLiveData = null;
                try {
                    // The wrapper from getProducerWrapper is called, not the raw producer. A null
                    // result or an exception becomes an error LiveData with code -3, as in
                    // fetchAndProduce.
                    DelegatingLiveDataProducer liveDataProducerProxy = getProducerWrapper(producer);
                    tempLiveData = liveDataProducerProxy.produce(context, cmd, values);
                    if (tempLiveData == null) {
                        String errorMsg = producer.getClass().getName() + " produce livedata return null";
                        tempLiveData = LiveData.obtain(-3, errorMsg);
                        VipcLog.warn(LOG_TAG, "null result return from schema : " + schema);
                    }
                } catch (Exception e) {
                    tempLiveData = LiveData.obtain(-3, "crash while produce liveData!", e);
                    VipcLog.error(LOG_TAG, "schema[" + schema + "] cause exception: " + e.getMessage(), e);
                }
                final LiveData result = tempLiveData;

                // 补充(packageName,schema,cmd,version)
                String packageName = getPackageName(context);
                final SimpleLiveData liveData = (SimpleLiveData) result;
                liveData.packageName = packageName;
                liveData.schema = schema;
                liveData.cmd = cmd;
                liveData.version = producer.getVersion();
                // A negative version throws out of the produce task, so no database work is
                // queued.
                if (result.getVersion() < 0) {
                    throw new RuntimeException(producer.getClass().getName() + " getVersion() must >= 0");
                }

                // 在数据库线程处理insert
                final Runnable dbOperation = LiveDataManager.this.createRefreshDbRunnable(context, liveData, startTime, producer.isEncryptEnable() ? 1 : 0);
                TaskExecutor.getInstance().executeDb(dbOperation);

            }
        });
    }

    /**
     * Builds the task that chooses between delete, update and insert by looking up the row in the
     * package's table whose module_path is schema-cmd. Example: schema s and cmd 3 give
     * module_path s-3. A hit supplies the _id used for update or delete, and a miss leads to
     * insert.
     */
    private Runnable createRefreshDbRunnable(final Context context, final SimpleLiveData liveData, final long startTime, final int encryptionStatus) {
        final Runnable temp = new Runnable() {
            @Override
            public void run() {
                String schema = liveData.getSchema();
                int cmd = liveData.getCmd();
                String packageName = liveData.getPackageName();
                String moudlePath = schema + "-" + cmd;

                Long id = null;
                boolean exist = false;
                Uri uri = NotificationTable.buildTabUri(packageName);
                ContentProviderClient contentProducerClient = null;
                Cursor cursor = null;
                try {
                    // If the client cannot be obtained or the query throws, the error is caught
                    // and exist stays false, so a non-delete refresh falls through to insert.
                    contentProducerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    String selection = "module_path=?";
                    String[] selectionArgs = new String[]{moudlePath};
                    cursor = contentProducerClient.query(uri, null /*projection*/, selection, selectionArgs, null);
                    // Only the first matching row is used.
                    if (null != cursor && cursor.moveToNext()) {
                        exist = true;
                        int columnIndex = cursor.getColumnIndex(BaseColumns._ID);
                        id = cursor.getLong(columnIndex);
                    } else {
                        VipcLog.warn(LOG_TAG, "createRfreshLiveDataDBRunnable: can not find "
                                + "  id = " + id);
                    }
                } catch (UnsatisfiedLinkError error) {
                    VipcLog.error(LOG_TAG, "createRfreshLiveDataDBRunnable: error=" + error);
                } catch (Exception e) {
                    VipcLog.error(LOG_TAG, "createRfreshLiveDataDBRunnable: exception=" + e.getMessage(), e);
                } finally {
                    // Release and close failures are swallowed so they cannot stop the write
                    // below.
                    try {
                        if (contentProducerClient != null) {
                            contentProducerClient.release();
                        }
                    } catch (Exception e) {
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

                ProducerManager producerManager = ProducerManager.getInstance(context);

                if (producerManager != null) {
                    // A DELETE-status refresh only removes an existing row; when none exists, it
                    // is logged and nothing is written. The return also skips the addition to
                    // totalCreateTime.
                    if (liveData.getStatus() == LiveData.Status.DELETE) {
                        VipcLog.debug(LOG_TAG, "delete schema : " + schema + ", livedata = " + liveData.toString());
                        if (exist) {
                            liveData._id = id;
                            boolean processOK = LiveDataUtil.deleteLiveData(context, liveData, true);
                            if (processOK) {
                                onProduceAndNotify(false, "delete", liveData);
                            }
                        } else {
                            VipcLog.warn(LOG_TAG, "delete schema fail, no exist : " + schema + ", livedata = " + liveData.toString());
                        }
                        return;
                    } else {

                        if (exist) {
                            VipcLog.debug(LOG_TAG, "update schema : " + schema + ", livedata = " + liveData.toString());
                            // Updates target the row id found by the module_path lookup above.
                            boolean processOK = LiveDataUtil.updateLiveData(producerManager, context, id, liveData);
                            if (processOK) {
                                onProduceAndNotify(false, "update", liveData);
                            }
                        } else {
                            // Only the insert path passes the encryption flag.
                            boolean processOK = LiveDataUtil.insertLiveData(producerManager, context, liveData, encryptionStatus);
                            if (processOK) {
                                onProduceAndNotify(false, "insert", liveData);
                            }
                            VipcLog.debug(LOG_TAG, "insert schema : " + schema + ", livedata = " + liveData.toString());
                        }
                    }
                }

                // Adds the time since startTime to totalCreateTime; this also runs when no
                // ProducerManager was available and nothing was written.
                long currentTime = SystemClock.elapsedRealtime();
                long elapsed = currentTime - startTime;
                totalCreateTime += elapsed;
            }
        };
        return temp;
    }

    // 获取PackageName
    public String getPackageName(Context context) {
        // An empty result from BuildInfo is not cached, so later calls ask again.
        if (TextUtils.isEmpty(packageName)) {
            String vPackageName = BuildInfo.getPackageName(context);
            if (!TextUtils.isEmpty(vPackageName)) {
                packageName = vPackageName;
            }
        }

        return packageName;
    }

    /**
     * Returns the first registered producer whose schema equals the given one. It returns null
     * when there is no ProducerManager, no producer array, or no match. TextUtils.equals lets a
     * null schema match only a producer whose schema is null.
     */
    private LiveDataProducer findProducer(Context context, String schema) {
        LiveDataProducer lookup = null;
        ProducerManager producerManager = ProducerManager.getInstance(context);
        if (producerManager == null) {
            VipcLog.warn(LOG_TAG, "prodcuerManager = null");
        } else {
            LiveDataProducer[] producers = producerManager.getLiveDataProducers();
            if (producers == null) {
                VipcLog.warn(LOG_TAG, "producers = null");
            } else {
                for (LiveDataProducer producer : producers) {
                    if (TextUtils.equals(schema, producer.getSchema())) {
                        lookup = producer;
                        break;
                    }
                }
            }
        }

        return lookup;
    }

    // 响应fetch请求
    public boolean onFetchRequest(Context context, LiveDataFetchRequest request) {
        // Returns true as soon as a matching producer is found and the fetch is queued, not when
        // the fetch completes. false means no producer has the requested schema.
        fetchRequestCount.incrementAndGet();

        VipcLog.info(LOG_TAG, "onFetchRequestP(): fetchId = " + request.fetchId + ",schema = " + request.schema + ",cmd =" + request.cmd + ",fromPkgName= " + request.fromPkgName);
        LiveDataProducer producer = findProducer(context, request.schema);
        if (producer != null) {
            // Goes through the singleton, which is this same instance.
            LiveDataManager.getInstance().fetchAndProduce(context, producer, request);
        } else {
            return false;
        }
        return true;
    }

    // 记录生产通知
    public void onProduceAndNotify(boolean isFetch, String op, SimpleLiveData liveData) {
        // Bookkeeping only: counts the write as fetch or refresh and logs it. It is called after a
        // successful insert, update or delete.
        if (isFetch) {
            fetchNotifyCount.incrementAndGet();
        } else {
            produceNotifyCount.incrementAndGet();
        }

        VipcLog.info(LOG_TAG, "onProduceAndNotifyP(): isFetch: " + isFetch + " ,op: " + op + ", schema :" + liveData.schema + " ,cmd = " + liveData.cmd + ", errorCode = " + liveData.errorCode);
    }

    // 响应本地刷新或fetch请求
    protected void onReceiveLiveData(boolean isFetch, @NonNull SimpleLiveData liveData) {
        VipcLog.info(LOG_TAG, "onRereiveLiveDataC(): isFetch: " + isFetch + ", schema :" + liveData.schema + " ,cmd = " + liveData.cmd + ", errorCode = " + liveData.errorCode);

        // Only non-fetch deliveries are counted. The count is taken before the checks below, so it
        // includes notifications that reach no consumer.
        if (!isFetch) { // 除去fetch通知
            receiveCount.incrementAndGet();
        }

        // Without a ConsumerManager, nothing is delivered.
        if (ConsumerManager.getInstance(null) == null) {
            return;
        }

        // Iterates a snapshot array, so consumers added or removed during delivery do not affect
        // this loop.
        BaseLiveDataConsumer[] listeners = getListeners();
        if (listeners == null || listeners.length == 0) {
            return;
        }

        for (BaseLiveDataConsumer listener : listeners) {
            if (listener != null) {
                String receiver = listener.getModuleName();
                // A consumer receives data only when its module name equals the data's
                // packageName. Fetch data goes to onFetchResult, and everything else goes to
                // notifyListeners.
                if (receiver.equals(liveData.packageName)) {
                    VipcLog.debug(LOG_TAG, " dispatcherNotification(),  liveData : " + liveData);
                    if (isFetch) {
                        listener.onFetchResult(liveData);
                    } else {
                        listener.notifyListeners(liveData);
                    }

                }
            }
        }
    }

    /**
     * Returns a copy taken under lock; later changes to the registered list do not affect it.
     */
    public BaseLiveDataConsumer[] getListeners() {
        synchronized (lock) {
            List<BaseLiveDataConsumer> listeners = this.listeners;
            if (listeners == null) {
                return null;
            }
            return listeners.toArray(new BaseLiveDataConsumer[listeners.size()]);
        }
    }

    // 获取Producer的代理
    public synchronized DelegatingLiveDataProducer getProducerWrapper(LiveDataProducer producer) {
        // Producers that already are wrappers, such as FixedLiveDataProducer, are used as they are
        // and never cached.
        if (producer instanceof DelegatingLiveDataProducer) {
            return (DelegatingLiveDataProducer) producer;
        }

        // Other producers get one wrapper each, created on first use and kept in producerWrappers.
        // The method is synchronized, so two threads cannot create two wrappers for the same
        // producer.
        DelegatingLiveDataProducer produceProxy = producerWrappers.get(producer);
        if (produceProxy == null) {
            produceProxy = new DelegatingLiveDataProducer(producer);
            producerWrappers.put(producer, produceProxy);
        }
        return produceProxy;
    }


    // 清除Nuwa代码
    public void cleanNuwaPath(Context context, String nuwaPath, boolean force) {
        // The whole check, delete, copy and mark sequence holds the map's monitor, so calls for
        // any path run one at a time.
        synchronized (nuwaCleaned) {
            Boolean cleaned = nuwaCleaned.get(nuwaPath);
            // The cleanup runs when the path has never been marked, when it is marked false, or
            // when force is set. A path already marked true is skipped unless forced.
            if (cleaned == null ? true : !cleaned.booleanValue() || force) {
                // 强制删除
                if (force) {
                    // A forced run first deletes /data/bbkcore/<nuwaPath>. File.delete removes
                    // only a file or an empty directory, and its result is only logged.
                    File target = new File("/data/bbkcore"
                            + File.separator + nuwaPath);
                    boolean forceDelteOk = true;
                    if (target.exists()) {
                        forceDelteOk = target.delete();
                    }
                    VipcLog.debug(LOG_TAG, "force delete nuwaPath: " + target.getAbsolutePath() + ", forceDelteOk: " + forceDelteOk);
                }

                // 复制Assets
                CopyAssetNuwaRunnable copyRunnable = CopyAssetNuwaRunnable.create(context, nuwaPath);
                // The copy runs synchronously on the calling thread while the lock is held.
                copyRunnable.run();

                // 标记完成
                nuwaCleaned.put(nuwaPath, Boolean.TRUE);
            }
        }
    }

    /**
     * Routes an incoming view event to the NuwaViewListener of the producer whose schema equals
     * peerPkgName. A click returns true once recognised, even when the producer has no meta or
     * listener. An exposure returns true only when a listener was called. Any other event, a
     * missing producer or a caught exception returns false.
     */
    public boolean receiveEvent(Context context, String todoBizId, String peerPkgName, int cmd, String event, ContentValues values) {
        VipcLog.debug(LOG_TAG, "receiveEvent : " + todoBizId + "," + peerPkgName + "," + cmd + "," + event);
        LiveDataProducer producer = findProducer(context, peerPkgName);
        if (producer == null) {
            return false;
        } else {
            try {
                if ("___NUWA_VIEW_ON_CLICK".equals(event)) {
                    NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                    if (nuwaViewMeta != null) {
                        NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                        if (nuwaViewListener != null) {
                            String nuwaJsonContent = values.getAsString("nuwaJsonContent");
                            nuwaViewListener.onClick(peerPkgName, cmd, values.getAsString("viewId"), todoBizId, nuwaJsonContent);
                            return true;
                        }
                    }
                    return true;
                } else if ("___NUWA_VIEW_ON_EXPOSURE".equals(event)) {
                    NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                    if (nuwaViewMeta != null) {
                        NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                        if (nuwaViewListener != null) {
                            // A missing exposure value is passed as false.
                            Boolean exposure = values.getAsBoolean("exposure");
                            String nuwaJsonContent = values.getAsString("nuwaJsonContent");
                            nuwaViewListener.onExposure(peerPkgName, cmd, exposure != null ? exposure.booleanValue() : false, todoBizId, nuwaJsonContent);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                VipcLog.warn(LOG_TAG, e.getMessage(), e);
            }
            return false;
        }
    }

    public boolean sendEvent(Context context, String todoBizId, String peerPkgName, int cmd, String event, ContentValues values) {
        VipcLog.debug(LOG_TAG, "sendEvent : " + todoBizId + "," + peerPkgName + "," + cmd + "," + event);
        Uri.Builder builder = Uri.parse("content://" + todoBizId + ".vipc"  + "/send_vipc_event").buildUpon()
                .appendQueryParameter("bizId", peerPkgName)
                .appendQueryParameter("cmd", cmd + "")
                .appendQueryParameter("event", event)
                .appendQueryParameter("fromPkgName", getPackageName(context));
        Uri uri = builder.build();

        // An empty ContentValues replaces null, so the provider always gets a value map carrying
        // any event payload.
        if (values == null) {
            values = new ContentValues();
        }

        ContentProviderClient contentProducerClient = null;
        try {
            // A client is acquired for each call and released in finally. If no provider answers
            // the URI, the client is null and the method returns false.
            contentProducerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (contentProducerClient != null) {
                int rowEffected = contentProducerClient.update(uri, values, null, null);
                // The return value is true only when rows were affected.
                if (rowEffected > 0) {
                    return true;
                }
            }
        } catch (UnsatisfiedLinkError error) {
            VipcLog.error(LOG_TAG, "dofetch: error=" + error);
        } catch (Exception e) {
            VipcLog.warn(LOG_TAG, "dofetch: exception=" + e.getMessage(), e);
        } finally {
            try {
                if (contentProducerClient != null) {
                    contentProducerClient.release();
                }
            } catch (Exception e) {
                VipcLog.error(LOG_TAG, "dofetch: closeUnstableContentProvider:" + e);
            }
        }
        return false;
    }

}
