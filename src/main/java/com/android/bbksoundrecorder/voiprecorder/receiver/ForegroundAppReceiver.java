package com.android.bbksoundrecorder.voiprecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.bbksoundrecorder.voiprecorder.floating.VoipFloatingWindowManager;
import com.vivo.recordbase.core.utils.ProcessObserverUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import audio.AudioOriginKeywords;

/**
 * Registered by the app-call recording service for screen and locale changes: with the screen off
 * the recording's floating window is hidden; once the user unlocks, it shows again if the app in
 * the call is the app in front (as on a foreground change).
 */
public class ForegroundAppReceiver extends BroadcastReceiver {
    private static final String TAG = "SR/ForegroundAppReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        RecorderLog.debugTagged(TAG, "onReceive action=" + action);
        VoipFloatingWindowManager manager = VoipFloatingWindowManager.getInstance();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            manager.updateWindowsVisibility(false);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            String foreground = ProcessObserverUtils.getInstance(context).getForegroundPackage();
            manager.updateWindowsVisibility(TextUtils.equals(AudioOriginKeywords.getCurrentAppPackage(), foreground));
        }
    }
}
