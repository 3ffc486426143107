/*
 * Keeps a lazily bound connection to a remote IGptLinkService and forwards function calls to it.
 * call delegates to realCall, which binds the service on first use, waits for onServiceConnected
 * and then invokes the service; a DeadObjectException triggers one retry after a pause.
 * blockingCall wraps call with a latch so the caller waits for the first result. mService,
 * mConnection, mContextRef and mFunctions are shared between binder and caller threads and are
 * guarded by mLock. Binder death, disconnection and unbindService all clear the service and
 * connection, so the next call binds again.
 */
package com.vivo.ai.gptlinksdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArraySet;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class RemoteInfo {
    private static final String TAG = "RemoteInfo";
    private static final int DEFAULT_FUNC_SIZE = 2;
    /**
     * Pause before the single retry in call.
     */
    private static final int DEFAULT_RETRY_MILLIS = 2000;
    private final Object mLock = new Object();
    /**
     * Held weakly so this object does not keep the context alive; once the context is collected,
     * realCall fails with "context==null" whenever it needs to bind.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Set only by onServiceConnected and cleared on death, disconnection or unbind; realCall binds
     * again whenever it finds this null.
     */
    private IGptLinkService mService;
    private ServiceConnection mConnection;
    private String mRemoteId;
    /**
     * Changed under mLock by addFunctionId and removeFunctionId; the constructor fills it before
     * the object is shared.
     */
    private final Set<String> mFunctions = new ArraySet<>(DEFAULT_FUNC_SIZE);
    /**
     * This RemoteInfo represents a remote.
     */
    public RemoteInfo(){
    }
    /**
     * This RemoteInfo represents a remote.
     *
     * @param context  context used to bind the remote service
     * @param remoteId id of the remote service
     */
    public RemoteInfo(Context context, String remoteId) {
        this(context, remoteId, null);
    }

    /**
     * Runs on a binder thread when the remote process dies. Clearing mService and mConnection
     * under the lock makes the next realCall bind again, and the null check skips this work when
     * unbind or disconnection has already cleared the state.
     */
    private final IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (mLock) {
                if (mService != null) {
                    try {
                        mService.asBinder().unlinkToDeath(this, 0);
                    } catch (Exception ignore) {
                    }
                    mService = null;
                    mConnection = null;
                }
            }
        }
    };
    /**
     * This RemoteInfo represents a remote.
     * @param context context used to bind the remote service
     * @param remoteId id of the remote service
     * @param functions initial function ids
     */
    public RemoteInfo(Context context, String remoteId, Set<String> functions) {
        mContextRef = new WeakReference<>(context);
        mRemoteId = remoteId;
        if (functions != null) {
            mFunctions.addAll(functions);
        }
    }

    public boolean addFunctionId(String functionId) {
        synchronized (mLock) {
            return mFunctions.add(functionId);
        }
    }

    public Bundle blockingCall(String function, String key, Bundle args) {
            // Waits up to 3000 ms for the result.
            return blockingCall(function,key,args,3000L);
    }
    /**
     * The callback stores the result and releases the latch, and the caller then waits up to
     * timeOut milliseconds. The result is null if the remote sends a null bundle. A timeout throws
     * IllegalStateException and an interrupt is wrapped in RuntimeException. Because binding
     * inside realCall finishes before this wait begins, the total time can exceed timeOut.
     */
    public Bundle blockingCall(String function, String key, Bundle args,long timeOut) {
        LogUtils.d(TAG,"mack2 call method blockingCall="+function+", remoteId="+mRemoteId);
        AtomicReference<Bundle> ret = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        String  remoteSeg =mRemoteId.substring(22);
        String[] remoteSegDetail = remoteSeg.split("/");
        Intent intent = new Intent();
        LogUtils.d(TAG,"remoteSeg: "+ Arrays.toString(remoteSegDetail));
        intent.setPackage(remoteSegDetail[0]);
        intent.setAction(remoteSegDetail[1]);
        call(function, key, args, new IGptLinkCallback.Stub() {
            @Override
            public void onResult(IGptLinkRequest request, boolean finished, Bundle result) {
                ret.set(result);
                latch.countDown();
            }

            @Override
            public void destroy() {
                // Ignored
            }
        });
        try {
            if (!latch.await(timeOut, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("blockingCall timeout");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return ret.get();
    }

    /**
     * Calls the remote service, retrying once if its binder has died.
     * @param callback  receives result of the remote-calling.
     * @return Id of request
     */
    public IGptLinkRequest call(String functionId,String key, Bundle args, IGptLinkCallback callback) {
        // Only a DeadObjectException is retried, and only once. Any other throwable, or a failure
        // on the retry, reaches the caller unchanged through sneakyThrow, so checked
        // RemoteException and InterruptedException escape without being declared.
        try {
            try {
                return realCall(functionId, key,args, callback);
            } catch (DeadObjectException e) {
                LogUtils.d(TAG, "retry..., remoteId=" + mRemoteId);
                // Blocks the calling thread for two seconds. If the death recipient or
                // onServiceDisconnected clears mService during the pause, the retry binds afresh;
                // otherwise it reuses the same binder.
                Thread.sleep(DEFAULT_RETRY_MILLIS);
                return realCall(functionId, key,args, callback);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public ServiceConnection getConnection() {
        synchronized (mLock) {
            return mConnection;
        }
    }

    public Context getContext() {
        synchronized (mLock) {
            return mContextRef != null ? mContextRef.get() : null;
        }
    }

    public String getRemoteId() {
        synchronized (mLock) {
            return mRemoteId;
        }
    }

    public IGptLinkService getService() {
        synchronized (mLock) {
            return mService;
        }
    }

    /**
     * Reads the shared service under the lock and binds only if it is null. It then reads the
     * service again, because the connection callback fills mService on another thread.
     */
    public IGptLinkRequest realCall(String functionId,String key, Bundle args, IGptLinkCallback callback)
            throws RemoteException {
        LogUtils.d(TAG,"mack3 call method="+functionId+", remoteId="+mRemoteId);
        // Builds the bind intent from mRemoteId by dropping its first 22 characters and splitting
        // the rest on "/", so segment 0 becomes the package and segment 1 the action. For example,
        // a remainder of "p.q/r.s" targets package "p.q" with action "r.s". An id of 22 characters
        // or fewer, or one with no "/" after them, throws.
        String  remoteSeg =mRemoteId.substring(22);
        String[] remoteSegDetail = remoteSeg.split("/");
        Intent intent = new Intent();
        LogUtils.d(TAG,"remoteSeg: "+ Arrays.toString(remoteSegDetail));
        intent.setPackage(remoteSegDetail[0]);
        intent.setAction(remoteSegDetail[1]);
        IGptLinkService service;
        synchronized (mLock) {
            service = mService;
        }
        if (service == null) {
            final Context context;
            synchronized (mLock) {
                context = mContextRef != null ? mContextRef.get() : null;
            }
            if (context == null) {
                throw new IllegalStateException("context==null");
            }
            final CountDownLatch latch = new CountDownLatch(1);
            // Each bind attempt creates a new connection. The callbacks compare themselves with
            // mConnection so that connecting unbinds an older connection and a replaced one cannot
            // clear the current state.
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    synchronized (mLock) {
                        LogUtils.d(TAG, "onServiceConnected: " + name);
                        // If a different connection is already registered, it is unbound first so
                        // that only one binding stays active.
                        if (mConnection != this && mConnection != null) {
                            try {
                                context.unbindService(mConnection);
                            } catch (Exception ignore) {
                            }
                        }
                        mConnection = this;
                        mService = IGptLinkService.Stub.asInterface(service);
                        try {
                            mService.asBinder().linkToDeath(mDeathRecipient, 0);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "failed linkToDeath: mRemoteId=" + mRemoteId, e);
                        }
                    }
                    // Released after mService is set, so the waiting realCall sees the new service
                    // when it reads it again.
                    latch.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    synchronized (mLock) {
                        // Ignores disconnects from a connection that has been replaced, so they do
                        // not clear the current service.
                        if (mConnection == this) {
                            if (mService != null) {
                                try {
                                    mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
                                } catch (Exception ignore) {
                                }
                            }
                            mService = null;
                            mConnection = null;
                        }
                    }
                }
            };
            try {
                // onServiceConnected is delivered on the main thread, so realCall must run on
                // another thread; on the main thread the latch could only time out after 3000 ms.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                if (!latch.await(3000L, TimeUnit.MILLISECONDS)) {
                    throw new IllegalStateException("bindService timeout: remoteId=" + mRemoteId);
                }
            } catch (Exception e) {
                throw new IllegalStateException("bindService failed: remoteId=" + mRemoteId, e);
            }
        }
        IGptLinkService iService;
        synchronized (mLock) {
            iService = mService;
        }
        // Still null when binding succeeded but death or disconnection cleared the service before
        // this read.
        if (iService == null) {
            throw new IllegalStateException("failed to get service: " + mRemoteId);
        }
        // Runs outside the lock; if the remote has died in the meantime this throws
        // DeadObjectException, which call retries.
        return iService.call(functionId,key, args, callback);
    }

    public boolean removeFunctionId(String functionId) {
        synchronized (mLock) {
            return mFunctions.remove(functionId);
        }
    }

    public void setContext(Context context) {
        synchronized (mLock) {
            mContextRef = new WeakReference<>(context);
        }
    }

    public void unbindService() {
        // Does nothing when not bound or when the context is gone; otherwise it unbinds and clears
        // the state so the next call binds anew.
        synchronized (mLock) {
            Context context = mContextRef != null ? mContextRef.get() : null;
            if (mConnection != null && context != null) {
                context.unbindService(mConnection);
                mService = null;
                mConnection = null;
            }
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
