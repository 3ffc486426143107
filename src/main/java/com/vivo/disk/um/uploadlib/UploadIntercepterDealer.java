/*
 * Reacts to connectivity changes by rewriting the control, status, network_changed and
 * last_network columns of upload rows in the Uploads content provider, then telling listeners
 * which rows changed. handleNetChange picks a handler from the active network. With no connection
 * it runs handleInNoNet at once; on mobile or Wi-Fi it schedules handleInMobile or handleInWifi on
 * a VThread worker after a one-second delay. Each handler queries every row whose status is not
 * 200 and filters the rows in Java. It writes the remaining rows in one batch through patchUpdate
 * and then dispatches their ids through UploadEventManager.
 */
package com.vivo.disk.um.uploadlib;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.commonlib.util.NetUtils;
import com.vivo.disk.um.uploadlib.impl.UploadInterceptor;
import com.vivo.disk.um.uploadlib.util.SystemAdapterUtil;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.ArrayList;

public class UploadIntercepterDealer implements UploadInterceptor {
    private static final String TAG = "UploadIntercepterDealer";
    /**
     * Delay in milliseconds before the mobile and Wi-Fi handlers run on the worker thread.
     */
    private static final long DELAY_TIME = 1000;

    /**
     * A zero-length array used only as a monitor, shared by all instances.
     */
    private static final byte[] sLock = new byte[0];


	@Override
	public boolean handleNetChange() {
		// The lock covers the network check and the whole no-network pass. The mobile and Wi-Fi
		// passes are only scheduled here and run later outside the lock, so two of them can
		// overlap.
		synchronized (sLock) {
	        NetworkInfo info = NetUtils.getActiveNetworkInfo();
	        if (info == null || !info.isConnected()) {
	            UmLog.d(TAG, "handleNetChange() Network not connected");
	            handleInNoNet(CoApplication.getApplication().getContentResolver());
	            return true;
	        }
	        UmLog.v(TAG, "handleNetChange info state is " + info.getState() + " info type is " + info.getType());
	        if (info.isConnected()) {
	            // Connected types other than mobile and Wi-Fi fall through the switch and change
	            // nothing; the method still returns true.
	            switch (info.getType()) {
	                case ConnectivityManager.TYPE_MOBILE:
	                    VThread.getInstance().run(new Runnable() {
	                        @Override
	                        public void run() {
	                            handleInMobile(CoApplication.getApplication().getContentResolver());
	                        }
	                    }, "upload_worker_thread", DELAY_TIME);
	                    break;
	                case ConnectivityManager.TYPE_WIFI:
	                    VThread.getInstance().run(new Runnable() {
	                        @Override
	                        public void run() {
	                            handleInWifi(CoApplication.getApplication().getContentResolver());
	                        }
	                    }, "upload_worker_thread", DELAY_TIME);
	                    break;
	            }
	        }
		}
        return true;
    }

    /**
     * Sets the selected rows to control 0, status 190, network_changed 0 and last_network 255,
     * then passes their ids to dispatchUploadStartByNetChange.
     */
    public void handleInWifi(ContentResolver contentResolver) {
        Cursor cursor = null;
        ArrayList<Long> needUpdateId = new ArrayList<Long>();
        try {
            cursor = contentResolver.query(Uploads.Impl.CONTENT_URI, OrphanQuery.PROJECTION,
                    "status!=? ",
                    new String[]{String.valueOf(200)}, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    long currentId = cursor.getLong(OrphanQuery.COLUMN_ID);
                    int controlStatus = cursor.getInt(OrphanQuery.COLUMN_CONTROL);
                    int status = cursor.getInt(OrphanQuery.COLUMN_STATUS);
                    int network_changed = cursor.getInt(OrphanQuery.COLUMN_NETWORK_CHANGED);
                    int lastNetChanged = cursor.getInt(OrphanQuery.COLUMN_LAST_NETWORK);
                    // Rows that are running or pending with control 0 and network_changed 0 are
                    // left as they are.
                    if ((Uploads.Impl.isRunning(status) || Uploads.Impl.isPending(status)) && 0 == controlStatus && 0 == network_changed) {
                        continue;
                    }
                    // 255 is the last_network value this method writes, so rows already handled by
                    // an earlier Wi-Fi pass are skipped.
                    if (lastNetChanged == 255) {
                        continue;
                    }
                    UmLog.v(TAG, "handleInWifi currentId:" + currentId + ", control:" + controlStatus + ", status:" +
                            status + ", changed:" + network_changed);
                    // Completed rows, manually paused rows and rows with control 2 are not
                    // restarted.
                    if (Uploads.Impl.isStatusCompleted(status)
                            || Uploads.Impl.isPausedManually(controlStatus, network_changed)
                            || controlStatus == 2) {
                        continue;
                    }

                    needUpdateId.add(currentId);
                }
                // This call sits inside the try. If reading a row throws, the update is skipped,
                // but the ids collected so far are still dispatched below.
                patchUpdate(contentResolver, needUpdateId, 0,
                        190, 0, 255);
            }
        } catch (Exception e) {
            UmLog.w(TAG, "handleInWifi error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Runs after the cursor is closed, whether or not applyBatch succeeded, because
        // patchUpdate catches its own failure.
        if (needUpdateId.size() > 0) {
            long[] ids = new long[needUpdateId.size()];
            for (int i = 0; i < needUpdateId.size(); i++) {
                ids[i] = needUpdateId.get(i);
            }
            UploadEventManager.getInstance().dispatchUploadStartByNetChange(ids);
        }
    }

    /**
     * Builds one update per id, all sharing the same ContentValues, and applies them in a single
     * applyBatch call on Uploads.Impl.AUTHOR. An empty list writes nothing. An exception from the
     * batch is logged and not rethrown, so callers cannot tell whether any rows changed.
     */
    private void patchUpdate(ContentResolver contentResolver, ArrayList<Long> needUpdateId, int pauseOrRestart, int status, int network_changed, int lastNetChanged) {
        if (needUpdateId.size() > 0) {
            UmLog.v(TAG, "patchUpdate ids:" + needUpdateId);
            ContentValues values = new ContentValues();
            values.put("control", pauseOrRestart);
            values.put("status", status);
            values.put("network_changed", network_changed);
            values.put("last_network", lastNetChanged);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < needUpdateId.size(); i++) {
                ops.add(ContentProviderOperation.newUpdate(Uploads.Impl.CONTENT_URI)
                        .withValues(values).withSelection("_id =? ",
                                new String[]{String.valueOf(needUpdateId.get(i))})
                        .build());
            }
            try {
                contentResolver.applyBatch(Uploads.Impl.AUTHOR, ops);
            } catch (Exception e) {
                UmLog.e(TAG, "pause upload applyBatch exception:" + e);
            }
        }

    }

    /**
     * Sets the selected rows to control 1, status 193, network_changed 1 and last_network 254,
     * then passes their ids to dispatchUploadPausedByNetChange.
     */
    public void handleInMobile(ContentResolver contentResolver) {
        boolean needPausedByShuntDown = false;
        Cursor cursor = null;
        ArrayList<Long> needUpdateId = new ArrayList<Long>();
        try {
            cursor = contentResolver.query(Uploads.Impl.CONTENT_URI, OrphanQuery.PROJECTION,
                    "status!=?",
                    new String[]{String.valueOf(200)}, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    long currentId = cursor.getLong(OrphanQuery.COLUMN_ID);
                    int controlStatus = cursor.getInt(OrphanQuery.COLUMN_CONTROL);
                    int status = cursor.getInt(OrphanQuery.COLUMN_STATUS);
                    int network_changed = cursor.getInt(OrphanQuery.COLUMN_NETWORK_CHANGED);
                    int lastNetChanged = cursor.getInt(OrphanQuery.COLUMN_LAST_NETWORK);

                    // Rows already paused with control 1 and network_changed 1, the values this
                    // method writes, are skipped so a repeat pass does not pause them again.
                    if (Uploads.Impl.isStatusPause(status) && 1 == controlStatus && 1 == network_changed) {
                        continue;
                    }
                    UmLog.v(TAG, "handleInMobile currentId:" + currentId + ", control:" + controlStatus + ", status:" +
                            status + ", changed:" + network_changed + ", lastNet:" + lastNetChanged);
                    // Completed, manually paused and cancelled rows keep their state.
                    if (Uploads.Impl.isStatusCompleted(status)
                            || Uploads.Impl.isPausedManually(controlStatus, network_changed)
                            || Uploads.Impl.isCancel(controlStatus)) {
                        if (!needPausedByShuntDown) {
                            needPausedByShuntDown = pausedByShutDown(controlStatus, status, network_changed);
                            UmLog.v(TAG, "pausedByShutDown currentId:" + currentId + " match:" + needPausedByShuntDown);
                        }
                        continue;
                    }
                    needUpdateId.add(currentId);
                }
                patchUpdate(contentResolver, needUpdateId, 1,
                        193, 1, 254);
            }
        } catch (Exception e) {
            UmLog.w(TAG, "handleInMobile error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (needUpdateId.size() > 0) {
            long[] ids = new long[needUpdateId.size()];
            for (int i = 0; i < needUpdateId.size(); i++) {
                ids[i] = needUpdateId.get(i);
            }
            UploadEventManager.getInstance().dispatchUploadPausedByNetChange(ids);
        }

    }

    private boolean pausedByShutDown(int controlStatus, int status, int networkChange) {
        return false;
    }

    /**
     * The same pass as handleInMobile, but it writes network_changed 3 and last_network -1. It
     * runs synchronously on the caller's thread while sLock is held.
     */
    public void handleInNoNet(ContentResolver contentResolver) {
        Cursor cursor = null;
        ArrayList<Long> needUpdateId = new ArrayList<Long>();
        try {
            cursor = contentResolver.query(Uploads.Impl.CONTENT_URI, OrphanQuery.PROJECTION,
                    "status!=?",
                    new String[]{String.valueOf(200)}, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    long currentId = cursor.getLong(OrphanQuery.COLUMN_ID);
                    int controlStatus = cursor.getInt(OrphanQuery.COLUMN_CONTROL);
                    int status = cursor.getInt(OrphanQuery.COLUMN_STATUS);
                    int network_changed = cursor.getInt(OrphanQuery.COLUMN_NETWORK_CHANGED);

                    // Matches rows already written by an earlier no-network pass, so they are not
                    // written or dispatched again.
                    if (Uploads.Impl.isStatusPause(status) && 1 == controlStatus && 3 == network_changed) {
                        continue;
                    }
                    UmLog.v(TAG, "handleInNoNet currentId:" + currentId + ", control:" + controlStatus + ", status:" +
                            status + ", changed:" + network_changed);
                    if (Uploads.Impl.isStatusCompleted(status)
                            || Uploads.Impl.isPausedManually(controlStatus, network_changed)
                            || Uploads.Impl.isCancel(controlStatus)) {
                        continue;
                    }
                    needUpdateId.add(currentId);
                }
                patchUpdate(contentResolver, needUpdateId, 1,
                        193, 3, -1);
            }
        } catch (Exception e) {
            UmLog.w(TAG, "handleInNoNet error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (needUpdateId.size() > 0) {
            long[] ids = new long[needUpdateId.size()];
            for (int i = 0; i < needUpdateId.size(); i++) {
                ids[i] = needUpdateId.get(i);
            }
            UploadEventManager.getInstance().dispatchUploadPausedByNetChange(ids);
        }
    }

    @Override
    public boolean handleMediaMounted() {
	    NetworkInfo info = NetUtils.getActiveNetworkInfo();
        // The upload service is started only when the active network is a connected Wi-Fi network;
        // in every other case nothing starts, and true is still returned.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            SystemAdapterUtil.startUploadService(CoApplication.getApplication(), "ACTION_MEDIA_MOUNTED");
        } else {
            UmLog.v(TAG, "handleMediaMounted network not satisfied, do nothing");
        }
        return true;
    }

    /**
     * The column constants are positions in PROJECTION, so reordering or inserting a name there
     * means renumbering them.
     */
    public interface OrphanQuery {
        String[] PROJECTION = {
                "_id",
                "control",
                "status",
                "network_changed",
                "last_network"
        };

        int COLUMN_ID = 0;
        int COLUMN_CONTROL = 1;
        int COLUMN_STATUS = 2;
        int COLUMN_NETWORK_CHANGED = 3;
        int COLUMN_LAST_NETWORK = 4;
    }
}
