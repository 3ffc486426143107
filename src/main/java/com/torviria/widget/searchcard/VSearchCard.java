package com.torviria.widget.searchcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The AI search card over the search results: a disclaimer header, the answer streamed in as it
 * is generated, the recording it refers to (with "more" when there are several) and an error
 * prompt that retries on a tap. Its state says which part shows:
 * 0 error, 1 searching, 2 generate completed, 3 generate interrupted, 4 generating,
 * 5 generate paused, 6 no results, 7 matching, 8 first word prohibited.
 */
public class VSearchCard extends LinearLayout {
    public static final int STATE_ERROR = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_GENERATE_COMPLETED = 2;
    public static final int STATE_GENERATE_INTERRUPT = 3;
    public static final int STATE_GENERATING = 4;
    public static final int STATE_GENERATE_PAUSE = 5;
    public static final int STATE_SEARCH_NO_RESULTS = 6;
    public static final int STATE_MATCHING = 7;
    public static final int STATE_FIRST_WORD_PROHIBITED = 8;

    /** Operations the card reports: 0 retry after an error, 1 retry after an interruption, 5 show all references. */
    public static final int OPERATION_RETRY = 0;
    public static final int OPERATION_RETRY_INTERRUPTED = 1;
    public static final int OPERATION_SHOW_SOURCES = 5;

    /** Hears the card's operations. */
    public interface OnCardEventListener {
        void onCardEvent(int operation);
    }

    private final TextView disclaimerTitle;
    private final ImageView disclaimerIcon;
    private final TextView resultText;
    private final TextView errorText;
    private final FrameLayout referenceContainer;
    private final TextView moreOption;
    private final StringBuilder result = new StringBuilder();
    private OnCardEventListener listener;
    private int state = STATE_SEARCHING;
    private boolean showing;

    public VSearchCard(Context context) {
        this(context, null);
    }

    public VSearchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int padding = dp(16);
        setPadding(padding, dp(12), padding, dp(12));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        disclaimerIcon = new ImageView(context);
        header.addView(disclaimerIcon, new LayoutParams(dp(16), dp(16)));
        disclaimerTitle = new TextView(context);
        disclaimerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMarginStart(dp(4));
        header.addView(disclaimerTitle, titleParams);
        addView(header);

        resultText = new TextView(context);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(resultText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        errorText = new TextView(context);
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorText.setOnClickListener(v -> notifyEvent(state == STATE_GENERATE_INTERRUPT
                ? OPERATION_RETRY_INTERRUPTED : OPERATION_RETRY));
        addView(errorText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        referenceContainer = new FrameLayout(context);
        LayoutParams refParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refParams.topMargin = dp(8);
        addView(referenceContainer, refParams);

        moreOption = new TextView(context);
        moreOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        moreOption.setOnClickListener(v -> notifyEvent(OPERATION_SHOW_SOURCES));
        addView(moreOption, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyState();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void notifyEvent(int operation) {
        if (listener != null) {
            listener.onCardEvent(operation);
        }
    }

    public void setListener(OnCardEventListener listener) {
        this.listener = listener;
    }

    public void setDisclaimerTitle(CharSequence title) {
        disclaimerTitle.setText(title);
    }

    public void setDisclaimerIcon(Drawable icon) {
        disclaimerIcon.setImageDrawable(icon);
        disclaimerIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public int getState() {
        return state;
    }

    /** Moves the card to a state; searching starts a new answer. */
    public void setState(int state) {
        if (state == STATE_SEARCHING) {
            result.setLength(0);
            resultText.setText("");
        }
        this.state = state;
        applyState();
    }

    private void applyState() {
        boolean error = state == STATE_ERROR || state == STATE_SEARCH_NO_RESULTS
                || state == STATE_FIRST_WORD_PROHIBITED || state == STATE_GENERATE_INTERRUPT;
        errorText.setVisibility(error && errorText.getText().length() > 0 ? VISIBLE : GONE);
        resultText.setVisibility(result.length() > 0 ? VISIBLE : GONE);
        boolean hasReference = referenceContainer.getChildCount() > 0
                && (state == STATE_GENERATE_COMPLETED || state == STATE_GENERATING
                || state == STATE_GENERATE_PAUSE || state == STATE_GENERATE_INTERRUPT);
        referenceContainer.setVisibility(hasReference ? VISIBLE : GONE);
        if (!hasReference) {
            moreOption.setVisibility(GONE);
        }
    }

    /** Shows or hides the whole card. */
    public void showSearchCard(boolean show) {
        showing = show;
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Whether the answer is being written (generating or paused while off screen). */
    public boolean isGenerating() {
        return state == STATE_GENERATING;
    }

    /** Whether the card shows the answer panel (searching through generating, or paused). */
    public boolean isGeneratingPanelShowing() {
        return showing && (state == STATE_GENERATING || state == STATE_GENERATE_PAUSE);
    }

    /** Adds text to the answer; a streamed answer comes in whole, so a repeat replaces it. */
    public void appendSearchResult(String text) {
        if (text == null) {
            return;
        }
        if (text.startsWith(result.toString())) {
            result.setLength(0);
        }
        result.append(text);
        resultText.setText(result);
        applyState();
    }

    /** The message shown in the error states. */
    public void setSearchErrorPrompt(String prompt) {
        errorText.setText(prompt);
        errorText.setClickable(true);
        applyState();
    }

    /** A message shown under an interrupted answer; retryable says whether a tap retries. */
    public void setSearchResultErrorPrompt(String prompt, boolean retryable) {
        errorText.setText(prompt);
        errorText.setClickable(retryable);
        applyState();
    }

    /** Shows the view of the recording the answer refers to. */
    public void setReferenceInfos(View referenceView) {
        referenceContainer.removeAllViews();
        if (referenceView != null) {
            referenceContainer.addView(referenceView);
        }
        applyState();
    }

    public void setShowReferenceMoreOption(boolean show) {
        setShowReferenceMoreOption(show, 0);
    }

    /** Offers the list of all referred recordings ("count" of them). */
    public void setShowReferenceMoreOption(boolean show, int count) {
        moreOption.setText(count > 0 ? String.valueOf(count) : "");
        moreOption.setVisibility(show ? VISIBLE : GONE);
    }

    /** The corner radius of a reference item; large is the radius of the card's own corners. */
    public float getReferenceRadius(boolean large) {
        return dp(large ? 12 : 8);
    }
}
