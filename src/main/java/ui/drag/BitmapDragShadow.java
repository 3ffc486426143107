package ui.drag;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

/**
 * A drag shadow drawn from a ready bitmap (a picture of the dragged row), held at its centre.
 */
public class BitmapDragShadow extends View.DragShadowBuilder {
    private final Bitmap bitmap;

    public BitmapDragShadow(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        if (bitmap == null) {
            super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint);
            return;
        }
        outShadowSize.set(bitmap.getWidth(), bitmap.getHeight());
        outShadowTouchPoint.set(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0f, 0f, null);
        }
    }
}
