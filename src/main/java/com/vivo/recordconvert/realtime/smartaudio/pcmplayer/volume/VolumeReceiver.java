/*
 * Broadcast receiver that logs every action it receives; only for the platform volume-changed
 * broadcast does it ask VolumeManager to update the call volume.
 */
package com.vivo.recordconvert.realtime.smartaudio.pcmplayer.volume;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.Logger;

import volume.VolumeManager;

public class VolumeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("VolumeReceiver", "onReceive action " + action);
        // TextUtils.equals accepts a null action, which simply fails the match.
        if (TextUtils.equals(action, "android.media.VOLUME_CHANGED_ACTION")) {
            VolumeManager.getInstance().updateCallVolume(context);
        }
    }
}
