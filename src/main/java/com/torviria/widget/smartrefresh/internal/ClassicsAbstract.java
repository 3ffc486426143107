/*
 * Builds a vertical, centred header holding a 14sp title TextView and a button TextView that
 * starts hidden, with 16dp of padding above and below. Subclasses write the title for each state.
 * setNoMoreDataTextAndButton turns on a no-more-data flag that subclasses check, and
 * clearNoMoreData turns it off again. onMoving compares each percent with the previous call to
 * vibrate once per crossing of the release point. onFinish hands back the delay set by
 * setFinishDuration.
 */
package com.torviria.widget.smartrefresh.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torviria.widget.smartrefresh.R;
import com.torviria.widget.smartrefresh.api.RefreshHeader;
import com.torviria.widget.smartrefresh.api.RefreshLayout;
import com.torviria.widget.smartrefresh.constant.RefreshState;

/**
 * Base of the classic text headers: a title line (and a button line under it, hidden unless a
 * caller shows it), the time the finished text stays, and a tick when the pull passes the release
 * point.
 */
public abstract class ClassicsAbstract extends LinearLayout implements RefreshHeader {
    /**
     * Gives the two text views fixed ids, so they can be found with findViewById.
     */
    public static final int ID_TEXT_TITLE = R.id.torviria_vsmartrefresh_title;
    public static final int ID_TEXT_BUTTON = R.id.torviria_vsmartrefresh_button;

    protected final TextView mTitleText;
    protected final TextView mButtonText;
    /**
     * The default finished-text delay, in ms, that onFinish returns for both success and failure.
     */
    protected int mFinishDuration = 500;
    protected int mStyle;
    private boolean mEnableVibrate = true;
    /**
     * Whether the previous onMoving call was at or past the release point; it lets a crossing be
     * told apart from staying past the point.
     */
    private boolean mPastRelease;
    protected CharSequence mTextLoading;
    /**
     * Set by setNoMoreDataTextAndButton and cleared by clearNoMoreData; subclasses read it so they
     * don't overwrite the message.
     */
    protected boolean mNoMoreData;

    public ClassicsAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 16dp into pixels at the current density. At density 2 this gives 32px of top
        // and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mButtonText = new TextView(context);
        mButtonText.setId(ID_TEXT_BUTTON);
        // Hidden until setNoMoreDataTextAndButton is given non-empty button text.
        mButtonText.setVisibility(View.GONE);
        addView(mButtonText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** How long (ms) the finished text shows before the header closes. */
    public ClassicsAbstract setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    @Override
    public void setEnableVibrate(boolean enable) {
        mEnableVibrate = enable;
    }

    @Override
    public void setTextLoading(CharSequence text) {
        mTextLoading = text;
        // Shown at once, and also kept so that later refreshing states can show it again.
        mTitleText.setText(text);
    }

    @Override
    public void setNoMoreDataTextAndButton(CharSequence text, CharSequence buttonText, View.OnClickListener listener) {
        mNoMoreData = true;
        mTitleText.setText(text);
        mButtonText.setText(buttonText);
        mButtonText.setOnClickListener(listener);
        // TextUtils.isEmpty is true for both null and "", so either one keeps the button hidden
        // while the title still shows the text.
        mButtonText.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
    }

    /** Leaves the no-more-data message (a new pull starts). */
    protected void clearNoMoreData() {
        mNoMoreData = false;
        mButtonText.setVisibility(View.GONE);
        // Drops the listener along with hiding the button, so the header holds no reference to it
        // between pulls.
        mButtonText.setOnClickListener(null);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Percent runs 0.9, then 1.05, then 1.2 while dragging: only 1.05 vibrates. Going back to
        // 0.8 resets the state, so the next crossing vibrates again.
        boolean pastRelease = percent >= 1f;
        if (isDragging && pastRelease && !mPastRelease && mEnableVibrate) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Updated even when not dragging or when vibration is off, so a crossing that happens in
        // those cases never vibrates later.
        mPastRelease = pastRelease;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return mFinishDuration;
    }
}
