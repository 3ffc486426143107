/*
 * Turns account-change events from the bound account service into JSON callbacks for registered
 * AccountsChangeListener objects. The singleton registers itself with AidlManager when it is first
 * built, and it receives onAccountsChange and service disconnects through AidlListener.
 * notifyAccountsChange packs stat, msg and fromcontext into a map, posts it to the main thread and
 * hands it to every listener there.
 */
package aidl.account;

import account.sdk.util.AccountSwitches;
import account.sdk.util.MainThreadExecutor;
import util.Logger;

import listener.AccountsChangeListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountChangeAidlManager implements AidlListener {
    public static AccountChangeAidlManager instance;

    /**
     * Copy-on-write list, so the main-thread loop can iterate while other threads add or remove
     * listeners. Its size also counts toward AidlManager's decision to unbind.
     */
    public CopyOnWriteArrayList<AccountsChangeListener> listeners = new CopyOnWriteArrayList<>();

    public AccountChangeAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static AccountChangeAidlManager getInstance() {
        if (instance == null) {
            synchronized (AccountChangeAidlManager.class) {
                if (instance == null) {
                    instance = new AccountChangeAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountInfoResult(String name, String openid, String token, boolean isLogined) {
    }

    @Override
    public void onAccountVerifyResult(int stat, String fromContext, String msg) {
    }

    @Override
    public int getCallbackCount() {
        // A nonzero count stops AidlManager.unBindService from unbinding while anyone still waits
        // for account changes.
        return listeners.size();
    }

    @Override
    public void onServiceDisconnected() {
        Logger.i("AccountChangeAidlManager", "----- onServiceDisConnected -----");
        // A lost connection is reported as an ordinary change with stat -2 and
        // "service_disconnected" in both text fields, so listeners need no separate disconnect
        // callback.
        notifyAccountsChange(-2, "service_disconnected", "service_disconnected");
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromContext) {
        Logger.i("AccountChangeAidlManager", "----- onAccountsChange stat : " + stat + ", msg : " + msg + " -----");
        notifyAccountsChange(stat, msg, fromContext);
    }

    private void notifyAccountsChange(int stat, String msg, String fromContext) {
        Logger.d("AccountChangeAidlManager", "----- onAccountsChange stat:" + stat + ", msg: " + msg
                + ", fromcontext: " + fromContext + " -----");

        // The map is built before posting, so the runnable sees fixed values; for example, stat 3
        // is stored as "3". A null msg or fromContext is stored as null.
        final HashMap<String, String> params = new HashMap<>();
        params.put("stat", String.valueOf(stat));
        params.put("msg", msg);
        params.put("fromcontext", fromContext);

        Logger.d("AccountChangeAidlManager", "----- onAccountsChange mOnAccountsChangeListeners size: "
                + listeners.size() + " -----");
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Listeners are read when the runnable runs, not when it was posted, so one added
                // in between still gets this event. The map is converted to JSON again for each
                // listener.
                if (listeners.size() > 0) {
                    for (AccountsChangeListener listener : listeners) {
                        listener.onAccountsChange(AccountSwitches.mapToJson(params).toString());
                        Logger.d("AccountChangeAidlManager", "--------onAccountsChange callBack----------");
                    }
                }
            }
        });
    }
}
