/*
 * Stand-in for the account app's AIDL callback interface (remote.AccountCallback): the account app
 * reports account changes, password checks and account info through it.
 */
package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountCallback extends IInterface {
    void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException;

    void onAccountVerifyResult(int stat, String fromcontext, String msg) throws RemoteException;

    void onAccountInfoResult(String name, String openid, String token, boolean isLogined) throws RemoteException;

    abstract class Stub extends Binder implements AccountCallback {
        private static final String DESCRIPTOR = "remote.AccountCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AccountCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AccountCallback) {
                return (AccountCallback) local;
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
                    onAccountsChange(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(DESCRIPTOR);
                    onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AccountCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAccountsChange(int stat, String msg, String fromcontext) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stat);
                    data.writeString(msg);
                    data.writeString(fromcontext);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 0, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountVerifyResult(int stat, String fromcontext, String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stat);
                    data.writeString(fromcontext);
                    data.writeString(msg);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountInfoResult(String name, String openid, String token, boolean isLogined) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    data.writeString(openid);
                    data.writeString(token);
                    data.writeInt(isLogined ? 1 : 0);
                    mRemote.transact(FIRST_CALL_TRANSACTION + 2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }
    }
}
