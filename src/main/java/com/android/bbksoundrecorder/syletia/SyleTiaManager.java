/*
 * Builds and posts a recording-status entry through SyleTiaSender, carrying elapsed time, state
 * text, icons and tap and mark actions, and removes it again. sendSyleTia reads the recorder state
 * from a Bundle and picks a location from its ShowHood flag. It builds a content template, a
 * lock-screen element, a capsule element and an extra Bundle of content-description and report
 * strings, then sends them all in one entry. Location, content, state text, capsule icon and timer
 * format live in static fields shared across calls, so each send can reuse values from the one
 * before and deleteSyleTia targets the last stored location. Both send and delete do nothing while
 * isSyleTiaEnabled returns false.
 */
package com.android.bbksoundrecorder.syletia;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.vivo.assistant.vcorentsdk.entity.CapsuleElement;
import com.vivo.assistant.vcorentsdk.entity.NewLockScreen;
import com.vivo.assistant.vcorentsdk.entity.SyleTiaVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;

import java.util.ArrayList;

import logging.Logger;

import vcoresupport.VCoreSupport;
import vcoresupport.VCoreSwitch;

import common.DurationFormatter;
import util.DurationUtils;
import common.ScreenStateManager;
import util.ThemeUtils;

import vcoresender.SyleTiaCallbacks;
import syletia.transfer.SyleTiaSender;

import json.JsonSerializer;

public class SyleTiaManager {
    private static final String TAG = "SR/SyleTiaManager";

    /**
     * Key and value of the extra that getPendingIntentForSyleTia puts on each launch intent it
     * builds.
     */
    public static final String V_CORE_SOUND_RECORDER_SYSTEM_UI = "SystemUI";
    public static final String V_CORE_SOUND_RECORDER_EXTRA = "SyleTiaManager";

    /**
     * Activity class names that getPendingIntentForSyleTia chooses between as the launch target.
     */
    public static final String V_CORE_NT_INTENT_SOUND_RECORDER = "com.android.activity.SoundRecorder";
    public static final String V_CORE_NT_INTENT_EDIT = "com.android.activity.EditActivity";
    public static final String V_CORE_NT_INTENT_HOME = "com.android.activity.ReclistActivity";
    public static final String V_CORE_NT_INTENT_FIP = "com.android.bbksoundrecorder.activity.FlipActivity";
    public static final String V_CORE_NT_FROM_INTENT_KEY = "superx.intent.triggerLocation";

    /**
     * Same bit as the platform's PendingIntent.FLAG_MUTABLE (1<<25 = 0x02000000); used instead of
     * FLAG_UPDATE_CURRENT when AppFeature.isAndroidS is set.
     */
    public static final int FLAG_MUTABLE = 1<<25;

    /**
     * Shared across sends: when CurRecordState is 0, recordStateString is not reassigned and keeps
     * the previous send's text, or null before any.
     */
    private static String content;
    private static String recordStateString;

    /**
     * Captured once at class load; it only seeds format.base, which the recording state replaces
     * with the real start time.
     */
    private static final long BASE = SystemClock.elapsedRealtime();
    /**
     * Wall-clock milliseconds at class load times 1000; roughly 1e12 times 1e3 is about 1e15, far
     * below Long.MAX_VALUE, and it is passed as the timeout of both the capsule and the entry.
     */
    private static final long MAX_TIME_OUT = System.currentTimeMillis() * 1000L;

    private static final Icon ICON = Icon.createWithResource(AppFeature.getApp().getPackageName(), R.drawable.ic_logo);
    /**
     * capsuleIcon is reassigned by sendSyleTia on pause and recording, so it keeps whichever icon
     * the last of those states set.
     */
    private static Icon rightIcon = Icon.createWithResource(AppFeature.getApp().getPackageName(), R.drawable.ic_mark);
    private static Icon rightIconPress = Icon.createWithResource(AppFeature.getApp().getPackageName(), R.drawable.ic_mark_press);
    private static Icon capsuleIcon = Icon.createWithResource(AppFeature.getApp().getPackageName(), R.drawable.capsule_icon);

    /**
     * Created on the first send and then reused; later sends change only its base.
     */
    private static TimerFormat format;

    /**
     * Overwritten by every sendSyleTia (257 or 273) and by setLocation; read by deleteSyleTia.
     */
    private static int mLocation = 273;

    /**
     * Does nothing when the notification is disabled. Removes the entry at the location last set
     * by sendSyleTia or setLocation.
     */
    public static void deleteSyleTia(SyleTiaCallbacks.Callback callback) {
        if (!isSyleTiaEnabled()) {
            return;
        }
        SyleTiaVTO.b_2 builder = new SyleTiaVTO.b_2(AppFeature.getApp().getPackageName(),
                "SoundRecorder", 1);
        builder.x(mLocation);
        builder.v();
        // Only mLocation is given to this builder, so the removal follows whatever location the
        // last send or setLocation stored.
        SyleTiaSender.send(AppFeature.getApp().getApplicationContext(), builder.v(), callback);
    }

    /**
     * Builds the activity PendingIntent fired when the entry or capsule is tapped. Targets are
     * checked in order: a large screen always opens the list home, even while editing; otherwise
     * editing opens the edit screen; a folded device on its external screen opens the flip
     * activity; anything else opens the recorder.
     */
    private static PendingIntent getPendingIntentForSyleTia(boolean isEditRecord) {
        Logger.d(TAG, "<getPendingIntentForSyleTia>: isEditRecord: " + isEditRecord);
        Intent intent = new Intent();
        intent.putExtra(V_CORE_SOUND_RECORDER_EXTRA, V_CORE_SOUND_RECORDER_SYSTEM_UI);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (ThemeUtils.isLargeScreen()) {  // 大屏使用列表主界面
            intent.setClassName(AppFeature.getApp().getPackageName(), V_CORE_NT_INTENT_HOME);
        } else if (isEditRecord) { // 点击编辑跳转录音编辑界面
            intent.setClassName(AppFeature.getApp().getPackageName(), V_CORE_NT_INTENT_EDIT);
        } else if (ThemeUtils.isFoldedScreen()
                && ScreenStateManager.getInstance().isExternalScreen())  { // 跳转外屏录音界面
            intent.setClassName(AppFeature.getApp().getPackageName(), V_CORE_NT_INTENT_FIP);
            // setFlags replaces the flags set above, so only this branch drops
            // FLAG_ACTIVITY_NO_USER_ACTION and adds FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Logger.d(TAG, "getPendingIntentForSyleTia V_CORE_NT_INTENT_FIP");

        } else { // 跳转直接录音主界面
            intent.setClassName(AppFeature.getApp().getPackageName(), V_CORE_NT_INTENT_SOUND_RECORDER);
            Logger.d(TAG, "getPendingIntentForSyleTia V_CORE_NT_INTENT_SOUND_RECORDER");
        }
        // The launch display depends only on the external-screen state, not on the branch above:
        // display 1 for the external screen, otherwise the default display.
        ActivityOptions options = ActivityOptions.makeBasic();
        if (ScreenStateManager.getInstance().isExternalScreen()) {
            //设置屏幕id
            options.setLaunchDisplayId(1);
        } else { //启动默认屏幕
            options.setLaunchDisplayId(Display.DEFAULT_DISPLAY);
        }
        // Request code 0 is shared by every call; before Android S, FLAG_UPDATE_CURRENT makes a
        // matching existing PendingIntent take this intent's extras.
        return PendingIntent.getActivity(AppFeature.getApp().getApplicationContext(), 0,
                intent, AppFeature.isAndroidS ? FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT, options.toBundle());
    }

    /**
     * Both branches need switch 273 to be on. On Android S any of the three support checks is
     * enough; otherwise only isSupportSuperX counts.
     */
    public static boolean isSyleTiaEnabled() {
        boolean isEnabled;
        if (AppFeature.isAndroidS == true) {
            boolean isHoodSwitchEnabled = VCoreSwitch.isSwitchOn(273);
            isEnabled = isHoodSwitchEnabled
                    && (VCoreSupport.isSupportHood() || VCoreSupport.isSupportSuperX() || VCoreSupport.isSupportLockScreen());
        } else {
            boolean isSuperXSwitchEnable = VCoreSwitch.isSwitchOn(273);
            isEnabled = isSuperXSwitchEnable && VCoreSupport.isSupportSuperX();
        }
        Logger.d(TAG, "sendSyleTia isEnabled=" + isEnabled);
        return isEnabled;
    }

    /**
     * Reads ShowHood, EditRecording, ShowMark, CurRecordState and RecorderSampleLength from the
     * bundle; missing keys read as false or 0, so a bare bundle is treated as not recording with
     * zero length.
     */
    public static void sendSyleTia(Bundle bundle, SyleTiaCallbacks.Callback callback) {
        if (!isSyleTiaEnabled())
            return;

        if (bundle == null)
            return;

        boolean isShowHood = bundle.getBoolean("ShowHood");
        boolean isEditRecord = bundle
                .getBoolean("EditRecording");
        boolean isShowMarkTime = bundle
                .getBoolean("ShowMark");
        int stateKey = bundle.getInt("CurRecordState");
        long curRecordTime = bundle.getLong("RecorderSampleLength");

        // A negative length is clamped so the computed timer base is never later than now and the
        // formatted times never go negative.
        if (curRecordTime < 0) {
            curRecordTime = 0;
        }

        // Stored statically so that a later deleteSyleTia targets the same location.
        if (isShowHood == false) {
            mLocation = 257;
        } else {
            mLocation = 273;
        }
        Logger.d(TAG, "sendSyleTia isShowHood=" + isShowHood);
        Logger.d(TAG, "sendSyleTia location=" + mLocation);

        int intKey = 0;

        // Broadcast restricted to this app's own package. Its PendingIntent is attached to the
        // template only when the record is neither being edited nor showing a mark.
        Intent intent = new Intent();
        intent.setAction("com.recrod.mark_from_syletia");
        intent.setPackage(AppFeature.getApp().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppFeature.getApp(), intKey, intent,
                AppFeature.isAndroidS ? FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent pendingForVCore = getPendingIntentForSyleTia(isEditRecord);

        // Patterns use java.util.Formatter syntax, so the HMS pattern prints 1, 5, 3 as 01:05:03.
        if (format == null) {
            format = new TimerFormat();
            format.base = BASE;
            format.countDown = false;
            format.minUnit = "M";
            format.elapsedFormatHMS = "%1$02d:%2$02d:%3$02d";
            format.elapsedFormatMS = "%1$02d:%2$02d";
            format.elapsedFormatS = "%1$d";
            format.contentFormat = "%s";
        }

        // Any value other than 0, 4 or 2 leaves content, capsuleIcon and recordStateString from
        // the previous call. In state 2 the base is back-dated by the recorded length:
        // elapsedRealtime 500000 with 65000 ms recorded gives base 435000. The content then
        // becomes the TimerFormat JSON instead of a fixed time string.
        switch (stateKey) {
            case 0: // 未录音
                content = DurationUtils
                        .formatDuration(0L);
                break;
            case 4: // 暂停
                capsuleIcon = Icon.createWithResource(AppFeature.getApp().getPackageName(),
                        R.drawable.capsule_icon_pause);
                content = DurationUtils.formatDuration(curRecordTime);
                recordStateString = AppFeature.getApp().getResources().getString(R.string.pause);
                break;
            case 2: // 录音中
                capsuleIcon = Icon.createWithResource(AppFeature.getApp().getPackageName(),
                        R.drawable.capsule_icon);
                format.base = SystemClock.elapsedRealtime() - curRecordTime;
                content = new JsonSerializer().toJson(format);
                recordStateString = AppFeature.getApp().getResources().getString(R.string.start);
                break;
        }

        // A mark replaces the state text with the formatted recording time followed by the mark
        // label, whatever the state.
        if (isShowMarkTime) {
            recordStateString = DurationFormatter.format(curRecordTime) +
                    AppFeature.getApp().getResources().getString(R.string.sound_point_mark);

        }

        // Without the mark broadcast attached, the template carries no mark action while editing
        // or showing a mark. The right icon switches to its pressed form while a mark is shown.
        ContentTemp01.b_2 bindArgsBuilder = new ContentTemp01.b_2();
        if (!isEditRecord && !isShowMarkTime) {
            bindArgsBuilder.j(pendingIntent);
        }
        bindArgsBuilder.k(content);
        bindArgsBuilder.m(recordStateString);
        bindArgsBuilder.l(ICON);
        bindArgsBuilder.n(rightIcon);
        if (isShowMarkTime) {
            bindArgsBuilder.n(rightIconPress);
        } else {
            bindArgsBuilder.n(rightIcon);
        }
        bindArgsBuilder.i();

        // The lock-screen element reuses the same content and state text as the template, with the
        // fixed app icon.
        NewLockScreen lockScreen = new NewLockScreen();
        lockScreen.a(content);
        lockScreen.c(ICON);
        lockScreen.b(recordStateString);

        // The capsule uses the state-dependent capsuleIcon and opens the same activity
        // PendingIntent as the entry.
        CapsuleElement capsuleElement = new CapsuleElement();
        capsuleElement.b(content);
        capsuleElement.c(capsuleIcon);
        long outTime = MAX_TIME_OUT;
        capsuleElement.d(outTime);
        capsuleElement.a(pendingForVCore);

        Bundle extraBundle = new Bundle();
        // Milliseconds are truncated to whole seconds: 65900 ms gives 65.
        String timeForShort = DurationFormatter.formatTimeShort(AppFeature.getApp().getContext(), (int)(curRecordTime / 1000L));
        extraBundle.putString("contentDescriptions",
                preSendLocationContentDesccription(timeForShort, stateKey, curRecordTime));

        // Only state 4 reports as paused, so states 0 and 2 both report the start text.
        String recordState = AppFeature.getApp().getResources().getString(R.string.start);
        if ((4 == stateKey)) {
            recordState = AppFeature.getApp().getResources().getString(R.string.pause);
        }

        // currentTimeMillis serves as the id, so sends in different milliseconds differ. The same
        // string is used for click, exposure and scroll-remove reports.
        String clickReportDescription = "server:recorder&server_info:inf_name:"
                + AppFeature.getApp().getResources().getString(R.string.notification_name)
                + "#status:" + recordState
                + "#id:" + System.currentTimeMillis();
        extraBundle.putString("clickReport",
                clickReportDescription);
        extraBundle.putString("exposureReport",
                clickReportDescription);
        extraBundle.putString("scrollRemoveReport",
                clickReportDescription);

        // The entry combines mLocation, the shared timeout, the tap PendingIntent, the built
        // template and the capsule; the lock-screen element and the extras are added before
        // building.
        SyleTiaVTO.b_2 builder = new SyleTiaVTO.b_2(AppFeature.getApp().getPackageName(),
                "SoundRecorder", 0, 4,
                outTime, mLocation, pendingForVCore, bindArgsBuilder.i(),
                1, capsuleElement);
        builder.y(lockScreen);
        builder.A(false);
        builder.z(false);
        builder.B(-1);
        builder.w(extraBundle);
        SyleTiaSender.send(AppFeature.getApp().getApplicationContext(), builder.v(), callback);
        Logger.d(TAG, "sendSyleTia bean=" + builder);
    }

    /**
     * Returns the JSON for the contentDescriptions extra. State 2 gives a timer description whose
     * base is back-dated by recordTime and whose text is the start label followed by %s. State 4
     * gives a fixed overall text ending in the short time. Any other state gives neither. One
     * hover entry, the marker description, is always added.
     */
    private static String preSendLocationContentDesccription(String timer, int stateKey, long recordTime) {
        SuperXContentDescriptions contentDescription = new SuperXContentDescriptions();

        if (2 == stateKey) {
            SuperXChronometerDescription chronometerDescription = new SuperXChronometerDescription();
            chronometerDescription.base = SystemClock.elapsedRealtime() - recordTime;;
            String format = AppFeature.getApp().getResources().getString(
                    R.string.voicenote_start_content_description);
            chronometerDescription.chronometerDescription = format + "%s";
            contentDescription.chronometerDescription = new JsonSerializer().toJson(chronometerDescription);
        } else if (4 == stateKey) {
            contentDescription.overallDescription = AppFeature.getApp().getResources().getString(
                    R.string.sound_recording_content_description) + timer;
        }

        contentDescription.buttonHoverDescription = new ArrayList<String>();
        contentDescription.buttonHoverDescription.add(AppFeature.getApp().getResources().getString(
                R.string.sound_marker_content_description));
        String callContentJson = new JsonSerializer().toJson(contentDescription);
        return callContentJson;
    }

    /**
     * The next sendSyleTia overwrites this from its ShowHood flag.
     */
    public static void setLocation(int location) {
        mLocation = location;
    }
}
