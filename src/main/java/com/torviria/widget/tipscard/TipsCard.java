/*
 * A FrameLayout tips card with a title, content text, a close icon and up to two text buttons
 * inside a rounded, stroked background. Most public methods first call isDomesticStyle; when it
 * returns false, the call goes to a TipsCardCompat built in the constructor, and this class never
 * inflates its own views. Otherwise the constructor runs initialize, which reads XML attributes
 * into fields, then initView, which inflates a layout and pushes those fields into the views, then
 * grid attribute parsing. Colors, corner radius and the close icon are worked out again by
 * updateFillet, checkFollowColor and updateCloseColor when the card becomes visible, when the
 * configuration changes and when update is called. The grid rule methods hand off to
 * GridContainerManager, keyed by this view.
 */
package com.torviria.widget.tipscard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;

import app.grid.GridRule;
import app.grid.GridRuleHandler;
import symbol.SymbolManager;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.button.VButton;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridContainerManager;

/**
 * Implements GridRuleHandler so the grid container system can bind rules to the card and filter
 * responsive break points through it.
 */
public class TipsCard extends FrameLayout implements GridRuleHandler {

    private static final String TAG = "vtipscard_6.0.2.2_TipsCard";
    /**
     * Duration in milliseconds of the scale and translation parts of the show and hide animations;
     * the alpha parts use a shorter 150 ms.
     */
    private static final long ANIMATION_TIME = 350;
    /**
     * Context wrapped by ResMapManager. All resource lookups for colors, dimens and attributes go
     * through it rather than getContext(). Under a global theme it also loads the isolated theme
     * color XML.
     */
    private final Context mContext;
    /**
     * Read once in the constructor. It switches the color logic in updateFillet, updateCloseColor,
     * setBottomColor and onConfigurationChanged.
     */
    protected boolean isApplyGlobalTheme;
    /**
     * Passed straight to LinearLayout.setOrientation, so these values must stay equal to
     * LinearLayout's HORIZONTAL (0) and VERTICAL (1).
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    /**
     * 标题颜色
     */
    private int mTitleTextColor;
    /**
     * 内容颜色
     */
    private int mContentTextColor;
    /**
     * 卡片背景
     */
    private int mCardBackgroundRes;
    /**
     * 标题字体大小
     */
    private int mTitleTextSize;
    /**
     * 内容字体大小
     */
    private int mContentTextSize;
    /**
     * 标题文案
     */
    private String mTitleText;
    /**
     * 内容文案
     */
    private String mContentText;
    /**
     * 按钮容器布局方向
     */
    private int mButtonOrientation;
    /**
     * 关闭按钮
     */
    private int mCloseButtonResId;

    /**
     * Child views found in initView. They stay null on the compat path, which is why the setters
     * check them for null before use.
     */
    private TextView mTitleView;
    private TextView mContentView;
    private ImageView mCloseView;
    private VButton mMainButton;
    private VButton mSecondaryButton;
    private LinearLayout mContainerView;
    private RelativeLayout mWrapView;
    /**
     * Starts from the system follow-color setting. It is copied into each newly created button and
     * passed to checkFollowColor.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    /**
     * True only for a non-overseas ROM whose merged version is OS 4.0. It selects the inflated
     * layout, the close icon and most color resources.
     */
    private boolean mIsOS4_0;
    /**
     * A color int where 0 means no caller override. setBottomColor uses a non-zero value in place
     * of the theme color, unless a global theme is applied.
     */
    private int mMainColor;
    private int mSecondaryColor;
    /**
     * 按钮数量
     */
    private int mButtonCount;
    /**
     * A color resource id that updateCloseColor works out again on every call, so any value stored
     * here earlier is overwritten.
     */
    private int mCloseColorResId;
    /**
     * A color resource id for the card fill. Under a global theme, updateFillet and
     * updateCloseColor both take their fallback branch when this resource resolves to color 0.
     */
    private int mCardBackgroundColorRes;
    /**
     * Corner radius in pixels. It starts at 12 dp and is replaced by updateFillet according to the
     * system fillet level.
     */
    private int mCornerRadius = VPixelUtils.dp2Px(12.0f);
    /**
     * Radii in dp chosen by updateFillet from the fillet level; they are converted to pixels with
     * VPixelUtils.dp2Px.
     */
    private static final int CORNER_RADIUS_DEFAULT = 12;
    private static final int CORNER_RADIUS_SMALL = 4;
    private static final int CORNER_RADIUS_MEDIUM = 17;
    private static final int CORNER_RADIUS_LARGE = 24;
    /**
     * When false, updateFillet always uses the 12 dp default radius, whatever the system level.
     */
    private boolean mFollowSystemRadius = VThemeIconUtils.getFollowSystemFillet();
    /**
     * 判断rom版本是否处于15.0及以上
     */
    private boolean mIsRom15_0OrVos7_0 = false;
    /**
     * Handle returned by SymbolManager.apply in adapterSymbol. It stays null until a symbol is
     * applied and is used later to recolor the close icon.
     */
    private Object fontSymbol;
    /**
     * Non-null only when isDomesticStyle was false at construction. Every forwarding branch
     * depends on it.
     */
    private TipsCardCompat mTipsCardCompatEx;
    /**
     * Background drawable created once, on the first updateFillet call with a wrap view present.
     * Later calls change its stroke, color and radius in place.
     */
    private VRoundedCornerDrawable mVRoundedCornerDrawable;

    /**
     * Code-only constructor; it delegates with no attributes and no default style.
     */
    public TipsCard(@NonNull Context context) {
        this(context, null);
    }

    public TipsCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Picks the resource context first, because both the style branch and every later resource
     * lookup use mContext.
     */
    public TipsCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Under a global theme, the themed color XML is loaded into an isolated resource context
        // so the theme's colors resolve through mContext.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            //只在全局主题场景，资源下载方式隔离出来
            mContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.vtips_card_global_theme_color);
        } else {
            mContext = ResMapManager.byRomVer(context);
        }
        // 非国内样式时交给 TipsCardCompat 处理
        if (!isDomesticStyle(context)) {
            mTipsCardCompatEx = new TipsCardCompat(context, attrs, defStyleAttr, this);
            return;
        } else {
            VLogUtils.i(TAG, "init");
            // True when the merged ROM version is at least 15.0 or the ROM is newer than Vos 6.0.
            // For example, version 15.0 gives true, while 14.0 on a ROM not newer than Vos 6.0
            // gives false. It gates the padding changes in setRealLayoutParams.
            mIsRom15_0OrVos7_0 = VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f || VRomVersionUtils.isGreaterThanVos6_0(mContext);
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
            // Order matters: initialize fills the fields and sets mIsOS4_0, which initView then
            // reads to choose a layout and apply texts, sizes and colors.
            initialize(mContext, attrs, defStyleAttr);
            initView(mContext);
            // Grid attributes are parsed after the views exist, with no default style resource.
            gridAttrParse(attrs, defStyleAttr, 0);
            TorviRiaDebugUtils.setTorviRiaDebugUtils(TipsCard.this, "6.0.2.2");
        }
    }


    /**
     * Hands the break point to this view's grid container and always reports it as handled.
     */
    @Override
    public boolean filterBreakPoint(int breakPoint, @NonNull Configuration newConfig, @NonNull ResponsiveState oldResponsiveState, @Nullable Object data) {
        GridContainerManager.getInstance().getGridContainer(getView()).filterBreakPoint(breakPoint, newConfig, oldResponsiveState, data);
        return true;
    }

    /**
     * Convenience overload that supplies the current configuration of this view's context and the
     * container's current responsive state, with null data.
     */
    public boolean filterBreakPoint(int breakPoint) {
        Configuration currentConfig = getView().getContext().getResources().getConfiguration();
        ResponsiveState oldResponsiveState = GridContainerManager.getInstance().getGridContainer(getView()).getResponsiveState();
        filterBreakPoint(breakPoint, currentConfig, oldResponsiveState, null);
        return true;
    }

    /**
     * 设置是否显示底部操作按钮
     *
     * @param visible true 显示，false 隐藏
     */
    public void setBottomButtonVisible(boolean visible) {
        // isDomesticStyle is checked again on every call rather than cached, so it follows the
        // current ROM and region flags.
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setBottomButtonVisible(visible);
            return;
        }
        // A null container means the views were never inflated, so the call is ignored.
        if (mContainerView == null) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBottomButtonVisible " + visible);
        }
        if (visible) {
            mContainerView.setVisibility(View.VISIBLE);
        } else {
            mContainerView.setVisibility(View.GONE);
        }
        // The close icon's placement depends on whether the container is GONE, so the content and
        // close layout params are rebuilt after every visibility change.
        setContentLayoutParams();
    }

    /**
     * 刷新圆角、跟随色以及按钮，包括updateFillet()、checkFollowColor()、updateVButton()
     *
     * @param isForceUpdate true 强制刷新，不关于visibility状态
     */
    public void update(boolean isForceUpdate) {
        // On the compat path, update does nothing and is not forwarded.
        if (!isDomesticStyle(mContext)) {
            return;
        }
        // A forced update refreshes radius, follow color and buttons even while the card is
        // hidden.
        if (isForceUpdate) {
            updateFillet();
            checkFollowColor();
            updateVButton();
            return;
        }
        // Without forcing, a hidden card is skipped. When it later becomes VISIBLE,
        // onVisibilityChanged refreshes radius and colors but not the buttons.
        if (getVisibility() == VISIBLE) {
            updateFillet();
            checkFollowColor();
            updateVButton();
        }
    }

    /**
     * Same as update(false): refreshes only while the card is visible.
     */
    public void update() {
        update(false);
    }

    /**
     * Acts only on the compat path; on the domestic path the call has no effect.
     */
    @Deprecated(since = "\u4ec5\u5728\u5916\u9500\u7248\u672c6.0\u4ee5\u4e0b\u751f\u6548\uff0c\u9ad8\u4e8e6.0\u7248\u672c\u8bbe\u7f6e\u65e0\u6548")
    public void setCardType(boolean mCardType){
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCardType(mCardType);
        }
    }

    /**
     * Entrance animation. The card fades in and grows from 90% to full size while mDialogLayout
     * slides down from one card height above its resting place.
     */
    public void showTipsCardAnim(View mDialogLayout, Animator.AnimatorListener animatorListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.showTipsCardAnim(mDialogLayout, animatorListener);
            return;
        }
        // Measures the card before animating so that getMeasuredHeight has a value even before the
        // first layout pass.
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The slide distance is the measured height. For example, a 200 px card makes
        // mDialogLayout start at translationY -200 and end at 0.
        int offsetY = Math.abs(getMeasuredHeight());
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha waits 100 ms and runs for 150 ms, so the card is fully opaque at 250 ms while the
        // 350 ms scale and slide are still running.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        alpha.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f));
        alpha.setDuration(150);
        alpha.setStartDelay(100);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1f);
        scaleX.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        scaleX.setDuration(ANIMATION_TIME);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1f);
        scaleY.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        scaleY.setDuration(ANIMATION_TIME);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mDialogLayout, "translationY", -offsetY, 0);
        translationY.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        translationY.setDuration(ANIMATION_TIME);
        // All four animators run together; the listener sees the set's callbacks, not those of
        // each part.
        animatorSet.playTogether(alpha, scaleX, scaleY, translationY);
        if (animatorListener != null) {
            animatorSet.addListener(animatorListener);
        }
        animatorSet.start();
    }

    /**
     * Returns true for any non-overseas ROM, and for an overseas ROM with a merged version above
     * 6.0. For example, overseas 6.0 gives false and uses TipsCardCompat, while overseas 7.0 gives
     * true. Only the version lookup uses the context argument.
     */
    public boolean isDomesticStyle(Context context) {
        boolean mIsDomesticStyle = !VReflectionUtils.isOverSeas()
                || (VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(context) > 6.0f);
        return mIsDomesticStyle;
    }


    /**
     * 刷新下方按钮的文字颜色，已通过 setMainButton/setSecondaryButton 设置的颜色优先
     */
    private void setBottomColor(@ColorInt int colorRes) {
        // Button colors apply only on the domestic path.
        if (!isDomesticStyle(mContext)) {
            return;
        }
        if (mMainButton != null) {
            // Without a global theme, a non-zero mMainColor wins over the theme color passed in.
            // Because colorRes is reassigned here, the secondary button's fallback is the value
            // the main button received.
            colorRes = mMainColor != 0 && !isApplyGlobalTheme ? mMainColor : colorRes;
            mMainButton.setTextColor(colorRes);
        }
        if (mSecondaryButton != null) {
            colorRes = mSecondaryColor != 0 && !isApplyGlobalTheme ? mSecondaryColor : colorRes;
            mSecondaryButton.setTextColor(colorRes);
        }
    }

    /**
     * 设置关闭按钮与其他控件的布局关系
     *
     * @param isBottomButtonGone 底部按钮容器是否隐藏，为 true 时关闭按钮垂直居中
     */
    private void setCloseRule(boolean isBottomButtonGone) {
        // Fresh params each call, so rules from an earlier layout (centered or top-aligned) never
        // carry over.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This resolves a dimension resource id first and then converts it to pixels. OS 4.0 uses
        // padding-end, pads use padding-start, and other devices use the resource returned by
        // TipsCardDimens.
        int endMargin = mIsOS4_0 ? R.dimen.torviria_tip_card_horizontal_paddingend : VDeviceUtils.isPad() ? R.dimen.torviria_tip_card_horizontal_paddingstart  : TipsCardDimens.getHorizontalPaddingEndRes();
        // Turns the chosen dimension resource id into pixels through mContext, so theme-specific
        // resources apply.
        endMargin = mContext.getResources().getDimensionPixelSize(endMargin);
        // With the buttons gone, the icon is centered vertically against the right edge. Otherwise
        // it is pinned to the top-end corner with a small top margin.
        if (isBottomButtonGone) {
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            closeParams.topMargin = 0;
            closeParams.setMarginEnd(endMargin);
        } else {
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            closeParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_margin_2dp);
            closeParams.setMarginEnd(endMargin);
        }
        mCloseView.setLayoutParams(closeParams);
    }

    /**
     * 负责内容区域布局以及关闭按钮的位置设定
     */
    private void setContentLayoutParams() {
        // Called from the text setters, which may run before inflation on some paths, so a missing
        // content view just returns.
        if (mContentView == null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mContentView is null");
            }
            return;
        }
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        // Without a title, the content is the only text line. It is placed before the close icon
        // so the two never overlap, and the icon's vertical rule then follows the button
        // container's visibility.
        if (TextUtils.isEmpty(mTitleText)) {
            contentParams.addRule(RelativeLayout.START_OF, R.id.iv_close);
            contentParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_content_marginend));
            mContentView.setLayoutParams(contentParams);
            // mContainerView is set in initView together with mContentView, so it is non-null
            // whenever this point is reached.
            setCloseRule((mContainerView.getVisibility() == View.GONE));
        } else {
            // With a title, the content spans the full width again. The end margin is
            // padding-start on OS 4.0 and pads, otherwise the TipsCardDimens resource, and the
            // close icon always stays top-aligned.
            contentParams.removeRule(RelativeLayout.START_OF);
            int endMargin = TipsCardDimens.getHorizontalPaddingEndRes();
            if (mIsOS4_0 || VDeviceUtils.isPad()) {
                endMargin = R.dimen.torviria_tip_card_horizontal_paddingstart;
            }
            contentParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(endMargin));
            mContentView.setLayoutParams(contentParams);
            setCloseRule(false);
        }

    }

    protected void checkFollowColor() {
        // Dynamic follow colors are only applied on overseas ROMs; domestic colors come from
        // updateFillet and updateColor.
        if (!VRomVersionUtils.isOverSeas()) {
            return;
        }
        // setSystemColorOS4 calls one of these callbacks according to the follow setting and the
        // day or night mode. The first three leave the card's colors unchanged.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float alphaProp) {

            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
            }

            // Day dynamic colors use neutral palette indexes 10 for the title, 70 for the content
            // and 99 for the background. The background is recolored only if it is still the
            // VRoundedCornerDrawable set by updateFillet.
            @Override
            public void setMyDynamicColor() {
                int titleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                int contentColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                int bgColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                mTitleView.setTextColor(titleColor);
                mContentView.setTextColor(contentColor);
                Drawable drawable = mWrapView.getBackground();
                if (drawable instanceof VRoundedCornerDrawable) {
                    VRoundedCornerDrawable roundedCornerDrawable = (VRoundedCornerDrawable) drawable;
                    roundedCornerDrawable.setColor(bgColor);
                    mWrapView.setBackground(roundedCornerDrawable);
                }
                updateCloseColor();
            }

            // Night dynamic colors use indexes 90 and 50. The background goes back to
            // mCardBackgroundRes, which setCardBackgroundRes ignores when it is 0.
            @Override
            public void setMyDynamicColorNightMode() {
                int titleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                int contentColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                mTitleView.setTextColor(titleColor);
                mContentView.setTextColor(contentColor);
                setCardBackgroundRes(mCardBackgroundRes);
                updateCloseColor();
            }

            // Restores the stored title, content and background values, so colors set only through
            // setTitleTextColor or setContentTextColor are replaced here.
            @Override
            public void setViewDefaultColor() {
                setTitleTextColor(mTitleTextColor);
                setContentTextColor(mContentTextColor);
                setCardBackgroundRes(mCardBackgroundRes);
                updateCloseColor();
            }
        });

    }

    /**
     * Sets the background from a resource and remembers it for the night and default callbacks in
     * checkFollowColor.
     */
    public void setCardBackgroundRes(@DrawableRes int resid) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCardBackgroundRes(resid);
            return;
        }
        // Resource id 0, the default when the XML attribute is absent, is ignored, so the existing
        // background stays. A later updateFillet replaces any resource set here with the rounded
        // drawable.
        if (mWrapView == null || resid == 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i(TAG, "setCardBackgroundRes resid is null");
            }
            return;
        }
        mCardBackgroundRes = resid;
        mWrapView.setBackgroundResource(resid);
    }

    /**
     * The drawable is not stored; the next updateFillet, for example when the card becomes
     * visible, replaces it with the rounded drawable.
     */
    public void setCardBackgroundDrawable(Drawable drawable) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCardBackgroundDrawable(drawable);
            return;
        }
        if (mWrapView != null) {
            mWrapView.setBackground(drawable);
        }
    }

    /**
     * Acts only on the compat path; the domestic layout has no left icon.
     */
    @Deprecated(since = "\u4ec5\u5728\u5916\u9500\u7248\u672c6.0\u4ee5\u4e0b\u751f\u6548\uff0c\u9ad8\u4e8e6.0\u7248\u672c\u8bbe\u7f6e\u65e0\u6548")
    public void setLeftIcon(int newIconId) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setLeftIcon(newIconId);
        }
    }

    /**
     * Returns the compat left icon, or null on the domestic path.
     */
    @Deprecated(since = "\u4ec5\u5728\u5916\u9500\u7248\u672c6.0\u4ee5\u4e0b\u8fd4\u56deview\uff0c\u9ad8\u7248\u672c\u8fd4\u56denull")
    @Nullable
    public ImageView getLeftIconView() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getLeftIconView();
        }
        return null;
    }

    /**
     * @param dx 象素
     * @param top 象素
     * @param end 象素
     * @param bottom 象素
     */
    @Override
    public void setPaddingRelative(int dx, int top, int end, int bottom) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setPaddingRelative(dx, top, end, bottom);
            return;
        }
        if (mWrapView != null) {
            mWrapView.setPaddingRelative(dx, top, end, bottom);
        }

    }

    /**
     * Stores the flag, pushes it to any buttons already created, then reapplies follow colors at
     * once. Buttons created later pick it up in addButton.
     */
    public void setFollowSystemColor(boolean follow) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setFollowSystemColor(follow);
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "follow = " + follow);
        }
        mFollowSystemColor = follow;
        if (mMainButton != null) {
            mMainButton.setFollowColor(mFollowSystemColor);
        }
        if (mSecondaryButton != null) {
            mSecondaryButton.setFollowColor(mFollowSystemColor);
        }
        checkFollowColor();
    }

    /**
     * 获取关闭按钮View
     */
    public ImageView getCloseView() {
        // Each view getter returns the compat object's view on the compat path and this card's
        // inflated view otherwise.
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getCloseView();
        }
        return mCloseView;
    }

    /**
     * 获取容器View
     */
    public LinearLayout getContainerView() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getContainerView();
        }
        return mContainerView;
    }

    /**
     * 获取内容设置View
     */
    public TextView getContentView() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getContentView();
        }
        return mContentView;
    }

    /**
     * 获取主按钮View
     */
    public VButton getMainButton() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getMainButton();
        }
        return mMainButton;
    }

    /**
     * 获取副按钮View
     */
    public VButton getSecondaryButton() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getSecondaryButton();
        }
        return mSecondaryButton;
    }

    /**
     * 获取标题设置View
     */
    public TextView getTitleView() {
        if (!isDomesticStyle(mContext)) {
            return mTipsCardCompatEx.getTitleView();
        }
        return mTitleView;
    }


    /**
     * Exit animation, the reverse of showTipsCardAnim. The card fades out and shrinks to 90%, and
     * an optional parent slides up by the card height.
     */
    public void hideTipsCardAnim(View parent, Animator.AnimatorListener listener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.hideTipsCardAnim(parent, listener);
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // Alpha starts at once and lasts 150 ms, so the card is invisible well before the 350 ms
        // scale ends.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
        alpha.setInterpolator(PathInterpolatorCompat.create(0.15f, 0.22f, 0.57f, 1f));
        alpha.setDuration(150);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.9f);
        scaleX.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        scaleX.setDuration(ANIMATION_TIME);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.9f);
        scaleY.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
        scaleY.setDuration(ANIMATION_TIME);

        // The parent is optional. Unlike the show animation there is no new measure here, so the
        // slide uses the height from the last layout pass; a card never laid out slides by 0.
        if (parent != null) {
            int offsetY = getMeasuredHeight();
            ObjectAnimator translationY = ObjectAnimator.ofFloat(parent, "translationY", 0, -offsetY);
            translationY.setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f));
            translationY.setDuration(ANIMATION_TIME);
            animatorSet.playTogether(alpha, scaleX, scaleY, translationY);
        } else {
            animatorSet.playTogether(alpha, scaleX, scaleY);
        }
        if (listener != null){
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // The superclass call comes first and also runs on the compat path, before forwarding.
        super.onVisibilityChanged(changedView, visibility);
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.onVisibilityChanged(changedView, visibility);
            return;
        }
        // Only becoming VISIBLE refreshes radius and colors; changes to hidden states do nothing
        // here.
        if (visibility == View.VISIBLE) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "onVisibilityChanged VISIBLE");
            }
            updateFillet();
            checkFollowColor();
        }
    }

    /**
     * 更新控件圆角
     */
    private void updateFillet() {
        // Overseas ROMs below merged version 7.0 never follow the system radius.
        boolean isOutRom6_0 = VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(mContext) < 7.0f;
        if (mFollowSystemRadius && !isOutRom6_0) {
            // Maps the system fillet level to a radius: 0 gives 4 dp, 2 gives 17 dp, 3 gives 24
            // dp, and any other level, 1 included, gives 12 dp.
            int filletLevel = VThemeIconUtils.getSystemFilletLevel();
            switch (filletLevel) {
                case 0:
                    mCornerRadius = VPixelUtils.dp2Px(CORNER_RADIUS_SMALL);
                    break;
                case 2:
                    mCornerRadius = VPixelUtils.dp2Px(CORNER_RADIUS_MEDIUM);
                    break;
                case 3:
                    mCornerRadius = VPixelUtils.dp2Px(CORNER_RADIUS_LARGE);
                    break;
                default:
                    mCornerRadius = VPixelUtils.dp2Px(CORNER_RADIUS_DEFAULT);
                    break;
            }
        } else {
            mCornerRadius = VPixelUtils.dp2Px(CORNER_RADIUS_DEFAULT);
        }
        // Colors and the background are applied only once the wrap view exists.
        if (mWrapView != null) {
            int colorRes;
            if (mIsOS4_0) {
                colorRes = R.color.torviria_vtipscard_horizontal_content_color;
            } else {
                colorRes = R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
            }
            int borderColor;
            if (mIsOS4_0) {
                borderColor = R.color.torviria_vtipscard_bg_stroke_color;
            } else {
                borderColor = R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
            }
            int borderWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_tip_card_bg_stroke_width);
            int learnMoreColorRes;
            if (mIsOS4_0) {
                learnMoreColorRes = R.color.torviria_vtipscard_learn_more_color;
            } else {
                learnMoreColorRes = R.color.torviria_vtipscard_learn_more_color_rom_15_0;
            }
            // The drawable is built once, from the first fill and stroke colors; every branch
            // below sets its stroke and color again, so those starting values matter only until
            // then.
            if (mVRoundedCornerDrawable == null) {
                mVRoundedCornerDrawable = new VRoundedCornerDrawable(mCornerRadius, VResUtils.getColor(mContext, mCardBackgroundColorRes), VResUtils.getColor(mContext, borderColor), borderWidth);
            }
            // Under a global theme, the fill resource is forced to the global theme color. If that
            // color resolves to 0, the branch below takes title, content and button colors from
            // global theme identifiers.
            if (isApplyGlobalTheme) {
                mCardBackgroundColorRes = R.color.torviria_vtipscard_global_theme_bg_color;
                int mBGColorRes = VResUtils.getColor(mContext, mCardBackgroundColorRes);
                if (mBGColorRes == 0) {
                    // 全局主题背景色为0时，按OS4.0主题取全局主题颜色
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "OS4.0 theme");
                    }
                    int titleColor = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_text_color_primary_light", "color", "vivo");
                    titleColor = VResUtils.getColor(mContext, titleColor);
                    // The fill is derived from the theme's primary text color, and the stroke is
                    // set to that same fill color.
                    mBGColorRes = TipsCardBackground.getBackgroundColor(mContext, titleColor);
                    mTitleTextColor = titleColor;
                    setTitleTextColor(mTitleTextColor);
                    colorRes = VGlobalThemeUtils.getGlobalIdentifier(mContext, colorRes, isApplyGlobalTheme, "preference_summary_text_color");
                    mContentTextColor = VResUtils.getColor(mContext, colorRes);
                    setContentTextColor(mContentTextColor);
                    learnMoreColorRes = VGlobalThemeUtils.getGlobalIdentifier(mContext, learnMoreColorRes, isApplyGlobalTheme, "title_btn_text_defualt_normal_light");
                    mVRoundedCornerDrawable.setStroke(borderWidth, mBGColorRes);
                } else {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "OS5.0 theme");
                    }
                    setCloseButton(R.drawable.torviria_vtipscard_apply_global_help_guide_close);
                    mTitleTextColor = VResUtils.getColor(mContext, R.color.torviria_vtipscard_title_color);
                    setTitleTextColor(mTitleTextColor);
                    mContentTextColor = VResUtils.getColor(mContext, R.color.torviria_vtipscard_horizontal_content_color);
                    setContentTextColor(mContentTextColor);
                    learnMoreColorRes = R.color.torviria_vtipscard_learn_more_color_rom_15_0;
                    borderColor = R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
                    mVRoundedCornerDrawable.setStroke(borderWidth, VResUtils.getColor(mContext, borderColor));
                }
                mVRoundedCornerDrawable.setColor(mBGColorRes);
            } else {
                // Without a global theme, the fill resource is reset each time, so a global-theme
                // fill does not persist.
                mCardBackgroundColorRes = mIsOS4_0 ? R.color.torviria_vtipscard_bg_solid_color : R.color.torviria_vtipscard_bg_color_rom_15_0;
                mVRoundedCornerDrawable.setStroke(borderWidth, VResUtils.getColor(mContext, borderColor));
                mVRoundedCornerDrawable.setColor(VResUtils.getColor(mContext, mCardBackgroundColorRes));
            }
            // The button text color follows the "learn more" color chosen above, unless
            // setBottomColor keeps a caller override.
            setBottomColor(VResUtils.getColor(mContext, learnMoreColorRes));
            mVRoundedCornerDrawable.setRadius(mCornerRadius);
            // The background is set again on every call, which replaces any background from
            // setCardBackgroundRes or setCardBackgroundDrawable.
            mWrapView.setBackground(mVRoundedCornerDrawable);
            updateCloseColor();
        }
    }

    private void updateVButton() {
        // Lets each existing button refresh its own color and corner radius.
        if (mMainButton != null) {
            mMainButton.updateColorAndFillet();
        }
        if (mSecondaryButton != null) {
            mSecondaryButton.updateColorAndFillet();
        }
    }

    private void updateCloseColor() {
        // Base close color by ROM style: OS 4.0, then domestic 16 style, otherwise the 15.0
        // resource.
        if (mIsOS4_0) {
            mCloseColorResId = R.color.torviria_vtipscard_close_button_color;
        } else if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            mCloseColorResId = R.color.torviria_vtipscard_close_button_color_rom16_0;
        } else {
            mCloseColorResId = R.color.torviria_vtipscard_close_button_color_rom15_0;
        }
        // Overseas ROMs newer than Vos 6.0 with accessibility enabled use a separate accessibility
        // close color.
        if (VAccessibilityUtils.isAccessibilityEnabled(mContext) && VRomVersionUtils.isOverSeas() && VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
            mCloseColorResId = R.color.torviria_vtipscard_close_button_accessibility_color_rom16_0;
        }
        // The global theme check comes last, so it overrides both choices above. A fill that
        // resolves to 0 maps to a theme identifier; otherwise a fixed resource is used.
        if (isApplyGlobalTheme) {
            if (VResUtils.getColor(mContext, mCardBackgroundColorRes) == 0) {
                mCloseColorResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, mCloseColorResId, isApplyGlobalTheme, "vigour_title_horizontal_line_color_light");
            } else {
                mCloseColorResId = R.color.torviria_vtipscard_close_button_color_rom_15_0;
            }
        }
        int closeColor = VResUtils.getColor(mContext, mCloseColorResId);
        if (mCloseView != null) {
            // The old filter is cleared before tinting. SRC_IN keeps the icon's alpha shape and
            // replaces its color.
            mCloseView.clearColorFilter();
            mCloseView.setColorFilter(closeColor, PorterDuff.Mode.SRC_IN);
        }
        if (fontSymbol != null) {
            // A symbol is recolored when SymbolManager reports it as applied, or always when the
            // symbol version is 1 or lower.
            if (SymbolManager.getInstance().isApplied(fontSymbol)) {
                SymbolManager.getInstance().setSymbolColor(fontSymbol, 0, closeColor);
            } else if (SymbolManager.getSymbolVersion() <= 1) {
                SymbolManager.getInstance().setSymbolColor(fontSymbol, 0, closeColor);
            }
        }
        // Runs last. adapterSymbol may apply a symbol again or reset the plain image from
        // mCloseButtonResId.
        adapterSymbol();
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        View rootView;
        // OS 4.0 has its own layout; otherwise pads and phones use separate 15.0 layouts. All
        // three are inflated into this FrameLayout.
        if (mIsOS4_0) {
            rootView = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal, this);
        } else {
            if (VDeviceUtils.isPad()) {
                rootView = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_pad_rom_15_0, this);
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.torviria_help_guide_horizontal_rom_15_0, this);
            }
        }
        mWrapView = (RelativeLayout) rootView.findViewById(R.id.rl_wrap);
        mTitleView = (TextView) rootView.findViewById(R.id.tv_title);
        mContentView = (TextView) rootView.findViewById(R.id.tv_content);
        // Overseas ROMs use custom weights of 500 for the title and 400 for the content; domestic
        // ROMs use weight 50 through the ROM 14 helper for both.
        if (VRomVersionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(mTitleView, 500);
        } else {
            VTextWeightUtils.setTextWeightRom14(mTitleView, 50);
        }
        if (VRomVersionUtils.isOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(mContentView, 400);
        } else {
            VTextWeightUtils.setTextWeightRom14(mContentView, 50);
        }
        mCloseView = (ImageView) rootView.findViewById(R.id.iv_close);
        VReflectionUtils.setNightMode(mCloseView, 0);
        // The close description comes from the framework's string resource through getContext(),
        // not mContext. A missing name gives identifier 0, getString then throws
        // NotFoundException, and the error is only logged.
        try {   //获取资源包resource以及对应的id，设置ContentDescription
            Resources resource = getContext().getResources();
            @SuppressLint("DiscouragedApi") int id = resource.getIdentifier("close_button_text", "string", "android");
            String closeDescription = getContext().getString(id);
            mCloseView.setContentDescription(closeDescription);
        } catch (Resources.NotFoundException e) {
            VLogUtils.e(TAG, "closeDescription: NotFoundException");
        }

        mContainerView = (LinearLayout) rootView.findViewById(R.id.ll_container);
        // Pushes the attribute values into the views. A null title hides the title view, and both
        // setTitleText and setContentText lay out the content area again.
        setTitleText(mTitleText);
        setTitleTextColor(mTitleTextColor);
        // Sizes were read with getDimensionPixelSize, so they are applied in pixel units.
        setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        setContentText(mContentText);
        setContentTextColor(mContentTextColor);
        setContentTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
        setOrientation(mButtonOrientation);
        // Skipped when no cardBackgroundRes attribute was given, because the value is then 0.
        setCardBackgroundRes(mCardBackgroundRes);
        setRealLayoutParams();
        // Follow colors and then the close color are applied once, after all views exist.
        checkFollowColor();
        updateCloseColor();
    }

    /**
     * 负责整个控件的属性初始化
     */
    private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        int contentColorRes;
        int bgColorRes;
        // Set here because initView runs next and needs it to choose a layout.
        mIsOS4_0 = VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) && !VReflectionUtils.isOverSeas();
        // Attributes are read through mContext so themed resources resolve.
        TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, attrs,
                R.styleable.TipsCard, defStyleAttr, 0);
        // Colors are read as raw ints. The defaults resolve through the constructor's context, not
        // mContext.
        mTitleTextColor = typedArray.getInt(R.styleable.TipsCard_titleTextColor, ContextCompat.getColor(context, R.color.torviria_vtipscard_title_color));

        if (mIsOS4_0) {
            contentColorRes = R.color.torviria_vtipscard_horizontal_content_color;
        } else {
            contentColorRes = R.color.torviria_vtipscard_horizontal_content_color_rom15_0;
        }
        mContentTextColor = typedArray.getInt(R.styleable.TipsCard_contentTextColor, ContextCompat.getColor(context, contentColorRes));

        // 0 when unset, which setCardBackgroundRes treats as "keep the layout's background".
        mCardBackgroundRes = typedArray.getResourceId(R.styleable.TipsCard_cardBackgroundRes, 0);
        if (mIsOS4_0) {
            bgColorRes = R.color.torviria_vtipscard_bg_solid_color;
        } else {
            bgColorRes = R.color.torviria_vtipscard_bg_color_rom_15_0;
        }
        mCardBackgroundColorRes = bgColorRes;
        mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.TipsCard_titleTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_horizontal_title_textsize_rom16_0));
        mContentTextSize = typedArray.getDimensionPixelSize(R.styleable.TipsCard_contentTextSize,
                context.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_horizontal_content_textsize_rom16_0));
        mTitleText = typedArray.getString(R.styleable.TipsCard_titleText);
        mContentText = typedArray.getString(R.styleable.TipsCard_contentText);
        // Buttons default to a horizontal row; addButton also reads this value when choosing
        // margins.
        mButtonOrientation = typedArray.getInt(R.styleable.TipsCard_buttonOrientation, HORIZONTAL);
        // The default close icon depends on OS 4.0; the stored id is reused by adapterSymbol.
        mCloseButtonResId = typedArray.getResourceId(R.styleable.TipsCard_closeButton, mIsOS4_0 ? R.drawable.torviria_vtipscard_help_guide_close : R.drawable.torviria_vtipscard_help_guide_close_rom15_0);
        // The TypedArray is recycled once all values are copied into fields.
        typedArray.recycle();
    }

    /**
     * rom15.0及以上设置卡片内边距与按钮容器的上边距
     */
    private void setRealLayoutParams() {
        // Only on ROM 15.0 or later, or Vos 7.0: start, top and bottom padding come from
        // TipsCardDimens, and the end padding stays as it was.
        if (mIsRom15_0OrVos7_0) {
            int left = mContext.getResources().getDimensionPixelOffset(TipsCardDimens.getWrapPaddingStartRes());
            int top = mContext.getResources().getDimensionPixelOffset(TipsCardDimens.getWrapPaddingTopRes());
            int bottom = mContext.getResources().getDimensionPixelSize(TipsCardDimens.getWrapPaddingBottomRes());
            mWrapView.setPaddingRelative(left, top, mWrapView.getPaddingEnd(), bottom);
            top = mContext.getResources().getDimensionPixelSize(TipsCardDimens.getContainerMarginTopRes());
            // The top margin is written into the container's existing params object.
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mContainerView.getLayoutParams();
            containerParams.topMargin = top;
        }
    }

    /**
     * 关闭按钮点击事件监听
     *
     * @param closeClickListener 监听器
     */
    public void setCloseButtonClick(@Nullable OnClickListener closeClickListener) {
        // Passing null replaces any earlier listener on the close icon.
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCloseButtonClick(closeClickListener);
            return;
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(closeClickListener);
        }
    }

    /**
     * mCloseButtonResId is not updated here, so the next updateCloseColor, through adapterSymbol,
     * puts back the stored resource icon or symbol.
     */
    public void setCloseButtonDrawable(@Nullable Drawable drawable) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCloseButtonDrawable(drawable);
            return;
        }
        if (mCloseView != null) {
            mCloseView.setImageDrawable(drawable);
        }
    }

    /**
     * The id is stored so adapterSymbol applies it again on later color refreshes, and the touch
     * click animation is attached.
     */
    public void setCloseButton(@DrawableRes int drawResId) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCloseButton(drawResId);
            return;
        }
        if (mCloseView != null) {
            mCloseButtonResId = drawResId;
            mCloseView.setImageResource(drawResId);
            VViewUtils.setClickAnimByTouchListenerNoConsume(mCloseView);
        }
    }

    /**
     * Same as the one-argument form, plus the click listener.
     */
    public void setCloseButton(@DrawableRes int drawResId, View.OnClickListener clickListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setCloseButton(drawResId, clickListener);
            return;
        }
        if (mCloseView != null) {
            mCloseButtonResId = drawResId;
            mCloseView.setImageResource(drawResId);
            mCloseView.setOnClickListener(clickListener);
            VViewUtils.setClickAnimByTouchListenerNoConsume(mCloseView);
        }
    }

    /**
     * 关闭按钮图标匹配
     */
    private void adapterSymbol() {
        // Only the inflated domestic views can be matched.
        if (mCloseView == null) {
            return;
        }
        // With id 0 there is nothing to apply, so the icon stays as it is.
        if (mCloseButtonResId != 0) {
            // The domestic 16 style without a global theme draws the close icon as a themed
            // symbol, with the stored resource as its default drawable. Otherwise the plain
            // resource is set again.
            if (VRomVersionUtils.isDomesticStyle16(mContext) && !isApplyGlobalTheme) {
                VViewUtils.setClickAnimByTouchListenerNoConsume(mCloseView);
                fontSymbol = SymbolManager.getInstance().apply(mCloseView, new SymbolManager.IconBuilder().setSymbolType(SymbolType.VBANNERTIP_CLOSE).setSymbolId(1060978).setColorType(ColorType.ICON_G6).setThemeEnabled(true).setAnimated(false).setStyle(3).setDefaultDrawable(mCloseButtonResId));
            } else {
                setCloseButton(mCloseButtonResId);
            }
        }
    }

    /**
     * TextView.setTextSize(float) takes the value in sp.
     */
    public void setTitleTextSize(float textSize) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setTitleTextSize(textSize);
            return;
        }
        if (mTitleView != null) {
            mTitleView.setTextSize(textSize);
        }
    }

    /**
     * Size in the given TypedValue unit; initView uses COMPLEX_UNIT_PX.
     */
    public void setTitleTextSize(int unit, float textSize) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setTitleTextSize(unit, textSize);
            return;
        }
        if (mTitleView != null) {
            mTitleView.setTextSize(unit, textSize);
        }
    }

    public void setTitleText(int textResId) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setTitleText(textResId);
            return;
        }
        if (mTitleView != null) {
            // Resolved through mContext, and visibility follows the resolved text: an empty string
            // hides the title.
            mTitleText = mContext.getString(textResId);
            if (!TextUtils.isEmpty(mTitleText)) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.GONE);
            }
            mTitleView.setText(textResId);
            setContentLayoutParams();
        }
    }

    public void setTitleText(String titleText) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setTitleText(titleText);
            return;
        }
        if (mTitleView != null) {
            // Null or empty text hides the title view. The stored text then drives the content
            // layout in setContentLayoutParams.
            if (TextUtils.isEmpty(titleText)) {
                mTitleView.setVisibility(View.GONE);
            } else {
                mTitleView.setVisibility(View.VISIBLE);
            }
            mTitleView.setText(titleText);
            mTitleText = titleText;
            setContentLayoutParams();
        }
    }

    public void setContentTextSize(float textSize) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setContentTextSize(textSize);
            return;
        }
        if (mContentView != null) {
            mContentView.setTextSize(textSize);
        }
    }

    public void setContentTextSize(int unit, float textSize) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setContentTextSize(unit, textSize);
            return;
        }
        if (mContentView != null) {
            mContentView.setTextSize(unit, textSize);
        }
    }

    /**
     * Stores the text and lays out the content area again; the button setters rely on that layout
     * pass.
     */
    public void setContentText(String contentText) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setContentText(contentText);
            return;
        }
        if (mContentView == null) {
            return;
        }
        mContentText = contentText;
        mContentView.setText(contentText);
        setContentLayoutParams();
    }

    public void setContentText(int textResId) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setContentText(textResId);
            return;
        }
        if (mContentView == null) {
            return;
        }
        // Resolved through the view's own resources, unlike setTitleText(int), which uses
        // mContext.
        mContentText = getResources().getString(textResId);
        mContentView.setText(mContentText);
        setContentLayoutParams();
    }

    /**
     * The color is not stored, so updateColor or the default follow-color callback can put
     * mContentTextColor back later.
     */
    public void setContentTextColor(@ColorInt int textColor) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setContentTextColor(textColor);
            return;
        }
        if (mContentView != null) {
            mContentView.setTextColor(textColor);
        }
    }

    /**
     * The color is not stored; updateColor, updateFillet under a global theme, or the default
     * follow-color callback can replace it.
     */
    public void setTitleTextColor(@ColorInt int textColor) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setTitleTextColor(textColor);
            return;
        }
        if (mTitleView != null) {
            mTitleView.setTextColor(textColor);
        }
    }

    public void setSecondaryButton(String text, View.OnClickListener clickListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setSecondaryButton(text, clickListener);
            return;
        }
        mButtonCount = mButtonCount + mButtonCount;
        // The container is shown only for non-empty text, although addButton shows it whenever it
        // creates a button.
        if (!TextUtils.isEmpty(text) && mContainerView != null) {
            mContainerView.setVisibility(VISIBLE);
        }
        // Runs setContentLayoutParams again so the close icon rule matches the new container
        // visibility.
        setContentText(mContentText);
        // Reuses the existing secondary button if there is one; otherwise creates it and adds it
        // to the container.
        mSecondaryButton = addButton(mSecondaryButton, text, clickListener);
    }

    public void setSecondaryButton(String text, @ColorInt int textColor, View.OnClickListener clickListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setSecondaryButton(text, textColor, clickListener);
            return;
        }
        mButtonCount = mButtonCount + mButtonCount;
        // Stored so that setBottomColor keeps this color on later refreshes when no global theme
        // is applied.
        mSecondaryColor = textColor;
        if (!TextUtils.isEmpty(text) && mContainerView != null) {
            mContainerView.setVisibility(VISIBLE);
        }
        setContentText(mContentText);
        mSecondaryButton = addButton(mSecondaryButton, text, clickListener);
        mSecondaryButton.setTextColor(textColor);
    }

    /**
     * Ignored until the secondary button exists.
     */
    public void setSecondaryButton(@ColorInt int color) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setSecondaryButton(color);
            return;
        }
        if (mSecondaryButton != null) {
            mSecondaryColor = color;
            mSecondaryButton.setTextColor(color);
        }
    }

    public void setMainButton(String text, View.OnClickListener clickListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setMainButton(text, clickListener);
            return;
        }
        // The same flow as setSecondaryButton, for the main button.
        mButtonCount = mButtonCount + mButtonCount;
        if (!TextUtils.isEmpty(text) && mContainerView != null) {
            mContainerView.setVisibility(VISIBLE);
        }
        setContentText(mContentText);
        mMainButton = addButton(mMainButton, text, clickListener);
    }

    public void setMainButton(String text, @ColorInt int textColor, View.OnClickListener clickListener) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setMainButton(text, textColor, clickListener);
            return;
        }
        mButtonCount = mButtonCount + mButtonCount;
        // Stored so that setBottomColor keeps this color on later refreshes when no global theme
        // is applied.
        mMainColor = textColor;
        if (!TextUtils.isEmpty(text) && mContainerView != null) {
            mContainerView.setVisibility(VISIBLE);
        }
        setContentText(mContentText);
        mMainButton = addButton(mMainButton, text, clickListener);
        mMainButton.setTextColor(textColor);

    }

    /**
     * Despite the parameter name, the value is a color int. It is ignored until the main button
     * exists.
     */
    public void setMainButton(@ColorInt int colorRes) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setMainButton(colorRes);
            return;
        }
        if (mMainButton != null) {
            mMainColor = colorRes;
            mMainButton.setTextColor(colorRes);
        }
    }

    /**
     * Changes only the container's orientation. mButtonOrientation is unchanged, so buttons
     * created later still take their margins from the XML orientation.
     */
    public void setOrientation(int orientation) {
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.setOrientation(orientation);
            return;
        }
        if (mContainerView != null) {
            mContainerView.setOrientation(orientation);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isDomesticStyle(mContext)) {
            mTipsCardCompatEx.onConfigurationChanged(newConfig);
            return;
        }
        // Without a global theme, colors are resolved again from resources after a change such as
        // night mode. Follow colors are then reapplied over them, and the close color comes last.
        if (!isApplyGlobalTheme) {
            updateColor();
        }
        checkFollowColor();
        updateCloseColor();
    }

    private void updateColor() {
        // Title and content go back to the resource defaults, so colors from XML attributes or
        // earlier setters are replaced.
        mTitleTextColor = VResUtils.getColor(mContext, R.color.torviria_vtipscard_title_color);
        setTitleTextColor(mTitleTextColor);
        mContentTextColor = VResUtils.getColor(mContext, R.color.torviria_vtipscard_horizontal_content_color_rom15_0);
        setContentTextColor(mContentTextColor);
        int colorRes;
        if (mIsOS4_0) {
            colorRes = R.color.torviria_vtipscard_bg_solid_color;
        } else {
            colorRes = R.color.torviria_vtipscard_bg_color_rom_15_0;
        }
        mCardBackgroundColorRes = colorRes;
        int contentColor = VResUtils.getColor(mContext, colorRes);
        int borderColor;
        if (mIsOS4_0) {
            borderColor = R.color.torviria_vtipscard_bg_stroke_color;
        } else {
            borderColor = R.color.torviria_vtipscard_bg_stroke_color_rom_15_0;
        }
        int borderWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_tip_card_bg_stroke_width);
        // Only a background that is still the rounded drawable from updateFillet is restyled;
        // other backgrounds are left alone.
        Drawable drawable = mWrapView.getBackground();
        if (drawable instanceof VRoundedCornerDrawable) {
            VRoundedCornerDrawable roundedCornerDrawable = (VRoundedCornerDrawable) drawable;
            roundedCornerDrawable.setStroke(borderWidth, VResUtils.getColor(mContext, borderColor));
            roundedCornerDrawable.setColor(contentColor);
            mWrapView.setBackground(roundedCornerDrawable);
        }
        if (mIsOS4_0) {
            colorRes = R.color.torviria_vtipscard_learn_more_color;
        } else {
            colorRes = R.color.torviria_vtipscard_learn_more_color_rom_15_0;
        }
        setBottomColor(VResUtils.getColor(mContext, colorRes));
        // The close symbol's color is resolved again for the new configuration.
        if (fontSymbol != null) {
            SymbolManager.getInstance().updateSymbolColor(fontSymbol, ColorType.ICON_G6, mContext);
        }
    }

    private VButton addButton(VButton button, String buttonText, View.OnClickListener clickListener) {
        // An existing button only gets new text, auto-adjust flags and listener; its styling and
        // margins are kept.
        VButton vButton = button;
        if (vButton != null) {
            vButton.setText(buttonText);
            vButton.setAutoAdjustRow(true);
            vButton.setAutoAdjustMultiLine(true);
            vButton.setOnClickListener(clickListener);
        } else {
            vButton = new VButton(mContext);
            vButton.setAutoAdjustRow(true);
            vButton.setAutoAdjustMultiLine(true);
            // New buttons get the learn-more text size, a weight set by region, anim type 2, draw
            // type 1, the current follow flag and at most two lines.
            vButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_learn_more_size_rom16_0));
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(vButton.getButtonTextView(), 500);
            } else {
                VTextWeightUtils.setTextWeight60(vButton.getButtonTextView());
            }
            vButton.setAnimType(2);
            vButton.setDrawType(1);
            vButton.setFollowColor(mFollowSystemColor);
            vButton.setText(buttonText);
            vButton.setMaxLines(2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Horizontal rows separate buttons with an end margin, vertical stacks with a bottom
            // margin.
            if (mButtonOrientation == HORIZONTAL) {
                layoutParams.setMarginEnd(mContext.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginend));
            } else {
                layoutParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.torviria_tip_card_know_marginbottom);
            }
            // Weight 1 lets the buttons share the container's spare space equally along its
            // orientation.
            layoutParams.weight = 1.0f;
            vButton.setLayoutParams(layoutParams);
            vButton.setOnClickListener(clickListener);
            // The new button is added and the container shown even when the text is empty. The
            // caller stores the returned reference.
            if (mContainerView != null) {
                mContainerView.addView(vButton);
                mContainerView.setVisibility(VISIBLE);
            }
        }
        return vButton;
    }

    @Override
    public void bindGridRule(GridRule gridRule) {
        // Binds the rule in the grid manager, keyed by this view.
        GridContainerManager.getInstance().bindGridRule(getView(), gridRule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridContainerManager.getInstance().getGridRule(getView());
    }

    /**
     * The key used for every GridContainerManager lookup in this class.
     */
    public View getView() {
        return this;
    }

    /**
     * Reads grid attributes from the XML for this view; the constructor calls it with a default
     * style resource of 0.
     */
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridContainerManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }
}
