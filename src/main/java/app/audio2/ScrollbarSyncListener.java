/*
 * Links a RecyclerView's fast scroller to a pull-to-refresh layout. Header and footer drag offsets
 * are forwarded to the scroller. updateScrollbar turns the scroller on or off by the list's
 * visibility and sets its item count and bottom offset from the view model and page type. The
 * scroller is fetched from the view on the first updateScrollbar call, so drag offsets before then
 * are dropped, and every other refresh callback does nothing.
 */
package app.audio2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.bbksoundrecorder.R;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.smartrefresh.api.RefreshFooter;
import com.torviria.widget.smartrefresh.api.RefreshHeader;
import com.torviria.widget.smartrefresh.api.RefreshLayout;
import com.torviria.widget.smartrefresh.listener.OnMultiListener;
import com.torviria.widget.smartrefresh.constant.RefreshState;
import com.vivo.aiaudiokit.viewmodel.BaseHomePageViewModel;

public class ScrollbarSyncListener implements OnMultiListener {
    /**
     * Null until updateScrollbar first runs with a non-null view; the drag callbacks and the
     * delayed runnable check it for null.
     */
    private com.torviria.widget.scrollbar.FastScroller scrollbar;
    private VRecyclerView recyclerView;
    private Context context;

    public ScrollbarSyncListener(Context context, VRecyclerView recyclerView){
        this.context = context;
        // With a null view the listener stays inert: updateScrollbar returns at once.
        if(recyclerView == null) return;
        this.recyclerView = recyclerView;
    }


    @Override
    public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        if(scrollbar != null) {
            // The header offset is passed negated and the footer offset as is; a header pulled
            // down by 120 passes -120.
            scrollbar.L(-offset);
        }
    }

    @Override
    public void onFooterMoving(RefreshFooter refreshFooter, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        if(scrollbar != null) {
            scrollbar.L(offset);
        }
    }

    @Override
    public void onHeaderReleased(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterReleased(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onHeaderFinish(RefreshHeader refreshHeader, boolean success) {
    }

    @Override
    public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    /**
     * Returns the edit-bar height when switchToLeft is true, otherwise the control-view height, in
     * pixels; 0 without a context.
     */
    private int getScrollbarOffset(boolean switchToLeft) {
        int height = 0;
        if (context != null) {
            height = context.getResources().getDimensionPixelSize(switchToLeft ? R.dimen.audio_edit_bar_height :
                    R.dimen.new_record_rl_control_view_height);
        }
        return height;
    }
    private void updateScrollbarOffset(BaseHomePageViewModel viewModel, int pageType, boolean switchToLeft) {
        // A pageType of -1 leaves the scrollbar untouched.
        if (pageType == -1) {
            return;
        }
        // 只有 pageType 为 1 时才需要额外的底部偏移
        boolean isMainAdapter = false;
        if (1 == pageType) {
            isMainAdapter = true;
        }

        int count = 0;
        if (viewModel != null && viewModel.getSelectedCountLive() != null) {
            // count stays 0 when the view model or its LiveData is missing.
            count = ((Integer) viewModel.getSelectedCountLive().getValue()).intValue();
        }
        if (scrollbar != null && context != null) {
            int offset = 0;
            if (isMainAdapter) {
                offset = getScrollbarOffset(switchToLeft);
            }
            // For pageType 1 with switchToLeft true the bottom offset is the edit-bar height; any
            // other page type passes 0.
            scrollbar.setItemCountAndBottomOffset(count, offset);
        }
    }

    public void updateScrollbar(BaseHomePageViewModel viewModel, int pageType, boolean switchToLeft) {
        if(recyclerView == null) return;
        // On the first call the fast scroller is enabled on the view before the view is asked for
        // it.
        if(scrollbar == null) {
            recyclerView.setVFastScrollerEnable(true);
        }
        if(scrollbar == null){
            this.scrollbar = recyclerView.getVFastScroller();
        }
        // A GONE or INVISIBLE list gets its fast scroller disabled and false passed to i0; offsets
        // are not updated in that case.
        if(recyclerView.getVisibility() == View.GONE || recyclerView.getVisibility() == View.INVISIBLE){
            recyclerView.setVFastScrollerEnable(false);
            scrollbar.i0(false);
        }else {
            updateScrollbarOffset(viewModel, pageType, switchToLeft);
            recyclerView.setVFastScrollerEnable(true);
            // After offsets are applied and the scroller enabled, true reaches i0 only half a
            // second later, and only if the field is still set.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(scrollbar == null) return;
                    scrollbar.i0(true);
                }
            }, 500);
        }
    }
}
