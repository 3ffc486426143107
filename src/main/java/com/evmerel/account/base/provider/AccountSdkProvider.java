/*
 * Uses the ContentProvider onCreate hook, which Android runs when the app process starts, to set
 * up the account SDK. It stores the context, initialises package info, and registers an
 * accounts-update listener that clears the proxy cache. It then syncs an open id and runs a
 * report. Every data method is a stub that returns null or 0, so the provider serves no content.
 */
package com.evmerel.account.base.provider;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import account.OpenIdPresenter;
import account.ReporterPresenter;

import account.proxy.AccountManagerProxy;

import account2.AppPackageInfo;

import account.sdk.util.Logger;

import accountsdk.AccountSdkManager;
import accountsdk.AccountCallback;

import app.context.AppContextHolder;

public class AccountSdkProvider extends ContentProvider {
    private static final String TAG = "AccountSdkProvider";

    private void registerAccountExitListener() {
        Logger.info(TAG, "registerAccountExitListener");
        AccountSdkManager.getInstance().registerAccountsUpdateListener(new AccountCallback() {
            @Override
            public void onAccountsUpdated(Account[] accounts) {
                // The cache is cleared only when an update leaves no login, so account changes
                // made while still logged in keep it.
                if (!AccountSdkManager.getInstance().isLogin()) {
                    AccountManagerProxy.getInstance().clearCache();
                }
            }
        });
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        Logger.info(TAG, "onCreate");
        Context context = getContext();
        AppContextHolder.setContext(context);
        AppPackageInfo.getInstance().init(context);
        registerAccountExitListener();
        new OpenIdPresenter().syncOpenId(context);
        // Exceptions thrown by report are logged and dropped, and every path returns true, so a
        // reporting failure does not fail provider creation. Exceptions from the earlier steps are
        // not caught here.
        try {
            new ReporterPresenter(context).report();
            return true;
        } catch (IllegalStateException e2) {
            Logger.error(TAG, e2.getMessage());
            return true;
        } catch (Exception e3) {
            Logger.error(TAG, e3.getMessage());
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
