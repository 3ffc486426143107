/*
 * Declares the binder callback that delivers a send result: an action number and a Response. Stub
 * unmarshals incoming transaction 1 and calls onResponse, so a subclass only implements
 * onResponse. NullCallback ignores every result and has no binder.
 */
package syletia.transfer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.vipc.databus.request.Response;

public interface TransferCallback extends IInterface {

    void onResponse(int iid, Response response);

    abstract class Stub extends Binder implements TransferCallback {

        public Stub() {
            // Registers this object under the descriptor so a same-process lookup returns it
            // directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Must equal the descriptor the calling side writes, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR =
                "com.vivo.assistant.vcorentsdk.transfer.ITransferCallback";

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                     int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case 1:
                    // onResponse(int, Response)，Response 前有一个非空标记
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow the writer's order: the int first, then a flag, then the
                    // Response only when the flag is nonzero.
                    int _arg0 = data.readInt();
                    Response _arg1;
                    if ((0 != data.readInt())) {
                        _arg1 = Response.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onResponse(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    class NullCallback implements TransferCallback {

        @Override
        public void onResponse(int iid, Response response) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
