/*
 * Receives progress and result callbacks from a remote update service over Binder and turns each
 * incoming transaction into a call on one of nine abstract methods. A subclass of CallbackStub
 * implements those methods, and its constructor registers it under DESCRIPTOR so a lookup in the
 * same process finds it. onTransact picks the method by transaction code, checks the interface
 * token, then reads the arguments in the exact order the sender wrote them. Every response
 * argument comes after an int flag: zero means null, and any other value means a GalsaZaResponse
 * parcel follows.
 */
package ipc.galsaza;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaResponse;

/**
 * The transaction codes in CallbackStub decide which method an incoming call reaches, not the
 * order of these declarations; for example, onProgress is code 3 although it is declared sixth.
 */
public interface IMLUpdateCallback extends IInterface {
    void onCheckResult(String taskId, GalsaZaResponse response);
    void onDownloadResult(String taskId, GalsaZaResponse response);
    void onError(GalsaZaResponse response);
    void onLoadResult(String taskId, int result, String modelId, GalsaZaResponse response);
    void onNotify(int result, String modelId, GalsaZaResponse response);
    void onProgress(String taskId, long loaded, long total, GalsaZaResponse response);
    void onTaskResult(String taskId, GalsaZaResponse response);
    void onUpdateComplete(String taskId, GalsaZaResponse response);
    void onUpdateStatus(String taskId, int updateStageStatus, GalsaZaResponse response);

    public static abstract class CallbackStub extends Binder implements IMLUpdateCallback{
        /**
         * Must equal the interface token the sender writes, or enforceInterface rejects each call.
         */
        private static final String DESCRIPTOR = "com.vivo.aiservice.galsaza.IMLUpdateCallback";

        public CallbackStub(){
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query, and answering with
            // DESCRIPTOR lets the remote side check which interface this binder implements.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1 /* onCheckResult */:
                    data.enforceInterface(DESCRIPTOR);
                    onCheckResult(data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    // Returning true tells the binder layer the call was handled; these methods
                    // write nothing into reply.
                    return true;
                case 2 /* onDownloadResult */:
                    data.enforceInterface(DESCRIPTOR);
                    onDownloadResult(data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 3 /* onProgress */:
                    data.enforceInterface(DESCRIPTOR);
                    // The two longs are read as loaded then total, so a sender writing 512 then
                    // 2048 produces onProgress(id, 512, 2048, response).
                    onProgress(data.readString(), data.readLong(), data.readLong(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 4 /* onUpdateComplete */:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateComplete(data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 5 /* onLoadResult */:
                    data.enforceInterface(DESCRIPTOR);
                    // Wire order is string, int, string, flag int, then the optional response;
                    // swapping any two writes on the sending side would shift every later read.
                    onLoadResult(data.readString(), data.readInt(), data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 6 /* onUpdateStatus */:
                    data.enforceInterface(DESCRIPTOR);
                    onUpdateStatus(data.readString(), data.readInt(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 7 /* onNotify */:
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike most codes this one carries no task id, so the first read is the int
                    // result.
                    onNotify(data.readInt(), data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 8 /* onTaskResult */:
                    data.enforceInterface(DESCRIPTOR);
                    onTaskResult(data.readString(), (GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                case 9 /* onError */:
                    data.enforceInterface(DESCRIPTOR);
                    // The parcel holds only the token, the flag int and, when the flag is nonzero,
                    // the response.
                    onError((GalsaZaResponse)(data.readInt() != 0 ? GalsaZaResponse.CREATOR.createFromParcel(data) : null));
                    return true;
                default:
                    // Unknown codes go to Binder's default handling, which deals with the
                    // framework's own codes and otherwise reports the code as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
