/*
 * Shows a horizontal menu bar made of a RecyclerView inside a width-capped container, with an
 * overflow "more" button that opens a list popup. Callers fill listMenu, then init() sorts it and
 * splits it into listBottomMenu (bar items plus a generated more button) and listPopMenu, hands
 * the bar list to MenuAdapter, sizes the container and builds or drops the popup.
 * MenuAdapter.onBindViewHolder works out each item's width from the container width and marks
 * scrollable edges with fade overlays. Clicks go through updateMenuSelectedByClick and the invoke
 * helpers to ItemClickListener. The background lives on the inner container, where theme callbacks
 * recolor it and refreshBlurBackground wraps it in blur; global layouts schedule a per-frame
 * shadow refresh.
 */
package com.torviria.widget.vlinearmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.grid.GridRule;
import app.grid.GridRuleHandler;
import symbol.SymbolManager;

import com.torviria.core.blur.BlurCallback;
import com.torviria.core.blur.BlurConfig;
import com.torviria.core.blur.BlurParams;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewShadowUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.popup.PopupManager;
import com.torviria.widget.popup.PopupMenuItem;
import com.torviria.widget.popup.PopupOffsetCalculator;
import com.torviria.widget.popup.VListPopupWindow;
import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveUtils;
import com.torviria.widget.responsive.grid.container.GridContainerManager;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能：linear风格菜单
 */
public class VLinearMenuView extends LinearLayout implements VThemeIconUtils.ISystemColorRom14,
        Choreographer.FrameCallback, ViewTreeObserver.OnGlobalLayoutListener, GridRuleHandler {

    private static final String TAG = "VLinearMenuView";

    private NestedScrollLayout mNestedScrollLayout;
    /**
     * Fade overlays at the two scroll edges. setDimLayerViewVisible shows each one only while the
     * RecyclerView can scroll further toward that side, and setDimLayerEndColorValue gives them
     * gradients running in opposite directions.
     */
    private View dimLayerViewLeft, dimLayerViewRight;
    /**
     * Maximum single-line title width in dp, converted with dp2Px in the immersive width path of
     * onBindViewHolder. Only setItemTextMaxDisplayWidth changes it, and only when
     * isDomesticStyle16 holds.
     */
    private int mItemTextMaxDisplayWidth = ITEM_TEXT_MAX_DISPLAY_WIDTH;
    /**
     * Default for the field above, in dp: 81 when isOverSeas holds, 74 otherwise. It is declared
     * after the instance field that reads it, which works because static initializers finish
     * before any instance is built.
     */
    private static final int ITEM_TEXT_MAX_DISPLAY_WIDTH = VRomVersionUtils.isOverSeas() ? 81 : 74;

    /**
     * Click and selection callbacks, each with an empty default so callers override only what they
     * need. A normal bar or popup item click calls onMenuItemIdClick, then onMenuItemClick, then
     * onMenuAllItemClick. The more button reaches only onMenuAllItemClick. Selection changes
     * arrive through onMenuItemSelected, one call per item whose state flipped.
     */
    public interface ItemClickListener {

        /**
         * 返回被点击的VLinearMenuViewItem对象
         * @param menuItem 被点击的对象
         */
        default void onMenuItemClick(VLinearMenuItem menuItem) { }

        /**
         * 返回被点击的VLinearMenuViewItem对象（包含更多按钮）
         * @param menuItem 被点击的对象
         */
        default void onMenuAllItemClick(VLinearMenuItem menuItem) { }

        /**
         * @param itemId 被点击菜单项的order
         */
        @Deprecated
        default void onMenuItemIdClick(int itemId) { }

        /**
         * menu item is selected or not
         * @param menuItem true or false menuItem
         */
        default void onMenuItemSelected(VLinearMenuItem menuItem, boolean selected) { }
    }

    //仅图标
    public static final int VLINEAR_MENU_ITEM_TYPE_ICON_ONLY = 1;
    //图标和文本且文本在图标的右方
    public static final int VLINEAR_MENU_ITEM_TYPE_TITLE_RIGHT = 2;
    //图标和文本且文本在图标的下方
    public static final int VLINEAR_MENU_ITEM_TYPE_TITLE_BUTTOM = 3;

    /**
     * Older spellings of the item-type constants with equal values. isUseDefaultLayoutResId and
     * onCreateViewHolder compare against these names, so either spelling chooses the same layout.
     */
    @Deprecated //兼容旧版本
    public static final int ICON_ONLY = VLINEAR_MENU_ITEM_TYPE_ICON_ONLY;
    @Deprecated //兼容旧版本
    public static final int TITLE_RIGHT = VLINEAR_MENU_ITEM_TYPE_TITLE_RIGHT;
    @Deprecated //兼容旧版本
    public static final int TITLE_BUTTOM = VLINEAR_MENU_ITEM_TYPE_TITLE_BUTTOM;

    /**
     * 悬浮样式
     * @see #VLINEAR_MENU_TYPE_IMMERSIVE
     */
    public static final int VLINEAR_MENU_TYPE_FLOAT = 0;
    /**
     * 沉浸样式
     * @see #setAdapterSystemBavigationBar(boolean) 设置是否预留系统导航栏的高度
     */
    public static final int VLINEAR_MENU_TYPE_IMMERSIVE = 1;

    /**
     * 菜单选中模式：不选中、单选、多选
     * @see #setMenuSelectedChoiceMode(int)
     */
    public static final int MENU_SELECTED_CHOICE_MODE_NONE = 0;
    /**
     * In single mode a click leaves only the clicked non-more item selected and clears every other
     * one. In multiple mode a click only toggles the clicked item. In none mode a click clears all
     * selections.
     */
    public static final int MENU_SELECTED_CHOICE_MODE_SINGLE = 1;
    public static final int MENU_SELECTED_CHOICE_MODE_MULTIPLE = 2;

    /**
     * Forwards the breakpoint to the grid container that GridContainerManager keeps for this view.
     * It returns true whatever the container decides, so callers always see the breakpoint as
     * handled.
     */
    @Override
    public boolean filterBreakPoint(int breakPoint, Configuration configuration, ResponsiveState responsiveState, Object payload) {
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(breakPoint, configuration, responsiveState, payload);
        return true;
    }

    /**
     * Convenience overload. It fills in the current resource configuration and the container's
     * responsive state, with a null payload.
     */
    public boolean filterBreakPoint(int breakPoint) {
        filterBreakPoint(breakPoint, getView().getContext().getResources().getConfiguration(),
                GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState(), null);
        return true;
    }

    /**
     * Stores the rule in the shared GridContainerManager keyed by this view. getGridRule reads it
     * back the same way, not from the mGridRule field.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    /**
     * Returns this widget so the grid-handler methods can key the manager by view.
     */
    public View getView() {
        return this;
    }

    @Override
    public GridRule getGridRule() {
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    /**
     * Lets the grid container read its own attributes from the same AttributeSet. The constructor
     * calls it last, with zero default style and resource.
     */
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * maxItemCount bounds the bar. When listMenu holds more items than that, the bar shows
     * maxItemCount - 1 items plus a more button. The pop width and offset values are pixels read
     * in init and later passed to the popup.
     */
    private int maxItemCount, maxPopWidth, minPopWidth, popVerticalOffset, popHorizontalOffset;
    /**
     * Zero means no custom popup animation. initPopWindow then sets a popup gravity instead.
     */
    private int popAnimationStyle = 0;
    private int menuItemMinWidth;
    /**
     * Item layout kind, one of the VLINEAR_MENU_ITEM_TYPE constants. The default 3 places the
     * title below the icon. It is also returned as the RecyclerView view type, so every row uses
     * the same layout.
     */
    private int menuItemType = 3;
    /**
     * Layout resources for the three item kinds, taken from attributes with built-in defaults.
     * isUseDefaultLayoutResId compares the current kind's layout against those defaults.
     */
    private int icon_only_itemLayout = 0, title_bottom_itemLayout = 0, title_right_itemLayout = 0;
    private int mItemSpace = 0, mPaddingStart = 0, mPaddingEnd = 0;
    /**
     * Background resource. While it equals the built-in drawable and no custom drawable is set,
     * isUseDefaultBackground is true, and the radius and theme code may reshape and recolor it.
     */
    private int mBackgroundResId;
    /**
     * The float radius rounds all four corners. The immersive radius rounds only the top two. Both
     * are pixels.
     */
    private int mFloatCornerRadius = 0, mImmerCornerRadius = 0;
    /**
     * Highest system font level that titles follow. The value -1 turns the cap off in
     * shrinkTextToFit.
     */
    private int mMaxFontLevel;
    private int mMenuSelectedChoiceMode = 0;
    /**
     * mCurrentUiMode keeps only the night-mode bits of the last configuration seen, so
     * onConfigurationChanged can tell when night mode flips. mLinearMenuType is
     * VLINEAR_MENU_TYPE_FLOAT or VLINEAR_MENU_TYPE_IMMERSIVE.
     */
    private int mCurrentUiMode, mLinearMenuType;
    /**
     * These stay true until a caller sets its own tint. While true, theme and night-mode callbacks
     * rebuild the tints from resources or dynamic colors. After a custom tint they leave it alone.
     */
    private boolean useDefaultMenuItemIconTint = true, useDefaultMenuItemTitleTint = true;
    private String moreContentDescription = null;

    protected Context mContext = null;
    //整个列表数据
    private List<VLinearMenuItem> listMenu = new ArrayList<>();
    //底部显示的数据，和最后一个更多按钮
    private List<VLinearMenuItem> listBottomMenu = new ArrayList<>();
    //点击更多弹出显示的Menu列表项
    private List<VLinearMenuItem> listPopMenu = new ArrayList<>();
    /**
     * Created once by refreshRecyclerViewAdapter and reused afterwards. init pushes listBottomMenu
     * into it through refreshItems.
     */
    private MenuAdapter mLinearMenuAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Parent of the RecyclerView that caps its width. It, not this LinearLayout, carries the
     * background, blur, rounded clip and elevation shadow.
     */
    private VLinearMenuMaxWidthLayout mRecyclerViewContainer;
    /**
     * Horizontal layout manager, created lazily and reattached on every refreshRecyclerViewAdapter
     * call.
     */
    private LinearLayoutManager layoutManager;
    private ItemClickListener listener;
    /**
     * Icon given to the more button that classifyListMenu creates. Changes through setMoreItemInfo
     * take effect at the next init.
     */
    private Drawable moreItemIcon;
    private Drawable popupMenuBackground = null;
    private ColorStateList menuItemIconTint, menuItemTitleTint;
    @ColorRes
    private int menuItemIconTintResId, menuItemTitleTintResId;
    /**
     * Color resource for the far end of both edge fades. setDimLayerEndColor updates it, so later
     * theme refreshes reuse the caller's choice.
     */
    private int dimLayerStartColorResId = R.color.torviria_vlinearmenu_item_dim_layer_end_color_rom13_5;
    /**
     * Exists only while listMenu holds more than maxItemCount items. initPopWindow creates it
     * lazily and sets it to null once nothing overflows, so every use checks for null.
     */
    private VListPopupWindow popupWindow;
    /**
     * needPopShow records whether items overflow into the popup. isPopCenter caches
     * isNeedPopCenter so a configuration change can detect when it flips. isBlurSuccess holds the
     * latest blur result and decides whether alpha changes reach the blur material.
     */
    private boolean needPopShow = false, isPopCenter, mCornerFilletEnable = true,
            isUseDefaultMaxItemCount = true, isUseCardStyle = false, isNightModeFollowConfigurationChange = true,
            isUpdateShadowByAnimationUpdate, isBlurSuccess = false, isApplyGlobalTheme = false,
            isAddHorizontalAvoidanceBar, isSuportCustomBackgroundBlur = false, isSupportAutoAdjustItemWidth = false,
            showPopItemIcon = true;
    /**
     * Extra popup offsets, used only when the matching explicit offset is zero. When these are
     * zero as well, the offset calculator's dimension resource is used.
     */
    private int popDefaultHorizontalPlusOffset, popDefaultVerticalPlusOffset;
    /**
     * When either value is nonzero, tintDefaultBgColor uses both in place of theme colors. A value
     * left at zero is then applied as the color int zero.
     */
    private int mCustomSolidColor = 0, mCustomStrokeColor = 0;
    private static final int GRID_SPAN_SMALL = 4; // 栅格token
    private static final int GRID_SPAN_MEDIUM = 6; // 栅格token
    private static final int GRID_SPAN_LARGE = 6; // 栅格token

    /**
     * Set by setCustomLinearMenuViewBackground. Any non-null value makes isUseDefaultBackground
     * false and so stops default recoloring and reshaping.
     */
    private Drawable mCustomBackground;
    private GridRule mGridRule;
    private int mVLinearMenuViewWidth;

    /**
     * Window size class taken in the constructor and refreshed in each onConfigurationChanged.
     * Item counts, heights, widths and popup centering all read it.
     */
    private ResponsiveState mResponsiveState;

    /**
     * Window status copied from mResponsiveState each time the popup is dismissed.
     */
    public int mCurWindowStatus;
    //是否适配系统白条，默认不适配
    private boolean isLinearMenuViewFitSystemBarHeight = false;
    private boolean isUseLandStyleWhenOrientationLand = false;
    /**
     * Navigation-bar insets last seen. onApplyWindowInsets requests layout only when they change,
     * and getMergePaddinBottom reads their bottom value.
     */
    private Rect navigationBarRect = new Rect();
    //避让系统白条的自适应高度
    private int adapterSystemNavigationBarHeight;
    /**
     * Bottom padding in pixels, used in place of insets while system bar fitting is off.
     */
    private int mIsCustomBottomPadding;
    /**
     * Created in the constructor, which makes the hover manager its end listener.
     */
    private VLinearMenuAnimator mViewAnimationMananger;

    /**
     * Tracks item views for hover effects. It is refreshed after every measure and on attach, and
     * released on detach.
     */
    private HoverManager mHoverMananger = new HoverManager(this);
    private float mRomVersion;
    private int materialUIMode = 0;

    /**
     * Shared blur settings. refreshBlurBackground rewrites the config and mode on each call, while
     * content type and alpha carry over between calls.
     */
    private BlurParams blurParams = new BlurParams();
    /**
     * Both flags are read while field initializers run, before the constructor body.
     * isViewBlurEnabled can be changed later with setViewBlurEnabled.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean isViewBlurEnabled = VBlurUtils.getGlobalBlurEnabled(getContext());
    /**
     * Visibility last reported through onVisibilityChanged, which also fires for ancestor changes.
     * resetElevationShadow does nothing unless it is VISIBLE.
     */
    private int mDispatchVisibility = 0;
    /**
     * Rect used for the last shadow update. An equal rect skips the update, so per-frame calls
     * stay cheap.
     */
    private Rect mLastGlobalVisibleRect = new Rect();
    /**
     * Cached real display size, filled on first use by getScreenWidhtHeight and kept for the life
     * of the view.
     */
    private Rect mScreenRect = new Rect();
    /**
     * Whether the bar can scroll toward each physical side. onBindViewHolder and
     * cacluteItemWidthAndDimLayerVisiable compute them and swap sides in right-to-left layouts.
     * setDimLayerViewVisible turns them into fade visibility.
     */
    private boolean mRvCanScrollToLeft = false;
    private boolean mRvCanScrollToRight = false;
    /**
     * Width chosen by getAdaptiveGridWidth during onMeasure, but only for float menus when
     * isDomesticStyle16 holds. In that case onBindViewHolder uses it as the container width.
     */
    private int mGridWidth = 0;

    private WindowManager mWindowManager;

    public VLinearMenuView(Context context) {
        this(context, null);
    }

    /**
     * The order matters. Rom version, menu type, theme flag, responsive state and max count are
     * set before init reads attributes, because init uses them as defaults. initView must create
     * the RecyclerView before the hover manager attaches to it. The animator needs the finished
     * view. Grid attributes are parsed last. The widget also registers a do-nothing click listener
     * on itself.
     */
    public VLinearMenuView(final Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.VLinearMenu_Widget);
        VLogUtils.i(TAG, "VLinearMenuView: vlinearmenu_6.0.2.4-\u5468\u4e09 \u4e0b\u5348 2025-11-19 20:31:37.284 CST +0800");
        mContext = context;

        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        mLinearMenuType = VLinearMenuStyleUtils.resolveLinearMenuType(getRomVersion());
        isApplyGlobalTheme = isApplyGlobalTheme();
        // mResponsiveState is assigned inside this call, so the later steps in the constructor can
        // read it.
        maxItemCount = VLinearMenuUtils.getMaxItemCount(mContext, mResponsiveState = ResponsiveUtils.getResponsiveState(mContext));
        isAddHorizontalAvoidanceBar = VLinearMenuStyleUtils.shouldAddAvoidanceBar(mContext);
        adapterSystemNavigationBarHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_default_adaptersystembar_height_rom13_5);
        // Reads attributes against the widget's default style. Attribute values override the menu
        // type and defaults computed above.
        init(attrs, 0, R.style.VLinearMenu_Widget);
        initView();
        // Seeds the cached visibility, since onVisibilityChanged may not have fired yet.
        mDispatchVisibility = getVisibility();
        mHoverMananger.attachRecyclerView(mRecyclerView);
        mHoverMananger.setupHover();
        mViewAnimationMananger = new VLinearMenuAnimator(this);
        mViewAnimationMananger.setEndListener(mHoverMananger);
        VReflectionUtils.setNightMode(this, 0);
        // Passes this as the ISystemColorRom14 receiver whose color callbacks are overridden
        // below, so the initial theme colors are applied now.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.4");
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, true, "GridView");

        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        gridAttrParse(attrs, 0, 0);
    }

    /**
     * Reads styled attributes into fields, falling back to dimension and layout resources. The
     * TypedArray is recycled before the global-theme block. Tint resources go through
     * VLinearMenuUtils color resolution and become state lists whose disabled-like entries carry
     * 0.3 alpha. Under a global theme both tints are replaced by one theme color.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.VLinearMenuView, defStyleAttr, defStyleRes);
        isUseLandStyleWhenOrientationLand = typedArray.getBoolean(R.styleable.VLinearMenuView_isUseLandStyleWhenOrientationLand, false);
        //此属性针对沉浸样式生效
        isLinearMenuViewFitSystemBarHeight = typedArray.getBoolean(R.styleable.VLinearMenuView_isLinearMenuViewFitSystemBarHeight, false);
        isUseCardStyle = typedArray.getBoolean(R.styleable.VLinearMenuView_vIsCardStyle, false);
        // The attribute overrides the menu type derived from the rom version.
        mLinearMenuType = typedArray.getInt(R.styleable.VLinearMenuView_vLinearMenuType, mLinearMenuType);
        icon_only_itemLayout = typedArray.getResourceId(R.styleable.VLinearMenuView_icon_only_itemLayout, R.layout.torviria_vlinearmenu_icon_only_item_rom13_5);
        title_bottom_itemLayout = typedArray.getResourceId(R.styleable.VLinearMenuView_title_buttom_itemLayout, R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5);
        title_right_itemLayout = typedArray.getResourceId(R.styleable.VLinearMenuView_title_right_itemLayout, R.layout.torviria_vlinearmenu_title_right_item_rom13_5);
        mBackgroundResId = typedArray.getResourceId(R.styleable.VLinearMenuView_android_background, R.drawable.torviria_vlinearmenu_background_rom13_5);
        menuItemIconTintResId = VLinearMenuUtils.getIconColor(mContext, mRomVersion, typedArray.getResourceId(R.styleable.VLinearMenuView_menuItemIconTint, 0));
        menuItemTitleTintResId = VLinearMenuUtils.getTextColor(mContext, mRomVersion, typedArray.getResourceId(R.styleable.VLinearMenuView_menuItemTitleTint, 0));
        menuItemIconTint = VLinearMenuView.generateStateListColorsNoPressed(mContext, menuItemIconTintResId);
        menuItemTitleTint = VLinearMenuView.generateStateListColorsNoPressed(mContext, menuItemTitleTintResId);
        mItemSpace = (int) typedArray.getDimension(R.styleable.VLinearMenuView_vitemSpace, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_item_space_rom13_5));
        mPaddingStart = (int) typedArray.getDimension(R.styleable.VLinearMenuView_paddingStart, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5));
        mPaddingEnd = (int) typedArray.getDimension(R.styleable.VLinearMenuView_paddingEnd, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5));
        moreItemIcon = typedArray.getDrawable(R.styleable.VLinearMenuView_iconmore);
        maxPopWidth = (int) typedArray.getDimension(R.styleable.VLinearMenuView_pop_maxPopWidth, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_pop_item_maxWidth_rom13_5));
        minPopWidth = (int) typedArray.getDimension(R.styleable.VLinearMenuView_pop_minPopWidth, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_pop_item_minWidth_rom13_5));
        popVerticalOffset = (int) typedArray.getDimension(R.styleable.VLinearMenuView_pop_verticalOffset, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_pop_verticalOffset_rom13_5));
        popHorizontalOffset = (int) typedArray.getDimension(R.styleable.VLinearMenuView_pop_horizontalOffset, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_pop_horizontalOffset_rom13_5));
        popupMenuBackground = typedArray.getDrawable(R.styleable.VLinearMenuView_pop_Background);
        // With fillet enabled, the float radius comes from the style utilities and the
        // cornerRadius attribute is ignored. Otherwise the attribute is used, with the level-one
        // dimension as its default.
        mCornerFilletEnable = typedArray.getBoolean(R.styleable.VLinearMenuView_filletEnable, true);
        if (mCornerFilletEnable) {
            mFloatCornerRadius = VLinearMenuStyleUtils.getFilletRadius(mContext, true);
        } else {
            mFloatCornerRadius = (int) typedArray.getDimension(R.styleable.VLinearMenuView_cornerRadius, VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_corner_radius_leve1_rom13_5));
        }
        mImmerCornerRadius = VLinearMenuStyleUtils.getImmersiveCornerRadius(mContext);
        // The newer menuChoiceMode attribute wins. The older canSelect boolean only supplies its
        // default: true means single choice, false means none.
        mMenuSelectedChoiceMode = typedArray.getBoolean(R.styleable.VLinearMenuView_canSelect, false) ? VLinearMenuView.MENU_SELECTED_CHOICE_MODE_SINGLE : VLinearMenuView.MENU_SELECTED_CHOICE_MODE_NONE;
        mMenuSelectedChoiceMode = typedArray.getInt(R.styleable.VLinearMenuView_menuChoiceMode, mMenuSelectedChoiceMode);
        // Style default for the font cap, overridden by the maxFontLevel attribute when present.
        mMaxFontLevel = VLinearMenuStyleUtils.getDefaultMaxFontLevel(mContext, mResponsiveState);
        mMaxFontLevel = typedArray.getInteger(R.styleable.VLinearMenuView_maxFontLevel, mMaxFontLevel);
        typedArray.recycle();

        //全局主题下，图标和文字使用主题色
        if (isApplyGlobalTheme) {
            menuItemIconTintResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, menuItemIconTintResId, true, "text_menu_color");
            menuItemTitleTintResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, menuItemTitleTintResId, true, "text_menu_color");
            int globalColor = VResUtils.getColor(mContext, menuItemIconTintResId);
            int disabledColor = VViewUtils.colorPlusAlpha(globalColor, 0.3f);
            // Icon and title share a single state list: two entries use the theme color at 0.3
            // alpha and the third uses the full theme color.
            menuItemTitleTint = menuItemIconTint = VViewUtils.generateStateListColors(disabledColor, disabledColor, globalColor);
        }
    }

    /**
     * Builds the view tree. It inflates the container layout into this horizontal LinearLayout,
     * attaches the adapter, finds the fade overlays, installs the scroll and layout-change
     * listeners, and gives the container its first background. It must run after init, because it
     * reads mBackgroundResId, the padding fields and the fade color resource.
     */
    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBaselineAligned(false);
        LayoutInflater.from(mContext).inflate(R.layout.torviria_vlinearmenu_container_recyclerview_rom13_5, this, true);
        mRecyclerViewContainer = findViewById(R.id.vlinearmenuview_recyclerview_container);
        mRecyclerView = findViewById(R.id.vlinearmenuview_recyclerview);
        // The RecyclerView is hidden from accessibility, and its node loses its class name and
        // click action. Focus therefore lands on the item content roots, which present themselves
        // as buttons.
        VViewUtils.setImportantForAccessibility(mRecyclerView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mRecyclerView.setAccessibilityDelegate(new AccessibilityDelegate(){
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                info.setClassName("");
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                super.onInitializeAccessibilityNodeInfo(host, info);
            }
        });
        refreshRecyclerViewAdapter();
        //添加左右边缘遮罩层
        dimLayerViewLeft = findViewById(R.id.vlinearmenuview_dim_layer_left);
        dimLayerViewRight = findViewById(R.id.vlinearmenuview_dim_layer);
        mNestedScrollLayout = findViewById(R.id.vlinearmenuview_nested_scroll_layout);
        setDimLayerEndColor(dimLayerStartColorResId);

        // After each scroll, it checks which physical sides can still scroll. The direction sign
        // is flipped for right-to-left layouts: in left-to-right, -1 is left. When neither side
        // can scroll it stops after hiding both fades. Otherwise it posts a relayout so the
        // container is measured again after the scroll.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScrollLeft = mRecyclerView.canScrollHorizontally(VDisplayUtils.isRtl(mContext) ? 1 : -1);
                boolean canScrollRight = mRecyclerView.canScrollHorizontally(VDisplayUtils.isRtl(mContext) ? -1 : 1);
                setDimLayerViewVisible(canScrollLeft, canScrollRight);
                if (!canScrollRight && !canScrollLeft) {
                    return;
                }
                mRecyclerViewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerViewContainer.requestLayout();
                    }
                });
            }
        });

        // Keeps only the night-mode bits, so other uiMode changes don't trigger a recolor.
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        //宽度变化时，直接刷新一次Adapter
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                Rect oldRect = new Rect(oldl, oldt, oldr, oldb);
                Rect newRect = new Rect(l, t, r, b);
                if (oldRect.width() != newRect.width()) {
                    if (mLinearMenuAdapter == null) {
                        return;
                    }
                    mLinearMenuAdapter.notifyDataSetChanged();
                }
            }
        });
        // The background goes to the inner container. setBackgroundFinal also clears this view's
        // own background.
        setBackgroundFinal(VLinearMenuUtils.createBackground(this, mBackgroundResId));
    }

    /**
     * Animated by default.
     */
    public void enterOrExitImmersiveMode(boolean enter, int duration) {
        enterOrExitImmersiveMode(enter, duration, true);
    }

    /**
     * Passes the negation of enter as the animator's first argument, along with the duration and
     * the animate flag.
     */
    public void enterOrExitImmersiveMode(boolean enter, int duration, boolean animate) {
        mViewAnimationMananger.animateMenu(!enter, duration, animate);
    }

    @Override
    public void setViewDefaultColor() {
        refreshVLinearMenuViewBg();
        setDimLayerEndColor(dimLayerStartColorResId);
        if (useDefaultMenuItemIconTint) {
            menuItemIconTint = VLinearMenuView.generateStateListColorsNoPressed(getContext(), menuItemIconTintResId);
            refreshPopIconColor(popupWindow, menuItemIconTint);
        }
        if (useDefaultMenuItemTitleTint) {
            menuItemTitleTint = VLinearMenuView.generateStateListColorsNoPressed(getContext(), menuItemTitleTintResId);
        }
    }

    @Override
    public void setMyDynamicColor() {
        int primary = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int bgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
        int colorNeutralVariant = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_95);
        int strokeColor = VViewUtils.colorPlusAlpha(
                primary, 0.15f);
        boolean isNewCard = VLinearMenuUtils.shouldUseCardBackground(this);
        tintDefaultBgColor(isNewCard ? colorNeutralVariant : bgColor, strokeColor);
        setDimLayerEndColorValue(0x00000000, bgColor);
        if (useDefaultMenuItemIconTint) {
            menuItemIconTint = VLinearMenuView.generateStateListColorsNoPressed(primary);
            refreshPopIconColor(popupWindow, menuItemIconTint);
        }
        if (useDefaultMenuItemTitleTint) {
            menuItemTitleTint = VLinearMenuView.generateStateListColorsNoPressed(primary);
        }
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int primary = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        tintDefaultBgColor(VResUtils.getColor(getContext(), VLinearMenuStyleUtils.getSolidColorResId(this)), VViewUtils.colorPlusAlpha(
                VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2f));
        setDimLayerEndColorValue(0x00000000, VResUtils.getColor(mContext, dimLayerStartColorResId));
        if (useDefaultMenuItemIconTint) {
            menuItemIconTint = VLinearMenuView.generateStateListColorsNoPressed(primary);
            refreshPopIconColor(popupWindow, menuItemIconTint);
        }
        if (useDefaultMenuItemTitleTint) {
            menuItemTitleTint = VLinearMenuView.generateStateListColorsNoPressed(primary);
        }
    }

    public int getDispatchVisibility() {
        return mDispatchVisibility;
    }

    /**
     * Fires for changes on this view or any ancestor. It stores the visibility and refreshes the
     * shadow, which does nothing unless the menu is visible.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        mDispatchVisibility = visibility;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.i(TAG, hashCode() + "-onVisibilityChanged: changedView = " + changedView + "; dispatchVisibility = " + mDispatchVisibility + ";curView = "
                    + getVisibility());
        }
        resetElevationShadow();
    }

    /**
     * Passes the insets through unchanged after the children have received them.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        insets = super.dispatchApplyWindowInsets(insets);
        return insets;
    }

    /**
     * When false, onConfigurationChanged skips the night-mode recolor but still reapplies theme
     * colors through setSystemColorOS4.
     */
    public void setNightModeFollowConfigurationChange(boolean isFollow) {
        isNightModeFollowConfigurationChange = isFollow;
    }

    /**
     * Builds a five-entry state list from one color. The second and fourth entries use the color
     * at 0.3 alpha; the others use it unchanged.
     */
    private static ColorStateList generateStateListColorsNoPressed(int normalColor) {
        ColorStateList colorStateList = VViewUtils.generateStateListColors(normalColor,
                VViewUtils.colorPlusAlpha(normalColor, 0.3f), normalColor,
                VViewUtils.colorPlusAlpha(normalColor, 0.3f), normalColor);
        return colorStateList;
    }

    /**
     * Returns null when the resource id is not available, which leaves the tint unset for the
     * caller.
     */
    private static ColorStateList generateStateListColorsNoPressed(Context context, @ColorRes int normalColorResId) {
        if (!VResUtils.isAvailableResId(normalColorResId)) {
            return null;
        }
        int normalColor = VResUtils.getColor(context, normalColorResId);
        return generateStateListColorsNoPressed(normalColor);
    }

    /**
     * Applies to the more button created at the next init. A more button already on the bar keeps
     * its old icon and description.
     */
    public void setMoreItemInfo(Drawable more, String moreContentDescription) {
        this.moreItemIcon = more;
        this.moreContentDescription = moreContentDescription;
    }

    /**
     * 动态修改布局参数，只能为以下的枚举类型
     * 1.VLinearMenuView.ICON_ONLY
     * 2.VLinearMenuView.TITLE_RIGHT
     * 3.VLinearMenuView.TITLE_BUTTOM
     *
     * @param menuItemType 菜单项类型
     */
    public void setItemLayoutUIMode(int menuItemType) {
        if (this.menuItemType == menuItemType) {
            return;
        }
        this.menuItemType = menuItemType;
    }

    @Deprecated
    public void setMode(int menuItemType) {
        setItemLayoutUIMode(menuItemType);
    }

    @Deprecated
    public void setCornerRadius(int radius) {
        setFloatCornerRadius(radius);
    }

    /**
     * Equal values return early. Otherwise the default background is reshaped through
     * initRoundRect, which leaves custom backgrounds alone.
     */
    public void setFloatCornerRadius(int radius) {
        if (mFloatCornerRadius == radius) {
            return;
        }
        mFloatCornerRadius = radius;
        initRoundRect();
    }

    /**
     * Same as the float setter, but for the immersive radius, which rounds only the top corners.
     */
    public void setImersiveCornerRadius(int radius) {
        if (mImmerCornerRadius == radius) {
            return;
        }
        mImmerCornerRadius = radius;
        initRoundRect();
    }

    /**
     * Stores the drawable, which disables default recoloring, and reapplies blur with it as the
     * fallback background.
     */
    public void setCustomLinearMenuViewBackground(Drawable drawable) {
        mCustomBackground = drawable;
        refreshBlurBackground(mCustomBackground);
    }

    /**
     * Records the id so isUseDefaultBackground can compare it, then lets LinearLayout load it.
     * LinearLayout hands the drawable to the overridden setBackground, which sends it to the
     * container.
     */
    @Override
    public void setBackgroundResource(int resid) {
        mBackgroundResId = resid;
        super.setBackgroundResource(resid);
    }

    /**
     * Does not set this view's own background. The drawable becomes the blur fallback that
     * refreshBlurBackground installs on the container.
     */
    @Override
    public void setBackground(Drawable background) {
        refreshBlurBackground(background);
    }

    /**
     * Reports the container's background, since that is where setBackgroundFinal puts it. Returns
     * null before the container is inflated.
     */
    @Override
    public Drawable getBackground() {
        View container = mRecyclerViewContainer;
        if (container == null) {
            return null;
        }
        return container.getBackground();
    }

    /**
     * Equal values return early. Otherwise it reapplies theme colors, so card and plain fill tones
     * are chosen again.
     */
    public void setCardStyle(boolean isUseCardStyle) {
        if (this.isUseCardStyle == isUseCardStyle) {
            return;
        }
        this.isUseCardStyle = isUseCardStyle;
        if (mContext == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, VLinearMenuView.this);
    }

    /**
     * True only for the built-in resource with no custom drawable. It gates recoloring and
     * reshaping, and it enables the blur request in refreshBlurBackground.
     */
    boolean isUseDefaultBackground() {
        return mBackgroundResId == R.drawable.torviria_vlinearmenu_background_rom13_5
                && mCustomBackground == null;
    }

    /**
     * Lets a custom background be blurred too. A change reapplies blur with the current container
     * background.
     */
    public void setSuportCustomBackgroundBlur(boolean isSuportBackgroundBackgroundBlur) {
        if (isSuportBackgroundBackgroundBlur == this.isSuportCustomBackgroundBlur) {
            return;
        }
        isSuportCustomBackgroundBlur = isSuportBackgroundBackgroundBlur;
        refreshBlurBackground(getBackground());
    }

    /**
     * Decides whether items place icon and title side by side. VLinearMenuUtils decides from the
     * rom version, the attribute flag, the size class, the menu type, the item type and whether
     * the built-in item layouts are in use.
     */
    public boolean canUseLandStyle() {
        return VLinearMenuUtils.isImmersiveLayoutAllowed(mRomVersion, isUseLandStyleWhenOrientationLand,
                mResponsiveState,
                mLinearMenuType,
                menuItemType, isUseDefaultLayoutResId());
    }

    /**
     * Sets the RecyclerView minimum height from the style height for this type and land mode. It
     * caps the container width at the default width for the bar's item count, then requests
     * layout.
     */
    private void initWidthHeightByMenuType(int linearMenuType) {
        int menuItemHeight = VLinearMenuStyleUtils.getItemHeight(mContext, mResponsiveState, linearMenuType, canUseLandStyle());
        VViewUtils.setMinimumHeight(mRecyclerView, menuItemHeight);
        int maxWidth = getDefaultMaxCountWidth(linearMenuType);
        getDefaultMaxCountWidth(maxWidth);
        mRecyclerViewContainer.setMaximumWidth(maxWidth);
        mRecyclerViewContainer.requestLayout();
    }

    /**
     * Reshapes only the rounded default background. Float menus round all corners with the float
     * radius and pass stroke-hide flag 0. Immersive menus round only the top corners with the
     * immersive radius and pass flag 11. The drawable is reinstalled, the container gets a
     * matching G2 corner clip, and blur is redone.
     */
    private void initRoundRect() {
        if (!isUseDefaultBackground()) {
            return;
        }
        VRoundedCornerDrawable vRoundedCornerDrawable = checkRoundDrawable(getBackground());
        if (vRoundedCornerDrawable == null) {
            return;
        }
        int cornerRadius;
        float topRadius;
        float bottomRadius;
        if (mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
            cornerRadius = mFloatCornerRadius;
            topRadius = cornerRadius;
            bottomRadius = topRadius;
        } else {
            //沉浸样式底部不做圆角
            cornerRadius = mImmerCornerRadius;
            topRadius = cornerRadius;
            bottomRadius = 0.0f;
        }
        VViewUtils.setCornerRadii(vRoundedCornerDrawable, topRadius, topRadius, bottomRadius, bottomRadius);
        vRoundedCornerDrawable.setHideStrokeFlag(mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT ? 0 : 11);
        setBackgroundFinal(vRoundedCornerDrawable);
        // A corner is clipped only when its radius is positive, so immersive menus keep square
        // bottom corners.
        G2CornerUtil.setViewG2Corner(mRecyclerViewContainer, cornerRadius, topRadius > 0.0f, topRadius > 0.0f,
                bottomRadius > 0.0f, bottomRadius > 0.0f);
        refreshBlurBackground(getBackground());
    }

    /**
     * When isGreaterThanVos6_0 holds, a float request is turned into immersive. The type-dependent
     * setup then reruns in order: size, corner shape, colors, adapter and padding, adapter items,
     * redraw, fade corners.
     */
    public void setLinearMenuType(int type) {
        if (VRomVersionUtils.isGreaterThanVos6_0(getContext()) && type == VLINEAR_MENU_TYPE_FLOAT) {
            type = VLINEAR_MENU_TYPE_IMMERSIVE;
        }
        mLinearMenuType = type;
        initWidthHeightByMenuType(mLinearMenuType);
        initRoundRect();
        refreshVLinearMenuViewBg();
        refreshRecyclerViewAdapter();
        // Pushes the bar list again so the adapter's copy of the type changes. onCreateViewHolder
        // reads that copy to choose between float and immersive title-bottom layouts.
        mLinearMenuAdapter.refreshItems(listBottomMenu, menuItemType, mItemSpace, mLinearMenuType);
        invalidate();
        refreshDimLayerCorner();
    }

    public int getLinearMenuType() {
        return mLinearMenuType;
    }

    /**
     * 沉浸样式时，自适应系统导航栏高度
     *
     * @param isAddHorizontalAvoidanceBar 是否为系统导航栏预留高度
     */
    public void setAdapterSystemBavigationBar(boolean isAddHorizontalAvoidanceBar) {
        this.isAddHorizontalAvoidanceBar = isAddHorizontalAvoidanceBar;
        requestLayout();
    }

    /**
     * Stores the flag, then refreshes insets or layout through refreshFitSystemBarHeight.
     */
    public void setFitSystemBarHeight(boolean isLinearMenuViewFitSystemBarHeight) {
        this.isLinearMenuViewFitSystemBarHeight = isLinearMenuViewFitSystemBarHeight;
        refreshFitSystemBarHeight();
    }

    /**
     * Bottom padding in pixels, used only while system bar fitting is off. No layout is requested
     * here, so it shows at the next measure.
     */
    public void setCustomBottomPadding(int customBottomPadding) {
        mIsCustomBottomPadding = customBottomPadding;
    }

    /**
     * True when the layout for the current item type is the built-in one. For the title-bottom
     * type, both the float and the immersive built-ins count. Any other item type returns false.
     */
    private boolean isUseDefaultLayoutResId() {
        int itemLayoutId;
        if (menuItemType == ICON_ONLY) {
            itemLayoutId = R.layout.torviria_vlinearmenu_icon_only_item_rom13_5;
            if (icon_only_itemLayout != itemLayoutId) {
                return false;
            }
        } else if (menuItemType == TITLE_RIGHT) {
            itemLayoutId = R.layout.torviria_vlinearmenu_title_right_item_rom13_5;
            if (title_right_itemLayout != itemLayoutId) {
                return false;
            }
        } else if (menuItemType == TITLE_BUTTOM) {
            itemLayoutId = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
            if (title_bottom_itemLayout != itemLayoutId &&
                    title_bottom_itemLayout != R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Without fitting, a relayout is enough, since the padding then comes from the custom value.
     * With fitting, it re-dispatches the root's current insets so onApplyWindowInsets sees fresh
     * navigation bar values. It does nothing when there is no root view or no root insets.
     */
    public void refreshFitSystemBarHeight() {
        if (!isLinearMenuViewFitSystemBarHeight) {
            requestLayout();
            return;
        }
        final View rootView = this.getRootView();
        if (rootView == null) {
            return;
        }
        final WindowInsetsCompat windowInsets = ViewCompat.getRootWindowInsets(rootView);
        if (windowInsets == null) {
            return;
        }
        ViewCompat.dispatchApplyWindowInsets(rootView, windowInsets);
    }

    /**
     * Records the navigation bar insets and requests layout only when they differ from the stored
     * ones, so repeated dispatches don't relayout. The insets are returned unconsumed after
     * logging.
     */
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = super.onApplyWindowInsets(insets);
        StringBuffer sb = new StringBuffer();
        sb.append("fitSystemBarHeight " + " = " + isLinearMenuViewFitSystemBarHeight + ";");
        sb.append("avoidanceBar " + " = " + isAddHorizontalAvoidanceBar + ";");
        sb.append("linearMenuType " + " = " + mLinearMenuType + ";");
        sb.append("SDK_INT " + " = " + Build.VERSION.SDK_INT + ";");
        sb.append("curRect " + " = " + navigationBarRect + ";");
        Rect toRect = new Rect();
        // Reads navigation-bar insets only. WindowInsets.Type and getInsets need API level 30.
        Insets systemWindowInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        toRect.set(systemWindowInsets.left, systemWindowInsets.top, systemWindowInsets.right, systemWindowInsets.bottom);
        sb.append("toRect " + " = " + toRect + ";");
        VLogUtils.i(TAG, "onApplyWindowInsets: sb = " + sb);
        if (navigationBarRect.equals(toRect)) {
            return windowInsets;
        }
        navigationBarRect.set(toRect);
        requestLayout();
        return windowInsets;
    }

    /**
     * Bottom padding in pixels. With fitting off it is the custom value. Otherwise it is the
     * navigation bar bottom inset, raised to at least adapterSystemNavigationBarHeight for
     * immersive land-style layouts in gesture mode with the avoidance bar on. Example: an inset of
     * 0 and a floor of 24 give 24 in that case and 0 in any other.
     */
    private int getMergePaddinBottom(int gestureMode) {
        if (!isLinearMenuViewFitSystemBarHeight) {
            return mIsCustomBottomPadding;
        }
        int bottom = navigationBarRect.bottom;
        return mLinearMenuType == VLINEAR_MENU_TYPE_IMMERSIVE && gestureMode > 0 && isAddHorizontalAvoidanceBar && canUseLandStyle()
                ? Math.max(navigationBarRect.bottom, adapterSystemNavigationBarHeight) : bottom;
    }

    /**
     * Puts the bottom padding on this view for float menus, or on the container for immersive
     * ones, and zeroes it on the other. It then raises the height spec size to at least the
     * suggested minimum plus that padding, keeping the mode. Example: spec size 100, minimum 56
     * and padding 48 give 104.
     */
    private int makeMinHeightSpec(int heightMeasureSpec) {
        int suggestedMinimumHeight = getSuggestedMinimumHeight();
        int mergePaddingBottom = getMergePaddinBottom(VNavigationBarUtils.getGestureMode(mContext));
        int minHeight = suggestedMinimumHeight + mergePaddingBottom;
        //沉浸样式由内部容器承担底部避让
        if (mLinearMenuType == VLINEAR_MENU_TYPE_IMMERSIVE) {
            VViewUtils.setPaddingRelative(this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
            VViewUtils.setPaddingRelative(mRecyclerViewContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), mergePaddingBottom);
        } else {
            VViewUtils.setPaddingRelative(this, getPaddingStart(), getPaddingTop(), getPaddingEnd(), mergePaddingBottom);
            VViewUtils.setPaddingRelative(mRecyclerViewContainer, getPaddingStart(), getPaddingTop(), getPaddingEnd(), 0);
        }
        return MeasureSpec.makeMeasureSpec(Math.max(MeasureSpec.getSize(heightMeasureSpec), minHeight),
                MeasureSpec.getMode(heightMeasureSpec));
    }

    /**
     * For float menus when isDomesticStyle16 holds, the width spec size is replaced by the
     * adaptive grid width and the caller's mode is kept. Hover targets are refreshed after every
     * measure, since item views may have moved.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeightSpec = makeMinHeightSpec(heightMeasureSpec);
        int widthSpec = widthMeasureSpec;
        if (VRomVersionUtils.isDomesticStyle16(getContext()) && mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
            mGridWidth = getAdaptiveGridWidth();
            widthSpec = MeasureSpec.makeMeasureSpec(mGridWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(widthSpec, minHeightSpec);
        updateHoverTargets();
    }

    /**
     * When the popup is showing and the more button is now bound to a different view, it
     * re-anchors the popup there and shows it again, so it doesn't stay tied to a recycled view.
     */
    protected void refreshPopwndowShowLocation() {
        VListPopupWindow listPopupWindow = popupWindow;
        if (listPopupWindow == null || !listPopupWindow.isShowing()) {
            return;
        }
        //anchor view变化时，需要重新绑定并显示
        View tagView = null;
        List<VLinearMenuItem> listMenu = getListMenuNew();
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            VLinearMenuItem linearMenuItem = VCollectionUtils.getItem(listMenu, i);
            if (linearMenuItem != null && linearMenuItem.getMenuType() == 1 && linearMenuItem.getIndicatorView() != null) {
                tagView = linearMenuItem.getIndicatorView();
                break;
            }
        }
        if (tagView != null && tagView != listPopupWindow.getAnchorView()) {
            listPopupWindow.setAnchorView(tagView);
            listPopupWindow.show();
        }
    }

    public boolean isCardStyle() {
        return isUseCardStyle;
    }

    /**
     * 单选模式（根据单选属性配置）
     *
     * @param select true: 选中，false：取消选择
     */
    @Deprecated
    public void setSeletedState(boolean select) {
        mMenuSelectedChoiceMode = select ? MENU_SELECTED_CHOICE_MODE_SINGLE : MENU_SELECTED_CHOICE_MODE_NONE;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItemTextMaxDisplayWidth(int textMaxDisplayWidth) {
        if (mItemTextMaxDisplayWidth == textMaxDisplayWidth) {
            return;
        }
        if (VRomVersionUtils.isDomesticStyle16(getContext())) {
            mItemTextMaxDisplayWidth = textMaxDisplayWidth;
            if (mLinearMenuAdapter != null) {
                mLinearMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置菜单选中模式
     */
    public void setMenuSelectedChoiceMode(int menuSelectedChoiceMode) {
        mMenuSelectedChoiceMode = menuSelectedChoiceMode;
        if (popupWindow != null) {
            popupWindow.setChoiceMode(menuSelectedChoiceMode);
        }
        if (mLinearMenuAdapter != null) {
            mLinearMenuAdapter.notifyDataSetChanged();
        }
    }

    public int getMenuSelectedChoiceMode() {
        return mMenuSelectedChoiceMode;
    }

    /**
     * Appends unless an equal item is already present, using VLinearMenuItem equality. Nothing is
     * shown until init runs. Returns this for chaining.
     */
    public VLinearMenuView addMenu(Drawable drawable, String title, int groupId) {
        VLinearMenuItem item = new VLinearMenuItem(drawable, title, groupId);
        if (listMenu.contains(item)) {
            return this;
        }
        listMenu.add(item);
        return this;
    }

    public VLinearMenuView addMenu(VLinearMenuItem item) {
        if (listMenu.contains(item)) {
            return this;
        }
        listMenu.add(item);
        return this;
    }

    /**
     * Like addMenu, but rebuilds at once. A duplicate returns before init.
     */
    public void addMenuDynamic(VLinearMenuItem item) {
        if (listMenu.contains(item)) {
            return;
        }
        listMenu.add(item);
        init();
    }

    /**
     * Alias of setMenuItems, kept for chaining.
     */
    public <T extends VLinearMenuItem> VLinearMenuView clearAndAddMenus(List<T> list) {
        setMenuItems(list);
        return this;
    }

    /**
     * Replaces the content of listMenu in place. The caller must call init to display it.
     */
    public <T extends VLinearMenuItem> VLinearMenuView setMenuItems(List<T> list) {
        VCollectionUtils.clearAndAddAll(listMenu, list);
        return this;
    }

    /**
     * Removes the item and rebuilds. Null returns early; an item that is not present still
     * triggers init.
     */
    public void removeMenuDynamic(VLinearMenuItem item) {
        if (item == null) {
            return;
        }
        listMenu.remove(item);
        init();
    }

    /**
     * Empties all three lists without touching the adapter or the popup. The bar keeps showing its
     * old items until the next init.
     */
    public void reset() {
        listMenu.clear();
        listPopMenu.clear();
        listBottomMenu.clear();
    }

    /**
     * Changes visibility and rebuilds. Hidden items stay in every list but bind as gone with zero
     * size.
     */
    public void updateMenuVisiable(VLinearMenuItem item, boolean visiable) {
        if (item == null) {
            return;
        }
        item.setVisible(visiable);
        init();
    }

    @Deprecated
    public void setMenuVisiable(int pos, boolean visiable) {
        updateMenuVisiable(VCollectionUtils.getItem(listMenu, pos), visiable);
    }

    /**
     * The position indexes listMenu. When VCollectionUtils.getItem yields null, it returns without
     * notifying the adapter.
     */
    public void updateItemEnable(int pos, boolean enable) {
        VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listMenu, pos);
        if (vLinearMenuItem == null) {
            return;
        }
        vLinearMenuItem.setEnabled(enable);
        if (mLinearMenuAdapter != null) {
            mLinearMenuAdapter.notifyItemChanged(pos);
        }
    }

    public void updateItemAlpha(int pos, float alpha) {
        VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listMenu, pos);
        if (vLinearMenuItem == null) {
            return;
        }
        vLinearMenuItem.setAlpha(alpha);
        if (mLinearMenuAdapter != null) {
            mLinearMenuAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Selecting goes through the click logic, so single mode clears the other items and the
     * listener hears of each change. Deselecting only clears the flag, without a listener call.
     */
    public void updateItemSelected(int pos, boolean selected) {
        VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listMenu, pos);
        if (vLinearMenuItem == null) {
            return;
        }
        if (selected) {
            updateMenuSelectedByClick(vLinearMenuItem);
        } else {
            vLinearMenuItem.setSelected(selected);
        }
        if (mLinearMenuAdapter != null) {
            mLinearMenuAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Replaces an overflow item and refreshes only the popup's list, showing the popup again if it
     * is visible, without rebuilding the bar.
     */
    public void updateItemMenuOnlyPop(int pos, VLinearMenuItem item) {
        VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listMenu, pos);
        if (vLinearMenuItem == null || item == null) {
            return;
        }
        if (popupWindow != null) {
            // Only items at or beyond maxItemCount - 1 are shown in the popup. Bar items are left
            // untouched here, and nothing happens without a popup.
            if (pos < maxItemCount - 1) {
                return;
            }
            VCollectionUtils.replaceIndex(listMenu, pos, item);
            classifyListMenu();
            updateListPopupWindowItems(listPopMenu);
            // show() on a popup that is already showing updates its content and position.
            if (popupWindow.isShowing()) {
                popupWindow.show();
            }
        }
    }

    /**
     * Replaces the item at a listMenu index and rebuilds everything. A null item or an index with
     * no item does nothing.
     */
    public void updateItemMenu(int pos, VLinearMenuItem item) {
        VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listMenu, pos);
        if (vLinearMenuItem == null || item == null) {
            return;
        }
        VCollectionUtils.replaceIndex(listMenu, pos, item);
        init();
    }

    /**
     * Matches on group id. classifyListMenu sets group ids to sorted indexes, so after init this
     * finds the item at that sorted position. The more button is not in listMenu and is never
     * returned.
     */
    public VLinearMenuItem getMenuItemByPos(int pos) {
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            final VLinearMenuItem item = VCollectionUtils.getItem(listMenu, i);
            if (item.getGroupId() == pos) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first item with this id, or null when none matches.
     */
    public VLinearMenuItem getMenuItemById(int itemId) {
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            final VLinearMenuItem item = VCollectionUtils.getItem(listMenu, i);
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    public VLinearMenuView setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Deprecated
    public void tintMenuIcon(ColorStateList colorStateList) {
        setMenuIconTint(colorStateList);
    }

    /**
     * Stores a caller tint, which stops theme callbacks from overwriting it, and retints bar items
     * that are clickable and already hold views. Items bound later get the tint in
     * onBindViewHolder.
     */
    public void setMenuIconTint(ColorStateList colorStateList) {
        menuItemIconTint = colorStateList;
        useDefaultMenuItemIconTint = false;
        if (VCollectionUtils.isEmpty(listMenu) || mContext == null) {
            return;
        }
        VLinearMenuItem item;
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            item = VCollectionUtils.getItem(listBottomMenu, i);
            if (item == null || !item.isClickable()) {
                continue;
            }
            VViewUtils.setImageTintList(item.getActionButton(), menuItemIconTint);
        }
    }

    @Deprecated
    public void tintMenuTitle(ColorStateList colorStateList) {
        setMenuTitleTint(colorStateList);
    }

    /**
     * Same as setMenuIconTint, for title colors.
     */
    public void setMenuTitleTint(ColorStateList colorStateList) {
        menuItemTitleTint = colorStateList;
        useDefaultMenuItemTitleTint = false;
        if (VCollectionUtils.isEmpty(listMenu) || mContext == null) {
            return;
        }
        VLinearMenuItem item;
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            item = VCollectionUtils.getItem(listBottomMenu, i);
            if (item == null || !item.isClickable()) {
                continue;
            }
            VViewUtils.setTextColor(item.getLabelView(), menuItemTitleTint);
        }
    }

    /**
     * Stores the cap for later binds and applies it to titles already bound on the bar.
     */
    public void setMaxFontLevel(int maxFontLevel) {
        mMaxFontLevel = maxFontLevel;
        if (VCollectionUtils.isEmpty(listMenu) || mContext == null) {
            return;
        }
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            VLinearMenuItem item = VCollectionUtils.getItem(listBottomMenu, i);
            if (item != null) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, item.getLabelView(), maxFontLevel);
            }
        }
    }

    public int getMaxFontLevel() {
        return mMaxFontLevel;
    }

    /**
     * Minimum item width passed to VLinearMenuUtils.getMinItemWidth. A positive value also makes
     * getDefaultMaxCountWidth skip its rounding correction. A change rebinds all items.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setMenuItemMinWidth(int menuItemMinWidth) {
        if (this.menuItemMinWidth == menuItemMinWidth) {
            return;
        }
        this.menuItemMinWidth = menuItemMinWidth;
        if (mLinearMenuAdapter == null) {
            return;
        }
        mLinearMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Pins the count, so configuration changes no longer reset it, even when the new value equals
     * the current one. Only an actual change rebuilds.
     */
    public void setMaxItems(int maxItems) {
        isUseDefaultMaxItemCount = false;
        if (maxItemCount == maxItems) {
            return;
        }
        maxItemCount = maxItems;
        init();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * Deprecated by{@link VLinearMenuView#getListMenuNew()}
     */
    @Deprecated
    public List<VLinearMenuItem> getListMenu() {
        return listMenu;
    }

    /**
     * Returns a copy, so callers can iterate it while the widget re-sorts its own list.
     */
    public List<VLinearMenuItem> getListMenuNew() {
        List<VLinearMenuItem> listMenu = new ArrayList<>();
        if (this.listMenu != null) {
            listMenu.addAll(this.listMenu);
        }
        return listMenu;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    public ViewGroup getRecyclerViewContainer() {
        return mRecyclerViewContainer;
    }

    /**
     * Used when the popup is next created. An existing popup keeps its sizes.
     */
    public void setPopWindowSize(int maxPopWidth, int minPopWidth) {
        this.maxPopWidth = maxPopWidth;
        this.minPopWidth = minPopWidth;
    }

    /**
     * Nonzero values are used as absolute offsets at the next show. Zero falls back to the plus
     * offsets.
     */
    public void setPopOffset(int verticalOffset, int horizontalOffset) {
        this.popVerticalOffset = verticalOffset;
        this.popHorizontalOffset = horizontalOffset;
    }

    public void setPopDefalultOffsetPlus(int verticalOffset, int horizontalOffset) {
        this.popDefaultVerticalPlusOffset = verticalOffset;
        this.popDefaultHorizontalPlusOffset = horizontalOffset;
    }

    /**
     * @param popAnimationStyle 弹窗弹出的动效类型
     */
    public VLinearMenuView setPopAnimationStyle(int popAnimationStyle) {
        this.popAnimationStyle = popAnimationStyle;
        if (popAnimationStyle != 0 && popupWindow != null) {
            ((ListPopupWindow) popupWindow).setAnimationStyle(this.popAnimationStyle);
        }
        return this;
    }

    /**
     * Read when popup items are built, so it applies from the next popup list refresh.
     */
    public void setShowPopItemIcon(boolean showPopItemIcon) {
        this.showPopItemIcon = showPopItemIcon;
    }

    /**
     * Does nothing while the animator is null.
     */
    public void setShowAnimationListener(VLinearMenuAnimator.MenuAnimationCallback animationListener) {
        VLinearMenuAnimator animator = mViewAnimationMananger;
        if (animator == null) {
            return;
        }
        animator.setAnimationCallback(animationListener);
    }

    /**
     * Only requests layout. The adapter keeps its own spacing copy from refreshItems, so the new
     * value reaches items at the next init or setLinearMenuType.
     */
    public void setItemSpace(int itemSpace) {
        this.mItemSpace = itemSpace;
        requestLayout();
    }

    /**
     * Horizontal padding of the float bar's RecyclerView, applied in refreshRecyclerViewAdapter.
     * This overload only invalidates.
     */
    public void setPadding(int start, int end) {
        mPaddingStart = start;
        mPaddingEnd = end;
        invalidate();
    }

    public void setPopupMenuBackground(Drawable popupBackground) {
        popupMenuBackground = popupBackground;
    }

    public boolean isViewBlurEnabled() {
        return isViewBlurEnabled;
    }

    /**
     * Queries the theme on every call. The constructor caches the result in the field of the same
     * name, which the rest of the class reads.
     */
    public boolean isApplyGlobalTheme() {
        return VGlobalThemeUtils.isApplyGlobalTheme(mContext);
    }

    /**
     * Stored in the shared params, then the blur is reapplied.
     */
    public void setVLinearMenuViewBlureContentType(int contentType) {
        blurParams.setContentType(contentType);
        refreshBlurBackground(getBackground());
    }

    /**
     * Float menus always use alpha 1. Equal values return early. The material alpha and the stored
     * alpha change only after a successful blur, while the stroke alpha of a rounded background
     * always follows the value.
     */
    public void setVLinearMenuViewBlureAlpha(float alpha) {
        if (getLinearMenuType() == VLINEAR_MENU_TYPE_FLOAT) {
            alpha = 1.0f;
        }
        if (blurParams.getAlpha() == alpha) {
            return;
        }
        if (isBlurSuccess) {
            blurParams.setAlpha(alpha);
            VBlurUtils.setMaterialAlpha(mRecyclerViewContainer, alpha);
        }
        logBlur("setVLinearMenuViewBlureAlpha", getBackground());
        setStrokeAlpha(alpha);
    }

    public boolean isBlurSuccess() {
        return isBlurSuccess;
    }

    /**
     * Recreates the params lazily if they are null.
     */
    public BlurParams getBlurParams() {
        if (blurParams == null) {
            blurParams = new BlurParams();
        }
        return blurParams;
    }

    /**
     * Passed to VBlurUtils on each blur refresh. A change reapplies the blur.
     */
    public void setMaterialUIMode(int materialUIMode) {
        if (this.materialUIMode == materialUIMode) {
            return;
        }
        this.materialUIMode = materialUIMode;
        refreshBlurBackground(getBackground());
    }

    /**
     * A change rebuilds, because item height, title orientation and canUseLandStyle depend on it.
     */
    public void setUseLandStyleWhenOrientationLand(boolean useLand) {
        if (isUseLandStyleWhenOrientationLand == useLand) {
            return;
        }
        isUseLandStyleWhenOrientationLand = useLand;
        init();
    }

    public boolean isUpdateShadowByAnimationUpdate() {
        return isUpdateShadowByAnimationUpdate;
    }

    public void setUpdateShadowByAnimationUpdate(boolean updateShadowByAnimationUpdate) {
        isUpdateShadowByAnimationUpdate = updateShadowByAnimationUpdate;
    }

    /**
     * Applies a click to selection state. Null items and the more button are ignored. Multiple
     * mode toggles the clicked item and always reports it. Otherwise every non-more item becomes
     * true only if it is the clicked one in single mode, or false in none mode, and only items
     * whose state flipped are reported. Example: single mode with item 2 selected, clicking item 0
     * reports item 0 true, then item 2 false.
     */
    private void updateMenuSelectedByClick(VLinearMenuItem vLinearMenuItem) {
        if (vLinearMenuItem == null || vLinearMenuItem.getMenuType() == 1) {
            VLogUtils.w(TAG, "selectedBottomMenuNotMore: this button is null or moreMenu");
            return;
        }
        boolean isSingle = mMenuSelectedChoiceMode == MENU_SELECTED_CHOICE_MODE_SINGLE;
        boolean isMulity = mMenuSelectedChoiceMode == MENU_SELECTED_CHOICE_MODE_MULTIPLE;
        if (isMulity) {
            boolean selected = !vLinearMenuItem.isSelected();
            vLinearMenuItem.setSelected(selected);
            invokeMenuItemSelected(vLinearMenuItem, vLinearMenuItem.isSelected());
            return;
        }
        //单选时只保留被点击项为选中，其余取消选中
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            VLinearMenuItem temp = VCollectionUtils.getItem(listMenu, i);
            if (temp == null) {
                continue;
            }
            //忽略更多按钮
            if (temp.getMenuType() == 1) {
                continue;
            }
            boolean oldValue = temp.isSelected();
            boolean newValue = isSingle ? (vLinearMenuItem == temp) : false;
            temp.setSelected(newValue);
            if (newValue != oldValue) {
                invokeMenuItemSelected(temp, temp.isSelected());
            }
        }
    }

    /**
     * Brings a bound view in line with the model during bind. The more button shows as selected
     * while its popup is showing or an open is pending. When the mode is none or multiple, views
     * mirror each item's own flag. In single mode the last selected non-more item in listMenu
     * wins. Views are touched only when they differ from the result.
     */
    private void updateMenuSelectedByAdapter(VLinearMenuItem vLinearMenuItem, View itemView, boolean mIsTriggerPop) {
        if (vLinearMenuItem == null) {
            VLogUtils.w(TAG, "selectedBottomMenuNotMore: this button is null or moreMenu");
            itemView.setSelected(false);
            return;
        }
        boolean isSingle = mMenuSelectedChoiceMode == MENU_SELECTED_CHOICE_MODE_NONE;
        boolean isMultile = mMenuSelectedChoiceMode == MENU_SELECTED_CHOICE_MODE_MULTIPLE;
        if (vLinearMenuItem.getMenuType() == 1) {
            //更多按钮：弹窗显示或即将弹出时为选中状态
            boolean value = popupWindow.isShowing() || mIsTriggerPop;
            vLinearMenuItem.applySelectedToViews(value);
            return;
        }
        if (isSingle) {
            if (itemView.isSelected() != vLinearMenuItem.isSelected()) {
                vLinearMenuItem.applySelectedToViews(vLinearMenuItem.isSelected());
            }
            return;
        }
        if (isMultile) {
            if (itemView.isSelected() != vLinearMenuItem.isSelected()) {
                vLinearMenuItem.applySelectedToViews(vLinearMenuItem.isSelected());
            }
            return;
        }
        //查找最后一个选中的菜单项
        VLinearMenuItem selectedItem = null;
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            VLinearMenuItem temp = VCollectionUtils.getItem(listMenu, i);
            if (temp == null) {
                continue;
            }
            //忽略更多按钮
            if (temp.getMenuType() == 1) {
                continue;
            }
            if (temp.isSelected()) {
                selectedItem = temp;
            }
        }
        boolean selected = selectedItem == vLinearMenuItem;
        if (itemView.isSelected() == selected) {
            return;
        }
        vLinearMenuItem.applySelectedToViews(selected);
    }

    /**
     * Rebuilds from listMenu in a fixed order: clear the derived lists, decide overflow, split,
     * update the adapter, size the container, then create, refresh or drop the popup. Example:
     * seven items with maxItemCount 5 give a bar of items 0 to 3 plus a more button, and items 4
     * to 6 in the popup.
     */
    public void init() {
        listBottomMenu.clear();
        listPopMenu.clear();
        // Strictly greater: exactly maxItemCount items all fit on the bar, with no more button.
        needPopShow = VCollectionUtils.size(listMenu) > maxItemCount;
        classifyListMenu();
        refreshRecyclerViewAdapter();
        mLinearMenuAdapter.refreshItems(listBottomMenu, menuItemType, mItemSpace, mLinearMenuType);
        initWidthHeightByMenuType(mLinearMenuType);
        initPopWindow();
    }

    /**
     * Creates the layout manager and adapter once, reattaches both, and pads the RecyclerView
     * horizontally for float menus only. It then re-anchors a popup that is showing. It runs again
     * on each type change and after configuration changes.
     */
    private void refreshRecyclerViewAdapter() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }
        if (mLinearMenuAdapter == null) {
            mLinearMenuAdapter = new MenuAdapter(mRecyclerView);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mLinearMenuAdapter);
        if (mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
            mRecyclerView.setPadding(mPaddingStart, 0, mPaddingEnd, 0);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }

        refreshPopwndowShowLocation();
    }

    /**
     * Sorts by order ascending; Collections.sort is stable, so equal orders keep insertion order.
     * It renumbers group ids to the sorted index and appends to the bar and popup lists, which
     * init clears beforehand. The more button gets group id maxItemCount - 1 and is never added to
     * listMenu.
     */
    private void classifyListMenu() {
        Collections.sort(listMenu, new Comparator<VLinearMenuItem>() {
            @Override
            public int compare(VLinearMenuItem left, VLinearMenuItem right) {
                return left.getOrder() - right.getOrder();
            }
        });
        VLinearMenuItem vLinearMenuItem;
        //会对position进行赋值
        for (int i = 0; i < VCollectionUtils.size(listMenu); i++) {
            vLinearMenuItem = VCollectionUtils.getItem(listMenu, i);
            if (vLinearMenuItem == null) {
                continue;
            }
            vLinearMenuItem.setGroupId(i);
            if (!needPopShow) {
                listBottomMenu.add(vLinearMenuItem);
            } else {
                if (i >= maxItemCount - 1) {
                    if (i == maxItemCount - 1) {
                        //最后一个底部位置放置更多按钮
                        VLinearMenuItem morebutton = new VLinearMenuItem(moreItemIcon, moreContentDescription, maxItemCount - 1);
                        morebutton.setMenuType(1);
                        listBottomMenu.add(morebutton);
                    }
                    listPopMenu.add(vLinearMenuItem);
                } else {
                    listBottomMenu.add(vLinearMenuItem);
                }
            }
        }
    }

    /**
     * Picks a bar width for float menus when isDomesticStyle16 holds. It takes a dimension by grid
     * layout value 2, 4 or 8, where the 4 case also depends on device type. It then shrinks the
     * width to fit the parent minus a margin. In split-screen window states it applies a split
     * margin. When no grid value matched, it falls back to the default width.
     */
    private int getAdaptiveGridWidth() {
        ResponsiveState responsiveState = ResponsiveUtils.getResponsiveState(mContext);
        GridSpec gridLayout = responsiveState.getGridSpec();
        int mGridWidth = -1;
        int normalMargin = -1;
        int vosSplitNormalMargin = -1;

        if (gridLayout != null) {
            VLogUtils.d(TAG, "getAdaptiveGridWidth, gridLayout.getLayout()=" + gridLayout.getLayout() + ", mResponsiveState.mDeviceType =" + responsiveState.deviceType);
            if (gridLayout.getLayout() == 2) {
                mGridWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_small_vlinearmenu_width_rom16_0);
                normalMargin = VPixelUtils.dp2Px(mContext, 40.0f);
                vosSplitNormalMargin = VPixelUtils.dp2Px(mContext, 48.0f);
            } else if (gridLayout.getLayout() == 4) {
                if (responsiveState.deviceType == 2) {
                    mGridWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                    normalMargin = VPixelUtils.dp2Px(mContext, 48.0f);
                } else {
                    mGridWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_medium_vlinearmenu_width_rom16_0);
                    normalMargin = VPixelUtils.dp2Px(mContext, 40.0f);
                }
                vosSplitNormalMargin = VPixelUtils.dp2Px(mContext, 48.0f);
            } else if (gridLayout.getLayout() == 8) {
                mGridWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_large_vlinearmenu_width_rom16_0);
                normalMargin = VPixelUtils.dp2Px(mContext, 48.0f);
                vosSplitNormalMargin = VPixelUtils.dp2Px(mContext, 60.0f);
            }
        }
        final int screenWidth = VDeviceUtils.getScreenWidth(mContext);
        int barExcessWidth = VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(11.0f) : VPixelUtils.dp2Px(mContext, 10.0f);
        String report = "screenWidth =" + screenWidth + ", normalMargin =" + normalMargin + ", barExcessWidth =" + barExcessWidth + ", gridWidth =" + mGridWidth + ", splitScreenMargin =" + vosSplitNormalMargin;
        VLogUtils.d(TAG, report);
        VLogUtils.d(TAG, "mResponsiveState.mWindowStatus =" + responsiveState.windowStatus);

        //父布局宽度不足时，以父布局宽度为准
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            int parentWidth = ((ViewGroup) parent).getWidth();
            MarginLayoutParams linearMenuViewMarginParams = (MarginLayoutParams) getLayoutParams();
            if (linearMenuViewMarginParams != null) {
                int requestWidth = mGridWidth + normalMargin;
                VLogUtils.d(TAG, "getAdaptiveGridWidth requestWidth = " + requestWidth + ", parentWidth = " + parentWidth);
                // Example: grid width 600 and margin 40 request 640. A parent 500 wide makes the
                // width 460. A result at or below zero falls back to the default width. This path
                // returns before the split-screen checks.
                if (parentWidth > 0 && requestWidth > parentWidth) {
                    mGridWidth = parentWidth - normalMargin;
                    VLogUtils.d(TAG, "getAdaptiveGridWidth kuanduxiaoyufubujvkuandu, gridWidth = parentWidth - normalMargin, gridWidth =" + mGridWidth);
                    mGridWidth = mGridWidth <= 0 ? getDefaultMaxCountWidth(0) : mGridWidth;
                    return mGridWidth;
                }
            }
        }
        int deviceType = responsiveState.deviceType;
        // Device type 8 in a split state replaces the grid width with the screen width minus the
        // split margin. Types 1, 2 and 4 only lower the grid width to that value when it is
        // larger.
        if (deviceType == 8) {
            int windowStatus = responsiveState.windowStatus;
            if ((windowStatus & 0xf0) != 0 && windowStatus != 16) {
                mGridWidth = screenWidth - vosSplitNormalMargin;
                VLogUtils.d(TAG, "getAdaptiveGridWidth splitScreen, foldable unfold, gridWidth =" + mGridWidth);
            }
        } else if (deviceType == 1 || deviceType == 4 || deviceType == 2) {
            int windowStatus = responsiveState.windowStatus;
            if ((windowStatus & 0xf0) != 0 && windowStatus != 16) {
                int needWidth = screenWidth - vosSplitNormalMargin;
                mGridWidth = mGridWidth > needWidth ? needWidth : mGridWidth;
                VLogUtils.d(TAG, "getAdaptiveGridWidth splitScreen, phone or tablet, gridWidth =" + mGridWidth  + ", needWidth =" + needWidth);
            }
        }
        // -1 means no grid layout value matched and no split rule set a width.
        mGridWidth = mGridWidth == -1 ? getDefaultMaxCountWidth(0) : mGridWidth;
        VLogUtils.d(TAG, "getAdaptiveGridWidth final gridWidth = " + mGridWidth);
        return mGridWidth;
    }

    /**
     * 获取默认的最大宽度
     */
    private int getDefaultMaxCountWidth(int vLinearMenuItemType) {
        int originalMaxItemsWith = VLinearMenuUtils.getMenuWidth(mContext, mResponsiveState, vLinearMenuItemType, VCollectionUtils.size(listBottomMenu));
        if (originalMaxItemsWith < 0) {
            return originalMaxItemsWith;
        }
        if (menuItemMinWidth > 0) {
            return originalMaxItemsWith;
        }
        // The paddings are compared both as rounded pixel sizes and as offsets, so a stored
        // padding that came from either form is recognized as the default.
        int tempDefaultStartPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        int tempEndStartPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        int defaultStartPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_first_padding_start_rom13_5);
        int endStartPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.torviria_vlinearmenu_item_end_padding_end_rom13_5);
        //仅在使用默认内边距时修正像素取整误差
        if ((mPaddingStart == tempDefaultStartPadding && mPaddingEnd == tempEndStartPadding)
                || (defaultStartPadding == mPaddingStart && endStartPadding == mPaddingEnd)) {
            int maxCount = VLinearMenuUtils.getMaxItemCount(mContext, mResponsiveState);
            if (maxCount != maxItemCount) {
                return originalMaxItemsWith;
            }
            int itemWidth = VLinearMenuUtils.getMinItemWidth(mContext, menuItemMinWidth, mResponsiveState);
            int neddTempWidth = originalMaxItemsWith - (itemWidth * maxItemCount + tempDefaultStartPadding + tempEndStartPadding);
            if (neddTempWidth < 0 && Math.abs(neddTempWidth) < maxItemCount) {
                originalMaxItemsWith -= neddTempWidth;
            }
        }
        return originalMaxItemsWith;
    }

    /**
     * Spreads the leftover width evenly. The remainder is container minus items times minimum,
     * minus the gaps between items, minus paddings; immersive menus add the paddings back. A
     * negative remainder marks the bar scrollable toward its end side, which is left in
     * right-to-left layouts. Example: container 400, minimum 60, 5 items, gap 4, paddings 16 each:
     * 400-300-16-32 = 52, so each item gets 60 + 52/5 = 70.
     */
    private int cacluteItemWidthAndDimLayerVisiable(int containerWidth, int minItemWidth, int itemCount, int itemSpace,
                                                    int paddingStart, int paddingEnd, int linearMenuType) {
        // Zero items hide both fades and return the minimum, which also avoids dividing by zero.
        if (itemCount <= 0) {
            setDimLayerViewVisible(false, false);
            return minItemWidth;
        }
        int remainWidth = containerWidth - minItemWidth * itemCount - itemSpace * (itemCount - 1) - paddingStart - paddingEnd;
        if (linearMenuType == VLINEAR_MENU_TYPE_IMMERSIVE) {
            remainWidth = remainWidth + paddingStart + paddingEnd;
        }
        //剩余宽度不足时可以滑动
        if (VDisplayUtils.isRtl(mContext)) {
            mRvCanScrollToLeft = remainWidth < 0;
            mRvCanScrollToRight = false;
        } else {
            mRvCanScrollToLeft = false;
            mRvCanScrollToRight = remainWidth < 0;
        }
        if (remainWidth <= 0) {
            return minItemWidth;
        }
        return minItemWidth + remainWidth / itemCount;
    }

    /**
     * Reads the real display size once and caches it. Later calls return the cached rect for the
     * life of the view.
     */
    private Rect getScreenWidhtHeight() {
        if (!mScreenRect.isEmpty()) {
            return mScreenRect;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mScreenRect.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        return mScreenRect;
    }

    /**
     * Shows a fade only on a side that can scroll, and stores both flags for later checks.
     */
    private void setDimLayerViewVisible(boolean canScrollLeft, boolean canScrollRight) {
        VViewUtils.setVisibility(dimLayerViewLeft, canScrollLeft ? View.VISIBLE : View.GONE);
        VViewUtils.setVisibility(dimLayerViewRight, canScrollRight ? View.VISIBLE : View.GONE);
        mRvCanScrollToLeft = canScrollLeft;
        mRvCanScrollToRight = canScrollRight;
    }

    /**
     * Delay in milliseconds before a posted shadow refresh. Subclasses may override it; zero means
     * the next frame.
     */
    protected long getRefreshShadowDelay() {
        return 0;
    }

    /**
     * Frame callback posted by onGlobalLayout.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        resetElevationShadow();
    }

    /**
     * Each global layout schedules one shadow refresh on a coming frame instead of recomputing
     * inside the layout pass.
     */
    @Override
    public void onGlobalLayout() {
        Choreographer.getInstance().postFrameCallbackDelayed(this, getRefreshShadowDelay());
    }

    /**
     * Sets the container shadow from its position on screen. It returns early while detached,
     * hidden, or before inflation. An offscreen or empty rect is replaced by the top-left quarter
     * of the screen. Unchanged rects skip the work. Float menus set a light source at the
     * container's top-left corner plus style alphas and elevation. Immersive menus only get a
     * fixed elevation.
     */
    public void resetElevationShadow() {
        if (mRecyclerViewContainer == null || !isAttachedToWindow() || getDispatchVisibility() != View.VISIBLE) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, hashCode() + "-resetElevationShadow: mRecyclerViewContainer = " + mRecyclerViewContainer
                        + ";isAttachedToWindow = " + isAttachedToWindow() + ";getDispatchVisibility = " + getDispatchVisibility()
                        + ";" + new Exception().getStackTrace()[1].getMethodName());
            }
            return;
        }
        View targetView = mRecyclerViewContainer;
        Rect curGlobalVisibleRect = new Rect();
        boolean isSiviable = targetView.getGlobalVisibleRect(curGlobalVisibleRect);
        if (VLogUtils.sIsDebugOn) {
            StringBuffer sb = new StringBuffer();
            sb.append("【curGlobalVisibleRect " + " = " + curGlobalVisibleRect + ";");
            sb.append("isGlobalVisibleRect " + " = " + isSiviable + ";");
            sb.append("equals " + " = " + mLastGlobalVisibleRect.equals(curGlobalVisibleRect) + ";");
            sb.append("】");
            VLogUtils.d(TAG, hashCode() + "-resetElevationShadow: sb = " + sb);
        }
        if (!isSiviable || curGlobalVisibleRect.width() == 0 || curGlobalVisibleRect.height() == 0) {
            //不可见时使用屏幕一半尺寸作为光源位置
            Rect screenWidthHeight = getScreenWidhtHeight();
            curGlobalVisibleRect.set(0, 0, (screenWidthHeight.width()) / 2, (screenWidthHeight.height()) / 2);
        }
        if (curGlobalVisibleRect.width() > 0 && curGlobalVisibleRect.height() > 0) {
            if (mLastGlobalVisibleRect.equals(curGlobalVisibleRect)) {
                return;
            }
            mLastGlobalVisibleRect.set(curGlobalVisibleRect.left, curGlobalVisibleRect.top, curGlobalVisibleRect.right, curGlobalVisibleRect.bottom);
            if (mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
                int[] viewTopLeft = {curGlobalVisibleRect.left, curGlobalVisibleRect.top};
                float[] lightSourceGeometry = VLinearMenuStyleUtils.getLightSourceGeometry(getRomVersion());
                boolean lightSourceResult = VViewShadowUtils.setViewLightSourceGeometry(targetView, viewTopLeft[0], viewTopLeft[1], lightSourceGeometry[0], lightSourceGeometry[1]);
                boolean isSuccess = false;
                float[] lightSourceAlpha = VLinearMenuStyleUtils.getLightSourceAlpha(mContext, mRomVersion, mLinearMenuType);
                isSuccess = VViewShadowUtils.setViewLightSourceAlpha(targetView, lightSourceAlpha[0], lightSourceAlpha[1]);
                // If either light-source call fails, it falls back to the fixed elevation resource
                // and a style spot-shadow color, and skips the dynamic elevation below.
                if (!lightSourceResult || !isSuccess) {
                    int elevation = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_elevation_rom13_5);
                    VViewShadowUtils.setViewElevation(targetView, elevation);
                    int color = VLinearMenuStyleUtils.getShadowSpotColor(mContext, mRomVersion, mLinearMenuType);
                    targetView.setOutlineSpotShadowColor(color);
                    return;
                }
                VViewShadowUtils.resetShadowDefaultColor(targetView);
                int elevation = VLinearMenuStyleUtils.getShadowElevation(mContext, mRomVersion, mLinearMenuType);
                VViewShadowUtils.setViewElevation(targetView, elevation);
                targetView.invalidate();
            } else {
                int elevation = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlinearmenu_immersive_elevation_rom16_0);
                VViewShadowUtils.setViewElevation(targetView, elevation);
            }
        }
    }

    /**
     * Returns false when the background is not a rounded drawable. A negative alpha leaves the
     * drawable unchanged but still returns true.
     */
    public boolean setSolidAlpha(float solidAlpha) {
        Drawable drawable = VViewUtils.getRoundDrawable(getBackground());
        if (drawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable vRoundedCornerDrawable = (VRoundedCornerDrawable) drawable;
            if (solidAlpha < 0.0f) {
                return true;
            }
            vRoundedCornerDrawable.setSolidAlphaPlus(solidAlpha);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same contract as setSolidAlpha, for the stroke.
     */
    public boolean setStrokeAlpha(float strokeAlpha) {
        Drawable drawable = VViewUtils.getRoundDrawable(getBackground());
        if (drawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable vRoundedCornerDrawable = (VRoundedCornerDrawable) drawable;
            if (strokeAlpha < 0.0f) {
                return true;
            }
            vRoundedCornerDrawable.setStrokeAlphaPlus(strokeAlpha);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets solid first, then stroke, and stops at the first failure. A background that is not
     * rounded is therefore left unchanged and false is returned.
     */
    public boolean setStrokeSolidAlpha(float strokeAlpha, float solidAlpha) {
        if (!setSolidAlpha(solidAlpha)) {
            return false;
        }
        if (!setStrokeAlpha(strokeAlpha)) {
            return false;
        }
        return true;
    }

    /**
     * Remembers the resource, then rebuilds both fade gradients, passing the literal 0xffffff as
     * the start color and the resource color as the end color.
     */
    public void setDimLayerEndColor(@ColorRes int dimLayerStartColorResId) {
        this.dimLayerStartColorResId = dimLayerStartColorResId;
        setDimLayerEndColorValue(0xffffff, VResUtils.getColor(mContext, dimLayerStartColorResId));
    }

    /**
     * Builds new gradients for both fades with the current type's radius. Left-to-right layouts
     * round the top-right and bottom-right corners; right-to-left layouts round the top-left and
     * bottom-left and reverse the direction. The left fade lists the end color first and the right
     * fade the start color first, so the two run in opposite directions.
     */
    private void setDimLayerEndColorValue(int dimLayerStartColorId, int dimLayerEndColorId) {
        GradientDrawable drawableLeft = new GradientDrawable();
        GradientDrawable drawableRight = new GradientDrawable();
        float radius = mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT ? mFloatCornerRadius : mImmerCornerRadius;
        float[] radii;
        GradientDrawable.Orientation orientation;
        if (VDisplayUtils.isRtl(mContext)) {
            radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else {
            radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        drawableLeft.setCornerRadii(radii);
        drawableLeft.setOrientation(orientation);
        drawableLeft.setColors(new int[]{dimLayerEndColorId, dimLayerStartColorId});
        drawableLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawableRight.setCornerRadii(radii);
        drawableRight.setOrientation(orientation);
        drawableRight.setColors(new int[]{dimLayerStartColorId, dimLayerEndColorId});
        drawableRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dimLayerViewLeft.setBackground(drawableLeft);
        dimLayerViewRight.setBackground(drawableRight);
    }

    /**
     * Updates the radius and direction of the existing gradients after a type change and keeps
     * their colors. It returns early if either fade has no background. The casts expect the
     * gradients that setDimLayerEndColorValue installs.
     */
    private void refreshDimLayerCorner() {
        GradientDrawable drawableLeft = (GradientDrawable) dimLayerViewLeft.getBackground();
        GradientDrawable drawableRight = (GradientDrawable) dimLayerViewRight.getBackground();
        if (drawableRight == null || drawableLeft == null) {
            return;
        }
        float radius = mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT ? mFloatCornerRadius : mImmerCornerRadius;
        float[] radii;
        GradientDrawable.Orientation orientation;
        if (VDisplayUtils.isRtl(mContext)) {
            radii = new float[]{radius, radius, 0, 0, 0, 0, radius, radius};
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else {
            radii = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        }
        drawableLeft.setCornerRadii(radii);
        drawableLeft.setOrientation(orientation);
        drawableLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawableRight.setCornerRadii(radii);
        drawableRight.setOrientation(orientation);
        drawableRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        dimLayerViewLeft.setBackground(drawableLeft);
        dimLayerViewRight.setBackground(drawableRight);
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public VLinearMenuAnimator getViewAnimationMananger() {
        return mViewAnimationMananger;
    }

    /**
     * When nothing overflows, it dismisses a popup that is showing and drops it. Otherwise it
     * creates the popup once, with items, animation or gravity, width limits, the first overflow
     * item's shortcut, an optional background and listeners. Later calls only refresh its items,
     * so width limits or a new background set afterwards don't reach an existing popup.
     */
    private void initPopWindow() {
        if (!needPopShow) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
            return;
        }
        if (popupWindow == null) {
            popupWindow = new VListPopupWindow(mContext);
            updateListPopupWindowItems(listPopMenu);
            boolean isCenterNeed = isNeedPopCenter();
            isPopCenter = isCenterNeed;
            if (popAnimationStyle != 0) {
                ((ListPopupWindow) popupWindow).setAnimationStyle(popAnimationStyle);
            } else {
                // Gravity 3 when centered, 1 otherwise. showPopupForItem applies it again before
                // each show.
                popupWindow.setPopupGravity(isCenterNeed ? 3 : 1);
            }
            popupWindow.setMaxPopWidth(maxPopWidth);
            popupWindow.setMinPopWidth(minPopWidth);
            // needPopShow means listMenu holds more than maxItemCount items, so the overflow list
            // is expected to have an entry at index 0.
            VLinearMenuItem firstPopItem = listPopMenu.get(0);
            if (firstPopItem != null && firstPopItem.getShortcut() > 0) {
                popupWindow.setShortcut(firstPopItem.getShortcut());
            }

            if (popupMenuBackground != null) {
                popupWindow.setBackgroundDrawable(popupMenuBackground);
            }

            ((ListPopupWindow) popupWindow).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the row selected but not checked in the popup, applies the click to
                    // the model and listener, then dismisses. The position indexes listPopMenu,
                    // which lines up with the popup rows while no overflow entry is null.
                    popupWindow.setItemSelected(position, true);
                    popupWindow.setItemChecked(position, false);
                    VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(listPopMenu, position);
                    updateMenuSelectedByClick(vLinearMenuItem);
                    invokeMenuItemClick(vLinearMenuItem);
                    popupWindow.dismissPopup();
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

            popupWindow.addPopupStateListener(new VListPopupWindow.PopupStateListener() {
                @Override
                public void onShow(VListPopupWindow listPopupWindow) {
                }

                @Override
                public void onDismiss(VListPopupWindow listPopupWindow) {
                    // Records the window status at the time of dismissal.
                    mCurWindowStatus = mResponsiveState.windowStatus;
                }
            });
            return;
        }
        updateListPopupWindowItems(listPopMenu);

    }

    /**
     * 当popupwindow 中的item对象发生变化时，需要调用
     *
     * @param list 弹窗菜单项
     */
    private void updateListPopupWindowItems(List<VLinearMenuItem> list) {
        if (popupWindow == null) {
            return;
        }
        List<PopupMenuItem> popupMenuItemList = new ArrayList<>();
        for (int i = 0; i < VCollectionUtils.size(list); i++) {
            VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(list, i);
            if (vLinearMenuItem == null) {
                continue;
            }
            PopupMenuItem popupMenuItem = new PopupMenuItem();
            popupMenuItemList.add(popupMenuItem);
            popupMenuItem.setEnabled(vLinearMenuItem.isEnabled());
            popupMenuItem.setTitle(vLinearMenuItem.getTitle());
            popupMenuItem.setSelected(vLinearMenuItem.isSelected());
            Drawable icon = showPopItemIcon ? VLinearMenuItem.resolveIcon(vLinearMenuItem, getContext()) : null;
            popupMenuItem.setIcon(icon);
        }
        popupWindow.setPopupItems(popupMenuItemList);
    }

    /**
     * Centered only for screen types 8 or 2 combined with window status 1 or 16. Every other case
     * uses normal placement.
     */
    private boolean isNeedPopCenter() {
        boolean isCenterNeed;
        if (mResponsiveState.getScreenType() == 8 || mResponsiveState.getScreenType() == 2) {
            if (mResponsiveState.getWindowStatus() == 1 || mResponsiveState.getWindowStatus() == 16) {
                isCenterNeed = true;
            } else {
                isCenterNeed = false;
            }
        } else {
            isCenterNeed = false;
        }
        return isCenterNeed;
    }

    public VListPopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Turns off child clipping on the parent, this view and the container, so children may draw
     * outside their bounds. It then sizes for the current type, refreshes insets, starts listening
     * for global layouts to drive shadow refreshes, and refreshes hover targets.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        VViewUtils.setClipChildrenClipToPadding(getParent(), false);
        VViewUtils.setClipChildrenClipToPadding(this, false);
        VViewUtils.setClipChildrenClipToPadding(mRecyclerViewContainer, false);
        initWidthHeightByMenuType(mLinearMenuType);
        refreshFitSystemBarHeight();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        updateHoverTargets();
    }

    /**
     * Stops listening for global layouts and releases hover resources before super runs. A frame
     * callback already posted still runs, but resetElevationShadow returns early once the view is
     * detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        destoryHoverEffect();
        super.onDetachedFromWindow();
    }

    /**
     * Applies the corner shape once XML inflation of this view is complete.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initRoundRect();
    }

    public void updateHoverTargets() {
        mHoverMananger.refreshTargets();
    }

    public void destoryHoverEffect() {
        mHoverMananger.release();
    }

    public void setHoverEffect(Object hoverEffect) {
        mHoverMananger.setHoverEffect(hoverEffect);
    }

    public void setHoverEffectEnable(boolean enable) {
        mHoverMananger.setHoverEffectEnable(enable);
    }

    protected int getMaterialUIMode() {
        return materialUIMode;
    }

    public boolean isSupportAutoAdjustItemWidth() {
        return isSupportAutoAdjustItemWidth;
    }

    /**
     * Equal values return early, and the flag changes only when isDomesticStyle16 holds. A change
     * rebinds all items.
     */
    public void setSupportAutoAdjustItemWidth(boolean supportAutoAdjustItemWidth) {
        if (isSupportAutoAdjustItemWidth == supportAutoAdjustItemWidth) {
            return;
        }
        if (VRomVersionUtils.isDomesticStyle16(getContext())) {
            isSupportAutoAdjustItemWidth = supportAutoAdjustItemWidth;
            if (mLinearMenuAdapter != null) {
                mLinearMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches views by id: the icon, the title, the item root used as container, the inner content
     * root that takes clicks and width, and the anchor around icon and title. Missing ids leave
     * fields null.
     */
    private final class MenuViewHolder extends RecyclerView.ViewHolder {
        private ImageButton iconView;
        private TextView titleView;
        private View itemContainer;
        private View contentRoot;
        private View anchorView;

        private MenuViewHolder(@NonNull View view) {
            super(view);
            iconView = (ImageButton) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            itemContainer = (View) view;
            contentRoot = (View) view.findViewById(R.id.item_root);
            anchorView = (View) view.findViewById(R.id.item_anchorview);
        }
    }

    /**
     * Binds copies of listBottomMenu to item views. It keeps the type, item type and spacing from
     * the last refreshItems. Width data for one bind pass is computed when position 0 binds and
     * reused by later positions.
     */
    private final class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        private int linearMenuType;
        private int menuItemType;
        private int itemSpace;
        //可见菜单项数量
        private int visibleItemCount;
        /**
         * Largest single-line title width below the display limit, found lazily. Zero means it has
         * not been computed yet.
         */
        private int maxFittingTextWidth;
        private List<VLinearMenuItem> items = new ArrayList<>();
        //更多按钮点击后等待弹窗显示
        private boolean pendingPopClick = false;
        private int cachedIndex = 0;
        //是否所有Item均可完整显示
        private boolean allItemsFit = true;
        //文字溢出的ITEM总计宽度
        private int overflowWidthSum = 0;
        //文字溢出的ITEM总计数量
        private int overflowCount = 0;
        private RecyclerView recyclerView;

        private MenuAdapter(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        /**
         * Copies the list and settings and recounts visible items. Callers run it right after
         * refreshRecyclerViewAdapter reattaches the adapter, and the rebinding that follows reads
         * the new data.
         */
        private void refreshItems(List<VLinearMenuItem> newItems, int menuItemType, int itemSpace, int linearMenuType) {
            this.menuItemType = menuItemType;
            this.linearMenuType = linearMenuType;
            this.itemSpace = itemSpace;
            VCollectionUtils.clearAndAddAll(items, newItems);
            visibleItemCount = getVisibleItemCount();
        }

        private void setIconScaleType(ImageView imageView, ImageView.ScaleType fitCenter) {
            if (imageView == null || fitCenter == null) {
                return;
            }
            imageView.setScaleType(fitCenter);
        }

        /**
         * Shows the popup anchored to the more button's bound view, but only when the popup exists
         * and that view has a window token. Each show reapplies gravity, calculator offsets,
         * choice mode and the item list, and clears the more button's model selection.
         */
        private void showPopupForItem() {
            VLinearMenuItem item = findMoreItem();
            if (popupWindow != null
                    && item != null
                    && item.getIndicatorView() != null
                    && item.getIndicatorView().getWindowToken() != null) {

                popupWindow.setPopupGravity(isPopCenter ? 3 : 1);
                PopupOffsetCalculator offsetCalculator = PopupManager.getOffsetCalculator();
                int[] offsets = offsetCalculator.calculateOffsets(mContext, mRomVersion, getLinearMenuType());
                applyPopHorizontalOffset(offsets[0]);
                applyPopVerticalOffset(offsets[1]);

                popupWindow.setAnchorView(item.getIndicatorView());
                popupWindow.setChoiceMode(mMenuSelectedChoiceMode);
                updateListPopupWindowItems(listPopMenu);
                item.setSelected(false);
                popupWindow.show();
            }
        }

        /**
         * Sets the title's line limit from the style and the content root width in pixels.
         */
        private void applyItemWidth(@NonNull final MenuViewHolder viewHolder, int containerWidth) {
            if (viewHolder == null) return;
            viewHolder.titleView.setMaxLines(VLinearMenuStyleUtils.getMaxLines(mContext, mResponsiveState, linearMenuType));
            VViewUtils.setWidth(viewHolder.contentRoot, containerWidth);
        }

        /**
         * A caller's nonzero offset is applied as is. Otherwise it uses a caller's plus offset, or
         * else the calculator value, which is read as a dimension resource id.
         */
        private void applyPopHorizontalOffset(int horizontalOffset) {
            if (popHorizontalOffset == 0) {
                VDisplayUtils.isRtl(mContext);
                if (popDefaultHorizontalPlusOffset == 0) {
                    popupWindow.setHorizontalOffsetPlus(VResUtils.getDimensionPixelSize(mContext, horizontalOffset));
                } else {
                    popupWindow.setHorizontalOffsetPlus(popDefaultHorizontalPlusOffset);
                }
            } else {
                popupWindow.setHorizontalOffset(popHorizontalOffset);
            }
        }

        /**
         * Same rules as applyPopHorizontalOffset, for the vertical axis.
         */
        private void applyPopVerticalOffset(int verticalOffset) {
            if (popVerticalOffset == 0) {
                if (popDefaultVerticalPlusOffset == 0) {
                    popupWindow.setVerticalOffsetPlus(VResUtils.getDimensionPixelSize(mContext, verticalOffset));
                } else {
                    popupWindow.setVerticalOffsetPlus(popDefaultVerticalPlusOffset);
                }
            } else {
                popupWindow.setVerticalOffset(popVerticalOffset);
            }
        }

        /**
         * Counts visible items whose single-line title plus both paddings is wider than the even
         * share, and sums those widths. Example: share 100 and needs of 90, 130 and 120 give a
         * count of 2 and a sum of 250.
         */
        private void measureOverflowWidth(TextView textView, int textMaxDisplayWidth, int textMaxDisplayWidthIfExceed, int padding, int average) {
            if (textView == null || items == null) {
                return;
            }
            overflowWidthSum = 0;
            overflowCount = 0;

            for (int i = 0; i < items.size(); i++) {
                final VLinearMenuItem vLinearMenuItem = items.get(i);
                if (vLinearMenuItem == null || !vLinearMenuItem.isVisible()) {
                    continue;
                }
                int textOneLineNeedWidth = VLinearMenuStyleUtils.measureItemTextWidth(vLinearMenuItem,
                        textView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed) + padding * 2;
                if (textOneLineNeedWidth > average) {
                    overflowWidthSum += textOneLineNeedWidth;
                    overflowCount += 1;
                }
            }
        }

        /**
         * Finds the widest measured title among visible items that are strictly below the display
         * limit. Wider titles are skipped.
         */
        private void findMaxFittingTextWidth(TextView textView, int textMaxDisplayWidth, int textMaxDisplayWidthIfExceed) {
            if (textView == null || items == null) {
                return;
            }
            maxFittingTextWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                final VLinearMenuItem vLinearMenuItem = items.get(i);
                if (vLinearMenuItem == null || !vLinearMenuItem.isVisible()) {
                    continue;
                }

                int textOneLineNeedWidth = VLinearMenuStyleUtils.measureItemTextWidth(vLinearMenuItem,
                        textView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed);
                if (textOneLineNeedWidth >= textMaxDisplayWidth) {
                    continue;
                }
                if (textOneLineNeedWidth > maxFittingTextWidth) {
                    maxFittingTextWidth = textOneLineNeedWidth;
                }
            }
        }

        /**
         * Shrinks the title by one step when its single-line width exceeds the allowed width.
         * Empty titles are skipped.
         */
        private void applyAutoTextWidth(MenuViewHolder viewHolder, VLinearMenuItem menuItem, int itemTextWidthByLimit) {
            if (viewHolder == null || viewHolder.titleView == null) return;
            if (menuItem == null || TextUtils.isEmpty(menuItem.getTitle())) return;
            int textOneLineNeedWidth = (int) VLinearMenuStyleUtils.measureTextOneLineWidth(viewHolder.titleView, menuItem.getTitle());
            if (textOneLineNeedWidth > itemTextWidthByLimit) {
                shrinkTextToFit(itemTextWidthByLimit, viewHolder, menuItem);
            }

            VLogUtils.d(TAG, "onBindViewHolder isSupportAutoAdjustItemWidth = "
                    + isSupportAutoAdjustItemWidth
                    + ", textOneLineNeedWidth = " + textOneLineNeedWidth
                    + ", itemTextWidthByLimit = " + itemTextWidthByLimit
            );
        }

        //文字超出显示宽度时，缩小一级字号，海外版本再允许两行显示
        private void shrinkTextToFit(int displayWidth, MenuViewHolder viewHolder, VLinearMenuItem menuItem) {
            if (displayWidth <= 0 || menuItem == null || TextUtils.isEmpty(menuItem.getTitle())
                    || viewHolder == null || viewHolder.titleView == null) {
                return;
            }
            menuItem.setChecked(true);
            float initTextSize = viewHolder.titleView.getTextSize();
            float fontScale = getContext().getResources().getConfiguration().fontScale;
            float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
            if (mMaxFontLevel != -1 && VFontSizeLimitUtils.getCurFontLevel(getContext()) > mMaxFontLevel) {
                scaledDensity = VFontSizeLimitUtils.getCurrentLimitScale(getContext(), mMaxFontLevel)
                        * getContext().getResources().getDisplayMetrics().density;
            }
            if (viewHolder.titleView.getTextSize() < initTextSize) {
                VLogUtils.d(TAG, "dealTextSizeAndMaxLines, holder.menuTittle.getTextSize() < initTextSize, return");
                return;
            }
            VViewUtils.setTextSize(viewHolder.titleView, 0, viewHolder.titleView.getTextSize() - 1.0f * scaledDensity);
            if (VRomVersionUtils.isOverSeas()) {
                int textOneLineWidth = (int) VLinearMenuStyleUtils.measureTextOneLineWidth(viewHolder.titleView, menuItem.getTitle());
                if (displayWidth < textOneLineWidth) {
                    int paddingBottom = VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_vlinearmenu_item_margin_bottom_immersive_rom16_0);
                    VViewUtils.setPaddingBottom(viewHolder.titleView, paddingBottom);
                    viewHolder.titleView.setMaxLines(2);
                }
                VLogUtils.d(TAG, "dealTextSizeAndMaxLines displayWidth = " + displayWidth + ", textOneLineWidth = " + textOneLineWidth
                        + ", finalScaleDensity = " + scaledDensity);
            }
            if (VViewUtils.isVisibility(viewHolder.titleView) && menuItem.isChecked()) {
                viewHolder.titleView.setText(menuItem.getTitle());
            }
        }

        /**
         * Returns the first item with menu type 1, which is the more button. It stops and returns
         * null at the first null entry.
         */
        @Nullable
        private VLinearMenuItem findMoreItem() {
            for (int i = 0; i < VCollectionUtils.size(items); i++) {
                VLinearMenuItem temp = VCollectionUtils.getItem(items, i);
                if (temp == null) {
                    return null;
                }
                if (temp.getMenuType() == 1) {
                    return temp;
                }
            }
            return null;
        }

        /**
         * Float menus subtract the RecyclerView's horizontal padding. Immersive menus use the full
         * width.
         */
        private int getAvailableWidth(int containerWidth) {
            return mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT
                    ? containerWidth - mPaddingStart - mPaddingEnd
                    : containerWidth;
        }

        /**
         * Prefers the item's drawable and otherwise loads its icon resource.
         */
        private Drawable resolveItemIcon(final VLinearMenuItem menuItem) {
            Drawable menuItemToGetDrawable = menuItem.getIcon();
            if (menuItemToGetDrawable == null) {
                int item = menuItem.getIconResId();
                menuItemToGetDrawable = VResUtils.getDrawable(getContext(), item);
            }
            return menuItemToGetDrawable;
        }

        /**
         * Counts non-null items flagged visible. Hidden items still occupy positions.
         */
        private int getVisibleItemCount() {
            int ret = 0;
            for (int i = 0; i < VCollectionUtils.size(items); i++) {
                final VLinearMenuItem lm = VCollectionUtils.getItem(items, i);
                if (lm != null) {
                    ret += lm.isVisible() ? 1 : 0;
                }
            }
            return ret;
        }

        /**
         * False when some visible item fits the even share but not the share left over after the
         * overflowing items take their full widths. Example: share 100, leftover share 80, and an
         * item needing 90 makes it false.
         */
        private boolean computeAllItemsFit(TextView textView, int textMaxDisplayWidth, int textMaxDisplayWidthIfExceed, int padding, int average, int restAverage) {
            boolean fit = true;
            if (textView == null || items == null) {
                return fit;
            }
            for (int i = 0; i < items.size(); i++) {
                final VLinearMenuItem vLinearMenuItem = items.get(i);
                if (vLinearMenuItem == null || !vLinearMenuItem.isVisible()) {
                    continue;
                }

                int textOneLineNeedWidth = VLinearMenuStyleUtils.measureItemTextWidth(vLinearMenuItem,
                        textView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed) + padding * 2;
                if (textOneLineNeedWidth <= average && textOneLineNeedWidth > restAverage) {
                    fit = false;
                }
            }
            return fit;
        }

        /**
         * True for device types 2, 4 and 8, and for type 1 when the width level resolves to grid
         * level 1 or the window status is 16. False without a responsive state.
         */
        private boolean isWideScreenLayout() {
            if (mResponsiveState == null) return false;
            final int layoutLevel = ResponsiveUtils.resolveGridLevel(mResponsiveState.widthLevel);
            return mResponsiveState.deviceType == 2
                    || (mResponsiveState.deviceType == 1
                    && (layoutLevel == 1 || mResponsiveState.windowStatus == 16))
                    || mResponsiveState.deviceType == 4
                    || mResponsiveState.deviceType == 8;
        }

        @Override
        public int getItemCount() {
            return VCollectionUtils.size(items);
        }

        /**
         * Every row shares the current item type, so onCreateViewHolder picks one layout for all
         * of them.
         */
        @Override
        public int getItemViewType(int position) {
            return menuItemType;
        }

        /**
         * Binds one item and works out its width. The container width is mGridWidth for float
         * menus when isDomesticStyle16 holds, otherwise the measured width of the RecyclerView's
         * parent. After icon and title styling, the width follows one of several paths. Fades,
         * nested scrolling, accessibility, clicks, visibility, tint, selection and alpha follow.
         */
        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder viewHolder, int pos) {

            final VLinearMenuItem vLinearMenuItem = VCollectionUtils.getItem(items, pos);
            if (vLinearMenuItem == null) {
                return;
            }
            int containerWidth = 0;
            if (VRomVersionUtils.isDomesticStyle16(getContext()) && mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
                containerWidth = mGridWidth;
            } else {
                containerWidth = ((View) recyclerView.getParent()).getMeasuredWidth();
            }
            VLogUtils.d(TAG, "onBindViewHolder, containerWidth =" + containerWidth);
            // Zero width means the parent hasn't been measured yet. The layout-change listener
            // rebinds once the width is known.
            if (containerWidth <= 0) {
                return;
            }
            int itemCount = getItemCount();
            if (viewHolder.iconView != null) {
                viewHolder.iconView.setImageDrawable(VLinearMenuItem.resolveIcon(vLinearMenuItem, getContext()));
            }

            int itemIconSize = VLinearMenuStyleUtils.getItemIconSize(mContext, mResponsiveState, linearMenuType, vLinearMenuItem.getShortcut());
            VViewUtils.setWidthHeight(viewHolder.iconView, itemIconSize, itemIconSize);
            VViewUtils.setVisibility(viewHolder.titleView, TextUtils.isEmpty(vLinearMenuItem.getTitle()) ? View.GONE : View.VISIBLE);

            // The first item gets no leading space, and hidden items get none either, so spacing
            // appears only before shown items.
            if (pos == 0) {
                VViewUtils.setMarginStart(viewHolder.itemContainer, 0);
            } else {
                VViewUtils.setMarginStart(viewHolder.itemContainer, vLinearMenuItem.isVisible() ? itemSpace : 0);
            }
            if (pos == itemCount - 1) {
                VViewUtils.setMarginEnd(viewHolder.itemContainer, 0);
            } else {
                VViewUtils.setMarginEnd(viewHolder.itemContainer, 0);
            }
            // Both horizontal paddings come from the style. The width paths below subtract them
            // twice from the item width to get the text width.
            int itemHorizontalPadding = VLinearMenuStyleUtils.getItemHorizontalPadding(mContext);
            VViewUtils.setPaddingRelativeStartEnd(viewHolder.contentRoot, itemHorizontalPadding, itemHorizontalPadding);

            VLinearMenuStyleUtils.applyIconStyle(viewHolder.anchorView, VViewUtils.isVisibility(viewHolder.titleView), mResponsiveState, linearMenuType, getRomVersion());
            VLinearMenuUtils.applyGravity(viewHolder.anchorView, VViewUtils.isVisibility(viewHolder.titleView), linearMenuType);
            if (VViewUtils.isVisibility(viewHolder.titleView)) {
                // These text-bounds options need API level 35.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    viewHolder.titleView.setUseBoundsForWidth(true);
                    viewHolder.titleView.setShiftDrawingOffsetForStartOverhang(true);
                    viewHolder.titleView.setElegantTextHeight(true);
                }

                if (VRomVersionUtils.isDomesticStyle16(getContext())) {
                    VTextWeightUtils.setTextWeightCustom(viewHolder.titleView, 50);
                } else {
                    VTextWeightUtils.setTextWeightRom14(viewHolder.titleView, 50);
                }
                VLinearMenuStyleUtils.applyTitleStyle(viewHolder.titleView, mResponsiveState, linearMenuType, getRomVersion());

                viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);

                VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, viewHolder.titleView, mMaxFontLevel);

                // Land style puts the title beside the icon with a start margin. Otherwise the
                // title sits below the icon with a top margin.
                boolean isLand = canUseLandStyle();
                VViewUtils.setMarginStart(viewHolder.titleView, isLand ? VLinearMenuStyleUtils.getLandItemMargin(mContext, mResponsiveState, linearMenuType) : 0);
                VViewUtils.setMarginTop(viewHolder.titleView, isLand ? 0 : VLinearMenuStyleUtils.getLandItemMargin(mContext, mResponsiveState, linearMenuType));
                //横向样式时图标与文字水平排列
                VLinearMenuUtils.setOrientation(viewHolder.anchorView, isLand ? 0 : 1);
            }
            // Scroll flags are reset on each bind. The width path below may set them again.
            mRvCanScrollToRight = mRvCanScrollToLeft = false;
            // Cleared so the final setText runs, unless shrinkTextToFit marks the item again.
            vLinearMenuItem.setChecked(false);

            int menuItemMinWidthAfterCaculate = VLinearMenuUtils.getMinItemWidth(mContext, menuItemMinWidth, mResponsiveState);
            if (visibleItemCount <= 0) {
                return;
            }
            // When isDomesticStyle16 holds and titles sit below icons, widths take title text into
            // account. Every other case uses the even spread from
            // cacluteItemWidthAndDimLayerVisiable.
            if (VRomVersionUtils.isDomesticStyle16(getContext()) && menuItemType == VLinearMenuView.TITLE_BUTTOM) {
                boolean needLayOut = isWideScreenLayout();
                // A single item on a wide layout spans the available width, while its content root
                // takes a fixed 264 or 310 dp depending on screen type. The title may use that
                // width minus padding.
                if (needLayOut && visibleItemCount == 1) {
                    int itemWidth = getAvailableWidth(containerWidth);
                    int paddingWidth = VResUtils.dp2Px(linearMenuType == VLINEAR_MENU_TYPE_FLOAT ? 158 : 226);
                    if (mResponsiveState != null) {
                        if (mResponsiveState.getScreenType() != 8 && mResponsiveState.getScreenType() != 2) {
                            paddingWidth = VResUtils.dp2Px(264);
                        } else {
                            paddingWidth = VResUtils.dp2Px(310);
                        }
                    }
                    VViewUtils.setWidth(viewHolder.itemContainer, itemWidth);
                    VViewUtils.setWidth(viewHolder.contentRoot, paddingWidth);
                    applyAutoTextWidth(viewHolder, vLinearMenuItem, paddingWidth - itemHorizontalPadding * 2);
                } else if (needLayOut && visibleItemCount == 2) {
                    int itemWidth = getAvailableWidth(containerWidth);
                    int paddingWidth = VResUtils.dp2Px(linearMenuType == VLINEAR_MENU_TYPE_FLOAT ? 158 : 226);
                    int width = itemWidth / 2;
                    if (paddingWidth > width) {
                        paddingWidth = width;
                    }
                    VViewUtils.setWidth(viewHolder.itemContainer, width);
                    VViewUtils.setWidth(viewHolder.contentRoot, paddingWidth);
                    applyAutoTextWidth(viewHolder, vLinearMenuItem, paddingWidth - itemHorizontalPadding * 2);
                } else if (needLayOut && visibleItemCount == 3) {
                    int itemWidth = getAvailableWidth(containerWidth) / 3;
                    VViewUtils.setWidth(viewHolder.itemContainer, itemWidth);
                    VViewUtils.setWidth(viewHolder.contentRoot, itemWidth);
                    applyAutoTextWidth(viewHolder, vLinearMenuItem, itemWidth - itemHorizontalPadding * 2);
                } else if (mLinearMenuType == VLINEAR_MENU_TYPE_IMMERSIVE) {
                    int textMaxDisplayWidth = VResUtils.dp2Px(mItemTextMaxDisplayWidth);
                    int doublePadding = itemHorizontalPadding * 2;
                    int textMaxDisplayWidthIfExceed = menuItemMinWidthAfterCaculate - doublePadding;
                    int availableWidth = getAvailableWidth(containerWidth);
                    int itemWidth = availableWidth / visibleItemCount;
                    if (pos == 0) {
                        measureOverflowWidth(viewHolder.titleView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed,
                                itemHorizontalPadding, itemWidth);
                    }
                    int buttonTextWidth;
                    if (overflowCount == 0) {
                        buttonTextWidth = itemWidth - doublePadding;
                    } else {
                        //未溢出的按钮平分剩余宽度
                        int restWidth = availableWidth - overflowWidthSum;
                        int restCount = visibleItemCount - overflowCount;
                        int restAverage;
                        // When every item overflows, nothing is left to share, so the fit check is
                        // skipped and the bar is treated as not fitting.
                        if (restCount <= 0) {
                            allItemsFit = false;
                            restAverage = 0;
                        } else {
                            restAverage = restWidth / restCount;
                            if (pos == 0) {
                                allItemsFit = computeAllItemsFit(viewHolder.titleView, textMaxDisplayWidth,
                                        textMaxDisplayWidthIfExceed, itemHorizontalPadding, itemWidth, restAverage);
                            }
                        }
                        buttonTextWidth = VLinearMenuStyleUtils.measureItemTextWidth(vLinearMenuItem,
                                viewHolder.titleView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed);
                        // When all items fit, items within the even share take the leftover share
                        // minus padding, and overflowing items keep their measured width.
                        if (allItemsFit) {
                            if (buttonTextWidth <= itemWidth - doublePadding) {
                                buttonTextWidth = restAverage - doublePadding;
                            }
                        } else {
                            // When items don't all fit, titles shorter than the limit all use the
                            // widest such title, and longer titles use the limit. The bar is
                            // marked scrollable toward its end side.
                            if (buttonTextWidth < textMaxDisplayWidth) {
                                if (maxFittingTextWidth == 0) {
                                    findMaxFittingTextWidth(viewHolder.titleView, textMaxDisplayWidth, textMaxDisplayWidthIfExceed);
                                }
                                textMaxDisplayWidth = maxFittingTextWidth;
                            }
                            if (VDisplayUtils.isRtl(mContext)) {
                                mRvCanScrollToLeft = true;
                                mRvCanScrollToRight = false;
                            } else {
                                mRvCanScrollToLeft = false;
                                mRvCanScrollToRight = true;
                            }
                            buttonTextWidth = textMaxDisplayWidth;
                        }
                        // The item width is the chosen text width plus both paddings.
                        itemWidth = buttonTextWidth + doublePadding;
                    }
                    VViewUtils.setWidth(viewHolder.contentRoot, itemWidth);
                    applyAutoTextWidth(viewHolder, vLinearMenuItem, buttonTextWidth);
                } else {
                    int itemWidth = cacluteItemWidthAndDimLayerVisiable(containerWidth, menuItemMinWidthAfterCaculate,
                            visibleItemCount, itemSpace, mPaddingStart, mPaddingEnd, linearMenuType);
                    applyItemWidth(viewHolder, itemWidth);
                    applyAutoTextWidth(viewHolder, vLinearMenuItem, itemWidth - itemHorizontalPadding * 2);
                }
            } else {
                // Other styles use the even spread and always set the title text.
                applyItemWidth(viewHolder, cacluteItemWidthAndDimLayerVisiable(containerWidth, menuItemMinWidthAfterCaculate,
                        visibleItemCount, itemSpace, mPaddingStart, mPaddingEnd, linearMenuType));
                viewHolder.titleView.setText(vLinearMenuItem.getTitle());
            }

            setDimLayerViewVisible(mRvCanScrollToLeft, mRvCanScrollToRight);
            // Nested scrolling is on only when the bar can scroll, so a bar that cannot scroll
            // doesn't take part in its parent's nested scrolling.
            if (!mRvCanScrollToLeft && !mRvCanScrollToRight) {
                //不可滑动时禁止嵌套滑动
                recyclerView.setNestedScrollingEnabled(false);
            } else {
                recyclerView.setNestedScrollingEnabled(true);
            }

            // Skipped when shrinkTextToFit has already set the text.
            if (VViewUtils.isVisibility(viewHolder.titleView) && !vLinearMenuItem.isChecked()) {
                viewHolder.titleView.setText(vLinearMenuItem.getTitle());
            }

            // Icon and title are hidden from accessibility, so the content root speaks for the
            // item using the title, or the description when the title is empty.
            VViewUtils.setImportantForAccessibility(viewHolder.iconView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            VViewUtils.setImportantForAccessibility(viewHolder.titleView, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            VViewUtils.setImportantForAccessibility(viewHolder.anchorView, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            viewHolder.contentRoot.setContentDescription(VStringUtils.isEmpty(vLinearMenuItem.getTitle()) ? vLinearMenuItem.getDescription() : vLinearMenuItem.getTitle());
            // The root is announced as a button. A selected item is reported disabled and
            // unselected, without a select action. A node that the system marks selected loses its
            // click and select actions.
            ViewCompat.setAccessibilityDelegate(viewHolder.contentRoot, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(Button.class.getName());
                    if (vLinearMenuItem.isSelected()) {
                        info.setEnabled(false);
                        info.setSelected(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                        return;
                    }
                    if (info.isSelected()) {
                        info.setClickable(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    } else {
                        info.setClickable(true);
                    }
                }
            });
            // Calls onMenuAllItemClick, then shows the popup at once if the view has a window
            // token. Otherwise it posts the show and sets pendingPopClick, so the more button
            // reads as selected and the posted anchor check below doesn't show it first.
            if (vLinearMenuItem.getMenuType() == 1) {
                viewHolder.contentRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VLinearMenuItem moreItem = findMoreItem();
                        invokeMenuAllItemClick(moreItem);
                        if (v.getWindowToken() != null) {
                            showPopupForItem();
                            return;
                        }
                        pendingPopClick = true;
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                pendingPopClick = false;
                                showPopupForItem();
                            }
                        });
                    }
                });
                // After the more button binds, a posted check shows the popup again when it is
                // already showing but anchored to a view other than this button's view, as happens
                // after a rebind.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        VLinearMenuItem moreItem = findMoreItem();
                        //弹窗显示中且锚点变化时，重新显示弹窗
                        if (popupWindow != null && ((ListPopupWindow) popupWindow).isShowing() && moreItem.getIndicatorView() != ((ListPopupWindow) popupWindow).getAnchorView() && !pendingPopClick) {
                            showPopupForItem();
                        }
                    }
                });
            } else {
                // Normal items apply the click to selection state first, then notify the listener.
                viewHolder.contentRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateMenuSelectedByClick(vLinearMenuItem);
                        invokeMenuItemClick(vLinearMenuItem);
                    }
                });
            }
            VViewUtils.setClickAnimByTouchListener(viewHolder.contentRoot);
            // Hidden items are gone and sized to zero, so they take no space.
            VViewUtils.setVisibility(viewHolder.itemContainer, vLinearMenuItem.isVisible() ? View.VISIBLE : View.GONE);

            if (!vLinearMenuItem.isVisible()) {
                VViewUtils.setWidthHeight(viewHolder.itemContainer, 0, 0);
            }
            // Attaches the holder's views to the item. Later calls such as setMenuIconTint reach
            // them through the item's view getters.
            vLinearMenuItem.bindViews(viewHolder.itemContainer, viewHolder.contentRoot, viewHolder.anchorView, viewHolder.iconView, viewHolder.titleView);
            // Clickable items get the current tints. When isDomesticStyle16 holds, an icon that
            // SymbolManager has applied is tinted through SymbolManager and centered instead of
            // taking an image tint. Non-clickable items have their tints cleared.
            if (vLinearMenuItem.isClickable()) {
                if (VRomVersionUtils.isDomesticStyle16(getContext())) {
                    Drawable iconDrawable = resolveItemIcon(vLinearMenuItem);
                    if (SymbolManager.isSupported()
                            && SymbolManager.getInstance().isApplied(iconDrawable)
                            && menuItemIconTint != null) {
                        SymbolManager.getInstance().tintSymbol(iconDrawable, 0, menuItemIconTint);
                        setIconScaleType(viewHolder.iconView, ImageView.ScaleType.CENTER);
                    } else {
                        VViewUtils.setImageTintList(viewHolder.iconView, VLinearMenuView.this.menuItemIconTint);
                    }
                } else {
                    VViewUtils.setImageTintList(viewHolder.iconView, VLinearMenuView.this.menuItemIconTint);
                }
                VViewUtils.setTextColor(viewHolder.titleView, menuItemTitleTint);
            } else {
                VViewUtils.setImageTintList(viewHolder.iconView, null);
                VViewUtils.setTextColor(viewHolder.titleView, null);
            }
            // Sets the enabled state again so the newly bound views take it on.
            vLinearMenuItem.setEnabled(vLinearMenuItem.isEnabled());
            // Brings the views' selected state in line with the model, counting a pending popup
            // open for the more button.
            VLinearMenuView.this.updateMenuSelectedByAdapter(vLinearMenuItem, viewHolder.itemContainer, pendingPopClick);
            VViewUtils.setViewAlpha(viewHolder.contentRoot, vLinearMenuItem.getAlpha());
            vLinearMenuItem.getHolder();
        }

        /**
         * Chooses the layout by item type. For the title-bottom type with built-in layouts, the
         * immersive variant is used when the adapter's type copy is immersive. Unknown types fall
         * back to the title-bottom layout.
         */
        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int childLayoutId = title_bottom_itemLayout;
            if (viewType == ICON_ONLY) {
                childLayoutId = icon_only_itemLayout;
            } else if (viewType == TITLE_RIGHT) {
                childLayoutId = title_right_itemLayout;
            } else if (viewType == TITLE_BUTTOM) {
                childLayoutId = title_bottom_itemLayout;
                if (isUseDefaultLayoutResId()) {
                    childLayoutId = R.layout.torviria_vlinearmenu_title_bottom_item_float_rom13_5;
                    if (this.linearMenuType == VLINEAR_MENU_TYPE_IMMERSIVE) {
                        childLayoutId = R.layout.torviria_vlinearmenu_title_bottom_item_immersive_rom13_5;
                    }
                }
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(childLayoutId, parent, false);
            MenuViewHolder viewHolder = new MenuViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Calls the deprecated id callback with the item's order, then onMenuItemClick, then
     * onMenuAllItemClick. A null listener or item does nothing.
     */
    private void invokeMenuItemClick(VLinearMenuItem vLinearMenuItem) {
        ItemClickListener listener = this.listener;
        if (listener == null || vLinearMenuItem == null) {
            return;
        }

        listener.onMenuItemIdClick(vLinearMenuItem.getOrder());
        this.listener.onMenuItemClick(vLinearMenuItem);
        invokeMenuAllItemClick(vLinearMenuItem);
    }

    /**
     * Forwards a selection change. A null listener or item does nothing.
     */
    private void invokeMenuItemSelected(VLinearMenuItem vLinearMenuItem, boolean selected) {
        ItemClickListener listener = this.listener;
        if (listener == null || vLinearMenuItem == null) {
            return;
        }
        listener.onMenuItemSelected(vLinearMenuItem, selected);
    }

    /**
     * Forwards any click, including the more button. A null listener or item does nothing.
     */
    private void invokeMenuAllItemClick(VLinearMenuItem vLinearMenuItem) {
        ItemClickListener listener = this.listener;
        if (listener == null || vLinearMenuItem == null) {
            return;
        }
        listener.onMenuAllItemClick(vLinearMenuItem);
    }

    /**
     * Debug-only dump of blur state, plus the stroke and solid values of a rounded background.
     */
    private void logBlur(String from, Drawable blurBackground) {
        if (!VLogUtils.sIsDebugOn) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("isBlurSuccess " + " = " + isBlurSuccess + ";");
        sb.append("isViewBlurEnabled " + " = " + isViewBlurEnabled + ";");
        sb.append("isApplyGlobalTheme " + " = " + isApplyGlobalTheme + ";");
        sb.append("isSuportCustomBackgroundBlur " + " = " + isSuportCustomBackgroundBlur + ";");
        sb.append("background " + " = " + VStringUtils.getObjectSimpleName(blurBackground) + ";");
        float blureAlpha = getBlurParams().getAlpha();
        sb.append("blurAlpha " + " = " + blureAlpha + ";");
        if (blurBackground instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable vRoundedCornerDrawable = ((VRoundedCornerDrawable) blurBackground);
            sb.append("strokeAlpha " + " = " + vRoundedCornerDrawable.getStrokeAlphaPlus() + ";");
            sb.append("strokeHideFlag " + " = " + vRoundedCornerDrawable.getHideStrokeFlag() + ";");
            sb.append("strokeWidth " + " = " + vRoundedCornerDrawable.getStrokeWidth() + ";");
            sb.append("strokeColor " + " = " + Integer.toHexString(vRoundedCornerDrawable.getStrokeColor()) + ";");
            sb.append("solidColor " + " = " + Integer.toHexString(vRoundedCornerDrawable.getSolidColor()) + ";");
        }
        VLogUtils.d(TAG, from + ": sb = " + sb);
    }

    /**
     * Rebuilds blur on the container. Float menus use blur type 1 with the float radius on every
     * corner; immersive menus use type 0 with only the top corners. isApplyTorviRiaBlur is true
     * for default backgrounds or when custom blur is allowed, and is passed negated. On failure
     * the given drawable becomes the container background. On success the solid alpha goes to zero
     * and the stroke follows the blur alpha for immersive menus.
     */
    private void refreshBlurBackground(Drawable basebackground) {
        int blurType = 0;
        BlurConfig blurConfig;
        if (mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
            blurConfig = new BlurConfig(mFloatCornerRadius);
            blurType = 1;
        } else {
            blurConfig = new BlurConfig(mImmerCornerRadius, mImmerCornerRadius, 0, 0);
        }
        getBlurParams().setBlurConfig(blurConfig);
        getBlurParams().setBlurMode(0);
        boolean isApplyTorviRiaBlur = isUseDefaultBackground() || isSuportCustomBackgroundBlur;
        VBlurUtils.clearMaterial(mRecyclerViewContainer);
        VBlurUtils.setBlurEffect(mRecyclerViewContainer, blurType, getBlurParams(),
                false,
                isViewBlurEnabled, isApplyGlobalTheme,
                !isApplyTorviRiaBlur,
                getMaterialUIMode(),
                1, new BlurCallback() {
                    @Override
                    public void onBlurResult(boolean isSuccess) {
                        logBlur("refreshBlurBackground", basebackground);
                        isBlurSuccess = isSuccess;
                        if (!isSuccess) {
                            setBackgroundFinal(basebackground);
                        } else {
                            float blureAlpha = getBlurParams().getAlpha();
                            // A negative stored alpha counts as 1, and immersive menus cap the
                            // stroke alpha at 1.
                            blureAlpha = blureAlpha < 0 ? 1.0f : blureAlpha;
                            float strokeAlpha = getLinearMenuType() == VLINEAR_MENU_TYPE_IMMERSIVE ?
                                    Math.min(1f, blureAlpha) : 1.0f;
                            boolean needReset = setStrokeSolidAlpha(strokeAlpha, 0.0f);
                            VLogUtils.d(TAG, "refreshBlurBackground, isSuccess =" + needReset);
                            //无法设置透明度时，改用透明背景
                            if (!needReset) {
                                setBackgroundFinal(new ColorDrawable(0));
                            }
                        }
                    }
                });
    }

    /**
     * Clears this view's own background through super, so only the container draws one. Before the
     * container exists, only that clearing happens.
     */
    private void setBackgroundFinal(Drawable background) {
        //背景实际设置在内部容器上
        super.setBackground(null);
        View container = mRecyclerViewContainer;
        if (container != null) {
            container.setBackground(background);
        }
    }

    /**
     * Refreshes the size class and recolors on a night-mode switch when following is on. It
     * reapplies theme colors, resizes for land style, recomputes a default max count and rebuilds
     * if it changed, and updates the fillet radius for float menus. It then posts an adapter
     * reattach and closes a showing popup if its centering changed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mResponsiveState = ResponsiveUtils.getResponsiveState(mContext);

        int uimode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (isNightModeFollowConfigurationChange && mCurrentUiMode != uimode) {
            // 监听夜间模式
            mCurrentUiMode = uimode;

            setDimLayerEndColor(dimLayerStartColorResId);
            refreshVLinearMenuViewBg();
            if (useDefaultMenuItemIconTint) {
                menuItemIconTint = VLinearMenuView.generateStateListColorsNoPressed(getContext(), menuItemIconTintResId);
                refreshPopIconColor(popupWindow, menuItemIconTint);
            }
            if (useDefaultMenuItemTitleTint) {
                menuItemTitleTint = VLinearMenuView.generateStateListColorsNoPressed(getContext(), menuItemTitleTintResId);
            }

        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        if (isUseLandStyleWhenOrientationLand) {
            initWidthHeightByMenuType(mLinearMenuType);
        }

        if (isUseDefaultMaxItemCount) {
            int maxItemCount = VLinearMenuUtils.getMaxItemCount(mContext, mResponsiveState);
            if (maxItemCount != this.maxItemCount) {
                this.maxItemCount = maxItemCount;
                init();
            }
        }
        if (mCornerFilletEnable && mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT) {
            int radiusLevel1 = VLinearMenuStyleUtils.getFilletRadius(mContext, true);
            if (mFloatCornerRadius != radiusLevel1) {
                mFloatCornerRadius = radiusLevel1;
                initRoundRect();
            }
        }
        // Posted so the adapter reattaches on a later message-loop turn, not during this callback.
        post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerViewAdapter();
            }
        });
        //弹窗居中状态变化时，关闭正在显示的弹窗
        if (isPopCenter != isNeedPopCenter()) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            isPopCenter = isNeedPopCenter();
        }
    }

    /**
     * Recolors the default background with the style's solid and stroke colors. Custom backgrounds
     * and a missing background are skipped.
     */
    private void refreshVLinearMenuViewBg() {
        if (!isUseDefaultBackground()) {
            return;
        }
        if (getBackground() == null) {
            return;
        }
        int strokeColorResId = VLinearMenuStyleUtils.getStrokeColorResId(VLinearMenuView.this);
        int solidColor = VResUtils.getColor(getContext(), VLinearMenuStyleUtils.getSolidColorResId(this));
        tintDefaultBgColor(solidColor,
                VResUtils.getColor(getContext(), strokeColorResId));
    }

    /**
     * Turning blur off sets solid alpha to 1 and leaves stroke alpha as it is, because negative
     * means skip. The recolor that follows also reapplies the blur state.
     */
    public void setViewBlurEnabled(boolean isViewBlurEnabled) {
        this.isViewBlurEnabled = isViewBlurEnabled;
        if (!isViewBlurEnabled) {
            setStrokeSolidAlpha(-1.0f, 1.0f);
        }
        refreshVLinearMenuViewBg();
    }

    /**
     * Stores custom colors, which tintDefaultBgColor then prefers over theme colors, and applies
     * them at once.
     */
    public void setCustomBackgroundSolidStroke(int customBackgroundSolidColor, int customBackgroundStrokeColor) {
        mCustomSolidColor = customBackgroundSolidColor;
        mCustomStrokeColor = customBackgroundStrokeColor;
        tintDefaultBgColor(customBackgroundSolidColor, customBackgroundStrokeColor);

    }

    /**
     * Recolors the rounded default background, keeping its stroke width, and sets the stroke-hide
     * flag by type. It then reinstalls the drawable on the container and redoes blur. Custom or
     * non-rounded backgrounds are left alone.
     */
    private void tintDefaultBgColor(int solidColor, int strokeColor) {
        if (!isUseDefaultBackground()) {
            return;
        }
        Drawable drawable = getBackground();
        VRoundedCornerDrawable vRoundedCornerDrawable = checkRoundDrawable(drawable);
        if (vRoundedCornerDrawable == null) {
            return;
        }
        //设置了自定义颜色时优先使用自定义颜色
        if (mCustomSolidColor != 0 || mCustomStrokeColor != 0) {
            strokeColor = mCustomStrokeColor;
            solidColor = mCustomSolidColor;
        }
        VViewUtils.setRoundDrawableColor(vRoundedCornerDrawable, solidColor, vRoundedCornerDrawable.getStrokeWidth(), strokeColor);
        vRoundedCornerDrawable.setHideStrokeFlag(mLinearMenuType == VLINEAR_MENU_TYPE_FLOAT ? 0 : 11);
        setBackgroundFinal(vRoundedCornerDrawable);
        refreshBlurBackground(getBackground());
    }

    /**
     * Unwraps the background through VViewUtils.getRoundDrawable and returns it only when it is a
     * VRoundedCornerDrawable.
     */
    private static VRoundedCornerDrawable checkRoundDrawable(Drawable background) {
        Drawable drawable = VViewUtils.getRoundDrawable(background);
        if (!(drawable instanceof VRoundedCornerDrawable)) {
            return null;
        }
        return ((VRoundedCornerDrawable) drawable);
    }

    /**
     * Retints the icons and shortcut icons already held by the popup items, in place, with SRC_IN.
     */
    private static void refreshPopIconColor(VListPopupWindow popupWindow, ColorStateList colorStateList) {
        if (popupWindow == null) {
            return;
        }
        List<PopupMenuItem> popupMenuItems = popupWindow.getPopupItems();
        for (int i = 0; i < VCollectionUtils.size(popupMenuItems); i++) {
            PopupMenuItem item = VCollectionUtils.getItem(popupMenuItems, i);
            VViewUtils.tintDrawableColor(item.getIcon(), colorStateList, PorterDuff.Mode.SRC_IN);
            VViewUtils.tintDrawableColor(item.getShortcutIcon(), colorStateList, PorterDuff.Mode.SRC_IN);
        }
    }

    public int getContentLayoutVisibility() {
        return mRecyclerView.getVisibility();
    }

    public int getContentLayoutContainerVisibility() {
        return mRecyclerViewContainer.getVisibility();
    }

    /**
     * Changes only the RecyclerView's visibility. The container and its background stay as they
     * are.
     */
    public void setContentLayoutVisibility(int visibility) {
        VViewUtils.setVisibility(mRecyclerView, visibility);
    }

    public void setContentLayoutContainerVisibility(int visibility) {
        VViewUtils.setVisibility(mRecyclerViewContainer, visibility);
    }

    public int getItemTextMaxDisplayWidth() {
        return mItemTextMaxDisplayWidth;
    }

}
