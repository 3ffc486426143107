/*
 * Draws a scrollbar thumb drawable at the full measured width, placed by scrollMode. Mode 1
 * anchors the thumb at the top, mode 2 anchors it at the bottom, and mode 4 places it between
 * scrollTop and scrollBottom. The cleared flag stops drawing, and it is reset when the view
 * becomes visible again, followed by a redraw. onMeasure takes all the space its parent offers
 * instead of wrapping its content.
 */
package com.vivo.draritia.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.draritia.R;

import draritia.DrariTiaLog;

/**
 * 输出界面滚动条
 */
public class OutputViewScrollbar extends View {

    /**
     * Loaded once in the constructor; onDraw skips drawing when it is null.
     */
    public final Drawable thumb;

    /**
     * Only 1, 2 and 4 are handled in onDraw; any other value leaves bounds as they were from the
     * previous draw.
     */
    public int scrollMode = 1;

    /**
     * 是否已清除，清除后不再绘制
     */
    public volatile boolean cleared = false;

    /**
     * 滚动偏移量
     */
    public int scrollOffset = 0;

    public final Runnable fadeRunnable = this::fadeOut;

    /**
     * Reused on every draw to avoid allocating a Rect per frame.
     */
    public final Rect bounds = new Rect();

    public OutputViewScrollbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OutputViewScrollbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OutputViewScrollbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        thumb = context.getDrawable(R.drawable.ai_out_put_view_scrollbar);
    }


    private void fadeOut() {
        // always fails with a NullPointerException
        throw null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DrariTiaLog.debug("OutputViewScrollbar", "---onDraw---" + "isCleared:" + cleared);
        // Returns after super.onDraw, so a cleared bar leaves the area empty until the flag is
        // reset.
        if (cleared) {
            return;
        }
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();
        int scrollTop = (int) (bottom * 0f);
        int scrollBottom = (int) (scrollTop + scrollTop);
        if (null != thumb) {
            switch (scrollMode) {
                case 1:
                    bounds.set(0, 0, right, scrollBottom);
                    break;
                case 2:
                    bounds.set(0, scrollTop, right, bottom);
                    break;
                case 4:
                    bounds.set(0, scrollTop, right, scrollBottom);
                    break;
            }
            thumb.setBounds(bounds);
            thumb.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode;
        int widthSize;
        int maximumWidth;
        int h = 0;
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // EXACTLY uses the given size, and AT_MOST also uses the full offered size, with no
        // wrap-content. UNSPECIFIED gives 0 for both width and height.
        if (widthMode == MeasureSpec.EXACTLY) {
            maximumWidth = widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                maximumWidth = Math.max(widthSize, 0);
            } else {
                maximumWidth = 0;
            }
        }
        //高度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            h = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                h = Math.max(heightSize, 0);
            }
        }
        setMeasuredDimension(maximumWidth, h);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView can be this view or an ancestor, so drawing also resumes when a hidden
        // parent becomes visible again.
        if (visibility == View.VISIBLE) {
            cleared = false;
            invalidate();
        }
    }
}
