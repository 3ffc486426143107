/*
 * Provides an abstract AndroidX-annotated seek bar base that draws its own track, thumb and tick
 * marks, colours them from the system theme or from user overrides, stretches the track with
 * damping when the finger pulls past either end, and places a value toast near the thumb. Colour
 * flows from setColorFromSystem, whose callback picks a day, night, dynamic or default palette,
 * into changeThumbColor, changeProgressColor, changeToastColor and updateTickMarkDrawable. Each of
 * those checks user-set flags first, then any global-theme drawable, then builds its default
 * drawable. Stretching runs initSeekbarBound at touch start, trackStretchEvent on each move, which
 * sets the damped widths and calls stretchTrackAnimator for heights, then startStretchShrinkAnim
 * on release. Subclasses supply isShowProgress and initVSeekbar and override
 * updateThumbAndTrackPos, which most setters here call after changing state.
 */
package com.torviria.widget.vgearseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import animation.AnimationBuilder;
import dynamicanimation.DynamicAnimation;
import dynamicanimation.DynamicAnimator;
import dynamicanimation.ReboundValueHolder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VBaseSeekbar extends AbsSeekBar implements SeekbarController {
    private static final String TAG = "VBaseSeekbar_6.0.2.4";

    /**
     * Values for mCalculateMode; the field starts at DEFAULT_CALCULATE_MODE and nothing in this
     * class changes it.
     */
    public static final int DEFAULT_CALCULATE_MODE = 0;
    public static final int NEW_CALCULATE_MODE = 2;
    /**
     * Sentinel meaning no moving x is recorded; mMovingX is initialised to the same value.
     */
    protected static final int INVALID_MOVING_X = -10000;

    /**
     * Stored by setBroadcastComponentName; not read anywhere in this class.
     */
    protected String mBroadcastComponentName;//广播组件名
    /**
     * Only written by setTouchable here; subclasses read it to decide whether to react to touches.
     */
    protected boolean mTouchable = true;//是否可以响应触摸事件
    protected int mMin = 0;
    protected BaseSeekbarChangeListener mOnSeekBarChangeListener;
    public SeekbarMarker mCustomLogicListener;
    protected SeekbarMarkerI mTalkCallback;
    protected SeekbarMarker mVAbsSeekbarChangeListener;
    protected SeekbarMarkerL mVigourSeekBarChangeListener;

    /**
     * The context passed to the constructor; most dimensions and the accessibility service are
     * read from it, while themed colours and drawables come from mContext.
     */
    protected Context mOriginalContext;//原始传输的context
    /**
     * Resource context from ResMapManager; when a global theme is applied it also has the isolated
     * global-theme colour xml loaded, so colours and some dimensions resolve through it.
     */
    protected Context mContext;//获取的rom资源上下文
    public boolean isApplyGlobalTheme;//是否使用全局主题
    protected boolean mEnableBackgroundCorner;

    protected Paint mPaint;
    protected Paint mBgPaint;//seekbar背景画笔

    protected Drawable mUserProgressDrawable;
    private Drawable mUserOriginalProgressDrawable;
    private int mUserProgressDrawableId = 0;//用户设置的进度条背景id
    protected boolean isProgressDrawableFromUser = false;
    protected boolean isSetToastColor = false;
    protected int mToastBgColor;

    /**
     * Screen x of the track's start and end, set by initSeekbarBound and compared with raw touch x
     * in trackStretchEvent to detect pulling past an end.
     */
    protected float minProgressX, maxProgressX;
    /**
     * Raw screen x recorded when a touch begins with progress already at an end; 0 means none, so
     * the track edge (minProgressX or maxProgressX) is used as the reference.
     */
    protected float stretchDownX;//点击的X坐标，主要用于判断拉伸距离
    /**
     * One-shot flag consumed by initStretchDownX; armed by initSeekbarBound only when progress
     * sits exactly at min or max.
     */
    protected boolean isRecodeLastDownX = false;//是否需要记录上次按下去的X坐标

    /**
     * Reused buffer of background, progress and secondary colours handed to
     * SeekbarDrawableUtils.applyLayerColors in that index order.
     */
    private final int[] layerColor = new int[3];
    protected boolean isHadStartView = false, isHadEndView = false;
    /**
     * Fraction of the stretch distance applied to the edge icon's translation; a 20 px stretch
     * moves the icon 11 px.
     */
    private final float SEEKBAR_ICON_STRETCH_RATE = 0.55F;
    @ColorInt
    protected int mEnableColor = Integer.MIN_VALUE;
    /**
     * Rects passed by the caller to setSystemGestureExclusionRects; they are appended after the
     * thumb rect on every update.
     */
    protected List<Rect> mUserGestureExclusionRects = Collections.emptyList();
    /**
     * Rebuilt by updateGestureExclusionRects: the grown thumb rect first, then the user rects.
     */
    protected final List<Rect> mGestureExclusionRects = new ArrayList<>();
    protected final Rect mThumbRect = new Rect();
    /**
     * Upper bound for the thumb exclusion rect's side; the view height is also a bound, so the
     * smaller of the two applies.
     */
    protected int mThumbExclusionMaxSize;
    /**
     * Path, radii and rect reused by drawCircleRectOther so no objects are allocated per draw.
     */
    private final Path mPath = new Path();
    private final float[] mCornerRadii = new float[8];
    private final RectF mRoundRectF = new RectF();
    protected boolean mIsTouching;
    protected float mTouchDownX;

    protected boolean isForceSeekbarChangeCallback = false;
    protected boolean enableVibrator = true;
    protected Vibrator mVibrator;

    protected int mTickMarkTintIndex = -1;
    protected Drawable mTintTickMark = null;
    protected boolean isSetTickMarkColor = false;
    protected boolean isSetTickMarkDrawableFromUser = false;
    private Drawable mUserTickMarkDrawable;

    protected boolean isFollowRadius;
    /**
     * Always DEFAULT_CALCULATE_MODE in this class.
     */
    protected int mCalculateMode = DEFAULT_CALCULATE_MODE;
    /**
     * Magnitude of a negative minimum passed to setMin; setMax adds it to the stored max so the
     * whole range fits above zero.
     */
    protected int setMinValue = 0;
    /**
     * When true, setEnabled(false) dims the view to 30% alpha and default progress drawables are
     * built with the disable-alpha option.
     */
    protected boolean mUseDisableAlpha = true;

    protected ValueAnimator strengthenThumbAnimator, shrinkThumbAnimator;
    protected ValueAnimator mStickAnimator;
    protected boolean allowDispatchTouchEvent = false;
    /**
     * maxHeight and minHeight stay -1 until onAttachedToWindow or the setters assign them;
     * currentHeight is the live filled-track height that animations interpolate.
     */
    protected int maxHeight = -1, minHeight = -1, currentHeight;//轨道最大最小高度和当前填充高度
    /**
     * Starts at INVALID_MOVING_X.
     */
    protected float mMovingX = -10000.0F;
    protected boolean isAllowStretch = true;//是否允许拉伸动画
    protected boolean isAtStretching = false;//是否处于拉伸阶段
    protected boolean isAtStretchingStart = false;//是否处于拉伸阶段 true：开始
    /**
     * Pixels the track currently extends beyond its start and end; setStartEndStretchWidth caps
     * both at the current maximum stretch distance.
     */
    protected int currentStartStretchDistance = 0;//当前开始拉伸长度
    protected int currentEndStretchDistance = 0;//当前结束拉伸长度
    protected PathInterpolator mStrengthenPathInterpolator;
    protected PathInterpolator mShrinkPathInterpolator;//缩小圆环动画插值器

    protected DynamicAnimator dynamicAnimationWrapper;
    private ReboundValueHolder reboundValueHolder;
    protected boolean isRunningReboundAnim = false;//是否正在执行回弹动画

    protected boolean startStrengthenAnim = false;
    protected long strengthen_anim_time = 200L;
    protected long shrink_anim_time = 200L;//缩小圆环动画时长
    protected int mAnimEndHeight, mAnimEndThumbHeight;
    /**
     * Raw, undamped finger distance past the reference x; getDampingDistance turns it into a
     * visible stretch.
     */
    protected int stretchDistance = 0;//拉伸的距离
    protected boolean mUseAllCallbackForAccessibility = true;
    /**
     * Resource dimensions read once in the constructor; nothing in this class reads them
     * afterwards.
     */
    protected final int MAX_STRETCH_HEIGHT_RIGHT_DIFF;
    protected final int MAX_STRETCH_HEIGHT_LEFT_DIFF;
    /**
     * Last raw screen x seen by trackStretchEvent.
     */
    protected float stretchProgressX;
    protected int mCurrentThumbWidth, mCurrentThumbHeight;//当前thumb宽高
    /**
     * Thumb position along the available width, computed in setStretchThumbPos before
     * start-stretch and centring offsets are applied.
     */
    protected int currentThumbPosition = 0;
    protected boolean isProgressInThumbCenter = true;
    /**
     * midSrcHeight and minSrcHeight are derived in resetSrcBitmap from maxHeight and minHeight.
     */
    protected int midSrcHeight, minSrcHeight;
    protected Bitmap mMidSrcBitmap;
    /**
     * Track and thumb heights captured when a stretch or rebound starts, used as the starting
     * values for interpolation; -1 means not yet captured, and stretchTrackAnimator's start branch
     * only resizes the thumb once the thumb value is positive.
     */
    protected int animationEndTrackHeight = -1, animationEndThumbHeight = -1;
    /**
     * Lets fastStretchInterceptAnimator capture heights from an interrupted strengthen animation
     * only once.
     */
    protected boolean isFirstTouch = true;
    protected long stretchDownTime = 0L;
    /**
     * Damping rate bounds; getDampingDistance moves mStretchRate from MAX toward MIN as the
     * stretch grows, so further pulling yields less extra stretch.
     */
    private final float MAX_STRETCH_RATE = SeekbarDrawableUtils.overSeas ? 0.07F : 0.08F;
    private final float MIN_STRETCH_RATE = SeekbarDrawableUtils.overSeas ? 0.02F : 0.03F;
    protected float mStretchRate = MAX_STRETCH_RATE;
    /**
     * Largest stretch allowed when an icon view sits at the stretched end;
     * MAX_STRETCHING_DISTANCE_NO_ICON is used when none is set.
     */
    protected int MAX_STRETCHING_DISTANCE;//拉伸的最大幅度
    protected int MAX_STRETCHING_DISTANCE_NO_ICON;//没有开始结束icon情况下拉伸的最大幅度
    /**
     * Default thick and thin track heights; setMaxHeight and setMinHeight overwrite them only
     * while the stretch animator is allowed.
     */
    protected int DEFAULT_MAX;
    protected int DEFAULT_MIN;
    /**
     * Target heights during stretching: STRETCH_MAX for the track or thumb, STRETCH_MIN for the
     * background at the start end.
     */
    protected final int STRETCH_MAX;
    protected final int STRETCH_MIN;
    /**
     * Resting thumb height; the shrink and rebound animations return the thumb toward it.
     */
    protected int MIN_THUMB_HEIGHT;
    protected int DEFAULT_PADDING_START_END;
    protected final int SEEKBAR_EFFECT_PADDING;
    /**
     * Thumb height growth over which getThumbInnerRadius moves the inner size fully to
     * ENLARGED_THUMB_INNER when progress is hidden.
     */
    protected final int INCREMENTAL;

    protected StringBuilder accessibilityBuilder = new StringBuilder();
    /**
     * Null when the constructor's context was null.
     */
    protected AccessibilityManager mAccessibilityManager;
    /**
     * Container the toast is positioned in, set by setCustomAnchor; when null, mToastRootView is
     * used instead.
     */
    protected ViewGroup mCustomAnchor = null;
    protected FrameLayout mToastRootView = null;
    protected View mToastView = null;
    protected boolean isToastEnabled = false;
    protected boolean isToastValid = false;
    protected PopupWindow mToastWindow = null;
    /**
     * Minimum gaps, in pixels, kept between the toast and the left or right edge of the screen or
     * anchor by handleTruncationCase.
     */
    private int mToastLeftPadding;
    private int mToastRightPadding;
    /**
     * Vertical gap between the toast's bottom and the seek bar, used by transToastLocation.
     */
    protected int mToastYOffset;
    /**
     * How far the toast may extend past the seek bar's left or right edge; -1 (or any value not
     * above 0) turns that limit off.
     */
    protected int mToastLeftOverSeekbar = -1;
    protected int mToastRightOverSeekbar = -1;
    protected boolean mMirrorForRtl = true;

    protected int mCircleRectTop = 0;
    protected Drawable mThumb;
    /**
     * The user's thumb, recoloured in place; mUserOriginalThumb is an untouched copy used to
     * restore it.
     */
    protected Drawable mUserThumb;//用户自定义进度条thumb
    protected Drawable mUserOriginalThumb;
    /**
     * Thumb built by setOriginThumbColor from palette colours; its intrinsic height is the thumb
     * size the shrink animation returns to.
     */
    protected Drawable mOriginThumb;//非用户主动设置的thumb
    /**
     * Default layered progress drawable built in changeProgressColor and the colour setters;
     * restoreOriginProgressDrawable puts it back.
     */
    protected Drawable mOriginDrawable;
    /**
     * Horizontal offset used when drawing non-ThumbDrawable thumbs; setThumbInternal sets it to
     * half the thumb's intrinsic width when progress is thumb-centred, otherwise 0.
     */
    protected int mThumbOffset;
    /**
     * Left edge of the thumb within the track, written by setStretchThumbPos and used to translate
     * a ThumbDrawable in drawThumb.
     */
    protected int mThumbLeft = 0;
    protected boolean isSetThumbColor = false;
    protected boolean isThumbFromUser = false;
    /**
     * When true, a user thumb is tinted with the theme colour using SRC_IN; when false, its
     * original look is restored instead.
     */
    private boolean isCustomThumbAllChangeColor = false;//用于区分用户设置的thumb是否要随主题颜色所改变
    @ColorInt
    protected int mUserThumbColor = Integer.MIN_VALUE;
    @ColorInt
    protected int mUserThumbInnerColor = Integer.MIN_VALUE;
    protected TextView mToastTextView;
    protected int mThumbWidth, mThumbHeight;
    protected int thumbInnerRadius;
    protected int currentProgressBgHeight;
    private LayerDrawable bgLayerDrawable;
    /**
     * Resource id of the user thumb; when non-zero the original thumb is reloaded from it instead
     * of reusing the stored copy.
     */
    protected int mUserThumbId = 0;
    /**
     * Thumb supplied for the global theme; if present while a global theme is applied,
     * isUsingGlobalTheme becomes true and user-free colouring uses it.
     */
    protected StateListDrawable mGlobalThemeDrawable;
    protected LayerDrawable mGlobalThemeProgressDrawable;
    /**
     * Read once at construction; setFollowSystemColor changes it and decides whether configuration
     * changes re-read system colours.
     */
    protected boolean isFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    protected int mGlobalThemeToastBgId;
    /**
     * Last colours applied to the progress paint and the thumb; setThumb reuses the thumb one when
     * recolouring a user thumb.
     */
    protected int mAmbientLightEffectColor;
    protected int mThumbAmbientLightEffectColor;
    /**
     * Colours passed to setProgressColor; Integer.MIN_VALUE means not given.
     */
    protected int mUserProgressBgColor = Integer.MIN_VALUE;//进度条背景
    protected int mUserProgressColor = Integer.MIN_VALUE;
    protected int mUserSecondColor = Integer.MIN_VALUE;
    /**
     * Current track colours, Integer.MIN_VALUE until updatePaintColor runs;
     * setEnableBackgroundCorner falls back to resource colours while they are unset.
     */
    @ColorInt
    protected int mProgressBgColor = Integer.MIN_VALUE;//进度条背景
    @ColorInt
    protected int mProgressColor = Integer.MIN_VALUE;
    @ColorInt
    protected int mSecondaryProgressColor = Integer.MIN_VALUE;
    @ColorInt
    protected int mDisableColor;

    protected int mTickMarkColor = -1;
    protected Drawable mTickMark;

    protected boolean isSetProgressColor = false;
    /**
     * When false, the enlarged or stretched track and the mask bitmaps are drawn with square
     * corners.
     */
    protected boolean strengthRoundEnable = true;//进度条圆角是否允许
    protected boolean vigourStyle = true;
    /**
     * Thumb inner diameters: START at rest, NARROW reached while progress is shown, ENLARGED while
     * it is hidden; getThumbInnerRadius halves the blend.
     */
    private final int START_THUMB_INNER;//起始inner半径
    private final int NARROW_THUMB_INNER;//结束inner半径
    private final int ENLARGED_THUMB_INNER;//放大inner半径

    /**
     * Read from the isCompatible attribute; with the overseas checks it picks between older and
     * newer drawing and colouring paths.
     */
    protected boolean isCompatible = true;
    /**
     * Selects the gear layer drawable in getTintProgressDrawable; setContinuous re-runs colouring.
     */
    protected boolean mIsContinuous = false;

    /**
     * Set after initVSeekbar: true only when a global theme is applied and a global-theme thumb
     * exists; it turns off the stretch animator and the custom thumb drawing.
     */
    protected boolean isUsingGlobalTheme;
    protected ThumbDrawable mStretchSeekbarThumbDrawable;
    /**
     * Optional icons beside the track; they slide outward in proportion to the stretch and make a
     * larger stretch distance available.
     */
    private View startView;
    private View endView;

    public VBaseSeekbar(@NonNull Context context) {
        this(context, null);
    }

    public VBaseSeekbar(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBaseSeekbar(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * mContext must be resolved before any dimension read through it, and the paints must exist
     * before initVSeekbar because subclasses draw with them. isUsingGlobalTheme is computed after
     * initVSeekbar so a global-theme thumb assigned there is counted. initStretchThumbDrawable
     * then reads that flag through isDrawThumb, and only after that do the colour setters run.
     */
    public VBaseSeekbar(@NonNull Context originalContext, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(originalContext, attrs, defStyleAttr, defStyleRes);
        this.mOriginalContext = originalContext;

        this.isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(originalContext);
        //当没有使用全局主题的时候，正常使用离线包
        if (!isApplyGlobalTheme) {
            this.mContext = ResMapManager.byRomVer(originalContext);
        } else {
            // A global theme loads its colour xml into an isolated resource context so themed
            // colours resolve through mContext.
            this.mContext = ResMapManager.byRomVer(originalContext).loadIsolateResourceXml(R.xml.global_theme_color);
        }
        // Rounded background corners are on by default only where this check passes;
        // setEnableBackgroundCorner can change it later.
        mEnableBackgroundCorner = SeekbarDrawableUtils.isDomesticRomAtLeast15(originalContext);

        DEFAULT_MAX = VResUtils.getDimensionPixelSize(originalContext, R.dimen.vigour_seekbar_maxHeight);
        DEFAULT_MIN = VResUtils.getDimensionPixelSize(originalContext, R.dimen.vigour_seekbar_minHeight);
        STRETCH_MAX = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_right_stretching_height);
        STRETCH_MIN = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_left_stretching_height);
        MAX_STRETCHING_DISTANCE = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_max_stretch_distance);
        MAX_STRETCHING_DISTANCE_NO_ICON = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_max_stretch_distance_no_icon);
        mToastLeftPadding = mToastRightPadding = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_toast_margin_screen);
        mToastYOffset = VResUtils.getDimensionPixelSize(mContext, R.dimen.v_seekbar_margin_toast);
        MAX_STRETCH_HEIGHT_RIGHT_DIFF = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_max_stretch_diff_height);
        MAX_STRETCH_HEIGHT_LEFT_DIFF = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_min_stretch_diff_height);
        MIN_THUMB_HEIGHT = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seekbar_thumb_size);
        DEFAULT_PADDING_START_END = VResUtils.getDimensionPixelSize(originalContext, R.dimen.seek_bar_padding_left);
        SEEKBAR_EFFECT_PADDING = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_effect_min_padding);
        START_THUMB_INNER = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_thumb_inner_start_size_rom15_0);
        INCREMENTAL = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_seekbar_incremental);
        NARROW_THUMB_INNER = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_thumb_inner_end_size_rom15_0);
        ENLARGED_THUMB_INNER = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_enlarged_thumb_inner_end_size_rom15_0);
        isFollowRadius = VThemeIconUtils.getFollowSystemFillet();

        // Skipped for a null context, leaving mAccessibilityManager null.
        if (originalContext != null) {
            mAccessibilityManager = (AccessibilityManager) originalContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
        VReflectionUtils.setNightMode(this, 0);
        // Attributes are read before the paints and initVSeekbar so isCompatible,
        // isProgressInThumbCenter and isAllowStretch are known when the first drawables are built.
        initAttributes(originalContext, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Called from the superclass constructor chain, so a subclass override runs before that
        // subclass's own field initialisers.
        initVSeekbar();
        //判断是否使用全局主题
        this.isUsingGlobalTheme = isApplyGlobalTheme && mGlobalThemeDrawable != null;
        // Needs isUsingGlobalTheme to be final, because isDrawThumb rejects the stretch thumb
        // under a global theme.
        initStretchThumbDrawable();
        //设置系统颜色
        setColorFromSystem();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.4");
        // Older overseas builds with compatibility on draw the background at half the thin-track
        // height; all others use the full DEFAULT_MIN.
        currentProgressBgHeight = (isCompatible && SeekbarDrawableUtils.overSeas && !SeekbarDrawableUtils.isOverseasRomAbove5(mContext)) ? DEFAULT_MIN / 2 : DEFAULT_MIN;

        // Posted so the parent exists by the time clipping is turned off.
        setSeekbarClip();
    }

    @Override
    public void refreshTrackAndThumb() {
        // Uses the current size; base updateThumbAndTrackPos only refreshes the thumb radii, and
        // subclasses extend it with layout.
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    protected float getScale() {
        // Fraction of the range covered by the current progress, from getScale(float).
        return getScale(getProgress());
    }

    /**
     * Continuous mode builds a gear layer from the three colours; otherwise the colours are
     * ignored and a rounded copy of the level drawable is returned with corner radius minHeight /
     * 2.
     */
    public Drawable getTintProgressDrawable(int progressBgColor, int secondaryProgressColor, int progressColor) {
        return mIsContinuous ? SeekbarDrawableUtils.createGearLayer(mContext, progressBgColor, progressColor, secondaryProgressColor) : SeekbarDrawableUtils.createRoundedDrawable(mContext, getResources().getDrawable(R.drawable.torviria_seekbar_level_horizontal_light_vos5_0), minHeight / 2);
    }

    public Drawable getTintProgressDrawable(int progressColor) {
        // Background alpha is 0.38 at night and 0.3 by day; the secondary layer always uses 0.46
        // of the progress colour.
        int progressBgColor = VThemeIconUtils.isNightMode(mContext) ? SeekbarDrawableUtils.withAlpha(progressColor, 0.38F) : SeekbarDrawableUtils.withAlpha(progressColor, 0.3F);
        int secondaryProgressColor = SeekbarDrawableUtils.withAlpha(progressColor, 0.46F);
        return getTintProgressDrawable(progressBgColor, secondaryProgressColor, progressColor);
    }

    @Override
    public boolean setProgressInternal(int progress, boolean fromUser, boolean animate) {
        return SeekbarController.super.setProgressInternal(progress, fromUser, animate);
    }

    /**
     * Linear interpolation from the start heights toward the targets; with start 20, target 8 and
     * progress 0.5 the track becomes 14. Any non-positive start or target leaves that height
     * unchanged.
     */
    private void changeTrackAnThumbHeight(float progress, int currentHeight, int maxHeight, int defaultThumHeight, int maxThumbHeight) {
        if (currentHeight > 0 && maxHeight > 0) {
            this.currentHeight = (int) (currentHeight + progress * (maxHeight - currentHeight));
        }
        if (defaultThumHeight > 0 && maxThumbHeight > 0) {
            this.mCurrentThumbHeight = (int) (defaultThumHeight + progress * (maxThumbHeight - defaultThumHeight));
        }
    }

    /**
     * 获取最大拉伸距离
     */
    private int getMaxStretchDistance() {
        // Zero when not stretching; otherwise the icon-aware limit for whichever end is being
        // stretched.
        if (!isAtStretching) {
            return 0;
        }
        if (isAtStretchingStart) {
            return isHadStartView ? MAX_STRETCHING_DISTANCE : MAX_STRETCHING_DISTANCE_NO_ICON;
        } else {
            return isHadEndView ? MAX_STRETCHING_DISTANCE : MAX_STRETCHING_DISTANCE_NO_ICON;
        }
    }

    private boolean isMaxProgress() {
        int mProgressMax = getMax();
        return getProgress() >= mProgressMax;
    }

    private boolean isMinProgress() {
        int mProgressMin = getMin();
        return getProgress() <= mProgressMin;
    }

    /**
     * In RTL the visual end of the track holds the minimum, so end stretching depends on being at
     * min rather than max.
     */
    private boolean isToEndStretch() {
        boolean isRtl = isLayoutRtl();
        return isRtl ? isMinProgress() : isMaxProgress();
    }

    /**
     * Mirror of isToEndStretch: in RTL the visual start holds the maximum.
     */
    private boolean isToStartStretch() {
        boolean isRtl = isLayoutRtl();
        return isRtl ? isMaxProgress() : isMinProgress();
    }

    //必须是偶数
    private int makeEven(int height, int clip) {
        if (height == clip) {
            return clip;
        }
        if (height % 2 != 0) {
            height += 1;
            height = Math.min(height, clip);
        }
        return height;
    }

    /**
     * Turns off the parent's clipping so a stretched track, enlarged thumb or shifted icon can
     * draw outside this view's bounds.
     */
    private void setClipView() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setClipToPadding(false);
            group.setClipChildren(false);
        }
    }

    /**
     * Older compatible builds only recolour thumb and progress, keeping the user background
     * colour. Newer paths pick primary and neutral tones (darker indices by day, lighter at night)
     * for the progress, toast, tick marks and thumb.
     */
    private void setDynamicColor() {
        VLogUtils.d(TAG, " setDynamicColor");
        // For the compatible path, mUserProgressBgColor is Integer.MIN_VALUE unless
        // setProgressColor ran, in which case changeProgressColor uses the user colours anyway.
        if (!SeekbarDrawableUtils.isOverseasRomAbove5(mContext) && isCompatible) {
            int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            changeProgressColor(mUserProgressBgColor, primaryColor);
            changeThumbColor(primaryColor, Integer.MIN_VALUE);
        } else {
            int primaryIndex = VThemeIconUtils.MY_INDEX_40;
            int neutralIndex = VThemeIconUtils.MY_INDEX_10;
            if (VThemeIconUtils.isNightMode(mContext)) {
                primaryIndex = VThemeIconUtils.MY_INDEX_80;
                neutralIndex = VThemeIconUtils.MY_INDEX_90;
            }
            int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, primaryIndex);
            int neutralColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, neutralIndex);
            int toastTextColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
            int tickMarkTintColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
            int tickMarkColor = VViewUtils.colorPlusAlpha(tickMarkTintColor, 0.25F);
            changeProgressColor(VViewUtils.colorPlusAlpha(neutralColor, 0.1F), primaryColor);
            changeToastColor(primaryColor, toastTextColor, false);
            updateTickMarkDrawable(tickMarkColor, tickMarkTintColor);
            changeThumbColor(primaryColor);
        }
    }

    /**
     * Night counterpart of setDynamicColor with fixed night tone indices; tick marks use a
     * translucent neutral colour and a translucent primary tint.
     */
    private void setDynamicColorNightMode() {
        VLogUtils.d(TAG, " setDynamicColorNightMode");
        if (!SeekbarDrawableUtils.isOverseasRomAbove5(mContext) && isCompatible) {
            int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
            changeProgressColor(mUserProgressBgColor, primaryColor);
            changeThumbColor(primaryColor, Integer.MIN_VALUE);
        } else {
            int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
            int neutralColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
            int toastTextColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
            int tickMarkColor = VViewUtils.colorPlusAlpha(neutralColor, 0.35F);
            int tickMarkTintColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20), 0.4F);
            changeProgressColor(VViewUtils.colorPlusAlpha(neutralColor, 0.2F), primaryColor);
            changeToastColor(primaryColor, toastTextColor, false);
            updateTickMarkDrawable(tickMarkColor, tickMarkTintColor);
            changeThumbColor(primaryColor);
        }
    }

    /**
     * Overseas builds choose a thumb by mode and compatibility; others build the light thumb. A
     * null result leaves the current thumb in place.
     */
    private void setOriginThumbColor(@ColorInt int thumbColor, @ColorInt int thumbInnerColor) {
        if (SeekbarDrawableUtils.overSeas) {
            mOriginThumb = SeekbarDrawableUtils.getThumbDrawableForMode(mContext, thumbColor, thumbInnerColor, isCompatible);
        } else {
            mOriginThumb = SeekbarDrawableUtils.createLightThumb(mContext, thumbColor, thumbInnerColor);
        }
        if (mOriginThumb != null) {
            setThumbInternal(mOriginThumb);
        }
    }

    //左侧两角使用圆角，右侧两角为直角
    private void setRoundCornerRadii(float topLeftRadius, float bottomLeftRadius) {
        mCornerRadii[1] = topLeftRadius;
        mCornerRadii[0] = topLeftRadius;
        mCornerRadii[3] = 0.0F;
        mCornerRadii[2] = 0.0F;
        mCornerRadii[5] = 0.0F;
        mCornerRadii[4] = 0.0F;
        mCornerRadii[7] = bottomLeftRadius;
        mCornerRadii[6] = bottomLeftRadius;
    }

    /**
     * Entry 2 of the system palette colours thumb, progress and toast, and entry 9 colours both
     * tick mark states; the background comes from a fixed resource colour.
     */
    private void setSeekbarSystemColorByDayModeRom14(int[] systemColors) {
        VLogUtils.d(TAG, "setSeekbarSystemColorByDayModeRom14");
        changeThumbColor(systemColors[2]);
        changeProgressColor(mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), systemColors[2]);
        changeToastColor(systemColors[2], false);
        int tickMarkColor = systemColors[9];
        updateTickMarkDrawable(tickMarkColor, tickMarkColor);
    }

    /**
     * The night palette colour is passed through overlayColorWhite first, and the toast text turns
     * black when the palette is reported as black.
     */
    private void setSeekbarSystemColorNightModeRom14(int[] systemColors) {
        VLogUtils.d(TAG, "setSeekbarSystemColorNightModeRom14");
        int overlayColor = VThemeIconUtils.overlayColorWhite(systemColors[2]);
        changeThumbColor(overlayColor);
        changeProgressColor(mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), overlayColor);
        changeToastColor(overlayColor, VThemeIconUtils.isBlackSystemColor(systemColors));
        int tickMarkColor = systemColors[9];
        updateTickMarkDrawable(tickMarkColor, tickMarkColor);
    }

    /**
     * With no theme main colour set, a user progress drawable gets Integer.MIN_VALUE so
     * changeProgressColor restores it untinted, otherwise a resource gradient start colour is
     * used. Progress and secondary colours become 0 when progress is hidden. The toast keeps a
     * user colour and otherwise uses the theme main colour, falling back to a resource colour when
     * that is 0.
     */
    private void setSeekbarViewDefaultColor() {
        int themeMainColor = VThemeIconUtils.getThemeMainColor(mContext);
        if (!VThemeIconUtils.themeMainColorSet) {
            if (isProgressDrawableFromUser && mUserProgressDrawable != null) {
                themeMainColor = Integer.MIN_VALUE;
            } else {
                themeMainColor = VResUtils.getColor(mContext, R.color.torviria_seekbar_track_gradient_startColor_rom13_5);
            }
        }
        changeThumbColor(themeMainColor, Integer.MIN_VALUE);
        updateTickMarkDrawable(Integer.MIN_VALUE, Integer.MIN_VALUE);
        boolean useOverseasBg = SeekbarDrawableUtils.overSeas && !SeekbarDrawableUtils.isOverseasRomAbove5(mContext) && isCompatible;
        int defaultBgColor = mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5);
        int overseasBgColor = mContext.getResources().getColor(R.color.torviria_seekbar_background_color_vos_5);
        // Arguments are background, progress and secondary: a hidden progress gets 0 for the
        // progress colour, and the secondary layer is a resource colour only while progress is
        // shown.
        changeProgressColor(useOverseasBg ? overseasBgColor : defaultBgColor, !isShowProgress() ? 0 : themeMainColor,
                isShowProgress() ? mContext.getResources().getColor(R.color.torviria_seekbar_progress_color_vos6_0) : 0);
        if (isSetToastColor) {
            changeToastColor(mToastBgColor, false);
        } else {
            int toastColor = VThemeIconUtils.getThemeMainColor(mContext);
            changeToastColor(toastColor == 0 ? mContext.getResources().getColor(R.color.torviria_vseekbar_toast_color_rom14_0) : toastColor, false);
        }
    }

    /**
     * Precedence: a colour from setTickMarkColor, then a drawable from setTickMark, then the given
     * colours, where Integer.MIN_VALUE falls back to a resource colour and a missing tint reuses
     * the main colour.
     */
    private void updateTickMarkDrawable(int tickMarkColor, int tickMarkTintColor) {
        if (isSetTickMarkColor) {
            setTickMarkColor(mTickMarkColor, mTickMarkTintIndex);
        } else {
            if (isSetTickMarkDrawableFromUser && mUserTickMarkDrawable != null) {
                setTickMarkInternal(mUserTickMarkDrawable);
                return;
            }
            if (tickMarkColor == Integer.MIN_VALUE) {
                tickMarkColor = VResUtils.getColor(mContext, SeekbarDrawableUtils.overSeas ? R.color.torviria_seekbar_color_seekbar_tick_mark_vos5_0 : R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5);
            }
            changeTickMarkColor(tickMarkColor, tickMarkTintColor == Integer.MIN_VALUE ? tickMarkColor : tickMarkTintColor);
        }
    }

    /**
     * Progress can be set by the user only while the bar is determinate and enabled.
     */
    boolean canUserSetProgress() {
        return !isIndeterminate() && isEnabled();
    }

    public void setCustomAnchor(ViewGroup viewGroup) {
        setCustomAnchor(viewGroup, false);
    }

    /**
     * Two-colour form with a secondary colour of 0.
     */
    protected void changeProgressColor(int mProgressBgColor, int mProgressColor) {
        changeProgressColor(mProgressBgColor, mProgressColor, 0);
    }

    /**
     * Does nothing until a progress drawable exists. Precedence: user colours from
     * setProgressColor, then a user drawable (tinted, or restored when the progress colour is
     * Integer.MIN_VALUE), then the global-theme drawable, then a freshly built default drawable
     * that also updates the paints.
     */
    protected void changeProgressColor(int mProgressBgColor, int mProgressColor, int mSecondaryProgressColor) {
        if (getCurrentDrawableCompat() == null) {
            return;
        }
        layerColor[0] = mProgressBgColor;
        layerColor[1] = mProgressColor;
        layerColor[2] = mSecondaryProgressColor;

        //用户自定义颜色优先级大于全局主题
        if (isSetProgressColor) {//用户设置颜色
            updatePaintColor(mUserProgressColor, mUserProgressBgColor);
            layerColor[0] = mUserProgressBgColor;
            layerColor[1] = mUserProgressColor;
            layerColor[2] = mUserSecondColor;
            // Layer-wise colouring is tried first; if the drawable has no matching layers, the
            // whole drawable gets the single progress-colour argument.
            if (!SeekbarDrawableUtils.applyLayerColors(getCurrentDrawableCompat(), layerColor)) {
                SeekbarDrawableUtils.applyColor(getCurrentDrawableCompat(), mProgressColor);
            }
            setProgressDrawableInternal(getCurrentDrawableCompat());
        } else if (isProgressDrawableFromUser && mUserProgressDrawable != null) {
            if (mProgressColor == Integer.MIN_VALUE) {//恢复用户原始设置
                // Reloading from the resource id gives an untinted copy even after earlier tinting
                // of the stored one.
                if (mUserProgressDrawableId != 0)
                    mUserOriginalProgressDrawable = VResUtils.getDrawable(mContext, mUserProgressDrawableId);
                setProgressDrawableInternal(mUserOriginalProgressDrawable);
            } else {
                if (!SeekbarDrawableUtils.applyLayerColors(mUserProgressDrawable, layerColor)) {
                    SeekbarDrawableUtils.applyColor(mUserProgressDrawable, mProgressColor);
                }
                setProgressDrawableInternal(mUserProgressDrawable);
            }
        } else if (isApplyGlobalTheme && mGlobalThemeProgressDrawable != null) {
            setProgressDrawableInternal(mGlobalThemeProgressDrawable);
        } else {
            updatePaintColor(mProgressColor, mProgressBgColor);
            if (SeekbarDrawableUtils.overSeas) {//海外
                // Overseas default uses 30% of the progress colour as the secondary layer and no
                // disable-alpha option.
                mOriginDrawable = SeekbarDrawableUtils.createGearLayerWithWidth(
                        mContext,
                        mProgressBgColor,
                        mProgressColor,
                        SeekbarDrawableUtils.withAlpha(mProgressColor, 0.3f),
                        minHeight,
                        mEnableBackgroundCorner);
            } else {//国内
                // Domestic default uses 46% for the secondary layer and blanks both progress
                // layers when progress is hidden.
                mOriginDrawable = SeekbarDrawableUtils.createGearLayerDrawable(
                        mContext,
                        mProgressBgColor,
                        isShowProgress() ? mProgressColor : 0,
                        isShowProgress() ? SeekbarDrawableUtils.withAlpha(mProgressColor, 0.46f) : 0,
                        minHeight,
                        mEnableBackgroundCorner,
                        mUseDisableAlpha);
            }
            setProgressDrawableInternal(mOriginDrawable);
        }
    }

    public void setTickMarkColor(int tickMarkColor) {
        setTickMarkColor(tickMarkColor, -1);
    }

    /**
     * Integer.MIN_VALUE is ignored. Otherwise the colour wins over any user tick drawable; a
     * square dot of gear-width size is rebuilt only if a tick mark already exists, and it replaces
     * mTickMark only when no tint index is given (-1).
     */
    public void setTickMarkColor(int tickMarkColor, int tickMarkTintIndex) {
        if (tickMarkColor == Integer.MIN_VALUE)
            return;
        isSetTickMarkColor = true;
        isSetTickMarkDrawableFromUser = false;
        mTickMarkColor = tickMarkColor;
        mTickMarkTintIndex = tickMarkTintIndex;
        if (mTickMark != null) {
            int tintTickMarkHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_gear_width);
            mTintTickMark = SeekbarDrawableUtils.createGradientDrawable(tintTickMarkHeight, tintTickMarkHeight, mTickMarkColor, false, 0.0F);
        }
        if (mTickMarkTintIndex == -1 && mTickMarkColor != Integer.MIN_VALUE) {
            mTickMark = mTintTickMark;
        }
    }

    @Deprecated(since = "6.0.2.4")
    public void setThumb(Drawable thumb) {
        setThumb(thumb, false);
    }

    public void setThumbColor(@ColorInt int thumbColor) {
        // Passing -1 as the second colour keeps the defaults in changeThumbColor's inner-colour
        // handling.
        setThumbColor(thumbColor, -1);
    }

    public void setThumbColor(@ColorInt int thumbColor, @ColorInt int enableColor) {
        setThumbColor(thumbColor, enableColor, -1);
    }

    @Override
    public void setThumbColor(@ColorInt int thumbColor, @ColorInt int enableColor, @ColorInt int thumbInnerColor) {
        isThumbFromUser = false;
        isSetThumbColor = true;
        mUserThumbColor = thumbColor;
        mEnableColor = thumbColor;
        mDisableColor = enableColor;
        mUserThumbInnerColor = thumbInnerColor;
        changeThumbColor(thumbColor, thumbInnerColor);
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    protected void changeThumbColor(@ColorInt int thumbColor) {
        changeThumbColor(thumbColor, Integer.MIN_VALUE);
    }

    /**
     * Stores the thumb colour for effects, picks an inner colour, and tries the stretchable
     * ThumbDrawable first. If that is not used, precedence is user colour, user thumb,
     * global-theme thumb, then a palette-built thumb.
     */
    protected void changeThumbColor(@ColorInt int thumbColor, @ColorInt int thumbInnerColor) {
        mThumbAmbientLightEffectColor = thumbColor;
        // The inner colour falls back to the resource colour when none is given or when neither a
        // user colour nor a user thumb is set, so theme palettes never choose the inner colour.
        if (thumbInnerColor == Integer.MIN_VALUE || !isSetThumbColor && !isThumbFromUser) {
            thumbInnerColor = VResUtils.getColor(mContext, R.color.torviria_seekbar_thumb_color_rom13_5);
        }
        VLogUtils.d(TAG, " changeThumbColor isApplyGlobalTheme :" + isApplyGlobalTheme + " isOverSeas:" + SeekbarDrawableUtils.overSeas + " SeekbarDrawableUtils.isOverseasRomAbove5(mContext):" + SeekbarDrawableUtils.isOverseasRomAbove5(mContext) + " isCompatible:" + isCompatible);
        if (!setAllowStretchThumbDrawable(thumbColor, thumbInnerColor)) {
            if (isSetThumbColor) {
                setOriginThumbColor(mUserThumbColor, mUserThumbInnerColor);
            } else if (isThumbFromUser && mUserThumb != null) {
                //用户原始thumb用于无法更改颜色时的恢复
                if (isCustomThumbAllChangeColor && thumbColor != Integer.MIN_VALUE) {
                    // SRC_IN replaces every opaque pixel of the user thumb with the theme colour
                    // while keeping its shape.
                    mUserThumb.setColorFilter(thumbColor, PorterDuff.Mode.SRC_IN);
                    setThumbInternal(mUserThumb);
                } else {
                    if (mUserThumbId != 0)
                        mUserOriginalThumb = VResUtils.getDrawable(mContext, mUserThumbId);
                    setThumbInternal(mUserOriginalThumb);
                }
            } else if (isApplyGlobalTheme && mGlobalThemeDrawable != null) {
                setThumbInternal(mGlobalThemeDrawable);
            } else {
                setOriginThumbColor(thumbColor, thumbInnerColor);
            }
        }
    }

    /**
     * Null is ignored; a user tick drawable overrides any earlier setTickMarkColor until that is
     * called again.
     */
    public void setTickMark(Drawable tickMark) {
        if (tickMark == null)
            return;
        isSetTickMarkColor = false;
        mUserTickMarkDrawable = tickMark;
        isSetTickMarkDrawableFromUser = true;
        setTickMarkInternal(tickMark);
    }

    /**
     * Detaches the old drawable's callback, attaches the new one and syncs layout direction and
     * state before redrawing; null clears the tick mark.
     */
    public void setTickMarkInternal(Drawable tickMark) {
        if (mTickMark != null) {
            mTickMark.setCallback(null);
        }
        mTickMark = tickMark;
        if (tickMark != null) {
            tickMark.setCallback(this);
            tickMark.setLayoutDirection(getLayoutDirection());
            if (tickMark.isStateful()) {
                tickMark.setState(getDrawableState());
            }
        }
        invalidate();
    }

    public Drawable getTickMark() {
        return mTickMark;
    }

    /**
     * Recycles the previous mMidSrcBitmap before replacing it, so a bitmap returned earlier must
     * not be drawn again. The rect is filled with mPaint and fully rounded (radius half the
     * height) unless strengthRoundEnable is off.
     */
    protected Bitmap makeCircleSrc(int width, int height) {
        if (mPaint == null) {
            return null;
        }
        if (mMidSrcBitmap != null) {
            mMidSrcBitmap.recycle();
        }
        mMidSrcBitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMidSrcBitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        canvas.drawRoundRect(0, 0, width, height, strengthRoundEnable ? height / 2 : 0, strengthRoundEnable ? height / 2 : 0, mPaint);
        return mMidSrcBitmap;
    }

    /**
     * Same shape as makeCircleSrc but always allocates a new bitmap and recycles nothing.
     */
    protected Bitmap makeSrc(int width, int height) {
        if (mPaint == null) {
            return null;
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(mContext.getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        canvas.drawRoundRect(0, 0, width, height, strengthRoundEnable ? height / 2 : 0, strengthRoundEnable ? height / 2 : 0, mPaint);
        return bitmap;
    }

    /**
     * True for old overseas builds without compatibility, a global theme, a non-vigour style, or a
     * user progress drawable; these draw the track through the drawable plus a mask.
     */
    protected boolean isUseOldDrawStyle() {
        return (
                //海外非兼容版本
                (SeekbarDrawableUtils.overSeas && !SeekbarDrawableUtils.isOverseasRomAbove5(mContext) && !isCompatible)
                        ||
                        //全局主题
                        isUsingGlobalTheme
                        ||
                        !vigourStyle
                        ||
                        //用户主动设置进度条
                        (isProgressDrawableFromUser && mUserProgressDrawable != null)
        );
    }

    /**
     * 绘制轨道
     */
    protected void drawCircleRect(Canvas canvas) {
        if (mPaint == null)
            return;
        if (isSupportShowEffectColor() || !isUseOldDrawStyle()) {
            drawCircleRectOther(canvas);
        } else {
            drawCircleRectGlobalThemeOrCustom(canvas);
        }
    }

    /**
     * Masks what the canvas already holds with a rounded bitmap so the enlarged track gets rounded
     * ends. It runs only while currentHeight is above minHeight. The width adds half the thumb or
     * the thumb offset plus any stretch.
     */
    protected void drawCircleRectGlobalThemeOrCustom(Canvas canvas) {
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight()
                + (isAllowStretchAnimator() ? mCurrentThumbHeight / 2 : mThumbOffset) + getStretchWidth();
        if (minHeight > 0 && currentHeight > minHeight && trackWidth > 0) {
            if ((mMidSrcBitmap = makeCircleSrc(trackWidth, currentHeight)) == null) {
                return;
            }
            int top = (getHeight() - currentHeight) / 2;
            // The drawable's own top is preferred over vertical centring so the mask lines up with
            // the drawn track.
            if (getCurrentDrawableCompat() != null) {
                top = getCurrentDrawableCompat().getBounds().top;
            }
            // Adds anti-aliasing and bitmap filtering to every later draw on this canvas; no flags
            // are cleared.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            mPaint.reset();
            mPaint.setAntiAlias(true);
            // DST_IN keeps existing pixels only where the mask bitmap is opaque, clipping the
            // already drawn track to the rounded shape.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (isLayoutRtl() && mMirrorForRtl) {
                // In mirrored RTL the mask is shifted left by the stretch width plus half the
                // thumb (or by the thumb offset) to cover the mirrored track.
                canvas.drawBitmap(mMidSrcBitmap,
                        getPaddingStart() - (isAllowStretchAnimator() ? getStretchWidth() + mCurrentThumbHeight / 2 : mThumbOffset),
                        top, mPaint);
            } else {
                canvas.drawBitmap(mMidSrcBitmap, getPaddingLeft(), top, mPaint);
            }
            mPaint.setXfermode(null);
        }
    }

    /**
     * Paints the background from -start stretch to track width plus end stretch, then, if progress
     * is shown, a progress rect whose right edge is scale × width plus the end stretch. Both are
     * vertically centred using their own heights.
     */
    protected void drawCircleRectOther(Canvas canvas) {
        if (mPaint == null) {
            return;
        }
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int bgSaveCount = canvas.save();
        float bgRadius = mEnableBackgroundCorner ? currentProgressBgHeight / 2.0F : 0.0F;
        int bgTop = (getHeight() - currentProgressBgHeight) / 2;
        canvas.translate(getPaddingStart(), bgTop);
        canvas.drawRoundRect(-currentStartStretchDistance, 0.0F, currentEndStretchDistance + trackWidth, currentProgressBgHeight,
                bgRadius, bgRadius, mBgPaint);
        canvas.restoreToCount(bgSaveCount);
        if (isShowProgress()) {
            int saveCount = canvas.save();
            float radius;
            // At rest (thin and not stretching) the radius follows the background-corner setting;
            // when enlarged or stretching it follows strengthRoundEnable.
            if (currentHeight <= minHeight && !isAtStretching ? mEnableBackgroundCorner : strengthRoundEnable) {
                radius = currentHeight / 2.0F;
            } else {
                radius = 0.0F;
            }
            float top = (getHeight() - currentHeight) / 2.0F;
            canvas.translate(getPaddingStart(), top);
            float width = trackWidth;
            float progressRight = getScale() * width + currentEndStretchDistance;
            // A thumb-centred progress shorter than half the thumb would be hidden under it, so it
            // is skipped. Otherwise the right edge is clamped to [thumb/4, width − thumb/4]: with
            // a 40 px thumb and width 300, a right of 5 becomes 10.
            if (!isProgressInThumbCenter || progressRight > mCurrentThumbHeight / 2.0F) {
                mPath.reset();
                float right = !isProgressInThumbCenter
                        ? Math.min(Math.max(progressRight, mCurrentThumbHeight / 4.0F), width - mCurrentThumbHeight / 4.0F) : progressRight;
                mRoundRectF.set(-currentStartStretchDistance, 0.0F, right, currentHeight);
                // Only an explicit 0 gives four rounded corners; otherwise the right end stays
                // square via the path.
                if (mEnableColor == 0) {
                    canvas.drawRoundRect(mRoundRectF, radius, radius, mPaint);
                } else {
                    setRoundCornerRadii(radius, radius);
                    mPath.addRoundRect(mRoundRectF, mCornerRadii, Path.Direction.CW);
                    canvas.drawPath(mPath, mPaint);
                }
            }
            canvas.restoreToCount(saveCount);
        }
    }

    protected int getStretchWidth() {
        // Total extra track width, 0 whenever the stretch animator is not allowed.
        return !isAllowStretchAnimator() ? 0 : currentStartStretchDistance + currentEndStretchDistance;
    }

    /**
     * 获取阻尼距离
     *
     * @param stretchingDistance 原始手指拉伸距离
     */
    protected int getDampingDistance(int stretchingDistance) {
        if (!isAllowStretchAnimator()) {
            return 0;
        }
        int currentDamping = getCurrentMaxStretchDistance() + SeekbarDrawableUtils.fourDpSpacing;
        float percent = getStretchWidth() / (float) currentDamping;
        // This overwrites mStretchRate on every call, so a value from setStretchRate lasts only
        // until the next damping calculation.
        mStretchRate = MAX_STRETCH_RATE + (percent * (MIN_STRETCH_RATE - MAX_STRETCH_RATE));
        return Math.min((int) (currentDamping * (1 - Math.pow(100, -Math.max(0f, stretchingDistance * mStretchRate) / currentDamping))), getMaxStretchDistance());
    }

    protected int getCurrentMaxStretchDistance() {
        if (!isAtStretching) {
            return 0;
        }
        if (isAtStretchingStart) {
            return isHadStartView ? MAX_STRETCHING_DISTANCE : MAX_STRETCHING_DISTANCE_NO_ICON;
        } else {
            return isHadEndView ? MAX_STRETCHING_DISTANCE : MAX_STRETCHING_DISTANCE_NO_ICON;
        }
    }

    /**
     * Caches the first LayerDrawable found and resizes its layer 0, the background. The cache is
     * cleared on configuration changes because the drawable may be rebuilt. Without the stretch
     * animator nothing changes, not even currentProgressBgHeight.
     */
    protected void changeProgressBgHeight(int bgHeight) {
        if (!isAllowStretchAnimator()) {
            return;
        }
        currentProgressBgHeight = bgHeight;
        if (bgLayerDrawable == null) {
            Drawable drawable = getProgressDrawable();
            if (drawable instanceof LayerDrawable) {
                bgLayerDrawable = (LayerDrawable) drawable;
                bgLayerDrawable.setLayerHeight(0, currentProgressBgHeight);
            }
        } else {
            bgLayerDrawable.setLayerHeight(0, bgHeight);
        }
    }

    /**
     * Skipped for user thumbs. Stops any strengthen animation, then plays shrinkThumbAnimator from
     * the current heights back to minHeight and the origin thumb height. The listener is built
     * once and reads mAnimEndHeight each frame, so every restart begins from freshly captured
     * values.
     */
    protected void doStrengthenThumbAnimator() {
        if (isThumbFromUser) {
            return;
        }
        if (strengthenThumbAnimator != null && strengthenThumbAnimator.isRunning()) {
            strengthenThumbAnimator.cancel();
        }
        //缩小
        if (shrinkThumbAnimator == null) {
            shrinkThumbAnimator = ValueAnimator.ofFloat(0, 1);
            shrinkThumbAnimator.setInterpolator(mShrinkPathInterpolator);
            shrinkThumbAnimator.setDuration(shrink_anim_time);
            shrinkThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float progress = (Float) animation.getAnimatedValue();
                    // For example, a start height of 20, minHeight 8 and progress 0.25 give 17.
                    currentHeight = (int) (mAnimEndHeight + progress * (minHeight - mAnimEndHeight));
                    // MIN_THUMB_HEIGHT is the target when there is no origin thumb.
                    int endThumbHeight = mOriginThumb != null ? mOriginThumb.getIntrinsicHeight() : MIN_THUMB_HEIGHT;
                    int thumHeight = (int) (mAnimEndThumbHeight + progress * (endThumbHeight - mAnimEndThumbHeight));
                    mCurrentThumbHeight = thumHeight;
                    updateThumbAndTrackPos(getWidth(), getHeight());
                }
            });
        }
        mAnimEndHeight = currentHeight;//设置一个起始值
        mAnimEndThumbHeight = mCurrentThumbHeight;
        shrinkThumbAnimator.start();
    }

    protected int getMaxWidthCompat() {
        return getMaxWidth();
    }

    protected int getMaxHeightCompat() {
        return getMaxHeight();
    }

    protected void setProgressCompat(int progress, boolean fromUser) {
        setProgress(progress, fromUser);
    }

    protected int getMinWidthCompat() {
        return getMinWidth();
    }

    protected int getMinHeightCompat() {
        return getMinHeight();
    }

    protected abstract boolean isShowProgress();

    /**
     * Progress relative to the range: min 0, max 200, progress 50 gives 0.25. A zero or negative
     * range returns 0 instead of dividing.
     */
    protected float getScale(float progress) {
        int min = getMinCompat();
        int max = getMax();
        int range = max - min;
        //排除除数0
        return range > 0 ? (progress - min) / range : 0.0F;
    }

    /**
     * Clamps the toast's left x, in the anchor's or the root's coordinates, so it stays visible;
     * mToastView must be set. Anchor bounds are checked first, then the optional overhang limits
     * past the seek bar's edges, then the edge paddings. With a 1080 px screen, a 200 px toast, a
     * 24 px right padding and left 900, the result is 1080 − 200 − 24 = 856.
     */
    protected int handleTruncationCase(int left) {
        int toastWidth = mToastView.getWidth();
        if (mCustomAnchor != null) {
            int maxLength = (mCustomAnchor.getWidth() - mCustomAnchor.getPaddingStart());
            if (left <= mToastLeftPadding) {
                return mToastLeftPadding;
            } else if (left + toastWidth + mToastRightPadding >= maxLength) {
                return maxLength - toastWidth - mToastRightPadding;
            }
        }
        if (isLayoutRtl() && mMirrorForRtl) {
            // Mirrored RTL measures from the right edge of the screen, so the overhang limits are
            // expressed as screen width minus the view's on-screen position.
            if (mToastRightOverSeekbar > 0 && left + toastWidth > VDeviceUtils.getScreenWidth(mContext) - getLocationOnScreen()[0] + mToastRightOverSeekbar) {
                int max = VDeviceUtils.getScreenWidth(mContext) - getLocationOnScreen()[0] + mToastRightOverSeekbar;
                return max - toastWidth;
            } else if (mToastLeftOverSeekbar > 0 && left < VDeviceUtils.getScreenWidth(mContext) - (getLocationOnScreen()[0] + getWidth() + mToastLeftOverSeekbar)) {
                return VDeviceUtils.getScreenWidth(mContext) - (getLocationOnScreen()[0] + getWidth() + mToastLeftOverSeekbar);
            }
        } else {
            if (mToastLeftOverSeekbar > 0 && left < getLocationOnScreen()[0] - mToastLeftOverSeekbar) {
                return getLocationOnScreen()[0] - mToastLeftOverSeekbar;
            } else if (mToastRightOverSeekbar > 0 && left + toastWidth > getLocationOnScreen()[0] + getWidth() + mToastRightOverSeekbar) {
                return getLocationOnScreen()[0] + getWidth() + mToastRightOverSeekbar - toastWidth;
            }
        }
        if (left <= mToastLeftPadding) {
            return mToastLeftPadding;
        } else if (mCustomAnchor != null) {
            if (left + toastWidth + mToastRightPadding < mCustomAnchor.getMeasuredWidth()) {
                return left;
            } else {
                return mCustomAnchor.getMeasuredWidth() - toastWidth - mToastRightPadding;
            }
        } else {
            //超出右边
            if (left + toastWidth + mToastRightPadding < VDeviceUtils.getScreenWidth(mContext)) {
                //正常位置
                return left;
            } else {
                //超出边界
                return VDeviceUtils.getScreenWidth(mContext) - toastWidth - mToastRightPadding;
            }
        }
    }

    /**
     * Returns the toast's top-left as [x, y]. x is the view's content start plus offset[0], and y
     * adds to offset[1] the gap between the view top and a max-height track. Coordinates are
     * relative to mCustomAnchor (minus its start padding) or, otherwise, mToastRootView, which
     * must then be non-null. RTL x is measured from the right edge of the screen.
     */
    protected int[] getToastLoc(int[] offset) {
        final int[] anchorPoint = new int[2];
        final int[] selectPoint = new int[2];
        int[] point = new int[2];
        final int range = (getHeight() - maxHeight) / 2;
        if (mCustomAnchor != null) {
            mCustomAnchor.getLocationOnScreen(anchorPoint);
            getLocationOnScreen(selectPoint);
            //上层viewgroup可能设置了padding，需要减掉偏差
            int left = selectPoint[0] - anchorPoint[0] - mCustomAnchor.getPaddingStart() + getPaddingStart() + offset[0];
            point[0] = left;
            point[1] = selectPoint[1] - anchorPoint[1] + offset[1] + range;
            return point;
        }
        mToastRootView.getLocationOnScreen(anchorPoint);
        getLocationOnScreen(selectPoint);
        int left;
        if (isLayoutRtl()) {
            left = VDeviceUtils.getScreenWidth(mContext) - (selectPoint[0] + getWidth() - getPaddingStart()) + offset[0] - anchorPoint[0];
        } else {
            left = selectPoint[0] + getPaddingStart() + offset[0] - anchorPoint[0];
        }
        point[0] = left;
        point[1] = selectPoint[1] + range + offset[1];
        return point;
    }

    public void enableVibrator(boolean enable) {
        enableVibrator = enable;
    }

    protected Drawable getCurrentDrawableCompat() {
        return getCurrentDrawable();
    }

    /**
     * Grows bounds around their centre until each side is at least requiredSize, with top and left
     * taking the odd pixel: height 30 grown to 45 moves top up 8 and bottom down 7. Bounds already
     * large enough are not shrunk.
     */
    public void growRectTo(Rect bounds, int requiredSize) {
        final int height = requiredSize - bounds.height();
        if (height > 0) {
            final int halfHeight = (height + 1) / 2;
            bounds.top -= halfHeight;
            bounds.bottom += height / 2;
        }
        final int width = requiredSize - bounds.width();
        if (width > 0) {
            final int halfWidth = (width + 1) / 2;
            bounds.left -= halfWidth;
            bounds.right += width / 2;
        }
    }

    protected int getMinCompat() {
        return getMin();
    }

    protected int getRealMin() {
        return mMin;
    }

    /**
     * A ThumbDrawable draws at its own origin, so the canvas moves to paddingStart + mThumbLeft,
     * minus half the thumb when centred, and centres it vertically. Other drawables already carry
     * bounds from setStretchThumbPos and are shifted by paddingStart − mThumbOffset and
     * paddingTop.
     */
    protected void drawThumb(Canvas canvas) {
        if (mThumb != null) {
            int saveCount = canvas.save();
            float thumbOffsetX = mCurrentThumbHeight / 2f;
            float translateOffsetX = 0;
            if (thumbOffsetX == 0) {
                // Before any height is known, half the intrinsic width is used; the integer
                // division drops an odd pixel.
                thumbOffsetX = mThumb.getIntrinsicWidth() / 2;
            }
            if (!isProgressInThumbCenter) {
                // Without thumb-centred progress the offset is forced to 0 so non-ThumbDrawable
                // thumbs are not shifted left.
                mThumbOffset = 0;
            } else {
                translateOffsetX = thumbOffsetX;
            }
            if (mThumb instanceof ThumbDrawable) {
                canvas.translate(getPaddingStart() - translateOffsetX + mThumbLeft, (getHeight() - mCurrentThumbHeight) / 2f);
            } else {
                canvas.translate(getPaddingStart() - mThumbOffset, getPaddingTop());
            }
            mThumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public Drawable getThumb() {
        return mThumb;
    }

    protected void changeThumbRes() {
        if (mThumb instanceof ThumbDrawable) {
            changeStretchThumbOutInnerSize();
        }
    }

    protected void changeStretchThumbOutInnerSize() {
        if (mThumb instanceof ThumbDrawable) {
            ((ThumbDrawable) mThumb).setRadii(mCurrentThumbHeight / 2f, getThumbInnerRadius());
        }
    }

    /**
     * Blends START_THUMB_INNER toward a target and halves the result to get a radius. With
     * progress hidden, the factor grows by one per INCREMENTAL of thumb height above
     * MIN_THUMB_HEIGHT toward ENLARGED. With progress shown, the factor is 0 at MIN_THUMB_HEIGHT
     * and 1 at DEFAULT_MAX, moving toward NARROW, and it never goes below 0.
     */
    protected float getThumbInnerRadius() {
        int interval = 0;
        float factor = 0f;
        if (!isShowProgress()) {
            interval = ENLARGED_THUMB_INNER;
            factor = (float) (mCurrentThumbHeight - MIN_THUMB_HEIGHT) / (float) (INCREMENTAL);
        } else {
            factor = Math.max(1f - (float) (mCurrentThumbHeight - DEFAULT_MAX) / (float) (MIN_THUMB_HEIGHT - DEFAULT_MAX), 0);
            interval = NARROW_THUMB_INNER;
        }
        int thumbInnerRadius = START_THUMB_INNER;
        return (thumbInnerRadius + factor * (interval - thumbInnerRadius)) / 2f;
    }

    @Override
    public void changeTickMarkColor(int tickMarkColor, int tickMarkTintIndex) {
        if (mTickMark != null) {
            tickMarkColor = tickMarkColor == Integer.MIN_VALUE ? VResUtils.getColor(mContext, R.color.torviria_seekbar_color_seekbar_tick_mark_rom13_5) : tickMarkColor;
            int width = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
            int height = getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
            mTickMark = SeekbarDrawableUtils.createGradientDrawable(width, height, tickMarkColor, false, 0.0F);
            setTickMarkInternal(mTickMark);
        }
    }

    @Override
    public boolean isLayoutRtl() {
        int layoutDirection = getLayoutDirection();
        boolean rtl = false;
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            rtl = true;
        } else if (mContext != null && mContext.getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
            rtl = true;
        }
        return rtl;
    }

    protected boolean isDrawThumb() {
        // The stretchable ThumbDrawable is only used on supported systems, without a global theme,
        // and when no user thumb is actually shown.
        return SeekbarDrawableUtils.isRomAbove5OrDomestic15(mContext) && !isUsingGlobalTheme && (!isThumbFromUser || mUserThumb == null);
    }

    /**
     * With an icon beside an end, touches beyond that track end plus half the thumb are rejected;
     * a side without an icon accepts any x, and with no icons every touch counts.
     */
    protected boolean isDownInSeekbar(MotionEvent event) {
        int halfThumbHeight = mCurrentThumbHeight / 2;
        int start = getPaddingStart() - halfThumbHeight;
        int end = getWidth() - getPaddingEnd() + halfThumbHeight;
        if (isHadStartView && isHadEndView) {
            return event.getX() >= start && event.getX() <= end;
        }
        if (isHadStartView) {
            return event.getX() >= start;
        }
        if (isHadEndView) {
            return event.getX() <= end;
        }
        return true;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable tickMark = mTickMark;
        if (mThumb != null && mThumb.isStateful()) {
            int[] state = getDrawableState();
            if (mThumb.setState(state)) {
                invalidateDrawable(mThumb);
            }
        }
        if (tickMark != null && tickMark.isStateful()) {
            int[] state = getDrawableState();
            if (tickMark.setState(state)) {
                invalidateDrawable(tickMark);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        Drawable thumb = mThumb;
        if (thumb != null) {
            // Forwards the ripple hotspot to the thumb.
            thumb.setHotspot(x, y);
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mThumb != null) {
            mThumb.jumpToCurrentState();
        }
        if (mTickMark != null) {
            mTickMark.jumpToCurrentState();
        }
    }

    public void setThumbOffset(int thumbOffset) {
        mThumbOffset = thumbOffset;
        invalidate();
    }

    public int getThumbOffset() {
        return mThumbOffset;
    }

    /**
     * Only when accessibility is on and the bar is determinate, sends a window-content-changed
     * event flagged as a state-description change so services re-read the value.
     */
    void onProgressRefresh() {
        if (AccessibilityManager.getInstance(mContext).isEnabled() && !isIndeterminate()) {
            final AccessibilityEvent event = AccessibilityEvent.obtain();
            event.setAction(Integer.MAX_VALUE);
            event.setEventType(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
            event.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_STATE_DESCRIPTION);
            sendAccessibilityEventUnchecked(event);
        }
    }

    /**
     * Empty text is ignored; posting delays the announcement until the current message finishes.
     */
    protected void postAnnounceForAccessibility(String text) {
        if (VStringUtils.isEmpty(text)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                announceForAccessibility(text);
            }
        });
    }

    /**
     * Raw progress from AbsSeekBar, bypassing any subclass override of getProgress.
     */
    protected synchronized int getProgressInternal() {
        return super.getProgress();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContext == null) {
            return;
        }
        maxHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_maxHeight);
        minHeight = currentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.vigour_seekbar_minHeight);
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dropping the cached layer forces changeProgressBgHeight to look up the drawable again
        // after colours are reapplied.
        bgLayerDrawable = null;
        updateConfigurationChanged();
    }

    /**
     * Followers of the system colour get the full palette pass; others get the default colours,
     * then the thumb and track are repositioned.
     */
    public void updateConfigurationChanged() {
        if (isFollowSystemColor) {
            setColorFromSystem();
        } else {
            setSeekbarViewDefaultColor();
        }
        refreshTrackAndThumb();
    }

    /**
     * Empty hook in this class.
     */
    void onKeyChange() {
    }

    /**
     * Base behaviour only refreshes ThumbDrawable radii; w and h are for subclass layout.
     */
    protected void updateThumbAndTrackPos(int w, int h) {
        changeThumbRes();
    }

    /**
     * Stretching needs a supported system, the stretch and vigour options, thumb-centred progress,
     * and no user thumb, user progress drawable or global theme.
     */
    protected boolean isAllowStretchAnimator() {
        return SeekbarDrawableUtils.isRomAbove5OrDomestic15(mContext) && isAllowStretch && vigourStyle && isProgressInThumbCenter && !isThumbFromUser && !isUsingGlobalTheme && !isProgressDrawableFromUser;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout runs before the mask bitmap is rebuilt for the new width.
        updateThumbAndTrackPos(w, h);
        resetSrcBitmap();
    }

    /**
     * 更新过渡位图
     */
    protected void resetSrcBitmap() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && currentHeight > 0) {
            minSrcHeight = (maxHeight + minHeight) / 2;
            midSrcHeight = (maxHeight + minSrcHeight) / 2;
            if (midSrcHeight > 0) {
                mMidSrcBitmap = makeSrc(width, midSrcHeight);
            }
        }
    }

    /**
     * Applies the clamped x as start margin and location[1] as top margin; mToastView must have
     * MarginLayoutParams, otherwise the cast throws.
     */
    protected void resetToastParam(int[] location) {
        int start = handleTruncationCase(location[0]);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToastView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMarginStart(start);
            layoutParams.topMargin = location[1];
            mToastView.setLayoutParams(layoutParams);
        }
    }

    protected boolean isOverSeas6() {
        // True on newer overseas systems, or whenever compatibility is off.
        return SeekbarDrawableUtils.isOverseasRomAbove5(mContext) || !isCompatible;
    }

    protected boolean isSupportShowEffectColor() {
        // Always true here, which routes drawCircleRect to drawCircleRectOther and keeps hardware
        // layers.
        return true;
    }

    protected boolean isToastRootView() {
        // True when the toast lives in a view hierarchy rather than a popup.
        return mToastRootView != null || mCustomAnchor != null;
    }

    protected void setHotspot(float x, float y) {
        // Only older overseas builds move the background ripple with the touch.
        if (SeekbarDrawableUtils.overSeas && !SeekbarDrawableUtils.isRomAbove6(mContext)) {
            final Drawable background = getBackground();
            if (background != null) {
                background.setHotspot(x, y);
            }
        }
    }

    /**
     * Runs inside the constructor, before subclass field initialisers and before
     * isUsingGlobalTheme and the thumb drawable are set up.
     */
    protected abstract void initVSeekbar();

    protected void initToastView() {
    }

    /**
     * Stores the colours and applies them to the progress and background paints; updateEffectColor
     * is only triggered when mPaint exists.
     */
    protected void updatePaintColor(int progressColor, int progressBgColor) {
        this.mProgressColor = progressColor;
        this.mProgressBgColor = progressBgColor;
        if (mPaint != null) {
            mPaint.setColor(progressColor);
            mAmbientLightEffectColor = progressColor;
            updateEffectColor();
        }
        if (mBgPaint != null) {
            mBgPaint.setColor(progressBgColor);
        }
    }

    /**
     * Empty hook for subclasses when the progress colour changes.
     */
    protected void updateEffectColor() {
    }

    /**
     * Missing attributes default to true for compatibility, thumb-centred progress and stretching.
     */
    protected void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBar, defStyleAttr, defStyleRes);
        isCompatible = a.getBoolean(R.styleable.SeekBar_isCompatible, true);
        isProgressInThumbCenter = a.getBoolean(R.styleable.SeekBar_isProgressInThumbCenter, true);
        isAllowStretch = a.getBoolean(R.styleable.SeekBar_isAllowStretch, true);
        a.recycle();
    }

    protected void initColorEffect() {
    }

    /**
     * Only stores the flag; nothing is redrawn until the next colour or layout pass.
     */
    public void setVigourStyle(boolean enable) {
        if (vigourStyle == enable) {
            return;
        }
        vigourStyle = enable;
    }

    /**
     * On release, a stretched track rebounds; otherwise the thumb shrink animation runs.
     */
    protected void startStretchShrinkAnim() {
        startStrengthenAnim = false;
        if (!isAllowStretchAnimator() || !isAtStretching) {
            startShrinkAnim();
        } else {
            startReboundAnimator();
        }
    }

    /**
     * Sets track, thumb and background heights from how far the stretch has filled its maximum.
     * Pulling the end grows track and thumb toward STRETCH_MAX (thumb never thinner than track),
     * pulling the start grows the background toward STRETCH_MIN, and no stretch gives both
     * DEFAULT_MAX. At the end, a 20 px stretch of 40 with a captured track of 16 and STRETCH_MAX
     * 24 gives 20.
     */
    protected void stretchTrackAnimator(final MotionEvent event) {
        if (!isAllowStretchAnimator() || event == null) {
            return;
        }
        // Cancels a running rebound and captures the starting heights before they are
        // interpolated.
        fastStretchInterceptAnimator();
        //-1：非拉伸 0：结束端拉伸 1：开始端拉伸
        int type = -1;
        if (isAtStretching) {
            if (isAtStretchingStart) {
                type = 1;
            } else {
                type = 0;
            }
        }
        int maxStretchDistance = getMaxStretchDistance();
        float currentDy = maxStretchDistance == 0 ? 0 : (float) getStretchWidth() / (float) maxStretchDistance;
        if (type == 0) {
            currentHeight = (int) (animationEndTrackHeight + currentDy * (STRETCH_MAX - animationEndTrackHeight));
            mCurrentThumbHeight = (int) (animationEndThumbHeight + currentDy * (STRETCH_MAX - animationEndThumbHeight));
            if (mCurrentThumbHeight <= currentHeight) {
                mCurrentThumbHeight = currentHeight;
            }
            // End stretching keeps the background at its thin height.
            changeProgressBgHeight(DEFAULT_MIN);
        } else if (type == 1) {
            currentHeight = DEFAULT_MAX;
            //背景高度通过setLayerHeight动态变化
            currentProgressBgHeight = (int) (DEFAULT_MIN + currentDy * (STRETCH_MIN - DEFAULT_MIN));
            if (animationEndThumbHeight > 0) {
                mCurrentThumbHeight = (int) (animationEndThumbHeight + currentDy * (STRETCH_MAX - animationEndThumbHeight));
            }
            changeProgressBgHeight(currentProgressBgHeight);
        } else {
            currentHeight = DEFAULT_MAX;
            mCurrentThumbHeight = currentHeight;
            changeProgressBgHeight(DEFAULT_MIN);
        }
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    /**
     * Cancels a rebound so a new pull does not fight it, then records the current heights as the
     * interpolation base. While stretching, heights are taken from an interrupted strengthen
     * animation only on the first touch; when not stretching, they are refreshed every call.
     */
    protected void fastStretchInterceptAnimator() {
        //如果在回弹中被打断
        if (dynamicAnimationWrapper != null && dynamicAnimationWrapper.isRunning()) {
            dynamicAnimationWrapper.cancel();
        }
        if (isAtStretching) {
            if (strengthenThumbAnimator != null) {
                if (strengthenThumbAnimator.isRunning()) {
                    strengthenThumbAnimator.cancel();
                    if (isFirstTouch) {
                        animationEndTrackHeight = currentHeight;
                        animationEndThumbHeight = mCurrentThumbHeight;
                        isFirstTouch = false;
                    }
                }
            }
        }
        if (!isAtStretching) {
            animationEndTrackHeight = currentHeight;
            animationEndThumbHeight = mCurrentThumbHeight;
        }
    }

    /**
     * Overseas builds shrink only on the newer or non-compatible path, and a global-theme thumb
     * never shrinks.
     */
    protected void startShrinkAnim() {
        if (SeekbarDrawableUtils.overSeas) {
            if (isOverSeas6()) {
                doStrengthenThumbAnimator();
            }
            return;
        } else if (isApplyGlobalTheme && mGlobalThemeDrawable != null) {
            return;
        }
        doStrengthenThumbAnimator();
    }

    //拉伸回弹
    protected void startReboundAnimator() {
        if (!isAtStretching || isRunningReboundAnim) {
            return;
        }
        if (reboundValueHolder == null) {
            reboundValueHolder = new ReboundValueHolder(0f);
        }
        reboundValueHolder.setValue(0f);
        int startWidth = getStretchWidth();
        animationEndTrackHeight = currentHeight;
        animationEndThumbHeight = mCurrentThumbHeight;
        int mStartBgHeight = currentProgressBgHeight;
        isRunningReboundAnim = true;
        dynamicAnimationWrapper = AnimationBuilder
                .create(reboundValueHolder)
                .setDurationParams(null, 1f, 0.6f, 0f)
                .setMinimumVisibleChange(null, 0.01f)
                .setVelocityParams(null, 0f, false)
                .addUpdateListener(null, new DynamicAnimation.OnAnimationUpdateListener() {
                    @Override
                    public void onAnimationUpdate(DynamicAnimation animation, float percentage, float velocity) {
                        //防止打断后数值跳动
                        if (!isAtStretching || !isRunningReboundAnim) {
                            return;
                        }
                        int endWidth = (int) (startWidth * (1 - percentage));
                        if (isAtStretchingStart) {
                            changeTrackAnThumbHeight(percentage, animationEndTrackHeight, DEFAULT_MIN,
                                    animationEndThumbHeight, MIN_THUMB_HEIGHT);
                            changeProgressBgHeight(currentProgressBgHeight = (int) (mStartBgHeight + percentage * (DEFAULT_MIN - mStartBgHeight)));
                            // Arguments are arranged so that, after the RTL swap in
                            // setStartEndStretchWidth, the width always lands on
                            // currentStartStretchDistance; the else branch lands it on the end
                            // distance.
                            setStartEndStretchWidth(isLayoutRtl() ? 0 : endWidth, !isLayoutRtl() ? 0 : endWidth);
                        } else {
                            changeTrackAnThumbHeight(percentage, animationEndTrackHeight, DEFAULT_MIN,
                                    animationEndThumbHeight, MIN_THUMB_HEIGHT);
                            setStartEndStretchWidth(isLayoutRtl() ? endWidth : 0, isLayoutRtl() ? 0 : endWidth);
                        }
                    }
                })
                .addEndListener(null, new DynamicAnimation.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                        // Runs on cancel as well, clearing both flags.
                        isRunningReboundAnim = false;
                        isAtStretching = false;
                    }
                });
        if (dynamicAnimationWrapper != null) {
            dynamicAnimationWrapper.start();
        }
    }

    /**
     * In RTL the two arguments swap roles, then each side is capped at the current max stretch.
     * The matching icon then slides outward by 0.55 of that side's stretch, and the thumb and
     * track are repositioned.
     */
    protected void setStartEndStretchWidth(int start, int endStretchWidth) {
        currentStartStretchDistance = Math.min(isLayoutRtl() ? endStretchWidth : start, getCurrentMaxStretchDistance());
        currentEndStretchDistance = Math.min(!isLayoutRtl() ? endStretchWidth : start, getCurrentMaxStretchDistance());
        //icon跟随拉伸距离按比例平移
        if (isAtStretchingStart && startView != null) {
            startView.setTranslationX((isLayoutRtl() ? currentStartStretchDistance : -currentStartStretchDistance) * SEEKBAR_ICON_STRETCH_RATE);
        } else if (endView != null) {
            endView.setTranslationX((isLayoutRtl() ? -currentEndStretchDistance : currentEndStretchDistance) * SEEKBAR_ICON_STRETCH_RATE);
        }
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    /**
     * Registering an icon enables the larger stretch limit on that side and bounds touch
     * acceptance in isDownInSeekbar.
     */
    public void setStartStretchView(@NonNull View startView) {
        if (startView == null) {
            return;
        }
        this.startView = startView;
        isHadStartView = true;
    }

    public void setEndStretchView(@NonNull View endView) {
        if (endView == null) {
            return;
        }
        this.endView = endView;
        isHadEndView = true;
    }

    /**
     * Overwritten by the next getDampingDistance call.
     */
    public void setStretchRate(float stretchRate) {
        this.mStretchRate = stretchRate;
    }

    /**
     * Places the thumb at scale × available width, rounded. Available width is the content width
     * plus stretch, minus the thumb when progress is not thumb-centred: 400 wide with 20 px
     * paddings, no stretch and scale 0.5 gives 180. A top of Integer.MIN_VALUE keeps the thumb's
     * current vertical bounds. The hotspot bounds and gesture exclusion rects follow the new
     * bounds.
     */
    protected void setStretchThumbPos(int width, Drawable thumb, float scale, int top) {
        if (thumb == null) {
            VLogUtils.i(TAG, "setStretchThumbPos thumb is null");
            return;
        }
        int thumbHeight = mCurrentThumbHeight;
        // Before any height is known, the drawable's intrinsic height is used.
        if (thumbHeight == 0) {
            thumbHeight = thumb.getIntrinsicHeight();
        }
        float available = width - getPaddingLeft() - getPaddingRight() + getStretchWidth()
                + (!isProgressInThumbCenter ? -mCurrentThumbHeight : 0);
        int thumbPos = (int) (scale * available + 0.5F);
        currentThumbPosition = thumbPos;
        int bottom;
        if (top == Integer.MIN_VALUE) {
            Rect bounds = thumb.getBounds();
            top = bounds.top;
            bottom = bounds.bottom;
        } else {
            bottom = top + thumbHeight;
        }
        // Non-ThumbDrawable thumbs drawn centred are shifted by mThumbOffset minus half the
        // current thumb height; ThumbDrawable is centred in drawThumb instead.
        int centerOffset = isProgressInThumbCenter && !(mThumb instanceof ThumbDrawable) ? mThumbOffset - mCurrentThumbHeight / 2 : 0;
        int left = mThumbLeft = currentThumbPosition - currentStartStretchDistance + centerOffset;
        // Edge-anchored progress keeps the thumb off the progress end. For example, thumbPos 100,
        // thumb 40, track 8 and scale 0.5: left 100 becomes 96, then 96 + 40 ≥ 100 pushes it to
        // min(available, 116).
        if (!isProgressInThumbCenter) {
            if (left >= thumbPos) {
                mThumbLeft = Math.max(0, thumbPos - currentHeight / 2);
            }
            if (mThumbLeft + thumbHeight >= thumbPos) {
                mThumbLeft = (int) Math.min(available, mThumbLeft + thumbHeight * scale);
            }
        }
        int right = mThumbLeft + thumbHeight;
        Drawable background = getBackground();
        if (background != null) {
            int offsetX = getPaddingLeft() - mThumbOffset;
            int paddingTop = getPaddingTop();
            background.setHotspotBounds(mThumbLeft + offsetX, top + paddingTop, offsetX + right, paddingTop + bottom);
        }
        thumb.setBounds(mThumbLeft, top, right, bottom);
        updateGestureExclusionRects();
    }

    @Override
    public void setSystemGestureExclusionRects(@NonNull List<Rect> rects) {
        this.mUserGestureExclusionRects = rects;
        updateGestureExclusionRects();
    }

    /**
     * Without a thumb only the user rects are applied. Otherwise the thumb bounds move into view
     * coordinates, grow to a square of at most min(height, mThumbExclusionMaxSize) and are listed
     * before the user rects; the same Rect object is reused each time.
     */
    protected void updateGestureExclusionRects() {
        if (mThumb == null) {
            super.setSystemGestureExclusionRects(mUserGestureExclusionRects);
            return;
        }
        mGestureExclusionRects.clear();
        mThumb.copyBounds(mThumbRect);
        mThumbRect.offset(getPaddingStart() - mThumbOffset, getPaddingTop());
        growRectTo(mThumbRect, Math.min(getHeight(), mThumbExclusionMaxSize));
        mGestureExclusionRects.add(mThumbRect);
        mGestureExclusionRects.addAll(mUserGestureExclusionRects);
        super.setSystemGestureExclusionRects(mGestureExclusionRects);
    }

    /**
     * Ignores moves unless progress is within a twentieth of the range of either end: for 0..100,
     * progress 6 to 94 returns at once. An end is stretched when progress is pinned there and the
     * finger is past the reference x, which is the recorded down x or the track edge.
     */
    protected void trackStretchEvent(MotionEvent event) {
        //仅在接近两端时处理拉伸
        int delta = (getMax() - getMinCompat()) / 20;
        if (getProgress() > getMinCompat() + delta && getProgress() < getMax() - delta) {
            return;
        }
        if (!isAllowStretchAnimator()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (mStickAnimator != null && mStickAnimator.isRunning()) {
            return;
        }
        // Records the down x once, on the first move after initSeekbarBound armed it with progress
        // at an end.
        initStretchDownX(event);
        //记录当前点击位置
        stretchProgressX = event.getRawX();
        if (isToEndStretch() && stretchProgressX > (stretchDownX == 0f ? maxProgressX : stretchDownX)) {
            //拉伸中
            isAtStretching = true;
            //是否是开始的拉伸
            isAtStretchingStart = isLayoutRtl();
            if (stretchDownX != 0f) {
                stretchDistance = (int) Math.abs(stretchDownX - stretchProgressX);
                // Moving back behind the down point gives no stretch rather than a negative one.
                if (stretchDownX >= stretchProgressX) {
                    stretchDistance = 0;
                }
            } else {
                stretchDistance = (int) Math.abs(maxProgressX - stretchProgressX);
            }
            setStartEndStretchWidth(0, getDampingDistance(stretchDistance));
        } else if (isToStartStretch() && stretchProgressX < (stretchDownX == 0f ? minProgressX : stretchDownX)) {
            isAtStretching = true;//拉伸中
            isAtStretchingStart = !isLayoutRtl();
            if (stretchDownX != 0f) {
                stretchDistance = (int) Math.abs(stretchDownX - stretchProgressX);
                if (stretchDownX <= stretchProgressX) {
                    stretchDistance = 0;
                }
            } else {
                stretchDistance = (int) Math.abs(minProgressX - stretchProgressX);
            }
            setStartEndStretchWidth(getDampingDistance(stretchDistance), 0);
        } else {
            isAtStretching = false;
            //非拉伸状态直接等于0
            stretchDistance = 0;
            // With progress back in the middle, stretchDownX is reset to 0, so a later pull past
            // an end is measured from the track edge.
            if (getProgress() > getMinCompat() && getProgress() < getMax()) {
                isRecodeLastDownX = true;
                initStretchDownX(event);
            }
            setStartEndStretchWidth(stretchDistance, stretchDistance);
        }
        // Heights are updated after the widths so they interpolate from the new stretch width.
        stretchTrackAnimator(event);
    }

    /**
     * 初始化拉伸初始点击位置
     */
    protected void initStretchDownX(MotionEvent event) {
        if (!isRecodeLastDownX) {
            return;
        }
        isRecodeLastDownX = false;
        if (getProgress() > getMinCompat() && getProgress() < getMax()) {
            stretchDownX = 0;
        } else {
            stretchDownX = event.getRawX();
        }
    }

    /**
     * 记录轨道起点
     */
    protected void initSeekbarBound() {
        if (mStickAnimator != null && mStickAnimator.isRunning()) {
            return;
        }
        minProgressX = getLocationOnScreen()[0] + getPaddingStart();
        maxProgressX = getLocationOnScreen()[0] + getWidth() - getPaddingEnd();
        isRecodeLastDownX = getProgress() == getMinCompat() || getProgress() == getMax();
    }

    public void setCustomLogicListener(SeekbarMarker customLogicListener) {
    }

    /**
     * True when the popup toast is showing, or an in-layout toast view exists and is visible.
     */
    protected boolean isShow() {
        return mToastWindow != null && mToastWindow.isShowing() || (mToastRootView != null || mCustomAnchor != null) && mToastView != null && mToastView.getVisibility() == VISIBLE;
    }

    /**
     * A software layer is used only when progress is shown and the old masked drawing path is
     * active; every other case uses no layer.
     */
    protected void setLayerType() {
        if (!isShowProgress()) {
            setLayerType(LAYER_TYPE_NONE, null);
        } else if (isSupportShowEffectColor() || !isUseOldDrawStyle()) {
            setLayerType(LAYER_TYPE_NONE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setFollowRadius(boolean radius) {
        isFollowRadius = radius;
        checkFollowRadius();
    }

    /**
     * The anchor becomes the root view or the parent of the given group. Only if no ViewGroup is
     * found does the group itself become the anchor, with anchor-specific edge paddings. If an
     * earlier call already set an anchor, a failed lookup keeps that earlier anchor.
     */
    public void setCustomAnchor(ViewGroup viewGroup, boolean rootView) {
        if (rootView) {
            if (viewGroup.getRootView() instanceof ViewGroup) {
                mCustomAnchor = (ViewGroup) viewGroup.getRootView();
            }
        } else {
            if (viewGroup.getParent() instanceof ViewGroup) {
                mCustomAnchor = (ViewGroup) viewGroup.getParent();
            }
        }
        if (mCustomAnchor == null) {
            mCustomAnchor = viewGroup;
            mToastLeftPadding = mToastRightPadding = VResUtils.getDimensionPixelSize(mContext, R.dimen.seekbar_toast_margin_screen_in_anchor);
        }
        initToastView();
    }

    /**
     * Not following the system corners, or a newer system, gives level 1, which setToastRadius
     * treats as the default radius; otherwise the system level is used.
     */
    protected void checkFollowRadius() {
        if (!isFollowRadius || SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext)) {
            setToastRadius(1);
        } else {
            //跟随系统圆角
            setToastRadius(VThemeIconUtils.getSystemFilletLevel());
            return;
        }
    }

    /**
     * Needs both toast views. Level 0 → 3 dp, 2 → 11 dp, 3 → 15 dp; any other level → 9 dp
     * overseas or 8 dp elsewhere.
     */
    public void setToastRadius(int filletLevel) {
        if (mToastTextView != null && mToastView != null) {
            switch (filletLevel) {
                case 0:
                    setViewRadius(mToastView, VResUtils.dp2Px(3));
                    break;
                case 2:
                    setViewRadius(mToastView, VResUtils.dp2Px(11));
                    break;
                case 3:
                    setViewRadius(mToastView, VResUtils.dp2Px(15));
                    break;
                default:
                    setViewRadius(mToastView, VResUtils.dp2Px(SeekbarDrawableUtils.overSeas ? 9 : 8));
                    break;
            }
        }
    }

    /**
     * The outline is computed from the view's size each time it is requested, so the corners
     * follow resizes; clipping to the outline applies them to the content.
     */
    protected void setViewRadius(View view, float radius) {
        if (view != null) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View outlineView, Outline outline) {
                    G2CornerUtil.setOutLineG2RoundRect(outline, 0, 0, outlineView.getWidth(), outlineView.getHeight(), radius, outlineView);
                }
            });
            view.setClipToOutline(true);
        }
    }

    /**
     * A repeated value is ignored; a change re-runs the palette selection.
     */
    public void setFollowSystemColor(boolean followColor) {
        VLogUtils.d(TAG, "setFollowSystemColor enable:" + followColor);
        if (this.isFollowSystemColor == followColor) {
            return;
        }
        this.isFollowSystemColor = followColor;
        setColorFromSystem();
    }

    @Deprecated
    public void enableFollowSystemColor(boolean followColor) {
        setFollowSystemColor(followColor);
    }

    /**
     * VThemeIconUtils decides which single callback runs from the view's context and whether
     * system colour is followed; each callback feeds the matching palette method.
     */
    protected void setColorFromSystem() {
        VThemeIconUtils.setSystemColorOS4(getContext(), isFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setMyDynamicColor() {
                setDynamicColor();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                setDynamicColorNightMode();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] systemColors) {
                setSeekbarSystemColorByDayModeRom14(systemColors);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] systemColors) {
                setSeekbarSystemColorNightModeRom14(systemColors);
            }

            @Override
            public void setSystemColorRom13AndLess(float systemColorAlpha) {
                setSeekbarSystemColorRom13AndLess(systemColorAlpha);
            }

            @Override
            public void setViewDefaultColor() {
                setSeekbarViewDefaultColor();
            }
        });
    }

    @Override
    public synchronized void setMax(int max) {
        super.setMax(max + setMinValue);
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    @Override
    public synchronized void setMin(int min) {
        if (min < 0) {
            //负数时记录差值，min置为0
            setMinValue = Math.abs(min);
            min = 0;
        } else {
            setMinValue = 0;
        }
        super.setMin(min);
        if (min > 0) {
            setSecondaryProgress(min);
        }
        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        if (isAllowStretchAnimator()) {
            DEFAULT_MAX = maxHeight;
        }
    }

    @Override
    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        currentHeight = minHeight;
        if (isAllowStretchAnimator()) {
            DEFAULT_MIN = minHeight;
            currentProgressBgHeight = minHeight;
        }
    }

    public void setCompatible(boolean compatible) {
        // Recolours immediately because compatibility changes which palette and drawables are
        // used.
        this.isCompatible = compatible;
        setColorFromSystem();
    }

    public void setContinuous(boolean continuous) {
        // Recolours so the drawable style changes with the mode.
        mIsContinuous = continuous;
        setColorFromSystem();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled && mUseDisableAlpha) {
            setAlpha(0.3F);
        } else {
            setAlpha(1.0F);
        }
        super.setEnabled(enabled);
        if (mIsTouching) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!enabled) {
                        startStretchShrinkAnim();
                    } else {
                        updateThumbAndTrackPos(getWidth(), getHeight());
                    }
                }
            }, 100L);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!allowDispatchTouchEvent) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAllowDispatchTouchEvent(boolean allowDispatchTouchEvent) {
        VLogUtils.d(TAG, "setAllowDispatchTouchEvent allow:" + allowDispatchTouchEvent);
        this.allowDispatchTouchEvent = allowDispatchTouchEvent;
    }

    public void setAllowStretch(boolean allowStretch) {
        if (this.isAllowStretch == allowStretch) {
            return;
        }
        this.isAllowStretch = allowStretch;
    }

    public void setForceSeekbarChangeCallback(boolean forceSeekbarChangeCallback) {
        this.isForceSeekbarChangeCallback = forceSeekbarChangeCallback;
    }

    public void setTouchable(boolean touchable) {
        VLogUtils.d(TAG + " setTouchable touchable:" + touchable);
        this.mTouchable = touchable;
    }

    public void setUseDisableAlpha(boolean useDisableAlpha) {
        this.mUseDisableAlpha = useDisableAlpha;
    }

    /**
     * Created once, only when the custom thumb is drawn; it starts at the resting thumb height
     * with half the start inner diameter as its inner radius.
     */
    protected void initStretchThumbDrawable() {
        if (!isDrawThumb()) {
            return;
        }
        if (mStretchSeekbarThumbDrawable != null) {
            return;
        }
        thumbInnerRadius = START_THUMB_INNER / 2;
        mCurrentThumbHeight = MIN_THUMB_HEIGHT;
        mStretchSeekbarThumbDrawable = new ThumbDrawable(mContext);
        mStretchSeekbarThumbDrawable.setRadii(MIN_THUMB_HEIGHT, thumbInnerRadius);
    }

    /**
     * Returns false when the custom thumb is not used, so changeThumbColor falls back to other
     * thumbs. Otherwise it recolours the current ThumbDrawable in place, or installs the shared
     * one with fresh colours and radii.
     */
    protected boolean setAllowStretchThumbDrawable(@ColorInt int primaryColor, @ColorInt int secondaryColor) {
        if (!isDrawThumb()) {
            return false;
        }
        float strokeWidth = mCurrentThumbHeight / 2f;
        Drawable thumb = this.mThumb;
        if (thumb instanceof ThumbDrawable) {
            ((ThumbDrawable) thumb).setColorsAndRadii(primaryColor, secondaryColor, strokeWidth, getThumbInnerRadius());
        } else {
            if (mStretchSeekbarThumbDrawable == null) {
                initStretchThumbDrawable();
            }
            if (mStretchSeekbarThumbDrawable == null) {
                return false;
            }
            mStretchSeekbarThumbDrawable.setColorsAndRadii(primaryColor, secondaryColor, strokeWidth, getThumbInnerRadius());
            setThumbInternal(mStretchSeekbarThumbDrawable);
        }
        return true;
    }

    /**
     * Swaps drawable callbacks, requests layout only if an existing thumb is replaced by one of
     * different intrinsic size, and sets the offset to half the width for centred progress.
     * Repositioning and state syncing happen only when a different thumb replaced an existing one.
     */
    public void setThumbInternal(Drawable thumb) {
        boolean needUpdate;
        if (mThumb != null && thumb != mThumb) {
            mThumb.setCallback(null);
            needUpdate = true;
        } else {
            needUpdate = false;
        }
        if (thumb != null) {
            thumb.setCallback(this);
            if (canResolveLayoutDirection()) {
                thumb.setLayoutDirection(getLayoutDirection());
            }
            if (needUpdate && (thumb.getIntrinsicWidth() != mThumb.getIntrinsicWidth()
                    || thumb.getIntrinsicHeight() != mThumb.getIntrinsicHeight())) {
                requestLayout();
            }
        }
        mThumb = thumb;
        if (isProgressInThumbCenter && thumb != null) {
            mThumbOffset = thumb.getIntrinsicWidth() / 2;
        } else {
            mThumbOffset = 0;
        }
        invalidate();
        if (needUpdate) {
            updateThumbAndTrackPos(getWidth(), getHeight());
            if (thumb != null && thumb.isStateful()) {
                thumb.setState(getDrawableState());
            }
        }
    }

    /**
     * Haptics need the flag on, a system property reading "1", and the haptic feedback setting not
     * 0 (missing counts as on). The vibrator's own method is found by reflection, and failures are
     * only logged.
     */
    protected void vibrate() {
        if (!enableVibrator) {
            return;
        }
        if (mVibrator == null) {
            mVibrator = getContext().getSystemService(Vibrator.class);
        }
        boolean supportLra = "1".equals(SeekbarDrawableUtils.getSystemProperty("persist.vivo.support.lra", "0"));
        if (mVibrator != null && supportLra
                && Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1) != 0) {
            Class<?> vibratorClass = mVibrator.getClass();
            try {
                Method vibratorPro = vibratorClass.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
                if (vibratorPro != null) {
                    vibratorPro.invoke(mVibrator, 113, -1, -1);
                }
            } catch (Exception e) {
                VLogUtils.d(TAG, "trigger vibrate error");
            }
        }
    }

    /**
     * Passes -1 as the text colour so the black-or-white flag decides it.
     */
    protected void changeToastColor(int color, boolean is_black_text) {
        changeToastColor(color, -1, is_black_text);
    }

    /**
     * Replaces the toast text background with a square rect of bgColor. A text colour of -1, also
     * the int value of opaque white, means black or white by the flag. The corner radius is
     * reapplied afterwards.
     */
    protected void changeToastColor(int bgColor, int textColor, boolean is_black_text) {
        if (mToastTextView != null) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(VResUtils.dp2Px(0));
            background.setColor(bgColor);
            mToastTextView.setBackground(background);
            if (textColor != -1) {
                mToastTextView.setTextColor(textColor);
            } else if (is_black_text) {
                mToastTextView.setTextColor(Color.parseColor("#000000"));
            } else
                mToastTextView.setTextColor(Color.parseColor("#FFFFFF"));

        }
        checkFollowRadius();
    }

    /**
     * Clears every user override and restores defaults, then recolours and repositions; the thumb
     * height returns to the origin thumb's, or 0 without one.
     */
    public void resetSeekbar() {
        isThumbFromUser = false;
        isSetThumbColor = false;
        isSetProgressColor = false;
        isProgressDrawableFromUser = false;
        isSetToastColor = false;
        vigourStyle = true;
        mUserThumb = null;
        isProgressInThumbCenter = true;
        isAllowStretch = true;
        mUserProgressDrawable = null;
        mCurrentThumbHeight = mOriginThumb != null ? mOriginThumb.getIntrinsicHeight() : 0;
        setColorFromSystem();
        refreshTrackAndThumb();
    }

    @Override
    public void restoreOriginProgressDrawable() {
        isSetProgressColor = false;
        isProgressDrawableFromUser = false;
        setProgressDrawableInternal(mOriginDrawable);
    }

    @Override
    public void restoreOriginThumb() {
        isSetThumbColor = false;
        isThumbFromUser = false;
        mCurrentThumbHeight = mOriginThumb != null ? mOriginThumb.getIntrinsicHeight() : 0;
        setThumbInternal(mOriginThumb);
    }

    @Override
    public void setUseAllCallbackForAccessibility(boolean useAllCallbackForAccessibility) {
        VLogUtils.d(TAG, " setUseAllCallbackForAccessibility:" + useAllCallbackForAccessibility);
        this.mUseAllCallbackForAccessibility = useAllCallbackForAccessibility;
    }

    /**
     * Measures the toast with unspecified specs if it has no size yet, then writes an offset that
     * puts it above the bar centred on centerX. For centerX 150, width 80, height 40 and gap 10
     * the result is [110, −50].
     */
    protected void transToastLocation(int[] array, int centerX) {
        if (mToastView == null) {
            return;
        }
        if (mToastView.getMeasuredWidth() == 0 || mToastView.getMeasuredHeight() == 0) {
            mToastView.measure(0, 0);
        }
        array[1] = -mToastYOffset - mToastView.getMeasuredHeight();
        array[0] = centerX - (mToastView.getMeasuredWidth()) / 2;
    }

    private void setSeekbarSystemColorRom13AndLess(float systemColorAlpha) {
        int systemColor = VThemeIconUtils.getSystemPrimaryColor();
        // -1 is the value meaning no system colour, so nothing is changed.
        if (systemColor == -1) return;//默认值
        changeThumbColor(systemColor);
        changeProgressColor(mContext.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5), systemColor);
        changeToastColor(systemColor, false);
    }

    public void setToastLeftOverSeekbar(int toastLeftOverSeekbar) {
        this.mToastLeftOverSeekbar = toastLeftOverSeekbar;
    }

    public void setToastRightOverSeekbar(int toastRightOverSeekbar) {
        this.mToastRightOverSeekbar = toastRightOverSeekbar;
    }

    /**
     * The value is compared directly with pixel coordinates in handleTruncationCase.
     */
    public void setToastLeftPadding(int offsetDp) {
        mToastLeftPadding = offsetDp;
    }

    public void setToastRightPadding(int offsetDp) {
        mToastRightPadding = offsetDp;
    }

    public void setToastMinWidth(int toastMinWidth) {
        if (mToastTextView == null) {
            return;
        }
        VViewUtils.setMinimumWidth(mToastTextView, toastMinWidth);
    }

    public void setBroadcastComponentName(String broadcastComponentName) {
        this.mBroadcastComponentName = broadcastComponentName;
    }

    /**
     * Sets the toast's minimum width to the text's drawn width plus its horizontal paddings, so
     * values up to that text do not resize it; null or empty text is ignored.
     */
    public void setToastMinWidthFormString(String maxText) {
        if (mToastTextView == null || maxText == null || maxText.isEmpty()) {
            return;
        }
        Paint paint = mToastTextView.getPaint();
        if (paint == null) {
            return;
        }
        int padding = (int) (paint.measureText(maxText) + mToastTextView.getPaddingStart() + mToastTextView.getPaddingEnd());
        if (mToastTextView != null) {
            VViewUtils.setMinimumWidth(mToastTextView, padding);
        }
    }

    /**
     * Newer systems with compatibility only store the flag, which drawCircleRectOther reads when
     * painting. Otherwise, if a default drawable exists, it is rebuilt with the current colours,
     * using resource colours for any still unset.
     */
    public void setEnableBackgroundCorner(boolean enableBackgroundCorner) {
        if (mEnableBackgroundCorner == enableBackgroundCorner) {
            return;
        }
        mEnableBackgroundCorner = enableBackgroundCorner;
        if (SeekbarDrawableUtils.isRomAbove6OrDomestic15(mContext) && isCompatible) {
            return;
        }
        if (mOriginDrawable != null) {
            Context context = mContext;
            int progressBgColor = mProgressBgColor == Integer.MIN_VALUE ? context.getResources().getColor(R.color.torviria_seekbar_color_seekbar_background_rom13_5) : mProgressBgColor;
            int progressColor = mProgressColor == Integer.MIN_VALUE ? mContext.getResources().getColor(R.color.torviria_seekbar_track_gradient_startColor_rom13_5) : mProgressColor;
            int secondaryProgressColor = mSecondaryProgressColor == Integer.MIN_VALUE ? mContext.getResources().getColor(R.color.torviria_seekbar_progress_horizontal_second_color_rom13_5) : mSecondaryProgressColor;
            Drawable targetDrawable = SeekbarDrawableUtils.createGearLayerDrawable(context, progressBgColor, progressColor, secondaryProgressColor, minHeight, mEnableBackgroundCorner, mUseDisableAlpha);
            mOriginDrawable = targetDrawable;
            setProgressDrawableInternal(mOriginDrawable);
        }
    }

    /**
     * Turning centring off zeroes the thumb offset at once; turning it on waits for the next
     * setThumbInternal to restore it.
     */
    public void setProgressInThumbCenter(boolean progressInThumbCenter) {
        if (progressInThumbCenter == isProgressInThumbCenter) {
            return;
        }
        isProgressInThumbCenter = progressInThumbCenter;
        if (!isProgressInThumbCenter) {
            mThumbOffset = 0;
        }
    }

    @Override
    public void setNeedRadius(boolean needRadius) {
        setEnableBackgroundCorner(needRadius);
    }

    /**
     * All three Integer.MIN_VALUE means revert: the global-theme drawable is shown if one exists,
     * and the flags are left as they were. Otherwise the colours become user overrides, later
     * colour passes reuse them, and a new drawable is built.
     */
    public void setProgressColor(@ColorInt int mProgressBgColor, @ColorInt int mProgressColor, @ColorInt int mSecondaryProgressColor) {
        if (mProgressBgColor == Integer.MIN_VALUE && mProgressColor == Integer.MIN_VALUE && mSecondaryProgressColor == Integer.MIN_VALUE) {
            if (isApplyGlobalTheme && mGlobalThemeProgressDrawable != null) {
                setProgressDrawableInternal(mGlobalThemeProgressDrawable);
            }
            return;
        }
        isProgressDrawableFromUser = false;
        isSetProgressColor = true;
        mUserProgressBgColor = mProgressBgColor;
        mUserProgressColor = mProgressColor;
        mUserSecondColor = mSecondaryProgressColor;
        updatePaintColor(mProgressColor, mProgressBgColor);
        if (SeekbarDrawableUtils.overSeas) {
            // Only the overseas drawable is kept as mOriginDrawable; the domestic one is applied
            // without replacing it.
            mOriginDrawable = SeekbarDrawableUtils.createGearLayerWithWidth(
                    mContext,
                    mProgressBgColor,
                    mProgressColor,
                    mSecondaryProgressColor,
                    minHeight,
                    mEnableBackgroundCorner);
            setProgressDrawableInternal(mOriginDrawable);
        } else {
            setProgressDrawableInternal(SeekbarDrawableUtils.createGearLayerDrawable(
                    mContext,
                    mProgressBgColor,
                    mProgressColor,
                    mSecondaryProgressColor,
                    minHeight,
                    mEnableBackgroundCorner,
                    mUseDisableAlpha));
        }

        updateThumbAndTrackPos(getWidth(), getHeight());
    }

    protected void setProgressDrawableInternal(Drawable d) {
        super.setProgressDrawable(d);
    }

    /**
     * Null is ignored. A mutated copy is kept for restoring, then the drawable is either
     * recoloured by a system-colour pass or shown as is.
     */
    @Override
    public void setProgressDrawable(Drawable progressDrawable) {
        if (progressDrawable == null) {
            return;
        }
        isSetProgressColor = false;
        isProgressDrawableFromUser = true;
        mUserOriginalProgressDrawable = progressDrawable.getConstantState().newDrawable().mutate();
        mUserProgressDrawable = progressDrawable;
        setLayerType();
        if (isFollowSystemColor) {
            setColorFromSystem();
        } else {
            setProgressDrawableInternal(progressDrawable);
        }
    }

    /**
     * The id is kept so later restores reload a fresh, untinted drawable.
     */
    public void setProgressDrawableResId(int resId) {
        if (mContext == null) {
            return;
        }
        mUserProgressDrawableId = resId;
        setProgressDrawable(VResUtils.getDrawable(mContext, resId));
    }

    @Deprecated(since = "6.0.2.4")
    public void setThumb(Drawable thumb, boolean isCustomThumbAllChangeColor) {
        if (thumb == null) {
            return;
        }
        isSetThumbColor = false;
        isThumbFromUser = true;
        mUserThumb = thumb;
        mUserOriginalThumb = thumb.getConstantState().newDrawable().mutate();
        mCurrentThumbWidth = mThumbWidth = thumb.getIntrinsicWidth();
        mCurrentThumbHeight = mThumbHeight = thumb.getIntrinsicHeight();
        this.isCustomThumbAllChangeColor = isCustomThumbAllChangeColor;
        if (isFollowSystemColor && isCustomThumbAllChangeColor) {
            changeThumbColor(mThumbAmbientLightEffectColor);
        } else {
            setThumbInternal(thumb);
        }
    }

    /**
     * The id is kept so changeThumbColor can reload an untinted original.
     */
    public void setThumbResId(int resId, boolean isCustomThumbAllChangeColor) {
        if (mContext == null) {
            return;
        }
        mUserThumbId = resId;
        setThumb(VResUtils.getDrawable(mContext, resId), isCustomThumbAllChangeColor);
    }

    public void setThumbResId(int resId) {
        setThumbResId(resId, false);
    }

    /**
     * Offset added to max to make room for a negative minimum.
     */
    public int getSetMinValue() {
        return setMinValue;
    }

    /**
     * Posted so the parent is attached when clipping is turned off.
     */
    protected void setSeekbarClip() {
        post(new Runnable() {
            @Override
            public void run() {
                setClipView();
            }
        });
    }

    @Override
    public void setSeekBarTalkCallback(SeekbarMarkerI callback) {
    }

    @Override
    public void setTalkbackCallback(SeekbarMarkerI callback) {
    }

    @Override
    public void setOnSeekBarChangeListener(BaseSeekbarChangeListener listener) {
        this.mOnSeekBarChangeListener = listener;
    }

    @Deprecated
    public void setOnSeekBarChangeListener(SeekbarMarker listener) {
    }

    @Deprecated
    public void setOnSeekBarChangeListener(SeekbarMarkerL listener) {
    }
}
