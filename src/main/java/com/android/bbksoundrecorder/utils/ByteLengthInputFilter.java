/*
 * Limits an edited text field to a byte budget and shows why input was rejected in a warning
 * TextView. filter works out how many bytes of the field will remain after the edit, then handles
 * the incoming text in one of four ways. Empty input clears the warning. Text with characters that
 * FileNameHelper reports as illegal is dropped. Text that would go over the budget is cut down to
 * fit. Anything else is accepted as it is. Whenever a warning is set and the container is a
 * ScrollView, the container scrolls to its bottom.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.bbksoundrecorder.R;
import com.vivo.recordbase.core.utils.FileNameHelper;

public class ByteLengthInputFilter implements InputFilter {
    Context context;

    int maxBytes;
    TextView warningView;
    View scrollContainer;

    public ByteLengthInputFilter(Context context, int maxBytes, TextView warningView, View scrollContainer)
    {
        this.context = context;

        this.maxBytes = maxBytes;

        this.warningView = warningView;
        this.scrollContainer = scrollContainer;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Bytes of the current text minus those of the span being replaced, so only what survives
        // the edit is counted; replacing "b" in "abc" gives 3 - 1 = 2.
        int destLen = dest.toString().getBytes().length
                - dest.subSequence(dstart, dend).toString().getBytes().length;
        int sourceLen = source.toString().getBytes().length;

        CharSequence input = "";
        // Deletions arrive with an empty source, so they always pass through and clear any
        // warning.
        if (TextUtils.isEmpty(source)) {
            warningView.setText(input);
            return input;
        } else if (FileNameHelper.hasIllegalChar(source.toString())) {
            warningView.setText(R.string.input_illegal_title);
            warningView.setTextColor(Color.RED);
            if (scrollContainer instanceof ScrollView) {
                ((ScrollView)scrollContainer).fullScroll(ScrollView.FOCUS_DOWN);
            }
            return input;
        } else if((destLen + sourceLen) > maxBytes) {
            warningView.setText(R.string.title_length_limit);
            warningView.setTextColor(Color.RED);
            // Worked example: maxBytes 10, destLen 8 and source "ab中" give keep 2. The loop keeps
            // "a" and "b", and stops at 中 because it needs 3 UTF-8 bytes.
            int keep = maxBytes - destLen;
            if(keep > 0) {
                int cursor = 0;
                for (int i = start; i < end; i ++) {
                    char ch = source.charAt(i);

                    byte[] bytes = null;
                    try {
                        bytes = String.valueOf(ch).getBytes("UTF-8");
                    } catch(Exception e) {
                        bytes = String.valueOf(ch).getBytes();
                    }
                    // Stops at the first character that does not fit, so a multi-byte character is
                    // never split and later characters are not tried.
                    if(keep < bytes.length) break;
                    cursor = i + 1;
                    keep -= bytes.length;
                }
                // Reached only when keep > 0; otherwise input stays empty and the whole insertion
                // is dropped.
                input = source.subSequence(start, cursor);
            }
            if (scrollContainer instanceof ScrollView) {
                ((ScrollView)scrollContainer).fullScroll(ScrollView.FOCUS_DOWN);
            }
            return input;
        } else {
            warningView.setText(input);
            return source;
        }
    }
}
