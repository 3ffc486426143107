/*
 * Callback contract that AidlManager fans remote events out to. getCallbackCount reports waiting
 * callers so the service stays bound.
 */
package aidl.account;

public interface AidlListener {
    void onAccountInfoResult(String name, String openid, String token, boolean isLogined);
    void onAccountVerifyResult(int stat, String fromContext, String msg);
    void onAccountsChange(int stat, String msg, String fromContext);
    void onServiceDisconnected();
    int getCallbackCount();
}
