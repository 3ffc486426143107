/*
 * Pauses unfinished uploads in the uploads content provider when the device shuts down. The first
 * shutdown broadcast sets a process-wide flag and hands the work to a background thread. That
 * thread rewrites each upload that is neither finished, paused by the user nor cancelled to
 * control 1, status 193 and network_changed 2. Other code can read the flag through hasShutDown.
 */
package com.vivo.disk.um.uploadlib;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.vivo.disk.commonlib.thread.VThread;
import com.vivo.disk.um.uploadlib.util.UmLog;

public class ShutDownReceiver extends BroadcastReceiver {
    private static final String TAG = "ShutDownReceiver";

    /**
     * The loop reads columns by position, so this order must match the indices 0 to 3 used below.
     */
    private static final String[] PROJECTION = new String[] { "_id", "status",
            "control", "network_changed" };

    /**
     * Set once and never cleared; reads and writes go through synchronized static methods on the
     * class lock.
     */
    private static boolean sAlreadlyShuttDown = false;

    /**
     * Provider queries and updates are moved off onReceive, which runs on the main thread.
     */
    private void handleShutDown(final Context context) {
        VThread.getInstance().runOnNormal(new Runnable() {
            @Override
            public void run() {
                pauseAllUpload(context);
            }
        });
    }

    public static synchronized boolean hasShutDown() {
        return sAlreadlyShuttDown;
    }

    private void pauseAllUpload(Context context) {
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Rows with status 200 are excluded in SQL; the isStatusCompleted check below filters
            // any other finished statuses.
            cursor = resolver.query(Uploads.Impl.CONTENT_URI, PROJECTION, "status!=?", new String[] { String.valueOf(200) }, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    int status = cursor.getInt(1);
                    int control = cursor.getInt(2);
                    int networkChanged = cursor.getInt(3);
                    // Rows already finished, paused by the user or cancelled are left untouched so
                    // their own state is not overwritten.
                    if (!Uploads.Impl.isStatusCompleted(status) && !Uploads.Impl.isPausedManually(control, networkChanged) && !Uploads.Impl.isCancel(control)) {
                        ContentValues values = new ContentValues();
                        values.put("control", 1);
                        values.put("status", 193);
                        values.put("network_changed", 2);
                        resolver.update(ContentUris.withAppendedId(Uploads.Impl.CONTENT_URI, id), values, null, null);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop early; rows updated before it keep their new values.
            UmLog.w(TAG, "pauseAllUpload error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static synchronized void shutDown() {
        sAlreadlyShuttDown = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions are ignored, and the flag is set before the work is queued so a repeated
        // broadcast does not start a second pass.
        if (!Intent.ACTION_SHUTDOWN.equals(action)) {
            return;
        }
        if (hasShutDown()) {
            return;
        }
        shutDown();
        handleShutDown(context);
    }
}
