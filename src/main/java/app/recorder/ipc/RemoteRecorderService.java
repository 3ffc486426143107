/*
 * Carries the record service's commands between a client app and the service process. The client's
 * Proxy writes the interface token and any arguments, makes a blocking transact, and reads back an
 * exception marker and, for getters, one value. The service's Stub reads the same fields in the
 * same order in onTransact and calls its own implementation. Callbacks travel as binders and are
 * rebuilt on the service side as RecordCallBack proxies. Codes follow declaration order from
 * FIRST_CALL_TRANSACTION, and each argument's write order in the Proxy must match its read order
 * in the Stub.
 */
package app.recorder.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of the remote record service (RemoteRecordService) that other apps bind to
 * record through the app: start, pause, resume, stop (or stop and save at once), add a mark, read
 * the recording's name, state, time and mode, and register a RecordCallBack for its events. In the
 * form the aidl tool gives: Stub in the service, Proxy in the client.
 */
public interface RemoteRecorderService extends IInterface {

    /**
     * Only the callback's binder crosses over, so the service receives a RecordCallBack it can
     * call one-way; a null callback arrives as null.
     */
    void registerCallback(RecordCallBack callBack) throws RemoteException;

    /**
     * On the remote side, asInterface builds a new Proxy for each call, so this argument is not
     * the same object that registerCallback received; only its asBinder() result identifies the
     * client's callback.
     */
    void unregisterCallback(RecordCallBack callBack) throws RemoteException;

    void startRecord() throws RemoteException;

    void pauseRecord() throws RemoteException;

    void resumeRecord() throws RemoteException;

    void stopRecord() throws RemoteException;

    void stopAndSaveDirectly() throws RemoteException;

    void releaseRecord() throws RemoteException;

    void addMark() throws RemoteException;

    String getRecordFileName() throws RemoteException;

    int getCurrentRecordStatus() throws RemoteException;

    long getRecordTime() throws RemoteException;

    int getRecordMode() throws RemoteException;

    /**
     * Sent as int, long, int (1 or 0 for autoSplit), float, double and string, in that order; the
     * Stub reads them back in the same order.
     */
    void setRecordParams(int recordMode, long maxSize, boolean autoSplit, float maxTime, double splitSize,
                         String jsonData) throws RemoteException;

    abstract class Stub extends Binder implements RemoteRecorderService {
        /**
         * Written by the Proxy as the interface token and checked by enforceInterface before any
         * arguments are read.
         */
        static final String DESCRIPTOR = "app.recorder.ipc.RemoteRecorderService";
        /**
         * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 13 in declaration
         * order with no gaps, which onTransact's range check relies on.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startRecord = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_pauseRecord = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_resumeRecord = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_stopRecord = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopAndSaveDirectly = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_releaseRecord = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addMark = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getRecordFileName = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getCurrentRecordStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getRecordTime = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getRecordMode = IBinder.FIRST_CALL_TRANSACTION + 12;
        /**
         * Highest code: both the range check's upper bound and the switch's default branch depend
         * on setRecordParams being last.
         */
        static final int TRANSACTION_setRecordParams = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteRecorderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the service's own process this returns the Stub, so calls skip parceling; a
            // client in another process gets a Proxy over the binder.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteRecorderService) {
                return (RemoteRecorderService) local;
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
            // Any code outside the fourteen methods goes to Binder's own handling before a token
            // check or argument read.
            if (code < TRANSACTION_registerCallback || code > TRANSACTION_setRecordParams) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws when the caller's leading token is not DESCRIPTOR, so a parcel built for
            // another interface never reaches the methods below.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_registerCallback:
                    // Turns the client's binder back into a RecordCallBack: a Proxy when the
                    // client is in another process, the client's Stub itself when it is local.
                    registerCallback(RecordCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(RecordCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_startRecord:
                    startRecord();
                    break;
                case TRANSACTION_pauseRecord:
                    pauseRecord();
                    break;
                case TRANSACTION_resumeRecord:
                    resumeRecord();
                    break;
                case TRANSACTION_stopRecord:
                    stopRecord();
                    break;
                case TRANSACTION_stopAndSaveDirectly:
                    stopAndSaveDirectly();
                    break;
                case TRANSACTION_releaseRecord:
                    releaseRecord();
                    break;
                case TRANSACTION_addMark:
                    addMark();
                    break;
                // Each getter writes the no-exception marker before its value and returns here,
                // because the Proxy calls readException first and then reads the value.
                case TRANSACTION_getRecordFileName: {
                    String name = getRecordFileName();
                    reply.writeNoException();
                    reply.writeString(name);
                    return true;
                }
                case TRANSACTION_getCurrentRecordStatus: {
                    int status = getCurrentRecordStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case TRANSACTION_getRecordTime: {
                    long time = getRecordTime();
                    reply.writeNoException();
                    reply.writeLong(time);
                    return true;
                }
                case TRANSACTION_getRecordMode: {
                    int mode = getRecordMode();
                    reply.writeNoException();
                    reply.writeInt(mode);
                    return true;
                }
                // Only TRANSACTION_setRecordParams can get here after the range check. Reads
                // mirror the Proxy's writes, and any non-zero int counts as true for autoSplit: 1
                // gives true, 0 gives false.
                default:
                    setRecordParams(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    break;
            }
            // Void commands still write the no-exception marker, because the Proxy calls
            // readException on every reply.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements RemoteRecorderService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends a call whose arguments (if any) the writer puts in; gives the reply to read. */
            private Parcel call(int code, ParcelWriter writer) throws RemoteException {
                // Both parcels come from the pool. The data parcel is always recycled in finally;
                // the reply is recycled here only when the call fails, and otherwise goes to the
                // caller, who must recycle it.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (writer != null) {
                        writer.write(data);
                    }
                    // Flags 0 makes this a blocking call: the client thread waits until the
                    // service's onTransact has returned.
                    remote.transact(code, data, reply, 0);
                    // Throws the exception recorded in the reply, if any; otherwise it steps past
                    // the marker so that the next read gets the return value.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private void callVoid(int code, ParcelWriter writer) throws RemoteException {
                // Void commands only need the exception check inside call, so the reply is
                // recycled as soon as call returns.
                call(code, writer).recycle();
            }

            @Override
            public void registerCallback(RecordCallBack callBack) throws RemoteException {
                // A null callback is written as a null binder, which the Stub passes on to
                // registerCallback as null.
                callVoid(TRANSACTION_registerCallback,
                        data -> data.writeStrongBinder(callBack != null ? callBack.asBinder() : null));
            }

            @Override
            public void unregisterCallback(RecordCallBack callBack) throws RemoteException {
                callVoid(TRANSACTION_unregisterCallback,
                        data -> data.writeStrongBinder(callBack != null ? callBack.asBinder() : null));
            }

            @Override
            public void startRecord() throws RemoteException {
                callVoid(TRANSACTION_startRecord, null);
            }

            @Override
            public void pauseRecord() throws RemoteException {
                callVoid(TRANSACTION_pauseRecord, null);
            }

            @Override
            public void resumeRecord() throws RemoteException {
                callVoid(TRANSACTION_resumeRecord, null);
            }

            @Override
            public void stopRecord() throws RemoteException {
                callVoid(TRANSACTION_stopRecord, null);
            }

            @Override
            public void stopAndSaveDirectly() throws RemoteException {
                callVoid(TRANSACTION_stopAndSaveDirectly, null);
            }

            @Override
            public void releaseRecord() throws RemoteException {
                callVoid(TRANSACTION_releaseRecord, null);
            }

            @Override
            public void addMark() throws RemoteException {
                callVoid(TRANSACTION_addMark, null);
            }

            @Override
            public String getRecordFileName() throws RemoteException {
                // The reply comes back from call positioned after the exception marker; it is
                // recycled once the value has been read.
                Parcel reply = call(TRANSACTION_getRecordFileName, null);
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getCurrentRecordStatus() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentRecordStatus, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public long getRecordTime() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRecordTime, null);
                try {
                    return reply.readLong();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getRecordMode() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRecordMode, null);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void setRecordParams(int recordMode, long maxSize, boolean autoSplit, float maxTime,
                                        double splitSize, String jsonData) throws RemoteException {
                // The writes must stay in the same order as the reads in the Stub's default
                // branch, because parcels carry no field names.
                callVoid(TRANSACTION_setRecordParams, data -> {
                    data.writeInt(recordMode);
                    data.writeLong(maxSize);
                    data.writeInt(autoSplit ? 1 : 0);
                    data.writeFloat(maxTime);
                    data.writeDouble(splitSize);
                    data.writeString(jsonData);
                });
            }
        }

        /**
         * Lets each Proxy method add its arguments after the token that call writes, so token
         * writing and parcel cleanup stay in one place.
         */
        private interface ParcelWriter {
            void write(Parcel data);
        }
    }
}
