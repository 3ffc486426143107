/*
 * Holds the Application and the account-info and identifier callbacks for the rest of the SDK.
 * CloudFileClient.init fills them in, and code such as the upload failure path reads them back.
 * The Application is kept in a static field and the callbacks on a lazily created singleton.
 */
package com.vivo.disk;

import android.app.Application;

import com.vivo.disk.um.listener.IGetAccountInfoCallback;
import com.vivo.disk.um.listener.IdentifierCallback;

public class CoApplication {
    private IGetAccountInfoCallback mAccountInfoCallback;
    private IdentifierCallback mIdentifierCallback;
    /**
     * Static, so getApplication can be called without going through getInstance.
     */
    private static Application sApp;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile CoApplication sCoApplication;

    private CoApplication() {
    }

    public static CoApplication getInstance() {
        if (sCoApplication == null) {
            synchronized (CoApplication.class) {
                if (sCoApplication == null) {
                    sCoApplication = new CoApplication();
                }
            }
        }
        return sCoApplication;
    }

    public static Application getApplication() {
        if (sApp != null) {
            return sApp;
        } else {
            // Thrown when init has not run yet or was given a null Application.
            throw new RuntimeException("context is null, please initialize.");
        }
    }

    /**
     * Not guarded, so a second call replaces all three values; only CloudFileClient.init keeps
     * itself from running twice.
     */
    public void init(Application app, IGetAccountInfoCallback accountInfoCallback, IdentifierCallback identifierCallback) {
        sApp = app;
        mAccountInfoCallback = accountInfoCallback;
        mIdentifierCallback = identifierCallback;
    }

    public IGetAccountInfoCallback getAccountInfoCallback() {
        return mAccountInfoCallback;
    }

    public IdentifierCallback getIdentifierCallback() {
        return mIdentifierCallback;
    }
}
