/*
 * Declares a FrameLayout whose children all carry an extended LayoutParams holding two extra ints,
 * a title-centering mode and a show type. The four generate/check overrides make sure every child
 * ends up with this params type. Children inflated from XML get both values parsed from their
 * attributes. Children added in code with no params get MATCH_PARENT on both axes. Children added
 * with any other params type are converted, which keeps their size, margins and gravity and copies
 * both values only when the source is already this type.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class VCollapsingToolbarLayoutBase extends FrameLayout {
    /** @noinspection unused*/
    public VCollapsingToolbarLayoutBase(@NonNull Context context) {
        super(context);
    }

    /** @noinspection unused*/
    public VCollapsingToolbarLayoutBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VCollapsingToolbarLayoutBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @noinspection unused*/
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VCollapsingToolbarLayoutBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Per-child params of this layout; both extra fields stay 0 unless an XML attribute, copyFrom
     * or direct assignment sets them.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int titleCenter = 0;
        public int showType = 0;

        /** @noinspection unused*/
        public LayoutParams(@NonNull Context c, @Nullable AttributeSet attrs) {
            super(c, attrs);
            // 解析自定义属性
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.VCollapsingToolbarLayoutBase_Layout);
            // Absent attributes fall back to 0, the same value the field initialisers use.
            titleCenter = a.getInt(R.styleable.VCollapsingToolbarLayoutBase_Layout_vIsVToolbarTitleCenter, 0);
            showType = a.getInt(R.styleable.VCollapsingToolbarLayoutBase_Layout_vviewShowType, 0);
            a.recycle();
        }

        /** @noinspection unused*/
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(@NonNull ViewGroup.LayoutParams source) {
            // The super call must come first, so the margin check is inlined: plain params are
            // wrapped in MarginLayoutParams, keeping width and height with zero margins.
            super(source instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) source
                    : new ViewGroup.MarginLayoutParams(source));
            // Gravity is not carried by the MarginLayoutParams constructor, so it is copied here
            // for any FrameLayout source.
            if (source instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) source).gravity;
            }
            copyFrom(source);
        }

        private void copyFrom(ViewGroup.LayoutParams source) {
            // Sources of any other type leave titleCenter and showType at 0.
            if (!(source instanceof VCollapsingToolbarLayoutBase.LayoutParams)) {
                return;
            }
            LayoutParams other = (LayoutParams) source;
            titleCenter = other.titleCenter;
            showType = other.showType;
        }

        /**
         * 获取视图显示类型
         */
        public int getShowType() {
            return showType;
        }

        public int getTitleCenter() {
            return titleCenter;
        }
    }

    @Override
    protected VCollapsingToolbarLayoutBase.LayoutParams generateDefaultLayoutParams() {
        // Used when a child is added without params, so it fills the layout on both axes.
        return new VCollapsingToolbarLayoutBase.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new VCollapsingToolbarLayoutBase.LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new VCollapsingToolbarLayoutBase.LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for any other params type makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof VCollapsingToolbarLayoutBase.LayoutParams;
    }
}
