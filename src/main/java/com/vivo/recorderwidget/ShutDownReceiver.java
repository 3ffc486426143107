/*
 * Resets widget recording when the system signals that this app's package data was cleared. It
 * releases the RecordServiceManager and then sends an APPWIDGET_UPDATE broadcast limited to the
 * recorder's package, so widget providers there redraw. Every other action is only logged.
 */
package com.vivo.recorderwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.recordbase.core.utils.Logger;

import recorder.RecordManager;

import app.recordservice.RecordServiceManager;

public class ShutDownReceiver extends BroadcastReceiver {

    private static final String TAG = "SR/ShutDownReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if (context.getContentResolver() == null || intent == null) {
            return;
        }

        String action = "";
        try {
            action = intent.getAction();
            Logger.debugTagged(TAG, "onReceive action:" + intent.getAction());
        } catch (Exception e) {
            Logger.debugTagged(TAG, " Exception  e=" + e);
        }

        if (action == null) {
            return;
        }

        Logger.debugTagged(TAG, "onReceive: action = " + action);

        // The expected action embeds this app's own package name, so clearing another package's
        // data does not match.
        if (("vivo.intent.action.CLEAR_PACKAGE_DATA." + context.getPackageName()).equals(action)) {
            revertStatus(context);
        }
    }

    /**
     * 复位小部件录制的当前状态
     *
     * @param context Context
     */
    private void revertStatus(Context context) {
        Logger.debugTagged(TAG, "revertStatus");
        // Release happens before the broadcast, so the update is handled after the manager has
        // been released.
        RecordServiceManager.getInstance().release();
        Intent intentBroadcast = new Intent();
        // Restricting the broadcast to this package keeps the update away from other apps' widget
        // providers.
        intentBroadcast.setPackage(RecordManager.getInstance(context).getContext().getPackageName());
        intentBroadcast.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        context.sendBroadcast(intentBroadcast);
    }

}
