/*
 * Runs local speech recognition requests through a bound service connection on a private worker
 * thread. Each public request method wraps its request in a Message with a request code and passes
 * it to enqueueMessage. enqueueMessage drops the message when there is no worker handler, holds it
 * while the service is disconnected, or posts it to the worker, whose handleMessage calls the
 * matching LocalAsrConnection method. Results come back through ResultHandler on the main looper.
 * initEngine or startRecognize must run first because they create the worker. Connection callbacks
 * fan out to added service listeners, then flush or clear the held requests.
 */
package recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vivo.aiservice.speech.asr.LocalAsrRequest;
import com.vivo.aiservice.speech.asr.LocalAsrResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import app.asr.AsrLog;
import app.asr.listener.RecognizeListener;
import asr.local.LocalAsrConnection;
import asr.local.SpeechServiceListener;

public class LocalRecognizer implements Handler.Callback {
    /**
     * Worker thread created by setupHandler and quit by handleUnbindService; a later setupHandler
     * starts a fresh one.
     */
    private HandlerThread handlerThread;
    /**
     * Null before setupHandler and again after unbind has been handled; while it is null,
     * enqueueMessage drops requests instead of holding them.
     */
    private Handler handler;
    private final Object lock = new Object();
    /**
     * Requests made while the service is disconnected, kept in arrival order. Every method that
     * touches this queue holds this object's monitor.
     */
    private final Queue<Message> pendingMessages = new LinkedList<>();
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null means the next setupHandler builds a new ResultHandler. Written from caller threads and
     * from the worker, hence volatile.
     */
    private volatile RecognizeListener listener;
    /**
     * Result dispatcher on the main looper, also handed to the connection through setHandler.
     */
    private ResultHandler resultHandler;
    private LocalAsrConnection engine;
    private SpeechServiceListener engineListener = new SpeechServiceListener() {
        @Override
        public void onServiceConnected(String pkgName, String className) {
            AsrLog.info("LocalRecognizer", "onServiceConnected pkgName : " + pkgName + ", class : " + className);
            // Holds the same lock that addServiceListener and removeServiceListener take while the
            // list is iterated.
            synchronized (LocalRecognizer.this.listeners) {
                Iterator it = LocalRecognizer.this.listeners.iterator();
                while (it.hasNext()) {
                    ((SpeechServiceListener) it.next()).onServiceConnected(pkgName, className);
                }
            }
            // Runs after the listeners are told, so requests held before connection reach the
            // worker only then, still in FIFO order.
            LocalRecognizer.this.flushPendingMessages();
        }

        @Override
        public void onServiceDisconnected(String pkgName, String className) {
            AsrLog.error("LocalRecognizer", "onServiceDisconnected pkgName : " + pkgName + ", class : " + className);
            synchronized (LocalRecognizer.this.listeners) {
                Iterator it = LocalRecognizer.this.listeners.iterator();
                while (it.hasNext()) {
                    ((SpeechServiceListener) it.next()).onServiceDisconnected(pkgName, className);
                }
            }
            // Held requests are discarded rather than replayed on a later connection, so callers
            // must send them again.
            LocalRecognizer.this.clearPendingMessages();
        }
    };
    /**
     * Field initializers finish before the constructor registers engineListener, so a callback
     * never finds this list null even though it is declared later. Capacity 2 is only the starting
     * size.
     */
    private final ArrayList<SpeechServiceListener> listeners = new ArrayList<>(2);

    /**
     * Turns result messages on its looper into RecognizeListener calls; its what codes are its own
     * and do not match the worker's request codes. setListener and getListener share this
     * handler's monitor, so the worker's swap and the main thread's read use one lock.
     */
    public static class ResultHandler extends Handler {
        private RecognizeListener listener;

        public ResultHandler(Looper looper) {
            super(looper);
        }

        public synchronized RecognizeListener getListener() {
            if (this.listener == null) {
                AsrLog.error("LocalRecognizer", "getRecognizeListener is null");
            }
            return this.listener;
        }

        public synchronized void setListener(RecognizeListener recognizeListener) {
            this.listener = recognizeListener;
        }

        @Override
        public void handleMessage(Message message) {
            // With no listener the message is dropped for good, not kept for a listener set later.
            if (this.listener == null) {
                AsrLog.error("LocalRecognizer", "InternalHandler listener is null");
                return;
            }
            // Only logged: codes 1 and 2 still call their callback with null, while the other
            // codes skip a null or foreign obj.
            if (message.obj == null) {
                AsrLog.info("LocalRecognizer", "msg.obj is null ");
            }
            // Read once: unbind on the worker thread may clear the listener at any time.
            RecognizeListener recognizeListener = getListener();
            // Codes: 1 speech start, 2 speech end, 3 volume, 4 audio, 5 record start, 6 record
            // end, 7 result, 8 event, 9 error, 10 end, 11 lexicon updated. Unknown codes do
            // nothing.
            switch (message.what) {
                case 1:
                    Object obj = message.obj;
                    if (obj instanceof LocalAsrResponse) {
                        if (recognizeListener != null) {
                            recognizeListener.onSpeechStart((LocalAsrResponse) obj);
                            break;
                        }
                    } else if (recognizeListener != null) {
                        recognizeListener.onSpeechStart(null);
                        break;
                    }
                    break;
                case 2:
                    Object obj2 = message.obj;
                    if (obj2 instanceof LocalAsrResponse) {
                        if (recognizeListener != null) {
                            recognizeListener.onSpeechEnd((LocalAsrResponse) obj2);
                            break;
                        }
                    } else if (recognizeListener != null) {
                        recognizeListener.onSpeechEnd(null);
                        break;
                    }
                    break;
                case 3:
                    Object obj3 = message.obj;
                    if ((obj3 instanceof LocalAsrResponse) && recognizeListener != null) {
                        // The volume is read out of the response and passed alongside it.
                        recognizeListener.onVolumeChanged(((LocalAsrResponse) obj3).getVolume(), (LocalAsrResponse) obj3);
                        break;
                    }
                    break;
                case 4:
                    Object obj4 = message.obj;
                    if ((obj4 instanceof LocalAsrResponse) && recognizeListener != null) {
                        LocalAsrResponse localAsrResponse = (LocalAsrResponse) obj4;
                        // The response's audio buffer, byte offset and byte length are unpacked
                        // into separate arguments.
                        recognizeListener.onAudioReceived(localAsrResponse.getAudioData(), localAsrResponse.getByteOffset(), localAsrResponse.getByteLength(), localAsrResponse);
                        break;
                    }
                    break;
                case 5:
                    Object obj5 = message.obj;
                    if ((obj5 instanceof LocalAsrResponse) && recognizeListener != null) {
                        recognizeListener.onRecordStart((LocalAsrResponse) obj5);
                        break;
                    }
                    break;
                case 6:
                    Object obj6 = message.obj;
                    if ((obj6 instanceof LocalAsrResponse) && recognizeListener != null) {
                        recognizeListener.onRecordEnd((LocalAsrResponse) obj6);
                        break;
                    }
                    break;
                case 7:
                    Object obj7 = message.obj;
                    if ((obj7 instanceof LocalAsrResponse) && recognizeListener != null) {
                        recognizeListener.onResult((LocalAsrResponse) obj7);
                        break;
                    }
                    break;
                case 8:
                    Object obj8 = message.obj;
                    if ((obj8 instanceof LocalAsrResponse) && recognizeListener != null) {
                        LocalAsrResponse localAsrResponse2 = (LocalAsrResponse) obj8;
                        recognizeListener.onEvent(localAsrResponse2.getEventType(), localAsrResponse2);
                        break;
                    }
                    break;
                case 9:
                    Object obj9 = message.obj;
                    if ((obj9 instanceof LocalAsrResponse) && recognizeListener != null) {
                        LocalAsrResponse localAsrResponse3 = (LocalAsrResponse) obj9;
                        // The error code and message are copied out of the response, and the
                        // response itself is passed too.
                        recognizeListener.onError(localAsrResponse3.getCode(), localAsrResponse3.getMsg(), localAsrResponse3);
                        break;
                    }
                    break;
                case 10:
                    Object obj10 = message.obj;
                    if ((obj10 instanceof LocalAsrResponse) && recognizeListener != null) {
                        recognizeListener.onEnd((LocalAsrResponse) obj10);
                        break;
                    }
                    break;
                case 11:
                    Object obj11 = message.obj;
                    if ((obj11 instanceof LocalAsrResponse) && recognizeListener != null) {
                        LocalAsrResponse localAsrResponse4 = (LocalAsrResponse) obj11;
                        recognizeListener.onLexiconUpdated(localAsrResponse4.getType(), localAsrResponse4.getCode(), localAsrResponse4.getMsg(), localAsrResponse4);
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Fails fast on a null context. Only the connection is built here. The worker and
     * ResultHandler wait for the first initEngine or startRecognize, so an earlier stopRecognize
     * or cancelRecognize is dropped with a log.
     */
    private LocalRecognizer(Context context) {
        if (context == null) {
            throw new RuntimeException("context should not be null");
        }
        this.engine = new LocalAsrConnection(context);
        this.engine.setConnectionListener(this.engineListener);
    }

    private void handleBindService() {
        AsrLog.info("LocalRecognizer", "handleBindService");
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null) {
            localAsrConnection.bind();
        }
    }

    private void handleCancelRecognize(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "handleCancelRecognize");
            this.engine.cancelRecognize(localAsrRequest);
        }
    }

    /**
     * Worker-side end of a listener swap posted by setupHandler with code 10. Both fields change
     * together, so the next setupHandler compares against the new listener. The swap is ignored
     * when no ResultHandler exists.
     */
    private void handleChangeListener(RecognizeListener recognizeListener) {
        if (recognizeListener == null || this.resultHandler == null) {
            return;
        }
        AsrLog.info("LocalRecognizer", "handleChangeListener");
        this.listener = recognizeListener;
        this.resultHandler.setListener(recognizeListener);
    }

    private void handleDestroy(LocalAsrRequest localAsrRequest) {
        AsrLog.info("LocalRecognizer", "handleDestroy");
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null) {
            // Recognition is cancelled before the engine is destroyed, with the same request used
            // for both.
            localAsrConnection.cancelRecognize(localAsrRequest);
            this.engine.destroyEngine(localAsrRequest);
        }
    }

    private void handleInitEngine(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "handleInitEngine");
            this.engine.initEngine(localAsrRequest);
        }
    }

    private void handleRequestAsync(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "requestAsync");
            this.engine.requestAsync(localAsrRequest);
        }
    }

    private void handleStartRecognize(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "handleStartRecognize");
            this.engine.startRecognize(localAsrRequest);
        }
    }

    private void handleStopRecognize(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "handleStopRecognize");
            this.engine.stopRecognize(localAsrRequest);
        }
    }

    /**
     * Worker-side teardown for code 2, in this order: unbind, then drop held requests. Next it
     * quits the looper, which discards worker messages queued behind this one. It clears the
     * handler so later requests are dropped until setupHandler builds a new thread. Then it
     * destroys the connection. Last, it clears the listener so the next setupHandler creates a
     * fresh ResultHandler.
     */
    private void handleUnbindService() {
        AsrLog.info("LocalRecognizer", "handleUnbindService");
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null) {
            localAsrConnection.unbind();
        }
        clearPendingMessages();
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
        }
        this.handler = null;
        if (localAsrConnection != null) {
            localAsrConnection.destroy();
        }
        if (this.resultHandler != null) {
            this.listener = null;
            this.resultHandler.setListener(null);
        }
    }

    private void handleUpdateLexicon(LocalAsrRequest localAsrRequest) {
        if (this.engine != null) {
            AsrLog.info("LocalRecognizer", "handleUpdateLexicon");
            this.engine.updateLexicon(localAsrRequest);
        }
    }

    private void handleWriteAudio(LocalAsrRequest localAsrRequest) {
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null) {
            // Runs once per code-4 message, so audio chunks reach the connection in the order
            // writeAudioData posted them.
            localAsrConnection.feedAudioData(0, localAsrRequest);
        }
    }

    /**
     * The only way to construct this class; each call builds a separate connection.
     */
    public static LocalRecognizer create(Context context) {
        return new LocalRecognizer(context);
    }

    /**
     * There are three outcomes: dropped with a log when there is no worker, held in
     * pendingMessages while disconnected, or posted. For example, startRecognize called after
     * binding but before the connection callback has a handler but no connection. Its code-3
     * message therefore waits until onServiceConnected flushes it. Callers hold this object's
     * monitor, which guards the queue.
     */
    private void enqueueMessage(Message message) {
        if (message == null) {
            AsrLog.error("LocalRecognizer", "send msg, but msg is null");
            return;
        }
        if (this.handler == null) {
            AsrLog.error("LocalRecognizer", "recognize not init");
        } else if (!this.engine.isConnected()) {
            // held until the service connects
            this.pendingMessages.offer(message);
        } else {
            this.handler.sendMessage(message);
        }
    }

    /**
     * Starts the worker once, then settles the listener. With no current listener, it makes a
     * ResultHandler on the main looper and gives it to the connection; both callers ensure
     * recognizeListener is non-null on that path. A null or identical listener changes nothing.
     */
    private void setupHandler(RecognizeListener recognizeListener) {
        if (this.handler == null) {
            HandlerThread handlerThread = new HandlerThread("LocalRecognizer");
            this.handlerThread = handlerThread;
            handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper(), this);
        }
        if (this.listener == null) {
            this.listener = recognizeListener;
            this.resultHandler = new ResultHandler(Looper.getMainLooper());
            this.engine.setHandler(this.resultHandler);
            this.resultHandler.setListener(recognizeListener);
            return;
        }
        if (recognizeListener == null || this.listener == recognizeListener) {
            return;
        }
        // A different listener is swapped on the worker through code 10, posted straight to the
        // handler so it skips the held queue. Example: with listener A set, startRecognize(req, B)
        // posts code 10 before code 3 is enqueued. The worker therefore switches to B before it
        // starts recognition.
        Message message = new Message();
        message.what = 10;
        message.obj = recognizeListener;
        this.handler.sendMessage(message);
    }

    /**
     * Called from the connection callback, holding the monitor so request methods cannot add while
     * it drains. Does nothing while the worker is missing or the service is down, and leaves the
     * queue intact. The handler is re-read on each pass, and draining stops if it has become null.
     */
    private synchronized void flushPendingMessages() {
        if (this.handler != null && this.engine.isConnected()) {
            while (!this.pendingMessages.isEmpty()) {
                Handler handler = this.handler;
                if (handler == null) {
                    return;
                } else {
                    handler.sendMessage(this.pendingMessages.poll());
                }
            }
        }
    }

    private synchronized void clearPendingMessages() {
        this.pendingMessages.clear();
    }

    /**
     * Binding bypasses enqueueMessage, because holding it until connection would mean it never
     * connects. With a worker, binding runs there as code 1; without one, it runs directly on the
     * calling thread.
     */
    public synchronized void bindService() {
        Handler handler = this.handler;
        if (handler != null) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } else {
            LocalAsrConnection localAsrConnection = this.engine;
            if (localAsrConnection != null) {
                localAsrConnection.bind();
            }
        }
    }

    public synchronized void cancelRecognize(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "cancelRecognize request is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "cancelRecognize, requestId = " + localAsrRequest.getRequestId());
        Message message = new Message();
        // Code 6 means cancel on the worker; like other requests, it is held while disconnected.
        message.what = 6;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    /**
     * Posts code 8 straight to the worker, skipping the connection check and the held queue. With
     * no worker, the request is ignored after the log.
     */
    public synchronized void destroyEngine(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "destroyEngine request is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "destroyEngine, requestId = " + localAsrRequest.getRequestId());
        Handler handler = this.handler;
        if (handler != null) {
            Message message = new Message();
            message.what = 8;
            message.obj = localAsrRequest;
            handler.sendMessage(message);
        }
    }

    /**
     * Requires a listener. Binds first when disconnected: on the very first call there is no
     * worker yet, so bindService binds directly. setupHandler then creates the worker, and the
     * code-7 init request is enqueued, held if the connection has not arrived.
     */
    public synchronized void initEngine(LocalAsrRequest localAsrRequest, RecognizeListener recognizeListener) {
        if (recognizeListener == null) {
            AsrLog.error("LocalRecognizer", "initEngine listener is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "initEngine, requestId = " + localAsrRequest.getRequestId());
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null && !localAsrConnection.isConnected()) {
            bindService();
        }
        setupHandler(recognizeListener);
        Message message = new Message();
        message.what = 7;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    /**
     * Reports only the connection state; true does not mean the worker has been created.
     */
    public boolean isEngineReady() {
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null) {
            return localAsrConnection.isConnected();
        }
        return false;
    }

    public synchronized void requestAsync(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "requestAsync request is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "requestAsync, requestId = " + localAsrRequest.getRequestId());
        Message message = new Message();
        message.what = 11;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    /**
     * A null listener is accepted once one is set, and setupHandler then keeps the existing one.
     * Otherwise this follows the same bind, setup and enqueue path as initEngine, with code 3.
     */
    public synchronized void startRecognize(LocalAsrRequest localAsrRequest, RecognizeListener recognizeListener) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "startRecognize request is null");
            return;
        }
        if (this.listener == null && recognizeListener == null) {
            AsrLog.error("LocalRecognizer", "startRecognize listener is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "startRecognize, requestId = " + localAsrRequest.getRequestId());
        LocalAsrConnection localAsrConnection = this.engine;
        if (localAsrConnection != null && !localAsrConnection.isConnected()) {
            bindService();
        }
        setupHandler(recognizeListener);
        Message message = new Message();
        message.what = 3;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    public synchronized void stopRecognize(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "stopRecognize request is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "stopRecognize, requestId = " + localAsrRequest.getRequestId());
        Message message = new Message();
        message.what = 5;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    public synchronized void updateLexicon(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "updateLexicon request is null");
            return;
        }
        AsrLog.info("LocalRecognizer", "updateLexicon, requestId = " + localAsrRequest.getRequestId());
        Message message = new Message();
        message.what = 9;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }

    /**
     * Code 2 goes straight to the worker rather than through the held queue, so it runs even while
     * disconnected. Without a worker, it unbinds directly on the calling thread.
     */
    public synchronized void unbindService() {
        Handler handler = this.handler;
        if (handler != null) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        } else {
            LocalAsrConnection localAsrConnection = this.engine;
            if (localAsrConnection != null) {
                localAsrConnection.unbind();
            }
        }
    }

    /**
     * Null is ignored. Duplicates are kept, so a listener added twice is notified twice.
     */
    public void addServiceListener(SpeechServiceListener speechServiceListener) {
        if (speechServiceListener != null) {
            synchronized (this.listeners) {
                this.listeners.add(speechServiceListener);
            }
        }
    }

    /**
     * Worker dispatch: 1 bind, 2 unbind, 3 start, 4 write audio, 5 stop, 6 cancel, 7 init, 8
     * destroy, 9 update lexicon, 10 change listener, 11 async request. A message whose obj has the
     * wrong type is ignored. Returning true marks every message handled, so the Handler's own
     * handleMessage is skipped.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1:
                handleBindService();
                break;
            case 2:
                handleUnbindService();
                break;
            case 3:
                Object obj = message.obj;
                if (obj instanceof LocalAsrRequest) {
                    handleStartRecognize((LocalAsrRequest) obj);
                    break;
                }
                break;
            case 4:
                Object obj2 = message.obj;
                if (obj2 instanceof LocalAsrRequest) {
                    handleWriteAudio((LocalAsrRequest) obj2);
                    break;
                }
                break;
            case 5:
                Object obj3 = message.obj;
                if (obj3 instanceof LocalAsrRequest) {
                    handleStopRecognize((LocalAsrRequest) obj3);
                    break;
                }
                break;
            case 6:
                Object obj4 = message.obj;
                if (obj4 instanceof LocalAsrRequest) {
                    handleCancelRecognize((LocalAsrRequest) obj4);
                    break;
                }
                break;
            case 7:
                Object obj5 = message.obj;
                if (obj5 instanceof LocalAsrRequest) {
                    handleInitEngine((LocalAsrRequest) obj5);
                    break;
                }
                break;
            case 8:
                Object obj6 = message.obj;
                if (obj6 instanceof LocalAsrRequest) {
                    handleDestroy((LocalAsrRequest) obj6);
                    break;
                }
                break;
            case 9:
                Object obj7 = message.obj;
                if (obj7 instanceof LocalAsrRequest) {
                    handleUpdateLexicon((LocalAsrRequest) obj7);
                    break;
                }
                break;
            case 10:
                Object obj8 = message.obj;
                if (obj8 instanceof RecognizeListener) {
                    handleChangeListener((RecognizeListener) obj8);
                    break;
                }
                break;
            case 11:
                Object obj9 = message.obj;
                if (obj9 instanceof LocalAsrRequest) {
                    handleRequestAsync((LocalAsrRequest) obj9);
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice must be
     * removed twice.
     */
    public void removeServiceListener(SpeechServiceListener speechServiceListener) {
        if (speechServiceListener != null) {
            synchronized (this.listeners) {
                this.listeners.remove(speechServiceListener);
            }
        }
    }

    /**
     * Synchronized like the other request methods, so audio written from the recording thread
     * shares the pending queue safely with the connection callback's flush. Audio data sent
     * before connection is held in the pending queue as well.
     */
    public synchronized void writeAudioData(LocalAsrRequest localAsrRequest) {
        if (localAsrRequest == null) {
            AsrLog.error("LocalRecognizer", "writeAudioData request is null");
            return;
        }
        Message message = new Message();
        message.what = 4;
        message.obj = localAsrRequest;
        enqueueMessage(message);
    }
}
