/*
 * Builds a full-screen privacy consent page: it inflates a themed layout, fills in the app icon,
 * name, slogan, statement text, optional checkboxes and two buttons, and reports clicks to one
 * registered PrivacyComplianceCallback. The constructor reads XML attributes, calls init() to
 * inflate and bind views, measures the real display and binds itself to a ResponsiveStateManager.
 * Each responsive callback, setCustomPageMargin and window focus gain runs handleViewParams, which
 * calls initViewParams. initViewParams chooses the left-right split, top-bottom split or
 * initParams branch and always ends with initButtonParams and then initPadStartEndParams.
 * onAttachedToWindow hides the content and shows a centred copy of the header, and startAnimation
 * slides that copy into place and fades the rest in, gated by the static isFirstStart flag.
 */
package com.torviria.widget.privacycompliance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.PathInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNavigationBarUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.CheckBoxFactory;
import com.torviria.widget.responsive.GridContainer;
import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.ResponsiveListener;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.ResponsiveStateManager;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.privacycompliance.R;
import com.vivo.springkit.nestedScroll.NestedScrollUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 隐私合规弹窗View
 */
public abstract class VBasePrivacyComplianceView extends FrameLayout implements ResponsiveListener {
    /**
     * Tag passed to every VLogUtils call in this class.
     */
    protected static final String TAG = "vprivacycompliance_6.0.2.4";
    protected static final String KEY_TASK_BAR_VISIBLE_FOR_OTHERS = "pref_task_bar_visible_for_others";
    /**
     * Settings.System key that getLauncherTaskbarHeight reads; when it is absent the 52dp fallback
     * is used.
     */
    protected static final String KEY_TASK_BAR_HEIGHT_FOR_OTHERS = "pref_task_bar_height";

    protected RelativeLayout mRootView;//最外层View
    protected RelativeLayout mContentView;//内容View
    protected LinearLayout mAppContent;//应用名称、图标的container
    protected ScrollView mScrollView;
    protected ViewGroup mOperationArea;
    protected TextView mAppSlogan;
    protected ViewGroup mPrivacyContent;
    protected ClickableSpanTextView mPrivacyState;
    protected ImageView mAppIcon;
    protected TextView mAppName;
    protected LinearLayout mCheckboxArea;
    protected LinearLayout mButtonArea;
    protected VButton mNegativeButton;
    protected VButton mPositiveButton;
    /**
     * mAppCenter, mAppIconCenter, mAppNameCenter and mAppSloganCenter duplicate the header for the
     * entry animation. Every setter writes both copies. onAttachedToWindow shows this copy and
     * makes mAppContent invisible, and setFinalState swaps them back.
     */
    protected LinearLayout mAppCenter;
    protected ImageView mAppIconCenter;
    protected TextView mAppNameCenter;
    protected TextView mAppSloganCenter;
    protected LinearLayout mPrivacyStateContent;
    protected LinearLayout mAccessAppContent;//无障碍服务聚焦用View
    protected TextView mEmptyBarrier;
    protected ImageView mAppImg;
    protected ImageView mAppImgCenter;
    protected LinearLayout mAppCustomContent;
    protected LinearLayout mAppCustomContentCenter;
    /**
     * Spacer under the content whose height refreshMarginBottom sets to the navigation bar height
     * or to 0.
     */
    protected View mLauncherBottomSpaceNavigationbar;
    protected PrivacyComplianceCallback mPrivacyComplianceViewClickListener;//隐私弹窗按钮的点击回调
    protected ResponsiveState mResponsiveState;//响应式State对象，主要用于管理一些根据state变化的操作
    protected ResponsiveStateManager mBaseStateManager = new ResponsiveStateManager();//响应式
    /**
     * Applied as mAppCustomContent's content description when an accessibility hover event is
     * sent, and only when it is non-empty.
     */
    private String mAppCustomDescription;
    //动画启动时隐私弹窗内容相对于屏幕底部的距离，默认值40dp
    protected int mStartAnimBottom = 0;
    /**
     * Keeps the user's font scale while initParams forces the shared Configuration to 1.0 to read
     * unscaled text sizes, so the same value can be put back afterwards.
     */
    protected float mSystemFontScale = 1.0f;
    /**
     * Set by parseVersionAttr from the vPrivacyCheckboxTextColor attribute, with a style-dependent
     * default; setCheckbox applies it to every checkbox it creates.
     */
    protected int mPrivacyCheckboxTextColor;
    protected float mPrivacyCheckboxTextSize;
    protected int mPrivcayCheckboxPaddingStart;
    /**
     * Loaded in the constructor and passed to setCheckFrameColor on each checkbox built by
     * setCheckbox.
     */
    protected int mPrivacyCheckboxFrameColor;
    protected int mPrivacyCheckboxMarginTop;
    protected float mPrivacyStateTextSize;
    protected int mPrivacyOperateLayoutMarginTop;
    /**
     * Set by setAutoNightMode or setNightMode when nightMode > 0; while true,
     * onConfigurationChanged reloads background, text and stroke colours from resources.
     */
    protected boolean shouldAutoUpdateColor = false;
    /**
     * init() runs inside the constructor, so it sees this initial true value. Later changes go
     * through setFollowSystemColor.
     */
    protected boolean mEnableFollowColor = true;
    /**
     * Resources used for text sizes when isAdapterTextSize is false; initParams reads it while the
     * font scale is forced to 1.0.
     */
    protected Resources mDefaultResources;
    /**
     * Fallback density. getDefaultDisplayDensity returns it when reflection fails or reports 0,
     * and the constructor then stores that result back here.
     */
    protected float mDefaultDensity = 3.0f;
    /**
     * Current display density. Split layouts scale margins by mDefaultDensity / mDensity.
     */
    protected float mDensity;
    protected float mScrollMarginBottom;
    /**
     * Merged ROM version. initParams and refreshMarginBottom compare it with 15.
     */
    private float mRomVersion;
    //是否需要跟随systemui自动设置布局（mOperationArea/mAppContent/mScrollView/mButtonArea的位置和大小）
    private boolean mAutoLayout = true;
    /**
     * Rebuilt by each setCheckbox call, in display order; setCheckboxChecked indexes into it.
     */
    protected ArrayList<CheckBox> mCheckboxs = new ArrayList<>();
    //用于在代码中通过disableAnimation取消动画
    protected boolean mDisableAnimation = false;
    //判断是否是第一次启动主页面。使用静态变量,一个进程第一次启动页面时会有动画，之后不再有
    private static boolean mAnimationEnd;
    /**
     * Public static gate for the entry animation. startAnimation clears it unless
     * mAlwaysStartAnimation is set, and onDetachedFromWindow re-arms it when mForceStartAnimation
     * is set.
     */
    public static boolean isFirstStart = true;
    /**
     * When true, detaching the view sets isFirstStart back to true so the next attached instance
     * animates again.
     */
    protected boolean mForceStartAnimation = false;
    private boolean mAlwaysStartAnimation = false;
    protected Context mContext;
    private boolean mFollowEdgeToEdge = true;//默认跟随沉浸式
    /**
     * -1 means no custom margin. Any other value is used directly as horizontal padding or margin,
     * and it makes notGridIndent return true, which turns off grid indenting.
     */
    protected int mCustomPageMargin = -1;
    protected boolean mIsLayoutNoLimits = false;

    /**
     * Attribute is_observer_navigationBar, default true. When false, refreshMarginBottom takes its
     * early branch.
     */
    protected boolean isObserverNavigationBar;
    protected boolean isObserverGlobalTaskBar;
    /**
     * Attribute is_adapter_text_size, default true. When false, initParams reads app name and
     * slogan sizes with the font scale forced to 1.0.
     */
    protected boolean isAdapterTextSize;
    /**
     * When true, refreshMarginBottom also reserves navigation bar space in landscape for
     * windowStatus 128, 64 and 32.
     */
    private boolean mNeedCheckBottom;
    protected boolean mIsDomesticStyle = false;
    /**
     * Real display height in pixels, filled in by the constructor. refreshMarginBottom uses 80% of
     * it as its multi-window threshold.
     */
    protected int mDisplayHeight;
    /**
     * Starts from VNavigationBarUtils in init(); the insets listener then replaces it with the
     * bottom navigation bar inset each time insets change.
     */
    protected int mRealNavigationBarHeight;
    /**
     * Smaller side of the real display, in dp. startAnimation skips the animation when it equals
     * 225.
     */
    protected int mRealSmallWidth;
    protected boolean mIsImmersion = false;//是否沉浸式状态
    /**
     * Computed once in the constructor; true only when both LAYOUT_FULLSCREEN and LAYOUT_STABLE
     * are set.
     */
    private boolean isImmersiveFullscreen = false;//是否是全屏
    protected boolean mNotImmersion = false;//不沉浸式
    /**
     * Recomputed at the start of each initViewParams call. It switches initButtonParams and
     * initPadStartEndParams to their pad-split rules.
     */
    protected boolean mIsPadSplit;//pad分屏场景
    /**
     * isLeftRightSplit and isTopBottomSplit are derived from windowStatus in initViewParams and
     * read again by initPadStartEndParams.
     */
    private boolean isLeftRightSplit;
    private boolean isTopBottomSplit;
    protected boolean mCountStatusBarHeight = true;
    /**
     * Set only by startAnimation. releaseAnimation ends it when the view stops being visible.
     */
    protected AnimatorSet mStartAnimSet;
    /**
     * Reflective Method cache, filled lazily on first use and never reset.
     */
    protected static Method sIsEmbeddingMethod;

    /**
     * All three constructors end in the three-argument one, which does the setup.
     */
    public VBasePrivacyComplianceView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the resource twice because a View can have only one parent, so the main and centre
     * containers each get their own instance. The null root drops the inflated root's layout_*
     * attributes. Each call appends; nothing is removed first.
     */
    public void setAppCustomContentView(int layoutResId) {
        setAppCustomContentVisibility(true);
        mAppCustomContent.addView(LayoutInflater.from(mContext).inflate(layoutResId, null));
        mAppCustomContentCenter.addView(LayoutInflater.from(mContext).inflate(layoutResId, null));
    }

    /**
     * Both icon copies are set so the animated centre header matches the final one.
     */
    public void setAppIcon(int drawableId) {
        mAppIcon.setImageResource(drawableId);
        mAppIconCenter.setImageResource(drawableId);
    }

    /**
     * Replaces any previous checkboxes. index picks the option checked at start; -1 or any
     * out-of-range value leaves all unchecked. For example, setCheckbox(1, "A", "B") builds two
     * rows, with B checked and given an 8dp top margin. setChecked does not fire the click
     * listeners, so the initial check is not reported to the callback.
     */
    public void setCheckbox(int index, final String... checkbox) {
        setCheckBoxVisible(View.VISIBLE);
        mCheckboxArea.removeAllViews();
        mCheckboxs.clear();
        VRomVersionUtils.isDomesticStyle16(mContext);
        for (int i = 0; i < checkbox.length; i++) {
            final String option = checkbox[i];
            LinearLayout linearLayout = new LinearLayout(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.START;
            // The 8dp gap goes only between rows, never above the first one.
            if (i != 0) {
                lp.topMargin = VPixelUtils.dp2Px(8f);
            }
            final VCheckBox checkBox = (VCheckBox) CheckBoxFactory.obtain(mContext, 0).getView();
            checkBox.setPaddingRelative(VPixelUtils.dp2Px(5f), 0, 0, 0);
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
            VTextWeightUtils.setTextWeight60(checkBox);
            checkBox.setTextColor(mPrivacyCheckboxTextColor);
            checkBox.setCheckFrameColor(mPrivacyCheckboxFrameColor);
            checkBox.setText(option);
            mCheckboxs.add(checkBox);
            linearLayout.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A click on the row outside the box toggles the box by hand and then reports the new
            // state.
            linearLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                    if (mPrivacyComplianceViewClickListener != null) {
                        mPrivacyComplianceViewClickListener.onOptionChecked(option, checkBox.isChecked());
                    }
                }
            });
            // CompoundButton toggles itself before calling onClick, so isChecked() here is already
            // the new state.
            checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPrivacyComplianceViewClickListener != null) {
                        mPrivacyComplianceViewClickListener.onOptionChecked(option, checkBox.isChecked());
                    }
                }
            });
            if (index == i) {
                checkBox.setChecked(true);
            }
            mCheckboxArea.addView(linearLayout, lp);
        }
    }

    public VBasePrivacyComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns the inflated layout root instead of View's topmost view. isSystemUiFitStatusbar uses
     * it when no Activity can be found.
     */
    @Override
    public RelativeLayout getRootView() {
        return mRootView;
    }

    /**
     * The order of steps matters. mIsDomesticStyle must be set before parseVersionAttr picks the
     * checkbox colour. init() must inflate the views before density, night mode,
     * isSystemUiFitStatusbar (which may use mRootView) and setGridIndent (which needs
     * mContentView) touch them.
     */
    public VBasePrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.mContext = context;
        mIsDomesticStyle = VRomVersionUtils.isDomesticStyle(mContext);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.4");
        // At this point mDefaultDensity still holds its 3.0 initial value, so that is the fallback
        // getDefaultDisplayDensity can return.
        mDefaultDensity = getDefaultDisplayDensity();
        mRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);

        // Attribute defaults: start_anim_bottom 40dp, observe navigation bar true, observe taskbar
        // false, adapt text size true, no-limits layout false.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.privacy_compliance_view);
        mStartAnimBottom = typedArray.getDimensionPixelSize(R.styleable.privacy_compliance_view_start_anim_bottom,
                VPixelUtils.dp2Px(40f));
        isObserverNavigationBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_navigationBar, true);
        isObserverGlobalTaskBar = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_observer_taskBar, false);
        isAdapterTextSize = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_adapter_text_size, true);
        mIsLayoutNoLimits = typedArray.getBoolean(R.styleable.privacy_compliance_view_is_layout_no_limits, false);
        typedArray.recycle();
        parseVersionAttr(context, attrs);
        init();
        mDensity = getResources().getDisplayMetrics().density;
        // Uses the real metrics, which include system bars. If anything here throws, both
        // mDisplayHeight and mRealSmallWidth stay 0.
        try {
            Display display = getResponsiveSubject().getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            mDisplayHeight = realDisplayMetrics.heightPixels;
            // For example, a 1080x2400 display at density 3.0 gives min(2400, 1080) / 3.0 = 360dp.
            mRealSmallWidth = (int) (Math.min(realDisplayMetrics.heightPixels, realDisplayMetrics.widthPixels) / mDensity);
        } catch (Exception e) {
            VLogUtils.e(TAG, "get DisplayMetrics error:", e);
        }
        // Registers this view with the state manager; onConfigurationChanged later passes new
        // configurations to the same manager through refreshState.
        mBaseStateManager.bindHost(this);
        VReflectionUtils.setNightMode(mAppIcon, 0);
        VReflectionUtils.setNightMode(mAppIconCenter, 0);
        isImmersiveFullscreen = isSystemUiFitStatusbar();
        mPrivacyCheckboxFrameColor = getResources().getColor(R.color.origin_privacy_view_checkbox_frame_color_os_6_0);

        // Only the domestic 16 style turns grid indent on. Every other style turns it off and
        // resets any indent already applied.
        if (VRomVersionUtils.isDomesticStyle16(mContext)) {
            setGridIndent(true);
        }else{
            setGridIndent(false);
        }
    }

    public void setAppIcon(Bitmap bitmap) {
        mAppIcon.setImageBitmap(bitmap);
        mAppIconCenter.setImageBitmap(bitmap);
    }

    /**
     * Adds the view only to the main container; a View cannot have two parents, so the centre copy
     * needs its own view through setAppCustomContentCenterView.
     */
    public void setAppCustomContentView(View view) {
        setAppCustomContentVisibility(true);
        mAppCustomContent.addView(view);
    }

    public void setAppIcon(Drawable drawable) {
        mAppIcon.setImageDrawable(drawable);
        mAppIconCenter.setImageDrawable(drawable);
    }

    /**
     * -1 matches no loop index, so no option starts checked.
     */
    public void setCheckbox(final String... checkbox) {
        setCheckbox(-1, checkbox);
    }


    /**
     * 调用反射调用弹性效果
     */
    public static void callSpringEffect(String canonicalName, String methodName, Class<?>[] classes, Object... objects) {
        try {
            Class<?> classzz = Class.forName(canonicalName);
            Method method = classzz.getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            method.invoke(null, objects);
        } catch (Exception e) {
            VLogUtils.e("callSpringEffect error:" + e);
        }
    }

    /**
     * Looks the method up reflectively on Activity once and invokes it on every call. The cached
     * Method is shared with isSplitCompat.
     */
    private boolean canBeBreak() {
        // Returns false on any reflective failure, including when the context is not an Activity,
        // because invoke then throws.
        try {
            if (sIsEmbeddingMethod == null) {
                Class<?> classzz = Class.forName("android.app.Activity");
                // The null parameter-type array selects the no-argument overload.
                sIsEmbeddingMethod = classzz.getDeclaredMethod("canBeBreak", null);
                sIsEmbeddingMethod.setAccessible(true);
            }
            return (boolean) sIsEmbeddingMethod.invoke(getContext(), null);
        } catch (Exception e) {
            VLogUtils.d(TAG, "method canBeBreak exception:" + e.getMessage());
        }

        return false;
    }


    /**
     * 使用动态宽度计算缩进：缩进 = 基准值30dp + 使用动态宽度计算的左右边距
     * 保留30dp基准值，在此基础上叠加动态计算的边距
     */
    private int computePadIndent(GridSpec gridSpec, int mScreenWidth) {
        int baseMargin = VPixelUtils.dp2Px(mContext, 30);

        // 根据屏幕宽度重新计算 columns、layout
        if (mScreenWidth <= VResUtils.dp2Px(200)) {
            // 窗口宽度 200dp 及以下
            gridSpec.setColumns(2);
            gridSpec.setLayout(1);
        } else if (mScreenWidth <= VResUtils.dp2Px(480)) {
            // 窗口宽度 201-480dp
            gridSpec.setColumns(4);
            gridSpec.setLayout(2);
        } else if (mScreenWidth <= VResUtils.dp2Px(920)) {
            // 窗口宽度 481-920dp
            gridSpec.setColumns(8);
            gridSpec.setLayout(4);
        } else {
            // 窗口宽度 920dp 以上
            gridSpec.setColumns(12);
            gridSpec.setLayout(8);
        }

        // 使用动态宽度计算边距
        int calculatedItemWidth = gridSpec.calculateResponsiveWidth(mScreenWidth);
        int calculatedMargin = VPixelUtils.dp2Px(mContext, gridSpec.getSpace());

        // 计算最终边距：基准值 + 动态计算的边距
        final int finalMargin;
        if (gridSpec.getLayout() == 4) {
            finalMargin = baseMargin + calculatedItemWidth + calculatedMargin;
        } else if (gridSpec.getLayout() == 8) {
            // 8列时，叠乘边距
            final int multipliedItemWidth = calculatedItemWidth * 2;
            final int multipliedMargin = calculatedMargin * 2;
            finalMargin = baseMargin + multipliedItemWidth + multipliedMargin;
        } else {
            // 其余情况使用栅格边距
            finalMargin = VPixelUtils.dp2Px(mContext, gridSpec.getMargins());
        }

        return finalMargin;
    }

    /**
     * Requires mResponsiveState to be set. On the taskbar path (layout 8), the result is the
     * taskbar height plus a top offset, or a fixed dimension on the isVos6_0 check. With 156px
     * taskbar and 24px offset this gives 180. When not immersive, the taskbar height is subtracted
     * again, leaving 24. The only caller already excludes docked side 2.
     */
    private int getButtonMarginBottom(int buttonMarginBottom) {
        if (getLauncherTaskBarVisible(mContext)) {
            if (VRomVersionUtils.isVos6_0(mContext)) {
                return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_bottomMargin_fold_unfold_vos6);
            }

            // 任务栏模式标准计算：任务栏高度 + 顶部偏移
            int taskbarHeight = getLauncherTaskbarHeight(mContext);
            VLogUtils.d(TAG, "launcherTaskbarHeight: " + taskbarHeight);

            int currentDockedSide = getCurrentDockedSide();
            VLogUtils.d(TAG, "getCurrentDockedSide: " + currentDockedSide);

            boolean mNeedAdaptBottom = currentDockedSide != 2;

            // From this class's only caller, docked side is never 2 here, so the offset branch
            // runs.
            if (mNeedAdaptBottom) {
                VLogUtils.d(TAG, "ROM version check: mRomVersion=" + mRomVersion + ", isGreaterThanVos6_0="
                        + VRomVersionUtils.isGreaterThanVos6_0(mContext));
                int topOffset = mContext.getResources().getDimensionPixelSize(
                        VReflectionUtils.isOverSeas()
                                ? R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_vos7_0
                                : R.dimen.origin_privacy_view_button_bottommargin_task_topoffset_os6_0
                );
                taskbarHeight += topOffset;
                VLogUtils.d(TAG, "add taskbar top offset: " + topOffset + ", new baseMargin: " + taskbarHeight);

                // Subtracting the taskbar height cancels the base value, so a non-immersive page
                // keeps only the offset above the taskbar.
                if (mNotImmersion || !mFollowEdgeToEdge) {
                    taskbarHeight -= getLauncherTaskbarHeight(mContext);
                    VLogUtils.d(TAG, "mNotImmersion is true, subtract taskbarHeight, new baseMargin: " + taskbarHeight);
                }
            }
            VLogUtils.d(TAG, "---- RETURN [taskbar path]: " + taskbarHeight);
            return taskbarHeight;
        } else {
            VLogUtils.d(TAG, "not in taskbar mode, initial margin: " + buttonMarginBottom);
            // 仅当手机横屏且不是手势导航时，不需要适配底部
            if (mResponsiveState.layout == 1 &&
                    !VDisplayUtils.isScreenOrientationPortrait(mContext)
                    && !isNavGesture()) {
                VLogUtils.d(TAG, "Phone in landscape mode, return unmodified margin: " + buttonMarginBottom);
                return buttonMarginBottom;
            }

            // 其他情况（竖屏或手势导航），根据沉浸式标志调整
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mNotImmersion = " + mNotImmersion + ", mFollowEdgeToEdge = " + mFollowEdgeToEdge);
            }
            // A non-immersive window already sits above the bar, so the bar height is removed from
            // the margin. For example, 120px minus a 132px bar gives -12, which the clamp below
            // turns into 0.
            if (mNotImmersion || !mFollowEdgeToEdge) {
                if (!isNavGesture()) {
                    // 三键导航模式：减去实际的导航栏高度
                    int navBarHeight = Math.max(VNavigationBarUtils.getNavigationBarHeightV2(mContext), mRealNavigationBarHeight);
                    buttonMarginBottom -= navBarHeight;
                    VLogUtils.d(TAG, "nav bar mode, subtract navHeight: " + navBarHeight + ", new margin: " + buttonMarginBottom);
                } else {
                    // 手势导航模式：减去沉浸式高度
                    int navBarImmersiveHeight = VNavigationBarUtils.getNavigationBarImmersiveHeightBydp();
                    buttonMarginBottom -= navBarImmersiveHeight;
                    VLogUtils.d(TAG, "gesture nav mode, subtract immersiveHeight: " + navBarImmersiveHeight + ", new margin: " + buttonMarginBottom);
                }
            }

            int result = Math.max(buttonMarginBottom, 0);
            VLogUtils.d(TAG, "---- RETURN [non-taskbar path]: " + result);
            return result;
        }

    }

    /**
     * Reads the default display's initial density through the hidden WindowManagerGlobal service
     * and divides it by 160. For example, 480dpi gives 3.0. A reported 0 or any reflective failure
     * returns mDefaultDensity instead.
     */
    private float getDefaultDisplayDensity() {
        try {
            Class<?> windowManagerGlobalZz = Class.forName("android.view.WindowManagerGlobal");
            Method winServiceMethod = windowManagerGlobalZz.getMethod("getWindowManagerService");
            winServiceMethod.setAccessible(true);
            // getWindowManagerService is static, so the class object passed as receiver is
            // ignored.
            Object windowManagerService = winServiceMethod.invoke(windowManagerGlobalZz);
            Method mInitialDisplayDensity = windowManagerService.getClass().getMethod("getInitialDisplayDensity", int.class);
            mInitialDisplayDensity.setAccessible(true);
            int mInitDisplayDensity = (int) mInitialDisplayDensity.invoke(windowManagerService, Display.DEFAULT_DISPLAY);
            if (mInitDisplayDensity == 0) return mDefaultDensity;
            return (float) mInitDisplayDensity / DisplayMetrics.DENSITY_DEFAULT;//获取默认的dpi
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDefaultDisplayDensity," + e);
        }
        return mDefaultDensity;
    }

    /**
     * Horizontal content padding per layout: windowStatus 256 uses the base content margin,
     * layouts 1 and 4 pick by orientation, and layout 8 either uses fixed pad dimensions on older
     * domestic ROMs or grid-derived values. Any other layout, including 2, gets 0.
     */
    private int getPaddingStartEnd(ResponsiveState mResponsiveState) {
        if (mResponsiveState.windowStatus == 256) {
            return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin);
        }
        switch (mResponsiveState.layout) {
            case 1:
            case 4:
                if (mResponsiveState.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_landscape);
                } else {
                    return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin);
                }
            case 8:
                if (!VRomVersionUtils.isOverSeas() && VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getMergedRomVersion(mContext))) {
                    if (mResponsiveState.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
                    } else {
                        return mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_start_end_pad_landscape_one_third_rom13_5);
                    }

                }

                // Writes 22dp or 20dp into the shared GridSpec before using it. For example,
                // margins 20dp at density 3.0 give 60px; with a 150px item width the result is
                // 210px.
                GridSpec mGridSpec = mResponsiveState.getGridSpec();
                if (VRomVersionUtils.isOverSeas()) {
                    mGridSpec.setMargins(22);
                } else {
                    mGridSpec.setMargins(20);
                }
                final int desiredWith = mGridSpec.calculateItemWidth(mGridSpec.getWindowWidth());
                return VPixelUtils.dp2Px(mContext, mGridSpec.getMargins()) + desiredWith;
            default:
                break;
        }
        return 0;
    }

    /**
     * Non-domestic styles skip all responsive repositioning. initViewParams overwrites the shared
     * Configuration's orientation with the responsive one, so the original is saved first and
     * restored afterwards; without that, other code reading resources would see the overridden
     * orientation.
     */
    private void handleViewParams(ResponsiveState mResponsiveState) {
        if (!VRomVersionUtils.isDomesticStyle(mContext)) return;
        int originOrientation = getResources().getConfiguration().orientation;
        initViewParams(mResponsiveState);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "restore orientation:" + originOrientation);
        }
        getResources().getConfiguration().orientation = originOrientation;
        getResources().updateConfiguration(getResources().getConfiguration(), getResources().getDisplayMetrics());
    }


    /**
     * On API 33 and above, asks the window extensions SplitController whether the host Activity is
     * embedded. Below that it falls back to canBeBreak. Any exception yields false.
     */
    private boolean isSplitCompat() {
        boolean isSplitActiviry = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Class<?> classzz = Class.forName("androidx.window.extensions.embedding.SplitController");
                Method method = classzz.getDeclaredMethod("getInstance");
                Object splitController = method.invoke(null);
                if (splitController != null) {
                    if (sIsEmbeddingMethod == null) {
                        sIsEmbeddingMethod = splitController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                        sIsEmbeddingMethod.setAccessible(true);
                    }
                    isSplitActiviry = (boolean) sIsEmbeddingMethod.invoke(splitController, getContext());
                }
            } catch (Exception e) {
                VLogUtils.d(TAG, "isSplitCompatException:" + e.getMessage());
            }
        } else {
            isSplitActiviry = canBeBreak();
        }
        return isSplitActiviry;
    }

    /**
     * True only when mContentView is a GridContainer that reports system indent support; any other
     * view type gives false.
     */
    private boolean isSystemSupportIndent() {
        boolean systemSupportIndent = mContentView instanceof GridContainer && ((GridContainer) mContentView).isSystemIndentSupport();
        VLogUtils.d(TAG, "isSystemSupportIndent=" + systemSupportIndent);
        return systemSupportIndent;
    }

    /**
     * Reads the system UI flags from the Activity's decor view, or from this view's window when no
     * Activity is found. Returns true only when both LAYOUT_FULLSCREEN and LAYOUT_STABLE are set.
     */
    private boolean isSystemUiFitStatusbar() {
        Activity activity = VViewUtils.getActivityFromContext(mContext);
        int ui;
        if (activity == null) {
            ui = getRootView().getWindowSystemUiVisibility();
        } else {
            ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        }

        boolean shouldLayoutFullScreen = VStringUtils.hasFlag(ui, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        boolean shouldLayoutStable = VStringUtils.hasFlag(ui, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        return shouldLayoutFullScreen && shouldLayoutStable;
    }

    /**
     * End state of the entry sequence, used both when the animation ends and when it is skipped.
     * It shows the real header, hides the centre copy and sends a hover event so accessibility
     * focus lands on the header. It also restores the three alphas that onAttachedToWindow set to
     * 0.
     */
    private void setFinalState() {
        mAppContent.setVisibility(View.VISIBLE);
        mAppCenter.setVisibility(View.GONE);
        if (mAppCustomContent.getVisibility() == View.VISIBLE) {
            mAppCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            if (!VStringUtils.isEmpty(mAppCustomDescription)) {
                mAppCustomContent.setContentDescription(mAppCustomDescription);
            }
        } else {
            mAccessAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
        }
        if (mPrivacyContent.getAlpha() != 1f) {
            mPrivacyContent.setAlpha(1f);
        }
        if (mButtonArea.getAlpha() != 1f) {
            mButtonArea.setAlpha(1f);
        }
        if (mOperationArea.getAlpha() != 1f) {
            mOperationArea.setAlpha(1f);
        }
    }

    /**
     * 设置是否禁用动画
     *
     * @param disableAnimation
     */
    public void disableAnimation(boolean disableAnimation) {
        mDisableAnimation = disableAnimation;
    }

    @Deprecated
    public void enableFollowSystemColor(boolean enable) {
        setFollowSystemColor(enable);
    }

    /**
     * 获取appContent的LinearLayout
     *
     * @return
     */
    public LinearLayout getAppContent() {
        return mAppContent;
    }

    public LinearLayout getAppCustomContent() {
        return mAppCustomContent;
    }

    public LinearLayout getAppCustomContentCenter() {
        return mAppCustomContentCenter;
    }

    public ImageView getAppImg() {
        return mAppImg;
    }

    public ImageView getAppImgCenter() {
        return mAppImgCenter;
    }

    /**
     * 获取隐私页面应用名称View
     *
     * @return 隐私弹窗页面应用名称TextView
     */
    public TextView getAppName() {
        return mAppName;
    }

    public TextView getAppNameCenter() {
        return mAppNameCenter;
    }

    /**
     * 隐私页面应用slogan
     */
    public TextView getAppSlogan() {
        return mAppSlogan;
    }

    public TextView getAppSloganCenter() {
        return mAppSloganCenter;
    }

    /**
     * Looks up a framework dimension by name in the android package. It returns 0 when mContext is
     * null or the name does not resolve, since getIdentifier then returns 0. Callers pass
     * "status_bar_height" and "navigation_bar_height".
     */
    protected int getBarHeight(String version) {
        int barHeight = 0;
        if (mContext != null) {
            Resources resources = mContext.getResources();
            int resourceId = resources.getIdentifier(version, "dimen", "android");
            if (resourceId > 0) {
                barHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return barHeight;
    }

    public ResponsiveStateManager getBaseStateManager() {
        return mBaseStateManager;
    }

    public LinearLayout getButtonArea() {
        return mButtonArea;
    }


    /**
     * Overseas builds get the Overseas style, all others the Domestic one. init() inflates through
     * this context and parseVersionAttr reads attributes through it, so both use the same theme.
     */
    protected Context getContextThemeWrapper(Context context) {
        int style;
        if (VReflectionUtils.isOverSeas()) {
            style = R.style.VPrivacyComplianceViewOverseas;
        } else {
            style = R.style.VPrivacyComplianceViewDomestic;
        }
        return new ContextThemeWrapper(context, style);
    }

    /**
     * The layout code treats 2 as docked to the top half and 4 as docked to the bottom half; other
     * values mean neither.
     */
    public int getCurrentDockedSide() {
        return VDisplayUtils.getCurrentDockedSide(mContext);
    }

    /**
     * 任务栏是否可见
     */
    public boolean getLauncherTaskBarVisible(Context context) {
        if (mResponsiveState == null) {
            VLogUtils.i("getLauncherTaskBarVisible", "mResponsiveState is null, return false");
            return false;
        }
        return mResponsiveState.layout == 8;
    }

    /**
     * 获取任务栏高度
     */
    public int getLauncherTaskbarHeight(Context context) {
        int defaultHeight = VResUtils.dp2Px(52);  // fallback 值
        try {
            int height = Settings.System.getInt(
                    context.getContentResolver(),
                    KEY_TASK_BAR_HEIGHT_FOR_OTHERS
            );
            VLogUtils.d(TAG, "getLauncherTaskbarHeight: read from system settings = " + height);
            return height;
        } catch (Exception e) {
            VLogUtils.d(TAG, "getLauncherTaskbarHeight: failed to read system setting, use fallback = " + defaultHeight, e);
            return defaultHeight;
        }
    }

    /**
     * 获取隐私弹窗的否定按钮（如不同意）
     */
    public VButton getNegativeButton() {
        return mNegativeButton;
    }

    /**
     * 获取隐私弹窗的肯定按钮（如同意）
     */
    public VButton getPositiveButton() {
        return mPositiveButton;
    }

    /**
     * Subclasses may return another layout, but it must contain every id that init() looks up,
     * because those fields are used without null checks.
     */
    protected int getPrivacyComplianceLayout() {
        return R.layout.torviria_layout_privacycompliance_rom14;
    }

    /**
     * 获取隐私页面state View
     */
    public TextView getPrivacyStateView() {
        return mPrivacyState;
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mContext);
    }

    /**
     * 获取滚动区域的scrollview
     */
    public ScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * Inflates with a null root, so the explicit MATCH_PARENT params passed to addView are what
     * the root gets. It binds every view field and styles the buttons by ROM style and version. It
     * also enables spring overscroll and installs the insets listener that keeps
     * mRealNavigationBarHeight current.
     */
    protected void init() {
        VLogUtils.d(TAG, "init");

        View inflateView = LayoutInflater.from(getContextThemeWrapper(mContext)).inflate(getPrivacyComplianceLayout(), null);
        addView(inflateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView = inflateView.findViewById(R.id.privacy_compliance_root);
        mContentView = inflateView.findViewById(R.id.privacy_compliance_content);
        mScrollView = inflateView.findViewById(R.id.scrollerContent);
        mAppContent = inflateView.findViewById(R.id.appContent);
        mAppIcon = inflateView.findViewById(R.id.appIcon);
        mAppName = inflateView.findViewById(R.id.appName);
        mAppSlogan = inflateView.findViewById(R.id.appSlogan);
        mOperationArea = inflateView.findViewById(R.id.operationArea);
        mPrivacyContent = inflateView.findViewById(R.id.privacyContent);
        mPrivacyState = inflateView.findViewById(R.id.privacyState);
        mCheckboxArea = inflateView.findViewById(R.id.checkboxArea);
        mButtonArea = inflateView.findViewById(R.id.buttonArea);
        mNegativeButton = inflateView.findViewById(R.id.negativeButton);
        mPositiveButton = inflateView.findViewById(R.id.positiveButton);
        mAppCenter = inflateView.findViewById(R.id.appCenter);
        mAppIconCenter = inflateView.findViewById(R.id.appIconCenter);
        mAppNameCenter = inflateView.findViewById(R.id.appNameCenter);
        mAppSloganCenter = inflateView.findViewById(R.id.appSloganCenter);
        mPrivacyStateContent = inflateView.findViewById(R.id.privacyStateContent);
        mAccessAppContent = inflateView.findViewById(R.id.accessibility_app_content);
        mEmptyBarrier = inflateView.findViewById(R.id.empty_barrier);
        mAppImg = inflateView.findViewById(R.id.appImag);
        mAppImgCenter = inflateView.findViewById(R.id.appImagCenter);
        mAppCustomContent = inflateView.findViewById(R.id.appCustomContent);
        mAppCustomContentCenter = inflateView.findViewById(R.id.appCustomContentCenter);

        mLauncherBottomSpaceNavigationbar = inflateView.findViewById(R.id.bottom_space_navigationbar);

        mPositiveButton.setFollowColor(mEnableFollowColor);
        mPositiveButton.setFollowFillet(mEnableFollowColor);
        mNegativeButton.setFollowFillet(mEnableFollowColor);
        // The negative button follows the system colour only on overseas builds; the positive
        // button always follows mEnableFollowColor.
        mNegativeButton.setFollowColor(VReflectionUtils.isOverSeas() && mEnableFollowColor);

        if (mIsDomesticStyle) {
            VTextWeightUtils.setTextWeightCustom(mAppName, 70);
            VTextWeightUtils.setTextWeightCustom(mAppSlogan, 60);
            VTextWeightUtils.setTextWeightCustom(mPrivacyState, 60);

            VTextWeightUtils.setTextWeightCustom(mAppNameCenter, 70);
            VTextWeightUtils.setTextWeightCustom(mAppSloganCenter, 60);
            mNegativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
            if (VReflectionUtils.isOverSeas()) {
                int mainColor = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", VThemeIconUtils.getThemeMainColor(mContext));
                mNegativeButton.setFillColor(VViewUtils.colorPlusAlpha(mainColor, 0.1f));
                mNegativeButton.setTextColor(mainColor);
                mNegativeButton.updateColorAndFillet();
            }
        }

        mNegativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyComplianceViewClickListener != null) {
                    mPrivacyComplianceViewClickListener.onNegativeClick();
                }
            }
        });
        mPositiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyComplianceViewClickListener != null) {
                    mPrivacyComplianceViewClickListener.onPositiveClick();
                }
            }
        });


        // Domestic ROMs below 13 get a 1dp fixed-colour stroke and 15dip, weight-40 text. Newer
        // ones get 16sp, weight-70 text on non-pad devices and a 3dp stroke outside overseas
        // builds.
        if (mIsDomesticStyle) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) < 13) {
                mButtonArea.setMinimumWidth(VPixelUtils.dp2Px(40f));
                mPositiveButton.setStrokeColor(Color.parseColor("#456FFF"));
                mPositiveButton.setStrokeWidth(VPixelUtils.dp2Px(1f));
                mPositiveButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                VTextWeightUtils.setTextWeightCustom(mPositiveButton.getButtonTextView(), 40);

                mNegativeButton.setStrokeColor(Color.parseColor("#456FFF"));
                mNegativeButton.setStrokeWidth(VPixelUtils.dp2Px(1f));
                mNegativeButton.getButtonTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                VTextWeightUtils.setTextWeightCustom(mNegativeButton.getButtonTextView(), 40);
            } else {
                if (!VDeviceUtils.isPad()) {
                    mNegativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    mPositiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    VTextWeightUtils.setTextWeightCustom(mPositiveButton.getButtonTextView(), 70);
                    VTextWeightUtils.setTextWeightCustom(mNegativeButton.getButtonTextView(), 70);
                }
                if (!VReflectionUtils.isOverSeas()) {
                    mPositiveButton.setStrokeWidth(VPixelUtils.dp2Px(3f));
                    mNegativeButton.setStrokeWidth(VPixelUtils.dp2Px(3f));
                    // At font level 7, font padding is included so large glyphs on the name and
                    // slogan are not clipped.
                    if (VFontSizeLimitUtils.getCurFontLevel(mContext) == 7) {
                        mAppName.setIncludeFontPadding(true);
                        mAppNameCenter.setIncludeFontPadding(true);
                        mAppSlogan.setIncludeFontPadding(true);
                        mAppSloganCenter.setIncludeFontPadding(true);
                    }
                }
            }
        }

        //默认支持回弹
        NestedScrollUtils.setSpringEffect(mContext, mScrollView, true);
        // Overscroll effects appear only when the content is taller than the scroll view.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        if (mScrollView instanceof VFastScrollView) {
            ((VFastScrollView) mScrollView).setScrollBarEnabled(true);
            ((VFastScrollView) mScrollView).post(new Runnable() {
                @Override
                public void run() {
                    ((VFastScrollView) mScrollView).setScrollBarShow(true);
                }
            });
        }

        // Starting value before any insets are delivered; the listener below overwrites it.
        mRealNavigationBarHeight = VNavigationBarUtils.getNavigationBarHeightV2(mContext);
        // Returns the insets unconsumed so child views still receive them. Button margins are
        // recomputed only once a responsive state exists, because initButtonParams reads it.
        ViewCompat.setOnApplyWindowInsetsListener(this, (view, windowInsets) -> {
            mRealNavigationBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;

            VLogUtils.d(TAG, "onApplyWindowInsets: mRealNavigationBarHeight = " + mRealNavigationBarHeight);
            // 每次 insets 变化时重新计算按钮区域
            if (mResponsiveState != null) {
                initButtonParams(mResponsiveState);
            }
            return windowInsets;
        });
    }

    /**
     * windowStatus 256 keeps the margin that initParams set. In pad split the margin is an
     * orientation dimension minus the navigation inset, clamped at 0: 96 - 48 = 48, and 30 - 48
     * gives 0. Otherwise the base margin goes through getButtonMarginBottom, or, when docked top
     * or bottom, a fixed value with bottom docking adding taskbar and bar heights.
     */
    protected void initButtonParams(ResponsiveState mResponsiveState) {
        if (mResponsiveState.windowStatus == 256) return;
        int buttonMarginBottom;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();

        // Pad 分屏场景：使用固定偏移量
        if (mIsPadSplit) {

            boolean isPortrait = mResponsiveState.orientation == Configuration.ORIENTATION_PORTRAIT;
            int resId = isPortrait
                    ? R.dimen.origin_privacy_view_button_bottomMargin_pad_split_portrait_rom13_5
                    : R.dimen.origin_privacy_view_button_bottomMargin_pad_split_landscape_rom13_5;

            int baseMargin = getResources().getDimensionPixelOffset(resId);

            // 手势导航且没有导航栏高度时不减导航栏高度
            int navHeight = isNavGesture() && mRealNavigationBarHeight <= 0 ? 0 : mRealNavigationBarHeight;
            buttonMarginBottom = baseMargin - navHeight;

            buttonMarginBottom = Math.max(buttonMarginBottom, 0);

            VLogUtils.d(TAG, "[PadSplit] isPortrait=" + isPortrait
                    + ", baseMargin=" + baseMargin
                    + ", navBarHeight=" + navHeight
                    + ", final bottomMargin=" + buttonMarginBottom);
        } else {
            buttonMarginBottom = PrivacyComplianceDimens.getButtonAreaMarginBottom(mContext, mResponsiveState);

            int mDockedSide = getCurrentDockedSide();
            boolean dockedTop = mDockedSide == 2;
            boolean isBottomDocked = mDockedSide == 4;
            VLogUtils.d(TAG, "[Normal] initial bottomMargin=" + buttonMarginBottom
                    + ", dockedSide=" + mDockedSide
                    + ", mFollowEdgeToEdge=" + mFollowEdgeToEdge
                    + ", isObserverNavigationBar=" + isObserverNavigationBar);

            if (!dockedTop && !isBottomDocked) {
                // 非停靠顶部/底部时调用任务栏适配逻辑
                buttonMarginBottom = getButtonMarginBottom(buttonMarginBottom);
                VLogUtils.d(TAG, "[Not DOCKED_TOP] bottomMargin after getButtonMarginBottom=" + buttonMarginBottom);
            } else {
                // 停靠顶部或底部时，使用固定偏移量
                buttonMarginBottom = mContext.getResources().getDimensionPixelSize(
                        R.dimen.origin_privacy_view_button_bottomMargin_is_topBottomSplit);
                // 如果是停靠底部, 补充加上导航高度
                if (isBottomDocked) {
                    // 如果任务栏打开，需要加上任务栏高度
                    if (getLauncherTaskBarVisible(mContext)) {
                        buttonMarginBottom += getLauncherTaskbarHeight(mContext);
                    }

                    // The bar height is skipped only when the page is both non-immersive and not
                    // following edge-to-edge.
                    if (!mNotImmersion || mFollowEdgeToEdge) {
                        int navBarHeight = isNavGesture() ? VNavigationBarUtils.getNavigationBarImmersiveHeightBydp() :
                                Math.max(VNavigationBarUtils.getNavigationBarHeightV2(mContext), mRealNavigationBarHeight);
                        buttonMarginBottom += navBarHeight;
                    }
                }

                VLogUtils.d(TAG, "[DOCKED_TOP | isBottomDocked] bottomMargin=" + buttonMarginBottom);
            }
        }

        layoutParams.bottomMargin = buttonMarginBottom;
        mButtonArea.setLayoutParams(layoutParams);
        VLogUtils.d(TAG, ">>> setLayoutParams completed. final bottomMargin=" + buttonMarginBottom);
    }

    /**
     * Applies only to layout 2. Content width is a fixed pad width when there is no indent and no
     * custom margin, otherwise MATCH_PARENT, and the content is centred. The button area then gets
     * its width and indent. The empty barrier, which buttons align to, gets matching width and
     * margins.
     */
    protected void initPadStartEndParams(ResponsiveState mResponsiveState) {
        if (mResponsiveState.layout != 2) return;

        final int contentWidth = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_width_pad_rom13_5);
        LayoutParams contentViewLp = (LayoutParams) mContentView.getLayoutParams();
        if (notGridIndent() && mCustomPageMargin == -1) {
            contentViewLp.width = contentWidth;
        } else {
            contentViewLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        contentViewLp.gravity = Gravity.CENTER_HORIZONTAL;
        mContentView.setLayoutParams(contentViewLp);
        if (notGridIndent()) {
            mContentView.setPadding(mCustomPageMargin == -1 ? 0 : mCustomPageMargin, 0, mCustomPageMargin == -1 ? 0 : mCustomPageMargin, 0);
        }

        LinearLayout.LayoutParams negativeButtonLp = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
        negativeButtonLp.setMarginEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.origin_privacy_view_button_space_pad_rom13_5));
        mNegativeButton.setLayoutParams(negativeButtonLp);

        ViewGroup.LayoutParams buttonParams = mButtonArea.getLayoutParams();
        boolean needResetIndent = !notGridIndent();
        final boolean hasSplit = (isLeftRightSplit || isTopBottomSplit);
        // Without a split, the button width is the smaller screen side minus the indent on both
        // sides. For a 1600x2560 screen and a 300px indent this is 1600 - 600 = 1000; Math.max
        // keeps it from going negative.
        if (needResetIndent && !hasSplit) {
            // 窗口宽度 = 屏幕宽度 - 两侧缩进
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // The smaller side is used so the width does not change with orientation.
            int windowWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
            int calculatedWidth = Math.max(0, windowWidth - computePadIndent(this.mResponsiveState.getGridSpec(), windowWidth) * 2);
            // Params are set again only when the value changes, which avoids needless layout
            // requests.
            if (buttonParams.width != calculatedWidth) {
                buttonParams.width = calculatedWidth;
                mButtonArea.setLayoutParams(buttonParams);
            }
        } else {
            // 分屏时 buttonView 占满宽度
            if (buttonParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                buttonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mButtonArea.setLayoutParams(buttonParams);
            }
            // In a split, the button area spans the window and the indent moves into its left and
            // right padding, computed from the grid spec's window width.
            if (needResetIndent) {
                int indwentPadding = computePadIndent(this.mResponsiveState.getGridSpec(), this.mResponsiveState.getGridSpec().getWindowWidth());
                int curPaddingStart = mButtonArea.getPaddingLeft();
                int curpaddingEnd = mButtonArea.getPaddingRight();
                if (curPaddingStart != indwentPadding || curpaddingEnd != indwentPadding) {
                    mButtonArea.setPadding(indwentPadding, mButtonArea.getPaddingTop(), indwentPadding, mButtonArea.getPaddingBottom());
                }
            }
        }
        // Landscape pad split centres the button area horizontally; its start and end margins are
        // cleared only when the grid indent is not used.
        if (mIsPadSplit && mResponsiveState.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams buttonViewLp = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            if (notGridIndent()) {
                buttonViewLp.setMarginStart(0);
                buttonViewLp.setMarginEnd(0);
            }
            buttonViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mButtonArea.setLayoutParams(buttonViewLp);
        }
        if (mEmptyBarrier != null) {
            RelativeLayout.LayoutParams emptyBarrierLp = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
            if (notGridIndent()) {
                int margins = mCustomPageMargin == -1 ? 0 : mCustomPageMargin;
                emptyBarrierLp.setMarginStart(margins);
                emptyBarrierLp.setMarginEnd(margins);
            }
            if (mCustomPageMargin == -1) {
                emptyBarrierLp.width = contentWidth;
            } else {
                emptyBarrierLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mEmptyBarrier.setLayoutParams(emptyBarrierLp);
        }
    }

    /**
     * Shared path for full-window states. Outside layout 2 it sets content padding and
     * empty-barrier margins. With mAutoLayout, the scroll view starts below the status bar and the
     * header margin is measured from there. Vertical margins are multiplied by defaultScale, 0.625
     * for windowStatus 256, so 80px becomes 50px. Text sizes come last.
     */
    protected void initParams(ResponsiveState mResponsiveState, float defaultScale) {
        //设置startend
        if (mResponsiveState.layout != 2) {
            if (notGridIndent()) {
                int paddingStartEnd = getPaddingStartEnd(mResponsiveState);
                mContentView.setPadding(paddingStartEnd, 0, paddingStartEnd, 0);
            }
            // paddingStartEnd is fetched again here because the copy above exists only inside the
            // if block.
            RelativeLayout.LayoutParams emptyBarrierLp = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
            int paddingStartEnd = getPaddingStartEnd(mResponsiveState);
            if (notGridIndent()) {
                int margins = mCustomPageMargin == -1 ? paddingStartEnd : mCustomPageMargin;
                emptyBarrierLp.setMarginStart(margins);
                emptyBarrierLp.setMarginEnd(margins);
            } else {
                emptyBarrierLp.setMarginStart(0);
                emptyBarrierLp.setMarginEnd(0);
            }
            emptyBarrierLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mEmptyBarrier.setLayoutParams(emptyBarrierLp);
        }

        if (mAutoLayout) {
            /*
             * 部件位置参数
             */
            int mAppContentTopMargin = R.dimen.origin_privacy_view_content_topMargin_rom13_5;
            if (VReflectionUtils.isOverSeas()) {
                mAppContentTopMargin = R.dimen.origin_privacy_view_content_topMargin_with_operation_area_vos7_0;
            }
            int statusBarHeight = getBarHeight("status_bar_height");
            // On layout 2 the scroll view's top margin also includes a scaled extra offset, so the
            // header margin below is measured from a lower point.
            if (this.mResponsiveState.getLayout() == 2) {
                statusBarHeight += (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * defaultScale);
            }

            RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            scrollViewLp.topMargin = statusBarHeight;
            mScrollView.setLayoutParams(scrollViewLp);
            // With no status bar height, the header's top margin keeps its current value.
            if (statusBarHeight != 0) {
                RelativeLayout.LayoutParams appContentViewLp = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                int mTopMargin;
                if ((this.mResponsiveState.getLayout() == 1 || this.mResponsiveState.getLayout() == 4) && mResponsiveState.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mTopMargin = mContext.getResources().getDimensionPixelSize(VReflectionUtils.isOverSeas() ? R.dimen.origin_privacy_view_top_margin_phone_landscape_oversea : R.dimen.origin_privacy_view_top_margin_phone_landscape_domestic);
                    // The landscape margin is made relative to the status bar and clamped. For
                    // example, a 48px dimension with a 72px status bar gives max(0, -24) = 0.
                    mTopMargin = Math.max(0, mTopMargin - statusBarHeight);
                    // From isGreaterThanVosX_0 4.0 up to, but not including, 6.0, the margin
                    // becomes the vos5 landscape dimension minus the value above, clamped at 0.
                    if (VRomVersionUtils.isGreaterThanVosX_0(mContext, 4.0f) && !VRomVersionUtils.isGreaterThanVosX_0(mContext, 6.0f)) {
                        mTopMargin = Math.max(0, mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_top_margin_phone_landscape_vos5) - mTopMargin);
                    }
                } else if (this.mResponsiveState.getLayout() == 2) {
                    mTopMargin = mContext.getResources().getDimensionPixelSize(mResponsiveState.orientation == Configuration.ORIENTATION_PORTRAIT ? R.dimen.origin_privacy_view_content_topMargin_pad_portrait_rom13_5 : R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - statusBarHeight;
                } else {
                    mTopMargin = mContext.getResources().getDimensionPixelSize(mAppContentTopMargin) - statusBarHeight;
                }
                appContentViewLp.topMargin = mTopMargin;
                mAppContent.setLayoutParams(appContentViewLp);
            }
        }
        RelativeLayout.LayoutParams operationAreaLp = (RelativeLayout.LayoutParams) mOperationArea.getLayoutParams();
        operationAreaLp.topMargin = (int) (PrivacyComplianceDimens.getOperationTopMargin(mContext) * defaultScale);//已乘缩放系数
        mOperationArea.setLayoutParams(operationAreaLp);

        LinearLayout.LayoutParams appNameLp = (LinearLayout.LayoutParams) mAppName.getLayoutParams();
        appNameLp.topMargin = (int) (PrivacyComplianceDimens.getAppNameTopMargin(mContext) * defaultScale);//已乘缩放系数
        mAppName.setLayoutParams(appNameLp);
        // The same LayoutParams object is given to both name views, so a later change made through
        // one also affects the other.
        mAppNameCenter.setLayoutParams(appNameLp);

        RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        scrollViewLp.bottomMargin = (int) (PrivacyComplianceDimens.getButtonTopMargin(mContext) * defaultScale);//已乘缩放系数
        mScrollView.setLayoutParams(scrollViewLp);

        RelativeLayout.LayoutParams buttonViewLp = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
        buttonViewLp.bottomMargin = (int) (PrivacyComplianceDimens.getButtonBottomMargin(mContext) * defaultScale);//已乘缩放系数
        // Without grid indent, the buttons align to the empty barrier's edges, with extra side
        // margins on domestic ROMs below 15. With indent, the alignment rules and margins are
        // removed and the GridContainer handles the indent.
        if (notGridIndent()) {
            int horizontalMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);
            int empty_barrier = R.id.empty_barrier;
            buttonViewLp.addRule(RelativeLayout.ALIGN_START, empty_barrier);
            buttonViewLp.addRule(RelativeLayout.ALIGN_END, empty_barrier);
            if (!VReflectionUtils.isOverSeas() && mRomVersion < 15) {
                buttonViewLp.setMarginStart(horizontalMargin);
                buttonViewLp.setMarginEnd(horizontalMargin);
            }
            mButtonArea.setPadding(0, mButtonArea.getPaddingTop(), 0, mButtonArea.getPaddingBottom());
        } else {
            buttonViewLp.removeRule(RelativeLayout.ALIGN_START);
            buttonViewLp.removeRule(RelativeLayout.ALIGN_END);
            buttonViewLp.setMarginStart(0);
            buttonViewLp.setMarginEnd(0);
        }
        mButtonArea.setLayoutParams(buttonViewLp);

        if (mResponsiveState.layout == 2) {
            mButtonArea.setMinimumHeight(mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_minHeight_pad_rom13_5));
        }

        mPositiveButton.setMinHeight(PrivacyComplianceDimens.getButtonMinHeight(mContext, mResponsiveState.layout == 2));
        mNegativeButton.setMinHeight(PrivacyComplianceDimens.getButtonMinHeight(mContext, mResponsiveState.layout == 2));
        LinearLayout.LayoutParams negativeButtonLp = (LinearLayout.LayoutParams) mNegativeButton.getLayoutParams();
        negativeButtonLp.rightMargin = PrivacyComplianceDimens.getButtonSpace(mContext);
        mNegativeButton.setLayoutParams(negativeButtonLp);
        // Temporarily sets fontScale to 1.0 on the shared Configuration so the dimension lookups
        // below ignore the user's font size. This affects the whole Resources object, so the block
        // after the text sizes must put the scale back.
        if (!isAdapterTextSize) {
            Configuration configuration = mContext.getResources().getConfiguration();
            mDefaultResources = getResources();
            if (configuration.fontScale != 1.0f) {
                mSystemFontScale = configuration.fontScale;
                configuration.fontScale = 1.0f;
                mDefaultResources.updateConfiguration(configuration, mDefaultResources.getDisplayMetrics());
            }
        }

        mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAdapterTextSize ? getResources().getDimension(PrivacyComplianceDimens.getAppNameTextSize(mContext)) : mDefaultResources.getDimension(PrivacyComplianceDimens.getAppNameTextSize(mContext)));
        mAppNameCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAdapterTextSize ? getResources().getDimension(PrivacyComplianceDimens.getAppNameTextSize(mContext)) : mDefaultResources.getDimension(PrivacyComplianceDimens.getAppNameTextSize(mContext)));
        mAppSlogan.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAdapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : mDefaultResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        mAppSloganCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, isAdapterTextSize ? getResources().getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5) : mDefaultResources.getDimension(R.dimen.origin_privacy_view_appSlogan_text_size_rom13_5));
        // The saved scale is put back only if fontScale is still 1.0.
        if (!isAdapterTextSize) {
            Configuration configuration = mContext.getResources().getConfiguration();
            mDefaultResources = getResources();
            if (configuration.fontScale == 1.0f) {
                configuration.fontScale = mSystemFontScale;
                mDefaultResources.updateConfiguration(configuration, mDefaultResources.getDisplayMetrics());
            }
        }
    }

    /**
     * For windowStatus 256, scale is 0.625 and orientation is left alone. Otherwise scale is 1.0
     * and the Configuration's orientation is forced to the responsive one, which handleViewParams
     * restores. It then runs one of three branches and always finishes with initButtonParams and
     * then initPadStartEndParams, so the pad rules have the final say.
     */
    protected void initViewParams(ResponsiveState mResponsiveState) {

        mIsPadSplit = isPadSplitLayout(mResponsiveState);

        float defaultScale;
        if (mResponsiveState.windowStatus == 256) {
            defaultScale = 0.625f;
        } else {
            Configuration configuration = mContext.getResources().getConfiguration();
            if (mIsPadSplit) {
                // In pad split, orientation is taken from whether the Configuration's string form
                // mentions a 90 or 270 rotation, rather than from its orientation field.
                if (getResources().getConfiguration().toString().contains("ROTATION_90") || getResources().getConfiguration().toString().contains("ROTATION_270")) {
                    mResponsiveState.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                } else {
                    mResponsiveState.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "update orientation-original orientation:" + configuration.orientation + "update orientation:" + mResponsiveState.orientation);
            }

            configuration.orientation = mResponsiveState.orientation;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            defaultScale = 1.0f;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "responsiveState.mWindowStatus=" + mResponsiveState.windowStatus + " config:" + mContext.getResources().getConfiguration() + " mIsPadSplit:" + mIsPadSplit);
        }

        final int defaulMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
        // For example, windowStatus 64 marks a left-right split and 4 a top-bottom split; the two
        // sets do not overlap.
        isLeftRightSplit = (mResponsiveState.windowStatus == 128 || mResponsiveState.windowStatus == 64
                || mResponsiveState.windowStatus == 32);
        isTopBottomSplit = (mResponsiveState.windowStatus == 8 || mResponsiveState.windowStatus == 4
                || mResponsiveState.windowStatus == 2);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "isLeftRightSplit=" + isLeftRightSplit + " isTopBottomSplit=" + isTopBottomSplit + ",notGridIndent=" + notGridIndent());
        }
        if (!mIsPadSplit && isLeftRightSplit) {
            if (mResponsiveState.layout != 2) {
                if (notGridIndent()) {
                    // Left-right split without indent pads the content 18dp per side unless a
                    // custom margin is set.
                    int marginStartEnd = mCustomPageMargin == -1 ? VPixelUtils.dp2Px(18f) : mCustomPageMargin;
                    mContentView.setPadding(marginStartEnd, 0, marginStartEnd, 0);
                }
            }
            RelativeLayout.LayoutParams buttonViewLp = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            buttonViewLp.removeRule(RelativeLayout.ALIGN_START);
            buttonViewLp.removeRule(RelativeLayout.ALIGN_END);
            if (notGridIndent()) {
                buttonViewLp.setMarginStart(0);
                buttonViewLp.setMarginEnd(0);
                if (mCustomPageMargin != -1) {
                    mButtonArea.setPadding(mCustomPageMargin, mButtonArea.getPaddingTop(), mCustomPageMargin, mButtonArea.getPaddingBottom());
                } else {
                    mButtonArea.setPadding(0, mButtonArea.getPaddingTop(), 0, mButtonArea.getPaddingBottom());
                    int empty_barrier = R.id.empty_barrier;
                    buttonViewLp.addRule(RelativeLayout.ALIGN_START, empty_barrier);
                    buttonViewLp.addRule(RelativeLayout.ALIGN_END, empty_barrier);
                }

            }
            if (mResponsiveState.layout == 2) {
                buttonViewLp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_buttonView_bottommargin_pad_landscape);
            }
            mButtonArea.setLayoutParams(buttonViewLp);

            if (mAutoLayout) {
                switch (mResponsiveState.layout) {
                    case 1:
                    case 4: {
                        RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                        int topMarginDp = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_appContent_topmargin_phone_rom13_5);
                        scrollViewLp.topMargin = topMarginDp;
                        mScrollView.setLayoutParams(scrollViewLp);
                        RelativeLayout.LayoutParams appContentViewLp = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                        appContentViewLp.topMargin = 0;
                        mAppContent.setLayoutParams(appContentViewLp);
                        break;
                    }
                    case 8: {
                        int mAppContentTopMargin = R.dimen.origin_privacy_view_content_unfoldable_split_topMargin_rom13_5;
                        RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                        int scrollViewToprMarginDp = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_unfoldable_split_topMargin_rom13_5) * defaultScale);
                        // Margins are rescaled from the current density to the default one. For
                        // example, 120px with default 3.0 and current 3.5 gives 120 * 3.0 / 3.5 =
                        // 102.
                        int scrollViewTopMargin = (int) (scrollViewToprMarginDp * mDefaultDensity / mDensity);
                        scrollViewLp.topMargin = scrollViewTopMargin;
                        mScrollView.setLayoutParams(scrollViewLp);

                        int scrollContentTopMargin = (int) ((mContext.getResources().getDimensionPixelSize(mAppContentTopMargin) - scrollViewToprMarginDp) * mDefaultDensity / mDensity);
                        RelativeLayout.LayoutParams appContentViewLp = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                        appContentViewLp.topMargin = scrollContentTopMargin;
                        mAppContent.setLayoutParams(appContentViewLp);
                        break;
                    }
                    default:
                        break;
                }
                if (mResponsiveState.layout == 2) {
                    int scrollViewToprMarginDp = getBarHeight("status_bar_height") + (int) (mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scroll_content_topMargin_rom13_5) * defaultScale);
                    int newTopMarginDp = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_landscape_rom13_5) - scrollViewToprMarginDp;
                    int newTopMargin = (int) (newTopMarginDp * mDefaultDensity / mDensity);
                    RelativeLayout.LayoutParams appContentViewLp = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                    appContentViewLp.topMargin = newTopMargin;
                    mAppContent.setLayoutParams(appContentViewLp);
                }
            }

            if (mEmptyBarrier != null) {
                RelativeLayout.LayoutParams emptyBarrierLp = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                // Screen width minus 18dp on each side and a further 16dp.
                int originScreenWidth = VDeviceUtils.getScreenWidth(mContext) - VResUtils.dp2Px(18) * 2 - VResUtils.dp2Px(16);
                int margins = notGridIndent() && mCustomPageMargin != -1 ? mCustomPageMargin : 0;
                if (mResponsiveState.layout == 2) {
                    emptyBarrierLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    emptyBarrierLp.setMarginStart(0);
                    emptyBarrierLp.setMarginEnd(0);
                } else if (mResponsiveState.layout == 8) {
                    emptyBarrierLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    emptyBarrierLp.setMarginStart(margins);
                    emptyBarrierLp.setMarginEnd(margins);
                } else {
                    // Width is capped at 2 * 132dp + 16dp = 280dp. On a 360dp screen the second
                    // bound is 360 - 52 = 308dp, so 280dp wins.
                    emptyBarrierLp.width = Math.min(VPixelUtils.dp2Px(132f) * 2 + VPixelUtils.dp2Px(16f), originScreenWidth);
                    emptyBarrierLp.setMarginStart(margins);
                    emptyBarrierLp.setMarginEnd(margins);
                }
                mEmptyBarrier.setLayoutParams(emptyBarrierLp);
            }
        } else if (!mIsPadSplit && isTopBottomSplit) {
            if (notGridIndent()) {
                int mMarginStartEnd = mCustomPageMargin == -1 ? defaulMargin : mCustomPageMargin;
                mContentView.setPadding(mMarginStartEnd, 0, mMarginStartEnd, 0);
            }
            if (mAutoLayout) {
                RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
                int mDockedSide = VDisplayUtils.getCurrentDockedSide(mContext);
                boolean unFoldScreen = mResponsiveState.layout == 2;
                // Docked side 2 adds the status bar height to the top margin, 4 does not, and any
                // other value leaves the top margin unchanged.
                if (mDockedSide == 2) {//上屏
                    if (unFoldScreen) {
                        scrollViewLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5) + getBarHeight("status_bar_height");
                    } else {
                        scrollViewLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5) + getBarHeight("status_bar_height");
                    }
                } else if (mDockedSide == 4) {//下屏
                    if (unFoldScreen) {
                        scrollViewLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_pad_top_rom13_5);
                    } else {
                        scrollViewLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_topMargin_pad_split_portrait_phone_top_rom13_5);
                    }
                }
                mScrollView.setLayoutParams(scrollViewLp);
                RelativeLayout.LayoutParams appContentViewLp = (RelativeLayout.LayoutParams) mAppContent.getLayoutParams();
                appContentViewLp.topMargin = 0;
                mAppContent.setLayoutParams(appContentViewLp);
            }

            RelativeLayout.LayoutParams scrollViewLp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
            scrollViewLp.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_scrollView_bottommargin_rom13_5);
            mScrollView.setLayoutParams(scrollViewLp);

            RelativeLayout.LayoutParams operationAreaLp = (RelativeLayout.LayoutParams) mOperationArea.getLayoutParams();
            operationAreaLp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_operationArea_topmargin_rom13_5);
            mOperationArea.setLayoutParams(operationAreaLp);

            RelativeLayout.LayoutParams buttonViewLp = (RelativeLayout.LayoutParams) mButtonArea.getLayoutParams();
            buttonViewLp.bottomMargin = mContext.getResources().getDimensionPixelSize(mResponsiveState.layout == 2 ? R.dimen.origin_privacy_view_buttonView_bottommargin_pad_portrait : R.dimen.origin_privacy_view_buttonView_bottommargin_rom13_5);

            // Layout 2 gets no extra horizontal button margin; other layouts use the standard
            // start/end dimension.
            int horizontalMargin = mResponsiveState.layout == 2 ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_button_start_end_margin_rom13_5);

            if (notGridIndent()) {
                buttonViewLp.setMarginStart(horizontalMargin);
                buttonViewLp.setMarginEnd(horizontalMargin);
                if (mCustomPageMargin == -1) {
                    VPixelUtils.dp2Px(18f);
                }
                mButtonArea.setPadding(0, mButtonArea.getPaddingTop(), 0, mButtonArea.getPaddingBottom());
                int empty_barrier = R.id.empty_barrier;
                buttonViewLp.addRule(RelativeLayout.ALIGN_START, empty_barrier);
                buttonViewLp.addRule(RelativeLayout.ALIGN_END, empty_barrier);
            } else {
                buttonViewLp.removeRule(RelativeLayout.ALIGN_START);
                buttonViewLp.removeRule(RelativeLayout.ALIGN_END);
                buttonViewLp.setMarginStart(0);
                buttonViewLp.setMarginEnd(0);
            }

            mButtonArea.setLayoutParams(buttonViewLp);

            // Layout 2 is skipped because initPadStartEndParams sets the barrier afterwards.
            if (mEmptyBarrier != null && mResponsiveState.layout != 2) {
                RelativeLayout.LayoutParams emptyBarrierLp = (RelativeLayout.LayoutParams) mEmptyBarrier.getLayoutParams();
                if (notGridIndent()) {
                    int margins = mCustomPageMargin == -1 ? defaulMargin : mCustomPageMargin;
                    emptyBarrierLp.setMarginStart(margins);
                    emptyBarrierLp.setMarginEnd(margins);
                } else {
                    emptyBarrierLp.setMarginStart(0);
                    emptyBarrierLp.setMarginEnd(0);
                }
                emptyBarrierLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mEmptyBarrier.setLayoutParams(emptyBarrierLp);
            }
        } else {
            int windowStatus = mResponsiveState.windowStatus;
            // Other window statuses get no margin changes here; only the button and pad steps
            // below run for them.
            if (windowStatus == 1 || windowStatus == 16 || windowStatus == 256 || mIsPadSplit) {
                initParams(mResponsiveState, defaultScale);
            }
        }
        initButtonParams(mResponsiveState);
        initPadStartEndParams(mResponsiveState);
    }

    /**
     * Reads the navigation_gesture_on secure setting on every call, and any non-zero value means
     * gesture navigation. If the setting is missing or cannot be read, it defaults to true.
     */
    protected boolean isNavGesture() {
        boolean isNavGesture = true;
        try {
            isNavGesture = Settings.Secure.getInt(mContext.getContentResolver(), "navigation_gesture_on") != 0;
        } catch (Exception e) {
            VLogUtils.e("isNavGesture error=" + e);
        }
        VLogUtils.d(TAG, "isNavGesture hasNavGesture=" + isNavGesture);
        return isNavGesture;
    }

    /**
     * True only for layout 2 when the window is embedded, or breakable below API 33.
     */
    protected boolean isPadSplitLayout(ResponsiveState mResponsiveState) {
        return mResponsiveState.layout == 2 && isSplitCompat();
    }

    /**
     * Only on API 31 and lower, with layout 4 and a breakable Activity: it rewrites the manager's
     * state to windowStatus 64, which initViewParams handles as a left-right split, then reapplies
     * it. Failures are only logged.
     */
    public void makeResponsiveLayout(ResponsiveState mResponsiveState) {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S && mResponsiveState.layout == 4 && canBeBreak() && getBaseStateManager() != null) {
                ResponsiveState managerState = getBaseStateManager().getResponsiveState();
                if (managerState != null) {
                    managerState.setWindowStatus(64);
                    onBindResponsive(managerState);
                }
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "makeResponsiveLayout error");
        }
    }

    /**
     * return true:不缩进
     */
    protected boolean notGridIndent() {
        boolean notGridIndent = false;
        boolean isDomesticStyle16 = VRomVersionUtils.isDomesticStyle16(mContext);
        boolean isNotUnfoldScreen = mResponsiveState != null && mResponsiveState.layout != 8;
        boolean systemGridIndent = isSystemSupportIndent();
        boolean noCustomMargin = mCustomPageMargin == -1;
        if (isDomesticStyle16 && (systemGridIndent || isNotUnfoldScreen) && noCustomMargin) {
            notGridIndent = true;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "notGridIndent=" + !notGridIndent + " [isDomesticStyle16=" + isDomesticStyle16
                    + ", systemSupportsIndent=" + systemGridIndent + ", isNotUnfolded=" + isNotUnfoldScreen
                    + ", noCustomMargin=" + noCustomMargin + "]");
        }
        return !notGridIndent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onAttachToWindow-isFirstStart:" + isFirstStart);
        }
        // Overseas builds animate only when isGreaterThanVos5_0 is true; all others always can,
        // subject to the two flags.
        if (isFirstStart
                && (!VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos5_0(mContext))//海外VOS4.0弹窗不带动画
                && !mDisableAnimation) {
            mPrivacyContent.setAlpha(0f);
            mButtonArea.setAlpha(0f);
            mOperationArea.setAlpha(0f);
            mAppContent.setVisibility(View.INVISIBLE);
            mAppCenter.setVisibility(View.VISIBLE);
            //动画开始时设置默认位移量
            if (notGridIndent()) {
                int horizontalMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
                mAppCenter.setPadding(horizontalMargin, 0, horizontalMargin, mStartAnimBottom);
            } else {
                mAppCenter.setPadding(0, 0, 0, mStartAnimBottom);
            }
            if (VReflectionUtils.isOverSeas()) {
                mAppNameCenter.setAlpha(0);
            }
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState mResponsiveState) {
        this.mResponsiveState = mResponsiveState;
        handleViewParams(mResponsiveState);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // refreshState is called before the colours are reloaded; the colours resolve from the new
        // configuration, which matters for night mode.
        mBaseStateManager.refreshState(newConfig);
        //夜间模式下，隐私弹窗背景颜色、文字颜色、按钮颜色跟随系统变化
        if (shouldAutoUpdateColor) {
            mRootView.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            mAppName.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_name_color_rom13_5));
            mAppSlogan.setTextColor(getResources().getColor(R.color.origin_privacy_view_app_slogan_color_rom13_5));
            mPrivacyState.setTextColor(getResources().getColor(R.color.origin_privacy_view_state_color_rom13_5));
            mButtonArea.setBackgroundColor(getResources().getColor(R.color.origin_privacy_view_background_color_rom13_5));
            mNegativeButton.setStrokeColor(getResources().getColor(R.color.origin_privacy_view_negative_button_color_rom13_5));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "onDetachedFromWindow-mForceStartAnimation:" + mForceStartAnimation);
        }
        // With force start set, the next attached instance plays the entry animation again.
        if (mForceStartAnimation) {
            isFirstStart = true;
        }
    }

    @Override
    public void onResponsiveLayout(Configuration config, ResponsiveState responsiveState, boolean windowChanged) {
        // Same handling as onBindResponsive: store the state, then relayout.
        mResponsiveState = responsiveState;
        handleViewParams(mResponsiveState);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE ends the running set. end() jumps to final values and
        // fires onAnimationEnd, so setFinalState still runs.
        if (visibility != VISIBLE) {
            releaseAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // After the animation has ended, each focus gain moves accessibility focus back to the
        // header.
        if (hasWindowFocus && mAnimationEnd) {
            if (mAppCustomContent.getVisibility() == View.VISIBLE) {
                mAppCustomContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
                if (!VStringUtils.isEmpty(mAppCustomDescription)) {
                    mAppCustomContent.setContentDescription(mAppCustomDescription);
                }
            } else {
                mAccessAppContent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
        if (hasWindowFocus) {
            // Every focus gain reapplies the layout 100ms later, using whatever mResponsiveState
            // holds at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleViewParams(mResponsiveState);
                }
            }, 100);
        }
    }

    /**
     * Read through the themed context so the style's attributes are visible. The checkbox text
     * colour default depends on mIsDomesticStyle, which the constructor sets first.
     */
    protected void parseVersionAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContextThemeWrapper(context).obtainStyledAttributes(attrs, R.styleable.VPrivacyComplianceView);
        int CheckBoxTextColorId = mIsDomesticStyle ? R.color.origin_privacy_view_checkbox_hint_color_rom16_0 : R.color.origin_privacy_view_checkbox_hint_color_rom13_5;
        mPrivacyCheckboxTextColor = typedArray.getColor(R.styleable.VPrivacyComplianceView_vPrivacyCheckboxTextColor,
                getResources().getColor(CheckBoxTextColorId));
        typedArray.recycle();
    }

    /**
     * 设置全面屏下适配
     */
    protected void refreshMarginBottom(int windowStatus) {
        VLogUtils.d(TAG, "refreshMarginBottom isObserverNavigationBar=" + isObserverNavigationBar + ",isNavGesture:" + isNavGesture() + ",windowStatus:" + windowStatus);

        // 当前手势导航仅仅导航条，该条高度为0
        if ((isNavGesture() && mRealNavigationBarHeight != 0) || !isObserverNavigationBar || windowStatus == 256) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "mFollowEdgeToEdge:" + mFollowEdgeToEdge + "," + mRealNavigationBarHeight);
            }

            // These window statuses count as split, which suppresses the spacer in the early
            // branch.
            boolean isSplitStateWindow = (mResponsiveState.windowStatus == 240
                    || mResponsiveState.windowStatus == 128
                    || mResponsiveState.windowStatus == 64
                    || mResponsiveState.windowStatus == 32
                    || mResponsiveState.windowStatus == 16);
            if (mFollowEdgeToEdge && (mRomVersion >= 15 || VRomVersionUtils.isGreaterThanVos6_0(mContext) || (!VDeviceUtils.isVivoPhone()) || isImmersiveFullscreen)
                    && !(isNavGesture() && mRealNavigationBarHeight == 0) && windowStatus != 256 && !getLauncherTaskBarVisible(mContext) && !isSplitStateWindow && getCurrentDockedSide() != 2) {
                int navigationBarHeight = Math.max(mRealNavigationBarHeight, getBarHeight("navigation_bar_height"));
                VViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, navigationBarHeight);
            } else {
                VViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, 0);
            }
            return;
        }
        boolean isInMultiWindowModeOrNot = VDeviceUtils.isInMultiWindowMode(VViewUtils.getActivityFromContext(mContext));
        boolean isPortrait = VDisplayUtils.isScreenOrientationPortrait(mContext);
        boolean landscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean portrait = isPortrait;
        // This reduces to: portrait, or windowStatus 8 or 4.
        if (isPortrait || (windowStatus == 8 || windowStatus == 4) && !isPortrait) {
            portrait = true;
        }
        VLogUtils.d(TAG, "refreshMarginBottom screenOriatationPortrait=" + portrait);
        int marginBottom = 0;
        if (portrait || (mNeedCheckBottom && landscape && (windowStatus == 128 || windowStatus == 32 || windowStatus == 64))) {
            marginBottom = Math.max(mRealNavigationBarHeight, getBarHeight("navigation_bar_height"));
            VLogUtils.d(TAG, "refreshMarginBottom navigationBarHeight=" + marginBottom);
        }

        VLogUtils.d(TAG, "navigationBarHeight:" + marginBottom);
        VViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, marginBottom);
        // In multi-window mode, after the next layout pass the spacer is reset to 0 if it sits
        // above 80% of the display height. For example, with a 2400px display the threshold is
        // 1920, so a spacer at y=1200 is cleared.
        if (isInMultiWindowModeOrNot) {
            mLauncherBottomSpaceNavigationbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] location = new int[]{0, 0};
                    mLauncherBottomSpaceNavigationbar.getLocationOnScreen(location);
                    VLogUtils.d(TAG, "refreshMarginBottom getLocationOnScreen=" + location[1]);
                    if (location[1] < mDisplayHeight * 0.8) {
                        VLogUtils.d(TAG, "reset navigationBarHeight MarginBottom");
                        VViewUtils.setHeight(mLauncherBottomSpaceNavigationbar, 0);
                    }
                    // The listener removes itself, so the check runs once per call.
                    mLauncherBottomSpaceNavigationbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * 注册隐私界面按钮的点击回调
     *
     * @param callback
     */
    public void registerPrivacyViewClickListener(PrivacyComplianceCallback callback) {
        mPrivacyComplianceViewClickListener = callback;
    }

    /**
     * 结束启动动画
     */
    public void releaseAnimation() {
        if (mStartAnimSet != null) {
            mStartAnimSet.end();
        }
    }

    /**
     * 设置启动时是否总是有动画
     *
     * @param alwayStartAnimation
     */
    public void setAlwaysStartAnimation(boolean alwayStartAnimation) {
        mAlwaysStartAnimation = alwayStartAnimation;
    }

    /**
     * 设置应用自定义页面（代替默认图标、文字内容）
     *
     * @param view
     */
    public void setAppCustomContentCenterView(View view) {
        setAppCustomContentVisibility(true);
        mAppCustomContentCenter.addView(view);
    }

    /**
     * 设置自定义内容的TalkBack描述
     *
     * @param description
     */
    public void setAppCustomContentDescription(String description) {
        mAppCustomDescription = description;
    }

    /**
     * 设置自定义页面View是否展示
     *
     * @param show 省略默认View
     */
    public void setAppCustomContentVisibility(boolean show) {
        mAppCustomContent.setVisibility(show ? View.VISIBLE : View.GONE);
        mAppCustomContentCenter.setVisibility(show ? View.VISIBLE : View.GONE);
        mAppIcon.setVisibility(show ? View.GONE : View.VISIBLE);
        mAppIconCenter.setVisibility(show ? View.GONE : View.VISIBLE);
        mAppName.setVisibility(show ? View.GONE : View.VISIBLE);
        mAppNameCenter.setVisibility(show ? View.GONE : View.VISIBLE);
        if (!VReflectionUtils.isOverSeas() || !VRomVersionUtils.isGreaterThanVos5_0(mContext)) {
            mAppSlogan.setVisibility(show ? View.GONE : View.VISIBLE);
            mAppSloganCenter.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 设置隐私页面应用图片
     *
     * @param image 支持Bitmap、Drawable对象和资源文件id
     */

    public void setAppImg(Object image) {
        if (image instanceof Integer) {
            mAppImg.setImageResource((Integer) image);
            mAppImgCenter.setImageResource((Integer) image);
        } else if (image instanceof Drawable) {
            mAppImg.setImageDrawable((Drawable) image);
            mAppImgCenter.setImageDrawable((Drawable) image);
        } else if (image instanceof Bitmap) {
            mAppImg.setImageBitmap((Bitmap) image);
            mAppImgCenter.setImageBitmap((Bitmap) image);
        }
        mAppImg.setVisibility(View.VISIBLE);
        mAppImgCenter.setVisibility(View.VISIBLE);
        mAppIcon.setVisibility(View.GONE);
        mAppIconCenter.setVisibility(View.GONE);
        mAppName.setVisibility(View.GONE);
        mAppNameCenter.setVisibility(View.GONE);
        mAppSlogan.setVisibility(View.GONE);
        mAppSloganCenter.setVisibility(View.GONE);
    }

    /**
     * 设置隐私页面应用名称
     *
     * @param name 应用名称内容
     */
    public void setAppName(CharSequence name) {
        mAppName.setText(name);
        mAppName.setContentDescription(name);
        mAppNameCenter.setText(name);
    }

    /**
     * 设置隐私页面应用名称字体大小
     */
    public void setAppNameSize(int unit, float size) {
        mAppName.setTextSize(unit, size);
        mAppNameCenter.setTextSize(unit, size);
    }

    /*
     * 用于设置自定义应用图标和按钮或者按钮区域自定义
     */
    public void setAppOperate(View view) {
        mOperationArea.setVisibility(VISIBLE);
        mOperationArea.addView(view, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
    }

    public void setAppOperateVis(int visibility) {
        mOperationArea.setVisibility(visibility);
    }

    /**
     * 设置隐私页面应用slogan内容
     *
     * @param slogan
     */
    public void setAppSlogan(CharSequence slogan) {
        if ((!VReflectionUtils.isOverSeas() || !VRomVersionUtils.isGreaterThanVos5_0(mContext))) {
            mAppSlogan.setText(slogan);
            mAppSlogan.setVisibility(View.VISIBLE);
            mAppSlogan.setContentDescription(slogan);

            mAppSloganCenter.setText(slogan);
            mAppSloganCenter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否跟随systemui自动设置布局
     *
     * @param autoLayout
     */
    public void setAutoLayout(boolean autoLayout) {
        mAutoLayout = autoLayout;
    }

    /**
     * 自动夜间模式
     */
    public void setAutoNightMode(int nightMode) {
        VReflectionUtils.setNightMode(this, nightMode);
        // Any positive mode turns on colour reloading in onConfigurationChanged.
        shouldAutoUpdateColor = nightMode > 0;
    }

    /**
     * 设置是否可以点击空余区域来触发span的点击事件
     */
    public void setCanTouchBlankArea(boolean canTouch) {
        if (mPrivacyState instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) mPrivacyState).setCanTouchBlankArea(canTouch);
        }
    }

    public void setCheckBoxVisible(int visible) {
        mCheckboxArea.setVisibility(visible);
    }

    /**
     * Indexes the list built by the last setCheckbox, so an out-of-range index throws
     * IndexOutOfBoundsException. setChecked does not trigger the click listeners, so the callback
     * is not told.
     */
    public void setCheckboxChecked(int index, boolean checked) {
        mCheckboxs.get(index).setChecked(checked);
    }

    /**
     * 设置隐私弹窗的自定义页边距
     *
     * @param margin
     */
    public void setCustomPageMargin(int margin) {
        VLogUtils.d(TAG, "setParentCustomPageMargin: margin = " + margin);
        mCustomPageMargin = margin;
        handleViewParams(mResponsiveState);
    }

    @Deprecated
    public void setFitImmersion(boolean isImmersion) {
        mIsImmersion = isImmersion;
    }

    /**
     * Read by getButtonMarginBottom, initButtonParams and refreshMarginBottom, so it takes effect
     * on the next layout pass.
     */
    public void setFollowEdgeToEdge(boolean followEdgeToEdge) {
        mFollowEdgeToEdge = followEdgeToEdge;
    }

    /**
     * 是否跟随systemui方案隐私弹窗颜色
     */
    public void setFollowSystemColor(boolean isFollow) {
        VLogUtils.d(TAG, "enableFollowSystemColor : " + isFollow);
        mEnableFollowColor = isFollow;
        if (mPositiveButton != null) {
            mPositiveButton.setFollowColor(isFollow);
        }
        if (VReflectionUtils.isOverSeas()) {
            mNegativeButton.setFollowColor(isFollow);
        }
        if (mPrivacyState != null && mPrivacyState instanceof ClickableSpanTextView) {
            ((ClickableSpanTextView) mPrivacyState).enableFollowSystemColor(isFollow);
        }
    }


    public void setForceStartAnimation(boolean forceStartAnimation) {
        mForceStartAnimation = forceStartAnimation;
    }

    /**
     * Content view and centre header turn indent on and off together. The button area is only ever
     * switched on here, and only on non-pad devices.
     */
    public void setGridIndent(boolean indent) {
        if (mContentView instanceof GridContainer) {
            ((GridContainer) mContentView).setGridIndent(indent);
            if (!indent) {
                ((GridContainer) mContentView).resetIndent();
            }
        }

        if (indent && !VDeviceUtils.isPad()) {
            if (mButtonArea instanceof GridContainer) {
                ((GridContainer) mButtonArea).setGridIndent(true);
            }
        }
        if (mAppCenter instanceof GridContainer) {
            ((GridContainer) mAppCenter).setGridIndent(indent);
            if (!indent) {
                ((GridContainer) mAppCenter).resetIndent();
            }
        }
    }

    public void setLayoutNoLimits(boolean noLimits) {
        mIsLayoutNoLimits = noLimits;
    }

    public void setNeedCheckBottom(boolean needCheckBottom) {
        this.mNeedCheckBottom = needCheckBottom;
    }

    public void setNegativeButtonColor(int color) {
        mNegativeButton.setTextColor(color);
        mNegativeButton.setStrokeColor(color);
    }

    public void setNegativeButtonFillColor(int color) {
        if (mNegativeButton != null) {
            mNegativeButton.setFillColor(color);
            mNegativeButton.updateColorAndFillet();
        }
    }

    public void setNegativeButtonText(String text) {
        mNegativeButton.setText(text);
    }

    /**
     * findSpecial with this class as caller makes a super-style call to View's method, bypassing
     * any override. A failure is logged, but shouldAutoUpdateColor is still updated.
     */
    public void setNightMode(int nightMode) {
        try {
            // View#setNightMode is the ROM's; the platform without it throws, which is logged below
            java.lang.invoke.MethodHandles.lookup().findSpecial(View.class, "setNightMode", java.lang.invoke.MethodType.methodType(void.class, int.class), VBasePrivacyComplianceView.class).invoke(this, nightMode);
        } catch (Throwable e) {
            VLogUtils.e(TAG, "setNightMode error:" + e);
        }
        shouldAutoUpdateColor = nightMode > 0;
    }

    /**
     * 设置是否不沉浸式
     *
     * @param isNotImmersion
     */
    public void setNotImmersion(boolean isNotImmersion) {
        mNotImmersion = isNotImmersion;
    }

    /**
     * 设置是否监听导航条
     */
    public void setObserverNavigationBar(boolean observer) {
        isObserverNavigationBar = observer;
    }

    /**
     * 设置任务栏是否进行监听
     *
     * @param observer true表示监听，false表示不监听
     */
    public void setObserverTaskBar(boolean observer) {
        isObserverGlobalTaskBar = observer;
    }

    public void setPositiveButtonColor(int color) {
        mPositiveButton.setTextColor(color);
        mPositiveButton.setStrokeColor(color);
    }

    public void setPositiveButtonText(String text) {
        mPositiveButton.setText(text);
    }

    /**
     * 设置隐私页面内容
     *
     * @param state
     */
    public void setPrivacyState(CharSequence state) {
        mPrivacyState.setText(state);
        mPrivacyState.setMovementMethod(LinkMovementMethod.getInstance());
        mPrivacyState.setContentDescription(state.toString());
        mPrivacyState.setVisibility(View.VISIBLE);
    }

    /**
     * 设置隐私页面自定义内容View
     *
     * @param view
     */
    public void setPrivacyStateView(View view) {
        // Appends the view and shows the container; nothing happens if the layout has no such
        // container.
        if (mPrivacyStateContent != null) {
            mPrivacyStateContent.addView(view);
            mPrivacyStateContent.setVisibility(VISIBLE);
        }
    }

    public void setSloganSize(int unit, float size) {
        if (!VReflectionUtils.isOverSeas() || !VRomVersionUtils.isGreaterThanVos5_0(mContext)) {
            mAppSlogan.setTextSize(unit, size);
            mAppSloganCenter.setTextSize(unit, size);
        }
    }

    /**
     * Applies the new offset at once, using the same padding rule as onAttachedToWindow.
     */
    public void setStartAnimBottom(int startAnimBottom) {
        mStartAnimBottom = startAnimBottom;
        if (notGridIndent()) {
            int horizontalMargin = mContext.getResources().getDimensionPixelSize(R.dimen.origin_privacy_view_content_margin_rom13_5);
            mAppCenter.setPadding(horizontalMargin, 0, horizontalMargin, mStartAnimBottom);
        } else {
            mAppCenter.setPadding(0, 0, 0, mStartAnimBottom);
        }
    }

    /**
     * Runs once per process unless flags re-arm it. It measures the on-screen offset between the
     * laid-out real header and the centre copy, then slides the copy by that amount while fading
     * in the content, buttons and operation area. For example, header at y=300 and copy at y=900
     * give -600, an upward move. Needs a finished layout; otherwise setFinalState runs directly.
     */
    public void startAnimation() {
        VLogUtils.e(TAG, "startAnimation-isFirstStart:" + isFirstStart + "mRealSmallWidth:"+mRealSmallWidth, new Exception());
        if (isFirstStart && mRealSmallWidth != 225 && !mDisableAnimation) {
            if (!mAlwaysStartAnimation) {
                isFirstStart = false;
            }
            mStartAnimSet = new AnimatorSet();
            int[] mAppContentPosition = new int[]{0, 0};
            int[] mAppCenterPosition = new int[]{0, 0};
            mAppContent.getLocationOnScreen(mAppContentPosition);
            mAppCenter.getLocationOnScreen(mAppCenterPosition);
            // Both positions are screen coordinates, so the difference is the distance the copy
            // must travel.
            float translationY = mAppContentPosition[1] - mAppCenterPosition[1];
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "startAnimation mAppContentPosition=" + mAppContentPosition[1] + ",mAppCenterPosition=" + mAppCenterPosition[1] + ",translationY=" + translationY);
                VLogUtils.d(TAG, "startAnimation mAppContent topMargin=" + ((RelativeLayout.LayoutParams) mAppContent.getLayoutParams()).topMargin);
            }
            ValueAnimator translationYAnimator = ValueAnimator.ofFloat(0, translationY);
            translationYAnimator.setInterpolator(new PathInterpolator(0.28f, 0.4f, 0.2f, 1f));
            translationYAnimator.setDuration(400);
            translationYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAppCenter.setTranslationY((float) animation.getAnimatedValue());
                }
            });
            translationYAnimator.addListener(new Animator.AnimatorListener() {
                // Nothing is needed on cancel: Animator calls onAnimationEnd after
                // onAnimationCancel, so setFinalState still runs.
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimationEnd = true;
                    setFinalState();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            Animator animatorPrivacy = ObjectAnimator.ofFloat(mPrivacyContent, "alpha", 0, 1f).setDuration(400);
            Animator animatorButton = ObjectAnimator.ofFloat(mButtonArea, "alpha", 0, 1f).setDuration(400);
            Animator animatorArea = ObjectAnimator.ofFloat(mOperationArea, "alpha", 0, 1f).setDuration(400);
            PathInterpolator fadeInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
            animatorPrivacy.setInterpolator(fadeInterpolator);
            animatorButton.setInterpolator(fadeInterpolator);
            animatorArea.setInterpolator(fadeInterpolator);
            // The 300ms delay applies to the whole set; all four 400ms animations then start
            // together.
            mStartAnimSet.setStartDelay(300);
            mStartAnimSet.play(translationYAnimator).with(animatorPrivacy).with(animatorButton).with(animatorArea);
            mStartAnimSet.start();
        } else {
            setFinalState();
        }
    }

    public void unregisterPrivacyViewClickListener() {
        mPrivacyComplianceViewClickListener = null;
    }
}
