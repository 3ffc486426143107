package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.android.bbksoundrecorder.AppFeature;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;

/**
 * The app's shared theme, screen and feature state. The files import it as util.ThemeUtils,
 * utils.ThemeUtils, r1.ThemeUtils, common.ThemeUtils and com.vivo.recordbase.core.utils.ThemeUtils;
 * all of them use this one class. Device and feature answers come from GlobalUtils / DeviceUtils3.
 */
public class ThemeUtils {
    /** Sort index of the recording lists (0 by time, as stored under SortingData/item). */
    public static int sortType = 0;
    /** Playing position to restore on the details page, -1 when there is none. */
    public static int currentPlayingTime = -1;
    /** Play info taken from the playback binder when a trash item opens. */
    public static Object sPlayInfo;
    /** 1 once a mark was renamed while recording. */
    public static int markRenamedState = 0;
    /** Name of the file being recorded, "" when none. */
    public static String recordFileName = "";
    /** Marks added to the current recording. */
    public static int markCount = 0;
    /** Whether the list rows open their long-press menu. */
    public static boolean contextMenuEnabled = true;
    /** Whether the flip's outer screen shows the recorder. */
    public static boolean isFlipVisible = false;
    /** Where the current playback was started from; 1 is a recordings list. */
    public static int playSourceMode = 0;

    private static final String AGENT_SWITCH = "sound_recorder_agent_switch";

    private static Context context() {
        return AppFeature.getAppContext();
    }

    // ---- night mode and theme ----

    public static boolean isNightMode() {
        return isNightMode(context());
    }

    public static boolean isNightMode(Context context) {
        return context != null && GlobalUtils.isNightMode(context);
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isLightMode() {
        return !isNightMode();
    }

    /** The ROM's View#setNightMode: mode 0 keeps the system from re-colouring the view. */
    public static void setNightMode(View view, int mode) {
        if (view != null) {
            VReflectionUtils.setNightMode(view, mode);
        }
    }

    public static void applyNightMode(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void applyTheme(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void applyViewStyle(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void applyDefaultStyle(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void applyIconStyle(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void applyTextStyle(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void setViewTheme(View view, int mode) {
        setNightMode(view, mode);
    }

    public static void setViewStyle(View view, int mode) {
        setNightMode(view, mode);
    }

    /** The ROM's Canvas#setNightMode, applied only while night mode is on. */
    public static void applyCanvasMode(Canvas canvas, int mode, Context context) {
        if (canvas != null && context != null) {
            GlobalUtils.switchCanvasNightMode(canvas, mode, context);
        }
    }

    public static void applyCanvasStyle(Canvas canvas, int mode, Context context) {
        applyCanvasMode(canvas, mode, context);
    }

    public static void drawBackground(Canvas canvas, int mode, Context context) {
        applyCanvasMode(canvas, mode, context);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Theme colours (the system colour scheme) are applied from OS 14 on. */
    public static boolean isNewThemeSupported() {
        return OsVersionUtils.isAtLeast14();
    }

    public static boolean isSupportThemeColor() {
        return isNewThemeSupported();
    }

    public static boolean supportsSystemColor() {
        return isNewThemeSupported();
    }

    public static boolean isThemeColorMode() {
        return isNewThemeSupported() && VThemeIconUtils.isSystemColorModeEnable();
    }

    public static boolean isSkinTheme() {
        return isThemeColorMode();
    }

    public static boolean isNewIconTheme() {
        return isNewThemeSupported();
    }

    public static boolean isFollowSystemColor() {
        return VThemeIconUtils.getFollowSystemColor();
    }

    public static boolean isToolbarThemeEnabled() {
        return isNewThemeSupported() && VThemeIconUtils.getFollowSystemColor();
    }

    public static boolean isThemeEnabled() {
        return isThemeColorMode();
    }

    /** A system colour scheme is in use, so the widgets take their colours from it. */
    public static boolean isThemeApplied(Context context) {
        return context != null && isNewThemeSupported() && VThemeIconUtils.isSystemColorModeEnable(context);
    }

    public static boolean isNewUiStyle() {
        return OsVersionUtils.isAtLeast14();
    }

    public static boolean isNewBlankStyle() {
        return OsVersionUtils.isAtLeast14();
    }

    public static boolean isNewStyle(Context context) {
        return OsVersionUtils.isAtLeast13();
    }

    public static boolean isVersion4Style() {
        return OsVersionUtils.isAtLeast14();
    }

    public static boolean shouldAdjustColonBaseline() {
        return OsVersionUtils.isAtLeast14();
    }

    // ---- device and screen ----

    public static boolean isTablet() {
        return DeviceUtils3.isTablet();
    }

    public static boolean isPad() {
        return DeviceUtils3.isTablet();
    }

    public static boolean isPadLayout() {
        return DeviceUtils3.isTablet() || isLargeScreen();
    }

    public static boolean isFoldable() {
        return DeviceUtils3.isFoldable();
    }

    public static boolean isFlipDevice() {
        return DeviceUtils3.isFlip();
    }

    private static Configuration configuration() {
        Context context = context();
        return context == null ? null : context.getResources().getConfiguration();
    }

    /** The window is at least 600dp on its short side. */
    public static boolean isLargeScreen() {
        Configuration config = configuration();
        return config != null && config.smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallScreen() {
        Configuration config = configuration();
        return config != null && config.screenWidthDp < 360;
    }

    public static boolean isCompactScreen() {
        Configuration config = configuration();
        return config != null && config.screenHeightDp < 480;
    }

    public static boolean isCompactLayout() {
        return isCompactScreen();
    }

    public static boolean isCompactMode() {
        return isCompactScreen();
    }

    public static boolean isHorizontal() {
        Configuration config = configuration();
        return config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A foldable with its inner screen closed (narrow window). */
    public static boolean isFoldedScreen() {
        Configuration config = configuration();
        return isFoldable() && config != null && config.smallestScreenWidthDp < 600;
    }

    public static boolean isFlipLandscapeScreen() {
        return isFlipDevice() && isHorizontal();
    }

    public static boolean isModifiedLayout() {
        return isFoldable() || isFlipDevice();
    }

    public static boolean isLargeFont() {
        Configuration config = configuration();
        return config != null && config.fontScale > 1.3f;
    }

    /** The system's display size index (0 smallest … 2 default … larger). */
    public static int getDisplaySizeLevel() {
        Context context = context();
        return context == null ? 2 : GlobalUtils.getDisplaySizeTap(context);
    }

    public static int getDisplayLevel() {
        return getDisplaySizeLevel();
    }

    public static int getScreenLevel() {
        return getDisplaySizeLevel();
    }

    public static int getDensityLevel() {
        return getDisplaySizeLevel();
    }

    public static int getStatusBarHeight(Context context) {
        return GlobalUtils.getStatusBarHeight(context);
    }

    public static boolean isDragSupported(Context context) {
        return GlobalUtils.isSupportDrag(context);
    }

    public static boolean isSpecialMode() {
        return GlobalUtils.isDemoMode();
    }

    // ---- features ----

    public static boolean isConvertSupported() {
        return GlobalUtils.isConvertSupported();
    }

    public static boolean isConvertAvailable() {
        return GlobalUtils.isConvertAllowed();
    }

    public static boolean isCovertAnimSupported() {
        return GlobalUtils.isSupportSpecialDevice();
    }

    public static boolean isConvertToWeight() {
        return GlobalUtils.isSupportSubRoleConvert();
    }

    public static boolean isRoleSupported() {
        return GlobalUtils.isSupportSubRoleConvert();
    }

    public static boolean isOfflineMode() {
        return GlobalUtils.isSupportSelfOfflineConvert();
    }

    public static boolean supportsOfflineConvert() {
        return GlobalUtils.isSelfOfflineConvertAvailable();
    }

    public static boolean supportsHighTempPause() {
        return GlobalUtils.isSupportSelfOfflineConvert();
    }

    public static boolean useAlternateConvertTip() {
        return GlobalUtils.isSupportSubRoleConvert();
    }

    public static boolean isPunctuationFixEnabled() {
        return GlobalUtils.isSupportSelfOnlineConvert();
    }

    public static boolean isPunctuationMergeEnabled() {
        return GlobalUtils.isSupportSelfOnlineConvert();
    }

    public static boolean isSingleFileModeSupported() {
        return OsVersionUtils.isAtLeast14();
    }

    public static boolean isSingleFileModeEnabled() {
        return isTablet();
    }

    public static boolean isSyleTiaDisabled() {
        return DeviceUtils3.isTablet();
    }

    public static boolean isCallListenerDisabled() {
        return !AppFeature.isSupportCall;
    }

    public static boolean supportHoodOnKeyguard() {
        return OsVersionUtils.isAtLeast13();
    }

    /** The app's process is not in the foreground. */
    public static boolean isBackgroundState() {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(info);
        return info.importance > android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** The recorder was opened from another entry than the launcher (widget, shortcut). */
    public static boolean isAlternateEntry() {
        return isFlipVisible;
    }

    public static boolean isAgentEnabled() {
        Context context = context();
        return context != null && Settings.System.getInt(context.getContentResolver(), AGENT_SWITCH, 1) == 1;
    }

    public static void enableAgent() {
        Context context = context();
        if (context != null) {
            Settings.System.putInt(context.getContentResolver(), AGENT_SWITCH, 1);
        }
    }
}
