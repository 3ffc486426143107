// Stand-in for the maker's account SDK, which can't be had (sign-in is a plain stand-in).
package accountsdk;

/** Receives the open-token answer as JSON with a "stat" code (0 is success). */
public interface OpenTokenCallback {
    void onOpenResult(String resultJson);
}
