/*
 * Wraps a singleton account SDK (AccountSdkManager) to start login or password verification, cache
 * the account name and token, and track a static expired flag. Token refreshes use one of two SDK
 * calls chosen by OverseasUtils.isOverseas(). Their results arrive at onUserInfoReceived or
 * onOpenResult, which update isExpired and report it to the one BooleanCallback stored by the
 * latest refresh call. Account-change and password-verify events come in through the two
 * implemented SDK interfaces and are passed to every registered AccountListener. initAccountSdk
 * initializes the SDK and registers this object for account updates.
 */
package app.account;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.RecordSdkGlobal;

import callbacks2.BooleanCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import accountsdk.AccountResult;
import accountsdk.AccountCallback;
import accountsdk.AccountSdkManager;
import accountsdk.OpenTokenCallback;
import accountsdk.AccountSdkListener;
import accountsdk.LoginCallback;

/**
 * This class manages accounts for the app.
 */
public final class AccountManager2 implements AccountSdkListener, AccountCallback {


    /**
     * Receivers of account changes: onLoginStateChanged is fired from onAccountsUpdated, and
     * onExpiredStateChanged is fired from onPasswordVerified.
     */
    public interface AccountListener {
        void onLoginStateChanged(boolean isLogin);

        void onExpiredStateChanged(boolean isExpired);
    }

    /**
     * Copy-on-write, so the notification loops iterate over a snapshot and a listener added during
     * a notification does not disturb the loop.
     */
    private final CopyOnWriteArrayList<AccountListener> listeners = new CopyOnWriteArrayList<>();
    private static final String TAG = "SR/SoundRecordAccountManager";
    private static final String APP_NAME = "com.android.bbksoundrecorder";
    private static final String PROCESS_NAME = "bbksoundrecorder";

    /**
     * volatile is needed for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile AccountManager2 instance = null;
    /**
     * Only one refresh callback is held: a later refreshToken or refreshTokenEx replaces it, and
     * clearCallback drops it.
     */
    private BooleanCallback expiredCallback;
    /**
     * Static expiry flag written by onUserInfoReceived, onOpenResult, onPasswordVerified and
     * setExpired, and read by isExpired, isLoggedInAndValid and login.
     */
    private static boolean isExpired = false;

    private LoginCallback loginCallback;
    private OpenTokenCallback verifyCallback;

    /**
     * Static caches filled lazily by the getters, overwritten by refreshCachedAccount, and set to
     * null on logout in onAccountsUpdated.
     */
    private static String accountName;
    private static String accountToken;

    private AccountManager2() {
        // Both SDK callbacks are built once here, so every refresh reuses the same objects that
        // route results back to this instance.
        loginCallback = (resultCode, bundle) -> this.onUserInfoReceived(resultCode, bundle);
        verifyCallback = result -> onOpenResult(result);
    }


    private void accountLogin(String appName, String processName, String actionType, Activity activity) {
        RecorderLog.debugTagged(TAG, "accountLogin=" + actionType);
        // The SDK login is skipped only when logged in and not expired; a logged-in but expired
        // account still reaches the SDK.
        if (isLoggedInAndValid()) {
            return;
        }

        AccountSdkManager.getInstance().login(appName, processName, actionType, activity);
    }

    public static AccountManager2 getInstance() {
        // The unlocked read avoids locking once the instance exists, and the second check inside
        // the lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 联网登录接口回调
     */
    private void onUserInfoReceived(AccountResult resultCode, Bundle bundle) {
        // Codes other than 200 and 20002 leave isExpired unchanged, so for example a 500 reports
        // the previous value. The finally block reports to a stored callback even if reading the
        // result throws.
        try {
            RecorderLog.debugTagged(TAG, "userInfoReceive code: " + resultCode.getCode() + "--" + resultCode.getMessage());
            if (resultCode.getCode() == 200) {

                isExpired = false;

            } else if (resultCode.getCode() == 20002) {
                isExpired = true;
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "userInfoReceive Exception:" + e);
        } finally {
            notifyExpiredCallback();
        }
    }

    /**
     * 联网登录接口回调
     */
    private void onOpenResult(String result) {
        try {
            // stat 0 clears the flag, 20002 sets it, and any other value keeps it. optInt gives 0
            // when "stat" is absent, so such a reply counts as not expired. A parse failure is
            // only logged, and no callback is made.
            JSONObject tokenJson = new JSONObject(result);
            int code = tokenJson.optInt("stat");
            RecorderLog.debugTagged(TAG, "onOpenResult code:" + code);
            if (code == 0) {
                isExpired = false;
            } else if (code == 20002) {
                // 这个code值表示账户已经过期
                isExpired = true;
            }
            notifyExpiredCallback();
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onOpenResult Exception:" + e);
        }
    }


    public void login(Activity activity) {
        // An expired account goes to password verification with type 1. Otherwise, overseas builds
        // take the path in the next method and the rest use the SDK login with action "1".
        if (isExpired()) {
            //过期刷新
            getInstance().verifyAccount(1, activity);
        } else {
            if (OverseasUtils.isOverseas()) {
                toVivoAccount(activity);

            } else {
                accountLogin(APP_NAME, PROCESS_NAME, "1", activity);

            }
        }
    }

    /**
     * Returns true at once when already logged in and false for a null activity; otherwise it
     * returns the SDK call's own result, which login ignores.
     */
    private boolean toVivoAccount(Activity activity) {
        RecorderLog.debugTagged(TAG, "<toVivoAccount>, activity=" + activity);
        if (isLoggedIn()) {
            return true;
        }

        if (activity == null) {
            return false;
        }

        boolean toVivoAccount = AccountSdkManager.getInstance().toVivoAccount(activity);
        RecorderLog.debugTagged(TAG, "<toVivoAccount>, toVivoAccount=" + toVivoAccount);
        return toVivoAccount;
    }

    public void verifyAccount(int verifyType, Activity activity) {
        // A null or destroyed activity ends the call after a log, with no callback and no listener
        // notification.
        if (activity == null || activity.isDestroyed()) {
            RecorderLog.debugTagged(TAG, "accountVerify activity is null or destroyed:" + activity);
            return;
        }
        // This object is registered before verification starts, so the result reaches
        // onPasswordVerified.
        AccountSdkManager.getInstance().registerVerifyCallback(this);
        AccountSdkManager.getInstance().verifyPassword(verifyType, activity.getApplicationContext().getPackageName(), activity, "");
    }

    public String getAccountName() {
        // The SDK is queried only while the cache is null or empty. A non-empty name stays until
        // refreshCachedAccount or a logout replaces it.
        if (TextUtils.isEmpty(accountName)) {
            accountName = AccountSdkManager.getInstance().getAccountName();
        }
        return accountName;
    }

    public void refreshToken(Activity activity, BooleanCallback callback) {
        // App id and key come from the shared config, and only the overseas getUserInfo call uses
        // them.
        String accountAppId = RecordSdkGlobal.getInstance().getConfig().getSecondaryText();
        String accountAppKey = RecordSdkGlobal.getInstance().getConfig().getTertiaryText();
        RecorderLog.debugTagged(TAG, "getUserTokenExpired accountAppId:" + accountAppId);
        // The callback is stored before the asynchronous call, so notifyExpiredCallback can reach
        // it when the result arrives.
        expiredCallback = callback;
        if (OverseasUtils.isOverseas()) {
            AccountSdkManager.getInstance().getUserInfo(accountAppId, accountAppKey, null, loginCallback);
            return;
        }
        // The non-overseas path requests an open token, and its result reaches onOpenResult
        // through verifyCallback.
        AccountSdkManager.getInstance().getOpenToken(false, activity, null, verifyCallback);
    }

    public void refreshTokenEx(BooleanCallback callback) {
        String accountAppId = RecordSdkGlobal.getInstance().getConfig().getSecondaryText();
        String accountAppKey = RecordSdkGlobal.getInstance().getConfig().getTertiaryText();
        RecorderLog.debugTagged(TAG, "getUserTokenExpiredEx accountAppId:" + accountAppId);
        expiredCallback = callback;
        // Only the overseas branch issues a request; elsewhere this method stores the callback and
        // sends nothing.
        if (OverseasUtils.isOverseas()) {
            AccountSdkManager.getInstance().getUserInfo(accountAppId, accountAppKey, null, loginCallback);
        }
    }

    private void notifyExpiredCallback() {
        if (expiredCallback != null) {
            // Passes the current isExpired value, where true means expired.
            expiredCallback.onBoolean(isExpired);
        }
    }

    public String getAccountToken() {
        if (TextUtils.isEmpty(accountToken)) {
            accountToken = AccountSdkManager.getInstance().getToken();
        }
        return accountToken;
    }

    /**
     * 更新账号信息
     */
    public void refreshCachedAccount() {
        // Overwrites both caches unconditionally, unlike the lazy getters.
        accountName = AccountSdkManager.getInstance().getAccountName();
        accountToken = AccountSdkManager.getInstance().getToken();
    }

    public void initAccountSdk(Context context) {
        RecorderLog.debugTagged(TAG, "initAccountSdk");
        AccountSdkManager.getInstance().init(context);
        // After init, this registration lets onAccountsUpdated receive account changes.
        AccountSdkManager.getInstance().registerAccountsUpdateListener(this);
    }


    public boolean isExpired() {
        RecorderLog.debugTagged(TAG, "isExpired, isExpired=" + isExpired);
        return isExpired;
    }

    public boolean isLoggedIn() {
        boolean isLogin = AccountSdkManager.getInstance().isLogin();
        RecorderLog.debugTagged(TAG, "<isLogin>, isLogin=" + isLogin);
        return isLogin;
    }

    /**
     * 验证密码回调
     */
    @Override
    public void onPasswordVerified(String result) {
        // Starts false, so a JSON parse failure reports false to listeners and leaves isExpired
        // unchanged.
        boolean hasLoggedIn = false;
        try {
            JSONObject tokenJson = new JSONObject(result);
            int code = tokenJson.optInt("stat");
            // Here stat -1 is the success value, unlike onOpenResult. Any other code fails,
            // including a missing stat, which optInt reads as 0.
            if (code == -1) {
                isExpired = false;
                hasLoggedIn = true;
                refreshCachedAccount();
                RecorderLog.debugTagged(TAG, "verify success");
            } else {
                hasLoggedIn = false;
                RecorderLog.debugTagged(TAG, "verify psd failed code: " + code);
            }
        } catch (JSONException e) {
            RecorderLog.logErrorWithThrowable(TAG, "parse verify password error", e);
        }

        // Listeners are called after the try block, so they hear a result even when parsing
        // failed.
        for (AccountListener listener : listeners) {
            listener.onExpiredStateChanged(hasLoggedIn);
        }
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        RecorderLog.debugTagged(TAG, "onAccountsUpdated, accounts.length=" + accounts.length);
        // An empty account array is a logout and is reported like any other change.
        boolean isLogin = false;
        // Login state is read from the SDK rather than from the array. On logout both caches
        // become null, so the getters fetch fresh values next time.
        if (AccountSdkManager.getInstance().isLogin()) {
            isLogin = true;
            refreshCachedAccount();
        } else {
            isLogin = false;
            accountName = null;
            accountToken = null;
        }
        for (AccountListener listener : listeners) {
            listener.onLoginStateChanged(isLogin);
        }
    }


    /**
     * 当前账号是否已经登录，且token是否有效
     */
    public boolean isLoggedInAndValid() {
        // True only when the SDK reports a login and the local expiry flag is false.
        boolean isLogin = AccountSdkManager.getInstance().isLogin();

        RecorderLog.debugTagged(TAG, "<isLogin>, isLogin=" + isLogin + ", isExpired=" + isExpired);
        return isLogin && !isExpired;
    }

    public void clearCallback() {
        expiredCallback = null;
    }

    public void addListener(AccountListener listener) {
        // A listener that is already registered is not added a second time.
        listeners.addIfAbsent(listener);
    }

    public void setExpired(boolean isExpired) {
        // Writes the static flag, so every caller of isExpired sees the new value.
        this.isExpired = isExpired;
    }

}
