/*
 * Builds asset paths for localized files and reads asset text. buildAssetPath asks getLanguageCode
 * for a locale folder name, uses isAssetExists to fall back when that folder lacks the file, then
 * prefixes a brand or region subfolder under TAG_MAIN. readAssetFile opens the resulting path
 * through the AssetManager and returns the file's text.
 */
package com.android.bbksoundrecorder.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import locale.match.LanguageMatch;

public class AssetsFileUtils {
    private static final String TAG = "SR/AssetsFileUtils";
    private static final String TAG_MAIN = "com.vivo.soundrecorder";
    /**
     * Resolved once when the class is initialized; holds null if the class lookup fails.
     */
    private static final Class<?> systemPropertiesClass = getSystemPropertiesClass2();

    // Falls back to en_US when no localized copy of the file exists.
    private static String resolveAssetFolder(Context context, String fileName) {
        // For example, "fr_FR" from LanguageMatch, or built from the default Locale.
        String assetFolderName = getLanguageCode(context);
        RecorderLog.verbose(TAG, "assetFolderName: " + assetFolderName);
        // The probe looks in one fixed brand folder, so a file present only under another brand
        // folder still falls back.
        if (!isAssetExists(context, assetFolderName, fileName)) {
            return "en_US";
        }
        return assetFolderName;
    }

    public static String buildAssetPath(Context context, String fileName) {
        // A null context or empty file name yields "" instead of a path.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return "";
        }
        String subPath = "";
        String assetFolderName = resolveAssetFolder(context, fileName);
        RecorderLog.debugTagged(TAG, "assetFolderName: " + assetFolderName);
        // The user agreement picks its subfolder by the region system property, not by brand. "IN"
        // or "TW" select one folder, and any other value, including an unset property, selects the
        // other. For example, region "TW" with folder "en_US" gives
        // TAG_MAIN/<folder>/en_US/user_agreement.html.
        if ("user_agreement.html".equals(fileName)) {
            String countryCode = ReflectUtils.getSystemProperty("ro.product.country.region");
            RecorderLog.debugTagged(TAG, "countryCode: " + countryCode);
            if ("IN".equals(countryCode)
                    || "TW".equals(countryCode)) {
                subPath = TAG_MAIN + File.separator + "vivo" + File.separator + assetFolderName
                        + File.separator + fileName;
            } else {
                subPath = TAG_MAIN + File.separator + "jovi" + File.separator + assetFolderName
                        + File.separator + fileName;
            }
        } else if (AppFeature.joviName.equals(AppFeature.brand)) {
            subPath = TAG_MAIN + File.separator + "jovi" + File.separator + assetFolderName
                    + File.separator + fileName;
        } else if (AppFeature.iqooName.equals(AppFeature.brand)) {
            subPath = TAG_MAIN + File.separator + "iqoo" + File.separator + assetFolderName
                    + File.separator + fileName;
        } else {
            subPath = TAG_MAIN + File.separator + "vivo" + File.separator + assetFolderName
                    + File.separator + fileName;
        }
        RecorderLog.verbose(TAG, "assstPath: " + subPath);
        return subPath;
    }

    public static String getLanguageCode(Context context) {
        // A non-empty LanguageMatch result wins over the default Locale.
        String matchLanguageCode = LanguageMatch.getMatchLanguage(context);
        RecorderLog.debugTagged(TAG, "matchLanguageCode: ==" + matchLanguageCode);
        if (!TextUtils.isEmpty(matchLanguageCode)) {
            return matchLanguageCode;
        }
        // For example, locale en-US yields "en_US". A locale without a country yields "en_",
        // because getCountry returns "".
        String languageCode = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        RecorderLog.debugTagged(TAG, "getLanguageCode  ==" + languageCode + "_" + countryCode);
        return languageCode + "_" + countryCode;
    }

    /**
     * fileName must be a full asset path, such as the output of buildAssetPath. Lines are appended
     * without separators, so "a\nb" reads back as "ab". Any IOException returns "", which looks
     * the same as an empty file.
     */
    public static String readAssetFile(Context context, String fileName) {
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = assetManager.open(fileName);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder contentBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                contentBuilder.append(line);
            }
            return contentBuilder.toString();
        } catch (IOException e) {
            RecorderLog.logError(TAG, e.getMessage());
            return "";
        } finally {
            // A failure while closing is only logged, so the value already returned by the try or
            // catch block stands.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                RecorderLog.logError(TAG, e.getMessage());
            }
        }
    }

    @SuppressLint({"PrivateApi"})
    private static Class<?> getSystemPropertiesClass2() {
        try {
            // This is a hidden platform class, so it is looked up by name through reflection.
            return Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            RecorderLog.logError(TAG, "getSystemPropertiesClass() exception:" + e.getMessage());
            return null;
        }
    }

    // Existence is always checked under the vivo asset folder.
    public static boolean isAssetExists(Context context, String pathName, String fileName) {
        AssetManager assetManager = context.getAssets();
        // A missing AssetManager or an empty folder or file name counts as absent without touching
        // assets.
        if (assetManager == null || TextUtils.isEmpty(pathName) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Opening the file is the existence test, and the stream is closed right away. With
            // pathName "en_US" and fileName "a.html", the probe opens .../en_US/a.html. Any
            // exception, not just a missing file, reports false.
            InputStream is = assetManager.open(new File(new File("com.vivo.soundrecorder/vivo", pathName).getPath(), fileName).getPath());
            is.close();
            return true;
        } catch (Exception e) {
            RecorderLog.logError(TAG, e.getMessage());
            return false;
        }
    }
}
