package com.vivo.recordbase.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bitmaps for drag shadows and wave decorations: a view that is not attached to a window is
 * measured, laid out and drawn into a bitmap; a drawable is drawn at a given height.
 */
public class DragShadowUtils {
    private static final String TAG = "SR/DragShadowUtils";

    /**
     * The view is measured unconstrained, so the bitmap takes its wrap-content size. A view that
     * measures empty gives a 1x1 bitmap.
     */
    public static Bitmap createBitmap(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(view.getMeasuredWidth(), 1);
        int height = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        RecorderLog.debugTagged(TAG, "createBitmap " + width + "x" + height);
        return bitmap;
    }

    /**
     * Draws the drawable at its intrinsic width and the given height. The old bitmap is drawn
     * over again when it has that size, otherwise a new one is made. A height below 1 returns
     * the old bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Bitmap oldBitmap, int height) {
        if (drawable == null || height < 1) {
            return oldBitmap;
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        Bitmap bitmap = oldBitmap;
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
