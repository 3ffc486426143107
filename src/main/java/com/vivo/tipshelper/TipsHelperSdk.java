/*
 * Process-wide singleton facade, reached through getInstance(), that forwards Tips jumps,
 * gathering, reporting and support checks to LibUtil, ExperienceUtils and TipsUtils. Either init
 * overload must run before getContext(), and before the no-argument getCurPackageInfo() unless
 * setTestPackageInfo has filled the PackageInfo, because both throw RuntimeException while their
 * field is null. init caches the host app's PackageInfo once and stores a Context, which the
 * String-only experience methods read back through getInstance(). Two helpers build and start a
 * picture-in-picture service Intent, and the params methods run an AppInfoFetcher either inline on
 * a non-main thread or on BackgroundExecutor.
 */
package com.vivo.tipshelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.tipshelper.callback.OnResponseListener;
import com.vivo.tipshelper.data.NetEnv;
import com.vivo.tipshelper.util.AppInfoFetcher;
import com.vivo.tipshelper.util.BackgroundExecutor;
import com.vivo.tipshelper.util.ExperienceUtils;
import com.vivo.tipshelper.util.LibUtil;
import com.vivo.tipshelper.util.OverseasInitializer;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

public class TipsHelperSdk {
    private static final String TAG = "TipsHelperSdk";
    /**
     * Set by each init call and read by getContext(), so the String-only experience methods depend
     * on it.
     */
    private Context mContext;
    /**
     * PackageInfo of the calling app itself. It is fetched only while null, by either init or
     * getCurPackageInfo(Context), and setTestPackageInfo may replace it; once non-null it is never
     * fetched again.
     */
    private PackageInfo curPackageInfo;

    /**
     * Private so that SingletonHolder creates the only instance.
     */
    private TipsHelperSdk() {
    }

    /**
     * Never fetches on its own; if init's lookup hit NameNotFoundException the field stays null
     * and this still throws, unless setTestPackageInfo has filled it.
     */
    public PackageInfo getCurPackageInfo() {
        if (curPackageInfo == null) {
            SLog.i(TAG, "getCurPackageInfo null");
            throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
        }
        return curPackageInfo;
    }

    public Intent getJumpToTipsIntent(Context context, int space, boolean appVerSupport) {
        return LibUtil.createJumpIntent(context, space, appVerSupport);
    }

    /**
     * Looks up the PackageInfo only while none is cached, so later calls keep the first result.
     * Stores the application context rather than the argument, so an Activity passed here is not
     * held by the singleton. Returns this for chaining.
     */
    public TipsHelperSdk init(Context context) {
        if (curPackageInfo == null) {
            SLog.i(TAG, "init");
            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                curPackageInfo = packageManager.getPackageInfo(packageName, 0);
                SLog.i(TAG, "curPackageInfo:" + curPackageInfo.packageName + " " + curPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, e);
            }
        }
        // Outside the null check, so every init call refreshes the stored context even when the
        // PackageInfo is already cached.
        mContext = context.getApplicationContext();
        // The overseas step gets the context as passed, not the application context stored above.
        if (TipsUtils.isOverseas()) {
            OverseasInitializer.getInstance().init(context);
        }
        return this;
    }

    public boolean isShowJumpToExperience(Context context, String pkgName) {
        return ExperienceUtils.jumpFromJsonAvailable(context, pkgName);
    }

    public boolean jumpByDeeplink(Context context, String deepLink) {
        return ExperienceUtils.openUrl(context, deepLink);
    }

    public boolean jumpToExperience(Context context, String packageName) {
        return ExperienceUtils.jumpFromJson(context, packageName);
    }

    public void jumpToTips(Context context, int space, boolean appVerSupport) {
        LibUtil.jumpToTips(context, space, appVerSupport);
    }

    public void jumpToTipsSupportGather(Context context, int space, boolean appVerSupport) {
        LibUtil.gatherToTips(context, space, appVerSupport);
    }

    /**
     * Unlike the no-argument overload, this fetches lazily and returns null on failure instead of
     * throwing; it catches any Exception, not only NameNotFoundException.
     */
    public PackageInfo getCurPackageInfo(Context context) {
        if (curPackageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                curPackageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                SLog.e(TAG, e);
            }
        }
        return curPackageInfo;
    }

    public Intent getJumpToTipsIntent(Context context, int space, boolean appVerSupport, boolean isJumpState) {
        return LibUtil.createJumpIntentWithHook(context, space, appVerSupport, isJumpState);
    }

    /**
     * Same PackageInfo caching as init(Context) but without the overseas step. isApply true stores
     * the application context; false stores the given context unchanged, so an Activity passed
     * here stays referenced by the singleton.
     */
    public TipsHelperSdk init(Context context, boolean isApply) {
        if (curPackageInfo == null) {
            SLog.i(TAG, "init");
            try {
                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                curPackageInfo = packageManager.getPackageInfo(packageName, 0);
                SLog.i(TAG, "curPackageInfo:" + curPackageInfo.packageName + " " + curPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                SLog.e(TAG, e);
            }
        }
        this.mContext = isApply ? context.getApplicationContext() : context;
        return this;
    }

    /**
     * Uses the stored context via getContext(), so this throws RuntimeException if no init has run
     * yet; the two methods below behave the same way.
     */
    public boolean isShowJumpToExperience(String pkgName) {
        return ExperienceUtils.jumpFromJsonAvailable(getInstance().getContext(), pkgName);
    }

    public boolean jumpByDeeplink(String deepLink) {
        return ExperienceUtils.openUrl(getInstance().getContext(), deepLink);
    }

    public boolean jumpToExperience(String pkgName) {
        return ExperienceUtils.jumpFromJson(getInstance().getContext(), pkgName);
    }

    public void jumpToTips(Context context, int space, boolean appVerSupport, boolean isJumpState) {
        LibUtil.jumpToTipsNoReport(context, space, appVerSupport, isJumpState);
    }

    public void jumpToTipsSupportGather(Context context, int space, boolean appVerSupport, boolean isJumpState) {
        LibUtil.gatherToTipsNoReport(context, space, appVerSupport, isJumpState);
    }

    public Intent getJumpToTipsIntent(Context context, int space, boolean appVerSupport, boolean isJumpState, boolean newPush) {
        return LibUtil.createJumpIntentFull(context, space, appVerSupport, isJumpState, newPush);
    }

    public void jumpToTips(Context context, int space, boolean appVerSupport, boolean povShow, boolean phoneShow) {
        LibUtil.jumpToTipsWithReport(context, space, appVerSupport, povShow, phoneShow);
    }

    public void jumpToTipsSupportGather(Context context, int space, boolean appVerSupport, boolean povShow, boolean phoneShow) {
        LibUtil.gatherToTipsWithReport(context, space, appVerSupport, povShow, phoneShow);
    }

    public void jumpToTips(Context context, int space, boolean appVerSupport, boolean povShow, boolean phoneShow, boolean isAd) {
        LibUtil.jumpToTipsGuide(context, space, appVerSupport, povShow, phoneShow, isAd);
    }

    /**
     * The holder class is initialized on first call, so the instance is created lazily and exactly
     * once, with thread safety coming from JVM class initialization.
     */
    public static TipsHelperSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getAppJumpCompletedVer(Context context, int jumpFrom) {
        return LibUtil.getJumpState(context, jumpFrom);
    }

    /**
     * Throws rather than returning null so a missing init fails at the first use.
     */
    public Context getContext() {
        if (mContext == null) {
            SLog.i(TAG, "mContext null");
            throw new RuntimeException("you should TipsHelperSdk.getInstance().init() first.");
        }
        return mContext;
    }

    /**
     * Builds an Intent aimed at the smartmultiwindow package. Example: for the game cube source,
     * isFreeform true puts freeform_type 1 whatever freeformType is; isFreeform false with
     * freeformType 3 puts 3; with freeformType 0 or below the key is left out.
     */
    public Intent getStartPictureInPictureServiceIntent(String sourcePackageName, int mirrorType, boolean isFreeform, int freeformType, Intent targetIntent, int startMode) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.smartmultiwindow.manager_smartmultiwindow_state");
        intent.setPackage("com.vivo.smartmultiwindow");
        Bundle bundle = new Bundle();
        bundle.putInt("mirror_type", mirrorType);
        // freeform type is only passed for the game cube source
        if (TextUtils.equals("com.vivo.gamecube", sourcePackageName)) {
            if (isFreeform) {
                bundle.putInt("freeform_type", 1);
            } else if (freeformType > 0) {
                bundle.putInt("freeform_type", freeformType);
            }
        }
        bundle.putString("source_package_name", sourcePackageName);
        // start_mode, the target intent and its component are added only with a target; the
        // component is null when the target intent names none.
        if (targetIntent != null) {
            ComponentName component = targetIntent.getComponent();
            bundle.putInt("start_mode", startMode);
            bundle.putParcelable("intent", targetIntent);
            bundle.putParcelable("component_name", component);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Runs the fetcher on the calling thread and returns its app info. Throws
     * IllegalArgumentException on the main looper thread; a thread with no looper passes because
     * myLooper() then returns null. The listener is null because the result is read directly after
     * run().
     */
    public String getTipsAppInfoSync() {
        SLog.i(TAG, "getTipsParamsSync:");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call getTipsAppInfoSync on the main thread");
        }
        AppInfoFetcher infoFetcher = new AppInfoFetcher(false, null);
        infoFetcher.run();
        return infoFetcher.getAppInfo();
    }

    /**
     * Asynchronous variant: the fetcher gets the listener and runs on BackgroundExecutor, so the
     * result arrives through the listener rather than a return value.
     */
    public void getTipsParams(OnResponseListener onResponseListener) {
        SLog.i(TAG, "getTipsParams:");
        BackgroundExecutor.execute(new AppInfoFetcher(false, onResponseListener));
    }

    /**
     * Same thread rule and inline run as getTipsAppInfoSync, but returns the fetcher's params
     * instead of its app info.
     */
    public String getTipsParamsSync() {
        SLog.i(TAG, "getTipsParamsSync:");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalArgumentException("Don't call getTipsParamsSync on the main thread");
        }
        AppInfoFetcher infoFetcher = new AppInfoFetcher(false, null);
        infoFetcher.run();
        return infoFetcher.getParams();
    }

    public void installTips(Context context) {
        LibUtil.installTipsApp(context);
    }

    public boolean isSupport(Context context, boolean powerOn, int dualScreen) {
        return TipsUtils.helpGuideSupport(context, powerOn, dualScreen);
    }

    public boolean isSupportTipsGather(Context context, boolean fullScreen, int dualScreen) {
        return TipsUtils.helpGuideSupportTipsGather(context, fullScreen, dualScreen);
    }

    public boolean isTipsGatherSupport(Context context) {
        return TipsUtils.tipsGatheringsSupport(context);
    }

    public boolean isTipsGatherSupportInstall(Context context) {
        return TipsUtils.tipsGatheringsSupportInstall(context);
    }

    public boolean isTipsSupport(Context context) {
        return TipsUtils.tipsHelpGuideSupport(context);
    }

    public boolean isTipsSupportInstall(Context context) {
        return TipsUtils.tipsHelpGuideSupportInstall(context);
    }

    public void reportContainerClickData(Context context, int reportType, int operate) {
        LibUtil.reportClickData(context, reportType, operate);
    }

    public void reportContainerExposureData(Context context, int reportType) {
        LibUtil.reportExposure(context, reportType);
    }

    public void setDebugMode(boolean isDebug) {
        SLog.setDebugMode(isDebug);
    }

    public void setRunEnv(NetEnv netEnv) {
        LibUtil.setEnv(netEnv);
    }

    /**
     * Because init and getCurPackageInfo(Context) fetch only while the field is null, a non-null
     * value set here stays in effect over later init calls; setting null lets the next init fetch
     * again.
     */
    public void setTestPackageInfo(PackageInfo packageInfo) {
        curPackageInfo = packageInfo;
    }

    /**
     * Uses fixed values: mirror type 0, freeform true, freeform type 2 and start mode 2. For the
     * game cube source, isFreeform true yields freeform_type 1, so the 2 is not used. Any
     * exception from building or starting is caught and logged, so callers never see a failure.
     */
    public void startPictureInPictureAppService(Context context, String sourcePackageName, Intent targetIntent) {
        try {
            Intent intent = getStartPictureInPictureServiceIntent(sourcePackageName, 0, true, 2, targetIntent, 2);
            context.startService(intent);
            SLog.i(TAG, "start startPictureInPictureAppService App successfully --targetIntent=" + targetIntent);
        } catch (Exception e) {
            SLog.e(TAG, "Exception start startPictureInPictureAppService App failed .--targetIntent=" + targetIntent + ", Exception e=" + e);
        }
    }

    private static class SingletonHolder {
        public static final TipsHelperSdk INSTANCE = new TipsHelperSdk();

    }
}
