/*
 * An image view that clips its drawing to a rounded rectangle and sizes itself from its drawable's
 * pixel size. onMeasure turns the drawable into a bitmap through drawableToBitmap to read that
 * size and compares it with the space the parent offers. onLayout then replaces the layout width
 * with the width_image dimension, which requests another layout pass.
 */
package com.vivo.aiaudiokit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.aiaudiokit.R;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

public class RoundImageView extends AppCompatImageView {
    private static final String TAG = "SR/RoundImageView";
    private float radius;
    private Context mContext;


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        radius = getResources().getDimensionPixelSize(R.dimen.image_round_radius);
        mContext = context;
    }

    @Override
    public void draw(Canvas canvas) {
        // In edit mode, the night-mode call and the clip are both skipped.
        if (isInEditMode()) {
            super.draw(canvas);
            return;
        }
        GlobalUtils.switchCanvasNightMode(canvas, 0, mContext);
        int width = getWidth();
        int height = getHeight();
        int halfW = width;
        int halfH = height;
        // Clips only when the view is at least radius wide and taller than radius; with a radius
        // of 24, for example, a view 20 pixels tall draws square corners.
        if (width >= radius && height > radius) {
            Path p = new Path();
            p.moveTo(radius, 0);
            p.lineTo(halfW - radius, 0);
            // Each corner is a quadratic curve whose control point is the corner itself, which
            // gives a softer shape than a circular arc.
            p.quadTo((float) halfW, 0, (float) halfW, radius);
            p.lineTo((float) halfW, (float) halfH - radius);
            p.quadTo((float) halfW, (float) halfH, halfW - radius, halfH);
            p.lineTo(radius, halfH);
            p.quadTo(0, halfH, 0, halfH - radius);
            p.lineTo(0, radius);
            p.quadTo(0, 0, radius, 0);
            canvas.clipPath(p);
        }
        super.draw(canvas);
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = null;
        if (drawable != null) {
            // Drawables without an intrinsic size report -1, so both sides are clamped to at least
            // 2 pixels.
            int drawableW = Math.max(drawable.getIntrinsicWidth(), 2);
            int drawableH = Math.max(drawable.getIntrinsicHeight(), 2);
            RecorderLog.debugTagged(TAG, "drawableToBitmap width:" + drawableW + " height:" + drawableH);
            try {
                Bitmap createdBitmap = Bitmap.createBitmap(drawableW, drawableH, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(createdBitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                bitmap = createdBitmap;
            } catch (Exception e) {
                // A failed creation is logged and null is returned, as it is for a null drawable.
                RecorderLog.logError(TAG, "drawableToBitmap error : " + e);
            }

        }
        return bitmap;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Runs after super.onLayout; setLayoutParams requests a further layout with the new width.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.width_image);
        setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Available content size is the spec size minus padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() -getPaddingBottom();
        RecorderLog.debugTagged(TAG, "onMeasure width:" + width + "  height:" + height);
        Bitmap bitmap = drawableToBitmap(getDrawable());
        if (bitmap != null) {
            int getWidth = bitmap.getWidth();
            int getHeight = bitmap.getHeight();
            // For example, with 400x400 available and an 800x400 bitmap, the aspects are 1.0 <
            // 2.0, so height becomes 400*400/800 = 200. A 400x800 bitmap leaves 400x400, since
            // only the height is ever reduced.
            if (getWidth > width || getHeight > height) {
                float parentAspect = (float) width / (float) height;
                float bitmapAspect = (float) getWidth / (float) getHeight;
                if (parentAspect < bitmapAspect) {
                    height = (getHeight * width) / getWidth;
                }
                RecorderLog.debugTagged(TAG, "getWidth:" + getWidth + " getHeight:" + getHeight + " width:" + width + " height:" + height);
            } else {
                // A bitmap that fits is measured at its own size, for example 100x50.
                width = getWidth;
                height = getHeight;
            }
        }
        // Padding is added back, and both final specs carry the mode of widthMeasureSpec.
        int height2 = MeasureSpec.makeMeasureSpec(getPaddingTop() + height + getPaddingBottom(), MeasureSpec.getMode(widthMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(getPaddingLeft() + width + getPaddingRight(), MeasureSpec.getMode(height2)), height2);
    }
}
