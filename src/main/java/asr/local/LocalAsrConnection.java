/*
 * Binds to an external speech service by intent action and package, and relays ASR requests to it
 * over Binder. Every outcome, local or remote, becomes a Message on a Handler the caller supplies.
 * bind and the ServiceConnection callbacks keep the remoteService proxy and the connected flag in
 * step, and each request method forwards a request only while both are set. One
 * HandlerResultCallback instance serves as the reply channel on every remote call and also
 * receives the error responses built here, so results and failures reach the Handler the same way.
 * Callers set the Handler and listener, call bind, wait for onServiceConnected, and only then send
 * requests; destroy ends the binding.
 */
package asr.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.vivo.aiservice.speech.asr.LocalAsrRequest;
import com.vivo.aiservice.speech.asr.LocalAsrResponse;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.asr.AsrLog;
import asr.bridge.AsrBridgeClient;
import asr.bridge.RemoteAsrService;

/**
 * The class acts as its own ServiceConnection, so the same instance goes to both bindService and
 * unbindService, which lets the system match the binding.
 */
public class LocalAsrConnection implements ServiceConnection {
    private static final String TAG = "LocalAsrConn";
    private static final Object sLock = new Object();
    /**
     * Binder proxy created in onServiceConnected and cleared on disconnect, unbind and destroy.
     * Request methods check it together with connected before calling through it.
     */
    private RemoteAsrService remoteService;
    /**
     * Used for both bindService and unbindService; destroy skips unbinding only when this is null.
     */
    private Context context;
    /**
     * Optional observer of connection changes. unbind and destroy report a disconnect with the
     * fixed package name and an empty class name, because they have no ComponentName at hand.
     */
    private SpeechServiceListener connectionListener;
    private AtomicInteger retryCount = new AtomicInteger(-1);
    /**
     * True only from a successful onServiceConnected until a disconnect, unbind or destroy. bind
     * does nothing while it is true and unbind does nothing while it is false, so it stays false
     * in the gap between bind and onServiceConnected.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    private long[] retryDelays = new long[]{200, 500, 1000, 1500};
    /**
     * One callback object shared by every remote call and every locally built error report. It is
     * created here and never reassigned, so it is never null.
     */
    private HandlerResultCallback callback = new HandlerResultCallback();

    public LocalAsrConnection(Context context) {
        this.context = context;
    }

    /**
     * The system will not reconnect a dead binding. The default interface method runs first, then
     * unbind releases the binding, though unbind acts only if the connected flag is still set at
     * this point.
     */
    @Override
    public void onBindingDied(ComponentName name) {
        AsrLog.e(TAG, "onBindingDied " + (name != null ? name.getPackageName() : ""));
        ServiceConnection.super.onBindingDied(name);
        unbind();
    }

    /**
     * The service returned a null binder from onBind, so no proxy will arrive. The connection is
     * only logged here and connected stays false.
     */
    @Override
    public void onNullBinding(ComponentName name) {
        AsrLog.e(TAG, "onNullBinding " + (name != null ? name.getPackageName() : ""));
        ServiceConnection.super.onNullBinding(name);
    }

    /**
     * Converts the raw binder into the RemoteAsrService proxy and marks the connection live. If
     * asInterface throws, the error is logged, connected is left unchanged, and the listener is
     * still told the service connected.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AsrLog.d(TAG, "onServiceConnected " + (name != null ? name.getPackageName() : ""));
        // A null binder returns before the listener is told anything, leaving connected false.
        if (service == null) {
            AsrLog.e(TAG, "onServiceConnected service is null");
            return;
        }
        try {
            remoteService = RemoteAsrService.RemoteAsrServiceStub.asInterface(service);
        } catch (Exception e) {
            AsrLog.e(TAG, "onServiceConnected e: " + e);
        }
        // Only a non-null proxy sets the flag, so requests made after a failed conversion fall
        // into the not-connected branch.
        if (remoteService != null) {
            connected.set(true);
        }
        if (connectionListener != null) {
            connectionListener.onServiceConnected(name != null ? name.getPackageName() : "", name != null ? name.getClassName() : "");
        }
    }
    /**
     * The service process went away, so the proxy and flag are dropped. Requests report code 90012
     * until the system reconnects the still-active binding and onServiceConnected runs again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        AsrLog.e(TAG, "onServiceDisconnected " + (name != null ? name.getPackageName() : ""));
        remoteService = null;
        connected.set(false);
        if ( connectionListener != null) {
            connectionListener.onServiceDisconnected(name != null ? name.getPackageName() : "", name != null ? name.getClassName() : "");
        }
    }
    /**
     * Starts an asynchronous bind; the result arrives later in onServiceConnected, so connected is
     * still false when this returns. A false return from bindService is reported as code 90019
     * through the callback, reaching the Handler like any other error. A thrown exception is only
     * logged. Each call made before the connection completes issues another bindService.
     */
    public void bind() {
        if (!connected.get()) {
            AsrLog.d(TAG, "bindService");
            Intent intent = new Intent("vivo.intent.action_AI_SPEECH_ASR_SERVICE");
            intent.setPackage("com.vivo.aiservice");
            try {
                // BIND_AUTO_CREATE makes the system create the service if needed and keep it alive
                // while this binding exists.
                boolean ret = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                if (!ret) {
                    AsrLog.e(TAG, "bindService not success");
                    if (callback != null) {
                        // The synthetic response carries only a code and a message, since no
                        // request exists to copy session fields from.
                        LocalAsrResponse response = new LocalAsrResponse();
                        response.setCode(90019);
                        response.setMsg("bindService not success");
                        callback.onAsrDetail("", 90019, "bindService not success", response);
                    }
                }
            } catch (Throwable e) {
                AsrLog.e(TAG,"bindService error " + e);
            }
        }
    }


    /**
     * Releases the binding and clears state, but only while connected is true. If unbindService
     * throws, the remaining steps of the try block are skipped, so the proxy, the flag and the
     * listener are left as they were, and only a log line is written.
     */
    public void unbind() {
        if (connected.get()) {
            AsrLog.d(TAG, "unbindService");
            try {
                context.unbindService(this);
                remoteService = null;
                connected.set(false);
            if ( connectionListener != null) {
                connectionListener.onServiceDisconnected("com.vivo.aiservice", "");
            }
            } catch (Throwable e) {
                AsrLog.e(TAG,"unbindService error " + e);
            }
        }
    }

    /**
     * Reflects the last connection event seen, not a live check of the remote process.
     */
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Forwards a start request, with callback as the reply channel. No failure is thrown to the
     * caller. A null request yields code 90002 with an otherwise empty response. A Binder failure
     * yields 90001 and a missing connection 90012; both copy session id, response id, type and
     * sub-type from the request, so the Handler can tie the error to its session. For example,
     * calling this before onServiceConnected posts one error message with the request's session id
     * and code 90012.
     */
    public void startRecognize(LocalAsrRequest request) {
        AsrLog.d(TAG, "startRecognize");
        if (request == null) {
            AsrLog.e(TAG, "startRecognize request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("startRecognize request is null");
            callback.onAsrDetail("", 90002, "startRecognize request is null", response);
            return;
        }
        // remoteService is read here and again for the call without locking. If a disconnect
        // clears it in between, the resulting NullPointerException is caught below and reported as
        // 90001.
        if (connected.get() && remoteService != null) {
            try {
                remoteService.startRecognize(request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "startRecognize e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("startRecognize ipc error");
                callback.onAsrDetail("", 90001, "startRecognize ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "startRecognize ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("startRecognize ipc is not connected");
            callback.onAsrDetail("", 90012, "startRecognize ipc is not connected", response);
        }
    }

    /**
     * Sends one audio chunk tagged with audioId, without an entry log. An explicit connected check
     * runs first and returns 90012 with only the session id copied. The later else branch is
     * therefore reached only when connected is true but remoteService is null, and it copies all
     * four request fields.
     */
    public void feedAudioData(int audioId, LocalAsrRequest request) {
        if(request == null) {
            AsrLog.e(TAG, "feedAudioData request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("feedAudioData request is null");
            callback.onAsrDetail("", 90002, "feedAudioData request is null", response);
            return;
        }
        if (!connected.get()) {
            AsrLog.e(TAG, "feedAudioData remote not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setCode(90012);
            response.setMsg("feedAudioData remote not connected");
            callback.onAsrDetail("", 90012, "feedAudioData remote not connected", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.feedAudioData(audioId, request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "feedAudioData e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("feedAudioData ipc error");
                callback.onAsrDetail("", 90001, "feedAudioData ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "feedAudioData ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("feedAudioData ipc is not connected");
            callback.onAsrDetail("", 90012, "feedAudioData ipc is not connected", response);
        }
    }

    /**
     * Asks the service to stop the session the request describes. Null, Binder-failure and
     * not-connected cases are reported as in startRecognize, with the method name in the message.
     */
    public void stopRecognize(LocalAsrRequest request) {
        AsrLog.d(TAG, "stopRecognize");
        if(request == null) {
            AsrLog.e(TAG, "stopRecognize request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("stopRecognize request is null");
            callback.onAsrDetail("", 90002, "stopRecognize request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.stopRecognize(request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "stopRecognize e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("stopRecognize ipc error");
                callback.onAsrDetail("", 90001, "stopRecognize ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "stopRecognize ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("stopRecognize ipc is not connected");
            callback.onAsrDetail("", 90012, "stopRecognize ipc is not connected", response);
        }
    }

    /**
     * Cancels the session the request describes. It uses the same three error codes and copied
     * request fields as startRecognize.
     */
    public void cancelRecognize(LocalAsrRequest request) {
        AsrLog.d(TAG, "cancelRecognize");
        if(request == null) {
            AsrLog.e(TAG, "cancelRecognize request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("cancelRecognize request is null");
            callback.onAsrDetail("", 90002, "cancelRecognize request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.cancelRecognize(request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "cancelRecognize e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("cancelRecognize ipc error");
                callback.onAsrDetail("", 90001, "cancelRecognize ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "cancelRecognize ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("cancelRecognize ipc is not connected");
            callback.onAsrDetail("", 90012, "cancelRecognize ipc is not connected", response);
        }
    }

    /**
     * Sends a lexicon update through the shared callback. A null request gives 90002, a Binder
     * failure 90001 and a missing connection 90012.
     */
    public void updateLexicon(LocalAsrRequest request) {
        AsrLog.d(TAG, "updateLexicon");
        if(request == null) {
            AsrLog.e(TAG, "updateLexicon request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("updateLexicon request is null");
            callback.onAsrDetail("", 90002, "updateLexicon request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.updateLexicon(request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "updateLexicon e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("updateLexicon ipc error");
                callback.onAsrDetail("", 90001, "updateLexicon ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "updateLexicon ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("updateLexicon ipc is not connected");
            callback.onAsrDetail("", 90012, "updateLexicon ipc is not connected", response);
        }
    }

    /**
     * Generic asynchronous request to the service, with the same guard order and error reporting
     * as the other request methods.
     */
    public void requestAsync(LocalAsrRequest request) {
        AsrLog.d(TAG, "requestAsync");
        if (request == null) {
            AsrLog.e(TAG, "requestAsync request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("requestAsync request is null");
            callback.onAsrDetail("", 90002, "requestAsync request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.requestAsync(request, callback);
            } catch (Throwable e) {
                AsrLog.e(TAG, "requestAsync e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("requestAsync ipc error");
                callback.onAsrDetail("", 90001, "requestAsync ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "requestAsync ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("requestAsync ipc is not connected");
            callback.onAsrDetail("", 90012, "requestAsync ipc is not connected", response);
        }
    }


    /**
     * Supplies the Handler that receives every callback as a Message. A null argument is ignored,
     * so an installed Handler cannot be cleared. Until one is set, results and errors, including
     * the local 90002 and 90012 reports, are only logged and then dropped.
     */
    public void setHandler(Handler handler) {
        if (handler != null) {
            callback.setInternalHandler(handler);
        }
    }

    /**
     * A null argument is ignored, so the listener can be replaced but not removed. Set it before
     * bind to see the first onServiceConnected.
     */
    public void setConnectionListener(SpeechServiceListener listener) {
        if (listener != null) {
            connectionListener = listener;
        }
    }

    /**
     * Initializes the remote engine for the request's client id. Binder.getCallingPid() returns
     * this process's own pid unless the method runs inside an incoming Binder call, in which case
     * it returns that caller's pid. Error handling matches startRecognize.
     */
    public void initEngine(LocalAsrRequest request) {
        AsrLog.d(TAG, "initEngine");
        if(request == null) {
            AsrLog.e(TAG, "initEngine request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("initEngine request is null");
            callback.onAsrDetail("", 90002, "initEngine request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                // Unlike the other remote calls, callback is the first argument here, followed by
                // the client id and pid.
                remoteService.initEngine(callback, request.getClientId(), Binder.getCallingPid(), request);
            } catch (Throwable e) {
                AsrLog.e(TAG, "initEngine e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("initEngine ipc error");
                callback.onAsrDetail("", 90001, "initEngine ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "initEngine ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("initEngine ipc is not connected");
            callback.onAsrDetail("", 90012, "initEngine ipc is not connected", response);
        }
    }

    /**
     * Mirrors initEngine, with the same argument order and pid lookup. Releasing the engine does
     * not unbind, so destroy is still needed to drop the connection.
     */
    public void destroyEngine(LocalAsrRequest request) {
        AsrLog.d(TAG, "destroyEngine");
        if(request == null) {
            AsrLog.e(TAG, "destroyEngine request is null");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setCode(90002);
            response.setMsg("destroyEngine request is null");
            callback.onAsrDetail("", 90002, "destroyEngine request is null", response);
            return;
        }
        if (connected.get() && remoteService != null) {
            try {
                remoteService.destroyEngine(callback, request.getClientId(), Binder.getCallingPid(), request);
            } catch (Throwable e) {
                AsrLog.e(TAG, "destroyEngine e= " + e);
                LocalAsrResponse response = new LocalAsrResponse();
                response.setSessionId(request.getSessionId());
                response.setResponseId(request.getResponseId());
                response.setType(request.getType());
                response.setSubType(request.getSubType());
                response.setCode(90001);
                response.setMsg("destroyEngine ipc error");
                callback.onAsrDetail("", 90001, "destroyEngine ipc error", response);
            }
        } else {
            AsrLog.e(TAG, "destroyEngine ipc is not connected");
            LocalAsrResponse response = new LocalAsrResponse();
            response.setSessionId(request.getSessionId());
            response.setResponseId(request.getResponseId());
            response.setType(request.getType());
            response.setSubType(request.getSubType());
            response.setCode(90012);
            response.setMsg("destroyEngine ipc is not connected");
            callback.onAsrDetail("", 90012, "destroyEngine ipc is not connected", response);
        }
    }

    /**
     * Tears down without checking connected, unlike unbind, so it also covers the gap between bind
     * and onServiceConnected. If this context never bound the connection, unbindService throws;
     * the exception is caught and logged, and the proxy, flag and listener are then left untouched
     * because they follow in the same try block.
     */
    public void destroy() {
        AsrLog.d(TAG, "destroy");
        try {
            if (context != null) {
                context.unbindService(this);
            }
            remoteService = null;
            connected.set(false);
            if ( connectionListener != null) {
                connectionListener.onServiceDisconnected("com.vivo.aiservice", "");
            }
        } catch (Throwable e) {
            AsrLog.e(TAG,"destroy error " + e);
        }
    }
    /**
     * 跨进程回调，将收到的结果以消息形式转发给内部 Handler 处理。
     */
    private static class HandlerResultCallback extends AsrBridgeClient.Stub {
        /**
         * Target of every forwarded result. Posting to it moves handling from the Binder threads
         * that deliver remote callbacks onto the Handler's Looper thread. When it is null, each
         * callback only logs and drops the response. The twelve callbacks use the distinct what
         * values 1 to 12, and the Handler can tell events apart only by that value.
         */
        private Handler internalHandler;

        public HandlerResultCallback() {
        }

        public void setInternalHandler(Handler handler) {
            this.internalHandler = handler;
        }

        /**
         * Only the response travels, as Message.obj with what 10; speechId is neither logged nor
         * forwarded.
         */
        @Override
        public void onAsrEnd(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onEnd | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 10, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onEnd, internalHandler null");
            }
        }

        /**
         * Posted as what 2. A null response is passed through as a null obj rather than being
         * filtered.
         */
        @Override
        public void onAsrPartial(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onSpeechEnd | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 2, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onSpeechEnd, internalHandler null");
            }
        }

        /**
         * The volume argument is neither logged nor forwarded; only the response arrives, as what
         * 3. Without a Handler, only the error log is written.
         */
        @Override
        public void onAsrProgress(String speechId, int volume, LocalAsrResponse response) {
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 3, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onVolumeChanged, internalHandler null");
            }
        }

        /**
         * Besides remote reports, every error built by the outer class arrives here directly on
         * the calling thread, with an empty speechId. err and errMsg appear only in the log. The
         * Handler gets what 9 and reads the code and message from the response, which the outer
         * class fills with the same values.
         */
        @Override
        public void onAsrDetail(String speechId, int err, String errMsg, LocalAsrResponse response) {
            AsrLog.e(TAG, "onError code: " + err + ", msg: " + errMsg + " | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 9, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onError, internalHandler null");
            }
        }

        /**
         * Forwarded as what 7; speechId is dropped.
         */
        @Override
        public void onAsrStart(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onResult | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 7, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onResult, internalHandler null");
            }
        }

        /**
         * Forwarded as what 5 and logged at debug level, not error level.
         */
        @Override
        public void onAsrError(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onRecordStart | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 5, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onRecordStart, internalHandler null");
            }
        }

        /**
         * The speechId, type and errMsg arguments appear only in the log line; the Handler
         * receives just the response, as what 11.
         */
        @Override
        public void onLexiconUpdated(String speechId, int type, String errMsg, LocalAsrResponse response) {
            AsrLog.d(TAG, "onLexiconUpdated lexiconType: " + speechId + ", code: " + type + ", msg: " + errMsg + " | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 11, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onLexiconUpdated, internalHandler null");
            }
        }

        /**
         * Forwarded as what 6.
         */
        @Override
        public void onAsrCancel(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onRecordEnd | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 6, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onRecordEnd, internalHandler null");
            }
        }

        /**
         * The only callback without a speechId; forwarded as what 12.
         */
        @Override
        public void onAsrSummary(LocalAsrResponse response) {
            AsrLog.d(TAG, "onCallback | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 12, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onCallback, internalHandler null");
            }
        }

        /**
         * Forwarded as what 1.
         */
        @Override
        public void onAsrResponse(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onSpeechStart | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 1, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onSpeechStart, internalHandler null");
            }
        }

        /**
         * Forwarded as what 4.
         */
        @Override
        public void onAsrFinal(String speechId, LocalAsrResponse response) {
            AsrLog.d(TAG, "onBufferReceived | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 4, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onBufferReceived, internalHandler null");
            }
        }

        /**
         * The id argument is only logged; the response goes out as what 8.
         */
        @Override
        public void onAsrStatus(String speechId, int id, LocalAsrResponse response) {
            AsrLog.d(TAG, "onEvent type: " + id + " | " + (response != null ? response.toDebugString() : null));
            if (this.internalHandler != null)  {
                Message.obtain(this.internalHandler, 8, response).sendToTarget();
            }else {
                AsrLog.e(TAG, "onEvent, internalHandler null");
            }
        }
    }
}
