/*
 * Binds one summary list row. The stored SummaryRecognizeItem is shown in an editable field with
 * its section headings set in a bold typeface, and the edited text is later read back into that
 * same item. setEditContentItem must run before getEditContentItem, because the read-back writes
 * into the item the bind stored. Headings come from getSummarySpanText() slots 0 to 2. They are
 * marked with TypefaceSpans when bound. On read-back, the first three TypefaceSpans found become
 * the new headings.
 */
package com.vivo.aiaudiokit.widget.edittext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.edittext.VEditText;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.FontUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SystemFontScale;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditSummaryViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "SR/EditSummaryViewHolder";
    private TextView summaryTitleTextView;
    private TextView contentTitleTextView;
    private VEditText contentEditText;
    private Spanned summarySpanned;
    private SummaryRecognizeItem summaryRecognizeItem;

    public EditSummaryViewHolder(@NonNull View itemView) {
        super(itemView);
        initView(itemView, itemView.getContext());
    }

    // Marks the three section headings of the summary text with a bold typeface
    private Spanned getContentSpannableString(SummaryRecognizeItem summaryRecognizeItem) {
        Logger.debugTagged(TAG, "getContentSpannableString summaryRecognizeItem : " + summaryRecognizeItem);
        SpannableString spannableString = new SpannableString(summaryRecognizeItem.getContent());
        CharSequence charSequence = spannableString;
        int spanFlag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        Typeface typeface = FontUtils2.getWeightedTypeface(75, Typeface.NORMAL);
        Pattern pattern = Pattern.compile("(" + headingRegex(summaryRecognizeItem.getSummarySpanText()[0]) + "\\n)|(\\n"
                + headingRegex(summaryRecognizeItem.getSummarySpanText()[1]) + "\\n)|(\\n"
                + headingRegex(summaryRecognizeItem.getSummarySpanText()[2]) + "\\n)");
        Matcher matcher = pattern.matcher(charSequence);
        // Every occurrence gets its own span, so a heading text repeated in the content is bolded
        // each time.
        while (matcher.find()) {
            spannableString.setSpan(new TypefaceSpan(typeface), matcher.start(), matcher.end(), spanFlag);
        }
        return spannableString;
    }

    // Literal pattern for a heading; an empty heading yields a pattern that never matches
    private static String headingRegex(String heading) {
        // Pattern.quote makes regex metacharacters in a heading literal. "(?!)" is an empty
        // negative lookahead that always fails, so that alternative can never match.
        return TextUtils.isEmpty(heading) ? "(?!)" : Pattern.quote(heading);
    }

    private void initView(View parentView, Context context) {
        Logger.debugTagged(TAG, "initView: ");
        summaryTitleTextView = (TextView) parentView.findViewById(R.id.text_edit_summary_item_view_title);
        contentTitleTextView = (TextView) parentView.findViewById(R.id.text_edit_content_item_view_title);
        // The cast requires the layout to declare this id as a VEditText.
        contentEditText = (VEditText) parentView.findViewById(R.id.text_edit_summary_item_view_title_et);
        SystemFontScale.limitTextViewFontSize(context, summaryTitleTextView, 6);
        SystemFontScale.limitTextViewFontSize(context, contentTitleTextView, 6);
    }


    public EditText getContentEditText() {
        return contentEditText;
    }

    public SummaryRecognizeItem getEditContentItem() {
        // The copy keeps the spans of the current editable text, including any bolding the user
        // left around the headings.
        SpannableString string = new SpannableString(contentEditText.getEditableText());
        int len = string.length();
        TypefaceSpan[] typefaceSpans = string.getSpans(0, len, TypefaceSpan.class);
        // All three slots are cleared first, so a heading whose span was deleted comes back empty.
        // An empty heading becomes a never-matching alternative on the next bind.
        summaryRecognizeItem.getSummarySpanText()[0] = "";
        summaryRecognizeItem.getSummarySpanText()[1] = "";
        summaryRecognizeItem.getSummarySpanText()[2] = "";
        for (int i = 0; i < typefaceSpans.length; i++) {
            CharSequence charSequence = string.subSequence(string.getSpanStart(typefaceSpans[i]), string.getSpanEnd(typefaceSpans[i]));
            String spanText = charSequence.toString();
            // Only the first three spans, in the order getSpans returns them, fill the heading
            // slots; any later spans are only logged.
            if (i < 3) {
                if (spanText.contains("\n")) {
                    spanText = spanText.replace("\n", "");
                }
                summaryRecognizeItem.getSummarySpanText()[i] = spanText;
            }
            Logger.debugTagged(TAG, "getEditContent  spans[" + i + "] : "
                    + typefaceSpans[i] + typefaceSpans[i] + "string : " + spanText);

        }
        // The content is stored as plain text; the spans survive only as the extracted heading
        // strings.
        summaryRecognizeItem.setContent(string.toString());
        Logger.debugTagged(TAG, "getEditContentItem: mSummaryRecognizeItem = " + summaryRecognizeItem);
        // The same instance passed to setEditContentItem is returned, changed in place.
        return summaryRecognizeItem;
    }

    public void setEditContentItem(SummaryRecognizeItem summaryRecognizeItem) {
        Logger.debugTagged(TAG, "setEditContent: summaryRecognizeItem = " + summaryRecognizeItem);
        this.summaryRecognizeItem = summaryRecognizeItem;
        summarySpanned = getContentSpannableString(summaryRecognizeItem);
        // setText replaces the whole field, and any TextWatcher already added sees this change as
        // an edit.
        contentEditText.setText(summarySpanned);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        // Each call adds one more watcher to the edit text.
        contentEditText.addTextChangedListener(textWatcher);
    }

}
