/*
 * Process-wide singleton that turns an Activity's display and window metrics into DeviceInfo2
 * snapshots, caches the last one dispatched and notifies registered listeners when a new snapshot
 * is not equal to it. init reads the product type from system properties, builds the app-wide
 * layout factory, tracks one ActivityLayoutFactory per living activity through lifecycle callbacks
 * and records whether androidx Fragment can be loaded. createDeviceInfo derives the fill
 * proportion from rotation, the responsive state from window-to-screen ratios, a 1-or-2
 * classification and, on foldables, the folded or unfolded type. getDeviceInfo refreshes when
 * given an Activity and otherwise returns the cached snapshot, which stays null until the first
 * refresh.
 */
package com.vivo.responsivecore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.responsive.ResponsiveFilter;
import app.util2.SystemPropUtils;
import app.util2.UiUtils;
import app.util2.VLogUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理显示信息和监听显示状态的类
 *
 * @hide
 */
public class DisplayManager2 {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static DisplayManager2 instance = null;
    /**
     * Last snapshot passed to listeners; getDeviceInfo returns it for non-Activity contexts.
     */
    private DeviceInfo2 currentDeviceInfo;

    /**
     * Stays "phone" until init calls initFeatureType; getDeviceType checks it for "foldable" and
     * getFreeformState checks it for "tablet".
     */
    public String featureType = "phone";

    /**
     * 每个 activity 对应的布局工厂
     */
    private HashMap<Activity, ActivityLayoutFactory> activityHelpers;

    /**
     * 显示变化监听者
     */
    private CopyOnWriteArrayList<DisplayChangeListener> listeners;

    private DisplayManager2() {
        listeners = new CopyOnWriteArrayList<>();
        activityHelpers = new HashMap<>();
    }

    /**
     * screenLayout 长屏位取值
     */
    private static final int MASK_UNFOLDABLE = 0x00000020;
    /**
     * Both masks are compared with screenLayout & 0x30, the long-screen bits of
     * Configuration.screenLayout, to tell folded from unfolded.
     */
    private static final int MASK_FOLDABLE_UNFOLD = 0x00000010; // 展开
    /**
     * Built in init; stays null if init was never called or got a null application.
     */
    public AppLayoutFactory layoutHelper;

    /**
     * Guards listener iteration and the contains-then-add/remove steps so duplicate checks do not
     * interleave with each other or with dispatch.
     */
    private static final Object lock = new Object();

    /**
     * False until initAndroidXCheck runs and succeeds.
     */
    private boolean androidXAvailable;

    /**
     * Double-checked locking keeps construction to one instance when the first calls race.
     */
    public static DisplayManager2 getInstance() {
        if (instance == null) {
            synchronized (DisplayManager2.class) {
                if (instance == null) {
                    instance = new DisplayManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Reflection handles are looked up once and cached in statics so later calls skip the lookup.
     */
    private static Method windowingModeMethod = null;
    private static Field windowConfigurationField = null;

    /**
     * Determine if the activity is currently free form mode.
     */
    public static boolean isFreeformWindow(Configuration configuration) {
        boolean freeform = false;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField =
                        Configuration.class.getField("windowConfiguration");
            }
            // Any failure from here on (missing field or method, null configuration, wrong return
            // type) lands in the catch and yields false.
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(configuration);
            if (windowingModeMethod == null) {
                windowingModeMethod = windowConfiguration
                        .getClass().getMethod("getWindowingMode");
            }
            int windowingMode =
                    (Integer) windowingModeMethod.invoke(windowConfiguration);
            VLogUtils2.debugIfEnabled(
                    "DisplayManager", "isWindowInFreeFormByTaskInfo, windowingMode: "
                            + windowingMode);
            // Only windowing mode 106 counts as freeform; every other mode returns false.
            if (windowingMode == 106) {
                freeform = true;
            }
        } catch (Exception e) {
            // 反射不可用时视为非自由窗口
        }
        return freeform;
    }

    /**
     * 根据窗口在屏幕长边上的占比计算响应状态
     */
    private int calculateResponsiveState(Display display, Activity activity) {
        // With no activity or display there is nothing to measure, so the plain state 1 is
        // returned.
        if (activity == null || display == null) {
            VLogUtils2.warn("DisplayManager",
                    "calculateResponsiveState activity is " + activity + " display is " + display);
            return 1;
        }
        // From API 35 on, a freeform window detected by reflection is decided by window shape
        // alone in getFreeformState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && isFreeformWindow(activity.getResources().getConfiguration())) {
            return getFreeformState(activity);
        }
        // Full-screen windows only distinguish orientation: any non-portrait value (including
        // undefined) gives 16, portrait gives 1.
        if (!activity.isInMultiWindowMode()) {
            return activity.getResources().getConfiguration().orientation
                    != Configuration.ORIENTATION_PORTRAIT
                    ? 16
                    : 1;
        }
        // Multi-window states from here on; a freeform window per UiUtils is always 256.
        if (UiUtils.isFreeformMode(activity)) {
            return 256;
        }

        Rect bounds = new Rect();
        Point point = new Point();
        display.getRealSize(point);
        bounds.set(0, 0, point.x, point.y);
        // Ratios below use the long side of the real display, so they do not depend on rotation.
        int bMax = Math.max(bounds.width(), bounds.height());
        int bMin = Math.min(bounds.width(), bounds.height());
        int currentHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int currentWidth = activity.getResources().getDisplayMetrics().widthPixels;

        int responsiveState = 1;
        // A window as wide as the short side is split along the long side, so its height is
        // measured. Example: screen 1080x2400, window 1080x1200 gives 1200/2400*100 = 50, in (40,
        // 55], so state 4.
        if (currentWidth == bMin) { // 判断横屏
            // Cast to float forces floating division; plain int division would give 0 for any
            // window smaller than the screen.
            final double MaxToS = (float) currentHeight / bMax * 100.0F;
            // 范围 (20%、40%]
            if (MaxToS > 20.0 && MaxToS <= 40.0) {
                responsiveState = 8;
                // 范围 (40%、55%]
            } else if (MaxToS > 40.0 && MaxToS <= 55.0) {
                responsiveState = 4;
                // 范围 (55%、80%)
            } else if (MaxToS > 55.0 && MaxToS < 80.0) {
                responsiveState = 2;
            }
        } else { // 判断竖屏
            // Otherwise the width is measured against the long side. Example: window 1000 wide on
            // a 2400 long side gives 41.7, so 64; 400 gives 16.7, which falls outside every range
            // and stays 1.
            final double maxToS = (float) currentWidth / bMax * 100.0F;
            if (maxToS > 20.0 && maxToS <= 40.0) {
                responsiveState = 128;
            } else if (maxToS > 40.0 && maxToS <= 55.0) {
                responsiveState = 64;
            } else if (maxToS > 55.0 && maxToS < 80.0) {
                responsiveState = 32;
            }
        }
        return responsiveState;
    }

    /*
     * 折叠屏产品根据屏幕长屏位或显示比例区分折叠态与展开态
     */
    private String getDeviceType(Activity activity, boolean isMult) {
        // Non-foldable products return the feature type unchanged.
        String deviceType = featureType;
        if (TextUtils.equals(featureType, "foldable") && activity != null) {
            Configuration conf = activity.getResources().getConfiguration();
            if (conf != null) {
                // Keeps only the two long-screen bits so the comparisons below ignore size and
                // layout-direction bits.
                int longMask = (conf.screenLayout & 0x30);
                // Outside responsive multi-window the screenLayout bits decide; any other bit
                // value keeps "foldable".
                if (!isMult) {
                    if (longMask == MASK_UNFOLDABLE) {
                        deviceType = "foldable";
                    } else if (longMask == MASK_FOLDABLE_UNFOLD) {
                        // "foldable_unfold" 展开态
                        deviceType = "foldable_unfold";
                    } else {
                        VLogUtils2.debug("DisplayManager", "getDeviceType " + "other");
                    }
                } else {
                    // In responsive multi-window the screen's aspect ratio decides: above 1.67 is
                    // "foldable", otherwise "foldable_unfold".
                    if (!isFoldableByDisplay(activity)) {
                        deviceType = "foldable_unfold";
                    } else {
                        deviceType = "foldable";
                    }
                }
                VLogUtils2.debug("DisplayManager", "getDeviceType type : " + deviceType + " , isMult : " + isMult + " , longMask : " +
                        longMask);
            }
        }
        return deviceType;
    }

    /**
     * 根据当前窗口尺寸与屏幕实际尺寸生成设备信息
     *
     * @hide
     */
    protected DeviceInfo2 createDeviceInfo(Activity activity) {
        // 获取屏幕的尺寸
        Display currentDisplay = getDefaultDisplay2(activity);
        Point currentSize = new Point();
        // getSize gives the area available to the app while getRealSize gives the whole display,
        // so their ratio is the fill percentage.
        currentDisplay.getSize(currentSize);
        // 获取屏幕的实际尺寸
        Point fullSize = new Point();
        currentDisplay.getRealSize(fullSize);

        int rotation = currentDisplay.getRotation();
        int proportion = 0;
        // Portrait rotations compare heights, landscape ones compare widths; adding 0.5 before the
        // int cast rounds. Example: 2200 of 2400 gives 91.67 + 0.5, so 92. An unknown rotation
        // leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                proportion =
                        (int)
                                ((currentSize.y * 1.0 * 100) / ((fullSize.y) * 1.0) + 0.5);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                proportion =
                        (int)
                                ((currentSize.x * 1.0 * 100) / ((fullSize.x) * 1.0) + 0.5);
                break;
            default:
                break;
        }

        int responsiveState = calculateResponsiveState(currentDisplay, activity);
        // The classified value (1 or 2) goes into the rotation slot of DeviceInfo2.
        int classifyState = classifyState(responsiveState);
        // Only states other than 1 and 16 make getDeviceType use the display-ratio test instead of
        // screenLayout.
        DeviceInfo2 deviceInfo =
                new DeviceInfo2(
                        currentDisplay,
                        proportion,
                        classifyState,
                        currentSize.x,
                        currentSize.y,
                        responsiveState,
                        getDeviceType(activity, isResponsiveState(responsiveState)));
        return deviceInfo;
    }

    /**
     * Same as refreshAndGetDeviceInfo without returning the snapshot.
     */
    protected void refreshDeviceInfo(Activity activity) {
        DeviceInfo2 newInfo = createDeviceInfo(activity);
        notifyDeviceChanged(newInfo);
    }

    protected void notifyDeviceChanged(DeviceInfo2 newInfo) {
        // When equal, the cached snapshot is kept, so it can hold an older responsiveState or
        // display than the one just built.
        if (newInfo.equals(currentDeviceInfo)) {
            return;
        }
        // Replaced before notifying so listeners and getDeviceInfo see the new snapshot.
        currentDeviceInfo = newInfo;
        // 通知监听者
        synchronized (lock) {
            // Callbacks run while holding the lock; the copy-on-write list lets a listener add or
            // remove listeners on the same thread without disturbing this loop.
            for (DisplayChangeListener listener : listeners) {
                listener.onDisplayChanged(currentDeviceInfo);
            }
        }
    }

    /**
     * Returns the freshly built snapshot even when it equalled the cache and was not stored.
     */
    protected DeviceInfo2 refreshAndGetDeviceInfo(Activity activity) {
        DeviceInfo2 newInfo = createDeviceInfo(activity);
        notifyDeviceChanged(newInfo);
        return newInfo;
    }

    /**
     * 获取设备实体设备信息
     */
    public DeviceInfo2 getDeviceInfo(Context context) {
        // Only an Activity can be measured; other contexts get the cached snapshot, which may be
        // null or stale.
        if (context instanceof Activity) {
            return refreshAndGetDeviceInfo((Activity) context);
        } else {
            return currentDeviceInfo;
        }
    }

    /**
     * 设备实体设备信息
     */
    public DeviceInfo2 queryDeviceInfo(Activity activity) {
        // Builds a snapshot without caching it or notifying listeners.
        return createDeviceInfo(activity);
    }

    /**
     * @return 返回产品类型，如 phone、foldable、tablet
     * {@hide}
     */
    public String getFeatureType() {
        return featureType;
    }

    /**
     * Reads the feature type from system properties
     */
    private void initFeatureType() {
        // Tries the system property first, then the device-info source, and falls back to "phone"
        // when both are empty.
        featureType = SystemPropUtils.getSystemPropertiesDeviceType();
        if (TextUtils.isEmpty(featureType)) {
            featureType = SystemPropUtils.getFtDeviceInfoDeviceType();
        }
        if (TextUtils.isEmpty(featureType)) {
            featureType = "phone";
        }
        VLogUtils2.debug("DisplayManager", "init mFeatureType : " + featureType);
    }

    /** <br>1. 初始化响应工具类 <br>2. 注册所有activity的监听内部处理各个activity相关的事务 */
    public void init(
            Application application, List<LayoutInflater.Factory2> factories) {
        // Delegates with no ResponsiveFilter.
        init(application, factories, null);
    }

    /**
     * 初始化产品类型、布局工厂与 activity 生命周期监听
     */
    public void init(
            Application application,
            List<LayoutInflater.Factory2> factories, final ResponsiveFilter helper) {
        // The feature type is read even when the application is null.
        initFeatureType();
        // Without an application no layout factory or lifecycle callbacks are set up and
        // androidXAvailable stays false.
        if (application == null) {
            VLogUtils2.warn("DisplayManager", "init application is null");
            return;
        } else {
            // 初始化工厂(执行viewtree组装时起到过滤对应的生成)
            layoutHelper = new AppLayoutFactory(application, factories, helper);
            application.registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                            ActivityLayoutFactory helper1 =
                                    new ActivityLayoutFactory(activity, factories, helper);
                            // Each activity gets its own factory, held in the map until
                            // onActivityDestroyed removes it.
                            activityHelpers.put(activity, helper1);
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                        }

                        @Override
                        public void onActivityPaused(Activity activity) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(
                                Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            activityHelpers.remove(activity);
                        }
                    });
            // 检查是否可用 androidx
            initAndroidXCheck();
        }
    }

    public void initAndroidXCheck() {
        try {
            // 访问 Fragment 的静态字段以确认 androidx 类可加载
            Class<?> fragmentField = Fragment.class;
            // Creating a Fragment proves the androidx classes load; any Throwable, including a
            // missing class error, sets the flag to false.
            Fragment fragmentInstance = Fragment.class.newInstance();
            if (fragmentInstance != null) {
                androidXAvailable = true;
            }
        } catch (Throwable e) {
            VLogUtils2.debugIfEnabled("DisplayManager", "isAndroidX Exception:" + e);
            androidXAvailable = false;
        }
        VLogUtils2.debug("DisplayManager", "initAndroidX : " + androidXAvailable);
    }

    /**
     * 是否可用 androidx
     */
    public boolean isAndroidX() {
        return androidXAvailable;
    }

    protected void addDisplayListener(DisplayChangeListener listener) {
        // Null listeners are ignored with a warning; a listener already present is not added
        // twice.
        if (listener == null) {
            VLogUtils2.warn("DisplayManager", "registerOnDisplayListener listener is null");
            return;
        }
        synchronized (lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    protected void removeDisplayListener(DisplayChangeListener listener) {
        // Removing a listener that is not registered does nothing.
        synchronized (lock) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 状态 1、2、4、8、15 归为 1，其余归为 2
     */
    private int classifyState(int state) {
        // States 1, 2, 4, 8 and 15 map to 1; everything else, such as 16, 32, 64, 128 and 256,
        // maps to 2.
        if (state == 1 || state == 2 || state == 4 || state == 8 || state == 15) {
            return 1;
        } else {
            return 2;
        }
    }

    private Display getDefaultDisplay2(Context context) {
        // The context must supply a WindowManager; this returns the default display, not
        // necessarily the one the activity shows on.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private boolean isResponsiveState(int state) {
        // Of the states calculateResponsiveState can return, only 1 and 16 give false.
        return state == 2
                || state == 4
                || state == 8
                || state == 32
                || state == 64
                || state == 128
                || state == 256;
    }

    /**
     * Freeform windows are 256, except on "tablet" products where a window wider than tall is 16;
     * a square window stays 256.
     */
    public static int getFreeformState(Activity activity) {
        int currentHeight = activity.getResources().getDisplayMetrics().heightPixels;
        int currentWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int mode = 256;
        if (TextUtils.equals("tablet", DisplayManager2.getInstance().getFeatureType())) {
            VLogUtils2.debug("DisplayManager", "getFreeformMode, " + "activityWindowHeight : " + currentHeight + ", activityWindowWidth : " + currentWidth);
            if (currentWidth > currentHeight) {
                mode = 16;
            }
        }
        return mode;
    }

    private boolean isFoldableByDisplay(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getMaximumWindowMetrics exists only from API 30; on older versions the resulting
            // error is caught and false is returned.
            Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
            float height = bounds.height();
            float width = bounds.width();
            // 长边与短边之比
            float maxToMin;
            // Divides long by short side so the ratio is at least 1 in any orientation. Example:
            // 1080x2400 gives 2.22, above 1.67, so true; 1916x2160 gives 1.13, so false.
            if (height > width) {
                maxToMin = height / width;
            } else {
                maxToMin = width / height;
            }
            VLogUtils2.debug("DisplayManager", "isFolderByDisplay windowMetrics.bound=" + bounds +
                    " ,ratio" + "=" + maxToMin);
            return maxToMin > 1.67F;
        } catch (Throwable e) {
            VLogUtils2.error("DisplayManager", "isFolderByDisplay error : " + e.getMessage());
            return false;
        }
    }
}
