/*
 * Reports whether SDK logging is on; isEnabled always returns true.
 */
package superprocess.log;

public class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
