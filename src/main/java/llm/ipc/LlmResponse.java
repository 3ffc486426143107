/*
 * Declares the callback the service uses to return an LlmInfo to the client, with a Binder stub
 * the client subclasses and a proxy the service calls through. Unlike the request interface, its
 * one call is one-way, so the service never waits for the client to handle a result.
 */
package llm.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.llm.LlmInfo;

/**
 * 大模型服务回传结果的 IPC 接口(AIDL 形式): 服务端调用 onResponse 把结果送回客户端
 */
public interface LlmResponse extends IInterface {
    String DESCRIPTOR = "llm.ipc.LlmResponse";
    int TRANSACTION_ON_RESPONSE = IBinder.FIRST_CALL_TRANSACTION;

    void onResponse(LlmInfo resp) throws RemoteException;

    /** The local side: a Binder that delivers incoming calls to onResponse. */
    abstract class LlmResponseStub extends Binder implements LlmResponse {
        public LlmResponseStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the request stub: the local object in the same process, otherwise a Proxy
         * around the remote binder.
         */
        public static LlmResponse asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof LlmResponse) {
                return (LlmResponse) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_RESPONSE) {
                data.enforceInterface(DESCRIPTOR);
                LlmInfo info = data.readInt() != 0 ? LlmInfo.CREATOR.createFromParcel(data) : null;
                onResponse(info);
                // One-way transactions arrive without a reply Parcel, so the success marker is
                // written only when one exists.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /** The remote side seen from the service. */
    class Proxy implements LlmResponse {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void onResponse(LlmInfo resp) throws RemoteException {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // The 0 or 1 flag before the info matches the read in onTransact, which lets a
                // null result cross.
                if (resp != null) {
                    data.writeInt(1);
                    resp.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // FLAG_ONEWAY with a null reply returns at once, exceptions thrown in the client's
                // onResponse do not come back, and only the data Parcel needs recycling.
                remote.transact(TRANSACTION_ON_RESPONSE, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        }
    }
}
