/*
 * Computes a horizontal indent for one View and applies it either as left/right padding or as
 * left/right margins, depending on the indent type. Construction reads styled attributes, caches
 * the view's own padding and margins once it is attached, and may install a window-insets listener
 * that tracks side cutouts. Responsive callbacks, insets changes and the setters all lead into
 * refreshIndentIfNeeded. That method either applies getGridIndent through refreshViewIndent or
 * restores the cached values through resetIndent. Grid rules go to a GridRuleController, copied
 * with bar-height margins while a side cutout is active, and some lookups are cached in static
 * fields shared by all instances.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;

import app.grid.GridRule;
import app.grid.GridRuleController;
import breakpoint.BreakPointInfo;
import grid.GridItemMargin;

import java.lang.reflect.Method;

public class ViewGridIndentDelegate implements ResponsiveListener, GridContainer {
    private static final String TAG = "responsive_6.0.2.3_VGridDelegate";

    /**
     * System property name read by reflection in isSystemIndentSupport; its value is parsed as a
     * float version and compared against 5.1.
     */
    private static final String SYSTEM_PROPERTIES_KEY = "ro.vivo.os.indent_version";
    //关于指定设备是否默认使用格栅边距的标签
    private static final String MANIFEST_INDENT_DEFAULT_KEY = "torviria.gridIndent.useGridIndentDefault";
    /**
     * Shared by every instance: null until the first lookup, then either the property text or
     * "unknown", which is also the default passed to the property getter.
     */
    private static String sSystemIndentVersion;
    /**
     * Reflection handles resolved once and reused for every later lookup.
     */
    private static Class<?> sSystemPropertiesClass;
    private static Method sGetPropertyMethod;

    // -1 未检测
    protected static int sManifestCheckState = -1;

    /**
     * Parsed from the manifest meta-data entry; stays false when the entry is absent, empty or the
     * lookup throws.
     */
    protected static boolean sUseGridIndentDefault;

    /**
     * Last state received by onBindResponsive or onResponsiveLayout, or the custom override when
     * one is set; while it is null, getGridIndent falls back to the default indent.
     */
    private ResponsiveState mResponsiveState;
    /**
     * Owns the rule actually bound to the view, which may be a cutout-adjusted copy, and performs
     * breakpoint filtering and application.
     */
    private GridRuleController mGridRuleDelegate;
    /**
     * Rule exactly as the caller passed it, kept unmodified so copyGridRule can rebuild a fresh
     * adjusted copy each time insets change.
     */
    private GridRule mDefaultGridRule;
    /**
     * Always this delegate; referenced from posted runnables so they rebind the same host.
     */
    private ResponsiveListener mGridIndentDelegate;

    /**
     * Starts as true except on pads; the single-view constructor forces false, and readAttributes
     * uses the current value as the attribute default.
     */
    private boolean mIsGridIndent = !VDeviceUtils.isPad();
    /**
     * In pixels; may be preset by the manifest default in readAttributes and then overridden by
     * the layout attribute.
     */
    private int mCustomDefaultIndent;
    /**
     * These four values are captured when the view is attached and are what resetIndent restores;
     * before attach they are 0.
     */
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;
    /**
     * Pixel amount removed from every computed indent, see subtractOffset and
     * getDefaultIndentWithOffset.
     */
    private int mOffset;
    private boolean mIsCardStyle;
    /**
     * With 0 the compute helpers add content column width to the margin; any other value uses only
     * the margin or bar height.
     */
    private int mIndentStyle = 0;
    /**
     * 0 applies the indent as padding, 1 as layout margins; other values make refreshViewIndent
     * and resetIndent do nothing.
     */
    private int mIndentType = 0;
    /**
     * Right navigation-bar inset recorded only while a side cutout is present;
     * getCalculateBarHeight takes the larger of it and the status-bar based height.
     */
    private int mNavigationBarRight;
    /**
     * Side cutout insets from the previous insets pass, compared in the listener to detect a
     * change back to no cutout.
     */
    private int mLastInsetLeft;
    private int mLastInsetRight;
    private boolean mIsLeftSplitScreen;
    /**
     * Read as an integer; in getDefaultIndentDp a zero value selects the smaller default margin on
     * non style-16 ROMs.
     */
    private int mFoldPageMargin;
    private boolean mIsFullColumn;
    private boolean mUseFullColumn;
    /**
     * When set, computeBaseIndent sizes its columns from mViewIntentColumn (pixels) instead of the
     * window width.
     */
    private boolean mUseViewIntent;
    private int mViewIntentColumn;
    /**
     * Set by the insets listener when the cutout has a non-zero left or right safe inset.
     */
    private boolean mIsDisplayCutout;
    //间隔是否全局兼容屏幕, 默认兼容
    private boolean mUseDisplayCutout = true;
    private boolean mIsSplitScreen;
    /**
     * Overrides any state passed to the responsive callbacks when non-null.
     */
    private ResponsiveState mCusResponsiveState;
    private View.OnAttachStateChangeListener mAttachStateListener;

    private Context mContext;

    private View mView;

    /**
     * Eight dp in pixels, used as the indent whenever full-column mode is both supported and
     * requested.
     */
    private int mBaseIndent;

    /**
     * Support result from the previous refresh, so a change in system support triggers a reapply
     * or reset even when grid indent is off.
     */
    private boolean mLastSystemIndentSupport;

    private ResponsiveStateManager mStateManager = new ResponsiveStateManager();

    // 是否需要格式化适配，true:格式化适配，false:不格式化适配；
    private boolean mIsFormattingEnabled = true;

    // -1 表示未手动设置分屏状态
    private long mSplitScreenToken = -1;

    public ViewGridIndentDelegate(View view, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        initDelegate(view, context, attrs, defStyle, defStyleRes);
    }

    /**
     * Grid indent is cleared before initDelegate so readAttributes, called with null attrs, keeps
     * false as the default.
     */
    public ViewGridIndentDelegate(View view) {
        mIsGridIndent = false;
        initDelegate(view, view.getContext(), null, 0, 0);
    }

    /**
     * The rule controller is always created, but attribute reading, attach-time caching and the
     * insets listener are set up only when the layout grid feature is enabled. The insets listener
     * is installed on common phones, or when the host activity's state reports breakpoint 4.
     */
    private void initDelegate(View view, Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mGridIndentDelegate = this;
        mGridRuleDelegate = new GridRuleController(view, context, attrs, defStyle, defStyleRes);
        mView = view;
        mContext = context;
        if (GridFeatureUtils.isLayoutGridEnabled()) {
            mLastSystemIndentSupport = isSystemIndentSupport();
            mBaseIndent = VPixelUtils.dp2Px(mView.getContext(), 8);
            mIsFullColumn = isFullColumnMode();
            readAttributes(context, attrs, defStyle, defStyleRes);
            // 获取Padding值放在View attach之后，否则有偏差
            mAttachStateListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    cacheDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Removing the listener here means a later reattach does not recache padding;
                    // the values from the first attach remain.
                    mView.removeOnAttachStateChangeListener(mAttachStateListener);
                }
            };
            mView.addOnAttachStateChangeListener(mAttachStateListener);
            ResponsiveState responsiveState = ResponsiveUtils.findResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
            if (VDeviceUtils.isCommonPhone() || (responsiveState != null && responsiveState.breakPoint == 4)) {
                setInsetsListener(mView);
            }
        }
        // Runs even when the grid feature is off.
        TorviRiaDebugUtils.setTorviRiaDebugUtils(mView, true, "GridView");
    }

    /**
     * The manifest-based default indent is computed before vCustomDefaultIndent is read so that an
     * explicit attribute replaces it. Example: manifest flag true, ROM 15 or later and no system
     * support gives 20dp for card style or 24dp otherwise, unless the attribute supplies its own
     * size.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyle, defStyleRes);
        mIsGridIndent = ta.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        mIsCardStyle = ta.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        if (isManifestIndentDefault(mContext) && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f && !isSystemIndentSupport()) {
            mCustomDefaultIndent = VPixelUtils.dp2Px(context, mIsCardStyle ? 20f : 24f);
        }
        mCustomDefaultIndent = ta.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = ta.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIndentStyle = ta.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        mIsSplitScreen = ta.getBoolean(R.styleable.GridLayout_vIsSplitScreen, GridFeatureUtils.isSplitScreenActive(context));
        mOffset = ta.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = ta.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        mFoldPageMargin = ta.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = ta.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        mUseDisplayCutout = ta.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        mIsFormattingEnabled = ta.getBoolean(R.styleable.GridLayout_vIsFormattingEnabled, true);
        // A left split implies split screen even when the attribute and the system both report no
        // split.
        if (!mIsSplitScreen) {
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        ta.recycle();
    }

    /**
     * Margins are cached only for MarginLayoutParams; other layout params leave the cached margins
     * at 0. Binding the host happens last so later work sees the cached values.
     */
    private void cacheDefaultPadding() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mDefaultLeftMargin = layoutParams.leftMargin;
            mDefaultRightMargin = layoutParams.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        }
        mStateManager.bindHost(this);
    }

    /**
     * The same value goes on both sides; type 0 keeps the current top and bottom padding. For type
     * 1, a missing or non-margin layout params object throws inside the try and is only logged.
     */
    @Override
    public void refreshViewIndent(View view) {
        if (!GridFeatureUtils.isLayoutGridEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn) {
            if (this.mResponsiveState != null && this.mResponsiveState.getGridSpec() != null) {
                VLogUtils.d(TAG, view + " refreshIndent gridLayout=" + this.mResponsiveState.getGridSpec()
                        + ",windowWidth=" + this.mResponsiveState.getGridSpec().getWindowWidth() +
                        ",isDisplayCutout=" + this.mIsDisplayCutout + ",isSplitScreen=" + isSplitScreen() +
                        ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density="
                        + Resources.getSystem().getDisplayMetrics().density +
                        ",mIsCardStyle=" + this.mIsCardStyle + ",getIndentType=" + getIndentType()
                        + ",mFoldPageMargin=" + this.mFoldPageMargin + ",mUseFullColumn=" + mUseFullColumn
                        + "," + mIsFullColumn);
            }
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent,
                    view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.rightMargin = gridIndent;
                layoutParams.leftMargin = gridIndent;
                view.setLayoutParams(layoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    /**
     * Changes no pixels directly; it only binds this delegate as host of the state manager again.
     */
    @Override
    public void refreshViewIndent() {
        if (!GridFeatureUtils.isLayoutGridEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        mStateManager.bindHost(this);
    }

    /**
     * Returns early when formatting is disabled, the grid feature is off or the ROM style check
     * fails. The manifest-default path applies the indent immediately without tracking support
     * changes. Otherwise it acts only when grid indent is on with system support, or when system
     * support flipped since the last call. Example: grid indent off and support unchanged means
     * nothing happens, so earlier padding stays.
     */
    private void refreshIndentIfNeeded() {
        if (!mIsFormattingEnabled) {
            return;
        }
        if (!GridFeatureUtils.isLayoutGridEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle15(mView.getContext())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, mView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        //默认马达适配
        if (isManifestIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:"
                        + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(mView);
            return;
        }
        // Records the new support result first so the next call compares against it.
        if ((isGridIndent() && isSystemIndentSupport()) || (mLastSystemIndentSupport != isSystemIndentSupport())) {
            mLastSystemIndentSupport = isSystemIndentSupport();
            //isGridIndent为false时重置indent
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
            } else {
                if (isSystemIndentSupport()) {
                    refreshViewIndent(mView);
                } else {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, mView + " isSystemIndentSupport change reset");
                    }
                    resetIndent();
                }
            }
        }
    }

    /**
     * Uses the current indent type, so callers that change the type must reset before switching;
     * if called before attach the cached values are 0.
     */
    @Override
    public void resetIndent() {
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(),
                    mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                layoutParams.leftMargin = mDefaultLeftMargin;
                layoutParams.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    /**
     * Replaces any insets listener already on the view; the three Rects are reused across passes
     * to avoid allocation.
     */
    private void setInsetsListener(View view) {
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            private Rect cutoutInsetRect = new Rect();
            private Rect statusBarInsetRect = new Rect();
            private Rect navigationBarInsetRect = new Rect();

            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                StringBuffer sb = new StringBuffer();
                sb.append("view = " + VStringUtils.getObjectSimpleName(view) + "-" + VResUtils.getIdResNameByValue(view) + "@" + view.hashCode() + ";");
                //cutout
                if (insets.getDisplayCutout() == null) {
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(insets.getDisplayCutout().getSafeInsetLeft(),
                            insets.getDisplayCutout().getSafeInsetTop(),
                            insets.getDisplayCutout().getSafeInsetRight(),
                            insets.getDisplayCutout().getSafeInsetBottom()
                    );
                }
                sb.append("cutoutInsetRect  = " + cutoutInsetRect + ";");

                //status bar
                Insets statusInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusInsets.left, statusInsets.top, statusInsets.right, statusInsets.bottom);
                sb.append("statusBarInsetRect  = " + statusBarInsetRect + ";");

                //navigation bar
                Insets navigationInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationInsets.left, navigationInsets.top, navigationInsets.right, navigationInsets.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarInsetRect + ";");

                // Only a left or right cutout counts; a top-only cutout leaves mIsDisplayCutout
                // false and keeps the previous navigation-bar value.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0) {
                    mIsDisplayCutout = true;
                    mNavigationBarRight = navigationBarInsetRect.right;
                } else {
                    mIsDisplayCutout = false;
                }
                // Refreshes on every pass while a side cutout exists, and once more when side
                // insets change. Example: left inset 80 then 0 after rotation refreshes on that
                // pass, and later passes with 0 and 0 stop refreshing.
                if (!(cutoutInsetRect.left == 0 && cutoutInsetRect.right == 0) || (
                        mLastInsetLeft != cutoutInsetRect.left || mLastInsetRight != cutoutInsetRect.right)) {
                    refreshIndentIfNeeded();
                    // Rebinding the stored rule regenerates the cutout-adjusted copy, then
                    // breakpoint -2 is forced with the current configuration.
                    if (mDefaultGridRule != null) {
                        bindGridRule(mDefaultGridRule);
                        applyBreakPoint(-2,
                                mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                    }
                }
                mLastInsetLeft = cutoutInsetRect.left;
                mLastInsetRight = cutoutInsetRect.right;
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + sb);
                // Hands the insets back to the view's default handling so normal insets processing
                // still happens.
                return view.onApplyWindowInsets(insets);
            }

        });
    }

    /**
     * Clamps at 0 rather than going negative. Example: indent 60 with offset 20 gives 40; with
     * offset 80 it gives 0.
     */
    private int subtractOffset(int gridIndent) {
        if (gridIndent >= getOffset()) {
            VLogUtils.d(TAG, "gridIndent=" + gridIndent + ",set customOffset=" + getOffset());
            return gridIndent - getOffset();
        }
        return 0;
    }

    /**
     * True when any bit of 0xf0 is set, except when flags equals exactly 16. Example: 32 or 48
     * give true, 16 gives false, 256 gives false.
     */
    private boolean isFoldableStateHidden() {
        int flags = mResponsiveState.flags;
        return (flags & 0xf0) != 0 && (!(flags == 16));
    }

    private boolean isFullColumnEnabled() {
        return mIsFullColumn && mUseFullColumn;
    }

    /**
     * Used for breakpoint 8. Split, left split, flags 256, or a hidden fold state outside layout 4
     * return a plain margin. Otherwise the shared GridSpec is rewritten to layout 4, 8 columns,
     * space 8 and width 920 with the default margin. With style 0 the result is margin plus one
     * column width, plus one space on style-16 ROMs.
     */
    private int computeSplitScreenIndent(GridSpec gridSpec) {
        if (isSplitScreen() || isLeftSplitScreen() || (mResponsiveState.flags == 256) || (gridSpec.getLayout() != 4 && isFoldableStateHidden())) {
            return isFullColumnEnabled() ? mBaseIndent : getCardIndentDp();
        }
        gridSpec.setLayout(4);
        gridSpec.setSpace(8);
        gridSpec.setColumns(8);
        gridSpec.setWidth(920);
        int gridIndentDp = getDefaultIndentDp();
        gridSpec.setMargins(gridIndentDp);
        if (mIndentStyle == 0) {
            int gridIndent = VPixelUtils.dp2Px(mContext, gridIndentDp);
            int gridWidth = gridSpec.calculateResponsiveWidth(gridSpec.getWindowWidth());
            int space = VPixelUtils.dp2Px(mContext, gridSpec.getSpace());
            boolean domesticStyle16 = VRomVersionUtils.isDomesticStyle16(mView.getContext());
            if (domesticStyle16) {
                //表示单侧构建的格式化至横竖屏都需要除了内容区宽度还需要添加与相邻内容区域的间距
                gridIndent += gridWidth + space;
            } else {
                gridIndent += gridWidth;
            }
            return gridIndent;
        } else {
            return VPixelUtils.dp2Px(mContext, gridIndentDp);
        }
    }

    /**
     * Unlike subtractOffset, an indent smaller than the offset is returned whole instead of 0.
     * Example: custom 10 with offset 20 gives 10; custom 30 gives 10.
     */
    private int getDefaultIndentWithOffset() {
        int customIndent = getCustomDefaultIndent();
        return customIndent >= getOffset() ? customIndent - getOffset() : customIndent;
    }

    /**
     * Returns the cached value once the check state is no longer -1. The value goes through
     * Boolean.parseBoolean, so only "true" in any letter case yields true; exceptions are logged
     * only in debug and leave false.
     */
    private boolean isManifestIndentDefault(Context context) {
        if (sManifestCheckState != -1) {
            return sUseGridIndentDefault;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                Object indentDefaultValue = bundle.get(MANIFEST_INDENT_DEFAULT_KEY);
                if (indentDefaultValue != null) {
                    String indentDefaultText = indentDefaultValue.toString();
                    if (!TextUtils.isEmpty(indentDefaultText)) {
                        sUseGridIndentDefault = Boolean.parseBoolean(indentDefaultText);
                        return sUseGridIndentDefault;
                    }
                }
            }
            sManifestCheckState = 1;
        } catch (Exception e1) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e1);
            }
        }
        return sUseGridIndentDefault;
    }

    /**
     * Handles breakpoints other than 1, 4 and 8. With style 0, layout 4 adds one column and one
     * space, layout 8 adds two of each, and any other layout returns a fixed 20 or 24dp. Example
     * at density 3: margin 30dp is 90px, and with a 200px column and 24px space layout 8 gives 90
     * + 400 + 48 = 538px.
     */
    private int computeBaseIndent(GridSpec gridSpec) {
        if (isLeftSplitScreen()) {
            return isFullColumnEnabled() ? mBaseIndent : VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20 : 24);
        }
        if (isSplitScreen() && !VRomVersionUtils.isDomesticStyle16(mContext)) {
            return VPixelUtils.dp2Px(mContext, !mIsCardStyle ? 30 : 20);
        }
        int gridIndentDp = 30;
        if (VRomVersionUtils.isDomesticStyle16(mView.getContext()) && mIsCardStyle) {
            gridIndentDp = 24;
        }
        gridSpec.setMargins(gridIndentDp);
        if (mIndentStyle == 0) {
            int gridIndent = VPixelUtils.dp2Px(mContext, gridIndentDp);
            int gridWidth = gridSpec.calculateResponsiveWidth(gridSpec.getWindowWidth());
            int space = VPixelUtils.dp2Px(mContext, gridSpec.getSpace());
            int itemCount;
            // Column count is chosen from the view width against 200, 480 and 920dp. Formatting is
            // then disabled, so refreshIndentIfNeeded returns early until setUseViewIntent enables
            // it again.
            if (mUseViewIntent) {
                if (mViewIntentColumn <= GridSystemFactory.dp2Px(200f)) {
                    gridSpec.setLayout(1);
                    gridSpec.setColumns(2);
                } else if (mViewIntentColumn <= GridSystemFactory.dp2Px(480f)) {
                    gridSpec.setLayout(2);
                    gridSpec.setColumns(4);
                } else if (mViewIntentColumn <= GridSystemFactory.dp2Px(920f)) {
                    gridSpec.setLayout(4);
                    gridSpec.setColumns(8);
                } else {
                    gridSpec.setLayout(8);
                    gridSpec.setColumns(12);
                }
                mIsFormattingEnabled = false;
                gridWidth = gridSpec.calculateResponsiveWidth(mViewIntentColumn);
            }
            if (gridSpec.getLayout() == 4) {
                //表示单侧构建的格式化至横竖屏都需要除了内容区宽度还需要添加与相邻内容区域的间距
                gridIndent += gridWidth + space;
            } else if (gridSpec.getLayout() == 8) {
                itemCount = 2;
                gridIndent += gridWidth * itemCount;
                gridIndent += space * itemCount;
            } else {
                return VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20f : 24f);
            }
            return gridIndent;
        } else {
            return isFullColumnEnabled() ? mBaseIndent : VPixelUtils.dp2Px(mContext, gridIndentDp);
        }
    }

    /**
     * With an enabled side cutout, non style-16 ROMs use the bar height directly; without it they
     * use the card margin. On style-16 ROMs both cases fall through to computeBarIndent.
     */
    private int computeBarHeightIndent(GridSpec gridSpec) {
        if (mIsDisplayCutout && mUseDisplayCutout) {
            int barHeight = getCalculateBarHeight();
            if (!VRomVersionUtils.isDomesticStyle16(mContext)) {
                return barHeight;
            }
        } else if (!(VRomVersionUtils.isDomesticStyle16(mContext))) {
            return getCardIndentDp();
        }
        return computeBarIndent(gridSpec);
    }

    /**
     * Flags other than 16 outside layout 4 give the base or card margin. Style 1 gives bar height
     * or card margin. Otherwise the card margin is converted back to dp for the spec, and the
     * result is card margin plus one column plus one space.
     */
    private int computeBarIndent(GridSpec gridSpec) {
        if ((mResponsiveState.flags != 16) && (gridSpec.getLayout() != 4)) {
            return isFullColumnEnabled() ? mBaseIndent : getCardIndentDp();
        }
        if (mIndentStyle == 1) {
            if (mIsDisplayCutout && mUseDisplayCutout) {
                return getCalculateBarHeight();
            } else {
                return getCardIndentDp();
            }
        }
        gridSpec.setMargins(VPixelUtils.px2dp(getCardIndentDp()));
        int cardIndent = getCardIndentDp();
        int gridWidth = gridSpec.calculateResponsiveWidth(gridSpec.getWindowWidth());
        int space = VPixelUtils.dp2Px(mContext, gridSpec.getSpace());
        //双侧构建的格式化内容区自适应要在原有基础上间距多一个SPACE
        return cardIndent + gridWidth + space;
    }

    /**
     * 获取缝隙大小
     *
     * @return
     */
    @Override
    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    /**
     * 设置缝隙大小
     *
     * @param customDefaultIndent 单位px
     */
    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        // Refreshes only on a real change; the value is in pixels.
        if (mCustomDefaultIndent != customDefaultIndent) {
            mCustomDefaultIndent = customDefaultIndent;
            refreshIndentIfNeeded();
        }
    }

    /**
     * 是否是马达模式的缝隙
     *
     * @return true-是马达模式的缝隙，false-不是
     */
    @Override
    public boolean isGridIndent() {
        return mIsGridIndent;
    }

    /**
     * 设置是否是马达模式的缝隙
     *
     * @param isGridIndent true-是马达模式的缝隙，false-不是
     */
    @Override
    public void setGridIndent(boolean isGridIndent) {
        // Refreshes only on a change, so turning grid indent off reaches the reset branches of
        // refreshIndentIfNeeded.
        if (mIsGridIndent != isGridIndent) {
            mIsGridIndent = isGridIndent;
            refreshIndentIfNeeded();
        }
    }

    /**
     * The listener argument is not stored; the call only triggers a refresh.
     */
    @Override
    public void setGridIndentListener(GridIndentListener listener) {
        refreshIndentIfNeeded();
    }

    @Override
    public void setOffset(int offset) {
        if (mOffset != offset) {
            mOffset = offset;
            refreshIndentIfNeeded();
        }
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    /**
     * The old indent is reset under the old type before switching, otherwise padding applied as
     * type 0 would remain after moving to margins.
     */
    @Override
    public void setIndentType(int indentType) {
        if (mIndentType != indentType) {
            resetIndent();
            mIndentType = indentType;
            refreshIndentIfNeeded();
        }
    }

    @Override
    public int getIndentType() {
        return mIndentType;
    }

    /**
     * The reset uses the current type, removing the previously applied indent before the style
     * changes how the next one is computed.
     */
    @Override
    public void setIndentStyle(int indentStyle) {
        if (mIndentStyle != indentStyle) {
            resetIndent();
            mIndentStyle = indentStyle;
            refreshIndentIfNeeded();
        }
    }


    @Override
    public boolean isCardStyle() {
        return mIsCardStyle;
    }

    /**
     * 设置卡片风格
     *
     * @param isCardStyle
     */
    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (mIsCardStyle != isCardStyle) {
            mIsCardStyle = isCardStyle;
            refreshIndentIfNeeded();
        }
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        // The token change stops onResponsiveLayout from overwriting this flag with the system
        // value. Passing false also clears left split, while passing true leaves left split
        // unchanged.
        if (mIsSplitScreen != isSplitScreen) {
            mIsSplitScreen = isSplitScreen;
            mSplitScreenToken = mView.getId() + 2;
            refreshIndentIfNeeded();
        }
        // 有调用分屏的状态,必定不是左分屏了
        if (!isSplitScreen) {
            mIsLeftSplitScreen = isSplitScreen;
        }
    }

    @Override
    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    @Override
    public boolean isFormattingEnabled() {
        return mIsFormattingEnabled;
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    /**
     * 设置是否是左分屏
     *
     * @param isLeftSplitScreen
     */
    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        // Keeps both flags equal but leaves the token alone, so while it is -1 the next
        // onResponsiveLayout may replace the split flag from the system.
        if (mIsLeftSplitScreen != isLeftSplitScreen) {
            mIsLeftSplitScreen = isLeftSplitScreen;
            // 设置左分屏同时改变分屏属性mIsSplitScreen
            mIsSplitScreen = isLeftSplitScreen;
            refreshIndentIfNeeded();
        }
    }

    /**
     * With an enabled side cutout, builds a new rule whose entries carry cloned margins with left
     * and right replaced by the bar height in dp, sharing listeners, animation type, reference and
     * view id. If no default rule exists that branch returns an empty rule. Otherwise the stored
     * rule itself is returned, or null.
     */
    public GridRule copyGridRule() {
        if (mIsDisplayCutout && mUseDisplayCutout) {
            GridRule gridRule = mDefaultGridRule;
            GridRule newRule = new GridRule();
            if (gridRule != null) {
                for (BreakPointInfo breakPointInfo : gridRule.getGridOps()) {
                    if (breakPointInfo != null) {
                        BreakPointInfo newInfo = new BreakPointInfo(breakPointInfo.getMargin().clone(),
                                breakPointInfo.getStart(), breakPointInfo.getEnd(), breakPointInfo.getType());
                        GridItemMargin margin = newInfo.getMargin();
                        margin.setLeftMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        margin.setRightMargin(VPixelUtils.px2dp(getCalculateBarHeight()));
                        newInfo.setMargin(margin);
                        newRule.getGridOps().add(newInfo);
                    }
                }
                newRule.setBreakPointListeners(gridRule.getBreakPointListeners());
                newRule.setAnimType(gridRule.getAnimType());
                newRule.setReference(gridRule.getReference());
                newRule.setViewId(gridRule.getViewId());
            }
            return newRule;
        } else {
            if (mDefaultGridRule != null) {
                return mDefaultGridRule;
            }
        }
        return null;
    }

    /**
     * The raw rule is stored before copying, because copyGridRule reads it; host binding is posted
     * so it runs after the current message.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        mDefaultGridRule = gridRule;
        mGridRuleDelegate.bindGridRule(copyGridRule());
        mView.post(new Runnable() {
            @Override
            public void run() {
                mStateManager.bindHost(mGridIndentDelegate);
            }
        });
    }

    @Override
    public GridRule getGridRule() {
        return mGridRuleDelegate.getGridRule();
    }

    public boolean applyBreakPoint(int pos, Configuration newConfig, ResponsiveState recorder, Object orientationFixed, boolean force) {
        return mGridRuleDelegate.applyBreakPoint(pos, newConfig, recorder, orientationFixed, force);
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    @Override
    public ResponsiveStateManager getBaseStateManager() {
        return mStateManager;
    }

    /**
     * A custom state takes precedence over the given one. The split flag is refreshed from the
     * system only while the token is -1, then full-column support is rechecked before refreshing.
     * A "component" reference filters with position -2, otherwise -1. requestApplyInsets is posted
     * so the insets listener runs again after layout.
     */
    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState state, boolean orientationChanged) {
        ResponsiveState nowState = state;
        if (mCusResponsiveState != null) {
            nowState = mCusResponsiveState;
        }
        mResponsiveState = nowState;
        if (mSplitScreenToken == -1) {
            mIsSplitScreen = GridFeatureUtils.isSplitScreenActive(mView.getContext());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState);
        }
        mIsFullColumn = isFullColumnMode();
        refreshIndentIfNeeded();
        filterBreakPoint(mDefaultGridRule == null ? -1 : resolveComponentType(mDefaultGridRule.getReference()),
                newConfig, mResponsiveState, null);
        //兼容凹形屏在全面屏下间距变化未刷新的情况
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    /**
     * Same flow as onResponsiveLayout, but the split flag and full-column mode are not reloaded,
     * and the resources' current configuration is used.
     */
    @Override
    public void onBindResponsive(ResponsiveState state) {
        ResponsiveState nowState = state;
        if (mCusResponsiveState != null) {
            nowState = mCusResponsiveState;
        }
        mResponsiveState = nowState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " onBindResponsive " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState + ",mDefaultGridRule=" + mDefaultGridRule);
        }
        refreshIndentIfNeeded();
        filterBreakPoint(mDefaultGridRule == null ? -1 : resolveComponentType(mDefaultGridRule.getReference()),
                mContext.getResources().getConfiguration(), mResponsiveState, null);
        //兼容凹形屏在全面屏下间距变化未刷新的情况
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    /**
     * Breakpoint 4 installs the insets listener and 8 removes it; other breakpoints or a missing
     * state leave the current listener as it is.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (!GridFeatureUtils.isLayoutGridEnabled()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        mStateManager.refreshState(newConfig);
        ResponsiveState responsiveState = ResponsiveUtils.findResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
        //折叠屏从非折叠到展开屏状态切换监听
        if (responsiveState != null) {
            if (responsiveState.breakPoint == 4) {
                setInsetsListener(mView);
            } else if (responsiveState.breakPoint == 8) {
                mView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    /**
     * 获取页面是否是开放类
     *
     * @return true 开放类 false 不是
     */
    @Override
    public boolean isFullColumnMode() {
        return GridFeatureUtils.isFullColumnSupported(mContext);
    }

    @Override
    public void setFullColumn(boolean useFullColumn) {
        if (VRomVersionUtils.isDomesticStyle16(mView.getContext())) {
            mUseFullColumn = useFullColumn;
            refreshIndentIfNeeded();
        }
    }

    //适配解析代码
    @Override
    public int getGridIndent() {
        //判断是否需要进行但该适配
        if (!isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,system don't support indent");
            }
            return getDefaultIndentWithOffset();
        }
        ResponsiveState responsiveState = getResponsiveState();
        if (responsiveState != null && responsiveState.getGridSpec() != null) {
            GridSpec gridSpec = responsiveState.getGridSpec();
            // The card flag is written into the shared spec before any helper reads or mutates it.
            gridSpec.setCard(isCardStyle());
            if (responsiveState.breakPoint == 8) {
                return subtractOffset(computeSplitScreenIndent(gridSpec));
            } else if (responsiveState.breakPoint == 1
                    || responsiveState.breakPoint == 4) {
                if ((responsiveState.flags & 0xf0) != 0) {
                    return subtractOffset(computeBarHeightIndent(gridSpec));
                } else {
                    return subtractOffset(isFullColumnEnabled() ? mBaseIndent: VPixelUtils.dp2Px(mContext, gridSpec.getMargins()));
                }
            } else {
                return subtractOffset(computeBaseIndent(gridSpec));
            }
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,responsiveState error");
            }
        }
        return getDefaultIndentWithOffset();
    }

    @Override
    public boolean getIsDisplayCutout() {
        return mIsDisplayCutout;
    }

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        // Always refreshes, even when the value is unchanged.
        mUseDisplayCutout = useDisplayCutout;
        refreshIndentIfNeeded();
    }

    @Override
    public void setUseViewIntent(boolean useViewIntent, int viewIntentColumn) {
        // Only a change in column width counts; changing just the boolean with the same width is
        // ignored. Formatting is re-enabled so the refresh is not skipped.
        if (mViewIntentColumn != viewIntentColumn) {
            mUseViewIntent = useViewIntent;
            mIsFormattingEnabled = true;
            mViewIntentColumn = viewIntentColumn;
            refreshIndentIfNeeded();
        }
    }


    /**
     * 是否支持系统缝隙
     *
     * @return 是否马达化
     */
    @Override
    public boolean isSystemIndentSupport() {
        // The overseas check comes first and decides alone. Then ROM above 15.1, pads or common
        // phones return true, as does any known state whose breakpoint is not 8. Only breakpoint 8
        // or a null state reaches the property lookup. A reflection failure returns true but
        // leaves "unknown" cached, so later calls use 1 and return false.
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(mContext) > 6.0f;
        }
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1 || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        }
        if (mResponsiveState != null && mResponsiveState.breakPoint != 8) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
            }
            return true;
        }
        Float indentVersion = 1f;
        if (null == sSystemIndentVersion) {
            sSystemIndentVersion = "unknown";
            try {
                if (null == sGetPropertyMethod) {
                    sSystemPropertiesClass = Class.forName("android.os.SystemProperties");
                    sGetPropertyMethod =
                            sSystemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class, String.class});
                }
                sSystemIndentVersion = (String) sGetPropertyMethod.invoke(sSystemPropertiesClass,
                        SYSTEM_PROPERTIES_KEY, "unknown");
            } catch (Exception e) {
                VLogUtils.d(TAG, "get(<String>), e = " + e);
                return true;
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "sIsSupportIndent init=" + sSystemIndentVersion);
            }
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + sSystemIndentVersion);
        }
        // Unparsable text keeps the default of 1. Example: "5.0" fails the 5.1 check, while "6"
        // passes when the ROM is at least 15.
        if (!TextUtils.equals(sSystemIndentVersion, "unknown")) {
            try {
                indentVersion = Float.valueOf(sSystemIndentVersion);
            } catch (NumberFormatException e2) {
            }
        }
        return VRomVersionUtils.getCurrentRomVersion() >= 15.0f && indentVersion >= 5.1f;
    }

    /**
     * 设置自定义状态集
     *
     * @param customResponsiveState 自定义状态集
     */
    @Override
    public void setCustomResponsiveState(ResponsiveState customResponsiveState) {
        // Takes effect at the next responsive callback; no refresh happens here.
        mCusResponsiveState = customResponsiveState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " setCustomResponsiveState " + mCusResponsiveState);
        }
    }

    /**
     * 设置折叠页面边距
     *
     * @param foldMargin
     */
    @Override
    public void setFoldPageMargin(int foldMargin) {
        // Stored without a refresh; it is read at the next indent computation.
        mFoldPageMargin = foldMargin;
    }

    @Override
    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }

    /**
     * On style-16 ROMs card style picks the smaller value, otherwise a zero fold margin does.
     * Example: domestic, non style-16, fold margin 0 gives 20, and a nonzero fold margin gives 24;
     * overseas uses 22 and 26.
     */
    private int getDefaultIndentDp() {
        if (VReflectionUtils.isOverSeas()) {
            return (VRomVersionUtils.isDomesticStyle16(mView.getContext()) ? isCardStyle() : mFoldPageMargin == 0) ? 22 : 26;
        } else {
            return (VRomVersionUtils.isDomesticStyle16(mView.getContext()) ? isCardStyle() : mFoldPageMargin == 0) ? 20 : 24;
        }
    }

    @Override
    public Context getResponsiveContext() {
        return mView.getContext();
    }

    /**
     * The reference must be non-null, since a switch on a null String throws NullPointerException.
     */
    private int resolveComponentType(String reference) {
        switch (reference) {
            case "component":
                return -2;
            default:
                return -1;
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mView.getContext());
    }

    @Override
    public boolean filterBreakPoint(int pos, Configuration newConfig, ResponsiveState recorder, Object orientationFixed) {
        return mGridRuleDelegate.filterBreakPoint(pos, newConfig, recorder, orientationFixed);
    }

    // 状态栏高度加上间隔，与导航栏右侧缝隙取较大值
    @Override
    public int getCalculateBarHeight() {
        int overseasActionHeight = VPixelUtils.dp2Px(mContext, 11f);
        int actionHeight = VPixelUtils.dp2Px(mContext, 10f);
        int navigationHeight = (!VReflectionUtils.isOverSeas() ? actionHeight : overseasActionHeight)
                + VStatusBarUtils.getStatusBarHeight(mView.getContext());
        return Math.max(mNavigationBarRight, navigationHeight);
    }

    /**
     * Returns pixels: 20 or 24dp, or 22 or 26dp overseas, with card style taking the smaller
     * value.
     */
    private int getCardIndentDp() {
        if (VReflectionUtils.isOverSeas()) {
            return VPixelUtils.dp2Px(mContext, isCardStyle() ? 22 : 26);
        }
        return VPixelUtils.dp2Px(mContext, isCardStyle() ? 20 : 24);
    }
}
