/*
 * A switch view that paints a pill-shaped track and a round thumb, both blending from off to on
 * colors by ratio, where 0 is off and 1 is on. initColors loads default ColorStateLists from
 * resources, and setSwitchColors can replace them. setupColors resolves the lists for the current
 * drawable state and, while mDefaultColor is true, swaps in theme colors.
 * computerParametersForOS2_0 turns ratio into the current colors and thumb radius, and
 * drawThumbAndTrackForOS2_0 paints with them. Sizes come from dimension resources read in init and
 * used again in onMeasure.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewConfiguration;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

import vivo.util.VLog;

public class VOS5MoveBoolButton extends VMoveBoolButton {
    private static final String TAG = "VOS5MoveBoolButton";

    /**
     * Track color blended for the current ratio; written by computerParametersForOS2_0 and read
     * while drawing.
     */
    private int cur_bg_color;
    /**
     * Track width from resources, used as the measured content width.
     */
    private int mWidth;
    /**
     * Content height from resources; init also sets both thumb radii to half of it.
     */
    private int mHeight;

    @Override
    public void setSwitchColors(ColorStateList bg_beginColor_List, ColorStateList bg_endColor_List,
            ColorStateList thumb_beginColor_List, ColorStateList thumb_endColor_List, ColorStateList trackTintList,
            ColorStateList thumbTintList) {
        // Outside the OS11 style the call changes nothing and triggers no refresh.
        if (!isOS11Style) {
            return;
        }
        if (bg_beginColor_List != null) {//关闭时轨道的开始颜色
            this.bg_beginColor_List = bg_beginColor_List;
        }
        if (bg_endColor_List != null) {//开启时轨道的结束颜色
            this.bg_endColor_List = bg_endColor_List;
        }
        if (thumb_beginColor_List != null) {//关闭时拖拽块的颜色
            this.thumb_beginColor_List = thumb_beginColor_List;
        }
        if (thumb_endColor_List != null) {//开启时拖拽块的颜色
            this.thumb_endColor_List = thumb_endColor_List;
        }
        //这里ring_beginColor, ring_endColor 则分别取thumb_beginColor, thumb_endColor的值；
        if (thumb_beginColor_List != null) {
            ring_beginColor_List = thumb_beginColor_List;
        }
        if (thumb_endColor_List != null) {
            ring_endColor_List = thumb_endColor_List;
        }
        // Clearing mDefaultColor makes setupColors keep these lists instead of swapping in theme
        // colors.
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor);
        refreshState();
    }

    /**
     * 参数colors为可变参数，是ColorStateList
     * 只有传入6个时才生效，下标顺序如下：
     * 0-bg_beginColor_List: 关闭时轨道的开始颜色
     * 1-bg_endColor_List:  开启时轨道的结束颜色
     * 2-thumb_beginColor_List: 关闭时拖拽块的颜色
     * 3-thumb_endColor_List: 开启时拖拽块的颜色
     * 4、5在此不使用
     * 对应值传null，则保持原值不变
     */
    @Override
    public void setSwitchColors(ColorStateList... colors) {
        if (!isOS11Style) {
            return;
        }
        // Any other count leaves every list unchanged, yet mDefaultColor is still cleared and
        // refreshState still runs.
        if (colors.length == 6) {
            if (colors[0] != null) {
                bg_beginColor_List = colors[0];
            }
            if (colors[1] != null) {
                bg_endColor_List = colors[1];
            }
            if (colors[2] != null) {
                thumb_beginColor_List = colors[2];
            }
            if (colors[3] != null) {
                thumb_endColor_List = colors[3];
            }
            //这里ring_beginColor, ring_endColor 则分别取thumb_beginColor, thumb_endColor的值；
            if (colors[2] != null) {
                ring_beginColor_List = colors[2];
            }
            if (colors[3] != null) {
                ring_endColor_List = colors[3];
            }
        }
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor + " colorsLength=" + colors.length);
        refreshState();
    }

    public VOS5MoveBoolButton(Context context) {
        super(context);
    }

    @Override
    protected void computerParametersForOS2_0() {
        cur_ring_color = computerColor(ratio, ring_beginColor, ring_endColor);
        // The radius uses ratio clamped to 0..1, so drag overshoot never grows the thumb. With an
        // off radius of 10 and an on radius of 14, ratio 0.5 gives 12 and ratio 1.3 gives 14.
        cur_ring_r = ring_off_r + (ring_on_r - ring_off_r) * (ratio < 0 ? 0 : (ratio > 1 ? 1 : ratio));//根据比例计算当前拖动环的半径
        cur_thumb_color = computerColor(ratio, thumb_beginColor, thumb_endColor);
        cur_bg_color = computerColor(ratio, bg_beginColor, bg_endColor);
        invalidate();
    }

    /**
     * 绘制OS 2.0时拖动块和轨道部分
     */
    @Override
    protected void drawThumbAndTrackForOS2_0(Canvas canvas) {
        // Both sizes are read from resources on every draw.
        bg_on_height = getResources().getDimensionPixelSize(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_height_vos5_0);
        bg_width = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        bg_radio = (ratio < 0f ? 0f : (ratio > 1f ? 1f : ratio));
        // Integer division happens before the conversion, so a height of 25 gives a center of 12,
        // not 12.5.
        float cur = getHeight() / 2;
        float bg_r = bg_on_height / 2;

        //绘制轨道
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cur_bg_color);
        // A corner radius of half the track height rounds both ends into a pill, centered on the
        // view's middle.
        RectF bg_rectF = new RectF(mPaddingLeft, cur - bg_r, mPaddingLeft + bg_width, cur + bg_r);
        canvas.drawRoundRect(bg_rectF, bg_r, bg_r, paint);
        // The thumb center runs from one radius inside the left end to one radius inside the
        // right. With no padding, width 100 and radii 10, ratio 0 gives 10, 0.5 gives 50 and 1
        // gives 90. Ratio is not clamped here, so overshoot carries the thumb past those points.
        float ring_cur = mPaddingLeft + ring_off_r + this.ratio * (bg_width - ring_off_r - ring_on_r);

        //绘制拖动块背景
        paint.setColor(cur_thumb_color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The thumb is painted in the thumb color at the ring radius.
        canvas.drawCircle(ring_cur, cur, cur_ring_r, paint);
    }

    @Override
    protected void init(Context context) {
        mWidth = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        mHeight = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_height_vos5_0);
        anim_Duration = 350;
        interpolator = VPathInterpolatorCompat.create(0.28f, 0.4f, 0.2f, 1);
        // The touch slop is 1.5 times the system's scaled slop, so a drag must travel further
        // before it counts.
        mTouchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 1.5f);
        density = getContext().getResources().getDisplayMetrics().density;
        // With mMaxHandWidth 0, setup is handed to init_globaltheme, and the checked image state
        // and initOS11Style below are skipped.
        if (mMaxHandWidth == 0) {
            super.init_globaltheme(context);
            return;
        } else {
            // Multiplying 0 by density keeps all four paddings at 0.
            int paddingLR = (int) (0 * density);
            mPaddingRight = mPaddingLeft = paddingLR;

            int paddingTB = (int) (0 * density);
            mPaddingBottom = mPaddingTop = paddingTB;

            setPadding(paddingLR, paddingTB, paddingLR, paddingTB);

            bg_off_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0);
            ring_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0);
            bg_off_height_os2 = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0);
            // Equal off and on radii keep the thumb the same size in both states.
            ring_off_r = mHeight / 2;
            ring_on_r = mHeight / 2;
        }
        setImageState(new int[]{android.R.attr.state_checked}, true);
        initOS11Style();
    }

    @Override
    protected void initColors() {
        // These are single-color lists, so every drawable state resolves to the same resource
        // color.
        bg_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0));
        bg_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0));
        thumb_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0));
        thumb_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0));
        ring_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0));
        ring_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0));
        // Marks the colors as defaults, letting setupColors replace them with theme colors.
        mDefaultColor = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted; the size is the content size plus padding.
        int measuredWidth = mWidth;
        int measuredHeight = mHeight;
        if (mMaxHandWidth == 0) {
            // With mMaxHandWidth 0, the size comes from mOnBgDrawable instead of the dimensions.
            measuredWidth = mOnBgDrawable.getIntrinsicWidth();
            measuredHeight = mOnBgDrawable.getIntrinsicHeight();
        }
        setMeasuredDimension(measuredWidth + mPaddingLeft + mPaddingRight, measuredHeight + mPaddingTop + mPaddingBottom);
        // Each measure pass snaps ratio to the checked state, 1 or 0, and recomputes colors and
        // radius from it when isOs2_0 is set.
        this.ratio = mChecked ? 1f : 0f;
        if (isOs2_0)
            computerParametersForOS2_0();
        isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void setMyDynamicColor() {
        thumb_endColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        // Keeps the RGB of the on thumb color and scales its alpha to 20%. An opaque color gets
        // alpha 51 (255 * 0.2), so the on track is a faint tint of the thumb.
        bg_endColor = (0x00ffffff & thumb_endColor) | (((int) (Color.alpha(thumb_endColor) * 0.2f)) << 24);
        thumb_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        bg_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        // Only the resolved ints are set here; a later setupColors call replaces them from the
        // lists.
        computerParametersForOS2_0();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        thumb_endColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        // The night variant uses 40%, so alpha 255 becomes 102.
        bg_endColor = (0x00ffffff & thumb_endColor) | (((int) (Color.alpha(thumb_endColor) * 0.4f)) << 24);
        thumb_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        bg_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        computerParametersForOS2_0();
    }

    @Override
    public void setViewDefaultColor() {
        // Only logs and calls refreshState; mDefaultColor is not changed here.
        LogUtils2.b(TAG, "-->setViewDefaultColor()");
        refreshState();
    }

    @Override
    protected void setupColors() {
        // Each list is resolved for the current drawable state, falling back to 0, which is fully
        // transparent, when a list has no match.
        bg_beginColor = bg_beginColor_List.getColorForState(getDrawableState(), 0);
        bg_endColor = bg_endColor_List.getColorForState(getDrawableState(), 0);
        thumb_beginColor = thumb_beginColor_List.getColorForState(getDrawableState(), 0);
        thumb_endColor = thumb_endColor_List.getColorForState(getDrawableState(), 0);
        ring_beginColor = ring_beginColor_List.getColorForState(getDrawableState(), 0);
        ring_endColor = ring_endColor_List.getColorForState(getDrawableState(), 0);
        LogUtils2.b(TAG, "-->setupColors(), (1): mDefaultColor=" + mDefaultColor + " bg_beginColor=" + Integer.toHexString(bg_beginColor) + " bg_endColor=" + Integer.toHexString(bg_endColor) + " thumb_beginColor=" + Integer.toHexString(thumb_beginColor) + " thumb_endColor=" + Integer.toHexString(thumb_endColor) + " ring_beginColor=" + Integer.toHexString(ring_beginColor) + " ring_endColor=" + Integer.toHexString(ring_endColor));
        // Colors set through setSwitchColors stop here; only the defaults go on to the theme
        // lookup.
        if (!mDefaultColor) {
            return;
        }
        bg_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0);
        // Each default starts as the resource color and is replaced by the theme value under the
        // given key when getThemeColor supplies one.
        bg_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_beginColor", bg_beginColor_os4);
        bg_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0);
        bg_endColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_endColor", bg_endColor_os4);

        thumb_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0);
        // The thumb colors are looked up under the ring keys, so thumb and ring share the same
        // theme overrides.
        thumb_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", thumb_beginColor_os4);
        thumb_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0);
        thumb_endColor_os4 = VThemeIconUtils.getThemeColor(mContext, "torviria.moveboolbutton.ring_endColor", thumb_endColor_os4);

        ring_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0);
        ring_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", ring_beginColor_os4);
        ring_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0);
        ring_endColor_os4 = VThemeIconUtils.getThemeColor(mContext, "torviria.moveboolbutton.ring_endColor", ring_endColor_os4);
        // The theme-adjusted values replace the state-resolved ones above; the lists themselves
        // are left unchanged.
        bg_beginColor = bg_beginColor_os4;
        bg_endColor = bg_endColor_os4;
        thumb_beginColor = thumb_beginColor_os4;
        thumb_endColor = thumb_endColor_os4;
        ring_beginColor = ring_beginColor_os4;
        ring_endColor = ring_endColor_os4;

        LogUtils2.b(TAG, "-->setupColors(), (2): bg_beginColor=" + Integer.toHexString(bg_beginColor) + " bg_endColor=" + Integer.toHexString(bg_endColor) + " thumb_beginColor=" + Integer.toHexString(thumb_beginColor) + " thumb_endColor=" + Integer.toHexString(thumb_endColor) + " ring_beginColor=" + Integer.toHexString(ring_beginColor) + " ring_endColor=" + Integer.toHexString(ring_endColor));
    }
}
