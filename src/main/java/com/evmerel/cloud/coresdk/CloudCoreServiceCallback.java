/*
 * Defines the binder interface that delivers a single Bundle result to a listener, which may live
 * in another process. A listener extends Stub and implements onResult, and Stub.onTransact unpacks
 * incoming calls. asInterface gives senders either that same object or a Proxy that writes the
 * Bundle into a Parcel and transacts it. Sender and receiver must keep the same layout: interface
 * token, a 1/0 presence flag, then the Bundle. A static default implementation serves as a
 * fallback when the remote side does not handle a transaction.
 */
package com.evmerel.cloud.coresdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudCoreServiceCallback extends IInterface
{
    /**
     * Default implementation for AIDL-based {@link CloudCoreServiceCallback}.
     */
    class Default implements com.evmerel.cloud.coresdk.CloudCoreServiceCallback {
        @Override public void onResult(Bundle bundle) {}
        @Override public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements CloudCoreServiceCallback {
        /**
         * The Proxy writes this as the interface token and enforceInterface checks it on receipt,
         * so both ends must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.coresdk.CloudCoreServiceCallback";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an CloudCoreServiceCallback interface,
         * generating a proxy if needed.
         */
        public static CloudCoreServiceCallback asInterface(IBinder binder)
        {
            if ((binder == null)) {
                return null;
            }
            // queryLocalInterface returns the object attached in the constructor when the binder
            // lives in this process, so callers in the same process skip marshalling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CloudCoreServiceCallback))) {
                return ((CloudCoreServiceCallback)iin);
            }
            return new Proxy(binder);
        }

        @Override
        public android.os.IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle bundle;
                    // Reads the presence flag written by the Proxy: 0 means the sender passed
                    // null, so onResult gets null rather than an empty Bundle.
                    if ((0 != data.readInt())) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }
                    this.onResult(bundle);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Codes not handled above, including standard binder codes other than
                    // INTERFACE_TRANSACTION, go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements CloudCoreServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public static CloudCoreServiceCallback sDefaultImpl;
            @Override public void onResult(Bundle bundle) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((bundle != null)) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false result means the remote side did not handle the code; only then is
                    // the registered default implementation called instead, and only if one is
                    // set.
                    boolean handled = mRemote.transact(TRANSACTION_onResult, data, reply, 0);
                    if (!handled && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(bundle);
                        return;
                    }
                    // Rethrows here an exception the receiving side recorded in the reply; after a
                    // normal call it just consumes the no-exception marker.
                    reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and go back in finally, even
                    // when transact throws RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        static final int TRANSACTION_onResult = (FIRST_CALL_TRANSACTION + 0);
        /**
         * Accepts only the first non-null implementation: null returns false and leaves the slot
         * empty, and any call after one is stored throws.
         */
        public static boolean setDefaultImpl(com.evmerel.cloud.coresdk.CloudCoreServiceCallback impl) {
            // Only one default implementation may be set.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static com.evmerel.cloud.coresdk.CloudCoreServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onResult(Bundle bundle) throws RemoteException;
}
