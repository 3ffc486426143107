/*
 * Supplies account data on devices that have no system account store, by reading a bundle for the
 * "BBKOnLineService" account through AccountBundleLoader. Each getter goes through getAccountInfo,
 * which loads a new bundle on every call, so nothing is cached between calls. Login is handed on
 * to SysAccountInfo. getUserName returns the plain stored name, or only the stored encrypted or
 * masked form, depending on the name type saved with the account.
 */
package account;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import account.api.AccountInfoProvider;
import account.sdk.util.AccountMasker;
import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;
import account2.AccountBundleLoader;
import app.context.AppContextHolder;

public class NonSysAccountInfo implements AccountInfoProvider {
    /**
     * Volatile to support the double-checked locking in getInstance.
     */
    public static volatile NonSysAccountInfo instance;

    public static NonSysAccountInfo getInstance() {
        if (instance == null) {
            synchronized (NonSysAccountInfo.class) {
                if (instance == null) {
                    instance = new NonSysAccountInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public String getToken() {
        // Two user-data keys that differ only in letter case are tried in order; the second one is
        // used only when the first is empty or missing.
        String token = getTokenFromUserData();
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return getAccountInfo("vivoToken");
    }

    @Override
    public String getUserName(boolean isNeedEncryption) {
        String userName;

        Logger.verbose("AccountInfoNonSysAppImpl", " ------ getUserName ------ ");
        if (!isNeedEncryption) {
            // The key that holds the plain name depends on the new-keys switch.
            userName = getAccountInfo(AccountSwitches.useNewAccountKeys() ? "userName" : "name");
            return userName;
        }
        String accountType = getAccountNameType();
        Logger.verbose("AccountInfoNonSysAppImpl", "account name type is " + accountType);

        if (AccountSwitches.isValidAccountType(accountType)) {
            if (accountType.equals("phonenum")) {
                String encryptPhone = getAccountInfo("encryptPhone");
                if (TextUtils.isEmpty(encryptPhone)) {
                    // No plain name is read in this path, so the masker receives null instead of a
                    // real name.
                    userName = AccountMasker.maskMiddle(null);
                } else {
                    userName = encryptPhone;
                }
            } else if (accountType.equals("email")) {
                String encryptEmail = getAccountInfo("encryptEmail");
                if (TextUtils.isEmpty(encryptEmail)) {
                    userName = AccountMasker.maskEmail(null);
                } else {
                    userName = encryptEmail;
                }
            } else {
                // Valid types other than phone number and email, and invalid types, give null.
                userName = null;
            }
        } else {
            userName = null;
        }
        return userName;
    }

    @Override
    public String getRegionCode() {
        return getAccountInfo("regionCode");
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        SysAccountInfo.getInstance().login(pkgName,fromDetail,loginJumpPage,activity);
    }

    @Override
    public String getOpenid() {
        return getAccountInfo("openid");
    }

    @Override
    public boolean isLogin() {
        // Being logged in is judged only by the presence of an openid key in the loaded bundle.
        return new AccountBundleLoader(
                AppContextHolder.getContext()).loadAccount("BBKOnLineService").containsKey("openid");
    }

    @Override
    public String getUuid() {
        return getAccountInfo("uuid");
    }

    @Override
    public String getAccountInfo(String key) {
        Logger.debug("AccountInfoNonSysAppImpl", "getAccountInfo key: " + key);
        // A null bundle or a missing key both give null, so callers cannot tell a missing account
        // from a missing field.
        BaseBundle bundle = new AccountBundleLoader(
                AppContextHolder.getContext()).loadAccount("BBKOnLineService");
        return bundle != null && bundle.containsKey(key)
                ? bundle.getString(key)
                : null;
    }

    @Override
    public String getTokenFromUserData() {
        return getAccountInfo("vivotoken");
    }

    public String getAccountNameType() {
        return this.getAccountInfo("accountNameType");
    }
}
