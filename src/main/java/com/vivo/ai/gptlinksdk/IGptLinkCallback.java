/*
 * Defines the Binder interface through which a caller receives function-call results. A Stub base
 * class serves the receiving side, and a Proxy marshals calls over an IBinder. Both methods are
 * sent one-way, so the Proxy does not wait and the Stub writes no reply. Proxy.onResult writes the
 * interface token, the request binder, the completion flag as an int, and the bundle with a
 * presence marker; Stub.onTransact reads them back in that exact order before calling onResult.
 * Default implements every method as a no-op.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public  interface IGptLinkCallback extends IInterface {
    /**
     * Interface token written by the Proxy and checked by Stub.onTransact, so both processes must
     * use the same string.
     */
    public static final String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkCallback";

    void onResult(IGptLinkRequest request, boolean isComplete, Bundle bundle);

    void destroy() throws RemoteException;

    /**
     * Encoding for nullable Parcelables: an int 1 followed by the object, or a single 0 for null.
     * Reader and writer must agree on this.
     */
    class _Parcel {
        private static <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            if (0 != parcel.readInt()) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            if (null != value) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    abstract class Stub extends Binder implements IGptLinkCallback {
        /**
         * Transaction codes identify methods across processes, so both sides must use the same
         * values.
         */
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_destroy  = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it within
            // the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * AIDL 提供的标准方法，使用远程 IBinder 对象查询/构造客户端代理
         */
        public static IGptLinkCallback asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            // In the owning process the binder is the Stub itself, so it is returned directly and
            // calls skip marshalling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IGptLinkCallback) {
                return (IGptLinkCallback) iface;
            }
            // 返回代理对象，内部保存 mRemote
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // - 处理来自代理端的 transact 请求
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only app-defined codes carry an interface token. System codes such as
            // INTERFACE_TRANSACTION are not checked.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // getInterfaceDescriptor()
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Nothing is written to reply, because the Proxy sends this call one-way.
                case TRANSACTION_onResult: {
                    // 先读 binder（null 则为 null）
                    IGptLinkRequest req = IGptLinkRequest.Stub.asInterface(data.readStrongBinder());
                    // 读 boolean (AIDL boolean -> writeInt/readInt)
                    boolean isComplete = (0 != data.readInt());
                    // 读 parcelable（使用 _Parcel 帮助）
                    android.os.Bundle b = _Parcel.readTypedObject(data, Bundle.CREATOR);
                    this.onResult(req, isComplete, b);
                    return true;
                }

                case TRANSACTION_destroy: {
                    this.destroy();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class Proxy implements IGptLinkCallback {
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                mRemote = remote;
            }
            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply parcel: transact returns without waiting for
                    // the receiver, and the receiver's exceptions do not come back.
                    mRemote.transact(Stub.TRANSACTION_destroy, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(IGptLinkRequest request, boolean isComplete, Bundle bundle) {
                try {
                    Parcel data = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // Writes the request's binder, or null, which the Stub side reads with
                        // readStrongBinder.
                        data.writeStrongInterface(request);
                        // Booleans are sent as ints: 1 for true, 0 for false. The Stub treats any
                        // non-zero value as true.
                        data.writeInt(isComplete ? 1 : 0);
                        _Parcel.writeTypedObject(data, bundle, 0);
                        mRemote.transact(Stub.TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        data.recycle();
                    }
                } catch (RemoteException e) {
                    // 接口未声明 RemoteException，原样抛出
                    throw sneakyThrow(e);
                }
            }

            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
                    throws T {
                // The cast to T is erased at runtime, which lets a checked exception leave a
                // method that does not declare it. The RuntimeException return type exists only so
                // callers can write throw.
                throw (T) thrown;
            }
        }
    }

    class Default implements IGptLinkCallback {
        @Override
        public void onResult(IGptLinkRequest request, boolean isComplete, Bundle bundle) {
        }
        @Override
        public void destroy() {
        }
        @Override
        public IBinder asBinder() {
            // With a null binder this object cannot be passed across processes.
            return null;
        }
    }
}
