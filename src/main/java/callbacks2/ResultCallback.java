/*
 * Delivers a boolean outcome together with a string in one callback.
 */
package callbacks2;

public interface ResultCallback {
    void onResult(boolean z, String str);
}
