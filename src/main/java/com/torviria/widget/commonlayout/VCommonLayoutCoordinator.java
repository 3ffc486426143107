/*
 * Extends a coordinator layout that builds its top bar from styled attributes and keeps one shared
 * CommonBlurLogic pointed at the current scroll targets and bar anchors, so top and bottom bar
 * blur follow scrolling. Construction reads the attributes, then inflates the title layout chosen
 * for the title type and fills its view stubs: a toolbar or a tab layout, plus an optional
 * add-more view. onFinishInflate creates the view pager blur manager and binds the normal top
 * anchor. The first onMeasure binds the bottom and search-result anchors, initialises the blur
 * logic and points it at the default targets. setVSearchViewInSearchEnd handles search state
 * changes: it swaps the active view pager, retargets the blur logic to the search-result scroll
 * views and anchor, and toggles that anchor's visibility.
 */
package com.torviria.widget.commonlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torviria.core.blur.ScrollBlurDefaults;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.commonlayout.blur.viewpager.VViewpagerSwitchBlurMananger;
import com.torviria.widget.navigation.VBottomNavigationView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.tabs.VTabLayoutWithIcon;
import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayout;
import com.torviria.widget.vcoordinatorlayout.VCoordinatorLayoutUtils;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior;

import blurlogic.CommonBlurLogic;

import java.util.ArrayList;
import java.util.List;

import app.collapse.CollapsingUtils;

/**
 * 通用代码布局管理封装，复杂布局的动画和blur配置管理类，根据title类型的不同，只做各种blur效果的封装支持
 * vblurRefreshByAppbarLayoutOffsetChanged: 大标题延伸以及scroll滚动模糊图层跟随挤压，此2者在appbarLayout的offset变化时会挤压刷新，在这里控制是否进行blur刷新，默认不开启
 */
@SuppressLint("CustomViewStyleable")
public class VCommonLayoutCoordinator extends VCoordinatorLayout {
    private static final String TAG = "VCommonLayoutCoordinator";
    protected View mSearchView;
    /**
     * Read from vtitleType; loadTopTargetView fills the tab layout stub for 5, the icon tab layout
     * stub for 6 and the toolbar stub for any other value.
     */
    protected int mTitletype = 0;//标题样式
    private VTabLayoutWithIcon mVTabLayoutWithIcon;
    private View mToolbarDivider;
    /**
     * Stays null when the title layout id is not available, and in that case
     * addChildViewToTopTargetAddMoreContainer drops views silently.
     */
    protected FrameLayout mTopTargetAddMoreContainer;//添加自定义view的容器
    private boolean mBottomTargetViewDividerVisibility = true;//底部bar是否显示divider线
    private boolean mTopTargetViewDividerVisibility = true;//顶部bar是否显示divider线（只有为vblurlinearlayout时生效）
    /**
     * Created during field initialisation, after the super constructor returns but before
     * loadAttrs runs; its init is called only from the first onMeasure.
     */
    private CommonBlurLogic mCommonBlurLogic = new CommonBlurLogic(this);
    /*
     * 是否根据顶部刷新scroll位置，默认开启
     * */
    private boolean isRefreshScrollByTop = true;
    /*底部的view是否需要渲染模糊view的alpha*/
    private boolean isRefreshBottomViewBlurALpha = true;
    /**
     * 强制底部的view不需要刷新模糊view
     */
    private boolean isNeverRefreshBottomViewBlur = false;
    /*顶部的view是否需要渲染模糊view的alpha*/
    private boolean isRefreshTopViewBlurALpha = true;
    private int mTitleLogoType = 0;//标题的logo类型，1时设置侧边导航图标
    private int mCustomVToolbarLayoutId, mCustomVTabLayoutLayoutId, mCustomVTabLayoutLayoutIconId;//toolbar和vtablayout的自定义布局
    protected int mTopviewLayoutIdByTitleType;
    private int vscrollBlurPaddingTop;
    private int vscrollBlurPaddingBottom;
    private boolean vscrollViewPaddingTopView;
    private boolean vscrollViewPaddingBottomView;
    private boolean vblurRefreshByAppbarLayoutOffsetChanged = false;
    /**
     * Guards the one-time anchor binding and blur setup in onMeasure; it is never reset, so later
     * measure passes or re-attaching do not redo that work.
     */
    private boolean hasInitByOnMeasure = false;
    //vviewpager
    private Object mViewPagerBlurMananger;
    /**
     * Items for the normal pager, with the search-result pager's items below;
     * refreshViewpagerBlurManangerItems pushes one of the two lists to the manager, chosen by the
     * search view's pre-start state.
     */
    private List<Object> mViewPagerAdapterItems = new ArrayList<>();
    private List<Object> mTitleAddmoreSearchViewResultViewPagerAdapterItems = new ArrayList<>();

    public VCommonLayoutCoordinator(Context context) {
        this(context, null);
    }

    public VCommonLayoutCoordinator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCommonLayoutCoordinator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * defStyleRes reaches only obtainStyledAttributes; the super constructor gets defStyleAttr
     * alone. loadTopTargetView runs here, so a subclass override executes before the subclass's
     * own field initialisers.
     */
    public VCommonLayoutCoordinator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        loadAttrs(attrs, defStyleAttr, defStyleRes);
        loadTopTargetView();
    }

    public void customOverScrollOffset(int offset) {
        customOverScrollOffset(offset, false);
    }

    /**
     * Hands the offset to the app bar's HeaderBehavior; silently does nothing when there is no app
     * bar or it has no behavior.
     */
    public void customOverScrollOffset(int offset, boolean notify) {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        HeaderBehavior vAppbarBehavior = appBarLayout.getVAppbarBehavior();
        if (vAppbarBehavior == null) {
            return;
        }
        vAppbarBehavior.customOverScrollOffset(this, appBarLayout, offset, notify);
    }

    public void customScrollOffset(int offset) {
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        HeaderBehavior vAppbarBehavior = appBarLayout.getVAppbarBehavior();
        if (vAppbarBehavior == null) {
            return;
        }
        // The offset is set directly on the behavior, then invokeOnOffsetChanged notifies the app
        // bar's offset listeners, so views that react to the offset update without a scroll
        // gesture.
        vAppbarBehavior.setTopAndBottomOffset(offset);
        appBarLayout.invokeOnOffsetChanged(offset);
    }

    @Deprecated
    public void isRefreshScrollByTop(boolean refreshScrollByTop) {
        setRefreshScrollByTop(refreshScrollByTop);
    }

    public boolean isRefreshScrollByTop() {
        return isRefreshScrollByTop;
    }

    public void setRefreshScrollByTop(boolean isRefreshScrollByTop) {
        if (this.isRefreshScrollByTop == isRefreshScrollByTop) {
            return;
        }
        this.isRefreshScrollByTop = isRefreshScrollByTop;
    }

    /**
     * Expands or collapses the app bar, without animation, to match the current scroll view. The
     * four branches reduce to one rule: expand when the view cannot scroll up, because it sits at
     * its top, and collapse otherwise. Example: a list at its top with more content below expands;
     * a list scrolled to its end collapses. Nothing happens when checkDistancePx is false or there
     * is no scroll view or app bar.
     */
    private void checkAppbarExpandedBySwitchTarget(boolean checkDistancePx) {
        if (!checkDistancePx) {
            return;
        }
        if (mTargetScrollView == null) {
            return;
        }
        VAppBarLayout appBarLayout = getAppBarLayout();
        if (appBarLayout == null) {
            return;
        }
        boolean canscrolltop = mTargetScrollView.canScrollVertically(-1);
        boolean canscrollbottom = mTargetScrollView.canScrollVertically(1);
        if (!canscrolltop && !canscrollbottom) {
            appBarLayout.setExpanded(true, false);
        } else if (!canscrolltop && canscrollbottom) {
            appBarLayout.setExpanded(true, false);
        } else if (canscrolltop && !canscrollbottom) {
            appBarLayout.setExpanded(false, false);
        } else {
            appBarLayout.setExpanded(false, false);
        }
    }

    /**
     * 首次测量时绑定bar的anchor，并初始化相关的blur，只执行一次
     */
    private void initBarAnchorVieByOnMeasure() {
        // The flag is set before the work, so later measure passes skip this step, including the
        // pass that follows the layout-param change in initBluTopBottomView.
        if (hasInitByOnMeasure) {
            return;
        }
        hasInitByOnMeasure = true;
        // Binds the bottom bar anchor and the search-result top anchor here; the normal top anchor
        // was already bound in onFinishInflate.
        VCommonLayoutUtils.bindTargetBarAnchor(false, getTargetBottomBarAnchorTopViewId(), getTargetBottomBarAnchorTopViewFlag(), this);
        VCommonLayoutUtils.bindTargetBarAnchor(true, getTargetTopBarSearchViewResultAnchorBottomViewId(), getTargetTopBarAnchorBottomViewFlag(), this);
        initBluTopBottomView();
    }

    //初始化顶部和底部blur相关的view
    private void initBluTopBottomView() {
        // The blur logic is initialised before its targets are set. isRefreshBlur and the expand
        // check are both false, so this first switch requests no blur refresh and leaves the app
        // bar as it is.
        mCommonBlurLogic.init(mContext);
        switchBlurCalculator(getTargetNestScroll(), getTargetScrollView(), getTargetTopBarAnchorBottomView(), getTargetBottomBarAnchorTopView(), false, false);

        /*底部bar放在底部水平居中*/
        View targetBottomBarView = getTargetBottomBarView();
        // Without a bottom bar the gravity step is skipped.
        if (targetBottomBarView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = targetBottomBarView.getLayoutParams();
        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams coordinatorParams = (CoordinatorLayout.LayoutParams) layoutParams;
            // setLayoutParams requests a new layout, so it is called only when the gravity
            // differs; layout params of any other type are left unchanged.
            if (coordinatorParams.gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
                return;
            }
            coordinatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            targetBottomBarView.setLayoutParams(coordinatorParams);
        }
    }

    /**
     * Each attribute has a default: 0 for the title and logo types, the three built-in stub
     * layouts for the custom toolbar and tab layouts, true for both padding-view flags and false
     * for offset-driven blur refresh. The TypedArray is recycled after reading.
     */
    private void loadAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VCommonLayoutCoordinator, defStyleAttr, defStyleRes);
        mTitletype = a.getInt(R.styleable.VCommonLayoutCoordinator_vtitleType, 0);
        mTitleLogoType = a.getInt(R.styleable.VCommonLayoutCoordinator_titleLogoType, 0);
        mCustomVToolbarLayoutId = a.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVToolbarLayoutId, R.layout.child_top_viewstub_inflateview_vtoolbar);
        mCustomVTabLayoutLayoutId = a.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVTabLayoutId, R.layout.child_top_viewstub_inflateview_vtablyout);
        mCustomVTabLayoutLayoutIconId = a.getResourceId(R.styleable.VCommonLayoutCoordinator_vcustomVTabLayoutIconId, R.layout.child_top_viewstub_inflateview_vtablyout_icon);
        // The scroll blur paddings are pixel offsets and use the ScrollBlurDefaults values
        // when unset.
        vscrollBlurPaddingTop = a.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingTop, ScrollBlurDefaults.DEFAULT_PADDING_TOP);
        vscrollBlurPaddingBottom = a.getDimensionPixelOffset(R.styleable.VCommonLayoutCoordinator_vscrollBlurPaddingBottom, ScrollBlurDefaults.DEFAULT_PADDING_BOTTOM);
        vscrollViewPaddingTopView = a.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingTopView, true);
        vscrollViewPaddingBottomView = a.getBoolean(R.styleable.VCommonLayoutCoordinator_vscrollViewPaddingBottomView, true);
        vblurRefreshByAppbarLayoutOffsetChanged = a.getBoolean(R.styleable.VCommonLayoutCoordinator_vblurRefreshByAppbarLayoutOffsetChanged, false);
        a.recycle();
    }


    /*添加自定义内容*/
    public void addChildViewToTopTargetAddMoreContainer(View view, FrameLayout.LayoutParams layoutParams) {
        // Views are dropped silently when loadTopTargetView found no add-more container.
        if (mTopTargetAddMoreContainer == null) {
            return;
        }
        mTopTargetAddMoreContainer.addView(view, layoutParams);
        // When the top bar is a VBlurLinearLayout, the new child is also passed to its
        // refreshPreSetNoBlurTag.
        View targetTopview = getTargetTopBarView();
        if (targetTopview instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) targetTopview).refreshPreSetNoBlurTag(view);
        }
    }

    @Override
    public <T extends View> T findTargetView(int id, View findParentView, boolean useFindViewById) {
        return super.findTargetView(id, findParentView, useFindViewById);
    }

    @Override
    public float getNestScrollTransContentY() {
        // Reports 0 when no blur logic exists; isTargetNestScrollStateIdle treats exactly 0 as
        // idle.
        if (mCommonBlurLogic == null) {
            return 0.0f;
        }
        return mCommonBlurLogic.getTransContentY();
    }

    /*标题显示搜索菜单时，首次获取时才加载searchview，并先设为不可见*/
    public <T extends View> T getSearchView() {
        // Inflation happens only when the title shows a search menu and no search view exists yet.
        // Otherwise the cached view is returned; loadTopTargetView may already have set it from
        // the add-more view, or it may be null. A new view starts INVISIBLE, and the result is
        // cast unchecked to the caller's type. The search state queries below all go through this
        // method, so asking for state can inflate the view.
        if (isTitleShowSearchMenu() && mSearchView == null) {
            mSearchView = VViewUtils.inflateVS(getTargetTopBarView(), R.id.orginui_vcommonlayout_toptargetview_vtoobar_vsearchview_viewsub, VCommonLayoutUtils.getSearchViewLayoutResId(-1));
            mSearchView.setVisibility(INVISIBLE);
        }
        return (T) mSearchView;
    }

    public int getTitletype() {
        return mTitletype;
    }

    public View getToolbarDivider() {
        // Looked up once and cached; a null result is looked up again on the next call.
        if (mToolbarDivider == null) {
            mToolbarDivider = findViewById(R.id.orginui_vcommonlayout_toptargetview_vtoobar_divider);
        }
        return mToolbarDivider;
    }

    public FrameLayout getTopTargetAddMoreViewContainer() {
        return mTopTargetAddMoreContainer;
    }

    public VTabLayoutWithIcon getVTabLayoutWithIcon() {
        // Search order is the view with the add-more tab layout id, then the top bar itself, then
        // the top bar's direct children. Only one level of children is scanned. When several
        // children match, the last one wins, and it also replaces a top bar that was itself a
        // match.
        if (mVTabLayoutWithIcon == null) {
            mVTabLayoutWithIcon = (VTabLayoutWithIcon) findViewById(R.id.orginui_vcommonlayout_toptargetview_addmoreview_vtablayout);
        }
        if (mVTabLayoutWithIcon != null) {
            return mVTabLayoutWithIcon;
        }
        View targetTopBarView = getTargetTopBarView();
        if (targetTopBarView == null) {
            return null;
        }
        if (targetTopBarView instanceof VTabLayoutWithIcon) {
            mVTabLayoutWithIcon = (VTabLayoutWithIcon) targetTopBarView;
        } else if (!(targetTopBarView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) targetTopBarView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof VTabLayoutWithIcon) {
                mVTabLayoutWithIcon = (VTabLayoutWithIcon) childAt;
            }
        }
        return mVTabLayoutWithIcon;
    }

    /**
     * 强制刷新blur和scroll相关的状态
     */
    public void refreshCalculateScroll() {
        // Delegates to the blur logic's refresh and does nothing when there is none.
        if (mCommonBlurLogic == null) {
            return;
        }

        mCommonBlurLogic.refresh();
    }

    /**
     * 切换blur计算的目标view
     *
     * @param targetNestScroll 嵌套滚动的容器view
     * @param targetScrollView 滚动和设置padding的view
     */
    public void switchBlurCalculator(View targetNestScroll, View targetScrollView) {
        switchBlurCalculator(targetNestScroll, targetScrollView, true, true);
    }

    /**
     * Same as the four-argument form with isRefreshBlur true.
     */
    public void switchBlurCalculator(View targetNestScroll, View targetScrollView, boolean checkAppbarExpanded) {
        switchBlurCalculator(targetNestScroll, targetScrollView, true, checkAppbarExpanded);
    }


    /*顶部anchor根据是否处于搜索结果状态选择*/
    public void switchBlurCalculator(View targetNestScroll, View targetScrollView, boolean isRefreshBlur, boolean checkAppbarExpanded) {
        // The search-result anchor is used only once the search view reports it is in search after
        // its animation; otherwise the normal top anchor is used. The bottom anchor is the same in
        // both states.
        View targetTopBarAnchorView = isVSearchViewInSearchAftAnimEnd() ? getTargetTopBarSearchViewResultAnchorBottomView() : getTargetTopBarAnchorBottomView();
        View targetBottomBarAnchorView = getTargetBottomBarAnchorTopView();
        boolean hasRefreshByTargetChanged = mCommonBlurLogic.setTargets(targetNestScroll, targetScrollView, targetTopBarAnchorView, targetBottomBarAnchorView, isRefreshBlur);
        // mTargetNestScroll and mTargetScrollView are updated only when setTargets reports a
        // change, which keeps them equal to what the blur logic uses; the expand check then runs
        // on mTargetScrollView either way.
        if (hasRefreshByTargetChanged) {
            mTargetNestScroll = targetNestScroll;
            mTargetScrollView = targetScrollView;
        }
        checkAppbarExpandedBySwitchTarget(checkAppbarExpanded);
    }


    /**
     * 切换blur计算的目标view
     *
     * @param targetNestScroll          切换目标nestscroll容器
     * @param targetScrollView          切换目标vscrollview
     * @param targetTopBarAnchorView    切换目标topbar的anchor
     * @param targetBottomBarAnchorView 切换目标bottombar的anchor
     * @param isRefreshBlur
     */
    public void switchBlurCalculator(View targetNestScroll, View targetScrollView, View targetTopBarAnchorView, View targetBottomBarAnchorView, boolean isRefreshBlur, boolean checkAppbarExpanded) {
        // Same flow as the four-argument form, but the caller supplies both anchors directly
        // instead of having them chosen by search state.
        boolean hasRefreshByTargetChanged = mCommonBlurLogic.setTargets(targetNestScroll, targetScrollView, targetTopBarAnchorView, targetBottomBarAnchorView, isRefreshBlur);
        if (hasRefreshByTargetChanged) {
            mTargetNestScroll = targetNestScroll;
            mTargetScrollView = targetScrollView;
        }
        checkAppbarExpandedBySwitchTarget(checkAppbarExpanded);
    }

    protected void loadTopTargetView() {
        mTopviewLayoutIdByTitleType = VCommonLayoutUtils.getTitleLayoutResId(this);
        // An unavailable resource id skips all top bar setup, which leaves the add-more container
        // and the search view unset.
        if (VResUtils.isAvailableResId(mTopviewLayoutIdByTitleType)) {
            int viewstubId = getTargetTopBarViewId();
            // With a non-null root the inflater attaches the layout to this view and returns that
            // root, so the stub lookup below searches the whole coordinator.
            View inflateTopView = LayoutInflater.from(mContext).inflate(mTopviewLayoutIdByTitleType, this);
            View toolbarTargetView = VViewUtils.findViewById(inflateTopView, viewstubId);
            View vtoolbar = null;
            // Title types 5 and 6 fill the tab layout stub with the plain or the icon tab layout;
            // every other type fills the toolbar stub.
            if (mTitletype == 5) {
                vtoolbar = VViewUtils.inflateVS(toolbarTargetView, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, mCustomVTabLayoutLayoutId);
            } else if (mTitletype == 6) {
                vtoolbar = VViewUtils.inflateVS(toolbarTargetView, R.id.orginui_vcommonlayout_toptargetview_vtablayout_viewsub, mCustomVTabLayoutLayoutIconId);
            } else {
                vtoolbar = VViewUtils.inflateVS(toolbarTargetView, R.id.orginui_vcommonlayout_toptargetview_customvtoolbar_viewsub, mCustomVToolbarLayoutId);
            }
            VCoordinatorLayoutUtils.setToolbarDrawableInvalidate(vtoolbar, true);
            VCoordinatorLayoutUtils.setToolbarShowType(vtoolbar, 1);
            VCoordinatorLayoutUtils.applyTitleCenter(vtoolbar);
            // The side navigation icon is enabled only for logo type 1.
            VCoordinatorLayoutUtils.setSideNavigationIcon(vtoolbar, mTitleLogoType == 1);
            int addMoreLayoutResId = VCommonLayoutUtils.getTitleAddMoreLayoutResId(this);
            mTitleAddMoreView = VViewUtils.inflateVS(toolbarTargetView, R.id.orginui_vcommonlayout_toptargetview_addmoreview_viewstub, addMoreLayoutResId);
            // With add-more view type 1 the add-more view doubles as the search view, so
            // getSearchView returns it instead of inflating another.
            if (getTitleAddMoreViewType() == 1) {
                mSearchView = mTitleAddMoreView;
            }
            mTopTargetAddMoreContainer = (FrameLayout) VViewUtils.findViewById(this, R.id.torviria_vcommonlayout_topaddmoreview_container);
            VCoordinatorLayoutUtils.setToolbarHeadingLevel(this, vtoolbar);
            // The bg ratio is set only when the top bar is a VBlurLinearLayout that has blur
            // params.
            if (toolbarTargetView instanceof VBlurLinearLayout) {
                VBlurLinearLayout blurTop = (VBlurLinearLayout) toolbarTargetView;
                if (blurTop.getBlurParams() != null) {
                    blurTop.getBlurParams().setBgRatio(240);
                }
            }

        }
    }

    /**
     * 如需使用不同风格的ViewPager，可重写此方法
     */
    public void loadViewPager() {
        // Nothing is created when there is neither a normal nor a search-result pager, and a
        // second call keeps the existing manager. After creation the manager is pointed at the
        // pager for the search view's current pre-start state, which also pushes the stored items.
        if (getTargetViewPager() == null && getTitleAddmoreSearchViewResultViewPager() == null) {
            return;
        }
        if (mViewPagerBlurMananger != null) {
            return;
        }
        mViewPagerBlurMananger = new VViewpagerSwitchBlurMananger<>(this);
        switchViewPagerForVSearchView(isVSearchViewInsearchPreStart());
    }

    /*打印当前的目标数据的信息*/
    public void logTargetViewDetails() {
        // The dump is built only when debug logging is on. Each target view is printed with its
        // tag under android.R.id.text1, and the three buffers are joined and logged at error
        // level.
        if (!VLogUtils.sIsDebugOn) {
            return;
        }
        StringBuffer targetSb = new StringBuffer()
                .append("\ntarget{")
                .append("\n------>getTargetTopView  = " + mCommonBlurLogic.getTargetTopView() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetTopView(), android.R.id.text1, null) + "】;")
                .append("\n------>getTargetTopBarAnchorBottomView  = " + mCommonBlurLogic.getTargetTopBarAnchorBottomView() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetTopBarAnchorBottomView(), android.R.id.text1, null) + "】;")
                .append("\n------>getTargetNestScroll  = " + mCommonBlurLogic.getTargetNestScroll() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetNestScroll(), android.R.id.text1, null) + "】;")
                .append("\n------>getTargetScrollView  = " + mCommonBlurLogic.getTargetScrollView() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetScrollView(), android.R.id.text1, null) + "】;")
                .append("\n------>getTargetBottomBarAnchorTopView  = " + mCommonBlurLogic.getTargetBottomBarAnchorTopView() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetBottomBarAnchorTopView(), android.R.id.text1, null) + "】;")
                .append("\n------>getTargetBottomView  = " + mCommonBlurLogic.getTargetBottomView() + ",【" + VViewUtils.getTag(mCommonBlurLogic.getTargetBottomView(), android.R.id.text1, null) + "】;")
                .append("\n}");
        StringBuffer controlsb = new StringBuffer()
                .append("\nboolean{")
                .append("\n------>isRefreshTopViewBlurAlpha  = " + isRefreshTopViewBlurAlpha() + ";")
                .append("\n------>isRefreshScrollByTop  = " + isRefreshScrollByTop() + ";")
                .append("\n------>isRefreshBottomViewBlurAlpha  = " + isRefreshBottomViewBlurAlpha() + ";")
                .append("\n------>isNeverRefreshBottomViewBlur  = " + isNeverRefreshBottomViewBlur() + ";")
                .append("\n------>isTopTargetViewDividerVisibility  = " + isTopTargetViewDividerVisibility() + ";")
                .append("\n------>isBottomTargetViewDividerVisibility  = " + isBottomTargetViewDividerVisibility() + ";")
                .append("\n------>isSearchViewUseMaskView  = " + isSearchViewUseMaskView() + ";")
                .append("\n------>isVSearchViewInsearchPreStart  = " + isVSearchViewInsearchPreStart() + ";")
                .append("\n------>isVSearchViewInSearchByEnd  = " + isVSearchViewInSearchByEnd() + ";")
                .append("\n}");

        StringBuffer blursb = new StringBuffer()
                .append("\nblur{")
                .append("\n------>getTopBlurPercentByCallback  = " + mCommonBlurLogic.getTopBlurPercentByCallback() + ";")
                .append("\n------>getBottomBlurPercentByCallback  = " + mCommonBlurLogic.getBottomBlurPercentByCallback() + ";")
                .append("\n------>getTopViewBlurAlpha  = " + mCommonBlurLogic.getTopViewBlurAlpha() + ";")
                .append("\n------>getBottomViewBlurAlpha  = " + mCommonBlurLogic.getBottomViewBlurAlpha() + ";")
                .append("\n}");
        String TAG = "VCommonLayoutCoordinator";
        VLogUtils.e(TAG, "11112969: logTarget: sb = " + targetSb.append(controlsb).append(blursb));

    }

    @Override
    public void onAttachedToWindow() {
        // The search-result anchor is hidden before attach unless the search start state is set,
        // so it does not show outside search.
        if (!isVSearchViewInSearchByStart()) {
            VViewUtils.setVisibility(getTargetTopBarSearchViewResultAnchorBottomView(), GONE);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are inflated, so pagers declared in the layout can be found.
        // Only the normal top anchor is bound here; the other anchors wait for the first measure.
        loadViewPager();
        VCommonLayoutUtils.bindTargetBarAnchor(true, getTargetTopBarAnchorBottomViewId(), getTargetTopBarAnchorBottomViewFlag(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, so children are measured before the one-time setup below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //首次测量后绑定bar的anchor并初始化blur
        initBarAnchorVieByOnMeasure();
    }


    /*根据当前是否处于搜索状态，把对应的adapter items刷新到viewpager blur管理类*/
    public void refreshViewpagerBlurManangerItems() {

        // Does nothing before loadViewPager has created the manager.
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        // The items are copied into a new list, so neither field is handed to the manager. The
        // source follows the search view's pre-start state and is used only when the matching
        // pager exists. An empty result returns without calling setItems, so the manager keeps its
        // previous items.
        List list = new ArrayList<>();
        if (isVSearchViewInsearchPreStart()) {
            if (getTitleAddmoreSearchViewResultViewPager() != null) {
                list.addAll(mTitleAddmoreSearchViewResultViewPagerAdapterItems);
            }
        } else {
            if (getTargetViewPager() != null) {
                list.addAll(mViewPagerAdapterItems);
            }
        }
        if (VCollectionUtils.isEmpty(list)) {
            return;
        }
        ((VViewpagerSwitchBlurMananger) mViewPagerBlurMananger).setItems(list);
    }

    /**
     * Only the manager's items are cleared; both stored lists are untouched, so a later
     * refreshViewpagerBlurManangerItems, for example from switchViewPagerForVSearchView, pushes
     * them again.
     */
    public void removeAllPager() {
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        ((VViewpagerSwitchBlurMananger) mViewPagerBlurMananger).clearItems();
    }

    /**
     * As with removeAllPager, only the manager changes; the stored lists still hold the pager and
     * can push it back on the next refresh.
     */
    public void removePager(Object pager) {
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        ((VViewpagerSwitchBlurMananger) mViewPagerBlurMananger).removeItem(pager);
    }

    /**
     * @param isInSearch
     */
    @Deprecated
    public void setVSearchViewInSearch(boolean isInSearch) {
        // Ends the search state without animation.
        setVSearchViewInSearchEnd(isInSearch, false);
    }

    /**
     * 设置搜索结束状态，并切换viewpager和blur计算的目标view
     *
     * @param isInSearch
     * @param checkinListResult 是否需要动画
     */
    public void setVSearchViewInSearchEnd(boolean isInSearch, boolean checkinListResult) {
        // Applies only when the add-more view is the search view (type 1) or the title shows a
        // search menu. A requested state equal to the current end state returns early.
        if (getTitleAddMoreViewType() != 1 && !isTitleShowSearchMenu()) {
            return;
        }
        boolean mIsPreSetVSearchViewInSearchButFinish = isVSearchViewInSearchByEnd();
        if (mIsPreSetVSearchViewInSearchButFinish == isInSearch) {
            return;
        }
        // The state is stored as a view tag on this layout before the end flag is set;
        // setVSearchViewInSearchStart writes the same tag when it changes the start flag.
        VViewUtils.setTag(VCommonLayoutCoordinator.this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, isInSearch);
        setIsVSearchViewInSearchByEnd(isInSearch);
        //切换顶部的pager
        switchViewPagerForVSearchView(isInSearch);
        // The targets are the search-result nest scroll, scroll view and anchor when entering
        // search and the normal ones when leaving; the bottom anchor is shared. They are read
        // before the start state is updated.
        final View queryTargetNestScroll = isInSearch ? getTitleAddmoreSearchViewResultNestScroll(true) : getTargetNestScroll(true);
        final View queryTargetScrollView = isInSearch ? getTitleAddMoreSearchViewResultScrollView(true) : getTargetScrollView(true);
        final View queryTargetTopBarAnchorBottomView = isInSearch ? getTargetTopBarSearchViewResultAnchorBottomView() : getTargetTopBarAnchorBottomView();
        final View queryTargetBottomView = getTargetBottomBarAnchorTopView();
        // Keeps the start flag in step with the end flag; when the start state already matches,
        // that call returns early.
        setVSearchViewInSearchStart(isInSearch, checkinListResult);
        // The blur is refreshed, but the app bar expand check is skipped on this switch.
        switchBlurCalculator(queryTargetNestScroll, queryTargetScrollView, queryTargetTopBarAnchorBottomView, queryTargetBottomView, true, false);
        // Finishes the anchor: entering shows it at alpha 1; leaving makes it gone, at alpha 0
        // when animated and at alpha 1 when not.
        setVSearchViewInSearchByAnimateRunning(isInSearch, isInSearch ? 1.0f : 0.0f, checkinListResult);
        if (getAppBarLayout() != null) {
            getAppBarLayout().setMustKeepAppbarStateByMoudleApp(isInSearch);
        }

    }

    /**
     * 设置搜索开始状态
     *
     * @param isInSearch
     * @param needAnim   是否需要展示相关动画
     */
    public void setVSearchViewInSearchStart(boolean isInSearch, boolean needAnim) {
        if (getTitleAddMoreViewType() != 1 && !isTitleShowSearchMenu()) {
            return;
        }
        boolean tag = isVSearchViewInSearchByStart();
        if (tag == isInSearch) {
            return;
        }
        VViewUtils.setTag(VCommonLayoutCoordinator.this, com.torviria.widget.vcoordinatorlayout.R.id.torviria_vcoordinatorlayout_vsearchview_active_rom14_0, isInSearch);
        setIsVSearchViewInSearchByStart(isInSearch);
        // With animation, entering leaves the anchor visible at alpha 0, ready to fade in, and
        // leaving keeps it visible at alpha 1, ready to fade out. Without animation, entering
        // shows it at alpha 1 and leaving makes it gone.
        if (needAnim) {
            setVSearchViewInSearchByAnimateRunning(isInSearch, isInSearch ? 0.0f : 1.0f, true);
        } else {
            setVSearchViewInSearchByAnimateRunning(isInSearch, !isInSearch ? 0.0f : 1.0f, false);
        }

        // Leaving search does not restore this flag here; only setRefreshBottomViewBlurAlpha(true)
        // turns it back on.
        if (isInSearch && isSearchViewUseMaskView()) {//显示了蒙层view时，底部bar不再刷新blur的alpha
            setRefreshBottomViewBlurAlpha(false);
        }
    }

    /**
     * @param isInSearchByEnd
     * @param needAnim        是否需要展示相关动画
     */
    public void setVSearchViewInSearchByAnimateRunning(boolean isInSearchByEnd, float finishAlpha, boolean needAnim) {
        View vSearchViewAfterAnchorBottomView = getTargetTopBarSearchViewResultAnchorBottomView();
        // A finishAlpha of about 0 maps to GONE and any other value to VISIBLE. Without animation
        // the visibility is applied and the transition alpha reset to 1, so a later show is not
        // transparent. With animation the alpha is set to finishAlpha and, while in search, the
        // anchor is forced VISIBLE even at alpha 0. Example: (true, 0, true) gives visible at
        // alpha 0; (false, 0, false) gives gone at alpha 1.
        int end = CollapsingUtils.approxEqual(finishAlpha, 0.0f) ? GONE : VISIBLE;
        if (!needAnim) {
            VViewUtils.setVisibility(vSearchViewAfterAnchorBottomView, end);
            VViewUtils.setTransitionAlpha(vSearchViewAfterAnchorBottomView, 1);
            return;
        }
        VViewUtils.setTransitionAlpha(vSearchViewAfterAnchorBottomView, finishAlpha);
        if (isInSearchByEnd) {
            VViewUtils.setVisibility(vSearchViewAfterAnchorBottomView, VISIBLE);
        } else {
            VViewUtils.setVisibility(vSearchViewAfterAnchorBottomView, end);
        }
    }

    /**
     * 设置底部view是否刷新blur的alpha
     *
     * @param isVisibleLogicRecover
     */
    public void setRefreshBottomViewBlurAlpha(boolean isVisibleLogicRecover) {
        // This setter and the two below only store flags; no blur refresh is triggered, so the
        // change takes effect when the flag is next read through its getter.
        isRefreshBottomViewBlurALpha = isVisibleLogicRecover;
    }

    /**
     * 设置底部view永不刷新blur
     *
     * @param NeverRefresh
     */
    public void setNeverRefreshBottomViewBlur(boolean NeverRefresh) {
        isNeverRefreshBottomViewBlur = NeverRefresh;
    }

    /**
     * 设置顶部view是否刷新blur的alpha
     *
     * @param isRefreshNavigationBarBlurAlpha
     */
    public void setRefreshTopViewBlurAlpha(boolean isRefreshNavigationBarBlurAlpha) {
        isRefreshTopViewBlurALpha = isRefreshNavigationBarBlurAlpha;
    }


    /**
     * 根据是否为搜索状态切换viewpager
     *
     * @param isInSearchByPreStart 是否为搜索状态的标识
     */
    public void switchViewPagerForVSearchView(boolean isInSearchByPreStart) {
        // With no pager of either kind, or before loadViewPager made a manager, this check keeps
        // the cast below from hitting null.
        if ((getTitleAddmoreSearchViewResultViewPager() == null && getTargetViewPager() == null)
                || !(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        // A true flag selects the search-result pager and false the normal one; the stored items
        // for that state are pushed afterwards.
        ViewGroup viewGroup = isInSearchByPreStart ? getTitleAddmoreSearchViewResultViewPager() : getTargetViewPager();
        ((VViewpagerSwitchBlurMananger) mViewPagerBlurMananger).setViewPager(viewGroup, isInSearchByPreStart);
        refreshViewpagerBlurManangerItems();
    }


    /**
     * 根据顶部和底部的anchor更新滚动view的padding
     */
    public void updateTargetScrollViewPadding(View targetTopBarAnchorBottomView, View targetBottomBarAnchorTopView) {
        // Delegates the padding work to the blur logic, passing this layout along with both
        // anchors.
        mCommonBlurLogic.updateScrollPadding(this, targetTopBarAnchorBottomView, targetBottomBarAnchorTopView);
    }

    public void updateViewPagerByPageOnViewCreated(View view) {
        // Does nothing before the manager exists; otherwise the manager updates the padding for
        // the page's view.
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        ((VViewpagerSwitchBlurMananger) mViewPagerBlurMananger).updateScrollPadding(view);
    }

    public boolean isVscrollViewPaddingTopView() {
        return vscrollViewPaddingTopView;
    }

    /**
     * @return vscrollViewPaddingBottomView属性
     */
    public boolean isVscrollViewPaddingBottomView() {
        return vscrollViewPaddingBottomView;
    }


    /**
     * 设置滚动blur的顶部padding
     */
    public void setScrollBlurPaddingTop(int vscrollPaddingTop) {
        // Stores the value only; neither padding setter triggers a new layout or a blur refresh.
        this.vscrollBlurPaddingTop = vscrollPaddingTop;
    }

    /**
     * 设置滚动blur的底部padding
     *
     * @param vscrollPaddingBottom
     */
    public void setScrollBlurPaddingBottom(int vscrollPaddingBottom) {
        this.vscrollBlurPaddingBottom = vscrollPaddingBottom;
    }


    public int getVscrollBlurPaddingTop() {
        return vscrollBlurPaddingTop;
    }

    public int getVscrollBlurPaddingBottom() {
        return vscrollBlurPaddingBottom;
    }

    public boolean isTopTargetViewDividerVisibility() {
        return mTopTargetViewDividerVisibility;
    }

    /*设置顶部bar的divider线是否显示*/
    public void setTopTargetViewDividerVisibility(boolean visibility) {
        // Same-value calls return early. The value reaches the view only when the top bar is a
        // VBlurLinearLayout at call time; otherwise it is only stored.
        if (mTopTargetViewDividerVisibility == visibility) {
            return;
        }
        mTopTargetViewDividerVisibility = visibility;
        if (getTargetTopBarView() instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) getTargetTopBarView()).showDivider(visibility);
        }
    }

    @Deprecated
    public void setBlurLinearLayoutDividerVisibility(boolean visibility) {
        setTopTargetViewDividerVisibility(visibility);
    }

    public boolean isBottomTargetViewDividerVisibility() {
        return mBottomTargetViewDividerVisibility;
    }

    /*设置底部bar的divider线是否显示*/
    public void setBottomTargetViewDividerVisibility(boolean visibility) {
        if (mBottomTargetViewDividerVisibility == visibility) {
            return;
        }
        mBottomTargetViewDividerVisibility = visibility;
        // Applied to a VBlurLinearLayout or a VBottomNavigationView bottom bar; for any other bar
        // type only the flag changes.
        View targetBottomBarView = getTargetBottomBarView();
        if (targetBottomBarView instanceof VBlurLinearLayout) {
            ((VBlurLinearLayout) targetBottomBarView).showDivider(visibility);
        } else if (targetBottomBarView instanceof VBottomNavigationView) {
            ((VBottomNavigationView) targetBottomBarView).setDividerLineVisibility(visibility);
        }
    }

    /**
     * 底部view是否永不刷新blur
     *
     * @return
     */
    public boolean isNeverRefreshBottomViewBlur() {
        return isNeverRefreshBottomViewBlur;
    }

    public boolean isRefreshBottomViewBlurAlpha() {
        return isRefreshBottomViewBlurALpha;
    }

    public boolean isRefreshTopViewBlurAlpha() {
        return isRefreshTopViewBlurALpha;
    }

    public boolean isSearchViewUseMaskView() {
        // May inflate the search view through getSearchView; the result is true only when that
        // view has a search list mask.
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).getSearchListMask() != null;
    }

    public boolean isTargetNestScrollStateIdle() {
        // Exact float comparison: any nonzero content translation, however small, counts as not
        // idle.
        return 0.0f == getNestScrollTransContentY();
    }

    public boolean isVSearchViewAnimRunning() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        if (((VSearchView) searchView).isAnimRunning()) {
            return true;
        }
        return false;
    }

    /**
     * @return
     */
    @Deprecated
    public boolean isVSearchViewInSearch() {
        return isVSearchViewInSearchAftAnimEnd();
    }

    public boolean isVSearchViewInSearchAftAnimEnd() {
        // Returns false when there is no search view; otherwise reports the search view's own
        // in-search state.
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        if (((VSearchView) searchView).isInSearch()) {
            return true;
        }
        return false;
    }

    /*searchview相关的状态判断方法集*/

    @Override
    public boolean isVSearchViewInsearchPreStart() {
        View searchView = getSearchView();
        if (searchView == null) {
            return false;
        }
        return ((VSearchView) searchView).isInSearchByPreStart();
    }

    public boolean isVSearchViewProcessSearchClick() {
        if (!isAppbarLayoutStateIdle()) {//appbarLayout状态不空闲时，不处理搜索点击
            return false;
        }
        // A click that arrives while already in pre-start search is processed even when the nest
        // scroll is moving; any other click also needs a content translation of exactly 0.
        // Example: with the app bar idle and no search, a translation of 12 gives false and a
        // translation of 0 gives true.
        if (isVSearchViewInsearchPreStart()) {
            return true;
        }
        if (!isTargetNestScrollStateIdle()) {
            return false;
        }
        return true;
    }


    /**
     * 是否为：大标题延伸以及scroll滚动模糊图层跟随挤压，此2者在appbarLayout的offset变化时会挤压刷新
     *
     * @return
     */
    public boolean isVblurRefreshByAppbarLayoutOffsetChanged() {
        return vblurRefreshByAppbarLayoutOffsetChanged;
    }


    public List<Object> getViewPagerAdapterItems() {
        // Returns the live list; edits to it reach the manager only on the next
        // refreshViewpagerBlurManangerItems.
        return mViewPagerAdapterItems;
    }

    /**
     * refresh viewpager items
     *
     * @param viewPagerAdapterItems viewpager adapter items
     */
    public <T> void setViewPagerAdapterItems(List<T> viewPagerAdapterItems) {
        // The call is ignored entirely before the manager exists, and the items are not even
        // stored, so call it after onFinishInflate has run loadViewPager. Otherwise the stored
        // list's contents are replaced and the items for the current search state are pushed.
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        VCollectionUtils.clearAndAddAll(mViewPagerAdapterItems, viewPagerAdapterItems);
        refreshViewpagerBlurManangerItems();
    }

    public List<Object> getTitleAddMoreSearchViewResultViewPagerAdapterItems() {
        return mTitleAddmoreSearchViewResultViewPagerAdapterItems;
    }

    /**
     * refresh search result viewpager items
     *
     * @param titleAddMoreSearchViewResultViewPagerAdapterItems viewpager adapter items
     */
    public <T> void setTitleAddMoreSearchViewResultViewPagerAdapterItems(List<T> titleAddMoreSearchViewResultViewPagerAdapterItems) {
        // Same rules as setViewPagerAdapterItems, applied to the search-result pager list.
        if (!(mViewPagerBlurMananger instanceof VViewpagerSwitchBlurMananger)) {
            return;
        }
        VCollectionUtils.clearAndAddAll(mTitleAddmoreSearchViewResultViewPagerAdapterItems, titleAddMoreSearchViewResultViewPagerAdapterItems);
        refreshViewpagerBlurManangerItems();
    }
}
