/*
 * Owns the single binding to the remote account service and fans its callbacks out to AidlListener
 * implementations. Callers bind through tryBindService, bindForNormal or bindForAccountInfo, which
 * build an intent carrying the app's package name and account signature. Once onServiceConnected
 * arrives, the binder is kept in remoteService, and on the main thread the current intent is
 * pushed to the service and callback is registered. Remote events then reach AidlCallback and are
 * forwarded to every listener. unBindService releases the binding only when the listeners'
 * callback counts add up to zero.
 */
package aidl.account;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import account.sdk.util.MainThreadExecutor;
import util.Logger;

import account.SysAccountInfo;

import app.context.AppContextHolder;

import remote.AccountCallback;
import remote.AccountRemoteService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AidlManager {
    public String TAG = "AIDLManager";
    public static AidlManager instance;
    public Intent bindIntent;
    /**
     * Set in onServiceConnected. isConnected needs both this and isBound, because isBound turns
     * true as soon as bindService accepts the request, before any binder arrives.
     */
    public AccountRemoteService remoteService;
    public boolean isBound;

    /**
     * Copy-on-write, so remote callbacks can iterate on other threads while managers register.
     */
    public List<AidlListener> listeners;

    public AidlServiceConnection serviceConnection;
    public AidlCallback callback;

    public AidlManager() {
        Logger.i(TAG, "AIDLManager Constructor");
        listeners = new CopyOnWriteArrayList<>();
        serviceConnection = new AidlServiceConnection();
        callback = new AidlCallback();
    }

    public synchronized static AidlManager getInstance() {
        if (instance == null) {
            synchronized (AidlManager.class) {
                if (instance == null) {
                    instance = new AidlManager();
                }
            }
        }
        return instance;
    }

    public void addListener(AidlListener listener) {
        Logger.i(TAG, "addListener");
        // Duplicates and null are ignored, so each singleton manager can register once from its
        // constructor without double delivery.
        if (listeners != null && listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A fresh intent is built on every bind so the signature and package name reflect current
     * values. Extras added later, such as the account-info marker, go on top of it.
     */
    private Intent buildBindIntent() {
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", SysAccountInfo.getInstance().getAccountSignature());
        intent.putExtra("PackageName", AppContextHolder.getContext().getPackageName());
        return intent;
    }

    public void tryBindService() {
        Logger.i(TAG, "tryBindService for normal");
        // Unlike bindForNormal, this skips the bind when a binder is already held and isBound is
        // set.
        if (!isConnected()) {
            bindIntent = buildBindIntent();
            bindWithIntent(bindIntent);
        }
    }

    public void bindForNormal() {
        Logger.i(TAG, "bindService for normal");
        bindIntent = buildBindIntent();
        bindWithIntent(bindIntent);
    }

    public void bindForAccountInfo() {
        Logger.i(TAG, "bindService for accountInfo start");
        bindIntent = buildBindIntent();
        // The extra marks this bind as an account-info request. When already connected, the new
        // intent is not rebound; it is sent through updateIntent and the callback is registered
        // again after a 100 ms delay on the main thread.
        bindIntent.putExtra("aidlService", "accountinforemote");
        if (isBound && remoteService != null) {
            Logger.i(TAG, "service is binded already, don't bind again");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateIntent(bindIntent);
                    registerCallback();
                }
            };
            MainThreadExecutor.getInstance().postDelayed(runnable, 100);
        } else {
            // When not connected, onServiceConnected later pushes this same bindIntent, extra
            // included.
            bindWithIntent(bindIntent);
        }
        Logger.i(TAG, "bindService for accountInfo end");
    }

    private boolean bindWithIntent(Intent newIntent) {
        Logger.i(TAG, "bindService start");
        boolean ret;
        bindIntent = newIntent;
        ret = AppContextHolder.getContext().bindService(bindIntent, serviceConnection,
                AppContextHolder.getContext().BIND_AUTO_CREATE);
        // isBound only records that the system accepted the bind request; false here means no
        // connection will follow.
        isBound = ret;
        Logger.i(TAG, "bindService end mIsBind : " + isBound);
        return ret;
    }

    public boolean isConnected() {
        boolean connected = isBound && (remoteService != null);
        Logger.i(TAG, "isConnected : " + connected);
        return connected;
    }

    private void updateIntent(Intent intent) {
        Logger.i(TAG, "updateIntent");
        if (intent == null) {
            return;
        }
        try {
            Logger.i(TAG, "updateIntent start");
            // bindIntent is replaced even when no binder is held, so the next onServiceConnected
            // pushes this intent.
            bindIntent = intent;
            if (remoteService != null) {
                remoteService.updateIntent(intent);
            }
            Logger.i(TAG, "updateIntent end");
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
    }

    /**
     * Returns true whenever no exception is thrown, including when remoteService is null and
     * nothing was registered. False means the remote call threw.
     */
    public boolean registerCallback() {
        try {
            boolean result;
            Logger.d(TAG, "registerCallback start");
            if (remoteService != null) {
                remoteService.registerCallback(AppContextHolder.getContext().getPackageName(),
                        SysAccountInfo.getInstance().getAccountSignature(), callback);
            }
            Logger.d(TAG, "registerCallback end");
            result = true;
            return result;
        } catch (Exception e) {
            Logger.e(TAG, "", e);
            return false;
        }
    }

    public void unBindService() {
        Logger.i(TAG, "unBindService enter start");
        try {
            if (isBound) {
                // Only unbind when no listener still waits for callbacks
                int cnt = 0;
                // Each listener reports its own waiting callers. For example, one stored openid
                // listener plus two verify listeners gives 3, and the binding is kept.
                for (AidlListener listener: listeners) {
                    cnt += listener.getCallbackCount();
                }
                if (cnt == 0) {
                    Logger.i(TAG, "unBindService do work");
                    AppContextHolder.getContext().unbindService(serviceConnection);
                    isBound = false;
                    // remoteService is left as it is, but isConnected is still false because
                    // isBound is cleared.
                    bindIntent = null;
                } else {
                    Logger.i(TAG, "unBindService do nothind");
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        Logger.i(TAG, "unBindService end");
    }

    public class AidlServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "onServiceConnected start");
            try {
                // If conversion throws, remoteService keeps its previous value and the posted work
                // below still runs.
                remoteService = AccountRemoteService.Stub.asInterface(service);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            // The intent update and the callback registration run later on the main thread, in
            // that order, using whatever bindIntent is current when they run.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateIntent(bindIntent);
                    registerCallback();
                }
            };
            MainThreadExecutor.getInstance().post(runnable);
            Logger.i(TAG, "onServiceConnected end");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "onServiceDisconnected start !!!");
            // Only isBound is cleared. Listeners are told synchronously on this thread, and
            // AccountChangeAidlManager and VerifyPwdAidlManager turn this into a -2 result.
            isBound = false;
            for (AidlListener listener : listeners) {
                if (listener != null) {
                    listener.onServiceDisconnected();
                }
            }
            Logger.i(TAG, "onServiceDisconnected end !!!");
        }
    }

    /**
     * Binder stub handed to the remote service. Each method forwards to every registered listener
     * on the thread the remote call arrives on, leaving any thread switch to the listeners.
     */
    public class AidlCallback extends AccountCallback.Stub {
        public AidlCallback() {
        }

        @Override
        public void onAccountsChange(int stat, String msg, String fromcontext) {
            Logger.i(TAG, "onAccountsChange from remote start");
            for (AidlListener listener: listeners) {
                listener.onAccountsChange(stat, msg, fromcontext);
            }
            Logger.i(TAG, "onAccountsChange from remote end");
        }

        @Override
        public void onAccountVerifyResult(int stat, String fromcontext, String msg) {
            Logger.i(TAG, "onAccountVerifyResult from remote start");
            for (AidlListener listener: listeners) {
                listener.onAccountVerifyResult(stat, fromcontext, msg);
            }
            Logger.i(TAG, "onAccountVerifyResult from remote end");
        }

        @Override
        public void onAccountInfoResult(String name, String openid, String token, boolean isLogined) {
            Logger.i(TAG, "onAccountInfoResult from remote start");
            for (AidlListener listener: listeners) {
                listener.onAccountInfoResult(name, openid, token, isLogined);
            }
            Logger.i(TAG, "onAccountInfoResult from remote end");
        }
    }
}
