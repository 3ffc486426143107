/*
 * Receives exception notices broadcast to this process and lets in-process receivers answer them
 * over a binder callback. initialize registers a broadcast receiver, run on its own handler
 * thread, for an action built from the process name. Each valid broadcast goes to handleException,
 * which keeps the sender's binder as the reply channel and offers the event to a snapshot of the
 * registered receivers until one claims it. A claimant answers later through the reply methods; if
 * none claims the event, an unhandled result is sent at once.
 */
package vivo.app.epm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import vivo.util.VLog;

public class ExceptionReceiver implements IBinder.DeathRecipient {
    public interface Receiver {
        /**
         * Return true to claim the event, which stops dispatch to later receivers; the dispatcher
         * then sends no reply, leaving that to the claimant.
         */
        boolean onReceive(int exType, int exId, Bundle extra);
    }

    private static class Instance {
        /**
         * Holder class: the singleton is built when getInstance first touches it, and JVM class
         * initialisation makes that creation thread-safe.
         */
        private static final ExceptionReceiver INSTANCE = new ExceptionReceiver();
    }


    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_DEFERRED_MILLIS = "deferredMillis";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_EX_ID = "exId";
    public static final String KEY_EX_TYPE = "exType";
    public static final String KEY_REASON = "reason";
    private static final int MIN_DEFERRED_MILLIS = 1000;
    public static final String NOTIFY_ACTION;
    public static final int RESULT_DEFERRED = 4;
    public static final int RESULT_HANDLED = 1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_UNHANDLED = 2;
    private static final String TAG = "ExceptionReceiver";
    private static final int TRANSACTION_EXCEPTION_REPLY = 1;
    /**
     * Static, but only read or changed while holding the singleton's lock.
     */
    private static final ArrayList<Receiver> CALLBACKS = new ArrayList<>();
    /**
     * Binder of the first sender seen since start or since that binder died; all replies go to it.
     */
    private IBinder mRemote;
    private Handler mHandler;
    private boolean mInitialised;
    private BroadcastReceiver mReceiver;

    static {
        // The action is scoped by this process's command-line name, so each process listens on its
        // own action.
        NOTIFY_ACTION = "EPM.EXCEPTION_NOTIFY." + getProcName();
    }

    private ExceptionReceiver() {
        super();
        this.mReceiver = new BroadcastReceiver() {
            @Override  // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                if(ExceptionReceiver.NOTIFY_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    if(extras != null) {
                        // A missing type or id defaults to -1, and such events are dropped, as are
                        // events without a callback binder; the extra bundle may be null.
                        int exType = extras.getInt(ExceptionReceiver.KEY_EX_TYPE, -1);
                        int exId = extras.getInt(ExceptionReceiver.KEY_EX_ID, -1);
                        IBinder binderCallback =
                                extras.getBinder(ExceptionReceiver.KEY_CALLBACK);
                        Bundle exExtra = extras.getBundle(ExceptionReceiver.KEY_EXTRA);
                        if(exType != -1 && exId != -1 && binderCallback != null) {
                            handleException(exType, exId, binderCallback, exExtra);
                        }
                    }
                }
            }
        };
    }

    public void reply(int exType, int exId, int result) {
        this.reply(exType, exId, result, null);
    }

    public void reply(int exType, int exId, int result, Bundle extra) {
        // Held across the transaction so binderDied can't clear the remote mid-call and replies go
        // out one at a time. With no remote, the reply is dropped silently.
        synchronized(this) {
            IBinder remote = this.mRemote;
            if(remote != null) {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInt(exType);
                    data.writeInt(exId);
                    data.writeInt(result);
                    data.writeBundle(extra);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call doesn't wait for the other side;
                    // any failure here is ignored.
                    remote.transact(TRANSACTION_EXCEPTION_REPLY, data, reply, 1);
                    reply.readException();
                }
                catch(Exception e) {
                }
                finally {
                    // Both parcels go back to the pool whether or not the transaction threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    private boolean checkRemote(IBinder remote) {
        synchronized(this) {
            // Only the first callback is kept: while one is set, later binders are ignored and the
            // result is true. If linkToDeath fails, that binder is already dead, so it is
            // discarded and the event is dropped.
            if(this.mRemote == null) {
                try {
                    this.mRemote = remote;
                    this.mRemote.linkToDeath(this, 0);
                }
                catch(RemoteException e) {
                    this.mRemote = null;
                    return false;
                }
            }

            return true;
        }
    }

    public static ExceptionReceiver getInstance() {
        return Instance.INSTANCE;
    }

    private static String getProcName() {
        // A missing file, an empty read or an I/O error all give null.
        File file = new File(String.format("/proc/%d/cmdline", Integer.valueOf(android.os.Process.myPid())));
        if(!file.exists()) {
            return null;
        }

        FileInputStream stream = null;
        try {
            byte[] buffer = new byte[128];
            stream = new FileInputStream(file);
            int read = stream.read(buffer);
            if(read <= 0) {
                return null;
            }

            // the command line ends at the first NUL byte
            int length = 0;
            // Reads at most 128 bytes and cuts at the first NUL, e.g. the bytes com.demo NUL give
            // com.demo; longer names are truncated.
            while(length < read && buffer[length] != 0) {
                ++length;
            }

            return new String(buffer, 0, length);
        }
        catch(FileNotFoundException e) {
            return null;
        }
        catch(IOException e) {
            return null;
        }
        finally {
            if(stream != null) {
                try {
                    stream.close();
                }
                catch(IOException e) {
                }
            }
        }
    }

    private void handleException(int exType, int exId, IBinder callback, Bundle extra) {
        if(this.checkRemote(callback)) {
            ArrayList<Receiver> receivers;
            synchronized(this) {
                // Copied under the lock so receivers can register or unregister from inside
                // onReceive without disturbing this loop.
                receivers = new ArrayList<>(ExceptionReceiver.CALLBACKS);
            }

            Iterator<Receiver> iterator = receivers.iterator();
            while(true) {
                if(iterator.hasNext()) {
                    Receiver receiver = iterator.next();
                    // A receiver unregistered after the snapshot was taken is skipped.
                    if(this.isRemoved(receiver)) {
                        continue;
                    }

                    // A receiver returning false passes the event on; the first one returning true
                    // ends dispatch.
                    if(!receiver.onReceive(exType, exId, extra)) {
                        continue;
                    }
                }
                else {
                    // Reached only when no receiver claimed the event, including when none are
                    // registered; 2 is RESULT_UNHANDLED.
                    this.reply(exType, exId, 2, null);
                }

                return;
            }
        }
    }

    private boolean isRemoved(Receiver receiver) {
        synchronized(this) {
            return !ExceptionReceiver.CALLBACKS.contains(receiver);
        }
    }

    @Override  // android.os.IBinder$DeathRecipient
    public void binderDied() {
        synchronized(this) {
            // Clearing the remote lets the next broadcast's callback become the reply channel.
            this.mRemote = null;
        }
    }

    public void initialize(Context context) {
        synchronized (this) {
            // Guarded so repeated calls start one handler thread and register one receiver.
            // Broadcasts are handled on that thread rather than the caller's, and the receiver is
            // not exported to other apps.
            if (!this.mInitialised) {
                HandlerThread handlerThread = new HandlerThread(TAG);
                handlerThread.start();
                this.mHandler = new Handler(handlerThread.getLooper());
                context.registerReceiver(this.mReceiver, new IntentFilter(NOTIFY_ACTION), null, this.mHandler,
                        Context.RECEIVER_NOT_EXPORTED);
                this.mInitialised = true;
                VLog.d(TAG, "initialize " + NOTIFY_ACTION);
            }
        }
    }

    public void register(Receiver receiver) {
        if(receiver == null) {
            return;
        }

        synchronized(this) {
            // Duplicates (by equals) are ignored, so each receiver is offered an event at most
            // once.
            if(ExceptionReceiver.CALLBACKS.contains(receiver)) {
                return;
            }

            ExceptionReceiver.CALLBACKS.add(receiver);
        }
    }

    public void replyDefferred(int exType, int exId, long deferredMillis) {
        Bundle bundle = null;
        // Delays of 1000 ms (MIN_DEFERRED_MILLIS) or less send no delay bundle. E.g. 500 sends a
        // bare RESULT_DEFERRED, while 3000 attaches deferredMillis=3000.
        if(deferredMillis > 1000) {
            bundle = new Bundle();
            bundle.putLong("deferredMillis", deferredMillis);
        }

        this.reply(exType, exId, 4, bundle);
    }

    public void replyWithReason(int exType, int exId, int result, String reason) {
        Bundle bundle = null;
        // A null or empty reason sends no bundle at all.
        if(!TextUtils.isEmpty(reason)) {
            bundle = new Bundle();
            bundle.putString("reason", reason);
        }

        this.reply(exType, exId, result, bundle);
    }

    public void unregister(Receiver receiver) {
        if(receiver == null) {
            return;
        }

        synchronized(this) {
            // Null is ignored, and removing a receiver that isn't registered changes nothing.
            ExceptionReceiver.CALLBACKS.remove(receiver);
        }
    }
}
