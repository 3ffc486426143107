// Stand-in for the maker's account SDK remote password verifier, which can't be had (sign-in is a
// plain stand-in): there is no account service to verify a password with, so every verification is
// refused to the registered listeners as a lost service (stat -2).
package verify;

import android.app.Activity;

import aidl.account.VerifyPwdAidlManager;

public class RemoteVerifyPwdManager extends VerifyPwdAidlManager {
    private static volatile RemoteVerifyPwdManager remoteInstance;

    public static RemoteVerifyPwdManager getInstance() {
        if (remoteInstance == null) {
            synchronized (RemoteVerifyPwdManager.class) {
                if (remoteInstance == null) {
                    remoteInstance = new RemoteVerifyPwdManager();
                }
            }
        }
        return remoteInstance;
    }

    @Override
    public void verifyPasswordInfo(int verifyType, String processPackageName, Activity activity, CharSequence verifyTips) {
        onAccountVerifyResult(-2, activity == null ? null : activity.toString(), "service_disconnected");
    }
}
