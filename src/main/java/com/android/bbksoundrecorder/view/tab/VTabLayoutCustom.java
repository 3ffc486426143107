/*
 * Tab layout whose touch interception depends only on a flag: while setInterceptChildEvent(true)
 * is in effect it claims every touch stream, so its tabs receive none.
 */
package com.android.bbksoundrecorder.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torviria.widget.tabs.VTabLayout;
import com.vivo.recordbase.core.utils.RecorderLog;

public class VTabLayoutCustom extends VTabLayout {
    private static final String TAG = "VTabLayoutCustom";

    private boolean isInterceptChildEvent = false;

    public VTabLayoutCustom(Context context) {
        super(context);
    }

    public VTabLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VTabLayoutCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Skips the parent's own interception logic entirely. Returning true sends the child
     * ACTION_CANCEL and routes later events to this layout's onTouchEvent. Returning false lets
     * the children handle touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isInterceptChildEvent) {
            RecorderLog.e(TAG, "interceptChildEvent");
            return true;
        }
        return false;
    }

    public void setInterceptChildEvent(boolean intercept) {
        isInterceptChildEvent = intercept;
    }
}
