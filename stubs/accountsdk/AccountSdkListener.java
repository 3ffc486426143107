// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
package accountsdk;

/** Receives the password check answer as JSON with a "stat" code (-1 is success). */
public interface AccountSdkListener {
    void onPasswordVerified(String resultJson);
}
