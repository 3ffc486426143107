// Stand-in for the AI service's model-update callback AIDL (the form GalsaZaManager implements):
// the events of the update service's query and download tasks. CallbackStub is the receiving side.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.vivo.aiservice.galsaza.GalsaZaResponse;

public interface IMLUpdateCallback extends IInterface {
    void onStart(String id, GalsaZaResponse result);

    void onCallback(GalsaZaResponse result);

    void onFailed(int code, String msg, GalsaZaResponse result);

    void onDownloadStart(String id, GalsaZaResponse result);

    void onDownloadSizeChange(String id, long currentSize, long totalSize, GalsaZaResponse result);

    void onDownloadSucceed(String id, int code, String msg, GalsaZaResponse result);

    void onDownloadPaused(String id, GalsaZaResponse result);

    void onFinished(String id, GalsaZaResponse result);

    void onEvent(String id, int eventId, GalsaZaResponse result);

    abstract class CallbackStub extends Binder implements IMLUpdateCallback {
        private static final String DESCRIPTOR = "com.vivo.aiservice.galsaza.IMLUpdateCallback";

        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
