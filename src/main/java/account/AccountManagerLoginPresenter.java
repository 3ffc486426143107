/*
 * Turns system AccountManager account-change events into login and logout notifications for
 * "BBKOnLineService" accounts. registerAccountUpdateListener wraps each new AccountCallback in an
 * AccountsUpdateListener, attaches it to the AccountManager and records the pair in a map so the
 * same callback is not registered twice. Each wrapper remembers the last account it reported. It
 * passes an update on only when the account goes from absent to present or from present to absent.
 * A switch from one present account to another is not passed on. The AccountManager comes from the
 * application context held by AppContextHolder, which must be set before getInstance is first
 * called.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;

import account.api.AccountListenerRegistrar;
import accountsdk.AccountCallback;
import account.sdk.util.Logger;
import app.context.AppContextHolder;

import java.util.concurrent.ConcurrentHashMap;

public class AccountManagerLoginPresenter implements AccountListenerRegistrar {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AccountManagerLoginPresenter instance;

    /**
     * Keyed by the caller's callback; the value is the wrapper that was passed to AccountManager
     * for that callback.
     */
    public ConcurrentHashMap<AccountCallback, OnAccountsUpdateListener> listeners = new ConcurrentHashMap<>();

    /**
     * Resolved once, when the singleton is built, from the application context rather than any
     * activity.
     */
    public AccountManager accountManager = AccountManager.get(AppContextHolder.getContext().getApplicationContext());

    public static AccountManagerLoginPresenter getInstance() {
        if (instance == null) {
            synchronized (AccountManagerLoginPresenter.class) {
                if (instance == null) {
                    instance = new AccountManagerLoginPresenter();
                }
            }
        }
        return instance;
    }

    @Override
    public void registerAccountUpdateListener(AccountCallback listener, boolean isInit) {
        Logger.debug("AMLoginPresenter", "registBBKAccountsUpdateListener");
        if (listener != null && !listeners.containsKey(listener)) {
            AccountsUpdateListener accountManagerListener = new AccountsUpdateListener(isInit, listener);
            try {
                Logger.verbose("AMLoginPresenter", "registBBKAccountsUpdateListener add AccountManager");
                // The null handler makes AccountManager deliver updates on the main thread.
                // Passing true makes it call the listener once right away with the current
                // accounts, which runs the first-update branch of filterOnlineAccounts. The type
                // array limits updates to accounts of that type.
                accountManager.addOnAccountsUpdatedListener(accountManagerListener, null, true, new String[]{"BBKOnLineService"});
            } catch (Exception e) {
                Logger.logFatalWithThrowable("AMLoginPresenter", "",e);
            }
            listeners.put(listener, accountManagerListener);
        }
    }

    public class AccountsUpdateListener implements OnAccountsUpdateListener {
        /**
         * Null means no update has been seen yet, an empty array means logged out, and a
         * one-element array means logged in.
         */
        public Account[] lastAccounts;
        /**
         * When true, the first update is reported even though there is no earlier state to compare
         * with.
         */
        public boolean notifyInitial;
        public AccountCallback listener;

        public AccountsUpdateListener(boolean isInit, AccountCallback callback) {
            notifyInitial = isInit;
            listener = callback;
        }

        // Returns the accounts to report, or null when the login state did not change
        private Account[] filterOnlineAccounts(Account[] accounts) {
            // Worked trace with notifyInitial false: the first update holds an account, so it is
            // stored and null is returned. The next update has no account, so the stored state
            // becomes empty and the empty array is returned as a logout. A later update with an
            // account returns that one-element array as a login.
            Account currentAccount = null;
            // Only the first account of the expected type is kept; any further ones are ignored.
            for (Account account : accounts) {
                if ("BBKOnLineService".equals(account.type)) {
                    Logger.verbose("AMLoginPresenter", "-------currentLogin Type is account-------");
                    currentAccount = account;
                    break;
                }
            }

            if (lastAccounts == null) {
                if (currentAccount != null) {
                    lastAccounts = new Account[]{currentAccount};
                } else {
                    lastAccounts = new Account[0];
                }
                // The first update sets the baseline and is reported only if the caller asked for
                // it.
                return notifyInitial ? lastAccounts : null;

            } else if (lastAccounts.length == 0) {
                if (currentAccount == null) {
                    return null;
                }
                lastAccounts = new Account[]{currentAccount};
                return lastAccounts;
            } else {
                // Already logged in: losing the account reports an empty array, while a different
                // or the same account only refreshes the stored state and is not reported.
                if (currentAccount == null) {
                    lastAccounts = new Account[0];
                    return lastAccounts;
                }
                lastAccounts = new Account[]{currentAccount};
                return null;
            }
        }

        @Override
        public void onAccountsUpdated(Account[] accounts) {
            Logger.debug("AMLoginPresenter", "onAccountsUpdated ...");
            // Null means there was no login-state transition, so the callback is not called.
            Account[] filterAccounts = filterOnlineAccounts(accounts);
            if (filterAccounts == null) {
                return;
            }

            if (listener != null) {
                listener.onAccountsUpdated(filterAccounts);
            }
        }
    }
}
