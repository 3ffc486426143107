/*
 * Sends log lines through VLog under the tag VivoGPTAgent- plus the caller's tag. Verbose and
 * debug output, and printStackTrace(Throwable), happen only when enableDebug finds the log switch
 * on through SystemUtils. Info, warn and error lines are logged in every case.
 */
package com.vivo.ai.gptagent.taskmanager.util;

import vivo.util.VLog;

public class LogUtils {
  private static final String TAG_PREFIX = "VivoGPTAgent-";

  public static void v(String local_tag, String msg) {
    if (enableDebug()) {
      VLog.v(buildTag(TAG_PREFIX, local_tag), msg);
    }
  }

  public static void d(String tag, String msg) {
    if (enableDebug()) {
      VLog.d(buildTag(TAG_PREFIX, tag), msg);
    }
  }

  public static void i(String tag, String msg) {
    VLog.i(buildTag(TAG_PREFIX, tag), msg);
  }

  public static void w(String tag, String msg) {
    VLog.w(buildTag(TAG_PREFIX, tag), msg);
  }

  public static void e(String tag, String msg) {
    VLog.e(buildTag(TAG_PREFIX, tag), msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    VLog.e(buildTag(TAG_PREFIX, tag), msg, tr);
  }

  public static void w(String tag, String msg, Throwable tr) {
    VLog.w(buildTag(TAG_PREFIX, tag), msg, tr);
  }

  /**
   * Formatting runs only after the debug check, so no string is built when debug is off, and a bad
   * format throws only when debug is on.
   */
  public static void d(String local_tag, String format, Object... args) {
    if (enableDebug()) {
      VLog.d(buildTag(TAG_PREFIX, local_tag), String.format(format, args));
    }
  }

  public static void printStackTrace(Throwable tr) {
    if (!enableDebug()) {
      return;
    }
    if (tr == null) {
      return;
    }
    tr.printStackTrace();
  }

  public static void printStackTrace(String local_tag, int len) {
    StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
    // skip getStackTrace, this method and its caller
    for (int i = 3; i < stackTraceElements.length && i < len + 3; i++) {
      VLog.e(buildTag(TAG_PREFIX, local_tag), (i - 2) + ": " + stackTraceElements[i]);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (enableDebug()) {
      VLog.d(buildTag(TAG_PREFIX, tag), msg, tr);
    }
  }

  /**
   * The two parts are joined as they are, so "Net" gives VivoGPTAgent-Net and a null tag gives
   * VivoGPTAgent-null.
   */
  public static String buildTag(String pre, String tag) {
    return pre + tag;
  }

  public static String getStackTraceString(Throwable tr) {
    return VLog.getStackTraceString(tr);
  }

  public static boolean enableDebug() {
    return SystemUtils.isBBkLogOpen();
  }
}
