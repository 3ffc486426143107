/*
 * Keeps bar blur in step with scrolling. setTargets picks a calculator and a scroll listener by
 * the scrolling view's type. Each scroll event then calls refresh, which passes the view, the
 * coordinator's blur paddings, both anchors and the nested container's translation to the
 * calculator, with this object as its callback. The onScroll…Calculated callbacks store each alpha
 * and, where the coordinator's flags allow, apply it to the bar views. Until setTargets has been
 * given a supported scrolling view, refresh does nothing.
 */
package blurlogic;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.ListViewBlurCalculator;
import com.torviria.core.blur.NestedScrollViewBlurCalculator;
import com.torviria.core.blur.RecyclerViewBlurCalculator;
import com.torviria.core.blur.ScrollBlurCalculator;
import com.torviria.core.blur.ScrollViewBlurCalculator;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.commonlayout.VCommonLayoutUtils;

/**
 * The blur of a common layout's bars: it follows the target scrolling view, works out from its
 * scroll position how far the content lies under the top and bottom bars (0 solid .. 1 fully
 * blurred), gives the bars that alpha, and pads the scrolling view so its ends clear the bars.
 */
public class CommonBlurLogic implements BlurScrollCallback {
    /**
     * Supplies the bar views, the scroll blur paddings and the flags that decide whether alphas
     * and paddings are applied.
     */
    private final VCommonLayoutCoordinator coordinator;
    private View targetNestScroll;
    private View targetScrollView;
    private View targetTopBarAnchorBottomView;
    private View targetBottomBarAnchorTopView;
    /**
     * Stays null for a view that is not a RecyclerView, ListView, NestedScrollView or ScrollView,
     * and refresh then returns early.
     */
    private ScrollBlurCalculator calculator;
    private float topBlurPercent;
    private float bottomBlurPercent;

    /**
     * RecyclerView keeps a list of scroll listeners, so this one is added and removed by identity
     * beside any others.
     */
    private final RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            refresh();
        }
    };
    /**
     * An AbsListView holds a single scroll listener, so setting this one replaces whatever was set
     * before.
     */
    private final AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            refresh();
        }
    };
    /**
     * Covers NestedScrollView, ScrollView and any other view through View's single scroll-change
     * slot.
     */
    private final View.OnScrollChangeListener scrollChangeListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> refresh();

    public CommonBlurLogic(VCommonLayoutCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    /** Starts with both bars solid, as before anything has scrolled. */
    public void init(Context context) {
        topBlurPercent = 0f;
        bottomBlurPercent = 0f;
    }

    /**
     * Follows new targets. Returns false when they are the ones already followed; else the
     * scroll listener moves to the new scrolling view and, with refreshBlur, the bars update now.
     */
    public boolean setTargets(View targetNestScroll, View targetScrollView, View targetTopBarAnchorBottomView,
                              View targetBottomBarAnchorTopView, boolean refreshBlur) {
        // Compares by identity, so passing the same four views again changes nothing and skips the
        // refresh even when refreshBlur is true.
        if (this.targetNestScroll == targetNestScroll && this.targetScrollView == targetScrollView
                && this.targetTopBarAnchorBottomView == targetTopBarAnchorBottomView
                && this.targetBottomBarAnchorTopView == targetBottomBarAnchorTopView) {
            return false;
        }
        // Rebinds only when the scrolling view changes. With the same scrolling view and a new
        // anchor, the listener and calculator stay and only the fields below are updated. The old
        // view is unlistened first so its scrolls stop calling refresh.
        if (this.targetScrollView != targetScrollView) {
            unlisten(this.targetScrollView);
            listen(targetScrollView);
            calculator = createCalculator(targetScrollView);
        }
        // Assigned after unlisten, which needs the previous scrolling view.
        this.targetNestScroll = targetNestScroll;
        this.targetScrollView = targetScrollView;
        this.targetTopBarAnchorBottomView = targetTopBarAnchorBottomView;
        this.targetBottomBarAnchorTopView = targetBottomBarAnchorTopView;
        if (refreshBlur) {
            refresh();
        }
        return true;
    }

    /** Works the blur out again from the scrolling view's current position. */
    @SuppressWarnings("unchecked")
    public void refresh() {
        // A supported view whose listener has fired but whose calculator is null (for example a
        // GridView) also ends here.
        if (calculator == null || targetScrollView == null) {
            return;
        }
        // The translationY of the nested container is passed so a pulled-down container counts in
        // the calculation.
        calculator.calculateWithTransY(targetScrollView, coordinator.getVscrollBlurPaddingTop(),
                coordinator.getVscrollBlurPaddingBottom(), targetTopBarAnchorBottomView, targetBottomBarAnchorTopView,
                getTransContentY(), this);
    }

    @Override
    public void onScrollTopCalculated(float alpha) {
        // Stored even when the coordinator says not to apply it, so getTopBlurPercentByCallback
        // always reports the latest value.
        topBlurPercent = alpha;
        if (!coordinator.isRefreshTopViewBlurAlpha()) {
            return;
        }
        View topView = getTargetTopView();
        // A VBlurLinearLayout top bar is updated through the divider helper; other views get the
        // alpha directly, with false where the bottom bar call passes true.
        if (topView instanceof VBlurLinearLayout) {
            VCommonLayoutUtils.updateBlurDivider(coordinator, topView, alpha);
        } else {
            VCommonLayoutUtils.updateBlurAlpha(topView, false, alpha, true, true);
        }
    }

    @Override
    public void onScrollBottomCalculated(float alpha) {
        bottomBlurPercent = alpha;
        // Either flag alone keeps the bottom bar unchanged; the value is still stored above.
        if (coordinator.isNeverRefreshBottomViewBlur() || !coordinator.isRefreshBottomViewBlurAlpha()) {
            return;
        }
        VCommonLayoutUtils.updateBlurAlpha(getTargetBottomView(), true, alpha, true, true);
    }

    /**
     * Pads a scrolling view (a pager page's; the followed one when null) by the heights of the
     * top and bottom anchors plus the layout's scroll blur paddings, where the layout asks for
     * it, so its first and last items clear the bars.
     */
    public void updateScrollPadding(VCommonLayoutCoordinator coordinator, View nestScrollView, View scrollView) {
        // The anchors are always the followed ones, even when another page's scrolling view is
        // padded.
        View target = scrollView != null ? scrollView : targetScrollView;
        if (target == null) {
            return;
        }
        // Read before any padding change and handed to each merge.
        int scrollOffset = VCommonLayoutUtils.getScrollOffset(target);
        if (coordinator.isVscrollViewPaddingTopView() && targetTopBarAnchorBottomView != null) {
            // For example, a 120 px anchor with a 12 px blur padding gives 132; a GONE anchor
            // gives just 12.
            int top = visibleHeight(targetTopBarAnchorBottomView) + coordinator.getVscrollBlurPaddingTop();
            // Merges only on a difference, so repeated calls with unchanged sizes do no work.
            if (target.getPaddingTop() != top) {
                VCommonLayoutUtils.mergeScrollViewPadding(coordinator, target, top, true, scrollOffset);
            }
        }
        if (coordinator.isVscrollViewPaddingBottomView() && targetBottomBarAnchorTopView != null) {
            int bottom = visibleHeight(targetBottomBarAnchorTopView) + coordinator.getVscrollBlurPaddingBottom();
            if (target.getPaddingBottom() != bottom) {
                VCommonLayoutUtils.mergeScrollViewPadding(coordinator, target, bottom, false, scrollOffset);
            }
        }
    }

    /** How far the nested scroll container is pulled (over-scrolled) down. */
    public float getTransContentY() {
        // Zero when no nested container is followed.
        return targetNestScroll == null ? 0f : targetNestScroll.getTranslationY();
    }

    public View getTargetTopView() {
        return coordinator.getTargetTopBarView();
    }

    public View getTargetBottomView() {
        return coordinator.getTargetBottomBarView();
    }

    public View getTargetNestScroll() {
        return targetNestScroll;
    }

    public View getTargetScrollView() {
        return targetScrollView;
    }

    public View getTargetTopBarAnchorBottomView() {
        return targetTopBarAnchorBottomView;
    }

    public View getTargetBottomBarAnchorTopView() {
        return targetBottomBarAnchorTopView;
    }

    public float getTopBlurPercentByCallback() {
        return topBlurPercent;
    }

    public float getBottomBlurPercentByCallback() {
        return bottomBlurPercent;
    }

    /** The blur alpha the top bar shows: a blurred bar's own, else the last worked-out value. */
    public float getTopViewBlurAlpha() {
        View topView = getTargetTopView();
        // Falls back to the last callback value, which is 0 after init until the first
        // calculation.
        return topView instanceof VBlurLinearLayout ? ((VBlurLinearLayout) topView).getBlurAlpha() : topBlurPercent;
    }

    public float getBottomViewBlurAlpha() {
        View bottomView = getTargetBottomView();
        return bottomView instanceof VBlurLinearLayout ? ((VBlurLinearLayout) bottomView).getBlurAlpha() : bottomBlurPercent;
    }

    private static int visibleHeight(View view) {
        // An INVISIBLE anchor still counts its full height; only GONE counts as 0.
        return view.getVisibility() == View.GONE ? 0 : view.getHeight();
    }

    private static ScrollBlurCalculator createCalculator(View scrollView) {
        // A view matching none of these gets null, though listen may still attach a listener to
        // it.
        if (scrollView instanceof RecyclerView) {
            return new RecyclerViewBlurCalculator();
        } else if (scrollView instanceof ListView) {
            return new ListViewBlurCalculator();
        } else if (scrollView instanceof NestedScrollView) {
            return new NestedScrollViewBlurCalculator();
        } else if (scrollView instanceof ScrollView) {
            return new ScrollViewBlurCalculator();
        }
        return null;
    }

    private void listen(View scrollView) {
        if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).addOnScrollListener(recyclerScrollListener);
        } else if (scrollView instanceof AbsListView) {
            ((AbsListView) scrollView).setOnScrollListener(listScrollListener);
        } else if (scrollView != null) {
            scrollView.setOnScrollChangeListener(scrollChangeListener);
        }
    }

    private void unlisten(View scrollView) {
        // Clears the single slot of a list or plain view, whatever listener it held.
        if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).removeOnScrollListener(recyclerScrollListener);
        } else if (scrollView instanceof AbsListView) {
            ((AbsListView) scrollView).setOnScrollListener(null);
        } else if (scrollView != null) {
            scrollView.setOnScrollChangeListener(null);
        }
    }
}
