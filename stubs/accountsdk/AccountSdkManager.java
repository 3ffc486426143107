// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
// The signed-in account is the device's account of the maker's type, read through Android's
// AccountManager; there is no account app to sign in with, so login requests change nothing and
// checks answer "not signed in" (code 20001) while no such account exists.
package accountsdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountSdkManager {
    public static final String ACCOUNT_TYPE = "BBKOnLineService";
    private static final String TOKEN_TYPE = "BBKOnLineServiceAuthToken";
    private static final int NOT_SIGNED_IN = 20001;
    private static final AccountSdkManager INSTANCE = new AccountSdkManager();
    private Context context;
    private AccountSdkListener verifyCallback;

    private AccountSdkManager() {
    }

    public static AccountSdkManager getInstance() {
        return INSTANCE;
    }

    public static AccountSdkManager getInstance(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.init(context);
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private Account getAccount() {
        if (context == null) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public boolean isLogin() {
        return getAccount() != null;
    }

    public String getAccountName() {
        Account account = getAccount();
        return account == null ? null : account.name;
    }

    public String getToken() {
        Account account = getAccount();
        return account == null ? null : AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE);
    }

    public void login(String appName, String processName, String actionType, Activity activity) {
        Log.i("AccountSdk", "login asked by " + appName + ": no account app on this device");
    }

    public void login(int loginType, String packageName, Activity activity, String extra) {
        Log.i("AccountSdk", "login asked by " + packageName + ": no account app on this device");
    }

    public boolean toVivoAccount(Activity activity) {
        return false;
    }

    public void registerVerifyCallback(AccountSdkListener listener) {
        verifyCallback = listener;
    }

    /** Drops the verify callback if it is the one given. */
    public void unregisterVerifyCallback(AccountSdkListener listener) {
        if (verifyCallback == listener) {
            verifyCallback = null;
        }
    }

    public void verifyPassword(int verifyType, String packageName, Activity activity, String extra) {
        AccountSdkListener listener = verifyCallback;
        if (listener != null) {
            listener.onPasswordVerified(stat(NOT_SIGNED_IN));
        }
    }

    public void getUserInfo(String appId, String appKey, String extra, LoginCallback callback) {
        if (callback != null) {
            boolean signedIn = isLogin();
            callback.onResult(new AccountResult(signedIn ? 200 : NOT_SIGNED_IN, signedIn ? "ok" : "not signed in"), null);
        }
    }

    public void getOpenToken(boolean force, Activity activity, String extra, OpenTokenCallback callback) {
        if (callback != null) {
            callback.onOpenResult(stat(isLogin() ? 0 : NOT_SIGNED_IN));
        }
    }

    public void registerAccountsUpdateListener(AccountCallback callback) {
        if (context != null && callback != null) {
            AccountManager.get(context).addOnAccountsUpdatedListener(callback::onAccountsUpdated, null, false);
        }
    }

    private static String stat(int code) {
        try {
            return new JSONObject().put("stat", code).toString();
        } catch (JSONException e) {
            return "{\"stat\":" + code + "}";
        }
    }
}
