/*
 * Plays the configured delete sound only when the system setting allows it. It reads an enabled
 * flag, treating a missing value as enabled through the default 1, then reads a path setting.
 * Playback happens only if that path is non-empty and names an existing file, and any playback
 * failure is logged rather than thrown.
 */
package com.android.bbksoundrecorder.utils;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;

//删除播放的系统提示音
public class DeleteSoundUtils {
    public static void playDeleteSoundIfEnabled() {
        int enable = Settings.System.getInt(AppFeature.getInstance().getContentResolver(),
                "vivo_delete_sounds_enabled", 1);
        // Any stored value other than 1 turns the sound off.
        if (1 == enable) {
            String data = Settings.System.getString(AppFeature.getInstance().getContentResolver(),
                    "vivo_delete_sound_path");
            if(TextUtils.isEmpty(data)){
                return;
            }

            File file = new File(data);
            if(!file.exists()){
                return;
            }

            try {
                playRingtone(data);
            } catch (Exception e) {
                RecorderLog.debugLog("SR/RingtoneUtils", " Exception  e=" + e);
            }
        }
    }

    private static void playRingtone(String path) {
        Uri pathUri = Uri.parse(path);
        Ringtone ringtone  = RingtoneManager.getRingtone(AppFeature.getInstance() , pathUri);
        // Playback goes through the system stream instead of the default ringtone stream.
        ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build());
        ringtone.play();
    }
}
