/*
 * Keeps an Android bound-service connection to a system data center alive and routes its callbacks
 * to app listeners. init binds on a background executor. onServiceConnected stores the proxy,
 * loads config from a queried record off the main thread, registers the data callback and a death
 * watch, then notifies the connection listener. On disconnect or binder death, the proxy and
 * callbacks are released and reconnects are scheduled through a main-looper Handler: once a second
 * up to ten tries, then after a 20-minute pause. A shared static lock serialises binding and
 * unbinding, and release() cancels pending messages before it unbinds.
 */
package systemdata.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vivo.dcs.sdk.model.DataResponse;

import java.util.ArrayList;

import app.dcs.EventListener;
import app.dcs.ListenerRegistry;
import app.util3.HeavyTaskExecutor;
import datacenter.DataCallback;
import datacenter.SystemDataCenterInter;
import dcs.client.ConfigManager;
import dcs.client.DataOperManager;
import dcs.common.DcsLog;
import dcs.common.DcsUtils;
import app.util3.IntentServiceChecker;
import speech.ConnectionListener;
import speech.SystemDataConnection;

public class SystemDataConnector implements SystemDataConnection {
    /**
     * Static, so binding and unbinding are serialised across every instance of this class, not
     * just this one.
     */
    private static final Object LOCK = new Object();

    private static final String TAG = "SystemDataServerConnectOperImpl";
    private static final String ACTION_BIND = "com.vivo.systemdata.SystemDataService";


    private Context context;
    private long lastBindTime = 0;
    /**
     * Counts reconnect binds after a lost connection. At 10, the next attempt is pushed back 20
     * minutes and the count starts over; it is reset on each successful connect.
     */
    private int retryCount = 0;
    private SystemDataCenterInter systemDataCenter;
    /**
     * Set once bindService returns true and cleared by release(). It is volatile because executor
     * threads write it and release() reads it on the caller's thread.
     */
    private volatile boolean bound = false;
    private ConnectionListener connectListener = null;
    /**
     * Counts first-time bind attempts made with flag true, capped at 3.
     */
    private volatile int initRetries = 0;
    /**
     * EVENT_BIND_SERVER retries the initial bind, capped by initRetries; EVENT_SCHEDULE_RECONNECT
     * retries after a lost connection, capped by retryCount.
     */
    private static final int EVENT_BIND_SERVER = 1;
    private static final int EVENT_SCHEDULE_RECONNECT = 1001;
    private ListenerRegistry listeners;

    /**
     * Runs on the main looper so delayed retries outlive the executor task that queued them. Every
     * retry goes back through connectDataCenter, which moves the actual bind off this thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_BIND_SERVER:
                    connectDataCenter(true);
                    break;
                case EVENT_SCHEDULE_RECONNECT:
                    connectDataCenter(false);
                    break;
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            systemDataCenter = SystemDataCenterInter.Stub.asInterface(service);
            try {
                DcsLog.debug(TAG, "onServiceConnected  init serverinfo start");
                // The config query is a blocking binder call, so it runs on the executor rather
                // than on the main thread that delivers this callback. If it throws, the failure
                // is only logged and no config is loaded.
                HeavyTaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String serverInfo = systemDataCenter.queryRecords(1014L,
                                    context.getPackageName(),
                                    DcsUtils.getVersionCode(context, DcsUtils.getPackageName()));
                            ConfigManager.getInstance().loadConfig(serverInfo);
                        } catch (Exception ex) {
                            DcsLog.debug(TAG, "iSystemDataCenterInter init exception : " + ex);

                        }
                    }
                });

            } catch (Exception e) {
                DcsLog.debug(TAG, "init  " + e.getMessage());
                // Only reached if handing the task to the executor throws; config is then loaded
                // with null.
                ConfigManager.getInstance().loadConfig(null);
            } finally {
                DcsLog.debug(TAG, "onServiceConnected  init serverinfo end");
            }
            // A successful connection clears both retry budgets, so a later loss starts with full
            // allowances.
            initRetries = 0;
            retryCount = 0;
            try {
                systemDataCenter.registerCallback(DcsUtils.getPackageName(), systemDataListener);
            } catch (Exception e) {
                DcsLog.error(TAG, "registerSystemDataCenterListener " + e.getMessage());
            }

            if (systemDataCenter != null) {
                try {
                    // The death watch lets binderDied start release and reconnect even when
                    // onServiceDisconnected is not delivered.
                    systemDataCenter.asBinder().linkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    DcsLog.debug(TAG, "onServiceConnected exception : " + e);
                }
            }
            notifyConnected(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (systemDataCenter != null) {
                try {
                    systemDataCenter.asBinder().unlinkToDeath(deathRecipient, 0);
                } catch (Exception e) {
                    DcsLog.error(TAG, "onServiceDisconnected exception : " + e);
                }
            }
            releaseDataCenter();
            notifyConnected(false);
            // scheduleReconnect first checks isReady, so if the connection is back by then it only
            // cancels the pending retry.
            scheduleReconnect();
        }
    };

    /**
     * Invoked on a binder thread when the remote process dies; it releases local state and starts
     * the reconnect cycle.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            DcsLog.debug(TAG, "connectDataCenter binderDied");
            releaseDataCenter();
            if (systemDataCenter != null) {
                try {
                    systemDataCenter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    DcsLog.error(TAG, "mDeathRecipient binderDied exception : " + e);
                }
            }
            scheduleReconnect();
        }
    };

    /**
     * Clears the result callbacks held in the registry. Then, if a proxy is held, it calls
     * getStatus and unregisterCallback with this package name, each wrapped so a dead remote only
     * logs. Finally it drops the proxy, so isReady and getResult report no connection.
     */
    private void releaseDataCenter() {
        DcsLog.debug(TAG, "releaseDCS mSystemDataListenInter = " + this.listeners);

          if (this.listeners != null) {
              this.listeners.release(); // 释放结果回调
          }

        if (systemDataCenter == null) {
            return;
        }

        try {
            systemDataCenter.getStatus(DcsUtils.getPackageName());
        } catch (RemoteException e) {
            DcsLog.debug(TAG, "system data release exception : " + e);

        }

        try {
            systemDataCenter.unregisterCallback(DcsUtils.getPackageName(), systemDataListener);
        } catch (Exception e) {
            DcsLog.debug(TAG, "onServiceDisconnected " + e.getMessage());

        }

        systemDataCenter = null;
    }

    /**
     * Keeps at most one pending reconnect message by removing any queued one before sending. For
     * example, after 9 failed reconnects retryCount is 9, so the next try comes in 1000 ms; at 10,
     * the next try comes in 1,200,000 ms (20 minutes) and the count resets to 0.
     */
    private void scheduleReconnect() {

        if (isReady()) {
            handler.removeMessages(EVENT_SCHEDULE_RECONNECT);
            retryCount = 0;
            return;
        }

        if (retryCount < 10) {
            handler.removeMessages(EVENT_SCHEDULE_RECONNECT);
            handler.sendEmptyMessageDelayed(EVENT_SCHEDULE_RECONNECT, 1000L);

        } else {
            handler.removeMessages(EVENT_SCHEDULE_RECONNECT);
            handler.sendEmptyMessageDelayed(EVENT_SCHEDULE_RECONNECT,
                    1200000L);
            retryCount = 0; // 达到重试上限后，20分钟后再开始新一轮重连
        }
    }

    /**
     * flag true means an initial bind, limited to 3 tries through initRetries and retried every
     * second via EVENT_BIND_SERVER. flag false means a reconnect, limited by retryCount and
     * throttled to one bind per second.
     */
    private void connectDataCenter(final boolean flag) {
        if (systemDataCenter == null) {
            HeavyTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        boolean isBinded = false;
                        try {
                            // Checked again under the lock because another executor task may have
                            // connected while this one waited.
                            if (systemDataCenter == null) {
                                if (flag) {
                                    if (initRetries >= 3) {
                                        DcsLog.debug(TAG, "connectDataCenter init conn retry is over 3");
                                        // Returning inside try still runs the finally block. With
                                        // isBinded false and initRetries at 3, it reports
                                        // onConnected(false) instead of retrying.
                                        return;
                                    } else {
                                        initRetries++;
                                    }
                                } else {
                                    if (retryCount >= 10) {
                                        DcsLog.debug(TAG, "connectDataCenter conn retry is over 10");
                                        // The finally block then calls scheduleReconnect, which at
                                        // retryCount 10 waits 20 minutes and resets the count.
                                        return;
                                    }
                                    long currentBindTime = SystemClock.elapsedRealtime();
                                    // A bind within 1000 ms of the previous one is not attempted
                                    // and is rescheduled instead. For example, with the last bind
                                    // at 5000 ms and now at 5400 ms, the difference of 400 is
                                    // below 1000, so no bind happens.
                                    if (Math.abs(currentBindTime - lastBindTime) < 1000) {
                                        scheduleReconnect();
                                        return;
                                    }
                                    retryCount++;
                                }
                                lastBindTime = SystemClock.elapsedRealtime();
                                isBinded = context
                                        .bindService(DcsUtils.getSystemDataIntent(), serviceConnection,
                                                Context.BIND_AUTO_CREATE);
                                // A true return only means the bind was accepted; the proxy
                                // arrives later in onServiceConnected.
                                if (isBinded) {
                                    bound = true;
                                }
                            } else {
                                DcsLog.debug(TAG, "connectDataCenter bind iSystemDataCenterInter is not null");
                            }
                        } catch (Exception e) {
                            DcsLog.errorWithThrowable(TAG, "connectDataCenter bind " + e.getMessage(), e);
                        } finally {
                            DcsLog.debug(TAG, "connectDataCenter bind isBinded " + isBinded);
                            // Every path that did not bind ends here and picks the next retry:
                            // limit reached, throttled, a false return or an exception.
                            if (!isBinded) {
                                if (flag) {
                                    if (initRetries < 3) {
                                        handler.removeMessages(EVENT_BIND_SERVER);
                                        handler.sendEmptyMessageDelayed(EVENT_BIND_SERVER, 1000L);
                                    } else {
                                        DcsLog.debug(TAG, "connectDataCenter init has retry over 3");
                                        notifyConnected(false);
                                    }
                                } else {
                                    scheduleReconnect(); // 重连失败则再线程里启动下一轮重连
                                }
                            }
                        }
                    }

                }
            });
        } else {
            DcsLog.debug(TAG, "connectDataCenter iSystemDataCenterInter is not null");
        }

    }

    private void notifyConnected(boolean b) {
        DcsLog.debug(TAG, "handleConnected isConnected " + b + ", and mISystemDataServerConnectListener = " + connectListener);
        // Copied to a local so a concurrent release() nulling the field cannot strike between the
        // check and the call.
        ConnectionListener listener = connectListener;
        if (listener == null) {
            DcsLog.debug(TAG, "handleConnnected mServerConnectListeners is null");
            return;
        }
        listener.onConnected(b);
    }

    @Override
    public SystemDataCenterInter getResult() {
        return this.systemDataCenter;
    }

    @Override
    public boolean isReady() {
        IInterface center = systemDataCenter;
        // A non-null proxy whose remote process has died counts as not ready.
        return center != null && center.asBinder().isBinderAlive();
    }

    @Override
    public void setConnectionListener(ConnectionListener connectListener) {
        // Null is rejected with NullPointerException; a later call replaces the previous listener.
        if (connectListener != null) {
            DcsLog.debug(TAG, "registerSystemDataServerConnectListener start " + connectListener);
        } else {
            throw new NullPointerException("register SystemDataServerConnectListener is null");
        }
        this.connectListener = connectListener;

    }

    @Override
    public void setRecognitionCallback(ListenerRegistry listeners) {
        this.listeners = listeners;

    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.initRetries = 0;
        // Binding is attempted only when IntentServiceChecker finds the service action available;
        // otherwise nothing is bound and no listener is notified.
        if (IntentServiceChecker.isServiceAvailable(context, ACTION_BIND)) {
            connectDataCenter(true);
        }
    }

    @Override
    public void release() {
        DcsLog.debug(TAG, "connectDataCenter release start");
        // The listener is cleared first, so callbacks triggered by the unbind below are not
        // reported.
        this.connectListener = null;
        this.initRetries = 0;
        // Cancels both kinds of pending retry so none rebinds after release.
        handler.removeCallbacksAndMessages(null);
        if (systemDataCenter != null || bound) {
            HeavyTaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    synchronized (LOCK) {
                        try {
                            // Re-read under the lock, so if two releases are queued only the first
                            // one unbinds.
                            if (bound) {
                                bound = false;
                                context.unbindService(serviceConnection);
                                releaseDataCenter();
                                DcsLog.debug(TAG, "release unbind success");
                            } else {
                                DcsLog.debug(TAG, "release unbind iSystemDataCenterInter is  null");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        } else {
            DcsLog.debug(TAG, "release iSystemDataCenterInter is  null");
        }
    }

    /**
     * Remote callback registered in onServiceConnected; its methods run on binder threads.
     */
    DataCallback systemDataListener = new DataCallback.SystemDataListenerStub() {
        @Override
        public void onDataChange(int code, int oper, String verticalCategorie, String data) {
            DcsLog.debug(TAG, "onDataChange: " + code + ", oper: " + oper + ", verticalCategorie"
                    + verticalCategorie + ":" + data);
            // Returns early when no registry was set or it holds no entries.
            if (listeners == null || listeners.getListeners().isEmpty()) {
                return;
            }
            // Listeners are looked up under two keys, one built from code and category and one
            // from code alone. A listener stored under both keys receives the same event twice.
            final String sKey1 = DcsUtils.buildVersionTag(code, verticalCategorie);
            final String sKey2 = DcsUtils.buildVersionTag(code, null);
            ArrayList<EventListener> listenerList;
            if (listeners.getListeners().containsKey(sKey1)) {
                listenerList = listeners.getListeners().get(sKey1);
                for (EventListener listener : listenerList) {
                    DcsLog.debug(TAG, "onDataChange: " + code + ", oper: " + oper + ", verticalCategorie"
                            + verticalCategorie + ":" + data);
                    listener.onEvent(code, oper, verticalCategorie, data);
                }
            }


            if (listeners.getListeners().containsKey(sKey2)) {
                listenerList = listeners.getListeners().get(sKey2);
                for (EventListener listener : listenerList) {
                    DcsLog.debug(TAG, "onDataChange: " + code + ", oper: " + oper + ", verticalCategorie"
                            + verticalCategorie + ":" + data);
                    listener.onEvent(code, oper, verticalCategorie, data);
                }
            }


        }

        @Override
        public void onResult(int engineId, String taskId, int oper, int code, int stage, int finishStatus, String data,
                             String packageName) {
            DcsLog.debug(TAG, "onResult " + data);

            // Maps the raw callback fields into a response: stage becomes the sub code,
            // finishStatus the remaining partitions, engineId the route code, taskId the request
            // id and packageName the error message.
            DataOperManager.getInstance().handleResult(
                    new DataResponse.DataResponseBuilder().withData(data).withCode(code)
                            .withSubCode(stage).withRemainPartions(finishStatus).withRouteCode(
                            engineId).withOper(oper).withRequestId(taskId).withErrorMsg(packageName).build());
        }

    };

}
