/*
 * Declares the two calls a client makes to the language-model service, with their Binder plumbing:
 * the stub unpacks incoming Parcels on the service side and the proxy packs them on the client
 * side. Each call writes the interface token first and then its arguments in a fixed order that
 * onTransact reads back the same way, so a new field must be added at the same spot on both sides.
 */
package llm.ipc;

import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.llm.LlmInfo;

/**
 * 大模型服务的请求 IPC 接口(AIDL 形式): 查询服务信息、提交请求
 */
public interface LlmRequest extends IInterface {
    String DESCRIPTOR = "llm.ipc.LlmRequest";
    /**
     * Transaction codes must match between stub and proxy; fetch is the first call code and submit
     * the next.
     */
    int TRANSACTION_FETCH_BUNDLE = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_SUBMIT_INFO = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** Service information, e.g. its version under "ver". */
    BaseBundle fetchBundle() throws RemoteException;

    /** Submits a request; the answer comes back through callback. */
    void submitInfo(LlmInfo info, LlmResponse callback) throws RemoteException;

    /** The service side. */
    abstract class LlmRequestStub extends Binder implements LlmRequest {
        public LlmRequestStub() {
            // Attaching the descriptor lets queryLocalInterface return this object, so a caller in
            // the same process gets it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static LlmRequest asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LlmRequest) {
                return (LlmRequest) local;
            }
            // Any other binder belongs to another process and is wrapped in a Proxy that marshals
            // every call.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_FETCH_BUNDLE: {
                    // enforceInterface checks the token the proxy wrote and rejects a Parcel meant
                    // for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    BaseBundle bundle = fetchBundle();
                    reply.writeNoException();
                    // A flag of 1 comes before the bundle; a null result, or a BaseBundle that is
                    // not a Bundle, is sent as 0 and reaches the client as null.
                    if (bundle instanceof Bundle) {
                        reply.writeInt(1);
                        ((Bundle) bundle).writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_SUBMIT_INFO: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 stands for a null info; a null callback binder reads back as a
                    // null LlmResponse.
                    LlmInfo info = data.readInt() != 0 ? LlmInfo.CREATOR.createFromParcel(data) : null;
                    LlmResponse callback = LlmResponse.LlmResponseStub.asInterface(data.readStrongBinder());
                    submitInfo(info, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /** The service seen from the client. */
    class Proxy implements LlmRequest {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public BaseBundle fetchBundle() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Flags 0 make the call synchronous: the client blocks until the service's method
                // returns, and readException rethrows any exception the service wrote.
                remote.transact(TRANSACTION_FETCH_BUNDLE, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void submitInfo(LlmInfo info, LlmResponse callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                remote.transact(TRANSACTION_SUBMIT_INFO, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
