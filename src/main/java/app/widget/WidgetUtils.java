/*
 * Static helpers for the recorder's home-screen widget: loading launcher desktop settings off the
 * caller's thread, reading and writing display flags in SharedPreferences, detecting right-to-left
 * layout, launching app screens with explicit intents, and resetting theme resources through
 * reflection. Each preference flag sits in its own file under a key equal to the file name. The
 * launch helpers build an explicit intent, add NEW_TASK so a non-activity context can start it,
 * and log rather than throw when the start fails.
 */
package app.widget;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.activity.ReclistActivity;
import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.activity.FlipActivity;
import com.vivo.recordbase.core.utils.LocaleUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;

import java.util.Locale;

import app.constants.Constants;

public class WidgetUtils {
    /**
     * Zeroed by resetDesktopSettings; loadDesktopSettings writes to Constants instead of these
     * fields.
     */
    public static int desktopType;
    public static int desktopLayout;
    public static int desktopIconSize;

    public static void refreshUiAsync(Context context) {
        // The Settings lookups run on a worker thread, so the caller is not held up by the
        // settings provider queries.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            loadDesktopSettings(context);
        });
    }

    /**
     * 通过 mark文件判断是否展示标记
     */
    public static boolean getMarkEnable(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("widget_mark_enable", Context.MODE_PRIVATE);
        // Defaults to true when nothing has been saved, so marks show until setMarkEnable stores
        // false.
        boolean isOpen = mSharedPreferences.getBoolean("widget_mark_enable", true);
        RecorderLog.debugTagged("SRW/WidgetUtils", "getMarkEnable = " + isOpen);
        return isOpen;
    }

    /**
     * 获取是否展示时间
     *
     * @param context 上下文
     */
    public static boolean getTimeViewShow(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("time_view_show", Context.MODE_PRIVATE);
        // Defaults to false, unlike the mark flag.
        boolean isOpen = mSharedPreferences.getBoolean("time_view_show", false);
        RecorderLog.debugTagged("SRW/WidgetUtils", "getTimeViewShow = " + isOpen);
        return isOpen;
    }

    public static boolean isRtl() {
        Locale locale = Locale.getDefault();
        // 1 is View.LAYOUT_DIRECTION_RTL; this reads the process default locale, while
        // isRtlContext reads the context's configuration.
        return TextUtils.getLayoutDirectionFromLocale(locale) == 1;
    }

    public static boolean isRtlContext(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return (1 == TextUtils.getLayoutDirectionFromLocale(locale));
    }

    private static void loadDesktopSettings(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Defaults when a key is absent: type 0, layout 1, icon size 1.
        Constants.firstValue = Settings.System.getInt(contentResolver, "current_desktop_type", 0);
        Constants.secondValue = Settings.System.getInt(contentResolver, "current_desktop_layout", 1);
        Constants.thirdValue = Settings.System.getInt(contentResolver, "deform_icons_size_explore", 1);
        RecorderLog.debugTagged("SRW/WidgetUtils", "updateUI currentDesktopType:" + Constants.firstValue + ",currentDesktopLayout:" + Constants.secondValue + ",currentDesktopIconSize:" + Constants.thirdValue);
    }

    private static void openApp(@NonNull Context context, @NonNull Class<?> clazz) {
        String category = "1";
        RecorderLog.debugTagged("SRW/WidgetUtils", "openApp():");
        ComponentName component = new ComponentName(context, clazz);
        Intent intent = new Intent();
        intent.setComponent(component);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP and 268435456 is FLAG_ACTIVITY_NEW_TASK; NEW_TASK
        // lets a widget or other non-activity context start the activity.
        intent.addFlags(67108864);
        intent.addFlags(268435456);
        intent.addCategory(category);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            RecorderLog.logError("SRW/WidgetUtils", "openApp Exception e:" + e);
        }

    }

    public static void openAppOfEditPage(Context context, String targetPage) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "openAppOfEditPage(): pageTag = " + targetPage);
        String category = "1";

        // The data URI carries target=crop and the app's package name as query parameters; the
        // page to open goes separately in the openPage extra.
        String data = "vivo://" + "bbksoundrecorder" + "/" + "soundrecorder" + "?" + "&" + "target=crop" + "&" + "pkg=" + AppFeature.getInstance().getPackageName();
        // 定义组件
        ComponentName component = new ComponentName(context, ReclistActivity.class);
        Intent intent = new Intent();
        // Only NEW_TASK is added here, without the clear-top flag the other launchers use.
        intent.addFlags(268435456);
        intent.addCategory(category);
        intent.putExtra("openPage", targetPage);
        Uri uri = Uri.parse(data);

        intent.setData(uri);
        intent.setComponent(component);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            RecorderLog.logError("SRW/WidgetUtils", "openAppOfEditPage Exception e:" + e);
        }

    }

    public static void openAppOfFlip(Context context) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "openAppOfFlip():");
        // Plain launch of FlipActivity with no category and no data URI.
        ComponentName component = new ComponentName(context, FlipActivity.class);
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.addFlags(67108864);
        intent.addFlags(268435456);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            RecorderLog.logError("SRW/WidgetUtils", "openAppOfRecord Exception e:" + e);
        }

    }

    public static void openAppOfList(Context context) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "openAppOfList():");
        // Goes through openApp, which adds category "1" but no data URI.
        openApp(context, ReclistActivity.class);
    }

    public static void openAppOfRecord(Context context) {
        String category = "1";
        // Same URI shape as the edit page but with target=recorder.
        String data = "vivo://" + "bbksoundrecorder" + "/" + "soundrecorder" + "?" + "&" + "target=recorder" + "&" + "pkg=" + AppFeature.getInstance().getPackageName();
        RecorderLog.debugTagged("SRW/WidgetUtils", "openAppOfRecord():");
        ComponentName component = new ComponentName(context, ReclistActivity.class);
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.addFlags(67108864);
        intent.addFlags(268435456);
        intent.addCategory(category);

        intent.setData(Uri.parse(data));

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            RecorderLog.logError("SRW/WidgetUtils", "openAppOfRecord Exception e:" + e);
        }

    }

    public static void refreshWidgetView(Context context) {
        try {
            RecorderLog.debugTagged("SRW/WidgetUtils", "refreshWidgetView start");
            // getImpl and resetThemeResources are looked up by name; if either is missing or
            // fails, the exception is logged and nothing else happens.
            Object object = ReflectUtils.invokeMethod(context.getResources(), "getImpl");
            ReflectUtils.invokeMethod(object, "resetThemeResources");
            RecorderLog.debugTagged("SRW/WidgetUtils", "refreshWidgetView end");
        } catch (Exception e) {
            RecorderLog.logError("SRW/WidgetUtils", "refreshWidgetView Exception e:" + e);
        }

    }

    public static void resetDesktopSettings() {
        // Only these three fields are zeroed; the Constants values from loadDesktopSettings keep
        // their last values.
        desktopType = 0;
        desktopLayout = 0;
        desktopIconSize = 0;
    }

    public static int scaleTextSizeForMyMM(Context context, int originTextSize) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "fitMyMM(): originTextSize = " + originTextSize);
        int result = originTextSize;
        if (LocaleUtils.isSystemLocale(context, "my_MM")) {
            // Halved and truncated: 15 becomes 7, 16 becomes 8.
            result = (int) (originTextSize * 0.5F);
        }

        RecorderLog.debugTagged("SRW/WidgetUtils", "fitMyMM(): result = " + result);
        return result;
    }

    public static void setRtlBackground(Context context, ImageView backImage, int drawableId) {
        // Nothing happens in left-to-right layouts or without an image view, so the existing
        // background stays.
        if (null != backImage && isRtl()) {
            Drawable playDrawable = context.getResources().getDrawable(drawableId, null);
            if (null != playDrawable) {
                // Auto-mirroring makes the drawable flip horizontally under a right-to-left layout
                // direction.
                playDrawable.setAutoMirrored(true);
                backImage.setBackground(playDrawable);
            }
        }
    }

    /**
     * 设置是否展示标记
     *
     * @param markEnable 是否展示标记
     */
    public static void setMarkEnable(Context context, boolean markEnable) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "setMarkEnable(): markEnable = " + markEnable);
        SharedPreferences mSharedPreferences = context.getSharedPreferences("widget_mark_enable", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("widget_mark_enable", markEnable);
        // apply writes to disk asynchronously, but a following getMarkEnable in the same process
        // already sees the new value.
        mEditor.apply();
    }

    /**
     * 设置是否展示时间
     *
     * @param isShow 是否展示时间
     */
    public static void setTimeViewShow(Context context, boolean isShow) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "setTimeViewShow(): isShow = " + isShow);
        SharedPreferences mSharedPreferences = context.getSharedPreferences("time_view_show", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("time_view_show", isShow);
        // Same asynchronous write as setMarkEnable; getTimeViewShow reads the value back from the
        // same file and key.
        mEditor.apply();
    }

    public static void setTitleColor(Context context, boolean isWhite) {
        RecorderLog.debugTagged("SRW/WidgetUtils", "setTitleColor()  isWhite = " + isWhite);
        SharedPreferences mSharedPreferences = context.getSharedPreferences("title_color_changed", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Stored in its own file under the same name as its key; no reader for it is in this
        // class.
        mEditor.putBoolean("title_color_changed", isWhite);
        mEditor.apply();
    }
}
