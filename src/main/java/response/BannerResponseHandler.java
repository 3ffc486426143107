/*
 * Adjusts the horizontal padding of a banner's paged list when the responsive state changes, but
 * only when the banner-adapt transition flag is set and the view is a ViewGroup. It locates a
 * ViewPager2 that is the first child of the view's first ViewGroup child. On entering the state,
 * it pads the pager's inner RecyclerView in proportion to the view width so that neighbouring
 * pages show at the sides. On exiting, it clears that padding. Both paths scroll back to the
 * current item, and the method returns false in every case.
 */
package response;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.responsive.ResponsiveTouchHandler;
import app.util2.VLogUtils2;
import responsive.layout.RxuiAttrs;

public class BannerResponseHandler implements ResponsiveTouchHandler {
    private final String tag = "BannerResponse";
    @Override
    public boolean handleTouch(View view, boolean response,RxuiAttrs rxuiAttrs) {
        view.getContext().getResources();
        VLogUtils2.debugIfEnabled(tag, "response: " + response );

        // 响应状态改变时修改ViewPager2内列表左右两边的边距
        if (rxuiAttrs.getResponseAttrs().getTransition().isBannerAdapt() && view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;

            int childCount = parent.getChildCount();
            VLogUtils2.warn(tag, "childCount: " + childCount);
            if (childCount > 0) {
                ViewPager2 viewPager = null;
                // 只查找第一个ViewGroup子View的首个子View
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        View vpChild = ((ViewGroup) child).getChildAt(0);
                        if (vpChild instanceof ViewPager2) {
                            viewPager = (ViewPager2) vpChild;
                        }
                        break;
                    }
                }
                if (response) {
                   final ViewPager2 finalViewPager = viewPager;
                    // The enter path posts its work so that it runs after the pending layout pass,
                    // when getWidth reflects the new size. The exit path needs no width and runs
                    // at once.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            VLogUtils2.warn(tag, "parent.getWidth(): " + view.getWidth());
                            VLogUtils2.warn(tag, "rxuiAttrs.getAndroidAttrs().getLayoutWidth(): " + rxuiAttrs.getAndroidAttrs().getLayoutWidth());

                            // Worked example: with a width of 1100 px, 1100/2.2 is 500, so start
                            // is 50 and end is 550. That leaves 500 px between the paddings for
                            // each page.
                            int start = (int) (view.getWidth()/2.2 * 0.1);
                            int end = (int) (view.getWidth()/2.2 * 1.1);
                            if (finalViewPager != null) {
                                // Relies on ViewPager2 hosting its internal RecyclerView as child
                                // 0.
                                RecyclerView child = (RecyclerView) finalViewPager.getChildAt(0);
                                if (child != null) {
                                    child.setPadding(start, 0, end, 0);
                                    // Changing the padding shifts where pages sit, so the list is
                                    // scrolled back to keep the current page in place.
                                    child.scrollToPosition(finalViewPager.getCurrentItem());
                                }
                            }
                        }
                    });
                } else {
                    if (viewPager != null) {
                        RecyclerView child = (RecyclerView) viewPager.getChildAt(0);
                        if (child != null) {
                            child.setPadding(0, 0, 0, 0);
                            child.scrollToPosition(viewPager.getCurrentItem());
                        }
                    }
                }
                return false;
            }
        }

        return false;
    }
}
