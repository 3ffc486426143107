/*
 * Runs as an Android service that keeps the static map sDownloads in step with the downloads
 * content provider and starts each DownloadInfo that is ready. All update passes run one at a time
 * on a private HandlerThread and are triggered by onStartCommand, by the provider's content
 * observer and by MSG_UPDATE messages from bound clients. Each pass trims old finished rows, syncs
 * the map, rebuilds the downloading queue, starts ready work and sets a retry alarm. After a pass,
 * the service either schedules another pass in five minutes if downloads are active, or releases
 * itself in five minutes if none are.
 */
package com.vivo.disk.dm.downloadlib;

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

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /**
     * Stored in mLastStartId while bound, so unbindSelf notifies clients instead of calling
     * stopSelfResult.
     */
    private static final int START_BIND = -1;
    private static final int START_DEFAULT = 0;
    /**
     * STATUS_UNBIND is sent as msg.what to every client reply messenger when a bound service goes
     * idle.
     */
    public static final int STATUS_BIND_REFRESH = 1;
    public static final int STATUS_UNBIND = 2;

    /**
     * Message codes for mUpdateHandler; MSG_UPDATE is also the code bound clients send to
     * MessengerHandler.
     */
    private static final int MSG_UPDATE = 1;
    private static final int MSG_FINAL_UPDATE = 2;
    private static final int MSG_UNBIND = 3;
    // 延迟5分钟
    private static final long MSG_UNBIND_TIME_OUT = 300_000L;
    /**
     * Passed to every DownloadInfo.startDownloadIfReady call during a pass.
     */
    private final ExecutorService mExecutor = VThread.getInstance().getExcuter();

    /**
     * Copied into arg1 of every queued message; volatile because it is written on the main thread
     * but read by enqueueFinalUpdate and enqueueUnBind on the update thread.
     */
    private volatile int mLastStartId = 0;

    /**
     * Maps the service-side Messenger created for each bind to the client's replyTo; concurrent
     * because the main thread adds entries, binder death removes them and unbindSelf iterates them
     * on the update thread.
     */
    private Map<Messenger, Messenger> mMessengers = new ConcurrentHashMap<>();

    private static DownloadingQueue sDownloadingQueue;

    /**
     * Keyed by provider _id; every read and write goes through updateLocked while holding this
     * map's monitor.
     */
    private static final HashMap<Long, DownloadInfo> sDownloads = new HashMap<Long, DownloadInfo>();

    private AlarmManager mAlarmManager;

    private DownloadManagerContentObserver mObserver;

    private HandlerThread mUpdateThread;
    private Handler mUpdateHandler;

    @Override
    public IBinder onBind(Intent i) {
        if (!GlobalConfigManager.getInstance().isShowServiceNoti()) {
            throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
        }
        DmLog.v(TAG, "Service onBind ");
        mLastStartId = START_BIND;
        return createMessenger();
    }

    /**
     * Each bind gets its own handler on the main looper; the handler keeps its own Messenger so it
     * can use it as the key in mMessengers, and binderDied removes that same key.
     */
    private IBinder createMessenger() {
        MessengerHandler handler = new MessengerHandler(Looper.getMainLooper());
        Messenger messenger = new Messenger(handler);
        handler.setMessenger(messenger);
        IBinder binder = messenger.getBinder();
        try {
            binder.linkToDeath(new DeathRecipientImpl(messenger), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return binder;
    }

    /**
     * Runs every message, MSG_UNBIND included, through a full update pass before looking at
     * msg.what. MSG_UNBIND ends the chain; any other message reschedules. For example, an
     * MSG_UPDATE pass with an empty queue queues MSG_UNBIND for 300000 ms later, which a new
     * enqueueUpdate cancels.
     */
    private Handler.Callback mUpdateCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            int startId = msg.arg1;
            final boolean isActive;
            // sDownloads is static, so the pass holds its monitor for the whole update.
            synchronized (sDownloads) {
                isActive = updateLocked();
            }

            if (msg.what == MSG_FINAL_UPDATE) {
                // Diagnostic only: dumps stack traces of threads whose names start with "pool"
                // when the five-minute fallback pass fires.
                for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    if (e.getKey().getName().startsWith("pool")) {
                        DmLog.w(TAG, "Final update pass !!! " + e.getKey() + ": " + Arrays.toString(e.getValue()));
                    }
                }

                DmLog.w(TAG, "Final update pass triggered, isActive=" + isActive
                        + "; someone didn't update correctly.");
            } else if (msg.what == MSG_UNBIND) {
                DmLog.i(TAG, "unbindSelf");
                unbindSelf(startId);
                return true;
            }

            // While work is active the fallback pass keeps restarting its five-minute timer; once
            // idle, the self-release timer takes over.
            if (isActive) {
                enqueueFinalUpdate();
            } else {
                enqueueUnBind();
            }
            return true;
        }
    };

    /**
     * Handles client messages on the main thread: an MSG_UPDATE replaces this connection's reply
     * target with msg.replyTo and then asks for an update pass.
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
                } else {
                    DmLog.v(TAG, "add error messenger is null");
                }
                enqueueUpdate();
            }
            super.handleMessage(msg);
        }

        public void setMessenger(Messenger messenger) {
            mMessenger = messenger;
        }
    }

    public class DeathRecipientImpl implements IBinder.DeathRecipient {

        private Messenger mMessenger;

        public DeathRecipientImpl(Messenger messenger) {
            mMessenger = messenger;
        }

        @Override
        public void binderDied() {
            Messenger serviceMessenger = mMessengers.remove(mMessenger);
            DmLog.w(TAG, "binderDied " + serviceMessenger);
        }
    }

    /**
     * Removing the pending MSG_UPDATE collapses bursts of triggers into one pass, and removing
     * MSG_UNBIND cancels a pending self-release. Does nothing before onCreate has created the
     * handler.
     */
    public void enqueueUpdate() {
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.removeMessages(MSG_UPDATE);
            mUpdateHandler.obtainMessage(MSG_UPDATE, mLastStartId, -1).sendToTarget();
        }
    }

    /**
     * Replaces any earlier fallback pass, so it fires only after 300000 ms with no newer active
     * pass.
     */
    private void enqueueFinalUpdate() {
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.removeMessages(MSG_FINAL_UPDATE);
            mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(MSG_FINAL_UPDATE, mLastStartId, -1),
                    MSG_UNBIND_TIME_OUT);
        }
    }

    /**
     * Only one release can be pending at a time; any later enqueueUpdate or enqueueFinalUpdate
     * removes it.
     */
    private void enqueueUnBind() {
        if (mUpdateHandler != null) {
            mUpdateHandler.removeMessages(MSG_UNBIND);
            mUpdateHandler.sendMessageDelayed(mUpdateHandler.obtainMessage(MSG_UNBIND, mLastStartId, -1),
                    MSG_UNBIND_TIME_OUT);

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DmLog.d(TAG, "DownloadService onCreate");

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // The observer and queue must exist before registration, and mUpdateHandler is set last,
        // so triggers arriving earlier are ignored.
        mObserver = new DownloadManagerContentObserver();
        sDownloadingQueue = new DownloadingQueue();

        // Register for changes to the downloads
        getContentResolver().registerContentObserver(Downloads.Impl.CONTENT_URI, true, mObserver);

        mUpdateThread = new HandlerThread(TAG + "-UpdateThread");
        mUpdateThread.start();
        mUpdateHandler = new Handler(mUpdateThread.getLooper(), mUpdateCallback);

    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);

        // Pending delayed messages are dropped before the looper quits, so no pass runs after
        // destroy.
        mUpdateHandler.removeCallbacksAndMessages(null);
        mUpdateThread.quit();

        mMessengers.clear();
        DmLog.d(TAG, "Service onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GlobalConfigManager.getInstance().isShowServiceNoti()) {
            throw new UnsupportedOperationException("Cannot start to Download Manager Service");
        }
        DmLog.v(TAG, "Service onStartCommand with mLastStartId: " + startId);
        mLastStartId = startId;
        enqueueUpdate();
        return Service.START_NOT_STICKY;
    }

    // Keeps at most 1000 finished records, deleting the oldest ones first
    private void trimDatabase() {
        Cursor cursor = null;
        try {
            // Selects finished rows, oldest lastmod first, so the rows deleted below are the
            // oldest.
            cursor = getContentResolver().query(Downloads.Impl.CONTENT_URI,
                    new String[]{"_id"},
                    "status >= '200'", null,
                    "lastmod");
            if (cursor == null) {
                DmLog.e(TAG, "null cursor in trimDatabase");
                return;
            }
            if (cursor.moveToFirst()) {
                // Example: 1005 finished rows give numDelete 5, and the first five rows are
                // deleted; with 1000 or fewer, the loop never runs.
                int numDelete = cursor.getCount()
                        - 1000;
                int columnId = cursor.getColumnIndexOrThrow("_id");
                while (numDelete > 0) {
                    Uri downloadUri = ContentUris.withAppendedId(
                            Downloads.Impl.CONTENT_URI, cursor.getLong(columnId));
                    getContentResolver().delete(downloadUri, null, null);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    numDelete--;
                }
            }
        } catch (Exception e) {
            // Any failure is only logged so that trimming never aborts the rest of the update
            // pass.
            DmLog.e(TAG, "trimDatabase exception ignore");
        } finally {
            CloseUtils.close(cursor);
        }
    }

    /**
     * wakeUp is a delay from now in milliseconds; Long.MAX_VALUE means no download has a pending
     * action, and values of zero or less also set no alarm. Example: 30000 sets an RTC_WAKEUP
     * broadcast to DownloadReceiver 30 s from now.
     */
    private void scheduleAlarm(long wakeUp) {
        Intent intent = new Intent("DM_ACTION_DOWNLOAD_RETRY");
        intent.setClass(DownloadService.this, DownloadReceiver.class);
        long now = System.currentTimeMillis();

        if (wakeUp > 0 && wakeUp < Long.MAX_VALUE) {
            DmLog.i(TAG, "scheduling start in " + wakeUp + "ms");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(DownloadService.this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, now + wakeUp, pendingIntent);
        }
    }

    private void unbindSelf(int startId) {
        // In bound mode, each client is told to unbind and the map is emptied; the service itself
        // is not stopped here.
        if (startId == START_BIND) {
            DmLog.v(TAG, "Nothing stopped by self");
            for (Messenger serviceMessenger : mMessengers.keySet()) {
                Message msg = new Message();
                msg.what = STATUS_UNBIND;
                try {
                    Messenger messenger = mMessengers.get(serviceMessenger);
                    if (messenger != null) {
                        messenger.send(msg);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mMessengers.clear();
        } else if (stopSelfResult(startId)) {
            DmLog.v(TAG, "Nothing left; stopped");
            // The observer and thread are released as soon as stopping succeeds; onDestroy repeats
            // both steps.
            getContentResolver().unregisterContentObserver(mObserver);
            mUpdateThread.quit();
        }
    }

    /**
     * Caller must hold the sDownloads monitor. Order matters: the map is synced before the queue
     * is rebuilt, and the queue is prepared before isActive is read and before each info learns
     * whether it is queued.
     */
    private boolean updateLocked() {
        final long now = System.currentTimeMillis();
        trimDatabase();
        updateOrInsertFromProvider();
        updateDownloadingQueue();
        sDownloadingQueue.concurrentDownloadPrepare();
        boolean isActive = sDownloadingQueue.size() > 0;
        DmLog.v(TAG, "updateLocked downloading queue size " + sDownloadingQueue.size() +
                ", total download size " + sDownloads.size());
        long nextActionMillis = Long.MAX_VALUE;
        // Set alarm when next action is in future. It's also fine if next
        // alarm is
        // earlier than actual pending alarm; next alarm will be calculated
        // after
        // this alarm is triggered.
        for (DownloadInfo info : sDownloads.values()) {
            if (info == null) {
                continue;
            }
            boolean isDownloading = sDownloadingQueue.contains(info);
            info.startDownloadIfReady(mExecutor, isDownloading);
            info.startScanIfReady(getApplicationContext());
            final long nextAction = info.nextActionMillis(now);
            nextActionMillis = Math.min(nextAction, nextActionMillis);
        }
        // Finally, update the system's downloadId alarm.
        scheduleAlarm(nextActionMillis);
        return isActive;
    }

    /**
     * Every download in the map is either added to or removed from the queue, depending on
     * isReadyToStart.
     */
    private void updateDownloadingQueue() {
        Collection<DownloadInfo> downloadInfoSet = sDownloads.values();
        for (DownloadInfo downloadInfo : downloadInfoSet) {
            if (downloadInfo.isReadyToStart()) {
                sDownloadingQueue.add(downloadInfo);
            } else {
                sDownloadingQueue.remove(downloadInfo);
            }
        }
    }

    /**
     * Starts with every known id as missing; each row read removes its id, new ids are inserted,
     * and ids still missing are dropped after the cursor closes. Example: map {1,2,3}, rows 1,3,4
     * → 4 inserted, 2 deleted. A null cursor returns before any deletion, but an exception
     * mid-cursor leaves unread ids in the missing set.
     */
    private void updateOrInsertFromProvider() {
        final Set<Long> idsNoFound = new HashSet<>(sDownloads.keySet());

        final ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // Running downloads (status 192) first, then by id
            cursor = resolver.query(Downloads.Impl.CONTENT_URI, null, "status != ?",
                    new String[]{String.valueOf(200)},
                    "(case `status` when  192 then 0 else 1 end ) asc,_id asc");
            if (cursor == null) {
                DmLog.i(TAG, "updateLocked error by cursor is null");
                return;
            }
            final DownloadInfo.Reader reader = new DownloadInfo.Reader(resolver, cursor);
            final int idColumn = cursor.getColumnIndexOrThrow("_id");

            while (cursor.moveToNext()) {
                final long id = cursor.getLong(idColumn);
                idsNoFound.remove(id);

                DownloadInfo info = sDownloads.get(id);
                if (info != null) {
                    int oldStatus = info.getStatus();
                    // While an info is being modified in memory, only the control column is taken
                    // from the row and the in-memory state is written back; otherwise all fields
                    // are refreshed from the row.
                    if (info.isModify()) {
                        int newControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
                        info.setControl(newControl);
                        info.checkSelf();
                        DmLog.v(TAG, "current info " + info + "is modify, wait...");
                        info.writeToDatabase("current info " + info + "is modify, wait...");
                    } else {
                        updateDownload(reader, info);
                        info.checkSelf();
                    }
                    int newStatus = info.getStatus();
                    // A status change to a state that is not completed is reported as a stop
                    // event.
                    if (oldStatus != newStatus && !Downloads.Impl.isStatusCompleted(newStatus)) {
                        DownloadEventManager.getInstance().dispatchDownloadStopped(info);
                    }
                } else {
                    insertDownloadLocked(reader);
                }
            }
        } catch (Exception e) {
            DmLog.w(TAG, "update locked Exception:", e);
        } finally {
            CloseUtils.close(cursor);
        }

        for (Long id : idsNoFound) {
            deleteDownloadLocked(id);
        }
    }

    private void updateDownload(DownloadInfo.Reader reader, DownloadInfo downloadInfo) {
        reader.updateFromDatabase(downloadInfo);
    }

    private DownloadInfo insertDownloadLocked(DownloadInfo.Reader reader) {
        DownloadInfo downloadInfo = reader.newDownloadInfo(DownloadService.this);
        sDownloads.put(downloadInfo.getId(), downloadInfo);
        DmLog.d(TAG, "processing inserted download " + downloadInfo.getId());
        return downloadInfo;
    }

    private void deleteDownloadLocked(long id) {
        DmLog.v(TAG, "deleteDownloadLocked of id:" + id);
        DownloadInfo info = sDownloads.get(id);
        if (info != null) {
            // A download that disappears from the provider while running (192) gets status 490 in
            // memory before it leaves the map and the queue.
            if (info.getStatus() == 192) {
                info.setStatus(490);
            }
            sDownloads.remove(info.getId());
            sDownloadingQueue.remove(info);
        }
    }

    /**
     * Created in onCreate with a Handler on the creating thread, and registered for descendant
     * URIs too; any change to any download row requests a pass.
     */
    public class DownloadManagerContentObserver extends ContentObserver {

        public DownloadManagerContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(final boolean selfChange) {
            enqueueUpdate();
        }
    }
}
