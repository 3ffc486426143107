/*
 * A FrameLayout tab item that moves between unselected and selected through one progress value,
 * curProgress, running from 0 to 1. setSelected either sets that progress directly or drives
 * mSelectAnimator or mNormalAnimator. Each change goes through computeParams, which blends the
 * text color, scales the text and widens its minimum width before requesting layout. onDraw reads
 * the same progress to draw an indicator line or rounded bar under the text, which is sized to the
 * text when animType is 0 and fixed-width when it is 1. On the style-16 path, HighlightDrawable
 * ambient and border effects and a shadow-radius halo are layered onto the bar. mTextView is
 * looked up in onFinishInflate, so calls that read it need inflation to have finished.
 */
package com.torviria.widget.tabs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.tabs.internal.StartOverEffectCallback;

import app.ambient.HighlightDrawable;

/**
 * 起点动效下的子tab
 */
public class VTabItemStartOverImpl extends FrameLayout implements TabItem {
    /**
     * Area codes compared in getBaseY and onDraw to choose where the indicator sits vertically and
     * whether it is drawn at all.
     */
    protected static final int AREA_TABLAYOUT_DEMESTIC = 100;
    protected static final int AREA_TABLAYOUT_OVERSEAS = 200;
    /**
     * Fraction trimmed from each end of the indicator span on the style-16 path, e.g. a 200px span
     * loses 20px at each end.
     */
    private static final float INDICATION_WIDTH_PROPORTION_VALUE = 0.1f;
    private StartOverEffectCallback mStartOverEffectCallback;
    /**
     * 0 means fully unselected and 1 fully selected; written by the progress animators or set
     * directly when animation is disabled.
     */
    private float curProgress = 0.0f;
    /**
     * 0 means the indicator follows the text width and the text scales; 1 means a fixed-width
     * indicator with no text scaling.
     */
    private int animType = 0;
    /**
     * Written only by computeParams when animType is 0, and read by onDraw to size the fading bar
     * of an unselected tab.
     */
    private float curScale;
    /**
     * A positive value replaces minWidth as the indicator width when animType is 1.
     */
    private int mLineWidth = 0;
    private TextView mTextView;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentColor;
    private int mNormalColor;
    private int mSelectColor;
    private int mLineColor;
    private int mLineOffsetY;
    private float mNormalSize;
    private float mSelectSize;
    /**
     * Both animators animate a float property named "progress" and write it into curProgress.
     */
    private ValueAnimator mNormalAnimator, mSelectAnimator;
    private boolean enableSelectAni;
    /**
     * setAnimationDuration changes this and mShadowStartDuration but leaves mShadowEndDuration as
     * it is.
     */
    private int mDuration = 350;
    private int mShadowStartDuration = 350;
    private int mShadowEndDuration = 400;
    public final Interpolator mInterpolator = PathInterpolatorCompat.create(0.36f, 0.3f, 0.1f, 1.f);
    private final Interpolator mTabHaloStartInterpolator = PathInterpolatorCompat.create(0.25f, 0.35f, 0.25f, 1.00f);// 250,350,250,1000
    private final Interpolator mTabHaloEndInterpolator = PathInterpolatorCompat.create(0.01f, 0.01f, 0.25f, 1.00f);// 10,10,250,1000
    private boolean mIsGlobalTheme = false;

    private int mIndicatorHeight = 0;
    private float mIndicatorRadius;
    private Context mContext;
    protected int mTabLayoutArea = AREA_TABLAYOUT_DEMESTIC;
    protected int mCurrentUIMode;
    private boolean isLightEffectEnable;
    private HighlightDrawable mTabLayoutAmbientDrawable;
    private float mTabLayoutCenterX;
    private float mTabLayoutCenterY;
    private float mTabLayoutEffectWidth;
    private float mTabLayoutEffectHeight;
    /**
     * Halo radius range; currentShadowRadius becomes the paint shadow layer in canvasIndicator
     * when the new ambient light is not supported.
     */
    private final float minShadowRadius = 0;
    private float maxShadowRadius = 0;
    private float currentShadowRadius = 0;
    private ValueAnimator shadowStartAnimator;
    private ValueAnimator shadowEndAnimator;
    private final float leftAndRightShadowOffset = 10;
    private boolean isCollapsingTabLayout = true;
    private boolean isSupportNewAmbientLight;
    private int vTabLayoutAmbientLightId;
    private HighlightDrawable mTabLayoutBorderDrawable;
    /**
     * Two gradient stops filled with mLineColor, so the ambient gradient varies only through
     * alphas at positions 0 and 1.
     */
    private final int[] colors = new int[2];
    /**
     * Replaced by changeMode with the night or day pair according to the current UI mode.
     */
    private float[] alphas = {0.3f, 0.2f};
    protected final float[] effectAlphasNightYes = {0.5f, 0.3f};
    protected final float[] effectAlphasNightNo = {0.3f, 0.2f};
    private final float[] positions = {0, 1};
    /**
     * Color stops and positions for the border drawable; arrayPos is recomputed from the effect
     * width on every selection frame.
     */
    private float[] arrayPos;
    /**
     * Offsets added to the ambient light centre, scaled by setAnimType.
     */
    private float effectTransitionX = 0;
    private float effectTransitionY = 0;
    private int[] arrayColor;
    /**
     * Computed once in the constructor and never changed; it controls minimum height, the dot
     * start position and whether onMeasure recomputes widths.
     */
    private final boolean mIsOverSeas;

    public VTabItemStartOverImpl(@NonNull Context context) {
        this(context, null);
    }

    public VTabItemStartOverImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Light-effect flags are read before initTab because initTab may turn isLightEffectEnable off.
     * mContext must be set before mIsOverSeas, since the style check takes it.
     */
    public VTabItemStartOverImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isLightEffectEnable = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
        isSupportNewAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
        mContext = ResMapManager.byRomVer(context);
        mIsOverSeas = !VRomVersionUtils.isDomesticStyle16(mContext) && VReflectionUtils.isOverSeas();
        mCurrentUIMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        changeMode(mCurrentUIMode);
        initTab(context);
        // ViewGroups skip onDraw by default, and the indicator is drawn there, so drawing is
        // switched back on.
        setWillNotDraw(false);
        if (mIsOverSeas) {
            final int defHeightHor = VResUtils.getInteger(mContext, R.integer.tab_sub_height_vos5_0);
            setMinimumHeight(VResUtils.dp2Px(defHeightHor));
        }
    }

    /**
     * Creates the two halo animators only once, capturing maxShadowRadius at that moment. The
     * start animator ramps the radius up and the end animator ramps it back down. setSelected
     * chains them by giving the end animator a start delay, and only the end animator invalidates
     * on each frame.
     */
    private void animateIndicationHalo() {
        if (shadowStartAnimator == null) {
            shadowStartAnimator = ValueAnimator.ofFloat(minShadowRadius, maxShadowRadius);
            shadowStartAnimator.setInterpolator(mTabHaloStartInterpolator);
            shadowStartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    currentShadowRadius = (float) animation.getAnimatedValue();
                }
            });
        }
        if (shadowEndAnimator == null) {
            shadowEndAnimator = ValueAnimator.ofFloat(maxShadowRadius, minShadowRadius);
            shadowEndAnimator.setInterpolator(mTabHaloEndInterpolator);
            shadowEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    currentShadowRadius = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    /**
     * 画点
     */
    private void canvasIndicator(Canvas canvas, float curStartX1, float curEndX2, float baseY) {
        ///Indication 指示器
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            //Indication 指示器的总长度
            final float indicationTotalWidth = curEndX2 - curStartX1;
            //indication 的长度和 text item view 的长度之间的比例
            float indicationWidthZoomProportion = INDICATION_WIDTH_PROPORTION_VALUE;
            //Indication 指示器两端各自缩进的长度
            final float indicationActualWidth = indicationTotalWidth * indicationWidthZoomProportion;
            //indication最大宽度
            int maxIndicationWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0);
            //Indication 指示器的结束点
            float indicationEndX;
            //Indication 指示器的开始点
            float indicationStartX;
            //Indication 指示器最终的实际结束点
            float indicationFinalEndX;
            //Indication 指示器最终的实际开始点
            float indicationFinalStartX;

            //两端各缩进10%
            indicationStartX = curStartX1 + indicationActualWidth;
            indicationEndX = curEndX2 - indicationActualWidth;

            // Stored in a field because updateAmbientLightPositionAndSize and the border glow
            // range reuse the width from the latest draw.
            mTabLayoutEffectWidth = indicationEndX - indicationStartX;
            //超过最大宽度时居中并限制为最大宽度
            if (mTabLayoutEffectWidth > maxIndicationWidth) {
                // Centres a capped bar inside the trimmed span, e.g. span 0..300 trims to 30..270
                // (width 240); with a 100px maximum, the start moves by 70 to 100 and the end
                // becomes 200.
                indicationStartX += (mTabLayoutEffectWidth - maxIndicationWidth) / 2;
                indicationEndX = indicationStartX + maxIndicationWidth;
                mTabLayoutEffectWidth = maxIndicationWidth;
            }
            // A span that has collapsed to zero or below draws nothing, including the ambient and
            // border effects below.
            if (indicationEndX <= indicationStartX) {
                return;
            }
            indicationFinalEndX = indicationEndX;
            indicationFinalStartX = indicationStartX;

            // **************这里的indicationFinalEndX和indicationFinalStartX是需要绘制出圆弧的点***********

            if (mTabLayoutAmbientDrawable != null && isSelected() && isSupportNewAmbientLight) {
                // 这是设置新光效的方法
                mTabLayoutAmbientDrawable.draw(canvas);
            }
            // Without the new ambient light, the glow is the paint's own shadow layer, with its
            // radius driven by the halo animators.
            if (!isSupportNewAmbientLight) {
                // 这是设置之前老的发光效果的提醒圆点
                mLinePaint.setShadowLayer(currentShadowRadius, 0, 0, mLineColor);
            }
            //绘制圆弧
            canvas.drawRoundRect(indicationFinalStartX, baseY - mIndicatorHeight / 2f, indicationFinalEndX, baseY + mIndicatorHeight / 2f, mIndicatorRadius, mIndicatorRadius, mLinePaint);

            // The border drawable is drawn after the bar, so it lies over it. The canvas is
            // translated so the drawable's origin is the bar's top-left corner, and save/restore
            // limits that translation to this draw.
            if (mTabLayoutBorderDrawable != null && isSelected() && isSupportNewAmbientLight) {
                // 这是设置新光效的方法
                int count = canvas.save();
                canvas.translate(indicationFinalStartX, baseY - mIndicatorHeight / 2f);
                mTabLayoutBorderDrawable.setGlowRange((int) mTabLayoutEffectWidth, mIndicatorHeight).draw(canvas);
                canvas.restoreToCount(count);
            }
        } else {
            // Outside style 16 the full span is drawn with no trimming and no maximum width.
            canvas.drawRoundRect(curStartX1, baseY - mIndicatorHeight / 2f, curEndX2, baseY + mIndicatorHeight / 2f, mIndicatorRadius, mIndicatorRadius, mLinePaint);
        }
    }

    /**
     * Night mode uses the stronger alpha pair for the ambient gradient; any other mode uses the
     * weaker one.
     */
    private void changeMode(int currentUIMode) {
        if (currentUIMode == Configuration.UI_MODE_NIGHT_YES) {
            alphas = effectAlphasNightYes;
        } else {
            alphas = effectAlphasNightNo;
        }
    }

    /**
     * Clamps the fraction to 0..1, then blends each ARGB channel linearly with rounding, e.g.
     * fraction 0.5 from channel 0x00 to 0xFF gives 0 + round(127.5) = 128.
     */
    private int computeColor(float fraction, int startColor, int endColor) {
        if (fraction < 0.0F) {
            fraction = 0.0F;
        }
        if (fraction > 1.0F) {
            fraction = 1.0F;
        }
        int startA = startColor >> 24 & 0xFF, startR = startColor >> 16 & 0xFF, startG = startColor >> 8 & 0xFF,
                startB = startColor & 0xFF, endA = endColor >> 24 & 0xFF, endR = endColor >> 16 & 0xFF,
                endG = endColor >> 8 & 0xFF, endB = endColor & 0xFF;
        return ((startA + Math.round(fraction * (endA - startA))) << 24) | ((startR + Math.round(fraction * (endR - startR))) << 16) | ((startG + Math.round(fraction * (endG - startG))) << 8) | ((startB + Math.round(fraction * (endB - startB))));
    }

    private void computeParams() {
        // 颜色变化
        mCurrentColor = computeColor(curProgress, mNormalColor, mSelectColor);
        mTextView.setTextColor(mCurrentColor);
        // 大小变化
        if (animType == 0) {
            // Scale grows from 1 to the size ratio, e.g. normal 40px, selected 50px and progress
            // 0.5 give 1 + 0.5 * 0.25 = 1.125.
            curScale = 1 + curProgress * ((mSelectSize - mNormalSize) / mNormalSize);
            int baseline = mTextView.getBaseline();
            // Pivoting on the baseline keeps the text sitting on the same line while it grows
            // upward; a baseline of 0 or less means it is not yet known.
            if (baseline > 0) {
                mTextView.setPivotY(baseline);
            }
            mTextView.setScaleX(curScale);
            mTextView.setScaleY(curScale);
            // Width is interpolated between the widths measured at normal and selected size, so
            // layout reserves room that scaling alone would not take.
            float width = minWidth + curProgress * (maxWidth - minWidth);
            currentWidth = width;
            // In RTL the pivot is the right edge, so the text grows toward its start side while
            // its end stays fixed.
            mTextView.setPivotX(isTextRtl(mTextView) ? width : 0);
            mTextView.setMinWidth((int) width);
        }

        // A new minimum width and scale change what onMeasure computes, so layout has to run
        // again.
        requestLayout();
    }

    /**
     * Passing false switches to the expanded layout: taller indicator, padding reset, and bottom
     * padding only for the overseas style-16 case. It then runs computeParams, so it must come
     * after onFinishInflate.
     */
    protected void setCollapsingTabLayout(boolean isCollapsingTabLayout) {
        this.isCollapsingTabLayout = isCollapsingTabLayout;
        if (!isCollapsingTabLayout) {
            mIndicatorHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            int paddingBottom = 0;
            if (VReflectionUtils.isOverSeas() && VRomVersionUtils.isDomesticStyle16(mContext)) {
                paddingBottom = VResUtils.dp2Px(VResUtils.getInteger(mContext, R.integer.tab_main_title_start_over_padding_bottom));
            }
            setPadding(0, 0, 0, paddingBottom);

            mIndicatorHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_indicator_expand_height_rom_16_0);
            setIndicatorHeight(mIndicatorHeight);
            computeParams();
        }
    }

    /**
     * Returns the start and end x of the indicator using the same trimming and maximum-width
     * centring as canvasIndicator, so the ambient light lines up with the bar. drawWidth is
     * treated as an end coordinate; e.g. left 0 and drawWidth 200 give 20..180.
     */
    private float[] getLimitStartAndEndX(float left, float drawWidth) {
        float beginValue = left;
        float endValue = drawWidth;
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            beginValue += (endValue - beginValue) * INDICATION_WIDTH_PROPORTION_VALUE;
            // The end inset uses the original span (from left), so both ends lose the same amount
            // even though beginValue has already moved.
            endValue -= (endValue - left) * INDICATION_WIDTH_PROPORTION_VALUE;
            if (animType == 0) {
                //indication最大宽度
                int maxIndicationWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_item_subtitle_indicator_max_width_rom16_0);
                float width = endValue - beginValue;
                if (width > maxIndicationWidth) {
                    beginValue += (width - maxIndicationWidth) / 2;
                    endValue = beginValue + maxIndicationWidth;
                }
            }
        }
        // The result is never inverted; a reversed range becomes a half-pixel span at the start.
        if (endValue < beginValue) {
            endValue = beginValue + 0.5f;
        }
        return new float[]{beginValue, endValue};
    }

    /**
     * Style 16 centres the rounded bar on the text bottom plus offset. Other domestic layouts add
     * half the height plus 1 because a stroked line is centred on its y, which puts its top edge
     * just under the offset. Overseas layouts pin the line to the bottom.
     */
    private float getBaseY() {
        float baseY;
        if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC || VRomVersionUtils.isDomesticStyle16(mContext)) {
            if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                baseY = mTextView.getBottom() + mLineOffsetY;
            } else {
                baseY = mTextView.getBottom() + mLineOffsetY + mIndicatorHeight / 2f + 1;
            }
        } else {
            baseY = getBottom() - mIndicatorHeight / 2f;
        }
        return baseY;
    }

    /**
     * Reads text sizes, indicator geometry and colors. It also turns the light effect off under a
     * global theme or outside style 16, so only style 16 can run the halo.
     */
    private void initTab(Context context) {
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mContext = ResMapManager.byRomVer(context);
        if (mIsGlobalTheme) {
            isLightEffectEnable = false;
        }

        mNormalSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_normal_text_size);
        mSelectSize = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_select_text_size);
        mIndicatorRadius = VResUtils.getDimensionPixelSize(mContext, TabDimenIds.getIndicatorRadiusId());
        maxShadowRadius = VResUtils.getDimensionPixelSize(mContext, TabDimenIds.getShadowRadiusId());

        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (isCollapsingTabLayout) {
                //预留背景光晕的位置
                setPadding(0, 0, 0, (int) maxShadowRadius);
            }
        } else {
            isLightEffectEnable = false;
        }

        mIndicatorHeight = VResUtils.getDimensionPixelSize(mContext, TabDimenIds.getIndicatorHeightId());
        // Stroke width matters only for the drawLine path; rounded bars use mIndicatorHeight
        // directly.
        mLinePaint.setStrokeWidth(mIndicatorHeight);
        mLineColor = ContextCompat.getColor(mContext, R.color.torviria_vtablayout_item_indicator_color_rom13_0);
        mLinePaint.setColor(mLineColor);
        mLineOffsetY = getResources().getDimensionPixelOffset(R.dimen.torviria_vtablayout_item_indicator_offset);
    }

    /**
     * The halo runs only when there is a bar to glow, a positive radius, and the light effect is
     * still enabled.
     */
    private boolean isRunnableHaloAnim() {
        return (mIndicatorHeight > 0 && maxShadowRadius > 0 && isLightEffectEnable);
    }

    /**
     * Turns off clipping on this view and its parent so that scaled text and glow outside the
     * bounds stay visible; it is posted from onFinishInflate so a parent exists when it runs.
     */
    private void setClip() {
        super.setClipToPadding(false);
        super.setClipChildren(false);
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipToPadding(false);
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    /**
     * Cancels only animators that have started; null arrays and entries are skipped. Cancelling
     * the select animator fires its cancel listener, which drops the light level and hides the
     * border.
     */
    private void endAnimator(Animator... ams) {
        if (ams == null) {
            return;
        }
        for (Animator animator : ams) {
            if (animator != null && (animator.isStarted() || animator.isRunning())) {
                animator.cancel();
            }
        }
    }

    /**
     * Selected text is drawn heavier (70) than unselected text (60).
     */
    private void setTextWeight(boolean selected) {
        if (selected) {
            VTextWeightUtils.setTextWeightRom14(mTextView, 70);
        } else {
            VTextWeightUtils.setTextWeightRom14(mTextView, 60);
        }
    }

    /**
     * Re-pushes the gradient with both stops set to the current line color and the alpha pair for
     * the current mode; does nothing until an ambient drawable is set.
     */
    private void updateAmbientLightColor() {
        if (null == mTabLayoutAmbientDrawable) {
            return;
        }
        colors[0] = colors[1] = mLineColor;
        mTabLayoutAmbientDrawable.addGradient(vTabLayoutAmbientLightId, colors, alphas, positions);
    }

    /**
     * Runs on every frame of the select animation to move the ambient light with the growing bar.
     * The x range comes from getLimitStartAndEndX with the same end as onDraw's selected branch,
     * while the width comes from the latest canvasIndicator pass.
     */
    private void updateAmbientLightPositionAndSize() {
        updateAmbientLightColor();
        if (mTextView == null) {
            return;
        }
        float left = mTextView.getLeft();
        float drawWidth = maxWidth * curProgress;
        float[] limitXValue = getLimitStartAndEndX(left, drawWidth);
        float tempStartX = limitXValue[0];
        float tempEndX = limitXValue[1];
        float curStartX1 = tempStartX;
        float baseY = getBaseY();

        float movePivotX = (tempEndX - tempStartX) / 2;
        if (mTabLayoutAmbientDrawable != null) {
            // Centre is the midpoint of the limited span plus the offset, e.g. 20..180 gives 100 +
            // effectTransitionX.
            mTabLayoutCenterX = curStartX1 + movePivotX + effectTransitionX;
            mTabLayoutCenterY = baseY + mIndicatorHeight / 2f + effectTransitionY;
            mTabLayoutAmbientDrawable.addGradient(vTabLayoutAmbientLightId, colors, alphas, positions).addRoundRect(vTabLayoutAmbientLightId, mTabLayoutEffectWidth, mTabLayoutEffectHeight, mTabLayoutCenterX, mTabLayoutCenterY);
        }
        if (null != mTabLayoutBorderDrawable) {
            arrayPos = VLightEffectUtils.calculatePositions(mTabLayoutEffectWidth, mIndicatorHeight);
            mTabLayoutBorderDrawable.setColorStops(arrayColor, arrayPos).setSize(mIndicatorRadius, mIndicatorRadius);
        }
    }

    /**
     * Text widths at normal and selected size, set by updateWidth; currentWidth is the latest
     * interpolated value from computeParams.
     */
    float currentWidth;
    float maxWidth;
    float minWidth;

    /**
     * Measures the text with the TextView's own paint, first at the selected size and then at the
     * normal size, each capped by getMaxWidth. The paint is left at normal size. The minimum width
     * is then set for the current selection state.
     */
    private void updateWidth() {
        VTabLayout.disableFLayout(mContext, mTextView);
        if (animType == 0) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) > 15.0f && !VRomVersionUtils.isOverSeas()) {
                //设置文本粗细
                setTextWeight(false);
            }
            mTextView.getPaint().setTextSize(mSelectSize);
            int maxV = mTextView.getMaxWidth();
            float calcValue = mTextView.getPaint().measureText(mTextView.getText().toString());
            maxWidth = Math.min(calcValue, maxV);
            mTextView.getPaint().setTextSize(mNormalSize);
            float calcValue2 = mTextView.getPaint().measureText(mTextView.getText().toString());
            float minV = mTextView.getMaxWidth();
            minWidth = Math.min(calcValue2, minV);
            mTextView.setMinWidth((int) (isSelected() ? maxWidth : minWidth));
        }
        requestLayout();
    }

    /**
     * When false, setSelected jumps straight to the final progress without running animators.
     */
    @Override
    public void enableSelectAni(boolean enable) {
        this.enableSelectAni = enable;
    }

    /**
     * This item has no icon, so callers get null; setIcon ignores its argument.
     */
    @Override
    public ImageView getIconView() {
        return null;
    }

    public HighlightDrawable getTabLayoutAmbientDrawable() {
        return mTabLayoutAmbientDrawable;
    }

    public HighlightDrawable getTabLayoutBorderDrawable() {
        return mTabLayoutBorderDrawable;
    }

    @Override
    public TextView getTextView() {
        return mTextView;
    }

    @Override
    public boolean isLightEffectEnable() {
        return isLightEffectEnable;
    }

    /**
     * Treated as RTL if either the text itself or the device layout direction is RTL.
     */
    public boolean isTextRtl(TextView textView) {
        return VStringUtils.isTextRtl(textView) || VDisplayUtils.isRtl();
    }

    /**
     * Acts only when an ambient drawable exists and the night bit has actually changed; it
     * re-sends the gradient with the new alpha pair.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != mTabLayoutAmbientDrawable) {
            int currentUIMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (mCurrentUIMode != currentUIMode) {
                changeMode(currentUIMode);
                mCurrentUIMode = currentUIMode;
                mTabLayoutAmbientDrawable.addGradient(vTabLayoutAmbientLightId, colors, alphas, positions);
            }
        }
    }

    /**
     * The indicator is drawn first; children such as the text are drawn afterwards by
     * dispatchDraw, so the text lies on top of the bar.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        float baseY = getBaseY();
        if (animType == 0) {
            // Domestic areas always draw; overseas areas draw only when the version check passes.
            if (mTabLayoutArea == AREA_TABLAYOUT_DEMESTIC || (mTabLayoutArea == AREA_TABLAYOUT_OVERSEAS && VRomVersionUtils.isGreaterThanVos6_0(mContext))) {
                float curStartX1 = mTextView.getLeft();
                float curEndX2;
                if (isSelected()) {
                    //绘制的Indicator从左到右遮住文字部分
                    curEndX2 = maxWidth * curProgress;
                    mLinePaint.setAlpha(255);
                } else {
                    //绘制的Indicator从左到右消去，帮处于最大的长度
                    curEndX2 = Math.min(mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight(), curScale * maxWidth);
                    mLinePaint.setAlpha((int) (curProgress * 255));
                }
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    canvasIndicator(canvas, curStartX1, curEndX2, baseY);
                } else {
                    canvas.drawLine(curStartX1, baseY, curEndX2, baseY, mLinePaint);
                }
            }
        } else if (animType == 1) {
            if (mLineWidth > 0) {
                // mLineWidth overwrites the minWidth field itself, not just the local width.
                minWidth = mLineWidth;
            }
            float finalWidth = minWidth;
            // The dot is centred in the text width, e.g. width 100 and dot 20 start at 40;
            // overseas dots start at 0.
            float curStartX1 = mIsOverSeas ? 0 : (mTextView.getWidth() - finalWidth) / 2f;
            float curEndX2 = isSelected() ? (curStartX1 + curProgress * finalWidth) : (curStartX1 + finalWidth);
            mLinePaint.setAlpha(isSelected() ? 255 : (int) (curProgress * 255));
            if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                canvasIndicator(canvas, curStartX1, curEndX2, baseY);
            } else {
                canvas.drawLine(curStartX1, baseY, curEndX2, baseY, mLinePaint);
            }
        }

        super.onDraw(canvas);
    }

    /**
     * Colors come first from the text's ColorStateList and are then replaced by resource colors,
     * and under a global theme by theme colors. mCurrentColor keeps the state-list value until
     * computeParams runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = findViewById(R.id.tab_text);
        mCurrentColor = mNormalColor = mTextView.getTextColors().getColorForState(FrameLayout.ENABLED_STATE_SET, mTextView.getCurrentTextColor());
        mSelectColor = mTextView.getTextColors().getColorForState(FrameLayout.ENABLED_SELECTED_STATE_SET, mTextView.getCurrentTextColor());
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            mSelectColor = VResUtils.getColor(mContext, R.color.torviria_vtablayout_item_select_color_rom16_0);
            setClipChildren(false);
        }
        mNormalColor = VResUtils.getColor(mContext, R.color.torviria_vtablayout_item_normal_color_rom13_0);
        if (mIsGlobalTheme) {
            mSelectColor = VResUtils.getColor(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, "text_menu_color", "color", "vivo"));
            mCurrentColor = mNormalColor = VResUtils.getColor(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_tmbsel_text_color_light", "color", "vivo"));
            mLineColor = VResUtils.getColor(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo"));
        }

        VTextWeightUtils.setTextWeight65(mTextView);

        // Every text change re-measures the normal and selected widths so that the interpolation
        // bounds match the new text.
        mTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateWidth();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Posted so that clipping is changed on the parent once one is attached.
        post(new Runnable() {
            @Override
            public void run() {
                setClip();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mTextView != null) {
            // Height leaves room for the scaled text, the offset, the bar and the halo, e.g. 40 *
            // 1.125 + 4 + 3 + 6 = 58.
            int height = (int) (getMeasuredHeight() * mTextView.getScaleY()) + mLineOffsetY + mIndicatorHeight + (int) maxShadowRadius;
            if (!isCollapsingTabLayout) {
                height = VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
            }
            // For dots a fixed height overrides both the computed and the expanded heights.
            if (animType == 1) {
                final int defHeightHor = VResUtils.getInteger(mContext, R.integer.tab_sub_height_rom16_0);
                height = VResUtils.dp2Px(defHeightHor);
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
        // Overseas items re-measure text widths on every measure pass.
        if (mIsOverSeas) {
            updateWidth();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // After a size change, computeParams reapplies color, scale and minimum width for the
        // current progress.
        computeParams();
    }

    /**
     * Dots use 0.75 of the effect height and offsets, e.g. a 40px light height becomes 30px. This
     * should be called before selection animates, since the ambient light reads these values.
     */
    @Override
    public void setAnimType(int animType) {
        this.animType = animType;
        float radio = 1;
        if (animType == 0) {
            //子标签为文
            radio = 1;
        } else {
            //子标签为点
            radio = 0.75f;
        }
        mTabLayoutEffectHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_ambient_light_height) * radio;
        effectTransitionX = VResUtils.getInteger(mContext, R.integer.tab_effect_transition_x) * radio;
        effectTransitionY = VResUtils.getInteger(mContext, R.integer.tab_effect_transition_y) * radio;
    }

    /**
     * Running or already created progress animators take the new duration as well; the end
     * duration of the halo is left unchanged.
     */
    @Override
    public void setAnimationDuration(int duration) {
        this.mShadowStartDuration = duration;
        this.mDuration = duration;
        if (mSelectAnimator != null) {
            mSelectAnimator.setDuration(duration);
        }
        if (mNormalAnimator != null) {
            mNormalAnimator.setDuration(duration);
        }
    }

    /**
     * The current text color is the fallback for states the list does not define; computeParams
     * then applies the result immediately, which requires mTextView.
     */
    @Override
    public void setColors(ColorStateList list) {
        mCurrentColor = mNormalColor = list.getColorForState(FrameLayout.ENABLED_STATE_SET, mTextView.getCurrentTextColor());
        mSelectColor = list.getColorForState(FrameLayout.ENABLED_SELECTED_STATE_SET, mTextView.getCurrentTextColor());
        computeParams();
    }

    public void setFontScaleLevel(Context context, int level) {
        VFontSizeLimitUtils.resetFontsizeIfneeded(context, mTextView, level);
    }

    public void setIcon(Drawable icon) {
    }

    /**
     * The gradient and paint are updated together so that the glow and the bar keep the same
     * color.
     */
    @Override
    public void setIndicatorColor(int color) {
        this.mLineColor = color;
        updateAmbientLightColor();
        mLinePaint.setColor(this.mLineColor);
        invalidate();
    }

    @Override
    public void setIndicatorHeight(int height) {
        // Stroke width is updated for the drawLine path; rounded bars read the height field on the
        // next draw.
        mIndicatorHeight = height;
        mLinePaint.setStrokeWidth(height);
        invalidate();
    }

    @Override
    public void setIndicatorOffsetY(int offsetY) {
        mLineOffsetY = offsetY;
        invalidate();
    }

    /**
     * The array is stored as given and used as the border drawable's color stops on each selection
     * frame.
     */
    protected void setInnerBorderEffectColors(int... colors) {
        arrayColor = colors;
    }

    @Override
    public void setLightEffectEnable(boolean enable) {
        isLightEffectEnable = enable;
    }

    protected void setTabLayoutAmbientLightId(int vTabLayoutAmbientLightId) {
        this.vTabLayoutAmbientLightId = vTabLayoutAmbientLightId;
    }

    public void setLineWidth(int linewidth) {
        mLineWidth = linewidth;
        invalidate();
    }

    /**
     * Returning on an unchanged state keeps the callback and animations from firing again.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected == isSelected()) {
            return;
        }
        // The callback is told before any state changes, on both select and deselect.
        if (mStartOverEffectCallback != null) {
            mStartOverEffectCallback.onSelected(this);
        }
        if (VRomVersionUtils.getMergedRomVersion(mContext) > 15.0f && animType == 0 && !VRomVersionUtils.isOverSeas()) {
            //设置文本粗细
            setTextWeight(selected);
            updateWidth();
        }
        mTextView.setSelected(selected);
        // Without animation, running animators are cancelled, progress is set to 0 or 1, and the
        // view is updated at once.
        if (!enableSelectAni) {
            endAnimator(mSelectAnimator, mNormalAnimator);
            curProgress = selected ? 1 : 0;
            computeParams();
            super.setSelected(selected);
            return;
        }
        if (selected) {
            if (isRunnableHaloAnim()) {
                animateIndicationHalo();
            }
            if (mSelectAnimator == null) {
                mSelectAnimator = new ValueAnimator();
                mSelectAnimator.setInterpolator(mInterpolator);
                mSelectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame updates text appearance and moves the ambient light, keeping
                        // both in step with the bar.
                        curProgress = (float) animation.getAnimatedValue("progress");
                        computeParams();
                        updateAmbientLightPositionAndSize();
                    }
                });
                mSelectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel and end both restore the ambient light level and hide the border,
                        // so an interrupted select leaves the same state as a finished one.
                        super.onAnimationCancel(animation);
                        if (null != mTabLayoutAmbientDrawable) {
                            mTabLayoutAmbientDrawable.setLightLevel(vTabLayoutAmbientLightId);
                        }
                        if (null != mTabLayoutBorderDrawable) {
                            mTabLayoutBorderDrawable.hide();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (null != mTabLayoutAmbientDrawable) {
                            mTabLayoutAmbientDrawable.setLightLevel(vTabLayoutAmbientLightId);
                        }
                        if (null != mTabLayoutBorderDrawable) {
                            mTabLayoutBorderDrawable.hide();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (null != mTabLayoutAmbientDrawable) {
                            mTabLayoutAmbientDrawable.setBlendMode(vTabLayoutAmbientLightId);
                        }
                        if (null != mTabLayoutBorderDrawable) {
                            mTabLayoutBorderDrawable.show();
                        }
                    }
                });
            }
            // A deselect still running is stopped before the select starts from 0 again.
            if (mNormalAnimator != null && mNormalAnimator.isRunning()) {
                mNormalAnimator.cancel();
            }
            PropertyValuesHolder pvhRadius = PropertyValuesHolder.ofFloat("progress", 0, 1);
            mSelectAnimator.setValues(pvhRadius);
            mSelectAnimator.setDuration(mDuration);
            mSelectAnimator.start();
            if (isRunnableHaloAnim()) {
                if (shadowStartAnimator != null) {
                    shadowStartAnimator.setDuration(mShadowStartDuration);
                    shadowStartAnimator.start();
                }
                if (shadowEndAnimator != null) {
                    // A start delay equal to the ramp-up duration makes the fade-down begin right
                    // after the ramp-up finishes.
                    shadowEndAnimator.setStartDelay(mShadowStartDuration);
                    shadowEndAnimator.setDuration(mShadowEndDuration);
                    shadowEndAnimator.start();
                }
            }
        } else {
            if (mNormalAnimator == null) {
                mNormalAnimator = new ValueAnimator();
                mNormalAnimator.setInterpolator(mInterpolator);
                mNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        curProgress = (float) animation.getAnimatedValue("progress");
                        computeParams();
                    }
                });
            }
            // Cancelling the select animator fires its cancel listener, so the ambient light and
            // border are reset before the fade-out.
            if (mSelectAnimator != null && mSelectAnimator.isRunning()) {
                mSelectAnimator.cancel();
            }
            //关闭辉光动画
            if (shadowStartAnimator != null && shadowStartAnimator.isRunning()) {
                shadowStartAnimator.cancel();
                currentShadowRadius = minShadowRadius;
            }
            if (shadowEndAnimator != null) {
                shadowEndAnimator.cancel();
                currentShadowRadius = minShadowRadius;
            }
            // Deselect always animates progress from 1 to 0, whatever the current value is.
            PropertyValuesHolder pvhRadius = PropertyValuesHolder.ofFloat("progress", 1, 0);
            mNormalAnimator.setValues(pvhRadius);
            mNormalAnimator.setDuration(mDuration);
            mNormalAnimator.start();
        }
        // The view's own selected state changes only after the animators start; onDraw reads it on
        // the next frame.
        super.setSelected(selected);
    }

    /**
     * Widths are re-measured first so that computeParams interpolates between the bounds for the
     * new sizes.
     */
    @Override
    public void setSize(float size, float select_size) {
        this.mNormalSize = size;
        this.mSelectSize = select_size;
        updateWidth();
        computeParams();
    }

    @Override
    public void setStartOverEffectCallback(StartOverEffectCallback callback) {
        this.mStartOverEffectCallback = callback;
    }

    @Override
    public void setTabLayoutAmbientDrawable(HighlightDrawable tabLayoutAmbientDrawable) {
        this.mTabLayoutAmbientDrawable = tabLayoutAmbientDrawable;
    }

    /**
     * 根据显示的位置布局进行设置
     */
    @Override
    public void setTabLayoutArea(int tabLayoutArea) {
        this.mTabLayoutArea = tabLayoutArea;
    }

    @Override
    public void setTabLayoutBorderDrawable(@Nullable HighlightDrawable tabLayoutBorderDrawable) {
        this.mTabLayoutBorderDrawable = tabLayoutBorderDrawable;
    }

    /**
     * Text set before inflation is ignored; after inflation the text watcher re-measures the
     * widths.
     */
    @Override
    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }
}
