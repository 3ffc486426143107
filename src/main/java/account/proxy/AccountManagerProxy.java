/*
 * Implements AccountInfoProvider by choosing one backing provider at construction and adding a
 * read-through cache for most string lookups. getInstance makes that choice once from the device,
 * version, system-app and Passport checks, with NullAccountInfo as the fallback. Token, region
 * code, openid, uuid and per-key account info are looked up in AccountInfoCache first, then
 * fetched from the delegate and stored only when non-empty. getUserName, login and isLogin go
 * straight to the delegate without the cache.
 */
package account.proxy;

import android.app.Activity;
import android.text.TextUtils;

import account.NonSysAccountInfo;
import account.NullAccountInfo;
import account.SysAccountInfo;
import account2.AccountInfoCache;
import account2.AppPackageInfo;

import com.evmerel.account.base.passport.PassportInfoPresenter;

import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;

import account.api.AccountInfoProvider;

// 代理设计模式。
public class AccountManagerProxy implements AccountInfoProvider {

    public static volatile AccountManagerProxy INSTANCE;

    public AccountInfoProvider delegate;

    public AccountManagerProxy() {
        if (AccountSwitches.isVivoPhone()) {
            if (AccountSwitches.getAccountVersion() < 0) {
                delegate = new NullAccountInfo();
            } else if (AppPackageInfo.getInstance().isSystemApp()) {
                Logger.info("AccountManagerProxy", "this is system app");
                delegate = SysAccountInfo.getInstance();
            } else {
                Logger.info("AccountManagerProxy", "this is non-system app");
                delegate = NonSysAccountInfo.getInstance();
            }
        } else {
            if (AppPackageInfo.getInstance().hasPassportSdk()) {
                delegate = PassportInfoPresenter.getInstance();
            } else {
                delegate = new NullAccountInfo();
            }
        }
    }

    public static AccountManagerProxy getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountManagerProxy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountManagerProxy();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public String getToken() {
        Logger.debug("AccountManagerProxy", "getvivoToken");
        // Two-level lookup: the user-data token, itself cached under its own key, wins when it is
        // non-empty; only when it is empty does the code try the authtoken cache entry and then
        // the delegate's getToken.
        String vivoToken = getTokenFromUserData();
        if (TextUtils.isEmpty(vivoToken)) {

            // Example: the user-data token is empty, authtoken is not enabled in the cache, and
            // the delegate returns "abc"; "abc" is cached and returned, and the next call with an
            // empty user-data token reads it from the cache without the delegate. If the delegate
            // also returns empty, the empty user-data value is returned.
            if (AccountInfoCache.getInstance().isEnabled("authtoken")) {
                String result = AccountInfoCache.getInstance().getValue("authtoken");
                return result;
            }
            String vivoToken2 = delegate.getToken();
            if (!TextUtils.isEmpty(vivoToken2)) {
                AccountInfoCache.getInstance().put("authtoken", vivoToken2);
                return vivoToken2;
            }
        }
        return vivoToken;
    }

    @Override
    public String getUserName(boolean isNeedEncryption) {
        return delegate.getUserName(isNeedEncryption);
    }

    @Override
    public String getRegionCode() {
        if (AccountInfoCache.getInstance().isEnabled("regionCode")) {
            return AccountInfoCache.getInstance().getValue("regionCode");
        }
        // Empty or null results are not cached, so each call asks the delegate again until it
        // yields a value.
        String value = delegate.getRegionCode();
        if (!TextUtils.isEmpty(value)) {
            AccountInfoCache.getInstance().put("regionCode", value);
        }
        return value;
    }

    @Override
    public void login(String pkgName, String fromDetail, String loginJumpPage, Activity activity) {
        delegate.login(pkgName, fromDetail, loginJumpPage, activity);
    }

    @Override
    public String getOpenid() {
        if (AccountInfoCache.getInstance().isEnabled("openid")) {
            return AccountInfoCache.getInstance().getValue("openid");
        }
        String value = delegate.getOpenid();
        if (!TextUtils.isEmpty(value)) {
            AccountInfoCache.getInstance().put("openid", value);
        }
        return value;
    }

    @Override
    public boolean isLogin() {
        return delegate.isLogin();
    }

    @Override
    public String getUuid() {
        if (AccountInfoCache.getInstance().isEnabled("uuid")) {
            return AccountInfoCache.getInstance().getValue("uuid");
        }
        String value = delegate.getUuid();
        if (!TextUtils.isEmpty(value)) {
            AccountInfoCache.getInstance().put("uuid", value);
        }
        return value;
    }

    @Override
    public String getAccountInfo(String key) {
        // The caller's key is used directly as the cache key, so getAccountInfo("uuid") reads and
        // writes the same entry as getUuid.
        if (AccountInfoCache.getInstance().isEnabled(key)) {
            return AccountInfoCache.getInstance().getValue(key);
        }
        String value = delegate.getAccountInfo(key);
        if (!TextUtils.isEmpty(value)) {
            AccountInfoCache.getInstance().put(key, value);
        }
        return value;
    }

    @Override
    public String getTokenFromUserData() {
        Logger.debug("AccountManagerProxy", "getvivoTokenNew");
        if (AccountInfoCache.getInstance().isEnabled("vivotoken")) {
            return AccountInfoCache.getInstance().getValue("vivotoken");
        }
        String vivoToken = delegate.getTokenFromUserData();
        if (!TextUtils.isEmpty(vivoToken)) {
            AccountInfoCache.getInstance().put("vivotoken", vivoToken);
        }
        return vivoToken;
    }

    /**
     * Delegates to AccountInfoCache.clear(); every cached getter in this class reads that same
     * cache before asking the delegate.
     */
    public void clearCache() {
        Logger.info("AccountManagerProxy", "clearCache");
        AccountInfoCache.getInstance().clear();
    }

    /**
     * Reads the name through getUserName(false), which goes straight to the delegate with no cache
     * step.
     */
    public String getCachedUserInfo() {
        return getUserName(false);
    }
}
