// Stand-in for the AI service's model-update SDK (galsaza local client). It binds the AI service's
// update service (com.vivo.aiservice, action vivo.intent.action.AI_GALSAZA_SERVICE) through the
// IMLUpdateServer binder in ipc.galsaza and turns its callbacks into the SDK's answers (on the main
// thread, where the app's answer handlers touch its views). Where no
// such service is installed the bind fails and no listener is told of a connection.
package galsaza.local;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.vivo.aiservice.galsaza.GalsaZaRequest;
import com.vivo.aiservice.galsaza.GalsaZaResponse;
import com.vivo.daltetra.galsaza.local.api.ResponseResult;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.download.SafeServiceBinder;
import app.galsaza.UpdateTask;
import galsaza.ServiceConnectionListener;
import ipc.galsaza.IMLUpdateCallback;
import ipc.galsaza.IMLUpdateServer;
import ml.request.CallbackAdapter;
import ml.request.MLResultListener;

public final class GalsaZaLocalManager {
    private static final String TAG = "GalsaZaLocalManager";
    private static final String SERVICE_PACKAGE = "com.vivo.aiservice";
    private static final String SERVICE_ACTION = "vivo.intent.action.AI_GALSAZA_SERVICE";
    private static volatile GalsaZaLocalManager instance;

    private final Params params;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ServiceConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile IMLUpdateServer server;
    private boolean binding;
    private int requestId;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            server = IMLUpdateServer.ServerStub.asInterface(service);
            binding = false;
            for (ServiceConnectionListener listener : listeners) {
                listener.onServiceConnected(name.getPackageName(), name.getClassName());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            server = null;
            binding = false;
            for (ServiceConnectionListener listener : listeners) {
                listener.onServiceDisconnected(name.getPackageName(), name.getClassName());
            }
        }
    };

    private GalsaZaLocalManager(Params params) {
        this.params = params;
    }

    public static GalsaZaLocalManager getInstance(Params params) {
        if (instance == null) {
            synchronized (GalsaZaLocalManager.class) {
                if (instance == null) {
                    instance = new GalsaZaLocalManager(params);
                }
            }
        }
        return instance;
    }

    public void addListener(ServiceConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ServiceConnectionListener listener) {
        listeners.remove(listener);
    }

    /** Binds the update service unless it is bound or a bind is under way (the SDK names this release). */
    public synchronized void release() {
        if (server != null || binding) {
            return;
        }
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        binding = SafeServiceBinder.bindServiceSafely(params.context, intent, connection, 1);
        RecorderLog.debugTagged(TAG, "bind update service: " + binding);
    }

    /** Unbinds the update service. */
    public synchronized void shutdown() {
        if (server != null || binding) {
            SafeServiceBinder.unbindServiceSafely(params.context, connection);
        }
        server = null;
        binding = false;
    }

    public GalsaZaRequest buildRequest(String type, String info) {
        GalsaZaRequest request = new GalsaZaRequest();
        request.setRequestId(++requestId);
        request.setType(type);
        request.setInfo(info);
        request.setUserPkgName(params.userPkg);
        request.setUserVerName(params.userVer);
        request.setUserVerCode(params.userVerCode);
        request.setPid(android.os.Process.myPid());
        return request;
    }

    public IMLUpdateServer server() {
        return server;
    }

    static ResponseResult toResult(GalsaZaResponse response) {
        ResponseResult result = new ResponseResult();
        result.copyFrom(response);
        return result;
    }

    /** Which packages have a newer version; answered once, null after the timeout or a failed call. */
    public void checkUpdate(String info, CallbackAdapter<ResponseResult> callback, long timeoutMs) {
        IMLUpdateServer current = server;
        OneShot answer = new OneShot(callback, timeoutMs);
        try {
            if (current == null) {
                answer.deliver(null);
                return;
            }
            current.checkUpdate(buildRequest("checkUpdate", info), answer);
        } catch (RemoteException e) {
            RecorderLog.logError(TAG, "checkUpdate " + e);
            answer.deliver(null);
        }
    }

    /** The packages' support and installed versions; answered once, null after the timeout. */
    public void fetchAlgorithmInfo(String info, CallbackAdapter<ResponseResult> callback, long timeoutMs) {
        IMLUpdateServer current = server;
        OneShot answer = new OneShot(callback, timeoutMs);
        try {
            if (current == null) {
                answer.deliver(null);
                return;
            }
            current.query(buildRequest("queryAlgorithmInfo", info), answer);
        } catch (RemoteException e) {
            RecorderLog.logError(TAG, "fetchAlgorithmInfo " + e);
            answer.deliver(null);
        }
    }

    public UpdateTask createTask(String info, MLResultListener listener) {
        return new UpdateTask(this, info, listener);
    }

    /** A request's answer, given at most once on the main thread: the service's result or, at the timeout, null. */
    private final class OneShot extends IMLUpdateCallback.CallbackStub {
        private final CallbackAdapter<ResponseResult> callback;
        private final AtomicBoolean done = new AtomicBoolean();
        private final Runnable timeout = () -> deliver(null);

        OneShot(CallbackAdapter<ResponseResult> callback, long timeoutMs) {
            this.callback = callback;
            handler.postDelayed(timeout, timeoutMs);
        }

        void deliver(GalsaZaResponse response) {
            if (done.compareAndSet(false, true)) {
                handler.removeCallbacks(timeout);
                if (callback != null) {
                    handler.post(() -> callback.onResult(response == null ? null : toResult(response)));
                }
            }
        }

        @Override
        public void onCheckResult(String taskId, GalsaZaResponse response) {
            deliver(response);
        }

        @Override
        public void onTaskResult(String taskId, GalsaZaResponse response) {
            deliver(response);
        }

        @Override
        public void onError(GalsaZaResponse response) {
            deliver(response);
        }

        @Override
        public void onDownloadResult(String taskId, GalsaZaResponse response) {
        }

        @Override
        public void onLoadResult(String taskId, int result, String modelId, GalsaZaResponse response) {
        }

        @Override
        public void onNotify(int result, String modelId, GalsaZaResponse response) {
        }

        @Override
        public void onProgress(String taskId, long loaded, long total, GalsaZaResponse response) {
        }

        @Override
        public void onUpdateComplete(String taskId, GalsaZaResponse response) {
        }

        @Override
        public void onUpdateStatus(String taskId, int updateStageStatus, GalsaZaResponse response) {
        }
    }
}
