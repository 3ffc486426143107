/*
 * Applies a media-store recording as the alarm tone, a message tone or a slot ringtone, and builds
 * the toast text that confirms it. Each setter turns the recording id into a content URI under
 * MediaStore.Audio.Media.EXTERNAL_CONTENT_URI. That URI is then written to a system setting or to
 * the ringtone manager. The message tone path takes its text from getRingtoneTip. The ringtone
 * path uses getRingToneToastText when two SIMs are inserted.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import app.toast.ToastUtils;
import soundrecord.simcard.SimcardUtils;
import com.vivo.provider.VivoSettings;
import com.vivo.recordbase.core.utils.BrandNameUtils;
import com.vivo.recordbase.core.utils.NetUtils;
import com.vivo.recordbase.core.utils.Logger;

public class RingToneUtil {
    private static final String TAG = "SR/RingToneUtil";

    /**
     * 获取提示信息
     */
    public static String getRingtoneTip(boolean isCta, String ringToneKeyName) {
        // The network check comes first, so with no connection the disconnected text is returned
        // whatever isCta is.
        if (!NetUtils.isNetworkAvailable(AppFeature.getInstance())) {
            String disconnected = AppFeature.getInstance().getString(R.string.ringtone_need_to_connected);
            return BrandNameUtils.replaceBrandName(disconnected);
        }
        // isCta picks the text that names the SIM slot tied to ringToneKeyName. The caller in this
        // class passes whether two SIMs are inserted.
        if (isCta) {
            return AppFeature.getInstance().getString(R.string.AddRingtoneWhenSimsNumEqualsTwo,
                    SimcardUtils.getInstance().getSlotDisplayNameForSetting(ringToneKeyName));
        } else {
            return AppFeature.getInstance().getString(R.string.alert_ringtone_now);
        }
    }
    // 设置为闹钟铃声
    public static void setClockTone(Activity ca, int notesRecFileId) {
        Logger.debugTagged(RingToneUtil.TAG,"<setClockTone>,mNotesRecFileId = " + notesRecFileId);
        Intent intent = new Intent();
        intent.setClassName("com.android.BBKClock",
                "com.android.BBKClock.Timer");
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notesRecFileId);
        intent.putExtra("songPath", uri.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            // Any exception while writing the default alarm URI is logged and turned into the
            // failure toast instead of being thrown.
            RingtoneManager.setActualDefaultRingtoneUri(ca, RingtoneManager.TYPE_ALARM, uri);
            String text = AppFeature.getInstance().getString(R.string.set_alarm_tone_finish);
            ToastUtils.showToastIfForeground(AppFeature.getInstance(), text);
        } catch (Exception e) {
            Logger.debugTagged(RingToneUtil.TAG,"<setClockTone>,Exception : " + e);
            String text = AppFeature.getInstance().getString(R.string.set_alarm_tone_fail);
            ToastUtils.showToastIfForeground(AppFeature.getInstance(), text);
        }
    }
    public static void setSlotMessageTone(int notesRecFileId, String soundSettingName) {
        Logger.debugTagged(RingToneUtil.TAG, "<setSlotMessageTone>,(" + soundSettingName
                + "),notesRecFileId = " + notesRecFileId);
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, notesRecFileId);
        Settings.System.putString(AppFeature.getInstance().getContentResolver(), soundSettingName,  uri != null ? uri.toString() : null);

        // isCta comes from whether two SIMs are inserted, so a single-SIM device gets the generic
        // text when the network is up.
        String tip = getRingtoneTip(SimcardUtils.getInstance().isTwoSimInserted(), soundSettingName);
        ToastUtils.showToastIfForeground(AppFeature.getInstance(), tip);
    }



    /**
     * Marks the recording as a ringtone and an alarm in the media store, then checks with one
     * query that it exists before writing its URI under ringToneKeyName. If the update throws, the
     * method returns early without touching the setting or showing a toast.
     */
    public static void setSlotRingtone2(int notesRecFileId, String ringToneKeyName) {
        Logger.debugTagged(RingToneUtil.TAG, "<setSlotRingtone("+notesRecFileId+","+ringToneKeyName+")>");
        final ContentResolver resolver = AppFeature.getInstance().getContentResolver();
        final Uri ringtonesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri uri = ContentUris.withAppendedId(ringtonesUri, notesRecFileId);
        try {
            ContentValues values = new ContentValues(2);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, "1");
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, "1");
            resolver.update(uri, values, null, null);
        } catch (Exception e) {
            Logger.logError(RingToneUtil.TAG, "<setSlotRingtone> Exception 1: " + e);
            return;
        }

        Cursor cursor = null;
        try {
            String[] cols = new String[]{MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE};
            // The id is matched as a quoted string. Exactly one row must come back; otherwise
            // nothing is written and no toast is shown.
            String selection = MediaStore.Audio.Media._ID + "=" + "'" + notesRecFileId + "'";

            cursor = resolver.query(ringtonesUri, cols, selection, null, null);

            if (cursor != null && cursor.getCount() == 1) {
                // This is the curRingtone that matches the set_ringtone that was
                // passed in. Set the default ringtone
                cursor.moveToFirst();
                cursor.getString(2);
                Settings.System.putString(resolver, ringToneKeyName, uri.toString());
                int resId = R.string.silent_mode_incall_ringer_ringtone_changed_message;
                String text = "";
                // With two SIMs, the toast names the slot through getRingToneToastText; otherwise
                // the generic changed message is shown.
                if (SimcardUtils.getInstance().isTwoSimInserted()) {
                    String slotName = getRingToneToastText(ringToneKeyName);
                    text = slotName;
                } else {
                    text = AppFeature.getInstance().getString(resId);
                }
                ToastUtils.showToastIfForeground(AppFeature.getInstance(), text);
            }
        } catch (Exception e) {
            Logger.logError(RingToneUtil.TAG, "<setSlotRingtone> Exception 2: " + e);
        } finally {
            // A failure to close the cursor is only logged, so it never replaces an earlier
            // result.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.logError(RingToneUtil.TAG, "<setSlotRingtone> Exception 3: " + e);
            }
        }
    }

    /**
     * Only RINGTONE_SIM2 maps to slot index 1. Every other key, including null or unknown ones,
     * gets slot 0's display name.
     */
    private static String getRingToneToastText(String ringToneKeyName) {
        Logger.debugTagged(RingToneUtil.TAG, "<getRingToneToastTextGemini>,"
                + "ringToneKeyName = " + ringToneKeyName);
        String slot0 = SimcardUtils.getInstance().getSlotDisplayName(0);
        String slot1 = SimcardUtils.getInstance().getSlotDisplayName(1);
        String text;
        if (VivoSettings.System.RINGTONE_SIM2.equals(ringToneKeyName)) {
            text = AppFeature.getInstance().getString(R.string.ringtone_set_slot, slot1);
        } else {
            text = AppFeature.getInstance().getString(R.string.ringtone_set_slot, slot0);
        }
        return text;
    }
}
