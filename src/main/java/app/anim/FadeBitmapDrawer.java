/*
 * Draws a bitmap region that slides vertically toward a target line while fading out, driven by
 * elapsed time. The constructor picks a spring for the move from the vertical gap between the two
 * spans, update turns the time since startTime into a vertical offset and a paint alpha, and draw
 * places the bitmap at its rect shifted by that offset. update must run before draw for a frame to
 * show the new time.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import segment.LineSpan;

import app.util4.BitmapRegion;

import app.animation.SpringInterpolator2;

/**
 * 位移并淡出的位图绘制
 */
public class FadeBitmapDrawer {

    private final BitmapRegion source;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpringInterpolator2 moveInterpolator;
    private int moveDurationMs;
    private final SpringInterpolator2 alphaInterpolator;

    private final long startTime;
    private final int fadeDurationMs = 600;
    /**
     * Pixels added to the rect's top when drawing; stays 0 until update runs a move.
     */
    private int offsetY;

    public FadeBitmapDrawer(BitmapRegion bitmapRegion, LineSpan source, LineSpan target, long startTime) {
        this.source = bitmapRegion;
        // Example: source top 100, target top 160 gives delta 60, a downward spring move of 60 px
        // over 1200 ms.
        int delta = target.getTop() - source.getTop();
        if (delta > 0) {
            this.moveInterpolator = new SpringInterpolator2(0, delta, 1.2f, 0.7f, 1);
            this.moveDurationMs = 1200;
        } else if (delta < 0) {
            // An upward move uses a shorter 600 ms spring with different parameters from the
            // downward one.
            this.moveInterpolator = new SpringInterpolator2(0, delta, 0.6f, 0.0f, 1);
            this.moveDurationMs = 600;
        }
        // Alpha runs from fully opaque 255 to 0 over fadeDurationMs.
        this.alphaInterpolator = new SpringInterpolator2(255, 0,0.6f, 0.0f, 1);
        this.startTime = startTime;
    }

    public void draw(Canvas canvas) {
        Rect bounds = source.getRect();
        canvas.save();
        canvas.translate(bounds.left, bounds.top + offsetY);
        canvas.drawBitmap(source.getBitmap(), 0, 0, paint);
        canvas.restore();
    }

    public void update(long time) {
        if (time >= startTime) {
            long duration = time - startTime;
            // With delta 0 moveDurationMs stays 0, so this is never true and the null
            // moveInterpolator is never touched.
            if (duration < moveDurationMs) {
                // Example: 300 ms into a 1200 ms move gives progress 0.25.
                float progress = (float)duration / (float)moveDurationMs; // 0.0 - 1.0
                offsetY = (int) moveInterpolator.getInterpolation(progress);
            }
            // Past either duration nothing is recomputed, so the last offset and alpha are kept.
            if (duration < fadeDurationMs) {
                float progress = duration / (float) fadeDurationMs;
                int interpolation = (int) (alphaInterpolator.getInterpolation(progress));
                paint.setAlpha(interpolation);
            }
        }
    }
}
