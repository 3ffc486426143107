/*
 * A RelativeLayout that caps its measured width and height at configured maximums. When its parent
 * is a VLinearMenuView, the width cap is also limited to the screen width minus that parent's
 * horizontal margins and padding. onMeasure rewrites the incoming specs through getMaxMeasureSpec.
 * When VRomVersionUtils.isDomesticStyle16 holds, the caps are not applied and both setters do
 * nothing.
 */
package com.torviria.widget.vlinearmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.RestrictTo;

import com.torviria.core.utils.VRomVersionUtils;

/**
 *  菜单扩充布局类,用于限定菜单最大宽度
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VLinearMenuMaxWidthLayout extends RelativeLayout {
    /**
     * A value of 0 or less means no cap, because getMaxMeasureSpec only acts on a positive
     * maximum.
     */
    private int maximumHeight;
    private int maximumWidth;


    public VLinearMenuMaxWidthLayout(Context context) {
        super(context);
    }

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLinearMenuMaxWidthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only specs larger than the maximum change. Example with a maximum of 800: AT_MOST 1200
     * becomes AT_MOST 800, and EXACTLY or UNSPECIFIED 1200 becomes EXACTLY 800. A size of 700 is
     * returned unchanged.
     */
    private int getMaxMeasureSpec(int measureSpec, int maximum) {
        if (maximum > 0 && MeasureSpec.getSize(measureSpec) > maximum) {
            if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
                measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.AT_MOST);
            } else {
                measureSpec = MeasureSpec.makeMeasureSpec(maximum, MeasureSpec.EXACTLY);
            }
        }
        return measureSpec;
    }

    private int getMinimunHeightMeasureSpec(int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY && getMeasuredHeight() < getMinimumHeight()) {
            return MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        return measureSpec;
    }

    private int getMinimunWidthMeasureSpec(int measureSpec) {
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY && getMeasuredWidth() < getMinimumWidth()) {
            return MeasureSpec.makeMeasureSpec(getMinimumWidth(), MeasureSpec.EXACTLY);
        }
        return measureSpec;
    }

    /**
     * Example: a 1080 px screen with margins of 24 + 24 and padding of 16 + 16 gives 1000, and
     * min(1000, 800) = 800. If maximumWidth is 0, the minimum is 0 and no width cap applies.
     */
    private int getRealMaximumWidth() {
        ViewParent parent = getParent();
        if (!(parent instanceof VLinearMenuView)) {
            return maximumWidth;
        }
        VLinearMenuView menuView = (VLinearMenuView) parent;
        ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return maximumWidth;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        int marginWidth = marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
        int paddingWidth = menuView.getPaddingStart() + menuView.getPaddingEnd();
        return Math.min(getContext().getResources().getDisplayMetrics().widthPixels - marginWidth - paddingWidth, maximumWidth);
    }

    public int getMaximumHeight() {
        return this.maximumHeight;
    }

    public int getMaximumWidth() {
        return this.maximumWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both capped specs are computed even when the style-16 branch below ignores them.
        int maxWidthMeasureSpec = getMaxMeasureSpec(widthMeasureSpec, getRealMaximumWidth());
        int maxHeightMeasureSpec = getMaxMeasureSpec(heightMeasureSpec, getMaximumHeight());

        if(VRomVersionUtils.isDomesticStyle16(getContext())) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(maxWidthMeasureSpec, maxHeightMeasureSpec);
        }
    }

    @Deprecated
    public void setMaximumHeight(int maximumHeight2) {
        if(VRomVersionUtils.isDomesticStyle16(getContext())) {
            return;
        }
        this.maximumHeight = maximumHeight2;
        requestLayout();
    }

    @Deprecated
    public void setMaximumWidth(int maximumWidth2) {
        if(VRomVersionUtils.isDomesticStyle16(getContext())) {
            return;
        }
        this.maximumWidth = maximumWidth2;
        requestLayout();
    }
}
