/*
 * Gives targetView an enlarged touch area that sends touches to anchorView through
 * SearchTouchDelegate. The rectangles are computed inside a posted Runnable, so they are read
 * after the call returns rather than during it.
 */
package com.torviria.widget.search;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class TouchDelegateHelper {
    public static void attachTouchDelegate(ViewGroup container, View anchorView, View targetView) {
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                Rect hitRect = new Rect();
                anchorView.getHitRect(hitRect);

                Rect touchArea = new Rect(hitRect);
                touchArea.top = 0; // 扩展到容器顶部
                // Example: with targetView bottom 100, height 48 and container height 120, the
                // area reaches down to 100 + (120 - 48) / 2 = 136. Integer division drops any half
                // pixel.
                touchArea.bottom = targetView.getBottom() +
                        (container.getHeight() - targetView.getHeight()) / 2;

                // A zero-width or zero-height area attaches nothing.
                if (touchArea.width() > 0 && touchArea.height() > 0) {
                    SearchTouchDelegate delegate = new SearchTouchDelegate(touchArea, anchorView,hitRect);
                    targetView.setTouchDelegate(delegate);
                }
            }
        });
    }
}
