/*
 * Wraps broadcast receiver registration so callers give the exported choice as a boolean. On newer
 * SDKs that choice becomes a Context flag, read by reflection and passed to the three-argument
 * overload. Older SDKs use the plain two-argument call. Errors from registering and unregistering
 * are logged and swallowed rather than thrown, so callers get no signal of failure.
 */
package com.vivo.recordbase.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ReceiverRegisterUtil {

    public static final String TAG = "SR/ReceiverRegisterUtil";

    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        try {
            if (DeviceUtils2.isSdkAtLeastT) {
                int flag;
                if (exported) {
                    // The flag constant is looked up reflectively through getStaticField rather
                    // than referenced directly. Any exception along the way ends in the catch
                    // below.
                    flag = (int) ReflectUtils.getStaticField(Context.class, "RECEIVER_EXPORTED");
                    RecorderLog.debugTagged(TAG, "registerReceiver exportFlag: " + flag);
                } else {
                    flag = (int) ReflectUtils.getStaticField(Context.class, "RECEIVER_NOT_EXPORTED");
                    RecorderLog.debugTagged(TAG, "registerReceiver not exportFlag: " + flag);
                }
                context.registerReceiver(receiver, filter, flag);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "registerReceiver error " + e);
        }
    }

    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(context, receiver, filter, true);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered makes Android throw
            // IllegalArgumentException, which is caught here and only logged.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            RecorderLog.logError(TAG, "unRegisterReceiver error " + e);
        }
    }

}
