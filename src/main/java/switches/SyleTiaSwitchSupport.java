/*
 * Tracks a selector switch, five display-location switches and a per-app business switch kept in
 * system settings, caching each as a volatile flag and telling one SwitchListener when a flag
 * changes. init reads every value, then subscribes over the data bus. Each success message names
 * one setting key and is routed to that key's refresh method; a failure with code -1 instead
 * registers ContentObservers on the same keys. Both paths end in the same refresh methods, which
 * re-read the setting and notify only on a change. isSyleTiaEnabled combines the selector and
 * business flags.
 */
package switches;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.StringBody;

import org.json.JSONObject;

import app.util.VLogUtils2;

class SyleTiaSwitchSupport {


    /**
     * Every flag starts true, so before init the helper reports enabled.
     */
    private static volatile boolean vcoreSwitchOn = true;
    private static volatile boolean desktopDisplayOn = true;
    private static volatile boolean lockScreenDisplayOn = true;
    private static volatile boolean nightPearlDisplayOn = true;
    private static volatile boolean statusBarDisplayOn = true;
    private static volatile boolean gameBoxDisplayOn = true;
    private static volatile boolean businessOn = true;
    /**
     * Set by init; each later init replaces it, and while it is null, changes update the flags
     * silently.
     */
    private static SwitchListener listener;
    /**
     * Limits registerAllObservers to a single run across repeated -1 replies.
     */
    private static volatile boolean observerRegistered;


    /**
     * SwitchSettingsReader reads these same key fields. The business key is businessKeyPrefix plus
     * the package name with dots turned into underscores, so com.example.app gives
     * superx_notification_com_example_app.
     */
    public static String selectorKey = "superx_notification_selector";
    public static String desktopKey = "superx_desktopscreen_notification";
    public static String lockScreenKey = "superx_lockscreen_notification";
    public static String nightPearlKey = "superx_nightpearl_notification";
    public static String statusBarKey = "superx_statusbar_notification";
    public static String gameBoxKey = "superx_gamebox_notification";
    public static String businessKeyPrefix = "superx_notification_";

    /**
     * Each observer is created with new Handler(), which binds to the Looper of the thread that
     * first initializes this class; onChange runs on that thread, so that thread must have a
     * Looper.
     */
    private static final ContentObserver selectorObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onSelectorChanged();
                }
            };

    /**
     * A selector change triggers a full re-read of every flag (see refreshVCoreSwitch) rather than
     * a single-key read.
     */
    static void onSelectorChanged() {
        refreshVCoreSwitch();
    }

    private static final ContentObserver desktopObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onDesktopDisplayChanged();
                }
            };

    static void onDesktopDisplayChanged() {
        refreshDesktopDisplay();
    }


    private static final ContentObserver lockScreenObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onLockScreenDisplayChanged();
                }
            };

    static void onLockScreenDisplayChanged() {
        refreshLockScreenDisplay();
    }


    private static final ContentObserver nightPearlObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onNightPearlDisplayChanged();
                }
            };

    static void onNightPearlDisplayChanged() {
        refreshNightPearlDisplay();
    }

    private static final ContentObserver statusBarObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    refreshStatusBarDisplay();
                }
            };


    private static final ContentObserver gameBoxObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onGameBoxDisplayChanged();
                }
            };

    static void onGameBoxDisplayChanged() {
        refreshGameBoxDisplay();
    }

    private static final ContentObserver businessObserver =
            new ContentObserver(new Handler()) {
                @Override
                public void onChange(boolean selfChange) {
                    onBusinessChanged();
                }
            };

    /**
     * Reads through queryBusinessState, so the default derived from the metadata applies here too;
     * onBusinessStateChanged fires only when the result differs from the cache.
     */
    private static void onBusinessChanged() {
        boolean currentVal = queryBusinessState(BusConfig.getApplicationContext());
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreBusinessStateObserver currentVal="+currentVal+", isSyleTiaBusinessOn="+businessOn);
        if (currentVal != businessOn) {
            businessOn = currentVal;
            if(listener!=null){
                listener.onBusinessStateChanged();
            }

        }
    }

    /**
     * Every display refresh follows one pattern. It re-reads its key with default 1, compares with
     * the cache, and on a change stores the value and passes that key's code to
     * onDisplayStateChanged. The codes are 65536 for the desktop key here, 1048576 for the game
     * box key, 256 for lock screen, 4096 for night pearl and 16 for status bar.
     */
    private static void refreshDesktopDisplay() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), desktopKey, 1) == 1;
        VLogUtils2.logDebug("SyleTiaSwitchSupport","mVCoreDisplayDsObserver currentVal="+currentVal+", isShowOnDs="+desktopDisplayOn);
        if (currentVal != desktopDisplayOn) {
            desktopDisplayOn = currentVal;
            if(listener!=null){
                listener.onDisplayStateChanged(65536);
            }
        }
    }


    private static void refreshGameBoxDisplay() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), gameBoxKey, 1) == 1;
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreDisplayGbObserver currentVal="+currentVal+", isShowOnGb="+gameBoxDisplayOn);
        if (currentVal != gameBoxDisplayOn) {
            gameBoxDisplayOn = currentVal;
            if(listener!=null){
                listener.onDisplayStateChanged(1048576);
            }
        }
    }


    private static void refreshLockScreenDisplay() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), lockScreenKey, 1) == 1;
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreDisplayLsObserver currentVal="+currentVal+", isShowOnLs="+lockScreenDisplayOn);
        if (currentVal != lockScreenDisplayOn) {
            lockScreenDisplayOn = currentVal;
            if(listener!=null){
                listener.onDisplayStateChanged(256);
            }
        }
    }


    private static void refreshNightPearlDisplay() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), nightPearlKey, 1) == 1;
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreDisplayOsObserver currentVal="+currentVal+", isShowOnOs="+nightPearlDisplayOn);
        if (currentVal != nightPearlDisplayOn) {
            nightPearlDisplayOn = currentVal;
            if(listener!=null){
                listener.onDisplayStateChanged(4096);
            }
        }
    }

    private static void refreshStatusBarDisplay() {
        boolean currentVal = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), statusBarKey, 1) == 1;
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreDisplaySbObserver currentVal="+currentVal+", isShowOnSb="+statusBarDisplayOn);
        if (currentVal != statusBarDisplayOn) {
            statusBarDisplayOn = currentVal;
            if(listener!=null){
                listener.onDisplayStateChanged(16);
            }
        }
    }


    /**
     * Re-reads all five display flags and the business flag without notifying for them. It then
     * compares only the selector and fires onSwitchStateChanged if that changed, so display or
     * business changes that arrive this way are stored without their own callbacks.
     */
    private static void refreshVCoreSwitch() {
        desktopDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                SyleTiaSwitchSupport.desktopKey, 1) == 1;
        lockScreenDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                SyleTiaSwitchSupport.lockScreenKey, 1) == 1;
        nightPearlDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                SyleTiaSwitchSupport.nightPearlKey, 1) == 1;
        statusBarDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                SyleTiaSwitchSupport.statusBarKey, 1) == 1;
        gameBoxDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                SyleTiaSwitchSupport.gameBoxKey, 1) == 1;
        businessOn = queryBusinessState(BusConfig.getApplicationContext());
        boolean currentVal = querySwitchState();
        VLogUtils2.logInfo("SyleTiaSwitchSupport","mVCoreSwitchStateObserver currentVal="+currentVal+", isSyleTiaSwitchOn="+vcoreSwitchOn);
        if (currentVal != vcoreSwitchOn) {
            vcoreSwitchOn = currentVal;
            if(listener!=null){
                listener.onSwitchStateChanged();
            }
        }
    }

    /**
     * Seeds the selector, the five display flags and the business flag without notifying, then
     * starts the bus subscription.
     */
    public static void init(final Context context, SwitchListener lis) {
        listener = lis;
        vcoreSwitchOn = querySwitchState();
        // The display keys are read through BusConfig's context, while the business flag takes its
        // package name from the passed context.
        desktopDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), desktopKey, 1) == 1;
        lockScreenDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), lockScreenKey, 1) == 1;
        nightPearlDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), nightPearlKey, 1) == 1;
        statusBarDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), statusBarKey, 1) == 1;
        gameBoxDisplayOn = Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), gameBoxKey, 1) == 1;
        VLogUtils2.logDebug("SyleTiaSwitchSupport","querySyleTiaDisplayState isShowOnDs="+desktopDisplayOn+", isShowOnLs="+lockScreenDisplayOn+", isShowOnOs="+nightPearlDisplayOn+", isShowOnSb="+statusBarDisplayOn+", isShowOnGb="+gameBoxDisplayOn);
        businessOn = queryBusinessState(context);
        VLogUtils2.logDebug("SyleTiaSwitchSupport", "init isSyleTiaSwitchOn="+vcoreSwitchOn+", isSyleTiaBusinessOn="+businessOn);
        // The subscription is asynchronous: until a reply arrives, the seeded values stand and no
        // observer is registered.
        Request.obtain("com.vivo.assistant", "biz_schema_assistant_syletia_switch").storage("mmkv").action(2).body(
                StringBody.create("{cmd: 110000}")).asyncCall().onSubscribe(new Subscriber() {
            @Override
            public void onResponse(Response response) {
                if(response == null){
                    return;
                }
                if(response.isSuccess()){
                    try {
                        String responseData = response.getStringData();
                        JSONObject jsonObject = new JSONObject(responseData);
                        // A message without switchName or switchState throws here; the exception
                        // is only logged, and no flag changes.
                        String switchName = jsonObject.getString("switchName");
                        boolean switchState = jsonObject.getBoolean("switchState");
                        VLogUtils2.logInfo("SyleTiaSwitchSupport","switchStateChange switchName="+switchName+", newState="+switchState);
                        // The business key is rebuilt from this app's package for each message, so
                        // only this app's business switch matches.
                        String pkg = BusConfig.getApplicationContext().getPackageName().replaceAll("\\.", "_");
                        String name = SyleTiaSwitchSupport.businessKeyPrefix + pkg;
                        // A name that matches no key is ignored; each branch re-reads its setting
                        // rather than taking switchState from the message.
                        if(TextUtils.equals(switchName, SyleTiaSwitchSupport.selectorKey)){
                            SyleTiaSwitchSupport.onSelectorChanged();
                        }else if(TextUtils.equals(switchName, SyleTiaSwitchSupport.desktopKey)){
                            SyleTiaSwitchSupport.onDesktopDisplayChanged();
                        }else if(TextUtils.equals(switchName, SyleTiaSwitchSupport.lockScreenKey)){
                            SyleTiaSwitchSupport.onLockScreenDisplayChanged();
                        }else if(TextUtils.equals(switchName, SyleTiaSwitchSupport.nightPearlKey)){
                            SyleTiaSwitchSupport.onNightPearlDisplayChanged();
                        }else if(TextUtils.equals(switchName, SyleTiaSwitchSupport.statusBarKey)){
                            SyleTiaSwitchSupport.refreshStatusBarDisplay();
                        }else if(TextUtils.equals(switchName, SyleTiaSwitchSupport.gameBoxKey)){
                            SyleTiaSwitchSupport.onGameBoxDisplayChanged();
                        }else if(TextUtils.equals(switchName, name)){
                            SyleTiaSwitchSupport.onBusinessChanged();
                        }

                    }catch (Exception e){
                        VLogUtils2.logError("SyleTiaSwitchSupport","onResponse Exception:"+e.getMessage());
                    }
                }else if(response.getCode() == -1){
                    if(!observerRegistered){
                        SyleTiaSwitchSupport.registerAllObservers(context);
                        observerRegistered = true;
                    }

                }
            }
        });

    }

    /**
     * A metadata default counts as on only when it equals 2; 0, 1 or any other value counts as
     * off.
     */
    private static boolean isSwitchValueOn(int value) {
        return value == 2;
    }

    /**
     * The display flags take no part; the selector and the business flag must both be on.
     */
    public static boolean isSyleTiaEnabled() {
        VLogUtils2.logInfo("SyleTiaSwitchSupport","isSyleTiaSwitchOn isSyleTiaSwitchOn="+vcoreSwitchOn+", isVAtomNtBusinessOn="+businessOn);
        return vcoreSwitchOn && businessOn;
    }



    /**
     * Watches the same per-app key that queryBusinessState reads.
     */
    private static void registerBusinessObserver(Context context) {
        String pkg = context.getPackageName().replaceAll("\\.", "_");
        String key = businessKeyPrefix + pkg;
        VLogUtils2.logDebug("SyleTiaSwitchSupport","observeVCoreBusinessState key="+key);
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(key), false, businessObserver);

    }

    private static void registerDisplayObservers(Context context) {
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(desktopKey), false, desktopObserver);
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(lockScreenKey), false, lockScreenObserver);
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(nightPearlKey), false, nightPearlObserver);
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(statusBarKey), false, statusBarObserver);
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(gameBoxKey), false, gameBoxObserver);
    }

    private static void registerSelectorObserver(Context context) {
        context.getContentResolver().registerContentObserver(Settings.System
                .getUriFor(selectorKey), false, selectorObserver);
    }

    /**
     * Registers the selector key first, then the five display keys, then the business key, each
     * without descendant URIs.
     */
    private static void registerAllObservers(Context context) {
        registerSelectorObserver(context);
        registerDisplayObservers(context);
        registerBusinessObserver(context);

    }

    /**
     * Works out the default for the business setting from the app's manifest metadata, then reads
     * the setting. The default follows <pkg>_switch_default_value only when it and
     * <pkg>_support_syletia are both present and the latter is true. Otherwise the default is 1.
     */
    private static boolean queryBusinessState(Context context) {
        String pkg = context.getPackageName();
        String pkgStr = pkg.replaceAll("\\.", "_");
        String isSupportKey = pkgStr + "_support_syletia";
        String switchDefaultKey = pkgStr + "_switch_default_value";
        int defaultValue = 0;
        boolean metaDataContainsKey = false;
        boolean metaDataContainsDefaultKey = false;
        ApplicationInfo applicationInfo = null;
        try {
            // An unknown package or a null metaData throws here; the exception is caught and
            // leaves both contains flags false, so the default falls to 1.
            applicationInfo = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            metaDataContainsKey = applicationInfo.metaData.containsKey(isSupportKey);
            metaDataContainsDefaultKey = applicationInfo.metaData.containsKey(switchDefaultKey);
        } catch (Exception e) {
            VLogUtils2.logError("SyleTiaSwitchSupport","queryVersionSupport exception=" + e.getMessage());
        }
        // applicationInfo is non-null whenever both flags are true, because they are set only
        // after the lookup succeeds.
        if (metaDataContainsKey && metaDataContainsDefaultKey && applicationInfo.metaData.getBoolean(isSupportKey, false)) {
            defaultValue = isSwitchValueOn(applicationInfo.metaData.getInt(switchDefaultKey, 0)) ? 1 : 0;
        } else {
            // 都没有，同时为false，保持原有效果不变
            defaultValue = 1;
        }
        String key = businessKeyPrefix + pkgStr;

        // Example: with support true and a default value of 2, the default is 1, so an unwritten
        // setting reads as on; with a default value of 0, the same app reads as off until the
        // setting holds 1.
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), key, defaultValue) == 1;
    }


    /**
     * The selector is on only when its setting is 1; an unwritten setting defaults to 1 and so
     * counts as on.
     */
    private static boolean querySwitchState() {
        return Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(), selectorKey, 1) == 1;
    }
}
