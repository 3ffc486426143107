/*
 * A service whose lifecycle callbacks only log and defer to the Service defaults. Binding returns
 * a fresh plain Binder, so a client gets a non-null connection that exposes no custom calls.
 */
package com.vivo.recorderwidget;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.vivo.recordbase.core.utils.Logger;

public class WidgetService extends Service {

    private static final String TAG = "SRW/WidgetService";

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debugTagged(TAG, "onBind.");
        // Each bind creates a new Binder with no custom transactions.
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debugTagged(TAG, "onCreate.");
    }

    @Override
    public void onDestroy() {
        Logger.debugTagged(TAG, "onDestroy.");
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Logger.debugTagged(TAG, "onRebind.");
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Logger.debugTagged(TAG, "onStartCommand.");
        // Returns the restart mode that Service provides by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debugTagged(TAG, "onUnbind.");
        return super.onUnbind(intent);
    }

}
