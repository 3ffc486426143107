/*
 * Builds a horizontal list row entirely in code from an icon, a weighted text column, a loading
 * spinner and a frame for the end widget, added in that order. setWidgetType swaps the frame's
 * single child between a cached switch, a cached arrow or a caller's view, and setBadgeVisible
 * inserts a dot lazily just before the spinner. setEnabled passes the enabled state to the text
 * views and, when enableCustomWidgetAlpha is on, to the widget frame's alpha.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;

/**
 * A list row: an optional icon, a title with an optional subtitle, and a widget at the end
 * (none, an arrow, a switch or a loading mark), chosen by {@link #setWidgetType(int)}.
 */
public class VListBase extends LinearLayout {
    public static final int WIDGET_NONE = 1;
    public static final int WIDGET_ARROW = 2;
    public static final int WIDGET_SWITCH = 3;

    protected final ImageView mIconView;
    protected final TextView mTitleView;
    protected final TextView mSubtitleView;
    protected final FrameLayout mWidgetLayout;
    private final ProgressBar mLoadingView;
    private VLoadingMoveBoolButton mSwitchView;
    private ImageView mArrowView;
    /**
     * Starts as WIDGET_NONE with an empty frame; the one-argument setWidgetType also stores
     * WIDGET_CUSTOM but gives it an empty frame, like none.
     */
    private int mWidgetType = WIDGET_NONE;
    /**
     * Read by setEnabled to decide whether the widget frame follows the enabled state.
     */
    private boolean mCustomWidgetAlpha;

    public VListBase(Context context) {
        this(context, null);
    }

    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        // Horizontal padding is used in place of margins; the current top and bottom padding are
        // kept.
        setMarginStartAndEnd(dp(24));
        mIconView = new ImageView(context);
        mIconView.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(40), dp(40));
        iconParams.setMarginEnd(dp(12));
        addView(mIconView, iconParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(0xFF333333);
        texts.addView(mTitleView);
        mSubtitleView = new TextView(context);
        mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mSubtitleView.setTextColor(0xFF8C8C8C);
        mSubtitleView.setVisibility(GONE);
        texts.addView(mSubtitleView);
        // Zero width with weight 1 gives the text column all leftover space, which pushes the
        // spinner and the widget frame to the row's end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(dp(20), dp(20)));
        mWidgetLayout = new FrameLayout(context);
        addView(mWidgetLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected int dp(int value) {
        // Rounds density times dp, e.g. 2.75 × 24 = 66 px and 2.75 × 56 = 154 px.
        return Math.round(getResources().getDisplayMetrics().density * value);
    }

    /** Whether card-style lists are shown; this host draws plain lists. */
    public static boolean enableShowCardStyle(Context context) {
        // Ignores the context and always answers false.
        return false;
    }

    public void setMarginStartAndEnd(int margin) {
        setPaddingRelative(margin, getPaddingTop(), margin, getPaddingBottom());
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitleView.setText(subtitle);
        // Null or empty text hides the subtitle so it takes no height.
        mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    public void setIcon(Drawable icon) {
        mIconView.setImageDrawable(icon);
        mIconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setLoadingVisible(boolean visible) {
        mLoadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The end widget: {@link #WIDGET_NONE}, {@link #WIDGET_ARROW} or {@link #WIDGET_SWITCH}. */
    public void setWidgetType(int type) {
        mWidgetType = type;
        // Clearing first keeps at most one widget in the frame; any type but switch or arrow
        // leaves the frame empty.
        mWidgetLayout.removeAllViews();
        if (type == WIDGET_SWITCH) {
            // Created on first use; the same switch object is reattached by later calls.
            if (mSwitchView == null) {
                mSwitchView = new VLoadingMoveBoolButton(getContext());
            }
            mWidgetLayout.addView(mSwitchView);
        } else if (type == WIDGET_ARROW) {
            if (mArrowView == null) {
                mArrowView = new ImageView(getContext());
                mArrowView.setImageResource(R.drawable.vigour_list_item_arrow);
            }
            mWidgetLayout.addView(mArrowView);
        }
    }

    /** Widget type 4: the caller's own view at the row's end. */
    public static final int WIDGET_CUSTOM = 4;

    public void setWidgetType(int type, View customWidget) {
        if (type != WIDGET_CUSTOM) {
            setWidgetType(type);
            return;
        }
        mWidgetType = type;
        mWidgetLayout.removeAllViews();
        // A null view leaves the frame empty while the type still reads WIDGET_CUSTOM.
        if (customWidget != null) {
            // A view that has a parent cannot be added again, because ViewGroup.addView would
            // throw IllegalStateException, so it is detached first.
            if (customWidget.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) customWidget.getParent()).removeView(customWidget);
            }
            mWidgetLayout.addView(customWidget);
        }
    }

    /** A small red dot after the title (e.g. something new behind the row). */
    public void setBadgeVisible(boolean visible) {
        if (visible && mBadgeView == null) {
            mBadgeView = new View(getContext());
            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            dot.setColor(0xFFF23A3A);
            mBadgeView.setBackground(dot);
            LayoutParams params = new LayoutParams(dp(6), dp(6));
            params.setMarginStart(dp(6));
            // Inserting at the spinner's index puts the dot after the text column and before the
            // spinner and the widget.
            addView(mBadgeView, indexOfChild(mLoadingView), params);
        }
        if (mBadgeView != null) {
            mBadgeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private View mBadgeView;

    public int getWidgetType() {
        return mWidgetType;
    }

    /** The switch, when the widget type is {@link #WIDGET_SWITCH}; else null. */
    public View getSwitchView() {
        // Returns null for any other type, even when a switch was created earlier and is cached.
        return mWidgetType == WIDGET_SWITCH ? mSwitchView : null;
    }

    /** When on, a disabled row dims its end widget too. */
    public void enableCustomWidgetAlpha(boolean enable) {
        mCustomWidgetAlpha = enable;
        // Applied at once from the current enabled state: alpha is 0.3 only when the flag is on
        // and the row is disabled, and turning the flag off restores full opacity.
        mWidgetLayout.setAlpha(enable && !isEnabled() ? 0.3f : 1f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTitleView.setEnabled(enabled);
        mSubtitleView.setEnabled(enabled);
        // Without the flag the frame's alpha is left as it is.
        if (mCustomWidgetAlpha) {
            mWidgetLayout.setAlpha(enabled ? 1f : 0.3f);
        }
    }
}
