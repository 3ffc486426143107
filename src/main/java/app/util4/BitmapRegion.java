/*
 * Holds a bitmap together with the rectangle, in the source view's coordinates, that it was drawn
 * from; TextSelectionCapture returns it.
 */
package app.util4;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapRegion {
    private Bitmap bitmap;
    private Rect rect;

    public BitmapRegion(Bitmap bitmap, Rect rect) {
        this.bitmap = bitmap;
        this.rect = rect;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Rect getRect() {
        return this.rect;
    }
}
