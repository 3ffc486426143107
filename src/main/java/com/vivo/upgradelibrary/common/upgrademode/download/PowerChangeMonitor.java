/*
 * Relays battery-change and power-connected broadcasts to one PowerChangeListener, through a
 * receiver that exists only between register and unregister. register is skipped when the context
 * or listener is null or a receiver is already held, so calling it twice registers once.
 * unregister releases the receiver, and both steps keep registered in step with it.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.upgradelibrary.common.log.Logger;

public final class PowerChangeMonitor {
    private PowerChangeListener listener;
    private PowerChangeReceiver receiver;
    private boolean registered = false;

    interface PowerChangeListener {
        void onPowerChanged();
    }

    final class PowerChangeReceiver extends BroadcastReceiver {
        PowerChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored when no listener was given; otherwise the action is logged
            // before the callback runs.
            if (PowerChangeMonitor.this.listener != null) {
                StringBuilder sb = new StringBuilder("power change ");
                sb.append(intent.getAction());
                Logger.log("PowerManager", sb.toString());
                PowerChangeMonitor.this.listener.onPowerChanged();
            }
        }
    }

    final void register(Context context) {
        if (context != null && this.listener != null && this.receiver == null) {
            this.receiver = new PowerChangeReceiver();
            IntentFilter filter = new IntentFilter();
            // BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
            // state right after registering.
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
            context.registerReceiver(this.receiver, filter);
            this.registered = true;
        }
    }

    final void unregister(Context context) {
        if (context != null && this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            Logger.log("PowerManager", "unregister PowerManager");
            this.receiver = null;
            this.registered = false;
        }
    }

    public PowerChangeMonitor(PowerChangeListener powerChangeListener) {
        this.listener = powerChangeListener;
    }
}
