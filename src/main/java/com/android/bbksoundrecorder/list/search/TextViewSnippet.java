/*
 * Shows a search-result snippet: a window of the full text around a case-insensitive match of the
 * query, with ellipses where text is cut and one match colored in the system theme color.
 * setText(full, target) stores the input and requests layout. onLayout then builds the snippet
 * once and clears mFullText afterwards. setStartPos and setShowFullText must be set before that
 * layout, either to choose which match is shown or to show the whole text.
 */
package com.android.bbksoundrecorder.list.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.recordbase.core.utils.Logger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.ThemeColorUtils;

public class TextViewSnippet extends AppCompatTextView {
    /**
     * A single horizontal ellipsis character, used to mark where the snippet cuts off text.
     */
    private static String SEllipsis;
    private static final String TAG = "SR/TextViewSnippet";
    private int systemPrimaryColor;
    /**
     * One span instance is reused, so at most one range is highlighted at a time.
     */
    private ForegroundColorSpan foregroundColor = null;
    private SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
    private Pattern mPattern;
    private String mFullText;
    private boolean showFullText = false;
    /**
     * Offset into the full text that selects the match to show; 0 selects the first match.
     */
    private int mStartPos = 0;
    private String mTargetString;

    static {
        TextViewSnippet.SEllipsis = "\u2026";
    }

    public TextViewSnippet(final Context context) {
        super(context);
        this.initColor(context);
    }

    public TextViewSnippet(final Context context, final AttributeSet set) {
        super(context, set);
        this.initColor(context);
    }

    public TextViewSnippet(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        this.initColor(context);
    }

    /**
     * Resolves the theme color once per view; every constructor calls this.
     */
    private void initColor(final Context context) {
        this.systemPrimaryColor = ThemeColorUtils.refreshSystemColor(context);
        this.foregroundColor = new ForegroundColorSpan(this.systemPrimaryColor);
    }

    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        String s = "";
        String substring;
        Matcher matcher;
        if (mFullText != null) {
            int startPos = 0;
            int snippetPos = 0;
            final String lowerCase = mFullText.toLowerCase(Locale.getDefault());
            final int length = mTargetString.toLowerCase(Locale.getDefault()).length();
            final int length2 = lowerCase.length();
            matcher = mPattern.matcher(mFullText);
            while (matcher.find()) {
                startPos = matcher.start();
                // The first match at or after mStartPos is taken. If no match reaches mStartPos,
                // startPos keeps the last match's start, and with no match at all it stays 0.
                if (mStartPos == 0 || startPos >= mStartPos) {
                    break;
                }
                Logger.debugTagged(TAG, "onLayout startPos 11 :" + startPos);
            }
            Logger.debugTagged(TAG, "onLayout startPos 22 : " + startPos);
            final TextPaint paint = getPaint();
            final StaticLayout staticLayout = new StaticLayout(mTargetString, paint, getWidth(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            // The window is widened only when the query alone fits within the max lines. Otherwise
            // just the matched slice is shown, or the whole text if the query is not shorter than
            // it.
            if (staticLayout.getLineCount() <= getMaxLines()) {
                paint.measureText(SEllipsis);
                int val = -1;
                int lastStart = -1;
                int endPos = -1;
                substring = null;
                // Widen the snippet around the match by one character per side until it no longer fits
                while (true) {
                    ++val;
                    int max = Math.max(0, startPos - val);
                    int n6 = Math.min(length2, startPos + length + val);
                    if (showFullText) {
                        n6 = length2;
                        max = 0;
                    }
                    // Stops once clamping leaves the window unchanged. With showFullText this
                    // happens on the second pass, so the whole text is shown.
                    if (max == lastStart && n6 == endPos) {
                        break;
                    }
                    if (max < 0) {
                        break;
                    }
                    if (n6 > mFullText.length()) {
                        break;
                    }
                    final String substring2 = mFullText.substring(max, n6);
                    final StaticLayout staticLayout2 = new StaticLayout(substring2, paint, getWidth(), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());

                    if (staticLayout2.getLineCount() <= getMaxLines()) {
                        Logger.debugTagged(TAG, "onLayout start : " + max + " end : " + n6);
                        substring = String.format(Locale.getDefault(), "%s%s%s", (max == 0) ? "" : SEllipsis, substring2, n6 == length2 ? s : SEllipsis);
                        endPos = n6;
                        lastStart = max;
                        // snippetPos is the match's offset inside the snippet. For 'hello world'
                        // and the query 'wor' at 6, the window [4,11) gives '…o world', and the
                        // match sits at 6-4+1 = 3.
                        snippetPos = startPos - max + ((max == 0) ? 0 : SEllipsis.length());
                    } else {
                        Logger.debugTagged(TAG,"onLayout tp.measureText(candidate) > textFieldWidth  candidate : " + substring2);
                        // If even the bare match window overflows, it is still used, so the match
                        // itself is always shown.
                        if (val == 0) {
                            substring = String.format(Locale.getDefault(), "%s%s%s", (max == 0) ? "" : SEllipsis, substring2, (n6 == length2) ? s : SEllipsis);
                            snippetPos = startPos - max + ((max == 0) ? 0 : SEllipsis.length());
                        }
                        break;
                    }
                }
            } else {
                Logger.debugTagged(TAG, "onLayout searchStringWidth > textFieldWidth");
                if (mTargetString.length() >= mFullText.length()) {
                    substring = mFullText;
                } else {
                    substring = mFullText.substring(startPos, length + startPos);
                }
            }
            // clear() drops the text and spans of the previous layout before the new snippet is
            // appended.
            spannableStringBuilder.clear();
            Logger.debugTagged(TAG, "onLayout snippetString : " + substring);
            spannableStringBuilder.append(substring);
            // The snippet is matched again so the highlight offsets account for the ellipses and
            // the trim. The mStartPos filter compares against the chosen match's snippet offset.
            if (mPattern != null && substring != null) {
                matcher = mPattern.matcher(substring);
            }
            while (matcher.find()) {
                // Only the first qualifying match is colored. With a nonzero mStartPos, matches in
                // the snippet before snippetPos are skipped.
                if (mStartPos == 0 || matcher.start() >= snippetPos) {
                    Logger.debugTagged(TAG, "onLayout startPos 34 m.start() : " + matcher.start() + " m.end() : " + matcher.end() + " mStartPos ： " + mStartPos + " spannableStringBuilder : " + spannableStringBuilder.toString());
                    spannableStringBuilder.setSpan(foregroundColor, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                } else {
                    Logger.debugTagged(TAG, "onLayout startPos 34 m.start() : " + matcher.start() + " m.end() : " + matcher.end() + " mStartPos ： " + mStartPos);
                }
            }
            this.setText(spannableStringBuilder);
        } else if (TextUtils.isEmpty(this.getText())) {
            this.setText(s);
        } else {
            this.setText(this.getText());
        }
        // Clearing mFullText makes later layouts skip snippet building until setText(full, target)
        // is called again.
        mFullText = null;
        super.onLayout(b, n, n2, n3, n4);
    }

    public void setShowFullText(boolean showFullText) {
        this.showFullText = showFullText;
    }

    public void setStartPos(int startPos) {
        Logger.debugTagged(TAG, "setStartPos startPos:" + startPos);
        mStartPos = startPos;
    }

    /**
     * A null query is ignored and the previous state is kept. The query is quoted, so regex
     * characters match literally, and matching ignores case.
     */
    public void setText(final String mFullText, final String mTargetString) {
        if (mTargetString == null) {
            return;
        }
        mPattern = Pattern.compile(Pattern.quote(mTargetString), Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        this.mFullText = mFullText;
        this.mTargetString = mTargetString;
        // Layout is requested because the snippet depends on the view width, which is only read in
        // onLayout.
        this.requestLayout();
    }
}
