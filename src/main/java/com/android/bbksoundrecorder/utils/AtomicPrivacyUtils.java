/*
 * Checks whether the xspace app can take recordings and opens its verify page to hand them over.
 * isAtomicPrivacyAvailable combines three checks: an enable state fetched from the xspace data
 * provider, a boolean in the xspace package's metadata, and a hide flag from the same provider.
 * The two launch methods build an explicit intent to the xspace package, carrying either file
 * paths or media ids. Both start it with request code 1002, so the caller's onActivityResult sees
 * both under one code. A failed provider or package query is logged and read as disabled,
 * unsupported or not hidden.
 */
package com.android.bbksoundrecorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.vivo.recordbase.core.utils.OsVersionUtils;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.Arrays;

public class AtomicPrivacyUtils {
    private static final String TAG = "SR/AtomicPrivacyUtils";

    /**
     * ContentResolver.call on the provider returns a Bundle. A thrown exception, a null Bundle or
     * a missing key all leave the state at 0, which yields false. Any positive int counts as
     * enabled.
     */
    public static boolean isXSpaceFuncEnabled(Context context) {
        int enableState = 0;
        try {
            Bundle result = context.getContentResolver().call(
                    Uri.parse("content://com.vivo.xspace.dataprovider"),
                    "method_xspace_func_enable", null, null);
            if (result != null) {
                enableState = result.getInt("xspace_state_func_enable", 0);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "checkAtomicPrivacyEnable error:" + e);
        }
        return enableState > 0;
    }


    /**
     * The && chain short-circuits in order. The provider enable call runs first and the metadata
     * lookup second. The hide query runs only when both of those pass.
     */
    public static boolean isAtomicPrivacyAvailable(Context context) {
        return isXSpaceFuncEnabled(context)
                && isSupportMoveFile(context)
                && !isNeedHideAtomicPrivacyEntrance(context);
    }

    public static void fileToAtomicPrivacy(Activity activity,ArrayList<String> arrayList) {
        // The list is sent as a String ArrayList extra. The page's result comes back under request
        // code 1002, the same code fileToAtomicPrivacyOs4 uses.
        activity.startActivityForResult(buildAtomicPrivacyIntent(arrayList), 1002);
        RecorderLog.debugTagged(TAG, "filesToAtomicPrivacy:" + arrayList);
    }


    public static void fileToAtomicPrivacyOs4(Activity activity,int[] recordId) {
        RecorderLog.debugTagged(TAG, "filesToAtomicPrivacyOS4p1:" + Arrays.toString(recordId));
        // This variant passes media ids instead of file paths. It also adds three extra flags that
        // buildAtomicPrivacyIntent does not set.
        Intent in = buildAtomicPrivacyIntentForMediaIds(recordId);
        activity.startActivityForResult(in, 1002);
    }

    public static Intent buildAtomicPrivacyIntent(ArrayList<String> filesToAtomicPrivacy) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.xspace.action.VERIFY_PAGE");
        intent.setPackage("com.vivo.xspace");
        intent.putExtra("from_source", "18");
        intent.putStringArrayListExtra("encryfile_list", filesToAtomicPrivacy);
        intent.putExtra("package_name","com.android.bbksoundrecorder");
        return intent;
    }


    public static Intent buildAtomicPrivacyIntentForMediaIds(int[] fileTaskArray) {
        Intent intent = new Intent();
        intent.setAction("com.vivo.xspace.action.VERIFY_PAGE");
        intent.setPackage("com.vivo.xspace");
        intent.putExtra("from_source", "18");
        intent.putExtra("handle_inner_after_verify", false);
        intent.putExtra("cloud_dalvetec_dialog_enable", false);
        intent.putExtra("xspace_move_file_in_or_out", 1);
        // The int ids are widened to long, so the extra is stored as a long[] rather than an
        // int[]. For example, {3, 7} becomes {3L, 7L}.
        intent.putExtra("mediaId_list", Arrays.stream(fileTaskArray).mapToLong(id -> id).toArray());
        intent.putExtra("package_name","com.android.bbksoundrecorder");
        return intent;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the xspace package is not installed;
     * that is caught here and returns false. Missing metadata also returns false, and so does a
     * missing key, because Bundle.getBoolean defaults to false.
     */
    public static boolean isSupportMoveFile(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo("com.vivo.xspace", PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                boolean isSupportMoveFile = applicationInfo.metaData
                        .getBoolean("com.vivo.xspace.support_global_move_file");
                RecorderLog.debugTagged(TAG,"isAtomicPrivacySupportMoveFile: " + isSupportMoveFile);
                return isSupportMoveFile;
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isAtomicPrivacySupportMoveFile error:" + e);
        }
        return false;
    }

    private static boolean isNeedHideAtomicPrivacyEntrance(Context context) {
        boolean isHide = false;

        try {
            Bundle result = context.getContentResolver().call(
                    Uri.parse("content://com.vivo.xspace.dataprovider"),
                    "method_xspace_need_hide_xspace_entrance", null, null);
            if (result != null) {
                // The key depends on region and OS level. An overseas build at isSpecialAtLeast7,
                // or any build at isAtLeast14_1, reads the move-file-specific hide key. All other
                // builds read the general hide key. Either key defaults to false when absent.
                if ((OverseasUtils.isOverseas() && OsVersionUtils.isSpecialAtLeast7())
                        || OsVersionUtils.isAtLeast14_1()) {
                    isHide = result.getBoolean("xspace_need_hide_entrance_for_move_file", false);
                } else {
                    isHide = result.getBoolean("xspace_need_hide_entrance", false);
                }
                RecorderLog.debugTagged(TAG, "isNeedHideAtomicPrivacyEntrance hide:" + isHide);
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "isNeedHideAtomicPrivacyEntrance error:" + e);
        }
        return isHide;
    }
}
