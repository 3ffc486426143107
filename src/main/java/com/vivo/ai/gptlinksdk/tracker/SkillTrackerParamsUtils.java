/*
 * Builds the tracking identifiers for a skill request and attaches them to an outgoing Bundle.
 * buildParams first turns the context's package name and four ids into a SkillTrackerParams.
 * buildParamsToBundle then copies its getters into a fresh Bundle, stamped with two clock
 * readings, and nests it as "trackerBundle" inside the "_passthrough" Bundle of the caller's
 * Bundle.
 */
package com.vivo.ai.gptlinksdk.tracker;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

public final class SkillTrackerParamsUtils {

  /**
   * Single shared instance; the private constructor stops any others being made.
   */
  public static final SkillTrackerParamsUtils INSTANCE = new SkillTrackerParamsUtils();

  private SkillTrackerParamsUtils() {

  }

  public final SkillTrackerParams buildParams(Context appContext, String query,
      String requestId, String traceId, String sessionId) {
    Intrinsics.checkNotNullParameter(appContext, "appContext");
    Intrinsics.checkNotNullParameter(query, "query");
    Intrinsics.checkNotNullParameter(requestId, "requestId");
    Intrinsics.checkNotNullParameter(traceId, "traceId");
    Intrinsics.checkNotNullParameter(sessionId, "sessionId");

    // The "from" field is the calling app's package name, not a value the caller passes in.
    String from = appContext.getPackageName();
    Intrinsics.checkNotNullExpressionValue(from, "appContext.packageName");

    return new SkillTrackerParams(from, query, requestId, traceId, sessionId);
  }

  public final Bundle buildParamsToBundle(Bundle params, SkillTrackerParams trackerParams) {
    Intrinsics.checkNotNullParameter(trackerParams, "trackerParams");
    // Both clocks are recorded: wall-clock time can jump when the user changes it, while
    // elapsedRealtime counts steadily from boot.
    long timeStamp = System.currentTimeMillis();
    long elapsedRealtime = SystemClock.elapsedRealtime();

    Bundle trackerBundle = new Bundle();
    trackerBundle.putLong("timeStamp", timeStamp);
    trackerBundle.putLong("elapsedTime", elapsedRealtime);
    trackerBundle.putString("from", trackerParams.getFrom());
    trackerBundle.putString("query", trackerParams.getQuery());
    trackerBundle.putString("trace_id", trackerParams.getTraceId());
    trackerBundle.putString("request_id", trackerParams.getRequestId());
    trackerBundle.putString("session_id", trackerParams.getSessionId());

    Bundle toAddBundle = params;
    // A null params still gets a Bundle, so the result is never null.
    if (toAddBundle == null) {
      toAddBundle = new Bundle();
    }

    // An existing "_passthrough" is reused so its other entries survive; a repeat call replaces
    // only "trackerBundle".
    Bundle passthrough = toAddBundle.getBundle("_passthrough");
    if (passthrough == null) {
      passthrough = new Bundle();
    }
    passthrough.putBundle("trackerBundle", trackerBundle);
    // This put is needed when passthrough was just created, since it is not yet inside
    // toAddBundle.
    toAddBundle.putBundle("_passthrough", passthrough);
    return toAddBundle;
  }
}
