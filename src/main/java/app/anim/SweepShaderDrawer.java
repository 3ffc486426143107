/*
 * Draws a sweep that reveals a bitmap region through a SnapshotScanShader, moving left to right,
 * right to left or downward. The constructor picks the shader form from the direction flags and,
 * for the downward sweep, records line boundary positions. setProgress stores a rate that
 * updateForTime multiplies by screenTime / 1000 to move the shader, and draw fills the region's
 * rect with the shaded paint.
 */
package app.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import segment.LineSpan;

import shader.SnapshotScanShader;

import app.util4.BitmapRegion;

import constants.EffectConstants;

/**
 * 向左、向右或向下扩散的扫描效果
 */
public class SweepShaderDrawer {

    public SweepShaderDrawer(BitmapRegion bitmapRegion, List<LineSpan> lineSpans, boolean hor, boolean reserves) {
        this.horizontal = hor;
        this.source = bitmapRegion;
        this.reverse = reserves;
        Rect bounds = source.getRect();
        if (horizontal) {
            if (reserves) {
                shader = new SnapshotScanShader(source.getBitmap(), -bounds.left, bounds.top, true);
            } else {
                shader = new SnapshotScanShader(source.getBitmap(), bounds.left, bounds.top, false);
            }
        } else {
            int outsideHeight = EffectConstants.OUTSIDE_HEIGHT;
            int underlineHeight = EffectConstants.UNDERLINE_HEIGHT;
            // The downward form also takes the fixed outside and underline heights from
            // EffectConstants.
            shader = new SnapshotScanShader(source.getBitmap(), bounds.left, bounds.top, outsideHeight, underlineHeight);
            // No spans (text replaced before it had a layout) leave positions empty, so the sweep
            // moves without sinking any line.
            if (!lineSpans.isEmpty()) {
                // Shifts layout coordinates into the rect's: rect top 300 and first span top 40
                // give offset 260, so span tops 40 and 90 become 300 and 350.
                int offset = bounds.top - lineSpans.get(0).getTop();
                for (LineSpan span : lineSpans) {
                    positions.add(offset + span.getTop());
                }
                // The last span's bottom closes the final interval, so positions holds one more
                // entry than there are spans.
                positions.add(offset + lineSpans.get(lineSpans.size() - 1).getBottom());
            }
        }
        paint.setShader(shader);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BitmapRegion source;
    private final boolean horizontal;
    private final boolean reverse;
    /**
     * Rate set by setProgress; 0 until then, which leaves the shader at the rect's edge.
     */
    private float progress;
    private final SnapshotScanShader shader;

    public void draw(Canvas canvas) {
        canvas.drawRect(source.getRect(), paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void updateForTime(long screenTime) {
        final Rect bounds = source.getRect();
        if (horizontal) {
            if (!reverse) {
                // 从左至右
                int x = (int) (bounds.left + progress * screenTime / 1000);
                // Example: left 100, progress 500, screenTime 400 gives x 300, capped at the right
                // edge.
                shader.setTranslateX(Math.min(x, bounds.right));
            } else {
                // 从右至左:
                int nw = (int) (bounds.right - progress * screenTime / 1000);
                // The reverse sweep shrinks the shader width from the right edge, never below the
                // left edge.
                nw = Math.max(bounds.left, nw);
                shader.setWidth(nw);
            }
        } else {
            updateShaderPosition(screenTime);
        }
    }

    /**
     * Line boundaries in rect coordinates, span tops plus the last bottom; filled only for the
     * downward sweep.
     */
    private final List<Integer> positions = new ArrayList<>();

    private void updateShaderPosition(long screenTime) {
        // Current sweep edge: the same rate-times-time distance as the horizontal cases, measured
        // down from the rect top.
        int t = (int) (progress * screenTime / 1000) + source.getRect().top;
        shader.setTranslateY(t);
        if (positions.isEmpty()) return;
        int lastPos = -1;
        // Finds the first boundary not above t; lastPos holds the boundary passed just before it.
        for (int index = 0; index < positions.size(); index++) {
            int thisPos = positions.get(index);
            if (t > thisPos) {
                lastPos = thisPos;
                continue;
            }
            // Until t passes the first boundary lastPos is still -1, so no line is sunk yet.
            if (lastPos > 0) {
                shader.setSinkStart(lastPos);
                shader.setSinkEnd(thisPos);
                // Example: lastPos 300, thisPos 350, t 330 gives f = 1 - 20/50 = 0.6 and sink
                // value 9, rising toward 15 as t nears thisPos.
                float f = 1f - (thisPos - t) / (float) (thisPos - lastPos);
                shader.setSinkValue((int) (f * 15));
            }
            break;
        }
    }
}
