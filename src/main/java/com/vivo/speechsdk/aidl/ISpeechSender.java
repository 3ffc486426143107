/*
 * asInterface picks the route. In the same process it returns the Stub object itself and calls go
 * straight to it; otherwise a Proxy marshals each call into a Parcel and Stub.onTransact
 * unmarshals it. On the wire each call is the interface token, an int, and a presence flag (1 or
 * 0) followed by the Bundle when the flag is 1. Both ends must agree on the transaction codes and
 * on this field order.
 */
package com.vivo.speechsdk.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 识别服务与客户端之间的 IPC 接口(AIDL 形式): 双方都以 what + Bundle 发消息, handleAction 同步执行一个动作
 */
public interface ISpeechSender extends IInterface {
    String DESCRIPTOR = "com.vivo.speechsdk.aidl.ISpeechSender";
    /**
     * The codes are fixed by order from FIRST_CALL_TRANSACTION; the proxy and the stub must use
     * the same values.
     */
    int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_handleAction = IBinder.FIRST_CALL_TRANSACTION + 1;

    void sendMessage(int what, Bundle bundle) throws RemoteException;

    int handleAction(int action, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements ISpeechSender {
        public Stub() {
            // Registering the descriptor makes queryLocalInterface return this object to callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISpeechSender asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In-process callers get the object itself, so their Bundle is passed by reference and
            // never parceled.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISpeechSender) {
                return (ISpeechSender) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_sendMessage: {
                    // Checks the token written by writeInterfaceToken. A mismatch throws
                    // SecurityException before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    // The presence flag is read before the Bundle, mirroring writeBundle: a flag
                    // of 0 gives a null bundle.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    sendMessage(what, bundle);
                    // One-way transactions, like the proxy's sendMessage, arrive with a null
                    // reply, hence this check.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_handleAction: {
                    data.enforceInterface(DESCRIPTOR);
                    int action = data.readInt();
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = handleAction(action, bundle);
                    // The exception header goes first and the result second; Proxy.handleAction
                    // reads them in the same order.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    class Proxy implements ISpeechSender {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private static void writeBundle(Parcel data, Bundle bundle) {
            // Writes 1 and then the Bundle, or only 0 for null, so the receiver can tell a null
            // bundle from an empty one.
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        @Override
        public void sendMessage(int what, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(what);
                writeBundle(data, bundle);
                // FLAG_ONEWAY returns without waiting for the remote side. No reply comes back, so
                // exceptions thrown remotely never reach the caller.
                remote.transact(TRANSACTION_sendMessage, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }

        @Override
        public int handleAction(int action, Bundle bundle) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(action);
                writeBundle(data, bundle);
                // Flag 0 makes this a blocking call that waits until the remote handleAction has
                // returned.
                remote.transact(TRANSACTION_handleAction, data, reply, 0);
                // Rethrows any exception that the remote side wrote with writeException, before
                // the result is read.
                reply.readException();
                return reply.readInt();
            } finally {
                // Both parcels are recycled in finally, even when transact or readException
                // throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
