package app.melbelia;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.vivo.recordbase.core.utils.DeviceUtils3;
import app.RecordSdkGlobal;

import callback2.StatusProvider;

/**
 * Singleton that answers layout and page questions for the screens: the split/fold state comes
 * from the StatusProvider the list activity registers, device kind from DeviceUtils3, and the
 * summary state from MelbeLiaManager.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /** Page mode set by the detail screens; 1 is the full-screen mode. */
    private static final int PAGE_MODE_FULL = 1;
    private static final int SNACKBAR_TIMEOUT_MS = 3000;

    private volatile StatusProvider statusProvider;
    private volatile int pageMode;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setStatusProvider(StatusProvider provider) {
        statusProvider = provider;
    }

    public void setPageMode(int mode) {
        pageMode = mode;
    }

    public boolean isSplitMode() {
        StatusProvider provider = statusProvider;
        return provider != null && provider.isSplitMode();
    }

    public boolean isFoldExpanded() {
        StatusProvider provider = statusProvider;
        return provider != null && provider.isDetailExpanded();
    }

    /** The side panel sits beside the content only in split mode. */
    public boolean isWideLayout() {
        return isSplitMode();
    }

    public boolean isFullModeAnim() {
        return pageMode == PAGE_MODE_FULL && isFoldExpanded();
    }

    /** In split mode a selected recording is shown without playing; a single pane plays it. */
    public boolean isAutoPlay() {
        return !isSplitMode();
    }

    public boolean isFoldDevice() {
        return DeviceUtils3.isFoldable();
    }

    /** A foldable whose inner (wide) screen is in use. */
    public boolean isFoldScreen() {
        return isFoldDevice() && getContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isTabletMode() {
        return DeviceUtils3.isTablet() || isFoldScreen();
    }

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /** The width the play settings panel takes; it follows the window width. */
    public int getSkipSilenceTime() {
        return getScreenWidth();
    }

    /** The waveform is decoded to one column per pixel of the window width. */
    public int getTaskFlags() {
        return getScreenWidth();
    }

    public boolean isMelbeLiaEnabled() {
        return MelbeLiaManager.getInstance().isPanelShow();
    }

    public boolean isSummaryRunning() {
        return MelbeLiaManager.getInstance().isPanelShow();
    }

    /** Snackbars stay up while an accessibility service reads the screen. */
    public boolean isAutoDismissEnabled() {
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager == null || !manager.isTouchExplorationEnabled();
    }

    public int getAutoDismissDelay() {
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return SNACKBAR_TIMEOUT_MS;
        }
        return manager.getRecommendedTimeoutMillis(SNACKBAR_TIMEOUT_MS,
                AccessibilityManager.FLAG_CONTENT_TEXT | AccessibilityManager.FLAG_CONTENT_CONTROLS);
    }

    private static Context getContext() {
        return RecordSdkGlobal.getInstance().getContext();
    }
}
