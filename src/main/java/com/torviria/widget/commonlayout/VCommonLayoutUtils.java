/*
 * Static helpers for a coordinator-driven scrolling layout with top and bottom bars. They pick
 * title layout resources from a title type and ROM checks, and read scroll offset, item counts and
 * span data from RecyclerView, NestedScrollView, ScrollView and ListView. bindTargetBarAnchor
 * anchors a view to a bar inside a CoordinatorLayout and gives both the same material group. For a
 * VBlurLinearLayout bar it also registers a blur callback that forwards divider alpha, blur alpha
 * and background changes to the view through bindTopDividerState, updateBlurAlpha and
 * setViewBackgroundDrawable, each gated by search-view state read from the coordinator at call
 * time. mergeScrollViewPadding reserves the bar's space in the scroll content through an item
 * decoration or through padding.
 */
package com.torviria.widget.commonlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.blur.ScrollBlurTarget;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.blur.VBlurItemDecorationRecyclerView;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.vlinearmenu.VLinearMenuView;

import decoration.BlurOffsetDecoration;

import app.collapse.CollapsingUtils;

import app.view.util.FlagChecks;

public class VCommonLayoutUtils {

    /**
     * Scans decorations in index order and returns the first BlurOffsetDecoration, or null if
     * there is none; mergeScrollViewPadding reuses the one found instead of stacking a new
     * decoration on every call.
     */
    private static BlurOffsetDecoration findBlurItemDecoration(RecyclerView view) {
        for (int i = 0, size = view.getItemDecorationCount(); i < size; i++) {
            RecyclerView.ItemDecoration itemDecoration = view.getItemDecorationAt(i);
            if (itemDecoration instanceof BlurOffsetDecoration) {
                return (BlurOffsetDecoration) itemDecoration;
            }
        }
        return null;
    }
    /**
     * RecyclerView uses computeVerticalScrollOffset and NestedScrollView uses getScrollY; any
     * other view, ScrollView and null included, gives 0.
     */
    public static int getScrollOffset(View view){
        int offset = 0;
        if (view instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) view;
            offset = r.computeVerticalScrollOffset();
        } else if (view instanceof NestedScrollView) {
            offset = view.getScrollY();
        }
        return offset;
    }

    /**
     * Returns the search-view stub layout, the same resource getTitleAddMoreLayoutResId returns
     * for add-more type 1.
     */
    public static int getSearchViewLayoutResId(int style){
        int layoutResId = R.layout.child_top_viewstub_inflateview_vsarchview;
        return layoutResId;
    }

    /**
     * Grid and staggered managers report their own span count; a LinearLayoutManager, any other
     * manager or null counts as one column.
     */
    public static int getSpanCount2(RecyclerView.LayoutManager layoutManager) {
        if(layoutManager instanceof GridLayoutManager){
            return ((GridLayoutManager)layoutManager).getSpanCount();
        }else if(layoutManager instanceof StaggeredGridLayoutManager){
            return ((StaggeredGridLayoutManager)layoutManager).getSpanCount();
        }
        return 1;
    }

    /**
     * Only GridLayoutManager has per-position sizes; a missing lookup or any other manager gives
     * 1. Example: in a 3-span grid whose lookup returns 3 for position 0, the result is 3 and that
     * item fills its row.
     */
    public static int getSpanSize(RecyclerView.LayoutManager layoutManager,int position) {
        int spanSize = 1;
        if(layoutManager instanceof GridLayoutManager){
            GridLayoutManager.SpanSizeLookup spanSizeLookup = ((GridLayoutManager)layoutManager).getSpanSizeLookup();
            if(spanSizeLookup == null){
                spanSize = 1;
            }else{
                spanSize = spanSizeLookup.getSpanSize(position);
            }
        }
        return spanSize;
    }

    /**
     * Adapter count for RecyclerView and ListView, or 0 without an adapter. For NestedScrollView
     * it is the child count of its first child group, or 1 when that child is a plain view. For
     * ScrollView only a child ViewGroup counts, so a plain child gives 0. Any other view gives 0.
     */
    public static int getItemCount(View view){
        int itemCount = 0;
        if (view instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) view;
            RecyclerView.Adapter adapter = r.getAdapter();
            if(adapter != null){
                itemCount = adapter.getItemCount();
            }
        } else if (view instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) view;
            View childView = VViewUtils.getChildAt(nestedScrollView,0);
            if(childView instanceof ViewGroup){
                itemCount = ((ViewGroup) childView).getChildCount();
            }else if(childView != null){
                itemCount = 1;
            }
        }else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            View childView = VViewUtils.getChildAt(scrollView,0);
            if(childView instanceof ViewGroup){
                itemCount = ((ViewGroup) childView).getChildCount();
            }
        }
        else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            Adapter adapter = listView.getAdapter();;
            if(adapter != null){
                itemCount = adapter.getCount();
            }
        }
        return itemCount;
    }

    /**
     * Add-more type 1 maps to the search-view stub and type 2 to the layout the coordinator
     * supplies; any other type returns -1, which is not a usable resource id.
     */
    @LayoutRes
    public static int getTitleAddMoreLayoutResId(VCommonLayoutCoordinator coordinator) {
        coordinator.getContext();
        int titletype = coordinator.getTitleAddMoreViewType();
        coordinator.getRomVersion();
        if(titletype == 1){
            return R.layout.child_top_viewstub_inflateview_vsarchview;
        }else if(titletype == 2){
            return coordinator.getTitleAddMoreViewLayoutResId();
        }
        return -1;
    }

    /**
     * Types 0 and 1 map to toolbar and appbar, and types 5 and 6 to appbar with tab layout. Types
     * 2 and 4 choose the appbar on domestic style 16 or overseas, otherwise the toolbar, except
     * that type 4 gets 0 for ROM versions 11.0 through 11.5 inclusive. Unlisted types also give 0.
     * Example: type 4 on neither style with romVersion 11.3 gives 0, and with 12.0 gives the
     * toolbar.
     */
    @LayoutRes
    public static int getTitleLayoutResId(VCommonLayoutCoordinator coordinator) {
        Context context = coordinator.getContext();
        int titletype = coordinator.getTitletype();
        float romVersion = coordinator.getRomVersion();
        int layoutResId = 0;
        if(titletype == 0){
            layoutResId = R.layout.child_top_vtoolbar;
        }else if(titletype == 1){
            layoutResId = R.layout.child_top_appbarlayout;
        }else if(titletype == 2){
            if(VRomVersionUtils.isDomesticStyle16(context)){
                layoutResId = R.layout.child_top_appbarlayout;
            }else if(VRomVersionUtils.isOverSeas()){
                layoutResId = R.layout.child_top_appbarlayout;
            }else{
                layoutResId = R.layout.child_top_vtoolbar;
            }
        }else if(titletype == 4){
            if(VRomVersionUtils.isDomesticStyle16(context)){
                layoutResId = R.layout.child_top_appbarlayout;
            }else if(VRomVersionUtils.isOverSeas()){
                layoutResId = R.layout.child_top_appbarlayout;
            }else if(!(romVersion <= 11.5f && romVersion >= 11.0f)){
                //[11-11.5]之外使用toolbar
                layoutResId = R.layout.child_top_vtoolbar;
            }
        }else if(titletype == 5){
            layoutResId = R.layout.child_top_appbarlayout_tablayout;
        }else if(titletype == 6){
            layoutResId = R.layout.child_top_appbarlayout_tablayout;
        }
        return layoutResId;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids are covered by the first check;
     * anything other than a RecyclerView with a linear or staggered manager is never reversed.
     */
    public static boolean isReverseLayout(View scrollView) {
        if(scrollView instanceof RecyclerView){
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) scrollView).getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                return ((LinearLayoutManager)layoutManager).getReverseLayout();
            }else if(layoutManager instanceof StaggeredGridLayoutManager){
                return ((StaggeredGridLayoutManager)layoutManager).getReverseLayout();
            }
        }
        return false;
    }

    //toolbar、appbarlayout
    public static boolean isTitleAppBarOrToolbar(VCommonLayoutCoordinator coordinator){
        // Title type -1 counts as true without resolving a layout. Otherwise the result is true
        // only for the plain toolbar or plain appbar layout, so types 5 and 6 and the 0 fallback
        // give false.
        boolean isTitleAppBarOrToolbar = false;
        if(coordinator.getTitletype() == -1){
            return true;
        }
        int titleLayoutResId = getTitleLayoutResId(coordinator);
        if(titleLayoutResId == R.layout.child_top_vtoolbar){
            isTitleAppBarOrToolbar = true;
        }else if(titleLayoutResId == R.layout.child_top_appbarlayout){
            isTitleAppBarOrToolbar = true;
        }
        return isTitleAppBarOrToolbar;
    }
    /**
     * Only a NestedScrollView can be flagged; the value comes from a view tag and is false when
     * the tag is absent.
     */
    public static boolean isRom16BlankView(View scrollView){
        if(scrollView instanceof NestedScrollView){
            return (Boolean) VViewUtils.getTag(scrollView, com.torviria.core.R.id.torviria_vcore_isblankview_rom16_0, false);
        }
        return false;
    }
    /**
     * 将目标View锚定到顶部/底部栏,并跟随栏的模糊结果更新分割线、模糊alpha和背景
     */
    public static void bindTargetBarAnchor(final boolean isTargetTopBar, @IdRes int targetViewId, int type, final VCommonLayoutCoordinator common) {
        // Without a usable id there is nothing to look up, so nothing is bound.
        if(!VResUtils.isAvailableResId(targetViewId)){
            return;
        }
        View targetView = common.findTargetView(targetViewId, null,false);
        // Anchoring needs CoordinatorLayout.LayoutParams; a view under any other parent is left
        // untouched and gets no blur callback.
        if (targetView == null || !(targetView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams targetLp = (CoordinatorLayout.LayoutParams) targetView.getLayoutParams();
        final View targetTopBarView;
        if(isTargetTopBar){
            targetTopBarView = common.getTargetTopBarView();
        }else{
            targetTopBarView = common.getTargetBottomBarView();
        }
        // Top case: anchorGravity BOTTOM sets the anchor point on the bar's bottom edge, and
        // gravity BOTTOM|CENTER_HORIZONTAL hangs the view below it. Returning when the anchor
        // already matches keeps a repeated call from adding a second blur callback.
        if (isTargetTopBar) {
            if (targetLp.getAnchorId() == targetTopBarView.getId()) {
                return;
            }
            targetLp.setAnchorId(targetTopBarView.getId());
            targetLp.anchorGravity = Gravity.BOTTOM;
            targetLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            targetView.setLayoutParams(targetLp);
        }else{
            if(targetTopBarView != null && targetTopBarView.getLayoutParams() instanceof CoordinatorLayout.LayoutParams){
                if (targetLp.getAnchorId() == targetTopBarView.getId()) {
                    return;
                }
                targetLp.setAnchorId(targetTopBarView.getId());
                targetLp.anchorGravity = Gravity.TOP;
                targetLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                targetView.setLayoutParams(targetLp);
            }else{
                if (targetLp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)) {
                    return;
                }
                targetLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Index 1 of the returned pair is used as the height. Example: a 56px bar gives
                // bottomMargin 56, so the target sits just above it.
                int bottomH= VViewUtils.getViewWidthHeight(targetTopBarView)[1];
                targetLp.bottomMargin = bottomH;
                targetView.setLayoutParams(targetLp);
            }
        }
        common.bringChildToFront(targetView);

        //一. 是否隐藏分割线
        final boolean isTargetTopBarHideDivider = FlagChecks.isFlag16(type);
        //二.是否更新模糊alpha
        final boolean isTargetTopBarSetBlurAlpha = FlagChecks.isFlag1(type);
        //三.是否更新模糊纯色背景
        final boolean isTargetTopBarSetBgColor = FlagChecks.isFlag2(type);
        // The three flags come from bits of type and are captured by the callback below, so a
        // later call with another type cannot change an existing binding. The hide flag turns off
        // the matching bar's divider at once.
        if(isTargetTopBarHideDivider){
            if (isTargetTopBar) {
                common.setTopTargetViewDividerVisibility(false);
            }else{
                common.setBottomTargetViewDividerVisibility(false);
            }
        }

        //设置物性材料组
        int materialGroupId;
        // Bar and target get the same top or bottom group id; setMaterialGroup treats blur layouts
        // and plain views differently.
        if(isTargetTopBar){
            materialGroupId = R.id.orginui_vcommonlayout_targettopview_materialgroupid;
        }else{
            materialGroupId = R.id.orginui_vcommonlayout_targetbottomview_materialgroupid;
        }
        setMaterialGroup(targetTopBarView,materialGroupId);
        setMaterialGroup(targetView,materialGroupId);

        // These id matches decide which search-view state gates each callback. A view matching
        // neither takes the same gate as the content view, pausing during pre-start.
        final boolean isSearchViewResultAnchorBottom = targetView.getId() == common.getTargetTopBarSearchViewResultAnchorBottomViewId();
        final boolean isTargetTopBarAnchorBottomView = targetView.getId() == common.getTargetTopBarAnchorBottomViewId();

       // Callbacks are registered only for a VBlurLinearLayout bar; for any other bar only the
       // anchoring, the divider flag and the material group above take effect.
       if(!(targetTopBarView instanceof VBlurLinearLayout)){
            return;
        }

        VBlurLinearLayout blurLinearLayout = (VBlurLinearLayout) targetTopBarView;
        //监听模糊结果改变
        blurLinearLayout.addBlurResultCallback(true, new VBlurLinearLayout.BlurStateListener() {

            // Queried on every call, so it reflects the bar's current blur state rather than its
            // state at registration.
            private boolean isTargetTopBarBlurSuccess() {
                return blurLinearLayout.isBlurSuccess();
            }

            /**
             * Alpha改变时会进入到这里
             *
             * @param alpha 输入的透明度
             */
            @Override
            public void onDividerAlphaChanged(float alpha) {
                boolean isSearchViewPerStartAnim = common.isVSearchViewInsearchPreStart();
                boolean isSearchViewRunAnim = common.isVSearchViewAnimRunning();
                common.isVSearchViewInSearch();
                //情形1: 搜索结果布局(getSearchViewResultAnchorBottomView)
                boolean isSearchViewPerEndState = false;
                // For the search-result view, updates proceed only while the search view is
                // pre-starting or animating; for any other view they proceed only when it is not
                // pre-starting.
                if (isSearchViewResultAnchorBottom) {
                    isSearchViewPerEndState = isSearchViewRunAnim || isSearchViewPerStartAnim;
               }else{
                    isSearchViewPerEndState = !isSearchViewPerStartAnim;
                }
                // The gate result is passed as isStateInPer and the divider state is refreshed
                // before the early returns, so the top divider follows every alpha change even
                // when the target's alpha is not touched.
                bindTopDividerState(isTargetTopBar,isSearchViewResultAnchorBottom,isTargetTopBarAnchorBottomView,common, isTargetTopBarHideDivider,isSearchViewPerEndState,alpha);
                if(!isSearchViewPerEndState){
                    return;
                }

                // Only with the hide flag, after the bar's own divider was turned off, does the
                // target get the alpha, and only as divider alpha because setBlurAlpha is false.
                if(!isTargetTopBarHideDivider){
                    return;
                }
                updateBlurAlpha(targetView,isTargetTopBar,alpha,false,true);
            }

            @Override
            public void onBlurAlphaChanged(float alpha) {
                // Same gate as the divider callback; during pre-start there is no blur to update.
                boolean isSearchViewPerStartAnim = common.isVSearchViewInsearchPreStart();
                boolean isSearchViewRunAnim = common.isVSearchViewAnimRunning();
                common.isVSearchViewInSearch();
                //情形1: 搜索结果布局(getSearchViewResultAnchorBottomView)
                boolean isSearchViewPerEndState = false;
                if (isSearchViewResultAnchorBottom) {
                    isSearchViewPerEndState = isSearchViewRunAnim || isSearchViewPerStartAnim;
                }else{
                    isSearchViewPerEndState = !isSearchViewPerStartAnim;
                }
                //在预开始状态就没有必要去更新模糊了
                if(!isSearchViewPerEndState){
                    return;
                }
                // The content view also skips pre-start. With the blur-alpha flag set, the bar's
                // current success is passed as setBlurAlpha, so while the bar's blur has failed
                // the target's blur alpha is not set.
                if(isTargetTopBarAnchorBottomView&&common.isVSearchViewInsearchPreStart()){
                    return;
                }
                if(isTargetTopBarSetBlurAlpha){
                    updateBlurAlpha(targetView,isTargetTopBar,alpha,isTargetTopBarBlurSuccess(),false);
                }
            }

            @Override
            public void onBackgroundChanged(Drawable result) {
                // Nothing happens without the background flag. bg holds the target's current
                // background and is later recolored in place when possible.
                if(!isTargetTopBarSetBgColor){
                    return;
                }
                Drawable bg = targetView.getBackground();
                boolean isSearchViewPerStartAnim = common.isVSearchViewInsearchPreStart();
                boolean isSearchViewRunAnim = common.isVSearchViewAnimRunning();
                common.isVSearchViewInSearch();

                //情形1: 搜索结果布局(getSearchViewResultAnchorBottomView)
                boolean isSearchViewPerEndState = false;
                if (isSearchViewResultAnchorBottom) {
                    isSearchViewPerEndState = isSearchViewRunAnim || isSearchViewPerStartAnim;
                }else{
                    isSearchViewPerEndState = !isSearchViewPerStartAnim;
                }
                if(!isSearchViewPerEndState){
                    return;
                }
                // The content view ignores background changes during pre-start and while the
                // animation keeps running after it, so it is not repainted mid-animation.
                if(isTargetTopBarAnchorBottomView){
                    if(common.isVSearchViewInsearchPreStart()){
                        return;
                    }
                    if(!common.isVSearchViewInsearchPreStart()&&common.isVSearchViewAnimRunning()){
                        return;
                    }
                }
                if(isTargetTopBarSetBgColor){
                    int color;
                    // A ColorDrawable result is reduced to its color and null becomes transparent.
                    // Any other drawable is applied whole through setViewBackgroundDrawable, which
                    // builds a new instance from its constant state when one exists.
                    if(result instanceof ColorDrawable){
                        color = ((ColorDrawable) result).getColor();
                    }else if(result != null){
                        setViewBackgroundDrawable(targetView,result);
                        return;
                    }else{
                        color = Color.TRANSPARENT;
                    }
                    // A ColorDrawable background is changed only when its color differs. For a
                    // LayerDrawable only layer 0 is recolored, set directly on a GradientDrawable
                    // and tinted otherwise, so the other layers keep their look. Any other
                    // background is replaced by a new ColorDrawable.
                    if(bg instanceof ColorDrawable){
                        if(((ColorDrawable)bg).getColor() != color){
                            targetView.setBackgroundColor(color);
                        }
                    }else if(bg instanceof LayerDrawable){
                        LayerDrawable ld = (LayerDrawable) bg;
                        Drawable d = ld.getDrawable(0);
                        if(d instanceof GradientDrawable){
                            ((GradientDrawable)d).setColor(color);
                        }else{
                            VViewUtils.tintDrawableColor(d, ColorStateList.valueOf(color));
                        }
                    }else{
                        VViewUtils.setBackground(targetView, new ColorDrawable(color));
                    }
                }
            }

            @Override
            public void onBlurResultChanged(boolean isBlurSuccess) {
                common.isVSearchViewInsearchPreStart();
                common.isVSearchViewAnimRunning();
                common.isVSearchViewInSearch();
            }
        });

    }

    /**
     * Reserves offset pixels at one edge of the scroll content so that it starts clear of a bar;
     * the coordinator's blank view is skipped. A RecyclerView with decoration checking on gets the
     * offset through one shared BlurOffsetDecoration, and every other view gets padding. The top
     * padding path may scroll back to keep the content in place.
     */
    public static void mergeScrollViewPadding(VCommonLayoutCoordinator common,View scrollView, final int offset,
                                              boolean isTargetTopBar, int currentScrollDy) {
        if(scrollView == null){
            return;
        }
        if(scrollView == common.getTargetVBlankView()){
            return;
        }

        boolean reverse = false;
        if(scrollView instanceof RecyclerView){
            reverse = isReverseLayout(scrollView);
        }
        // A reversed list starts at the bottom edge, so the side is swapped: a reversed
        // RecyclerView asked for the top bar gets a bottom offset.
        isTargetTopBar = reverse ? !isTargetTopBar : isTargetTopBar;
        VViewUtils.setClipChildrenClipToPadding(scrollView,common.isScrollViewClipChildren());
        if (scrollView instanceof RecyclerView && common.isTargetScrollViewCheckItemDecoration()) {
            RecyclerView r = (RecyclerView) scrollView;
            BlurOffsetDecoration tempItemDecoration = findBlurItemDecoration(r);
            RecyclerView.ItemDecoration offsetDecoration;
            // A new VBlurItemDecorationRecyclerView is made only when none is found, and either
            // decoration is then treated as a BlurOffsetDecoration.
            if (tempItemDecoration == null) {
                offsetDecoration = new VBlurItemDecorationRecyclerView();
            } else {
                offsetDecoration = (RecyclerView.ItemDecoration) tempItemDecoration;
            }
            BlurOffsetDecoration blurItemDecoration = ((BlurOffsetDecoration) offsetDecoration);
            if (isTargetTopBar) {
                blurItemDecoration.setTopOffset(offset);
            } else {
                blurItemDecoration.setBottomOffset(offset);
            }
            // Removing before adding keeps the decoration in the list only once, and re-adding it
            // makes the RecyclerView recompute item offsets with the new value.
            r.removeItemDecoration(offsetDecoration);
            r.addItemDecoration(offsetDecoration);
        }else{
            // Bottom padding is set directly, with no scroll correction.
            if(!isTargetTopBar){
                // mergeScrollViewPaddingBottom
                VViewUtils.setPaddingBottom(scrollView,offset);
            }else{
                // The buffer only collects diagnostics and is logged only when
                // CollapsingUtils.DEBUG_ENABLED.
                final StringBuffer sb = new StringBuffer();
                if(CollapsingUtils.DEBUG_ENABLED){
                    sb.append("scrollView = "+scrollView+";");
                    sb.append("getScrollY = "+scrollView.getScrollY()+";");
                    sb.append("getPaddingTop  = "+scrollView.getPaddingTop()+";");
                    sb.append("currentScrollDy = "+currentScrollDy+";");
                }
                // Must be read before setPaddingTop changes the padding. Example: an old padding
                // of 100 with currentScrollDy -100 gives true, meaning the list has moved only by
                // the old padding.
                boolean isRecyclerViewNotScroll = scrollView.getPaddingTop() == -currentScrollDy;
                // When the condition below holds, the scroll is -offset-currentScrollDy. With
                // offset 150 and currentScrollDy -100 it scrolls by -50; with currentScrollDy 0 it
                // scrolls by -150 so the whole new top padding shows.
                VViewUtils.setPaddingTop(scrollView,offset);
                if(CollapsingUtils.DEBUG_ENABLED){
                    sb.append("isRecyclerViewNotScroll = "+isRecyclerViewNotScroll+";");
                    sb.append("getPaddingTop-aft  = "+scrollView.getPaddingTop()+";");
                    VLogUtils.d("VCommonLayoutUtils", "mergeScrollViewPaddingTopBottom: sb = "+sb);
                }
                //1.当前childView没有滚动过,所以需要scrollBy
                //2.或者当前childView列表已经在顶部,此时paddigTop再打开了正好是划到顶部,需要通过scrollBy设置正确的位置
                if((isRecyclerViewNotScroll||currentScrollDy == 0)&&common.isRefreshScrollByTop()){
                    //用负值是因为是滚动显示顶部是负值
                    VCommonLayoutUtils.safeScrollBy(scrollView,0,-offset-currentScrollDy);
                }
            }
        }
    }

    /**
     * Only the top bar with the hide flag is affected. When the gate is closed, the divider shows
     * for the content view if no search-result view exists, or for the search-result view if no
     * content view exists; every other case hides it, as does an open gate.
     */
    private static void bindTopDividerState(boolean isTargetTopBar, boolean isSearchViewResultAnchorBottom, boolean isTargetTopBarAnchorBottomView, VCommonLayoutCoordinator common, boolean isTargetTopBarHideDivider, boolean isStateInPer, float alpha) {
        if(!isTargetTopBarHideDivider){
            return;
        }
        if (isTargetTopBar) {
            if(!isStateInPer){
                //情形二: 内容布局(getTargetTopBarAnchorBottomView)
                if(isTargetTopBarAnchorBottomView&&common.getTargetTopBarSearchViewResultAnchorBottomView() == null){
                    common.setTopTargetViewDividerVisibility(true);
                }else{
                    //情形1: 搜索结果布局(getSearchViewResultAnchorBottomView)
                    if(isSearchViewResultAnchorBottom&&common.getTargetTopBarAnchorBottomView() ==null){
                        common.setTopTargetViewDividerVisibility(true);
                    }else{
                        common.setTopTargetViewDividerVisibility(false);
                    }
                }
            }else{
                common.setTopTargetViewDividerVisibility(false);
            }
        }
    }

    /**
     * Any Throwable from scrollBy is caught and dropped, so a failed scroll leaves the position
     * unchanged and never reaches the caller.
     */
    public static void safeScrollBy(View scrollView,int dx, int dy) {
        try {
            scrollView.scrollBy(dx, dy);
        }catch (Throwable t){

        }
    }
    /**
     * Passes isCopy true, so a drawable with a constant state gives the target its own new
     * instance; a drawable without one is mutated and set as is.
     */
    public static void setViewBackgroundDrawable(View targetDecorView,Drawable background){
        Drawable bg = VCommonLayoutUtils.copyDrawable(background,true);
        VViewUtils.setBackground(targetDecorView,bg);
    }

    /**
     * A VBlurLinearLayout takes the id itself; any other view gets it through VBlurUtils, with
     * forced background update turned off.
     */
    public static void setMaterialGroup(View targetTopBarView, int materialgroupid) {
        if(targetTopBarView instanceof VBlurLinearLayout){
            ((VBlurLinearLayout)targetTopBarView).setMaterialGroupId(materialgroupid);
        }else{
            VBlurUtils.setMaterialGroupId(targetTopBarView,materialgroupid);
            VBlurUtils.setMaterialForceUpdateBg(targetTopBarView,false);
        }
    }


    /**
     * Only a VBlurLinearLayout bar is handled. The divider's visibility comes from the
     * coordinator's top-divider flag, except in one overseas branch.
     */
    public static void updateBlurDivider(VCommonLayoutCoordinator coordinator, View targetTopBarView, float alpha) {
        if(targetTopBarView == null  || !(targetTopBarView instanceof VBlurLinearLayout)){
            return;
        }
        Context context = coordinator.getContext();
        boolean isSearchViewInAnim = coordinator.isVSearchViewInsearchPreStart();
        VBlurLinearLayout blurLinearLayout = (VBlurLinearLayout) targetTopBarView;
        boolean isTargetTopBarShowDivider = coordinator.isTopTargetViewDividerVisibility();
        // After a successful blur during search pre-start, blur alpha follows alpha until the
        // bar's blur alpha reaches 1.0 and is then held at 1.0, while divider alpha is set on its
        // own. Outside pre-start, blur and material alpha both take alpha.
        if(blurLinearLayout.isBlurSuccess()){
            blurLinearLayout.showDivider(isTargetTopBarShowDivider);
            if(isSearchViewInAnim){
                if(blurLinearLayout.getBlurAlpha() < 1.0f){
                    blurLinearLayout.setBlurAlphaAndMaterialAlpha(alpha,false);
                }else{
                    //material不变避免跳变闪烁
                    blurLinearLayout.setBlurAlphaAndMaterialAlpha(1.0f,true,false);
                }
                blurLinearLayout.setDividerAlpha(alpha);
            }else{
                blurLinearLayout.setBlurAlphaAndMaterialAlpha(alpha);
            }
        }else{
            // After a failed blur, non-overseas builds and overseas builds above Vos 6.0 apply the
            // flag and the divider alpha. Above Vos 5.0 the divider shows unless alpha is exactly
            // 0, with no alpha applied. Older builds apply only the flag.
            if(VRomVersionUtils.isAarOverSeas()){
                if(VRomVersionUtils.isGreaterThanVos6_0(context)){
                    blurLinearLayout.showDivider(isTargetTopBarShowDivider);
                    blurLinearLayout.setDividerAlpha(alpha);
                }else if(VRomVersionUtils.isGreaterThanVos5_0(context)) {
                    if(alpha == 0){
                        blurLinearLayout.showDivider(false);
                    }else{
                        blurLinearLayout.showDivider(true);
                    }
                }else{
                    blurLinearLayout.showDivider(isTargetTopBarShowDivider);
                }
            }else {
                blurLinearLayout.showDivider(isTargetTopBarShowDivider);
                blurLinearLayout.setDividerAlpha(alpha);
            }
        }
    }

    //update model view alpha
    public static  void updateBlurAlpha(View targetTopBarView, boolean isBottom, float alpha, boolean setBlurAlpha, boolean setDividerAlpha) {
        // The first matching type wins, so a view that is also an earlier type never reaches the
        // ScrollBlurTarget branch. A VLinearMenuView with setBlurAlpha gets only its blur alpha;
        // otherwise only menu type 1 with the divider flag updates its stroke alpha.
        if(targetTopBarView instanceof VLinearMenuView){
            VLinearMenuView view = (VLinearMenuView)targetTopBarView;
            if(setBlurAlpha){
                view.setVLinearMenuViewBlureAlpha(alpha);
            }else{
                if(view.getLinearMenuType() == 1){
                    if (setDividerAlpha) {
                        view.setStrokeSolidAlpha(alpha,1.0f);
                    }
                }
            }
        }else if(targetTopBarView instanceof VBottomNavigationView){
            // The divider line is forced visible, and material alpha and divider alpha are each
            // applied when their own flag is set.
            VBottomNavigationView view = (VBottomNavigationView)targetTopBarView;
            //底部导航分割线一直显示,通过模糊改变alpha去显示背景
            view.setDividerLineVisibility(true);
            if(setBlurAlpha){
                //只设置模糊背景alpha,不设置纯色背景alpha(透明度会变)
                VBlurUtils.setMaterialAlpha(view, alpha);
            }
            if (setDividerAlpha) {
                view.setDividerLineAlpha(alpha);
            }
        }else if(targetTopBarView instanceof VBlurLinearLayout){
            // The divider is always shown and its side is set from isBottom. Blur alpha takes
            // precedence, with setDividerAlpha passed along; otherwise only the divider alpha is
            // set.
            VBlurLinearLayout view = (VBlurLinearLayout)targetTopBarView;
            view.showDivider(true);
            view.setDividerBottom(isBottom);
            if(setBlurAlpha){
                view.setBlurAlphaAndMaterialAlpha(alpha,setDividerAlpha);
            }else{
                if (setDividerAlpha) {
                    view.setDividerAlpha(alpha);
                }
            }
        }else if(targetTopBarView instanceof VBlurRelativeLayout){
            // Blur alpha and divider alpha are applied either-or, never both in one call.
            VBlurRelativeLayout view = (VBlurRelativeLayout)targetTopBarView;
            if(setBlurAlpha){
                view.setBlurAlpha(alpha);
            }else {
                if (setDividerAlpha) {
                    view.setDividerAlpha(alpha);
                }
            }
        }else if(targetTopBarView instanceof VTabLayout){
            // Material alpha and divider alpha are applied independently.
            VTabLayout view = (VTabLayout)targetTopBarView;
            if(setBlurAlpha){
                VBlurUtils.setMaterialAlpha(view, alpha);
            }
            if (setDividerAlpha) {
                view.setDividerAlpha(alpha);
            }
        }else if(targetTopBarView instanceof ScrollBlurTarget){
            // Both flags are ignored; isBottom alone picks the bottom or top callback.
            if(isBottom){
                ((ScrollBlurTarget)targetTopBarView).onScrollBottomCalculated(alpha);
            }else{
                ((ScrollBlurTarget)targetTopBarView).onScrollTopCalculated(alpha);
            }
        }
    }




    /**
     * Starts from a copy of the current fast-scroller padding and replaces top or bottom with a
     * bar's height only when that bar's rect is given, so left, right and any side without a bar
     * are kept. It is written back only when changed; example: a top rect 120px high sets top to
     * 120.
     */
    public static void updateFastScrollerPadding(View targetView, Rect targetTopBarRect, Rect targetBottomBarRect) {
        if(targetView instanceof VRecyclerView){
            VRecyclerView vrv = (VRecyclerView) targetView;
            Rect oldRect = vrv.getVFastSCrollerPadding();
            Rect rect = new Rect(oldRect);
            if(targetTopBarRect != null){
                rect.top = targetTopBarRect.height();
            }
            if(targetBottomBarRect != null){
                rect.bottom = targetBottomBarRect.height();
            }
            if(!rect.equals(oldRect)){
                ((VRecyclerView)targetView).setVFastSCrollerPadding(rect);
            }
        }
    }

    /**
     * Null gives null. With isCopy false, the same drawable is mutated, so later changes stop
     * affecting other drawables sharing its state. With isCopy true, a new drawable comes from the
     * constant state, falling back to mutate when there is none.
     */
    @Deprecated
    public static Drawable copyDrawable(Drawable mBackground,boolean isCopy) {
        Drawable bg = null;
        if(mBackground == null){
        }else if(!isCopy){
            bg = mBackground.mutate();
        }else{
            Drawable.ConstantState bgConstantState = mBackground.getConstantState();
            if(bgConstantState == null){
                bg = mBackground.mutate();
            }else{
                bg = bgConstantState.newDrawable();
            }
        }
        return bg;
    }


}
