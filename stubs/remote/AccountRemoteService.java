/*
 * Stand-in for the account app's AIDL service interface (remote.AccountRemoteService) that the
 * account SDK binds to; the account app is not on this host, so binding to it fails and nothing calls
 * through.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountRemoteService extends IInterface {
    void updateIntent(android.content.Intent intent) throws RemoteException;

    void registerCallback(String packageName, String signature, AccountCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements AccountRemoteService {
        private static final String DESCRIPTOR = "remote.AccountRemoteService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccountRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AccountRemoteService) {
                return (AccountRemoteService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case FIRST_CALL_TRANSACTION + 0:
                    data.enforceInterface(DESCRIPTOR);
                    updateIntent(data.readInt() != 0 ? android.content.Intent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(data.readString(), data.readString(), AccountCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AccountRemoteService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updateIntent(android.content.Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                    mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(String packageName, String signature, AccountCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signature);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
