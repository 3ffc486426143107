/*
 * Computes device facts once, at class load: SDK-level flags, storage-model flags derived from
 * them, fixed feature switches, and whether an old-version folder exists on external storage.
 * Lazily cached lookups read the OS version and the chipset solution property through
 * ReflectUtils. The export folder name is chosen by SDK level. A sound-recorder support check
 * relies on SoundRecordSPUtils and persists a positive answer.
 */
package com.vivo.recordbase.core.utils;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.PlaybackManager;
import com.vivo.recordbase.R;
import com.vivo.recordbase.core.constant.PlayConstants;

import java.io.File;

public class DeviceUtils2 {
    public static boolean isSdkAtLeastT;
    public static boolean isSdkAtLeastU;
    public static boolean isSdkAtLeastV;
    public static boolean isSdkAtLeastS;
    public static boolean isSdkAtLeastO;
    public static boolean isSdkAtLeastQ;
    public static boolean isSdkAtLeastR;
    /** Display cutouts (layoutInDisplayCutoutMode) came with Android 9. */
    public static boolean isSdkAtLeastP;
    /** The base activity reads the window size from the WindowManager's display, not from resources. */
    public static boolean useWindowManagerMetrics;
    /** Bottom sheets are shown as sheets (not turned off on this device). */
    public static boolean isSheetDisabled;
    /** List rows take the system corner radius. */
    public static boolean cornerRadiusEnabled;
    /** MediaStore relative paths and scoped storage came with Android 10. */
    public static boolean isScopedStorage;
    public static boolean isForegroundServiceSupported;
    /** All-files access (MANAGE_EXTERNAL_STORAGE) replaced the read/write storage permissions with Android 11. */
    public static boolean useManageExternalStorage;
    /** Paths of the storage model before Android 12. */
    public static boolean isLegacyStorage;
    /** Recordings of the old app version stay under the storage root's old version folder. */
    public static boolean hasOldVersionDir;
    public static boolean featureFlagA;
    public static boolean featureFlagB;
    public static boolean featureFlagC;
    public static boolean featureFlagD;
    private static String cachedOsVersion;
    private static String cachedExportSaveDir;
    private static Boolean cachedIsSamsung;
    private static Boolean cachedIsQcom;
    private static Boolean cachedIsMtk;

    static {
        // SDK thresholds used below: 26 for O, 28 for P, 29 for Q, 30 for R, 31 for S, 33 for T,
        // 34 for U and 35 for V.
        int sdkIntFull = Build.VERSION.SDK_INT;
        featureFlagA = true;
        featureFlagB = true;
        featureFlagC = true;
        featureFlagD = true;
        isSdkAtLeastO = sdkIntFull >= 26;
        isSdkAtLeastQ = sdkIntFull >= 29;
        isSdkAtLeastR = sdkIntFull >= 30;
        isSdkAtLeastP = sdkIntFull >= 28;
        useWindowManagerMetrics = true;
        isSheetDisabled = false;
        cornerRadiusEnabled = true;
        // Must stay after isSdkAtLeastQ is set; otherwise it would copy the default false. The
        // same holds for the derived flags below.
        isScopedStorage = isSdkAtLeastQ;
        isForegroundServiceSupported = isSdkAtLeastO;
        // Checked once at class load, so a folder created or removed later is not seen for the
        // rest of the process.
        hasOldVersionDir = new File(Environment.getExternalStorageDirectory(),
                new String(PlayConstants.markerBytes)).isDirectory();
        isSdkAtLeastS = sdkIntFull >= 31;
        useManageExternalStorage = isSdkAtLeastR;
        // Assigned right after isSdkAtLeastS for the same ordering reason.
        isLegacyStorage = !isSdkAtLeastS;
        isSdkAtLeastT = sdkIntFull >= 33;
        isSdkAtLeastU = sdkIntFull >= 34;
        isSdkAtLeastV = sdkIntFull >= 35;
    }

    public static String getOsVersion() {
        // An empty value is not cached, so an empty result would be looked up again; "unknown" is
        // cached like any other string.
        if (!TextUtils.isEmpty(cachedOsVersion)) {
            return cachedOsVersion;
        }
        cachedOsVersion = ReflectUtils.getSystemPropertyOrUnknown("ro.build.version.release", "unknown");
        return cachedOsVersion;
    }

    /** The Android version stamped on saved rows (_save_android_version). */
    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSdkVersionString() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** MediaStore's relative path of the recordings folder. */
    public static String getDefaultRelativePath() {
        return getExportSaveDir() + File.separator;
    }

    public static String getExportSaveDir() {
        String exportSaveDir;
        // Android 12 and up use a different folder-name string. Each call reads the string
        // resource again rather than using the stored field.
        if (isSdkAtLeastS) {
            exportSaveDir = PlaybackManager.getInstance().getApplication().getString(R.string.export_save_dir_s);
        } else {
            exportSaveDir = PlaybackManager.getInstance().getApplication().getString(R.string.export_save_dir);
        }
        cachedExportSaveDir = exportSaveDir;
        return exportSaveDir;
    }

    public static boolean isMtk() {
        if (cachedIsMtk != null) {
            return cachedIsMtk;
        }
        // The Boolean stays null until first use. When the property is missing, the default
        // "unknown" makes this and the two checks below false.
        cachedIsMtk = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown")
                .equalsIgnoreCase("MTK");
        return cachedIsMtk;
    }

    public static boolean isQcom() {
        if (cachedIsQcom != null) {
            return cachedIsQcom;
        }
        cachedIsQcom = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown")
                .equalsIgnoreCase("QCOM");
        return cachedIsQcom;
    }

    public static boolean isSamsung() {
        if (cachedIsSamsung != null) {
            return cachedIsSamsung;
        }
        cachedIsSamsung = ReflectUtils.getSystemPropertyOrUnknown("ro.vivo.product.solution", "unknown")
                .equalsIgnoreCase("SAMSUNG");
        return cachedIsSamsung;
    }

    public static boolean isSoundRecorderSupported() {
        // Builds that are not overseas always report support. Overseas builds need either the
        // saved flag or both call-record support and the default-dialer check, and a pass is saved
        // so later calls return early.
        if (!OverseasUtils.isOverseas()) {
            return true;
        }

        if (SoundRecordSPUtils.isVivoDialerDefaultSaved()) {
            return true;
        }

        boolean isSupport = SoundRecordSPUtils.isCallRecordSupported() && SoundRecordSPUtils.isVivoDialerDefault();
        if (!isSupport) {
            return false;
        }

        SoundRecordSPUtils.setVivoDialerDefault(true);
        return true;
    }
}
