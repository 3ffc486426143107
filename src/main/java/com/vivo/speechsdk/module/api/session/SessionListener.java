/*
 * Called when a session's statistics are finished, with extra data in a Bundle.
 */
package com.vivo.speechsdk.module.api.session;

import android.os.Bundle;

/**
 * 会话统计结束回调
 */
public interface SessionListener {
    void onSessionFinished(Bundle extra);
}
