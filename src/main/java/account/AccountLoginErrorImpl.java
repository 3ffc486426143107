package account;

import account.api.AccountListenerRegistrar;
import accountsdk.AccountCallback;
import account.sdk.util.Logger;

/**
 * Registrar used when account support is unavailable; registration only logs.
 */
public class AccountLoginErrorImpl implements AccountListenerRegistrar {
    @Override
    public void registerAccountUpdateListener(AccountCallback listener, boolean isInit) {
        Logger.debug("AccountLoginErrorImp", "registBBKAccountsUpdateListener()");
    }
}
