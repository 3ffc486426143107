/*
 * Reports login and logout by watching a content provider URI for account changes instead of
 * AccountManager. Each content change reads the current login state through AccountManagerProxy
 * and compares it with lastLoginState. Only when the state changes does it tell every registered
 * callback, passing one Account built from the current account name, or an empty array on logout.
 * Every call to registerAccountUpdateListener registers one more ContentObserver. All of those
 * observers share lastLoginState and the callback list.
 */
package account;

import android.accounts.Account;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

import account.api.AccountListenerRegistrar;
import accountsdk.AccountCallback;
import accountsdk.AccountSdkManager;
import account.proxy.AccountManagerProxy;
import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;
import account2.AccountExtrasOperator;
import account2.AccountInfoOperator;
import app.context.AppContextHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ProviderLoginPresenter implements AccountListenerRegistrar {

    public static volatile ProviderLoginPresenter instance;

    /**
     * 0 means no change has been seen yet, so the first change, whether it reads as 1 or -1,
     * always differs from it and is reported.
     */
    public AtomicInteger lastLoginState = new AtomicInteger(0);

    /**
     * Copy-on-write so the notification loop can iterate while other threads add callbacks.
     */
    public CopyOnWriteArrayList<AccountCallback> listeners = new CopyOnWriteArrayList<>();

    public static ProviderLoginPresenter getInstance() {
        if (instance == null) {
            // Locks on the AccountManagerLoginPresenter class object, so creating either presenter
            // singleton uses the same lock.
            synchronized (AccountManagerLoginPresenter.class) {
                if (instance == null) {
                    instance = new ProviderLoginPresenter();
                }
            }
        }
        return instance;
    }

    private void registerDbListener() {
        Logger.debug("AccountProviderLoginPresenter", "registerDbListener");
        Uri uri;
        // The watched URI depends on the new-keys switch and must match the store the account data
        // is written to.
        if (AccountSwitches.useNewAccountKeys()) {
            uri = AccountExtrasOperator.ACCOUNTS_URI;
        } else {
            uri = AccountInfoOperator.ACCOUNT_INFO_URI;
        }

        // With a null handler, onChange is called directly on the thread that delivers the
        // notification, not on the main thread.
        ContentObserver contentObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int currentLoginState;
                Logger.debug("AccountProviderLoginPresenter", "onAccountsUpdated ...");
                // 1 = logged in, -1 = logged out
                if (AccountManagerProxy.getInstance().isLogin()) {
                    currentLoginState = 1;
                } else {
                    currentLoginState = -1;
                }
                Logger.verbose("AccountProviderLoginPresenter",
                        "last login state is: " + lastLoginState.get() + ",current login state is " + currentLoginState);
                // Example: the last state is 1 and a change still reads as logged in, so nothing
                // is reported; only 1 to -1, -1 to 1, or 0 to either is reported.
                if (lastLoginState.get() == currentLoginState) {
                    if (currentLoginState == 1) {
                        Logger.verbose("AccountProviderLoginPresenter", "lastLogin is Login && currentAccount is login,do not call back");
                    } else {
                        Logger.verbose("AccountProviderLoginPresenter", "lastLogin is logoff && currentAccount is null,do not call back");
                    }
                    return;
                }

                // The state is updated before the name check, so a login transition with an empty
                // name is dropped and not retried.
                lastLoginState.set(currentLoginState);
                Logger.verbose("AccountProviderLoginPresenter", "mListeners size is: " + listeners.size());
                // The name comes from AccountSdkManager, not from the URI that changed.
                String currentName = AccountSdkManager.getInstance().getAccountName();
                Account[] accounts;
                if (TextUtils.isEmpty(currentName)) {
                    if (currentLoginState == 1) {
                        Logger.verbose("AccountProviderLoginPresenter", "userName is empty,do not call back!");
                        return;
                    }
                    // Logged out: report that no account is present.
                    accounts = new Account[0];
                } else {
                    // Reports a synthetic account built from the current name.
                    accounts = new Account[1];
                    // The synthetic account uses the same type string that the other presenter
                    // filters on, so callbacks see the same shape from both sources.
                    Account account = new Account(currentName, "BBKOnLineService");
                    accounts[0] = account;
                }
                for (AccountCallback accountUpdateListener : listeners) {
                    Logger.verbose("AccountProviderLoginPresenter", "----------------accountUpdateListener---------");
                    accountUpdateListener.onAccountsUpdated(accounts);
                }
            }
        };
        // notifyForDescendants is false, so only changes reported for exactly this URI trigger
        // onChange.
        AppContextHolder.getContext().getContentResolver().registerContentObserver(uri, false, contentObserver);
    }

    @Override
    public void registerAccountUpdateListener(AccountCallback listener, boolean isInit) {
        Logger.debug("AccountProviderLoginPresenter", "registBBKAccountsUpdateListener");
        // Runs before the null and duplicate checks, so every call, even one with a null or
        // already-known callback, adds another observer.
        registerDbListener();

        // Duplicate callbacks are skipped, so each callback is told once per observer that fires.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
