/*
 * Turns broadcasts about a VoIP call opening or closing in a supported app into actions on the
 * recording overlay. Intents are dropped when they have no extras, or when their package is empty
 * or fails the supported-package check. Otherwise the VoIP app list is refreshed and the on/off
 * flag goes into a static field that getVoipState reads. An "on" broadcast adds the floating
 * window, and an "off" broadcast removes it, clears the package and stops VoIP recording.
 */
package com.android.bbksoundrecorder.voiprecorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.voiprecorder.floating.VoipFloatingWindowManager;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.Arrays;

import audio.AudioOriginKeywords;

public class VoipRecordReceiver extends BroadcastReceiver {
    private static final String TAG = "SR/VoipRecordReceiver";

    /**
     * Static, so the last state any receiver instance read stays readable after onReceive returns;
     * it starts false.
     */
    private static boolean voipState;

    public VoipRecordReceiver() {

    }

    public static boolean getVoipState() {
        return voipState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            RecorderLog.debugTagged(TAG, "onReceive intent is null");
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            RecorderLog.debugTagged(TAG, "onReceive bundle is null");
            return;
        }
        String pkgName = bundle.getString("voip.pkgname");
        RecorderLog.debugTagged(TAG, "VoIP onReceive pkgName=" + pkgName);
        // A null or empty name is rejected before FileUtils2.containsSubstringInCollection is
        // asked to match it against the supported list.
        if (TextUtils.isEmpty(pkgName) || !FileUtils2.containsSubstringInCollection(Arrays.asList(
                AudioOriginKeywords.SUPPORTED_PACKAGES), pkgName)) {
            RecorderLog.debugTagged(TAG, "onReceive pkgName=" + pkgName + " is null or no support voip");
            return;
        }

        DevicePolicyVoipUtil.getInstance().initVoipAppList();

        try {
            // The extra may be a boolean or the string "true"/"false". Bundle.getBoolean returns
            // its default on a type mismatch, so the default comes from parsing the string form. A
            // missing extra gives false.
            voipState = bundle.getBoolean("voip.state", Boolean.parseBoolean(bundle.getString("voip.state")));
        } catch (Exception e) {
            RecorderLog.logError(TAG, "onReceive e=" + e);
            String stateStr = bundle.getString("voip.state");
            RecorderLog.debugTagged(TAG, "onReceive stateStr " + stateStr);
            voipState = Boolean.parseBoolean(stateStr);
        }
        RecorderLog.debugTagged(TAG, "onReceive mVoipState=" + voipState);

        if (voipState) { // the voip opened
            // Only an "on" broadcast that arrives while no overlay exists resets the shared VoIP
            // state and records this package; addViewToWindows runs in either case.
            if (!VoipFloatingWindowManager.getInstance().isFloatWindowCreated()) {
                RecorderLog.debugTagged(TAG, "onReceive no voip overlay windows are created");
                AudioOriginKeywords.resetVoipState();
                AudioOriginKeywords.setVoipPackage(pkgName);
                AudioOriginKeywords.registerPackage(pkgName);
            }
            // Create a floating window and show it
            VoipFloatingWindowManager.getInstance().addViewToWindows(false);
        } else { // the voip closed
            String voipVersionValue = "";
            try {
                voipVersionValue = bundle.getString("version");
                RecorderLog.debugTagged(TAG, "onReceive voipVersionValue =" + voipVersionValue);
            } catch (Exception e) {
                RecorderLog.logError(TAG, "onReceive voipVersionValue getString e=" + e);
            }
            // Only broadcasts tagged "v1.0" must come from the package currently recorded; without
            // that tag any supported package ends the session.
            if ("v1.0".equals(voipVersionValue)) {
                // Only the app currently recorded may close the VoIP recording
                String currentVoipAppPackageName = AudioOriginKeywords.getCurrentVoipPackage();
                RecorderLog.debugTagged(TAG, "onReceive currentVoipAppPackageName = " + currentVoipAppPackageName);
                if (!TextUtils.equals(currentVoipAppPackageName, pkgName)) {
                    RecorderLog.debugTagged(TAG, "onReceive currentVoipAppPackageName = " +
                            currentVoipAppPackageName + " is closing app is pkg=" + pkgName);
                    return;
                }
            }
            // remove the floating window
            VoipFloatingWindowManager.getInstance().removeViewFromWindows(false, true);
            AudioOriginKeywords.clearCurrentPackage();
            DevicePolicyVoipUtil.getInstance().stopVoipRecord();
        }
    }
}
