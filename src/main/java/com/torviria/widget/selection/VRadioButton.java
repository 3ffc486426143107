/*
 * A radio button that shows either a drawable taken from the system resources or its own animated
 * state-list drawable, built from vector resources recolored with a background color and a frame
 * color. Construction reads style attributes and picks the mode through showSysCheckBoxDrawable.
 * In custom mode it loads the static vectors and calls updateColor, which recolors them and
 * rebuilds the button drawable. The theme callbacks (setMyDynamicColor*, setSystemColor*,
 * setViewDefaultColor) change the current colors and call updateColor, while the public setters
 * only change the default colors and ask VThemeIconUtils.setSystemColorOS4 to dispatch to one of
 * those callbacks. Check animations load lazily from setChecked or getDrawable, and onMeasure and
 * onDraw replace the stock layout when both layout dimensions are zero or negative.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 单选框控件。
 * <p>使用默认样式： VRadioButton_Default。
 * <p>使用详细信息见下面的方法和属性描述。
 * {@link #setFollowSystemColor} {@link #setRadioBackgroundColor}
 * {@link #setRadioFrameColor} {@link #setRadioBackgroundAndFrameColor} {@link #setVBackgroundDrawable}
 * {@link #setVButtonDrawable}等
 *
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Read once when the class loads, so changing the debug switch later has no effect on this
     * class.
     */
    private static final boolean RADIO_DEBUG = VLogUtils.sIsDebugOn;
    private static final String TAG = "vcheckbox_6.0.2.2";
    /**
     * Positions in a per-style resource id row; 2 and 3 hold the animated vectors, after the
     * static on/off vectors at 0 and 1.
     */
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    /**RADIO当前背景色*/
    private int mCurrentRadioBackgroundColor;
    /**
     * Color written into the frame paths; it starts from mDefaultRadioFrameColor and is
     * overwritten by the theme callbacks.
     */
    private int mCurrentRadioFrameColor;
    /**RADIO正常状态默认背景色资源Id*/
    private int mDefaultRadioBackgroundColorResId;
    /**RADIO正常状态勾选时默认框颜色资源Id*/
    private int mDefaultRadioFrameColorResId;
    /**
     * Cached text layout used by onDraw for vertically centered text; it is rebuilt when null,
     * when its text differs from getText(), or when the requested width differs from
     * mPreviewWidth.
     */
    private StaticLayout mTextStaticLayout;
    /**
     * Normal on/off come from the vectors, the disable pair are alpha copies of them, and the anim
     * pair stay null until loadAnimRes runs.
     */
    Drawable mOnNormalDrawable, mOffNormalDrawable, mOnDisableDrawable, mOffDisableDrawable, mOnAnimDrawable, mOffAnimDrawable;
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    /**
     * Style used to resolve every vector; setChecked loads animations only while this is non-zero.
     */
    private int mCurrentStyleId = 0;
    private Drawable mCurrentDrawable;
    /**
     * These compat values are public static but not final, so the comparisons in
     * showSysCheckBoxDrawable use whatever they hold at the time.
     */
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    private Context mContext;
    private boolean mDisableAccessibility = false;
    private boolean mShowSysRadioBtn = false;
    /**
     * Set by the compat constructor or the radio_compat_type attribute, and read by
     * showSysCheckBoxDrawable and RadioButtonResUtils.getDrawableRes.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    /**
     * Starts from the global setting when the instance is created; the radio_follow_sys_color
     * attribute can override it in initView.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean mColorChanged;
    /**
     * Alpha given to the copies used for the disabled checked and unchecked states.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;
    /**
     * Read once in initView; when no theme frame color exists it selects the high-text frame
     * color.
     */
    private boolean isAccessibilityHighTextEnable;
    /**
     * Theme key looked up for the default background color, with the theme main color as fallback.
     */
    public static final String TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR = "torviria.radiobutton.background_color";
    /**
     * Theme key looked up for the default frame color.
     */
    public static final String TORVIRIA_RADIOBUTTON_FRAME_COLOR = "torviria.radiobutton.frame_color";
    /**
     * While true, setRadioBtnDrawable keeps the current background instead of clearing it.
     */
    private boolean mHasCustomBackground;
    /**
     * While true, configuration and visibility changes do not re-dispatch colors and onMeasure
     * keeps the stock size.
     */
    private boolean mHasCustomBtnDrawable;
    /**
     * True only after onMeasure took the custom sizing path; onDraw then scales the drawable
     * through getAutoSize on style-16 devices so drawing matches the measured size.
     */
    private boolean mHasCustomMeasured = false;
    /**
     * Measured width recorded by the custom onMeasure path; getOrCreateStaticLayout rebuilds the
     * layout whenever asked for a different width.
     */
    private int mPreviewWidth;
    /**
     * Resource table for the chosen compat level; it is assigned only in custom mode, and every
     * path that reads it is reached only when mShowSysRadioBtn is false.
     */
    private RadioButtonDrawableRes mDrawableRes;
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;
    /**
     * Limit level passed to VFontSizeLimitUtils when scaling drawable sizes.
     */
    private int mFontLimit = 7;
    /**
     * Set by fixedFont; while true, getAutoSize returns sizes unscaled.
     */
    private boolean mIsFontLimit;
    /**
     * Makes hasWindowFocus report true, so setChecked loads animations even when the window has no
     * focus.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;

    /**RADIO正常状态默认背景色*/
    private int mDefaultRadioBackgroundColor;
    /**RADIO正常状态勾选时默认框颜色*/
    private int mDefaultRadioFrameColor;

    /**
     * Path names recognized in the vector resources; each one pairs with the flag index of the
     * same name below.
     */
    private static final String BACKGROUND_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND";
    /**对勾标识1*/
    private static final String FRAME_PATH_TARGET_NAME = "RADIO_BOX_FRAME";
    private static final String BACKGROUND_STROKE_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND_STROKE";
    private static final String FRAME_STROKE_PATH_TARGET_NAME = "RADIO_BOX_FRAME_STROKE";
    private static final String FRAME_1_PATH_TARGET_NAME = "RADIO_BOX_FRAME_1";
    /**
     * Indices into the boolean flag arrays from RadioButtonResUtils; a true flag means that path
     * gets recolored.
     */
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    /**对勾标识1*/
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final int BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX = 2;
    /**动效资源path文件索引，若动效资源有改动需要以name为标识查找*/
    private static final int FRAME_STROKE_PATH_TARGET_NAME_INDEX = 3;
    private static final int FRAME_1_PATH_TARGET_NAME_INDEX = 4;

    /**
     * The short constructors chain down to the four-argument one with VRadioButton_Default as the
     * default style resource.
     */
    public VRadioButton(Context context) {
        this(context, null);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VRadioButton_Default);
    }

    /**
     * The superclass gets the caller's context, but attributes, resources and drawables come from
     * the context remapped by ResMapManager; initView recycles the TypedArray on both branches.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mContext = ResMapManager.byRomVer(mContext);
        TypedArray array = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes);
        initView(mContext, array);
    }
    /**
     * mCompatToRom is set before initView so the mode decision sees it, though a radio_compat_type
     * value in the default style would overwrite it.
     */
    public VRadioButton(Context context, int compatType) {
        super(context, null, 0, R.style.VRadioButton_Default);
        mContext = context;
        mContext = ResMapManager.byRomVer(mContext);
        mCompatToRom = compatType;
        TypedArray array = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default);
        initView(mContext, array);
    }

    /**
     * Expects at least four drawables ordered checked, unchecked, disabled checked, disabled
     * unchecked, and any anim entries must be AnimatedVectorDrawable. The enabled states get
     * keyframe ids 1 (checked) and 2 (unchecked); the transition from 1 to 2 plays
     * animDrawables[0] and the transition from 2 to 1 plays animDrawables[1]. State sets match in
     * the order added, so the focused and window-focused disabled entries come before the general
     * disabled ones. A null or empty drawables list yields a selector with no states.
     */
    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> drawables, ArrayList<Drawable> animDrawables) {
        AnimatedStateListDrawable selectorDrawable = new AnimatedStateListDrawable();
        if (drawables != null && !drawables.isEmpty()) {
            selectorDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(0), 1);
            selectorDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(1), 2);
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(2));
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, drawables.get(3));
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(2));
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, drawables.get(3));
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, drawables.get(3));
            selectorDrawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, drawables.get(2));
        }
        if (animDrawables != null && !animDrawables.isEmpty()) {
            selectorDrawable.addTransition(1, 2,(AnimatedVectorDrawable) animDrawables.get(0), false);
            selectorDrawable.addTransition(2, 1, (AnimatedVectorDrawable) animDrawables.get(1), false);
        }
        return selectorDrawable;
    }

    /**
     * The flag records whether a background was supplied, so a null background lets
     * setRadioBtnDrawable clear the background again.
     */
    public void setVBackgroundDrawable(Drawable background){
        super.setBackgroundDrawable(background);
        mHasCustomBackground = background != null;
    }

    /**
     * A non-null drawable turns off color refresh on configuration and visibility changes and
     * skips the custom sizing in onMeasure.
     */
    public void setVButtonDrawable(Drawable drawable){
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = drawable != null;
    }

    /**
     * Same as the one-argument form, but the caller decides the flag, so for example a drawable
     * supplied by the caller can still count as default.
     */
    public void setVBackgroundDrawable(Drawable background, boolean hasCustomBackground){
        super.setBackgroundDrawable(background);
        mHasCustomBackground = hasCustomBackground;
    }

    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable){
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    /**
     * The parameter named color carries the drawable height, and height carries the top offset,
     * which is clamped to at least 0. With center gravity the icon and the measured text are
     * centered together: a view 300 wide with a 24 px icon and 100 px of text gives left
     * (300-24-100)/2 = 88 and right 112. In RTL the icon hugs the right edge; otherwise it starts
     * at 0.
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int color, int width, int height) {
        int left = 0;
        int top = Math.max(height, 0);
        int bottom = top + color;
        if (Gravity.CENTER == getGravity()){
            left = (int) (getWidth() - width - getPaint().measureText(getText().toString())) / 2;
            width += left;
        } else {
            int direction = getLayoutDirection();
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - width;
            }
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                width = getWidth();
            }
        }
        buttonDrawable.setBounds(left, top, width, bottom);
        buttonDrawable.draw(canvas);
    }

    /**
     * Scales a size by font settings only when fixedFont(false) is in effect and the symbol font
     * version is above 1.
     */
    private int getAutoSize(int size) {
        if (!mIsFontLimit && VViewUtils.getSymbolFontVersion() > 1) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), (float)size, mFontLimit);
        }
        return size;
    }

    /**
     * Available width is the given width minus start and end padding and the icon width, clamped
     * at 0; for example 200 - 16 - 0 - 24 leaves 160. The builder copies the TextView's spacing,
     * padding, break, hyphenation, justification and max-lines settings so the drawn text wraps
     * like stock text. The cache check looks only at width; onDraw handles text changes.
     */
    private StaticLayout getOrCreateStaticLayout(int width, int iconWidth) {
        if (mTextStaticLayout == null || mPreviewWidth != width) {
            TextPaint textPaint = getPaint();
            int availableWidth = width - getPaddingStart() - getPaddingEnd() - iconWidth;
            mTextStaticLayout = StaticLayout.Builder.obtain(
                            getText(), 0, getText().length(), textPaint, Math.max(availableWidth, 0))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                    .setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setJustificationMode(getJustificationMode())
                    .setMaxLines(getMaxLines())
                    .build();
        }
        return mTextStaticLayout;
    }

    /**
     * Looks up a radio drawable by name in a system resource package, tries a second name when the
     * first is absent, and returns null when neither id exists.
     */
    private Drawable getSysRadioDrawable() {
        int vigourRadioDrawableId = mContext.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (vigourRadioDrawableId == 0) {
            vigourRadioDrawableId = mContext.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        Drawable radioDrawable = null;
        if (vigourRadioDrawableId > 0) {
            radioDrawable = mContext.getDrawable(vigourRadioDrawableId);
        }
        return radioDrawable;
    }

    private void initDrawableRes() {
        mDrawableRes = RadioButtonResUtils.getDrawableRes(mContext, mCompatToRom);
    }

    /**
     * Every step after the mode decision depends on it, so the compat type must be final before
     * showSysCheckBoxDrawable runs.
     */
    private void initView(Context context, TypedArray typedArray) {
        mCurrentStyleId = R.style.VRadioButton_Default;
        isAccessibilityHighTextEnable = RadioButtonResUtils.isAccessibilityHighTextEnable(mContext);
        // An attribute value overrides the compat type given to the compat constructor.
        if (typedArray.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            mCompatToRom = typedArray.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_UNKNOWN);
        }
        mShowSysRadioBtn = showSysCheckBoxDrawable();
        if (!mShowSysRadioBtn) {
            VLogUtils.d(TAG, "show VRadioButton_" + TAG);
            // 初始化resId的索引
            initDrawableRes();
            // init defaultColor
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                mFollowSystemColor = typedArray.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, mFollowSystemColor);
            }
            // When the resolved background equals the library default (no attribute, or an equal
            // value), the theme color is used and the resource id stays 0, so resetDefaultColor
            // later re-reads the theme. Otherwise the attribute's resource id is kept for
            // re-resolving; a plain color literal gives id 0 and falls back to the theme on reset.
            int defaultBackgroundColor = VResUtils.getColor(mContext, RadioButtonResUtils.getDefaultBackgroundColorRes(mContext));
            mDefaultRadioBackgroundColor = defaultBackgroundColor;
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultBackgroundColor);
            }
            if (defaultBackgroundColor == mDefaultRadioBackgroundColor) {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mDefaultRadioBackgroundColorResId = typedArray.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background, 0);
            }
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;

            // Frame color uses three fallbacks: attribute, then theme key, then the high-text
            // color when the theme gave nothing new and high-text accessibility is on.
            int unchenckFrameColor = VResUtils.getColor(mContext, RadioButtonResUtils.getDefaultFrameColorRes(mContext));
            mDefaultRadioFrameColor = unchenckFrameColor;
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, unchenckFrameColor);
            }
            if (mDefaultRadioFrameColor == unchenckFrameColor) {
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, unchenckFrameColor);
                if (mDefaultRadioFrameColor == unchenckFrameColor && isAccessibilityHighTextEnable) {
                    mDefaultRadioFrameColor = RadioButtonResUtils.getHighTextFrameColor(mContext);
                }
            } else {
                mDefaultRadioFrameColorResId = typedArray.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }

            // Only adds text padding when the layout did not set paddingStart itself.
            if (!typedArray.hasValue(R.styleable.VRadioButton_Style_android_paddingStart)) {
                setDrawableAndTextPadding();
            }
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            // The typed array is recycled here because nothing below reads attributes.
            typedArray.recycle();

            // init drawable
            readDrawableRes(mDrawableRes.getDrawableResIds()[NORMAL_ON_RES_INDEX]);
            // load color
            updateColor();

            // Dispatches to one of the color callbacks, which may replace the current colors and
            // rebuild the drawable again.
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);

            logInfo("initOrFillRadioBtnDrawable");
        } else {
            VLogUtils.d(TAG, "show SysRadioButton_" + TAG);
            typedArray.recycle();
            // System mode: the button tint and background are cleared, and mCurrentDrawable may
            // stay null if no system drawable exists.
            Drawable radioDrawable = getSysRadioDrawable();
            if (null != radioDrawable) {
                setButtonDrawable(radioDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = radioDrawable;
        }

        // Passes mode 0 to the reflection helper for this view; onDraw does the same for each
        // canvas.
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.2");
    }

    /**
     * Runs its loading once, while mOnAnimDrawable is null, and only when the current button
     * drawable is an AnimatedStateListDrawable, so a plain custom button drawable is left alone.
     * The animations are recolored with the current colors before their transitions are added to
     * the existing selector. Once the fields are non-null, later updateColor calls rebuild the
     * selector with both transitions.
     */
    private void loadAnimRes() {
        if (!mShowSysRadioBtn) {
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                // anim drawable
                AnimatedStateListDrawable buttonDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (mOnAnimDrawable == null) {
                    readAnimDrawableRes(mDrawableRes.getDrawableResIds()[NORMAL_ON_RES_INDEX]);
                    updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathNameFlags()[NORMAL_ON_RES_INDEX],
                            mDrawableRes.getAnimOnTargetNameFlags()[NORMAL_ON_RES_INDEX],
                            mDrawableRes.getAnimOffPathNameFlags()[NORMAL_ON_RES_INDEX],
                            mDrawableRes.getAnimOffTargetNameFlags()[NORMAL_ON_RES_INDEX]);
                    buttonDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mOnAnimDrawable, false);
                    buttonDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mOffAnimDrawable, false);
                }
            }
            if (RADIO_DEBUG) {
                VLogUtils.i(TAG,"loadAnimRes radio end");
            }
        }
    }

    /**
     * Log info.
     * @param preInfo pre info
     */
    private void logInfo(String preInfo) {
        if (RADIO_DEBUG) {
            VLogUtils.i(TAG, preInfo +
                    " mCurrentRadioBackgroundColor:" + Integer.toHexString(mCurrentRadioBackgroundColor) +
                    " mDefaultRadioBackgroundColor:" + Integer.toHexString(mDefaultRadioBackgroundColor) +
                    " mCurrentRadioFrameColor:" + Integer.toHexString(mCurrentRadioFrameColor)+
                    " mDefaultRadioFrameColor:" + Integer.toHexString(mDefaultRadioFrameColor)+
                    " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText() + " hash:" + hashCode());
        }
    }

    /**
     * Uses indices 2 and 3 of the resource row for the turn-on and turn-off animations.
     */
    private void readAnimDrawableRes(int[] onRes) {
        mOnAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, onRes[ANIMAL_ON_RES_INDEX]);
        mOffAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, onRes[ANIMAL_OFF_RES_INDEX]);
    }

    /**
     * The disabled copies are made from the normal drawables, so updateDrawableColorRes must
     * recolor all four.
     */
    private void readDrawableRes(int[] onRes) {
        mOnNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, onRes[NORMAL_ON_RES_INDEX]);
        mOffNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, onRes[NORMAL_OFF_RES_INDEX]);
        mOnDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOnNormalDrawable, DRAWABLE_DISABLE_ALPHA);
        mOffDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOffNormalDrawable, DRAWABLE_DISABLE_ALPHA);
    }

    /**
     * Only applies when text exists at init time; text set later does not get this start padding.
     */
    private void setDrawableAndTextPadding() {
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(RadioButtonResUtils.getDrawableTextPadding(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * A selector is built only when all four static drawables exist, and transitions only when
     * both animations exist. Each call replaces the button drawable and mCurrentDrawable with a
     * new selector. The off animation goes first, so a change from checked (1) to unchecked (2)
     * plays mOffAnimDrawable.
     */
    private void setRadioBtnDrawable() {
        ArrayList<Drawable> drawables = new ArrayList<>();
        ArrayList<Drawable> animDrawables = new ArrayList<>();
        AnimatedStateListDrawable selectorDrawable = null;

        if (mOffAnimDrawable != null && mOnAnimDrawable != null) {
            animDrawables.add(mOffAnimDrawable);
            animDrawables.add(mOnAnimDrawable);
        }

        if (mOnNormalDrawable != null && mOffNormalDrawable != null && mOnDisableDrawable != null && mOffDisableDrawable != null) {
            drawables.add(mOnNormalDrawable);
            drawables.add(mOffNormalDrawable);
            drawables.add(mOnDisableDrawable);
            drawables.add(mOffDisableDrawable);
            if (!animDrawables.isEmpty()) {
                selectorDrawable = CreateAnimatedSelector(drawables, animDrawables);
            } else {
                selectorDrawable = CreateAnimatedSelector(drawables, null);
            }
        }

        if (selectorDrawable != null) {
            setButtonDrawable(selectorDrawable);
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = selectorDrawable;
        }
        drawables.clear();
        animDrawables.clear();
    }

    /**
     * Returns true for system mode. Order: overseas builds always use the custom drawable; a
     * global theme forces system mode; COMPAT_LATEST forces custom; COMPAT_TO_ROM11 uses system
     * mode only on a current version below 13; any other compat value compares the merged version
     * with 13. For example, COMPAT_TO_ROM11 on 12.5 gives true and on 13.0 gives false.
     */
    private boolean showSysCheckBoxDrawable() {
        boolean isOseas = VDeviceUtils.isAarOverSeas();
        if (isOseas) {
            return false;
        }
        if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
            return true;
        }
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
                return false;
            } else if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                return true;
            }
            return false;
        }
        if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
            VLogUtils.d(TAG, "user set torviria.version.limit");
            return true;
        }
        return false;
    }

    /**
     * Each flag array may be null, and then that recoloring pass is skipped; the anim drawables
     * are null until loadAnimRes runs.
     */
    private void updateAnimDrawableColorRes(boolean[] onByPath, boolean[] onByName, boolean[] offByPath, boolean[] offByName) {
        if (onByPath != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOnAnimDrawable, onByPath);
        }
        if (onByName != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOnAnimDrawable, onByName);
        }
        if (offByPath != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOffAnimDrawable, offByPath);
        }
        if (offByName != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOffAnimDrawable, offByName);
        }
    }

    /**
     * Path-name recoloring gives one color per path and covers only the background and frame
     * paths.
     */
    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] flag) {
        if (flag == null) {
            return;
        }
        HashMap<String, Integer> color = new HashMap<>();
        if (flag[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (flag[FRAME_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, color);
        color.clear();
    }

    /**
     * Each target gets a pair of its own color and the opposite one. Indices 2 to 4 are read only
     * when the resources have stroke paths, because && stops early otherwise, so flag arrays
     * without stroke paths may hold just two entries.
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] targetName) {
        HashMap<String, Pair<Integer, Integer>> color = new HashMap<>();
        if (targetName[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, new Pair<>(mCurrentRadioBackgroundColor,mCurrentRadioFrameColor));
        }
        if (RadioButtonResUtils.hasStrokePath(mContext, mDrawableRes) && targetName[BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_STROKE_PATH_TARGET_NAME, new Pair<>(mCurrentRadioBackgroundColor,mCurrentRadioFrameColor));
        }
        if (targetName[FRAME_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_PATH_TARGET_NAME, new Pair<>(mCurrentRadioFrameColor,mCurrentRadioBackgroundColor));
        }
        if (RadioButtonResUtils.hasStrokePath(mContext, mDrawableRes) && targetName[FRAME_STROKE_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_STROKE_PATH_TARGET_NAME, new Pair<>(mCurrentRadioFrameColor,mCurrentRadioBackgroundColor));
        }
        if (RadioButtonResUtils.hasStrokePath(mContext, mDrawableRes) && targetName[FRAME_1_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_1_PATH_TARGET_NAME, new Pair<>(mCurrentRadioFrameColor,mCurrentRadioBackgroundColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, color);
        color.clear();
    }

    /**
     * Static vectors: the background stroke takes the background color; the frame stroke and
     * FRAME_1 paths are not recolored here.
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] flag) {
        HashMap<String, Integer> color = new HashMap<>();
        if (flag[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (flag[FRAME_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        if (RadioButtonResUtils.hasStrokePath(mContext, mDrawableRes) && flag[BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_STROKE_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable,color);
        color.clear();
    }

    /**
     * Every flag lookup uses row NORMAL_ON_RES_INDEX. The drawables are recolored before
     * setRadioBtnDrawable, so the new selector wraps the recolored drawables.
     */
    private void updateColor() {
        if (!mShowSysRadioBtn) {
            updateDrawableColorRes(mDrawableRes.getNormalOnColorFlags()[NORMAL_ON_RES_INDEX],
                    mDrawableRes.getNormalOffColorFlags()[NORMAL_ON_RES_INDEX]);
            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathNameFlags()[NORMAL_ON_RES_INDEX],
                    mDrawableRes.getAnimOnTargetNameFlags()[NORMAL_ON_RES_INDEX],
                    mDrawableRes.getAnimOffPathNameFlags()[NORMAL_ON_RES_INDEX],
                    mDrawableRes.getAnimOffTargetNameFlags()[NORMAL_ON_RES_INDEX]);
            setRadioBtnDrawable();
        }
    }

    /**
     * The disabled copies use the same flags as the normal ones so both stay the same hue and
     * differ only in alpha.
     */
    private void updateDrawableColorRes(boolean[] onByPath, boolean[] offByPath) {
        if (onByPath != null && mOnNormalDrawable != null) {
            updateCheckDrawableColor(mOnNormalDrawable, onByPath);
            updateCheckDrawableColor(mOnDisableDrawable, onByPath);
        }
        if (offByPath != null && mOffNormalDrawable != null) {
            updateCheckDrawableColor(mOffNormalDrawable, offByPath);
            updateCheckDrawableColor(mOffDisableDrawable, offByPath);
        }
    }

    public void allowLoadAnimWithoutFocus(boolean allowLoadAnimWithoutFocus) {
        mAllowLoadAnimWithoutFocus = allowLoadAnimWithoutFocus;
    }

    /**
     * RadioButton切换白天暗夜颜色兼容。
     *
     * @param context 默认为当前控件存在的context
     * @param styleId 读取背景色和框颜色的样式Id
     */
    @Deprecated
    public void changeRadioButtonColor(Context context, int styleId) {
        // Reads the style through mContext and updates only the default colors and not the stored
        // resource ids, so a later resetDefaultColor can replace them again. The current colors
        // change only if the dispatch lands in a callback that copies the defaults.
        if (!mShowSysRadioBtn) {
            TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, styleId);

            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, mDefaultRadioBackgroundColor);
            }

            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, mDefaultRadioFrameColor);
            }

            typedArray.recycle();
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 禁用无障碍节点信息
     */
    public void disableAccessibilityNodeInfo(boolean isDisable) {
        mDisableAccessibility = isDisable;
    }


    public void fixedFont(boolean isLimit) {
        mIsFontLimit = isLimit;
    }

    /**
     * Applying the follow flag may recolor and rebuild the drawable before the animations load; in
     * system mode this returns the system drawable, which may be null.
     */
    public Drawable getDrawable(boolean isFollowSystemColor) {
        if (!mShowSysRadioBtn) {
            setFollowSystemColor(isFollowSystemColor);
            if (mOnAnimDrawable == null) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    /**
     * 允许无焦点加载动效时，始终视为拥有窗口焦点
     */
    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    /**
     * 获取是否显示系统原生radioButton样式
     * @return isSysRadio
     */
    public boolean isShowSysRadioBtn() {
        return mShowSysRadioBtn;
    }

    /**
     * Runs only in custom mode while following system color with no custom button drawable; it
     * re-resolves the default background, frame and text colors unless disabled, then forces
     * dispatch with following on.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mShowSysRadioBtn) {
            if (mFollowSystemColor && !mHasCustomBtnDrawable) {
                if (mShouldRefreshDefaultResOnConfigChanged) {
                    resetDefaultColor(mContext, true, true, true);
                }
                VThemeIconUtils.setSystemColorOS4(mContext, true, this);
            }
        }
    }

    /**
     * The local named color holds the drawable height. Text with center-vertical gravity is fully
     * drawn here: the icon and a StaticLayout, without super.onDraw. With other gravities and
     * text, super.onDraw draws both. With no text, only the icon is drawn at the computed offset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable != null) {
            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int color = 0, width = 0;
            // Scales the icon only when onMeasure took the custom path, so drawing and measuring
            // use the same size.
            if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
                color = getAutoSize(buttonDrawable.getIntrinsicHeight());
                width = getAutoSize(buttonDrawable.getIntrinsicWidth());
            } else {
                color = buttonDrawable.getIntrinsicHeight();
                width = buttonDrawable.getIntrinsicWidth();
            }
            float drawableTopOffset = 0;
            // Bottom gravity puts the icon flush with the bottom edge; any other non-centered
            // gravity leaves it at offset 0.
            if (gravity != Gravity.CENTER_VERTICAL) {
                if (gravity == Gravity.BOTTOM) {
                    drawableTopOffset = getHeight() - color;
                }
            } else {
                CharSequence text = getText();
                if (!TextUtils.isEmpty(text)) {
                    TextPaint textPaint = getPaint();
                    Paint.FontMetrics fm = textPaint.getFontMetrics();

                    // baseline is the distance from the layout top to the vertical middle of the
                    // first text line: with ascent -28, descent 7 and top -32 it is -21/2 + 32 =
                    // 21.5.
                    float centerOffset = fm.ascent + fm.descent;
                    float ascentOffset = fm.top;
                    float baseline = centerOffset / 2 - ascentOffset;
                    // Clearing the field first makes getOrCreateStaticLayout rebuild even when the
                    // width has not changed.
                    if (mTextStaticLayout == null || !TextUtils.equals(mTextStaticLayout.getText(), text)) {
                        mTextStaticLayout = null;
                        mTextStaticLayout = getOrCreateStaticLayout(getMeasuredWidth(), width);
                    }
                    float topOffset;
                    float bottomOffset;
                    // Single line: the icon is centered in the view and the text top sits so its
                    // middle lines up with the icon middle. For height 60 and a 24 px icon,
                    // topOffset 18 and bottomOffset 12 + 18 - 21.5 = 8.5, rounded to 9.
                    if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                        topOffset = (getHeight() - color) / 2.0f;
                        bottomOffset = color / 2.0f + topOffset - baseline;
                    } else {
                        // Multiple lines: the icon middle lines up with the first line's middle;
                        // if that would put the icon above the top padding, the icon stays at the
                        // padding and the text moves down instead.
                        float paddingTop = getPaddingTop();
                        float radioBase = color / 2.0f;

                        if (baseline >= paddingTop + radioBase) {
                            topOffset = baseline - radioBase - getPaddingTop();
                            bottomOffset = 0;
                        } else {
                            topOffset = getPaddingTop();
                            bottomOffset = radioBase + topOffset - baseline;
                        }
                    }
                    int baselineOffset = Math.round(topOffset);

                    String language = mContext.getResources().getConfiguration().locale.getLanguage();

                    int bottomHeight;
                    // On overseas builds with Chinese locale the text moves up by textSize/14, for
                    // example 3 px at a 42 px text size.
                    if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
                        bottomHeight = Math.round(bottomOffset - (getTextSize() / 14.0f));
                    } else {
                        bottomHeight = Math.round(bottomOffset);
                    }
                    drawButtonDrawable(canvas, buttonDrawable, color, width, baselineOffset);
                    if (mTextStaticLayout != null) {
                        int judgeHeight = 0;
                        judgeHeight = mTextStaticLayout.getHeight() + bottomHeight;
                        int top = 0;
                        // If the text would run past the measured height, it is bottom-aligned
                        // instead.
                        top = judgeHeight > getMeasuredHeight() ? getMeasuredHeight() - mTextStaticLayout.getHeight() : bottomHeight;
                        textPaint.setColor(getCurrentTextColor());
                        textPaint.setTextSize(getTextSize());
                        int textLeft = 0;
                        // In RTL the icon is drawn at the right edge, so the text starts at the
                        // end padding; in LTR it starts after the start padding plus the icon
                        // width.
                        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            textLeft = getPaddingEnd();
                        } else {
                            textLeft = getPaddingStart() + width;
                        }
                        canvas.save();
                        canvas.translate(textLeft,top);
                        mTextStaticLayout.draw(canvas);
                        canvas.restore();
                    }
                    // Returning here skips super.onDraw, which would draw the text a second time.
                    return;
                }
                drawableTopOffset = (getHeight() - color) / 2.0f;
            }
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
            } else {
                drawButtonDrawable(canvas, buttonDrawable, color, width, Math.round(drawableTopOffset));
            }
        }
    }

    /**
     * While enabled and checked, the node reports not clickable, not checkable and without click
     * or select actions, so a selected radio offers no action; disableAccessibilityNodeInfo(true)
     * keeps the stock node.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (!mDisableAccessibility) {
            if (info.isEnabled() && info.isChecked()) {
                info.setClickable(false);
                info.setCheckable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        }
    }

    /**
     * A zero size or UNSPECIFIED mode turns the caps into Integer.MAX_VALUE so the Math.min calls
     * below only bind for real limits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMaxSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMaxSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMaxSize <= 0 || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            widthMaxSize = Integer.MAX_VALUE;
        }
        if (heightMaxSize <= 0 || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            heightMaxSize = Integer.MAX_VALUE;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup.LayoutParams params = getLayoutParams();
        // Custom sizing applies only when both layout dimensions are 0 or negative, which covers
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2), and no custom button drawable is set.
        if (params != null && params.width <= 0 && params.height <= 0 && !mHasCustomBtnDrawable) {
            if (mCurrentDrawable != null) {
                int intrinsicHeight = mCurrentDrawable.getIntrinsicHeight();
                int width = 0, height = 0;
                boolean isFontLimit = false;
                // On style-16 devices the drawable size is font-scaled and the text branch below
                // may resize; elsewhere only the no-text shrink applies.
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    isFontLimit = true;
                    width = mCurrentDrawable.getIntrinsicWidth();
                    height = mCurrentDrawable.getIntrinsicHeight();
                    width = getAutoSize(width);
                    height = getAutoSize(height);
                } else {
                    width = mCurrentDrawable.getIntrinsicWidth();
                    height = mCurrentDrawable.getIntrinsicHeight();
                }

                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    // 没有文字和背景时，只取按钮图形的尺寸
                    if (getMeasuredHeight() > intrinsicHeight) {
                        setMeasuredDimension(width, height);
                    }
                } else if (!TextUtils.isEmpty(getText())) {
                    if (isFontLimit) {
                        if (getMeasuredHeight() < intrinsicHeight) {
                            setMeasuredDimension(getMeasuredWidth(), intrinsicHeight);
                        } else {
                            // Width grows by the gap between the scaled and intrinsic icon widths,
                            // capped at the spec limit: 200 measured with a 24 px icon scaled to
                            // 30 gives 206. Height becomes the taller of icon and cached text
                            // layout plus vertical padding, also capped; with other gravities,
                            // whatever layout is already cached is used.
                            widthMaxSize = Math.min(getMeasuredWidth() + Math.abs(width - mCurrentDrawable.getIntrinsicWidth()), widthMaxSize);
                            int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                            switch (gravity) {
                                case Gravity.CENTER_VERTICAL:
                                    getOrCreateStaticLayout(widthMaxSize, width);
                                    break;
                                default:
                            }
                            if (mTextStaticLayout == null) {
                                heightMaxSize = Math.min(height + (getPaddingTop() + getPaddingBottom()), heightMaxSize);
                            } else {
                                heightMaxSize = Math.min(Math.max(height, mTextStaticLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), heightMaxSize);
                            }
                            setMeasuredDimension(widthMaxSize, heightMaxSize);
                        }
                    }
                }
            }
            // Set even when mCurrentDrawable is null; onDraw reads this flag and
            // getOrCreateStaticLayout compares against the recorded width.
            mHasCustomMeasured = true;
            mPreviewWidth = getMeasuredWidth();
        } else {
            mHasCustomMeasured = false;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged");
        if (!mShowSysRadioBtn) {
            if (visibility == View.VISIBLE) {
                if (mFollowSystemColor && !mHasCustomBtnDrawable) {
                    VThemeIconUtils.setSystemColorOS4(mContext, true, this);
                }
            }
        }
    }


    /**
     * context is used only for the debug log; colors resolve through mContext. Stored resource ids
     * win over theme keys, and the final dispatch decides whether the current colors take the new
     * defaults.
     */
    public void resetDefaultColor(Context context, boolean backgroundColor, boolean frameColor, boolean textColor) {
        if (RADIO_DEBUG) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (backgroundColor) {
            if(mDefaultRadioBackgroundColorResId != 0) {
                mDefaultRadioBackgroundColor = VResUtils.getColor(mContext, mDefaultRadioBackgroundColorResId);
            } else {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (frameColor) {
            if(mDefaultRadioFrameColorResId != 0) {
                mDefaultRadioFrameColor = VResUtils.getColor(mContext, mDefaultRadioFrameColorResId);
            } else {
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, VResUtils.getColor(mContext, RadioButtonResUtils.getDefaultFrameColorRes(mContext)));
            }
        }
        if (textColor) {
            setTextColor(VResUtils.getColor(mContext, RadioButtonResUtils.getTextColorRes(mContext)));
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * mContext is still null while the superclass constructor runs, so any setChecked made then
     * skips loading. Animations load before super.setChecked so the transition exists when the
     * state flips.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        if (RADIO_DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + checked + " text:" + getText()+" hasWindowFocus():"+hasWindowFocus()+" hash: "+hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility()+ " mAllowLoadAnimWithoutFocus:"+mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    /**
     * 是否跟随系统颜色
     * @param followSystemColor
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!mShowSysRadioBtn) {
            mFollowSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    public void setFontLimit(int limit) {
        mFontLimit = limit;
    }

    /**
     * Background takes the primary tone 40 and the frame takes neutral variant tone 70 with its
     * alpha replaced by 0.4; the drawable rebuilds only when either color changed.
     */
    @Override
    public void setMyDynamicColor() {
        int backgroundcolor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int frameColor = VViewUtils.colorReplaceAlpha(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70), 0.4f);
        if (mCurrentRadioBackgroundColor != backgroundcolor || mCurrentRadioFrameColor != frameColor) {
            mCurrentRadioBackgroundColor = backgroundcolor;
            mCurrentRadioFrameColor = frameColor;
            updateColor();
        }
        logInfo("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night variant of the dynamic colors: primary tone 80 and neutral variant tone 60.
        int backgroundcolor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int frameColor = VViewUtils.colorReplaceAlpha(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60), 0.4f);
        if (mCurrentRadioBackgroundColor != backgroundcolor || mCurrentRadioFrameColor != frameColor) {
            mCurrentRadioBackgroundColor = backgroundcolor;
            mCurrentRadioFrameColor = frameColor;
            updateColor();
        }
        logInfo("setMyDynamicColorNightMode");
    }

    /**
     * @param backgroundColor 更新RADIO背景色
     * @param frameColor 更新RADIO勾选颜色
     */
    public void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logInfo("setRadioBackgroundAndFrameColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * @param backgroundColor 更新RADIO背景色
     */
    public void setRadioBackgroundColor(int backgroundColor) {
        logInfo("setRadioBackgroundColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * @param frameColor 更新RADIO未勾选时的框颜色
     */
    public void setRadioFrameColor(int frameColor) {
        if (!mShowSysRadioBtn) {
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    public void setShouldRefreshDefaultResOnConfigChanged(boolean shouldRefresh) {
        mShouldRefreshDefaultResOnConfigChanged = shouldRefresh;
    }

    /**
     * Takes background from index 2 of the theme array, which therefore needs at least three
     * entries; the frame color is left unchanged.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] themeColor) {
        int defaultColor = themeColor[2];
        logInfo("setSystemColorByDayModeRom14");
        if (mCurrentRadioBackgroundColor != defaultColor) {
            mCurrentRadioBackgroundColor = defaultColor;
            updateColor();
        }
    }

    /**
     * Night mode reads index 1 instead, so the array needs at least two entries.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] themeColor) {
        int defaultColor = themeColor[1];
        if (mCurrentRadioBackgroundColor != defaultColor) {
            mCurrentRadioBackgroundColor = defaultColor;
            updateColor();
        }
    }

    /**
     * Uses the system primary as background and resets the frame to its default, recoloring only
     * when either differs.
     */
    @Override
    public void setSystemColorRom13AndLess(float version) {
        int defaultColor = VThemeIconUtils.getSystemPrimaryColor();
        logInfo("setSystemColorRom13AndLess");
        if (mCurrentRadioBackgroundColor != defaultColor || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = defaultColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    /**
     * Restores both default colors, rebuilding the drawable only when something differs.
     */
    @Override
    public void setViewDefaultColor() {
        logInfo("setViewDefaultColor");
        if (mCurrentRadioBackgroundColor != mDefaultRadioBackgroundColor || mCurrentRadioFrameColor != mDefaultRadioFrameColor) {
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    @Deprecated
    public void showDrawableSize() {

    }
}
