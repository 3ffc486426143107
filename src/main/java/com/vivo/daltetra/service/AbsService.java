/*
 * Base Android Service that subclasses type by a binder interface. They add clients and their
 * death recipients to the two shared collections. onBind returns null, so a subclass must override
 * it to accept bindings. onDestroy unlinks every recorded death recipient, clears both collections
 * and then calls the superclass.
 */
package com.vivo.daltetra.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import daltetra.util.DalteTraLog;

public class AbsService<B extends IInterface> extends Service {

    protected final List<B> clients = new ArrayList<>();

    /**
     * Pairs each client with the death recipient linked to it, so onDestroy can unlink it.
     */
    private final Map<B, IBinder.DeathRecipient> deathRecipients = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Holds the map's lock while iterating, and also clears clients under that lock; an unlink
        // failure is logged and the entry is still removed.
        synchronized (deathRecipients) {
            for (Iterator<Map.Entry<B, IBinder.DeathRecipient>> iterator = deathRecipients.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = iterator.next();
                B key = (B) entry.getKey();
                IBinder.DeathRecipient deathRecipient = (IBinder.DeathRecipient) entry.getValue();
                if (key != null && deathRecipient != null) {
                    try {
                        // Unlinking is attempted only while the binder is alive.
                        if (key.asBinder().isBinderAlive()) {
                            key.asBinder().unlinkToDeath(deathRecipient, 0);
                        }
                    } catch (Exception e) {
                        DalteTraLog.errorTagged("AbsService", "on destroy error: " + e);
                    }
                }
                iterator.remove();
            }
            clients.clear();
        }
        super.onDestroy();
    }
}
