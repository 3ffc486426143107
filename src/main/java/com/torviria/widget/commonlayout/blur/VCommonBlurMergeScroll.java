/*
 * Keeps a scroll view's blur and its top and bottom padding in step with the static and bar views
 * around it, for a layout coordinator. setBlurTargets is the entry point: it picks or reuses a
 * calculator for the scroll view, removes listeners from the previous targets, then registers
 * layout listeners that turn header and footer heights into scroll-view padding, and scroll
 * listeners that forward each scroll to the calculator. The calculator, coordinator, callback and
 * target views are shared by every callback, so setBlurTargets must run before any of them. Layout
 * changes first merge padding and then call applyBlur, so the blur is computed against the updated
 * padding.
 */
package com.torviria.widget.commonlayout.blur;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import blurcalculator.BlankViewBlurCalculator;
import blurlistener.NestMultiListener;
import blurscroll.NestedListenerHost;
import blurscroll.ScrollCalculatorProvider;
import app.collapse.CollapsingUtils;
import com.torviria.core.blur.BlurScrollCallback;
import com.torviria.core.blur.ListViewBlurCalculator;
import com.torviria.core.blur.NestedScrollViewBlurCalculator;
import com.torviria.core.blur.RecyclerViewBlurCalculator;
import com.torviria.core.blur.ScrollBlurCalculator;
import com.torviria.core.blur.ScrollViewBlurCalculator;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.commonlayout.VCommonLayoutUtils;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.smartrefresh.VSmartRefreshLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayoutUtils;
import com.torviria.widget.vcoordinatorlayout.resources.AbsFabButtonHelper;
import com.vivo.springkit.nestedScroll.NestedListener;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import app.view.util.FlagChecks;

/**
 * 模糊功能合并，相关联的paddingTop是与blur配套性的，blur不启动，本功能不生效；
 *
 * @hide
 */
public class VCommonBlurMergeScroll<PNestScrollView extends View, PScrollView extends View> extends RecyclerView.OnScrollListener implements NestedListener, ViewTreeObserver.OnScrollChangedListener, AbsListView.OnScrollListener, VAppBarLayout.OnOffsetChangedListener {

    /**
     * Receives every calculated blur value. setBlurTargets ignores calls with a null callback, so
     * once targets are set this field is non-null.
     */
    private BlurScrollCallback blurCallback;
    private View topPaddingView; // 针对静态标题区;
    private View bottomPaddingView; // 针对静态底部区;
    private View topBarView; // 针对于带顶部贴边搜索栏;
    private View bottomBarView; // 底部贴底搜索框;
    /**
     * Cached as a tag on the scroll view, so retargeting to a view seen before reuses the same
     * instance.
     */
    private ScrollBlurCalculator<PScrollView> calculator; // 表示处理滚动的处理者;
    private PNestScrollView targetNestScroll; // 针对配合模糊嵌套滚动的视图;
    private PScrollView targetScrollView; // 针对配合模糊的滚动视图;
    private TopLayoutListener topPaddingListener; // 顶部静态区布局变化监听器;
    private TopLayoutListener topBarListener; // 顶部tab类型搜索栏布局变化监听器;
    private SearchResultLayoutListener searchResultListener; // 搜索结果变化监听器;
    private BottomLayoutListener bottomPaddingListener; // 底部静态区布局变化监听器;
    private BottomLayoutListener bottomBarListener; // 底部贴底搜索栏布局变化监听器;
    /**
     * Source of extra paddings, anchor flags and the app bar; getTopPadding and getBottomPadding
     * dereference it, so it must be set before any listener fires.
     */
    private VCommonLayoutCoordinator coordinator; // 外层类的引用;
    /**
     * Cleared at the start of setBlurTargets and read again from the coordinator near its end;
     * onTransContent pushes offsets into it and the smart-refresh multi listener is given it.
     */
    private AbsFabButtonHelper appBarOverscroll; // 表示头部可滚动内容的仿系统滑动能力;

    /**
     * 表示appbar当前的偏移量;
     */
    private float transContentY = 0;

    /**
     * Only acts when both a calculator and a scroll view exist, and applies blur only when it is
     * requested. The search-result listener is created once and reused across retargets.
     */
    private void attachLayoutListener(boolean reset) {
        if (calculator == null || targetScrollView == null) {
            return;
        }
        if (searchResultListener == null) {
            searchResultListener = new SearchResultLayoutListener();
        }
        // setBlurTargets runs detachBlurLayoutListener on the previous scroll view first, so one
        // instance moves from the old view to the new one.
        targetScrollView.addOnLayoutChangeListener(searchResultListener);
        if (!reset) {
            return;
        }
        // A view that is already laid out gets the search-result alpha and a single blur now;
        // otherwise blur is computed immediately and the layout listener handles later layouts.
        if (targetScrollView.getHeight() > 0) {
            searchResultListener.applySearchResultAlpha();
            searchResultListener.applyBlurOnce();
        } else {
            applyBlur();
        }
    }

    /**
     * Returns the height unless the view is null or GONE; INVISIBLE still counts. A GONE header of
     * height 120 gives 0, a visible one gives 120.
     */
    public static int heightIfVisible(View header, int height) {
        if (header == null) {
            return 0;
        }
        return header.getVisibility() != View.GONE ? height : 0;
    }

    /**
     * With false the calculator's own offset is returned; with true the offset is read from the
     * view according to the calculator type. Layout listeners pass true and setup paths pass
     * false.
     */
    private int getScrollOffset(boolean recordScrollOffset) {
        if (calculator == null) {
            return 0;
        }
        if (!recordScrollOffset) {
            return calculator.getScrollOffset();
        }
        int scrollOffsetY = 0;
        // The provider check comes first, so such a calculator always reports its own offset.
        if (calculator instanceof ScrollCalculatorProvider) {
            scrollOffsetY = calculator.getScrollOffset();
        } else if (calculator instanceof RecyclerViewBlurCalculator) {
            // The cast relies on updateScrollViewCalculator pairing this calculator type with a
            // RecyclerView.
            scrollOffsetY = ((RecyclerView) targetScrollView).computeVerticalScrollOffset();
        } else if (calculator instanceof ListViewBlurCalculator) {
            // The ListView offset is estimated by assuming every row has the first child's height.
            // For example, first visible position 3, row height 100, child top -20 and padding 10
            // give 3*100+20+10 = 330. With no child the offset stays 0.
            View firstChild = ((ListView) (targetScrollView)).getChildAt(0);
            if (firstChild != null) {
                scrollOffsetY = ((ListView) (targetScrollView)).getFirstVisiblePosition() * firstChild.getHeight() - firstChild.getTop() + ((ListView) (targetScrollView)).getPaddingTop();
            }
        } else if (calculator instanceof ScrollViewBlurCalculator) {
            // Plain ScrollView, the blank view and NestedScrollView all scroll by their own
            // scrollY.
            scrollOffsetY = targetScrollView.getScrollY();
        } else if (calculator instanceof BlankViewBlurCalculator) {
            scrollOffsetY = targetScrollView.getScrollY();
        } else if (calculator instanceof NestedScrollViewBlurCalculator) {
            scrollOffsetY = targetScrollView.getScrollY();
        } else {
            scrollOffsetY = calculator.getScrollOffset();
        }
        return scrollOffsetY;
    }

    /**
     * 获取多功能监听器，多功能监听器会统一处理NestedScrllView与SmartRefreshLayout的功能;
     */
    private NestMultiListener getOrCreateMultiListener() {
        // One multi listener is cached per scroll view, so resetNestScrollListener and
        // applyBlurListeners toggle the same instance.
        Object temp_multiListener = VViewUtils.getTag(targetScrollView, R.id.orginui_vcommonlayout_targetscrollview_vsamrtrefreshmultilistener, null);
        if (temp_multiListener instanceof NestMultiListener) {
            return (NestMultiListener) temp_multiListener;
        }
        // Calculator, callback and anchors are captured at creation; a cached listener returned
        // above is not updated with newer values here.
        NestMultiListener m_NestMultiListener = new NestMultiListener(this, calculator, blurCallback, getTopBlurAnchor(), getBottomBlurAnchor(), targetScrollView, targetNestScroll);
        VViewUtils.setTag(targetScrollView, R.id.orginui_vcommonlayout_targetscrollview_vsamrtrefreshmultilistener, m_NestMultiListener);
        return m_NestMultiListener;
    }

    /**
     * 更新获取滚动处理者计算器
     */
    private boolean updateScrollViewCalculator(PScrollView targetScrollView) {
        // Returns true when the calculator is new or differs from the current one; setBlurTargets
        // uses that to decide whether to reapply padding and blur.
        if (targetScrollView == null) {
            return false;
        }
        Object temp_calculator = VViewUtils.getTag(targetScrollView, R.id.tagkey_scrollview_calculator);
        if (temp_calculator instanceof ScrollBlurCalculator) {
            // A tag holding the current calculator yields false, so retargeting the same scroll
            // view counts as unchanged.
            boolean has_new_calculator = !temp_calculator.equals(calculator);
            calculator = (ScrollBlurCalculator<PScrollView>) temp_calculator;
            return has_new_calculator;
        }
        // Order matters: a provider view supplies its own calculator before the built-in
        // RecyclerView, ListView, ScrollView, blank-view and NestedScrollView cases are tried.
        if (targetScrollView instanceof ScrollCalculatorProvider) {
            calculator = ((ScrollCalculatorProvider) targetScrollView).getScrollCalculator();
        } else if (targetScrollView instanceof RecyclerView) {
            calculator = (ScrollBlurCalculator<PScrollView>) (ScrollBlurCalculator) new RecyclerViewBlurCalculator();
        } else if (targetScrollView instanceof ListView) {
            calculator = (ScrollBlurCalculator<PScrollView>) (ScrollBlurCalculator) new ListViewBlurCalculator();
        } else if (targetScrollView instanceof ScrollView) {
            calculator = (ScrollBlurCalculator<PScrollView>) (ScrollBlurCalculator) new ScrollViewBlurCalculator();
        } else if (VCommonLayoutUtils.isRom16BlankView(targetScrollView)) {
            calculator = (ScrollBlurCalculator<PScrollView>) (ScrollBlurCalculator) new BlankViewBlurCalculator();
        } else if (targetScrollView instanceof NestedScrollView) {
            calculator = (ScrollBlurCalculator<PScrollView>) (ScrollBlurCalculator) new NestedScrollViewBlurCalculator();
        } else {
            // Any other view type throws, leaving setBlurTargets aborted after the coordinator was
            // assigned.
            throw new IllegalArgumentException("not support ScrollView = " + targetScrollView);
        }
        // Stored on the view so the next call takes the tag branch above.
        VViewUtils.setTag(targetScrollView, R.id.tagkey_scrollview_calculator, calculator);
        // The provider branch returns a calculator not created here, hence the null check.
        if (calculator != null) {
            // Only a calculator created in this call is flagged; one taken from the tag is not
            // flagged again.
            calculator.setNewlyCreated(true);
        }
        return true;
    }

    /**
     * 重置滚动监听器Listener
     */
    private void resetNestScrollListener() {
        // Mirrors applyBlurListeners branch by branch and runs before setBlurTargets reassigns the
        // fields, so it detaches from the previous views.
        if (targetNestScroll == null) {
            VLogUtils.w("VCommonBlurMergeScroll", "target_resetScrollListener: mTargetNestScroll is null");
        } else if (targetNestScroll instanceof NestedListenerHost) {
            ((NestedListenerHost) targetNestScroll).setBlurNestedListener(null);
        } else if (targetNestScroll instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout) targetNestScroll).setNestedListener(null);
        } else if (targetNestScroll instanceof NestedScrollLayout) {
            ((NestedScrollLayout) targetNestScroll).setNestedListener(null);
        } else if (targetNestScroll instanceof VSmartRefreshLayout) {
            // The smart-refresh layout keeps the cached multi listener installed but deactivated
            // and without the overscroll helper.
            NestMultiListener multiListener = getOrCreateMultiListener();
            multiListener.setActive(false);
            multiListener.setAppBarOverscroll(null);
            ((VSmartRefreshLayout) targetNestScroll).setOnMultiListener(multiListener);
            if (targetScrollView != null) {
                // Drops the forwarding listener that applyBlurListeners set on the scroll view.
                targetScrollView.setOnScrollChangeListener(null);
            }
        } else if (targetScrollView instanceof ListView) {
            ((ListView) (targetScrollView)).setOnScrollListener(null);
        } else if (targetScrollView instanceof RecyclerView) {
            ((RecyclerView) (targetScrollView)).removeOnScrollListener(this);
        } else if (targetScrollView instanceof ScrollView) {
            targetScrollView.setOnScrollChangeListener(null);
        } else {
            VLogUtils.w("VCommonBlurMergeScroll", "target_resetScrollListener: ");
        }
    }

    /**
     * 重置布局变化监听器Listener
     */
    private void detachBlurLayoutListener() {
        // Besides unregistering, clears the once-only flag and the item count, so the next
        // attachLayoutListener can apply blur once again and counting restarts from 0.
        if (targetScrollView == null) {
            return;
        }
        if (searchResultListener != null) {
            targetScrollView.removeOnLayoutChangeListener(searchResultListener);
            searchResultListener.initialized = false;
            searchResultListener.lastValue = 0;
        }
    }

    /**
     * 重置bottomBarView的相关监听器;
     */
    private void resetBottomBarListener(View bottomAnchorView) {
        // Runs before setBlurTargets reassigns bottomBarView, so it unregisters from the previous
        // bar.
        if (bottomBarView == null || bottomBarListener == null) {
            return;
        }
        // The same bar view keeps its registration and its recorded bounds.
        if (bottomAnchorView == bottomBarView) {
            return;
        }
        bottomBarView.removeOnLayoutChangeListener(bottomBarListener);
        // Seeds the bounds from the new anchor's measured size, or empty rects for a null anchor.
        bottomBarListener.resetBounds(bottomAnchorView);
    }

    /**
     * 重置topBarView的相关监听器;
     */
    private void resetTopBarListener(View topAnchorView) {
        // Same as resetBottomBarListener, but resetBounds here copies the anchor's layout frame
        // instead of its measured size.
        if (topBarView == null || topBarListener == null) {
            return;
        }
        if (topAnchorView == topBarView) {
            return;
        }
        topBarView.removeOnLayoutChangeListener(topBarListener);
        topBarListener.resetBounds(topAnchorView);
    }

    /**
     * 设置交互监听器
     */
    private void applyBlurListeners() {
        // The app-bar offset listener is added only when the coordinator asks for refresh on
        // app-bar offset changes.
        if (coordinator.isVblurRefreshByAppbarLayoutOffsetChanged() && coordinator.getAppBarLayout() != null) {
            coordinator.getAppBarLayout().addOnOffsetChangedListener(VCommonBlurMergeScroll.this);
        }

        // 嵌套滚动控件监听器;
        if (targetNestScroll instanceof NestedListenerHost) {
            ((NestedListenerHost) targetNestScroll).setBlurNestedListener(this);
        } else if (targetNestScroll instanceof NestedScrollRefreshLoadMoreLayout) {
            ((NestedScrollRefreshLoadMoreLayout) targetNestScroll).setNestedListener(this);
        } else if (targetNestScroll instanceof NestedScrollLayout) {
            ((NestedScrollLayout) targetNestScroll).setNestedListener(this);
        } else if (targetNestScroll instanceof VSmartRefreshLayout) {
            // Reactivates the cached multi listener with the current overscroll helper and also
            // forwards scroll-view scrolls to onScrollChange.
            NestMultiListener multiListener = getOrCreateMultiListener();
            multiListener.setAppBarOverscroll(appBarOverscroll);
            multiListener.setActive(true);
            ((VSmartRefreshLayout) targetNestScroll).setOnMultiListener(multiListener);
            if (targetScrollView != null) {
                targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        VCommonBlurMergeScroll.this.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                });
            }
        } else if (targetScrollView instanceof ListView) {
            ((ListView) (targetScrollView)).setOnScrollListener(this);
        } else if (targetScrollView instanceof RecyclerView) {
            ((RecyclerView) (targetScrollView)).addOnScrollListener(this);
        } else if (targetScrollView instanceof ScrollView) {
            // Calls the calculator directly instead of onScrollChange, so no debug logging happens
            // on this path.
            targetScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {

                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
                }
            });
        } else {
            // Other view types, such as a NestedScrollView outside a recognised host, get no
            // scroll listener here.
            VLogUtils.w("VCommonBlurMergeScroll", "setScrollListener: not support " + targetScrollView);
        }
    }

    /**
     * Acts only for an app-bar or toolbar title, a present bar view, and an anchor flag passing
     * isFlag4. The argument is the changed result from setBlurTargets.
     */
    private void updateBottomBarListener(boolean oldHasScrollView) {
        boolean isAppBarOrToolbar = VCommonLayoutUtils.isTitleAppBarOrToolbar(coordinator);
        if (!isAppBarOrToolbar) {
            return;
        }
        if (bottomBarView == null) {
            return;
        }
        if (!FlagChecks.isFlag4(getBottomBarAnchorFlag())) {
            return;
        }
        // When the calculator changed and a listener exists, bounds are re-seeded from the bar and
        // padding reapplied instead of registering again.
        if (oldHasScrollView && bottomBarListener != null) {
            // 恢复padding和重置边界;
            bottomBarListener.resetBounds(bottomBarView);
            bottomBarListener.applyBottomPadding(bottomBarView, false);
            return;
        }
        if (bottomBarListener == null) {
            bottomBarListener = new BottomLayoutListener();
        }
        bottomBarView.addOnLayoutChangeListener(bottomBarListener);
        // An unmeasured bar gets its padding from its first onLayoutChange instead.
        if (bottomBarView.getMeasuredHeight() > 0) {
            bottomBarListener.applyBottomPadding(bottomBarView, false);
        }
    }

    /**
     * Unlike the bar listener, no anchor flag is required; the static view's height always feeds
     * the bottom padding.
     */
    private void updateBottomPaddingListener(boolean oldHasScrollView) {
        boolean isAppBarOrToolbar = VCommonLayoutUtils.isTitleAppBarOrToolbar(coordinator);
        if (!isAppBarOrToolbar) {
            return;
        }
        if (bottomPaddingView == null) {
            return;
        }
        if (oldHasScrollView && bottomPaddingListener != null) {
            // 恢复padding和重置边界;
            bottomPaddingListener.applyBottomPadding(bottomPaddingView, false);
            return;
        }
        // setBlurTargets nulls this listener when the view changes, so a non-null listener here is
        // already registered on the same view.
        if (bottomPaddingListener != null) {
            return;
        }
        bottomPaddingListener = new BottomLayoutListener();
        bottomPaddingView.addOnLayoutChangeListener(bottomPaddingListener);
        if (bottomPaddingView.getMeasuredHeight() > 0) {
            // 恢复padding和重置边界;
            bottomPaddingListener.applyBottomPadding(bottomPaddingView, false);
        }
    }

    /**
     * Top counterpart of updateBottomBarListener, with the same conditions and order.
     */
    private void updateTopBarListener(boolean oldHasScrollView) {
        boolean isAppBarOrToolbar = VCommonLayoutUtils.isTitleAppBarOrToolbar(coordinator);
        if (!isAppBarOrToolbar) {
            return;
        }
        if (topBarView == null) {
            return;
        }
        if (!FlagChecks.isFlag4(getTopBarAnchorFlag())) {
            return;
        }
        if (oldHasScrollView && topBarListener != null) {
            topBarListener.resetBounds(topBarView);
            topBarListener.applyTopPadding(topBarView, false);
            return;
        }
        if (topBarListener == null) {
            topBarListener = new TopLayoutListener();
        }
        topBarView.addOnLayoutChangeListener(topBarListener);
        if (topBarView.getMeasuredHeight() > 0) {
            topBarListener.applyTopPadding(topBarView, false);
        }
    }

    /**
     * 顶部静态区topPaddingView的布局监听，其高度会作为paddingTop进行设置；
     */
    private void updateTopPaddingListener(boolean oldHasScrollView) {
        boolean isAppBarOrToolbar = VCommonLayoutUtils.isTitleAppBarOrToolbar(coordinator);
        if (!isAppBarOrToolbar) {
            return;
        }
        if (topPaddingView == null) {
            return;
        }
        if (oldHasScrollView && topPaddingListener != null) {
            topPaddingListener.applyTopPadding(topPaddingView, false);
            return;
        }
        if (topPaddingListener != null) {
            return;
        }
        topPaddingListener = new TopLayoutListener();
        topPaddingView.addOnLayoutChangeListener(topPaddingListener);
        if (topPaddingView.getMeasuredHeight() > 0) {
            topPaddingListener.applyTopPadding(topPaddingView, false);
        }
    }

    /**
     * Proceeds when the title type is 1 or a search view exists, and needs both a search view and
     * a toolbar.
     */
    private void updateSearchViewTitle() {
        if (coordinator.getTitleAddMoreViewType() != 1 && coordinator.getSearchView() == null) {
            return;
        }
        VSearchView searchView = (VSearchView) coordinator.getSearchView();
        VToolbar toolbar = coordinator.getVToolbar();
        if (searchView == null || toolbar == null) {
            return;
        }
        View titleView = coordinator.getTargetTopBarView();
        // The search view is tied to the top bar only when that bar is a VAppBarLayout; otherwise
        // the toolbar serves as title.
        if (!(titleView instanceof VAppBarLayout)) {
            titleView = toolbar;
        }
        searchView.setTitleAndContainer(titleView, coordinator, coordinator.getTargetNestScroll(), coordinator.getTargetTopBarView(), coordinator.getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId());
    }

    /**
     * 获取底部模糊锚点视图;
     * 合并paddingBottom和paddingTop后，底部需要断开连接成能够分别动态变化的两部分；
     */
    public View getBottomBlurAnchor() {
        // The bar becomes the blur anchor when its flag passes isFlag32; otherwise the static
        // view, which may be null.
        if (bottomBarView != null && FlagChecks.isFlag32(getBottomBarAnchorFlag())) {
            return bottomBarView;
        }
        return bottomPaddingView;
    }

    /**
     * 获取顶部模糊锚点视图;
     * 合并paddingBottom和paddingTop后，顶部需要断开连接成能够分别动态变化的两部分；
     */
    public View getTopBlurAnchor() {
        // Same rule for the top: bar on isFlag32, else the static top view.
        if (topBarView != null && FlagChecks.isFlag32(getTopBarAnchorFlag())) {
            return topBarView;
        }
        return topPaddingView;
    }

    public float getTransContentY() {
        // For the smart-refresh layout the offset tracked by the multi listener is returned
        // instead of this class's field.
        if (targetNestScroll instanceof VSmartRefreshLayout) {
            NestMultiListener multiListener = getOrCreateMultiListener();
            return multiListener.getTransContentY();
        } else {
            return transContentY;
        }
    }

    public int getBottomPadding() {
        // Negative extras are clamped, so -8 becomes 0 and 12 stays 12; getTopPadding does the
        // same.
        return Math.max(coordinator.getVscrollBlurPaddingBottom(), 0);
    }

    public int getTopPadding() {
        return Math.max(coordinator.getVscrollBlurPaddingTop(), 0);
    }

    public int getBottomBarAnchorFlag() {
        return coordinator.getTargetBottomBarAnchorTopViewFlag();
    }

    public int getTopBarAnchorFlag() {
        return coordinator.getTargetTopBarAnchorBottomViewFlag();
    }

    /**
     * No-op until a calculator exists; otherwise recomputes with the current paddings and anchors.
     * Layout listeners call it after merging padding.
     */
    public void applyBlur() {
        // 重点对外属性及处理了contentView下移的状态进行重新设置属性;
        if (calculator == null) {
            return;
        }
        calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
    }

    /**
     * 根据最新动态更新paddingTop/paddingBottom的属性
     */
    public void updatePaddingForCoordinator(VCommonLayoutCoordinator coordinator, View targetTopAnchorView, View targetScrollView) {
        // Adds the static height, the bar height when its flag passes isFlag4, and the extra
        // padding. Heights 100 and 56 with extra 8 give 164, or 0 if the static view is GONE.
        // Flags and merging use the coordinator argument, the tolerance check uses the field.
        if (topPaddingListener != null && topPaddingListener.newBounds != null) {
            int paddingTop = topPaddingListener.newBounds.height();
            if (topBarView != null) {
                if (topBarListener != null && topBarListener.newBounds != null && FlagChecks.isFlag4(coordinator.getTargetTopBarAnchorBottomViewFlag())) {
                    paddingTop += topBarListener.newBounds.height();
                }
            }
            paddingTop += getTopPadding();
            int heightTop = heightIfVisible(topPaddingView, paddingTop);
            // 设置FastScroller
            VCommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, new Rect(0, 0, 0, heightTop), null);
            // 更新对应View属性
            if (!VCoordinatorLayoutUtils.isApproximatelyEqualWithFlag(VViewUtils.getPaddingTopBottom(targetScrollView)[0], heightTop, this.coordinator.isCheckTargetViewLayoutChangeClosed())) {
                VCommonLayoutUtils.mergeScrollViewPadding(coordinator, targetScrollView, heightTop, true, VCommonLayoutUtils.getScrollOffset(targetScrollView));
            }
        }
        // Bottom counterpart: for example 80 static plus 60 bar plus extra 0 gives 140, applied
        // only if it differs from the current bottom padding.
        if (bottomPaddingListener != null && bottomPaddingListener.newBounds != null) {
            int paddingBottom = bottomPaddingListener.newBounds.height();
            if (bottomBarView != null) {
                if (bottomBarListener != null && bottomBarListener.newBounds != null && FlagChecks.isFlag4(coordinator.getTargetBottomBarAnchorTopViewFlag())) {
                    paddingBottom += bottomBarListener.newBounds.height();
                }
            }
            paddingBottom += getBottomPadding();
            int heightBottom = heightIfVisible(bottomPaddingView, paddingBottom);
            // 设置FastScroller
            VCommonLayoutUtils.updateFastScrollerPadding(this.targetScrollView, null, new Rect(0, 0, 0, heightBottom));
            // 更新对应View属性
            if (!VCoordinatorLayoutUtils.isApproximatelyEqualWithFlag(VViewUtils.getPaddingTopBottom(targetScrollView)[1], heightBottom, this.coordinator.isCheckTargetViewLayoutChangeClosed())) {
                VCommonLayoutUtils.mergeScrollViewPadding(coordinator, targetScrollView, heightBottom, false, VCommonLayoutUtils.getScrollOffset(targetScrollView));
            }
        }
    }

    @Override
    public void onStateChanged(VAppBarLayout appBarLayout, int state) {

    }

    @Override
    public void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset) {
        if (CollapsingUtils.DEBUG_ENABLED) {
            VLogUtils.d("VCommonBlurMergeScroll", "appBarLayout: verticalOffset = " + verticalOffset);
        }
        // Each app-bar offset recomputes blur once both calculator and scroll view exist.
        if (calculator != null && targetScrollView != null) {
            calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
        }
    }

    @Override
    public void onNestedScrollStarted() {

    }

    @Override
    public void onAppBarLayoutChanged(VAppBarLayout appBarLayout) {

    }

    @Override
    public void onNestedScrollStopped() {

    }

    /**
     * Stores the offset, forwards it to the overscroll helper and recomputes blur including that
     * offset.
     */
    @Override
    public void onTransContent(float transContentY) {
        this.transContentY = transContentY;
        if (CollapsingUtils.DEBUG_ENABLED) {
            if (transContentY == 0) {
                // At offset 0 the calling frame is logged, which shows who reset the content.
                VLogUtils.d("VCommonBlurMergeScroll", "OnTransContent-1:transContentY = " + transContentY + " ; " + new Exception().getStackTrace()[1]);
            } else {
                VLogUtils.d("VCommonBlurMergeScroll", "OnTransContent-0:transContentY = " + transContentY);
            }
        }
        // Negative offsets are not forwarded; 30.7 is truncated to 30 before setOffset.
        if (transContentY >= 0 && appBarOverscroll != null) {
            appBarOverscroll.setOffset((int) transContentY);
        }
        // The calculation is skipped while no calculator is set.
        if (calculator != null) {
            calculator.calculateWithTransY(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), transContentY, blurCallback);
        }
    }

    @Override
    public void onCollapsingChanged(VAppBarLayout appBarLayout, boolean collapsing) {

    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (CollapsingUtils.DEBUG_ENABLED) {
            VLogUtils.d("VCommonBlurMergeScroll", "OnScrollChange: sb = " + (new StringBuffer()
                    .append("scrollX  = " + scrollX + ";").append("scrollY  = " + scrollY + ";").append("oldScrollX  = " + oldScrollX + ";").append("oldScrollY  = " + oldScrollY + ";"))
            );
        }
        // Blur is computed for the stored scroll view; the reporting view and coordinates serve
        // only the log.
        calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
    }

    @Override
    public void onNestedRelease() {
    }

    /**
     * Tracks a top view's height and writes it, plus partner and extra heights, into the scroll
     * view's top padding.
     */
    private final class TopLayoutListener implements View.OnLayoutChangeListener {
        /**
         * Both rects stay null until the first layout or resetBounds; while null, applyTopPadding
         * uses the measured height.
         */
        private Rect oldBounds = null;
        private Rect newBounds = null;

        /**
         * The argument picks the scroll-offset source through getScrollOffset: true from layout
         * changes, false from setup.
         */
        private void applyTopPadding(View view, boolean setOffset) {
            int tempPaddingTop = 0;
            int flagTopBar = getTopBarAnchorFlag();

            // The bar contributes only while its flag passes isFlag4, and the coordinator must
            // enable top padding.
            if (view == topBarView && !FlagChecks.isFlag4(flagTopBar)) {
                return;
            }
            if (!coordinator.isVscrollViewPaddingTopView()) {
                return;
            }
            if (newBounds == null) {
                tempPaddingTop = view.getMeasuredHeight();
            } else {
                tempPaddingTop = newBounds.height();
            }
            // A hidden view adds nothing itself but may still add its partner's height below.
            if (!VViewUtils.isVisibility(view)) {
                tempPaddingTop = 0;
            }
            // With the flag set each view adds its partner: static 100 plus bar 56 gives 156 from
            // either listener.
            if (FlagChecks.isFlag4(flagTopBar)) {
                if (view == topPaddingView) {
                    tempPaddingTop += VViewUtils.getViewWidthHeight(topBarView)[1];
                } else if (view == topBarView) {
                    tempPaddingTop += VViewUtils.getViewWidthHeight(topPaddingView)[1];
                }
            }
            // Before any layout a zero height is skipped; after one, 0 is applied so padding can
            // shrink.
            if (tempPaddingTop <= 0 && newBounds == null) {
                return;
            }
            int finalPaddingTop = tempPaddingTop + getTopPadding();
            // The total is also stored as a tag on the coordinator unless it checks item
            // decorations.
            if (!coordinator.isTargetScrollViewCheckItemDecoration()) {
                VViewUtils.setTag(coordinator, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurtop_rom14_0, finalPaddingTop);
            }
            updateSearchViewTitle();
            VCommonLayoutUtils.mergeScrollViewPadding(coordinator, targetScrollView, finalPaddingTop, true, getScrollOffset(setOffset));
            VCommonLayoutUtils.updateFastScrollerPadding(targetScrollView, new Rect(0, 0, 0, finalPaddingTop), null);
        }

        /**
         * The seeded rects steer onLayoutChange into its update branch and make applyTopPadding
         * use their height; a null anchor gives height 0.
         */
        public void resetBounds(View topAnchorView) {
            if (topAnchorView == null) {
                oldBounds = new Rect();
                newBounds = new Rect();
            } else {
                oldBounds = new Rect(topAnchorView.getLeft(), topAnchorView.getTop(), topAnchorView.getRight(), topAnchorView.getBottom());
                newBounds = new Rect(topAnchorView.getLeft(), topAnchorView.getTop(), topAnchorView.getRight(), topAnchorView.getBottom());
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == topBarView && !FlagChecks.isFlag4(getTopBarAnchorFlag())) {
                return;
            }
            // Only height changes beyond the tolerance count, so moves and width changes are
            // ignored; the first layout always applies.
            if (oldBounds != null && newBounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBottom);
                newBounds.set(left, top, right, bottom);
                if (VCoordinatorLayoutUtils.isApproximatelyEqualWithFlag(newBounds.height(), oldBounds.height(), coordinator.isCheckTargetViewLayoutChangeClosed())) {
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                newBounds = new Rect(left, top, right, bottom);
            }
            // Padding is merged before blur is recomputed.
            applyTopPadding(v, true);
            applyBlur();
        }
    }

    private final class BottomLayoutListener implements View.OnLayoutChangeListener {
        private Rect oldBounds = null;
        private Rect newBounds = null;

        /**
         * The flag only picks the scroll-offset source via getScrollOffset; no blur is computed
         * here.
         */
        private void applyBottomPadding(View view, boolean applyBlur) {
            int tempPaddingBottom = 0;
            if (newBounds == null) {
                // Before any layout, the given view's own measured height is used.
                tempPaddingBottom = view.getMeasuredHeight();
            } else {
                tempPaddingBottom = newBounds.height();
            }
            int flagBottomBar = getBottomBarAnchorFlag();
            if (view == bottomBarView) {
                if (!FlagChecks.isFlag4(flagBottomBar)) {
                    return;
                }
            } else if (view == bottomPaddingView && bottomBarView != null) {
                if (bottomBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                    VViewUtils.setMarginBottom(bottomBarView, tempPaddingBottom);
                }
            }
            if (!coordinator.isVscrollViewPaddingBottomView()) {
                return;
            }
            if (FlagChecks.isFlag4(flagBottomBar)) {
                if (view == bottomPaddingView) {
                    tempPaddingBottom += VViewUtils.getViewWidthHeight(bottomBarView)[1];
                } else if (view == bottomBarView) {
                    tempPaddingBottom += VViewUtils.getViewWidthHeight(bottomPaddingView)[1];
                }
            }
            // Unlike the top side, only negative heights are skipped, so 0 is applied even before
            // a layout.
            if (tempPaddingBottom < 0 && newBounds == null) {
                return;
            }
            int finalPaddingBottom = tempPaddingBottom + getBottomPadding();
            // Zeroed whenever the static bottom view is null or GONE, even when the bar triggered
            // the call.
            finalPaddingBottom = heightIfVisible(bottomPaddingView, finalPaddingBottom);
            if (!coordinator.isTargetScrollViewCheckItemDecoration()) {
                VViewUtils.setTag(coordinator, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_blurbottom_rom14_0, finalPaddingBottom);
            }
            VCommonLayoutUtils.mergeScrollViewPadding(coordinator, targetScrollView, finalPaddingBottom, false, getScrollOffset(applyBlur));
            VCommonLayoutUtils.updateFastScrollerPadding(targetScrollView, null, new Rect(0, 0, 0, finalPaddingBottom));
        }

        /**
         * Uses measured size at the origin rather than layout position, so it works on views not
         * yet laid out.
         */
        public void resetBounds(View bottomAnchorView) {
            if (bottomAnchorView == null) {
                oldBounds = new Rect();
                newBounds = new Rect();
            } else {
                int measuredWidth = bottomAnchorView.getMeasuredWidth();
                int measuredHeight = bottomAnchorView.getMeasuredHeight();
                // Fresh Rects are created, so this works before any layout has been seen.
                oldBounds = new Rect(0, 0, measuredWidth, measuredHeight);
                newBounds = new Rect(0, 0, measuredWidth, measuredHeight);
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == bottomBarView && !FlagChecks.isFlag4(getBottomBarAnchorFlag())) {
                return;
            }
            // Same height test as the top listener; the first layout always continues.
            if (oldBounds != null && newBounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBottom);
                newBounds.set(left, top, right, bottom);
                if (VCoordinatorLayoutUtils.isApproximatelyEqualWithFlag(newBounds.height(), oldBounds.height(), coordinator.isCheckTargetViewLayoutChangeClosed())) {
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                newBounds = new Rect(left, top, right, bottom);
            }
            applyBottomPadding(v, true);
            applyBlur();
        }
    }

    /**
     * Listens on the scroll view itself: records the item count on each layout and drives the
     * bottom blur alpha for the search-result list.
     */
    private final class SearchResultLayoutListener implements View.OnLayoutChangeListener {
        private Rect oldBounds = null;
        private Rect newBounds = null;

        /**
         * 是否第一次调用了applyBlur()函数;
         */
        private boolean initialized = false;

        /**
         * 表示搜索结果的item数量;
         */
        private int lastValue = 0;

        /**
         * Acts only on the search-result scroll view, and not while searching by end without a
         * mask view.
         */
        private void applySearchResultAlpha() {
            // 归属于搜索结果页面逻辑的模糊控制;
            if (targetScrollView == coordinator.getTitleAddMoreSearchViewResultScrollView()) {
                if (coordinator.isVSearchViewInSearchByEnd() && !coordinator.isSearchViewUseMaskView()) {
                    return;
                }
                // An empty list enables alpha refresh, reports full bottom blur 1.0, then disables
                // refresh; a non-empty list only enables it.
                if (lastValue > 0) {
                    coordinator.setRefreshBottomViewBlurAlpha(true);
                } else {
                    coordinator.setRefreshBottomViewBlurAlpha(true);
                    blurCallback.onScrollBottomCalculated(1.0f);
                    coordinator.setRefreshBottomViewBlurAlpha(false);
                }
            }
        }

        private void applyBlurOnce() {
            if (initialized) {
                return;
            }
            initialized = true;
            applyBlur();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The count is updated and alpha applied before the height test, so item changes
            // always reach applySearchResultAlpha.
            int oldValue = lastValue;
            int newValue = VCommonLayoutUtils.getItemCount(v);
            lastValue = newValue;
            applySearchResultAlpha();
            if (oldBounds != null && newBounds != null) {
                oldBounds.set(oldLeft, oldTop, oldRight, oldBottom);
                newBounds.set(left, top, right, bottom);
                if (VCoordinatorLayoutUtils.isApproximatelyEqualWithFlag(newBounds.height(), oldBounds.height(), coordinator.isCheckTargetViewLayoutChangeClosed())) {
                    // Blur is recomputed on either branch, so a same-height layout still refreshes
                    // it.
                    if (oldValue != newValue) {
                        applyBlur();
                    } else {
                        applyBlur();
                    }
                    return;
                }
            } else {
                oldBounds = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                newBounds = new Rect(left, top, right, bottom);
            }
            // A first layout with zero height skips blur.
            if (newBounds.height() <= 0) {
                return;
            }
            applyBlur();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Parameters are ignored; the stored scroll view is recalculated. The same holds for
        // onScrollChanged and onScroll.
        calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    @Override
    public void onScrollChanged() {
        calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        calculator.calculate(targetScrollView, getTopPadding(), getBottomPadding(), getTopBlurAnchor(), getBottomBlurAnchor(), blurCallback);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 设置blur的目标视图对象
     *
     * @param topPaddingView       顶部即使多级滚动嵌套也会固定高度的视图，如果顶部没有，请填入null;
     * @param bottomPaddingView    底部即使多级滚动嵌套也会固定高度的视图，如果底部没有，请填入null;
     * @param topBarView           顶部跟随滚动的视图，如果顶部没有，请填入null；
     * @param bottomBarView        底部跟随滚动的视图, 如果底部没有，请填入null;
     * @param targetNestScroll     目标嵌套滚动视图；
     * @param targetScrollView     目标滚动视图；
     * @param shouldUpdateListener 当上面所有参数一模一样时，该参数才有效，表示是否需要刷新监听器，true不能，false能；
     */
    public void setBlurTargets(VCommonLayoutCoordinator coordinator, BlurScrollCallback blurCallback, View topPaddingView, View bottomPaddingView, View topBarView, View bottomBarView, PNestScrollView targetNestScroll, PScrollView targetScrollView, boolean shouldUpdateListener) {
        // A null callback ignores the whole call, leaving all previous targets in place.
        if (blurCallback == null) {
            return;
        }
        // The early exit needs shouldUpdateListener true and identical static, nest and scroll
        // views; bar views are not compared.
        if (shouldUpdateListener && (topPaddingView == this.topPaddingView && bottomPaddingView == this.bottomPaddingView && targetNestScroll == this.targetNestScroll && targetScrollView == this.targetScrollView)) {
            return;
        }
        this.coordinator = coordinator;
        boolean changed = updateScrollViewCalculator(targetScrollView);
        // Blur is applied on attach when the calculator changed or the caller passes false.
        boolean shouldApplyBlur = changed || !shouldUpdateListener;
        appBarOverscroll = null;
        // These resets run while the fields still hold the old views, so listeners come off the
        // previous targets; they must precede the assignments below.
        resetTopBarListener(topBarView);
        resetBottomBarListener(bottomBarView);
        resetNestScrollListener();
        detachBlurLayoutListener();
        // A static view that changed loses its listener, so updateTopPaddingListener builds a
        // fresh one.
        if (topPaddingListener != null && topPaddingView != this.topPaddingView) {
            if (this.topPaddingView != null) {
                this.topPaddingView.removeOnLayoutChangeListener(topPaddingListener);
            }
            topPaddingListener = null;
        }
        if (bottomPaddingListener != null && bottomPaddingView != this.bottomPaddingView) {
            if (this.bottomPaddingView != null) {
                this.bottomPaddingView.removeOnLayoutChangeListener(bottomPaddingListener);
            }
            bottomPaddingListener = null;
        }

        this.topPaddingView = topPaddingView;
        this.bottomPaddingView = bottomPaddingView;
        this.topBarView = topBarView;
        this.bottomBarView = bottomBarView;
        this.blurCallback = blurCallback;
        this.targetNestScroll = targetNestScroll;
        this.targetScrollView = targetScrollView;
        // The update methods receive whether the calculator changed and rely on the new fields
        // assigned above.
        updateTopPaddingListener(changed);
        updateTopBarListener(changed);
        updateBottomPaddingListener(changed);
        updateBottomBarListener(changed);
        // Read before applyBlurListeners, which hands it to the smart-refresh multi listener.
        appBarOverscroll = coordinator.getAppBarOverscroll();
        applyBlurListeners();
        // Runs last, so any initial blur sees the padding and listeners already in place.
        attachLayoutListener(shouldApplyBlur);
    }

}
