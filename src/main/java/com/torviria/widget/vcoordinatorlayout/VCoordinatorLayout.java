/*
 * Extends CoordinatorLayout with target views named by id in layout attributes: top and bottom
 * bars and their anchor views, a pager, nested-scroll and scroll views, a blank view, and the
 * views shown for title-bar search results. The constructor reads those ids and flags once.
 * Getters then find each view when first asked and cache it in a field. Scroll targets are looked
 * up inside the pager's current page through an adapter callback, and the search-result pager is
 * used instead while title search is open. Expand, collapse, overscroll and snap requests go to
 * the first VAppBarLayout child, with fixed fallbacks when there is none.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorlayout.resources.OverScrollCallback;

import callback.IVCommonLayoutViewpagerSwitchBlurCallback;

/**
 * 通用布局
 *     支持通过viewpager的当前页面查找目标控件
 *     支持标题栏搜索
 */

public class VCoordinatorLayout extends CoordinatorLayout {

    public VCoordinatorLayout(@NonNull Context context) {
        // Passes a null attribute set, so every value read in the three-argument constructor falls
        // back to its default.
        this(context,null);
    }

    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Goes through the coordinatorLayoutStyle theme attribute, so a theme can supply defaults
        // before the built-in style is used.
        this(context, attrs, R.attr.coordinatorLayoutStyle);
    }

    public VCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The merged ROM version is read once here and only exposed through getRomVersion.
        mRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        TypedArray typedArray;
        // A zero defStyleAttr means no theme attribute was given, so the built-in default style
        // resource is applied instead. Otherwise the theme attribute alone supplies the defaults.
        if (defStyleAttr == 0) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, R.style.Torviria_VCoordinatorLayout_CoordinatorLayout);
        } else {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.VCoordinatorLayout, defStyleAttr, 0);
        }
        isScrollViewClipChildren = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsScrollViewClipChildren, false);
        isAppbarLayoutBehaviorInterceptTouchEvent = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutBehaviorInterceptTouchEvent, true);
        isTargetScrollViewBelowBarLayout = typedArray.getBoolean(R.styleable.VCoordinatorLayout_visTargetScrollViewBelowBarLayout, false);//扩展的滑动控件是否在appbarLayout之下
        isTargetScrollViewCheckItemDecoration = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewCheckItemDecoration, false);
        vIsTargetScrollViewItemDecorationDrawableString = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vIsTargetScrollViewItemDecorationDrawableString, false);

        // Each id attribute that is absent becomes -1. The view lookups receive that value as is,
        // so a missing id leaves the matching view to whatever VViewUtils.findViewById returns for
        // it.
        mTargetTopBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarViewId, -1);
        mTargetViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetViewPagerId, -1);
        mTargetNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetNestScrollId, -1);
        mTargetScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetScrollViewId, -1);
        mTargetVBlankViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetVBlankViewId, -1);
        mTargetBottomBarViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarViewId, -1);

        // A missing type becomes 0. A missing window background resource also becomes 0, and
        // getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId later replaces it with a
        // value derived from the toolbar.
        mTitleAddMoreViewType = typedArray.getInt(R.styleable.VCoordinatorLayout_vtitleAddMoreViewType, 0);
        mTitleAddmoreSearchViewResultViewPagerId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultViewPagerId, -1);
        mTitleAddmoreSearchViewResultScrollViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewId, -1);
        mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultScrollViewWindowBgColorResId, 0);
        mTitleAddmoreSearchViewResultNestScrollId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreSearchViewResultNestScrollId, -1);

        mTitleAddMoreViewLayoutResId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtitleAddMoreViewLayoutResId, -1);

        mTitleShowSearchMenu = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vtitleShowSearchMenu, false);

        // The attribute defaults to the domestic-style check. The next line still ANDs with that
        // check, so an explicit true in XML has no effect when the check fails.
        mAppbarLayoutOvserScrollEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollEnable, VCoordinatorLayoutUtils.isDomesticStyleEnabled(mContext));
        mAppbarLayoutOvserScrollEnable = mAppbarLayoutOvserScrollEnable && VCoordinatorLayoutUtils.isDomesticStyleEnabled(mContext); //属性开启且系统支持时才启用回弹
        // The default offset comes from VCoordinatorLayoutUtils. The next line clamps negatives to
        // 0 and forces 0 when overscroll is off. For example, an attribute of -8 px gives 0, and
        // 24 px with overscroll disabled also gives 0.
        mAppbarLayoutOvserScrollOffsetDown = typedArray.getDimensionPixelSize(R.styleable.VCoordinatorLayout_vappbarLayoutOvserScrollOffsetDown, VCoordinatorLayoutUtils.getOverscrollDownOffset(mContext));
        mAppbarLayoutOvserScrollOffsetDown = mAppbarLayoutOvserScrollEnable ? Math.max(mAppbarLayoutOvserScrollOffsetDown, 0) : 0;

        vappbarLayoutExpandedCollapsedDragEnable = typedArray.getBoolean(R.styleable.VCoordinatorLayout_vappbarLayoutExpandedCollapsedDragEnable, false);//是否支持在展开和收起bar之间可以拖动

        mTargetTopBarAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewId, -1);
        mTargetTopBarSearchViewResultAnchorBottomViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetTopBarSearchViewResultAnchorBottomViewId, -1);
        // Both anchor flags default to 0xffff when their attribute is absent. They are stored and
        // returned unchanged; nothing in this class reads their bits.
        mTargetTopBarAnchorBottomViewFlag = typedArray.getInt(R.styleable.VCoordinatorLayout_vtargetTopBarAnchorBottomViewFlag, 0xffff);
        mTargetBottomBarAnchorTopViewId = typedArray.getResourceId(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewId, -1);
        mTargetBottomBarAnchorTopViewFlag = typedArray.getInt(R.styleable.VCoordinatorLayout_vtargetBottomBarAnchorTopViewFlag, 0xffff);
        // The TypedArray must be recycled only after every attribute has been read. Reading any
        // index after this call is not allowed.
        typedArray.recycle();
    }


    /**
     * The no-argument getters return the cached view when one exists. They pass false, so a stale
     * page's view stays cached until a caller asks for a reset.
     */
    public View getTargetNestScroll() {
        return getTargetNestScroll(false);
    }

    public View getTargetScrollView() {
        return getTargetScrollView(false);
    }

    public <T> T getTargetVBlankView() {
        return getTargetVBlankView(false);
    }

    public <T extends View> T getTitleAddMoreSearchViewResultScrollView() {
        return getTitleAddMoreSearchViewResultScrollView(false);
    }
    public View getTitleAddmoreSearchViewResultNestScroll() {
        return getTitleAddmoreSearchViewResultNestScroll(false);
    }

    /**
     * Pass true after the pager changes page or its content is rebuilt. That forces a fresh lookup
     * in the now-current page instead of returning the view cached from the old page.
     */
    public View getTargetNestScroll(boolean isReset) {
        mTargetNestScroll = findTargetViewByViewPager(mTargetNestScrollId, mTargetNestScroll, isReset);
        return mTargetNestScroll;
    }

    public View getTargetScrollView(boolean isReset) {
        // Each call re-tags the resolved scroll view with the item-decoration drawable flag, so a
        // view found again after a reset gets the tag as well.
        mTargetScrollView = findTargetViewByViewPager(mTargetScrollViewId, mTargetScrollView, isReset);
        VViewUtils.setTag(mTargetScrollView, com.torviria.core.R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0, vIsTargetScrollViewItemDecorationDrawableString);
        return mTargetScrollView;
    }

    /**
     * The unchecked cast to T lets callers receive their own view type. A wrong T only fails where
     * the caller uses the result, not here.
     */
    public <T> T getTargetVBlankView(boolean isReset) {
        mTargetVBlankView = findTargetViewByViewPager(mTargetVBlankViewId, mTargetVBlankView, isReset);
        return (T) mTargetVBlankView;
    }

    /**
     * This resolves through the same pager logic as the main targets. While title search is open,
     * that logic reads from the search-result pager.
     */
    public <T extends View> T getTitleAddMoreSearchViewResultScrollView(boolean isReset) {
        mTitleAddmoreSearchViewResultScrollView = findTargetViewByViewPager(mTitleAddmoreSearchViewResultScrollViewId, mTitleAddmoreSearchViewResultScrollView, isReset);
        return (T) mTitleAddmoreSearchViewResultScrollView;
    }

    public View getTitleAddmoreSearchViewResultNestScroll(boolean isReset) {
        mTitleAddmoreSearchViewResultNestScroll = findTargetViewByViewPager(mTitleAddmoreSearchViewResultNestScrollId, mTitleAddmoreSearchViewResultNestScroll, isReset);
        return mTitleAddmoreSearchViewResultNestScroll;
    }

    private View mTargetTopBarView;//顶部toolbar区域
    private View mTargetBottomBarView;//底部的区域
    protected ViewGroup mTargetViewPager;
    protected View mTargetNestScroll;
    protected View mTargetScrollView;
    private View mTargetVBlankView;
    private View mTargetTopBarAnchorBottomView;//顶部bar的底边锚定View
    private View mTargetTopBarSearchViewResultAnchorBottomView;//搜索结果时顶部bar的底边锚定View
    private View mTargetBottomBarAnchorTopView;


    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // The insets returned by the super call are dropped, and the incoming insets are returned
        // unchanged. What the children consumed is therefore not reported back to the caller.
        super.dispatchApplyWindowInsets(insets);
        return insets;
    }

    protected <T extends View> T findTargetView(int targetViewId, View targetView, boolean isReset) {
        // The cached view is reused unless it is still null or a reset is asked for. A lookup that
        // finds nothing is retried on every later call.
        if (targetView == null || isReset) {
            return (T) VViewUtils.findViewById(this, targetViewId);
        }
        return (T) targetView;
    }

    /**
     * Resolves a target id against the page the pager is currently showing, for pagers whose pages
     * share the same ids. The result is not stored here; each caller assigns it to its own cache
     * field.
     */
    protected <T extends View> T findTargetViewByViewPager(int targetViewId, View targetView, boolean isReset) {
        if (targetView == null || isReset) {
            ViewGroup viewpager;
            // While title search is open, the search-result pager replaces the main pager, so
            // targets come from the results page.
            if(isVSearchViewInSearchByStart()){
                viewpager = getTitleAddmoreSearchViewResultViewPager();
            }else{
                viewpager = getTargetViewPager();
            }
            if (viewpager == null) {//如果没有找到指定的viewpager，则全局查找
                return (T) VViewUtils.findViewById(this, targetViewId);
            } else {
                // Only ViewPager and ViewPager2 are inspected. With any other ViewGroup, the
                // adapter and callback stay null, and the lookup falls through to a search of the
                // whole layout.
                int currentItem = -1;
                IVCommonLayoutViewpagerSwitchBlurCallback iViewpagerBlurprocess = null;
                Object adapter = null;
                if (viewpager instanceof ViewPager) {
                    currentItem = ((ViewPager) viewpager).getCurrentItem();
                    adapter = ((ViewPager) viewpager).getAdapter();
                    if (adapter instanceof IVCommonLayoutViewpagerSwitchBlurCallback) {
                        iViewpagerBlurprocess = (IVCommonLayoutViewpagerSwitchBlurCallback) adapter;
                    }
                } else if (viewpager instanceof ViewPager2) {
                    currentItem = ((ViewPager2) viewpager).getCurrentItem();
                    adapter = ((ViewPager2) viewpager).getAdapter();
                    if (adapter instanceof IVCommonLayoutViewpagerSwitchBlurCallback) {
                        iViewpagerBlurprocess = (IVCommonLayoutViewpagerSwitchBlurCallback) adapter;
                    }
                }
                // A pager that has an adapter not implementing the callback throws at once. A
                // pager with no adapter yet is allowed and falls back to a whole-layout search.
                if((adapter != null) && (iViewpagerBlurprocess == null)){
                    throw new RuntimeException("请在ViewPager的Adapter中实现 IVCommonLayoutViewpagerSwitchBlurCallback 接口;viewpager="+VResUtils.getIdResNameByValue(viewpager));
                }
                View pageView = null;
                if(iViewpagerBlurprocess != null){
                    // The adapter maps the current item index to its page view. For example, with
                    // a ViewPager2 on item 2, getView(2) returns that page, and the id is searched
                    // only under it. Same-id views on pages 0 and 1 are therefore skipped.
                    pageView = iViewpagerBlurprocess.getView(currentItem);
                }
                // If no page view is available, or the id is not inside it, the whole layout is
                // searched. That can return a same-id view from another page.
                if (pageView == null) {
                    return (T) VViewUtils.findViewById(this, targetViewId);
                } else {
                    targetView = VViewUtils.findViewById(pageView, targetViewId);
                    if (targetView == null) {
                        return (T) VViewUtils.findViewById(this, targetViewId);
                    }
                }
            }
            return (T) targetView;
        }
        return (T) targetView;
    }

    /**
     * These ids are fixed after construction. The views they name are resolved and cached by the
     * getters, and the pager-based ones can be looked up again with a reset.
     */
    @IdRes
    private int mTargetTopBarViewId;
    private int mTargetTopBarAnchorBottomViewId;
    private int mTargetTopBarSearchViewResultAnchorBottomViewId;
    private int mTargetViewPagerId;
    @IdRes
    private int mTargetNestScrollId;
    @IdRes
    private int mTargetScrollViewId;
    private int mTargetVBlankViewId;
    @IdRes
    private int mTargetBottomBarViewId;

    /**
     * The anchor flags and ids are only stored and exposed to other components; no layout decision
     * here reads them.
     */
    private int mTargetTopBarAnchorBottomViewFlag;
    private int mTargetBottomBarAnchorTopViewId;
    private int mTargetBottomBarAnchorTopViewFlag;
    private int mTitleAddMoreViewType;
    /**
     * The search-result views are cached separately from the main targets, so switching search on
     * and off does not overwrite the main scroll view caches.
     */
    private View mTitleAddmoreSearchViewResultNestScroll;
    private View mTitleAddmoreSearchViewResultScrollView;
    protected View mTitleAddMoreView;
    private int mTitleAddmoreSearchViewResultViewPagerId;
    private ViewGroup mTitleAddmoreSearchViewResultViewPager;
    private int mTitleAddmoreSearchViewResultScrollViewId;
    private int mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId;
    private int mTitleAddmoreSearchViewResultNestScrollId;
    private int mTitleAddMoreViewLayoutResId;
    private boolean mTitleShowSearchMenu;
    private boolean mAppbarLayoutOvserScrollEnable;
    private int mAppbarLayoutOvserScrollOffsetDown;
    private boolean vappbarLayoutExpandedCollapsedDragEnable;

    private VToolbar mVToolbar;
    private VAppBarLayout mAppBarLayout;

    /**
     * The footer flag is only reported by isshowLoadFooter while an app bar child exists.
     */
    private boolean isshowLoadFooter = false;
    private boolean mViewPagerScolledCheckExpanded = false;
    private boolean vIsTargetScrollViewItemDecorationDrawableString = false;
    private boolean visKeepAppbarlayoutExpandedByItemCountLess = true;
    /**
     * Set by subclasses through the protected setter. It switches the pager used for target lookup
     * and disables the expand check while paging.
     */
    private boolean isVSearchViewInSearchByStart;//表示标题栏搜索是否被打开状态
    private boolean isVSearchViewInSearchByEnd;
    private boolean isScrollViewClipChildren = false;//是否裁剪scrollview
    private boolean isAppbarLayoutBehaviorInterceptTouchEvent = true;//AppbarLayout的Behavior是否拦截触摸事件
    /**
     * Defaults to true, meaning handling of target layout changes is turned off until a caller
     * sets this to false.
     */
    private boolean isCheckTargetLayoutChangClosed = true;//是否取消目标控件布局变化的处理
    private float mRomVersion;
    private final boolean isTargetScrollViewBelowBarLayout;//扩展的滑动控件是否在appbarLayout之下
    private boolean isTargetScrollViewCheckItemDecoration;//扩展的滑动控件是否检测ItemDecoration
    /**
     * 嵌套滑动是否处于空闲状态，没有AppBarLayout时返回true
     * @return
     */
    public boolean isNestScrollStateIdle(){
        // With no app bar there is nothing to scroll, so the state is reported as idle.
        VAppBarLayout appBarLayout = getAppBarLayout();
        if(appBarLayout == null){
            return true;
        }
        // The layout passes itself so the app bar can check the nested-scroll target it resolves
        // through this layout.
        return appBarLayout.isTargetNestScrollStateIdle(this);
    }

    public boolean isAppbarLayoutStateIdle(){
        VAppBarLayout appBarLayout = getAppBarLayout();
        if(appBarLayout == null){
            return true;
        }
        return appBarLayout.isAppbarLayoutStateIdle();
    }

    public float getNestScrollTransContentY(){
        // This class applies no content translation for nested scroll, so it always reports 0.
        return 0;
    }

    public <T extends View> T getTitleAddMoreView() {
        return (T) mTitleAddMoreView;
    }

    /**
     * ViewPager滑动时是否检查展开状态，标题栏搜索打开时返回false
     * @return
     */
    public boolean isViewPagerScolledCheckExpanded() {
        // Title search being open takes priority over the stored flag, so enabling the check has
        // no effect during search.
        if ( isVSearchViewInSearchByStart ) {
            return false;
        }
        return mViewPagerScolledCheckExpanded;
    }

    public void setViewPagerScolledCheckExpanded(boolean enable) {
        this.mViewPagerScolledCheckExpanded = enable;
    }

    @Nullable
    public VAppBarLayout getAppBarLayout() {
        // The first VAppBarLayout among the direct children is cached. If there is none, every
        // call scans the children again, so an app bar added later is still found. Deeper
        // descendants are never found.
        if (mAppBarLayout != null) {
            return mAppBarLayout;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof VAppBarLayout) {
                mAppBarLayout = (VAppBarLayout) child;
                break;
            }
        }
        return mAppBarLayout;
    }

    public OverScrollCallback getAppBarOverscroll() {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return null;
        }
        // The overscroll callback comes from the app bar and is tied to this layout. Without an
        // app bar, the caller receives null.
        return appBarLayout.getAppBarOverScroller(this);
    }

    public int getAppbarLayoutOvserScrollOffsetDown() {
        return mAppbarLayoutOvserScrollOffsetDown;
    }

    /**
     * 获取VToolbar，先按id查找，找不到时在顶部bar中查找
     * @return
     */
    public VToolbar getVToolbar() {
        if (mVToolbar == null) {
            // The fixed toolbar id is tried first anywhere under this layout. A hit is cached and
            // skips the top bar search below.
            mVToolbar = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar);
        }
        if (mVToolbar != null) {
            return mVToolbar;
        }

        View topainbarView = getTargetTopBarView();
        if (topainbarView == null) {
            return null;
        }
        // A top bar that is a VToolbar is stored directly. A top bar that is not a ViewGroup and
        // not a VToolbar yields null.
        if (topainbarView instanceof VToolbar) {
            mVToolbar = (VToolbar) topainbarView;
        } else if(!(topainbarView instanceof ViewGroup)){
            return null;
        }
        ViewGroup topainbarLayout = (ViewGroup) topainbarView;
        // Only direct children are checked. The loop does not stop at the first match, so with
        // several VToolbar children the last one is kept.
        for(int i=0;i< topainbarLayout.getChildCount();i++){
            View item = topainbarLayout.getChildAt(i);
            if(item instanceof VToolbar){
                mVToolbar = (VToolbar) item;
            }
        }
        return mVToolbar;

    }

    public boolean isUseAppbarLayoutCollatoolbarLayout(){
        // Reports true only when an app bar exists and it holds a collapsing toolbar layout.
        VAppBarLayout nestedScrollView = getAppBarLayout();
        if(nestedScrollView == null){
            return false;
        }
        return nestedScrollView.getCollapsingToolbarLayout() != null;
    }

    public boolean isKeepAppbarlayoutExpandedByItemCountLess() {
        return visKeepAppbarlayoutExpandedByItemCountLess;
    }

    /**
     * 对于只有条目长度较少的情况，默认是必须展开
     * @param visKeepAppbarlayoutExpandedByItemCountLess
     */
    public void setVisKeepAppbarlayoutExpandedByItemCountLess(boolean visKeepAppbarlayoutExpandedByItemCountLess) {
        this.visKeepAppbarlayoutExpandedByItemCountLess = visKeepAppbarlayoutExpandedByItemCountLess;
    }

    /**
     *
     * 根据滚动控件能否继续向上滚动，刷新AppBarLayout的展开收起状态
     * @param view：当前在给滚动的控件
     * @param animation：是否刷新时带动画
     */
    public void refreshExpandedCollapsed(View view, boolean animation) {
        VAppBarLayout appBar = getAppBarLayout();
        if (view != null && appBar != null) {
            // Both checks come before any change, so a locked app bar state, or search about to
            // start, leaves the bar exactly as it is.
            if (appBar.isMustKeepAppbarState()) {//如果必须保持当前状态，则直接返回
                return;
            }
            if (isVSearchViewInsearchPreStart()) {
                return;
            }
            // canScrollVertically(-1) is false when the view is already at its top. A list
            // scrolled back to its first row therefore expands the bar, and any list not at its
            // top collapses it.
            if (!view.canScrollVertically(-1)) {//不能再向上滚动时展开
                appBar.setExpanded(true, animation);
            } else {
                appBar.setExpanded(false, animation);
            }
        }
    }

    public boolean isTargetScrollViewBelowBarLayout() {
        return isTargetScrollViewBelowBarLayout;
    }

    public boolean isTargetScrollViewCheckItemDecoration() {
        return isTargetScrollViewCheckItemDecoration;
    }

    public int getTargetTopBarAnchorBottomViewFlag() {
        return mTargetTopBarAnchorBottomViewFlag;
    }

    public int getTargetTopBarAnchorBottomViewId() {
        return mTargetTopBarAnchorBottomViewId;
    }

    public View getTargetTopBarAnchorBottomView() {
        // Anchor views are searched across the whole layout, never by pager page, since they are
        // not expected to change with the page.
        mTargetTopBarAnchorBottomView = findTargetView(mTargetTopBarAnchorBottomViewId, mTargetTopBarAnchorBottomView, false);
        return mTargetTopBarAnchorBottomView;
    }
    public int getTargetBottomBarAnchorTopViewFlag() {
        return mTargetBottomBarAnchorTopViewFlag;
    }

    public int getTargetBottomBarAnchorTopViewId() {
        return mTargetBottomBarAnchorTopViewId;
    }

    public View getTargetBottomBarAnchorTopView() {
        mTargetBottomBarAnchorTopView = findTargetView(mTargetBottomBarAnchorTopViewId, mTargetBottomBarAnchorTopView, false);
        return mTargetBottomBarAnchorTopView;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewFlag() {
        // This returns the top bar anchor flag, the same value as
        // getTargetTopBarAnchorBottomViewFlag.
        return mTargetTopBarAnchorBottomViewFlag;
    }

    public int getTargetTopBarSearchViewResultAnchorBottomViewId() {
        return mTargetTopBarSearchViewResultAnchorBottomViewId;
    }

    public View getTargetTopBarSearchViewResultAnchorBottomView() {
        mTargetTopBarSearchViewResultAnchorBottomView = findTargetView(mTargetTopBarSearchViewResultAnchorBottomViewId, mTargetTopBarSearchViewResultAnchorBottomView, false);
        return mTargetTopBarSearchViewResultAnchorBottomView;
    }

    public View getTargetBottomBarView() {
        // If the bar is not inside this layout, the activity behind the context is searched
        // instead. The bottom bar can therefore sit elsewhere in the window. While neither search
        // finds it, both run again on each call.
        mTargetBottomBarView = findTargetView(mTargetBottomBarViewId, mTargetBottomBarView, false);
        if(mTargetBottomBarView == null){
            mTargetBottomBarView = VViewUtils.findViewById(VViewUtils.getActivityFromContext(mContext), mTargetBottomBarViewId);
        }
        return mTargetBottomBarView;
    }

    public int getTargetBottomBarViewId() {
        return mTargetBottomBarViewId;
    }

    public ViewGroup getTargetViewPager() {
        // The cast requires the id to name a ViewGroup. findTargetViewByViewPager then handles
        // only ViewPager and ViewPager2 specially.
        mTargetViewPager = (ViewGroup) findTargetView(mTargetViewPagerId, mTargetViewPager, false);
        return mTargetViewPager;
    }

    public int getTargetViewPagerId() {
        return mTargetViewPagerId;
    }

    public int getTargetNestScrollId() {
        return mTargetNestScrollId;
    }

    public int getTargetScrollViewId() {
        return mTargetScrollViewId;
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    /**
     * 是否处于搜索准备开始的状态，默认返回false
     * @return
     */
    public boolean isVSearchViewInsearchPreStart() {
        // Always false here. refreshExpandedCollapsed and
        // setExpandedByTargetScrollViewScrollTopBack both stop early when this is true.
        return false;
    }

    public boolean isVSearchViewInSearchByStart() {
        return isVSearchViewInSearchByStart;
    }

    public boolean isVSearchViewInSearchByEnd() {
        return isVSearchViewInSearchByEnd;
    }

    protected void setIsVSearchViewInSearchByStart(boolean isVSearchViewInSearchByStart) {
        this.isVSearchViewInSearchByStart = isVSearchViewInSearchByStart;
    }

    protected void setIsVSearchViewInSearchByEnd(boolean isVSearchViewInSearchByEnd) {
        this.isVSearchViewInSearchByEnd = isVSearchViewInSearchByEnd;
    }

    public int getTitleAddMoreViewLayoutResId() {
        return mTitleAddMoreViewLayoutResId;
    }

    public ViewGroup getTitleAddmoreSearchViewResultViewPager() {
        // Cached once found and never reset. Replacing the search-result pager in the layout keeps
        // returning the old instance.
        mTitleAddmoreSearchViewResultViewPager = (ViewGroup) findTargetView(mTitleAddmoreSearchViewResultViewPagerId, mTitleAddmoreSearchViewResultViewPager, false);
        return mTitleAddmoreSearchViewResultViewPager;
    }

    public int getTitleAddmoreSearchViewResultViewPagerId() {
        return mTitleAddmoreSearchViewResultViewPagerId;
    }

    public int getTitleAddmoreSearchViewResultScrollViewId() {
        return mTitleAddmoreSearchViewResultScrollViewId;
    }

    public int getTitleAddmoreSearchViewResultNestScrollId() {
        return mTitleAddmoreSearchViewResultNestScrollId;
    }

    public boolean isTitleShowSearchMenu() {
        return mTitleShowSearchMenu;
    }


    public View getTargetTopBarView() {
        mTargetTopBarView = findTargetView(mTargetTopBarViewId, mTargetTopBarView, false);
        return mTargetTopBarView;
    }

    public int getTargetTopBarViewId() {
        return mTargetTopBarViewId;
    }

    public int getTitleAddMoreSearchViewResultScrollViewWindowBgColorResId() {
        // A valid resource from the attribute wins. Otherwise the background is taken from the
        // toolbar's merged background and stored. That derived value is reused on later calls if
        // it is valid; if not, it is derived again.
        if (VResUtils.isAvailableResId(mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId)) {
            return mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId;
        }
        mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId = VToolbarUtils.romMergeBgDrawableResId(getVToolbar());

        return mTitleAddMoreSearchViewResultScrollViewWindowBgColorResId;
    }

    public boolean isScrollViewClipChildren() {
        return isScrollViewClipChildren;
    }

    public void setScrollViewClipChildren(boolean enable) {
        isScrollViewClipChildren = enable;
    }

    public int getTitleAddMoreViewType() {
        return mTitleAddMoreViewType;
    }

    /**
     * 是否显示底部加载效果，没有AppBarLayout时返回false
     * @return
     */
    public boolean isshowLoadFooter() {
        // The stored flag only counts when an app bar exists. Without one, this reports false even
        // after setshowLoadFooter(true).
        VAppBarLayout nestscrollview = getAppBarLayout();
        if(nestscrollview == null){
            return false;
        }
        return isshowLoadFooter;
    }

    public void setshowLoadFooter(boolean isshowLoadFooter) {
        this.isshowLoadFooter = isshowLoadFooter;
    }

    /**
     * 处于收起状态时展开AppBarLayout，展开了返回true
     */
    public boolean setExpandedByTargetScrollViewScrollTopBack() {
        VAppBarLayout nestscrollview = getAppBarLayout();
        if(nestscrollview == null){
            return false;
        }
        // The checks run in order: the app bar must exist, be collapsed, not be locked, and search
        // must not be starting. Only then is it expanded, and only then does the method return
        // true.
        if(!nestscrollview.isCollapsed()){//仅在收起状态时展开
            return false;
        }
        if (nestscrollview.isMustKeepAppbarState()) {
            return false;
        }
        if (isVSearchViewInsearchPreStart()) {
            return false;
        }
        // The single-argument setExpanded is used here, unlike refreshExpandedCollapsed, so the
        // caller cannot choose the animation.
        nestscrollview.setExpanded(true);
        return true;
    }

    // 设置是否吸附到展开或收起状态
    public void setSnapExpandedCollapsedEnable(boolean enable) {
        VAppBarLayout appBar = getAppBarLayout();
        if (appBar == null) {
            return;
        }
        // With no app bar the setting is dropped, and it is not applied to an app bar added later.
        appBar.setSnapExpandedCollapsedEnable(enable);
    }

    // 是否吸附到展开或收起状态，没有AppBarLayout时返回true
    public boolean isSnapExpandedCollapsedEnable() {
        VAppBarLayout appBar = getAppBarLayout();
        if (appBar == null) {
            // Reports true without an app bar, matching the behavior described in the comment
            // above.
            return true;
        }
        return appBar.isSnapExpandedCollapsedEnable();
    }

    public boolean isVAppbarLayoutExpandedCollapsedDragEnable() {
        return vappbarLayoutExpandedCollapsedDragEnable;
    }

    /**
     * AppbarLayout是否开启回弹
     *
     * @return
     */
    public boolean isAppbarLayoutOvserScrollEnable() {
        return mAppbarLayoutOvserScrollEnable;
    }


    public boolean isAppbarLayoutBehaviorInterceptTouchEvent() {
        return isAppbarLayoutBehaviorInterceptTouchEvent;
    }

    /**
     * 运行时修改AppbarLayout是否开启回弹
     *
     * @param appbarLayoutOvserScrollEnable
     */
    public void setAppbarLayoutOvserScrollEnable(boolean appbarLayoutOvserScrollEnable) {
        // Unlike the constructor, this sets the flag without the domestic-style check. The offset
        // computed at construction is not recalculated, so turning overscroll on at runtime keeps
        // an offset of 0 if it was off at construction.
        this.mAppbarLayoutOvserScrollEnable = appbarLayoutOvserScrollEnable;
    }

    public void setAppbarLayoutBehaviorInterceptTouchEvent(boolean appbarLayoutBehaviorInterceptTouchEvent) {
        this.isAppbarLayoutBehaviorInterceptTouchEvent = appbarLayoutBehaviorInterceptTouchEvent;
    }

    /**
     * 设置是否取消目标控件布局变化的处理
     * @param checkTargetViewLayoutChange
     */
    public void setCheckTargetViewLayoutChangeClose(boolean checkTargetViewLayoutChange) {
        // The argument is stored as the closed flag, so passing true turns target layout change
        // handling off.
        isCheckTargetLayoutChangClosed = checkTargetViewLayoutChange;
    }

    public boolean isCheckTargetViewLayoutChangeClosed() {
        return isCheckTargetLayoutChangClosed;
    }
}
