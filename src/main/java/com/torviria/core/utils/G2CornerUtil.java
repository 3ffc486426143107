/*
 * Turns per-corner choices into the eight-value radii arrays that Path.addRoundRect takes, and
 * draws or clips with them. setViewG2Corner installs an outline provider that rebuilds the shape
 * from the view's size each time it is asked, and turns clipping on only for a positive radius.
 */
package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Round corners for views and drawing: radii clockwise from top-left, and outlines that clip a
 * view to them.
 */
public class G2CornerUtil {

    /** Radii pairs (x, y) clockwise from top-left; a corner left out is square. */
    public static float[] getRoundRectRadiiCW(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        // For example, radius 16 with only the top corners gives {16, 16, 16, 16, 0, 0, 0, 0}.
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        return new float[]{tl, tl, tr, tr, br, br, bl, bl};
    }

    public static void canvasDrawG2RoundRectRadii(Canvas canvas, float left, float top, float right, float bottom, float[] radii, Paint paint) {
        // A new Path is built on each call, so a caller drawing every frame allocates one each
        // time.
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, right, bottom), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    public static void setOutLineG2RoundRect(Outline outline, int left, int top, int right, int bottom, float radius, View view) {
        outline.setRoundRect(left, top, right, bottom, radius);
    }

    /** Clips the view to round corners of that radius. */
    public static void setViewOutLineG2RoundRect(View view, int radius) {
        setViewG2Corner(view, radius, true, true, true, true);
    }

    public static void setViewG2Corner(View view, int radius) {
        setViewG2Corner(view, radius, true, true, true, true);
    }

    /** Clips the view to round corners on the chosen corners. */
    public static void setViewG2Corner(View view, int radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        if (view == null) {
            return;
        }
        // Radii and the all-corners flag are computed once here and captured by the provider.
        final float[] radii = getRoundRectRadiiCW(radius, topLeft, topRight, bottomRight, bottomLeft);
        final boolean all = topLeft && topRight && bottomRight && bottomLeft;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Outline.setPath exists only from Android R on, so older releases fall back to
                // one radius on all four corners even when only some were chosen.
                if (all || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                } else {
                    Path path = new Path();
                    path.addRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), radii, Path.Direction.CW);
                    outline.setPath(path);
                }
            }
        });
        // A radius of 0 or less leaves the view unclipped, though the provider is still set.
        view.setClipToOutline(radius > 0);
    }
}
