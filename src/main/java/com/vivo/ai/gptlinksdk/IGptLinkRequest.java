/*
 * Carries the inform call across processes: a caller holds a Proxy that writes the finished flag
 * and an optional Bundle into a parcel, and the Stub side reads them back in the same order and
 * calls its own inform. asInterface decides which of the two a caller gets from a raw binder.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of a call in progress: the side that answered a call hands it back with a
 * result, and the caller informs it (e.g. of a permission decision). Written like
 * IGptLinkCallback: Stub and Proxy agree on the transaction code and the parcel order.
 */
public interface IGptLinkRequest extends IInterface {
    /**
     * Written as the interface token by the Proxy and checked by enforceInterface in the Stub, so
     * both sides must carry the same string.
     */
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkRequest";

    void inform(boolean isFinished, Bundle info) throws RemoteException;

    abstract class Stub extends Binder implements IGptLinkRequest {
        /**
         * The only transaction code; both sides take it from this constant.
         */
        public static final int TRANSACTION_inform = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGptLinkRequest asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            // In the same process the binder is the Stub itself and is returned directly; from
            // another process it gets wrapped in a Proxy.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof IGptLinkRequest) {
                return (IGptLinkRequest) iface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Answers the framework's query for the interface name with the descriptor.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_inform) {
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order the Proxy writes: the finished flag as an int, then a
                // presence marker, then the Bundle only when the marker is non-zero.
                boolean isFinished = 0 != data.readInt();
                Bundle info = 0 != data.readInt() ? Bundle.CREATOR.createFromParcel(data) : null;
                this.inform(isFinished, info);
                return true;
            }
            // Codes other than the two above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IGptLinkRequest {
            private final IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void inform(boolean isFinished, Bundle info) throws RemoteException {
                // Taken from the parcel pool and recycled in finally, even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isFinished ? 1 : 0);
                    // The 1 or 0 marker tells the Stub whether a Bundle follows, so a null info
                    // arrives as null.
                    if (info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY sends without a reply parcel: the call returns without waiting
                    // for the remote side, and exceptions from the remote inform do not come back
                    // here.
                    mRemote.transact(TRANSACTION_inform, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    /**
     * No-op implementation; asBinder returns null, so it cannot be sent across a binder.
     */
    class Default implements IGptLinkRequest {
        @Override
        public void inform(boolean isFinished, Bundle info) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
