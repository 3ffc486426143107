/*
 * Sets up process-wide state when the recorder app starts, and tracks whether any of its
 * activities is visible. onCreate runs once per process and fills the public static device fields
 * from system properties. It also initializes the recording, account, cloud, theme, blur and
 * protection SDKs and publishes this object through getInstance. An activity-lifecycle counter
 * turns per-activity start and stop events into app-level started and stopped notifications for
 * registered AppStateListener objects. The on-device AI model setup is deferred to
 * initSmartOffline, which onCreate calls near its end and which can also be called again later.
 */
package com.android.bbksoundrecorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.android.bbksoundrecorder.utils.ApplicationUtils;
import com.android.bbksoundrecorder.utils.DevicePolicyVoipUtil;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.ReflectUtils;
import com.vivo.recordbase.core.utils.FlipDeviceStateUtils;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.responsivecore.DisplayManager2;

import app.offline.OfflineModelManager;
import app.protect.SuperSdk;
import app.recorder.SoundRecordSDKManager;
import app.ui.AppStateUtils;
import app.ui.ThemeColorUtils;
import callbacks2.StateQuery;
import callbacks2.ValueListener;
import cloudservice.CloudServiceInit;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import app.account.AccountManager2;

/**
 * Each process has one instance, created by the platform; it becomes reachable through getInstance
 * only once onCreate has assigned instance.
 */
public class AppFeature extends Application {
    private static final String TAG = "SR/AppFeature";

    public static String versionName;
    public static String appDisplayName;
    public static String platformName;
    /**
     * Wall-clock milliseconds captured during onCreate, after the SDK and property setup that
     * comes before it.
     */
    public static long launchTime;
    public static boolean isMtkPlatform;
    public static boolean isQcomPlatform;
    public static boolean isRecordAecSupported;
    public static boolean isPd1938Model;
    /**
     * Stays empty until onCreate reads ro.product.brand, so comparisons against joviName or
     * iqooName before then are always false.
     */
    public static String brand = "";
    public static String joviName = "JOVI";
    public static String iqooName = "iQOO";

    public static boolean isSupportCall;

    private Context appContext;
    /**
     * Written once in onCreate after super.onCreate; getInstance and getAppContext return null to
     * any caller that runs before that point.
     */
    private static volatile AppFeature instance;
    /**
     * Generated once when the class is initialized, so it stays the same for the whole process and
     * changes on every restart.
     */
    public static final String sessionId = UUID.randomUUID().toString();

    /**
     * Holds -1 until onCreate first asks ThemeColorUtils for the system colour mode;
     * onConfigurationChanged refreshes it afterwards.
     */
    public int screenMode = -1;
    /**
     * Set to true only by initSmartOffline, after the launch-permission check passes; nothing here
     * resets it to false.
     */
    public boolean isAiReady = false;

    public interface AppStateListener {

        void onAppStarted();

        void onAppStopped();
    }

    /**
     * Created on the first addStateListener call, so it can still be null when lifecycle events
     * arrive; both notification loops check for this.
     */
    private Set<AppStateListener> stateListeners = null;

    /**
     * Number of activities between onStart and onStop. A value of 0 means no activity of the app
     * is visible.
     */
    private int startedActivityCount = 0;

    public static AppFeature getInstance(){
        return instance;
    }

    /**
     * Registered in onCreate; only the started and stopped callbacks do any work, and the others
     * are empty.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Notifies only on the 0 to 1 transition. Opening a second activity while the first is
            // still started moves the count from 1 to 2 and sends nothing.
            if(startedActivityCount == 0){
                Logger.debugTagged(TAG, "App Switch Started");
                if(stateListeners != null) {
                    for (AppStateListener listener : stateListeners) {
                        if(listener != null) {
                            listener.onAppStarted();
                        }
                    }
                }
            }
            // Incremented after the listeners run, so a listener that reads the count during
            // onAppStarted still sees 0.
            startedActivityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Decremented before the check, so onAppStopped fires when the last started activity
            // stops. With two started activities, the first stop leaves 1 and sends nothing; the
            // second leaves 0 and notifies.
            startedActivityCount--;
            if(startedActivityCount == 0){
                Logger.debugTagged(TAG, "App Switch Stopped");
                if(stateListeners != null) {
                    for (AppStateListener listener : stateListeners) {
                        if(listener != null) {
                            listener.onAppStopped();
                        }
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Null listeners are ignored. Because the set is a HashSet, adding the same listener twice
     * keeps one entry, and it is called once per event.
     */
    public void addStateListener(AppStateListener listener){
        if(listener == null){
            return;
        }
        if(stateListeners == null){
            this.stateListeners = new HashSet<>();
        }
        this.stateListeners.add(listener);
    }

    /**
     * Null listeners are ignored, and so is removal before any listener was added.
     */
    public void removeStateListener(AppStateListener listener){
        if(listener == null){
            return;
        }
        if(this.stateListeners != null) {
            stateListeners.remove(listener);
        }
    }

    /**
     * Returns the application context captured in onCreate, or null if onCreate has not run yet.
     */
    public static Context getAppContext() {
        return instance == null ? null : instance.appContext;
    }

    private void initEarly(){

    }

    /**
     * Loads the listed activity and fragment classes on a cached pool thread so that their first
     * use later does not pay the class-loading cost on the main thread.
     */
    private void preloadClasses() {
        ThreadPoolUtil.getInstance().executeOnCachedThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.debugTagged(TAG, "loadClass start");
                    Class<?> ReclistActivity = Class.forName("com.android.activity.ReclistActivity");
                    Class<?> BaseHomeMainFragment = Class.forName("com.android.bbksoundrecorder.fragment.base.BaseHomeMainFragment");
                    Class<?> BaseListFragment = Class.forName("com.android.bbksoundrecorder.fragment.list.BaseListFragment");
                    Class<?> AllListListFragment = Class.forName("com.android.bbksoundrecorder.fragment.list.AllListListFragment");
                    Class<?> RecListMainFragment = Class.forName("com.android.bbksoundrecorder.fragment.RecListMainFragment");
                    Class<?> CallListListFragment = Class.forName("com.android.bbksoundrecorder.fragment.list.CallListListFragment");
                    Class<?> AppListListFragment = Class.forName("com.android.bbksoundrecorder.fragment.list.AppListListFragment");
                    Class<?> BaseDetailMainFragment = Class.forName("com.android.bbksoundrecorder.fragment.base.BaseDetailMainFragment");
                    Logger.debugTagged(TAG, "loadClass end");
                }catch (ClassNotFoundException e){
                    Logger.debugTagged(TAG, "loadClass error");
                }
            }
        });
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate() {
        // Both calls run before super.onCreate and before instance is set, so neither may depend
        // on getInstance or getAppContext.
        initEarly();
        preloadClasses();
        super.onCreate();
        appContext = this.getApplicationContext();
        // Must come before DisplayManager2.init, ThemeColorUtils.refreshSystemColor and
        // initSmartOffline, which all read instance.
        instance = this;
        ApplicationUtils.init(this);
        SoundRecordSDKManager.getInstance().initSDK();

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        FlipDeviceStateUtils.getInstance().registerDeviceStateListener(this);

        // Each property read falls back to the given default when unset, so the flags below still
        // get a value on devices without these properties.
        AppFeature.platformName = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.platform", "unknown");
        AppFeature.versionName = ReflectUtils.getSystemPropertyOrUnknown("ro.build.version.release", "unknown");
        // The solution property is read once for each flag. The default "unknown" matches neither
        // "MTK" nor "QCOM", so both flags stay false when it is absent.
        AppFeature.isMtkPlatform = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown")
                .equalsIgnoreCase("MTK");
        AppFeature.isQcomPlatform = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown")
                .equalsIgnoreCase("QCOM");
        // True only for the exact string "1"; the default "0" and any other value give false.
        AppFeature.isRecordAecSupported = "1".equals(ReflectUtils.getSystemPropertyOrUnknown("ro.vendor.vivo.recordaec_support", "0"));
        // A substring match on the model property. The empty default never contains the text, so
        // it yields false.
        AppFeature.isPd1938Model = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.model", "").contains("PD1938");
        AppFeature.appDisplayName = OverseasUtils.isOverseas() ?
                appContext.getString(R.string.app_name_android12_os) : appContext.getString(R.string.app_name_android14_os);
        AppFeature.launchTime = System.currentTimeMillis();
        brand = ReflectUtils.getSystemPropertyOrUnknown("ro.product.brand", "");
        isSupportCall = DeviceUtils2.isSoundRecorderSupported();
        Logger.debugTagged(TAG, "<onCreate> VERSIONNAME = " + AppFeature.versionName + ",PLATFORMNAME = " + AppFeature.platformName + ",ISMTK = " + AppFeature.isMtkPlatform
                + ", ISSUPPORTCALL=" + AppFeature.isSupportCall);
        try {
            // Failures here are logged and do not stop the rest of onCreate.
            DisplayManager2.getInstance().init(AppFeature.getInstance(), null);
        } catch (Exception e) {
            Logger.logError(TAG, "<onCreate>,Exception = " + e);
        }
        // init account
        AccountManager2.getInstance().initAccountSdk(this);

        // Cloud sync, cloud core and the backup handler are set up only for non-overseas builds,
        // in this order.
        if(!OverseasUtils.isOverseas()) {
            CloudServiceInit.initCloudSync(this);
            CloudServiceInit.initCloudCore();
            CloudServiceInit.registerBackupHandler();
        }

        VThemeIconUtils.setFollowSystemColor(true);
        VThemeIconUtils.setFollowSystemFillet(true);
        // The returned mode is stored so that other screens, such as AboutActivity, can read it
        // through getInstance().screenMode.
        screenMode = ThemeColorUtils.refreshSystemColor(instance);

        if (OsVersionUtils.isAtLeast15()) {
            VBlurUtils.setGlobalViewBlurEnabled(true);
            VBlurUtils.setGlobalWindowBlurEnabled(true);
            VBlurUtils.setGlobalBlurEnabled(true);
        }

        int initSuperSdkRes = SuperSdk.getInstance().init(this);
        Logger.debugTagged(TAG, "init super sdk result: " + (initSuperSdkRes != 0));

        // Calls updateVoipSwitchStateToSettings unless the restriction policy queried with 435
        // returns exactly 5.
        if (DevicePolicyVoipUtil.getInstance().getRestrictionPolicy(435) != 5) {
            SoundRecordUtils.updateVoipSwitchStateToSettings();
        }

        // The dalvik.system.ZipPathValidator class only exists from Android 14 on, hence the SDK
        // gate. The Method is looked up once and cached in clearCallbackMethod for later calls.
        if (DeviceUtils2.isSdkAtLeastU) {
            // Clears the zip path validation callback through reflection
            try {
                if (clearCallbackMethod == null) {
                    Class clazz = Class.forName("dalvik.system.ZipPathValidator");
                    clearCallbackMethod = clazz.getMethod("clearCallback", (Class<?>[]) null);
                }
                // clearCallback is static and takes no arguments, so null serves both as the
                // target and as the argument array. Any reflection failure is logged and start-up
                // continues.
                clearCallbackMethod.invoke(null, (Class<?>[]) null);
            } catch (Exception e) {
                Logger.logError(TAG,"clearCallback exception: " + e);
            }
        }

        // Runs after the account SDK has been initialized, since initSmartOffline reads the
        // account token.
        initFeatureConfig();
        initSmartOffline();

        sendRecordStateBroadcast();
    }

    /**
     * Sends a RecordState value of 0 to one explicit package; only receivers holding the named
     * permission get it.
     */
    private void sendRecordStateBroadcast() {
        Logger.debugTagged(TAG, "<sendRecordBroadcast> ");
        Intent intent = new Intent("com.android.activity.RecordService.RecordState");
        intent.setPackage("com.android.systemui");
        intent.putExtra("RecordState", 0);
        sendBroadcast(intent, "com.android.bbksoundrecorder.permission.SEND_RECORD_STATE");
    }

    private static void initFeatureConfig() {
        // Only isReady is computed, combining a non-overseas build with offline support; every
        // other query returns a fixed value.
        GlobalUtils.setConvertListener(new StateQuery() {
            @Override
            public boolean isReady() {
                return !OverseasUtils.isOverseas() && AppStateUtils.isOfflineSupported();
            }

            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public String getStatus() {
                return "";
            }

            @Override
            public boolean isBusy() {
                return true;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
    }

    /**
     * Cached reflective handle for ZipPathValidator.clearCallback; it stays null until the first
     * start on Android 14 or later.
     */
    private Method clearCallbackMethod;

    public void initSmartOffline() {
        // Without the launch permission, the method returns before setting isAiReady, so calling
        // it again after permission is granted does the full setup.
        if(!SoundRecordUtils.isLaunchPermissionAllowed(instance)) {
            return;
        }
        // Marked ready once the permission passes, even when the AI service turns out to be
        // unsupported below.
        isAiReady = true;
        if (GlobalUtils.isSupportAiService(this)) {
            Logger.debugTagged(TAG, "SmartOffline7B init ");
            if (GlobalUtils.isAgentFuncSupport(this)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("appId", "YOUR_APP_ID");
                map.put("appKey", "YOUR_APP_KEY");
                map.put("businessName", "recorder");
                map.put("vivoToken", AccountManager2.getInstance().getAccountToken());
                map.put("businessName", "recorder");
                // The isOpenKitVCode entry is added only when network access is not allowed;
                // otherwise the key is left out of the map.
                if(!SoundRecordSPUtils.isNetworkAccessAllowed(instance)) {
                    map.put("isOpenKitVCode", "false");
                }
                SmartOfflineDownloader.getInstance().initGPTKit(instance, map);
                // Chain of callbacks: errors are only logged. A boolean result triggers a support
                // query, whose own boolean result refreshes the cached offline-support state and
                // then fetches the model info again silently.
                SmartOfflineDownloader.getInstance().fetchInfo(new ValueListener() {
                    @Override
                    public void onIntChanged(int errorCode) {
                        Logger.logError(TAG, "SmartOfflineDownLoad onError code:" + errorCode);
                    }

                    @Override
                    public void onBoolChanged(boolean value) {
                        // The received boolean is not inspected, so true and false both lead to
                        // the support query.
                        OfflineModelManager.getInstance().querySupportInfo(new ValueListener() {
                            @Override
                            public void onIntChanged(int errorCode) {
                                Logger.logError(TAG, "SmartOffline3B getSupportInfo onError:" + errorCode);
                            }

                            @Override
                            public void onBoolChanged(boolean value) {
                                Logger.info(TAG, "SmartOffline3B getSupportInfo bool:" + value);
                                AppStateUtils.refreshOfflineSupport();
                                SmartOfflineDownloader.getInstance().fetchInfoSilently();
                            }
                        });
                    }
                });
            } else {
                // Devices with the AI service but without agent support skip kit initialization
                // and only do the silent info fetch.
                SmartOfflineDownloader.getInstance().fetchInfoSilently();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debugTagged(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Recomputes the colour mode on every configuration change, such as a night-mode switch,
        // so screenMode follows the system.
        screenMode = ThemeColorUtils.refreshSystemColor(instance);
    }

}
