/*
 * Classifies a recording by where it is stored and what its file name contains, and shows the
 * matching app icon on an ImageView. getAudioOrigin returns one of the string constants below. Its
 * path checks are case-insensitive tests against folders under the recorder root, and its keyword
 * checks on the name count only for files somewhere under the App folder. updateAudioOrigin maps
 * that string to a drawable and hides the view when no drawable applies, which includes the call
 * and plain-recording cases.
 */
package com.android.bbksoundrecorder.utils;

import com.vivo.recordbase.core.utils.FileUtils2;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import audio.AudioOriginKeywords;

import java.io.File;
import java.util.Locale;

public class AudioOriginUtils {
    private static final String TAG = "SR/AudioOriginUtils";

    private static final String APP_DIR = "App";
    private static final String AI_NOTETAKING_APP = "AINotetaking";
    private static final String MOBILEQQ = "Mobileqq";
    private static final String WECHAT = "Wechat";
    private static final String WEWORK = "Wework";
    private static final String DINGTALK = "DingTalk";
    private static final String TIM = "Tim";
    private static final String LARK = "Lark";
    private static final String WEMEET = "Wemeet";
    private static final String CLOUDLINK = "CloudLink";
    private static final String CALL = "Call";
    private static final String RECORD = "Record";

    /**
     * Ends with a separator, so it matches only paths inside the App folder, not a sibling folder
     * whose name merely begins with App.
     */
    public static final String appDirPath = FileUtils2.RECORD_ROOT_PATH + File.separator + APP_DIR + File.separator;
    public static final String callDirPath = FileUtils2.RECORD_ROOT_PATH + File.separator + CALL + File.separator;

    /**
     * The per-app paths have no trailing separator, so a contains test against them also matches a
     * folder whose name begins with the same text.
     */
    public static final String aiNotetakingPath = appDirPath + AI_NOTETAKING_APP;
    public static final String mobileqqPath = appDirPath + MOBILEQQ;
    public static final String wechatPath = appDirPath + WECHAT;
    public static final String weworkPath = appDirPath + WEWORK;
    public static final String dingTalkPath = appDirPath + DINGTALK;
    public static final String timPath = appDirPath + TIM;
    public static final String larkPath = appDirPath + LARK;
    public static final String wemeetPath = appDirPath + WEMEET;
    public static final String cloudLinkPath = appDirPath + CLOUDLINK;


    /**
     * Checks run in a fixed order and the first hit wins: the AI notetaking folder, then each app
     * by keyword-plus-App-folder or by its own folder, then the Call folder, else RECORD. Path
     * tests lowercase both sides with Locale.ROOT, but the keyword test on fileName is
     * case-sensitive. Example: a name containing APP_KEYWORDS[3] stored under the Call folder
     * leaves hasApp false, so the keyword is ignored and CALL is returned. Neither argument may be
     * null.
     */
    public static String getAudioOrigin(String filePath, String fileName) {
        // True for any file anywhere under the App folder, including subfolders that match none of
        // the app paths.
        boolean hasApp = filePath.toLowerCase(Locale.ROOT).contains(appDirPath.toLowerCase(Locale.ROOT));
        if(filePath.toLowerCase(Locale.ROOT).contains(aiNotetakingPath.toLowerCase(Locale.ROOT))) {
            return AI_NOTETAKING_APP;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[0])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(mobileqqPath.toLowerCase(Locale.ROOT))) {
            return MOBILEQQ;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[2])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(weworkPath.toLowerCase(Locale.ROOT))) {
            return WEWORK;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[1])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(wechatPath.toLowerCase(Locale.ROOT))) {
            return WECHAT;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[3])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(dingTalkPath.toLowerCase(Locale.ROOT))) {
            return DINGTALK;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[4])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(timPath.toLowerCase(Locale.ROOT))) {
            return TIM;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[5])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(larkPath.toLowerCase(Locale.ROOT))) {
            return LARK;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[6])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(wemeetPath.toLowerCase(Locale.ROOT))) {
            return WEMEET;
        } else if ((fileName.contains(AudioOriginKeywords.APP_KEYWORDS[7])&& hasApp) || filePath.toLowerCase(Locale.ROOT).contains(cloudLinkPath.toLowerCase(Locale.ROOT))) {
            return CLOUDLINK;
        } else if (filePath.toLowerCase(Locale.ROOT).contains(callDirPath.toLowerCase(Locale.ROOT))) {
            return CALL;
        } else {
            return RECORD;
        }
    }

    /*
     * Shows the icon of the app the recording came from, or hides the view.
     */
    public static void updateAudioOrigin(final Context context, final String filePath, final String fileName, ImageView view) {
        RecorderLog.debugTagged(TAG,"updateAudioOrigin audioTitle=" + fileName +", audioPath="+filePath);
        // When isOverseas() is true the method returns before touching the view, so its visibility
        // and background stay as previously set.
        if(OverseasUtils.isOverseas())return;
        // An empty name or path, or a null context, also leaves the view unchanged rather than
        // hiding it; this check also keeps getAudioOrigin from seeing null strings.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath) || context == null) {
            return;
        }
        String type=getAudioOrigin(filePath,fileName);
        RecorderLog.debugTagged(TAG,"updateAudioOrigin audioFileOriginType=" + fileName+", audioFileOriginType="+filePath);
        Drawable drawable = null;
        // CALL and RECORD have no branch here, so for them drawable stays null and the view is
        // hidden below.
        if (TextUtils.equals(type, AI_NOTETAKING_APP)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.ic_ai_notetaking_type_icon);
        } else if (TextUtils.equals(type, MOBILEQQ)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.ic_mobileqq_icon);
        } else if (TextUtils.equals(type, WECHAT)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.vigour_chat_ebg);
        } else if (TextUtils.equals(type, WEWORK)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.ic_wework_icon);
        } else if (TextUtils.equals(type, DINGTALK)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.vigour_dingding_ebg);
        } else if (TextUtils.equals(type, TIM)) {
            //TIM
            drawable = AppCompatResources.getDrawable(context, R.drawable.vigour_tim_ebg);
        } else if (TextUtils.equals(type, LARK)) {
            drawable = AppCompatResources.getDrawable(context, R.drawable.ic_lark_icon);
        } else if (TextUtils.equals(type, WEMEET)) {
            //Wemeet
            drawable = AppCompatResources.getDrawable(context, R.drawable.vigour_wemeet_ebg);
        } else if (TextUtils.equals(type, CLOUDLINK)) {
            //Cloudlink
            drawable = AppCompatResources.getDrawable(context, R.drawable.vigour_cloudlink_ebg);
        }
        // Also taken if a resource lookup returns null.
        if (drawable == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // The icon is set as the view's background, not its image drawable.
        view.setBackground(drawable);
    }
}
