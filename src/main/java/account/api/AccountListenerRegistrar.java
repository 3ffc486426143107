package account.api;

import accountsdk.AccountCallback;

/** Registers the listener told when the device's accounts change. */
public interface AccountListenerRegistrar {
    void registerAccountUpdateListener(AccountCallback listener, boolean isInit);
}
