/*
 * Defines the binder contract for driving on-device speech recognition in another process, with a
 * client proxy that turns each call into a parcel and a synchronous transaction. Every method
 * returns void, so recognition results can only come back through the AsrBridgeClient binder
 * passed along with each call. The Proxy writes arguments in a fixed order per method, and the
 * service side must read them in exactly that order under the same transaction code.
 * RemoteAsrServiceStub.asInterface picks between the local object and a Proxy, so callers in
 * either process use the same interface.
 */
package asr.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.speech.asr.LocalAsrRequest;

/**
 * 本地识别服务的 IPC 接口(AIDL 形式). 结果经 AsrBridgeClient 回调.
 */
public interface RemoteAsrService extends IInterface {
    /**
     * Key under which the stub registers itself in its constructor and which the proxy writes as
     * the first item of every parcel; both sides must use the identical string.
     */
    String DESCRIPTOR = "asr.bridge.RemoteAsrService";
    /**
     * Each method's code is FIRST_CALL_TRANSACTION plus its position, so startRecognize is 1 and
     * destroyEngine is 8; renumbering or reordering breaks a client and service that disagree on
     * the table.
     */
    int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 0;
    int TRANSACTION_feedAudioData = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_cancelRecognize = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_updateLexicon = IBinder.FIRST_CALL_TRANSACTION + 4;
    int TRANSACTION_requestAsync = IBinder.FIRST_CALL_TRANSACTION + 5;
    int TRANSACTION_initEngine = IBinder.FIRST_CALL_TRANSACTION + 6;
    int TRANSACTION_destroyEngine = IBinder.FIRST_CALL_TRANSACTION + 7;

    void startRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    /**
     * The only recognition call with a leading int; audioId goes into the parcel before the
     * request flag.
     */
    void feedAudioData(int audioId, LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void stopRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void cancelRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void updateLexicon(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void requestAsync(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    /**
     * Unlike the other recognition calls, this one and destroyEngine put the callback binder
     * first, then clientId and pid, and the request last.
     */
    void initEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException;

    void destroyEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException;

    /** The service side; the service itself runs in the AI service app. */
    abstract class RemoteAsrServiceStub extends Binder implements RemoteAsrService {
        /**
         * Registering under DESCRIPTOR lets queryLocalInterface on this binder return the stub
         * itself when the caller is in the same process.
         */
        public RemoteAsrServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder, for example from a service that is not connected, gives null rather than
         * a proxy.
         */
        public static RemoteAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the stub is returned directly, so calls run as plain method
            // calls with no parceling.
            if (local instanceof RemoteAsrService) {
                return (RemoteAsrService) local;
            }
            // Any other binder is wrapped in a Proxy that marshals each call across processes.
            return new Proxy(binder);
        }

        /**
         * The stub is itself the binder handed out to clients.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The service seen from the client. */
    class Proxy implements RemoteAsrService {
        /**
         * Binder of the remote service; every call is sent through it, and asBinder returns it
         * unchanged.
         */
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void startRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            // Both parcels come from the platform pool and are returned to it in the finally
            // block, even when transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // A 1 or 0 marker precedes the request so the reader knows whether a
                // LocalAsrRequest follows; with a null request only the 0 is written.
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // A null callback is written as a null binder instead of throwing, so the service
                // may receive no callback.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                // Flags 0 make this a blocking two-way call: the thread waits until the service
                // has handled the transaction and filled the reply.
                remote.transact(TRANSACTION_startRecognize, data, reply, 0);
                // Rethrows, in this process, an exception the service wrote into the reply; on
                // success the reply carries nothing else.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void feedAudioData(int audioId, LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Written before the presence marker, so the reader must take the int first.
                data.writeInt(audioId);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                // Each audio chunk is a separate synchronous transaction, so the feeding thread is
                // blocked for every round trip.
                remote.transact(TRANSACTION_feedAudioData, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void stopRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                remote.transact(TRANSACTION_stopRecognize, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void cancelRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                remote.transact(TRANSACTION_cancelRecognize, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void updateLexicon(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                remote.transact(TRANSACTION_updateLexicon, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void requestAsync(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                remote.transact(TRANSACTION_requestAsync, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void initEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Callback leads here, followed by clientId and pid, matching the parameter order
                // of the method.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                data.writeString(clientId);
                data.writeInt(pid);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Also blocking, so engine setup on the service side holds up the calling thread
                // until it returns.
                remote.transact(TRANSACTION_initEngine, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void destroyEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                data.writeString(clientId);
                data.writeInt(pid);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // Same layout as initEngine, only the transaction code differs.
                remote.transact(TRANSACTION_destroyEngine, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
