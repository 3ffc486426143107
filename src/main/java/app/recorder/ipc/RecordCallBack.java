/*
 * Carries the service's event callbacks across processes. The service holds a Proxy around the
 * client's binder, and each call packs the interface token and then one int or string and sends
 * them one-way. The client's Stub subclass receives that parcel in onTransact, checks the token
 * and calls its matching method. asInterface chooses between the two and returns the local object
 * itself when caller and binder share a process. Transaction codes follow method order from
 * FIRST_CALL_TRANSACTION, so both sides must keep the same order.
 */
package app.recorder.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the remote record service (RemoteRecordService) tells a client app that registered with it:
 * the recorder's state, the saved file's name, errors and level changes, mark availability
 * (onProgress 1/0) and each added mark's name (onInfo). A binder interface in the form the aidl tool
 * gives (Stub on the client's side, Proxy in the service's process); calls are one-way.
 */
public interface RecordCallBack extends IInterface {

    void onStatusChanged(int state) throws RemoteException;

    void onFileSaved(String filePath) throws RemoteException;

    void onError(int error) throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onInfo(String info) throws RemoteException;

    abstract class Stub extends Binder implements RecordCallBack {
        /**
         * Must be the same on both ends: the proxy writes it as the interface token, and
         * onTransact enforces it before it reads any argument.
         */
        static final String DESCRIPTOR = "app.recorder.ipc.RecordCallBack";
        /**
         * Codes are FIRST_CALL_TRANSACTION through FIRST_CALL_TRANSACTION + 4 in declaration
         * order, and onTransact's range check needs them contiguous, from onStatusChanged to
         * onInfo.
         */
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onFileSaved = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onInfo = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RecordCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process this finds the Stub itself, so calls run directly without any
            // parceling; otherwise a new Proxy wraps the remote binder.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RecordCallBack) {
                return (RecordCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's descriptor query carries no interface token, so it is answered
            // before enforceInterface.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five callbacks go to Binder's own handling and never reach
            // enforceInterface.
            if (code < TRANSACTION_onStatusChanged || code > TRANSACTION_onInfo) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onStatusChanged:
                    onStatusChanged(data.readInt());
                    break;
                case TRANSACTION_onFileSaved:
                    onFileSaved(data.readString());
                    break;
                case TRANSACTION_onError:
                    onError(data.readInt());
                    break;
                case TRANSACTION_onProgress:
                    onProgress(data.readInt());
                    break;
                // Only TRANSACTION_onInfo can get here, because the range check has already turned
                // away every other code; a new callback therefore needs its own case rather than
                // this branch.
                default:
                    onInfo(data.readString());
                    break;
            }
            // No reply is written: every call is one-way, and the proxy passes a null reply
            // parcel.
            return true;
        }

        private static class Proxy implements RecordCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * With FLAG_ONEWAY, transact returns without waiting for the client's method to run.
             * The data parcel is recycled whether or not transact throws.
             */
            private void sendInt(int code, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            /**
             * Works like sendInt for a string; a null string is written and then read back as null
             * on the client side.
             */
            private void sendString(int code, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(value);
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(int state) throws RemoteException {
                sendInt(TRANSACTION_onStatusChanged, state);
            }

            @Override
            public void onFileSaved(String filePath) throws RemoteException {
                sendString(TRANSACTION_onFileSaved, filePath);
            }

            @Override
            public void onError(int error) throws RemoteException {
                sendInt(TRANSACTION_onError, error);
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                sendInt(TRANSACTION_onProgress, progress);
            }

            @Override
            public void onInfo(String info) throws RemoteException {
                sendString(TRANSACTION_onInfo, info);
            }
        }
    }
}
