/*
 * Defines the Binder interface through which a client asks a service to run a function by ID. A
 * Stub base class serves the service side, and a Proxy serves the client side. call is
 * synchronous: the Proxy writes the function ID, the JSON request string, an optional bundle and
 * the callback binder, then blocks on transact. It then rethrows any exception recorded in the
 * reply and wraps the returned binder as an IGptLinkRequest. Stub.onTransact reads the arguments
 * in the same order, invokes call, and writes a no-exception marker followed by the request
 * binder.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IGptLinkService extends IInterface {
    /**
     * Interface token written by the Proxy and enforced by the Stub, so the two must match.
     */
    public static final String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkService";

    // 提供给客户端调用的远程方法声明
    IGptLinkRequest call(String funcId, String reqJson, Bundle reqBundle,
                         IGptLinkCallback callback) throws RemoteException;

    /**
     * Same nullable encoding as the callback interface: an int 1 plus the object, or 0 for null.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (0 != parcel.readInt()) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value,
                int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    // - 所有交易 code
    // - TRANSACTION code：用于 transact 时区分调用方法
    //     - FIRST_CALL_TRANSACTION/LAST_CALL_TRANSACTION：为开发者分配的 code 范围
    abstract class Stub extends Binder implements IGptLinkService {
        // 交易码，每个方法对应唯一整数
        public static final int TRANSACTION_call = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Registers this object so that same-process lookups through asInterface return it without
         * a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * AIDL 提供的标准方法，使用远程 IBinder 对象查询/构造客户端代理
         */
        public static IGptLinkService asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            // A non-null local interface means the service lives in this process, so calls go to
            // it directly.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IGptLinkService) {
                return (IGptLinkService) iface;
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
            // The token is checked only for app-defined codes, not for system codes such as
            // INTERFACE_TRANSACTION.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case IBinder.INTERFACE_TRANSACTION: {
                    // getInterfaceDescriptor()
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                // Arguments are read in the order the Proxy wrote them: two strings, a nullable
                // bundle, then the callback binder.
                case TRANSACTION_call: {
                    // 参考：在 data 中读入的参数顺序要与代理端写入一致
                    java.lang.String funcId = data.readString();
                    java.lang.String reqJson = data.readString();
                    android.os.Bundle reqBundle = IGptLinkService._Parcel.readTypedObject(data,
                            Bundle.CREATOR);
                    com.vivo.ai.gptlinksdk.IGptLinkCallback callback =
                            IGptLinkCallback.Stub.asInterface(data.readStrongBinder());
                    com.vivo.ai.gptlinksdk.IGptLinkRequest _result =
                            this.call(funcId, reqJson, reqBundle, callback);
                    // The marker must come before the result, because the Proxy calls
                    // readException before readStrongBinder.
                    reply.writeNoException();
                    reply.writeStrongInterface(_result);
                    return true;
                }

                // - 默认透传任何未知交易码
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IGptLinkService {
            private IBinder mRemote;
            public Proxy(IBinder remote) {
                mRemote = remote;
            }
            // 将远程 IBinder 回传
            @Override public IBinder asBinder() {
                return mRemote;
            }

            @Override public IGptLinkRequest call(java.lang.String funcId, java.lang.String reqJson,
                                                  android.os.Bundle reqBundle,
                                                  com.vivo.ai.gptlinksdk.IGptLinkCallback callback)
                    throws android.os.RemoteException {
                // Two parcels are needed because this is a two-way call that carries back a
                // result.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(funcId);
                    _data.writeString(reqJson);
                    _Parcel.writeTypedObject(_data, reqBundle, 0);
                    _data.writeStrongInterface(callback);
                    // Flags 0 makes this a blocking call that waits for the service to fill
                    // _reply.
                    mRemote.transact(Stub.TRANSACTION_call, _data, _reply, 0);
                    // Rethrows an exception the service side wrote into the reply. After
                    // writeNoException it consumes only the marker.
                    _reply.readException();
                    return com.vivo.ai.gptlinksdk.IGptLinkRequest.Stub.asInterface(
                            _reply.readStrongBinder());
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IGptLinkService {
        @Override public IGptLinkRequest call(java.lang.String funcId, java.lang.String reqJson,
                                              android.os.Bundle reqBundle,
                                              IGptLinkCallback callback) {
            // Returns null, so callers get no request object.
            return null;
        }
        @Override
        public IBinder asBinder() {
            // With a null binder this object cannot be passed across processes.
            return null;
        }
    }
}
