package util.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogCtrl;
import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * This class provides helper methods for debug logging.
 */
public final class LogHelper {

    private static final String TAG = RuleUtil.genTag(LogHelper.class);

    /**
     * Masks sensitive information in the given content string.
     * If the log sensitive test mode is enabled, the original content is returned.
     * Otherwise, an empty string is returned.
     *
     * @param content The content string to mask sensitive information in.
     * @return The masked content string or an empty string based on the log sensitive test mode.
     */
    private static String maskSensitive(String content) {
        // Outside the sensitive test mode the content is dropped entirely, not partially masked.
        if (TestUtil.isLogSensitiveTestMode()) {
            return content;
        } else {
            return "";
        }
    }


    /**
     * Logs a debug message with the given content.
     *
     * @param tag The tag of the log message.
     * @param content The content of the log message.
     */
    public static void logDebug(String tag, String content) {
        // Delegates with no prefix, so the same null checks and masking apply.
        logWithPrefix(tag, null, content);
    }

    /**
     * Logs a message with the given tag, prefix and content.
     *
     * @param tag The tag of the log message.
     * @param action The prefix written before the content, may be null.
     * @param content The content of the log message.
     */
    public static void logWithPrefix(String tag, String action, String content) {
        // A null tag or content, or logging turned off globally, silently writes nothing.
        if (tag == null || content == null || !LogCtrl.isLogEnabled()) {
            return;
        }
        String message;
        if (action == null) {
            message = maskSensitive(content);
        } else {
            // The prefix is never masked; only the content is, so outside test mode the line holds
            // just the prefix.
            message = action + maskSensitive(content);
        }
        LogUtil.d(tag, message);
    }
}
