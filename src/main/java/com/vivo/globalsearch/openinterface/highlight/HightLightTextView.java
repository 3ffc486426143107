/*
 * A TextView that, when highlighting is on, shows the part of its full text around the first match
 * of a target string that fits the view width, marks cut ends with an ellipsis, and colors token
 * matches. The setText overloads and setTokenList only store state and flag a rebuild. The work
 * happens in onLayout, which builds the snippet, styles it through HighLightUtils and passes it to
 * the inherited setText.
 */
package com.vivo.globalsearch.openinterface.highlight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.OpenSearchLog;

public class HightLightTextView extends TextView {
    private final String TAG = "OpenSearch.TextViewSnippet";
    static String sEllipsis = "\u2026";

    private String mFullText; // 全量文本
    private String mTargetString; // 匹配的字符串
    private boolean mIsHighLight = false; // 是否高亮
    /**
     * The tokens given to HighLightUtils; with this empty default no spans are built and the plain
     * snippet is shown.
     */
    private ArrayList<String> mTokenList = new ArrayList<String>();// 查询串分词列表
    private String mColorString = null;
    /**
     * The quoted target pattern; a null target leaves the previous pattern in place while
     * mTargetString becomes empty.
     */
    private Pattern mPattern;
    private boolean mNeedRebuild = false; // 内容变化后需要重新生成显示文本

    public HightLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HightLightTextView(Context context) {
        super(context);
    }

    /**
     * Quoting makes regex characters in the target match literally; a null text leaves the view's
     * current text as it is at the next layout.
     */
    public void setText(CharSequence text, String target, boolean isHightLight, String colorString) {
        this.mColorString = colorString;
        if (target != null) {
            mPattern = Pattern.compile(Pattern.quote(target),Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            mTargetString = target;
        } else {
            mTargetString = "";
        }

        if (text != null) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }
        mIsHighLight = isHightLight;
        mNeedRebuild = true;
        requestLayout(); // 重新计算控件布局，以展示正确内容
    }

    /**
     * Works like the four-argument form but clears the color, so onLayout uses its default.
     */
    public void setText(CharSequence text, String target, boolean isHightLight) {
        mColorString = null;
        if (target != null) {
            mPattern = Pattern.compile(Pattern.quote(target),Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            mTargetString = target;
        } else {
            mTargetString = "";
        }

        if (text != null) {
            mFullText = text.toString();
        } else {
            mFullText = null;
        }
        mIsHighLight = isHightLight;
        mNeedRebuild = true;
        requestLayout(); // 重新计算控件布局，以展示正确内容
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The text is rebuilt only when the bounds change or new content was set, since
        // setText(CharSequence) triggers another layout.
        if (mIsHighLight && (changed || mNeedRebuild)) {
            mNeedRebuild = false;
            if (mFullText != null) {
                String fullText = mFullText.toLowerCase(Locale.getDefault());
                // targetLen and maxLen come from the original strings, matching the slicing below,
                // which works on the original text.
                int targetLen = mTargetString.length();
                int maxLen = mFullText.length();
                int start = 0; // 匹配字符串的开始index

                // With no pattern or no match, start stays 0 and the window grows from the
                // beginning of the text, starting at the target's length.
                if (mPattern != null) {
                    Matcher matcher = mPattern.matcher(mFullText);
                    if (matcher.find(0)) {
                        start = matcher.start();
                    }
                }

                String displaySnippet = null;
                Paint paint = getPaint();
                float tempWidth = paint.measureText(mTargetString);
                float totalWidth = getWidth();
                // In this branch no ellipsis is added: the snippet is the slice at the match, or
                // the whole text when the target is at least as long.
                if (tempWidth > totalWidth) { // 匹配字符串长度超过控件时，直接显示targetString
                    displaySnippet =
                            mTargetString.length() >= mFullText.length() ? mFullText : mFullText.substring(start, start + targetLen);
                } else {
                    // 减去两端省略号占的位置
                    totalWidth = totalWidth - paint.measureText(sEllipsis) * 2;

                    int startIndex = -1;
                    int endIndex = -1;
                    int i = -1;

                    // Each pass widens the window by one character on each side, clamped to the
                    // text, until it no longer fits or cannot grow. Example: in hello world with
                    // target lo, start is 3; pass 0 gives lo and pass 1 gives llo plus a space. If
                    // pass 2 (ello w) is too wide, the result is an ellipsis, llo, a space, then
                    // an ellipsis.
                    do {
                        i++;
                        int left1 = Math.max(0, start - i);
                        int right1 = Math.min(maxLen, start + targetLen + i);

                        // Avoid bounds problems
                        if (left1 == startIndex && right1 == endIndex) {
                            break;
                        }
                        startIndex = left1;
                        endIndex = right1;
                        String displaySnippetTemp = mFullText.substring(left1, right1);
                        float tempWidth2 = paint.measureText(displaySnippetTemp);
                        if (tempWidth2 > totalWidth) { // 提取的匹配字符串超过控件
                            // Only a first window that is already too wide is still shown; a later
                            // overflow keeps the previous pass's snippet.
                            if (i == 0) { // 第一次就超过，则
                                String startEllipsis = (startIndex == 0) ? "" : sEllipsis;
                                String endEllipsis = (endIndex == maxLen) ? "" : sEllipsis;
                                displaySnippet = String.format("%s%s%s", startEllipsis, displaySnippetTemp, endEllipsis);
                            }
                            break;
                        }
                        String startEllipsis = (startIndex == 0) ? "" : sEllipsis;
                        String endEllipsis = (endIndex == maxLen) ? "" : sEllipsis;
                        displaySnippet = String.format("%s%s%s", startEllipsis, displaySnippetTemp, endEllipsis);
                        OpenSearchLog.debug(TAG, "-----start = " + startIndex + " sEllipsis = " + sEllipsis + " candidate =" + displaySnippetTemp
                                + " end = " + endIndex + " bodyLength = " + maxLen);

                    } while (true);
                }
                // A fallback color string when none was given; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                String colorString = mColorString == null ? "#3FB8FF" : mColorString;
                // getHighLightStyle returns null when there are no tokens; the plain snippet is
                // shown then.
                CharSequence styled = HighLightUtils.getHighLightStyle(Color.parseColor(colorString), displaySnippet, mTokenList);
                // This is the inherited single-argument setText, so mFullText and the target stay
                // as stored for later rebuilds.
                setText(styled != null ? styled : displaySnippet);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Does not request layout, so new tokens show only at the next layout pass.
     */
    public void setTokenList(ArrayList<String> tokenList) {
        this.mTokenList = tokenList;
        mNeedRebuild = true;
    }

}
