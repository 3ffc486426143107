/*
 * A self-inflating view that shows a summary in a SelectEditText with its section headings in a
 * bold typeface, and writes the edits back into the bound SummaryRecognizeItem. Each constructor
 * inflates the layout and caches its views; the title text depends on OverseasUtils.isOverseas().
 * setEditContentItem stores the item and shows the bolded text. getEditContentItem later rebuilds
 * the headings from the first three TypefaceSpans and the content from the plain text, writing
 * both into that stored item. getEditContentItem therefore needs a prior setEditContentItem.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.widget.edittext.SelectEditText;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.SystemFontScale;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSummaryView extends LinearLayout {
    private static final String TAG = "SR/EditSummaryView";
    private SelectEditText mContentEditText;
    private TextView mSummaryTitleTextView;
    private TextView mContentTextTitleTv;
    private SummaryRecognizeItem mSummaryRecognizeItem;
    private Spanned mSummarySpanned;

    public EditSummaryView(@NonNull Context context) {
        super(context);
        // None of the constructors chain to another, so each one calls initView exactly once after
        // its own super call.
        initView(context);
    }

    public EditSummaryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EditSummaryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    // Marks the three section headings of the summary text with a bold typeface
    private Spanned getContentSpannableString(SummaryRecognizeItem summaryRecognizeItem) {
        Logger.debugTagged(TAG, "getContentSpannableString summaryRecognizeItem : " + summaryRecognizeItem);
        SpannableString spannableString = new SpannableString(summaryRecognizeItem.getContent());
        CharSequence charSequence = spannableString;
        int spanFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        Typeface typeface = FontUtils2.getWeightedTypeface(75, Typeface.NORMAL);
        Pattern pattern = Pattern.compile(headingRegex(summaryRecognizeItem.getSummarySpanText()[0], "") + "|"
                + headingRegex(summaryRecognizeItem.getSummarySpanText()[1], "\\n") + "|"
                + headingRegex(summaryRecognizeItem.getSummarySpanText()[2], "\\n"));
        Matcher matcher = pattern.matcher(charSequence);
        // Each match, including repeats of the same heading, gets its own span.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is typed at either edge.
        while (matcher.find()) {
            spannableString.setSpan(new TypefaceSpan(typeface), matcher.start(), matcher.end(), spanFlag);
        }
        return spannableString;
    }

    // An empty heading yields a group that never matches; other headings are matched literally.
    private static String headingRegex(String heading, String prefix) {
        // The prefix is "\\n" for the second and third headings, so they only match when they
        // start a new line. Pattern.quote keeps regex characters in a heading literal.
        return TextUtils.isEmpty(heading) ? "(?!)" : "(" + prefix + Pattern.quote(heading) + "\\n)";
    }

    private void initView(Context context) {
        Logger.debugTagged(TAG, "initView: ");
        // With attachToRoot true the children are added to this layout, and the returned view is
        // this layout, so the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.text_edit_summary_item_view, this, true);
        mSummaryTitleTextView = (TextView) view.findViewById(R.id.text_edit_summary_item_view_title);
        mContentTextTitleTv = (TextView) view.findViewById(R.id.text_edit_content_item_view_title);
        mContentEditText = (SelectEditText) view.findViewById(R.id.text_edit_summary_item_view_title_et);
        SystemFontScale.limitTextViewFontSize(context, mSummaryTitleTextView, 6);
        SystemFontScale.limitTextViewFontSize(context, mContentTextTitleTv, 6);
        // The title string is chosen from the overseas flag at construction and is not changed
        // afterwards.
        if (OverseasUtils.isOverseas()) {
            mSummaryTitleTextView.setText(context.getString(R.string.export_summary));
        } else {
            mSummaryTitleTextView.setText(context.getString(R.string.ai_summary_title));
        }
    }

    /**
     * The listener is handed to the SelectEditText's own setter.
     */
    public void addEditSelectListener(SelectEditText.SelectChangeListener selectChangeListener) {
        mContentEditText.setSelectChangeListener(selectChangeListener);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // This null check guards only this method; addEditSelectListener and the content methods
        // use the field directly.
        if (mContentEditText != null) {
            mContentEditText.addTextChangedListener(textWatcher);
        }
    }

    public SelectEditText getContentEditText() {
        return mContentEditText;
    }

    public SummaryRecognizeItem getEditContentItem() {
        // The copy keeps the TypefaceSpans currently in the field, including headings the user has
        // retyped inside a bold span.
        SpannableString string = new SpannableString(mContentEditText.getEditableText());
        int len = string.length();
        TypefaceSpan[] typefaceSpans = string.getSpans(0, len, TypefaceSpan.class);
        // Clearing the slots first means a heading whose span was removed comes back as "", which
        // makes its alternative never match on the next bind.
        mSummaryRecognizeItem.getSummarySpanText()[0] = "";
        mSummaryRecognizeItem.getSummarySpanText()[1] = "";
        mSummaryRecognizeItem.getSummarySpanText()[2] = "";
        for (int i = 0; i < typefaceSpans.length; i++) {
            CharSequence charSequence = string.subSequence(string.getSpanStart(typefaceSpans[i]), string.getSpanEnd(typefaceSpans[i]));
            String spanText = charSequence.toString();
            if (i < 3) {
                if (spanText.contains("\n")) {
                    spanText = spanText.replace("\n", "");
                }
                mSummaryRecognizeItem.getSummarySpanText()[i] = spanText;
            }
            Logger.debugTagged(TAG, "getEditContent  spans[" + i + "] : "
                    + typefaceSpans[i] + typefaceSpans[i] + "string : " + spanText);
        }
        // The content is stored as plain text, so the formatting survives only through the three
        // heading slots.
        mSummaryRecognizeItem.setContent(string.toString());
        Logger.debugTagged(TAG, "getEditContentItem: mSummaryRecognizeItem = " + mSummaryRecognizeItem);
        return mSummaryRecognizeItem;
    }

    public void setEditContentItem(SummaryRecognizeItem summaryRecognizeItem) {
        Logger.debugTagged(TAG, "setEditContent: summaryRecognizeItem = " + summaryRecognizeItem);
        this.mSummaryRecognizeItem = summaryRecognizeItem;
        mSummarySpanned = getContentSpannableString(summaryRecognizeItem);
        // setText replaces the field's text, and TextWatchers already added through
        // addTextChangedListener receive this change.
        mContentEditText.setText(mSummarySpanned);
    }

}
