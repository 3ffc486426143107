/*
 * Builds and posts the recorder's status notifications in two forms. The first is an Android
 * Notification whose extras hold nested superx bundles for the island, capsule, shade and status
 * bar, posted through RecordService's foreground calls. The second is a SyleTiaVTO object sent
 * through SyleTiaSender, which deleteSyleTia later removes. Both send paths first call initIcon,
 * which caches symbol-font or resource icons in static fields that the builders read. Per-state
 * text goes into the static fields content and recordStateString before the bundle helpers read
 * it, so those helpers must run after the state switch of the same send.
 */
package com.vivo.record.syletia;

import switches.SwitchInitializer;
import switches.SwitchSettingsReader;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.text.fontsymbol.FontSymbolDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import app.RecordSdkGlobal;

import com.google.gson.Gson;
import com.vivo.assistant.vcorentsdk.entity.CapsuleElement;
import com.vivo.assistant.vcorentsdk.entity.NewLockScreen;
import com.vivo.assistant.vcorentsdk.entity.SyleTiaVTO;
import com.vivo.assistant.vcorentsdk.template.ContentTemp01;
import com.vivo.record.R;
import com.vivo.record.record.RecordService;
import com.vivo.recordbase.core.utils.AppIconUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.FeatureUtils;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.NotificationHelper;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecordTimeUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import syletia.transfer.TransferCallback;
import syletia.transfer.SyleTiaSender;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import symbol.SymbolManager;

/**
 * All members are static and share mutable fields: the cached icons, the timer format, the
 * location and the last built texts. A send therefore overwrites what the previous send left
 * there, and calls from more than one thread would interleave on the same fields.
 */
public class SyleTiaManager {
    /**
     * Extra key and value put on the content intent by getPendingIntentForSyleTia, so the launched
     * activity can tell it was opened from this notification.
     */
    public static final String V_CORE_SOUND_RECORDER_EXTRA = "SyleTiaManager";
    public static final String V_CORE_SOUND_RECORDER_SYSTEM_UI = "SystemUI";
    public static final String V_CORE_NT_INTENT_SOUND_RECORDER = "com.android.activity.SoundRecorder";
    public static final String V_CORE_NT_INTENT_EDIT = "com.android.activity.EditActivity";
    public static final String V_CORE_NT_INTENT_FIP = "com.android.bbksoundrecorder.activity.FlipActivity";
    public static final String V_CORE_NT_FROM_INTENT_KEY = "superx.intent.triggerLocation";
    /**
     * Unlike the other activity names this one is not final. getPendingIntentForSyleTia uses it as
     * the launch target on foldable devices.
     */
    public static String V_CORE_NT_INTENT_HOME = "com.android.activity.ReclistActivity";
    /**
     * Notification ID used both for NotificationManager.notify and for startForeground, so each
     * post replaces the previous one instead of adding another.
     */
    public static final int NOTIFY_ID = 10002;
    private static final String TAG = "SR/SyleTiaManager";

    /**
     * Counts delete requests sent since the last reset. deleteSyleTia adds one for every request
     * it sends, and only updateDeleteSyleTiaRetryNum(true) sets it back to zero.
     */
    private static int mDeleteSyleTiaRetryNum = 0;
    public static int MAX_DELETE_RETRY_NUM = 3;
    /**
     * Last text built for the current record state, for example a JSON-encoded TimerFormat in
     * state 2 or a formatted duration in state 4. The infos, short-infos, right-info, capsule and
     * accessibility builders all read it.
     */
    private static String content;
    /**
     * Last status line built for the current state. The mark branch of a send may replace it with
     * the elapsed time followed by the click_mark string.
     */
    private static String recordStateString;
    /**
     * Location value written into the SyleTia object. Each send sets it to 257 or 273 from the
     * ShowHood flag, setLocation can override it, and deleteSyleTia sends whatever value was
     * stored last.
     */
    private static int mLocation = 273;
    /**
     * Created lazily and then reused across sends. Only its base field changes between sends, in
     * state 2.
     */
    private static TimerFormat format;

    /**
     * Elapsed-realtime value read once at class load. It is only the starting base of a new
     * TimerFormat, and state 2 replaces it with now minus the recorded duration.
     */
    private static final long BASE = SystemClock.elapsedRealtime();
    /**
     * Fixed once at class load as a thousand times the wall-clock milliseconds of that moment.
     * sendSyleTia uses this same value as the timestamp of every capsule and SyleTia object it
     * builds.
     */
    private static final long MAX_TIME_OUT = System.currentTimeMillis() * 1000;
    /**
     * Set by initIcon. When true, getSymbolsIcon tries to draw icons from the symbol font instead
     * of loading the fallback resource.
     */
    private static boolean symbolUseInIsland;

    /**
     * Large icons for the SyleTia content template, in a normal and a pressed form; sendSyleTia
     * chooses between them by the ShowMark flag.
     */
    private static Icon rightIcon;
    private static Icon rightIconPress;

    /**
     * Island variants of the action icons. createAtomNotification puts them in leftList, which
     * ends up in the island's baseInfos copy.
     */
    private static Icon rightIconOs5Island;
    private static Icon rightIconPressOs5Island;
    private static Icon sNotificationPauseIconIsland;
    private static Icon sNotificationContinueZhIconIsland;
    private static Icon sNotificationContinueNotZhIconIsland;
    private static Icon sNotificationStopIconIsland;

    /**
     * Non-island variants, built with the same arguments as the island ones but as separate Icon
     * objects. They fill the subImageList of the notification's own baseInfos.
     */
    private static Icon rightIconOs5;
    private static Icon rightIconPressOs5;
    private static Icon sNotificationPauseIcon;
    private static Icon sNotificationContinueZhIcon;
    private static Icon sNotificationContinueNotZhIcon;
    private static Icon sNotificationStopIcon;

    /**
     * The finish icon serves state 3 in the sub-image list and in the island's right info. The
     * mark icon is the right-info icon while a mark is being shown.
     */
    private static Icon sNotificationFinishIcon;
    private static Icon sNotificationMarkExIcon;
    private static Icon rightOS5FlipIcon;
    private static Icon rightOS5FlipIconPress;
    /**
     * Capsule icons for the running state and for state 4. getCapsuleBundle and sendSyleTia choose
     * between them by record state.
     */
    private static Icon capsuleIcon;
    private static Icon capsulePauseIcon;

    /**
     * Has the same value as the platform's PendingIntent.FLAG_MUTABLE. It is only combined into
     * the flags when DeviceUtils2.isSdkAtLeastS is true.
     */
    public static final int FLAG_MUTABLE = 1 << 25;

    /**
     * Single-layer form: passes TRANSPARENT as the second layer color, so the five-argument
     * version never sets layer 1.
     */
    private static Icon getSymbolsIcon(int symbolId, int defaultColor, int symbolColor, int defaultId) {
        return getSymbolsIcon(symbolId, defaultColor, Color.TRANSPARENT, symbolColor, defaultId);
    }

    /**
     * Returns a symbol-font icon when that is possible, otherwise the resource defaultId.
     * defaultColor is the color of the circle drawn behind the symbol, symbolColor paints layer 0
     * and defaultColor2 paints layer 1. TRANSPARENT in defaultColor means no circle, and
     * TRANSPARENT in defaultColor2 means layer 1 is left as built.
     */
    private static Icon getSymbolsIcon(int symbolId, int defaultColor, int defaultColor2, int symbolColor, int defaultId) {
        Context context = RecordSdkGlobal.getInstance().getContext();
        Logger.debugTagged("SR/SyleTiaManager", "<getSymbolsIcon> symId:" + Integer.toHexString(symbolId)
                + " bgColor:" + defaultColor + " symColor:" + symbolColor
                + " defaultId:" + defaultId + " isSymbol:" + symbolUseInIsland);
        Drawable drawable = null;

        // A symbolId of 0, or symbols turned off by initIcon, skips straight to the resource icon
        // at the end.
        if (symbolId != 0 && symbolUseInIsland) {
            SymbolManager.IconBuilder builder = new SymbolManager.IconBuilder();
            builder.setWeight(850);
            // Symbol size comes from the system font scale, so larger font settings give larger
            // glyphs within the limit that getLimitedFontSize applies.
            builder.setSize(SystemFontScale.getLimitedFontSize(context, 17f, 4));
            builder.setSymbolId(symbolId);
            builder.setColor(0, symbolColor);
            builder.setAutoScale(true);
            // The builder is also given the resource ID, for the symbol manager's own fallback
            // drawable.
            builder.setDefaultDrawable(defaultId);

            if (defaultColor2 != Color.TRANSPARENT){
                builder.setColor(1, defaultColor2);
            }

            // Any result that is not a FontSymbolDrawable, including null, is only logged and
            // falls through to the resource icon.
            drawable = (Drawable) SymbolManager.getInstance().createDrawable(context, builder);
            if (drawable instanceof FontSymbolDrawable) {
                // With a background color, the glyph is drawn centered on a filled circle and the
                // bitmap is then scaled down. Without one, the glyph is converted to a bitmap as
                // it is.
                if (defaultColor != Color.TRANSPARENT) {
                    Logger.debugTagged("SR/SyleTiaManager", "<getSymbolsIcon> bgColor + foreColor");
                    // 50 dp becomes the side of the square bitmap. At a density of 3 that is 150
                    // px, which reduceByScale shrinks to 106 px.
                    int size = DensityUtils.dpToPx(context, 50f);
                    return Icon.createWithBitmap(createBitmapWithIcon(size, defaultColor, drawable));
                } else {
                    // A null bitmap here is logged as a warning and then handled like the other
                    // failures: the resource icon is returned.
                    Bitmap bitmap = AppIconUtils.drawableToBitmap(drawable);
                    if (bitmap != null) {
                        Logger.debugTagged("SR/SyleTiaManager", "<getSymbolsIcon> only foreColor");
                        return Icon.createWithBitmap(bitmap);
                    } else {
                        Logger.warn(TAG, "<getSymbolsIcon> getBitmap:null");
                    }
                }
            } else {
                Logger.debugTagged(TAG, "<getSymbolsIcon> symbolDrawable:" + drawable);
            }
        }
        Logger.debugTagged("SR/SyleTiaManager", "<getSymbolsIcon> return default");
        // Fallback for every path that did not return earlier: the drawable resource from this
        // app's own package.
        return Icon.createWithResource(context.getPackageName(), defaultId);
    }

    /**
     * Convenience form with no forced rebuild and symbols allowed. Both send methods enter through
     * this form.
     */
    public static void initIcon(String tag) {
        initIcon(tag, false, true);
    }

    /**
     * Fills every cached icon field once, or again when reset is true. fromSend false turns off
     * symbol icons for the rebuild, so every icon comes from resources.
     * sendAtomicIslandNotification uses that form when the first notification was too large.
     */
    public static void initIcon(String tag, boolean reset, boolean fromSend) {
        Logger.debugTagged(TAG, "<initIcon> " + tag);
        // rightIcon serves as the marker that the cache is filled. If SyleTia is disabled the
        // fields stay null, and the next call tries again.
        if (rightIcon == null || reset) {
            // When the check fails, no icons are built, but VNormalNtManager.initIcon below still
            // runs.
            if (SyleTiaManager.isSyleTiaEnabled()) {
                final int wrFg = Color.parseColor("#ED4D47");
                final int wrBg = Color.parseColor("#4DE3474D");
                final int dwFg = Color.parseColor("#A6FFFFFF");
                final int dwBg =  Color.parseColor("#4DFFFFFF");
                final int bwFg =  Color.parseColor("#CDFFFFFF");
                final int bwBg =  Color.parseColor("#3EFFFFFF");
                final int blFg =  Color.parseColor("#333333");
                final int blBg =  Color.parseColor("#4D333333");
                final int sccForegroundColor =  Color.parseColor("#47C666");

                boolean symbolEngineEnabled = SymbolManager.isSupported();
                int islandSupportSymbol = SyleTiaManager.getIslandSupportSymbol(RecordSdkGlobal.getInstance().getContext());
                // All three must hold: the call allows symbols, the symbol engine is supported,
                // and SystemUI's meta-data reports a value of at least 1. A missing meta-data
                // entry reads as 0 and turns symbols off.
                symbolUseInIsland = fromSend && symbolEngineEnabled && (islandSupportSymbol >= 1);
                Logger.debugTagged("SR/SyleTiaManager", "<initIcon> symbolEngineEnabled:" + symbolEngineEnabled
                        + " islandSupportSymbol:" + islandSupportSymbol + " symbolUseInIsland:" + symbolUseInIsland);
                // The four-argument form puts the second argument behind the glyph as a circle and
                // paints the glyph in the third. Here a red circle carries a white glyph.
                rightIcon = getSymbolsIcon(1061053, wrFg, Color.WHITE, R.drawable.ic_vcore_nt_mark_recording_66_66);
                rightIconPress = getSymbolsIcon(1061053, wrBg, dwBg, R.drawable.ic_vcore_nt_mark_recording_press_66_66);

                rightOS5FlipIcon = getSymbolsIcon(1073341, wrFg, Color.WHITE, R.drawable.ic_vcore_nt_mark_recording_flip);
                rightOS5FlipIconPress = getSymbolsIcon(1073341, wrBg, dwBg, R.drawable.ic_vcore_nt_mark_recording_flip_press);

                // The island and non-island OS5 icons use identical arguments. Separate objects
                // are built for the two lists that createAtomNotification fills in parallel.
                rightIconOs5Island = getSymbolsIcon(1073341, bwFg, blFg, R.drawable.ic_vcore_nt_mark_recording_os5);
                rightIconOs5 = getSymbolsIcon(1073341, bwFg, blFg, R.drawable.ic_vcore_nt_mark_recording_os5);

                rightIconPressOs5Island = getSymbolsIcon(1073341, bwBg, blBg, R.drawable.ic_vcore_nt_mark_recording_press_os5);
                rightIconPressOs5 = getSymbolsIcon(1073341, bwBg, blBg, R.drawable.ic_vcore_nt_mark_recording_press_os5);

                sNotificationPauseIconIsland = getSymbolsIcon(1073366, wrFg, Color.WHITE, R.drawable.notification_record_pause);
                sNotificationPauseIcon = getSymbolsIcon(1073366, wrFg, Color.WHITE, R.drawable.notification_record_pause);

                // Symbol ID 0 always yields the resource icon. The traditional or simplified
                // Chinese drawable is chosen by locale when the cache is built, not at send time.
                sNotificationContinueZhIconIsland = getSymbolsIcon(0, 0, 0, LocaleUtils.isTraditionalChinese() ? R.drawable.notification_record_continue_cnhk : R.drawable.notification_record_continue_cnzh);
                sNotificationContinueZhIcon = getSymbolsIcon(0, 0, 0, LocaleUtils.isTraditionalChinese() ? R.drawable.notification_record_continue_cnhk : R.drawable.notification_record_continue_cnzh);

                sNotificationContinueNotZhIconIsland = getSymbolsIcon(1061079, wrFg, Color.WHITE, R.drawable.notification_record_continue_not_zh);
                sNotificationContinueNotZhIcon = getSymbolsIcon(1061079, wrFg, Color.WHITE, R.drawable.notification_record_continue_not_zh);

                sNotificationStopIconIsland = getSymbolsIcon(1073248, bwFg, blFg, R.drawable.notification_record_stop);
                sNotificationStopIcon = getSymbolsIcon(1073248, bwFg, blFg, R.drawable.notification_record_stop);

                // TRANSPARENT as the background means no circle: the finish and mark-ex glyphs are
                // drawn alone in their own colors.
                sNotificationFinishIcon = getSymbolsIcon(1061013, Color.TRANSPARENT, sccForegroundColor, R.drawable.notification_record_finish);
                sNotificationMarkExIcon = getSymbolsIcon(1073341, Color.TRANSPARENT, dwFg, R.drawable.notification_record_mark_os6);

                int capsulePauseFg =  Color.parseColor("#BDBDBD");
                int capsulePauseBg =  Color.parseColor("#99BDBDBD");
                int capsuleRecordFg =  Color.parseColor("#FF5666");
                int capsuleRecordBg =  Color.parseColor("#99FF5666");
                // Five-argument form: no circle, layer 0 takes the semi-transparent color and
                // layer 1 the solid one. The pause variant differs only in its colors and fallback
                // resource.
                capsuleIcon = getSymbolsIcon(1048819, Color.TRANSPARENT, capsuleRecordFg, capsuleRecordBg, R.drawable.ic_vcore_nt_capsule_recording_20_20);
                capsulePauseIcon = getSymbolsIcon(1048819, Color.TRANSPARENT, capsulePauseFg, capsulePauseBg, R.drawable.ic_vcore_nt_capsule_recording_pause_20_20);

            }
        }
        Logger.debugTagged(TAG, "<initIcon> end");
        // Always runs, whether or not this class rebuilt its own icons, so the normal-notification
        // manager gets the same initialization tag.
        VNormalNtManager.initIcon(tag);
    }

    /**
     * Builds the custom content view placed on the notification after build(). The layout follows
     * the OS feature level, edit mode shows only the finish button, and the state decides between
     * a running chronometer (state 2) and a static duration text (state 4).
     */
    private static RemoteViews buildContentView(boolean isEditRecord, Context context, boolean isMark, int curRecordState, long curElapsedRealtime, long curRecordDuration) {
        Logger.debugTagged(TAG, "<initNotification>.");
        RemoteViews result;
        // The three layouts are tried from newest to oldest. Only the newest layout gets the app
        // icon bitmap set here.
        if (FeatureUtils.isAtLeast16() || FeatureUtils.isSpecialAtLeast7()) {
            result = new RemoteViews(RecordSdkGlobal.getInstance().getContext().getPackageName(), R.layout.ongoing_recording_notification_os6);
            result.setImageViewBitmap(R.id.notification_icon_iv, AppIconUtils.getSoundRecorderIcon());
        } else if (FeatureUtils.isAtLeast15() || OverseasUtils.isOverseas()) {
            result = new RemoteViews(RecordSdkGlobal.getInstance().getContext().getPackageName(), R.layout.ongoing_recording_notification_os);
        } else {
            result = new RemoteViews(RecordSdkGlobal.getInstance().getContext().getPackageName(), R.layout.ongoing_recording_notification);
        }

        // Padding is applied only below Android S. Devices at S or later keep the layout's own
        // padding.
        if (!DeviceUtils2.isSdkAtLeastS) {
            int left = DensityUtils.dpToPx(context, 13f);
            int top = DensityUtils.dpToPx(context, 2f);
            int bottom = DensityUtils.dpToPx(context, 9f);
            int rigth = DensityUtils.dpToPx(context, 16f);
            result.setViewPadding(R.id.record_notification_layout, left, top, rigth, bottom);
        }

        // VNormalNtManager sets the finish button's image on this view, and the other Image
        // helpers below do the same for the mark and control buttons.
        int toggleFinishId = R.id.toggle_finish;
        VNormalNtManager.getFinishImageRes(result, toggleFinishId);

        // In edit mode the mark and control buttons are hidden and the finish button starts the
        // edit activity. Otherwise only the mark button stays visible.
        if (isEditRecord) {
            result.setViewVisibility(R.id.toggle_record_mark, View.GONE);
            result.setViewVisibility(R.id.toggle_record_control, View.GONE);
            result.setViewVisibility(toggleFinishId, View.VISIBLE);
            Intent finishIntent = new Intent();
            finishIntent.setAction("com.record.finish.eidtrecord");
            finishIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finishIntent.addCategory("1");
            finishIntent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), "com.android.activity.EditActivity");
            // Request code 0 is shared with other PendingIntents in this class. They stay distinct
            // because their intents differ in action, component or category.
            PendingIntent finishIntentGD = PendingIntent.getActivity(context, 0,
                    finishIntent, PendingIntent.FLAG_IMMUTABLE);
            result.setOnClickPendingIntent(toggleFinishId, finishIntentGD);
        } else {
            result.setViewVisibility(R.id.toggle_record_mark, View.VISIBLE);
            result.setViewVisibility(R.id.toggle_record_control, View.GONE);
            result.setViewVisibility(toggleFinishId, View.GONE);
        }

        // The control button gets this broadcast even though both branches above set the button to
        // GONE.
        Intent recordOrPauseIntent = new Intent();
        recordOrPauseIntent.setAction("com.recrod.record_or_pause");
        PendingIntent recordOrPauseIntentGD = PendingIntent.getBroadcast(context, 0,
                recordOrPauseIntent, PendingIntent.FLAG_IMMUTABLE);

        String overallDes;
        // With marking on, the mark button sends the mark broadcast, and the status line reads as
        // paused in state 4 and as recording in any other state.
        if (isMark) {
            VNormalNtManager.getMarkImageRes(result, R.id.toggle_record_mark);
            Intent markIntent = new Intent();
            markIntent.setAction("com.recrod.mark");
            PendingIntent markIntentGD = PendingIntent.getBroadcast(context, 0, markIntent, PendingIntent.FLAG_IMMUTABLE);
            result.setOnClickPendingIntent(R.id.toggle_record_mark, markIntentGD);

            if (curRecordState == 4) {
                overallDes = context.getString(R.string.record_pause);
            } else {
                overallDes = context.getString(R.string.is_recording);
            }
        } else {
            // Without marking, the status line is the duration followed by the click_mark string;
            // for example 65000 ms gives the formatted duration, a space, then that string.
            VNormalNtManager.getPressMarkImageRes(result, R.id.toggle_record_mark);
            String time = RecordTimeUtils.formatDurationWithHours(curRecordDuration);
            overallDes = time + " " + context.getResources().getString(R.string.click_mark);
        }
        result.setOnClickPendingIntent(R.id.toggle_record_control, recordOrPauseIntentGD);
        result.setContentDescription(toggleFinishId, context.getResources().getString(R.string.done));
        // Only states 2 and 4 set the status text and timer views. Any other state leaves the
        // layout's default texts.
        if (curRecordState == 2) {
            result.setTextViewText(R.id.record_state, overallDes);
            VNormalNtManager.getPlayImageRes(result, R.id.toggle_record_control);
            result.setContentDescription(R.id.toggle_record_mark, context.getResources().getString(R.string.new_mark_name));
            result.setContentDescription(R.id.toggle_record_control, context.getResources().getString(R.string.pause));
            // The chronometer counts up from curElapsedRealtime, which must be on the
            // elapsed-realtime clock to show the right time; "%s" shows the elapsed time with no
            // extra text.
            result.setChronometer(R.id.record_time_start, curElapsedRealtime, "%s", true);
            result.setViewVisibility(R.id.record_time_start, View.VISIBLE);
            result.setViewVisibility(R.id.record_time_pause, View.GONE);
        } else if (curRecordState == 4) {
            result.setTextViewText(R.id.record_state, overallDes);
            VNormalNtManager.getPauseImageRes(result, R.id.toggle_record_control);
            result.setContentDescription(R.id.toggle_record_control, context.getResources().getString(R.string.manager_title));
            result.setViewVisibility(R.id.record_time_pause, View.VISIBLE);
            result.setViewVisibility(R.id.record_time_start, View.GONE);
            String durationDisplayTime = RecordTimeUtils.formatDurationWithHours(curRecordDuration);
            result.setTextViewText(R.id.record_time_pause, durationDisplayTime);
        }
        return result;
    }

    /**
     * Reads the record snapshot from the bundle and builds one Notification. Its extras nest
     * baseInfos, infos, shortInfos, island, capsule and accessibility data under superx keys.
     * Several helpers read the static content and recordStateString, so the state switch at the
     * top must run before them. The custom content view is attached after build().
     */
    private static Notification createAtomNotification(Bundle bundle, int operation, RecordService recordService, int startRecordFrom, int endRecordFrom) {
        final boolean isShowHood = bundle.getBoolean("ShowHood");
        final boolean isEditRecord = bundle.getBoolean("EditRecording");
        final boolean isShowMark = bundle.getBoolean("ShowMark");
        final boolean isOffScreenAllWeather = bundle.getBoolean("isOffScreenAllWeather");
        final long curElapsedRealtime = bundle.getLong("currentElapsedTime");
        final int curRecordState = bundle.getInt("CurRecordState");
        long curRecordDuration = bundle.getLong("RecorderSampleLength");
        final boolean isNordaNorUsable = bundle.getBoolean("NordaNorUsable");
        final String fileName = bundle.getString("fileName");
        final boolean cancelRecord = bundle.getBoolean("cancelRecord");
        final boolean islandShowCard = bundle.getBoolean("islandShowCard");
        final boolean dismissCard = bundle.getBoolean("islandDismissCard");

        // A negative sample length is clamped to 0, so every duration format and base calculation
        // below works from a value of 0 or more.
        if (curRecordDuration < 0) {
            curRecordDuration = 0;
        }

        // Created here because getCapsuleBundle later writes format.base without its own null
        // check.
        if (format == null) {
            format = createTimeFormat();
        }

        Logger.debugTagged(TAG, "sendAtomicIslandNotification curRecordState=" + curRecordState + " cancelRecord=" + cancelRecord + " fileName=" + fileName + " islandShowCard=" + islandShowCard);
        // State 2 sends the timer as JSON with base set to now minus the duration, so the receiver
        // can keep counting. For example, an elapsed clock of 1,000,000 ms and 65,000 ms recorded
        // give base 935,000.
        if (curRecordState == 2) {
            format.base = SystemClock.elapsedRealtime() - curRecordDuration;
            content = (new Gson()).toJson(format);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.is_recording);
        } else if (curRecordState == 4) {
            content = RecordTimeUtils.formatDurationWithHours(curRecordDuration);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.record_pause);
        } else if (curRecordState == 3) {
            if (SoundRecordSPUtils.isPrivacyAllowed(isNordaNorUsable)) {
                content = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.notification_record_finish_smart_naming);
            } else {
                content = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.notification_record_finish_not_smart_naming, new Object[]{fileName});
            }
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.notification_record_finish_click_to_detail);
        } else if (curRecordState == 0) {
            content = RecordTimeUtils.formatDurationWithHours(0L);
        }

        // With marking on, the status line depends on the service's resume flag. The first send
        // after a resume shows the recording text and clears the flag, and later sends show the
        // time plus click_mark and announce it for accessibility.
        if (isShowMark) {
            if (recordService.isJustResumed()) {
                recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.is_recording);
                recordService.setJustResumed(false);
            } else {
                // Unlike the custom view, no space is put between the time and the click_mark text
                // here.
                String timeDisplay = DateTimeUtils.formatProgressTime(curRecordDuration);
                String overallDes = timeDisplay + RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.click_mark);
                recordStateString = overallDes;
                SyleTiaManager.handlerMarkTalkback(curRecordDuration);
            }
        }

        // The location chosen here is also what deleteSyleTia uses later, so the last send decides
        // which location gets deleted.
        if (!isShowHood) {
            mLocation = 257;
        } else {
            mLocation = 273;
        }
        Logger.debugTagged(TAG, "sendAtomicIslandNotification isShowHood=" + isShowHood);

        // The builder comes from the shared helper, which applies the foreground-service behavior
        // and notification style before the superx extras are added.
        Notification.Builder builder = NotificationHelper.getInstance(RecordSdkGlobal.getInstance().getContext()).createBuilder();
        NotificationHelper.getInstance(RecordSdkGlobal.getInstance().getContext()).applyForegroundServiceBehavior(builder);
        NotificationHelper.getInstance(RecordSdkGlobal.getInstance().getContext()).applyNotificationStyle(builder);

        // Always built with isEditRecord false, so this notification's content tap never targets
        // the edit activity unless the foldable branch applies.
        PendingIntent contentIntent = getPendingIntentForSyleTia(false, curRecordState);

        // New extras are merged into the builder's existing bundle when it has one, so values the
        // helper set stay in place.
        Bundle totalBundle = builder.getExtras();
        if (totalBundle == null) {
            totalBundle = new Bundle();
        }
        totalBundle.putInt("notification.superx.operation", operation);
        totalBundle.putBoolean("notification.superx.islandNotify", false);
        totalBundle.putInt("notification.superx.template", 4);
        // Only a finished recording that was not cancelled gets a keep duration. Ongoing
        // notifications carry none.
        if (curRecordState == 3 && !cancelRecord) {
            totalBundle.putInt("notification.superx.keepDuration", 5);
        }

        Bundle baseInfosBundle = new Bundle();
        // The base icon is the app icon bitmap, and each call creates a new Icon.
        baseInfosBundle.putParcelable("notification.superx.baseInfos.icon", createAtomNotificationIcon());

        String contentStr = content;
        // Only the title changes here. The shared content field keeps the full value that the
        // infos and capsule bundles use.
        if (isOffScreenAllWeather && RecordTimeUtils.isOverMinutes(curRecordDuration, 1L)) {
            contentStr = RecordTimeUtils.formatPartialDuration(curRecordDuration);
        }
        Logger.debugTagged(TAG, "sendAtomicIslandNotification contentStr: "+contentStr);
        baseInfosBundle.putCharSequence("notification.superx.baseInfos.title", contentStr);
        baseInfosBundle.putCharSequence("notification.superx.baseInfos.content", recordStateString);
        baseInfosBundle.putParcelable("notification.superx.baseInfos.subInfoClickResp", contentIntent);
        // The sub-info type is 4, or 7 in state 3, where the icon status type is also set to 0.
        baseInfosBundle.putInt("notification.superx.baseInfos.subInfo", 4);
        // The literal is written first, so the comparison reads as constant equals state.
        if (3 == curRecordState) {
            baseInfosBundle.putInt("notification.superx.baseInfos.subInfo", 7);
            baseInfosBundle.putInt("notification.superx.baseInfos.iconStatusType", 0);
        }

        Logger.debugTagged(TAG, "sendAtomicIslandNotification isShowMark=" + isShowMark);

        // leftList gets the island icons, subImageList the non-island ones, and
        // subInfoClickRespList the tap actions. The lists are filled in the same order, so index i
        // of an image matches index i of a tap action.
        ArrayList<Parcelable> leftList = new ArrayList<>();
        ArrayList<Parcelable> subImageList = new ArrayList<>();
        ArrayList<Parcelable> subInfoClickRespList = new ArrayList<>();

        // One mark PendingIntent is shared by the sub-info list and the short infos. Limiting it
        // to this package keeps the broadcast inside the app.
        Intent markIntent = new Intent();
        markIntent.setPackage(RecordSdkGlobal.getInstance().getContext().getPackageName());
        markIntent.setAction("com.recrod.mark_from_syletia");
        // FLAG_UPDATE_CURRENT refreshes the existing PendingIntent for this action instead of
        // keeping the old extras. On S and later the mutable flag is added as well.
        PendingIntent markIntentGD = PendingIntent.getBroadcast(RecordSdkGlobal.getInstance().getContext(), 0, markIntent,
                DeviceUtils2.isSdkAtLeastS ? PendingIntent.FLAG_UPDATE_CURRENT|FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);

        // All states except 3 get the action row, which in normal mode is mark, then pause or
        // continue, then stop. State 3 gets only the finish icon, and tapping it opens the app.
        if (3 != curRecordState) {
            // Edit mode drops the mark and pause or continue entries, so both lists hold only the
            // stop icon and its finish action.
            if (!isEditRecord) {
                if (isShowMark) {
                    leftList.add(rightIconPressOs5Island);
                    subImageList.add(rightIconPressOs5);
                } else {
                    leftList.add(rightIconOs5Island);
                    subImageList.add(rightIconOs5);
                }

                // State 4 shows a continue icon. The Chinese one is chosen when the default
                // language code is exactly "zh", and any other language gets the generic one.
                if (curRecordState == 4) {
                    if ("zh".equals(Locale.getDefault().getLanguage())) {
                        leftList.add(sNotificationContinueZhIconIsland);
                        subImageList.add(sNotificationContinueZhIcon);
                    } else {
                        leftList.add(sNotificationContinueNotZhIconIsland);
                        subImageList.add(sNotificationContinueNotZhIcon);
                    }
                } else {
                    leftList.add(sNotificationPauseIconIsland);
                    subImageList.add(sNotificationPauseIcon);
                }
            }
            // The stop icon is added in every non-finished case, edit mode included, and pairs
            // with the finish intent added below.
            leftList.add(sNotificationStopIconIsland);
            subImageList.add(sNotificationStopIcon);

            // The non-island image list is put into baseInfos here. The island receives leftList
            // later, through a deep copy of baseInfos.
            ReflectUtils.putParcelableList(baseInfosBundle, "notification.superx.baseInfos.subImageList", subImageList);

            // Tap actions are added in the same order as the images: mark first, then pause or
            // record.
            if (!isEditRecord) {
                subInfoClickRespList.add(markIntentGD);
                Intent recordOrPauseIntent = new Intent();
                recordOrPauseIntent.setPackage(RecordSdkGlobal.getInstance().getContext().getPackageName());
                recordOrPauseIntent.setAction("com.record.pause_or_record_from_syletia");
                PendingIntent recordOrPauseIntentGD = PendingIntent.getBroadcast(RecordSdkGlobal.getInstance().getContext(), 0,
                        recordOrPauseIntent, DeviceUtils2.isSdkAtLeastS ? PendingIntent.FLAG_UPDATE_CURRENT|FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                subInfoClickRespList.add(recordOrPauseIntentGD);
            }

            // Edit mode opens the edit activity with the finish action, while normal mode sends a
            // finish broadcast. Either way the intent pairs with the stop icon.
            Intent finishIntent = new Intent();
            finishIntent.setPackage(RecordSdkGlobal.getInstance().getContext().getPackageName());
            PendingIntent finishIntentGD;
            if (isEditRecord) {
                finishIntent.setAction("com.record.finish.eidtrecord");
                finishIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finishIntent.addCategory("1");
                finishIntent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), "com.android.activity.EditActivity");
                finishIntentGD = PendingIntent.getActivity(RecordSdkGlobal.getInstance().getContext(), 0,
                        finishIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                finishIntent.setAction("com.record.finish_from_syletia");
                finishIntentGD = PendingIntent.getBroadcast(RecordSdkGlobal.getInstance().getContext(), 0,
                        finishIntent, DeviceUtils2.isSdkAtLeastS ? PendingIntent.FLAG_UPDATE_CURRENT|FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Added last so that its index matches the stop icon in both image lists.
            subInfoClickRespList.add(finishIntentGD);

            ReflectUtils.putParcelableList(baseInfosBundle, "notification.superx.baseInfos.subInfoClickRespList", subInfoClickRespList);
        } else {
            // For state 3 the list of island icons also serves as the sub-image list, and the
            // single tap action is the content intent.
            leftList.add(sNotificationFinishIcon);

            ReflectUtils.putParcelableList(baseInfosBundle, "notification.superx.baseInfos.subImageList", leftList);

            subInfoClickRespList.add(contentIntent);
            ReflectUtils.putParcelableList(baseInfosBundle, "notification.superx.baseInfos.subInfoClickRespList", subInfoClickRespList);
        }

        // baseInfos is complete at this point, and later code copies it for the island instead of
        // changing it.
        totalBundle.putBundle("notification.superx.baseInfos", baseInfosBundle);

        // These two helpers read content and recordStateString as set by the state switch above;
        // calling them before that switch would give the previous send's text.
        Bundle shortInfosBundle = getShortInfosBundle(isShowMark, markIntentGD);
        Bundle infosBundle = getInfosBundle();

        totalBundle.putBundle("notification.superx.infos", infosBundle);
        totalBundle.putBundle("notification.superx.shortInfos", shortInfosBundle);

        totalBundle.putParcelable("notification.superx.clickResp", contentIntent);
        totalBundle.putString("notification.superx.scene", "SOUND_RECORDER");

        // The display mode changes only for a finished recording when the card is shown: the log
        // labels 17 as hiding the status bar and 273 as showing it.
        if (islandShowCard && curRecordState == 3) {
            Logger.debugTagged(TAG, "sendAtomicIslandNotification set hide status bar");
            totalBundle.putInt("notification.superx.displays", 17);
        } else {
            Logger.debugTagged(TAG, "sendAtomicIslandNotification set show status bar");
            totalBundle.putInt("notification.superx.displays", 273);
        }

        Bundle islandBundle = new Bundle();
        // The left island side uses template 1 with the app icon and an empty text. The right side
        // uses template 4, with whatever getRightInfoBundle chooses.
        islandBundle.putInt("island.superx.leftTemplate", 1);
        islandBundle.putBundle("island.superx.leftInfo", getLeftInfoBundle(curRecordState, isShowMark));
        islandBundle.putInt("island.superx.rightTemplate", 4);
        Bundle RightInfo = getRightInfoBundle(isShowMark, curRecordState);
        if (3 == curRecordState) {
            RightInfo.putInt("island.superx.rightCommonIconValue", 1);
        }
        Logger.debugTagged(TAG, "sendAtomicIslandNotification rightInfoBundle:" + RightInfo + ", startRecordFrom=" + startRecordFrom + ", endRecordFrom=" + endRecordFrom);
        islandBundle.putBundle("island.superx.rightInfo", RightInfo);
        islandBundle.putBoolean("island.superx.forceShowCard", false);
        // forceShow is added when either start or end source equals 11. In all other cases the key
        // is absent.
        if (11 == startRecordFrom || 11 == endRecordFrom) {
            islandBundle.putBoolean("island.superx.forceShow", true);
        }
        if (curRecordState == 3) {
            islandBundle.putInt("island.superx.islandClick", 1);
        } else {
            islandBundle.putInt("island.superx.islandClick", 0);
        }
        islandBundle.putParcelable("island.superx.clickResp", contentIntent);
        // Landing info is a small JSON object naming the app type and this package. A
        // JSONException is only logged, and the object is still sent as it stands.
        JSONObject landingInfo = new JSONObject();
        try {
            landingInfo.put("mType", "app");
            landingInfo.put("mPkgName", RecordSdkGlobal.getInstance().getContext().getPackageName());
        } catch (JSONException e) {
            Logger.logErrorWithThrowable(TAG, "sendAtomicIslandNotification setting landingInfo error:" + e.getMessage(), e);
        }
        islandBundle.putString("island.superx.landingInfo", landingInfo.toString());
        islandBundle.putInt("island.superx.showTime", -1);
        if (dismissCard) {
            islandBundle.putBoolean("island.superx.dismissCard", true);
        }

        Logger.debugTagged(TAG, "sendAtomicIslandNotification curRecordState:" + curRecordState);
        // The light effect with the red main color is turned on only in state 2, and every other
        // state sends it as off.
        if (curRecordState == 2) {
            islandBundle.putInt("notification.superx.lightEffect.isLight", 1);
            Bundle lightEffectBundle = new Bundle();
            lightEffectBundle.putInt("notification.superx.lightEffectInfo.mainColor", Color.parseColor("#ED4D47"));
            islandBundle.putBundle("notification.superx.lightEffectInfo", lightEffectBundle);
        } else {
            islandBundle.putInt("notification.superx.lightEffect.isLight", 0);
        }

        // The event info carries a running or paused status string, chosen by whether the state is
        // 2.
        totalBundle.putBoolean("notification.superx.sound", false);
        totalBundle.putBoolean("notification.superx.dismissWhenKill", true);
        totalBundle.putString("notification.superx.eventInfo", getVCodeJson(curRecordState == 2));

        totalBundle.putBundle("notification.superx.island", islandBundle);
        // getCapsuleBundle writes content, recordStateString and format.base again.
        // createCustomSuperX on the next line reads that rewritten content, and in state 2 it
        // holds a freshly computed base.
        totalBundle.putBundle("notification.superx.capsule", getCapsuleBundle(curRecordState, curRecordDuration, isShowHood));
        // The Gson JSON of this object carries the accessibility labels for the three action
        // buttons.
        CustomSuperX customSuperX = createCustomSuperX(curRecordState == 2);
        totalBundle.putString("notification.superx.customSuperx", (new Gson()).toJson((customSuperX)));

        // The island's baseInfos is a deep copy of the notification's, with the image list swapped
        // for the island icons. Later changes to either bundle do not reach the other.
        Bundle shadeBundle = baseInfosBundle.deepCopy();
        ReflectUtils.putParcelableList(shadeBundle, "notification.superx.baseInfos.subImageList", leftList);
        islandBundle.putBundle("island.superx.baseInfos", shadeBundle);

        // The hood-ignore flag is added only when the smart-service cache reports true, and its
        // value is the inverse of ShowHood.
        if (GlobalUtils.getSmartServiceCache()) {
            Logger.debugTagged(TAG, "sendAtomicIslandNotification custom_ignored_hood_on_keyguard:" + !isShowHood);
            totalBundle.putBoolean("custom_ignored_hood_on_keyguard", !isShowHood);
        }

        // This flag goes into the bundle the caller passed in, not into the notification extras.
        bundle.putBoolean("custom_ignored_foreground_notification", true);

        // An empty group with the summary flag set keeps this notification as its own group
        // summary.
        builder.setGroup("");
        builder.setGroupSummary(true);

        // The ticker is the state digit joined to a time. For example state 2 with
        // curElapsedRealtime 5000 gives "25000". States other than 2 and 4 leave it null.
        String ticker = null;
        if (curRecordState == 2) {
            ticker = String.valueOf(curRecordState) + curElapsedRealtime;
            builder.setShowWhen(true);
        } else if (curRecordState == 4) {
            long dis;
            if (isEditRecord) {
                dis = curElapsedRealtime;
            } else {
                // Outside edit mode the paused ticker uses now minus duration, the same base the
                // chronometer would use, instead of the bundle's elapsed time.
                dis = SystemClock.elapsedRealtime() - curRecordDuration;
            }
            ticker = String.valueOf(curRecordState) + dis;
        }

        totalBundle.putBoolean("custom_always_expand", false);

        Logger.debugTagged(TAG, "sendAtomicIslandNotification ticker : " + ticker);
        Logger.debugTagged(TAG, "sendAtomicIslandNotification totalBundle : " + totalBundle);

        // Only state 3 is posted without the ongoing flag, so the finished notification can be
        // swiped away.
        if (curRecordState == 3) {
            builder.setTicker(ticker).setExtras(totalBundle);
        } else {
            builder.setOngoing(true).setTicker(ticker).setExtras(totalBundle);
        }

        // Light flags and the custom content view are set after build(), directly on the
        // Notification object.
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.RED;
        // Always passes true for marking, so the custom view's mark button gets the mark
        // broadcast.
        notification.contentView = buildContentView(isEditRecord, RecordSdkGlobal.getInstance().getContext(), true, curRecordState, curElapsedRealtime, curRecordDuration);
        return notification;
    }

    /**
     * Builds a new Icon from the app's icon bitmap on every call; nothing is cached.
     */
    public static Icon createAtomNotificationIcon() {
        return Icon.createWithBitmap(AppIconUtils.getSoundRecorderIcon());
    }

    /**
     * Draws a circle of bgColor filling the square, centers the drawable at its natural size, then
     * halves the area through reduceByScale. With size 150 and a 60 px glyph, the glyph's left and
     * top edges sit at (150 - 60) / 2 = 45.
     */
    private static Bitmap createBitmapWithIcon(int size, int bgColor, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Integer division: an odd gap rounds down, shifting the glyph half a pixel toward the top
        // left. A glyph larger than size gives negative offsets and is clipped.
        int left = (size - w) / 2;
        int top = (size - h) / 2;
        Paint p = new Paint();
        p.setColor(bgColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, p);
        drawable.setBounds(left, top, w + left, h + top);
        drawable.draw(canvas);
        // May return null only if the bitmap was recycled, which cannot happen to a bitmap freshly
        // created here.
        return reduceByScale(bitmap);
    }

    /**
     * Fills the accessibility object for the island. The button labels are joined with "#" in the
     * order mark, pause or continue, done, matching the order of the sub-image list.
     */
    private static CustomSuperX createCustomSuperX(boolean isRecording) {
        CustomSuperX customSuperX = new CustomSuperX();
        customSuperX.mAccessbilityInfo = RecordSdkGlobal.getInstance().getContext().getString(R.string.app_name);

        AccessbilityInfoEx accessbilityInfoEx = new AccessbilityInfoEx();
        String overallDes = RecordSdkGlobal.getInstance().getContext().getString(R.string.add_mark);
        // Recording shows pause as the second label; any other state shows continue_recording.
        overallDes += "#" + RecordSdkGlobal.getInstance().getContext().getString(isRecording ? R.string.pause : R.string.continue_recording);
        overallDes += "#" + RecordSdkGlobal.getInstance().getContext().getString(R.string.done);
        accessbilityInfoEx.subImageList = overallDes;

        // Reads the shared content as it is when called. In createAtomNotification that is after
        // getCapsuleBundle has rewritten it.
        accessbilityInfoEx.content = content;

        customSuperX.mAccessbilityInfoEx = accessbilityInfoEx;
        return customSuperX;
    }

    /**
     * Sets the shared field itself as well as returning the object, so callers that assign the
     * result to format store the same instance twice.
     */
    private static TimerFormat createTimeFormat() {
        TimerFormat result = new TimerFormat();
        format = result;
        // Starts from the class-load base, counts up, and formats as HH:MM:SS, MM:SS or plain
        // seconds depending on the elapsed time.
        result.base = BASE;
        result.countDown = false;
        result.minUnit = "M";
        result.elapsedFormatHMS = "%1$02d:%2$02d:%3$02d";
        result.elapsedFormatMS = "%1$02d:%2$02d";
        result.elapsedFormatS = "%1$d";
        result.contentFormat = "%s";
        return result;
    }

    /**
     * Sends a SyleTia request of type 1 for the last location. Nothing is sent when SyleTia is
     * disabled, and in that case the retry count does not change.
     */
    public static void deleteSyleTia(TransferCallback.Stub transferCallback) {
        if (!isSyleTiaEnabled()) {
            return;
        }
        SyleTiaVTO.SyleTiaVTOBuilder builder = new SyleTiaVTO.SyleTiaVTOBuilder(RecordSdkGlobal.getInstance().getContext().getPackageName(),
                "SoundRecorder", 1);
        // Uses the location set by the most recent send or setLocation call. The counter
        // increments even when the send fails.
        builder.setLocations(mLocation);
        builder.build();
        SyleTiaSender.send(RecordSdkGlobal.getInstance().getContext().getApplicationContext(), builder.build(), transferCallback);
        // Every delete attempt that is sent counts toward the retry number. A reset must be
        // requested explicitly with updateDeleteSyleTiaRetryNum(true).
        SyleTiaManager.updateDeleteSyleTiaRetryNum(false);
    }

    /**
     * Builds the capsule bundle and, as a side effect, rewrites the shared content and
     * recordStateString for states 2, 4 and 0. format must already exist, because state 2 writes
     * format.base.
     */
    private static Bundle getCapsuleBundle(int state, long duration, boolean isShowHood) {
        Bundle bundle = new Bundle();
        Icon icon = capsuleIcon;
        // State 2 recomputes the base from now, so the capsule timer and the notification's
        // earlier content may differ by the few milliseconds between the two calls.
        if (state == 2){
            format.base = SystemClock.elapsedRealtime() - duration;
            content = (new Gson()).toJson(format);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.is_recording);
        } else if (state == 4){
            icon = capsulePauseIcon;
            content = RecordTimeUtils.formatDurationWithHours(duration);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.record_pause);
        } else if (state == 0){
            content = RecordTimeUtils.formatDurationWithHours(0L);
        } else {
            Logger.info(TAG, "unknown curRecordState:" + state);
        }

        // When folded, the capsule state follows ShowHood (1 or 0). When unfolded it is always 1.
        if (FlipDeviceStateUtils.getInstance().isFolded()) {
            bundle.putInt("notification.superx.capsule.state", isShowHood ? 1 : 0);
        } else {
            bundle.putInt("notification.superx.capsule.state", 1);
        }
        bundle.putParcelable("notification.superx.capsule.icon", icon);
        bundle.putString("notification.superx.capsule.content", content);
        bundle.putInt("notification.superx.capsule.showTime", -1);
        return bundle;
    }

    /**
     * Read by callers to decide whether to send another delete request. It rises by one per
     * deleteSyleTia call and resets only on request.
     */
    public static int getDeleteSyleTiaRetryNum() {
        return mDeleteSyleTiaRetryNum;
    }

    /**
     * Packs the current status, the content text and the app icon. It must be called after the
     * state switch has set the shared texts.
     */
    @NonNull
    private static Bundle getInfosBundle() {
        Bundle infosBundle = new Bundle();
        infosBundle.putString("notification.superx.infos.describe", recordStateString);
        infosBundle.putString("notification.superx.infos.coreInfo", content);
        infosBundle.putParcelable("notification.superx.infos.image", createAtomNotificationIcon());
        return infosBundle;
    }

    /**
     * Reads an integer from SystemUI's application meta-data. Any failure, including a missing
     * package or a null metaData bundle, is logged and gives 0.
     */
    private static int getIslandSupportSymbol(Context context) {
        int ret = 0;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.android.systemui",
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            ret = metaData.getInt("superx.island.support.symbols", 0);
        } catch (Exception e) {
            Logger.logError(TAG, "getPackageMeta error=" + e);
        }
        return ret;
    }

    /**
     * The parameters do not change the result: the left side always gets the app icon and empty
     * text.
     */
    private static Bundle getLeftInfoBundle(int recordState, boolean isMark) {
        Bundle leftInfoBundle = new Bundle();
        leftInfoBundle.putParcelable("island.superx.leftInfo.icon", createAtomNotificationIcon());
        leftInfoBundle.putString("island.superx.leftInfo.content", "");
        return leftInfoBundle;
    }

    /**
     * Picks the activity the notification tap opens. The checks run in order: foldable devices
     * always open the home activity, then edit mode opens the edit activity, then a folded flip
     * device opens the flip activity with a new task. Everything else opens the main recorder
     * activity.
     */
    private static PendingIntent getPendingIntentForSyleTia(boolean isEditRecord, int recordState) {
        Logger.debugTagged(TAG, "<getPendingIntentForSyleTia>: isEditRecord: " + isEditRecord);
        Intent intent = new Intent();

        intent.putExtra(SyleTiaManager.V_CORE_SOUND_RECORDER_EXTRA, SyleTiaManager.V_CORE_SOUND_RECORDER_SYSTEM_UI);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The foldable check comes before isEditRecord, so on foldable devices even an edit-mode
        // tap opens the home activity.
        if (DeviceUtils3.isFoldable()) {
            intent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), V_CORE_NT_INTENT_HOME);
        } else if (isEditRecord) {
            intent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), SyleTiaManager.V_CORE_NT_INTENT_EDIT);
        } else if (DeviceUtils3.isFlip() && FlipDeviceStateUtils.getInstance().isFolded()) {
            intent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), SyleTiaManager.V_CORE_NT_INTENT_FIP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Logger.debugTagged(TAG, "getPendingIntentForSyleTia V_CORE_NT_INTENT_FIP");
        } else {
            intent.setClassName(RecordSdkGlobal.getInstance().getContext().getPackageName(), SyleTiaManager.V_CORE_NT_INTENT_SOUND_RECORDER);
            Logger.debugTagged(TAG, "getPendingIntentForSyleTia V_CORE_NT_INTENT_SOUND_RECORDER");
        }
        // Package and explicit class both point inside this app, so the intent resolves only to
        // this app's activity.
        intent.setPackage(RecordSdkGlobal.getInstance().getContext().getPackageName());

        // folded flip devices launch on the outer display
        ActivityOptions ao = ActivityOptions.makeBasic();
        if(DeviceUtils3.isFlip() && FlipDeviceStateUtils.getInstance().isFolded()) {
            Logger.debugTagged(TAG, "getPendingIntentForSyleTia V_CORE_NT_INTENT_FIP");
            ao.setLaunchDisplayId(1);
        } else {
            ao.setLaunchDisplayId(0);
        }

        Logger.debugTagged(TAG, "recordState=" + recordState);
        // The come_from extra lets the activity tell a tap on the finished state 3 apart from a
        // tap while recording.
        if(recordState == 3){
            intent.putExtra("come_from", "IN_VCORE_NT_finish");
        }else {
            intent.putExtra("come_from", "syletia");
        }
        // The launch options bundle carries the display ID; FLAG_UPDATE_CURRENT refreshes the
        // extras of the existing PendingIntent that has the same intent.
        return PendingIntent.getActivity(RecordSdkGlobal.getInstance().getContext().getApplicationContext(), 0, intent,
                DeviceUtils2.isSdkAtLeastS ? PendingIntent.FLAG_UPDATE_CURRENT|FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT, ao.toBundle());
    }

    /**
     * Right side of the island, chosen in order of priority: the mark icon when marking, the pause
     * text in state 4, the finish icon in state 3, and otherwise the shared content.
     */
    private static Bundle getRightInfoBundle(boolean isMark, int recordState) {
        Bundle rightInfoBundle = new Bundle();
        // Marking wins over every state, so a mark shown in state 4 still puts the mark icon here,
        // not the pause text.
        if (isMark) {
            rightInfoBundle.putParcelable("island.superx.rightInfo.icon", sNotificationMarkExIcon);
        } else if (recordState == 4) {
            rightInfoBundle.putString("island.superx.rightInfo.content", RecordSdkGlobal.getInstance().getContext().getString(R.string.pause));
        } else if (recordState == 3) {
            rightInfoBundle.putParcelable("island.superx.rightInfo.icon", sNotificationFinishIcon);
        } else {
            rightInfoBundle.putString("island.superx.rightInfo.content", content);
        }
        return rightInfoBundle;
    }

    /**
     * Short form for small surfaces: app icon, mark image (pressed while marking) with the mark
     * tap action, and the shared status and content texts.
     */
    @NonNull
    private static Bundle getShortInfosBundle(boolean isMark, PendingIntent markIntentGD) {
        Bundle shortInfosBundle = new Bundle();
        shortInfosBundle.putParcelable("notification.superx.shortInfos.icon", createAtomNotificationIcon());
        // Uses the flip-style icons, which were built with the red circle and white glyph.
        shortInfosBundle.putParcelable("notification.superx.shortInfos.image", isMark ? rightOS5FlipIconPress : rightOS5FlipIcon);
        shortInfosBundle.putParcelable("notification.superx.shortInfos.imageClickResp", markIntentGD);
        shortInfosBundle.putParcelable("notification.superx.shortInfos.OriginBImage", createAtomNotificationIcon());
        shortInfosBundle.putString("notification.superx.shortInfos.describeShort", recordStateString);
        shortInfosBundle.putString("notification.superx.shortInfos.coreInfoShort", content);
        return shortInfosBundle;
    }

    /**
     * Returns a JSON object with two string entries, island_content and island_status. The status
     * is the recording string when the flag is true and the paused string when it is false.
     */
    public static String getVCodeJson(boolean status) {
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("island_content", RecordSdkGlobal.getInstance().getContext().getString(R.string.record_cn));
        eventInfo.put("island_status", RecordSdkGlobal.getInstance().getContext().getString(status ? R.string.recording_cn : R.string.record_pause_cn));
        return (new Gson()).toJson(eventInfo);
    }

    /**
     * Speaks the elapsed time plus the click_mark hint through accessibility. Nothing is announced
     * when the formatted time is empty.
     */
    private static void handlerMarkTalkback(long curTime) {
        // Milliseconds are cut to whole seconds, so 65,400 ms is spoken as 65 seconds.
        String timeDisplay = DateTimeUtils.formatTalkbackTime(RecordSdkGlobal.getInstance().getContext(), (int) (curTime / 1000));
        if (!TextUtils.isEmpty(timeDisplay)) {
            String overallDes = timeDisplay + " " + RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.click_mark);
            SoundRecordSPUtils.announceForAccessibility(RecordSdkGlobal.getInstance().getContext(), overallDes);
        }
    }

    /**
     * Reads a system setting. A missing value counts as 1, so the feature is treated as supported
     * unless it is set to another value.
     */
    public static boolean isStatusBarSupport() {
        return Settings.System.getInt(RecordSdkGlobal.getInstance().getContext().getApplicationContext().getContentResolver(),
                "superx_statusbar_notification", 1) == 1;
    }

    /**
     * Needs both a recent enough OS feature level and SyleTia enabled.
     * sendAtomicIslandNotification stops early when this is false.
     */
    public static boolean isSupportAtomicIslandNotification() {
        Logger.debugTagged(TAG, "isSupportAtomicIslandNotification");
        if (!FeatureUtils.isAtLeast15() && !FeatureUtils.isSpecialAtLeast7()) {
            Logger.debugTagged(TAG, "isSupportAtomicIslandNotification system is low os5.0 or vos7.0 is no support AtomicIslandNotification");
            return false;
        } else if (!isSyleTiaEnabled()) {
            Logger.debugTagged(TAG, "isSyleTiaEnabled return");
            return false;
        }
        return true;
    }

    /**
     * On API 35 and later, asks the NotificationManager through reflection for the scene status of
     * this package under SOUND_RECORDER; any of the listed reflection errors count as disabled.
     * Earlier releases combine feature flag 273 with the switch settings.
     */
    public static boolean isSyleTiaEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM){
            try {
                Class notificationManagerClass = Class.forName("android.app.NotificationManager");
                Method isOpenOriginNotificationEnable = notificationManagerClass.getDeclaredMethod("getSceneStatus", new Class[]{String.class, String.class});
                isOpenOriginNotificationEnable.setAccessible(true);
                boolean isOriginOpen =  ((boolean)isOpenOriginNotificationEnable.invoke(RecordSdkGlobal.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE), RecordSdkGlobal.getInstance().getContext().getPackageName(), "SOUND_RECORDER"));
                Logger.debugTagged(TAG,"ard15 isOpenOriginNotification yuanzi notification switch isOriginOpen \uff1a"+isOriginOpen);
                return isOriginOpen;
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Logger.debugTagged(TAG,"ard15 isOpenOriginNotification yuanzi notification switch isOriginOpen error \uff1a"+e.getMessage());
                return false;
            }
        }
        // From S up to API 34, any one of the three switches turns it on once the feature is
        // enabled. Below S, only the status-bar switch counts.
        boolean isSyleTiaEnabled = false;
        if (DeviceUtils2.isSdkAtLeastS){
            if (SwitchInitializer.isFeatureEnabled(273)) {
                isSyleTiaEnabled = SwitchSettingsReader.isNightPearlNotificationOn()
                        || SwitchSettingsReader.isStatusBarNotificationOn()
                        || SwitchSettingsReader.isLockScreenNotificationOn();
            }
        }else {
            isSyleTiaEnabled = SwitchInitializer.isFeatureEnabled(273)
                    && SwitchSettingsReader.isStatusBarNotificationOn();
        }
        Logger.debugTagged(TAG, "sendSyleTia isEnabled=" + isSyleTiaEnabled);
        return isSyleTiaEnabled;
    }

    /**
     * Scales both sides by the square root of 0.5, which halves the pixel area. A null or recycled
     * input gives null, and an OutOfMemoryError returns the unscaled bitmap.
     */
    private static Bitmap reduceByScale(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // For example, 150 × 0.7071 = 106.07, which is cut to 106.
        double reduceRatio = Math.sqrt(0.5);
        int scaledW = (int) (bitmap.getWidth() * reduceRatio);
        int scaledH = (int) (bitmap.getHeight() * reduceRatio);
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, scaledW, scaledH, true);
        } catch (OutOfMemoryError e) {
            Logger.debugTagged(TAG, "reduceByScale error:" + e.getMessage());
        }

        return bitmap;
    }

    /**
     * Builds and posts the island notification. If the parceled notification is too large while
     * symbols are in use, it rebuilds with resource icons. Operation 2 posts it directly and
     * leaves foreground state, and any other operation runs the service in the foreground with it.
     */
    public static void sendAtomicIslandNotification(Bundle bundle, int operation, RecordService recordService, int startRecordFrom, int endRecordFrom) {
        // Runs before the support check, so the icon cache and VNormalNtManager are initialized
        // even when this notification is not sent.
        initIcon("sendAtomicIslandNotification operation : " + operation);

        if (!isSupportAtomicIslandNotification()) {
            Logger.debugTagged(TAG, "sendAtomicIslandNotification isSupportAtomicIslandNotification return");
            return;
        }
        // A null bundle is checked only after initIcon and the support check have run.
        if (bundle == null) {
            return;
        }

        Notification notification = createAtomNotification(bundle, operation, recordService, startRecordFrom, endRecordFrom);

        // rebuild with resource icons when the symbol bitmaps make the notification too large
        try {
            // The Parcel is used only to measure the notification's serialized size and is not
            // sent anywhere.
            Parcel parcel = Parcel.obtain();
            notification.writeToParcel(parcel, 0);
            int parcelSize = parcel.dataSize();
            Logger.debugTagged(TAG, "nt parcelSize:" + parcelSize);
            // Rebuilding calls initIcon with reset and fromSend false, which turns
            // symbolUseInIsland off. The second notification uses resource icons and is not
            // measured again.
            if (symbolUseInIsland && parcelSize >= 350000) {
                initIcon("overParcelData", true, false);
                notification = createAtomNotification(bundle, operation, recordService, startRecordFrom, endRecordFrom);
            }
            parcel.recycle();
        } catch (Exception e) {
            Logger.debugTagged(TAG, "nt parcelSize e:" + e.getMessage());
        }

        try {
            // Both branches use the same ID 10002, so whichever runs replaces the earlier
            // notification. Exceptions from posting are only logged.
            if (operation == 2) {
                NotificationHelper.getInstance(RecordSdkGlobal.getInstance().getContext()).getNotificationManager().notify(10002, notification);
                // stopForeground(false) leaves the service's own notification in place. The
                // notification posted just before uses the same ID 10002, so it stays shown.
                recordService.stopForeground(false);
            } else {
                recordService.startForeground(10002, notification);
            }
        } catch (Exception e) {
            Logger.logError(TAG, ".notification:" + e);
        }
    }

    /**
     * Builds and sends the SyleTia object for the content template, lock screen and capsule. Like
     * the island path it sets the location and shared texts from the state, and adds accessibility
     * descriptions and report strings in the extras.
     */
    public static void sendSyleTia(Bundle bundle, TransferCallback.Stub transferCallback) {
        Logger.debugTagged(TAG, "sendSyleTia");
        // Runs before the enabled check, so the icon cache and the normal manager are initialized
        // even when nothing is sent.
        initIcon("sendSyleTia");
        if (!isSyleTiaEnabled()) {
            return;
        }
        if (bundle == null) {
            return;
        }

        // The keys match the island path, but this path never reads fileName, so state 3 leaves
        // content and recordStateString as the previous send set them.
        final boolean isShowHood = bundle.getBoolean("ShowHood");
        final boolean isEditRecord = bundle.getBoolean("EditRecording");
        final boolean isShowMark = bundle.getBoolean("ShowMark");
        final int curRecordState = bundle.getInt("CurRecordState");
        long curRecordDuration = bundle.getLong("RecorderSampleLength");
        if (curRecordDuration < 0) {
            curRecordDuration = 0;
        }

        if (!isShowHood) {
            mLocation = 257;
        } else {
            mLocation = 273;
        }
        Logger.debugTagged(TAG, "sendSyleTia isShowHood=" + isShowHood);
        Logger.debugTagged(TAG, "sendSyleTia loc=" + mLocation);

        // The mark intent has the same action and package as in createAtomNotification, so both
        // paths share one PendingIntent.
        Intent intent = new Intent();
        intent.setPackage(RecordSdkGlobal.getInstance().getContext().getPackageName());
        intent.setAction("com.recrod.mark_from_syletia");
        PendingIntent markIntent = PendingIntent.getBroadcast(RecordSdkGlobal.getInstance().getContext(), 0, intent,
                DeviceUtils2.isSdkAtLeastS ? PendingIntent.FLAG_UPDATE_CURRENT|FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent contentIntent = getPendingIntentForSyleTia(isEditRecord, curRecordState);
        // Created lazily here too, because this path may run before any island notification has
        // been built.
        if (format == null) {
            format = createTimeFormat();
        }
        Icon capsuleIcon = SyleTiaManager.capsuleIcon;
        // Same state texts as the island path. The local capsuleIcon switches to the pause variant
        // in state 4.
        if (curRecordState == 2) {
            format.base = SystemClock.elapsedRealtime() - curRecordDuration;
            content = (new Gson()).toJson(format);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.is_recording);
        } else if (curRecordState == 4) {
            capsuleIcon = capsulePauseIcon;
            content = RecordTimeUtils.formatDurationWithHours(curRecordDuration);
            recordStateString = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.record_pause);
        } else if (curRecordState == 0) {
            content = RecordTimeUtils.formatDurationWithHours(0L);
        }

        // With marking on, the status line becomes the progress time followed by click_mark, with
        // no space and no accessibility announcement.
        if (isShowMark) {
            String timeDisplay = DateTimeUtils.formatProgressTime(curRecordDuration);
            recordStateString = timeDisplay + RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.click_mark);
        }

        // The template's tap marks only when not in edit mode and no mark is already shown.
        // Otherwise it has no content intent.
        ContentTemp01.ContentTemp01Builder builder = new ContentTemp01.ContentTemp01Builder();
        if (!isEditRecord && !isShowMark) {
            builder.setContentIntent(markIntent);
        }
        builder.setContent(content);
        builder.setTitle(recordStateString);
        builder.setIcon(createAtomNotificationIcon());
        // The pressed icon is set while marking and the normal icon otherwise. The call on this
        // line is then replaced by the branch below.
        builder.setLargeIcon(rightIcon);
        if (isShowMark) {
            builder.setLargeIcon(rightIconPress);
        } else {
            builder.setLargeIcon(rightIcon);
        }
        builder.build();
        // The lock screen copy uses the same content and status texts as the template.
        NewLockScreen newLockScreen = new NewLockScreen();
        newLockScreen.setContent(content);
        newLockScreen.setIcon(createAtomNotificationIcon());
        newLockScreen.setSummary(recordStateString);

        // The capsule carries the content text, the state's icon, the class-load timestamp and the
        // tap action that opens the app.
        CapsuleElement capsuleElement = new CapsuleElement();
        capsuleElement.setText(content);
        capsuleElement.setIcon(capsuleIcon);
        // Uses the same MAX_TIME_OUT value for every send, so the timestamp never changes during
        // the process's lifetime.
        long syletiaTimestamp = MAX_TIME_OUT;
        capsuleElement.setTimestamp(syletiaTimestamp);
        capsuleElement.setContentIntent(contentIntent);

        // Extras for the receiver: accessibility descriptions as JSON, three identical report
        // strings and the event info.
        Bundle bundle2 = new Bundle();
        String talkBackTime = DateTimeUtils.formatTalkbackTime(RecordSdkGlobal.getInstance().getContext(), (int) (curRecordDuration / 1000));
        SuperXContentDescriptions superXContentDescriptions = new SuperXContentDescriptions();
        String reportStatus = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.is_recording);
        // State 2 describes a running chronometer from a base of now minus the duration. State 4
        // gives a fixed spoken text with the paused time. reportStatus stays on the recording text
        // unless the state is 4.
        if (2 == curRecordState) {
            SuperXChronometerDescription superXChronometerDescription = new SuperXChronometerDescription();
            superXChronometerDescription.base = SystemClock.elapsedRealtime() - curRecordDuration;
            superXChronometerDescription.chronometerDescription = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.talkback_v_core_recording) + "%s";
            superXContentDescriptions.chronometerDescription = (new Gson()).toJson(superXChronometerDescription);
        } else if (4 == curRecordState) {
            superXContentDescriptions.overallDescription = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.talkback_v_core_pause) + talkBackTime;
            reportStatus = RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.record_pause);
        }

        // Only one hover description is given, the add_mark label.
        superXContentDescriptions.buttonHoverDescription = new ArrayList<>();
        superXContentDescriptions.buttonHoverDescription.add(RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.add_mark));
        bundle2.putString("contentDescriptions", (new Gson()).toJson(superXContentDescriptions));
        // The report string has the form server:recorder&server_info:inf_name:, then the app name,
        // #status: with the status, and #id: with the current wall-clock millis. Each send
        // therefore gets a different id.
        reportStatus = "server:recorder&server_info:inf_name:" + RecordSdkGlobal.getInstance().getContext().getResources().getString(R.string.app_name) + "#status:" + reportStatus + "#id:" + System.currentTimeMillis();

        bundle2.putString("clickReport", reportStatus);
        bundle2.putString("exposureReport", reportStatus);
        bundle2.putString("scrollRemoveReport", reportStatus);
        bundle2.putString("notification.superx.eventInfo", getVCodeJson(curRecordState == 2));

        // The location passed here is the value just computed from ShowHood, the same one
        // deleteSyleTia will send later.
        SyleTiaVTO.SyleTiaVTOBuilder syleTiaBuilder = new SyleTiaVTO.SyleTiaVTOBuilder(RecordSdkGlobal.getInstance().getContext().getPackageName(),
                "SoundRecorder", 0, 4, syletiaTimestamp,
                mLocation, contentIntent, builder.build(), 1, capsuleElement);

        syleTiaBuilder.setLockScreen(newLockScreen);
        // The object is sent as not visible and not ongoing, with user ID -1.
        syleTiaBuilder.setVisible(false);
        syleTiaBuilder.setOngoing(false);
        syleTiaBuilder.setUserId(-1);
        syleTiaBuilder.setExtras(bundle2);
        // The callback receives the send result; this method does not wait for it.
        SyleTiaSender.send(RecordSdkGlobal.getInstance().getContext().getApplicationContext(), syleTiaBuilder.build(), transferCallback);
        Logger.debugTagged(TAG, "sendSyleTia bean=" + syleTiaBuilder);
    }

    /**
     * Overrides the location until the next send recomputes it from ShowHood.
     */
    public static void setLocation(int location) {
        mLocation = location;
    }

    /**
     * false adds one to the counter and true sets it back to zero. No upper bound is applied here.
     */
    public static void updateDeleteSyleTiaRetryNum(boolean reset) {
        if (!reset) {
            mDeleteSyleTiaRetryNum++;
        } else {
            mDeleteSyleTiaRetryNum = 0;
        }
    }
}
