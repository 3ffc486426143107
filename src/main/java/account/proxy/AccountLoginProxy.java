/*
 * Picks, once per process, which implementation account listener registration is handed to, and
 * returns it from getLoginDelegate. The first getLoginDelegate call builds the instance, so the
 * device check, account version and package state are read only then, and later changes to them
 * are not seen. Every branch assigns delegate, with AccountLoginErrorImpl as the fallback when no
 * login path applies.
 */
package account.proxy;

import account.AccountLoginErrorImpl;
import account.AccountManagerLoginPresenter;
import account.ProviderLoginPresenter;
import account2.AppPackageInfo;

import com.evmerel.account.base.passport.PassportLoginPresenter;

import account.sdk.util.AccountSwitches;
import account.sdk.util.Logger;

import account.api.AccountListenerRegistrar;

// 代理设计模式
public class AccountLoginProxy {

    public static volatile AccountLoginProxy INSTANCE;
    public AccountListenerRegistrar delegate;

    /**
     * When AccountSwitches.isVivoPhone() is true, a version below zero gives the error
     * implementation, system apps get the account-manager presenter and other apps get the
     * provider presenter; otherwise the Passport SDK must be present.
     */
    public AccountLoginProxy() {
        if (AccountSwitches.isVivoPhone()) {
            Logger.info("AccountLoginProxy", "isVivoPhone");
            if (AccountSwitches.getAccountVersion() < 0) {
                delegate = new AccountLoginErrorImpl();
            } else {
                if (AppPackageInfo.getInstance().isSystemApp()) {
                    Logger.info("AccountLoginProxy", "current is system app");
                    delegate = AccountManagerLoginPresenter.getInstance();
                } else {
                    Logger.info("AccountLoginProxy", "current is not system app");
                    delegate = ProviderLoginPresenter.getInstance();
                }
            }
        } else {
            if (AppPackageInfo.getInstance().hasPassportSdk()) {
                Logger.info("AccountLoginProxy", "not VivoPhone import SDK");
                // Only the presenter lookup is guarded, so an exception there falls back to the
                // error implementation instead of leaving delegate null.
                try {
                    delegate = PassportLoginPresenter.getInstance();
                } catch (Exception e) {
                    Logger.errorWithCause("AccountLoginProxy", "", e);
                    delegate = new AccountLoginErrorImpl();
                }
            } else {
                Logger.error("AccountLoginProxy", "You must import AccountSDK3.0 for other brands of phones!!!!");
                delegate = new AccountLoginErrorImpl();
            }
        }
    }

    public static AccountListenerRegistrar getLoginDelegate() {
        if (INSTANCE == null) {
            // 双重锁
            synchronized (AccountLoginProxy.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountLoginProxy();
                }
            }
        }
        return INSTANCE.delegate;
    }
}
