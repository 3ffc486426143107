package com.evmerel.account.base.passport;

import account.api.AccountListenerRegistrar;
import accountsdk.AccountCallback;
import accountsdk.AccountSdkManager;

/**
 * Stand-in for the maker's overseas sign-in SDK (passport), which can't be had: account changes
 * are watched through the sign-in stand-in (the device's accounts of the maker's type).
 */
public class PassportLoginPresenter implements AccountListenerRegistrar {
    private static final PassportLoginPresenter INSTANCE = new PassportLoginPresenter();

    public static PassportLoginPresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerAccountUpdateListener(AccountCallback listener, boolean isInit) {
        AccountSdkManager.getInstance().registerAccountsUpdateListener(listener);
    }
}
