/*
 * Runs a vertical app bar inside a coordinator layout. It measures and lays out its children with
 * room for the status-bar inset, derives three cached scroll ranges from each child's scroll
 * flags, and reports offset and range changes to registered listeners. The nested Behavior moves
 * the bar: its nested-scroll callbacks go through scroll and setHeaderTopBottomOffset, which shift
 * the bar, apply per-child interpolators and scroll effects, update the lifted state and call
 * invokeOnOffsetChanged. When a scroll stops or a fling finishes, the Behavior snaps the bar to a
 * child edge with an animator. setExpanded only records a request in pendingAction, and
 * Behavior.onLayoutChild carries it out on the next layout; a restored saved state takes priority
 * there unless the request was forced. A keep-state flag makes the Behavior ignore nested
 * scrolling, flings and snapping, while a separate must-keep check (device state, toolbar edit
 * mode, app request) turns expand requests into setting that flag.
 */
package com.torviria.widget.vcoordinatorlayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.math.MathUtils;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vcoordinatorlayout.behavior.VScrollingViewBehavior;
import com.torviria.widget.vcoordinatorlayout.info.VAppbarLayoutSavedState;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderBehavior;
import com.torviria.widget.vcoordinatorlayout.resources.OverScrollCallback;
import com.torviria.widget.vcoordinatorlayout.resources.ViewElevationUtils;
import dynamicanimation.DynamicAnimation;
import dynamicanimation.DynamicAnimator;
import dynamicanimation.ReboundValueHolder;
import animation.AnimationBuilder;
import app.collapse.CollapsingUtils;
import app.view.util.CollapsingToolbarChecks;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过 {@link #setLiftableOverrideEnabled(boolean)} 来控制是否重写 liftable 的赋值
 */
public class VAppBarLayout extends VBlurLinearLayout implements CoordinatorLayout.AttachedBehavior {
    private static final String TAG = "VAppBarLayout";

    /**
     * Sentinel held by the three range caches meaning "recompute on next read". Computed ranges
     * are clamped to at least 0, so a real range never equals it.
     */
    private static final int INVALID_SCROLL_RANGE = -1;

    public static final int MAX_OFFSET_ANIMATION_DURATION = 600;

    /**
     * {@link #setExpanded(boolean, boolean)} 的内部请求标志
     */
    static final int PENDING_ACTION_NONE = 0x0;
    /**
     * Bits of pendingAction. Each request sets one of EXPANDED or COLLAPSED, optionally ORed with
     * ANIMATE_ENABLED and FORCE. FORCE makes Behavior.onLayoutChild ignore a restored saved state.
     */
    static final int PENDING_ACTION_EXPANDED = 0x1;
    static final int PENDING_ACTION_COLLAPSED = 0x2;
    static final int PENDING_ACTION_ANIMATE_ENABLED = 0x4;
    static final int PENDING_ACTION_FORCE = 0x8;

    /**
     * 设置AppBarLayout的展开或折叠状态后是否保持这个状态
     */
    static final int PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_TRUE = 0x10;
    /**
     * setExpanded always adds exactly one of the three keep-state bits. onLayoutChild decodes TRUE
     * as 1 and FALSE as 0, and anything else as -1, before passing the value to
     * notifyExpandedState.
     */
    static final int PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_FALSE = 0x20;
    static final int PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_NONE = 0x40;

    /**
     * The same default style feeds both the state-list animator and the styled attributes read in
     * initAttrs.
     */
    private static final int DEF_STYLE_RES = R.style.Torviria_VCoordinatorLayout_VAppBarLayout;

    private ValueAnimator elevationOverlayAnimator;
    /**
     * Set during onLayout when any child's LayoutParams carries a scroll interpolator.
     * setHeaderTopBottomOffset then routes offsets through getInterpolatedOffset.
     */
    private boolean haveChildWithInterpolator;
    /**
     * When true, the lifted state follows shouldLift on the scrolling view instead of the
     * child-position rule in updateLiftedState. It also lets onStartNestedScroll accept a scroll
     * even when the bar is not scrollable and tall.
     */
    private boolean liftOnScroll;
    /**
     * Weak cache of the view resolved from liftOnScrollTargetViewId. It is cleared when the id
     * changes and on detach, so the next lookup resolves the view again.
     */
    private WeakReference<View> liftOnScrollTargetView;
    private int liftOnScrollTargetViewId;
    /**
     * Feeds the liftable and collapsible drawable states. Each layout recomputes it from
     * liftOnScroll or a collapsible child, unless liftableOverride is set.
     */
    private boolean liftable;
    /**
     * Once true, onLayout stops recomputing liftable. The public setLiftedState(boolean) also
     * stops applying changes, because it passes !liftableOverride as the force argument.
     */
    private boolean liftableOverride;
    /**
     * Shows up in the drawable states only while liftable is also true.
     */
    private boolean lifted;
    /**
     * Created on the first add. Null and duplicate listeners are not added.
     */
    private List<OnOffsetChangedListener> listeners;
    /**
     * Created by the first getAppBarOverScroller call and kept. Later calls with another
     * coordinator return the same instance.
     */
    private AppBarOverScroller mAppBarOverScroller;
    /**
     * Filled by ensureVCollapsingToolbarLayout and kept once non-null, so later lookups cost
     * nothing.
     */
    private VCollapsingToolbarLayout mCollapsingToolbarLayout;
    /**
     * Cached by getVCoordinatorLayout after the first successful search of the ancestors.
     */
    private VCoordinatorLayout mCoordinatorLayout;
    /**
     * Cached by getVAppbarBehavior on its first successful lookup.
     */
    private Behavior mHeaderBehavior;
    private List<OnScrollRangeChangeListener> mOnScrollRangeChangeListeners;
    /**
     * Both ids default to -1 from initAttrs. The search view and divider children they name keep
     * their alpha in setContentLayoutTranslationAlpha, and the search view's height feeds
     * getCollaspedDistanceForVSearchView.
     */
    private int mVDividerId;
    private int mVSearchViewId;
    /**
     * Drawn over the status-bar inset area by draw, and only when the inset is above 0.
     */
    private Drawable statusBarForeground;
    /**
     * Reused on every drawable-state rebuild, holding the four extra states added by
     * onCreateDrawableState.
     */
    private int[] tmpStatesArray;
    /**
     * Last offset sent to invokeOnOffsetChanged. It starts at Integer.MIN_VALUE, which makes the
     * first dispatch count as a change rather than a refresh.
     */
    private int currentOffset = Integer.MIN_VALUE;
    /**
     * The three cached ranges start invalid and are reset to invalid on every measure and layout.
     * The getters fill them lazily.
     */
    private int totalScrollRange = INVALID_SCROLL_RANGE;
    private int downPreScrollRange = INVALID_SCROLL_RANGE;
    private int downScrollRange = INVALID_SCROLL_RANGE;
    /**
     * Request left by setExpanded, carried out and cleared by Behavior.onLayoutChild on the next
     * layout.
     */
    private int pendingAction = PENDING_ACTION_NONE;
    /**
     * 状态栏区域的 insets
     */
    private Rect mWindowStatusInsetRect = new Rect();
    /**
     * Stored and removed only; LiftOnScrollListener declares no methods.
     */
    private final List<LiftOnScrollListener> liftOnScrollListeners = new ArrayList<>();
    /**
     * -1 means no configured id, so the first direct VCollapsingToolbarLayout child is used
     * instead.
     */
    private int vcollapsingToolbarLayoutId = -1;
    /**
     * Master switch for refreshLandCollapsing; when false that method returns at once.
     */
    private boolean isUseLandCollapsingWhenOrientationLand = true;
    /**
     * Read through isForceNoScroll by Behavior.shouldIgnoreNestedScroll. While true, nested
     * scrolls, flings and snapping are skipped.
     */
    private boolean isKeepStateAppbarExpandedCollapsed = false;
    /**
     * onStopNestedScroll rewrites it on every stop, to whether the target scroll view sits at its
     * top. refreshLandCollapsing uses it to decide whether to expand again.
     */
    private boolean isCanSwitchExpandedByStopNestScroll = true;
    /**
     * Tri-state: -1 until refreshLandCollapsing or setMustKeepAppBarStateByDeviceState sets 0 or
     * 1.
     */
    private int isMustKeepAppBarStateByDeviceState = -1;
    private boolean isMustKeepAppbarStateByMoudleApp = false;
    /**
     * Read by trySnapOnStopNestedScroll; when false, a stopped scroll leaves the bar where it
     * stopped.
     */
    private boolean isSnapExpandedCollapsedEnable = true;
    /**
     * True after refreshLandCollapsing itself collapsed the bar. Only then does a later refresh
     * restore an expanded or collapsed state.
     */
    private boolean codeSetCollapsed_UseLandCollapsing = false;
    /**
     * Last device type, orientation and window status handled by refreshLandCollapsing. MAX_VALUE
     * makes the first call always differ.
     */
    private int orientation_UseLandCollapsing = Integer.MAX_VALUE;
    private int deviceType_UseLandCollapsing = Integer.MAX_VALUE;
    private int windowStatus_UseCollapsing = Integer.MAX_VALUE;
    /**
     * Only value 1 changes behaviour: for device type 8, refreshLandCollapsing then also keeps the
     * bar collapsed when the toolbar reports split UI.
     */
    private int mUIKeepCollapsedType = 0;
    private float mRomVersion;
    /**
     * Rebuilt in onConfigurationChanged, so refreshLandCollapsing always compares against the
     * current configuration.
     */
    private ResponsiveState mResponsiveState;
    /**
     * When true, a downward drag that reaches the top of the content does not expand the bar.
     * Expansion needs a later drag, after onStopNestedScroll has set dragExpanded.
     */
    private boolean isScrollTwiceExpandedTitle;

    public VAppBarLayout(Context context) {
        this(context, null);
    }

    public VAppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public VAppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VLogUtils.i(TAG, "VAppBarLayout: vtoolbar_6.0.2.7-Mon PM 2025-12-22 15:31:12.346 CST +0800");
        Context themedContext = getContext();
        mRomVersion = VRomVersionUtils.getMergedRomVersion(themedContext);
        mResponsiveState = ResponsiveUtils.createResponsiveState(this.getContext());
        // The default for the twice-expanded title mode comes from the merged version value;
        // setScrollTwiceExpandedTitle can change it later.
        isScrollTwiceExpandedTitle = VCoordinatorLayoutUtils.isOverseasGreaterThanVos5(getContext(), mRomVersion);

        // setOrientation is overridden to reject anything but VERTICAL, so this is the only
        // orientation the layout accepts.
        setOrientation(VERTICAL);

        // Only the default background outline provider is swapped for a bounds outline. A
        // different provider set before this point is kept.
        if (getOutlineProvider() == ViewOutlineProvider.BACKGROUND) {
            ViewElevationUtils.setBoundsOutline(this);
        }
        ViewElevationUtils.inflateStateListAnimator(
                this, attrs, defStyleAttr, DEF_STYLE_RES);
        // initAttrs also installs the window-insets listener. Until insets arrive,
        // getStatusBarInsetTop returns 0 and no status-bar offset is applied.
        initAttrs(themedContext, attrs, defStyleAttr);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.5");
    }

    public void refreshLandCollapsing() {
        refreshLandCollapsing(false);
    }

    /**
     * Decides from the responsive state whether the bar must stay collapsed, then applies the
     * decision. It runs only when land collapsing is enabled, a responsive state exists, and the
     * device type, orientation or window status changed since the last run, or when forceRefresh
     * is true. Device type 2 returns before the new values are recorded, so every later call
     * checks again.
     */
    public void refreshLandCollapsing(boolean forceRefresh) {
        VLogUtils.i(TAG, "refreshLandCollapsing: forceRefresh = " + forceRefresh);
        if (!isUseLandCollapsingWhenOrientationLand) {
            return;
        }
        if (getResponsiveState() == null) {
            return;
        }
        int orientation = ResponsiveUtils.toOrientation(getResponsiveState().mOrientationState);
        boolean sameDeviceType = deviceType_UseLandCollapsing == getResponsiveState().mDeviceType;
        boolean sameOrientation = orientation_UseLandCollapsing == orientation;
        boolean sameWindowStatus = this.windowStatus_UseCollapsing == getResponsiveState().getWindowStatus();
        if (!forceRefresh && sameDeviceType && sameOrientation && sameWindowStatus) {
            return;
        }
        if (getResponsiveState().mDeviceType == 2) {
            return;
        }
        deviceType_UseLandCollapsing = getResponsiveState().mDeviceType;
        orientation_UseLandCollapsing = orientation;
        this.windowStatus_UseCollapsing = getResponsiveState().getWindowStatus();
        VLogUtils.d(TAG,
                "getResponsiveState.mDeviceType == " + getResponsiveState().mDeviceType + "\uff0cgetWindowStatus == "
                + getResponsiveState().getWindowStatus());
        // Window status 256 clears the device-state keep. Device types other than 4 and 8 keep the
        // bar collapsed when the orientation value is 2 or the window status counts as landscape.
        if (getResponsiveState().getWindowStatus() == 256) {
            setMustKeepAppBarStateByDeviceState(false);
        } else if (getResponsiveState().mDeviceType != 8 && getResponsiveState().mDeviceType != 4) {
            setMustKeepAppBarStateByDeviceState(orientation_UseLandCollapsing == 2
                    || ResponsiveUtils.isLandscapeWindowStatus(getResponsiveState().getWindowStatus()));
        } else {
            // For types 4 and 8: type 4 keeps the bar collapsed in landscape, and type 8 when the
            // window status is 8, 4 or 2. With mUIKeepCollapsedType 1, type 8 also keeps it
            // collapsed when the toolbar reports split UI.
            boolean landOnType4 = getResponsiveState().mDeviceType == 4 && (orientation_UseLandCollapsing == 2
                    || ResponsiveUtils.isLandscapeWindowStatus(getResponsiveState().getWindowStatus()));
            boolean keepCollapsed;
            if (mUIKeepCollapsedType == 1) {
                if (getResponsiveState().mDeviceType == 8) {
                    int windowStatus = this.windowStatus_UseCollapsing;
                    keepCollapsed = windowStatus == 8 || windowStatus == 4 || windowStatus == 2;
                    VToolbar vToolbar = getVToolbar();
                    if (!keepCollapsed && vToolbar != null) {
                        keepCollapsed = vToolbar.isSpliteUI();
                    }
                } else {
                    keepCollapsed = false;
                }
            } else if (getResponsiveState().mDeviceType == 8) {
                int windowStatus = this.windowStatus_UseCollapsing;
                keepCollapsed = windowStatus == 8 || windowStatus == 4 || windowStatus == 2;
            } else {
                keepCollapsed = false;
            }
            setMustKeepAppBarStateByDeviceState(keepCollapsed || landOnType4);
        }
        // Must keep: clear the keep flag, then request a forced, non-animated collapse with
        // keepState 1. notifyExpandedState sets the flag again once layout applies the collapse.
        // The marker records that this method did the collapsing.
        if (isMustKeepAppbarState()) {
            setKeepStateAppbarExpandedCollapsed(false);
            setExpanded(false, false, 1);
            codeSetCollapsed_UseLandCollapsing = true;
        } else {
            // Nothing to undo unless this method collapsed the bar earlier.
            if (!codeSetCollapsed_UseLandCollapsing) {
                return;
            }
            setKeepStateAppbarExpandedCollapsed(false);
            boolean canSwitchExpandedByStopNestScroll = isCanSwitchExpandedByStopNestScroll();
            // Expands when the stop-scroll switch allows it. If the switch is off and the
            // coordinator has a target scroll view, the result follows whether that view can still
            // scroll up. keepState 0 leaves the keep flag cleared after layout.
            setExpanded(!canSwitchExpandedByStopNestScroll && getVCoordinatorLayout() != null
                    && getVCoordinatorLayout().getTargetScrollView() != null
                    ? getVCoordinatorLayout().getTargetScrollView().canScrollVertically(-1)
                    : canSwitchExpandedByStopNestScroll, false, 0);
            codeSetCollapsed_UseLandCollapsing = false;
        }
    }

    /**
     * Animates only after the view has been laid out once. Before that, onLayoutChild sets the
     * offset directly.
     */
    public void setExpanded(boolean expanded) {
        setExpanded(expanded, ViewCompat.isLaidOut(this));
    }

    /**
     * Forced request with keepState -1, so a restored saved state is ignored and the keep flag is
     * left as it is.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        setExpanded(expanded, animate, true, -1);
    }

    public void setExpanded(boolean expanded, boolean animate, int keepState) {
        setExpanded(expanded, animate, true, keepState);
    }

    /**
     * Records the request and defers it to Behavior.onLayoutChild through requestLayout; a second
     * call before that layout replaces the first. While isMustKeepAppbarState holds, an expand
     * request only sets the keep flag and never expands. Example: collapse, no animation, forced,
     * keepState 1 gives 0x2 | 0x8 | 0x10 = 0x1A.
     */
    private void setExpanded(boolean expanded, boolean animate, boolean force, int keepState) {
        if (expanded && isMustKeepAppbarState()) {
            setKeepStateAppbarExpandedCollapsed(true);
            return;
        }
        pendingAction = (expanded ? PENDING_ACTION_EXPANDED : PENDING_ACTION_COLLAPSED)
                | (animate ? PENDING_ACTION_ANIMATE_ENABLED : 0)
                | (force ? PENDING_ACTION_FORCE : 0);
        if (keepState == 0) {
            pendingAction |= PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_FALSE;
        } else if (keepState == 1) {
            pendingAction |= PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_TRUE;
        } else {
            pendingAction |= PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_NONE;
        }
        requestLayout();
    }

    @Deprecated
    public void setForceNoScroll(boolean forceNoScroll) {
        setKeepStateAppbarExpandedCollapsed(forceNoScroll, false);
    }

    @Deprecated
    public void setForceNoScroll(boolean forceNoScroll, boolean delayed) {
        setKeepStateAppbarExpandedCollapsed(forceNoScroll, delayed);
    }

    public void setKeepStateAppbarExpandedCollapsed(boolean keepState) {
        setKeepStateAppbarExpandedCollapsed(keepState, false);
    }

    /**
     * Clearing applies at once. Setting is posted, after 400 ms when delayed and otherwise after
     * the current message. So when a set and a clear are issued in the same pass, the posted set
     * runs last and wins.
     */
    public void setKeepStateAppbarExpandedCollapsed(final boolean keepState, boolean delayed) {
        if (!keepState) {
            setKeepStateAppbarExpandedCollapsedInternal(keepState);
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                VAppBarLayout.this.setKeepStateAppbarExpandedCollapsedInternal(keepState);
            }
        }, delayed ? 400L : 0L);
    }

    /**
     * Logs only real transitions, then stores the value whether it changed or not.
     */
    private void setKeepStateAppbarExpandedCollapsedInternal(boolean isKeepStateAppbarExpandedCollapsed) {
        if (this.isKeepStateAppbarExpandedCollapsed != isKeepStateAppbarExpandedCollapsed) {
            VLogUtils.i(TAG,
                    "setKeepStateAppbarExpandedCollapsed : " + this.isKeepStateAppbarExpandedCollapsed + " , to : "
                    + isKeepStateAppbarExpandedCollapsed + " , " + new Exception().getStackTrace()[3]);
        }
        this.isKeepStateAppbarExpandedCollapsed = isKeepStateAppbarExpandedCollapsed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the height spec is not exact, the bar fits system windows and the first child takes
        // the offset, the measured height grows by the status-bar inset. UNSPECIFIED adds the
        // inset fully; AT_MOST clamps to the spec size. Example: content 300, inset 60, AT_MOST
        // 320 gives 320, not 360.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY && ViewCompat.getFitsSystemWindows(this) && shouldOffsetFirstChild()) {
            final int contentHeight = getMeasuredHeight();
            switch (mode) {
                case MeasureSpec.UNSPECIFIED: {
                    final int layoutTop = contentHeight + getStatusBarInsetTop();
                    setMeasuredDimension(getMeasuredWidth(), layoutTop);
                    break;
                }
                case MeasureSpec.AT_MOST:
                    final int layoutTop =
                            MathUtils.clamp(
                                            contentHeight + getStatusBarInsetTop(),
                                            0,
                                            MeasureSpec.getSize(heightMeasureSpec));
                    setMeasuredDimension(getMeasuredWidth(), layoutTop);
                    break;
                default:
            }
        }

        // Ranges depend on measured child heights, so every measure discards the cached values.
        invalidateScrollRanges();
    }

    /**
     * 第一个子 View 是否需要向下偏移状态栏高度
     */
    private boolean shouldOffsetFirstChild() {
        // False for an empty layout, a GONE first child, or a first child that fits system windows
        // itself.
        if (getChildCount() > 0) {
            final View firstChild = getChildAt(0);
            return (firstChild.getVisibility() != GONE && !ViewCompat.getFitsSystemWindows(firstChild));
        }
        return false;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidations from the status-bar drawable reach this view, since the superclass
        // only knows its own background and foreground.
        return super.verifyDrawable(who) || who == statusBarForeground;
    }

    @Override
    protected void drawableStateChanged() {
        // Forwards this view's drawable state, including the lifted and liftable states from
        // onCreateDrawableState, to a stateful status-bar drawable. It redraws only when the
        // drawable reports a change.
        super.drawableStateChanged();

        int[] state = getDrawableState();

        Drawable d = statusBarForeground;
        if (d != null && d.isStateful()) {
            final boolean changed = d.setState(state);
            if (changed) {
                invalidateDrawable(d);
            }
        }
    }

    /**
     * Package-private pair used by Behavior.onLayoutChild: it reads the request, then clears it
     * after applying.
     */
    void resetPendingAction() {
        pendingAction = PENDING_ACTION_NONE;
    }

    int getPendingAction() {
        return pendingAction;
    }

    /**
     * 状态栏 top
     */
    final int getStatusBarInsetTop() {
        // Zero until the insets listener sees the bar fitting system windows, and reset to zero
        // when it stops fitting.
        return mWindowStatusInsetRect.top;
    }

    /**
     * 查找 VCollapsingToolbarLayout 并对 mCollapsingToolbarLayout 作赋值
     */
    private void ensureVCollapsingToolbarLayout() {
        // Prefers the configured id, searched anywhere under this view, then falls back to the
        // first direct child of the right type. A view found by id but of another type is ignored.
        // The result is cached once it is non-null.
        if (mCollapsingToolbarLayout == null) {
            View view = null;
            if (vcollapsingToolbarLayoutId != -1) {
                view = findViewById(vcollapsingToolbarLayoutId);
            }
            if (view == null) {
                for (int i = 0, z = getChildCount(); i < z; i++) {
                    final View child = getChildAt(i);

                    if (child instanceof VCollapsingToolbarLayout) {
                        view = child;
                        break;
                    }

                }
            }
            if (view instanceof VCollapsingToolbarLayout) {
                mCollapsingToolbarLayout = (VCollapsingToolbarLayout) view;
            }
        }
    }

    /**
     * Resolves the configured id once, first under directTargetChild, then anywhere under the
     * parent. A found view is cached weakly. With no id and no cached view it returns null, and
     * shouldLift then uses the view it was given.
     */
    private View findLiftOnScrollTargetView(View directTargetChild) {
        if (liftOnScrollTargetView == null && liftOnScrollTargetViewId != -1) {
            View view = null;
            if (directTargetChild != null) {
                view = directTargetChild.findViewById(liftOnScrollTargetViewId);
            }
            if (view == null && getParent() instanceof ViewGroup) {
                view = ((ViewGroup) getParent()).findViewById(liftOnScrollTargetViewId);
            }
            if (view != null) {
                liftOnScrollTargetView = new WeakReference<>(view);
            }
        }

        return liftOnScrollTargetView != null ? liftOnScrollTargetView.get() : null;
    }

    /**
     * Casts every child's LayoutParams; checkLayoutParams and the generateLayoutParams overrides
     * make sure they are this layout's type.
     */
    private boolean hasCollapsibleChild() {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isCollapsible()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化数据
     */
    private void initAttrs(Context context, AttributeSet attr, int def) {
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.VAppBarLayout, def, DEF_STYLE_RES);
        ViewCompat.setBackground(this, ta.getDrawable(R.styleable.VAppBarLayout_android_background));
        final boolean isColoerBackground = getBackground() instanceof ColorDrawable;
        // Non-forced request with keepState -1, so at first layout a restored saved state wins
        // over the XML value.
        if (ta.hasValue(R.styleable.VAppBarLayout_vexpanded)) {
            setExpanded(ta.getBoolean(R.styleable.VAppBarLayout_vexpanded, false), false, false, -1);
        }

        if (ta.hasValue(R.styleable.VAppBarLayout_velevation)) {
            ViewElevationUtils.applyElevationStateAnimator(
                    this,
                    ta.getDimensionPixelSize(R.styleable.VAppBarLayout_velevation, 0));
        }

        if (ta.hasValue(R.styleable.VAppBarLayout_android_keyboardNavigationCluster)) {
            setKeyboardNavigationCluster(
                    ta.getBoolean(R.styleable.VAppBarLayout_android_keyboardNavigationCluster, false));
        }

        if (ta.hasValue(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus)) {
            setTouchscreenBlocksFocus(
                    ta.getBoolean(R.styleable.VAppBarLayout_android_touchscreenBlocksFocus, false));
        }

        // Missing ids resolve to -1, which every lookup treats as "not configured".
        liftOnScroll = ta.getBoolean(R.styleable.VAppBarLayout_vliftOnScroll, false);
        liftOnScrollTargetViewId =
                ta.getResourceId(R.styleable.VAppBarLayout_vliftOnScrollTargetViewId, -1);

        vcollapsingToolbarLayoutId = ta.getResourceId(R.styleable.VAppBarLayout_vcollapsingToolbarLayoutId, -1);

        isUseLandCollapsingWhenOrientationLand = ta.getBoolean(R.styleable.VAppBarLayout_isUseLandCollapsingWhenOrientationLand, true);

        mVSearchViewId = ta.getResourceId(R.styleable.VAppBarLayout_vVSearchViewId, -1);
        mVDividerId = ta.getResourceId(R.styleable.VAppBarLayout_vVDividerId, -1);

        // Set before the insets listener exists. willNotDraw stays true until an inset arrives.
        setStatusBarForeground(ta.getDrawable(R.styleable.VAppBarLayout_vstatusBarForeground));
        ta.recycle();

        // Stores the status-bar inset and gives descendants insets whose status-bar top is 0, so
        // children do not apply it again. This view applies it instead, through onMeasure and
        // onLayout.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                StringBuffer sb = new StringBuffer();
                if (VLogUtils.sIsDebugOn) {
                    sb.append("v  = " + VStringUtils.getObjectSimpleToString(v) + ";");
                    sb.append("getFitsSystemWindows  = " + ViewCompat.getFitsSystemWindows(VAppBarLayout.this) + ";");
                }
                // When the bar does not fit system windows, the stored inset is cleared and the
                // insets pass through unchanged.
                if (!ViewCompat.getFitsSystemWindows(VAppBarLayout.this)) {
                    mWindowStatusInsetRect.setEmpty();
                    VLogUtils.i(TAG, "[s0]mWindowStatusInsetRect: sb = " + sb);
                    return insets;
                }
                // 获取顶部状态栏的 insets
                final Insets isb = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                Rect curStatusbarRect = new Rect(isb.left, isb.top, isb.right, isb.bottom);

                // 去掉 statusBars 的 top inset
                WindowInsetsCompat platformInsets = insets;

                // Only the top side is zeroed; the left, right and bottom status-bar insets still
                // reach descendants.
                WindowInsetsCompat compatinsets = new WindowInsetsCompat.Builder(platformInsets).setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(isb.left, 0, isb.right, isb.bottom)).build();
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.i(TAG,
                            "[s1]onApplyWindowInsets: sb = " + sb.append("equal  = " + mWindowStatusInsetRect.equals(curStatusbarRect) + ";")
                                    .append("curStatusbarRect  = " + curStatusbarRect + ";")
                                    .append("mWindowStatusInsetRect  = " + mWindowStatusInsetRect + ";")
                    );
                }
                // Unchanged insets skip the relayout. The consumed copy is still returned, so
                // descendants never see the top inset.
                if (mWindowStatusInsetRect.equals(curStatusbarRect)) {
                    return compatinsets;
                }

                mWindowStatusInsetRect.set(curStatusbarRect.left, curStatusbarRect.top, curStatusbarRect.right, curStatusbarRect.bottom);
                // A non-zero top with a foreground set turns drawing on. The layout request lets
                // onMeasure and onLayout apply the new inset.
                updateWillNotDraw();

                requestLayout();

                return compatinsets;
            }
        });

    }

    private void updateWillNotDraw() {
        // Drawing is needed only for the status-bar pass in draw. invokeOnOffsetChanged also posts
        // redraws only while this allows drawing.
        setWillNotDraw(!shouldDrawStatusBarForeground());
    }

    private boolean shouldDrawStatusBarForeground() {
        return statusBarForeground != null && getStatusBarInsetTop() > 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every child, from last to first, moves down by the inset. The first child then starts
        // below the status bar and the rest keep their spacing.
        if (ViewCompat.getFitsSystemWindows(this) && shouldOffsetFirstChild()) {
            // Offset the first child by the status bar height.
            final int insetTop = getStatusBarInsetTop();
            for (int z = getChildCount() - 1; z >= 0; z--) {
                ViewCompat.offsetTopAndBottom(getChildAt(z), insetTop);
            }
        }

        // Discards the ranges computed during measure, so the next read uses the final layout.
        invalidateScrollRanges();
        // Recomputed on every layout; a single child with an interpolator is enough to set it.
        haveChildWithInterpolator = false;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams childLp = (LayoutParams) child.getLayoutParams();
            final Interpolator interpolator = childLp.getScrollInterpolator();

            if (interpolator != null) {
                haveChildWithInterpolator = true;
                break;
            }
        }

        updateStatusBarForegroundBounds();

        // Unless overridden, liftable follows liftOnScroll or the presence of any collapsible
        // child.
        if (!liftableOverride) {
            setLiftableState(liftOnScroll || hasCollapsibleChild());
        }
    }

    private void updateStatusBarForegroundBounds() {
        if (statusBarForeground != null) {
            // The bounds cover the full width and only the inset height. draw translates it
            // against the scroll offset.
            statusBarForeground.setBounds(0, 0, getWidth(), getStatusBarInsetTop());
        }
    }

    private void startLiftOnScrollElevationOverlayAnimation(Drawable drawable, boolean lifted) {
    }

    public boolean setLiftedState(boolean lifted) {
        // Public path: applies only while no liftable override is set.
        return setLiftedState(lifted, !liftableOverride);
    }

    boolean setLiftedState(boolean lifted, boolean force) {
        // Changes lifted only when force is true and the value differs. The return value tells
        // updateLiftedState whether to consider jumping drawable states.
        if (force && this.lifted != lifted) {
            this.lifted = lifted;
            refreshDrawableState();

            if (liftOnScroll) {
                startLiftOnScrollElevationOverlayAnimation(getBackground(), this.lifted);
            }

            return true;
        }
        return false;
    }

    public boolean setLifted(boolean lifted) {
        // Always forced, so it works even with a liftable override.
        return setLiftedState(lifted, true);
    }

    private boolean setLiftableState(boolean liftable) {
        // Returns whether the value changed; only a change refreshes the drawable state.
        if (this.liftable != liftable) {
            this.liftable = liftable;

            refreshDrawableState();
            return true;
        }
        return false;
    }

    /**
     * Checks if this app bar is set to lift on scroll. The default is false.
     *
     * @return whether the <code>vliftOnScroll</code> attribute is true (lift on scroll)
     */
    public boolean isLiftOnScroll() {
        return liftOnScroll;
    }

    public void setLiftOnScroll(boolean liftOnScroll) {
        // Plain field write. liftable picks it up at the next layout, and the Behavior reads it on
        // its next callback.
        this.liftOnScroll = liftOnScroll;
    }

    /**
     * Sets an explicit view id to use when deciding whether to lift this app bar via a lift on scroll
     * event from a nested scrolling child.
     *
     * @param id the view id of the target view to use when lifting on scroll
     * @see #setLiftOnScroll(boolean)
     */
    public void setLiftOnScrollTargetViewId(int id) {
        // Clearing the cached view makes the next lookup use the new id.
        liftOnScrollTargetViewId = id;
        clearLiftOnScrollTargetView();
    }

    private void clearLiftOnScrollTargetView() {
        if (liftOnScrollTargetView != null) {
            liftOnScrollTargetView.clear();
        }
        liftOnScrollTargetView = null;
    }

    /**
     * Returns the view id of an explicit lift on scroll target view set via {@link
     * #setLiftOnScrollTargetViewId(int)}.
     */
    public int getLiftOnScrollTargetViewId() {
        return liftOnScrollTargetViewId;
    }

    /**
     * Sets whether this app bar is liftable or not.
     *
     * @param liftable whether the app bar should be liftable or not.
     * @return whether the liftable state was changed or not.
     */
    public boolean setLiftable(boolean liftable) {
        // Turns the override on, after which onLayout no longer recomputes liftable and
        // setLiftedState(boolean) is ignored.
        liftableOverride = true;
        return setLiftableState(liftable);
    }

    /**
     * Sets whether this app bar has a liftable override or not.
     *
     * @param enabled whether a liftable override is enabled or not
     * @see #setLiftable(boolean)
     */
    public void setLiftableOverrideEnabled(boolean enabled) {
        // Turning it off only lets the next layout recompute liftable; the current value stays
        // until then.
        liftableOverride = enabled;
    }

    /**
     * Returns whether the app bar is in a "lifted" state or not.
     */
    public boolean isLifted() {
        return lifted;
    }

    /**
     * Adds a listener to be notified of lift on scroll events.
     */
    public void addLiftOnScrollListener(LiftOnScrollListener listener) {
        // Listeners are kept in insertion order, and the same listener can be added more than
        // once.
        liftOnScrollListeners.add(listener);
    }

    public boolean removeLiftOnScrollListener(LiftOnScrollListener listener) {
        return liftOnScrollListeners.remove(listener);
    }

    /**
     * Clear all the lift on scroll listeners added to this app bar.
     */
    public void clearLiftOnScrollListener() {
        liftOnScrollListeners.clear();
    }

    /**
     * Determines whether the provided {@code view} is sufficiently scrolled so that this app bar
     * should lift in response. By default, this will check whether the {@code view} can scroll
     * vertically or if the {@code view}'s scroll Y is greater than 0.
     *
     * @param view The scrolling view from which to check a lifted state should be based.
     * @return True if the provided {@code view} is sufficiently scrolled to cause this app bar to
     * lift.
     */
    public boolean shouldLift(View view) {
        // Example: a list scrolled by 1 px can scroll up, so the bar lifts. A null view with no
        // configured target gives false.
        View liftOnScrollView = findLiftOnScrollTargetView(view);
        if (liftOnScrollView != null) {
            view = liftOnScrollView;
        }
        return view != null && (view.canScrollVertically(-1) || view.getScrollY() > 0);
    }

    /**
     * 返回是否有子视图使用插值器来控制它们的滚动行为。
     * Returns whether this layout has any children with scroll interpolation enabled.
     */
    boolean hasChildWithInterpolator() {
        return haveChildWithInterpolator;
    }

    /**
     * 返回子项之间通过滚动标志聚合的滚动总范围。
     * Returns the scroll range of all children.
     *
     * @return the scroll range in px
     */
    public final int getTotalScrollRange() {
        if (totalScrollRange != INVALID_SCROLL_RANGE) {
            return totalScrollRange;
        }

        // Walks the children top-down. Each child with bit 1 adds its height plus margins. The
        // first child without bit 1 ends the sum, and a child with bit 2 counts only down to its
        // minimum height and also ends it. Example: a 200 px child with flags 1, then a 150 px
        // child with flags 3 and minimum 56, gives 200 + 150 - 56 = 294.
        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            if ((flags & 1) == 0) {
                // 遇到第一个不可滚动的子项即停止
                break;
            }

            range += childHeight + lp.topMargin + lp.bottomMargin;

            if (i == 0 && child.getFitsSystemWindows()) {
                // Only a first child that fits system windows loses the inset, since onLayout
                // already pushed it below the status bar.
                range -= getStatusBarInsetTop();
            }
            if ((flags & 2) != 0) {
                // 只滚动到其最小高度，其后的子项不再滚动
                range -= ViewCompat.getMinimumHeight(child);
                break;
            }
        }

        // Every recompute notifies range listeners, even when the value equals the previous one.
        invokeonTotalScrollRange(totalScrollRange = Math.max(0, range));
        return totalScrollRange;
    }

    boolean hasScrollableChildren() {
        // A zero range means no child can scroll; isScrollableAndTall relies on this.
        return getTotalScrollRange() != 0;
    }

    public int getDownNestedPreScrollRange() {
        if (downPreScrollRange != INVALID_SCROLL_RANGE) {
            return downPreScrollRange;
        }

        // Walks the children bottom-up, summing what each qualifying child (hasFlag with 5) can
        // reveal before the content scrolls. With bit 8 it adds its margins plus its minimum
        // height; without bit 2 its full height; with bit 2 its height minus its minimum. Example:
        // bottom child 120 px, bit 8, minimum 56, no margins gives 56.
        int range = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            final int flags = lp.scrollFlags;

            if (VStringUtils.hasFlag(flags, 5)) {
                int childRange = lp.topMargin + lp.bottomMargin;

                if ((flags & 8) != 0) {
                    childRange += ViewCompat.getMinimumHeight(child);
                } else if ((flags & 2) == 0) {
                    childRange += childHeight;
                } else {
                    childRange += childHeight - ViewCompat.getMinimumHeight(child);
                }

                // Adjust the child's range if this is the top-most child and needs special treatment
                if (i == 0 && child.getFitsSystemWindows()) {
                    // The top child's share never exceeds its height minus the inset.
                    childRange = Math.min(childRange, childHeight - getStatusBarInsetTop());
                }

                range += childRange;
            } else if (range > 0) {
                // Once we've hit a child which is not scrolling, we need to stop iterating
                break;
            }
        }
        invokeonDownPreScrollRange(downPreScrollRange = Math.max(0, range));
        return downPreScrollRange;
    }

    int getUpNestedPreScrollRange() {
        // Scrolling up can consume the whole total range.
        return getTotalScrollRange();
    }

    int getDownScrollRange() {
        if (downScrollRange != INVALID_SCROLL_RANGE) {
            return downScrollRange;
        }

        // Same walk as getTotalScrollRange but without removing the status-bar inset. The Behavior
        // uses it as the drag limit and as the lower bound in onNestedScroll.
        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            int childRange = childHeight + lp.topMargin + lp.bottomMargin;

            final int flags = lp.scrollFlags;

            if ((flags & 1) == 0) {
                // For the first view that does not scroll, we want to break out of the loop.
                break;
            }

            range += childRange;

            if ((flags & 2) != 0) {
                // For a collapsing scroll, we take the collapsed height into account.
                // We also break straight after to make sure that no views below this view
                // can be scrolled.
                range -= ViewCompat.getMinimumHeight(child);
                break;
            }
        }
        invokeonDownNestedScrollRange(downScrollRange = Math.max(0, range));
        return downScrollRange;
    }

    private void invalidateScrollRanges() {
        // Invalidate the scroll ranges
        totalScrollRange = INVALID_SCROLL_RANGE;
        downPreScrollRange = INVALID_SCROLL_RANGE;
        downScrollRange = INVALID_SCROLL_RANGE;
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        // The list is created before the null check, so even a null add allocates it.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 删除以前注册的偏移监听器。
     * Removes the given previously registered {@link OnOffsetChangedListener}.
     *
     * @param listener the listener to remove.
     */
    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    public void addOnScrollRangeChangeListeners(OnScrollRangeChangeListener onAppbarOffsetListener, boolean isSyncNotifyTopApp) {
        if (mOnScrollRangeChangeListeners == null) {
            mOnScrollRangeChangeListeners = new ArrayList<>();
        }
        // With isSyncNotifyTopApp, a new listener at once receives each range that is already
        // cached. Ranges still invalid are reported on their next computation.
        if (onAppbarOffsetListener != null && !mOnScrollRangeChangeListeners.contains(onAppbarOffsetListener)) {
            mOnScrollRangeChangeListeners.add(onAppbarOffsetListener);
            if (isSyncNotifyTopApp) {
                if (totalScrollRange != INVALID_SCROLL_RANGE) {
                    onAppbarOffsetListener.onTotalScrollRangeChanged(this, totalScrollRange);
                }
                if (downPreScrollRange != INVALID_SCROLL_RANGE) {
                    onAppbarOffsetListener.onDownPreScrollRangeChanged(this, downPreScrollRange);
                }
                if (downScrollRange != INVALID_SCROLL_RANGE) {
                    onAppbarOffsetListener.onDownNestedScrollRangeChanged(this, downScrollRange);
                }
            }
        }
    }

    public void removeOnScrollRangeChangedListener(OnScrollRangeChangeListener listener) {
        if (mOnScrollRangeChangeListeners != null && listener != null) {
            mOnScrollRangeChangeListeners.remove(listener);
        }
    }

    /**
     * Called from onStartNestedScroll with whether the scroll was accepted. The stack-frame
     * logging runs only when both debug switches are on.
     */
    void invokeOnOffsetChangedStart(boolean isAnimating) {
        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
            }
            VLogUtils.v(TAG, "invokeOnOffsetChangedStart:sb = " + sb);
        }

        // Iterates by index through VCollectionUtils, so a missing list gives no calls; null
        // entries are skipped.
        final int size = VCollectionUtils.size(listeners);
        for (int i = 0; i < size; i++) {
            final OnOffsetChangedListener listener = VCollectionUtils.getItem(listeners, i);
            if (listener != null) {
                listener.onOffsetChangedStart(this, isAnimating);
            }
        }
    }

    public void invokeOnOffsetChanged(int offset) {

        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            sb.append("offset  = " + offset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
                sb.append("3  = " + e.getStackTrace()[5] + ";");
            }
            VLogUtils.d(TAG, "invokeOnOffsetChanged: sb = " + sb);
        }

        // A repeated offset goes to onOffsetRefreshed instead of onOffsetChanged. Because
        // currentOffset starts at MIN_VALUE, the first dispatch is always treated as a change.
        if (currentOffset != Integer.MIN_VALUE && currentOffset == offset) {
            invokeOnOffsetRefreshByNoChange(offset);
            return;
        }
        currentOffset = offset;

        // The status-bar foreground is drawn at -currentOffset, so each change needs a redraw. No
        // redraw is posted while the view does not draw.
        if (!willNotDraw()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }

        final int size = VCollectionUtils.size(listeners);
        for (int i = 0; i < size; i++) {
            final OnOffsetChangedListener listener = VCollectionUtils.getItem(listeners, i);
            if (listener != null) {
                listener.onOffsetChanged(this, offset);
            }
        }
    }

    /**
     * Reached from notifyExpandedState, after each applied or animated offset, and from
     * onStopNestedScroll once snapping has been handled.
     */
    void invokeOnOffsetChangedEnd() {

        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
            }
            VLogUtils.w(TAG, "invokeOnOffsetChangedEnd:sb = " + sb);
        }

        final int size = VCollectionUtils.size(listeners);
        for (int i = 0; i < size; i++) {
            final OnOffsetChangedListener listener = VCollectionUtils.getItem(listeners, i);
            if (listener != null) {
                listener.onOffsetChangedEnd(this);
            }
        }
    }

    /**
     * currentOffset 不变时的刷新回调
     */
    void invokeOnOffsetRefreshByNoChange(int offset) {
        // Keeps currentOffset as it is and tells listeners the offset was re-applied without
        // change.
        currentOffset = offset;

        final int size = VCollectionUtils.size(listeners);
        for (int i = 0; i < size; i++) {
            final OnOffsetChangedListener listener = VCollectionUtils.getItem(listeners, i);
            if (listener != null) {
                listener.onOffsetRefreshed(this, offset);
            }
        }
    }

    /**
     * These three run from the range getters on every recompute, in the order the getters are
     * first read.
     */
    void invokeonDownNestedScrollRange(int range) {

        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
            }
            VLogUtils.d(TAG, "invokeonDownNestedScrollRange: sb = " + sb);
        }

        final int size = VCollectionUtils.size(mOnScrollRangeChangeListeners);
        for (int i = 0; i < size; i++) {
            final OnScrollRangeChangeListener listener = VCollectionUtils.getItem(mOnScrollRangeChangeListeners, i);
            if (listener != null) {
                listener.onDownNestedScrollRangeChanged(this, range);
            }
        }
    }

    void invokeonDownPreScrollRange(int range) {

        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
            }
            VLogUtils.d(TAG, "invokeonDownPreScrollRange: sb = " + sb);
        }

        final int size = VCollectionUtils.size(mOnScrollRangeChangeListeners);
        for (int i = 0; i < size; i++) {
            final OnScrollRangeChangeListener listener = VCollectionUtils.getItem(mOnScrollRangeChangeListeners, i);
            if (listener != null) {
                listener.onDownPreScrollRangeChanged(this, range);
            }
        }
    }

    void invokeonTotalScrollRange(int range) {

        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("currentOffset  = " + currentOffset + ";");
            if (CollapsingUtils.DEBUG_ENABLED) {
                Throwable e = new Exception();
                sb.append("1  = " + e.getStackTrace()[1] + ";");
                sb.append("2  = " + e.getStackTrace()[2] + ";");
                sb.append("3  = " + e.getStackTrace()[3] + ";");
                sb.append("3  = " + e.getStackTrace()[4] + ";");
            }
            VLogUtils.d(TAG, "invokeonTotalScrollRange: sb = " + sb);
        }

        final int size = VCollectionUtils.size(mOnScrollRangeChangeListeners);
        for (int i = 0; i < size; i++) {
            final OnScrollRangeChangeListener listener = VCollectionUtils.getItem(mOnScrollRangeChangeListeners, i);
            if (listener != null) {
                listener.onTotalScrollRangeChanged(this, range);
            }
        }
    }

    public int getCurrentOffset() {
        // Integer.MIN_VALUE before the first offset dispatch.
        return currentOffset;
    }

    public OverScrollCallback getAppBarOverScroller(VCoordinatorLayout layout) {
        // The layout passed on later calls is ignored once the instance exists.
        if (mAppBarOverScroller == null) {
            mAppBarOverScroller = new AppBarOverScroller(layout, this);
        }
        return mAppBarOverScroller;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public CoordinatorLayout.Behavior<VAppBarLayout> getBehavior() {
        // A fresh Behavior on each call. CoordinatorLayout asks for it when it resolves this
        // child's layout params.
        return new Behavior<>();
    }

    public View getCollapsingPinChildView() {
        // Null when no VCollapsingToolbarLayout child is found.
        VCollapsingToolbarLayout collapsingToolbarLayout = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout == null) {
            return null;
        }
        return collapsingToolbarLayout.getPinChildView();
    }

    public VCollapsingToolbarLayout getCollapsingToolbarLayout() {
        ensureVCollapsingToolbarLayout();
        return mCollapsingToolbarLayout;
    }

    public int getCollaspedDistanceForVSearchView() {
        // Height left after removing the inset and the search view's height (second element from
        // getViewWidthHeight), shifted by the scroll offset. Example: measured 400, inset 60,
        // search view 80, offset -100 gives 160.
        return getMeasuredHeight() - mWindowStatusInsetRect.top
                - VViewUtils.getViewWidthHeight(VViewUtils.findViewById(this, mVSearchViewId))[1] + currentOffset;
    }

    public int getLastStartedNestedScrolltype() {
        // TYPE_NON_TOUCH when no VAppBarLayout Behavior is attached.
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return ViewCompat.TYPE_NON_TOUCH;
        }
        return behavior.getLastStartedType();
    }

    public int getLastTouchScrolltype() {
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return ViewCompat.TYPE_NON_TOUCH;
        }
        return behavior.getLastTouchType();
    }

    public final int getMinimumHeightForVisibleOverlappingContent() {
        // Uses the bar's own minimum height, falling back to the last child's. If both are 0 the
        // result is a third of the current height. Example: minimum 56, inset 60 gives 56 * 2 + 60
        // = 172.
        int statusBarInsetTop = getStatusBarInsetTop();
        int minimumHeight = ViewCompat.getMinimumHeight(this);
        if (minimumHeight == 0) {
            int childCount = getChildCount();
            if (childCount >= 1) {
                minimumHeight = ViewCompat.getMinimumHeight(getChildAt(childCount - 1));
            } else {
                minimumHeight = 0;
            }
            if (minimumHeight == 0) {
                return getHeight() / 3;
            }
        }
        return minimumHeight * 2 + statusBarInsetTop;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    public int getScrollFlagsByVCollaspingToolbarLayout() {
        // 0 when no collapsing layout is found.
        ensureVCollapsingToolbarLayout();
        VCollapsingToolbarLayout collapsingToolbarLayout = this.mCollapsingToolbarLayout;
        if (collapsingToolbarLayout == null) {
            return 0;
        }
        return collapsingToolbarLayout.getScrollFlags();
    }

    public Drawable getStatusBarForeground() {
        return statusBarForeground;
    }

    @Deprecated
    public float getTargetElevation() {
        return 0.0F;
    }

    public int getTargetScrollViewHeightDeltBySearchActive(VCoordinatorLayout layout) {
        // 0 unless the coordinator carries a non-zero tag under the increase-height id. Otherwise
        // it is the negated remaining visible range. Example: cached total 300, offset -100 gives
        // -200. It reads the cached field, which may still be -1.
        if (VStringUtils.safeUnboxInteger(VViewUtils.getTag(layout,
                R.id.torviria_vcoordinatorlayout_increase_height_compat_id), 0) == 0) {
            return 0;
        }
        return -(totalScrollRange + currentOffset);
    }

    public int getUIKeepCollapsed() {
        return mUIKeepCollapsedType;
    }

    public Behavior getVAppbarBehavior() {
        // Cached after the first successful lookup. It returns null when the params are not
        // coordinator params or carry no HeaderBehavior.
        if (mHeaderBehavior != null) {
            return mHeaderBehavior;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            return null;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof HeaderBehavior)) {
            return null;
        }
        return mHeaderBehavior = (Behavior) behavior;
    }

    public VCoordinatorLayout getVCoordinatorLayout() {
        if (mCoordinatorLayout != null) {
            return mCoordinatorLayout;
        }
        // Checks at most three ancestors. A CoordinatorLayout that is not a VCoordinatorLayout
        // ends the search and returns the cached value, which is still null.
        ViewParent parent = getParent();
        int depth = 0;
        while (true) {
            if (parent instanceof CoordinatorLayout) {
                if (parent instanceof VCoordinatorLayout) {
                    mCoordinatorLayout = (VCoordinatorLayout) parent;
                }
                return mCoordinatorLayout;
            }
            parent = parent.getParent();
            // 最多向上查找三层
            if (++depth > 2) {
                return mCoordinatorLayout;
            }
        }
    }

    public int getVToolBarSearchIconSize() {
        // The toolbar accessors below fall back to 0, a pair of zeros, null or 0 when no
        // collapsing layout or toolbar exists.
        ensureVCollapsingToolbarLayout();
        if (mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.getVToolbar() != null) {
            return mCollapsingToolbarLayout.getVToolbar().getVToolBarSearchIconSize();
        }
        return 0;
    }

    public int[] getVToolBarSearchIconWidthHeight() {
        ensureVCollapsingToolbarLayout();
        if (mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.getVToolbar() != null) {
            return mCollapsingToolbarLayout.getVToolbar().getVToolBarSearchIconWidthHeight();
        }
        return new int[]{0, 0};
    }

    public VToolbar getVToolbar() {
        VCollapsingToolbarLayout collapsingToolbarLayout = getCollapsingToolbarLayout();
        if (collapsingToolbarLayout == null) {
            return null;
        }
        return collapsingToolbarLayout.getVToolbar();
    }

    public View getVToolbarMenuLayout() {
        ensureVCollapsingToolbarLayout();
        if (mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.getVToolbar() != null) {
            return mCollapsingToolbarLayout.getVToolbar().getMenuLayout();
        }
        return null;
    }

    public float getVToolbarSearchIconAlpha(int itemId) {
        ensureVCollapsingToolbarLayout();
        if (mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.getVToolbar() != null) {
            return mCollapsingToolbarLayout.getVToolbar().getMenuItemAlpha(itemId);
        }
        return 0.0F;
    }

    @Deprecated
    public int getVToolbarSearchIconStartDistance() {
        return 0;
    }

    public boolean isAppbarLayoutStateIdle() {
        // Idle means no offset animation is running and the offset is near fully collapsed or
        // fully expanded.
        boolean collapsed = isCollapsed();
        boolean expanded = isExpanded();
        return !isSpringOffsetAnimateRunning() && (collapsed || expanded);
    }

    @Deprecated
    public void setOpenDed(boolean isOpenDed) {
        setCanSwitchExpandedByStopNestScroll(isOpenDed);
    }

    @Deprecated
    public boolean isOpenDed() {
        return isCanSwitchExpandedByStopNestScroll;
    }

    public void setCanSwitchExpandedByStopNestScroll(boolean isCanSwitchExpandedByStopNestScroll) {
        // Rewritten by onStopNestedScroll on every stop, and read by refreshLandCollapsing.
        if(this.isCanSwitchExpandedByStopNestScroll == isCanSwitchExpandedByStopNestScroll){
            return;
        }
        this.isCanSwitchExpandedByStopNestScroll = isCanSwitchExpandedByStopNestScroll;
    }

    public boolean isCanSwitchExpandedByStopNestScroll() {
        return isCanSwitchExpandedByStopNestScroll;
    }

    public void setSnapExpandedCollapsedEnable(boolean isSnapExpandedCollapsedEnable) {
        // When false, trySnapOnStopNestedScroll skips snapping and the bar rests where the scroll
        // left it.
        if(this.isSnapExpandedCollapsedEnable == isSnapExpandedCollapsedEnable){
            return;
        }
        this.isSnapExpandedCollapsedEnable = isSnapExpandedCollapsedEnable;
    }

    public boolean isSnapExpandedCollapsedEnable() {
        return isSnapExpandedCollapsedEnable;
    }

    public boolean isCollapsed() {
        // Compares against the current total range with 10 as the tolerance argument.
        return VCoordinatorLayoutUtils.isApproximatelyEqual(currentOffset, -getTotalScrollRange(), 10.0F);
    }

    public boolean isCollapsing() {
        // Strictly between expanded and collapsed; over-scrolled offsets on either side are
        // neither.
        return currentOffset < 0 && currentOffset > -getTotalScrollRange();
    }

    public boolean isExpanded() {
        // Uses the same tolerance argument as isCollapsed, measured from 0.
        return VCoordinatorLayoutUtils.isApproximatelyEqual(currentOffset, 0.0F, 10.0F);
    }

    @Deprecated
    public boolean isForceNoScroll() {
        return isKeepStateAppbarExpandedCollapsed();
    }

    public boolean isKeepStateAppbarExpandedCollapsed() {
        return isKeepStateAppbarExpandedCollapsed;
    }

    public void setMustKeepAppBarStateByDeviceState(boolean isMustKeep) {
        // Once called, the tri-state never returns to -1.
        if(isMustKeep){
            isMustKeepAppBarStateByDeviceState = 1;
        }else{
            isMustKeepAppBarStateByDeviceState = 0;
        }
    }

    public boolean isMustKeepAppBarStateByDeviceState() {
        // Both -1 (never decided) and 0 read as false.
        return isMustKeepAppBarStateByDeviceState >= 0 && isMustKeepAppBarStateByDeviceState !=0;
    }

    /**
     * 由模块app在代码中设置，保持 AppbarLayout 的状态
     */
    public void setMustKeepAppbarStateByMoudleApp(boolean isMustKeep) {
        isMustKeepAppbarStateByMoudleApp = isMustKeep;
        // Clearing the keep flag applies at once; setting it is posted.
        setKeepStateAppbarExpandedCollapsed(isMustKeepAppbarStateByMoudleApp, false);
    }

    public boolean isMustKeepAppbarStateByMoudleApp() {
        return isMustKeepAppbarStateByMoudleApp;
    }

    public boolean isMustKeepAppbarStateByVToolbar() {
        // A non-null toolbar implies the collapsing layout was found. Collapsible-text mode never
        // forces keeping; otherwise the toolbar's edit mode does.
        if(getVToolbar() == null){
            return false;
        }else{
            /**
             * 可折叠文字模式下不限制，否则编辑模式下保持状态
             */
            final VCollapsingToolbarLayout collapsingLayout = getCollapsingToolbarLayout();
            if(collapsingLayout.isCollapseTextEnabled()){
                return false;
            }else{
                return getVToolbar().isEditMode();
            }
        }
    }

    public boolean isMustKeepAppbarState() {
        // Any one source is enough. setExpanded checks this to turn expand requests into setting
        // the keep flag.
        return isMustKeepAppBarStateByDeviceState() || isMustKeepAppbarStateByVToolbar() || isMustKeepAppbarStateByMoudleApp();
    }

    public boolean isOverCollapded() {
        // Also true before the first dispatch, while currentOffset is still MIN_VALUE.
        return -getTotalScrollRange() > currentOffset;
    }

    public boolean isOverExpanded() {
        // A positive offset means the bar was pulled past fully expanded by over-scroll.
        return currentOffset > 0;
    }

    public boolean isScrollTwiceExpandedTitle() {
        return isScrollTwiceExpandedTitle;
    }

    public void setScrollTwiceExpandedTitle(boolean isScrollTwiceExpandedTitle) {
        this.isScrollTwiceExpandedTitle = isScrollTwiceExpandedTitle;
    }

    public boolean isSpringOffsetAnimateRunning() {
        // False when no Behavior is attached.
        Behavior behavior = getVAppbarBehavior();
        if (behavior == null) {
            return false;
        }
        return behavior.isSpringAnimating();
    }

    public boolean isTargetNestScrollStateIdle(CoordinatorLayout layout) {
        // A coordinator of another type is always treated as idle.
        if (!(layout instanceof VCoordinatorLayout)) {
            return true;
        }
        return ((VCoordinatorLayout) layout).getNestScrollTransContentY() == 0.0F;
    }

    public boolean isVToolbarModeAnimationRunning() {
        if (getVToolbar() == null) {
            return false;
        }
        return getVToolbar().isSwitchModeAnimationRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-evaluates the collapse rule each time the view joins a window, using the last
        // recorded values.
        refreshLandCollapsing();
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The responsive state is rebuilt before refreshing, because refreshLandCollapsing
        // compares its fields with the recorded ones.
        mResponsiveState = ResponsiveUtils.createResponsiveState(getContext());
        refreshLandCollapsing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the cached target so a detached hierarchy is not looked up again.
        clearLiftOnScrollTargetView();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The canvas moves by -currentOffset, so the foreground stays at the window top while the
        // bar scrolls. Example: offset -120 translates the canvas down 120 px.
        if (shouldDrawStatusBarForeground()) {
            int saveCount = canvas.save();
            // Translate away from the scrolled vertical offset
            canvas.translate(0, -currentOffset);

            statusBarForeground.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    public static boolean isChildViewFollowAppbarLayoutBg(View view) {
        // Both helpers return false for null views or params of another type; the params default
        // to true.
        if(view != null && view.getLayoutParams() instanceof LayoutParams) {
            return ((VAppBarLayout.LayoutParams) view.getLayoutParams()).followAppbarLayoutBg;
        }else{
            return false;
        }
    }

    public static boolean isChildViewFollowAppbarLayoutBlurAlpha(View view) {
        if(view != null && view.getLayoutParams() instanceof LayoutParams) {
            return ((VAppBarLayout.LayoutParams) view.getLayoutParams()).followAppbarLayoutBlur;
        }else{
            return false;
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Four extra slots are reserved. A negative attribute id marks a state as off, so
        // selectors can match either side. lifted and collapsed switch on only together with
        // liftable.
        if (tmpStatesArray == null) {
            tmpStatesArray = new int[4];
        }
        final int[] extraStates = tmpStatesArray;
        final int[] states = super.onCreateDrawableState(extraSpace + extraStates.length);

        extraStates[0] = liftable ? R.attr.vstate_liftable : -R.attr.vstate_liftable;
        extraStates[1] = liftable && lifted ? R.attr.vstate_lifted : -R.attr.vstate_lifted;
        extraStates[2] = liftable ? R.attr.vstate_collapsible : -R.attr.vstate_collapsible;
        extraStates[3] = liftable && lifted ? R.attr.vstate_collapsed : -R.attr.vstate_collapsed;

        return mergeDrawableStates(states, extraStates);
    }

    public void setContentLayoutTranslationAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        ensureVCollapsingToolbarLayout();
        // Applies the alpha to each child of the collapsing layout, except the configured search
        // view, the divider and children excluded by CollapsingToolbarChecks.
        for (int i = 0; i < VViewUtils.getChildCount(mCollapsingToolbarLayout); i++) {
            View child = VViewUtils.getChildAt(mCollapsingToolbarLayout, i);
            // 搜索栏、分割线及被排除的子项不跟随透明度变化
            if ((!VResUtils.isAvailableResId(mVSearchViewId) || child.getId() != mVSearchViewId)
                    && (!VResUtils.isAvailableResId(mVDividerId) || child.getId() != mVDividerId)
                    && !CollapsingToolbarChecks.isExcludedFromContentAlpha(child)) {
                VViewUtils.setTransitionAlpha(child, alpha);
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
    }

    @Override
    public void setOrientation(int orientation) {
        // Throws for anything but VERTICAL, including when called from a LinearLayout orientation
        // attribute in XML.
        if (orientation != VERTICAL) {
            throw new IllegalArgumentException("AppBarLayout is always vertical and does not support horizontal orientation");
        }
        super.setOrientation(orientation);
    }

    public void setScrollFlagsToVCollaspingToolbarLayout(int flags) {
        // Does nothing when no collapsing layout is found.
        ensureVCollapsingToolbarLayout();
        VCollapsingToolbarLayout collapsingToolbarLayout = this.mCollapsingToolbarLayout;
        if (collapsingToolbarLayout == null) {
            return;
        }
        collapsingToolbarLayout.setScrollFlags(flags);
    }

    public void setStatusBarForeground(Drawable drawable) {
        // Mutating the new drawable keeps state and bound changes from reaching other users of the
        // same constant state. The old drawable's callback is removed first, so it no longer
        // invalidates this view.
        if (statusBarForeground != drawable) {
            Drawable mutated = null;
            if (statusBarForeground != null) {
                statusBarForeground.setCallback(null);
            }
            if (drawable != null) {
                mutated = drawable.mutate();
            }
            statusBarForeground = mutated;
            if (mutated != null) {
                // The new drawable takes on the current drawable state, layout direction and
                // visibility before it is drawn.
                if (mutated.isStateful()) {
                    statusBarForeground.setState(getDrawableState());
                }
                DrawableCompat.setLayoutDirection(statusBarForeground, ViewCompat.getLayoutDirection(this));
                statusBarForeground.setVisible(getVisibility() == VISIBLE, false);
                statusBarForeground.setCallback(this);
            }
            updateWillNotDraw();
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setStatusBarForegroundColor(int color) {
        setStatusBarForeground(new ColorDrawable(color));
    }

    public void setStatusBarForegroundResource(int resId) {
        setStatusBarForeground(VResUtils.getDrawable(getContext(), resId));
    }

    @Deprecated
    public void setTargetElevation(float elevation) {
        ViewElevationUtils.applyElevationStateAnimator(this, elevation);
    }

    public void setTextCollapseMode(int mode) {
        // Does nothing when no collapsing layout is found, but still invalidates this view.
        ensureVCollapsingToolbarLayout();
        VCollapsingToolbarLayout collapsingToolbarLayout = this.mCollapsingToolbarLayout;
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTextCollapseMode(mode);
        }
        postInvalidate();
    }

    public void setUIKeepCollapsed(int mUIKeepCollapsedType) {
        this.mUIKeepCollapsedType = mUIKeepCollapsedType;
    }

    public void setUseLandCollapsingWhenOrientationLand(boolean isUseLandCollapsingWhenOrientationLand) {
        this.isUseLandCollapsingWhenOrientationLand = isUseLandCollapsingWhenOrientationLand;
    }

    public void setVToolbarSearchIconVisible(int itemId, int visibility) {
        ensureVCollapsingToolbarLayout();
        if (mCollapsingToolbarLayout != null && mCollapsingToolbarLayout.getVToolbar() != null) {
            mCollapsingToolbarLayout.getVToolbar().setMenuItemVisibility(itemId, visibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the status-bar drawable's visibility in step with the view.
        super.setVisibility(visibility);
        boolean visible = visibility == VISIBLE;
        if (statusBarForeground != null) {
            statusBarForeground.setVisible(visible, false);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Only this layout's params are accepted, so the casts in the range getters and in the
        // Behavior hold.
        return params instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Picks the most specific copy constructor, so weight and margins survive the conversion.
        return p instanceof LinearLayout.LayoutParams ? new LayoutParams((LinearLayout.LayoutParams) p) : p instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends VBlurLinearLayout.LayoutParams {

        private ScrollEffect scrollEffect;

        /**
         * Default 1 for params built in code, while the XML constructor defaults to 0 when the
         * attribute is absent.
         */
        int scrollFlags = 1;

        /**
         * 视图是否跟随AppBarLayout背景
         */
        private boolean followAppbarLayoutBg = true;
        /**
         * Read through isChildViewFollowAppbarLayoutBlurAlpha; defaults to true in code and XML.
         */
        private boolean followAppbarLayoutBlur = true;

        private Interpolator scrollInterpolator;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Reads the scroll flags, effect, optional interpolator and follow switches. An
            // interpolator is loaded only when the attribute is present.
            TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.VAppBarLayout_Layout);
            scrollFlags =
                    a.getInt(
                            R.styleable.VAppBarLayout_Layout_vlayout_scrollFlags, 0);
            setScrollEffect(
                    createScrollEffect(
                            a.getInt(R.styleable.VAppBarLayout_Layout_vlayout_scrollEffect, 0)));
            if (a.hasValue(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator)) {
                int resId =
                        a.getResourceId(R.styleable.VAppBarLayout_Layout_vlayout_scrollInterpolator, 0);
                scrollInterpolator = AnimationUtils.loadInterpolator(context, resId);
            }

            followAppbarLayoutBg = a.getBoolean(
                    R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBg, true);

            followAppbarLayoutBlur = a.getBoolean(
                    R.styleable.VAppBarLayout_Layout_vlayout_followAppbarLayoutBlur, true);

            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams params) {
            super(params);
        }

        public LayoutParams(LinearLayout.LayoutParams params) {
            super(params);
        }

        private ScrollEffect createScrollEffect(int scrollEffect) {
            // Only value 1 yields a ClipScrollEffect; any other value means no effect.
            if (scrollEffect != 1) {
                return null;
            }
            return new ClipScrollEffect();
        }

        /**
         * Returns the {@link ScrollEffect} to be used for the child while being scrolled.
         */
        public ScrollEffect getScrollEffect() {
            return scrollEffect;
        }

        public int getScrollFlags() {
            return scrollFlags;
        }

        /**
         * Returns the {@link Interpolator} to be used for the child while being scrolled.
         *
         * @return The assigned {@link Interpolator} or null if one has not been set.
         */
        public Interpolator getScrollInterpolator() {
            return scrollInterpolator;
        }

        boolean isCollapsible() {
            // Bit 1 plus bit 2 or bit 8 (mask 0xa). Example: flags 3 is collapsible, while flags 1
            // and 5 are not.
            return (scrollFlags & 1) == 1
                    && (scrollFlags & 0xa) != 0;
        }

        /**
         * Sets the {@link ScrollEffect} to be used for the child while being scrolled.
         *
         * @param effect the scroll effect to be used.
         */
        public void setScrollEffect(ScrollEffect effect) {
            this.scrollEffect = effect;
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }
    }

    /**
     * 偏移量变化的回调。
     * Interface definition for a callback to be invoked when an {@link VAppBarLayout}'s vertical
     * offset changes.
     */
    public interface OnOffsetChangedListener {
        default void onOffsetChangedIdle(VAppBarLayout appBarLayout){}

        /**
         * <p>Called when an attached {@link VAppBarLayout}'s has refreshed offset without any changes.
         */
        default void onOffsetRefreshed(VAppBarLayout appBarLayout, int verticalOffset){}

        /**
         * <p>Called when an attached {@link VAppBarLayout}'s offset changes.
         *
         * @param appBarLayout the {@link VAppBarLayout} that has updated offsets.
         * @param verticalOffset the new vertical offset for the {@link VAppBarLayout}.
         */
        void onOffsetChanged(VAppBarLayout appBarLayout, int verticalOffset);

        /**
         * Called after each notifyExpandedState and after a stopped nested scroll that went
         * through snapping.
         */
        default void onOffsetChangedEnd(VAppBarLayout appBarLayout){}

        /**
         * isAnimating receives whether onStartNestedScroll accepted the scroll.
         */
        default void onOffsetChangedStart(VAppBarLayout appBarLayout, boolean isAnimating){}
    }

    /**
     * 滚动范围变化的回调。
     */
    public interface OnScrollRangeChangeListener {
        /**
         * Each callback runs on every recompute of its range, possibly with an unchanged value.
         */
        default void onTotalScrollRangeChanged(VAppBarLayout appBarLayout, int verticalRange){}

        default void onDownNestedScrollRangeChanged(VAppBarLayout appBarLayout, int verticalRange){}

        default void onDownPreScrollRangeChanged(VAppBarLayout appBarLayout, int verticalRange){}
    }

    public interface LiftOnScrollListener {}

    /**
     * Forwards over-scroll requests from the coordinator to the bar's HeaderBehavior. The field
     * named appBarLayout holds the coordinator, and appBarLayoutRef holds the bar.
     */
    private static final class AppBarOverScroller implements OverScrollCallback {
        private VCoordinatorLayout appBarLayout;
        private VAppBarLayout appBarLayoutRef;

        private AppBarOverScroller(VCoordinatorLayout appBarLayout, VAppBarLayout appBarLayoutRef) {
            this.appBarLayout = appBarLayout;
            this.appBarLayoutRef = appBarLayoutRef;
        }

        @Override
        public void performOverScroll(int offset) {
            HeaderBehavior behavior = appBarLayoutRef.getVAppbarBehavior();
            if (behavior == null) {
                return;
            }

            // While the search view is about to start, over-scroll is ignored.
            if(appBarLayout.isVSearchViewInsearchPreStart()) {
                return;
            }
            behavior.overScroll(appBarLayout, appBarLayoutRef, offset);
        }
    }

    /**
     * 剪裁滚动效果，用于调整 {@link VAppBarLayout} 中子项可见区域。
     */
    public static class ClipScrollEffect extends ScrollEffect {

        private final Rect tmpRect = new Rect();
        private final Rect tmpClipRect = new Rect();

        private static void getDrawingRectInLayout(
            Rect outRect, VAppBarLayout appBarLayout, View child) {
            // Returns the child's rect in this layout's coordinates, moved up by the inset so that
            // 0 is the top of the content area.
            child.getDrawingRect(outRect);
            appBarLayout.offsetDescendantRectToMyCoords(child, outRect);
            outRect.offset(0, -appBarLayout.getStatusBarInsetTop());
        }

        @Override
        public void applyScrollEffect(
            VAppBarLayout appBarLayout, View child, float verticalOffset) {
            // Example: child top 100, height 200, offset -150 gives top -50, interpolated 1 - 0.25
            // = 0.75, and translation 50 - 60 * (1 - 0.5625) = 23.75. The child moves down 23.75
            // and is clipped by the same amount, so it appears to slide under the edge more
            // slowly.
            getDrawingRectInLayout(tmpRect, appBarLayout, child);

            float top = tmpRect.top - Math.abs(verticalOffset);
            if (top <= 0) {
                float interpolated =
                    1.f - MathUtils.clamp(Math.abs(top / tmpRect.height()), 0f, 1f);
                float translation = -top - tmpRect.height() * 0.3f * (1f - interpolated * interpolated);

                child.setTranslationY(translation);
                child.getDrawingRect(tmpClipRect);
                tmpClipRect.offset(0, (int) -translation);
                ViewCompat.setClipBounds(child, tmpClipRect);
            } else {
                // While the child is fully below the top, its clip and translation are reset.
                ViewCompat.setClipBounds(child, null);
                child.setTranslationY(0);
            }
        }
    }

    /**
     * 滚动效果的基类。
     * Base class for the scroll effect.
     */
    public abstract static class ScrollEffect {
        /**
         * Called when the {@link VAppBarLayout} is scrolling its children.
         *
         * @param appBarLayout the {@link VAppBarLayout} owning the child {@link View}.
         * @param child the child {@link View} to animate.
         * @param verticalOffset the new vertical offset for the {@link VAppBarLayout}.
         */
        public abstract void applyScrollEffect(VAppBarLayout appBarLayout, View child, float verticalOffset);
    }

    /**
     * Behavior for VAppBarLayout
     *
     * @param <T>
     */
    public static class Behavior<T extends VAppBarLayout> extends HeaderBehavior<T> {
        /**
         * Difference between the requested offset and the interpolated one actually applied.
         * getTopBottomOffsetForScrollingSibling adds it back so callers see the uninterpolated
         * value.
         */
        private int scrollingSiblingOffset;
        /**
         * Set by onRestoreInstanceState and consumed by the next onLayoutChild, which then clears
         * it.
         */
        private VAppbarLayoutSavedState savedState;
        /**
         * Reused by each offset animation: reset to 0, then driven by the animator.
         */
        private ReboundValueHolder offsetHolder;
        private DynamicAnimator offsetAnimator;
        /**
         * Target of the last stopped nested scroll, reset when a new one starts. canDragView reads
         * it.
         */
        private WeakReference<View> lastNestedScrollTarget;
        protected int lastNestedScrollType = ViewCompat.TYPE_NON_TOUCH;
        /**
         * Twice-expanded mode: true when the last nested scroll left some downward movement
         * unconsumed.
         */
        boolean upDragByTwiceExpanded = false;
        /**
         * Twice-expanded mode: lets unconsumed downward scrolls expand the bar. It is set 60 ms
         * after such a stop and cleared once the bar is fully collapsed and dragged up.
         */
        boolean dragExpanded = false;
        /**
         * Set by flings in twice-expanded mode, so the next stop skips its own snapping once.
         */
        private boolean activeFlingByTwiceExpanded = false;
        /**
         * Makes the drag check in updateTwiceExpandedState run once per pre-scroll pass.
         */
        private boolean twiceExpandedHandled = false;
        /**
         * 1 for a touch scroll that starts with dy >= 0, -1 for dy < 0, MIN_VALUE when unset. It
         * is set once per gesture and reset after each snap or end notification.
         */
        private int snapDirection = Integer.MIN_VALUE;
        private int pendingSnapOffset = 0;
        private int pendingSnapBottomOffset = 0;

        public Behavior() {}

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * 1 sets the keep flag and 0 clears it, while -1 leaves it as it is. The snap direction is
         * always reset and end listeners are told.
         */
        private void notifyExpandedState(int expanded, T layout) {
            setSnapDirection(Integer.MIN_VALUE);
            if(expanded == 1){
                layout.setKeepStateAppbarExpandedCollapsed(true, false);
            } else if(expanded == 0){
                layout.setKeepStateAppbarExpandedCollapsed(false, false);
            }
            layout.invokeOnOffsetChangedEnd();
        }

        private void setSnapDirection(int snapDirection) {
            this.snapDirection = snapDirection;
        }

        private boolean shouldJumpElevationState(CoordinatorLayout parent, T layout) {
            // Looks only at the first dependent with VScrollingViewBehavior; a non-zero overlay
            // top means the elevation change should jump.
            List<View> dependents = parent.getDependents(layout);
            for (int i = 0, size = dependents.size(); i < size; i++) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) dependents.get(i)
                        .getLayoutParams()).getBehavior();
                if (behavior instanceof VScrollingViewBehavior) {
                    return ((VScrollingViewBehavior) behavior).getOverlayTop() != 0;
                }
            }
            return false;
        }

        /**
         * 根据AppBarLayout的偏移量找到当前所在的子View，并结合子View的滚动标志选择吸附到 snapTop 还是 snapBottom
         */
        private void snapToChildIfNeededByNestScroll(CoordinatorLayout parent, T abl) {
            VCoordinatorLayout fixedParent = (VCoordinatorLayout) parent;
            // Reads the uninterpolated offset, so the snap decision ignores scroll interpolators.
            final int offset = getTopBottomOffsetForScrollingSibling();
            final int offsetChildIndex = getChildIndexOnOffset(fixedParent, abl, offset);
            // No child at the offset means nothing to snap to; listeners still get the end call.
            if (offsetChildIndex < 0) {
                notifyExpandedState(-1, abl);
                return;
            }
            final View offsetChild = abl.getChildAt(offsetChildIndex);
            final LayoutParams lp = (LayoutParams) offsetChild.getLayoutParams();
            final int flags = lp.getScrollFlags();
            // Children failing the hasFlag check with 17 are not snapped, and no end notification
            // is sent.
            if (!VStringUtils.hasFlag(flags, 17)) {
                return;
            }
            // snapTop shows the child's top and snapBottom hides it, both measured from below the
            // inset. The last child also counts the top padding.
            int snapTop = -(offsetChild.getTop() - abl.getStatusBarInsetTop());
            int snapBottom = -(offsetChild.getBottom() - abl.getStatusBarInsetTop());
            if (offsetChildIndex == abl.getChildCount() - 1) {
                snapBottom += abl.getPaddingTop();
            }
            // With bit 2 the child stops at its minimum height. Otherwise, under the check with 5,
            // the seam at its minimum height replaces whichever end the offset has not passed.
            if (VStringUtils.hasFlag(flags, 2)) {
                snapBottom += ViewCompat.getMinimumHeight(offsetChild);
            } else if (VStringUtils.hasFlag(flags, 5)) {
                final int seam = ViewCompat.getMinimumHeight(offsetChild) + snapBottom;
                if (offset < seam) {
                    snapTop = seam;
                } else {
                    snapBottom = seam;
                }
            }
            // The check with 32 extends both targets by the child's margins.
            if (VStringUtils.hasFlag(flags, 32)) {
                snapTop += lp.topMargin;
                snapBottom -= lp.bottomMargin;
            }
            int newOffset;
            // Example: total 300 gives collapsed -300 and threshold -100. With direction 1, an
            // offset of -130 is below -100, so the bar snaps to bottom. With direction -1 or unset
            // it needs -200 or lower, so -130 snaps to top. Positive over-scroll offsets always
            // snap to top.
            if (offset <= 0) {
                final int collapsedOffset = abl.getTotalScrollRange() * -1;
                final int threshold = (int) (collapsedOffset * 0.33333334F);
                final int direction = this.snapDirection;
                if (direction != Integer.MIN_VALUE && direction >= 0 ? offset < threshold
                        : offset <= collapsedOffset - threshold) {
                    newOffset = snapBottom;
                } else {
                    newOffset = snapTop;
                }
            } else {
                newOffset = snapTop;
            }
            setSnapDirection(Integer.MIN_VALUE);
            final View targetScrollView = fixedParent.getTargetScrollView();
            int targetOffset = snapTop;
            if (targetScrollView != null) {
                if (CollapsingUtils.DEBUG_ENABLED) {
                    VLogUtils.d(TAG,
                            "Behavior-snapToChildIfNeededByNestScroll: sb = " + new StringBuffer()
                            .append("child  = " + VStringUtils.getObjectSimpleName(targetScrollView) + "-"
                            + getViewTagString(targetScrollView) + ";").append("offset  = " + offset + ";")
                            .append("snapBottom  = " + snapBottom + ";").append("snapTop  = " + snapTop + ";")
                            .append("newOffset  = " + newOffset + ";")
                            .append("isMustKeepAppbarStateByVToolbar  = " + abl.isMustKeepAppbarStateByVToolbar()
                            + ";")
                            .append("isMustKeepAppBarStateByDeviceState  = "
                            + abl.isMustKeepAppBarStateByDeviceState() + ";")
                            .append("fingerDown-1 \u624b\u6307\u5411\u4e0b\u6ed1\u52a8 = "
                            + targetScrollView.canScrollVertically(-1) + ";")
                            .append("fingerUp+1 \u624b\u6307\u5411\u4e0a\u6ed1\u52a8 = "
                            + targetScrollView.canScrollVertically(1) + ";"));
                }
                // Must-keep forces the collapsed end. When the content cannot scroll either way,
                // it snaps as computed unless the coordinator keeps the bar expanded for short
                // lists.
                if (!abl.isMustKeepAppbarState()) {
                    final boolean canScrollUp = targetScrollView.canScrollVertically(-1);
                    final boolean canScrollDown = targetScrollView.canScrollVertically(1);
                    if (!canScrollUp && !canScrollDown) {
                        if (!fixedParent.isKeepAppbarlayoutExpandedByItemCountLess()) {
                            targetOffset = newOffset;
                        }
                    } else if (!canScrollUp && canScrollDown || !canScrollUp || canScrollDown) {
                        targetOffset = newOffset;
                    } else {
                        targetOffset = snapBottom;
                    }
                } else {
                    targetOffset = snapBottom;
                }
            } else {
                targetOffset = newOffset;
            }
            // The target is clamped into the scroll range. A running animation is left alone when
            // the content sits at its top.
            final int clamped = MathUtils.clamp(targetOffset, -abl.getTotalScrollRange(), 0);
            if (targetScrollView != null && !targetScrollView.canScrollVertically(-1) && isSpringAnimating()) {
                VLogUtils.d(TAG, "Behavior-snapToChildIfNeededByNestScroll: scrollTopBack isRunning return");
                return;
            }
            animateOffsetTo(parent, abl, clamped, 0.0F, -1);
        }

        private void updateAccessibilityActions(CoordinatorLayout parent, T abl) {
            // Both actions are removed first, so a stale action never outlives the state it was
            // added for.
            ViewCompat.removeAccessibilityAction(parent,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD.getId());
            ViewCompat.removeAccessibilityAction(parent,
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD.getId());
            View scrollingView = findFirstScrollingChild(parent);
            // Actions are added only for a scrolling child under VScrollingViewBehavior, and only
            // when the bar has a range.
            if (scrollingView != null && abl.getTotalScrollRange() != 0) {
                if (!(((CoordinatorLayout.LayoutParams) scrollingView.getLayoutParams()).getBehavior() instanceof VScrollingViewBehavior)) {
                    return;
                }
                addAccessibilityScrollActions(parent, abl, scrollingView);
            }
        }

        private void updateLiftedState(CoordinatorLayout parent, T layout, int offset, int direction, boolean forceJump) {
            View child = getAppBarChildOnOffset(layout, offset);
            boolean lifted = false;
            if (child != null) {
                int flags = ((LayoutParams) child.getLayoutParams()).getScrollFlags();
                if ((flags & 1) != 0) {
                    int minHeight = ViewCompat.getMinimumHeight(child);
                    if (direction > 0 && (flags & 0xc) != 0
                            ? -offset >= child.getBottom() - minHeight - layout.getStatusBarInsetTop()
                            : (flags & 2) != 0 && -offset >= child.getBottom() - minHeight - layout.getStatusBarInsetTop()) {
                        lifted = true;
                    }
                }
            }
            boolean changed = layout.setLiftedState(layout.isLiftOnScroll()
                    ? layout.shouldLift(findFirstScrollingChild(parent)) : lifted);
            if (forceJump || changed && shouldJumpElevationState(parent, layout)) {
                layout.jumpDrawablesToCurrentState();
            }
        }

        private View findFirstScrollingChild(CoordinatorLayout parent) {
            // Returns the first direct child of the coordinator that is a NestedScrollingChild,
            // ListView or ScrollView, in child order; that need not be the view being scrolled.
            for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof NestedScrollingChild || child instanceof ListView
                        || child instanceof ScrollView) {
                    return child;
                }
            }
            return null;
        }

        private void addAccessibilityScrollActions(final CoordinatorLayout parent, final T abl, final View scrollingView) {
            // Forward (collapse) is offered when the bar is not fully collapsed and the content
            // can scroll further. Backward either pre-scrolls down by the down pre-scroll range
            // while the content can scroll up, or expands the bar.
            if (getTopBottomOffsetForScrollingSibling() != -abl.getTotalScrollRange() && scrollingView.canScrollVertically(1)) {
                addActionToExpand(parent, abl, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD, false);
            }
            if (getTopBottomOffsetForScrollingSibling() != 0) {
                if (scrollingView.canScrollVertically(-1)) {
                    final int dy = -abl.getDownNestedPreScrollRange();
                    if (dy != 0) {
                        ViewCompat.replaceAccessibilityAction(parent,
                                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD, null,
                                new AccessibilityViewCommand() {
                            @Override
                            public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                                // Replays a nested pre-scroll of that range with type 1, which is
                                // TYPE_NON_TOUCH, so the bar reveals its enter-first part.
                                Behavior.this.onNestedPreScroll(parent, abl, scrollingView, 0, dy, new int[]{0, 0}, 1);
                                return true;
                            }
                        });
                    }
                } else {
                    addActionToExpand(parent, abl, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD, true);
                }
            }
        }

        private void addActionToExpand(CoordinatorLayout parent, final T abl,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action, final boolean expand) {
            ViewCompat.replaceAccessibilityAction(parent, action, null, new AccessibilityViewCommand() {
                @Override
                public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
                    // Goes through setExpanded, so the move waits for the next layout and animates
                    // if the bar is laid out.
                    abl.setExpanded(expand);
                    return true;
                }
            });
        }

        private void animateOffsetTo(final CoordinatorLayout parent, final T abl, final int offset, float velocity, final int expandedState) {
            float durationSec = -1.0F;
            // A timed 0.4 s animation when the bar is within its normal range; otherwise
            // durationSec stays -1 and startOffsetAnimation uses the spring configuration.
            if (getTopAndBottomOffset() <= 0 && getTopAndBottomOffset() >= -abl.getTotalScrollRange()) {
                durationSec = 0.4F;
            }
            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.d(TAG,
                        "Behavior-animateOffsetTo\uff1asb" + new StringBuffer()
                        .append("-animateOffsetTo-" + new Exception().getStackTrace()[1].getMethodName() + ";")
                        .append(";child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("upDragByTwiceExpanded  = " + upDragByTwiceExpanded + ";").append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + activeFlingByTwiceExpanded + ";").append("durationSec  = " + durationSec + ";")
                        .append("velocity  = " + velocity + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";currentOffset = " + abl.getCurrentOffset() + ";\u3011")
                        .append("->animateOffsetTo: offset = " + offset + ";"), null);
            }
            // While over-expanded, any running animation is cancelled. Only a collapse with
            // expandedState 1 restarts, 20 ms later; other requests are dropped.
            if (getTopAndBottomOffset() > 0) {
                cancelOffsetAnimator();
                if (offset < 0 && expandedState == 1) {
                    final float delayedDurationSec = durationSec;
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Behavior.this.startOffsetAnimation(parent, abl, offset, delayedDurationSec, expandedState);
                        }
                    }, 20L);
                }
                return;
            }
            startOffsetAnimation(parent, abl, offset, durationSec, expandedState);
        }

        private void startOffsetAnimation(final CoordinatorLayout parent, final T abl, final int offset, float durationSec, final int expandedState) {
            // Any previous animation is cancelled first, so only one animator drives the offset.
            cancelOffsetAnimator();
            final int startOffset = getTopBottomOffsetForScrollingSibling();
            // Already at the target: no animation, but the state notification still runs.
            if (startOffset == offset) {
                notifyExpandedState(expandedState, abl);
                return;
            }
            if (offsetHolder == null) {
                offsetHolder = new ReboundValueHolder(0.0F);
            } else {
                offsetHolder.setValue(0.0F);
            }
            DynamicAnimator animator = AnimationBuilder.create(offsetHolder);
            offsetAnimator = animator;
            // durationSec above 0 selects the timed setup; otherwise the spring setup is used.
            if (durationSec > 0.0F) {
                animator.setDurationParams(null, 1.0F, durationSec, 0.0F).setVelocityParams(null, 0.0F, false).setMinimumVisibleChange(null, 0.01F);
            } else {
                animator.setSpringParams(null, 1.0F, 176.0F, 26.0F).setMinimumVisibleChange(null, 1e-05F);
            }
            offsetAnimator.addUpdateListener(null, new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    // Value 0 maps to the start offset and 1 to the target. Example: start -40,
                    // target -300, value 0.5 gives -40 + 260 * 0.5... more precisely -40 - 130 =
                    // -170.
                    int round = Math.round(startOffset - (startOffset - offset) * value);
                    // MIN_VALUE and MAX_VALUE as bounds let every animated step pass the range
                    // check in setHeaderTopBottomOffset.
                    Behavior.this.setHeaderTopBottomOffset(parent, abl, round, Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
            }).addEndListener(null, new DynamicAnimation.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                    // Runs for cancelled animations too, since canceled is not checked, so every
                    // started animation ends with notifyExpandedState.
                    Behavior.this.notifyExpandedState(expandedState, abl);
                }
            }).start();
        }

        private boolean isScrollableAndTall(CoordinatorLayout parent, T abl, View child) {
            // Tall means the bar plus the child and its margins fill at least the parent's height.
            // Example: parent 2000, child 1700 with no margins needs a bar of at least 300.
            boolean hasScrollableChildren = abl.hasScrollableChildren();
            int[] marginTopBottom = VViewUtils.getMarginTopBottom(child);
            boolean tall = abl.getHeight()
                    >= parent.getHeight() - (child.getHeight() + marginTopBottom[0] + marginTopBottom[1]);
            return hasScrollableChildren && tall;
        }

        private void cancelOffsetAnimator() {
            StringBuffer sb = new StringBuffer();
            boolean debug = CollapsingUtils.DEBUG_ENABLED;
            if (debug) {
                sb.append("[0]mHolder.getValue  = " + (offsetHolder == null ? "null" : (Object) Float.valueOf(offsetHolder.getValue())) + ";");
                sb.append("[0]isRunning  = " + isSpringAnimating() + ";");
            }
            // Cancels through both the holder and the animator. The debug text is only collected
            // here.
            if (offsetHolder != null) {
                AnimationBuilder.cancel(offsetHolder);
            }
            if (isSpringAnimating()) {
                offsetAnimator.cancel();
            }
            if (debug) {
                sb.append("[1]mHolder.getValue  = " + (offsetHolder != null ? (Object) Float.valueOf(offsetHolder.getValue()) : "null") + ";")
                        .append("[1]isRunning  = " + isSpringAnimating() + ";");
            }
        }

        private void updateTwiceExpandedState(T abl, int dy, int type) {
            // The direction is fixed by the first touch pass of a gesture and then kept until a
            // snap or notification resets it.
            if (snapDirection == Integer.MIN_VALUE && type == ViewCompat.TYPE_TOUCH) {
                if (dy >= 0) {
                    setSnapDirection(1);
                } else {
                    setSnapDirection(-1);
                }
            }
            if (twiceExpandedHandled) {
                return;
            }
            if (abl.isScrollTwiceExpandedTitle()) {
                twiceExpandedHandled = true;
                // Leaving the fully collapsed position with an upward scroll ends drag expansion,
                // so the next downward drag does not expand the bar.
                if (dragExpanded && Math.abs(getTopAndBottomOffset()) == abl.getTotalScrollRange() && dy >= 0) {
                    dragExpanded = false;
                }
            }
        }

        private static View getAppBarChildOnOffset(VAppBarLayout layout, int offset) {
            // Returns the first child whose span contains the absolute offset; on a shared
            // boundary the earlier child wins. Unlike getChildIndexOnOffset, it does not remove
            // the inset.
            int absOffset = Math.abs(offset);
            for (int i = 0, childCount = layout.getChildCount(); i < childCount; i++) {
                View child = layout.getChildAt(i);
                if (absOffset >= child.getTop() && absOffset <= child.getBottom()) {
                    return child;
                }
            }
            return null;
        }

        private int getChildIndexOnOffset(VCoordinatorLayout parent, T abl, int offset) {
            for (int i = 0, childCount = abl.getChildCount(); i < childCount; i++) {
                View child = abl.getChildAt(i);
                // Child spans are taken from below the inset and widened by margins under the
                // check with 32. The top bound is lowered by the coordinator's downward
                // over-scroll allowance, so a positive offset still matches the first child.
                int top = child.getTop() - abl.getStatusBarInsetTop();
                int bottom = child.getBottom() - abl.getStatusBarInsetTop();
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (VStringUtils.hasFlag(lp.getScrollFlags(), 32)) {
                    top -= lp.topMargin;
                    bottom += lp.bottomMargin;
                }
                if (CollapsingUtils.DEBUG_ENABLED) {
                    VLogUtils.d(TAG,
                            "Behavior-getChildIndexOnOffset: sb = " + new StringBuffer()
                            .append("child  = " + VStringUtils.getObjectSimpleName(child) + ";")
                            .append("offset  = " + offset + ";").append("top  = " + top + ";")
                            .append("bottom  = " + bottom + ";"));
                }
                // Example: offset -130, first child spanning 0 to 200 gives index 0.
                if (VStringUtils.isNumInAB(-offset, top - getOverScrollOffsetDown(parent), bottom)) {
                    return i;
                }
            }
            return -1;
        }

        private int getOverScrollOffsetDown(VCoordinatorLayout parent) {
            return parent.getAppbarLayoutOvserScrollOffsetDown();
        }

        private String getViewTagString(View view) {
            if (view == null) {
                return null;
            }
            return "" + VViewUtils.getTag(view, VResUtils.getIdentifier(view.getContext(), "view_cache_test_tag", "id"));
        }

        private int getInterpolatedOffset(T layout, int offset) {
            // Only the first child containing the offset is considered. Without an interpolator,
            // or with no positive scrollable height, the raw offset is returned. Example: child
            // top 0, scrollable 200, offset -50 gives fraction 0.25 and -round(200 * I(0.25)); a
            // linear interpolator returns -50.
            int absOffset = Math.abs(offset);
            int childScrollableHeight = 0;
            for (int i = 0, childCount = layout.getChildCount(); i < childCount; i++) {
                View child = layout.getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                if (absOffset < child.getTop() || absOffset > child.getBottom()) {
                    continue;
                }
                TimeInterpolator interpolator = lp.getScrollInterpolator();
                if (interpolator != null) {
                    int flags = lp.getScrollFlags();
                    if ((flags & 1) != 0) {
                        childScrollableHeight = child.getHeight() + lp.topMargin + lp.bottomMargin;
                        if ((flags & 2) != 0) {
                            childScrollableHeight -= ViewCompat.getMinimumHeight(child);
                        }
                    }
                    if (child.getFitsSystemWindows()) {
                        childScrollableHeight -= layout.getStatusBarInsetTop();
                    }
                    if (childScrollableHeight > 0) {
                        int offsetForView = absOffset - child.getTop();
                        float height = childScrollableHeight;
                        int interpolatedDiff = Math.round(height * interpolator.getInterpolation(offsetForView / height));
                        return Integer.signum(offset) * (child.getTop() + interpolatedDiff);
                    }
                }
                break;
            }
            return offset;
        }

        @Override
        public boolean shouldIgnoreNestedScroll(T abl) {
            // The keep flag; nested scroll, pre-fling, fling and snap entry points all check it
            // first.
            return abl.isForceNoScroll();
        }

        protected boolean isSpringAnimating() {
            // False before the first animation is created.
            return offsetAnimator != null && offsetAnimator.isRunning();
        }

        @Override
        public void onFlingFinished(CoordinatorLayout parent, T layout) {
            if(CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.d(TAG, "Behavior-onFlingFinished: sb-6- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(layout) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + activeFlingByTwiceExpanded + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + layout.getTotalScrollRange()
                        + ";currentOffset = " + layout.getCurrentOffset() + ";\u3011")
                );
            }

            // Snapping and lift updates are skipped while the keep flag holds.
            if (shouldIgnoreNestedScroll(layout)) {
                return;
            }

            snapToChildIfNeededByNestScroll(parent, layout);
            if (layout.isLiftOnScroll()) {
                layout.setLiftedState(layout.shouldLift(findFirstScrollingChild(parent)));
            }
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, T abl, int layoutDirection) {
            // The superclass places the bar first, so child bounds are current when offsets are
            // derived from them.
            boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
            int pendingAction = abl.getPendingAction();
            // A restored state applies unless the pending request was forced. Non-forced XML
            // requests lose to it.
            if (savedState != null && !VStringUtils.hasFlag(pendingAction, PENDING_ACTION_FORCE)) {
                VAppbarLayoutSavedState state = savedState;
                if (state.fullyScrolled) {
                    setHeaderTopBottomOffset(parent, abl, -abl.getTotalScrollRange(), Integer.MIN_VALUE,
                            Integer.MAX_VALUE);
                } else {
                    View child = abl.getChildAt(state.firstVisibleChildIndex);
                    // Example: child bottom 260, height 200, 0.5 shown gives -260 + 100 = -160. A
                    // child saved at its minimum height restores to minimum plus inset instead.
                    setHeaderTopBottomOffset(parent, abl,
                            -child.getBottom() + (savedState.firstVisibleChildAtMinimumHeight
                            ? ViewCompat.getMinimumHeight(child) + abl.getStatusBarInsetTop()
                            : Math.round(child.getHeight() * savedState.firstVisibleChildPercentageShown)), Integer.MIN_VALUE, Integer.MAX_VALUE);
                }
                // The keep flag is restored from the saved forceNoScroll value.
                notifyExpandedState(savedState.forceNoScroll ? 1 : 0, abl);
            } else if (pendingAction != PENDING_ACTION_NONE) {
                // The keep-state bits decode back to 1, 0 or -1 for notifyExpandedState.
                boolean animate = VStringUtils.hasFlag(pendingAction, PENDING_ACTION_ANIMATE_ENABLED);
                int keepState;
                if (VStringUtils.hasFlag(pendingAction, PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_TRUE)) {
                    keepState = 1;
                } else {
                    keepState = VStringUtils.hasFlag(pendingAction, PENDING_ACTION_EXPANDEDCOLLAPSED_KEEP_STATE_FALSE) ? 0 : -1;
                }
                if (VStringUtils.hasFlag(pendingAction, PENDING_ACTION_COLLAPSED)) {
                    // Collapsing goes to minus the up pre-scroll range, which equals the total
                    // range.
                    int offset = -abl.getUpNestedPreScrollRange();
                    if (animate) {
                        animateOffsetTo(parent, abl, offset, 0.0F, keepState);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        notifyExpandedState(keepState, abl);
                    }
                } else if (VStringUtils.hasFlag(pendingAction, PENDING_ACTION_EXPANDED)) {
                    if (animate) {
                        animateOffsetTo(parent, abl, 0, 0.0F, keepState);
                    } else {
                        setHeaderTopBottomOffset(parent, abl, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        notifyExpandedState(keepState, abl);
                    }
                }
            }
            // Both the request and the saved state are consumed by this single layout.
            abl.resetPendingAction();
            savedState = null;
            // Clamps between fully collapsed and the coordinator's downward over-scroll allowance,
            // so a pulled-down bar survives relayout.
            setTopAndBottomOffset(MathUtils.clamp(getTopAndBottomOffset(), -abl.getTotalScrollRange(),
                    getOverScrollOffsetDown((VCoordinatorLayout) parent)));
            // Forces the drawable jump so the lifted look matches the offset without animating.
            updateLiftedState(parent, abl, getTopAndBottomOffset(), 0, true);
            // Listeners get the offset after every layout; an unchanged value arrives as a
            // refresh.
            abl.invokeOnOffsetChanged(getTopAndBottomOffset());
            updateAccessibilityActions(parent, abl);
            return handled;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, T child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            // A wrap-content bar is measured with an unspecified height, so it may be taller than
            // the parent; onMeasure then adds the full inset.
            if (((CoordinatorLayout.LayoutParams) child.getLayoutParams()).height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightUsed);
                return true;
            }
            return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }

        @Override
        public boolean onNestedFling(
                @NonNull CoordinatorLayout coordinatorLayout,
                @NonNull T abl,
                @NonNull View target,
                float velocityX,
                float velocityY,
                boolean consumed) {

            // Flings pass through unhandled while the keep flag holds.
            if (shouldIgnoreNestedScroll(abl)) {
                return false;
            }

            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.d(TAG, "Behavior-onNestedFling: sb-5- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";")
                        .append("consumed  = " + consumed + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange() + ";\u3011")
                );
            }

            // Marks the fling so the following stop skips its own snapping in twice-expanded mode.
            if(abl.isScrollTwiceExpandedTitle()) {
                activeFlingByTwiceExpanded = true;
            }
            return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
        }

        @Override
        public boolean onNestedPreFling(
                @NonNull CoordinatorLayout coordinatorLayout, @NonNull T abl, @NonNull View target, float velocityX, float velocityY) {
            if (shouldIgnoreNestedScroll(abl)) {
                return false;
            }
            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.d(TAG, "Behavior-onNestedPreFling: sb-4- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("velocityY  = " + velocityY + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange() + ";\u3011")
                );
            }

            // Same marking as onNestedFling, for the pre-fling stage.
            if(abl.isScrollTwiceExpandedTitle()) {
                activeFlingByTwiceExpanded = true;
            }
            return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
        }

        @Override
        public void onNestedPreScroll(
                CoordinatorLayout parent,
                T abl,
                View target,
                int dx,
                int dy,
                int[] consumed,
                int type) {
            // While the keep flag holds, nothing is consumed and the child scrolls on its own.
            if (shouldIgnoreNestedScroll(abl)) {
                return;
            }

            final VCoordinatorLayout vcd = ((VCoordinatorLayout) parent);
            final View targetScr = vcd.getTargetScrollView();
            StringBuffer sbd = new StringBuffer();
            final boolean debug = CollapsingUtils.DEBUG_ENABLED;
            if (debug) {
                sbd.append("type " + type + ";");
                sbd.append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";");
                sbd.append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";");
                sbd.append("dragExpanded  = " + dragExpanded + ";");
                sbd.append(";\u3010isExpanded-pre = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";\u3011");
                sbd.append(";\u3010consumed-pre\uff1ady-consumedY = \uff08" + dy + "," + consumed[1] + "\uff09;\u3011");
            }

            // minOffset starts at 0, so a dy of 0 leaves min equal to max and nothing is scrolled.
            int minOffset = 0;
            // Reset so the drag check in updateTwiceExpandedState runs again for this pass.
            twiceExpandedHandled = false;
            updateTwiceExpandedState(abl, dy, type);

            int maxOffset;
            if (dy != 0) {
                int overScrollOffset;
                // For a downward scroll while the content can still scroll up, only the down
                // pre-scroll range is revealed first. Example: total 300, down pre-scroll 56 gives
                // bounds -300 to -244. At the content top the bar may expand fully and
                // over-scroll.
                if (dy < 0) {
                    // We're scrolling down
                    minOffset = -abl.getTotalScrollRange();
                    if (targetScr == null || targetScr.canScrollVertically(-1)) {
                        maxOffset = abl.getDownNestedPreScrollRange() + minOffset;
                        overScrollOffset = 0;
                    } else {
                        overScrollOffset = getOverScrollOffsetDown(vcd);
                        maxOffset = 0;
                    }
                } else {
                    // We're scrolling up
                    minOffset = -abl.getUpNestedPreScrollRange();
                    // For an upward scroll the bar collapses toward minus the full range; an
                    // over-expanded bar also gets the allowance so it can shrink back.
                    if (getTopAndBottomOffset() <= 0) {
                        maxOffset = 0;
                        overScrollOffset = 0;
                    } else {
                        overScrollOffset = getOverScrollOffsetDown(vcd);
                        maxOffset = 0;
                    }
                }
                if (minOffset != maxOffset) {
                    // The amount the bar moved is reported as consumed, so the child scrolls only
                    // the remainder.
                    consumed[1] = scroll(parent, abl, dy, minOffset, maxOffset, overScrollOffset);
                }
            } else {
                maxOffset = 0;
            }

            // With liftOnScroll, each pass re-evaluates lift from the target itself.
            if (abl.isLiftOnScroll()) {
                abl.setLiftedState(abl.shouldLift(target));
            }

            if (debug) {
                sbd.append(";\u3010consumed-aft\uff1ady-consumedY-testy = (" + dy + "," + consumed[1] + ")\u3011;");
                sbd.append(";\u3010isExpanded-aft = (" + getTopAndBottomOffset() + ","
                        + abl.getTotalScrollRange() + ")\u3011;");
                sbd.append("minOffset-maxOffset  = (" + minOffset + " , " + maxOffset + ");");
                if(consumed[1] != 0) {
                    VLogUtils.w(TAG, "Behavior-consumed-onNestedPreScroll: sb-2- = " + sbd);
                }else{
                    VLogUtils.d(TAG, "Behavior-unconsumed-onNestedPreScroll: sb-2- = " + sbd);
                }
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, T abl, View target, int dxConsumed, int dyConsumed,
                int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            // Recorded before the keep-flag check, so onStopNestedScroll sees the last direction
            // even while scrolling is ignored.
            if (abl.isScrollTwiceExpandedTitle()) {
                upDragByTwiceExpanded = dyUnconsumed < 0;
            }
            if (shouldIgnoreNestedScroll(abl)) {
                return;
            }
            updateTwiceExpandedState(abl, dyUnconsumed, type);
            final VCoordinatorLayout vcd = (VCoordinatorLayout) parent;
            final View targetScr = vcd.getTargetScrollView();
            StringBuffer sbd = new StringBuffer();
            final boolean debug = CollapsingUtils.DEBUG_ENABLED;
            if (debug) {
                sbd.append("type = " + type + ";");
                sbd.append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";");
                sbd.append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";");
                sbd.append("dragExpanded  = " + dragExpanded + ";");
                sbd.append("dyConsumed  = " + dyConsumed + ";");
                sbd.append("dyUnconsumed  = " + dyUnconsumed + ";");
                sbd.append("upDragByTwiceExpanded  = " + upDragByTwiceExpanded + ";");
                sbd.append(";\u3010isExpanded-pre = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";");
                sbd.append("consumed  = " + consumed[1] + ";\u3011");
            }
            // Leftover downward scroll expands the bar, in twice-expanded mode only after
            // dragExpanded. At the content top it may over-scroll by the coordinator's allowance.
            final int minOffset = -abl.getDownScrollRange();
            if (dyUnconsumed < 0) {
                if (!abl.isScrollTwiceExpandedTitle() || dragExpanded) {
                    consumed[1] = scroll(parent, abl, dyUnconsumed, minOffset, 0,
                            targetScr != null && !targetScr.canScrollVertically(-1) ? getOverScrollOffsetDown(vcd) : 0);
                }
            } else if (vcd.isAppbarLayoutOvserScrollEnable()) {
                consumed[1] = scroll(parent, abl, dyUnconsumed, minOffset, 0, getOverScrollOffsetDown(vcd));
            }
            // Accessibility actions are refreshed when the child consumed everything.
            if (dyUnconsumed == 0) {
                updateAccessibilityActions(parent, abl);
            }
            if (debug) {
                sbd.append(";\u3010isExpanded-aft = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";");
                sbd.append("consumed  = " + consumed[1] + ";\u3011");
                sbd.append("minOffset-maxOffset  = (" + minOffset + " , 0;");
                if (consumed[1] != 0) {
                    VLogUtils.d(TAG, "Behavior-consumed-onNestedScroll: sb-3- = " + sbd);
                } else {
                    VLogUtils.d(TAG, "Behavior-unconsumed-onNestedScroll: sb-3- = " + sbd);
                }
            }
        }

        @Override
        public void onNestedScrollAccepted(@NonNull CoordinatorLayout coordinatorLayout, @NonNull T abl, @NonNull View directTargetChild, @NonNull View target, int nestedScrollAxes, int type) {
            // Only the superclass acts here; the rest is debug logging.
            super.onNestedScrollAccepted(coordinatorLayout, abl, directTargetChild, target, nestedScrollAxes, type);

            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.v(TAG, "Behavior-onNestedScrollAccepted: sb-1- = " + new StringBuffer()
                        .append("type " + type + ";")
                        .append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("directTargetChild  = " + VStringUtils.getObjectSimpleName(directTargetChild) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";currentOffset = " + abl.getCurrentOffset() + ";\u3011")
                );
            }
        }

        @Override
        public void onRestoreInstanceState(CoordinatorLayout parent, T abl, Parcelable state) {
            // A plain state clears any pending restore, so a stale one is not applied.
            if (state instanceof VAppbarLayoutSavedState) {
                savedState = (VAppbarLayoutSavedState) state;
                super.onRestoreInstanceState(parent, abl, savedState.getSuperState());
            } else {
                super.onRestoreInstanceState(parent, abl, state);
                savedState = null;
            }
        }

        @Override
        public Parcelable onSaveInstanceState(CoordinatorLayout parent, T abl) {
            Parcelable superState = super.onSaveInstanceState(parent, abl);
            // Saves the first child whose span crosses the bar's top edge at the current offset.
            // Example: offset -100, child spanning 0 to 200 gives visible bottom 100 and 0.5
            // shown. If no child crosses it, only the superclass state is saved.
            int offset = getTopAndBottomOffset();
            for (int i = 0, count = abl.getChildCount(); i < count; i++) {
                View child = abl.getChildAt(i);
                int visBottom = child.getBottom() + offset;
                if (child.getTop() + offset <= 0 && visBottom >= 0) {
                    VAppbarLayoutSavedState state = new VAppbarLayoutSavedState(superState);
                    // Fully scrolled restores straight to the collapsed end, ignoring the child
                    // fraction.
                    state.fullyScrolled = -getTopAndBottomOffset() >= abl.getTotalScrollRange();
                    state.firstVisibleChildIndex = i;
                    state.firstVisibleChildAtMinimumHeight = visBottom == ViewCompat.getMinimumHeight(child) + abl.getStatusBarInsetTop();
                    state.firstVisibleChildPercentageShown = (float) visBottom / child.getHeight();
                    state.forceNoScroll = abl.isForceNoScroll();
                    return state;
                }
            }
            return superState;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, T abl, View child, View target, int nestedScrollAxes, int type) {
            super.onStartNestedScroll(parent, abl, child, target, nestedScrollAxes, type);

            // Accepted only for vertical scrolls, when the bar lifts on scroll or is scrollable
            // and tall, and not while the toolbar switches mode.
            final boolean started = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0
                    && (abl.isLiftOnScroll() || isScrollableAndTall(parent, abl, child))
                    && !abl.isVToolbarModeAnimationRunning();
            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.v(TAG, "Behavior-onStartNestedScroll: sb-0- = " + new StringBuffer()
                        .append("nestedScrollAxes " + nestedScrollAxes + ";")
                        .append("type " + type + ";")
                        .append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("directTargetChild  = " + VStringUtils.getObjectSimpleName(child) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";")
                        .append("started  = " + started + ";")
                        .append("dragExpandedByTwiceExpanded  = " + dragExpanded + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";currentOffset = " + abl.getCurrentOffset() + ";\u3011")
                );
            }

            // An accepted scroll stops any snap or expand animation, so touch and animator do not
            // fight.
            if (started && offsetHolder != null) {
                // Otherwise if we're already scrolling, we should stop the animator
                cancelOffsetAnimator();
            }

            // Reset the 'last' var when we start a new nestedScroll
            this.lastNestedScrollTarget = null;

            // canDragView and trySnapOnStopNestedScroll read this type.
            this.lastNestedScrollType = type;
            if(abl.isScrollTwiceExpandedTitle()) {
                twiceExpandedHandled = false;
            }
            // Listeners hear about every start, accepted or not.
            abl.invokeOnOffsetChangedStart(started);
            return started;
        }

        @Override
        public void onStopNestedScroll(CoordinatorLayout parent, T abl, View target, int type) {
            super.onStopNestedScroll(parent, abl, target, type);
            VCoordinatorLayout fixedParent = (VCoordinatorLayout) parent;
            if (CollapsingUtils.DEBUG_ENABLED) {
                VLogUtils.d(TAG, "Behavior-onStopNestedScroll: sb-7- = " + new StringBuffer()
                        .append("child  = " + VStringUtils.getObjectSimpleName(abl) + ";")
                        .append("target  = " + VStringUtils.getObjectSimpleName(target) + "-" + getViewTagString(target) + ";")
                        .append("type " + type + ";")
                        .append("dragExpanded  = " + dragExpanded + ";")
                        .append("isActiveFlingByTwiceExpanded  = " + activeFlingByTwiceExpanded + ";")
                        .append(";\u3010isExpanded = " + getTopAndBottomOffset() + "," + abl.getTotalScrollRange()
                        + ";currentOffset = " + abl.getCurrentOffset() + ";\u3011")
                );
            }
            // In twice-expanded mode, an upward drag turns on drag expansion 60 ms later. A stop
            // after a fling skips the snap and end notification.
            if (abl.isScrollTwiceExpandedTitle() && upDragByTwiceExpanded) {
                abl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Behavior.this.dragExpanded = true;
                    }
                }, 60L);
                if (activeFlingByTwiceExpanded) {
                    activeFlingByTwiceExpanded = false;
                    return;
                }
            }

            final View targetScr = fixedParent.getTargetScrollView();
            // Records whether the content sits at its top; refreshLandCollapsing reads this.
            if(targetScr != null) {
                /**
                 * 判断appbar是否可以在下次滚动动作中再次展开
                 */
                abl.setCanSwitchExpandedByStopNestScroll(!targetScr.canScrollVertically(-1));
            }

            // False only while the keep flag holds; then the target and end notification are
            // skipped too.
            if (!trySnapOnStopNestedScroll(parent, abl, target, type)) {
                return;
            }

            // Save the View which we called stopNestedScroll for
            lastNestedScrollTarget = new WeakReference<>(target);
            abl.invokeOnOffsetChangedEnd();
        }

        public boolean trySnapOnStopNestedScroll(CoordinatorLayout parent, T abl, View target, int type) {
            // Returns true whenever nested scrolling is not ignored, including when it decides not
            // to snap.
            if (shouldIgnoreNestedScroll(abl)) {
                // If this behavior is not concerned with nested scrolling, early return if necessary.
                return false;
            }
            VCoordinatorLayout cd = (VCoordinatorLayout) parent;
            // While a load footer shows, snapping is skipped.
            if(cd.isshowLoadFooter()){
                return true;
            }
            // Snaps after a touch-started scroll, or when this stop ends a non-touch scroll. A
            // touch stop following a non-touch start does not snap.
            if(lastNestedScrollType == ViewCompat.TYPE_TOUCH || type == ViewCompat.TYPE_NON_TOUCH){
                if(abl.isSnapExpandedCollapsedEnable()){
                    snapToChildIfNeededByNestScroll(parent, abl);
                    if (abl.isLiftOnScroll()) {
                        abl.setLiftedState(abl.shouldLift(target));
                    }
                }
            }

            return true;
        }

        @Override
        public int setHeaderTopBottomOffset(CoordinatorLayout parent, T header, int newOffset, int minOffset, int maxOffset) {
            // Works on the uninterpolated offset. A minOffset of 0, or a current offset outside
            // the bounds, moves nothing and resets the sibling offset.
            final int curOffset = getTopBottomOffsetForScrollingSibling();
            int consumed = 0;

            if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
                // If we have some scrolling range, and we're currently within the min and max
                // offsets, calculate a new offset
                newOffset = MathUtils.clamp(newOffset, minOffset, maxOffset);
                if (curOffset != newOffset) {
                    final int interpolatedOffset;
                    if (header.hasChildWithInterpolator()) {
                        // If we have any children which have interpolators, we need to treat the offset
                        // differently
                        interpolatedOffset = getInterpolatedOffset(header, newOffset);
                    } else {
                        interpolatedOffset = newOffset;
                    }

                    // The interpolated value is applied to the view, while newOffset drives
                    // consumption and listeners through the sibling offset.
                    final boolean offsetChanged = setTopAndBottomOffset(interpolatedOffset);

                    // Update how much dy we have consumed
                    final int offsetDelta = curOffset - newOffset;
                    // Update the stored sibling offset
                    setScrollingSiblingOffset(newOffset - interpolatedOffset);

                    if (offsetChanged) {
                        // Scroll effects run only after a real move, and only for children with
                        // bit 1.
                        for (int i = 0; i < header.getChildCount(); i++) {
                            View child = header.getChildAt(i);
                            LayoutParams childLP = (LayoutParams) child.getLayoutParams();
                            ScrollEffect effect = childLP.getScrollEffect();
                            if (effect != null && (childLP.getScrollFlags() & 1) != 0) {
                                effect.applyScrollEffect(
                                        header, child, getTopAndBottomOffset());
                            }
                        }
                    }

                    // With interpolation the applied value may stay put while the logical offset
                    // moves, so dependants are told directly.
                    if (!offsetChanged && header.hasChildWithInterpolator()) {
                        // If the offset hasn't changed and we're using an interpolated scroll
                        // then we need to keep any dependent views updated.
                        parent.dispatchDependentViewsChanged(header);
                    }
                    header.invokeOnOffsetChanged(getTopAndBottomOffset());
                    // Direction -1 means collapsing and 1 expanding, for the lifted rule.
                    updateLiftedState(parent, header, newOffset, newOffset < curOffset ? -1 : 1, false);
                    // Consumed equals the offset change. Example: current -100, new -150 gives 50.
                    consumed = offsetDelta;
                }
            } else {
                // Reset the offset (either always pinned, or beyond the scrollable range)
                setScrollingSiblingOffset(0);

                pendingSnapOffset = 0;
                pendingSnapBottomOffset = 0;
            }

            // Runs on every call, even when nothing moved.
            updateAccessibilityActions(parent, header);
            return consumed;
        }

        public void setScrollingSiblingOffset(int offset) {
            scrollingSiblingOffset = offset;
        }

        @Override
        public int getTopBottomOffsetForScrollingSibling() {
            // The applied offset plus the interpolation difference, which is the logical offset.
            return getTopAndBottomOffset() + getScrollingSiblingOffset();
        }

        @Override
        public boolean canDragView(T view) {
            // Without a recorded target, dragging is allowed. With one, drag only while it is
            // shown and at its top; a cleared reference blocks dragging.
            final Reference<View> ref = lastNestedScrollTarget;
            if (ref != null) {
                final View v = ref.get();
                return v != null && v.isShown() && !v.canScrollVertically(-1);
            } else {
                return true;
            }
        }

        public int getLastStartedType() {
            // Any type other than TYPE_TOUCH is reported as TYPE_NON_TOUCH.
            return lastNestedScrollType == ViewCompat.TYPE_TOUCH
                    ? ViewCompat.TYPE_TOUCH
                    : ViewCompat.TYPE_NON_TOUCH;
        }

        public int getLastTouchType() {
            // Always TYPE_NON_TOUCH, whatever scrolled last.
            return ViewCompat.TYPE_NON_TOUCH;
        }

        @Override
        public int getMaxDragOffset(T view) {
            // Dragging can collapse the bar by the down scroll range, which ignores the status-bar
            // inset.
            return -view.getDownScrollRange();
        }

        public int getScrollingSiblingOffset() {
            return scrollingSiblingOffset;
        }

        @Override
        public int getScrollRangeForDragFling(T view) {
            // Drag flings use the full total range.
            return view.getTotalScrollRange();
        }
    }

}
