/*
 * Renders a TextView into a bitmap cut to the lines a selection spans, then clears the parts of
 * the first and last lines that fall outside it. The bounds come from the layout's line tops and
 * bottoms plus the view's top and start padding; centered gravity replaces the padding with half
 * the free space. The result pairs the bitmap with its rectangle in view coordinates.
 */
package app.util4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.view.Gravity;
import android.widget.TextView;

public class TextSelectionCapture {

    /**
     * selectionRange holds start and end offsets, and end is treated as inclusive: the char at
     * selEnd is kept and clearing begins at selEnd + 1. Returns null when the view has no layout
     * yet.
     */
    public static BitmapRegion capture(TextView textView, int[] selectionRange) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }

        int selStart = selectionRange[0];
        int selEnd = selectionRange[1];
        int startLine = layout.getLineForOffset(selStart);
        int endLine = layout.getLineForOffset(selEnd);

        int contentHeight = layout.getHeight();
        int paddingTop = textView.getPaddingTop();
        if ((textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            // Example: a view height of 100 with text height 40 gives a top offset of 30.
            paddingTop = (textView.getHeight() - contentHeight) / 2;
        }

        int captureTop = layout.getLineTop(startLine) + paddingTop;
        int captureBottom = layout.getLineBottom(endLine) + paddingTop;

        boolean isRtl = BidiUtils.isRtl(textView);
        int paddingStart = textView.getPaddingStart();
        if ((textView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // Example: a view width of 300 with layout width 200 gives a start offset of 50.
            paddingStart = (textView.getWidth() - layout.getWidth()) / 2;
        }

        int captureLeft = paddingStart;
        int textViewWidth = textView.getWidth();
        // The right edge mirrors the start offset, so a view of width 300 with offset 50 is
        // captured from 50 to 250.
        int captureRight = textViewWidth - paddingStart;

        int captureWidth = captureRight - captureLeft;
        int captureHeight = captureBottom - captureTop;

        // createBitmap throws if the width or height is not positive.
        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.save();
        // Shifting by the capture origin puts the view's pixel at (captureLeft, captureTop) at the
        // bitmap's (0, 0).
        canvas.translate(-captureLeft, -captureTop);
        textView.draw(canvas);
        canvas.restore();

        Paint eraserPaint = new Paint();
        eraserPaint.setColor(0);
        // CLEAR mode sets every covered pixel to transparent, whatever the paint color.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Clearing happens only when the selection starts partway through its first line.
        if (selStart != layout.getLineStart(startLine)) {
            if (!isRtl) {
                float startX = layout.getPrimaryHorizontal(selStart);
                // In LTR, clears from the left edge up to the selection start, over the height of
                // the first line only.
                canvas.drawRect(0.0f, 0.0f, startX, layout.getLineBottom(startLine) - layout.getLineTop(startLine), eraserPaint);
            } else {
                float startX = layout.getPrimaryHorizontal(selStart);
                float rightX = textViewWidth - paddingStart;
                // In RTL, the text before the selection lies to its right, so the cleared band
                // runs from selStart's x to the right edge.
                canvas.drawRect(startX, 0.0f, rightX, layout.getLineBottom(startLine) - layout.getLineTop(startLine), eraserPaint);
            }
        }

        // getLineEnd is exclusive, so getLineEnd - 1 is the final offset on the last line.
        if (selEnd != layout.getLineEnd(endLine) - 1) {
            if (!isRtl) {
                float startX = layout.getPrimaryHorizontal(selEnd + 1);
                float rightX = textViewWidth - paddingStart;
                // The top is the end line's top measured from the first line's top, which puts the
                // band on the bitmap's last line.
                canvas.drawRect(startX, layout.getLineTop(endLine) - layout.getLineTop(startLine), rightX,
                               layout.getLineBottom(endLine) - -layout.getLineTop(startLine), eraserPaint);
            } else {
                float leftX = paddingStart;
                float endX = layout.getPrimaryHorizontal(selEnd + 1);
                canvas.drawRect(leftX, layout.getLineTop(endLine) - layout.getLineTop(startLine), endX,
                               layout.getLineBottom(endLine) - -layout.getLineTop(startLine), eraserPaint);
            }
        }

        // The rectangle is in the TextView's own coordinates, matching where the bitmap's pixels
        // were drawn from.
        Rect captureRect = new Rect(captureLeft, captureTop, captureRight, captureBottom);
        return new BitmapRegion(bitmap, captureRect);
    }
}
