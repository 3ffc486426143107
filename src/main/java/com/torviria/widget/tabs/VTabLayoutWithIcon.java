/*
 * Builds a title bar with a VTabLayout on the start side and up to three icon buttons on the end
 * side, and manages their shared background, divider, blur, icon tinting, accessibility focus and
 * hover targets. The constructor builds children only when attributes are present. Otherwise
 * initView must run before the icon, tab and padding methods, because they dereference the views
 * it creates. Background color and divider both edit one GradientDrawable layer inside the view's
 * LayerDrawable background, so the color setters, the divider alpha and the blur callback all
 * write to that layer. While the tab layout collapses, setCoordinatorOffsetChanged forwards the
 * offset to VTabLayout and scales all three icons through updateIcon. A uiMode change reloads the
 * icon color and re-tints icons that were set by resource id.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torviria.core.blur.BlurCallback;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import java.util.HashMap;

public class VTabLayoutWithIcon extends RelativeLayout {
    private final StringBuilder tabAll;
    private VTabLayout mVTabLayout;
    private Context mContext;
    private int mCurrentUiMode;
    private int mCurrentOrientation;
    /**
     * Copied from VTabLayout in initView; when false, setCoordinatorOffsetChanged ignores offsets
     * and the icons never scale.
     */
    private boolean isCollapsingTabLayout;
    private int mDefaultBackgroundColorResId;
    /**
     * Divider stroke width in pixels; setDividerHeight only stores it, so a new value shows on the
     * next setDividerAlpha call.
     */
    private float mDividerHeight;
    private int mDefaultBackgroundDrawableResId;
    private int mDividerColorResId;
    private int mFirstIconPaddingStart;
    private int mFirstIconPaddingStartLandScape;
    private int mFirstIconPaddingEnd;
    private int mFirstIconPaddingEndLandScape;
    private int mSecondIconPaddingEnd;
    private int mSecondIconPaddingEndLandScape;
    /**
     * Icon slot widths in pixels, set by initCoordinatorSize; updateIcon scales by an interpolated
     * width divided by maxImageViewWidth, so when both are equal (any type other than 10) the
     * scale stays 1.
     */
    private float maxImageViewWidth;
    private float minImageViewWidth;
    /**
     * Starts at 10 until initView replaces it with VTabLayout's type; 10 selects the
     * expand/collapse icon widths and the style-16 icon height.
     */
    protected int mTabLayoutType;
    private boolean isShowDivider;
    private boolean mIsGlobalTheme;
    private boolean mIsOverSeas;
    /**
     * Elapsed-realtime millis when an icon last lost accessibility focus, or 0 after an icon or
     * tab gains it; the tab layout delegate reads it to detect a quick focus hop.
     */
    private long timeIconLostFocus;
    private boolean mIsBlurEnable;
    private ImageView mFirstIcon;
    private ImageView mSecondIcon;
    private ImageView mThirdIcon;
    private LinearLayout rightLinearLayout;
    private int mIconColor;
    /**
     * Per-icon SVG path names mapped to fill colors; entries build up across setter calls, and
     * setIconDrawable overwrites every value with the current icon color before tinting.
     */
    private HashMap<String, Integer> firstIconPathMap;
    private HashMap<String, Integer> secondIconPathMap;
    private HashMap<String, Integer> thirdIconPathMap;
    /**
     * Set only by the resource-based icon setters, so onConfigurationChanged can reload and
     * re-tint those icons; 0 means no resource was given.
     */
    private int mFirstDrawableRes;
    private int mSecondDrawableRes;
    private int mThirdIconDrawableRes;
    private OnTabButtonClickListener mOnTabButtonClickListener;
    private HoverEffect mHoverEffect;

    private static final String TAG = "VTabLayoutWithIcon";
    private boolean mShowCardStyleBg;

    public VTabLayoutWithIcon(Context context) {
        this(context, null);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsGlobalTheme = false;
        timeIconLostFocus = 0;
        firstIconPathMap = new HashMap<>();
        secondIconPathMap = new HashMap<>();
        thirdIconPathMap = new HashMap<>();
        tabAll = new StringBuilder();
        mShowCardStyleBg = false;
        mTabLayoutType = 10;
        mDividerHeight = 0;
        isShowDivider = true;
        // initView and the color lookups resolve resources through the context returned by
        // ResMapManager.
        mContext = ResMapManager.byRomVer(context);
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        mIsOverSeas = VRomVersionUtils.isOverSeas();
        // Blur starts on only when the device supports it and the global switch is on; initView
        // then applies this flag.
        mIsBlurEnable = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        // Children are built only when inflated with attributes. The style comes from the
        // unnamespaced style attribute and falls back to the title style. Instances created in
        // code must call initView themselves.
        if (attrs != null) {
            initView(attrs.getAttributeResourceValue(null, "style", R.style.Vigour_Widget_VTabLayout_Title));
        }
    }

    /**
     * Builds the view tree: VTabLayout filling the start side, then a horizontal row of three
     * hidden icons aligned to the parent end and to the tab layout's bottom edge.
     */
    public void initView(int styleResId) {
        mCurrentOrientation = mContext.getResources().getConfiguration().orientation;
        mVTabLayout = new VTabLayout(mContext, null, 0, styleResId);
        mVTabLayout.setId(R.id.vigour_tabLayout);
        // The container is hidden from accessibility so the tab layout and the icon row are
        // reached directly, with traversal ordered before this view.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        mVTabLayout.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        VViewUtils.setAccessibilityTraversalBefore(mVTabLayout, this);
        isCollapsingTabLayout = mVTabLayout.isCollapsingTabLayout();
        mTabLayoutType = mVTabLayout.getTabLayoutType();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "initView isCollapsingTabLayout:" + isCollapsingTabLayout + ", mTabLayoutType:" + mTabLayoutType);
        }
        RelativeLayout.LayoutParams tabLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabLp.addRule(RelativeLayout.ALIGN_PARENT_START);
        // The inner tab layout's own background color, blur and drawable are turned off, so only
        // this container's background, blur and divider show.
        mVTabLayout.setBackgroundColorResId(0);
        mVTabLayout.setFollowSystemBackgroundColor(false);
        mVTabLayout.setBlurEnable(false);
        mVTabLayout.setBackground(null);
        mDefaultBackgroundDrawableResId = VRomVersionUtils.isAarOverSeas() ? R.drawable.torviria_vtablayout_background_vos5_0 : R.drawable.torviria_vtablayout_background_rom13_0;
        mDividerHeight = VResUtils.getDimensionPixelSize(mContext, VDeviceUtils.isPad() ?
                R.dimen.torviria_vtablayout_divider_height_pad_rom15_0 : R.dimen.torviria_vtablayout_divider_height_rom13_5);
        mDividerColorResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vtablayout_divider_color_rom13_0,
                mIsGlobalTheme, "vigour_tmbsel_text_color_light", "color", "vivo");
        addView(mVTabLayout, tabLp);
        mCurrentUiMode = mContext.getResources().getConfiguration().uiMode;
        mShowCardStyleBg = mVTabLayout.isShowCardStyleBg();
        mDefaultBackgroundColorResId = mShowCardStyleBg ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        // Row height in pixels: the tab layout height for the current orientation, given in dp and
        // converted, plus its top and bottom padding.
        int originTabLayoutHeight = VResUtils.dp2Px(mVTabLayout.getTabLayoutHeight(mCurrentOrientation)) + mVTabLayout.getPaddingTop() + mVTabLayout.getPaddingBottom();
        mFirstIconPaddingStart = VResUtils.getDimensionPixelSize(mContext, VRomVersionUtils.isOverSeas() ? R.dimen.torviria_vtablayout_title_tab_padding_start_end_vos7_0 : R.dimen.torviria_vtablayout_title_tab_padding_start_end_rom16_0);
        mSecondIconPaddingEnd = mFirstIconPaddingStart;
        mFirstIconPaddingStartLandScape = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_icon_padding_start_end_landscape);
        mSecondIconPaddingEndLandScape = mFirstIconPaddingStartLandScape;
        initCoordinatorSize();
        mFirstIconPaddingEnd = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_first_icon_padding_end);
        mFirstIconPaddingEndLandScape = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtablayout_first_icon_padding_end_landscape);

        rightLinearLayout = new LinearLayout(mContext);
        rightLinearLayout.setId(R.id.right_linear_layout);
        rightLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rightLl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, originTabLayoutHeight);
        // The margin is the icon end padding minus the title start padding, so it is negative when
        // the end padding is smaller; for example, an end padding of 16 and a start padding of 24
        // give -8.
        rightLl.rightMargin = VDeviceUtils.isPad() ? (mFirstIconPaddingEndLandScape - mFirstIconPaddingStart) : (mFirstIconPaddingEnd - mFirstIconPaddingStart);
        rightLinearLayout.setGravity(VRomVersionUtils.isDomesticStyle16(mContext) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        tabLp.addRule(RelativeLayout.START_OF, rightLinearLayout.getId());
        //为了设置16展示的icon高度
        if(VRomVersionUtils.isDomesticStyle16(mContext) && mTabLayoutType == 10){
            // Only the icons created below get this height; the icon row's params were already
            // built with the earlier value.
            originTabLayoutHeight = VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vtablayout_coordinator_main_height_rom16_0);
        }

        mIconColor = VResUtils.getColor(mContext, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
        mFirstIcon = new ImageView(mContext);
        VViewUtils.setClickAnimByTouchListener(mFirstIcon);
        mFirstIcon.setScaleType(ImageView.ScaleType.CENTER);
        mFirstIcon.setId(R.id.vigour_first_icon);
        mFirstIcon.setVisibility(GONE);
        // Each slot is maxImageViewWidth wide, and updateIcon computes its scale relative to this
        // same width.
        RelativeLayout.LayoutParams firstLp = new RelativeLayout.LayoutParams((int) maxImageViewWidth, originTabLayoutHeight);

        mSecondIcon = new ImageView(mContext);
        VViewUtils.setClickAnimByTouchListener(mSecondIcon);
        mSecondIcon.setId(R.id.vigour_second_icon);
        mSecondIcon.setScaleType(ImageView.ScaleType.CENTER);
        mSecondIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams secondLp = new RelativeLayout.LayoutParams((int) maxImageViewWidth, originTabLayoutHeight);

        mThirdIcon = new ImageView(mContext);
        VViewUtils.setClickAnimByTouchListener(mThirdIcon);
        mThirdIcon.setId(R.id.vigour_third_icon);
        mThirdIcon.setScaleType(ImageView.ScaleType.CENTER);
        mThirdIcon.setVisibility(GONE);
        RelativeLayout.LayoutParams thirdLp = new RelativeLayout.LayoutParams((int) maxImageViewWidth, originTabLayoutHeight);

        // Icons are added third, second, first, so in a left-to-right layout the first icon sits
        // at the far end of the row.
        rightLinearLayout.addView(mThirdIcon, thirdLp);
        rightLinearLayout.addView(mSecondIcon, secondLp);
        rightLinearLayout.addView(mFirstIcon, firstLp);
        VViewUtils.setAccessibilityTraversalBefore(rightLinearLayout, this);

        mFirstIcon.setFocusable(true);
        mSecondIcon.setFocusable(true);
        mThirdIcon.setFocusable(true);
        rightLl.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightLl.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.vigour_tabLayout);
        addView(rightLinearLayout, rightLl);
        // The icon delegates stamp timeIconLostFocus, and the tab layout delegate installed next
        // reads that stamp.
        checkButtonFocusLost(mFirstIcon);
        checkButtonFocusLost(mSecondIcon);
        checkButtonFocusLost(mThirdIcon);
        checkTabLayoutFocusGet(mVTabLayout);
        mVTabLayout.setHoverEffect(mHoverEffect);
        // Applies the flag computed in the constructor; if blur ends up off, the callback paints
        // the default background color.
        setBlurEnable(mIsBlurEnable);
    }

    /**
     * Types other than 10 use one width for both bounds, so collapsing never resizes their icons;
     * type 10 picks separate expand and collapse widths, with their own overseas sizes.
     */
    private void initCoordinatorSize() {
        if (mTabLayoutType != 10) {
            maxImageViewWidth = VResUtils.getDimensionPixelOffset(mContext, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
            minImageViewWidth = VResUtils.getDimensionPixelOffset(mContext, R.dimen.torviria_vtablayout_sub_icon_width_rom16_0);
        } else {
            maxImageViewWidth = VResUtils.getDimensionPixelOffset(mContext, mIsOverSeas ? R.dimen.torviria_vtablayout_expand_icon_width_vos7_0 : R.dimen.torviria_vtablayout_expand_icon_width_rom16_0);
            minImageViewWidth = VResUtils.getDimensionPixelOffset(mContext, mIsOverSeas ? R.dimen.torviria_vtablayout_collapse_icon_width_vos7_0 : R.dimen.torviria_vtablayout_collapse_icon_width_rom16_0);
        }
    }

    /**
     * Calls super first so normal dispatch is unchanged, then records the moment an icon loses
     * accessibility focus and clears the stamp when an icon gains it.
     */
    private void checkButtonFocusLost(View v) {
        v.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                super.sendAccessibilityEventUnchecked(host, event);
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    timeIconLostFocus = SystemClock.elapsedRealtime();
                } else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    timeIconLostFocus = 0;
                }
            }
        });
    }

    /**
     * When a tab gets accessibility focus less than 20 ms after an icon lost it, calls
     * requestEndFocus on VTabLayout. The stamp is cleared on every such event, so each loss is
     * counted once. With the stamp at 0, the gap equals the time since boot and never passes. For
     * example, a loss at 5000 ms and a tab focus at 5012 ms give 12 ms, which triggers the
     * request.
     */
    private void checkTabLayoutFocusGet(VTabLayout v) {
        v.setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                boolean result = super.onRequestSendAccessibilityEvent(host, child, event);
                if (AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED == event.getEventType()) {
                    long timeGap = SystemClock.elapsedRealtime() - timeIconLostFocus;
                    timeIconLostFocus = 0;
                    if (timeGap < 20) {
                        v.requestEndFocus();
                    }
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.i(TAG, "onRequestSendAccessibilityEvent(), time gap:" + timeGap);
                    }
                }
                return result;
            }
        });
    }


    public VTabLayout getVTabLayout() {
        return mVTabLayout;
    }

    /**
     * Only a uiMode change triggers work: blur is reapplied, the icon color is reloaded, and
     * visible icons with a recorded resource id are redrawn with it. Icons whose resource id is 0
     * keep their image. mCurrentUiMode is updated last so the comparison works for the next
     * change.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCurrentOrientation != newConfig.orientation) {
            mCurrentOrientation = newConfig.orientation;
        }
        if (mCurrentUiMode != newConfig.uiMode) {
            setBlurEnable(mIsBlurEnable);
            mIconColor = VResUtils.getColor(mContext, R.color.torviria_vtablayout_icon_fill_color_rom16_0);
            if (mFirstIcon != null && mFirstIcon.getVisibility() == VISIBLE && mFirstDrawableRes != 0) {
                setIconDrawable(mFirstDrawableRes, firstIconPathMap, mIconColor, mFirstIcon);
            }
            if (mSecondIcon != null && mSecondIcon.getVisibility() == VISIBLE && mSecondDrawableRes != 0) {
                setIconDrawable(mSecondDrawableRes, secondIconPathMap, mIconColor, mSecondIcon);
            }
            if (mThirdIcon != null && mThirdIcon.getVisibility() == VISIBLE && mThirdIconDrawableRes != 0) {
                setIconDrawable(mThirdIconDrawableRes, thirdIconPathMap, mIconColor, mThirdIcon);
            }
            mCurrentUiMode = newConfig.uiMode;
        }
    }

    /**
     * 是否显示分割线
     *
     * @param showDivider 是否显示
     */
    public void showDivider(boolean showDivider) {
        // Gates only future setDividerAlpha calls; a stroke that is already drawn stays on the
        // background.
        isShowDivider = showDivider;
    }

    /**
     * 设置divider的高度
     */
    public void setDividerHeight(float dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    /**
     * Resolves the divider color resource chosen in initView on every call, so the color follows
     * the current configuration.
     */
    public void setDividerAlpha(float alpha) {
        setDividerAlpha(alpha, VResUtils.getColor(mContext, mDividerColorResId));
    }

    /**
     * Draws the divider as the stroke of the layer with id vtablayout_background_drawable. It
     * reuses the current LayerDrawable, or loads the default one when the background is anything
     * else. The color is combined with alpha through colorPlusAlpha, and the stroke width is
     * mDividerHeight cast to int.
     */
    private void setDividerAlpha(float alpha, int dividerColor) {
        if (!isShowDivider) {
            VLogUtils.d(TAG, "isShowDivider is false");
            return;
        }
        Drawable backgroundDrawable = getBackground();
        LayerDrawable layerDrawable;
        if (backgroundDrawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) backgroundDrawable;
        } else {
            layerDrawable = (LayerDrawable) VResUtils.getDrawable(mContext, mDefaultBackgroundDrawableResId);
        }
        GradientDrawable layerDrawableItem = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        layerDrawableItem.setStroke((int) mDividerHeight, VViewUtils.colorPlusAlpha(dividerColor, alpha));
        setBackground(layerDrawable);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setDividerAlpha:" + alpha + " dividerColor:" + Integer.toHexString(VViewUtils.colorPlusAlpha(dividerColor, alpha)) + " mDividerHeight:" + mDividerHeight);
        }
    }

    /**
     * 设置VTabLayoutWithIcon背景色
     */
    public void setBackgroundColorResId(int colorId) {
        // The id is stored even when painting is skipped, so the blur callback can paint it later
        // if blur turns off; under a global theme or with blur on, nothing is drawn here.
        mDefaultBackgroundColorResId = colorId;
        if (!mIsGlobalTheme && !mIsBlurEnable) {
            int color = VResUtils.getColor(mContext, colorId);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setBackgroundColorResId color: #" + Integer.toHexString(color));
            }
            updateBackgroundDrawableColor(color);
        }
    }

    /**
     * Fills the same layer that setDividerAlpha strokes, so the color and the divider keep each
     * other while this LayerDrawable remains the background.
     */
    private void updateBackgroundDrawableColor(int color) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateBackgroundDrawableColor: #" + Integer.toHexString(color));
        }
        Drawable backgroundDrawable = getBackground();
        LayerDrawable layerDrawable;
        if (backgroundDrawable instanceof LayerDrawable) {
            layerDrawable = (LayerDrawable) backgroundDrawable;
        } else {
            layerDrawable = (LayerDrawable) VResUtils.getDrawable(mContext, mDefaultBackgroundDrawableResId);
        }
        GradientDrawable layerDrawableItem = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.vtablayout_background_drawable);
        layerDrawableItem.setColor(color);
        setBackground(layerDrawable);
    }

    public void setFirstIconDrawableResAndContentDes(int drawableResId, String description) {
        setFirstIconDrawableResAndContentDes(drawableResId, description,null);
    }

    /**
     * 用于设置第一个图标的图标icon和对应的无障碍文案
     *
     * @param drawableResId 设置的图标资源
     * @param description   无障碍文案
     * @param paths         图标的path
     */
    public void setFirstIconDrawableResAndContentDes(int drawableResId, String description, String[] paths) {
        // Making the icon visible first also registers it as a hover target on pads, because the
        // visibility setter updates hover when visibility changes.
        setFirstIconVisible(VISIBLE);
        mFirstDrawableRes = drawableResId;
        // Each path is added with the current icon color; a repeated path overwrites its entry,
        // and earlier paths are never removed.
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                firstIconPathMap.put(paths[i], mIconColor);
            }
        }
        setIconDrawable(drawableResId, firstIconPathMap, mIconColor, mFirstIcon);
        mFirstIcon.setContentDescription(description);
        // A listener is set only when none exists, so one attached through setFirstIconListener is
        // kept.
        if (!mFirstIcon.hasOnClickListeners()) mFirstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTabButtonClickListener != null) {
                    // 监听接口没有回调方法
                }
            }
        });
    }

    public void setSecondIconDrawableResAndContentDes(int drawableResId, String description) {
        setSecondIconDrawableResAndContentDes(drawableResId, description,null);
    }

    /**
     * 用于设置第2个图标的图标icon和对应的无障碍文案
     *
     * @param drawableResId 设置的图标资源
     * @param description   无障碍文案
     * @param paths         图标的path
     */
    public void setSecondIconDrawableResAndContentDes(int drawableResId, String description, String[] paths) {
        // Same steps as the first icon, using the second icon's path map and resource field.
        setSecondIconVisible(VISIBLE);
        mSecondDrawableRes = drawableResId;
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                secondIconPathMap.put(paths[i], mIconColor);
            }
        }
        setIconDrawable(drawableResId, secondIconPathMap, mIconColor, mSecondIcon);
        mSecondIcon.setContentDescription(description);
        if (!mSecondIcon.hasOnClickListeners()) mSecondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTabButtonClickListener != null) {
                    // 监听接口没有回调方法
                }
            }
        });
    }

    public void setThirdIconIconDrawableResAndContentDes(int drawableResId, String description) {
        setThirdIconIconDrawableResAndContentDes(drawableResId, description,null);
    }

    /**
     * 用于设置第3个图标的图标icon和对应的无障碍文案
     *
     * @param drawableResId 设置的图标资源
     * @param description   无障碍文案
     * @param paths         图标的path
     */
    public void setThirdIconIconDrawableResAndContentDes(int drawableResId, String description, String[] paths) {
        // Same steps as the first icon, using the third icon's path map and resource field.
        setThirdIconVisible(VISIBLE);
        mThirdIconDrawableRes = drawableResId;
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                thirdIconPathMap.put(paths[i], mIconColor);
            }
        }
        setIconDrawable(drawableResId, thirdIconPathMap, mIconColor, mThirdIcon);
        mThirdIcon.setContentDescription(description);
        if (!mThirdIcon.hasOnClickListeners()) mThirdIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnTabButtonClickListener != null) {
                    // 监听接口没有回调方法
                }
            }
        });
    }

    /**
     * Loads the drawable from resources on every call. On domestic style 16, when at least one
     * path is registered, it sets every path to the given color and shows the vector recolored by
     * VSvgColorUtils. Otherwise the drawable keeps its own colors.
     */
    private void setIconDrawable(int drawableResId, HashMap<String, Integer> fillPathMap, int color, ImageView iconView) {
        Drawable drawable;
        drawable = mContext.getResources().getDrawable(drawableResId);
        if (VRomVersionUtils.isDomesticStyle16(mContext) && fillPathMap.size() > 0) {
            for (String path : fillPathMap.keySet()) {
                fillPathMap.put(path, color);
            }
            Drawable drawable_original = drawable;
            drawable = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable_original, fillPathMap);
        }
        iconView.setImageDrawable(drawable);
    }

    /**
     * Scales both axes by the same factor around the given pivot; a null view is ignored.
     */
    private void setImageScale(ImageView imageView, float pivotX, float pivotY, float scale) {
        if (imageView != null) {
            imageView.setPivotX(pivotX);
            imageView.setPivotY(pivotY);
            imageView.setScaleX(scale);
            imageView.setScaleY(scale);
        }
    }

    /**
     * Computes (max - min) * fraction + max, then clamps it to [min, max]. With min 36 and max 48,
     * a fraction of -0.5 gives 42, -1 gives 36, and 0 or any positive fraction clamps to 48.
     */
    private float calculateMiddleValue(float minValue, float maxValue, double middleFractionValue) {
        float middleValue = (float) ((maxValue - minValue) * middleFractionValue) + maxValue;
        if (middleValue < minValue) {
            middleValue = minValue;
        } else if (middleValue > maxValue) {
            middleValue = maxValue;
        }
        return middleValue;
    }

    public ImageView getFirstIconView() {
        return mFirstIcon;
    }

    public ImageView getSecondIconView() {
        return mSecondIcon;
    }

    public ImageView getThirdIconView() {
        return mThirdIcon;
    }

    /**
     * These Drawable setters record no resource id and no paths, so a uiMode change neither
     * re-tints nor reloads the image.
     */
    public void setFirstIconDrawableAndContentDes(Drawable firstIcon, String description) {
        setFirstIconVisible(VISIBLE);
        mFirstIcon.setImageDrawable(firstIcon);
        mFirstIcon.setContentDescription(description);
    }

    public void setSecondIconDrawableAndContentDes(Drawable secondIcon, String description) {
        setSecondIconVisible(VISIBLE);
        mSecondIcon.setImageDrawable(secondIcon);
        mSecondIcon.setContentDescription(description);
    }

    public void setThirdIconDrawableAndContentDes(Drawable thirdIcon, String description) {
        setThirdIconVisible(VISIBLE);
        mThirdIcon.setImageDrawable(thirdIcon);
        mThirdIcon.setContentDescription(description);
    }

    public void setOnTabButtonClickListener(OnTabButtonClickListener onTabButtonClickListener) {
    }

    /**
     * Replaces any existing listener, including the one set by the resource-based setters.
     */
    public void setFirstIconListener(View.OnClickListener clickListener) {
        mFirstIcon.setOnClickListener(clickListener);
    }

    public void setSecondIconListener(View.OnClickListener clickListener) {
        mSecondIcon.setOnClickListener(clickListener);
    }

    public void setThirdIconIconListener(View.OnClickListener clickListener) {
        mThirdIcon.setOnClickListener(clickListener);
    }

    /**
     * Hover targets are refreshed only when visibility actually changes; setting the current value
     * again does nothing.
     */
    public void setFirstIconVisible(int visibility) {
        if (mFirstIcon.getVisibility() != visibility) {
            mFirstIcon.setVisibility(visibility);
            updateIconHoverEffect(mFirstIcon);
        }
    }

    public void setSecondIconVisible(int visibility) {
        if (mSecondIcon.getVisibility() != visibility) {
            mSecondIcon.setVisibility(visibility);
            updateIconHoverEffect(mSecondIcon);
        }
    }

    public void setThirdIconVisible(int visibility) {
        if (mThirdIcon.getVisibility() != visibility) {
            mThirdIcon.setVisibility(visibility);
            updateIconHoverEffect(mThirdIcon);
        }
    }

    /**
     * Turns a collapse fraction into a width between the icon bounds, then scales all three icons
     * by width / maxImageViewWidth. For example, a max of 48 and an interpolated width of 36 give
     * a scale of 0.75. The int cast truncates, so 42.7 becomes 42 before dividing.
     */
    private void updateIcon(double fraction) {
        if (mFirstIcon == null) {
            VLogUtils.e("IconAnimation", "ImageView is null. Aborting update.");
            return;
        }

        // 1. 计算中间插值宽度
        // 确保 calculateMiddleValue 返回的是像素值
        int middleValueWidth = (int) calculateMiddleValue(minImageViewWidth, maxImageViewWidth, fraction);

        // 2. 获取实际绘制宽度
        Drawable currentDrawable = mFirstIcon.getDrawable();
        // All three icons depend on the first icon's drawable for the pivot, so an empty first
        // icon stops scaling for all of them and leaves the previous scale in place.
        if (currentDrawable == null) {
            VLogUtils.w(TAG, "Drawable is null. Cannot update icon.");
            return;
        }

        // Intrinsic size is in pixels; drawables without a fixed size report -1, which sends the
        // code to the view-size fallback below.
        int actualDrawableWidth = currentDrawable.getIntrinsicWidth();
        int actualDrawableHeight = currentDrawable.getIntrinsicHeight();

        // 如果 intrinsicWidth/Height 无效，则回退使用 View 的尺寸
        if (actualDrawableWidth <= 0 || actualDrawableHeight <= 0) {
            // 尝试获取视图实际分配的空间
            actualDrawableWidth = mFirstIcon.getWidth();
            actualDrawableHeight = mFirstIcon.getHeight();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "Intrinsic dimensions invalid, using view dimensions: " + actualDrawableWidth + "x" + actualDrawableHeight);
            }
        }

        // 再次检查，如果依然无效（View也没布局），则放弃
        if (actualDrawableWidth <= 0 || actualDrawableHeight <= 0) {
            VLogUtils.e(TAG, "Both intrinsic and view dimensions are invalid. Aborting update.");
            return;
        }

        // 3. 计算缩放比例
        // 逻辑：如果我要把图变得只有 middleValueWidth 那么宽，相对于“原始大图”(maxImageViewWidth)，我需要缩小多少？
        float scale = (float) middleValueWidth / maxImageViewWidth;

        // 4. 计算中心点
        float pivotX = actualDrawableWidth / 2f;
        float pivotY = actualDrawableHeight / 2f;

        // 5. 应用缩放
        setImageScale(mFirstIcon, pivotX, pivotY, scale);
        // The second and third icons reuse the first icon's pivot and scale, so the three shrink
        // together.
        setImageScale(mSecondIcon, pivotX, pivotY, scale);
        setImageScale(mThirdIcon, pivotX, pivotY, scale);

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "Scaling: BaseW=" + actualDrawableWidth + ", TargetW=" + middleValueWidth + ", Scale=" + scale);
        }
    }

    @Deprecated
    public View getMaskView() {
        return null;
    }

    /**
     * Ignored unless VTabLayout reported itself collapsing in initView; otherwise the same ratio
     * drives the tab layout and serves as the fraction in updateIcon.
     */
    public void setCoordinatorOffsetChanged(float offsetRatio) {
        if (!isCollapsingTabLayout) {
            VLogUtils.d(TAG,"setCoordinatorOffsetChanged isCollapsingTabLayout = false");
            return;
        }
        if (mVTabLayout != null) {
            mVTabLayout.setCoordinatorOffsetChanged(offsetRatio);
            updateIcon(offsetRatio);
        }
    }

    /**
     * Changes only the top padding and keeps the other three; the icon row height fixed in
     * initView does not change with it.
     */
    public void setTabLayoutPaddingTop(int paddingTop) {
        mVTabLayout.setPadding(mVTabLayout.getPaddingStart(), paddingTop, mVTabLayout.getPaddingEnd(), mVTabLayout.getPaddingBottom());
    }

    public void setTabLayoutPaddingBottom(int paddingBottom) {
        mVTabLayout.setPadding(mVTabLayout.getPaddingStart(), mVTabLayout.getPaddingTop(), mVTabLayout.getPaddingEnd(), paddingBottom);
    }

    /**
     * Recomputes the default background from whether VTabLayout now shows a card background, then
     * applies it through setBackgroundColorResId, which skips painting under a global theme or
     * blur.
     */
    public void setCardStyle(boolean cardStyle) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setCardStyle:" + cardStyle);
        }
        mVTabLayout.setCardStyle(cardStyle);
        mShowCardStyleBg = mVTabLayout.isShowCardStyleBg();
        mDefaultBackgroundColorResId = mShowCardStyleBg ? R.color.torviria_vtablayout_bg_card_color_rom13_0 : R.color.torviria_vtablayout_bg_color_rom13_0;
        setBackgroundColorResId(mDefaultBackgroundColorResId);
    }

    public void setBlurEnabled(boolean enable) {
        this.setBlurEnable(enable);
    }

    /**
     * Stores the flag and hands it to VBlurUtils; when the callback reports blur disabled and no
     * global theme is applied, the stored default background color is painted.
     */
    public void setBlurEnable(boolean enable) {
        mIsBlurEnable = enable;
        VBlurUtils.setBlurEffect(this, 2,
                false, mIsBlurEnable, mIsGlobalTheme, false, 1, new BlurCallback() {
                    @Override
                    public void onBlurEnableChanged(boolean enabled) {
                        if (!enabled && !mIsGlobalTheme) {
                            updateBackgroundDrawableColor(VResUtils.getColor(mContext, mDefaultBackgroundColorResId));
                        }
                    }
                });
    }
    /**
     * One ratio drives both the blur material alpha and the divider alpha, so they fade together.
     */
    public void setBlurAlpha(float ratio) {
        VBlurUtils.setMaterialAlpha(this, ratio);
        setDividerAlpha(ratio);
    }

    public void setMaterialGroupId(int groupId) {
        VBlurUtils.setMaterialForceUpdateBg(this, false);
        VBlurUtils.setMaterialGroupId(this, groupId);
    }

    /**
     * Stores the effect for later visibility changes, passes it to the tab layout, and refreshes
     * all three icons, so it works whether it is called before or after the icons are shown.
     */
    public void setHoverEffect(HoverEffect hoverEffect) {
        mHoverEffect = hoverEffect;
        if (mVTabLayout != null) {
            mVTabLayout.setHoverEffect(hoverEffect);
        }
        updateIconHoverEffect(mFirstIcon);
        updateIconHoverEffect(mSecondIcon);
        updateIconHoverEffect(mThirdIcon);
    }

    /**
     * Acts only on pads with an effect set. A visible icon is registered as a square target whose
     * side is the smaller of its width and height in dp, with layout params used before the first
     * layout; for example, 144 by 120 px at density 3 gives 48 by 40 dp and a 40 dp square. A
     * hidden icon has its targets cleared. A size under 1 dp returns before positions are updated.
     */
    private void updateIconHoverEffect(View view) {
        if (VDeviceUtils.isPad() && mHoverEffect != null && view != null) {
            if (view.getVisibility() == VISIBLE) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int width = view.getWidth();
                if (width < 1 && layoutParams.width > 0) {
                    width = layoutParams.width;
                }
                int height = view.getHeight();
                if (height < 1 && layoutParams.height > 0) {
                    height = layoutParams.height;
                }
                int hoverWidth = px2dp(width);
                int hoverHeight = px2dp(height);
                if (hoverWidth < 1 || hoverHeight < 1) {
                    return;
                }
                int min = Math.min(hoverWidth, hoverHeight);
                mHoverEffect.addHoverTarget(view, new SingleScene(), min, min, 8);
            } else {
                mHoverEffect.clearTargetsByParent(view);
            }
            mHoverEffect.updateTargetsPosition(view);
        }
    }

    /**
     * Uses the system display density, not this view's context; 100 px at density 2.75 is 36.36,
     * which rounds to 36 dp.
     */
    private int px2dp(int pxValue) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(pxValue / density);
    }

    public interface OnTabButtonClickListener {
    }
}
