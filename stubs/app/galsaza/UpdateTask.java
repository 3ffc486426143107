// Stand-in for the AI service's model-update SDK: one download of packages through the update
// service. The service's stage reports are 1 started, 2 downloading, 3 paused; pause and resume
// are download requests with the extras "pause" and "resume"; cancel is the service's cancel.
package app.galsaza;

import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaRequest;
import com.vivo.aiservice.galsaza.GalsaZaResponse;
import com.vivo.daltetra.galsaza.local.api.ResponseResult;
import com.vivo.recordbase.core.utils.RecorderLog;

import galsaza.local.GalsaZaLocalManager;
import ipc.galsaza.IMLUpdateCallback;
import ipc.galsaza.IMLUpdateServer;
import ml.request.MLResultListener;

public final class UpdateTask {
    private static final String TAG = "UpdateTask";
    private final GalsaZaLocalManager manager;
    private final String info;
    private final MLResultListener listener;

    private final IMLUpdateCallback events = new IMLUpdateCallback.CallbackStub() {
        @Override
        public void onUpdateStatus(String taskId, int stage, GalsaZaResponse response) {
            ResponseResult result = toResult(response);
            if (stage == 1) {
                listener.onCancel(result);
            } else if (stage == 2) {
                listener.onSuccess(result);
            } else if (stage == 3) {
                listener.onPartialResult(result);
            } else {
                listener.onFinish(result);
            }
        }

        @Override
        public void onProgress(String taskId, long loaded, long total, GalsaZaResponse response) {
            listener.onProgress(loaded, total, toResult(response));
        }

        @Override
        public void onDownloadResult(String taskId, GalsaZaResponse response) {
            listener.onError(response == null ? 0 : response.getCode(), response == null ? null : response.getMsg(), toResult(response));
        }

        @Override
        public void onUpdateComplete(String taskId, GalsaZaResponse response) {
            listener.onStart(toResult(response));
        }

        @Override
        public void onError(GalsaZaResponse response) {
            listener.onFailure(response == null ? -1 : response.getCode(), response == null ? null : response.getMsg(), toResult(response));
        }

        @Override
        public void onNotify(int result, String modelId, GalsaZaResponse response) {
            listener.onFinish(toResult(response));
        }

        @Override
        public void onCheckResult(String taskId, GalsaZaResponse response) {
        }

        @Override
        public void onTaskResult(String taskId, GalsaZaResponse response) {
        }

        @Override
        public void onLoadResult(String taskId, int result, String modelId, GalsaZaResponse response) {
        }
    };

    public UpdateTask(GalsaZaLocalManager manager, String info, MLResultListener listener) {
        this.manager = manager;
        this.info = info;
        this.listener = listener;
    }

    private static ResponseResult toResult(GalsaZaResponse response) {
        ResponseResult result = new ResponseResult();
        result.copyFrom(response);
        return result;
    }

    private void send(String extras, boolean cancel) {
        IMLUpdateServer server = manager.server();
        if (server == null) {
            listener.onFailure(-1, "service not connected", null);
            return;
        }
        GalsaZaRequest request = manager.buildRequest("download", info);
        request.setExtras(extras);
        try {
            if (cancel) {
                server.cancel(request, events);
            } else {
                server.download(request, events);
            }
        } catch (RemoteException e) {
            RecorderLog.logError(TAG, extras + " " + e);
            listener.onFailure(-1, String.valueOf(e), null);
        }
    }

    public void start() {
        send("start", false);
    }

    public void pause() {
        send("pause", false);
    }

    public void resume() {
        send("resume", false);
    }

    public void cancel() {
        send("cancel", true);
    }
}
