/*
 * Image view that paints a translucent white layer over its own drawing.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PlayBottomImageView extends AppCompatImageView {

    public PlayBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after super, so the layer covers the image instead of sitting behind it.
        canvas.drawColor(0xCCFFFFFF);
    }
}
