/*
 * Decides whether the system Tips app (package com.vivo.Tips) can serve the help guide and the
 * tips-gathering feature. Each support check tries, in order, an optional test that the widget,
 * web view and Gson classes load, a boolean in the Tips app's manifest metadata, and finally the
 * version code of the Tips APK preinstalled at a fixed system path, returning at the first
 * positive answer. The overseas flag, read once from a system property and cached in static
 * fields, turns gathering off entirely and changes which metadata key and version threshold apply
 * to the help guide.
 */
package com.vivo.tipshelper.util.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.sheet.VBottomSheetDialog;
import com.vivo.ic.webview.CommonWebView;
import com.vivo.tipshelper.annotation.NonNull;
import com.vivo.tipshelper.util.SystemInfoUtil;

/**
 * 常用工具类.
 */
public final class TipsUtils {
    private static final String TAG = "TipsUtils";
    /**
     * Manifest metadata keys in the Tips app: the base key for domestic phones, _ex for overseas
     * devices, _pad for tablets, and a separate key for gathering.
     */
    private static final String META_TIPS_SUPPORT = "tips_help_guide_sdk_support";
    private static final String META_TIPS_SUPPORT_EX = "tips_help_guide_sdk_support_ex";
    private static final String META_TIPS_SUPPORT_PAD = "tips_help_guide_sdk_support_pad";
    private static final String META_TIPS_GATHERING_SUPPORT = "tips_help_guide_tips_gathering_sdk_support";
    /**
     * mIsInitOversea marks that mIsOverseas already holds the property result, so the property is
     * read once and then reused.
     */
    private static boolean mIsInitOversea = false;
    private static boolean mIsOverseas = false;

    public static int getTipsVersionCode(@NonNull Context context) {
        // Stays -1 when the Tips package is not installed or the lookup fails; the exception is
        // swallowed.
        int versionCode = -1;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.vivo.Tips", 256);
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static boolean helpGuideSupport(Context context, boolean isJarCheckSupport, int tipsVersion) {
        boolean supportJar = false;
        if (isJarCheckSupport) {
            // With isJarCheckSupport set, finding all the classes is enough on its own; a failed
            // check falls through to the metadata and install checks.
            supportJar = jarCheck();
            if (supportJar) {
                return supportJar;
            }
        }
        boolean metaDataSupport = tipsHelpGuideSupport(context);
        if (metaDataSupport) {
            return metaDataSupport;
        }
        return tipsHelpGuideSupportInstall(context);
    }

    public static boolean helpGuideSupportTipsGather(Context context, boolean isJarCheckSupport, int tipsVersion) {
        // Overseas devices never support gathering, whatever the other checks say.
        if (isOverseas()) {
            return false;
        }

        boolean supportJar = false;
        if (isJarCheckSupport) {
            supportJar = jarCheck();
            if (supportJar) {
                return supportJar;
            }
        }
        boolean metaDataSupport = tipsGatheringsSupport(context);
        if (metaDataSupport) {
            return metaDataSupport;
        }
        return tipsGatheringsSupportInstall(context);
    }

    public static boolean isOverseas() {
        if (mIsInitOversea) {
            return mIsOverseas;
        }
        String overseas = ReflectUtil.getSystemProperties("ro.vivo.product.overseas");
        // A null property, as returned when reflection fails, compares unequal to "yes" and counts
        // as not overseas.
        mIsOverseas = TextUtils.equals("yes", overseas);
        mIsInitOversea = true;
        return mIsOverseas;
    }

    private static boolean jarCheck() {
        try {
            // Touching these classes fails when one of the libraries is missing
            int webViewFlag = CommonWebView.a;
            Class<?> gsonFlag = Gson.class;
            Class<?> sheetFlag = VBottomSheetDialog.class;
            int scrollLimit = VRecyclerView.SCROLL_TOP_EXPAND_LIMITED;
            String buttonColor = VButton.TORVIRIA_BUTTON_MAIN_COLOR;
            String progressColor = VProgressBar.TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR;
            return true;
        } catch (NoClassDefFoundError e) {
            SLog.i(TAG, "CommonWebView or Gson not found.");
            return false;
        }
    }

    /**
     * 判断Vivo手机 Tips 是否存在
     *
     * @param context 上下文
     * @return Tips 是否安装 true代表 Tips 安装 false代表Tips没有安装
     */
    public static boolean tipsExist(@NonNull Context context) {
        try {
            // A missing package throws NameNotFoundException, which is logged and gives false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.Tips", 0);
            if (info != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            SLog.e(TAG, e);
            return false;
        }
    }

    public static boolean tipsGatheringsSupport(Context context) {
        if (isOverseas()) {
            return false;
        }
        boolean metaDataSupport = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA);
            if (info != null) {
                BaseBundle bundle = info.metaData;
                // If the app has no metadata bundle, getBoolean throws a NullPointerException,
                // which the empty catch turns into false.
                metaDataSupport = bundle.getBoolean(META_TIPS_GATHERING_SUPPORT, false);
            }
        } catch (Exception e) {
        }
        return metaDataSupport;
    }

    public static boolean tipsGatheringsSupportInstall(Context context) {
        if (isOverseas()) {
            return false;
        }
        try {
            PackageManager info = context.getPackageManager();
            PackageInfo packageInfo = null;
            // getPackageArchiveInfo returns null when the APK is absent or unreadable, and the
            // resulting NullPointerException is caught and gives false. Tablets are excluded
            // whatever the version.
            packageInfo = info.getPackageArchiveInfo("/system/custom/app/VivoTips/VivoTips.apk", PackageManager.GET_ACTIVITIES);
            if (!SystemInfoUtil.isTablet() && packageInfo.versionCode >= 11810) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean tipsHelpGuideSupport(Context context) {
        boolean metaDataSupport = false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.vivo.Tips", PackageManager.GET_META_DATA);
            if (info != null) {
                BaseBundle bundle = null;
                // Overseas is tested before tablet, so an overseas tablet reads the _ex key, not
                // the _pad key.
                if (isOverseas()) {
                    bundle = info.metaData;
                    metaDataSupport = bundle.getBoolean(META_TIPS_SUPPORT_EX, false);
                } else if (SystemInfoUtil.isTablet()) {
                    bundle = info.metaData;
                    metaDataSupport = bundle.getBoolean(META_TIPS_SUPPORT_PAD, false);
                } else {
                    bundle = info.metaData;
                    metaDataSupport = bundle.getBoolean(META_TIPS_SUPPORT, false);
                }
            }
            SLog.d(TAG, "tipsHelpGuideSupport metaSupport: " + metaDataSupport);
        } catch (Exception e) {
            SLog.d(TAG, "tipsHelpGuideSupport exception: " + e.getMessage());
        }
        return metaDataSupport;
    }

    public static boolean tipsHelpGuideSupportInstall(Context context) {
        try {
            boolean support = false;
            PackageManager info = context.getPackageManager();
            PackageInfo packageInfo = null;
            packageInfo = info.getPackageArchiveInfo("/system/custom/app/VivoTips/VivoTips.apk", PackageManager.GET_ACTIVITIES);
            // Thresholds: tablets need 2100000, overseas phones 2430 and domestic phones 11700. A
            // domestic phone at version 11750 supports the help guide here but not gathering,
            // which needs 11810.
            if (SystemInfoUtil.isTablet()) {
                if (packageInfo.versionCode >= 2100000) {
                    support = true;
                }
            } else {
                if (isOverseas() ? packageInfo.versionCode >= 2430
                        : packageInfo.versionCode >= 11700) {
                    support = true;
                }
            }
            SLog.d(TAG, "tipsHelpGuideSupportInstall support: " + support);
            return support;
        } catch (Exception e) {
            SLog.d(TAG, "tipsHelpGuideSupportInstall support err: " + e.getMessage());
        }
        return false;
    }
}
