/*
 * Binder interface through which a client sends one request, invokeMethod, to the backup server,
 * carrying an optional Bundle and a callback binder for the answer. On the calling side,
 * asInterface wraps a remote IBinder in Proxy, which flattens the arguments into a Parcel and
 * sends transaction 1. On the serving side, Stub.onTransact reads the arguments back in the same
 * order and calls the subclass's invokeMethod. A process-wide default implementation, which can be
 * set once, takes the call when transact returns false, and Default is a do-nothing
 * implementation.
 */
package com.evmerel.cloud.backupsdk.aidls;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BackupAidlFromServer extends IInterface {
    void invokeMethod(Bundle bundle, BackupCallBackAidlToClient backupCallBackAidlToClient) throws RemoteException;

    abstract class Stub extends Binder implements BackupAidlFromServer {
        /**
         * The descriptor is written as the interface token on every call and checked by
         * enforceInterface on receipt, so both sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer";
        static final int TRANSACTION_invokeMethod = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder lives in this process and already
         * implements the interface, it is returned as is and no parceling happens; otherwise a
         * Proxy is built around it.
         */
        public static BackupAidlFromServer asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof BackupAidlFromServer)) {
                return (BackupAidlFromServer) ((BackupAidlFromServer) queryLocalInterface);
            }
            return new Proxy(iBinder);
        }

        public static BackupAidlFromServer getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * A null argument returns false and leaves nothing set. Once a default has been stored,
         * any later call throws IllegalStateException, even one passing null.
         */
        public static boolean setDefaultImpl(BackupAidlFromServer backupAidlFromServer) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (backupAidlFromServer == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = backupAidlFromServer;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 runs invokeMethod, 1598968902 answers with the descriptor string, and any other
         * code falls through to Binder's own handling. The read order must mirror
         * Proxy.invokeMethod: interface token, then the presence int, then the Bundle, then the
         * callback binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 1598968902) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // A presence int of 0 yields a null Bundle, and a null callback binder becomes a null
            // callback through asInterface. Nothing is written to reply for this code.
            invokeMethod(data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null, BackupCallBackAidlToClient.Stub.asInterface(data.readStrongBinder()));
            return true;
        }

        private static class Proxy implements BackupAidlFromServer {
            /**
             * Shared by every Proxy in the process; set through Stub.setDefaultImpl and read only
             * after a transact that returned false.
             */
            public static BackupAidlFromServer sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void invokeMethod(Bundle bundle, BackupCallBackAidlToClient backupCallBackAidlToClient) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The 1/0 marker lets the receiver tell a null Bundle from an empty one.
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    obtain.writeStrongBinder(backupCallBackAidlToClient != null ? backupCallBackAidlToClient.asBinder() : null);
                    // Flag 1 is Binder's FLAG_ONEWAY and no reply Parcel is passed, so this does
                    // not wait for the server. Only when transact returns false and a default is
                    // set does the call run locally on that default.
                    if (!this.mRemote.transact(1, obtain, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().invokeMethod(bundle, backupCallBackAidlToClient);
                    }
                } finally {
                    // The Parcel is taken from a pool, so it is recycled in finally even when
                    // transact throws.
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * Has no binder (asBinder returns null) and ignores every request.
     */
    class Default implements BackupAidlFromServer {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.evmerel.cloud.backupsdk.aidls.BackupAidlFromServer
        public void invokeMethod(Bundle bundle, BackupCallBackAidlToClient backupCallBackAidlToClient) {
        }
    }
}
