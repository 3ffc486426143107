/*
 * Linear layout that declines touches in a strip 18 dp wide at the screen's right edge, so neither
 * it nor its children handle them. isTouchInArea makes the decision for each event and keeps
 * isIntercept across a gesture.
 */
package com.android.bbksoundrecorder.view.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.vivo.recordbase.core.utils.DensityUtils;

public class ScrollBarLinearlayout extends LinearLayout {
    private boolean isIntercept = false;
    private Context mContext;

    public ScrollBarLinearlayout(Context context) {
        super(context);
    }

    public ScrollBarLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ScrollBarLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    /**
     * Screen width minus 18 dp, in pixels, marks the strip's left boundary: a 1080 px screen at
     * density 3 gives 1080 - 54 = 1026. Returns 0 if the lookup throws, which isTouchInArea treats
     * as having no strip.
     */
    private int getDiffDistance() {
        try {
            return DensityUtils.getScreenWidth(this.mContext) - DensityUtils.dpToPx(this.mContext, 18.0f);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A gesture is claimed only if it starts in the strip. A down event inside sets isIntercept,
     * and later events inside stay claimed while it is set. Any event outside the strip clears it,
     * and so does a non-down event inside the strip while the flag is already clear.
     */
    private boolean isTouchInArea(MotionEvent event) {
        int diff = getDiffDistance();
        if (diff == 0) {
            return false;
        }
        boolean result = event.getX() > ((float) diff);
        if (result) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.isIntercept = true;
                return true;
            } else if (this.isIntercept) {
                return true;
            }
        }
        this.isIntercept = false;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isTouchInArea(ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchInArea(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
