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
    String DESCRIPTOR = "asr.bridge.RemoteAsrService";
    int TRANSACTION_startRecognize = IBinder.FIRST_CALL_TRANSACTION + 0;
    int TRANSACTION_feedAudioData = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_stopRecognize = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_cancelRecognize = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_updateLexicon = IBinder.FIRST_CALL_TRANSACTION + 4;
    int TRANSACTION_requestAsync = IBinder.FIRST_CALL_TRANSACTION + 5;
    int TRANSACTION_initEngine = IBinder.FIRST_CALL_TRANSACTION + 6;
    int TRANSACTION_destroyEngine = IBinder.FIRST_CALL_TRANSACTION + 7;

    void startRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void feedAudioData(int audioId, LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void stopRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void cancelRecognize(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void updateLexicon(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void requestAsync(LocalAsrRequest request, AsrBridgeClient callback) throws RemoteException;

    void initEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException;

    void destroyEngine(AsrBridgeClient callback, String clientId, int pid, LocalAsrRequest request) throws RemoteException;

    /** The service side. */
    abstract class RemoteAsrServiceStub extends Binder implements RemoteAsrService {
        public RemoteAsrServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteAsrService) {
                return (RemoteAsrService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_startRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    startRecognize(request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_feedAudioData: {
                    data.enforceInterface(DESCRIPTOR);
                    int audioId = data.readInt();
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    feedAudioData(audioId, request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    stopRecognize(request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_cancelRecognize: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    cancelRecognize(request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateLexicon: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    updateLexicon(request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestAsync: {
                    data.enforceInterface(DESCRIPTOR);
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    requestAsync(request, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    String clientId = data.readString();
                    int pid = data.readInt();
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    initEngine(callback, clientId, pid, request);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroyEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    AsrBridgeClient callback = AsrBridgeClient.Stub.asInterface(data.readStrongBinder());
                    String clientId = data.readString();
                    int pid = data.readInt();
                    LocalAsrRequest request = data.readInt() != 0 ? LocalAsrRequest.CREATOR.createFromParcel(data) : null;
                    destroyEngine(callback, clientId, pid, request);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /** The service seen from the client. */
    class Proxy implements RemoteAsrService {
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
                remote.transact(TRANSACTION_startRecognize, data, reply, 0);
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
                data.writeInt(audioId);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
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
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                data.writeString(clientId);
                data.writeInt(pid);
                if (request != null) {
                    data.writeInt(1);
                    request.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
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
                remote.transact(TRANSACTION_destroyEngine, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
