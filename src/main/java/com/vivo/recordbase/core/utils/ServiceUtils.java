/*
 * Wraps the Context calls that bind, start, stop and unbind services so that a failure is logged
 * instead of thrown to the caller. Each class-based method builds an explicit Intent for the given
 * class and then delegates to its Intent-based partner.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import androidx.annotation.NonNull;

public final class ServiceUtils {
    private static final String TAG = "SR/ServiceUtils";

    public static void bindServiceIntent(Context context, @NonNull Intent intent, @NonNull ServiceConnection conn, int flags) {
        try {
            context.bindService(intent, conn, flags);
        } catch (Exception e) {
            Logger.logError(TAG, "bindService , Exception: " + e);
        }
    }

    public static void bindServiceClass(Context context, @NonNull Class<?> clazz, @NonNull ServiceConnection conn, int flags) {
        Intent intent = new Intent(context, clazz);
        bindServiceIntent(context, intent, conn, flags);
    }

    public static void startServiceIntent(Context context, Intent intent) {
        try {
            // setFlags replaces any flags the caller already set, leaving only the one that lets
            // stopped packages be reached.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            if (DeviceUtils2.isForegroundServiceSupported) {
                // A service started this way must call startForeground soon after it starts, or
                // the system stops it.
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "startService , Exception: " + e);
        }
    }

    public static void startServiceClass(Context context, @NonNull Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        startServiceIntent(context, intent);
    }

    /**
     * Returns false both when no service was running and when the call threw.
     */
    public static boolean stopServiceIntent(Context context, @NonNull Intent intent) {
        boolean ret = false;
        try {
            ret = context.stopService(intent);
        } catch (Exception e) {
            Logger.logError(TAG, "stopService , Exception: " + e);
        }
        return ret;
    }

    public static boolean stopServiceClass(Context context, @NonNull Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        return stopServiceIntent(context, intent);
    }

    /**
     * Only IllegalArgumentException is caught, which the platform throws when the connection is
     * not bound; other exceptions reach the caller.
     */
    public static void unbindServiceConnection(Context context, @NonNull ServiceConnection conn) {
        try {
            context.unbindService(conn);
        } catch (IllegalArgumentException e) {
            Logger.logError(TAG, "unbindService , Exception: " + e);
        }
    }
}
