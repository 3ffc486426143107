package aidl.account;

import util.RecordDbUtils;
import util.Logger;

import verify.RemoteVerifyPwdManager;

public class AidlManagerFactory {
    public static VerifyPwdAidlManager getAidlManager() {
        Logger.i("AidlManagerFactory", "getVerifyPwdAidlManager");
        // Chooses the verify-password manager by a stored flag; both branches return a
        // VerifyPwdAidlManager type.
        if (RecordDbUtils.getInstance().isAidlEnabled()) {
            return RemoteVerifyPwdManager.getInstance();
        } else {
            return VerifyPwdAidlManager.getInstance();
        }
    }
}
