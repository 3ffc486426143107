package config;

import java.util.Collections;
import java.util.List;

/** Packages whose account data is held back while a file-encrypted device is still locked. */
public class FbeWhitelist {
    public static final List<String> packageNames = Collections.singletonList("com.android.bbksoundrecorder");
}
