/*
 * Prepares note text for display and returns it as a SpannableString. It first removes zero-width
 * spaces and turns every line-break form into "\n"; null or empty input gives an empty span. It
 * then bolds the heading line of each of three fixed keywords, through NotesStyleSpan at
 * LEGACY_W700.
 */
package com.vivo.draritia.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.vivo.draritia.ui.span.NotesStyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 为笔记正文中的关键字标题设置加粗样式
 */
public class NoteTextFormatter {

    /**
     * 统一换行符并为关键字标题加粗（笔记正文）
     * @param context context
     * @param content 原始数据
     * @return SpannableString
     */
    public static SpannableString format(Context context, String content) {
        // 移除零宽字符并统一换行符
        content = !TextUtils.isEmpty(content) ? content.toString().replaceAll("\u200B", "")
                .replaceAll("\r\n", "\n")
                .replaceAll("\n\r", "\n")
                .replaceAll("\r", "\n") : "";
        // The normalization above replaces "\r\n" before "\n\r" and before a lone "\r", so one
        // Windows line break becomes one "\n" rather than two.
        SpannableString newStyle = new SpannableString(content);
        // 匹配位于开头或前有换行、且后跟换行的关键字
        Pattern compile4 = Pattern.compile("(?:\\n主题：\\n|\\n概要：\\n|\\n待办：\\n|^(主题：\\n)|^(概要：\\n)|^(待办：\\n))");
        // Each span covers the whole match, including its newlines. In "a\n主题：\nb" the span runs
        // from index 1 up to 6. A keyword at the very end of the text without a following newline
        // is not matched.
        Matcher matchMark4 = compile4.matcher(newStyle);
        while (matchMark4.find()) {
            NotesStyleSpan noteExtendStyleSpan = new NotesStyleSpan(context, Typeface.BOLD, FontUtils.FontWeight.LEGACY_W700);
            // A new span is created for each match. With exclusive-exclusive flags, text typed at
            // either edge of the heading does not become bold.
            newStyle.setSpan(noteExtendStyleSpan, matchMark4.start(), matchMark4.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return newStyle;
    }

}
