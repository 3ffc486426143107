/*
 * Builds a round floating action button from child views stacked in a FrameLayout: a fallback
 * shadow view, a blur/background view, two border views, a centered icon and a translucent white
 * overlay for the disabled state. Construction reads styled attributes and then decides whether a
 * FabButtonHelper is created. When the helper exists, the shadow, blur and border effects go
 * through it; otherwise the blur view gets a plain rounded drawable and VFabShadowView draws the
 * shadow. Colors come from attributes, resources or the system palette into mBackGroundColor and
 * mShadowColor, with mDefault* copies kept for restoring, and every recolor ends in
 * updateButtonMaterial. Touches run press and release animations and, by default, consume the
 * whole gesture.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.R;
import com.torviria.widget.button.ButtonThemeColors;

/**
 * 悬浮按钮
 */
public class VFabButton extends FrameLayout {
    /**
     * Tag used for every log line written by this class.
     */
    protected static final String TAG = "vbutton_6.0.2.4";
    /**
     * Static, so it is shared by every instance; setFabPadding uses it to work out how far the
     * shadow reaches inside the button's own square.
     */
    public static float shadowRadiusProportional = 0.7f; // 阴影半径比例
    /** 背景镜像图 */
    protected View mFabBlurView;
    /** 边框和内发光 */
    protected View mFabBorderView;
    /** 上下左右边框 */
    protected View mFabLeftRightBorderView;
    /** icon图标 */
    protected ImageView mFabIconView;
    /** 背景色 */
    protected int mBackGroundColor;
    /** 按压时的背景色 */
    protected int mBackGroundColorClicked;
    /**
     * Color restored by the setViewDefaultColor callback. The follow-color callbacks write only
     * mBackGroundColor, so this copy survives dynamic colors; it changes only in initAttributes,
     * refreshNightModeColor and setFabFillColor.
     */
    protected int mDefaultBackGroundColor;
    /**
     * Icon taken from attributes or from the last setIcon call; a null value hides the icon view.
     */
    protected Drawable mDefalutIconDrawable;
    /** ImageView默认的大小 */
    protected int mDefaultFabIconSize = 0;
    /**
     * Diameter in pixels used for every child view and rounded drawable, 46dp by default. It is
     * read only when the children are created, so changing it later does not resize them.
     */
    protected int mDefaultFabSize = 0;
    /**
     * Shadow counterpart of mDefaultBackGroundColor, restored by setViewDefaultColor.
     */
    protected int mDefaultShadowColor;
    /** 是否拦截消费掉该事件,后续MotionEvent事件不在分发, 默认为true */
    protected boolean mIsIntercept;
    /**
     * Shadow color handed to the helper or to the fallback shadow view.
     */
    protected int mShadowColor;
    /**
     * Shadow extent in pixels; setFabPadding adds it to the offsets to size the padding.
     */
    protected float mShadowLimit;
    protected float mOffsetY;
    protected float mOffsetX;
    /**
     * Context returned by ResMapManager.byRomVer; resources, theme colors and typed arrays are
     * read through it rather than through getContext().
     */
    protected Context mContext;
    /**
     * Runs the press and release animations started from onTouchEvent.
     */
    protected FabAnimUtils vFabAnimUtils;

    /** 悬浮按钮背景色id */
    protected int mBckGroundColorResId;
    protected int mShadowColorResId;

    /**
     * 新材质效果的辅助类
     */
    protected FabButtonHelper mAbsFabButtonHelper;
    /**
     * Fallback shadow used whenever the helper is null.
     */
    protected VFabShadowView fabLowShadowView;
    protected FabButtonHelper.Callback2 mOnClickListener;

    /** 是否跟随系统颜色 */
    protected boolean mFollowColor = VThemeIconUtils.getFollowSystemColor();

    /**
     * Rounded drawable filled with mBackGroundColor; it becomes the blur view background on the
     * fallback path and is passed to the helper's setBackgroundBlur otherwise.
     */
    protected VRoundedCornerDrawable mFabBackGroundDrawable;

    /**
     * Computed by setFabPadding; topPadding is passed through there unchanged.
     */
    protected int bottomPadding;
    protected int leftPadding;

    /** 是否开启全局光效 */
    protected boolean isSupportVibrancy = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
    protected boolean isSupportAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
    private boolean isFabShadowEnabled = true;
    /* 是否应用主题 */
    protected boolean mIsApplyTheme;
    /**
     * White overlay at 30% alpha, shown only while the button is disabled through setFabEnabled.
     */
    protected View mEnabledWhiteView;
    /**
     * An empty value means the accessibility delegate leaves the node as the framework built it.
     */
    protected String mCustomContentDescription = "";
    /**
     * Passed to the helper's setPressed; refreshFabMaterial(true) resets it to true before
     * rebuilding.
     */
    protected boolean mIsShowShadow = true;
    /**
     * Passed to the helper's setUseFade.
     */
    protected boolean mShadowAnimClose = false;

    protected int rightPadding;

    protected int topPadding;

    /**
     * Gates what onConfigurationChanged refreshes; both default to true from attributes.
     */
    protected boolean mShouldAutoRefreshModeColor;
    protected boolean mShouldAutoRefreshFollowColor;

    public VFabButton(Context context) {
        this(context, null);
    }

    /**
     * Same as the two-argument form with the icon forced visible.
     */
    public void setFabIconSize(int iconSize) {
        setFabIconSize(iconSize, true);
    }

    public VFabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A size of -1 means wrap content; any other value gives a square of that many pixels. The
     * icon is centered and only ever made visible here, never hidden, and the call does nothing
     * before initIconView has created the view.
     */
    public void setFabIconSize(int iconSize, boolean iconVisible) {
        if (mFabIconView != null) {
            mDefaultFabIconSize = iconSize;
            LayoutParams iconViewparam;
            if (mDefaultFabIconSize == -1) {
                iconViewparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                iconViewparam = new LayoutParams(mDefaultFabIconSize, mDefaultFabIconSize);
            }
            iconViewparam.gravity = Gravity.CENTER;
            mFabIconView.setLayoutParams(iconViewparam);
            if (mFabIconView.getVisibility() != VISIBLE && iconVisible) {
                mFabIconView.setVisibility(VISIBLE);
            }
        }
    }

    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here with zero defaults, so initView runs once per instance.
     */
    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Fills the size, color, shadow and flag fields that the later init steps read.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VFabButton, defStyleAttr, defStyleRes);
        // With no typed array every field keeps its initializer, e.g. mDefaultFabSize stays 0, so
        // all children are created at 0 by 0 pixels.
        if (typedArray == null) return;
        try {
            // Defaults are 15dp extent, 1dp horizontal and 8dp vertical offset.
            mShadowLimit = typedArray.getDimension(R.styleable.VFabButton_vShadowLimit, VPixelUtils.dp2Px(15f));
            mOffsetX = typedArray.getDimension(R.styleable.VFabButton_vShadowDx, VPixelUtils.dp2Px(1f));
            mOffsetY = typedArray.getDimension(R.styleable.VFabButton_vShadowDy, VPixelUtils.dp2Px(8f));

            // Resource main color first; unless a global theme is applied, a theme lookup by key
            // may replace it, using the resource color as fallback.
            int themeColor = mContext.getResources().getColor(ButtonThemeColors.getMainColorRes());
            if (!mIsApplyTheme) {
                themeColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", themeColor);
            }
            // The id is kept separately from the resolved color so night-mode refreshes can
            // re-read the resource.
            mBckGroundColorResId = typedArray.getResourceId(R.styleable.VFabButton_vFabFillColor, 0);
            // The same value becomes both the current and the restorable default color.
            mDefaultBackGroundColor = mBackGroundColor = typedArray.getColor(R.styleable.VFabButton_vFabFillColor, themeColor);

            mShadowColorResId = typedArray.getResourceId(R.styleable.VFabButton_vShadowColor, 0);
            mDefaultShadowColor = mShadowColor = typedArray.getColor(R.styleable.VFabButton_vShadowColor, themeColor);
            mBackGroundColorClicked = typedArray.getColor(R.styleable.VFabButton_vShadowBackColorClicked, Color.WHITE);
            mIsIntercept = typedArray.getBoolean(R.styleable.VFabButton_vShadowIsIntercept, true);
            mDefaultFabSize = (int) typedArray.getDimension(R.styleable.VFabButton_vFabSize, VPixelUtils.dp2Px(46f));
            // -1 is the wrap-content sentinel that initIconView and setFabIconSize check.
            mDefaultFabIconSize = (int) typedArray.getDimension(R.styleable.VFabButton_vFabIconSize, -1);
            mDefalutIconDrawable = typedArray.getDrawable(R.styleable.VFabButton_vFabIcon);
            mFollowColor = typedArray.getBoolean(R.styleable.VFabButton_vFollowColor, VThemeIconUtils.getFollowSystemColor());
            // Color.WHITE is -1 as an int, so with the default pressed color this does not call
            // setClickable; only a non-white attribute value does.
            if (mBackGroundColorClicked != -1) {
                setClickable(true);
            }

            // Checked first so that an absent attribute keeps the empty string instead of null.
            if (typedArray.hasValue(R.styleable.VFabButton_android_contentDescription)) {
                mCustomContentDescription = typedArray.getString(R.styleable.VFabButton_android_contentDescription);
            }
            mIsShowShadow = typedArray.getBoolean(R.styleable.VFabButton_vShadowShow, true);
            mShadowAnimClose = typedArray.getBoolean(R.styleable.VFabButton_vShadowAnimClose, false);

            mShouldAutoRefreshModeColor = typedArray.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshModeColor, true);
            mShouldAutoRefreshFollowColor = typedArray.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshFollowColor, true);
        } finally {
            // Recycled in finally so the typed array is released even when a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * Creates the square view that carries the background fill or the helper's blur; the null
     * check makes repeated calls add nothing.
     */
    private void initBlurView() {
        if (mFabBlurView == null) {
            mFabBlurView = new View(getContext());
            mFabBlurView.setId(generateViewId());
            // 无障碍关闭
            mFabBlurView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams param = new LayoutParams(
                    mDefaultFabSize,
                    mDefaultFabSize);
            addView(mFabBlurView, param);
        }
    }

    /**
     * Square view that receives the helper's shadow and default material in initDefaultMaterial.
     */
    private void initBorderView() {
        if (mFabBorderView == null) {
            mFabBorderView = new View(getContext());
            mFabBorderView.setId(generateViewId());
            // 无障碍关闭
            mFabBorderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams param = new LayoutParams(
                    mDefaultFabSize,
                    mDefaultFabSize);
            addView(mFabBorderView, param);
        }
    }

    /**
     * Called from onSizeChanged and refreshFabMaterial. Helper effects are applied to the blur and
     * border views first, then updateButtonFollowColor picks the colors and ends in
     * updateButtonMaterial, so the view is recolored on both paths.
     */
    private void initDefaultMaterial() {
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.applyBlurShadow(mFabBlurView);
            mAbsFabButtonHelper.applyPressedMaterial(mFabBlurView);
            mAbsFabButtonHelper.applyShadow(mFabBorderView);
            mAbsFabButtonHelper.applyMaterialDefault(mFabBorderView);
        }
        updateButtonFollowColor();

    }

    /**
     * Overlay shape matches the button: corner radius half the diameter, e.g. 23px for 46px,
     * making it a circle.
     */
    private void initEnabledWhiteView() {
        if (mEnabledWhiteView == null) {
            VRoundedCornerDrawable vRoundedCornerDrawable = new VRoundedCornerDrawable();
            vRoundedCornerDrawable.setCornerRadius(mDefaultFabSize / 2f);
            vRoundedCornerDrawable.setSize(mDefaultFabSize, mDefaultFabSize);
            vRoundedCornerDrawable.setColor(Color.parseColor("#ffffff"));
            mEnabledWhiteView = new View(getContext());
            // 无障碍关闭
            mEnabledWhiteView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mEnabledWhiteView.setBackground(vRoundedCornerDrawable);
            // Kept hidden at 30% alpha until setFabEnabled(false) shows it over the button.
            mEnabledWhiteView.setAlpha(0.3f);
            mEnabledWhiteView.setVisibility(GONE);
            LayoutParams param = new LayoutParams(
                    mDefaultFabSize,
                    mDefaultFabSize);
            addView(mEnabledWhiteView, param);
        }
    }

    /**
     * Only the initial color is set here; later colors reach it through updateButtonMaterial and
     * setFabFillColor.
     */
    private void initFabBackGroundDrawable() {
        if (mFabBackGroundDrawable == null) {
            mFabBackGroundDrawable = new VRoundedCornerDrawable();
            mFabBackGroundDrawable.setCornerRadius(mDefaultFabSize / 2f);
            mFabBackGroundDrawable.setSize(mDefaultFabSize, mDefaultFabSize);
            mFabBackGroundDrawable.setColor(mBackGroundColor);
        }
    }

    /**
     * Added before every other child, so FrameLayout draws the fallback shadow beneath all of
     * them.
     */
    private void initFabLowShadowView() {
        if (fabLowShadowView == null) {
            fabLowShadowView = new VFabShadowView(mContext);
            // 无障碍关闭
            fabLowShadowView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams shadowParam = new LayoutParams(
                    mDefaultFabSize,
                    mDefaultFabSize);
            addView(fabLowShadowView, shadowParam);
        }
    }

    /**
     * The icon view is assigned before setIcon runs, since setIcon does nothing while mFabIconView
     * is null; in the sized branch a null attribute icon leaves the view hidden.
     */
    private void initIconView() {
        if (mFabIconView == null) {
            mFabIconView = new ImageView(getContext());
            // 无障碍关闭
            mFabIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams iconViewparam;
            if (mDefaultFabIconSize == -1) {
                iconViewparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                iconViewparam = new LayoutParams(mDefaultFabIconSize, mDefaultFabIconSize);
                setIcon(mDefalutIconDrawable);
            }

            iconViewparam.gravity = Gravity.CENTER;
            // Added after the blur and border views so it draws above them, and before the white
            // overlay so that covers it.
            addView(mFabIconView, iconViewparam);
        }
    }

    private void initLeftRightBorderView() {
        if (mFabLeftRightBorderView == null) {
            mFabLeftRightBorderView = new View(getContext());
            mFabLeftRightBorderView.setId(generateViewId());
            // 无障碍关闭
            mFabLeftRightBorderView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            LayoutParams param = new LayoutParams(
                    mDefaultFabSize,
                    mDefaultFabSize);
            addView(mFabLeftRightBorderView, param);
        }
    }

    /**
     * Order matters: mIsApplyTheme is read by initAttributes, mContext is needed to obtain the
     * typed array, and attributes feed both the helper flags and the sizes of every child.
     * Children are added in drawing order, bottom to top.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mIsApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mContext = ResMapManager.byRomVer(context);
        vFabAnimUtils = new FabAnimUtils();
        initAttributes(context, attrs, defStyleAttr, defStyleRes);

        // 关键方法，设置FAB的样式
        initAbsButtonHelper();

        initFabLowShadowView();
        initFabBackGroundDrawable();
        initBlurView();
        initBorderView();
        initLeftRightBorderView();
        initIconView();
        initEnabledWhiteView();
        initAccessibilityDelegate();

    }

    /**
     * Turns off clipping here and on the direct parent so a shadow drawn beyond the button's
     * bounds stays visible; it runs on every layout so a new parent is covered too.
     */
    private void setClip() {
        setClipToPadding(false);
        setClipChildren(false);
        final ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipToPadding(false);
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    /**
     * Dereferences the helper without a check, so callers must ensure it is non-null.
     */
    private void setFabShadowMaterial() {
        // 设置投影的材质效果
        mAbsFabButtonHelper.applyFabEffect(
                this,
                mShadowLimit,
                mShadowColor,
                mDefaultFabSize,
                mOffsetY,
                mOffsetX
        );
    }

    /**
     * Common sink for every color change. With a helper it pushes shadow and blur materials;
     * without one the blur view shows the plain rounded drawable and the fallback view draws
     * mShadowColor.
     */
    private void updateButtonMaterial() {
        mFabBackGroundDrawable.setColor(mBackGroundColor);
        if (mAbsFabButtonHelper != null) {
            setFabShadowMaterial();
            setFabBlurMaterial();
        } else {
            mFabBlurView.setBackground(mFabBackGroundDrawable);
            fabLowShadowView.showFabShadow(mShadowColor);
        }

    }

    /**
     * Removes the helper's effects and returns to the plain colored drawable, but keeps the helper
     * itself.
     */
    @Deprecated(since = "6.0.1.8")
    public void clearFabEffect() {
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.clearMaterialEffect(mFabBlurView);
            // 背景图设置成有主题色的drawable
            mFabBlurView.setBackground(mFabBackGroundDrawable);
            setFabBorderHLShow(false);
            setFabInnerShadowShow(false);
            setFabShadowShow(false);
        }
    }

    public FabButtonHelper getAbsFabButtonHelper() {
        return mAbsFabButtonHelper;
    }

    public ImageView getIconView() {
        return mFabIconView;
    }

    /**
     * The helper is created only when all five conditions hold. If they fail, an existing helper
     * is left as it was, not cleared; refreshFabMaterial(false) is what clears it.
     */
    protected void initAbsButtonHelper() {
        if (VRomVersionUtils.isDomesticStyle16(mContext)
                && !mIsApplyTheme
                && isFabShadowEnabled
                && isSupportVibrancy && isSupportAmbientLight) {
            mAbsFabButtonHelper = new FabButtonHelper(mContext);
            mAbsFabButtonHelper.setEnableBorder(isSupportVibrancy);
            mAbsFabButtonHelper.setUseFade(mShadowAnimClose);
            mAbsFabButtonHelper.setPressed(mIsShowShadow);
        }
    }

    /**
     * Only when a custom description is set does the node get that text, the Button class name and
     * a click action that follows isEnabled().
     */
    protected void initAccessibilityDelegate() {
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(mCustomContentDescription)) {
                    info.setContentDescription(mCustomContentDescription);
                    info.setClassName(Button.class.getName()); // VFabButton属于Button
                    if (isEnabled()) {
                        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    } else {
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                }
            }
        });
    }

    /**
     * Refreshes colors for the new configuration; the follow-color pass also repaints, which
     * refreshNightModeColor alone does not do.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils.d(TAG, "fab onConfigurationChanged----mShouldAutoRefreshModeColor:" + mShouldAutoRefreshModeColor + "---mShouldAutoRefreshFollowColor:" + mShouldAutoRefreshFollowColor);
        if (mShouldAutoRefreshModeColor) {
            refreshNightModeColor();
        }
        if (mShouldAutoRefreshFollowColor) {
            updateButtonFollowColor();
        }
    }

    /**
     * When intercepting, every gesture is routed to this view's onTouchEvent and the children
     * receive none.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        setClip();
    }

    /**
     * Materials are applied only once layout gives a real size, and again on each later resize.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            initDefaultMaterial();
        }
    }

    /**
     * A disabled button returns false, so nothing is consumed and no animation starts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN -> {
                // The hit test uses the blur view's rectangle in this view's coordinates. A down
                // event in the padding around the circle returns false, so the rest of that
                // gesture is not delivered here.
                float x = event.getX(), y = event.getY();
                Rect frame = new Rect();
                mFabBlurView.getHitRect(frame);
                if (!frame.contains((int) x, (int) y)) {
                    // Point does not lie within the view
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "touch point not on view");
                    }
                    return false;
                }
                vFabAnimUtils.startPressAnimation(this);
            }
            case MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_UP -> {
                vFabAnimUtils.startReleaseAnimation(this);
            }
        }
        // With interception on, every event, including ones outside the switch cases, is consumed.
        if (mIsIntercept) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * With rebuild set, the fallback shadow is disabled and the helper is created again if the
     * conditions now hold; otherwise the helper's effects are cleared and the helper dropped,
     * switching every effect setter to its fallback path.
     */
    public void refreshFabMaterial(boolean rebuild) {
        // 是否支持新材质
        isSupportVibrancy = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
        isSupportAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
        // 重建效果
        if (rebuild) {
            fabLowShadowView.setEnableFabShadow(false);
            mIsShowShadow = true;
            initAbsButtonHelper();
            initDefaultMaterial();

        } else {
            if (mAbsFabButtonHelper != null) {
                mAbsFabButtonHelper.clearMaterialEffect(mFabBlurView);
                // 边框和内发光
                setFabBorderHLShow(false);
                // 内阴影
                setFabInnerShadowShow(false);
                // 投影
                setFabShadowShow(false);

                mAbsFabButtonHelper = null;
            }

            // Recolors through the fallback path now that the helper is gone.
            updateButtonFollowColor();
        }
    }

    /**
     * Re-resolves colors for the current configuration, from the stored resource ids where set and
     * from the theme color otherwise. Both current and default copies are written, but nothing is
     * repainted until updateButtonMaterial runs.
     */
    public void refreshNightModeColor() {
        int mdThemeColor = mContext.getResources().getColor(ButtonThemeColors.getMainColorRes());
        if (!mIsApplyTheme) {
            mdThemeColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", mdThemeColor);
        }
        if (mBckGroundColorResId != 0) {
            mBackGroundColor = mContext.getResources().getColor(mBckGroundColorResId);
            mDefaultBackGroundColor = mBackGroundColor;
        } else {
            mBackGroundColor = mdThemeColor;
            mDefaultBackGroundColor = mdThemeColor;
        }
        if (mShadowColorResId != 0) {
            mShadowColor = mContext.getResources().getColor(mShadowColorResId);
            mDefaultShadowColor = mShadowColor;
        } else {
            mShadowColor = mdThemeColor;
            mDefaultShadowColor = mdThemeColor;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "refreshNightModeColor-----" + "mShadowColor:" + Integer.toHexString(mShadowColor) + "-------mBackGroundColor:" + Integer.toHexString(mBackGroundColor));
        }
    }

    /**
     * Clears any existing background before the helper applies the blur, so the plain drawable
     * does not remain underneath.
     */
    public void setFabBlurMaterial() {
        if (mFabBlurView.getBackground() != null) {
            mFabBlurView.setBackground(null);
        }
        mAbsFabButtonHelper.setBackgroundBlur(
                mFabBlurView,
                mBackGroundColor,
                mDefaultFabSize,
                mFabBackGroundDrawable
        );
    }

    /**
     * @param show 边框和内发光
     */
    public void setFabBorderHLShow(boolean show) {
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.setShadowVisible(show);
        }
    }

    /**
     * Unlike setEnabled alone, this also shows the white overlay while disabled and hides it when
     * enabled.
     */
    public void setFabEnabled(boolean enabled) {
        setEnabled(enabled);
        if (mEnabledWhiteView != null) {
            mEnabledWhiteView.setVisibility(enabled ? GONE : VISIBLE);
        }
    }

    /**
     * Equal colors return early. A new color updates current and default copies and then reaches
     * the view through either the helper or the plain drawable.
     */
    public void setFabFillColor(int backgroundColor) {
        if (mBackGroundColor != backgroundColor) {
            VLogUtils.d(TAG, "setFabFillColor:" + Integer.toHexString(backgroundColor));
            mBackGroundColor = backgroundColor;
            mDefaultBackGroundColor = backgroundColor;
            mFabBackGroundDrawable.setColor(mBackGroundColor);
            if (mAbsFabButtonHelper != null) {
                setFabBlurMaterial();
            } else {
                mFabBlurView.setBackground(mFabBackGroundDrawable);
            }
        }
    }

    /**
     * Inner shadow toggle; no effect without a helper.
     */
    public void setFabInnerShadowShow(boolean show) {
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.setBlurVisible(show);
        }
    }

    /**
     * With defaults at density 1 (limit 15, offsets 1 and 8, size 46, proportion 0.7): hPadding
     * 16, vPadding 23, sPadding (46 - 32.2) / 2 = 6.9 truncated to 6, giving left and right 10 and
     * bottom 17.
     */
    public void setFabPadding() {
        int hPadding = (int) (mShadowLimit + Math.abs(mOffsetX));
        int vPadding = (int) (mShadowLimit + Math.abs(mOffsetY));
        int sPadding = (int) ((mDefaultFabSize - mDefaultFabSize * shadowRadiusProportional) / 2f);
        rightPadding = leftPadding = hPadding - sPadding;
        bottomPadding = vPadding - sPadding;
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    /**
     * Radius is size × alpha × proportion / 2, e.g. 46 × 1 × 0.7 / 2 = 16.1px; offsets and spread
     * arrive in dp and are converted to pixels. Nothing happens without a helper.
     */
    public void setFabShadow(float radiusProportional, float offsetX, float offsetY, float spread, float alpha) {
        if (mAbsFabButtonHelper != null) {
            float radius = (mDefaultFabSize * alpha * radiusProportional) / 2f;
            mAbsFabButtonHelper.updateBgShape(
                    this,
                    radius,
                    VPixelUtils.dp2Px(offsetX),
                    mDefaultFabSize,
                    VPixelUtils.dp2Px(offsetY),
                    VPixelUtils.dp2Px(spread)
            );
            invalidate();
        }
    }

    /**
     * 设置阴影颜色
     *
     * @param color 色值
     */
    public void setFabShadowColor(int color) {
        // Equal colors return early; a new color goes to the helper's shadow material or, failing
        // that, to the fallback shadow view.
        if (mShadowColor != color) {
            mShadowColor = color;
            mDefaultShadowColor = color;
            if (mAbsFabButtonHelper != null) {
                setFabShadowMaterial();
            } else if (fabLowShadowView != null) {
                fabLowShadowView.showFabShadow(mShadowColor);
            }
        }
    }

    /**
     * Both arguments are in dp; nothing is stored or applied without a helper.
     */
    public void setFabShadowOffsetX(int offsetX, int limit) {
        if (mAbsFabButtonHelper != null) {
            mOffsetX = VPixelUtils.dp2Px(offsetX);
            mShadowLimit = VPixelUtils.dp2Px(limit);
            setFabShadowMaterial();
        }
    }

    public void setFabShadowOffsetY(int offsetY, int limit) {
        if (mAbsFabButtonHelper != null) {
            mOffsetY = VPixelUtils.dp2Px(offsetY);
            mShadowLimit = VPixelUtils.dp2Px(limit);
            setFabShadowMaterial();
        }
    }

    /**
     * 设置阴影半径
     *
     * @param radius radius
     */
    public void setFabShadowRadius(float radius) {
        // Converts dp to pixels, stores the value as the new shadow extent and passes it to the
        // helper.
        if (mAbsFabButtonHelper != null) {
            mShadowLimit = VPixelUtils.dp2Px(radius);
            mAbsFabButtonHelper.setEffectAlpha(this, mShadowLimit);
            invalidate();
        }
    }

    public void setFabShadowShow(boolean show) {
        // The flag is recorded only when a helper exists, so without one the call changes nothing.
        if (mAbsFabButtonHelper != null) {
            mIsShowShadow = show;
            mAbsFabButtonHelper.updatePressedEffect(this, show);
        }
    }

    public void setFollowColor(boolean followColor) {
        // Equal values return early; a change reruns the follow-color pass.
        if (mFollowColor != followColor) {
            mFollowColor = followColor;
            updateButtonFollowColor();
        }
    }

    public void setIcon(Drawable drawable) {
        if (mFabIconView != null) {
            mDefalutIconDrawable = drawable;
            // A null drawable hides the icon view; any other drawable shows it, keeping the
            // current size.
            if (drawable == null) {
                mFabIconView.setVisibility(GONE);
            } else {
                mFabIconView.setVisibility(VISIBLE);
                mFabIconView.setImageDrawable(mDefalutIconDrawable);
            }
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        mIsIntercept = intercept;
    }

    /**
     * Accepts a listener of the helper's callback type.
     */
    public void setOnFabClickListener(FabButtonHelper.Callback2 listener) {
    }

    @Deprecated(since = "6.0.1.8")
    public void showFabEffect() {
        // Reapplies blur, border, inner shadow and drop shadow through the helper; nothing happens
        // without one.
        if (mAbsFabButtonHelper != null) {
            // 设置背景图的材效果
            setFabBlurMaterial();
            // 边框和内发光
            setFabBorderHLShow(true);
            // 内阴影
            setFabInnerShadowShow(true);
            // 投影
            setFabShadowShow(true);
        }
    }

    public void updateButtonFollowColor() {
        // Hands mFollowColor to the system-color utility, which calls back into one of the methods
        // below. Each one sets background and shadow to the same color and then repaints through
        // updateButtonMaterial: palette index 40 by day, 80 at night, colors[2] on the ROM14 day
        // path, colors[2] overlaid with white at night, and the stored defaults otherwise.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setMyDynamicColor");
                }
                //设置主题色
                mBackGroundColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                mShadowColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                updateButtonMaterial();

            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setMyDynamicColorNightMode");
                }
                mBackGroundColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                mShadowColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                updateButtonMaterial();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colors) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setSystemColorByDayModeRom14");
                }
                mShadowColor = colors[2];
                mBackGroundColor = colors[2];
                updateButtonMaterial();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colors) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setSystemColorNightModeRom14");
                }
                mBackGroundColor = VThemeIconUtils.overlayColorWhite(colors[2]);
                mShadowColor = VThemeIconUtils.overlayColorWhite(colors[2]);
                updateButtonMaterial();
            }

            @Override
            public void setViewDefaultColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setViewDefaultColor");
                }
                mBackGroundColor = mDefaultBackGroundColor;
                mShadowColor = mDefaultShadowColor;
                updateButtonMaterial();
            }
        }, 0);
    }

    /**
     * Scales the stored extent without saving the result, e.g. 15px × 1.2 = 18px, so repeated
     * calls do not compound.
     */
    public void updateShadowRadius(float scaleSize) {
        float shadowRadius = mShadowLimit * scaleSize;
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.setEffectAlpha(this, shadowRadius);
        }
    }
}
