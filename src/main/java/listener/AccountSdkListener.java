package listener;

/** Receives the result of an account password check, as JSON. */
public interface AccountSdkListener {
    void onPasswordInfoVerifyResult(String resultJson);
}
