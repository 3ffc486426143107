/*
 * Answers language and region questions from the JVM default locale, plus one check against the
 * first locale configured in the system resources.
 */
package com.vivo.recordbase.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 区域相关的工具类
 */
public final class LocaleUtils {

    /**
     * 判断是否中文语言，不涉及具体区域
     *
     * @return true表示中文语言，其他情况为false
     */
    public static boolean isChineseLanguage() {
        // A substring test on the language code, so any code containing "zh" matches.
        return Locale.getDefault().getLanguage().contains("zh");
    }

    /**
     * 判断是否繁体中文
     *
     * @return true表示繁体中文，其他情况为false
     */
    public static boolean isTraditionalChinese() {
        // Requires a Chinese language plus a tag that contains TW, HK or MO anywhere, e.g.
        // "zh-Hant-TW" or "zh-HK".
        String languageTag = Locale.getDefault().toLanguageTag();
        return isChineseLanguage()
                && (languageTag.contains("TW") || languageTag.contains("HK")
                || languageTag.contains("MO"));
    }

    /**
     * 判断是否英语地区
     *
     * @return true表示英语地区，其他情况为false
     */
    public static boolean isEnglishRegion() {
        String languageTag = Locale.getDefault().toLanguageTag();
        // Plain substring checks on the whole tag, so "UK", "GB" and "US" are matched anywhere in it.
        return languageTag.contains("UK") || languageTag.contains("GB") || languageTag.contains("US");
    }

    /**
     * Compares the given string with the toString form of the first system locale, which uses
     * underscores, so "en_US" matches but "en-US" does not; a null context, empty input or no
     * locales give false.
     */
    public static boolean isSystemLocale(Context context, String locale) {
        if (context == null || TextUtils.isEmpty(locale)) {
            return false;
        }
        LocaleList loc = Resources.getSystem().getConfiguration().getLocales();
        Locale mLocal = null;
        if (loc != null && !loc.isEmpty()) {
            mLocal = loc.get(0);
        }
        return ((mLocal != null) && (locale.equals(mLocal.toString())));
    }
}
