/*
 * Wraps a drawable so that chosen edges of its stroke can be pushed outside the clip, with
 * rounded-corner clipping applied. Bounds are taken from the hosting View's size rather than from
 * the rect passed in. Padding is subtracted first, and then every hidden side is pushed outward by
 * the stroke width. At draw time the hidden widths are taken back off, and the result is placed by
 * a gravity derived from the hidden sides. This positions the visible rect so that hidden edges
 * fall outside it and are clipped away. Each setter recomputes bounds and invalidates, so the
 * settings can be applied in any order.
 */
package com.torviria.widget.edittext;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Locale;

/**
 * 带描边的InsetDrawable
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class StrokeInsetDrawable extends InsetDrawable {
    /**
     * Bit flags for insetMode. The width bit makes draw add the horizontal insets, and the height
     * bit makes it add the vertical ones.
     */
    private static final int INSET_MODE_WIDTH = 0x01;
    private static final int INSET_MODE_HEIGHT = 0x02;
    private static final int INSET_MODE_WIDTH_HEIGHT = INSET_MODE_WIDTH | INSET_MODE_HEIGHT;

    /**
     * 当前的inset模式，表示是宽度需要衍生还是高度需要衍生
     */
    private int insetMode = INSET_MODE_WIDTH_HEIGHT;

    /**
     * Holds the stroke width and the per-side hidden flags used by both updateBounds and draw.
     */
    private StrokeRect strokeRect = new StrokeRect();
    private Rect padding = new Rect();

    /**
     * Eight values, as x/y radius pairs per corner in the order Path.addRoundRect expects.
     */
    private float[] cornerRadii = new float[8];

    private Path clipPath;

    public StrokeInsetDrawable(Drawable drawable) {
        this(drawable, 0);
    }

    public StrokeInsetDrawable(Drawable drawable, int inset) {
        this(drawable, inset, inset, inset, inset);
    }

    public StrokeInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
        clipPath = new Path();
    }

    /**
     * Recomputes bounds from the View size, padding and stroke insets. Example: a 100x40 view,
     * zero padding, stroke 2 and only the bottom hidden gives a bottom inset of -2. Subtracting it
     * produces bounds (0,0,100,42).
     */
    private void updateBounds() {
        //对于一个InsetDrawable来说，计算它的视觉边界即为它的实际绘制的区域，而它的bounds则包含了需要衍生的边界
        //即它的实际绘制的区域的定义为 bounds-inset
        Rect bounds = getViewBounds();
        // With no View callback yet, nothing is known about the size, so bounds are left
        // unchanged.
        if (bounds == null) {
            return;
        }

        // 1. 处理 padding
        bounds.left += padding.left;
        bounds.top += padding.top;
        bounds.right -= padding.right;
        bounds.bottom -= padding.bottom;

        // 2. 计算描边矩形 Stroke Rect
        bounds.left += strokeRect.getLeftInset();
        // Insets are zero or negative, so adding them moves hidden edges outward past the view.
        bounds.top += strokeRect.getTopInset();
        bounds.right -= strokeRect.getRightInset();
        bounds.bottom -= strokeRect.getBottomInset();

        // 3. 更新自身的bounds
        setBounds(bounds);

        // 强制重绘
        invalidateSelf();
    }

    /**
     * Returns the live array, so writes through it change later clipping without triggering a
     * bounds update.
     */
    public float[] getCornerRadii() {
        return cornerRadii;
    }


    /**
     * 根据描边各边的隐藏状态计算所管理drawable的重力方式Gravity
     *
     * @see android.view.Gravity
     */
    public int getGravity() {
        // Gravity mirrors the hidden sides. The visible rect is anchored away from a hidden edge,
        // so the extra stroke on that side lies outside it.
        int gravity;

        // 水平方面的gravity
        if (!strokeRect.hideLeft && !strokeRect.hideRight) {
            gravity = Gravity.FILL_HORIZONTAL; // 左右都不隐藏，才能是填满
        } else if (strokeRect.hideLeft && strokeRect.hideRight) {
            gravity = Gravity.CENTER_HORIZONTAL; // 左右都隐藏，则为居中
        } else if (strokeRect.hideLeft) {
            gravity = Gravity.RIGHT; // 只隐藏左边，则为靠右
        } else {
            gravity = Gravity.LEFT; // 只隐藏右边，则为靠左
        }

        // 垂直方面的gravity
        if (!strokeRect.hideTop && !strokeRect.hideBottom) {
            gravity |= Gravity.FILL_VERTICAL;
        } else if (strokeRect.hideTop && strokeRect.hideBottom) {
            gravity |= Gravity.CENTER_VERTICAL;
        } else if (strokeRect.hideTop) {
            gravity |= Gravity.BOTTOM;
        } else {
            gravity |= Gravity.TOP;
        }

        return gravity;
    }

    /**
     * Builds a fresh rect of the View's width and height at the origin, ignoring the View's
     * position in its parent.
     */
    public Rect getViewBounds() {
        Drawable.Callback callback = getCallback();
        // No callback - no bounds.
        if (!(callback instanceof View)) {
            return null;
        }

        final View view = (View) callback;

        return new Rect(0, 0, view.getRight() - view.getLeft(), view.getBottom() - view.getTop());
    }

    @Override
    public void draw(Canvas canvas) {
        // Lazily rebuilds the path in case it is null.
        if (clipPath == null) {
            clipPath = new Path();
        }

        Drawable drawable = getDrawable();
        Rect boundsVisible = new Rect();
        Rect boundsTotal = getBounds();

        // width的影响
        int width = boundsTotal.width();
        if ((insetMode & INSET_MODE_WIDTH) != 0) {
            // Adds the negative insets, taking the hidden stroke width back off. For the 100x42
            // example above, the height returns to 40.
            width = width + (strokeRect.getLeftInset() + strokeRect.getRightInset());
        }

        // height的影响
        int height = boundsTotal.height();
        if ((insetMode & INSET_MODE_HEIGHT) != 0) {
            height = height + (strokeRect.getTopInset() + strokeRect.getBottomInset());
        }

        // bounds经过内部的inset得到本drawable的Inset前的绘制区域
        Gravity.apply(getGravity(), width, height, boundsTotal, boundsVisible, getLayoutDirection());

        // A collapsed rect skips drawing entirely, which avoids clipping to an empty path.
        if (boundsVisible.width() > 0 && boundsVisible.height() > 0) {
            canvas.save();

            // 按圆角裁剪绘制区域
            RectF clipRect = new RectF(boundsVisible);
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);

            drawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 设置描边的显示区域，默认情况下描边的边界四个边界是显示的
     *
     * @param hideLeft   隐藏左面
     * @param hideTop    隐藏顶部
     * @param hideRight  隐藏右面
     * @param hideBottom 隐藏底部
     */
    public void setHiddenSides(boolean hideLeft, boolean hideTop, boolean hideRight, boolean hideBottom) {
        strokeRect.setHiddenSides(hideLeft, hideTop, hideRight, hideBottom);
        updateBounds();
        invalidateSelf();
    }

    /**
     * 圆角半径，默认为0
     * 4个圆角半径分别按照顺时针的方向依次渲染
     *
     * @param cornerRadius 圆角半径
     */
    public void setCornerRadius(float cornerRadius) {
        // One radius is written into all eight slots, so every corner is circular and equal.
        cornerRadii[0] = cornerRadius;
        cornerRadii[1] = cornerRadius;

        cornerRadii[2] = cornerRadius;
        cornerRadii[3] = cornerRadius;

        cornerRadii[4] = cornerRadius;
        cornerRadii[5] = cornerRadius;

        cornerRadii[6] = cornerRadius;
        cornerRadii[7] = cornerRadius;

        updateBounds();
        invalidateSelf();
    }

    /**
     * 设置Padding效果，在描边位置之前先作用于视图边界
     *
     * @param padding 设置的边距padding
     */
    public void setPadding(Rect padding) {
        // Copies the values, so later changes to the caller's Rect have no effect.
        this.padding.set(padding);
        updateBounds();
    }

    @Override
    public int getIntrinsicHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    @Override
    public int getLayoutDirection() {
        // Direction comes from the default locale, not from the hosting View.
        Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale);
    }

    @Override
    public int getOpacity() {
        Drawable drawable = getDrawable();
        if (drawable.getOpacity() == PixelFormat.TRANSPARENT) {
            return PixelFormat.TRANSPARENT;
        } else {
            if (strokeRect.equals(new Rect(0, 0, 0, 0))) {
                return drawable.getOpacity();
            } else {
                return PixelFormat.TRANSLUCENT;
            }
        }
    }

    /**
     * Changes only how draw sizes the visible rect. Bounds are not recomputed here.
     */
    public void setInsetMode(int insetMode) {
        this.insetMode = insetMode;
        invalidateSelf();
    }

    /**
     * 设置描边的线宽，默认为0，此时描边是不起作用的，所有的Stroke相关配置均不起作用
     *
     * @param width 描边线宽
     */
    public void setStrokeWidth(int width) {
        // A width of 0 makes every inset 0, which cancels the hide flags.
        strokeRect.setStrokeWidth(width);
        updateBounds();
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        // The nested setBounds computes the same rect from the View on its second pass, so the
        // bounds change stops there.
        updateBounds();
        if (getDrawable() != null) {
            getDrawable().setBounds(bounds);
        }
    }

    /**
     * 支持配置在四个方向加上描边的效果
     */
    public static class StrokeRect {
        private int strokeWidth;

        private boolean hideLeft;
        private boolean hideTop;
        private boolean hideRight;
        private boolean hideBottom;

        public int getBottomInset() {
            // A hidden side reports the negated stroke width, and a shown side reports 0. Every
            // inset getter follows this rule.
            return hideBottom ? -strokeWidth : 0;
        }

        public int getLeftInset() {
            return hideLeft ? -strokeWidth : 0;
        }

        public int getRightInset() {
            return hideRight ? -strokeWidth : 0;
        }

        public void setHiddenSides(boolean hideLeft, boolean hideTop, boolean hideRight, boolean hideBottom) {
            this.hideLeft = hideLeft;
            this.hideTop = hideTop;
            this.hideRight = hideRight;
            this.hideBottom = hideBottom;
        }

        public void setStrokeWidth(int strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public int getTopInset() {
            return hideTop ? -strokeWidth : 0;
        }

        @Override
        @NonNull
        public String toString() {
            return "StrokeRect{" + "strokeWidth=" + strokeWidth + ", hideLeft=" + hideLeft + ", hideTop=" + hideTop + ", hideRight=" + hideRight + ", hideBottom=" + hideBottom
                    + ",\n left=" + getLeftInset() + ", top=" + getTopInset() + ", right=" + getRightInset() + ", bottom=" + getBottomInset() + '}';
        }
    }
}
