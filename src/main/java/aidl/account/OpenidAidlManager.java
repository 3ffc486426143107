/*
 * Fetches account name, openid and token from the account service for a single
 * AccountDataListener. requestAccountData stores the listener and a thread choice, then asks
 * AidlManager to bind with the account-info marker. The result arrives through onAccountInfoResult
 * and goes to the listener either directly or through the main thread.
 */
package aidl.account;

import account.sdk.util.MainThreadExecutor;
import util.Logger;

import listener.AccountDataListener;

public class OpenidAidlManager implements AidlListener {
    /**
     * Together with listener, this forms one shared slot that each request overwrites. A second
     * request made before the first result arrives redirects that result to the newer listener and
     * thread choice.
     */
    public boolean inMainThread = true;
    public static OpenidAidlManager instance;
    public AccountDataListener listener;

    public OpenidAidlManager() {
        AidlManager.getInstance().addListener(this);
    }

    public static OpenidAidlManager getInstance() {
        if (instance == null) {
            synchronized (OpenidAidlManager.class) {
                if (instance == null) {
                    instance = new OpenidAidlManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onAccountInfoResult(final String name, final String openid, final String token, final boolean isLogined) {
        Logger.i("GetOpenidAidl", "onAccountInfoResult mInMainThread: " + inMainThread);
        // With inMainThread false the listener is called directly on the delivering thread, not
        // posted to the main thread.
        if (!inMainThread) {
            if (listener != null) {
                listener.onAccountInfoResult(name, openid, token, isLogined);
            }
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.i("GetOpenidAidl", "onAccountInfoResult, listener : " + (listener != null));
                    // The listener is read when the runnable runs, so whichever one is stored at
                    // that moment gets the result.
                    if (listener != null) {
                        listener.onAccountInfoResult(name, openid, token, isLogined);
                    }
                }
            };
            MainThreadExecutor.getInstance().post(runnable);
        }
    }

    @Override
    public void onAccountVerifyResult(int stat, String fromContext, String msg) {
    }

    @Override
    public void onAccountsChange(int stat, String msg, String fromContext) {
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public int getCallbackCount() {
        // One stored listener counts as one waiting caller, which keeps AidlManager bound while it
        // is set.
        return (listener != null) ? 1 : 0;
    }

    public void getAccountData(AccountDataListener listener) {
        // Defaults to main-thread delivery.
        requestAccountData(true, listener);
    }

    public void requestAccountData(boolean inMainThread, AccountDataListener listener) {
        Logger.i("GetOpenidAidl", "getAccountData start:, inMainThread:" + inMainThread);
        this.inMainThread = inMainThread;
        this.listener = listener;
        AidlManager.getInstance().bindForAccountInfo();
        Logger.i("GetOpenidAidl", "getAccountData end");
    }
}
