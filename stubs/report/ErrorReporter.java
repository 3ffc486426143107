// Stand-in for the error reporter of the maker's vcode event-tracking SDK, which reports the SDK's
// own failures (a module and an error code) to the maker's quality service; neither can be had.
// Nothing leaves the device: each error is logged.
package report;

import com.vivo.vcodecommon.logcat.LogUtil;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String moduleId, int code) {
        LogUtil.e("VCode-ErrorReporter", "module " + moduleId + " error " + code);
    }
}
