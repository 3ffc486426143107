/*
 * Decides whether two connection URIs match by checking, in this order: scheme, authority and path
 * with every "-ali" removed; engineid; appid, or business_name when both appids are empty; the
 * asr, tts and nlu flags; and user_info. Each check logs a warning naming the mismatch and returns
 * false at the first difference. Query parameters outside this list, such as system_time or sign,
 * never affect the result.
 */
package com.vivo.speechsdk.module.asronline.network;

import android.net.Uri;
import android.text.TextUtils;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.net.IConnectionPolicy;

public class AsrConnectionPolicy implements IConnectionPolicy {
    /**
     * Removed from both URL strings before comparing, so a backup host such as
     * speech-ali-v2.example matches the default speech-v2.example; every occurrence anywhere in
     * the string is removed.
     */
    private static final String ALI_SUFFIX = "-ali";
    private static final String LOG_TAG = "ASR_Policy";

    /**
     * 判断两个字符串是否相等，同时为空也视为相等
     */
    private boolean isEqualOrBothEmpty(String str1, String str2) {
        // A null and an empty value count as the same, so a parameter missing from one URI and
        // empty in the other still matches.
        if (TextUtils.isEmpty(str1)) {
            return TextUtils.isEmpty(str2);
        } else {
            return str1.equals(str2);
        }
    }

    @Override
    public boolean isAvailable(Uri newUri, Uri oldUri) {
        boolean available = true;
        String newUrl = newUri.getScheme() + newUri.getAuthority() + newUri.getPath();
        String oldUrl = oldUri.getScheme() + oldUri.getAuthority() + oldUri.getPath();
        newUrl = newUrl.replace(ALI_SUFFIX, "");
        oldUrl = oldUrl.replace(ALI_SUFFIX, "");
        if (!newUrl.equals(oldUrl)) {
            // url不相同
            LogUtil.w(LOG_TAG, "url not same");
            return false;
        }
        if (!isEqualOrBothEmpty(newUri.getQueryParameter("engineid"), oldUri.getQueryParameter("engineid"))) {
            LogUtil.w(LOG_TAG, "engineid not same");
            // engineid不同
            return false;
        }
        // appid需相同；appid均为空时比较business_name
        String newAppid = newUri.getQueryParameter("appid");
        String oldAppid = oldUri.getQueryParameter("appid");
        // An empty new appid matches only an empty old appid, and then business_name decides. A
        // non-empty new appid must equal the old one exactly, so appid "x" against a missing appid
        // fails.
        if (TextUtils.isEmpty(newAppid)) {
            available = TextUtils.isEmpty(oldAppid);
            if (available) {
                String newBusinessName = newUri.getQueryParameter("business_name");
                String oldBusinessName = oldUri.getQueryParameter("business_name");
                available = isEqualOrBothEmpty(newBusinessName, oldBusinessName);
            }
        } else {
            available = newAppid.equals(oldAppid);
        }
        if (!available) {
            LogUtil.w(LOG_TAG, "appid not same");
            // appid不同
            return false;
        }
        // 能力不同
        String newAsr = newUri.getQueryParameter("asr");
        String newTts = newUri.getQueryParameter("tts");
        String newNlu = newUri.getQueryParameter("nlu");
        String oldAsr = oldUri.getQueryParameter("asr");
        String oldTts = oldUri.getQueryParameter("tts");
        String oldNlu = oldUri.getQueryParameter("nlu");
        LogUtil.i(LOG_TAG,
            "new | " + newUrl + " asr=" + newAsr + " tts=" + newTts + " nlu=" + newNlu + " old | " + oldUrl + " asr=" + oldAsr
                + " tts=" + oldTts + " nlu=" + oldNlu);
        // For non-auth URLs, AsrProtocol2.buildQueryParams always sends asr=1, tts=0 and nlu=0.
        // Auth URLs omit all three flags, so an auth URI compared with a non-auth one fails here.
        available = isEqualOrBothEmpty(newAsr, oldAsr) && isEqualOrBothEmpty(newTts, oldTts) && isEqualOrBothEmpty(newNlu, oldNlu);
        if (!available) {
            LogUtil.w(LOG_TAG, "ability not same");
            return false;
        }

        // 身份标识不同
        String newUserInfo = newUri.getQueryParameter("user_info");
        String oldUserInfo = oldUri.getQueryParameter("user_info");
        available = isEqualOrBothEmpty(newUserInfo, oldUserInfo);
        if (!available) {
            LogUtil.w(LOG_TAG, "user_info not same");
            return false;
        }

        return true;
    }
}
