/*
 * Shows one row as three stacked panes, function, loading and error, switched with alpha fades,
 * while the field state names the current pane. The children come from a layout inflated into this
 * view in onFinishInflate, so the view must be inflated from XML before any show or set call, or
 * those fields are null. showLoading and showError fade out the pane that getCurrentStateView
 * picks from the old state, fade in their own pane, and only then store the new state. Taps on the
 * function pane or the retry text go to the adapter's listener together with the bean from
 * setData.
 */
package com.vivo.draritia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.draritia.R;
import com.vivo.draritia.bean.SummaryBean;
import com.vivo.draritia.util.FontUtils;

import config.AnimatorHideListener;

public class StateFunctionItemView extends LinearLayout implements View.OnClickListener {

    public View functionLayout;
    public View loadingLayout;
    public View errorLayout;
    public TextView retryText;
    public TextView errorMsgText;
    public TextView loadingText;
    public TextView nameText;
    public VProgressBar progressBar;
    public TextView progressText;
    public RecommendAdapter.OnItemClickListener clickListener;
    public SummaryBean data;
    /**
     * PathInterpolator takes two cubic Bezier control points; the fade-in and loading fade-out
     * curves are equal, and the plain fade-out differs only in its second value.
     */
    public final PathInterpolator fadeInInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    public final PathInterpolator fadeOutInterpolator = new PathInterpolator(0.25f, 0.17f, 0.25f, 1f);
    public final PathInterpolator loadingFadeOutInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    // 1: function, 2: loading, 3: error
    public int state = 1;

    public StateFunctionItemView(Context context) {
        super(context);
    }

    public StateFunctionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFunctionItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StateFunctionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void fadeIn(final View view) {
        view.setVisibility(View.VISIBLE);
        // Made visible and fully transparent before animating, so the pane starts from zero even
        // if it was partly faded; fadeOut has no delay, so the outgoing pane gets a 100 ms head
        // start.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(250).setStartDelay(100)
                .setInterpolator(fadeInInterpolator).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // End and cancel both leave the pane visible, so a fade cut short by a
                        // newer animation does not hide it.
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        view.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    public final void fadeOut(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(250).setInterpolator(fadeOutInterpolator)
                .setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Gone rather than invisible on end or cancel, so the hidden pane takes no space
                // and receives no taps.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                view.setVisibility(View.GONE);
            }
        }).start();
    }


    private com.torviria.widget.vclickdrawable.ClickableDrawable getBackgroundDrawable() {
        com.torviria.widget.vclickdrawable.ClickableDrawable drawable = new com.torviria.widget.vclickdrawable.ClickableDrawable(getContext());
        // ColorStateList uses the first matching spec: pressed picks the item background color,
        // and the negated attribute matches every unpressed state.
        int[][] pairs = {
                new int[] {android.R.attr.state_pressed},
                new int[] {-android.R.attr.state_pressed}
        };
        int [] colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.ai_recommend_item_background),
                ContextCompat.getColor(getContext(), R.color.ai_creation_panel_background)
        };
        drawable.setColorStateList(new ColorStateList(pairs, colors));
        return drawable;
    }

    private View getCurrentStateView() {
        switch (state) {
            case 2:
                return loadingLayout;
            case 3:
                return errorLayout;
            // Any value other than 2 or 3 maps to the function pane.
            default:
                return functionLayout;
        }
    }

    /**
     * Captures the outgoing pane before state changes. Called while already loading, it does
     * nothing and the loading pane stays shown.
     */
    public void showLoading() {
        if (state == 2) {
            return;
        }
        View currentView = getCurrentStateView();
        loadingLayout.setVisibility(VISIBLE);
        fadeIn(loadingLayout);
        fadeOut(currentView);
        // Taps on the function pane are turned off while loading.
        functionLayout.setClickable(false);
        functionLayout.setEnabled(false);
        state = 2;
    }
    public void showError(String msg, boolean showRetry) {
        // Repeated calls while the error pane is shown return early, so a new message or retry
        // choice is not applied.
        if (state == 3) {
            return;
        }
        errorMsgText.setText(msg);
        retryText.setVisibility(showRetry ? VISIBLE : GONE);

        errorLayout.setVisibility(VISIBLE);
        fadeIn(errorLayout);
        View currentView = getCurrentStateView();
        // Leaving the loading pane uses its own curve, no start delay, and an AnimatorHideListener
        // built with this view and the pane instead of fadeOut's listener.
        if (currentView == loadingLayout) {
            currentView.setVisibility(VISIBLE);
            currentView.setAlpha(1f);
            currentView.animate().alpha(0f).setDuration(250)
                    .setInterpolator(loadingFadeOutInterpolator)
                    .setListener(new AnimatorHideListener(this, currentView))
                    .start();
        } else {
            fadeOut(currentView);
        }
        state = 3;
    }

    @Override
    public void onClick(View v) {
        // Only these two views register this listener; both pass the same bean, and the receiver
        // tells them apart by the view argument.
        if (v == functionLayout || v == retryText) {
            if (clickListener != null) {
                clickListener.onItemClick(v, data);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.state_function_item_view, this);
        functionLayout = findViewById(R.id.recommend_item_function_layout);
        loadingLayout = findViewById(R.id.recommend_item_loading_layout);
        progressBar = (VProgressBar) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.progress_text);
        errorLayout = findViewById(R.id.recommend_item_error_layout);
        retryText = (TextView) findViewById(R.id.recommend_retry_text);
        nameText = (TextView) findViewById(R.id.recommend_item_name);
        errorMsgText = (TextView) findViewById(R.id.recommend_item_error_msg);
        loadingText = (TextView) findViewById(R.id.recommend_item_loading_text);
        // setForceDarkAllowed needs API 29; it keeps force dark from recoloring the progress text.
        progressText.setForceDarkAllowed(false);
        FontUtils.applyFontWeight(getContext(), nameText, FontUtils.FontWeight.LEGACY_W600);
        functionLayout.setOnClickListener(this);
        retryText.setOnClickListener(this);
        loadingText.setText(getResources().getString(R.string.ai_recommend_data_loading));
        com.torviria.widget.vclickdrawable.ClickableDrawable drawable = getBackgroundDrawable();
        // Gives the function pane the pressed and unpressed colors built by getBackgroundDrawable.
        functionLayout.setBackground(drawable);
    }

    public void setData(SummaryBean data) {
        // Stored only to be passed back in onClick; nothing is redrawn.
        this.data = data;
    }

    public void setFunctionName(String name) {
        nameText.setText(name);
    }

    public void setFunctionViewClickListener(RecommendAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

}
