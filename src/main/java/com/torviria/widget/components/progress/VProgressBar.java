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
    /** The indicator's size in px: a circular bar is drawn to its view size, so the view is set square to it. */
    public void setIndicatorSize(int size) {
        setMinimumWidth(size);
        setMinimumHeight(size);
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            setLayoutParams(lp);
        }
        requestLayout();
    }

    public void stop() {
        Drawable drawable = getIndeterminateDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }
}
