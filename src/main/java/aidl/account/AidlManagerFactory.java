/*
 * Returns RemoteVerifyPwdManager's singleton when AccountSwitches.isSupportAidl() is true, and
 * otherwise VerifyPwdAidlManager's own singleton.
 */
package aidl.account;

import account.sdk.util.AccountSwitches;
import util.Logger;

import verify.RemoteVerifyPwdManager;

public class AidlManagerFactory {
    public static VerifyPwdAidlManager getAidlManager() {
        Logger.i("AidlManagerFactory", "getVerifyPwdAidlManager");
        if (AccountSwitches.isSupportAidl()) {
            return RemoteVerifyPwdManager.getInstance();
        } else {
            return VerifyPwdAidlManager.getInstance();
        }
    }
}
