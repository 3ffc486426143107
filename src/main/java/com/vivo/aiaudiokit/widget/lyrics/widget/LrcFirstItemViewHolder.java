/*
 * Shows the padding rows that the adapter places at the top of the transcript list, text types
 * 1001 and 1002, which share one view type. The constructor looks up the spacer, container and
 * content title views, limits the title's font size through SystemFontScale and applies the theme
 * background. bindItem shows the spacer for a 1001 row. For a 1002 row it shows the content title
 * when a summary row exists, fading it in through playContentTitleAnim when asked; otherwise it
 * restores the spacer and leaves the title invisible in a small slot. Other text types leave the
 * views unchanged.
 */
package com.vivo.aiaudiokit.widget.lyrics.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VTextWeightUtils;
import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.DensityUtils;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.SystemFontScale;

import app.ui.AccessibilityUtils;
import app.ui.ThemeColorUtils;

public class LrcFirstItemViewHolder extends LrcBaseViewHolder {
    private static final String TAG = "SR/LrcFirstItemViewHolder";
    /**
     * Spacer shown for the 1001 row and for a 1002 row with no summary.
     */
    private View emptyView;
    private View emptyItemView;
    /**
     * Title above the transcript, shown on the 1002 row only when a summary row leads the list.
     */
    private TextView contentTitleView;

    public LrcFirstItemViewHolder(@NonNull View itemView) {
        super(itemView);
        Logger.debugTagged(TAG, "LrcFirstItemViewHolder");
        emptyItemView = itemView.findViewById(R.id.list_first_empty_item_view);
        emptyView = itemView.findViewById(R.id.list_first_empty_view);
        contentTitleView = itemView.findViewById(R.id.list_first_empty_item_view_content_title);
        SystemFontScale.limitTextViewFontSize(itemView.getContext(), contentTitleView, 6);
        if (OverseasUtils.isOverseas()) {
            // Overseas builds use the Roboto typeface at weight 600 for the title.
            contentTitleView.setTypeface(VTextWeightUtils.getRobotoTypeface(600));
        }
        // Applies the theme background only when system colors are on.
        if (ThemeColorUtils.shouldApplySystemColor(itemView.getContext())) {
            emptyItemView.setBackgroundColor(ThemeColorUtils.getBackgroundColor(itemView.getContext()));
        }
    }

    /**
     * Makes the title visible first so that the 0-to-1 alpha fade can be seen. The fade runs for
     * 150 ms on a cubic curve with control points (0.33, 0) and (0.67, 1), and the update listener
     * only logs.
     */
    private void playContentTitleAnim() {
        Logger.debugTagged(TAG, "doContentTitleAnim" + contentTitleView.getAlpha() + " visisble :" + contentTitleView.getVisibility());
        contentTitleView.setVisibility(View.VISIBLE);
        ObjectAnimator customAlphaAnimator = ObjectAnimator.ofFloat(contentTitleView, View.ALPHA, 0f, 1f);
        customAlphaAnimator.setDuration(150);
        customAlphaAnimator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.67f, 1.00f));
        customAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                Logger.debugTagged(TAG, "currentValue :" + currentValue);
            }
        });
        customAlphaAnimator.start();
    }

    public void bindItem(int position, RecognizeItem recognizeItem, boolean hasSummary, boolean needAnim) {
        Logger.debugTagged(TAG, "bindViewHolder  position :  " + position + " hasSummaryItem : " + hasSummary + " needAnim : " + needAnim + " recognizeItem.getTextType() : " + recognizeItem.getTextType() + " recognizeItem : " + recognizeItem);

        // A holder may arrive from a 1002 row because both types share a view type, so alpha is
        // reset and no mid-fade value carries over.
        if (recognizeItem.getTextType() == 1001) {
            emptyView.setVisibility(View.VISIBLE);
            contentTitleView.setVisibility(View.GONE);
            contentTitleView.setAlpha(1f);
            return;
        }

        if (recognizeItem.getTextType() == 1002) {
            if (hasSummary) {
                emptyView.setVisibility(View.GONE);
                // The fade plays only when the title goes from hidden to shown, so rebinding an
                // already visible title, as the adapter does each time a summary row binds, does
                // not replay it.
                if (needAnim && contentTitleView.getVisibility() != View.VISIBLE) {
                    playContentTitleAnim();
                } else {
                    contentTitleView.setAlpha(1f);
                }
                contentTitleView.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentTitleView.getLayoutParams();
                // Full width in right-to-left layouts and wrap width otherwise, 40 dp tall.
                layoutParams.width = AccessibilityUtils.isLayoutRtl() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = DensityUtils.dp2px(itemView.getContext(), 40);
            } else {
                // Without a summary the title stays invisible but keeps an 8 dp slot, and the row
                // padding is cleared.
                emptyView.setVisibility(View.VISIBLE);
                contentTitleView.setVisibility(View.INVISIBLE);

                itemView.setPadding(0, 0, 0, 0);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentTitleView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = DensityUtils.dp2px(itemView.getContext(), 8);
            }
        }
    }

}
