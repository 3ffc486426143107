package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The toolkit's progress bar (horizontal or circular, by style).
 */
public class VProgressBar extends ProgressBar {

    public static final String TORVIRIA_PROGRESSBAR_HORIZONTAL_COLOR = "torviria_progressbar_horizontal_color";

    public VProgressBar(Context context) {
        super(context);
    }

    public VProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops the running indeterminate animation (e.g. when the page goes away). */
    public void stop() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
