/*
 * Defines the binder interface a client uses to hand a service a parameter Bundle together with a
 * CloudCoreServiceCallback for later results. Service code extends Stub and implements
 * registerCallback. Clients wrap the service's IBinder with asInterface and get either the local
 * object or a Proxy that marshals both arguments. The callback crosses as a binder, so a receiver
 * in another process gets a CloudCoreServiceCallback proxy whose onResult calls travel back to the
 * client's process. The Parcel layout (token, Bundle presence flag and Bundle, then callback
 * binder) must match between Proxy and onTransact.
 */
package com.evmerel.cloud.coresdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloudCoreServiceStub extends IInterface
{
    /**
     * Default implementation for AIDL-based {@link CloudCoreServiceStub}.
     */
    class Default implements com.evmerel.cloud.coresdk.CloudCoreServiceStub {
        @Override public void registerCallback(Bundle params, CloudCoreServiceCallback callback) {}
        @Override public android.os.IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends Binder implements CloudCoreServiceStub{
        /**
         * Must equal the token the remote Proxy writes; enforceInterface rejects a call that
         * carries any other descriptor.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.coresdk.CloudCoreServiceStub";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an CloudCoreServiceStub interface,
         * generating a proxy if needed.
         */
        public static CloudCoreServiceStub asInterface(IBinder obj)
        {
            // A null binder yields null, so callers must check the result before calling
            // registerCallback.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof CloudCoreServiceStub))) {
                return ((CloudCoreServiceStub)iin);
            }
            return new Proxy(obj);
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
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle params;
                    // A nonzero flag means params were sent, while 0 maps back to null, matching
                    // the Proxy's branch.
                    if ((0 != data.readInt())) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        params = null;
                    }
                    CloudCoreServiceCallback callback;
                    // Turns the received binder back into a callback: callers in the same process
                    // get their own Stub, others get a Proxy, and a null binder gives a null
                    // callback.
                    callback = CloudCoreServiceCallback.Stub.asInterface(data.readStrongBinder());
                    // The service implementation runs here, on the thread handling the incoming
                    // transaction, with the Bundle and callback just unpacked.
                    this.registerCallback(params, callback);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements CloudCoreServiceStub {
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

            public static CloudCoreServiceStub sDefaultImpl;
            @Override public void registerCallback(Bundle params, CloudCoreServiceCallback callback) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if ((params != null)) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The callback is sent as its binder so the service can call it back; null is
                    // written as a null binder, which the receiver reads as no callback.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    boolean handled = mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    // Falls back to the static default implementation only when the remote side
                    // reports the code as unhandled and one has been registered.
                    if (!handled && getDefaultImpl() != null) {
                        getDefaultImpl().registerCallback(params, callback);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
        /**
         * This interface's single call code; both Proxy and onTransact use it to identify
         * registerCallback.
         */
        static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION + 0);
        /**
         * Stores the fallback shared by every Proxy of this interface, since sDefaultImpl is
         * static; null is refused with false, and any call after one is stored throws.
         */
        public static boolean setDefaultImpl(com.evmerel.cloud.coresdk.CloudCoreServiceStub impl) {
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
        public static com.evmerel.cloud.coresdk.CloudCoreServiceStub getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void registerCallback(Bundle params, CloudCoreServiceCallback callback) throws RemoteException;
}
