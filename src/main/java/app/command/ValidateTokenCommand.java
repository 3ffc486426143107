/*
 * Asks the remote service to validate a token for a client ID and scene, and reports the outcome
 * through a LoginCallback. Most states are passed straight through. State 20002 with a live
 * activity starts a local password check instead: a system app uses an AccountManager credential
 * update, and any other app uses the account SDK's verify-password flow. Each path maps its own
 * outcome to an AccountResult. The activity is held weakly, so a pending command does not keep it
 * alive.
 */
package app.command;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import util.Logger;
import accountsdk.AccountSdkManager;
import accountsdk.AccountResult;
import accountsdk.AccountSdkListener;
import accountsdk.LoginCallback;
import app.context.AppContextHolder;
import account2.AppPackageInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import vivo.util.VLog;

public class ValidateTokenCommand extends BaseCommand {

    public String scene;
    public String clientId;
    public LoginCallback callback;
    /**
     * Null when no activity was given; a 20002 state is then reported unchanged to the callback.
     */
    public WeakReference<Activity> activityRef;

    public ValidateTokenCommand(String clientId, String scene, Activity activity, final LoginCallback callback) {
        this.scene = scene;
        this.clientId = clientId;
        this.callback = callback;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Override
    public void fillParams(Bundle bundle) {
        super.fillParams(bundle);
        bundle.putString("clientId", clientId);
        bundle.putString("scene", scene);
    }

    @Override
    public String getCommandType() {
        return "validateToken";
    }

    @Override
    public void onResult(String commandId, Bundle retBundle) {
        Logger.info(logTag, "token verify callback");
        // A missing result bundle is reported as -8 "data err".
        if (retBundle == null) {
            callback.onResult(new AccountResult(-8, "data err"), null);
            return;
        }
        // A bundle without "stat" reads as 0 and goes to the default branch, becoming
        // AccountResult(0, msg).
        int state = retBundle.getInt("stat", 0);
        String msg = retBundle.getString("msg");
        Logger.info(logTag, "token verify callback stat:" + state + "msg:" + msg);
        switch (state) {
        case 20002:
            // The password check needs a live activity to show its UI; without one the state is
            // returned as is.
            if (activityRef != null && activityRef.get() != null) {
                Logger.info(logTag, "appIsSystemApp:" + AppPackageInfo.getInstance().isSystemApp());
                if (AppPackageInfo.getInstance().isSystemApp()) {
                    verifyByAccountManager();
                } else {
                    verifyByToken();
                }
            } else {
                callback.onResult(new AccountResult(state, msg), null);
            }
            break;
        default:
            callback.onResult(new AccountResult(state, msg), null);
        }
    }

    /**
     * Registered in verifyByToken and unregistered after handling a callback, so it answers one
     * verification.
     */
    public AccountSdkListener listener = new AccountSdkListener() {
        @Override
        public void onPasswordVerified(String data) {
            try {
                if (callback == null) {
                    return;
                }
                VLog.i(logTag, "result:" + data);
                JSONObject jsonObject = new JSONObject(data);
                int state = jsonObject.getInt("stat");
                Logger.info(logTag, "OnPasswordInfoVerifyListener state:" + state);
                String msg = jsonObject.getString("msg");
                // Maps the SDK state: -1 becomes 200 with "isVerified" true in the extras, 0
                // becomes -9, and any other value becomes 300.
                switch (state) {
                case -1:
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isVerified", true);
                    callback.onResult(new AccountResult(200, msg), bundle);
                    break;
                case 0:
                    callback.onResult(new AccountResult(-9, msg), null);
                    break;
                default:
                    callback.onResult(new AccountResult(300, msg), null);
                }
            } catch (Exception e) {
                Logger.error(logTag, "", e);
                callback.onResult(new AccountResult(300, "data err"), null);
            }
            // Runs after either the switch or the catch.
            AccountSdkManager.getInstance().unregisterVerifyCallback(listener);
        }
    };

    private void verifyByToken() {
        // The listener is registered before the verification starts, so the SDK result has a
        // receiver.
        AccountSdkManager.getInstance().registerVerifyCallback(listener);
        AccountSdkManager.getInstance().verifyPassword(1, AppContextHolder.getContext().getPackageName(), activityRef.get(), null);
    }

    private void verifyByAccountManager() {
        AccountManager accountManager = AccountManager.get(AppContextHolder.getContext());
        // Without an account of this type there is nothing to verify, so the result is reported
        // as a client error.
        Account[] accounts = accountManager.getAccountsByType("BBKOnLineService");
        if (accounts == null || accounts.length == 0) {
            // Reported as -2, the same code used when the credential update throws.
            callback.onResult(new AccountResult(-2, "client other erroe"), null);
            return;
        }
        // Only the first account of the type is used. Passing the activity lets AccountManager
        // launch the authenticator's screen itself. With a null handler, the callback runs on the
        // main thread.
        accountManager.updateCredentials(accounts[0], "BBKOnLineServiceAuthToken", null, activityRef.get(), new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    Logger.info(logTag, "AccountManagerCallback");
                    // A cancelled request is treated as the user dismissing the dialog and
                    // reported as -9.
                    if (future.isCancelled()) {
                        AccountResult accountResult = new AccountResult(-9, "user cancle verify dialog");
                        callback.onResult(accountResult, null);
                        return;
                    }
                    // getResult can throw on cancellation, on an authenticator failure or on an
                    // I/O error; each one ends in the catch as -2.
                    Bundle bundle = future.getResult();
                    if (bundle != null) {
                        int resultCode = bundle.getInt("code");
                        String message = bundle.getString("msg");
                        // A code of 0 means success and becomes 200 "success". Because a bundle
                        // without "code" also reads as 0, it is treated the same way.
                        if (resultCode == 0) {
                            AccountResult accountResult = new AccountResult(200, "success");
                            callback.onResult(accountResult, null);
                        } else {
                            AccountResult accountResult = new AccountResult(resultCode, message);
                            callback.onResult(accountResult, null);
                        }
                    } else {
                        AccountResult accountResult = new AccountResult(-9, "user cancle verify dialog");
                        callback.onResult(accountResult, null);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "", e);
                    AccountResult accountResult = new AccountResult(-2, "client other erroe");
                    callback.onResult(accountResult, null);
                }
            }
        }, null);
    }
}
