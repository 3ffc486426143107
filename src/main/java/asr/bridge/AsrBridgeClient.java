/*
 * Defines a Binder callback contract for speech recognition results, plus a Stub that receives
 * those callbacks from another process. A remote caller sends a transaction code from 1 to 12 with
 * a parcel. onTransact checks the interface descriptor, reads the arguments in a fixed order and
 * calls the matching abstract method, which a subclass of Stub implements. Every callback carries
 * an optional LocalAsrResponse, encoded as an int presence flag followed by the object itself when
 * the flag is nonzero.
 */
package asr.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.aiservice.speech.asr.LocalAsrResponse;

public interface AsrBridgeClient extends IInterface
{
    /**
     * Dispatched from transaction code 1. Like every callback here, it sends nothing back to the
     * caller, because onTransact writes no reply for codes 1 to 12.
     */
    void onAsrResponse(String gsonStr, LocalAsrResponse asrResult);

    void onAsrPartial(String gsonStr, LocalAsrResponse asrResult);

    /**
     * Code 3: step arrives as an int written between the string and the response flag.
     */
    void onAsrProgress(String gsonStr, int step, LocalAsrResponse asrResult);

    void onAsrEnd(String gsonStr, LocalAsrResponse asrResult);

    void onAsrError(String gsonStr, LocalAsrResponse asrResult);

    void onAsrCancel(String gsonStr, LocalAsrResponse asrResult);

    void onAsrStart(String gsonStr, LocalAsrResponse asrResult);

    /**
     * Code 8: callStatus is read right after the string and before the response flag.
     */
    void onAsrStatus(String gsonStr, int callStatus, LocalAsrResponse asrResult);

    /**
     * Code 9: an int and then a second string both come before the response flag, the same layout
     * onLexiconUpdated uses with code 11.
     */
    void onAsrDetail(String gsonStr, int detailCode, String detailMsg, LocalAsrResponse extraParams);

    void onAsrFinal(String jsonStr, LocalAsrResponse asrResult);

    void onLexiconUpdated(String gsonStr, int updateFlag, String lexiconType, LocalAsrResponse asrResult);

    /**
     * Code 12 is the only transaction with no leading string: the response flag directly follows
     * the descriptor token.
     */
    void onAsrSummary(LocalAsrResponse asrResult);

    /**
     * Receiving side of the contract: a subclass supplies the callbacks, and the Binder framework
     * calls onTransact for each incoming transaction.
     */
    abstract class Stub extends Binder implements AsrBridgeClient
    {

        public Stub()
        {
            // Registers this object under the descriptor, so a same-process queryLocalInterface
            // with that descriptor returns it directly instead of a proxy.
            attachInterface(this, "com.vivo.aiservice.speech.asr.IAsrBridgeClient");
        }

        @Override
        public IBinder asBinder()
        {
            // The Stub is itself the Binder, so it serves as its own transport handle.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel retVal, int flags) throws RemoteException
        {
            switch (code)
            {
                // Framework query for the interface name: answered with the same descriptor that
                // attachInterface registered, and returning true marks the code as handled.
                case INTERFACE_TRANSACTION:
                    retVal.writeString("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    return true;

                case 1:
                    // enforceInterface reads the descriptor token the sender wrote first and
                    // throws SecurityException if it differs, so the reads that follow start at
                    // the first real argument.
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr1 = data.readString();
                    // Presence flag, then body: a flag of 0 yields null and reads nothing more.
                    // Any other value makes CREATOR read the response from the current position,
                    // so the flag must sit directly before it. Every case below repeats this
                    // pattern.
                    LocalAsrResponse localAsrResp1 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrResponse(gsonStr1, localAsrResp1);
                    return true;

                case 2:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr2 = data.readString();
                    LocalAsrResponse localAsrResp2 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrPartial(gsonStr2, localAsrResp2);
                    return true;

                case 3:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr3 = data.readString();
                    // Reads must follow the sender's write order exactly. Reading the flag before
                    // step would shift every later value by one int.
                    int step = data.readInt();
                    LocalAsrResponse localAsrResp3 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrProgress(gsonStr3, step, localAsrResp3);
                    return true;

                case 4:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr4 = data.readString();
                    LocalAsrResponse localAsrResp4 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrEnd(gsonStr4, localAsrResp4);
                    return true;

                case 5:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr5 = data.readString();
                    LocalAsrResponse localAsrResp5 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrError(gsonStr5, localAsrResp5);
                    return true;

                case 6:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr6 = data.readString();
                    LocalAsrResponse localAsrResp6 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrCancel(gsonStr6, localAsrResp6);
                    return true;

                case 7:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr7 = data.readString();
                    LocalAsrResponse localAsrResp7 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrStart(gsonStr7, localAsrResp7);
                    return true;

                case 8:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr8 = data.readString();
                    int callStatus = data.readInt();
                    LocalAsrResponse localAsrResp8 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrStatus(gsonStr8, callStatus, localAsrResp8);
                    return true;

                case 9:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr9 = data.readString();
                    int detailCode = data.readInt();
                    String detailMsg = data.readString();
                    LocalAsrResponse localAsrResp9 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrDetail(gsonStr9, detailCode, detailMsg, localAsrResp9);
                    return true;

                case 10:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr10 = data.readString();
                    LocalAsrResponse localAsrResp10 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrFinal(gsonStr10, localAsrResp10);
                    return true;

                case 11:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    String gsonStr11 = data.readString();
                    int updateFlag = data.readInt();
                    String lexiconType = data.readString();
                    LocalAsrResponse localAsrResp11 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onLexiconUpdated(gsonStr11, updateFlag, lexiconType, localAsrResp11);
                    return true;

                case 12:
                    data.enforceInterface("com.vivo.aiservice.speech.asr.IAsrBridgeClient");
                    LocalAsrResponse localAsrResp12 = data.readInt() != 0 ? LocalAsrResponse.CREATOR.createFromParcel(data) : null;
                    onAsrSummary(localAsrResp12);
                    return true;
            }
            // Codes outside 1 to 12 fall to Binder's default handling, which covers framework
            // codes and otherwise reports the transaction as unhandled.
            return super.onTransact(code, data, retVal, flags);
        }
    }
}
