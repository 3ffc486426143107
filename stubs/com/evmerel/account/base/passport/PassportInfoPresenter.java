package com.evmerel.account.base.passport;

import android.app.Activity;

import account.api.AccountInfoProvider;

/**
 * Stand-in for the maker's overseas sign-in SDK (passport), which can't be had: there is no
 * passport account on this host, so it answers "not signed in" and holds no account values, and a
 * login request changes nothing.
 */
public class PassportInfoPresenter implements AccountInfoProvider {
    private static final PassportInfoPresenter INSTANCE = new PassportInfoPresenter();

    public static PassportInfoPresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUserName(boolean isNeedEncryption) {
        return null;
    }

    @Override
    public String getRegionCode() {
        return null;
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
    }

    @Override
    public String getOpenid() {
        return null;
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getAccountInfo(String key) {
        return null;
    }

    @Override
    public String getTokenFromUserData() {
        return null;
    }
}
