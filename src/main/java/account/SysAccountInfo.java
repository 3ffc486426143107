/*
 * Reads account data from the system AccountManager, using the first account of type
 * "BBKOnLineService". Most getters go through getAccount and then getAccountInfo, which reads that
 * account's user data and returns null when there is no account or a call throws. Tokens come from
 * user data or from the AccountManager auth-token cache, which getTokenOrCache fills from user
 * data when it is empty. login either opens the account app's launcher screen, opens its main
 * screen when already logged in, or asks AccountManager to add an account. The masked getters
 * return a stored encrypted value when one exists and otherwise mask the plain value.
 */
package account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.md5.Wave;

import account.api.AccountInfoProvider;
import account.sdk.util.AccountMasker;
import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;
import app.context.AppContextHolder;
import aidl.account.AccountChangeAidlManager;
import aidl.account.AidlManager;

import java.net.URLDecoder;
import java.util.ArrayList;

public class SysAccountInfo implements AccountInfoProvider {
    /**
     * Volatile to support the double-checked locking in getInstance.
     */
    public static volatile SysAccountInfo instance;
    /**
     * Captured when the singleton is built, so AppContextHolder must already hold a context at
     * that point.
     */
    public Context context = AppContextHolder.getContext();

    /**
     * peekAuthToken only reads the cached token and does no network work; a missing account or any
     * exception gives null.
     */
    private String getAuthTokenFromAccount() {
        try {
            Account account = this.getAccount();
            if (account == null) {
                return null;
            }
            return AccountManager.get(this.context).peekAuthToken(account,
                    "BBKOnLineServiceAuthToken");
        } catch (Exception e) {
            Logger
                    .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
            return null;
        }
    }

    public static SysAccountInfo getInstance() {
        if (instance == null) {
            synchronized (SysAccountInfo.class) {
                if (instance == null) {
                    instance = new SysAccountInfo();
                }
            }
        }
        return instance;
    }

    /**
     * When the cache is empty, the "vivoToken" user-data value is returned and written into the
     * cache so later peeks find it.
     */
    private String getTokenOrCache() {
        String token = this.getAuthTokenFromAccount();
        if (TextUtils.isEmpty(token)) {
            token = this.getAccountInfo("vivoToken");
            this.saveAuthToken(token);
        }
        return token;
    }

    /**
     * Empty pkgName defaults to the activity's package, and empty fromDetail defaults to pkgName.
     * For example, both empty from an activity in package p give p and p. Because an activity is
     * passed to addAccount, AccountManager starts the authenticator's login screen itself.
     */
    private void loginFromAddAccount(String pkgName, String fromDetail, String loginJumpPage,
                                      Activity activity) {
        Logger.verbose("AccountInfoSysAppImpl", "loginFromAddAccount()");
        if (activity == null) {
            return;
        }

        try {
            if (TextUtils.isEmpty(pkgName)) {
                pkgName = activity.getPackageName();
            }

            if (TextUtils.isEmpty(fromDetail)) {
                fromDetail = pkgName;
            }

            Logger.debug("AccountInfoSysAppImpl",
                    "login pkgName : " + pkgName + "\tfromDetail : " + fromDetail + "\tactivity : "
                            + activity.toString());
            AccountManager accountManager = AccountManager.get(activity);
            Bundle option = new Bundle();
            option.putString("loginpkgName", pkgName);
            option.putString("fromDetail", fromDetail);
            option.putString("fromcontext", activity.toString());
            option.putString("loginJumpPage", loginJumpPage);
            accountManager.addAccount("BBKOnLineService", null,
                    null, option, activity, null,
                    null);
        } catch (Exception e) {
            Logger
                    .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
        }
    }

    @Override
    public String getToken() {
        String token = this.getTokenFromUserData();
        // The user-data token is used only if it is non-empty and the system-token switch allows
        // it; otherwise the cache path is used.
        return !TextUtils.isEmpty(token) && AccountSwitches.isSysTokenUsable()
                ? token
                : this.getTokenOrCache();
    }

    @Override
    public String getUserName(boolean isNeedEncryption) {
        String userName;
        Logger.verbose("AccountInfoSysAppImpl", " ------ getUserName ------ ");
        Account account = getAccount();
        if (account != null) {
            // The plain name is the system account's name, not a user-data field.
            userName = account.name;
        } else {
            userName = null;
        }
        if (!isNeedEncryption) {
            return userName;
        } else {
            String accountType = getAccountNameType();
            Logger.verbose("AccountInfoSysAppImpl", "account name type is " + accountType);
            // For an invalid type, or a valid type other than phone number or email, the plain
            // account name is returned even when masking was requested.
            if (AccountSwitches.isValidAccountType(accountType)) {
                if (accountType.equals("phonenum")) {
                    String encryptPhone = getAccountInfo("encryptPhone");
                    if (TextUtils.isEmpty(encryptPhone)) {
                        userName = AccountMasker.maskMiddle(userName);
                    } else {
                        userName = encryptPhone;
                    }
                } else if (accountType.equals("email")) {
                    String encryptEmail = this.getAccountInfo("encryptEmail");
                    if (TextUtils.isEmpty(encryptEmail)) {
                        userName = AccountMasker.maskEmail(userName);
                    } else {
                        userName = encryptEmail;
                    }
                }
            }
            return userName;
        }
    }

    @Override
    public String getRegionCode() {
        // Starts as "" so a missing account gives an empty string, while an account without that
        // user data gives whatever getUserData returns.
        String regionCode = "";
        Account account = getAccount();
        AccountManager am = AccountManager.get(AppContextHolder.getContext());
        if (account != null) {
            regionCode = am.getUserData(account, "regionCode");
        }
        Logger.debug("AccountInfoSysAppImpl", "getAccountRegionCode regioncode:" + regionCode);
        return regionCode;
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        Logger.verbose("AccountInfoSysAppImpl", "Account not exist. Do login");
        if (activity == null) {
            Logger.debug("AccountInfoSysAppImpl", "login(), activity is null !!!");
            return;
        }

        // When account-change callbacks are registered, the AIDL callback is registered again
        // before login starts.
        if (AccountChangeAidlManager.getInstance().getCallbackCount() > 0) {
            Logger.verbose("AccountInfoSysAppImpl", "account change listener size > 0");
            AidlManager.getInstance().registerCallback();
        }

        Logger.verbose("AccountInfoSysAppImpl", "------start login-------");

        // Three paths: the launcher intent when the switch allows it, the account main screen when
        // already logged in, otherwise the addAccount flow.
        if (AccountSwitches.supportsLauncherLogin()) {

            try {
                Logger.verbose("AccountInfoSysAppImpl",
                        "------start login by launcherActivity-------");
                // The package is set, so only that app can receive the intent.
                Intent intent = new Intent("com.evmerel.account.ACCOUNT_MAIN_LAUNCHER");
                intent.setPackage("com.evmerel.account");
                intent.putExtra("loginpkgName", activity.getPackageName());
                intent.putExtra("fromDetail", activity.getClass().getName());
                intent.putExtra("fromcontext", activity.toString());
                // On tablets or foldables where the activity cannot be split, cancelBreak adjusts
                // the intent before it is started.
                if (AccountSwitches.isTabletOrFoldable() && !AccountSwitches
                        .canBeBreak(activity)) {
                    AccountSwitches.cancelBreak(activity, intent);
                }
                if (AccountSwitches.canBeBreak(activity) && AccountSwitches
                        .isTabletOrFoldable()
                        && "com.android.settings".equals(activity.getPackageName())) {
                    Logger.debug("AccountInfoSysAppImpl", "cancel split");
                    intent.setFlags(335544320);
                    // Started from the Application, not the activity, in the settings split case;
                    // the transition animations are looked up by name among the platform's
                    // "android" resources.
                    Application app = activity.getApplication();
                    if (app != null) {
                        app.startActivity(intent);
                        activity.overridePendingTransition(
                                activity.getResources()
                                        .getIdentifier("activity_open_enter", "anim", "android"),
                                activity.getResources()
                                        .getIdentifier("activity_open_exit", "anim", "android"));
                    }
                } else {
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Logger
                        .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
            }
        } else if (this.isLogin()) {

            try {
                // This intent names no package, so any activity matching the action may handle it.
                activity.startActivity(new Intent("com.evmerel.account.ACCOUNT_MAIN_SCREEN"));
            } catch (Exception e) {
                Logger
                        .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
            }
        } else {

            Logger.verbose("AccountInfoSysAppImpl", "------start login by addAccount-------");
            this.loginFromAddAccount(pkgName, fromDetail, loginJumpPage, activity);
        }

    }

    @Override
    public String getOpenid() {
        return this.getAccountInfo("openid");
    }

    @Override
    public boolean isLogin() {
        // Logged in means at least one account of the type exists; no token or user data is
        // checked.
        boolean isLogin = this.getAccount() != null;
        Logger.verbose("AccountInfoSysAppImpl", "account isLogin : " + isLogin);
        return isLogin;
    }

    @Override
    public String getUuid() {
        return this.getAccountInfo("uuid");
    }

    @Override
    public String getAccountInfo(String key) {
        // Any exception, including one from getUserData, is logged and turned into null.
        try {
            Account account = this.getAccount();
            AccountManager am = AccountManager.get(AppContextHolder.getContext());
            if (account == null) {
                return null;
            } else {
                Logger.verbose("AccountInfoSysAppImpl", "getAccountInfo key: " + key);
                return am.getUserData(account, key);
            }
        } catch (Exception e) {
            Logger
                    .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
            return null;
        }
    }

    @Override
    public String getTokenFromUserData() {
        return this.getAccountInfo("vivotoken");
    }

    public String getAccountNameType() {
        return this.getAccountInfo("accountNameType");
    }

    /**
     * Unmasked returns the stored email. Masked prefers the stored encrypted email and otherwise
     * masks the plain one, which may be null.
     */
    public String getEmail(boolean isNeedEncryption) {
        String email = this.getAccountInfo("email");
        if (!isNeedEncryption) {
            return email;
        } else {
            String enEmail = this.getAccountInfo("encryptEmail");
            return TextUtils.isEmpty(enEmail) ? AccountMasker.maskEmail(email) : enEmail;
        }
    }

    /**
     * Only the first account of the type is used; exceptions are logged and, like an empty result,
     * give null.
     */
    public Account getAccount() {
        try {
            Account[] accounts = AccountManager.get(AppContextHolder.getContext())
                    .getAccountsByType("BBKOnLineService");
            if (accounts.length > 0) {
                return accounts[0];
            }
        } catch (Exception e) {
            Logger
                    .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
        }

        return null;
    }

    /**
     * Follows the same pattern as getEmail: a stored encrypted phone number wins, otherwise the
     * plain number is masked.
     */
    public String getPhoneNumber(boolean isNeedEncryption) {
        String phoneNumber = this.getAccountInfo("phonenum");
        if (!isNeedEncryption) {
            return phoneNumber;
        } else {
            String enPhone = this.getAccountInfo("encryptPhone");
            return TextUtils.isEmpty(enPhone) ? AccountMasker.maskMiddle(phoneNumber) : enPhone;
        }
    }

    /**
     * Returns "-1" unless the account name is non-empty and signing and URL decoding
     * succeed.
     */
    public String getAccountSignature() {
        ArrayList<String> tokenList = new ArrayList<>();
        String accountSignature = "-1";
        // The list always starts with this app's package name; the account name is added second.
        tokenList.add(context.getPackageName());
        String accountName = this.getAccountName();
        // Signing requires a non-empty account name.
        if (!TextUtils.isEmpty(accountName)) {
            tokenList.add(accountName);

            try {
                // The list is handed to Wave.a and its output is URL-decoded as UTF-8; any
                // exception leaves the "-1" default.
                String encoded = Wave.a(context, tokenList);
                accountSignature = URLDecoder.decode(encoded, "utf-8");
                return accountSignature;
            } catch (Exception e) {
                Logger
                        .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
            }
        }
        return accountSignature;
    }

    public String getAccountName() {
        // Always the unmasked name, meaning the system account's name or null.
        return this.getUserName(false);
    }

    /**
     * Does nothing when there is no account; passing null is handed straight to setAuthToken.
     */
    public void saveAuthToken(String authToken) {
        try {
            Account account = this.getAccount();
            if (account == null) {
                return;
            }
            AccountManager.get(this.context).setAuthToken(account,
                    "BBKOnLineServiceAuthToken", authToken);
        } catch (Exception e) {
            Logger
                    .logErrorWithThrowable("AccountInfoSysAppImpl", "", e);
        }
    }
}
