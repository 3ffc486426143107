/*
 * RelativeLayout that centres a square progress bar and one of two labels, searching and matching,
 * side by side, and swaps the labels with an animated fade, blur and bar slide. onFinishInflate
 * looks up the three children by id. onLayout lets RelativeLayout lay them out, then places them
 * by hand. It recomputes the row start and both label lefts only while mNeedLayout is set, which
 * onMeasure does after a width change. The bar goes at mProgressBarStartPosition, which
 * startTextChangeAnimation moves frame by frame through requestLayout. reset restores the
 * searching label.
 */
package com.torviria.widget.searchcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.progress.VProgressBar;

import animation.AnimationBuilder;
import dynamicanimation.DynamicAnimation;
import dynamicanimation.DynamicAnimator;
import dynamicanimation.ReboundValueHolder;

/**
 * @Description : VSearchingLayout
 * @PackageName : com.torviria.widget.searchcard
 */
public class VSearchingLayout extends RelativeLayout {

    private static final String TAG = "VSearchingLayout";

    private VProgressBar mProgressBar;
    private View mSearchingView;
    private View mMatchingView;
    /**
     * True while the searching label is the visible one; it decides whose width and height size
     * the row in onLayout.
     */
    private boolean mShowSearchingView = true;
    private int mSearchingViewLeft, mMatchingViewLeft;
    private int mSearchingViewWidth, mMatchingViewWidth;
    private int mElementMargin = VResUtils.dp2Px(4);
    private int mProgressBarWidth = VResUtils.dp2Px(16);

    /**
     * Current left of the progress bar; the text-change animation rewrites it each frame, and
     * onLayout reads it on every pass.
     */
    private int mProgressBarStartPosition;
    /**
     * Centred row start from the last recompute; the label lefts are derived from it, so they stay
     * put while the bar moves.
     */
    private int mOriginProgressBarStartPosition;
    private DynamicAnimator mTranslationWrapper;
    private AnimatorSet mTextChangeAnimatorSet;
    /**
     * Starts true and is set again by onMeasure on a width change; onLayout recomputes positions
     * only while it is set, then clears it.
     */
    private boolean mNeedLayout = true;
    private int mCurrentWidth = 0;

    public VSearchingLayout(Context context) {
        this(context, null);
    }

    public VSearchingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when no text change has started or the set has already finished.
     */
    public void cancelTextChangeAnimation() {
        if (mTextChangeAnimatorSet != null && mTextChangeAnimatorSet.isRunning()) {
            mTextChangeAnimatorSet.cancel();
        }
    }

    @Override
    protected void onFinishInflate() {
        VLogUtils.i(TAG, "onFinishInflate");
        super.onFinishInflate();

        // onLayout and reset use these views without null checks, so the inflated content must
        // contain all three ids.
        mProgressBar = findViewById(R.id.searching_loading);
        mSearchingView = findViewById(R.id.searching_view);
        mMatchingView = findViewById(R.id.matching_view);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        VLogUtils.i(TAG, "child count=" + getChildCount());

        // A measure spec of 0 is UNSPECIFIED with size 0, so each label reports its natural width
        // whatever the parent allows.
        mSearchingView.measure(0, 0);
        mMatchingView.measure(0, 0);
        mMatchingViewWidth = mMatchingView.getMeasuredWidth();
        mSearchingViewWidth = mSearchingView.getMeasuredWidth();

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        int layoutWidth;
        int layoutHeight;
        if (mShowSearchingView) {
            // Row width is bar plus margin plus the visible label: a 48 px bar, 12 px margin and
            // 120 px label give 180 px, and in a 400 px parent linearLeft is 110.
            layoutWidth = mProgressBarWidth + mSearchingViewWidth + mElementMargin;
            layoutHeight = mSearchingView.getMeasuredHeight();
        } else {
            layoutWidth = mProgressBarWidth + mMatchingViewWidth + mElementMargin;
            layoutHeight = mMatchingView.getMeasuredHeight();
        }

        // Bar and labels are centred vertically on their own heights; a 100 px tall parent and a
        // 48 px bar put the bar top at 26.
        int progressBarTop = (parentHeight - mProgressBarWidth) / 2;
        int textTop = (parentHeight - layoutHeight) / 2;

        int linearLeft = (parentWidth - layoutWidth) / 2;

        // The bar start snaps to the centred value only on a recompute. On other passes, such as
        // those requested by animation frames, the animated value is kept.
        if (mNeedLayout) {
            mOriginProgressBarStartPosition = linearLeft;
            mProgressBarStartPosition = linearLeft;
        }

        mProgressBar.layout(mProgressBarStartPosition, progressBarTop, mProgressBarStartPosition + mProgressBarWidth, progressBarTop + mProgressBarWidth);

        if (mNeedLayout) {
            // The hidden label is shifted by half the width difference, right when it is narrower
            // and left when it is wider. Example: widths 80 and 60 give a 10px offset.
            if (!mShowSearchingView) {
                mMatchingViewLeft = mOriginProgressBarStartPosition + mProgressBarWidth + mElementMargin;
                mSearchingViewLeft = mMatchingViewLeft + ((mMatchingViewWidth - mSearchingViewWidth) / 2);
            } else {
                mSearchingViewLeft = mOriginProgressBarStartPosition + mProgressBarWidth + mElementMargin;
                mMatchingViewLeft = mSearchingViewLeft + ((mSearchingViewWidth - mMatchingViewWidth) / 2);
            }
        }

        // Both labels are laid out on every pass with the visible label's height, with the hidden
        // one centred over the same spot.
        mSearchingView.layout(mSearchingViewLeft, textTop, mSearchingViewLeft + mSearchingViewWidth, textTop + layoutHeight);
        mMatchingView.layout(mMatchingViewLeft, textTop, mMatchingViewLeft + mMatchingViewWidth, textTop + layoutHeight);
        mNeedLayout = false;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a change in measured width marks the positions for recompute; height changes do
        // not.
        if (mCurrentWidth != getMeasuredWidth()) {
            mCurrentWidth = getMeasuredWidth();
            mNeedLayout = true;
        }
    }

    /**
     * Zeroing mCurrentWidth makes the next onMeasure with a non-zero width set mNeedLayout, so the
     * row is recentred around the searching label. The blur is reset with a sigma of 0.
     */
    public void reset() {
        mCurrentWidth = 0;
        mShowSearchingView = true;
        mSearchingView.setAlpha(1f);
        mSearchingView.setVisibility(VISIBLE);
        SearchCardUtils.applyBlur(mSearchingView, 0f, 0f, Shader.TileMode.CLAMP);
        mMatchingView.setAlpha(0f);
        mMatchingView.setVisibility(GONE);
    }

    /**
     * Each call flips which label is visible. The outgoing label fades over 500 ms and blurs from
     * 0 to 20 in 250 ms, then is set GONE on end or cancel. The incoming label fades in and
     * unblurs from 50 to 0 over 430 ms, starting at 180 ms, so the whole set lasts 610 ms.
     */
    public void startTextChangeAnimation() {
        mShowSearchingView = !mShowSearchingView;
        final View fadeOutTarget = !mShowSearchingView ? mSearchingView : mMatchingView;
        final View fadeInTarget = mShowSearchingView ? mSearchingView : mMatchingView;

        mTextChangeAnimatorSet = new AnimatorSet();

        // FADE OUT 序列
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(fadeOutTarget, "alpha", 1f, 0f);
        fadeOutAnim.setDuration(500L);
        fadeOutAnim.setInterpolator(SearchAnimationConfig.STANDARD_INTERPOLATOR);

        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                fadeOutTarget.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fadeOutTarget.setVisibility(GONE);
            }
        });

        // 模糊效果
        ValueAnimator fadeOutSigmaAnim = ValueAnimator.ofFloat(0f, 20f);
        fadeOutSigmaAnim.setDuration(250L);
        fadeOutSigmaAnim.setInterpolator(SearchAnimationConfig.FADE_INTERPOLATOR);
        fadeOutSigmaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float sigma = (Float) animation.getAnimatedValue();
                SearchCardUtils.applyBlur(fadeOutTarget, sigma, sigma, Shader.TileMode.CLAMP);
            }
        });

        // FADE IN 序列
        ValueAnimator fadeInAnim = ObjectAnimator.ofFloat(fadeInTarget, "alpha", 0f, 1f);
        fadeInAnim.setDuration(430L);
        fadeInAnim.setStartDelay(180L);
        fadeInAnim.setInterpolator(SearchAnimationConfig.STANDARD_INTERPOLATOR);

        // 模糊恢复
        ValueAnimator fadeInSigmaAnim = ValueAnimator.ofFloat(50f, 0f);
        fadeInSigmaAnim.setDuration(430L);
        fadeInSigmaAnim.setStartDelay(180L);
        fadeInSigmaAnim.setInterpolator(SearchAnimationConfig.STANDARD_INTERPOLATOR);
        fadeInSigmaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float sigma = (Float) animation.getAnimatedValue();
                SearchCardUtils.applyBlur(fadeInTarget, sigma, sigma, Shader.TileMode.CLAMP);
            }
        });

        mTextChangeAnimatorSet.removeAllListeners();
        // The incoming label is made visible at alpha 0 when the set starts, so it is in place but
        // unseen during its 180 ms delay.
        mTextChangeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                fadeInTarget.setAlpha(0f);
                fadeInTarget.setVisibility(VISIBLE);
            }
        });

        // 组合动画
        mTextChangeAnimatorSet.playTogether(fadeOutSigmaAnim, fadeOutAnim, fadeInAnim, fadeInSigmaAnim);
        mTextChangeAnimatorSet.start();

        // The bar moves by half the width difference so the new row stays centred: going from an
        // 80 px matching label to a 120 px searching label moves it 20 px left, and switching back
        // moves it 20 px right.
        int currentStartPosition = mShowSearchingView ?
                (mProgressBarStartPosition - ((mSearchingViewWidth - mMatchingViewWidth) / 2)) :
                (mProgressBarStartPosition - ((mMatchingViewWidth - mSearchingViewWidth) / 2));
        // The holder starts at the bar's current left, and the animator drives it toward
        // currentStartPosition. Each update truncates the value to an int, stores it and calls
        // requestLayout, so onLayout places the bar there.
        ReboundValueHolder reboundValueHolder = new ReboundValueHolder(0f);
        reboundValueHolder.setValue(mProgressBarStartPosition);
        mTranslationWrapper = AnimationBuilder.create(reboundValueHolder).setDurationParams(null, currentStartPosition, 0.6f, 0.0f).setVelocityParams(null, 0.0f, false).addUpdateListener(null, new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                mProgressBarStartPosition = (int) value;
                requestLayout();
            }
        }).addEndListener(null, new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Sets the exact target at the end, since the per-frame values were truncated.
                mProgressBarStartPosition = currentStartPosition;
            }
        });
        mTextChangeAnimatorSet.start();
        // The bar slide runs alongside the fade and blur set.
        mTranslationWrapper.start();
    }

}
