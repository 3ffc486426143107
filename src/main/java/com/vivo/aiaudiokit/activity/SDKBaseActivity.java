/*
 * Base for the SDK's activities, running a fixed creation sequence and keeping a shared
 * MultiWindowViewModel in step with window size, font scale, display size and multi-window state.
 * onCreate runs beforeCreate, optional theme and window setup, super.onCreate and initViewModel,
 * then inflates getLayoutId. Unless shouldSkipContentSetup, it then calls initContent and
 * initViews, registers a one-shot idle callback and pushes the window data. Configuration and
 * multi-window changes push that data again. updateStatusBarColor picks the status bar color and
 * icon bit from getStatusBarColor and the night-mode value held in uiMode.
 */
package com.vivo.aiaudiokit.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.responsive.ResponsiveUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.vivo.recordbase.core.service.model.MultiWindowViewModel;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;

import app.ui.NavigationBarUtils;

import callback2.TouchCallback;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class SDKBaseActivity extends FragmentActivity {

    private boolean applyGlobalTheme;
    /**
     * Night-mode bits of the configuration (uiMode masked with 48); 0 means not yet recorded,
     * which forces the first updateUiMode to apply.
     */
    protected int uiMode;
    private ArrayList<TouchCallback> touchListeners = new ArrayList<>();
    private DisplayMetrics displayMetrics;
    private Handler handler;
    private MessageQueue.IdleHandler idleHandler;
    /**
     * Set when leaving multi-window mode so the next updateWindowInfo skips one
     * checkMultiWindowState call and keeps the state 0 written there.
     */
    private boolean multiWindowChanged = false;
    private MultiWindowViewModel multiWindowViewModel;
    private ResponsiveState cutoutHelper;
    protected abstract void initViews();

    protected abstract void initContent();

    protected abstract @LayoutRes
    int getLayoutId();

    protected void beforeCreate() {

    }

    protected boolean shouldSkipContentSetup() {
        return false;
    }

    protected boolean shouldIgnoreWindowInsets() {
        return false;
    }

    protected boolean supportsGlobalTheme() {
        return false;
    }

    /**
     * Created lazily with the no-argument constructor, so it binds to the Looper of the first
     * calling thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Called from onCreate after setContentView, so initContent and initViews can find views;
     * updateWindowInfo comes last and needs the view model from initViewModel.
     */
    protected void initSetup() {
        initContent();
        initViews();
        registerIdleHandler();
        updateWindowInfo();
    }

    /**
     * Returning false makes the MessageQueue drop this idle handler after its first run, so
     * onIdleHook fires once per registration.
     */
    private boolean onIdleCheck() {
        onIdleHook();
        return false;
    }

    protected void onIdleHook() {

    }

    private void dispatchScreenDp(int width, int height) {
        this.multiWindowViewModel.setWindowSizeDp(width, height);
    }

    private void applyCutoutMode(Window window) {
        if (!DeviceUtils2.isSdkAtLeastP) {
            return;
        }
        if (this.cutoutHelper == null) {
            this.cutoutHelper = ResponsiveUtils.createResponsiveState(this);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Config type 2 gets cutout mode 0 and every other type mode 1; nothing changes unless
        // isSdkAtLeastP holds.
        if (ResponsiveUtils.getConfigType(this.cutoutHelper.windowConfig) == 2) {
            lp.layoutInDisplayCutoutMode = 0;
        } else {
            lp.layoutInDisplayCutoutMode = 1;
        }
        window.setAttributes(lp);
    }

    private void applyImmersiveWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(1280);
        window.clearFlags(67108864);
        window.addFlags(-2147483648);
        window.setStatusBarColor(getStatusBarColor());
        updateStatusBarColor();
    }

    public void updateStatusBarColor() {
        int sysUi;
        Window window = getWindow();
        window.clearFlags(67108864);
        window.addFlags(-2147483648);
        int sysUi2 = window.getDecorView().getSystemUiVisibility();
        int color = getStatusBarColor();
        // The color starts at -1 and is kept unless a branch replaces it; -8193 is the complement
        // of 0x2000, so each branch either clears or sets that one bit. With -1 and uiMode 32 the
        // bar becomes -16777216 with the bit cleared; -1 otherwise keeps -1 and sets it. With
        // -16777216 outside uiMode 32 the bar stays -16777216 with the bit cleared; in uiMode 32
        // it falls back to -1 with the bit set.
        int sysUi3 = -1;
        if (color == -1) {
            if (this.uiMode == 32) {
                sysUi = sysUi2 & -8193;
                sysUi3 = -16777216;
            } else {
                sysUi = sysUi2 | 0x2000;
            }
        } else if (color == -16777216) {
            if (this.uiMode != 32) {
                sysUi = sysUi2 & -8193;
                sysUi3 = -16777216;
            } else {
                sysUi = sysUi2 | 0x2000;
            }
        } else if (color == 0 || !isLightColor(color)) {
            sysUi = sysUi2 | 0x2000;
            sysUi3 = color;
        } else {
            sysUi = sysUi2 & -8193;
            sysUi3 = color;
        }
        getWindow().setStatusBarColor(sysUi3);
        getWindow().getDecorView().setSystemUiVisibility(sysUi);
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    private void updateUiMode(int nightModeFlags) {
        int currentUiMode = this.uiMode;
        // Reapplies the status bar only on the first call or when the night bits change, avoiding
        // redundant window updates.
        if (currentUiMode == 0 || currentUiMode != nightModeFlags) {
            this.uiMode = nightModeFlags;
            updateStatusBarColor();
        }
    }

    private void registerIdleHandler() {
        this.idleHandler = new MessageQueue.IdleHandler() {
            @Override
            public final boolean queueIdle() {
                return SDKBaseActivity.this.onIdleCheck();
            }
        };
        Looper.myQueue().addIdleHandler(this.idleHandler);
    }

    private void updateWindowInfo() {
        int screenHeight;
        int screenWidth = 0;
        int screenHeight2 = 0;
        Logger.info("SR/SDKBaseActivity", "changeMultiWindowInfo");
        // If the window service is null, both sizes stay 0. After the swap, screenHeight2 holds
        // the width and screenHeight the height, matching the else branch.
        if (DeviceUtils2.useWindowManagerMetrics) {
            Object windowService = getSystemService("window");
            if (windowService != null) {
                WindowManager windowManager = (WindowManager) windowService;
                if (this.displayMetrics == null) {
                    this.displayMetrics = new DisplayMetrics();
                }
                windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
                screenWidth = this.displayMetrics.widthPixels;
                screenHeight2 = this.displayMetrics.heightPixels;
            }
            screenHeight = screenHeight2;
            screenHeight2 = screenWidth;
        } else {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenHeight2 = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }
        // Skipped once after leaving multi-window so the explicit state 0 is not overwritten; the
        // flag is then cleared either way.
        if (!this.multiWindowChanged) {
            this.multiWindowViewModel.checkMultiWindowState(this);
        }
        this.multiWindowChanged = false;
        this.multiWindowViewModel.setWindowSize(screenHeight2, screenHeight);
        int widthDp = getResources().getConfiguration().screenWidthDp;
        int heightDp = getResources().getConfiguration().screenHeightDp;
        this.multiWindowViewModel.setFontLevel(SystemFontScale.getSystemFontScaleLevel(this));
        this.multiWindowViewModel.setDisplaySizeLevel(GlobalUtils.getDisplaySizeTap(this));
        // The dp sizes are captured now but delivered on a later pass of the handler's looper,
        // after the current message finishes.
        getHandler().post(() -> dispatchScreenDp(widthDp, heightDp));
        Logger.debugTagged(
                "SR/SDKBaseActivity",
                "changeMultiWindowInfo   width="
                + screenHeight2
                + "  height："
                + screenHeight
                + "  screenWidthDp："
                + widthDp
                + "  screenHeightDp："
                + heightDp
                + " getFontLevel:"
                + this.multiWindowViewModel.getFontLevel()
                + " getDisplaySizeLevel:"
                + this.multiWindowViewModel.getDisplaySizeLevel());
    }

    protected void setupBlurWindow() {
        if (!VBlurUtils.isTorviRiaSupportBlur(this)) {
            return;
        }
        Window window = getWindow();
        applyImmersiveWindow(window);
        applyCutoutMode(window);
    }

    public static void hideActionBar(Activity activity) {
        if (!VDeviceUtils.isActivityValid(activity)) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each non-null callback sees the event before normal dispatch; none of them can consume
        // it.
        Iterator<TouchCallback> it = this.touchListeners.iterator();
        while (it.hasNext()) {
            TouchCallback callback = it.next();
            if (callback != null) {
                callback.onTouch(ev);
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.logError("SR/SDKBaseActivity", "dispatchTouchEvent Exception= " + e);
            return true;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (supportsGlobalTheme()) {
            this.cutoutHelper = ResponsiveUtils.createResponsiveState(this);
            // Masking with 48 keeps only the night-mode bits; the responsive state is rebuilt
            // first so later cutout decisions use the new configuration.
            updateUiMode(newConfig.uiMode & 48);
        }
        getResources().updateConfiguration(newConfig, null);
        Logger.info("SR/SDKBaseActivity", "onConfigurationChanged    newConfig=" + newConfig);
        updateWindowInfo();
    }

    /**
     * Subclasses overriding this must call super first: updateWindowInfo uses the view model
     * created here, and without it throws NullPointerException.
     */
    protected void initViewModel() {
        this.multiWindowViewModel = new ViewModelProvider(this).get(MultiWindowViewModel.class);
        this.multiWindowViewModel.checkMultiWindowState(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        Logger.debugTagged("SR/SDKBaseActivity", "onCreate. ");
        beforeCreate();
        // Theme, cutout and blur setup run before super.onCreate, so the window flags are in place
        // before any content is created.
        if (supportsGlobalTheme()) {
            this.applyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(this);
            this.cutoutHelper = ResponsiveUtils.createResponsiveState(this);
            hideActionBar(this);
            setupBlurWindow();
        }
        super.onCreate(savedInstanceState);
        initViewModel();
        // Must precede setContentView two lines below; getLayoutId is evaluated during inflation,
        // so subclasses can still adjust the window there.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(rootView);
        if (NavigationBarUtils.isImmersiveFeatureSupported()) {
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Asks the insets reflectively for the navigation-bar type and pads the root's
                    // bottom by that height. shouldIgnoreWindowInsets is read on every pass, and
                    // the insets are returned unconsumed so child views still receive them.
                    Insets ins = (Insets) ReflectUtils.invokeMethod(insets, "getInsets", NavigationBarUtils.getNavigationBarsHeight());
                    if (ins != null && !shouldIgnoreWindowInsets()) {
                        Logger.debugTagged("SR/SDKBaseActivity", "onApplyWindowInsets:" + ins.bottom);
                        rootView.setPadding(0,0,0, ins.bottom);
                    }
                    return insets;
                }
            });
        }
        if (!shouldSkipContentSetup()) {
            if (supportsGlobalTheme()) {
                updateUiMode(getResources().getConfiguration().uiMode & 48);
            }
            initSetup();
            if (DeviceUtils3.isFlip() || DeviceUtils3.isFoldable()) {
                FlipDeviceStateUtils.getInstance();
            }
        }
    }

    protected void onDestroy() {
        Logger.debugTagged("SR/SDKBaseActivity", "onDestroy. ");
       // An idle handler that never ran is removed here so it cannot call back into a destroyed
       // activity.
       if (this.idleHandler != null) {
           Looper.myQueue().removeIdleHandler(this.idleHandler);
           this.idleHandler = null;
        }
        super.onDestroy();
    }

    public static boolean isLightColor(int color) {
        // Weighted luminance L = (0.299R + 0.587G + 0.114B)/255, returning true when 1 - L >= 0.6,
        // that is L <= 0.4: black gives L 0 and true, white gives L 1 and false. Alpha is ignored.
        return 1.0d - ((((((double) Color.red(color)) * 0.299d) + (((double) Color.green(color)) * 0.587d)) + (((double) Color.blue(color)) * 0.114d)) / 255.0d) >= 0.6d;
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window clears the flag and rechecks the state, tolerating a view model
        // not yet created; leaving writes state 0 and sets the flag.
        if (isInMultiWindowMode) {
            this.multiWindowChanged = false;
            MultiWindowViewModel multiWindowViewModel2 = this.multiWindowViewModel;
            if (multiWindowViewModel2 != null) {
                multiWindowViewModel2.checkMultiWindowState(this);
                return;
            }
            return;
        }
        this.multiWindowViewModel.setMultiWindowState(0);
        this.multiWindowChanged = true;
    }

    /**
     * Returns 0 when blur is supported. With the global theme active, it returns the themed
     * resource color if that id is available. Otherwise it returns -1. applyGlobalTheme is only
     * set in onCreate when supportsGlobalTheme is true.
     */
    public int getStatusBarColor() {
        if (VBlurUtils.isTorviRiaSupportBlur(this)) {
            return 0;
        }
        if (this.applyGlobalTheme) {
            int statusBarColorId = VGlobalThemeUtils.getGlobalIdentifier(this, "vivo_window_statusbar_bg_color", "color", "vivo");
            if (VResUtils.isAvailableResId(statusBarColorId)) {
                return VResUtils.getColor(this, statusBarColorId);
            }
            return -1;
        }
        return -1;
    }
}
