/*
 * A checkbox widget that draws its box from vector drawables recolored at runtime, or, when
 * showSysCheckBoxDrawable decides so, from a drawable looked up in the system resource package.
 * Construction fixes the type id, resolves default background, frame and tick colors from
 * attributes and theme keys, loads the static drawables for that type, recolors them and assembles
 * them into an AnimatedStateListDrawable. The view then passes itself to
 * VThemeIconUtils.setSystemColorOS4 as the ISystemColorRom14 receiver, whose methods at the end
 * copy chosen colors into the current-color fields and rebuild the drawable. Animated transitions
 * are loaded lazily on setChecked, and the three-way status (10 all, 20 partial, 30 none) is
 * realised by switching type and checked flag together. onMeasure and onDraw resize the button
 * with font scaling and align it with the first text line.
 */
package com.torviria.widget.selection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.CheckBox;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;

public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14 {
    private static final String TAG = "vcheckbox_6.0.2.2";
    /**
     * Read once when the class loads; every verbose log and the logInfo dump below are skipped
     * when it is false.
     */
    private static final boolean CHECKBOX_DEBUG = VLogUtils.sIsDebugOn;

    /**
     * Keys passed to VThemeIconUtils.getThemeColor, so a theme can override each of the three
     * default colors; the same keys are used again by resetDefaultColor.
     */
    public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";
    public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";
    public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";

    /**
     * 选择框样式，目前包含0~6
     */
    private int mCurrentTypeId = TYPE_ALL_NONE;
    /**
     * 设置Style
     */
    private int mCurrentStyleId;

    /**
     * 默认的按钮主题颜色
     */
    private int mDefaultCheckBackgroundColorResId;
    /**
     * Copied into the current background color by setViewDefaultColor. Its resource id field stays
     * 0 unless a non-stock attribute color was given, and resetDefaultColor uses that id to
     * re-resolve the color after a configuration change.
     */
    private int mDefaultCheckBackgroundColor;

    /**
     * 默认的框主题颜色
     */
    private int mDefaultCheckFrameColorResId;
    private int mDefaultCheckFrameColor;

    /**
     * 默认的勾号颜色
     */
    private int mDefaultCheckTickColorResId;
    private int mDefaultCheckTickColor;

    /**
     * 当前的按钮主题颜色
     */
    private int mCurrentCheckBackgroundColor;

    /**
     * 当前的框主题颜色
     */
    private int mCurrentCheckFrameColor;

    /**
     * 当前的勾号颜色
     */
    private int mCurrentCheckTickColor;

    /**
     * 是否跟随系统主题色
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();

    /**
     * 是否修改了checkbox的宽和高，默认为false
     */
    private boolean mHasCustomMeasured = false;

    /**
     * 是否将资源切换至系统资源，默认为false
     */
    private boolean mShowSysCheckBox = false;

    /**
     * Once true, toggle() does nothing, so taps stop flipping the state; setCheckMultiStatus and
     * setCheckMultiStatusChangeListener set it and nothing here sets it back to false.
     */
    private boolean mSkipToggle;

    /**
     * Last drawable installed as the button; onMeasure reads its intrinsic size and getDrawable
     * returns it. It can be null on the system-drawable path when no resource was found.
     */
    private Drawable mCurrentDrawable;

    private OnCheckMultiStatusChangeListener mOnCheckedMultiStatusChangeListener;

    /**
     * Chosen through the constructor or the checkbox_compat_type attribute; it selects the
     * drawable table in initDrawableRes and feeds the decision in showSysCheckBoxDrawable.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    public static int COMPAT_UNKNOWN = -1;// 未指定兼容版本
    public static int COMPAT_LATEST = 10; // 使用最新样式
    public static int COMPAT_TO_ROM11 = 20;// 兼容至ROM11

    /**
     * Per-type table: getDrawableResIds()[type] is an int array read with the four indices below,
     * and the flag getters give, per type, which named vector paths get which color.
     */
    private RadioButtonDrawableRes mDrawableRes;
    /**
     * Indices into a type's resource id array. CreateAnimatedSelector reuses them as list
     * positions, where positions 2 and 3 hold the disabled drawables rather than animations.
     */
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final int ANIMAL_OFF_RES_INDEX = 3;

    /**
     * Each vector path name pairs with its position in a boolean flag array; a true flag at that
     * position means the path is filled with the matching current color.
     */
    private static final String BACKGROUND_PATH_TARGET_NAME = "CHECK_BOX_BACKGROUND";
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;

    private static final String FRAME_PATH_TARGET_NAME = "CHECK_BOX_FRAME";
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;

    private static final String TICK_PATH_TARGET_NAME = "CHECK_BOX_TICK";
    private static final int TICK_PATH_TARGET_NAME_INDEX = 2;

    /**
     * Position 3 is shared: the recolor methods choose between the stroke names and
     * CHECK_BOX_TICK_1 by VRomVersionUtils.isDomesticStyle.
     */
    private static final String FRAME_STROKE_PATH_TARGET_NAME = "CHECK_BOX_FRAME_STROKE";
    private static final int FRAME_STOKE_PATH_TARGET_NAME_INDEX = 3;

    private static final String TICK_STROKE_PATH_TARGET_NAME = "CHECK_BOX_TICK_STROKE";
    private static final int TICK_STROKE_PATH_TARGET_NAME_INDEX = 3;


    private static final String TICK_PATH_TARGET_NAME_1 = "CHECK_BOX_TICK_1";
    private static final int TICK_PATH_TARGET_NAME_1_INDEX = 3;

    /**
     * Position 4 is read only when a flag array has five entries and high-contrast text is
     * enabled.
     */
    private static final String MASK_PATH_NAME = "CHECKBOX_MASK";
    private static final int MASK_PATH_NAME_INDEX = 4;

    /**
     * Wrapped text used by the custom centre-vertical drawing in onDraw; it is rebuilt only when
     * missing or when the width passed in differs from mPreviewWidth.
     */
    private StaticLayout mTextStaticLayout;
    private boolean mDisableAccessibility = false;

    /**
     * Measured width saved at the end of the library-sized branch of onMeasure and compared in
     * getOrCreateStaticLayout to decide whether the cached layout is stale.
     */
    private int mPreviewWidth;

    private boolean mIsApplyGlobalTheme = false;

    /**
     * Static drawables come from resources, the disabled pair are copies at
     * DRAWABLE_DISABLE_ALPHA, and the two animation drawables stay null until loadAnimRes runs; a
     * null mCheckOnAnim is the "not yet loaded" marker.
     */
    private Drawable mCheckOnNormal = null;
    private Drawable mCheckOffNormal = null;
    private Drawable mCheckOnDisable = null;
	private Drawable mCheckOffDisable = null;
	private Drawable mCheckOnAnim = null;
	private Drawable mCheckOffAnim = null;

    /**
     * Types come in three families (all/none, all/partial, partial/none), each in plain and
     * picture variants, plus the dialog variant 6; TYPE_UNKNOWN is only reported by
     * getCurrentTypeId on the system-drawable path.
     */
    private static final int TYPE_UNKNOWN = -1;//类型错误
    public static final int TYPE_ALL_NONE = 0;//多选全都没选中状态
    public static final int TYPE_ALL_PART = 1;//多选全选部分选的状态
    public static final int TYPE_PART_NONE = 2;//多选部分选没选中的状态
    public static final int TYPE_ALL_NONE_PICTURE = 3;//多选全都没选中状态, 图片选择器
    public static final int TYPE_ALL_PART_PICTURE = 4;//多选全选部分选的状态, 图片选择器
    public static final int TYPE_PART_NONE_PICTURE = 5;//多选部分选没选中的状态, 图片选择器
    public static final int TYPE_ALL_NONE_DIALOG = 6;//多选全都没选中状态(对话框选项样式的checkbox)
    /**
     * When true, hasWindowFocus reports true, so setChecked loads animations even if the window
     * lacks focus.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;
    /**
     * Read once in initView; it enables the high-contrast frame color at construction and the
     * CHECKBOX_MASK fill in the recolor methods.
     */
    private boolean isAccessibilityHighTextEnable = false;
    private boolean mShouldRefreshDefaultResOnConfigChanged = true;
    /**
     * Alpha out of 255 given to the disabled copies: 77 / 255 is about 30 percent opacity.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;

	/**
	 * mIsFontLimit true turns off getAutoSize scaling; mFontLimit is the limit level handed to
	 * VFontSizeLimitUtils.
	 */
	private boolean mIsFontLimit;
	private int mFontLimit = 7;

	/**
	 * -1 until setCheckMultiStatus stores a status; 10 means all selected, 20 partial and 30 none,
	 * matching changeStateDescription.
	 */
	private int mCurrentCheckMultiStatus = -1;

	public VCheckBox(Context context) {
        this(context, null);
    }

    public VCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
    }

    /**
     * mContext is assigned only after the superclass constructor returns, so overridden methods
     * called from that constructor, such as setChecked, see it as null.
     */
    public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        TypedArray ta = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
        // The type comes from the type_id attribute, TYPE_ALL_NONE when absent; initView
        // normalises it and recycles the typed array on both of its branches.
        int typeId = ta.getInt(R.styleable.VCheckBox_Style_type_id, TYPE_ALL_NONE);
        initView(mContext, typeId, defStyleRes, ta);
    }


    /**
     * 根据typeId获取样式
     */
    public VCheckBox(Context context, int typeId) {
        this(context, typeId, COMPAT_UNKNOWN);
    }

    /**
     * 获取根据typeId指定的checkbox样式
     *
     * @param typeId 多选按钮的样式，可选的有{@link #TYPE_ALL_NONE}、
     *               {@link #TYPE_ALL_PART}、{@link #TYPE_PART_NONE}、
     *               {@link #TYPE_ALL_NONE_PICTURE}、{@link #TYPE_ALL_PART_PICTURE}、
     *               {@link #TYPE_PART_NONE_PICTURE}
     *               {@link #TYPE_ALL_NONE_DIALOG}
     */
    public VCheckBox(Context context, int typeId, int compatToRom) {
        // Programmatic path with no attributes: the compat value is stored before initView so
        // showSysCheckBoxDrawable sees it, unless the default style supplies checkbox_compat_type,
        // which initView lets win.
        super(context, null, 0, R.style.VCheckBox_Default);
        mContext = ResMapManager.byRomVer(context);
        mCompatToRom = compatToRom;
        TypedArray ta = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
        initView(mContext, typeId, R.style.VCheckBox_Default, ta);
    }

    public void setVBackgroundDrawable(Drawable background) {
        // The flag tells setCheckDrawable whether it may clear the background when it installs the
        // assembled drawable.
        super.setBackgroundDrawable(background);
        mHasCustomBackground = (background != null);
    }

    public void setVBackgroundDrawable(Drawable background, boolean hasCustomBackground) {
        super.setBackgroundDrawable(background);
        mHasCustomBackground = hasCustomBackground;
    }

    public void setVButtonDrawable(Drawable drawable) {
        // A true flag stops onMeasure from resizing to the drawable and stops the visibility and
        // configuration handlers from reapplying system colors; setCheckDrawable does not set it.
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = (drawable != null);
    }

    public void setVButtonDrawable(Drawable drawable, boolean hasCustomBtnDrawable) {
        super.setButtonDrawable(drawable);
        mHasCustomBtnDrawable = hasCustomBtnDrawable;
    }

    private boolean mHasCustomBackground = false;
    private boolean mHasCustomBtnDrawable = false;

    private Context mContext;

    @SuppressLint("RestrictedApi")
    private void initView(Context context, int typeId, int defStyleRes, TypedArray ta) {
        mCurrentStyleId = defStyleRes;
        mCurrentTypeId = resetTypeId(typeId);
        isAccessibilityHighTextEnable = RadioButtonResUtils.isAccessibilityHighTextEnable(mContext);
        if (ta.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
            this.mCompatToRom = ta.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_UNKNOWN);
        }
        boolean isDisableGlobalTheme = ta.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme) ? ta.getBoolean(
                R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false) : false;
        // A global theme applies only when the attribute does not disable it;
        // showSysCheckBoxDrawable then returns true unless the build is an overseas one.
        mIsApplyGlobalTheme = true != isDisableGlobalTheme && VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        mShowSysCheckBox = showSysCheckBoxDrawable();
        if (!mShowSysCheckBox) {
            VLogUtils.d(TAG, "show VCheckBox_" + TAG);
            initDrawableRes();

            if (ta.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
                mFollowSystemColor = ta.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
            }

            // Background rule: if the attribute equals the stock resource color, the theme key may
            // override it, falling back to the theme main color; a different value counts as
            // custom and its resource id is kept for resetDefaultColor.
            int backgroundColorDef = VResUtils.getColor(mContext, RadioButtonResUtils.getCheckBackgroundColorResId(mContext));
            if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                mDefaultCheckBackgroundColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, backgroundColorDef);
            }

            if (mDefaultCheckBackgroundColor == backgroundColorDef) {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
                    mDefaultCheckBackgroundColorResId = ta.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
                }
            }
            mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;

            int frameColorDef = VResUtils.getColor(mContext, RadioButtonResUtils.getCheckFrameColorResId(mContext));
            if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                mDefaultCheckFrameColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, frameColorDef);
            }

            // Frame rule follows the background rule, with one more step: if neither the attribute
            // nor the theme key changed the stock frame color and high-contrast text is on, the
            // dedicated high-contrast frame color is used.
            if (mDefaultCheckFrameColor == frameColorDef) {
                mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, frameColorDef);
                if (mDefaultCheckFrameColor == frameColorDef) {
                    if (isAccessibilityHighTextEnable) {
                        mDefaultCheckFrameColor = RadioButtonResUtils.getHighTextFrameColor(mContext);
                    }
                }
            } else {
                if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
                    mDefaultCheckFrameColorResId = ta.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
                }
            }
            mCurrentCheckFrameColor = mDefaultCheckFrameColor;

            int tickDef = VResUtils.getColor(mContext, RadioButtonResUtils.getCheckTickColorResId(mContext));
            if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                mDefaultCheckTickColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, tickDef);
            }

            // Tick rule matches the background rule, but the theme lookup falls back to the stock
            // tick color rather than the theme main color.
            if (mDefaultCheckTickColor == tickDef) {
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, tickDef);
            } else {
                if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
                    mDefaultCheckTickColorResId = ta.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
                }
            }
            mCurrentCheckTickColor = mDefaultCheckTickColor;
            // The library gap between box and text is applied only when the layout did not set
            // paddingStart, and setDrawableAndTextPadding itself skips empty text.
            if (!ta.hasValue(R.styleable.VCheckBox_Style_android_paddingStart)) {
                setDrawableAndTextPadding();
            }
            // The typed array is not read after this point, so it is recycled before drawables are
            // loaded.
            ta.recycle();
            // readDrawable loads the static drawables for the current type, updateColor recolors
            // them and installs the assembled state list drawable, and setSystemColorOS4 may then
            // swap in system colors.
            readDrawable();
			updateColor();
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
            logInfo("after initOrFillCheckBoxDrawable");
        } else {
            VLogUtils.d(TAG, "ShowSysCheckBox_" + TAG);
            ta.recycle();
            // System path: the looked-up drawable is used as is, with button tint and background
            // cleared; if the lookup fails the existing button drawable stays while
            // mCurrentDrawable becomes null.
            Drawable drawable = getSysCheckDrawable();
            if (drawable != null) {
                setButtonDrawable(drawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = drawable;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.2.2");
    }

    /**
     * 禁用无障碍
     */
    public void disableAccessibilityNodeInfo(boolean disableAccessibility) {
        mDisableAccessibility = disableAccessibility;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		if (mCurrentCheckMultiStatus == 20) {
			int strId = VResUtils.getIdentifier(mContext, "selectAll", "string", "android");
			info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext, strId)));
		} else if (mCurrentCheckMultiStatus == 10) {
			info.setStateDescription(VResUtils.getString(mContext, R.string.torviria_checkbox_accessibility_all_selected_rom13_0));
		}

    }

    /**
     * Maps 10 to the platform "checked" string, 20 to the library partial string and 30 to the
     * platform "not_checked" string; any other value leaves the current state description
     * untouched.
     */
    private void changeStateDescription(int stateType) {
        int strId = -1;
        if (stateType == 10) {
            strId = VResUtils.getIdentifier(mContext, "checked", "string", "android");
        } else if (stateType == 20) {
            strId = R.string.torviria_checkbox_accessibility_part_rom13_0;
        } else if (stateType == 30) {
            strId = VResUtils.getIdentifier(mContext, "not_checked", "string", "android");
        }
        if (strId != -1) {
            setStateDescription(mContext.getResources().getString(strId));
        }
    }

    /**
     * The spoken state depends on the family: all/none types read checked as all and unchecked as
     * none, all/partial types read unchecked as partial, and partial/none types read checked as
     * partial. For example TYPE_ALL_PART unchecked gives 20. Unknown types fall back to 30.
     */
    private void changeCheckedContentDescription(boolean isCheck) {
        int stateType = 30;
        switch (mCurrentTypeId) {
            case TYPE_ALL_NONE:
            case TYPE_ALL_NONE_PICTURE:
            case TYPE_ALL_NONE_DIALOG:
                stateType = isCheck ? 10 : 30;
                break;
            case TYPE_ALL_PART:
            case TYPE_ALL_PART_PICTURE:
                stateType = isCheck ? 10 : 20;
                break;
            case TYPE_PART_NONE:
            case TYPE_PART_NONE_PICTURE:
                stateType = isCheck ? 20 : 30;
                break;
            default:
                break;
        }
        changeStateDescription(stateType);
    }

    /**
     * Each type maps to a named drawable in the system package; a zero id falls back to the
     * generic light check and then to the plain check. The dialog type with a global theme returns
     * the themed drawable directly, null included, and only reaches the fallbacks if building it
     * throws.
     */
    private Drawable getSysCheckDrawable() {
        int resId = 0;
        switch (mCurrentTypeId) {
            case TYPE_ALL_NONE:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
                break;
            case TYPE_ALL_PART:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
                break;
            case TYPE_PART_NONE:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
                break;
            case TYPE_ALL_NONE_PICTURE:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
                break;
            case TYPE_ALL_PART_PICTURE:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
                break;
            case TYPE_PART_NONE_PICTURE:
                resId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
                break;
            case TYPE_ALL_NONE_DIALOG:
                if (mIsApplyGlobalTheme && mCurrentTypeId == TYPE_ALL_NONE_DIALOG) {
                    try {
                        return createGlobalThemeDrawable();
                    } catch (Exception e) {
                        VLogUtils.e(TAG, "getSysCheckDrawable error = " + e.toString());
                    }
                } else {
                    resId = 0;
                }
                break;
            default:
                break;
        }
        if (resId == 0) {
            resId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
        }
        if (resId == 0) {
            resId = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
        }
        return resId > 0 ? mContext.getDrawable(resId) : null;
    }

    /**
     * All four themed state images must resolve, otherwise null is returned; the result has normal
     * and disabled states but no animated transitions.
     */
    private StateListDrawable createGlobalThemeDrawable() {
        Drawable checkOnNormal = null;
        Drawable checkOffNormal = null;
        Drawable checkOnDisable = null;
        Drawable checkOffDisable = null;
        int resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_normal_light", "drawable", "vivo");
        checkOnNormal = getGlobalThemeScaleDrawable(resId);
        resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_normal_light", "drawable", "vivo");
        checkOffNormal = getGlobalThemeScaleDrawable(resId);
        resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_disable_light", "drawable", "vivo");
        checkOnDisable = getGlobalThemeScaleDrawable(resId);
        resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_disable_light", "drawable", "vivo");
        checkOffDisable = getGlobalThemeScaleDrawable(resId);
        if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null) {
            ArrayList<Drawable> normalDrawables = new ArrayList<Drawable>();
            normalDrawables.add(checkOnNormal);
            normalDrawables.add(checkOffNormal);
            normalDrawables.add(checkOnDisable);
            normalDrawables.add(checkOffDisable);
            StateListDrawable c = CreateAnimatedSelector(normalDrawables, null);

            return c;
        }
        return null;

    }

    /**
     * Scales the decoded bitmap to 24 by 24 dp. For example a 72 px image on a density of 2 gives
     * a target of 48 px and a scale of 48 / 72, about 0.67; on a density of 3 the scale is 1.0.
     * The last createBitmap argument turns on filtering for a smoother result.
     */
    public Drawable getGlobalThemeScaleDrawable(int resId) {
        int width = VPixelUtils.dp2Px(24);
        int height = VPixelUtils.dp2Px(24);
        Bitmap oldbmp = BitmapFactory.decodeResource(mContext.getResources(), resId);

        Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象

        float scaleWidth = ((float) width / oldbmp.getWidth());// 计算缩放比例

        float scaleHeight = ((float) height / oldbmp.getHeight());

        matrix.postScale(scaleWidth, scaleHeight);// 设置缩放比例

        Bitmap bmp = Bitmap.createBitmap(oldbmp, 0, 0, oldbmp.getWidth(), oldbmp.getHeight(), matrix, true);

        BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bmp);// 最终的图片对象


        return drawable;

    }

    /**
     * The table depends on mCompatToRom, so this must run after the compat value is settled in
     * initView.
     */
    private void initDrawableRes() {
        mDrawableRes = RadioButtonResUtils.getCheckBoxDrawableRes(mContext, mCompatToRom);
    }

    /**
     * On overseas builds where VRomVersionUtils does not report a newer system than the one it
     * checks, the dialog type 6 is replaced by TYPE_ALL_NONE; other types pass through.
     */
    private int resetTypeId(int typeId) {
        //海外且低于VOS6.0时不支持typeId=6，改用typeId=0
        return (VDeviceUtils.isAarOverSeas() && typeId == TYPE_ALL_NONE_DIALOG && !VRomVersionUtils.isGreaterThanVos6_0(mContext)) ? TYPE_ALL_NONE : typeId;
    }

    /**
     * The table must hold an entry at the type index: for example type 6 with a six-entry table
     * fails the length check, and the method logs and leaves the previous drawables in place.
     */
    private void readDrawable() {
        //只读取当前typeId对应的图标
        if (mDrawableRes == null || mDrawableRes.getDrawableResIds() == null || mDrawableRes.getDrawableResIds().length <= mCurrentTypeId) {
            VLogUtils.i(TAG, "readDrawable failed.");
            return;
        }

        //读取初始状态图标
        readDrawableRes(mDrawableRes.getDrawableResIds()[mCurrentTypeId]);
    }

    /**
     * Only acts on an AnimatedStateListDrawable, which setCheckDrawable installs; a custom button
     * drawable is left alone. The transitions join state ids 1 (enabled checked) and 2 (enabled
     * unchecked) from CreateAnimatedSelector: 2 to 1 plays the on animation, 1 to 2 the off
     * animation. Loading happens once, until changeCheckBoxType clears mCheckOnAnim.
     */
    private void loadAnimRes() {
        if (mShowSysCheckBox) {
            return;
        }

        if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
            AnimatedStateListDrawable drawable = (AnimatedStateListDrawable) getButtonDrawable();
            if (mCheckOnAnim == null) {
                //读取动画资源
                readAnimDrawableRes(mDrawableRes.getDrawableResIds()[mCurrentTypeId]);
                //修改动画图标颜色
                updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathNameFlags()[mCurrentTypeId], mDrawableRes.getAnimOnTargetNameFlags()[mCurrentTypeId],
                        mDrawableRes.getAnimOffPathNameFlags()[mCurrentTypeId], mDrawableRes.getAnimOffTargetNameFlags()[mCurrentTypeId]);
                //添加动画资源
                drawable.addTransition(2, 1, (AnimatedVectorDrawable) mCheckOnAnim, false);
                drawable.addTransition(1, 2, (AnimatedVectorDrawable) mCheckOffAnim, false);
            }
        }

        if (CHECKBOX_DEBUG) VLogUtils.i(TAG, "loadAnimRes end type id:" + mCurrentTypeId);
    }

    /**
     * Positions 2 and 3 of the type's id array hold the on and off animation resources; both are
     * resolved against the style given at construction.
     */
    private void readAnimDrawableRes(int[] resId) {
        mCheckOnAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, resId[ANIMAL_ON_RES_INDEX]);
        mCheckOffAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, resId[ANIMAL_OFF_RES_INDEX]);
    }

    /**
     * The disabled drawables are copies of the normal ones at reduced alpha, so each recolor pass
     * must fill all four, as updateDrawableColorRes does.
     */
    private void readDrawableRes(int[] resId) {

            mCheckOnNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, resId[NORMAL_ON_RES_INDEX]);
            mCheckOffNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, resId[NORMAL_OFF_RES_INDEX]);
            mCheckOnDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOnNormal, DRAWABLE_DISABLE_ALPHA);
            mCheckOffDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOffNormal, DRAWABLE_DISABLE_ALPHA);

    }

    /**
     * Recolors the static drawables, then the animation drawables when loaded, then builds and
     * installs a fresh state list drawable, so every color change replaces the button drawable.
     */
    private void updateColor() {
        if (mShowSysCheckBox) return;
        //修改初始状态图标颜色
        updateDrawableColorRes(mDrawableRes.getNormalOnColorFlags()[mCurrentTypeId], mDrawableRes.getNormalOffColorFlags()[mCurrentTypeId]);
        //修改动画图标颜色
        updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathNameFlags()[mCurrentTypeId], mDrawableRes.getAnimOnTargetNameFlags()[mCurrentTypeId],
                mDrawableRes.getAnimOffPathNameFlags()[mCurrentTypeId], mDrawableRes.getAnimOffTargetNameFlags()[mCurrentTypeId]);
        //重新合成预览图标
        assembleCheckDrawable(mCurrentTypeId);
    }

    /**
     * Hook for the frame color, returning its argument unchanged here; the day and night callbacks
     * pass -1 as a "no override" marker and use the default frame color when -1 comes back.
     */
    protected int getCurrentCheckFrameColor(int color) {
        return color;
    }

    /**
     * A null flag array skips that on or off pair; each disabled copy is filled with the same
     * flags as its normal drawable.
     */
    private void updateDrawableColorRes(boolean[] resOnFlag, boolean[] resOffFlag) {
        if (resOnFlag != null && mCheckOnNormal != null) {
            updateCheckDrawableColor(mCheckOnNormal, resOnFlag);
            updateCheckDrawableColor(mCheckOnDisable, resOnFlag);
        }
        if (resOffFlag != null && mCheckOffNormal != null) {
            updateCheckDrawableColor(mCheckOffNormal, resOffFlag);
            updateCheckDrawableColor(mCheckOffDisable, resOffFlag);
        }
    }

    /**
     * Positions 0 to 3 of the flag array are read unconditionally, so it needs at least four
     * entries. Position 3 fills the frame stroke with the frame color on non-domestic style, or
     * CHECK_BOX_TICK_1 with the tick color otherwise.
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] resFlag) {
        HashMap<String, Integer> color = new HashMap<>();
        if (resFlag[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }

        if (resFlag[FRAME_PATH_TARGET_NAME_INDEX]) {
            color.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }

        if (resFlag[TICK_PATH_TARGET_NAME_INDEX]) {
            color.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }

        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            if (resFlag[FRAME_STOKE_PATH_TARGET_NAME_INDEX]) {
                color.put(FRAME_STROKE_PATH_TARGET_NAME, mCurrentCheckFrameColor);
            }
        } else {
            if (resFlag[FRAME_STOKE_PATH_TARGET_NAME_INDEX]) {
                color.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
            }
        }
        if (isAccessibilityHighTextEnable && resFlag.length == 5) {
            if (resFlag[MASK_PATH_NAME_INDEX]) {
                color.put(MASK_PATH_NAME, RadioButtonResUtils.getMaskColor(mContext));
            }
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, color);
        color.clear();
    }

    /**
     * Each animation drawable has two flag sets, one filled by path name and one by target name;
     * each set applies only when present and the animation drawable is already loaded.
     */
    private void updateAnimDrawableColorRes(boolean[] resOnFlag, boolean[] resOnPathNameFlag,
                                            boolean[] resOffFlag, boolean[] resOffPathNameFlag) {

        if (resOnFlag != null && mCheckOnAnim != null) {
            updateCheckAnimatorColorByPathName(mCheckOnAnim, resOnFlag);
        }
        if (resOnPathNameFlag != null && mCheckOnAnim != null) {
            updateCheckAnimatorColorTargetName(mCheckOnAnim, resOnPathNameFlag);
        }
        if (resOffFlag != null && mCheckOffAnim != null) {
            updateCheckAnimatorColorByPathName(mCheckOffAnim, resOffFlag);
        }
        if (resOffPathNameFlag != null && mCheckOffAnim != null) {
            updateCheckAnimatorColorTargetName(mCheckOffAnim, resOffPathNameFlag);
        }
    }

    /**
     * Position 3 here differs from the static recolor: on non-domestic style it fills the tick
     * stroke name with the tick color, otherwise CHECK_BOX_TICK_1, also with the tick color.
     */
    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] resFlag) {
        if (resFlag == null) return;
        HashMap<String, Integer> color = new HashMap<>();
        if (resFlag[0]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
        }

        if (resFlag[1]) {
            color.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
        }

        if (resFlag[2]) {
            color.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
        }

        if (!VRomVersionUtils.isDomesticStyle(mContext)) {
            if (resFlag[3]) {
                color.put(TICK_STROKE_PATH_TARGET_NAME, mCurrentCheckTickColor);
            }
        } else {
            if (resFlag[3]) {
                color.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
            }
        }
        if (isAccessibilityHighTextEnable && resFlag.length == 5) {
            if (resFlag[MASK_PATH_NAME_INDEX]) {
                color.put(MASK_PATH_NAME, RadioButtonResUtils.getMaskColor(mContext));
            }
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, color);
        color.clear();
    }

    /**
     * Each target name gets a pair of colors: the background and frame pairs hold the same two
     * colors in swapped order, and the tick pair repeats the tick color. Only positions 0 to 2 of
     * the flag array are read.
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] resFlag) {
        HashMap<String, Pair<Integer, Integer>> color = new HashMap<>();
        if (resFlag[0]) {
            color.put(BACKGROUND_PATH_TARGET_NAME, new Pair<Integer, Integer>(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
        }

        if (resFlag[1]) {
            color.put(FRAME_PATH_TARGET_NAME, new Pair<Integer, Integer>(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
        }

        if (resFlag[2]) {
            color.put(TICK_PATH_TARGET_NAME, new Pair<Integer, Integer>(mCurrentCheckTickColor, mCurrentCheckTickColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, color);
        color.clear();
    }

    @SuppressLint("RestrictedApi")
    public void setCheckDrawable(Drawable checkOnNormal, Drawable checkOffNormal,
                                  Drawable checkOnDisable, Drawable checkOffDisable,
                                  Drawable checkOnAnim, Drawable checkOffAnim) {
        ArrayList<Drawable> normalDrawables = new ArrayList<Drawable>();
        ArrayList<Drawable> animDrawables = new ArrayList<Drawable>();
        StateListDrawable c = null;
        if (checkOffAnim != null && checkOnAnim != null) {
            animDrawables.add(checkOffAnim);
            animDrawables.add(checkOnAnim);
            if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null &&
                    checkOffDisable != null) {
                normalDrawables.add(checkOnNormal);
                normalDrawables.add(checkOffNormal);
                normalDrawables.add(checkOnDisable);
                normalDrawables.add(checkOffDisable);
                c = CreateAnimatedSelector(normalDrawables, animDrawables);
            }
        } else {
            if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null &&
                    checkOffDisable != null) {
                normalDrawables.add(checkOnNormal);
                normalDrawables.add(checkOffNormal);
                normalDrawables.add(checkOnDisable);
                normalDrawables.add(checkOffDisable);
                c = CreateAnimatedSelector(normalDrawables, null);
            }
        }
        if (c != null) {
            setButtonDrawable(c);
            // The tint is cleared so the colors filled into the vectors show as they are; the
            // background is cleared only when no custom background was recorded.
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = c;
        }
        normalDrawables.clear();
        animDrawables.clear();
    }

    @SuppressLint("RestrictedApi")
    private void assembleCheckDrawable(int typeId) {
        setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
    }

    /**
     * Dumps current and default colors in hexadecimal with the text, hash and type id, and only
     * when debug logging is on.
     */
    private void logInfo(String action) {
        if (!CHECKBOX_DEBUG) {
            return;
        }
        StringBuilder info = new StringBuilder();
        info.append(action).append(" mCurrentCheckBackgroundColor:").append(Integer.toHexString(mCurrentCheckBackgroundColor)).append(" mDefaultCheckBackgroundColor:").append(Integer.toHexString(mDefaultCheckBackgroundColor));
        info.append(" mCurrentCheckFrameColor:").append(Integer.toHexString(mCurrentCheckFrameColor)).append(" mDefaultCheckFrameColor:").append(Integer.toHexString(mDefaultCheckFrameColor));
        info.append(" mCurrentCheckTickColor:").append(Integer.toHexString(mCurrentCheckTickColor)).append(" mDefaultCheckTickColor:").append(Integer.toHexString(mDefaultCheckTickColor));
        info.append(" mFollowSystemColor:").append(mFollowSystemColor);
        info.append(" text:").append(super.getText()).append(" hash:" + hashCode()).append(" typeId:" + mCurrentTypeId);
        VLogUtils.i(TAG, info.toString());
    }

    /**
     * 动态修改样式
     *
     * @param context
     * @param defStyleRes
     * @param defStyleAttr
     */
    @Deprecated
    @SuppressLint("RestrictedApi")
    public void changeCheckBoxColor(Context context, int defStyleRes, int defStyleAttr) {
        if (mShowSysCheckBox) return;
        TypedArray ta = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, defStyleRes);

        if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
            mDefaultCheckBackgroundColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, mDefaultCheckBackgroundColor);
        }

        if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
            mDefaultCheckFrameColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, mDefaultCheckFrameColor);
        }

        if (ta.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
            mDefaultCheckTickColor = ta.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, mDefaultCheckTickColor);
        }
        ta.recycle();
        VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 动态切换图标颜色
     *
     * @param followSystemColor
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        logInfo("setFollowSystemColor");
        if (mShowSysCheckBox) return;
        mFollowSystemColor = followSystemColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的填充色
     *
     * @param DefaultCheckBackgroundColor
     */
    public void setCheckBackgroundColor(int DefaultCheckBackgroundColor) {
        logInfo("setCheckBackgroundColor");
        if (mShowSysCheckBox) return;
        mDefaultCheckBackgroundColor = DefaultCheckBackgroundColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的边框颜色
     *
     * @param DefaultCheckFrameColor
     */
    public void setCheckFrameColor(int DefaultCheckFrameColor) {
        if (mShowSysCheckBox) return;
        mDefaultCheckFrameColor = DefaultCheckFrameColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的勾的颜色
     *
     * @param DefaultCheckTickColor
     */
    public void setCheckTickColor(int DefaultCheckTickColor) {
            if (mShowSysCheckBox) return;
        mDefaultCheckTickColor = DefaultCheckTickColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的填充色，边框颜色
     *
     * @param DefaultCheckBackgroundColor 填充色
     * @param DefaultCheckFrameColor      框色
     */
    public void setCheckBackgroundAndFrameColor(int DefaultCheckBackgroundColor,
                                                int DefaultCheckFrameColor) {
        logInfo("setCheckBackgroundAndFrameColor");
        if (mShowSysCheckBox) return;
        mDefaultCheckBackgroundColor = DefaultCheckBackgroundColor;
        mDefaultCheckFrameColor = DefaultCheckFrameColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的填充色，勾的颜色
     *
     * @param DefaultCheckBackgroundColor 填充色
     * @param DefaultCheckTickColor       勾色
     */
    public void setCheckBackgroundAndTickColor(int DefaultCheckBackgroundColor,
                                               int DefaultCheckTickColor) {
        logInfo("setCheckBackgroundAndTickColor");
                if (mShowSysCheckBox) return;
        mDefaultCheckBackgroundColor = DefaultCheckBackgroundColor;
        mDefaultCheckTickColor = DefaultCheckTickColor;
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    /**
     * 设置预览框默认的填充色，边框颜色，勾的颜色
     *
     * @param DefaultCheckBackgroundColor 填充色
     * @param DefaultCheckFrameColor      框色
     * @param DefaultCheckTickColor       勾色
     */
    public void setCheckBackgroundFrameTickColor(int DefaultCheckBackgroundColor,
                                                 int DefaultCheckFrameColor, int DefaultCheckTickColor) {
                        logInfo("setCheckBackgroundFrameTickColor");
        if (mShowSysCheckBox) return;
        mDefaultCheckBackgroundColor = DefaultCheckBackgroundColor;
        mDefaultCheckFrameColor = DefaultCheckFrameColor;
        mDefaultCheckTickColor = DefaultCheckTickColor;
		 VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
    }

    @Override
    public void toggle() {
        if (!mSkipToggle) {
            super.toggle();
        }
    }


    /**
     * Scales a pixel size through VFontSizeLimitUtils only when the font is not fixed and
     * VViewUtils reports a symbol font version above 1; otherwise the size is unchanged.
     */
    private int getAutoSize(int value) {
        return (!mIsFontLimit && VViewUtils.getSymbolFontVersion() > 1) ? (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), value, mFontLimit) : value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        if (parentWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED) {
            maxWidth = parentWidth;
        }

        if (parentHeight > 0 && heightMode != MeasureSpec.UNSPECIFIED) {
            maxHeight = parentHeight;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //判断当前控件是否设置宽高或者background
        ViewGroup.LayoutParams params = getLayoutParams();
        // Library sizing applies only when both layout params sizes are zero or negative (wrap or
        // match) and no custom button drawable was set; mHasCustomMeasured records the choice for
        // onDraw even if mCurrentDrawable is null.
        if ((params != null && params.width <= 0 && params.height <= 0) && !mHasCustomBtnDrawable) {
            if (mCurrentDrawable != null) {
                boolean flag = false;
                int intrinsicHeight = mCurrentDrawable.getIntrinsicHeight();
                int btnHeight = mCurrentDrawable.getIntrinsicHeight();
                int btnWidth = mCurrentDrawable.getIntrinsicWidth();
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    btnWidth = getAutoSize(mCurrentDrawable.getIntrinsicWidth());
                    btnHeight = getAutoSize(mCurrentDrawable.getIntrinsicHeight());
                    flag = true;
                }
                // Without text or background, a measured height above the unscaled intrinsic
                // height is replaced by the drawable size, scaled on the domestic 16 style.
                if (TextUtils.isEmpty(getText()) && (super.getBackground() == null)) {
                    if (getMeasuredHeight() > intrinsicHeight) {
                        setMeasuredDimension(btnWidth, btnHeight);
                    }
                } else if (!TextUtils.isEmpty(getText()) && flag) {
                    int height = getMeasuredHeight();
                    if (height < intrinsicHeight) {
                        setMeasuredDimension(getMeasuredWidth(), intrinsicHeight);
                    } else {
                        // The width grows by how much scaling enlarged the button: an intrinsic
                        // width of 24 px scaled to 30 adds 6 px, capped at the parent limit.
                        int width = getMeasuredWidth() + Math.abs(btnWidth - mCurrentDrawable.getIntrinsicWidth());
                        //宽度不超过父布局给定的宽度
                        width = Math.min(width, maxWidth);
                        if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                            getOrCreateStaticLayout(width, btnWidth);
                        }
                        // Height is the taller of button and text plus vertical padding, capped by
                        // the parent: a 30 px button, an 80 px layout and 10 px padding on each
                        // side give 100, or 30 + 20 = 50 without a layout.
                        int finalHeight = mTextStaticLayout == null ? Math.min((btnHeight + getPaddingTop() + getPaddingBottom()), maxHeight) : Math.min(Math.max(btnHeight, mTextStaticLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), maxHeight);
                        setMeasuredDimension(width, finalHeight);
                    }
                }
            }
            mHasCustomMeasured = true;
            mPreviewWidth = getMeasuredWidth();
        } else {
            mHasCustomMeasured = false;
        }

    }


    /**
     * A negative top is clamped to 0. Only a gravity of exactly CENTER centres button and text as
     * one block: a 300 px view, 60 px drawable and 120 px text give left 60 and right 120.
     * Otherwise the button sits at the left edge, or at the right edge in RTL.
     */
    private void drawButtonDrawable(Canvas canvas, Drawable buttonDrawable, int drawableHeight, int drawableWidth, int top) {
        top = Math.max(top, 0);
        int np = top + drawableHeight;
        int left = 0;
        int right = drawableWidth;
        if (getGravity() == Gravity.CENTER) {
            float textLen = getPaint().measureText(getText().toString());
            left = (int) (getWidth() - drawableWidth - textLen) / 2;
            right += left;
        } else {

            int checkBoxLocation = getLayoutDirection();
            if (checkBoxLocation == View.LAYOUT_DIRECTION_RTL) {
                left = getWidth() - drawableWidth;
            }
            if (checkBoxLocation == View.LAYOUT_DIRECTION_RTL) {
                right = getWidth();
            }
        }
        buttonDrawable.setBounds(left, top, right, np);
        buttonDrawable.draw(canvas);
    }

    @SuppressLint("WrongConstant")
    private StaticLayout getOrCreateStaticLayout(int previewWidth, int btnWidth) {
        if (mTextStaticLayout == null || mPreviewWidth != previewWidth) {
            TextPaint textPaint = getPaint();
            //剔除文本的padding区域
            int width = previewWidth - getPaddingStart() - getPaddingEnd() - btnWidth;
            mTextStaticLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(width, 0))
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

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable != null) {

            final int absoluteGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int drawableHeight;
            int drawableWidth;
            // Scaled sizes are used only when onMeasure took the library-sized branch on the
            // domestic 16 style, so drawing matches the measured size.
            if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
                drawableHeight = getAutoSize(buttonDrawable.getIntrinsicHeight());
                drawableWidth = getAutoSize(buttonDrawable.getIntrinsicWidth());

            } else {
                drawableHeight = buttonDrawable.getIntrinsicHeight();
                drawableWidth = buttonDrawable.getIntrinsicWidth();
            }
            float offsetY;
            switch (absoluteGravity) {
                case Gravity.BOTTOM:
                    offsetY = getHeight() - drawableHeight;
                    break;
                case Gravity.CENTER_VERTICAL:
                    if (!TextUtils.isEmpty(getText())) {
                        TextPaint paint = getPaint();
                        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                        //文本偏移
                        float textY = ((fontMetrics.descent + fontMetrics.ascent) / 2) - fontMetrics.top;
                        if (mTextStaticLayout == null) {
                            getOrCreateStaticLayout(getMeasuredWidth(), drawableWidth);
                        }
                        float btnY;
                        float drawableTextY;
                        // For several lines, or no layout, the button centre is aligned with the
                        // middle of the first line. For example a 24 px button, 8 px top padding
                        // and textY 30 give 30 >= 20, so btnY = 30 - 12 - 8 = 10 and the text
                        // starts at 0.
                        if (mTextStaticLayout == null || mTextStaticLayout.getLineCount() > 1) {
                            //多行文本时按钮与首行文本对齐
                            if (textY >= getPaddingTop() + drawableHeight / (float) 2) {
                                btnY = textY - drawableHeight / (float) 2 - getPaddingTop();
                                drawableTextY = 0;
                            } else {
                                btnY = getPaddingTop();
                                drawableTextY = btnY + drawableHeight / (float) 2 - textY;
                            }
                        } else {
                            // A single line centres the button in the view and places the text so
                            // its middle meets the button's centre.
                            btnY = (getHeight() - drawableHeight) / (float) 2;
                            drawableTextY = btnY + drawableHeight / (float) 2 - textY;
                        }
                        //按钮偏移
                        int top = Math.round(btnY);
                        //海外中文环境下调整文本偏移
                        String curLanguage = mContext.getResources().getConfiguration().locale.getLanguage();

                        // On overseas builds with a Chinese locale the text moves up by one
                        // fourteenth of the text size, for example 3 px at 42 px.
                        if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(curLanguage, "zh")) {
                            drawableTextY = drawableTextY - getTextSize() / (float) 14;
                        }
                        int newDrawableTextY = Math.round(drawableTextY);
                        //绘制按钮
                        drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, top);
                        //绘制文本
                        if (mTextStaticLayout != null) {
                            //当前文本大于控件
                            int textTop = newDrawableTextY;
                            // If the text would run past the measured height, it is pulled up so
                            // its bottom meets the bottom edge.
                            if (mTextStaticLayout.getHeight() + textTop > getMeasuredHeight()) {
                                textTop = getMeasuredHeight() - mTextStaticLayout.getHeight();
                            }
                            // The layout draws with the shared TextView paint, so color and size
                            // are set from the current TextView values before drawing.
                            paint.setColor(getCurrentTextColor());
                            paint.setTextSize(getTextSize());
                            //绘制文本
                            int textLeft;
                            //判断当前方向，RTL从右向左写，而LTR从左向右写
                            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                                textLeft = getPaddingEnd();
                            } else {
                                textLeft = drawableWidth + getPaddingStart();
                            }
                            canvas.save();
                            canvas.translate(textLeft, textTop);
                            mTextStaticLayout.draw(canvas);
                            canvas.restore();
                        }
                        return;
                    }
                    offsetY = (getHeight() - drawableHeight) / 2.0f;
                    break;
                case Gravity.TOP:
                default:
                    offsetY = 0.0f;
                    break;
            }
            if (!TextUtils.isEmpty(getText())) {
                super.onDraw(canvas);
            } else {
                drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, Math.round(offsetY));
            }
        }
    }


    /**
     * Sets the start padding to the library gap between box and text, keeping the other three
     * paddings; empty text leaves padding unchanged.
     */
    private void setDrawableAndTextPadding() {
        if (!TextUtils.isEmpty(getText())) {
            setPaddingRelative(RadioButtonResUtils.getDrawableTextPadding(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * Not a plain getter: it sets the follow flag, which re-runs color resolution, and loads
     * animations if they are not loaded yet. The result can be null on the system-drawable path.
     */
    public Drawable getDrawable(boolean followSystemColor) {
        if (!mShowSysCheckBox) {
            setFollowSystemColor(followSystemColor);
            if (mCheckOnAnim == null) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    @SuppressLint("RestrictedApi")
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> normalDrawables, ArrayList<Drawable> animatedDrawables) {
        final AnimatedStateListDrawable c = new AnimatedStateListDrawable();
        if (normalDrawables != null && !normalDrawables.isEmpty()) {
            c.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, normalDrawables.get(NORMAL_ON_RES_INDEX), 1);
            c.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, normalDrawables.get(NORMAL_OFF_RES_INDEX), 2);
            c.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawables.get(ANIMAL_ON_RES_INDEX));
            c.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, normalDrawables.get(ANIMAL_OFF_RES_INDEX));
            c.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawables.get(ANIMAL_ON_RES_INDEX));
            c.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, normalDrawables.get(ANIMAL_OFF_RES_INDEX));
            c.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, normalDrawables.get(ANIMAL_OFF_RES_INDEX));
            c.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, normalDrawables.get(ANIMAL_ON_RES_INDEX));
        }
        // Transition 1 to 2 takes the first animation and 2 to 1 the second, so callers must list
        // the off animation before the on animation.
        if (animatedDrawables != null && !animatedDrawables.isEmpty()) {
            c.addTransition(1, 2, (AnimatedVectorDrawable) animatedDrawables.get(0), false);
            c.addTransition(2, 1, (AnimatedVectorDrawable) animatedDrawables.get(1), false);
        }
        return c;
    }

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged visibility:" + visibility);
        if (mShowSysCheckBox) return;
        if (visibility == View.VISIBLE) {
            if(mFollowSystemColor && !mHasCustomBtnDrawable){
                VThemeIconUtils.setSystemColorOS4(mContext,true, this);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShowSysCheckBox) return;
        if(mFollowSystemColor && !mHasCustomBtnDrawable){
            if (mShouldRefreshDefaultResOnConfigChanged){
                //框色、补充色、文本
                resetDefaultColor(mContext, true, true, true, true);
            }
            VThemeIconUtils.setSystemColorOS4(mContext,true, this);
        }
    }

    @Override
    public boolean hasWindowFocus() {
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    @Override
    public void setChecked(boolean checked) {
        // Animations are loaded before the state changes so the transition is in place when
        // super.setChecked switches state. The null context and zero style checks skip this for
        // calls made while the superclass constructor runs, before initView.
        if (mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()) {
            loadAnimRes();
        }
        // The state description is updated on every call, including calls that do not change the
        // checked value.
        changeCheckedContentDescription(checked);
        if (CHECKBOX_DEBUG)
            VLogUtils.i(TAG, "setChecked:" + checked + " type:" + mCurrentTypeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + "  mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor));
        super.setChecked(checked);
    }

    /**
     * 允许切换按钮时，即使View没有焦点也显示动画。
     *
     * @param allow
     */
    public void allowLoadAnimWithoutFocus(boolean allow) {
        mAllowLoadAnimWithoutFocus = allow;
    }


    public boolean isShowSysCheckBox() {
        return mShowSysCheckBox;
    }

    /**
     * 是否使用系统的Checkbox
     *
     * @return
     */
    private boolean showSysCheckBoxDrawable() {
        //海外不使用系统的Checkbox
        if (VDeviceUtils.isAarOverSeas()) {
            return false;
        }
        //是否设置全局主题标识
        if (mIsApplyGlobalTheme) {
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
            return true;
        }
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
                return false;
            }
            if (VRomVersionUtils.getCurrentRomVersion() < 13.0f) {
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                return true;
            }
            return false;
        } else if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) {
            VLogUtils.d(TAG, "compat to mergedRom");
            return true;
        }
        return false;
    }

    /**
     * On the system path the new id is used without resetTypeId and only the looked-up drawable
     * changes. On the library path an unchanged normalised id does nothing; otherwise drawables
     * are reloaded and the animations cleared so loadAnimRes fetches those of the new type.
     */
    public void changeCheckBoxType(int typeId) {
        if (mShowSysCheckBox) {
            if (mCurrentTypeId != typeId) {
                this.mCurrentTypeId = typeId;
                Drawable drawable = getSysCheckDrawable();
                if (drawable != null) {
                    setButtonDrawable(drawable);
                }
                mCurrentDrawable = drawable;
            }
            return;
        }
        int tempTypeId = resetTypeId(typeId);
        //类型是否发生改变
        if (mCurrentTypeId == tempTypeId) {
            return;
        }
        mCurrentTypeId = tempTypeId;
        //修改初始化图标。
        readDrawable();
        //资源改变为重新加载动画资源
        mCheckOnAnim = null;
        mCheckOffAnim = null;
        updateColor();
    }

    /**
     * Callers cannot learn the stored type on the system-drawable path; they get TYPE_UNKNOWN
     * instead.
     */
    public int getCurrentTypeId() {
        return mShowSysCheckBox ? TYPE_UNKNOWN : mCurrentTypeId;
    }


    @Deprecated
    public void showDrawableSize() {
    }

//******************************************************************************************//
// 拓展
//******************************************************************************************//

    /**
     * 设置是否限制字体大小
     */
    public void fixedFont(boolean fixed) {
        // Takes effect at the next measure and draw, since no relayout is requested here.
        mIsFontLimit = fixed;
    }

    public void setFontLimit(int fontLimit) {
        mFontLimit = fontLimit;
    }

	public int getCurrentCheckMultiStatus() {
		return mCurrentCheckMultiStatus;
	}

	/**
	 * The status is shown as family plus checked flag: all/none checked is all and unchecked none;
	 * all/partial checked is all and unchecked partial; partial/none checked is partial and
	 * unchecked none. For example TYPE_ALL_NONE checked asked for 20 switches to TYPE_ALL_PART and
	 * unchecks. Returns true only when type or checked state changed; the dialog type and unknown
	 * statuses are stored but change nothing visible.
	 */
	public boolean setCheckMultiStatus(int checkMultiStatus) {
		boolean isUpdate = false;
		if (checkMultiStatus == mCurrentCheckMultiStatus) {
			if (CHECKBOX_DEBUG)
				VLogUtils.i(TAG, "setCheckMultiStatus checkStatus:" + checkMultiStatus + " mCurrentCheckMultiStatus:" + mCurrentCheckMultiStatus);
			return false;
		}
		mCurrentCheckMultiStatus = checkMultiStatus;
		// Setting a status also stops taps from toggling, so the box then follows only the stored
		// status.
		mSkipToggle = true;
		changeStateDescription(checkMultiStatus);
		if (CHECKBOX_DEBUG)
			VLogUtils.i(TAG, "setCheckMultiStatus mCurrentTypeId:" + mCurrentTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkMultiStatus);
		// 状态值：10全选，20部分选，30未选
		switch (mCurrentTypeId) {
			case TYPE_ALL_NONE:
			case TYPE_ALL_NONE_PICTURE:
				if (isChecked()) {
					if (checkMultiStatus == 10) {
						break;
					}
					if (checkMultiStatus == 20) {
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
						setChecked(false);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 30) {
						setChecked(false);
						isUpdate = true;
					}
				} else {
					if (checkMultiStatus == 10) {
						setChecked(true);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 20) {
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
						setChecked(true);
						isUpdate = true;
						break;
					}
				}
				break;
			case TYPE_ALL_PART:
			case TYPE_ALL_PART_PICTURE:
				if (isChecked()) {
					if (checkMultiStatus == 10) {
						break;
					}
					if (checkMultiStatus == 20) {
						setChecked(false);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 30) {
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
						setChecked(false);
						isUpdate = true;
						break;
					}
				} else {
					if (checkMultiStatus == 10) {
						setChecked(true);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 20) {
						break;
					}
					if (checkMultiStatus == 30) {
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
						// CompoundButton.setChecked acts only when the value differs, so the state
						// passes through true and the final false is a real change that refreshes
						// the drawable state and notifies listeners.
						setChecked(true);
						setChecked(false);
						isUpdate = true;
						break;
					}
				}
				break;
			case TYPE_PART_NONE:
			case TYPE_PART_NONE_PICTURE:
				if (isChecked()) {
					if (checkMultiStatus == 10) {
						changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
						// Same pattern in reverse: the box is already checked, so it is unchecked
						// first so that the final setChecked(true) is a real change under the new
						// type.
						setChecked(false);
						setChecked(true);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 20) {
						break;
					}
					if (checkMultiStatus == 30) {
						setChecked(false);
						isUpdate = true;
					}
				} else {
					if (checkMultiStatus == 10) {
						changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
						setChecked(true);
						isUpdate = true;
						break;
					}
					if (checkMultiStatus == 20) {
						setChecked(true);
						isUpdate = true;
						break;
					}
				}
				break;
			default:
				break;
		}
		// The listener hears only calls that changed type or checked state, and receives the newly
		// stored status.
		if (mOnCheckedMultiStatusChangeListener == null || !isUpdate) return isUpdate;
		mOnCheckedMultiStatusChangeListener.onStatusChanged(this, mCurrentCheckMultiStatus);
		return isUpdate;
	}

	/**
	 * Registering a listener, null included, also stops taps from toggling.
	 */
	public void setCheckMultiStatusChangeListener(OnCheckMultiStatusChangeListener listener) {
		mSkipToggle = true;
		mOnCheckedMultiStatusChangeListener = listener;
    }

	//***************************关联主题色功能****************************//
	//************************有多种配色方案********************************//

    @Override
    public void setSystemColorByDayModeRom14(int[] color) {
        int newBackgroundColor = color[2];
        //更新系统主题色

        if (mCurrentCheckBackgroundColor != newBackgroundColor) {//if判断的目的为了不重复刷新
            mCurrentCheckBackgroundColor = newBackgroundColor;
            // -1 asks the hook for an override; the base hook returns it unchanged, so the default
            // frame color is used.
            int neutralLightColor = getCurrentCheckFrameColor(-1);
            if (neutralLightColor != -1) {
                mCurrentCheckFrameColor = neutralLightColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            updateColor();
        }
        logInfo("setSystemColorByDayModeRom14:");
    }

    @Override
    public void setSystemColorNightModeRom14(int[] color) {
        // Night mode uses color[2] passed through VThemeIconUtils.overlayColorWhite, then follows
        // the same change check and frame rule as the day version.
        int newBackgroundColor = VThemeIconUtils.overlayColorWhite(color[2]);
        if (mCurrentCheckBackgroundColor != newBackgroundColor) {//if判断的目的为了不重复刷新
            mCurrentCheckBackgroundColor = newBackgroundColor;
            int neutralLightColor = getCurrentCheckFrameColor(-1);
            if (neutralLightColor != -1) {
                mCurrentCheckFrameColor = neutralLightColor;
            } else {
                mCurrentCheckFrameColor = mDefaultCheckFrameColor;
            }
            updateColor();
        }
        logInfo("setSystemColorNightModeRom14");
    }

    @Override
    public void setSystemColorRom13AndLess(float primary) {
        int newBackgroundColor = VThemeIconUtils.getSystemPrimaryColor();
        if (mCurrentCheckBackgroundColor != newBackgroundColor) {
            mCurrentCheckBackgroundColor = newBackgroundColor;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
            updateColor();
        }
        logInfo("setSystemColorRom13AndLess");
    }

	@Override
	public void setViewDefaultColor() {
		if (mCurrentCheckBackgroundColor != mDefaultCheckBackgroundColor
				|| mCurrentCheckFrameColor != mDefaultCheckFrameColor
				|| mCurrentCheckTickColor != mDefaultCheckTickColor) {
			mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
			mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
			mCurrentCheckTickColor = mDefaultCheckTickColor;
			updateColor();
		}
		logInfo("setViewDefaultColor");
	}

	@Override
    public void setMyDynamicColor() {
        int color1 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int color2 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
        int color3 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        color3 = VViewUtils.colorReplaceAlpha(color3, 0.4f);
        if (mCurrentCheckBackgroundColor != color1 || mCurrentCheckFrameColor != color3 || color2 != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = color1;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(color3);
            mCurrentCheckTickColor = color2;
            updateColor();
        }
        logInfo("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night palette: background from primary tone 80, tick from primary tone 20, and frame
        // from neutral-variant tone 60 with its alpha replaced at 0.4.
        int color1 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int color2 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        int color3 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        color3 = VViewUtils.colorReplaceAlpha(color3, 0.4f);
        if (mCurrentCheckBackgroundColor != color1 || mCurrentCheckFrameColor != color3 || color2 != mDefaultCheckTickColor) {
            mCurrentCheckBackgroundColor = color1;
            mCurrentCheckFrameColor = getCurrentCheckFrameColor(color3);
            mCurrentCheckTickColor = color2;
            updateColor();
        }
        logInfo("setMyDynamicColorNightMode");
    }

	/**
	 * 配置改变时是否刷新默认资源，设置成false，则需要自行刷新颜色，默认true，自动刷新
	 *
	 * @param shouldRefreshDefaultResOnConfigChanged true:配置改变的时候会去刷新默认资源,false:不刷新
	 */
	public void setShouldRefreshDefaultResOnConfigChanged(boolean shouldRefreshDefaultResOnConfigChanged) {
		this.mShouldRefreshDefaultResOnConfigChanged = shouldRefreshDefaultResOnConfigChanged;
    }

    /**
     * 重设颜色
     * @param context context环境配置参数
     * @param refreshBg 是否重设背景色
     * @param refreshFrame 是否重设边框色
     * @param refreshTick 是否重设勾色
     * @param refreshText 是否重设文本颜色
     */
    public void resetDefaultColor(Context context, boolean refreshBg, boolean refreshFrame
            , boolean refreshTick, boolean refreshText) {
        if (CHECKBOX_DEBUG) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        if (refreshBg) {
            if (mDefaultCheckBackgroundColorResId != 0) {
                mDefaultCheckBackgroundColor = VResUtils.getColor(mContext, mDefaultCheckBackgroundColorResId);
            } else {
                mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (refreshFrame) {
            if (mDefaultCheckFrameColorResId != 0) {
                mDefaultCheckFrameColor = VResUtils.getColor(mContext, mDefaultCheckFrameColorResId);
            } else {
                int frameColorDef = VResUtils.getColor(mContext, RadioButtonResUtils.getCheckFrameColorResId(mContext));
                mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, frameColorDef);
            }
        }
        if (refreshTick) {
            if (mDefaultCheckTickColorResId != 0) {
                mDefaultCheckTickColor = VResUtils.getColor(mContext, mDefaultCheckTickColorResId);
            } else {
                int tickColorDef = VResUtils.getColor(mContext, RadioButtonResUtils.getCheckTickColorResId(mContext));
                mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, tickColorDef);
            }
        }
        if (refreshText) {
            int colorDef = VResUtils.getColor(mContext, RadioButtonResUtils.getTextColorResId(mContext));
            this.setTextColor(colorDef);
        }
		VThemeIconUtils.setSystemColorOS4(mContext,mFollowSystemColor, this);
	}
}
