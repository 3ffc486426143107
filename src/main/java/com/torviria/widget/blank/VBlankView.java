/*
 * Shows an empty-state page inside a NestedScrollView: a fixed inflated layout holds an icon, a
 * title, an assist text, up to two center buttons or one bottom button, and fades them in and out
 * with two 250 ms alpha animators. The constructor reads XML attributes and builds those
 * animators. The first attach, or BlankViewBuilder.create(), runs initDimensions and then
 * initViews, which rebuilds the buttons, texts and margins from the stored fields and registers
 * the view with mBaseStateManager. Responsive callbacks then update picture mode, margins and the
 * bottom button, and onLayout places the center block by rewriting its top margin. Builder setters
 * only store fields, so they take effect when initViews runs; show and dismiss share the animating
 * flags and the static mInitIconDrawable flag.
 */
package com.torviria.widget.blank;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.ResponsiveListener;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveStateManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VBlankView extends NestedScrollView implements ResponsiveListener {
    /**
     * Key under which initViews and setBlankAssistText store the assist text in
     * mContentDescriptionMap, so setBlankText can rebuild the accessibility description without
     * reading the TextView.
     */
    protected static final String BLANK_ASSIST_TEXT = "blank_assist_text";
    /**
     * Key for the title in mContentDescriptionMap, read back by setBlankAssistText when it
     * rebuilds the description.
     */
    protected static final String BLANK_TEXT = "blank_text";
    private static final String TAG = "VBaseBlankView";
    /**
     * Set at the end of the constructor from VRomVersionUtils.isGreaterThanVos6_0; later it picks
     * the separate text margin, second-button gap, center button max width and overseas title
     * color.
     */
    private boolean isVOS7_0 = false;
    /**
     * Resource-mapped context from ResMapManager, used for nearly every resource lookup; it can
     * differ from getContext(), which a few methods still use.
     */
    protected Context mContext;
    /**
     * Nearest Activity unwrapped from mContext, or null when none is found; it is handed to the
     * responsive manager as the subject.
     */
    protected Activity mActivity;
    protected ImageView mBlankIcon;
    /**
     * Wrapper around the icon drawable, rebuilt by initIconDrawable and darkModeChange and
     * controlled by show, dismiss and the visibility and detach hooks.
     */
    protected IconDrawable mIconDrawable;
    protected TextView mBlankTextView;
    protected TextView mBlankAssistTextView;
    protected LinearLayout mBlankOperate;
    protected RelativeLayout mBottomLayout;
    /**
     * First center button, created in initViews only when mFirstCenterButtonText is non-empty,
     * otherwise null.
     */
    protected BlankHelper mCenterOperate;
    /**
     * Second center button, created in initViews only when mSecondCenterButtonText is non-empty;
     * its top gap is mBetweenOpbtnMarginTop in vertical orientation.
     */
    protected BlankHelper mCenterOperate1;
    /**
     * Bottom button, created only when both center texts are empty, the bottom text is set and the
     * view is not overseas.
     */
    protected BlankHelper mBottomOperate;
    protected int mOperationButtonMarginTop;
    protected int mBottomButtonMarginTop;
    protected int mBottomButtonMarginBottom;
    protected int mBetweenOpbtnMarginTop;
    /**
     * Passed straight to LinearLayout.setOrientation; the default 1 equals LinearLayout.VERTICAL,
     * and any other value takes the horizontal branches in initViews.
     */
    protected int mCenterButtonOrientation = 1;
    /**
     * When true and not in picture mode, onLayout computes the center block's top margin itself
     * instead of relying on CENTER_VERTICAL.
     */
    protected boolean mPageCenterVertical = false;
    /**
     * Result of inflating with attachToRoot true, which returns the root passed in, so this is the
     * view itself and its width is this scroll view's width.
     */
    protected View mBlankLayout;
    protected RelativeLayout mBlankCenterLayout;
    /**
     * Fade-in animator from 0 to 1; its listeners flip mIsAlphaAnimating and make the view visible
     * on start.
     */
    protected ValueAnimator mAlphaAnimator;
    /**
     * Fade-out animator from 1 to 0; its listeners hide the view when it ends or is cancelled.
     */
    protected ValueAnimator mDismissAnimator;
    protected Drawable mBlankIconDrawable;
    /**
     * Gives this view responsive callbacks once initViews calls bindHost, and receives
     * configuration changes from onConfigurationChanged.
     */
    protected ResponsiveStateManager mBaseStateManager = new ResponsiveStateManager();
    /**
     * Last state received from either responsive callback; isFreeMode and updatePictureMode read
     * its type.
     */
    protected ResponsiveState mCurScreenState;
    protected static final int mShowInteraval = 250;
    /**
     * True for window types 256 and 2, and for type 4 when the window is taller than half the
     * screen; it switches onLayout and initViews between centering rules.
     */
    protected boolean isPictureMode;
    protected float mBlankTextSize;
    protected float mBlankAssistTextSize;
    protected float mBlankTextMarginTop;
    protected int mOperationButtonMaxWidth;
    protected int mOperationButtonMinWidth;
    protected int mOperationButtonMinHeight;
    /**
     * When true, show registers a callback that restarts the icon each time its animation ends, so
     * the icon loops.
     */
    protected boolean alwaysAnimating;
    protected RelativeLayout mBlankIconAndTextLayout;
    protected boolean buttonFollowColor;
    /**
     * Read from the followSystemColor attribute; it gates setButtonFollowColor and is passed to
     * the icon wrapper and the theme color utility.
     */
    protected boolean mFollowSystemColor;
    /**
     * Lets show restart the fade-in even while mIsAlphaAnimating is still true.
     */
    protected boolean mForceShow;
    protected boolean mIsAlphaAnimating;
    protected boolean mIsDismissAnimating;
    protected CharSequence mBlankText;
    protected CharSequence mBlankAssistText;
    protected CharSequence mFirstCenterButtonText;
    protected CharSequence mSecondCenterButtonText;
    protected CharSequence mBottomButtonText;
    protected View.OnClickListener mFirstCenterButtonListener;
    protected View.OnClickListener mSecondCenterButtonListener;
    protected View.OnClickListener mBottomButtonListener;
    protected int mCenterButtonColor;
    protected int mBottomButtonColor;
    /**
     * True until the first updatePictureMode call that gets past its null check, so the free-mode
     * offset is skipped on that first call.
     */
    protected boolean mFirstUpdatePictureMode = true;
    /**
     * With free-window picture mode, asks for the center block to be placed at the screen's
     * vertical center via calculateFreeModeTop rather than plain CENTER_VERTICAL.
     */
    protected boolean mForcePictureModeScreenCenter;
    /**
     * -1 means no custom title color; since a ColorInt of -1 is opaque white, passing white is
     * read as no custom color.
     */
    protected int mBlankViewTextColor = -1;
    /**
     * -1 means no custom assist color; the same opaque-white overlap applies.
     */
    protected int mBlankViewAssistTextColor = -1;

    /**
     * Guards the one-time setup in onAttachedToWindow so a detach and reattach does not rebuild
     * the views.
     */
    protected boolean hasAttachToWindow;
    /**
     * Icon resource id; 0 together with an empty mIconLottieJson makes the icon come from
     * mBlankIconDrawable instead.
     */
    protected int mBlankIconResource;
    protected String mIconLottieJson;
    /**
     * Minimum width and height for the icon, applied only when not overseas.
     */
    protected int mBlankIconDimens;
    protected boolean mBackgroundFollowSystemColor;
    protected boolean mNestedScrollEnabled;
    /**
     * Static, so it is shared by every instance: clearing it in any instance, or in a builder
     * setter, makes the next initIconDrawable call of each instance rebuild its icon.
     */
    protected static boolean mInitIconDrawable;
    protected boolean mIsInPanel;
    /**
     * 用于限定空白页中心与顶部的距离, 非空白页中心顶部与顶部距离
     */
    protected int mTopSpace = 0;
    /**
     * When true, setSpringEffect acts and onTouchEvent handles touches even if the content fits
     * without scrolling.
     */
    protected boolean mNeedSpring = false;
    /**
     * Second way to keep touch handling on when nothing can scroll; read from the
     * vblankNeedSpringByNSL attribute.
     */
    protected boolean isNeedSpringByNSL = false;

    /**
     * Chooses in dismiss between running mDismissAnimator and hiding at once.
     */
    protected boolean mNeedDismissAnim = false;
    protected boolean mUseDefaultButtonColor = true;
    /**
     * Highest font level passed to VFontSizeLimitUtils; -1 skips the limit.
     */
    protected int mMaxFontLevel = -1;

    //用于判断空白页中心和底部的距离
    protected int centerBottom = 0;

    /**
     * Title size in pixels that replaces mBlankTextSize; -1 keeps the default.
     */
    protected int mCustomBlankTextSize = -1;
    /**
     * Assist text size in pixels that replaces mBlankAssistTextSize; -1 keeps the default.
     */
    protected int mCustomBlankAssistTextSize = -1;
    /**
     * Outer view from the layout that receives the listener given to setRootViewOnClickListener.
     */
    private View mBlankRootView;
    private View.OnClickListener mRootviewListener;
    private BlankViewListener mListener;
    /**
     * Static and reassigned by every constructor from VDeviceUtils.isVivoPhone(); applyDefaults
     * copies it into mUseDefaultButtonColor.
     */
    private static boolean isVivoPhone = true;
    /**
     * Reused buffer for the icon-and-text content description; each rebuild starts with
     * setLength(0).
     */
    protected StringBuilder mContentDescriptionBuilder = new StringBuilder();
    /**
     * Latest title and assist text by key, so either text setter can rebuild the combined
     * description.
     */
    protected Map<String, CharSequence> mContentDescriptionMap = new HashMap<>();

    /**
     * From VReflectionUtils.isOverSeas(); overseas skips most domestic sizing and coloring and
     * turns on setColorFromSystem.
     */
    protected boolean mIsOverseas = false;
    /**
     * Lottie key paths handed to each new icon wrapper; changing it affects only the next icon
     * build.
     */
    private List<String[]> mLottieKeyPaths;
    protected HashMap<String[], Integer> mLottieKeyPathMap;
    /**
     * Passed to IconDrawable.createFromDrawable with mBlankIconDrawable when no resource or Lottie
     * JSON is set.
     */
    protected boolean mIsLottieDrawable;
    protected HashMap<String, Integer> mSvgPathMap;
    private List<String> mSvgPaths;

    public VBlankView(Context context) {
        this(context, null);
    }

    /**
     * Fills mOperationButtonMarginTop, choosing the pad size first, then landscape, then portrait,
     * and fills mBetweenOpbtnMarginTop for the gap before the second vertical button.
     */
    protected void getOperationButtonMargin() {
        boolean isLandScape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mOperationButtonMarginTop = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_button_margin_top_rom13_5 : isLandScape ?
                R.dimen.torviria_blank_button_horizontal_margin_top_rom13_5 : R.dimen.torviria_blank_button_margin_top_rom13_5);
        int secondCenterResId;
        // Domestic builds use one gap; overseas builds pick the 7.0 or 6.0 size from isVOS7_0.
        if (!mIsOverseas) {
            secondCenterResId = R.dimen.torviria_blank_second_button_margin_top_os_6_0;
        }else{
            secondCenterResId = isVOS7_0 ? R.dimen.torviria_blank_second_button_margin_top_vos7_0 : R.dimen.torviria_blank_second_button_margin_top_vos6_0;
        }
        mBetweenOpbtnMarginTop = mContext.getResources().getDimensionPixelSize(secondCenterResId);
    }

    /**
     * Fills mBottomButtonMarginBottom; only a pad whose getContext() is an Activity varies it by
     * orientation and navigation-bar state, and every other case keeps the phone default.
     */
    protected void getBottomButtonMargin() {
        int marginBottom = R.dimen.torviria_blank_bottom_button_marginb_rom13_5;
        if (VDeviceUtils.isPad() && getContext() instanceof Activity) {
            int orientation = getContext().getResources().getConfiguration().orientation;
            boolean isNavigationBarShow = VNavigationBarUtils.isNavigationBarShow((Activity) getContext());
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                marginBottom = isNavigationBarShow ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_landscape_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_landscape_rom13_5;
            } else {
                marginBottom = isNavigationBarShow ? R.dimen.torviria_pad_blank_bottom_button_marginb_has_navigation_portrait_rom13_5 : R.dimen.torviria_pad_blank_bottom_button_marginb_no_navigation_portrait_rom13_5;
            }
        }
        mBottomButtonMarginBottom = mContext.getResources().getDimensionPixelSize(marginBottom);
    }

    /**
     * Fills mBlankTextMarginTop with the pad size, else the landscape size, else the default, and
     * then lets isVOS7_0 override all three.
     */
    protected void getBlankTextMarginTop() {
        boolean isLandScape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int blankTextMarginResId = R.dimen.torviria_blank_text_margin_top_rom13_5;
        if (VDeviceUtils.isPad()) {
            blankTextMarginResId = R.dimen.torviria_pad_blank_text_margin_top_rom13_5;
        }else if (isLandScape) {
            blankTextMarginResId = R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5;
        }
        mBlankTextMarginTop = mContext.getResources().getDimensionPixelSize(blankTextMarginResId);

        //vos7.0使用单独的文字上边距
        if (isVOS7_0) {
            mBlankTextMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_margin_top_vos7_0);
        }
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Work happens in a fixed order: the resource context first, because the Activity lookup,
     * inflation and attributes read from it; mIsOverseas before inflation, because
     * getContextThemeWrapper reads it; attributes after the animators; isVOS7_0 last, for the
     * methods that run later.
     */
    @SuppressLint("RestrictedApi")
    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFollowSystemColor = true;
        hasAttachToWindow = false;
        buttonFollowColor = true;
        isPictureMode = false;
        alwaysAnimating = false;
        mForceShow = false;
        mIsAlphaAnimating = false;
        mIsDismissAnimating = false;
        mNestedScrollEnabled = false;
        mBackgroundFollowSystemColor = true;

        // When a global theme is applied, the mapped context also loads an isolated resource map
        // for this widget.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            mContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_vblank);
        } else {
            mContext = ResMapManager.byRomVer(context);
        }
        
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.2");

        mActivity = getActivityFromContext(mContext);
        // Stretches the single child to the viewport height, so the RelativeLayout rules and the
        // centering math in onLayout work over the full visible height.
        setFillViewport(true);

        isVivoPhone = VDeviceUtils.isVivoPhone();
        mIsOverseas = VReflectionUtils.isOverSeas();

        // Inflates through a theme wrapper whose style depends on overseas and ROM level, so text
        // colors come from that style.
        View mBlankRoot = LayoutInflater.from(getContextThemeWrapper(context)).inflate(R.layout.vigour_default_blank_layout, this, true);
        mBlankLayout = mBlankRoot;
        mBlankRootView = mBlankLayout.findViewById(R.id.blank_root_view);
        mBlankCenterLayout = (RelativeLayout) mBlankLayout.findViewById(R.id.blank_center);
        mBlankIconAndTextLayout = (RelativeLayout) mBlankLayout.findViewById(R.id.blank_icon_text_layout);
        mBlankIcon = (ImageView) mBlankLayout.findViewById(R.id.blank_icon);
        mBlankTextView = (TextView) mBlankLayout.findViewById(R.id.blank_text);
        mBlankAssistTextView = (TextView) mBlankLayout.findViewById(R.id.blank_assist_text);
        mBlankOperate = (LinearLayout) mBlankLayout.findViewById(R.id.blank_operate);
        mBottomLayout = (RelativeLayout) mBlankLayout.findViewById(R.id.blank_bottom_operate);

        // Fade-in from 0 to 1 over 250 ms on a symmetric ease-in-out curve; the update listener
        // drives the alpha of the texts and buttons.
        mAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        mAlphaAnimator.setDuration(250);
        mAlphaAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        mAlphaAnimator.addUpdateListener(mGuideUpdateListener);
        mAlphaAnimator.addListener(mGuideAnimatorListener);

        // Same timing and curve in reverse for dismiss.
        mDismissAnimator = ValueAnimator.ofFloat(1, 0);
        mDismissAnimator.setDuration(250);
        mDismissAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
        mDismissAnimator.addUpdateListener(mDismissUpdateListener);
        mDismissAnimator.addListener(mDismissAnimatorListener);
        // Stays hidden until show, showPost or showNoAnim; the fade-in start listener sets it
        // visible.
        setVisibility(View.GONE);

        // With no attrs every field keeps its default; attribute values are copied into fields and
        // only used when initViews runs.
        if (attrs != null) {
            TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VBlankView, defStyleAttr, 0);
            mBlankIconResource = typedArray.getResourceId(R.styleable.VBlankView_iconImageResource, 0);
            mIconLottieJson = typedArray.getString(R.styleable.VBlankView_iconLottieJson);
            mBlankText = typedArray.getString(R.styleable.VBlankView_blankText);
            mBlankAssistText = typedArray.getString(R.styleable.VBlankView_blankAssistText);
            mFirstCenterButtonText = typedArray.getString(R.styleable.VBlankView_firstCenterButtonText);
            mSecondCenterButtonText = typedArray.getString(R.styleable.VBlankView_secondCenterButtonText);
            mCenterButtonOrientation = typedArray.getInteger(R.styleable.VBlankView_centerButtonOrientation, 1);
            mPageCenterVertical = typedArray.getBoolean(R.styleable.VBlankView_pageCenterVertical, false);
            mCenterButtonColor = typedArray.getColor(R.styleable.VBlankView_centerButtonColor, 0);
            mBottomButtonColor = typedArray.getColor(R.styleable.VBlankView_bottomButtonColor, 0);
            mForcePictureModeScreenCenter = typedArray.getBoolean(R.styleable.VBlankView_forcePictureModeScreenCenter, false);
            mIsInPanel = typedArray.getBoolean(R.styleable.VBlankView_isInPanel, false);
            mFollowSystemColor = typedArray.getBoolean(R.styleable.VBlankView_followSystemColor, true);
            this.isNeedSpringByNSL = typedArray.getBoolean(R.styleable.VBlankView_vblankNeedSpringByNSL, false);
            // Recycled right after reading, as a TypedArray must not be used after recycle.
            typedArray.recycle();
        }
        VLogUtils.d(TAG, "vblank_6.0.2.2");
        // Read after the attributes so the margin, width and color choices made later see the ROM
        // level.
        isVOS7_0 = VRomVersionUtils.isGreaterThanVos6_0(mContext);
        VViewUtils.setTag(this, com.torviria.core.R.id.torviria_vcore_isblankview_rom16_0, true);
    }

    /**
     * Domestic builds set weight 60 on both texts, through the Rom14 variant on a pad; overseas
     * builds set weight 500 on the title only, and only when the merged ROM version is at least
     * 6.0.
     */
    protected void setTextWeight(){
        if (!mIsOverseas){
            if (VDeviceUtils.isPad()) {
                VTextWeightUtils.setTextWeightRom14(mBlankTextView, 60);
                VTextWeightUtils.setTextWeightRom14(mBlankAssistTextView, 60);
            }else {
                VTextWeightUtils.setTextWeight60(mBlankTextView);
                VTextWeightUtils.setTextWeight60(mBlankAssistTextView);
            }
        }else {
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 6.0f) {
                VTextWeightUtils.setTextWeightCustom(mBlankTextView, 500);
            }
        }
    }

    /**
     * Called from initDimensions with null attrs, so each value comes from the theme wrapper's
     * style or else the default dimension; the pad, panel and landscape checks then override those
     * values.
     */
    @SuppressLint("RestrictedApi")
    private void parseVersionAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContextThemeWrapper(context).obtainStyledAttributes(attrs, R.styleable.VBlankView);
        mBlankTextSize = typedArray.getDimension(R.styleable.VBlankView_vblankTextSize, context.getResources().getDimension(R.dimen.torviria_blank_text_size_rom13_5));
        if (!mIsOverseas) {
            // Domestic pads and panels always use the pad title size, even over a vblankTextSize
            // value.
            if (VDeviceUtils.isPad() || mIsInPanel) {
                mBlankTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_size_rom13_5);
            }
        }
        mBlankAssistTextSize = typedArray.getDimension(R.styleable.VBlankView_vblankAssistTextSize, context.getResources().getDimension(R.dimen.torviria_blank_assist_text_size_rom13_5));
        if (!mIsOverseas) {
            if (VDeviceUtils.isPad()) {
                mBlankAssistTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_assist_text_size_rom13_5);
            }
        }
        //横竖屏变换用于获取mBlankTextMarginTop
        boolean isLandScape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The text margin is resolved again here and later by getBlankTextMarginTop; only that
        // method applies the isVOS7_0 override.
        mBlankTextMarginTop = typedArray.getDimension(R.styleable.VBlankView_vblankTextMarginTop, context.getResources().getDimension(R.dimen.torviria_blank_text_margin_top_rom13_5));
        if (VDeviceUtils.isPad()) {
            mBlankTextMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_pad_blank_text_margin_top_rom13_5);
        }else if (isLandScape){
            mBlankTextMarginTop = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_text_horizontal_margin_top_rom13_5);
        }
        typedArray.recycle();
    }

    @Override
    public Activity getResponsiveSubject() {
        return mActivity;
    }

    /**
     * First binding updates picture mode and, when not overseas, the bottom margin; unlike
     * onResponsiveLayout it leaves the text and button margins alone.
     */
    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        mCurScreenState = responsiveState;
        updatePictureMode(responsiveState);
        if (!mIsOverseas) {
            updateBottomButton(responsiveState);
        }
    }

    /**
     * Runs on each responsive layout change; domestic builds also recompute the margins that
     * depend on orientation and pad state.
     */
    @Override
    public void onResponsiveLayout(Configuration configuration, ResponsiveState responsiveState, boolean isFromUserAction) {
        mCurScreenState = responsiveState;
        updatePictureMode(responsiveState);
        if (!mIsOverseas){
            updateLayoutParams(responsiveState);
            updateBottomButton(responsiveState);
        }
    }

    /**
     * 根据窗口类型更新图片模式
     * @param state
     */
    public void updatePictureMode(ResponsiveState state) {
        if (state == null) {
            return;
        }
        boolean isPictureState;
        switch (state.getType()) {
            case 256: //自由窗口
            case 2: {
                isPictureState = true;
                break;
            }
            case 4: {
                isPictureState = validResponseState(state);
                break;
            }
            default: {
                isPictureState = false;
            }
        }
        if (isPictureMode != isPictureState) {
            isPictureMode = isPictureState;
            if (mPageCenterVertical) {
                VLogUtils.i(" updatePictureMode :" + state.toString() + "_vblank_6.0.2.2");
                ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    // Both margins are reset to centerBottom first, so each branch below starts
                    // from the bottom-button reserve.
                    relativeParams.topMargin = relativeParams.bottomMargin = centerBottom;
                    if (isPictureMode) {
                        //这里要区分是平板看，还是自由框架中平板
                        if (mForcePictureModeScreenCenter && isFreeMode()) {
                            if (!mFirstUpdatePictureMode) {
                                int freeModeTopSpace = 0, relativeTop;
                                if (mCurScreenState.getType() == 256) {
                                    freeModeTopSpace = calculateFreeModeTop();
                                }
                                if (freeModeTopSpace < 0) {
                                    if (relativeParams.topMargin != freeModeTopSpace) {
                                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }
                                } else if (relativeParams.topMargin != freeModeTopSpace) {
                                    relativeTop = freeModeTopSpace;
                                    relativeParams.bottomMargin = centerBottom;
                                    relativeParams.topMargin = relativeTop;
                                    relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                    mBlankCenterLayout.setLayoutParams(relativeParams);
                                }
                            }
                        } else {
                            relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Leaving picture mode drops the centering rule and the top margin, so
                        // onLayout takes over placement through mPageCenterVertical.
                        relativeParams.topMargin = 0;
                        relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    mBlankCenterLayout.setLayoutParams(relativeParams);
                }
            }
        }
        // Cleared after any non-null call, even when the mode did not change.
        mFirstUpdatePictureMode = false;
    }

    /**
     * 窗口高度是否超过屏幕高度的一半
     */
    private boolean validResponseState(ResponsiveState state) {
        // Float division avoids integer truncation; a 1000 px window on a 2400 px screen gives
        // 0.42, which is not picture mode.
        return (((float) state.height / (float) getFullScreenHeight()) > 0.5f);
    }

    /**
     * 更新底部按钮的下边距
     */
    protected void updateBottomButton(ResponsiveState state) {
        if (!TextUtils.isEmpty(mBottomButtonText)) {
            getBottomButtonMargin();
            VViewUtils.setMarginBottom(mBottomLayout, mBottomButtonMarginBottom);
        }
    }

    /**
     * 空白页居中、图标所属文字间距，他们间距会因为形态而发生变化
     *
     * @param state
     */
    protected void updateLayoutParams(ResponsiveState state) {
        getOperationButtonMargin();
        getBlankTextMarginTop();
        VViewUtils.setMarginTop(mBlankTextView, (int) mBlankTextMarginTop);
        VViewUtils.setMarginTop(mBlankOperate, mOperationButtonMarginTop);
        if (mCenterButtonOrientation == LinearLayout.VERTICAL && !TextUtils.isEmpty(mSecondCenterButtonText) && mCenterOperate1 != null) {
            VViewUtils.setMarginTop(mCenterOperate1.getView(), mBetweenOpbtnMarginTop);
        }
    }

    private boolean isFreeMode() {
        return mCurScreenState != null && mCurScreenState.getType() == 256;
    }

    /**
     * Either the default locale or this view's own layout direction being RTL counts as RTL.
     */
    protected boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL || getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Calls a setSpringEffect(boolean) method by name through reflection on this view; nothing
     * happens unless mNeedSpring was set before the call.
     */
    protected void setSpringEffect(Boolean enable) {
        if (!mNeedSpring) {
            return;
        }
        VReflectionUtils.invokeMethod(this, "setSpringEffect", new Class[]{boolean.class}, new Object[]{enable});
    }

    /**
     * Sets the night mode through the reflection utility with 0 and turns off force-dark for this
     * view.
     */
    private void setNightMode() {
        VReflectionUtils.setNightMode(this, 0);
        setForceDarkAllowed(false);
    }

    /**
     * Returns a top margin that puts the center block at the middle of the scaled screen, or -1
     * when no free-window bundle is found; for example, with scale 0.5, a 2400 px screen, window y
     * 100 and a block 400 px high, (600 - 50 - 100) / 0.5 = 900.
     */
    protected int calculateFreeModeTop() {
        Bundle freeModeBundle = getFreeModeBundle();
        if (freeModeBundle == null) {
            return -1;
        }
        int screenHeight;
        float freeScaleValue = (float) freeModeBundle.get("vivo_freeform_scale");
        screenHeight = (int) (mContext.getResources().getDisplayMetrics().heightPixels * freeScaleValue);
        int[] windowLocation = new int[2];
        getLocationInWindow(windowLocation);
        int blankHeight = (int) (mBlankCenterLayout.getHeight() * freeScaleValue);
        // Screen, window offset and block height are all in scaled pixels; dividing by the scale
        // turns the result back into this view's unscaled margin units.
        int relativeTop = (int) ((screenHeight / 2 - windowLocation[1] * freeScaleValue - blankHeight / 2) / freeScaleValue);
        return relativeTop;
    }

    @SuppressLint("PrivateApi")
    protected Bundle getFreeModeBundle() {
        Bundle mFreeModeBundle = null;
        try {
            @SuppressLint("PrivateApi") Class<?> vMultiLayoutManager = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = vMultiLayoutManager.getDeclaredMethod("getWindowManagerService");
            getInstance.setAccessible(true);
            // getWindowManagerService is static, so the class passed as receiver is ignored.
            Object manager = getInstance.invoke(vMultiLayoutManager);
            Method getVivoFreeformTasks = manager.getClass().getDeclaredMethod("getVivoFreeformTasks");
            getVivoFreeformTasks.setAccessible(true);
            List<Bundle> bundles = (List<Bundle>) getVivoFreeformTasks.invoke(manager);
            if (!VCollectionUtils.isEmpty(bundles)) {
                mFreeModeBundle = bundles.get(0);
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "getFreeModeBundle error");
        }
        return mFreeModeBundle;
    }

    /**
     * Uses Display.getRealSize, so the height includes system bars; the Rect only turns the point
     * into a height.
     */
    protected int getFullScreenHeight() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Rect contentRect = new Rect();
        Point screenPoint = new Point();
        display.getRealSize(screenPoint);
        contentRect.set(0, 0, screenPoint.x, screenPoint.y);
        return contentRect.height();
    }

    /**
     * Domestic builds use one style; overseas builds start from the 5.0 style and move up to 7.0
     * or 6.0, checking the newest level first.
     */
    protected ContextThemeWrapper getContextThemeWrapper(Context context) {
        int blankViewVogTextColorResId = R.style.VBlank_Domestic;
        if (mIsOverseas) {
            blankViewVogTextColorResId = R.style.VBlank_Common_Vos5_0;
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                blankViewVogTextColorResId = R.style.VBlank_Common_Vos7_0;
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                blankViewVogTextColorResId = R.style.VBlank_Common_Vos6_0;
            }
        }
        return new ContextThemeWrapper(context, blankViewVogTextColorResId);
    }


    /**
     * 首先检查传入的context是否为Activity类型,如果不是,逐层查找包装的Activity
     *
     * @param context
     * @return
     */
    public Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 空白落地页中心部分：Icon、描述文字、提示文字
     *
     * @return
     */
    public View getBlankCenterLayout() {
        return mBlankCenterLayout;
    }

    /**
     * 空白页icon
     *
     * @return
     */
    public View getIconView() {
        return mBlankIcon;
    }

    /**
     * 获取 center Button 布局, 横向或者纵向
     *
     * @return
     */
    public View getCenterButtonLayout() {
        return mBlankOperate;
    }

    /**
     * 显示第一个按钮
     *
     * @return
     */
    public View getFirstCenterButtonView() {
        //会出现空值
        return mCenterOperate != null && mCenterOperate.getView() != null ? mCenterOperate.getView() : null;
    }

    /**
     * 显示第二个按钮
     *
     * @return
     */
    public View getSecondCenterButtonView() {
        //会出现空值问题，需要判空
        return mCenterOperate1 != null && mCenterOperate1.getView() != null ? mCenterOperate1.getView() : null;
    }

    /**
     * 显示底部button
     *
     * @return
     */
    public View getBottomButtonView() {
        // Null until initViews builds a bottom button, which needs both center texts empty, a
        // bottom text and a domestic build.
        return mBottomOperate != null && mBottomOperate.getView() != null ? mBottomOperate.getView() : null;
    }

    /**
     * 标题文字
     *
     * @return
     */
    public TextView getBlankTextView() {
        return mBlankTextView;
    }

    /**
     * 获取提示文字
     *
     * @return
     */
    public TextView getBlankAssistTextView() {
        return mBlankAssistTextView;
    }

    /**
     * One-time setup in a set order: initDimensions must run before initViews, which reads the
     * sizes, and setColorFromSystem runs last so its overseas colors override those set by
     * initViews.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!hasAttachToWindow) {
            setSpringEffect(true);
            setNightMode();
            setTextWeight();
            initDimensions();
            initViews();
            setColorFromSystem();
            hasAttachToWindow = true;
        }
    }

    /**
     * Resolves pad or phone sizes for the icon, the center button bounds and the bottom margins,
     * then calls parseVersionAttr last for text sizes and text margin.
     */
    @SuppressLint("RestrictedApi")
    protected void initDimensions() {
        mBlankIconDimens = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_icon_min_rom13_5 : R.dimen.torviria_blank_icon_min_rom13_5);
        getOperationButtonMargin();
        mOperationButtonMinWidth = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_width_rom13_5 : R.dimen.torviria_blank_center_button_min_width_rom13_5);
        mOperationButtonMaxWidth = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_max_width_rom13_5 :
                (isVOS7_0 ? R.dimen.torviria_blank_center_button_max_width_vos_7_0 : R.dimen.torviria_blank_center_button_max_width_rom13_5));
        mOperationButtonMinHeight = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_center_button_min_height_rom13_5 : R.dimen.torviria_blank_center_button_min_height_rom13_5);
        mBottomButtonMarginTop = mContext.getResources().getDimensionPixelSize(VDeviceUtils.isPad() ? R.dimen.torviria_pad_blank_bottom_button_margint_rom13_5 : R.dimen.torviria_blank_bottom_button_margint_rom13_5);
        getBottomButtonMargin();
        parseVersionAttr(mContext, null);
    }


    /**
     * Rebuilds everything from the stored fields: the old buttons are removed and nulled, so it
     * can run again after builder changes without leaving duplicates.
     */
    @SuppressLint("RestrictedApi")
    protected void initViews() {
        mBlankOperate.removeAllViews();
        mBottomLayout.removeAllViews();
        mBlankOperate.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
        mCenterOperate = null;
        mCenterOperate1 = null;
        mBottomOperate = null;
        //首先定义一个计算底部距离的条件字段，主要是用来确定底部距离
        centerBottom = 0;
        if (!mIsOverseas) {
            VViewUtils.setMinimumHeight(mBlankIcon, mBlankIconDimens);
            VViewUtils.setMinimumWidth(mBlankIcon, mBlankIconDimens);
        }
        // Rebuilt here as the title followed by a newline and the assist text, in the order the
        // texts are visible.
        mContentDescriptionBuilder.setLength(0);
        if (!TextUtils.isEmpty(mBlankText)) {
            // Sizes are applied in pixels, so a custom size of 48 means 48 px, not 48 sp.
            if (mCustomBlankTextSize != -1) {
                mBlankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCustomBlankTextSize);
            } else {
                mBlankTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBlankTextSize);
            }
            // The font-level limit runs after the size is set, so it can reduce the chosen size.
            if (mMaxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mBlankTextView, mMaxFontLevel);
            }
            mBlankTextView.setText(mBlankText);
            // Stored for setBlankAssistText, which rebuilds the description from this map.
            mContentDescriptionMap.put(BLANK_TEXT, mBlankText);
            mContentDescriptionBuilder.append(mBlankText);
            mBlankTextView.setVisibility(VISIBLE);
            // Domestic builds fall back to the resource title color; overseas builds keep the
            // color from the theme wrapper style.
            if (mBlankViewTextColor != -1) {
                mBlankTextView.setTextColor(mBlankViewTextColor);
            } else {
                if (!mIsOverseas) {
                    mBlankTextView.setTextColor(mContext.getResources().getColor(R.color.torviria_vblank_text_color_rom13_5));
                }
            }
            if (!mIsOverseas) {
                VViewUtils.setMarginTop(mBlankTextView, (int) mBlankTextMarginTop);
            }
        } else {
            mBlankTextView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(mBlankAssistText)) {
            mBlankAssistTextView.setText(mBlankAssistText);
            mContentDescriptionMap.put(BLANK_ASSIST_TEXT, mBlankAssistText);

            mContentDescriptionBuilder.append("\n")
                    .append(mBlankAssistText);
            if (mCustomBlankAssistTextSize != -1) {
                mBlankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCustomBlankAssistTextSize);
            } else {
                mBlankAssistTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBlankAssistTextSize);
            }
            if (mMaxFontLevel != -1) {
                VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mBlankAssistTextView, mMaxFontLevel);
            }
            if (mBlankViewAssistTextColor != -1) {
                mBlankAssistTextView.setTextColor(mBlankViewAssistTextColor);
            } else {
                if (!mIsOverseas) {
                    mBlankAssistTextView.setTextColor(mContext.getResources().getColor(R.color.torviria_vblank_assist_text_color_rom13_5));
                }
            }
            mBlankAssistTextView.setVisibility(VISIBLE);
        } else {
            mBlankAssistTextView.setVisibility(GONE);
        }

        // Set only when some text exists; with both texts empty the previous description stays on
        // the layout.
        if (mContentDescriptionBuilder.length() > 0) {
            mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
        }

        //仅当2个文字按钮均为空时，不展示文字按钮区域
        if (!TextUtils.isEmpty(mFirstCenterButtonText) || !TextUtils.isEmpty(mSecondCenterButtonText)) {
            mBlankOperate.setVisibility(VISIBLE);
            if (!mIsOverseas) {
                VViewUtils.setMarginTop(mBlankOperate, mOperationButtonMarginTop);
            }
            mBlankOperate.setOrientation(mCenterButtonOrientation);
            //此处对第一个按钮进行样式判断
            if (!TextUtils.isEmpty(mFirstCenterButtonText)) {
                // Button style 0 is used overseas; domestic builds use 5 on a pad and 3 otherwise.
                int buttonType = 0;
                if (!mIsOverseas) {
                    buttonType = VDeviceUtils.isPad() ? 5 : 3;
                }
                mCenterOperate = BlankHelper.create(mContext, buttonType);
                // mUseDefaultButtonColor decides whether the helper uses dynamic coloring, and
                // applyColor gets the configured color, the corner radius and buttonFollowColor.
                mCenterOperate.setDynamicColorEnabled(mUseDefaultButtonColor);
                mCenterOperate.applyColor(mCenterButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonFollowColor);
                if (!mIsOverseas) {
                    mCenterOperate.setMinHeight(mOperationButtonMinHeight);
                    mCenterOperate.setMinWidth(mOperationButtonMinWidth);
                }
                mCenterOperate.setText(mFirstCenterButtonText);
                mCenterOperate.getView().setOnClickListener(mFirstCenterButtonListener);
                // Vertical buttons fill the row width, capped by mOperationButtonMaxWidth;
                // horizontal buttons wrap their width, fill the row height and use the horizontal
                // max width.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (mCenterButtonOrientation == LinearLayout.VERTICAL) {
                    mCenterOperate.setMaxWidth(mOperationButtonMaxWidth);
                } else {
                    params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    int maxWidthResId = mIsOverseas ? R.dimen.torviria_blank_center_button_horizontal_max_width_vos6_0 : R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5;
                    mCenterOperate.setMaxWidth(mContext.getResources().getDimensionPixelSize(maxWidthResId));
                    // Horizontal rows get the button minimum height on the container, so short
                    // buttons still reach the specified height.
                    mBlankOperate.setMinimumHeight(mOperationButtonMinHeight);
                }
                mCenterOperate.getView().setLayoutParams(params);
                mBlankOperate.addView(mCenterOperate.getView());
            }
            //此处对纵向和横向第二个按钮进行样式判断
            if (!TextUtils.isEmpty(mSecondCenterButtonText)) {
                int buttonType = 0;
                if (!mIsOverseas) {
                    buttonType = VDeviceUtils.isPad() ? 5 : 3;
                }
                mCenterOperate1 = BlankHelper.create(mContext, buttonType);
                mCenterOperate1.setDynamicColorEnabled(mUseDefaultButtonColor);
                mCenterOperate1.applyColor(mCenterButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_corner_rom13_5), buttonFollowColor);
                if (!mIsOverseas) {
                    mCenterOperate1.setMinHeight(mOperationButtonMinHeight);
                    mCenterOperate1.setMinWidth(mOperationButtonMinWidth);
                }
                mCenterOperate1.setText(mSecondCenterButtonText);
                mCenterOperate1.getView().setOnClickListener(mSecondCenterButtonListener);
                // Two equivalent param objects are built; which one is applied depends on the
                // app's targetSdkVersion below.
                MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int buttonMarginLeft = mContext.getResources().getDimensionPixelSize(mIsOverseas ? R.dimen.torviria_blank_button_margin_left_vos6_0 :
                        R.dimen.torviria_blank_button_margin_left_rom13_5);
                int margin = mContext.getResources().getDimensionPixelSize(mIsOverseas ? R.dimen.torviria_blank_margin_vos6_0 :
                        R.dimen.torviria_blank_margin_rom13_5);
                if (mCenterButtonOrientation == LinearLayout.VERTICAL) {
                    // In vertical orientation the gap before the second button is its top margin.
                    params2.topMargin = params.topMargin = mBetweenOpbtnMarginTop;
                    if (VRomVersionUtils.isDomesticStyle(mContext)) {
                        mCenterOperate1.setMaxWidth(mOperationButtonMaxWidth);
                    }
                } else {
                    params2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params2.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    params.height = LayoutParams.MATCH_PARENT;
                    mBlankOperate.setMinimumHeight(mOperationButtonMinHeight);
                    // The gap sits on the side facing the first button: the right margin in RTL,
                    // the left margin otherwise.
                    if (isRtl()) {
                        params2.rightMargin = buttonMarginLeft;
                        params.rightMargin = buttonMarginLeft;
                    } else {
                        params2.leftMargin = buttonMarginLeft;
                        params.leftMargin = buttonMarginLeft;
                    }
                    if (!mIsOverseas) {
                        mCenterOperate1.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_center_button_horizontal_max_width_rom13_5));
                    }
                    //针对两个按钮横向平铺时，对于过长文字进行自适应处理。具体规范：如果本身的宽度比界限小，则直接展示本身宽度；如果超过界限，则左右各占一半的宽度
                    if (mCenterOperate != null) {
                        // After layout, equalizes the two horizontal buttons: with a 1080 px row,
                        // margin 48 and gap 24, half is (1080 - 96 - 24) / 2 = 480, so 300 and 200
                        // px buttons both become 300, while 600 and 200 both become 480.
                        mCenterOperate1.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mCenterOperate != null && mCenterOperate1 != null) {
                                    View leftView = mCenterOperate.getView();
                                    View rightView = mCenterOperate1.getView();
                                    int leftExpectedWidth = leftView.getWidth();
                                    int rightExpectedWidth = rightView.getWidth();
                                    // Runs only once a button has a width; the listener then
                                    // removes itself so later layouts keep these widths.
                                    if (leftExpectedWidth > 0 || rightExpectedWidth > 0) {
                                        int blankOperateLayoutExpectedWidth = leftExpectedWidth + rightExpectedWidth + buttonMarginLeft + margin * 2;
                                        VLogUtils.d(TAG,
                                                "=== blank_operate Layout Info ===\n" +
                                                        "mCenterOperate width    : " + leftExpectedWidth + "\n" +
                                                        "mCenterOperate1 width   : " + rightExpectedWidth + "\n" +
                                                        "mBlankCenterLayout width: " + mBlankLayout.getWidth() + "\n" +
                                                        "parent getWidth()       : " + getWidth() + "\n" +
                                                        "totalOccupiedWidth      : " + blankOperateLayoutExpectedWidth + "_vblank_6.0.2.2");
                                        // Buttons of equal width that fit the row are left as they
                                        // are; otherwise they are equalized.
                                        if (leftExpectedWidth > 0 && (rightExpectedWidth != leftExpectedWidth || blankOperateLayoutExpectedWidth > mBlankLayout.getWidth())) {
                                            int originalWeight = (mBlankLayout.getWidth() - margin * 2 - buttonMarginLeft) / 2;
                                            //如果可用宽度的一半大于两个按钮的期望宽度，则两个按钮都使用较大的期望宽度。否则每个按钮的宽度为可用宽度的一半
                                            if (originalWeight > leftExpectedWidth && originalWeight > rightExpectedWidth) {
                                                int maxValue = Math.max(leftExpectedWidth, rightExpectedWidth);
                                                ViewGroup.LayoutParams params1 = rightView.getLayoutParams();
                                                params1.width = maxValue;
                                                rightView.setLayoutParams(params1);
                                                ViewGroup.LayoutParams params2 = leftView.getLayoutParams();
                                                params2.width = maxValue;
                                                leftView.setLayoutParams(params2);
                                            } else {
                                                mCenterOperate.setMaxWidth(originalWeight);
                                                mCenterOperate1.setMaxWidth(originalWeight);
                                                ViewGroup.LayoutParams params1 = leftView.getLayoutParams();
                                                params1.width = originalWeight;
                                                leftView.setLayoutParams(params1);
                                                ViewGroup.LayoutParams params2 = rightView.getLayoutParams();
                                                params2.width = originalWeight;
                                                rightView.setLayoutParams(params2);
                                            }
                                        }
                                        //执行完毕后移除监听
                                        rightView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        });
                    }
                }
                // Apps targeting above API 23 get plain MarginLayoutParams; older targets get
                // LinearLayout.LayoutParams with the same sizes and margins.
                if (getContext().getApplicationInfo().targetSdkVersion > 23) {
                    mCenterOperate1.getView().setLayoutParams(params);
                } else {
                    mCenterOperate1.getView().setLayoutParams(params2);
                }
                mBlankOperate.addView(mCenterOperate1.getView());
            }
        } else if (!TextUtils.isEmpty(mBottomButtonText) && !mIsOverseas) {
            // Reserves the bottom button's minimum height plus its bottom margin, for example 48 +
            // 32 = 80 px, which later keeps the center block clear of the button.
            centerBottom = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5) +
                    mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_marginb_rom13_5);
            mBottomLayout.setVisibility(VISIBLE);

            VViewUtils.setMarginBottom(mBottomLayout, mBottomButtonMarginBottom);
            VViewUtils.setMarginTop(mBottomLayout, mBottomButtonMarginTop);

            mBottomOperate = BlankHelper.create(mContext, 4);
            mBottomOperate.applyColor(mBottomButtonColor, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_corner_rom13_5), buttonFollowColor);
            mBottomOperate.setMinHeight(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_height_rom13_5));
            mBottomOperate.setMinWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
            // Max width equals min width, so the bottom button has a fixed width, matching the
            // width of its layout params below.
            mBottomOperate.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5));
            mBottomOperate.setText(mBottomButtonText);
            mBottomOperate.getView().setOnClickListener(mBottomButtonListener);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_blank_bottom_button_min_width_rom13_5), FrameLayout.LayoutParams.WRAP_CONTENT);
            // Anchored to the bottom of mBottomLayout, whose own margins place it above the screen
            // edge.
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomLayout.addView(mBottomOperate.getView(), param);
        }

        // Equal top and bottom margins of centerBottom keep a vertically centered block clear of
        // the bottom button; page-centered, non-picture mode instead drops the rule and lets
        // onLayout set the margin.
        ViewGroup.LayoutParams layoutParams1 = mBlankCenterLayout.getLayoutParams();
        if (layoutParams1 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) layoutParams1;
            p1.bottomMargin = centerBottom;
            p1.topMargin = centerBottom;
            if (mPageCenterVertical && !isPictureMode) {
                p1.topMargin = 0;
                p1.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                p1.topMargin = centerBottom;
                p1.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            mBlankCenterLayout.setLayoutParams(p1);
        }
        // Registered at the end, so responsive callbacks that touch buttons and margins find the
        // views built above.
        mBaseStateManager.bindHost(this);
    }

    /**
     * Clears the shared static flag and resets the icon, so the next show builds a fresh icon
     * wrapper.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mInitIconDrawable = false;
        if (mIconDrawable != null) {
            mIconDrawable.reset();
        }
    }

    /**
     * Any non-visible state, including one caused by an ancestor, stops the icon and cancels the
     * fade-in, whose cancel listener restores full alpha.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            if (mIconDrawable != null) {
                mIconDrawable.stop();
            }
            if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                mAlphaAnimator.cancel();
            }
        }
    }

    /**
     * Places the center block by setting its top margin and dropping CENTER_VERTICAL in
     * page-center mode, in bottom-button mode, or in forced free-window picture mode; each branch
     * compares before setting because setLayoutParams requests another layout pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        VLogUtils.d(TAG, "onLayout-mPageCenterVertical:" + mPageCenterVertical + " centerBottom is " + centerBottom);
        if (mPageCenterVertical && !isPictureMode) {
            int contentHeight = mBlankCenterLayout.getHeight();
            int layoutHeight = bottom - top;
            // Room for the block once the bottom reserve and the top space are removed; when the
            // block does not fit, it is pinned at mTopSpace in the branch at the end.
            int maxHeight = layoutHeight - centerBottom - mTopSpace;
            if (maxHeight > contentHeight) {
                // Example: a 2400 px screen gives center 1200; a layout at screen y 300, 1800 px
                // high, with a 600 px block gives margin 1200 - 300 - 300 = 600, putting the
                // block's middle on the screen center.
                int windowCenter = getFullScreenHeight() / 2;
                int[] layoutLocation = new int[]{0, 0};
                getLocationOnScreen(layoutLocation);
                // A negative screen y, such as a layout moved above the top, skips placement for
                // this pass.
                if (layoutLocation[1] < 0) {
                    VLogUtils.d(TAG, "onLayout layoutLocation[1] is " + layoutLocation[1]);
                    return;
                }
                // Screen-center alignment is used only when the layout spans the screen's center
                // line; otherwise the block is centered within the layout.
                if (layoutLocation[1] < windowCenter && (layoutLocation[1] + layoutHeight) > windowCenter) {
                    int hasVals = 0;
                    int[] contentLocation = new int[]{hasVals, hasVals};
                    mBlankCenterLayout.getLocationOnScreen(contentLocation);
                    int pageCenterY = windowCenter - contentHeight / 2;
                    int marginTop = windowCenter - layoutLocation[1] - contentHeight / 2;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG,
                                "windowCenter : " + windowCenter
                                        + " layoutHeight : " + layoutHeight
                                        + " contentHeight : " + contentHeight
                                        + " layoutScreenY : " + layoutLocation[1] + " | contentScreenY : " + contentLocation[1]
                                        + " pageCenterY : " + pageCenterY + " centerMarginTop : " + marginTop
                                        + "_vblank_6.0.2.2");
                    }
                    // The screen-centered margin is used only if it keeps the block inside the
                    // layout's free room; otherwise the layout-centered fallback below applies.
                    if (marginTop > 0 && marginTop < maxHeight - contentHeight) {
                        ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                            if (relativeParams.topMargin != marginTop + mTopSpace) {
                                relativeParams.bottomMargin = centerBottom;
                                relativeParams.topMargin = marginTop + mTopSpace;
                                relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                mBlankCenterLayout.setLayoutParams(relativeParams);
                            }
                        }
                    } else {
                        ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                            int toTopSpace = layoutHeight - contentHeight;
                            int relativeTop;
                            // Example: a 1000 px layout with a 600 px block leaves 400; half of
                            // it, 200, exceeds a centerBottom of 80 and is used, while a
                            // centerBottom of 300 gives 400 - 300 = 100.
                            if ((toTopSpace / 2) > centerBottom) {
                                relativeTop = toTopSpace / 2;
                            } else {
                                relativeTop = toTopSpace - centerBottom;
                            }
                            relativeTop += mTopSpace;
                            if (relativeParams.topMargin != relativeTop) {
                                relativeParams.bottomMargin = centerBottom;
                                relativeParams.topMargin = relativeTop;
                                relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                mBlankCenterLayout.setLayoutParams(relativeParams);
                            }
                        }
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                        int toTopSpace = layoutHeight - contentHeight;
                        int relativeTop;
                        if ((toTopSpace / 2) > centerBottom) {
                            relativeTop = toTopSpace / 2;
                        } else {
                            relativeTop = toTopSpace - centerBottom;
                        }
                        relativeTop += mTopSpace;
                        if (relativeParams.topMargin != relativeTop) {
                            relativeParams.bottomMargin = centerBottom;
                            relativeParams.topMargin = relativeTop;
                            relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                            mBlankCenterLayout.setLayoutParams(relativeParams);
                        }
                    }
                }
            } else {
                // The block is taller than the room left, so it is pinned at mTopSpace and grows
                // downward.
                ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    if (relativeParams.topMargin != mTopSpace) {
                        relativeParams.bottomMargin = centerBottom;
                        relativeParams.topMargin = mTopSpace;
                        relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(relativeParams);
                    }
                }
            }
        } else if (centerBottom > 0) {
            int contentHeight = mBlankCenterLayout.getHeight();
            int layoutHeight = bottom - top;
            int maxHeight = layoutHeight - mTopSpace - contentHeight;
            if (maxHeight >= centerBottom * 2) {
                ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    // A top margin of -1 marks the centered state here, so the comparison prevents
                    // repeated relayouts.
                    if (relativeParams.topMargin != -1) {
                        relativeParams.bottomMargin = centerBottom;
                        relativeParams.topMargin = -1;
                        relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(relativeParams);
                    }
                }
            } else {
                ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    // Too little room: the block sits above the reserve, for example 900 - 800 =
                    // 100, minus 80 gives a top margin of 20, floored at 0.
                    int topMargin = Math.max(maxHeight - centerBottom, 0);
                    topMargin += mTopSpace;
                    if (relativeParams.topMargin != topMargin) {
                        relativeParams.bottomMargin = centerBottom;
                        relativeParams.topMargin = topMargin;
                        relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(relativeParams);
                    }
                }
            }
        } else {
            // Without a bottom reserve, only forced free-window picture mode is placed here; a -1
            // from calculateFreeModeTop still becomes a margin of mTopSpace - 1.
            if (isPictureMode && mForcePictureModeScreenCenter && isFreeMode()) {
                int freeModeTopSpace = calculateFreeModeTop();
                freeModeTopSpace += mTopSpace;
                ViewGroup.LayoutParams layoutParams = mBlankCenterLayout.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
                    if (relativeParams.topMargin != freeModeTopSpace) {
                        relativeParams.bottomMargin = centerBottom;
                        relativeParams.topMargin = freeModeTopSpace;
                        relativeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        mBlankCenterLayout.setLayoutParams(relativeParams);
                    }
                }
            }
        }
    }

    /**
     * Overseas only; VThemeIconUtils chooses which of the three callbacks to run from
     * mFollowSystemColor and the system color state.
     */
    protected void setColorFromSystem() {
        if (getContext() == null) return;
        if (!mIsOverseas) return;
        VThemeIconUtils.setSystemColorOS4(getContext(), mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                setBlankMyDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                setBlankMyDynamicNightColor();
            }

            @Override
            public void setViewDefaultColor() {
                setBlankViewDefaultColor();
            }
        });
    }

    /**
     * Default colors touch only the background: the resource color when it follows the system,
     * else transparent.
     */
    private void setBlankViewDefaultColor() {
        if (mBackgroundFollowSystemColor) {
            setBackgroundColor(VResUtils.getColor(mContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Dynamic day colors: neutral tone 70 for the assist text and tone 99 for the background when
     * the background follows the system.
     */
    private void setBlankMyDynamicColor() {
        int labelColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if (mBlankAssistTextView != null) {
            mBlankAssistTextView.setTextColor(labelColor);
        }
        if (mBackgroundFollowSystemColor) {
            setBackgroundColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Dynamic night colors: neutral tone 50 for the assist text, with the fixed resource
     * background.
     */
    private void setBlankMyDynamicNightColor() {
        int labelColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if (mBlankAssistTextView != null) {
            mBlankAssistTextView.setTextColor(labelColor);
        }
        if (mBackgroundFollowSystemColor) {
            setBackgroundColor(VResUtils.getColor(mContext, R.color.torviria_vblank_background_color_vos5_0));
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Forwards the new configuration to the responsive manager, reapplies the system colors and
     * updates the icon's color following.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mBaseStateManager.refreshState(newConfig);
        setColorFromSystem();
        if (mIconDrawable != null) {
            mIconDrawable.setFollowSystemColor(mFollowSystemColor);
        }
    }

    /**
     * Returning false when nothing can scroll and no spring is requested lets touches go to views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mNeedSpring && !isNeedSpringByNSL && !isCanScroll()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Example: a 1200 px child in a viewport of 1000 px after padding gives offset -200, so
     * scrolling is possible; a shorter child gives 0.
     */
    public boolean isCanScroll() {
        View child = getChildAt(0);
        int offset = 0;
        if (child != null) {
            int childHeight = child.getHeight();
            int scrollViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            offset = scrollViewHeight < childHeight ? scrollViewHeight - childHeight : 0;
        }
        return offset < 0;
    }


    /**
     * Posts the fade-in to the message queue; unlike show, it never restarts a running fade-in and
     * never sets up looping or resets the icon.
     */
    public void showPost() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mIsAlphaAnimating) {
                    if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
                        mDismissAnimator.cancel();
                    }
                    initIconDrawable();
                    setDefaultAlpha();
                    if (getVisibility() == VISIBLE) {
                        // Hidden first so the fade-in start listener makes it visible again with
                        // the texts at zero alpha.
                        setVisibility(GONE);
                    }
                    scrollTo(0, 0);
                    if (mIconDrawable != null) {
                        mIconDrawable.start();
                    }
                    mAlphaAnimator.start();
                }
            }
        });
    }

    /**
     * Cancelling a running dismiss first runs its cancel listener, which hides the view; the
     * fade-in start listener then makes it visible again.
     */
    public void show() {
        if (!mIsAlphaAnimating || mForceShow) {
            if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
                mDismissAnimator.cancel();
            }
            initIconDrawable();
            setDefaultAlpha();
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
            scrollTo(0, 0);
            if (mIconDrawable != null) {
                // Looping re-registers a callback that restarts the icon at each end; otherwise
                // the icon is reset so it plays from its first frame.
                if (alwaysAnimating) {
                    Animatable2.AnimationCallback cb = new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            if (alwaysAnimating) {
                                mIconDrawable.start();
                            }
                        }
                    };
                    mIconDrawable.registerCallback(cb);
                } else {
                    mIconDrawable.reset();
                }
                mIconDrawable.start();
            }
            mAlphaAnimator.start();
        }
    }

    /**
     * Shows at once with the icon in its final state and full alpha, cancelling both animators so
     * their listeners do not change alpha afterwards.
     */
    public void showNoAnim() {
        if (mDismissAnimator != null && mDismissAnimator.isRunning()) {
            mDismissAnimator.cancel();
        }
        initIconDrawable();
        if (mIconDrawable != null) {
            mIconDrawable.setFinalState();
        }
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        setFinalAlpha();
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        scrollTo(0, 0);
    }


    /**
     * Reports only the fade-in; a running dismiss is not counted.
     */
    public boolean isAnimating() {
        return mIsAlphaAnimating;
    }

    public void stopIconAnimation() {
        if (mIconDrawable != null) {
            mIconDrawable.stop();
        }
    }

    /**
     * Builds the icon when the shared flag is clear or none exists: from mBlankIconDrawable when
     * there is neither a resource nor Lottie JSON, else from them, then applies any SVG and Lottie
     * settings before showing it.
     */
    protected void initIconDrawable() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "initIconDrawable-mInitIconDrawable:" + mInitIconDrawable + ",mBlankIconResource:" + mBlankIconResource + ",mIconLottieJson:" + mIconLottieJson);
        }
        if (!mInitIconDrawable || mIconDrawable == null) {
            if (mBlankIconResource == 0 && TextUtils.isEmpty(mIconLottieJson)) {
                mIconDrawable = IconDrawable.createFromDrawable(mContext, mBlankIconDrawable, mIsLottieDrawable);
            } else {
                mIconDrawable = IconDrawable.create(mContext, mBlankIconResource, mIconLottieJson);
            }
            if (mSvgPaths != null) {
                mIconDrawable.setSvgPaths(mSvgPaths);
            }
            if (mSvgPathMap != null) {
                mIconDrawable.setSvgPathMap(mSvgPathMap);
            }
            if (mLottieKeyPathMap != null) {
                mIconDrawable.setLottieKeyPathMap(mLottieKeyPathMap);
            }
            if (this.mLottieKeyPaths != null) {
                mIconDrawable.setLottieKeyPaths(this.mLottieKeyPaths);
            }
            if (mIconDrawable != null) {
                mIconDrawable.setFollowSystemColor(mFollowSystemColor);
            }
            mBlankIcon.setImageDrawable(mIconDrawable.getDrawable());
            mInitIconDrawable = true;
        }
    }

    public void setBlankViewListener(BlankViewListener blankViewListener) {
    }

    public boolean isNeedSpringByNSL() {
        return this.isNeedSpringByNSL;
    }

    public void setNeedSpringByNSL(boolean needSpringByNSL) {
        this.isNeedSpringByNSL = needSpringByNSL;
    }


    /**
     * Start makes the view visible and puts the icon back at full alpha after a dismiss fade; end
     * and cancel both leave every text and button fully opaque.
     */
    private Animator.AnimatorListener mGuideAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsAlphaAnimating = true;
            if (mBlankIcon != null) {
                mBlankIcon.setAlpha(1f);
            }
            setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsAlphaAnimating = false;
            setFinalAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mIsAlphaAnimating = false;
            setFinalAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * The icon is left out, so it stays visible while the texts and buttons start transparent.
     */
    private void setDefaultAlpha() {
        mBlankTextView.setAlpha(0);
        mBlankAssistTextView.setAlpha(0);
        if (mCenterOperate != null) {
            mCenterOperate.getView().setAlpha(0);
        }
        if (mCenterOperate1 != null) {
            mCenterOperate1.getView().setAlpha(0);
        }
        if (mBottomOperate != null) {
            mBottomOperate.getView().setAlpha(0);
        }
    }

    private void setFinalAlpha() {
        mBlankTextView.setAlpha(1);
        mBlankAssistTextView.setAlpha(1);
        if (mCenterOperate != null) {
            mCenterOperate.getView().setAlpha(1);
        }
        if (mCenterOperate1 != null) {
            mCenterOperate1.getView().setAlpha(1);
        }
        if (mBottomOperate != null) {
            mBottomOperate.getView().setAlpha(1);
        }
    }

    /**
     * Fades the texts and buttons together with the animated value; the icon is not faded in.
     */
    private ValueAnimator.AnimatorUpdateListener mGuideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            mBlankTextView.setAlpha(value);
            mBlankAssistTextView.setAlpha(value);
            if (mCenterOperate != null) {
                mCenterOperate.getView().setAlpha(value);
            }
            if (mCenterOperate1 != null) {
                mCenterOperate1.getView().setAlpha(value);
            }
            if (mBottomOperate != null) {
                mBottomOperate.getView().setAlpha(value);
            }
        }
    };

    /**
     * Fades the icon along with the texts and center buttons.
     */
    private ValueAnimator.AnimatorUpdateListener mDismissUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            mBlankTextView.setAlpha(value);
            mBlankAssistTextView.setAlpha(value);
            if (mBlankIcon != null) {
                mBlankIcon.setAlpha(value);
            }
            if (mCenterOperate != null) {
                mCenterOperate.getView().setAlpha(value);
            }
            if (mCenterOperate1 != null) {
                mCenterOperate1.getView().setAlpha(value);
            }
        }
    };
    /**
     * End and cancel both reset alpha to zero and hide the view, so a cancelled dismiss also
     * leaves it hidden.
     */
    private Animator.AnimatorListener mDismissAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsDismissAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsDismissAnimating = false;
            setDefaultAlpha();
            setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mIsDismissAnimating = false;
            setDefaultAlpha();
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Stores the flag and reapplies the colors, which changes the background only in overseas
     * builds.
     */
    public void setBackgroundFollowSystemColor(boolean followSystemColor) {
        this.mBackgroundFollowSystemColor = followSystemColor;
        setColorFromSystem();
    }

    /**
     * Updates the title at once without rebuilding views; the description becomes title, a space
     * and any stored assist text, for example "No files Tap to add".
     */
    public void setBlankText(CharSequence blankText) {
        mBlankText = blankText;
        mBlankTextView.setText(blankText);
        mBlankTextView.setVisibility(TextUtils.isEmpty(blankText) ? GONE : VISIBLE);

        //当设置文本内容以后，需要重新更新contentDescription的内容。
        mContentDescriptionBuilder.setLength(0);
        mContentDescriptionBuilder
                .append(blankText)
                .append(mContentDescriptionMap.get(BLANK_ASSIST_TEXT) != null ? " " + mContentDescriptionMap.get(BLANK_ASSIST_TEXT) : "");
        mContentDescriptionMap.put(BLANK_TEXT, blankText);
        if (mBlankIconAndTextLayout != null  && mContentDescriptionBuilder.length() > 0) {
            mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
        }
    }

    /**
     * An empty text only hides the view and keeps the old description; otherwise the description
     * becomes a space, the stored title, a newline and the assist text.
     */
    public void setBlankAssistText(CharSequence blankAssistText) {
        mBlankAssistText = blankAssistText;
        if (!TextUtils.isEmpty(mBlankAssistText)) {
            mBlankAssistTextView.setText(mBlankAssistText);
            mBlankAssistTextView.setVisibility(VISIBLE);
            //当设置文本内容以后，需要重新更新contentDescription的内容。
            mContentDescriptionBuilder.setLength(0);
            mContentDescriptionBuilder
                    .append(mContentDescriptionMap.get(BLANK_TEXT) != null ? " " + mContentDescriptionMap.get(BLANK_TEXT) : "")
                    .append("\n")
                    .append(mBlankAssistText);
            mContentDescriptionMap.put(BLANK_ASSIST_TEXT, blankAssistText);
            if (mBlankIconAndTextLayout != null && mContentDescriptionBuilder.length() > 0) {
                mBlankIconAndTextLayout.setContentDescription(mContentDescriptionBuilder.toString());
            }
        } else {
            mBlankAssistTextView.setVisibility(GONE);
        }
    }

    /**
     * Stores both listeners and attaches them to buttons that already exist; buttons built later
     * get them in initViews.
     */
    public void setCenterButtonClickListener(View.OnClickListener firstCenterButtonListener, View.OnClickListener secondCenterButtonListener) {
        mFirstCenterButtonListener = firstCenterButtonListener;
        if (mCenterOperate != null && mCenterOperate.getView() != null) {
            mCenterOperate.getView().setOnClickListener(mFirstCenterButtonListener);
        }
        mSecondCenterButtonListener = secondCenterButtonListener;
        if (mCenterOperate1 != null && mCenterOperate1.getView() != null) {
            mCenterOperate1.getView().setOnClickListener(mSecondCenterButtonListener);
        }
    }

    public void setBottomButtonClickListener(View.OnClickListener bottomButtonListener) {
        mBottomButtonListener = bottomButtonListener;
        if (mBottomOperate != null && mBottomOperate.getView() != null) {
            mBottomOperate.getView().setOnClickListener(mBottomButtonListener);
        }
    }

    /**
     * Stored only; it takes effect at the next initViews, updatePictureMode or layout.
     */
    public void setPageCenterVertical(boolean pageCenterVertical) {
        mPageCenterVertical = pageCenterVertical;
    }

    public void setForceShow(boolean forceShow) {
        mForceShow = forceShow;
    }

    /**
     * Outside page-center mode the whole view is shifted by its own top margin; in both modes
     * onLayout also adds mTopSpace to the margins it computes.
     */
    public void setTopSpace(int topSpace) {
        if (!mPageCenterVertical) {
            VViewUtils.setMarginTop(this, topSpace);
        }
        mTopSpace = topSpace;
    }

    /**
     * Stored and attached to the root view found at inflation, if that view exists.
     */
    public void setRootViewOnClickListener(View.OnClickListener rootviewListener) {
        mRootviewListener = rootviewListener;
        if (mBlankRootView != null) {
            mBlankRootView.setOnClickListener(rootviewListener);
        }
    }

    /**
     * Used only when the icon wrapper is next built.
     */
    public void setSvgPaths(List<String> svgPaths) {
        mSvgPaths = svgPaths;
    }

    public void setSvgPathMap(HashMap<String, Integer> svgPathMap) {
        mSvgPathMap = svgPathMap;
    }

    public void setLottieKeyPaths(List<String[]> lottieKeyPaths) {
        mLottieKeyPaths = lottieKeyPaths;
    }

    public void setLottieKeyPathMap(HashMap<String[], Integer> lottieKeyPathMap) {
        mLottieKeyPathMap = lottieKeyPathMap;
    }

    public void setMaxFontLevel(int maxFontLevel) {
        mMaxFontLevel = maxFontLevel;
    }

    /**
     * Sets mNeedSpring, which controls both setSpringEffect and touch handling.
     */
    public void setNestedScrollEnable(boolean enable) {
        setNeedSpring(enable);
    }

    public void setNeedSpring(boolean need) {
        mNeedSpring = need;
    }

    public void darkModeChange() {
        darkModeChange(null);
    }

    /**
     * Always rebuilds and starts the icon, using the given key instead of mIconLottieJson when it
     * is non-empty, then reapplies the title color for domestic or overseas builds.
     */
    public void darkModeChange(String key) {
        if (TextUtils.isEmpty(key)) {
            key = mIconLottieJson;
        }
        if (mBlankIconResource != 0 || !TextUtils.isEmpty(key)) {
            mIconDrawable = IconDrawable.create(mContext, mBlankIconResource, key);
        } else {
            mIconDrawable = IconDrawable.createFromDrawable(mContext, mBlankIconDrawable, mIsLottieDrawable);
        }
        if (mSvgPaths != null) {
            mIconDrawable.setSvgPaths(mSvgPaths);
        }
        if (mSvgPathMap != null) {
            mIconDrawable.setSvgPathMap(mSvgPathMap);
        }
        if (mLottieKeyPathMap != null) {
            mIconDrawable.setLottieKeyPathMap(mLottieKeyPathMap);
        }
        if (this.mLottieKeyPaths != null) {
            mIconDrawable.setLottieKeyPaths(this.mLottieKeyPaths);
        }
        mIconDrawable.setFollowSystemColor(mFollowSystemColor);
        mBlankIcon.setImageDrawable(mIconDrawable.getDrawable());
        mIconDrawable.start();
        int i = R.color.torviria_vblank_text_color_rom13_5;
        VLogUtils.d("darkModeChange : " + i + ", color : " + mContext.getResources().getColor(i) + "_vblank_6.0.2.2");
        if (!mIsOverseas) {
            mBlankTextView.setTextColor(mContext.getResources().getColor( R.color.torviria_vblank_text_color_rom13_5));
        }else{
            mBlankTextView.setTextColor(mContext.getResources().getColor(isVOS7_0 ? R.color.torviria_vblank_text_color_accessibilityhightext_vos7_0 : R.color.torviria_vblank_text_color_vos6_0));
        }
    }

    public void setNeedDismissAnim(boolean need) {
        mNeedDismissAnim = need;
    }

    /**
     * 设置是否使用默认的按钮颜色
     *
     * @param useDefaultButtonColor : 是否用我们本身设定的按钮样式
     */
    public void setUseDefaultButtonColor(boolean useDefaultButtonColor) {
        this.mUseDefaultButtonColor = useDefaultButtonColor;
    }

    /**
     * Stops the icon and cancels any fade-in, then either hides at once or restarts the fade-out
     * from full opacity.
     */
    public void dismiss() {
        if (mIconDrawable != null) {
            mIconDrawable.stop();
        }
        if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
            mAlphaAnimator.cancel();
        }
        if (!mNeedDismissAnim) {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        } else {
            if (mDismissAnimator != null) {
                if (mDismissAnimator.isRunning()) {
                    mDismissAnimator.cancel();
                }
                mDismissAnimator.start();
            }
        }
    }

    public interface BlankViewListener {

    }

    /**
     * Writes straight into the target view's fields and ignores a null view; nothing visible
     * changes until create() runs initDimensions, initViews and the system colors.
     */
    public static class BlankViewBuilder {

        private VBlankView blankView;

        public BlankViewBuilder(VBlankView blankView) {
            this.blankView = blankView;
        }

        public VBlankView create() {
            blankView.initDimensions();
            blankView.initViews();
            blankView.setColorFromSystem();
            return blankView;
        }

        /**
         * Empties every text and button, restores default colors and sizes, and takes the button
         * color default from the static isVivoPhone set by the last constructor.
         */
        public BlankViewBuilder applyDefaults() {
            setIconLottieJson("");
            setBlankIconResource(0);
            setBlankText2("");
            setBlankAssistText2("");
            setCenterButtons("", "", null, null);
            setCenterButtonOrientation(LinearLayout.VERTICAL);
            setPageCenterVertical2(false);
            setCenterButtonColor(0);
            setBottomButton("", null);
            setBottomButtonColor(0);
            setButtonFollowColor(true);
            setBlankIconDrawable(null);
            setBlankViewTextColor(-1);
            setBlankViewAssistTextColor(-1);
            setCustomBlankTextSize(-1);
            setCustomBlankAssistTextSize(-1);
            setAlwaysAnimating(false);
            setUseDefaultButtonColor2(isVivoPhone);
            setMaxFontLevel2(-1);
            setBackgroundFollowSystemColor2(true);
            return this;
        }

        public BlankViewBuilder setAlwaysAnimating(boolean alwaysAnimating) {
            if (blankView != null) {
                blankView.alwaysAnimating = alwaysAnimating;
            }
            return this;
        }

        public BlankViewBuilder setBlankAssistText2(CharSequence blankAssistText) {
            if (blankView != null) {
                blankView.mBlankAssistText = blankAssistText;
            }
            return this;
        }

        public BlankViewBuilder setBackgroundFollowSystemColor2(boolean followSystemColor) {
            if (blankView != null) {
                blankView.mBackgroundFollowSystemColor = followSystemColor;
            }
            return this;
        }

        public BlankViewBuilder setBlankViewAssistTextColor(@ColorInt int blankViewAssistTextColor) {
            if (blankView != null) {
                blankView.mBlankViewAssistTextColor = blankViewAssistTextColor;
            }
            return this;
        }


        public BlankViewBuilder setCustomBlankAssistTextSize(int size) {
            if (blankView != null) {
                blankView.mCustomBlankAssistTextSize = size;
            }
            return this;
        }

        /**
         * Always drops the current icon wrapper and clears the shared flag, so the next show
         * rebuilds the icon from this drawable.
         */
        public BlankViewBuilder setBlankIconDrawable(Drawable drawable) {
            if (blankView != null) {
                blankView.mBlankIconDrawable = drawable;
                blankView.mIconDrawable = null;
                mInitIconDrawable = false;
            }
            return this;
        }

        public BlankViewBuilder setBlankViewTextColor(@ColorInt int blankViewTextColor) {
            if (blankView != null) {
                blankView.mBlankViewTextColor = blankViewTextColor;
            }
            return this;
        }

        public BlankViewBuilder setCustomBlankTextSize(int size) {
            if (blankView != null) {
                blankView.mCustomBlankTextSize = size;
            }
            return this;
        }

        public BlankViewBuilder setBottomButton(CharSequence bottomButtonText, OnClickListener bottomButtonListener) {
            if (blankView != null) {
                blankView.mBottomButtonText = bottomButtonText;
                blankView.mBottomButtonListener = bottomButtonListener;
            }
            return this;
        }

        public BlankViewBuilder setBottomButtonColor(int bottomButtonColor) {
            if (blankView != null) {
                blankView.mBottomButtonColor = bottomButtonColor;
            }
            return this;
        }

        /**
         * Has no effect unless the view follows the system color.
         */
        @Deprecated
        public BlankViewBuilder setButtonFollowColor(boolean followColor) {
            if (blankView != null && blankView.mFollowSystemColor) {
                blankView.buttonFollowColor = followColor;
            }
            return this;
        }

        public BlankViewBuilder setCenterButtonOrientation(int centerButtonOrientation) {
            if (blankView != null) {
                blankView.mCenterButtonOrientation = centerButtonOrientation;
            }
            return this;
        }

        public BlankViewBuilder setCenterButtons(CharSequence mFirstCenterButtonText, CharSequence mSecondCenterButtonText, OnClickListener firstCenterButtonListener, OnClickListener secondCenterButtonListener) {
            if (blankView != null) {
                blankView.mFirstCenterButtonText = mFirstCenterButtonText;
                blankView.mSecondCenterButtonText = mSecondCenterButtonText;
                blankView.mFirstCenterButtonListener = firstCenterButtonListener;
                blankView.mSecondCenterButtonListener = secondCenterButtonListener;
            }
            return this;
        }

        public BlankViewBuilder setCenterButtonColor(int centerButtonColor) {
            if (blankView != null) {
                blankView.mCenterButtonColor = centerButtonColor;
            }
            return this;
        }

        /**
         * Drops the icon and clears the shared flag only when the resource actually changes, so
         * repeated calls keep the running icon.
         */
        public BlankViewBuilder setBlankIconResource(int blankIconResource) {
            if (blankView != null && blankView.mBlankIconResource != blankIconResource) {
                blankView.mBlankIconResource = blankIconResource;
                blankView.mIconDrawable = null;
                mInitIconDrawable = false;
            }
            return this;
        }

        /**
         * Like the resource setter, rebuilds the icon only when the JSON string differs from the
         * stored one.
         */
        public BlankViewBuilder setIconLottieJson(String iconLottieJson) {
            if (blankView != null && !iconLottieJson.equals(blankView.mIconLottieJson)) {
                blankView.mIconLottieJson = iconLottieJson;
                blankView.mIconDrawable = null;
                mInitIconDrawable = false;
            }
            return this;
        }

        public BlankViewBuilder setLottieKeyPaths2(List<String[]> lottieKeyPaths) {
            if (blankView != null) {
                blankView.mLottieKeyPaths = lottieKeyPaths;
            }
            return this;
        }

        public BlankViewBuilder setMaxFontLevel2(int maxFontLevel) {
            if (blankView != null) {
                blankView.mMaxFontLevel = maxFontLevel;
            }
            return this;
        }

        public BlankViewBuilder setPageCenterVertical2(boolean pageCenterVertical) {
            if (blankView != null) {
                blankView.mPageCenterVertical = pageCenterVertical;
            }
            return this;
        }

        public BlankViewBuilder setBlankText2(CharSequence blankText) {
            if (blankView != null) {
                blankView.mBlankText = blankText;
            }
            return this;
        }


        public BlankViewBuilder setUseDefaultButtonColor2(boolean useDefaultButtonColor) {
            if (blankView != null) {
                blankView.mUseDefaultButtonColor = useDefaultButtonColor;
            }
            return this;
        }
    }
}
