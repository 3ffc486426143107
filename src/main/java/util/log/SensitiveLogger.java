/*
 * Static wrappers that write messages unmasked, at debug or info level. They log only when
 * LogSwitch reports the tag enabled or sensitive-log test mode is on.
 */
package util.log;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import logging.LogSwitch;

public class SensitiveLogger {

    /**
     * 标签日志开关打开或处于敏感日志测试模式时输出
     **/
    public static void debug(String tag, String message) {
        if (LogSwitch.getInstance().isTagEnabled(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (LogSwitch.getInstance().isTagEnabled(tag) || TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(tag, message);
        }
    }
}
