/*
 * Switches a LinearLayout between its normal and responsive arrangement. The orientation is taken
 * from the current response attrs on entering the state and from the android attrs on exiting.
 * When the response attrs are enabled, the first visible child is then handled in one of two ways.
 * Either the configured enter animators are started on entering and reversed on exiting, or the
 * child's height is set to the view's centre coordinate, with the previous height saved in the
 * android attrs and restored later. The method always returns false.
 */
package response;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;

import app.responsive.ResponsiveTouchHandler;
import app.util2.VLogUtils2;
import java.util.ArrayList;
import responsive.layout.RxuiAttrs;
import responsive.layout.RxuiAttrsUtil;

public class LinearLayoutResponseHandler implements ResponsiveTouchHandler {
    private final String tag = "LinearLayoutResponse";

    @Override
    public boolean handleTouch(View view, boolean response,RxuiAttrs rxuiAttrs) {
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;

            // A negative orientation in the current response attrs skips both switches, so the
            // layout keeps whatever orientation it has.
            if (rxuiAttrs.getCurrentResponseAttrs().getOrientation() >= 0) {
                if (response) {
                    linearLayout.setOrientation(rxuiAttrs.getCurrentResponseAttrs().getOrientation());
                } else {
                    linearLayout.setOrientation(rxuiAttrs.getAndroidAttrs().getOrientation());
                }
            }

            // 调整第一个可见子View的高度
            if (rxuiAttrs.getResponseAttrs().isEnabled()) {
                int firstVisibleChild = RxuiAttrsUtil.findFirstVisibleChildIndex(linearLayout);
                VLogUtils2.debugIfEnabled(tag, "firstVisibleChild : " + firstVisibleChild);
                // A negative index means no visible child was found, and the height step is
                // skipped.
                if (firstVisibleChild >= 0) {
                    View firstChild = linearLayout.getChildAt(firstVisibleChild);
                    // Children of a LinearLayout normally carry LinearLayout.LayoutParams, which
                    // this cast depends on.
                    LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) firstChild.getLayoutParams();
                    VLogUtils2.debugIfEnabled(tag, "getFirstChildHeight() : " + firstParams.height);
                    if (response) {
                        if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getEnterAnimators() != null) {
                            ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getEnterAnimators();
                            for (ObjectAnimator objectAnimator : animators) {
                                objectAnimator.start();
                            }

                        } else {
                            // Only a non-zero height is saved, so a 0 height is never stored; on
                            // exit a stored 0 means there is nothing to restore and the height is
                            // left as it is.
                            if (firstParams.height != 0) {
                                rxuiAttrs.getAndroidAttrs().setFirstChildHeight(firstParams.height);
                            }
                            int centerY = RxuiAttrsUtil.getViewCenterCoord(view);
                            firstParams.height = centerY;
                        }
                    } else {
                        // The exit path uses the enter animators as well, reversing them so each
                        // plays back to its starting values.
                        if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getEnterAnimators() != null) {
                            ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getEnterAnimators();
                            for (ObjectAnimator objectAnimator : animators) {
                                objectAnimator.reverse();
                            }

                        } else {
                            if (rxuiAttrs.getAndroidAttrs().getFirstChildHeight() != 0) {
                                firstParams.height = rxuiAttrs.getAndroidAttrs().getFirstChildHeight();
                            }
                        }
                    }
                    // Applied on every branch, including the animator branches where the height
                    // was not changed, which requests a new layout.
                    firstChild.setLayoutParams(firstParams);
                }
            }
        }
        return false;
    }

}
