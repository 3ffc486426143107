/*
 * Sends a SyleTiaVTO to the assistant process over the vipc data bus. send fixes the target
 * process and business name. dispatch validates the parameters on the caller's thread and reports
 * any failure straight to the callback; otherwise it hands the send to the bus I/O scheduler.
 * There the entity, with the callback stub attached, is bundled and sent as a synchronous call,
 * and only an unsuccessful response is reported through the callback.
 */
package syletia.transfer;

import android.content.Context;
import android.os.Bundle;

import app.util.VLogUtils2;
import com.vivo.assistant.vcorentsdk.entity.SyleTiaVTO;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import syletia.check.SyleTiaChecker;

import java.util.ArrayList;

public class SyleTiaSender {
    private static final String TAG = "SyleTiaSender";

    public static void send(Context context, SyleTiaVTO entity, TransferCallback.Stub callbackStub) {
        dispatch(context, entity, "com.vivo.assistant", "biz_schema_assistant_syletia", callbackStub);
    }

    private static void dispatch(Context context, SyleTiaVTO entity, String processName, String biz, TransferCallback.Stub callbackStub) {
        // Null means the parameters passed; any non-null value is an error response.
        Response response = checkParams(context, entity, processName, biz);
        if (response!=null){
            // A null entity has no action, so -1 (an entity's unset action) is reported to the
            // callback in its place; 0 is a real action.
            notifyResult(entity == null ? -1 : entity.getAction(), response, callbackStub);
            return;
        }
        // The blocking request runs on an I/O thread, so dispatch returns before the result is
        // known.
        BusConfig.getScheduler().io().execute(new Runnable() {
            @Override
            public void run() {
                Response response = sendRequest(false, context.getPackageName(), entity, processName, biz, callbackStub);
                if (response.isSuccess()){
                    VLogUtils2.logDebug(TAG, "send 2 assistant success");
                }else {
                    notifyResult(entity.getAction(), response, callbackStub);
                    VLogUtils2.logDebug(TAG, "send 2 assistant failed");
                }
            }
        });
    }


    private static Response sendRequest(boolean isSync, String clientProcessName, SyleTiaVTO entity, String processName, String biz, TransferCallback.Stub callbackStub) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("sync", isSync);
        bundle.putString("packageName", clientProcessName);
        bundle.putInt("versionCode", 2011);
        // The callback stub is attached to the entity before the entity goes into the bundle, so
        // it travels with the request.
        entity.putTransferCallback(callbackStub);
        bundle.putParcelable("data", entity);
        ArrayList<String> whiteList = new ArrayList<>();
        whiteList.add(processName);
        try {
            // Any exception from building, sending or waiting becomes an error response carrying
            // its message, so callers get a response instead of an exception.
            Response response = Request.obtain(processName, biz).action(1).storage("mmkv").bundle(bundle).whiteList(whiteList).syncCall().await(1000);
            return response;
        } catch (Exception e) {
            VLogUtils2.logError(TAG, "sendCoreNt exception: " + e);
            return Response.obtainError(e.getMessage());
        }
    }

    private static void notifyResult(int action,Response response, TransferCallback callback) {
        VLogUtils2.logDebug(TAG, "dealResult response=" + response);
        // A null callback only skips the report, and an exception from the callback is logged, not
        // rethrown.
        if (callback == null) return;
        try {
            callback.onResponse(action, response);
        } catch (Exception e) {
            VLogUtils2.logError(TAG, "dealResult failure: " + e.getMessage());
        }
    }

    private static Response checkParams(Context context, SyleTiaVTO entity, String processName, String biz) {
        if (context == null || processName == null || biz == null) {
            return Response.obtainError("param is null");
        }
        boolean success = SyleTiaChecker.isValid(entity);
        if (!success){
            return Response.obtainError("SyleTiaChecker failed");
        }
        return null;
    }
}
