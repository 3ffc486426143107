/*
 * Keeps a binder connection to a component-event service, found by a fixed action and package, and
 * carries traffic both ways. Host activity lifecycle and window requests go out to the service,
 * and input, widget state and color callbacks come back. bindService issues the bind.
 * onServiceConnected links DeathHandler, stores the proxy in iEventProcess, notifies the
 * ConnectionListener and then registers WidgetCallbackStub under this app's package name. Every
 * outgoing call is skipped while iEventProcess is null, and remote exceptions are logged and
 * swallowed. When the remote binder dies, DeathHandler waits 10 seconds and rebinds only if the
 * connector still exists and isConnected reports false.
 */
package launcher.connector;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.launcher2.event.WidgetColorParams;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oi.LauncherApp;
import componentevent.ComponentEventProcess;
import componentevent.ComponentEventProcessCallback;
import input.InputDispatcher;
import widget.WidgetStore;

/**
 * 协议服务建立，接收自定义交互后的回调及处理
 */
public class ProtocolConnector {
    private static final String TAG = "ProtocolConnectorImpl";
    /**
     * Remote proxy, set in onServiceConnected and cleared only in onServiceDisconnected;
     * isConnected and every forwarding method test it, and binderDied leaves it unchanged.
     */
    public ComponentEventProcess iEventProcess;
    public ConnectionListener connectionListener;
    /**
     * One handler per connector, linked again to each newly connected binder.
     */
    public final DeathHandler deathHandler = new DeathHandler(this);
    /**
     * Registered with the service on every connection. onCommandToLauncher and the window requests
     * refuse to call out when it is null, while the lifecycle methods only log it.
     */
    public ComponentEventProcessCallback callback = new WidgetCallbackStub();
    /**
     * 远端回调监听实现
     */
    public static class WidgetCallbackStub extends ComponentEventProcessCallback.Stub {
        /**
         * Each stub owns its own dispatcher and store, so state received through one stub is not
         * visible through another instance.
         */
        public final InputDispatcher inputHandler = new InputDispatcher();
        public final WidgetStore widgetStore = new WidgetStore();
        @Override
        public boolean isKeyHandled(ComponentName name, int action, KeyEvent event) {
            // The boolean goes back to the remote side and reports whether the key event was
            // consumed locally.
            return inputHandler.handleKeyEvent(name, action, event);
        }

        @Override
        public boolean isTouchHandled(ComponentName name, int action, MotionEvent ev) {
            return inputHandler.handleTouchEvent(name, action, ev);
        }

        @Override
        public void onIntsChanged(int type, ComponentName name, int[] queryCode, Bundle params) {
            // Null or empty code arrays are ignored. Otherwise each code is applied separately
            // with the same type and Bundle, e.g. codes {3, 7} give updateInts(type, 3, params)
            // then updateInts(type, 7, params).
            if (queryCode != null && queryCode.length > 0) {
                for (int i = 0; i < queryCode.length; i++) {
                    widgetStore.updateInts(type, queryCode[i], params);
                }
            }
        }

        @Override
        public void onIntArrayChanged(ComponentName name, int[] queryCode, boolean flag, int h, int v) {
            if (queryCode != null && queryCode.length > 0) {
                for (int i = 0; i < queryCode.length; i++) {
                    // Every code receives the same flag and the same h and v values.
                    widgetStore.updateState(queryCode[i], flag, h, v);
                }
            }
        }

        @Override
        public List<String> queryComponentNames(ComponentName name, int queryCode, ComponentName cn) {
            // The first ComponentName is not passed on; only the code and cn reach the store.
            return widgetStore.queryComponentNames(queryCode, cn);
        }

        @Override
        public void onComponentChanged(ComponentName name, int[] queryCodes, Bundle params) {
            if (queryCodes != null && queryCodes.length > 0) {
                for (int i = 0; i < queryCodes.length; i++) {
                    widgetStore.updateComponent(queryCodes[i], params);
                }
            }
        }

        @Override
        public void applyWidgetColor(WidgetColorParams params) {
            // Null params or a null color map is a no-op. Each color entry is applied with the
            // same shared extras, in HashMap iteration order, which is unspecified.
            if (params != null) {
                HashMap<Integer, String> colors = params.getColors();
                Bundle extras = params.getExtras();
                if (colors != null) {
                    for (Map.Entry<Integer, String> entry : colors.entrySet()) {
                        widgetStore.applyColor(entry.getKey(), entry.getValue(), extras);
                    }
                }
            }
        }

        @Override
        public void updateExtraData(Bundle data) {
            // Stored on the application singleton rather than in this stub's store, so it is
            // shared app-wide.
            LauncherApp.getInstance().setExtraData(data);
        }
    }

    /**
     * 服务死亡处理
     */
    public static class DeathHandler implements IBinder.DeathRecipient {
        /**
         * Held weakly so the pending rebind does not keep a discarded connector reachable; if it
         * has been collected, the rebind is dropped.
         */
        public WeakReference<ProtocolConnector> connectorRef;

        public DeathHandler(ProtocolConnector connector) {
            this.connectorRef = new WeakReference<>(connector);
        }

        @Override
        public void binderDied() {
            VivoLog.d(TAG, "binderDied");
            // 死亡延迟10s重新绑定
             LauncherApp.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // binderDied does not clear the proxy, so the rebind happens only if
                    // onServiceDisconnected has cleared iEventProcess within the 10 seconds.
                    ProtocolConnector connector = connectorRef.get();
                    if (connector != null && !connector.isConnected()) {
                        connector.bindService(LauncherApp.getInstance().getContext());
                    }
                }
            }, 10 * 1000);
        }
    }

    /**
     * 服务连接监听回调处理
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VivoLog.d(TAG, "onServiceConnected " + name);
            // If linkToDeath fails, for example because the binder is already dead, the error is
            // only logged and setup continues, so no death-triggered rebind will follow for this
            // binder.
            try {
                // 服务死亡处理关联
                service.linkToDeath(deathHandler, 0);
            } catch (Exception e) {
                VivoLog.e(TAG, "onServiceConnected linkToDeath error", e);
            }
            iEventProcess = ComponentEventProcess.Stub.asInterface(service);
            // The listener runs before registerCallback, so any calls it makes at once reach the
            // service before this app's callback is registered.
            if (connectionListener != null) {
                connectionListener.onConnected();
            }

            // A failed registration is only logged; isConnected still returns true, but no
            // callbacks will arrive.
            try {
                // 注册回调
                iEventProcess.registerCallback(LauncherApp.getInstance().getContext().getPackageName(), callback);
            } catch (Exception e) {
                VivoLog.e(TAG, "onServiceConnected addCallback error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VivoLog.d(TAG, "onServiceDisconnected " + name);
            // Clearing the proxy makes isConnected false, which is what allows a pending
            // DeathHandler rebind to proceed. The callback registration on the service side is not
            // undone here.
            iEventProcess = null;
            if (connectionListener != null) {
                connectionListener.onDisconnected();
            }
        }
    };

    /**
     * 服务连接回调
     */
    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * Returns true only when the system accepted the bind request. The proxy arrives later in
     * onServiceConnected, so isConnected can still be false right after a true result. A null
     * context or any exception yields false. BIND_AUTO_CREATE starts the service if needed, and
     * the extra tells it the caller's package name.
     */
    private boolean doBind(Context context) {
        boolean bindingNow = false;
        if (null == context) {
            VivoLog.d(TAG, "bindService false, context = null");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("vivo.intent.component.server.action");
                intent.setPackage("com.evmerel.launcher2");
                intent.putExtra("package", context.getPackageName());
                bindingNow = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                VivoLog.d(TAG, "bindService " + bindingNow);
            } catch (Exception e) {
                VivoLog.e(TAG, "bindService error", e);
            }
        }
        return bindingNow;
    }


    /**
     * 服务未连接，启动服务，等待返回监听
     */
    public boolean bindService(Context context) {
        // Does not check for an existing connection; each call issues another bindService with the
        // same ServiceConnection.
        return doBind(context);
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityCreate(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // All lifecycle forwarders share this shape. Each does nothing unless connected and
        // activity is non-null, sends the activity's own ComponentName with zoneId and pkgName,
        // and logs errors at debug level without rethrowing. Create maps to
        // notifyComponentPairChanged.
        VivoLog.d(TAG, "onActivityCreate IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairChanged(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityStart(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Start maps to notifyComponentPairAdded.
        VivoLog.d(TAG, "onActivityStart IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairAdded(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityStart error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityResume(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Resume maps to notifyComponentPair.
        VivoLog.d(TAG, "onActivityResume IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPair(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityCreate error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityPause(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Pause maps to notifyComponentPairRemoved.
        VivoLog.d(TAG, "onActivityPause IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairRemoved(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityPause error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityStop(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Stop maps to notifyComponentPairDropped.
        VivoLog.d(TAG, "onActivityStop IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairDropped(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityStop error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityDestroy(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Destroy maps to notifyComponentPairReset.
        VivoLog.d(TAG, "onActivityDestroy IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairReset(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityDestroy error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityNewIntent(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // A new intent maps to notifyComponentPairUpdated.
        VivoLog.d(TAG, "onActivityNewIntent IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairUpdated(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityNewIntent error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onActivityShowWidget(VivoComponentActivity activity, int zoneId, ComponentName pkgName) {
        // Showing a widget maps to notifyComponentPairCleared.
        VivoLog.d(TAG, "onActivityShowWidget IEventProcessProxy " + iEventProcess + "; " + callback);
        if (iEventProcess != null && activity != null) {
            try {
                iEventProcess.notifyComponentPairCleared(activity.getComponentName(), zoneId, pkgName);
            } catch (Exception e) {
                VivoLog.d(TAG, "onActivityShowWidget error, " + e.getMessage(), e);
            }
        }
    }

    /**
     * 监听服务返回宿主界面相关事件
     */
    public void onCommandToLauncher(int action, int zoneId, ComponentName target, Bundle params) {
        VivoLog.d(TAG, "onCommandToLauncher IEventProcessProxy " + iEventProcess + "; " + callback);
        // Unlike the lifecycle methods, this also requires a non-null callback, and it logs at
        // error level when either is missing.
        if (iEventProcess != null && callback != null) {
            try {
                iEventProcess.notifyIntsWithBundle(action, zoneId, target, params);
            } catch (Exception e) {
                VivoLog.e(TAG, "onCommandToLauncher error", e);
            }
        } else {
            VivoLog.e(TAG, "onCommandToLauncher error, " + iEventProcess + ";" + callback);
        }
    }

    /**
     * 请求宿主桌面相关处理
     */
    public void requestShowWindow(ComponentName source, int action, ComponentName target, Bundle params) {
        VivoLog.d(TAG, "requestShowWindow IEventProcessProxy " + iEventProcess);
        // When disconnected this returns silently, with no error log.
        if (iEventProcess != null && callback != null) {
            try {
                iEventProcess.notifyComponentPairWithBundle(source, action, target, params);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestShowWindow error", e);
            }
        }
    }

    /**
     * 请求宿主桌面相关处理
     */
    public void requestCloseWindow(int action, ComponentName target, Bundle params) {
        VivoLog.d(TAG, "requestCloseWindow IEventProcessProxy " + iEventProcess + "; " + callback);
        // Requires both the proxy and the callback; a missing one is logged at error level.
        if (iEventProcess != null && callback != null) {
            try {
                iEventProcess.notifyIntComponentWithBundle(action, target, params);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestCloseWindow error", e);
            }
        } else {
            VivoLog.e(TAG, "requestShowWindow error, " + iEventProcess + ";" + callback);
        }
    }

    /**
     * 请求宿主桌面相关处理
     */
    public boolean requestBindWidgetIdIfAllow(int otherZoneId, ComponentName otherZone, int zoneId, ComponentName zone) {
        VivoLog.d(TAG, "requestBindWidgetIdIfAllow IEventProcessProxy " + iEventProcess);
        // False covers a refusal by the service, no connection and a failed call alike, so callers
        // cannot tell these apart.
        if (iEventProcess != null) {
            try {
                return iEventProcess.isComponentPairMatched(otherZoneId, otherZone, zoneId, zone);
            } catch (Exception e) {
                VivoLog.e(TAG, "requestBindWidgetIdIfAllow error", e);
            }
        }
        return false;
    }

    public void setListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    public boolean isConnected() {
        // True only between onServiceConnected and onServiceDisconnected.
        return iEventProcess != null ? true : false;
    }

}
