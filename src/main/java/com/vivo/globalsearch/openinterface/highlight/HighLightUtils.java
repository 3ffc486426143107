/*
 * Builds a SpannableString in which every case-insensitive match of each token in the text gets
 * the same foreground color. Returns null for null text or for a null or empty token list. An
 * invalid token pattern ends the loop and is logged, and the text comes back with the spans added
 * so far.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.util3.OpenSearchLog;

/**
 * @description: 高亮显示
 */
public class HighLightUtils {

    static SpannableString getHighLightStyle(int color, String text,
            ArrayList<String> mTokenList) {
        if (text == null || mTokenList == null || mTokenList.size() == 0) {
            return null;
        }
        SpannableString ss = new SpannableString(text);
        // Matches run against the original text, with case handled by the pattern flags, so
        // span offsets line up with the text the spans go on.
        try {
            for (String token : mTokenList) {
                // Tokens are compiled as regular expressions, not quoted, so the token a.c also
                // colors abc; matches from different tokens may overlap, and each one adds its own
                // span.
                Pattern pattern1 = Pattern.compile(token, Pattern.UNICODE_CASE
                        | Pattern.CASE_INSENSITIVE);
                if (pattern1 == null) {
                    continue;
                }
                Matcher matcher = pattern1.matcher(text);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    ForegroundColorSpan highSpan =
                            new ForegroundColorSpan(color);
                    ss.setSpan(highSpan, start, end,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (PatternSyntaxException e) {
            OpenSearchLog.error("GlobalSearch.HighLightUtils", "getHighLightStyle Exception: ", e);
        }
        return ss;
    }
}
