/*
 * Builds a ResponsiveState describing the current window from one of two sources. With an
 * activity, it uses the activity's window bounds and multi-window mode. Without one, it uses the
 * context's display metrics. createResponsiveState unwraps the context to find an activity and
 * then calls fromActivity or fromContext, and both funnel into build. build classifies the window
 * status, takes layout codes for width and height from GridSystemFactory and fills every state
 * field afresh on each call. The remaining static helpers map codes held in a state to simpler
 * values.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Works out a {@link ResponsiveState} from an activity's window or a context's configuration.
 */
public final class ResponsiveUtils {
    /**
     * Smallest screen width in dp at or above which getDeviceType reports a tablet: 600 dp counts
     * as tablet, 599 dp as phone.
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private ResponsiveUtils() {
    }

    /** "tablet" when the screen's smallest width is a tablet's, else "phone". */
    public static String getDeviceType() {
        // Reads the system resources' configuration rather than a caller's context, so the answer
        // is the same for every context and window, including a split-screen window.
        Configuration config = Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP ? "tablet" : "phone";
    }

    private static int deviceTypeCode() {
        // Any string other than the two named cases falls through to the phone code.
        switch (getDeviceType()) {
            case "tablet":
                return ResponsiveState.DEVICE_TABLET;
            case "foldable":
                return ResponsiveState.DEVICE_FOLDABLE;
            default:
                return ResponsiveState.DEVICE_PHONE;
        }
    }

    /** The grid layout code (1, 2, 4, 8) for a width in pixels. */
    private static int layoutFor(int widthPx) {
        // Asks the shared grid factory for a spec at this width, with the second argument false,
        // and keeps only its layout code; build uses it once for the width and once for the
        // height.
        return GridSystemFactory.getInstance().createGridSpec(widthPx, false).getLayout();
    }

    /**
     * screenWidthPx and screenHeightPx are the largest window the display allows; they matter only
     * in multi-window, to tell split windows from freeform ones.
     */
    private static ResponsiveState build(Context context, int widthPx, int heightPx, boolean multiWindow,
                                         int screenWidthPx, int screenHeightPx) {
        Configuration config = context.getResources().getConfiguration();
        ResponsiveState state = new ResponsiveState();
        state.deviceType = deviceTypeCode();
        state.mDeviceType = state.deviceType;
        // Any orientation other than landscape, including undefined, is recorded as portrait.
        state.setOrientation(config.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
        int status;
        // Outside multi-window the status follows orientation alone. In multi-window, a window
        // both narrower and shorter than the screen is freeform, a narrower one is
        // STATUS_SPLIT_LEFT, and a full-width one is STATUS_SPLIT_TOP. Example: on a 1080x2400
        // screen, a 1080x1180 window gives STATUS_SPLIT_TOP and a 540x2400 window gives
        // STATUS_SPLIT_LEFT.
        if (!multiWindow) {
            status = state.orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ResponsiveState.STATUS_LANDSCAPE : ResponsiveState.STATUS_PORTRAIT;
        } else if (widthPx < screenWidthPx && heightPx < screenHeightPx) {
            status = ResponsiveState.STATUS_FREEFORM;
        } else if (widthPx < screenWidthPx) {
            status = ResponsiveState.STATUS_SPLIT_LEFT;
        } else {
            status = ResponsiveState.STATUS_SPLIT_TOP;
        }
        state.setWindowStatus(status);
        // Keeps only the UI mode type bits and drops the night-mode bits.
        state.windowMode = config.uiMode & Configuration.UI_MODE_TYPE_MASK;
        state.width = widthPx;
        state.height = heightPx;
        // breakPoint and widthLevel reuse the width's layout code, so the three always agree;
        // heightLevel applies the same classification to the height.
        state.layout = layoutFor(widthPx);
        state.breakPoint = state.layout;
        state.widthLevel = state.layout;
        state.heightLevel = layoutFor(heightPx);
        state.windowConfig = config;
        // Fold and window info are fixed here, so isFoldExpanded reads false and getWindowType
        // reads 0 for any state built by this class.
        state.foldInfo = Boolean.FALSE;
        state.windowInfo = 0;
        // A second spec requested with the same arguments as layoutFor(widthPx).
        state.setGridSpec(GridSystemFactory.getInstance().createGridSpec(widthPx, false));
        return state;
    }

    public static ResponsiveState fromActivity(Activity activity) {
        // Below API 30 the display metrics serve as both window and screen size, so a multi-window
        // activity there never looks narrower than the screen and gets STATUS_SPLIT_TOP.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        int width = screen.widthPixels;
        int height = screen.heightPixels;
        int screenWidth = width;
        int screenHeight = height;
        WindowManager wm = activity.getWindowManager();
        // From API 30 the current window bounds give the window size and the maximum window bounds
        // give the screen size, which is what lets build detect split and freeform windows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && wm != null) {
            Rect bounds = wm.getCurrentWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
            Rect max = wm.getMaximumWindowMetrics().getBounds();
            screenWidth = max.width();
            screenHeight = max.height();
        }
        ResponsiveState state = build(activity, width, height, activity.isInMultiWindowMode(), screenWidth, screenHeight);
        if (wm != null) {
            // The display is attached only when a window manager exists; otherwise the field keeps
            // whatever a new ResponsiveState holds.
            state.display = wm.getDefaultDisplay();
        }
        return state;
    }

    public static ResponsiveState fromContext(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A plain context has no multi-window information: its display metrics serve as window and
        // screen, so the status follows orientation only.
        return build(context, metrics.widthPixels, metrics.heightPixels, false, metrics.widthPixels, metrics.heightPixels);
    }

    private static Activity activityOf(Context context) {
        // Walks the wrapper chain through getBaseContext until an Activity turns up; a context
        // that is not a ContextWrapper, or a chain that ends without an activity, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The state of the context's activity, or of the context when it has none. */
    public static ResponsiveState createResponsiveState(Context context) {
        Activity activity = activityOf(context);
        return activity != null ? fromActivity(activity) : fromContext(context);
    }

    public static ResponsiveState getResponsiveState(Context context) {
        // Same as createResponsiveState; every call builds a new state and nothing is cached.
        return createResponsiveState(context);
    }

    /** The activity's state, or null without an activity. */
    public static ResponsiveState findResponsiveState(Activity activity) {
        return activity == null ? null : fromActivity(activity);
    }

    /** A state's orientation as a Configuration orientation (portrait unless landscape). */
    public static int toOrientation(int orientationState) {
        return orientationState == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /** Grid level of a layout code: 0 compact (1, 2), 1 medium (4), 2 expanded (8). */
    public static int resolveGridLevel(int layout) {
        // Example: layout 8 gives 2, 4 gives 1, and 1 or 2 give 0; any code above 8 also counts as
        // expanded and any below 4 as compact.
        if (layout >= 8) {
            return 2;
        }
        return layout >= 4 ? 1 : 0;
    }

    public static boolean isLandscapeWindowStatus(int windowStatus) {
        // Only the plain landscape status counts; split and freeform statuses return false even in
        // a landscape window.
        return windowStatus == ResponsiveState.STATUS_LANDSCAPE;
    }

    /** The configuration's orientation (1 portrait, 2 landscape), 0 without one. */
    public static int getConfigType(Configuration config) {
        return config == null ? 0 : config.orientation;
    }

    public static boolean isFoldExpanded(Boolean foldInfo) {
        // Null and FALSE both give false.
        return Boolean.TRUE.equals(foldInfo);
    }

    public static int getWindowType(Integer windowInfo) {
        // Null unboxes to 0 instead of throwing.
        return windowInfo == null ? 0 : windowInfo;
    }
}
