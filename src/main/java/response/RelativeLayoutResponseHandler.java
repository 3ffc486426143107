/*
 * Resizes or animates two descendant views of the given view when the response attrs' visible flag
 * is set. The two view ids are read from the layoutMode and gravity slots of the response attrs.
 * On entering the state, any MATCH_PARENT default height is first replaced by the view's measured
 * pixel height and stored in the android attrs. The handler then either starts the configured
 * animators or sets the content height to its centre coordinate and the controller height from
 * that centre down, less the status bar. On exiting, it reverses the animators or restores the
 * stored default heights. The view is not type-checked, and the method always returns false.
 */
package response;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.responsive.ResponsiveTouchHandler;
import app.util2.VLogUtils2;
import java.util.ArrayList;
import responsive.layout.RxuiAttrs;
import responsive.layout.RxuiAttrsUtil;

public class RelativeLayoutResponseHandler implements ResponsiveTouchHandler {
    private final String tag = "RelativeLayoutResponse";

    @Override
    public boolean handleTouch(View view, boolean response,RxuiAttrs rxuiAttrs) {
        int contentDefaultHeight;
        int controllerDefaultHeight;
        // Both branches require this flag; when it is false the method only logs and returns
        // false.
        boolean isHoverAsyncResponse = rxuiAttrs.getResponseAttrs().isVisible();
        VLogUtils2.debugIfEnabled(tag, "parent=" + view + ",isHoverAsyncResponse=" + isHoverAsyncResponse + ",response=" + response);
        // findViewById also matches the view itself and returns null when no matching descendant
        // exists; a null result is only logged below.
        View contentView = view.findViewById(rxuiAttrs.getResponseAttrs().getLayoutMode());
        View controllerView = view.findViewById(rxuiAttrs.getResponseAttrs().getGravity());
        // These locals start from the stored defaults, and the enter path writes any measured
        // values back, so a later exit call restores those pixel heights.
        contentDefaultHeight = rxuiAttrs.getAndroidAttrs().getContentDefaultHeight();
        controllerDefaultHeight = rxuiAttrs.getAndroidAttrs().getControllerDefaultHeight();
        if (response && isHoverAsyncResponse) {
            {

                // Only a MATCH_PARENT default is replaced, and only by a positive measured height.
                // Example: content measured at 900 px is stored as 900, and a later exit sets its
                // height to 900. A view not yet laid out keeps MATCH_PARENT and is not restored on
                // exit.
                if (contentDefaultHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    if (contentView != null && contentView.getHeight() > 0) {
                        contentDefaultHeight = contentView.getHeight();
                        rxuiAttrs.getAndroidAttrs().setContentDefaultHeight(contentDefaultHeight);
                        VLogUtils2.debugIfEnabled(tag, "contentDefaultHeight =" + contentDefaultHeight);
                    }
                }
                if (controllerDefaultHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    if (controllerView != null && controllerView.getHeight() > 0) {
                        controllerDefaultHeight = controllerView.getHeight();
                        rxuiAttrs.getAndroidAttrs().setControllerDefaultHeight(controllerDefaultHeight);
                        VLogUtils2.debugIfEnabled(tag, "controllerDefaultHeight =" + controllerDefaultHeight);
                    }
                }
            }
            if (contentView != null) {
                // On entering, the content view is driven by the enter animators and the
                // controller view by the exit animators; both sets are started here and both are
                // reversed on exiting.
                if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getEnterAnimators() != null) {
                    ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getEnterAnimators();
                    for (ObjectAnimator objectAnimator : animators) {
                        objectAnimator.start();
                    }
                } else {
                    // Like the linear-layout handler, this uses the centre coordinate directly as
                    // a height in pixels.
                    int centerY = RxuiAttrsUtil.getViewCenterCoord(contentView);
                    ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();

                    contentLayoutParams.height = centerY;
                    contentView.setLayoutParams(contentLayoutParams);
                }

            } else {
                VLogUtils2.debugIfEnabled(tag, "contentView cannot find");
            }
            if (controllerView != null) {
                if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getExitAnimators() != null) {
                    ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getExitAnimators();
                    for (ObjectAnimator objectAnimator : animators) {
                        objectAnimator.start();
                    }

                } else {
                    int centerY = RxuiAttrsUtil.getViewCenterCoord(controllerView);
                    ViewGroup.LayoutParams controllerLayoutParams = controllerView.getLayoutParams();
                    // 高度 = 父布局在窗口中的纵坐标 + 控制器高度 - 中心坐标 - 状态栏高度
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    // Worked example: a window y of 100, a controller height of 600, a centreY of
                    // 500 and a status bar of 60 give 100 + 600 - 500 - 60 = 140 px. The status
                    // bar value is the system dimension named status_bar_height.
                    controllerLayoutParams.height = location[1] + (controllerView.getBottom() - controllerView.getTop()) - centerY - RxuiAttrsUtil.getSystemDimensionPixelSize(view.getContext(),"status_bar_height");

                    controllerView.setLayoutParams(controllerLayoutParams);
                }
            } else {
                VLogUtils2.debugIfEnabled(tag, "controllerView cannot find");
            }
        } else if (!response && isHoverAsyncResponse) {
            VLogUtils2.debugIfEnabled(tag, "contentDefaultHeight =" + contentDefaultHeight + ",controllerDefaultHeight=" + controllerDefaultHeight);
            if (contentView != null) {
                if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getEnterAnimators() != null) {
                    ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getEnterAnimators();
                    // 反向播放
                    reverseAnimators(animators);
                } else {
                    // A default that is still MATCH_PARENT was never recorded, so the height stays
                    // as the enter step left it instead of being reset.
                    if (contentDefaultHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                        ViewGroup.LayoutParams contentLayoutParams = contentView.getLayoutParams();

                        contentLayoutParams.height = contentDefaultHeight;
                        contentView.setLayoutParams(contentLayoutParams);
                    }
                }
            } else {
                VLogUtils2.debugIfEnabled(tag, "contentView cannot find");
            }
            if (controllerView != null) {
                if (rxuiAttrs.getResponsiveConfig() != null && rxuiAttrs.getResponsiveConfig().getExitAnimators() != null) {
                    ArrayList<ObjectAnimator> animators = rxuiAttrs.getResponsiveConfig().getExitAnimators();
                    // 反向播放
                    reverseAnimators(animators);
                } else {
                    if (controllerDefaultHeight != ViewGroup.LayoutParams.MATCH_PARENT) {
                        ViewGroup.LayoutParams controllerLayoutParams = controllerView.getLayoutParams();

                        controllerLayoutParams.height = controllerDefaultHeight;
                        controllerView.setLayoutParams(controllerLayoutParams);
                    }
                }
            } else {
                VLogUtils2.debugIfEnabled(tag, "controllerView cannot find");
            }
        }
        return false;
    }

    /**
     * ValueAnimator.reverse plays an animator from its end back to its start, also when it is not
     * running. A null or empty list does nothing.
     */
    public void reverseAnimators(ArrayList<ObjectAnimator> animators) {
        if (animators != null && animators.size() > 0) {
            for (ObjectAnimator objectAnimator : animators) {
                objectAnimator.reverse();
            }
        }
    }
}
