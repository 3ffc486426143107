/*
 * Listens to page changes of either a ViewPager or a ViewPager2 and blends the blur alpha of the
 * coordinator's top and bottom bars between the alpha values tagged on each page's scroll view
 * while a swipe is in progress. Once the pager is idle or a page is selected, the current page's
 * scroll views and anchor views are handed to the coordinator's blur calculator and scroll padding
 * is refreshed. setViewPager must attach a pager and setItems must supply the page objects; every
 * page callback returns early while the item list is empty. Page lookups go through the pager
 * adapter first and the stored items second, so both must describe the same positions.
 */
package com.torviria.widget.commonlayout.blur.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.R;
import com.torviria.widget.commonlayout.VCommonLayoutCoordinator;
import com.torviria.widget.commonlayout.VCommonLayoutUtils;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import java.util.ArrayList;
import java.util.List;

import app.collapse.CollapsingUtils;
import pager.PageViewProvider;

public class VViewpagerSwitchBlurMananger<AdapterItem> extends ViewPager2.OnPageChangeCallback implements ViewPager.OnPageChangeListener {
    // 默认模糊步进值
    private float blurStepPx = VResUtils.dp2Px(1);
    private ViewGroup viewPager;
    private VCommonLayoutCoordinator coordinator;
    private Context context;
    /**
     * Page objects indexed by adapter position; each may be a View, a support or platform
     * Fragment, or a PageViewProvider, and any other type yields no page view.
     */
    private List<AdapterItem> items;
    private boolean searchResultMode = false;
    /**
     * Pager width in pixels, read in onPageScrollStateChanged and used by computeBlurAlpha to
     * measure the distance left to the far edge; it stays 0 until the first state change after a
     * reset.
     */
    private int viewWidth;
    /**
     * Integer.MIN_VALUE means no state has been reported yet; it equals neither DRAGGING nor
     * SETTLING, so handlePageState treats it as idle.
     */
    private int scrollState = Integer.MIN_VALUE;
    private float positionOffset;
    private int currentPosition;
    /**
     * Both are shifted in onPageSelected; onPageScrolled uses previousPosition to widen the range
     * of pages scanned on a multi-page jump.
     */
    private int previousPosition;

    public VViewpagerSwitchBlurMananger(VCommonLayoutCoordinator coordinator) {
        super();
        this.items = new ArrayList<>();
        this.currentPosition = 0;
        this.previousPosition = 0;
        this.coordinator = coordinator;
        this.context = coordinator.getContext();
    }

    /**
     * 设置底部bar背景透明度，用于切换时的平滑过度
     */
    private void setBottomBarAlpha(float alpha) {
        // The alpha is applied differently per bar type: blur layouts set blur and material alpha
        // together, the bottom navigation also fades its divider line, and any other view gets
        // only its material alpha.
        View targetView = coordinator.getTargetBottomBarView();
        if (targetView instanceof VBlurLinearLayout) {
            VBlurLinearLayout blurLayout = (VBlurLinearLayout) targetView;
            blurLayout.setBlurAlphaAndMaterialAlpha(alpha);
        } else if (targetView instanceof VBottomNavigationView) {
            VBlurUtils.setMaterialAlpha(targetView, alpha);
            VBottomNavigationView navigationView = (VBottomNavigationView) targetView;
            navigationView.setDividerLineAlpha(alpha);
        } else if (targetView instanceof VLinearMenuView) {
            VLinearMenuView linearMenuView = (VLinearMenuView) targetView;
            linearMenuView.setVLinearMenuViewBlureAlpha(alpha);
        } else {
            VBlurUtils.setMaterialAlpha(targetView, alpha);
        }
    }

    /**
     * 设置顶部bar背景透明度，用于切换时的平滑过度
     */
    private void setTopBarAlpha(float alpha) {
        // A blur layout top bar has its divider updated by VCommonLayoutUtils together with the
        // alpha; any other view gets only its material alpha.
        View targetView = coordinator.getTargetTopBarView();
        if (targetView instanceof VBlurLinearLayout) {
            VBlurLinearLayout blurLayout = (VBlurLinearLayout) targetView;
            VCommonLayoutUtils.updateBlurDivider(coordinator, blurLayout, alpha);
        } else {
            VBlurUtils.setMaterialAlpha(targetView, alpha);
        }
    }

    /**
     * 重置参数
     */
    private void resetPager() {
        // The listener is detached from the old pager and all scroll state is zeroed, so positions
        // and widths from a previous pager never feed the next pager's calculations.
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).removeOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).unregisterOnPageChangeCallback(this);
        }
        viewWidth = 0;
        this.scrollState = Integer.MIN_VALUE;
        this.positionOffset = 0f;
        currentPosition = 0;
        previousPosition = 0;
    }

    private View findNestScrollView(View view) {
        // In search result mode the scroll views are found by the search result ids; otherwise the
        // coordinator's regular target ids are used.
        return isSearchResultMode() ? VViewUtils.findViewById(view, coordinator.getTitleAddmoreSearchViewResultNestScrollId()) : VViewUtils.findViewById(view, coordinator.getTargetNestScrollId());
    }

    private View findScrollView(View view) {
        return isSearchResultMode() ? VViewUtils.findViewById(view, coordinator.getTitleAddmoreSearchViewResultScrollViewId()) : VViewUtils.findViewById(view, coordinator.getTargetScrollViewId());
    }

    private View getBottomAnchorView(View itemView) {
        return isSearchResultMode() ? coordinator.getTargetBottomBarAnchorTopView() : coordinator.getTargetBottomBarAnchorTopView();
    }

    private View getTopAnchorView(View itemView) {
        // The top bar's anchor is the search result anchor in search result mode and the regular
        // bottom anchor of the top bar otherwise.
        return isSearchResultMode() ? coordinator.getTargetTopBarSearchViewResultAnchorBottomView() : coordinator.getTargetTopBarAnchorBottomView();
    }

    private Object getAdapterItem(int position) {
        return VCollectionUtils.getItem(items, position);
    }

    private View getAdapterItemView(int position) {
        Object item = getAdapterItem(position);
        View pageItemView = null;
        // An adapter that is a PageViewProvider takes precedence over the stored item, even
        // when the item is a View or Fragment.
        if (getPagerAdapter() instanceof PageViewProvider) {
            PageViewProvider pageViewProvider = (PageViewProvider) getPagerAdapter();
            pageItemView = pageViewProvider.getPageView(position);
        } else if (item instanceof PageViewProvider) {
            PageViewProvider pageViewProvider = (PageViewProvider) item;
            pageItemView = pageViewProvider.getPageView(position);
        } else if (item instanceof View) {
            pageItemView = (View) item;
        } else if (item instanceof Fragment) {
            pageItemView = ((Fragment) item).getView();
        } else if (item instanceof android.app.Fragment) {
            pageItemView = ((android.app.Fragment) item).getView();
        }

        if (CollapsingUtils.DEBUG_ENABLED) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("item  = " + item + ";");
            sb.append("ViewPagerAdapter  = " + getPagerAdapter() + ";");
            sb.append("instanceOf0 = " + (getPagerAdapter() instanceof PageViewProvider) + ";");
            sb.append("instanceOf1 = " + (item instanceof PageViewProvider) + ";");
            sb.append("instanceOf2  = " + (item instanceof Fragment) + ";");
            sb.append("instanceOf3  = " + (item instanceof android.app.Fragment) + ";");
            sb.append("pageItemView = " + pageItemView + ";");
            VLogUtils.e("VViewpagerSwitchBlurMananger", "getAdapterItemView: sb = " + sb);
        }
        // Null is returned when no branch matched, for example a Fragment whose view has not been
        // created yet; callers such as updateScrollPadding skip null views.
        if (pageItemView != null) {
            return pageItemView;
        } else {
            return null;
        }
    }

    /**
     * 获取两个页面scrollview的模糊透明度
     */
    private float[] computeAlphaRange(int firstPosition, int secondPosition, int nextPagerPos, boolean isToptag) {
        // Index 0 holds the alpha of firstPosition and index 1 that of the other page: the current
        // item when firstPosition is left of it, otherwise nextPagerPos. With position 1 and
        // current item 2 it reads pages 1 and 2; with position 2, current item 2 and next 3 it
        // reads pages 2 and 3.
        float[] visibles = new float[2];
        int lastPagerPos = (firstPosition < secondPosition) ? secondPosition : nextPagerPos;
        if (isToptag) {
            visibles[0] = getTopTagAlpha(firstPosition);
            visibles[1] = getTopTagAlpha(lastPagerPos);
        } else {
            visibles[0] = getBottomTagAlpha(firstPosition);
            visibles[1] = getBottomTagAlpha(lastPagerPos);
        }
        return visibles;
    }

    private float getBottomTagAlpha(int position) {
        // Reads the bottom blur alpha stored as a tag on the page's scroll view, passing 0.0f as
        // the fallback value.
        return VViewUtils.getTag(getScrollViewAt(position), R.id.orginui_vcommonlayout_bottomtargetview_blur_byrecyclerview, 0.0f);
    }

    private int computeNextPosition(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of exactly 0 or 1 means the pager rests on a page, so position is returned
        // unchanged. Otherwise, with 5 pages and current item 2: position 2 gives 3, position 1
        // gives 2 (the current item), and position 4 stays 4 because it is the last page.
        int total = getItemCount();
        int currentItem = getPagerCurrentItem();
        int nextPagerPos = position;
        if (positionOffset == 0 || positionOffset == 1) {
            //跳转
        } else {
            if (nextPagerPos < currentItem) {
                nextPagerPos = currentItem;
            } else if (nextPagerPos != (total - 1)) {
                nextPagerPos += 1;
            }
        }
        return nextPagerPos;
    }

    /**
     * 计算viewpager切换时要拖转的模糊值
     */
    private float computeBlurAlpha(int position, int positionOffsetPixels, int currentItem, int nextPagerPos, boolean isToptag) {
        // The bar alpha moves between the two pages' values only inside a window of blurStepPx
        // pixels at one end of the swipe, then holds at the maximum or minimum for the rest of the
        // drag.
        float[] alphas = computeAlphaRange(position, currentItem, nextPagerPos, isToptag);

        // True when the pager reports a position left of the current item, meaning the swipe is
        // moving back toward the previous page.
        boolean visivleLeft = (position < currentItem);
        float mMaxAlpha = Math.max(alphas[0], alphas[1]);
        float mMinAlpha = Math.min(alphas[0], alphas[1]);
        float range = mMaxAlpha - mMinAlpha;
        float percent = range * 100f / blurStepPx;
        float mCurrentAlpha = 0.0f;
        if (visivleLeft) {
            if (alphas[0] < alphas[1]) {
                // Rising toward the right page: with alphas 0 and 1 and blurStepPx 3, an offset of
                // 2 pixels gives (1/3)*2+0 ≈ 0.667, and any offset above 3 gives the maximum 1.
                mCurrentAlpha = (positionOffsetPixels > blurStepPx) ? mMaxAlpha : ((range / blurStepPx) * positionOffsetPixels + alphas[0]);
            } else {
                // percent/100 equals range/blurStepPx, so this ramps over the last blurStepPx
                // pixels: with alphas 1 and 0, step 3, width 1000 and offset 999, min(3, 1)=1
                // gives 1/3.
                mCurrentAlpha = percent / 100f * Math.min(blurStepPx, (viewWidth - positionOffsetPixels)) + mMinAlpha;
            }
        } else {
            if (alphas[0] > alphas[1]) {
                // Mirror of the rising case measured from the far edge: with width 1000 and offset
                // 998, a distance of 2 pixels within the step interpolates up from alphas[1], and
                // a larger distance gives the maximum.
                mCurrentAlpha = ((viewWidth - positionOffsetPixels) > blurStepPx) ? mMaxAlpha : ((range / blurStepPx) * ((viewWidth - positionOffsetPixels)) + alphas[1]);
            } else {
                mCurrentAlpha = percent / 100f * Math.min(blurStepPx, positionOffsetPixels) + mMinAlpha;
            }
        }
        // Clamping keeps the result between the two page values even when the offset or the width
        // distance falls outside the expected range, for example while viewWidth is still 0.
        mCurrentAlpha = Math.max(Math.min(mCurrentAlpha, mMaxAlpha), mMinAlpha);
        if (CollapsingUtils.DEBUG_ENABLED) {
            StringBuffer sb = new StringBuffer();
            sb.append("position  = " + position + ";");
            sb.append("currentItem  = " + currentItem + ";");
            sb.append("nextPagerPos  = " + nextPagerPos + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");

            sb.append("\npositionBlur  = " + getTopTagAlpha(position) + ";");
            sb.append("currentItemBlur  = " + getTopTagAlpha(currentItem) + ";");
            sb.append("nextPagerPosBlur  = " + getTopTagAlpha(nextPagerPos) + ";");

            sb.append("\nmMaxAlpha  = " + mMaxAlpha + ";");
            sb.append("mMinAlpha  = " + mMinAlpha + ";");

            sb.append("mCurrentAlpha  = " + mCurrentAlpha + ";");

            VLogUtils.v("VViewpagerSwitchBlurMananger", "getTargetScollViewBlurAlpha: sb = " + sb);
        }
        return mCurrentAlpha;
    }

    @Nullable
    private View getScrollViewAt(int position) {
        // Resolves the page's view first, then its scroll view by the id for the current mode.
        return findScrollView((getAdapterItemView(position)));
    }

    private float getTopTagAlpha(int position) {
        // Reads the top blur alpha stored as a tag on the page's scroll view, passing 0.0f as the
        // fallback value.
        return VViewUtils.getTag(getScrollViewAt(position), R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0.0f);
    }

    private Object getPagerAdapter() {
        // Returned as Object because ViewPager and ViewPager2 adapters share no common type; null
        // when no pager or an unknown ViewGroup is attached.
        if (viewPager instanceof ViewPager) {
            return ((ViewPager) viewPager).getAdapter();
        } else if (viewPager instanceof ViewPager2) {
            return ((ViewPager2) viewPager).getAdapter();
        }
        return null;
    }


    private boolean shouldRefreshTopBlur() {
        // Top blur is refreshed only when the coordinator checks expansion on pager scroll, its
        // top refresh flag is on, and the manager is not in search result mode.
        return coordinator.isViewPagerScolledCheckExpanded() && coordinator.isRefreshTopViewBlurAlpha() && !isSearchResultMode();
    }

    private int getItemCount() {
        // 0 is returned when the adapter is null or the attached group is neither pager type.
        if (viewPager instanceof ViewPager) {
            return ((ViewPager) viewPager).getAdapter() == null ? 0 : ((ViewPager) viewPager).getAdapter().getCount();
        } else if (viewPager instanceof ViewPager2) {
            RecyclerView.Adapter adapter = ((ViewPager2) viewPager).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        return 0;
    }

    private int getPagerCurrentItem() {
        // Falls back to 0 for an unknown group, so callers may then read page 0.
        if (viewPager instanceof ViewPager) {
            return ((ViewPager) viewPager).getCurrentItem();
        } else if (viewPager instanceof ViewPager2) {
            return ((ViewPager2) viewPager).getCurrentItem();
        }
        return 0;
    }

    private int getViewWidth() {
        // Index 0 of the array from VViewUtils.getViewWidthHeight is taken as the width.
        int[] widthHeight = VViewUtils.getViewWidthHeight(viewPager);
        return widthHeight[0];
    }

    private void registerPageListener() {
        // Registers this object under whichever listener interface matches the pager type.
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).addOnPageChangeListener(this);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).registerOnPageChangeCallback(this);
        }
    }

    private void restoreCurrentItem() {
        // Sets the pager's current item to itself once the listener is registered; it does nothing
        // when no pager is attached or the current item is negative, and ViewPager2 switches
        // without smooth scrolling.
        if (viewPager == null) {
            return;
        }
        int currentItem = getPagerCurrentItem();
        if (currentItem < 0) {
            return;
        }
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).setCurrentItem(currentItem);
        } else if (viewPager instanceof ViewPager2) {
            ((ViewPager2) viewPager).setCurrentItem(currentItem, false);
        }
    }


    private void handlePageState(int position, boolean selected) {
        // While the user drags or the pager settles, the coordinator's top and bottom blur
        // refreshes are turned off; otherwise they are turned on and the calculator is rebuilt for
        // the given page.
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING || scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            //不计算模糊
            coordinator.setRefreshTopViewBlurAlpha(false);
            coordinator.setRefreshBottomViewBlurAlpha(false);
        } else {
            coordinator.setRefreshTopViewBlurAlpha(true);
            coordinator.setRefreshBottomViewBlurAlpha(true);

            updateCalculatorForPages(position, position);
        }
    }

    private void updateCalculatorForPages(int prePagerPos, int curPagerPos) {
        // Different positions only pad the two pages, falling back to padding every page when
        // either view is missing.
        if (prePagerPos != curPagerPos) {
            View preView = getAdapterItemView(prePagerPos);
            View curView = getAdapterItemView(curPagerPos);
            updateScrollPadding(preView);
            updateScrollPadding(curView);
            //preView或者curView为null时，将所有的itemView设置padding
            if (preView == null || curView == null) {
                refreshAllItemPadding();
            }
        } else {
            // Equal positions pad every page, then point the coordinator's blur calculator at this
            // page's scroll views and anchors and recompute scroll state.
            refreshAllItemPadding();
            View curItemView = getAdapterItemView(curPagerPos);
            if (curItemView == null) {
                // When the page cannot be resolved, the pager's first child is used as the page
                // view.
                curItemView = VViewUtils.getChildAt(viewPager, 0);
            }
            View nestScrollView = findNestScrollView(curItemView);
            View scrollView = findScrollView(curItemView);
            View topAnchorView = getTopAnchorView(curItemView);
            View bottomAnchorView = getBottomAnchorView(curItemView);
            // The fifth argument is always true here, and top blur refresh follows
            // shouldRefreshTopBlur.
            coordinator.switchBlurCalculator(nestScrollView, scrollView, topAnchorView, bottomAnchorView, true, shouldRefreshTopBlur());
            coordinator.refreshCalculateScroll();
        }
    }

    public void setViewPager(ViewGroup viewPager, boolean searchResultMode) {
        // Null or the already attached pager is ignored, which also keeps the listener from being
        // registered twice on the same pager.
        if (viewPager == null) {
            return;
        }
        if (this.viewPager == viewPager) {
            return;
        }
        // The old pager is detached before the field changes, because resetPager works on the
        // currently stored pager.
        resetPager();
        this.viewPager = viewPager;
        this.searchResultMode = searchResultMode;
        registerPageListener();
        restoreCurrentItem();
    }

    public void refreshAllItemPadding() {
        // Walks every stored item by index and pads its page view; pages that cannot be resolved
        // are skipped by updateScrollPadding.
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            View itemView = getAdapterItemView(i);
            updateScrollPadding(itemView);
        }
    }

    public void updateScrollPadding(View itemView) {
        // Padding is applied at once and again after the coordinator's next global layout, when
        // sizes may have changed; each call adds its own listener, which removes itself after one
        // run.
        if (itemView == null) {
            return;
        }
        View nestScrollView = findNestScrollView(itemView);
        View scrollView = findScrollView(itemView);
        coordinator.updateTargetScrollViewPadding(nestScrollView, scrollView);
        coordinator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                coordinator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                coordinator.updateTargetScrollViewPadding(nestScrollView, scrollView);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State and width are stored before the empty check, so they stay current even while no
        // items are set.
        this.scrollState = state;
        StringBuffer sb = new StringBuffer();
        viewWidth = getViewWidth();
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        int currentItem = getPagerCurrentItem();
        {
            // Called with the pager's current item, so an idle state rebuilds the calculator for
            // the page the pager rests on.
            handlePageState(currentItem,false);
        }

        //滚动引起的状态改变
        if (CollapsingUtils.DEBUG_ENABLED) {
            int cacheTestTagId = VResUtils.getIdentifier(context, "view_cache_test_tag", "id");
            sb.append("mTargetViewPager  = " + VStringUtils.getObjectSimpleToString(viewPager) + ";");
            sb.append("mViewpagerState  = " + scrollState + ";");
            sb.append("mPositionOffset  = " + positionOffset + ";");
            sb.append("getCurrentItem  = " + currentItem + ";");
            View fromScrollView = coordinator.getTargetScrollView();
            sb.append("\nfromViewCacheTestTag  = 【" + VViewUtils.getTag(fromScrollView, cacheTestTagId) + "】;");
            sb.append("fromTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(fromScrollView) + "】;");
            sb.append("fromTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(fromScrollView, R.id.tagkey_scrollview_calculator)) + "】;");
            sb.append("fromTargetScrollViewTagBlur  = 【" + VViewUtils.getTag(fromScrollView, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0.0f) + "】;");
            VLogUtils.e("VViewpagerSwitchBlurMananger", "onPageScrollStateChanged: sb = " + sb);
        }

        // With expansion checking on, snapping is always enabled; otherwise it is disabled only
        // while the user is dragging.
        if (coordinator.isViewPagerScolledCheckExpanded()) {
            coordinator.setSnapExpandedCollapsedEnable(true);
        } else {
            coordinator.setSnapExpandedCollapsedEnable((state != ViewPager.SCROLL_STATE_DRAGGING));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The offset is stored before the empty check for use in debug output.
        this.positionOffset = positionOffset;
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        float topTagAlpha = 0.0f;
        float bottomTagAlpha = 0.0f;
        StringBuffer sb = new StringBuffer();
        int currentItem = getPagerCurrentItem();
        if (VLogUtils.sIsDebugOn) {
            sb.append("currentItem  = " + currentItem + ";");
            sb.append("position  = " + position + ";");
        }

        // Pages more than one apart mean a jump across several pages, for example from 0 to 3; the
        // bars then take the largest tagged alpha among every page from the lower position to the
        // higher one, extended up to previousPosition.
        int distance = Math.abs(position - currentItem);
        if (distance > 1) {//如果两个不相邻
            int startItem = Math.min(position, currentItem);
            int endItem = Math.max(position, currentItem);
            endItem = Math.max(previousPosition, endItem);
            topTagAlpha = 0.0f;
            bottomTagAlpha = 0.0f;
            for (int index = startItem; index <= endItem; index++) {
                float toTopTagAlpha = getTopTagAlpha(index);
                float toBottomTagAlpha = getBottomTagAlpha(index);
                topTagAlpha = Math.max(topTagAlpha, toTopTagAlpha);
                bottomTagAlpha = Math.max(bottomTagAlpha, toBottomTagAlpha);
            }
        } else {
            // Adjacent pages are interpolated between position and the neighbour chosen by
            // computeNextPosition.
            int nextPagerPos = computeNextPosition(position, positionOffset, positionOffsetPixels);
            if (CollapsingUtils.DEBUG_ENABLED) {
                int cacheTestTagId = VResUtils.getIdentifier(context, "view_cache_test_tag", "id");
                sb.append("position  = " + position + ";");
                sb.append("currentItem  = " + currentItem + ";");
                sb.append("nextPagerPos  = " + nextPagerPos + ";");

                sb.append("positionOffset  = " + positionOffset + ";");
                sb.append("positionOffsetPixels  = " + positionOffsetPixels + ";");


                View fromTargetScrollViewLog = coordinator.getTargetScrollView();
                sb.append("\nfromViewCacheTestTag  = 【" + fromTargetScrollViewLog + "】;");

                sb.append("fromViewCacheTestTag  = 【" + VViewUtils.getTag(fromTargetScrollViewLog, cacheTestTagId) + "】;");
                sb.append("fromTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(fromTargetScrollViewLog) + "】;");
                sb.append("fromTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(fromTargetScrollViewLog, R.id.tagkey_scrollview_calculator)) + "】;");
                sb.append("fromTargetScrollViewTagBlur  = 【" + VViewUtils.getTag(fromTargetScrollViewLog, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0.0f) + "】;");

                View pageLogItemView = getAdapterItemView(nextPagerPos);
                View toTargetScrollViewLog = findScrollView(pageLogItemView);
                sb.append("\npageViewLog  = 【" + pageLogItemView + "】;");
                sb.append("toTargetScrollViewLog  = 【" + toTargetScrollViewLog + "】;");

                sb.append("toViewCacheTestTag  = 【" + VViewUtils.getTag(toTargetScrollViewLog, cacheTestTagId) + "】;");
                sb.append("toTargetScrollView  = 【" + VStringUtils.getObjectSimpleToString(toTargetScrollViewLog) + "】;");
                sb.append("toTargetCalculator  = 【" + VStringUtils.getObjectSimpleToString(VViewUtils.getTag(toTargetScrollViewLog, R.id.tagkey_scrollview_calculator)) + "】;");
                sb.append("toTargetScrollViewTagBlur  = 【" + VViewUtils.getTag(toTargetScrollViewLog, R.id.orginui_vcommonlayout_toptargetview_blur_byrecyclerview, 0.0f) + "】;");

            }
            topTagAlpha = computeBlurAlpha(position, positionOffsetPixels, currentItem, nextPagerPos, true);
            bottomTagAlpha = computeBlurAlpha(position, positionOffsetPixels, currentItem, nextPagerPos, false);
        }
        if (CollapsingUtils.DEBUG_ENABLED) {
            VLogUtils.d("VViewpagerSwitchBlurMananger", "onPageScrolled: sb = " + sb);
        }

        // Padding is refreshed on every scroll frame before the new bar alphas are applied.
        refreshAllItemPadding();
        setTopBarAlpha(topTagAlpha);
        setBottomBarAlpha(bottomTagAlpha);
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are shifted before the empty check, so the history stays correct even while no
        // items are set.
        this.previousPosition = this.currentPosition;
        this.currentPosition = position;
        if (VCollectionUtils.isEmpty(items)) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("position  = " + position + ";");
        sb.append("mPositionOffset  = " + positionOffset + ";");

        if (CollapsingUtils.DEBUG_ENABLED) {
            VLogUtils.w("VViewpagerSwitchBlurMananger", "onPageSelected: sb = " + sb);
        }
        handlePageState(position, true);
    }

    public boolean isSearchResultMode() {
        return searchResultMode;
    }

    public void clearItems() {
        VCollectionUtils.clear(items);
    }

    public void removeItem(AdapterItem item) {
        VCollectionUtils.removeItem(items, item);
    }

    /**
     * 设置项列表
     */
    public void setItems(List<AdapterItem> listitems) {
        // A null list is treated as empty, which clears all items.
        if (listitems == null) {
            listitems = new ArrayList<>();
        }
        // Old items missing from the new list are collected before the list is replaced.
        List<AdapterItem> removeItems = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(items); i++) {
            if (!listitems.contains(items.get(i))) {
                removeItems.add(items.get(i));
            }
        }
        // The same list object is kept and refilled with the new elements, so later changes to the
        // caller's list do not reach this manager.
        items.clear();
        items.addAll(listitems);
        for (AdapterItem removeItem : removeItems) {
            removeItem(removeItem);
        }
    }
}
