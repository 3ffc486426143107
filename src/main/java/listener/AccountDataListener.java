package listener;

/** Receives the signed-in account's name, open id and token from the account service. */
public interface AccountDataListener {
    void onAccountInfoResult(String name, String openid, String token, boolean isLoggedIn);
}
