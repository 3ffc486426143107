package logging;

import android.util.Log;

/**
 * Per-tag log switch of the tracking SDK: a tag's logs are on when the tag is loggable at DEBUG
 * (setprop log.tag.&lt;tag&gt; D).
 */
public final class LogSwitch {
    private static final LogSwitch INSTANCE = new LogSwitch();

    private LogSwitch() {
    }

    public static LogSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isTagEnabled(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
