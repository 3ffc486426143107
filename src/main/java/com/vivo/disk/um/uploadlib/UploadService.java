/*
 * Runs uploads in the background by mirroring the upload content provider into the static sUploads
 * map and keeping the uploads that are ready to start in sUploadingQueue. Start commands, provider
 * changes and bound clients' MSG_UPDATE messages all go through enqueueUpdate, which posts one
 * message to a dedicated handler thread. There, holding the sUploads lock, updateLocked trims old
 * rows, syncs the map, rebuilds the queue, starts uploads on a shared executor and sets a retry
 * alarm. After each pass, the service schedules a delayed final pass if uploads are active, or a
 * delayed idle check otherwise; the idle check either stops the service or notifies bound clients.
 */
package com.vivo.disk.um.uploadlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.commonlib.util.CloseUtils;
import com.vivo.disk.dm.downloadlib.util.DmLog;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * upload service
 * 上传服务
 *
 */
public class UploadService extends Service {

    /**
     * Handler message codes: MSG_UPDATE runs a sync pass, MSG_FINAL_UPDATE is the five-minute
     * follow-up pass queued while uploads are active, and MSG_UNBIND is the five-minute idle check
     * that may stop the service.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_FINAL_UPDATE = 2;
    private static final int MSG_UNBIND = 3;

    private static final String TAG = "UploadService";

    private UploadManagerContentObserver mObserver;

    /**
     * used to schedule the next retry of the uploads.
     */
    private AlarmManager mAlarmManager;

    /**
     * entire upload list. constructed at start up, then updated based on content observer.
     */
    private static final HashMap<Long, UploadInfo> sUploads = new HashMap<Long, UploadInfo>();

    /**
     * upload ready to run  list. constructed at start up.
     */
    private static UploadingQueue sUploadingQueue;

    /**
     * Copied into arg1 of every queued message. It becomes START_BIND after onBind, so unbindSelf
     * notifies clients instead of stopping; otherwise it holds the latest onStartCommand id for
     * stopSelfResult.
     */
    private volatile int mLastStartId = 0;
    private static final int START_DEFAULT = 0;
    /**
     * 通过bind启动时使用的startId
     */
    private static final int START_BIND = -1;

    /**
     * 发给绑定方的状态
     */
    public static final int STATUS_BIND_REFRESH = 0x01;
    public static final int STATUS_UNBIND = 0x02;

    /**
     * Maps each service-side Messenger created in createMessenger to the client's reply Messenger.
     * It is written on the main looper, read on the update thread and trimmed from death
     * callbacks, hence the concurrent map.
     */
    private final Map<Messenger, Messenger> mMessengers = new ConcurrentHashMap<>();

    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;

    private final ExecutorService mExecutor = VThread.getInstance().getExcuter();

    /**
     * One instance per binding, running on the main looper. An MSG_UPDATE with replyTo set stores
     * that reply channel under this handler's own Messenger, so a binding keeps at most one reply
     * target, and then requests a sync pass.
     */
    public class MessengerHandler extends Handler {

        private Messenger mMessenger;

        public MessengerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                Messenger messenger = msg.replyTo;
                if (messenger != null) {
                    mMessengers.put(mMessenger, messenger);
                    UmLog.v(TAG, "add success " + mMessenger + " ; reply " + messenger
                        + ";size " + mMessengers.size());
                } else {
                    UmLog.v(TAG, "add error messenger is null");
                }
                enqueueUpdate();
            }
            super.handleMessage(msg);
        }

        /**
         * createMessenger calls this right after building the Messenger; until then the key is
         * null, and ConcurrentHashMap.put throws on a null key.
         */
        public void setMessenger(Messenger messenger) {
            mMessenger = messenger;
        }
    }

    // 唯一的等待队列, wait for enqueueUpdate
    public void enqueueUpdate() {
        // Dropping a pending MSG_UNBIND cancels the idle countdown, and dropping queued
        // MSG_UPDATEs merges bursts of triggers into one pass; a pending MSG_FINAL_UPDATE is left
        // in place. Calls made before onCreate creates the handler are ignored.
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.removeMessages(MSG_UPDATE);
            mUpdateHandler.obtainMessage(MSG_UPDATE, mLastStartId, -1).sendToTarget();
        }
    }

    /**
     * 5分钟后再次检查是否需要停服
     */
    private static final long CHECK_ALIVE_FREQUENCY = 5 * 60 * 1000;

    /**
     * 重新触发unbind的时机
     */
    private void enqueueUnBind() {
        // Only the newest idle check survives, so the service stops or notifies clients only after
        // five minutes with no newer pass rescheduling it.
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(MSG_UNBIND, mLastStartId, -1),
                    CHECK_ALIVE_FREQUENCY);
        }
    }

    /**
     * Enqueue a delayed final update pass.
     */
    private void enqueueFinalUpdate() {
        // While uploads stay active, each pass pushes the follow-up five minutes out and cancels
        // any idle check, so passes keep recurring even without provider changes.
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.removeMessages(MSG_FINAL_UPDATE);
            mUpdateHandler.sendMessageDelayed(
                    mUpdateHandler.obtainMessage(MSG_FINAL_UPDATE, mLastStartId, -1), CHECK_ALIVE_FREQUENCY);
        }
    }

    /**
     * Stop tracking an upload that is no longer in the database
     */
    private void deleteUploadLocked(long id) {
        // Called only from updateOrInsertFromProvider, so it runs inside the sUploads lock; an
        // untracked id is ignored.
        UploadInfo info = sUploads.get(id);
        if (info != null) {
            if (info.getStatus() == 192) {
                // a running upload is marked as stopped
                info.setStatus(490);
            }
            sUploads.remove(info.getId());
            sUploadingQueue.remove(info);
        }
    }

    /**
     * Query the database for the most recent list of uploads
     * that are running.
     */
    private void updateOrInsertFromProvider() {
        // Collect current IDs from database
        ArrayList<Long> staleUploadIds = new ArrayList<Long>(sUploads.keySet());

        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // Fetches every row whose status is not 200, with rows at status 192 (the running
            // status, per deleteUploadLocked) first and then by _id. A tracked upload whose row
            // reaches 200 is therefore left in staleUploadIds and dropped below.
            cursor =
                    resolver.query(Uploads.Impl.CONTENT_URI, null,
                            "status != ?", new String[]{String
                                    .valueOf(200)},
                            "(case `status` when  192 then 0 else 1 end ) asc,_id asc");

            if (cursor != null) {
                final UploadInfo.Reader reader = new UploadInfo.Reader(resolver, cursor);

                final int idColumn = cursor.getColumnIndexOrThrow("_id");
                while (cursor.moveToNext()) {
                    final long id = cursor.getLong(idColumn);
                    // Because id is a primitive long, it is boxed and ArrayList.remove(Object)
                    // removes the value rather than an index; ids still listed after the loop are
                    // tracked but absent from the query.
                    staleUploadIds.remove(id);

                    final UploadInfo info = sUploads.get(id);
                    if (info != null) {
                        // Already tracking the upload object.
                        // Previous status of the upload before updating.
                        final int oldStatus = info.getStatus();

                        auditUploadInfo(reader, cursor, info);

                        final int newStatus = info.getStatus();
                        // Listeners are notified only when a tracked upload moves to a status that
                        // is not completed; a change into a completed status is not dispatched
                        // here.
                        if (oldStatus != newStatus && !Uploads.Impl.isStatusCompleted(newStatus)) {
                            UploadEventManager.getInstance().dispatchUploadStopped(info);
                        }
                    } else {
                        // Create upload object for a newly found upload.
                        insertUploadLocked(reader);
                    }
                }
            } else {
                UmLog.d(TAG, "updateLocked error by cursor is null");
                // A null cursor returns before the stale-id loop, so a failed query removes
                // nothing from the map.
                return;
            }
        } catch (Exception e) {

            UmLog.w(TAG, "update locked Exception:", e);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Any upload that we track but that we didn't find in the database has
        // to be removed.
        for (Long id : staleUploadIds) {
            deleteUploadLocked(id);
        }
    }

    /**
     * For an upload flagged as being modified, only control and network_changed come from the row,
     * and the in-memory object is then written back over the row. Otherwise the whole row is
     * re-read. In both branches, checkSelf runs after the fields change.
     */
    private void auditUploadInfo(UploadInfo.Reader reader, Cursor cursor, UploadInfo info) {
        // 修改中的任务只更新control和network_changed
        if (info.isModify()) {
            info.setControl(cursor.getInt(cursor.getColumnIndexOrThrow("control")));
            info.setNetworkChanged(cursor.getInt(cursor.getColumnIndexOrThrow(
                    "network_changed"
            )));
            info.checkSelf();
            UmLog.v(TAG, "current info " + info + "is modify, wait...");
            info.writeToDatabase("current info " + info + "is modify, wait...");
        } else {
            updateUpload(reader, info);
            info.checkSelf();
        }
    }

    /**
     * Update an existing upload
     */
    private void updateUpload(UploadInfo.Reader reader, UploadInfo info) {
        reader.updateFromDatabase(info);
    }

    /**
     * Insert a new upload into our map
     */
    private UploadInfo insertUploadLocked(UploadInfo.Reader reader) {
        // The reader wraps the same cursor that the loop is advancing, so this must be called
        // while the cursor sits on the new upload's row.
        final UploadInfo info = reader.newUploadInfo(this);
        sUploads.put(info.getId(), info);
        UmLog.v(TAG, "processing inserted upload " + info.getId());
        return info;
    }

    /**
     * Queue membership is recomputed from isReadyToStart for every tracked upload: ready ones are
     * added and all others removed.
     */
    private void updateUploadingQueue() {
        for (UploadInfo info : sUploads.values()) {
            if (info.isReadyToStart()) {
                sUploadingQueue.add(info);
            } else {
                sUploadingQueue.remove(info);
            }
        }
    }

    /**
     * Must run while holding sUploads, as the handler callback does. The order matters: rows are
     * trimmed, the map is synced, the queue is rebuilt from fresh readiness, and
     * concurrentUploadPrepare adjusts the queue before it is sampled for isActive and membership.
     */
    private boolean updateLocked() {
        final long now = System.currentTimeMillis();

        trimDatabase();

        updateOrInsertFromProvider();

        updateUploadingQueue();

        sUploadingQueue.concurrentUploadPrepare();

        final boolean isActive = sUploadingQueue.size() > 0;

        DmLog.v(TAG, "updateLocked uploading queue size " + sUploadingQueue.size()
                + ", total upload size " + sUploads.size());

        // Starting at Long.MAX_VALUE means that with no uploads, or no smaller delay reported,
        // scheduleAlarm sets nothing; for example, delays of 30000 and 5000 give 5000.
        long nextActionMillis = Long.MAX_VALUE;

        for (UploadInfo info : sUploads.values()) {
            if (info == null) {
                continue;
            }
            boolean isInQueue = sUploadingQueue.contains(info);
            // Each upload is told whether it is in the prepared queue and decides itself whether
            // to launch on the executor.
            info.startUploadIfReady(mExecutor, isInQueue);
            nextActionMillis = Math.min(info.nextActionMillis(now), nextActionMillis);
        }

        scheduleAlarm(nextActionMillis);

        return isActive;
    }

    /**
     * Keeps a number of db records in check.
     * It trims the finished records in the database to within 1000 records.
     */
    private void trimDatabase() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(Uploads.Impl.CONTENT_URI,
                    new String[]{"_id"}, "status >= '200'", null,
                    "lastmod");
            if (cursor == null) {
                UmLog.e(TAG, "null cursor in trimDatabase");
                return;
            }
            if (cursor.moveToFirst()) {
                // Rows come sorted by lastmod, so the oldest are deleted first. For example, 1003
                // rows give numDelete 3 and remove the first three; 1000 or fewer give zero or
                // less, and nothing is deleted.
                final int numDelete = cursor.getCount() - 1000;
                final int columnId = cursor.getColumnIndexOrThrow("_id");
                for (int i = 0; i < numDelete; i++) {
                    Uri uploadUri = ContentUris.withAppendedId(
                            Uploads.Impl.CONTENT_URI, cursor.getLong(columnId));
                    getContentResolver().delete(uploadUri, null, null);
                    // Stops early if the cursor runs out before numDelete deletions.
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            UmLog.e(TAG, "trimDatabase exception ignore");
        } finally {
            CloseUtils.close(cursor);
        }
    }

    /**
     * Sets the alarm for the next wake up.
     */
    private void scheduleAlarm(long wakeUp) {
        // wakeUp is a delay relative to now, not an absolute time; for example, 60000 fires one
        // minute from the current wall-clock time. Zero, negative or Long.MAX_VALUE schedules
        // nothing.
        final long now = System.currentTimeMillis();
        if (wakeUp > 0 && wakeUp < Long.MAX_VALUE) {
            UmLog.d(TAG, "scheduling start in " + wakeUp + "ms");

            final Intent intent = new Intent("UM_ACTION_UPLOAD_RETRY");
            intent.setClass(this, UploadReceiver.class);
            // Every call builds an equal PendingIntent (same receiver, action and request code 0),
            // and AlarmManager.set replaces an earlier alarm for an equal PendingIntent, so only
            // the latest wake-up stays pending.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, now + wakeUp,
                    PendingIntent.getBroadcast(this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /**
     * Observer content change from UploadProvider
     */
    public class UploadManagerContentObserver extends ContentObserver {

        /**
         * new Handler() binds to the constructing thread's looper, which is the main thread in
         * onCreate, so onChange only posts work to the update thread.
         */
        public UploadManagerContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            enqueueUpdate();
        }
    }

    @Override
    public IBinder onBind(Intent i) {
        // Binding is accepted only when isShowServiceNoti is true, while onStartCommand throws in
        // that case, so for a given config value only one entry path works.
        if (!GlobalConfigManager.getInstance().isShowServiceNoti()) {
            throw new UnsupportedOperationException("Cannot bind to Upload Manager Service");
        }
        UmLog.v(TAG, "Service onBind ");

        // From now on, idle checks carry START_BIND, so unbindSelf notifies clients rather than
        // calling stopSelfResult.
        mLastStartId = START_BIND;

        return createMessenger();
    }

    /**
     * 创建一个messenger, 对外宣称自己的上传状态
     */
    private IBinder createMessenger() {
        // Each bind gets a fresh handler and Messenger on the main looper, and the returned binder
        // is linked to DeathRecipientImpl, which removes that binding's entry from mMessengers.
        MessengerHandler messengerHandler = new MessengerHandler(Looper.getMainLooper());
        final Messenger messenger = new Messenger(messengerHandler);
        messengerHandler.setMessenger(messenger);
        final IBinder binder = messenger.getBinder();
        try {
            binder.linkToDeath(new DeathRecipientImpl(messenger), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    public class DeathRecipientImpl implements IBinder.DeathRecipient {

        private Messenger mMessenger;

        public DeathRecipientImpl(Messenger messenger) {
            mMessenger = messenger;
        }

        @Override
        public void binderDied() {
            UmLog.w(TAG, "binderDied " + mMessengers.remove(mMessenger));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UmLog.v(TAG, "UploadService onCreate");
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mObserver = new UploadManagerContentObserver();
        getContentResolver().registerContentObserver(Uploads.Impl.CONTENT_URI, true, mObserver);

        sUploadingQueue = new UploadingQueue();

        // All sync passes run one at a time on this single background thread through
        // mUpdateCallback.
        mUpdateThread = new HandlerThread("UploadService-UpdateThread");
        mUpdateThread.start();
        mUpdateHandler = new Handler(mUpdateThread.getLooper(), mUpdateCallback);
    }

    /**
     * Every message type first runs a full sync under the sUploads lock. MSG_FINAL_UPDATE then
     * logs the stacks of threads named with the "pool" prefix. MSG_UNBIND hands off to unbindSelf
     * and ends without rescheduling. The other types reschedule either a follow-up pass or an idle
     * check.
     */
    private final Handler.Callback mUpdateCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // arg1 holds the start id captured when the message was posted, which may be older
            // than mLastStartId.
            final int startId = msg.arg1;
            boolean isActive;

            synchronized (sUploads) {
                isActive = updateLocked();
            }

            if (msg.what == MSG_FINAL_UPDATE) {
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                    if (entry.getKey().getName().startsWith("pool")) {
                        UmLog.d(TAG, "Final update pass !!! " + entry.getKey() + ": " + Arrays.toString(entry
                                .getValue()));
                    }
                }
                UmLog.d(TAG, "Final update pass triggered, isActive=" + isActive
                        + "; someone didn't update correctly.");
            } else if (msg.what == MSG_UNBIND) {
                unbindSelf(startId);
                return true;
            }

            // Restart the update if we're currently active.
            if (isActive) {
                enqueueFinalUpdate();
            } else {
                // 没有任务时, 延时注销
                enqueueUnBind();
            }
            return true;
        }
    };

    /**
     * With START_BIND, each bound client's reply Messenger is sent a message whose what is
     * MSG_FINAL_UPDATE, and the registry is cleared while the service keeps running. Otherwise,
     * stopSelfResult stops the service only if startId is still the latest start request; on
     * success the observer is detached and the update thread quits.
     */
    private void unbindSelf(int startId) {
        if (startId == START_BIND) {
            UmLog.i(TAG, "Nothing stopped by self");
            Iterator<Messenger> itr = mMessengers.keySet().iterator();
            while (itr.hasNext()) {
                Messenger messenger = itr.next();
                Message msg = new Message();
                msg.what = MSG_FINAL_UPDATE;
                try {
                    Messenger reply = mMessengers.get(messenger);
                    if (reply != null) {
                        reply.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mMessengers.clear();

        } else if (stopSelfResult(startId)) {
            UmLog.v(TAG, "Nothing left; stopped");
            getContentResolver().unregisterContentObserver(mObserver);
            mUpdateThread.quit();
        }
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        // Pending passes are removed before the thread quits, so no pass starts after teardown
        // begins.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mUpdateThread.quit();
        mMessengers.clear();
        UmLog.d(TAG, "Service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each accepted start records its id and queues a pass; START_NOT_STICKY keeps the system
        // from recreating the service after it is killed.
        if (GlobalConfigManager.getInstance().isShowServiceNoti()) {
            throw new UnsupportedOperationException("Cannot start to Upload Manager Service");
        } else {
            UmLog.v(TAG, "Service onStartCommand with mLastStartId: " + startId);

            mLastStartId = startId;
            enqueueUpdate();
            return START_NOT_STICKY;
        }
    }
}
