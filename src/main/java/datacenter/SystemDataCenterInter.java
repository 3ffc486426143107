/*
 * Declares a Binder IPC contract for a system data-center service, together with a client-side
 * proxy that marshals each call into a Parcel transaction. Stub.asInterface turns an IBinder into
 * a usable object: a same-process implementation is returned directly, and otherwise calls go
 * through Proxy2. Proxy2 writes the interface token, then the arguments in declaration order,
 * sends a numbered transaction, and rethrows any remote exception before reading a String result
 * where there is one. Argument order and transaction codes must match the service side exactly,
 * because the parcel carries no field names.
 */
package datacenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 系统数据中心服务的AIDL接口
 */
public interface SystemDataCenterInter extends IInterface {
    String queryRecords(long lastDay, String productName, long values) throws RemoteException;

    void storeData(int product, String table, String keys, String key) throws RemoteException;

    void insertRecord(int product, String table, String columns, String where) throws RemoteException;

    String queryValue(int product, int dataType, String productName) throws RemoteException;

    void recordEvent(int productNumber, String productName, String internalName, String productVersion) throws RemoteException;

    String getValue(String productName) throws RemoteException;

    /**
     * The callback travels as its binder object, so the service can call back into this process
     * across the IPC boundary.
     */
    void registerCallback(String productName, DataCallback callback) throws RemoteException;

    void uploadData(int product, String table, String key, String bytes) throws RemoteException;

    String getStatus(String productName) throws RemoteException;

    void unregisterCallback(String productName, DataCallback callback) throws RemoteException;

    /**
     * Stub defines no onTransact of its own; it adds only the asInterface lookup on top of Binder.
     */
    public static abstract class Stub extends Binder implements SystemDataCenterInter {

        /**
         * A null binder gives null, not a proxy.
         */
        public static SystemDataCenterInter asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null result comes back only when the binder lives in this process and was
            // registered under this descriptor; that object is then used without any marshalling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.data.server.inter.ISystemDataCenterInter");
            // A local object of some other type also falls through to a proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof SystemDataCenterInter)) {
                return new SystemDataCenterInter.Stub.Proxy2(iBinder);
            }
            return (SystemDataCenterInter) queryLocalInterface;
        }

        /**
         * Proxy2 holds only the remote binder. Each method obtains one parcel for the request and
         * one for the reply, and recycles both in finally so they return to the pool even when
         * transact or readException throws.
         */
        private static class Proxy2 implements SystemDataCenterInter {
            /**
             * The binder that every transaction is sent to; asBinder returns it too.
             */
            private IBinder remote;

            Proxy2(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void insertRecord(int product, String table, String columns, String where) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The token goes first so the receiving side can check the descriptor before
                    // it reads any arguments.
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeInt(product);
                    obtain.writeString(table);
                    obtain.writeString(columns);
                    obtain.writeString(where);
                    // Flags 0 make this a synchronous call: the thread blocks until the service
                    // replies.
                    this.remote.transact(3, obtain, obtain2, 0);
                    // Rethrows here, in this process, an exception that the service wrote into the
                    // reply.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void storeData(int product, String table, String keys, String key) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeInt(product);
                    obtain.writeString(table);
                    obtain.writeString(keys);
                    obtain.writeString(key);
                    // Transaction codes don't follow declaration order: uploadData uses 1,
                    // recordEvent 2, insertRecord 3, storeData 4, queryRecords 7, queryValue 8,
                    // getStatus 9, registerCallback 10, unregisterCallback 11 and getValue 12.
                    // Codes 5 and 6 are not sent by this proxy.
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void uploadData(int product, String table, String key, String bytes) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeInt(product);
                    obtain.writeString(table);
                    obtain.writeString(key);
                    obtain.writeString(bytes);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String queryRecords(long lastDay, String productName, long values) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                // The initial empty string is always overwritten before the return. If the service
                // wrote a null string, readString yields null, so callers can receive null.
                String readString = "";
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    // The two longs surround the string, and the service must read them in the
                    // same long, string, long order.
                    obtain.writeLong(lastDay);
                    obtain.writeString(productName);
                    obtain.writeLong(values);
                    this.remote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String queryValue(int product, int dataType, String productName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String readString = "";
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeInt(product);
                    obtain.writeInt(dataType);
                    // Unlike queryRecords, the product name comes last here, after two ints.
                    obtain.writeString(productName);
                    this.remote.transact(8, obtain, obtain2, 0);
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void recordEvent(int productNumber, String productName, String internalName, String productVersion) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeInt(productNumber);
                    obtain.writeString(productName);
                    obtain.writeString(internalName);
                    obtain.writeString(productVersion);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void registerCallback(String productName, DataCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeString(productName);
                    // writeStrongInterface writes the callback's binder, or null when the callback
                    // is null.
                    obtain.writeStrongInterface(callback);
                    this.remote.transact(10, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void unregisterCallback(String productName, DataCallback callback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeString(productName);
                    obtain.writeStrongInterface(callback);
                    // Code 11 pairs with register's code 10; the same callback object is passed so
                    // its binder matches the one registered.
                    this.remote.transact(11, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getStatus(String productName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String readString = "";
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeString(productName);
                    // getStatus and getValue send an identical single-string payload and differ
                    // only in code 9 versus 12, so swapping the codes would silently call the
                    // other operation.
                    this.remote.transact(9, obtain, obtain2, 0);
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getValue(String productName) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                String readString = "";
                try {
                    obtain.writeInterfaceToken("com.vivo.data.server.inter.ISystemDataCenterInter");
                    obtain.writeString(productName);
                    this.remote.transact(12, obtain, obtain2, 0);
                    obtain2.readException();
                    readString = obtain2.readString();
                    return readString;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
