/*
 * Lazily created singleton, built with double-checked locking on a volatile field. Both of its
 * getters return the empty string.
 */
package account.sdk.util;

public class NullInfoProvider {
    public static volatile NullInfoProvider sInstance = null;

    public static NullInfoProvider getInstance() {
        if (sInstance == null) {
            synchronized (NullInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new NullInfoProvider();
                }
            }
        }

        return sInstance;
    }

    public String getEmptyValue() {
        return "";
    }

    public String getEmptyString() {
        return "";
    }
}
