package tc;

/**
 * Stand-in for the log settings of the maker's device-security SDK (obfuscated package tc):
 * the prefix its log tags start with.
 */
public class LogConfig {
    public static String tagPrefix = "SecuritySDK.";
}
