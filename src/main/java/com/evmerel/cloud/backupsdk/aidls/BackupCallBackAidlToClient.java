/*
 * Binder callback interface through which the backup server hands a result Bundle back to the
 * client with onResult. Proxy, obtained through asInterface, parcels the Bundle behind a presence
 * marker and sends it one-way. Stub.onTransact on the receiving side checks the token, rebuilds
 * the Bundle and calls the subclass's onResult. The default-implementation fallback and the
 * do-nothing Default class follow the same pattern as the request interface.
 */
package com.evmerel.cloud.backupsdk.aidls;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BackupCallBackAidlToClient extends IInterface {
    void onResult(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements BackupCallBackAidlToClient {
        /**
         * The sender's interface token must equal this string or enforceInterface rejects the
         * call.
         */
        private static final String DESCRIPTOR = "com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives back the local object directly when the binder belongs to this process and
         * implements the interface; otherwise it builds a Proxy. A null binder gives null.
         */
        public static BackupCallBackAidlToClient asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof BackupCallBackAidlToClient)) {
                return (BackupCallBackAidlToClient) ((BackupCallBackAidlToClient) queryLocalInterface);
            }
            return new Proxy(iBinder);
        }

        public static BackupCallBackAidlToClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Can store a default only once per process. After that, every call throws, and a null
         * argument before that returns false.
         */
        public static boolean setDefaultImpl(BackupCallBackAidlToClient backupCallBackAidlToClient) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (backupCallBackAidlToClient == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = backupCallBackAidlToClient;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 delivers a result, 1598968902 replies with the descriptor, and other codes go to
         * Binder. Reading must follow the writer's order: token, presence int, then the Bundle
         * when the int is non-zero.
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
            // A presence int of 0 passes null to onResult.
            onResult(data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null);
            return true;
        }

        private static class Proxy implements BackupCallBackAidlToClient {
            public static BackupCallBackAidlToClient sDefaultImpl;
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

            public void onResult(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Writing 1 before the Bundle and 0 for null keeps a null result distinct from
                    // an empty Bundle.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Sent one-way (flag 1, FLAG_ONEWAY) with no reply. Only a false return from
                    // transact, with a default set, reroutes the result to that default in this
                    // process.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onResult(bundle);
                    }
                } finally {
                    // Recycling in finally returns the pooled Parcel even if transact throws.
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns no binder and discards every result.
     */
    class Default implements BackupCallBackAidlToClient {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient
        public void onResult(Bundle bundle) {
        }
    }
}
