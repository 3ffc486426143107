/*
 * Switches a ViewPager's adapter into or out of responsive mode during a dispatch. Only a
 * ViewPager whose adapter implements ResponseAdapter is affected, and the enabled flag chooses
 * between onEnterResponse and onExitResponse.
 */
package response;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.responsive.ResponseAdapter;
import app.responsive.ResponsiveTouchHandler;
import responsive.layout.RxuiAttrs;

public class PagerResponseHandler implements ResponsiveTouchHandler {
    @Override
    public boolean handleTouch(View view, boolean isRxuiEnabled , RxuiAttrs rxuiAttrs) {
        if (view instanceof ViewPager) {
            ViewPager pager = ((ViewPager) view);
            PagerAdapter adapter = pager.getAdapter();
            if (adapter instanceof ResponseAdapter) {
                ResponseAdapter responseAdapter = ((ResponseAdapter) adapter);
                if (isRxuiEnabled) {
                    responseAdapter.onEnterResponse();
                } else {
                    responseAdapter.onExitResponse();
                }
            }
        }
        // Always false, so the dispatch walk still goes on into the pager's children.
        return false;
    }
}
