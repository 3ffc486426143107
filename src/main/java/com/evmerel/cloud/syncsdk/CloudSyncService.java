/*
 * Receiving side of a four-method Binder interface. Stub.onTransact matches a transaction code,
 * checks the interface token, reads any int arguments, calls the matching abstract method and then
 * replies. Callers must send the codes below, which count up from FIRST_CALL_TRANSACTION in
 * declaration order, and must write arguments in the order they are read here.
 */
package com.evmerel.cloud.syncsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface that the app's sync service offers to the cloud service: clear the SDK's
 * cache, account removed, a module's auto-sync switch, and a sync started from the cloud side.
 */
public interface CloudSyncService extends IInterface {

    abstract class Stub extends Binder implements CloudSyncService {
        private static final String DESCRIPTOR = "com.evmerel.cloud.syncsdk.CloudSyncService";
        /**
         * Codes are offsets 0 to 3 from FIRST_CALL_TRANSACTION; changing an offset changes which
         * method a given code reaches.
         */
        static final int TRANSACTION_clearSyncSdkCache = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_notifyAccountRemove = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setModuleAutoSwitch = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_startFromBBKCloud = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_clearSyncSdkCache:
                    data.enforceInterface(DESCRIPTOR);
                    // Reply layout for the boolean methods: the no-exception header, then 1 for
                    // true or 0 for false.
                    reply.writeNoException();
                    reply.writeInt(clearSyncSdkCache() ? 1 : 0);
                    return true;
                case TRANSACTION_notifyAccountRemove:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(notifyAccountRemove() ? 1 : 0);
                    return true;
                case TRANSACTION_setModuleAutoSwitch: {
                    data.enforceInterface(DESCRIPTOR);
                    int moduleId = data.readInt();
                    // The flag travels as an int: any non-zero value means open, so 1 and 2 both
                    // read as true.
                    boolean isOpen = data.readInt() != 0;
                    boolean result = setModuleAutoSwitch(moduleId, isOpen);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startFromBBKCloud: {
                    data.enforceInterface(DESCRIPTOR);
                    int moduleId = data.readInt();
                    // moduleId and syncSource are read in this order and passed on unchecked.
                    int syncSource = data.readInt();
                    startFromBBKCloud(moduleId, syncSource);
                    // No result follows the header, so a caller should read only the exception
                    // state.
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    boolean clearSyncSdkCache() throws RemoteException;

    boolean notifyAccountRemove() throws RemoteException;

    boolean setModuleAutoSwitch(int moduleId, boolean isOpen) throws RemoteException;

    void startFromBBKCloud(int moduleId, int syncSource) throws RemoteException;
}
