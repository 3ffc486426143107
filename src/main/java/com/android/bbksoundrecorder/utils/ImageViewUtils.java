package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.vivo.recordbase.core.utils.RecorderLog;

/**
 * Image view that draws a translucent white layer over its contents.
 */
public class ImageViewUtils extends androidx.appcompat.widget.AppCompatImageView {
    public ImageViewUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final String TAG = "SR/ImageViewUtils";

    /**
     * Draws the image and then a translucent white overlay on top of it.
     *
     * @param canvas the canvas to draw on
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int height = getHeight();
        int width = getWidth();
        RecorderLog.debugTagged(TAG, "<draw>,height = " + height + ",width = " + width);
        // Drawn after super.draw so the overlay covers the image; the alpha 0xcc leaves the image
        // faintly visible.
        canvas.drawColor(0xccffffff);

    }
}
