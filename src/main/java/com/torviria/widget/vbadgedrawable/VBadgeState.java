/*
 * Holds every setting a badge is drawn with, and resolves each one in the constructor: first from
 * a saved State, then from the attributes of the badge XML resource or style, then from library
 * defaults. Two State objects are kept. The getters read state, which holds the resolved values.
 * originalState records what callers set explicitly, so most setters write to both. In a State,
 * null Integer fields and the -2 markers mean "not set", which lets the constructor tell a
 * restored value from one that needs a fallback. State is Parcelable, and getOriginalState exposes
 * the State that a later constructor call can take back as savedState.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.StyleRes;
import androidx.annotation.XmlRes;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;

import java.util.Locale;

import com.google.android.material.drawable.DrawableUtils;

/**
 * VBadge 状态管理类
 * <p>
 * 该类负责管理 VBadge 的所有状态属性，包括样式、颜色、大小、位置等。
 * 支持从 XML 资源文件中读取配置，并提供 Parcelable 实现以支持状态保存和恢复。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class VBadgeState {

    /**
     * Created with State defaults and filled in by the constructor; every getter reads from here.
     */
    private final State state = new State();  // 当前状态
    private final State originalState;  // 原始状态（用于恢复）
    /**
     * Stays -1 until the constructor reads the merged ROM version, which then drives the default
     * colour choice.
     */
    private float romVersion = -1;  // ROM 版本

    /**
     * 构造函数
     *
     * @param context          Context
     * @param badgeResId       XML 资源 ID
     * @param defStyleAttr     默认样式属性
     * @param defStyleRes      默认样式资源
     * @param savedState       保存的状态
     */
    VBadgeState(Context context, @XmlRes int badgeResId, @AttrRes int defStyleAttr, @StyleRes int defStyleRes, @Nullable State savedState) {
        // 如果没有保存的状态，创建新的状态对象
        if (savedState == null) {
            // Null means nothing was restored; a fresh State carries the defaults and the -2
            // markers, and it becomes originalState at the end.
            savedState = new State();
        }
        // 设置 XML 资源 ID
        if (badgeResId != 0) {
            // Only a non-zero id overrides the saved one, so a restored State keeps its XML
            // resource when 0 is passed.
            savedState.resId = badgeResId;
        }
        // The working state takes the id as passed, even 0, while attributes are read from
        // savedState.resId, so the two can differ after a restore.
        state.resId = badgeResId;
        // 获取 ROM 版本
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        // 获取样式属性
        TypedArray typedArray = obtainStyledAttributes(context, savedState.resId, defStyleAttr, defStyleRes);
        // Sizes come only from the XML attribute or a dimension resource default and never from
        // savedState, so they are recomputed on each construction.
        Resources resources = context.getResources();
        state.radius = typedArray.getDimensionPixelSize(R.styleable.VBadge_vbadgeRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        state.widePadding = typedArray.getDimensionPixelSize(R.styleable.VBadge_vbadgeWidePadding, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        state.withTextRadius = typedArray.getDimensionPixelSize(R.styleable.VBadge_vbadgeWithTextRadius, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        state.inset = typedArray.getDimensionPixelSize(R.styleable.VBadge_vbadgeInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        state.textInset = typedArray.getDimensionPixelSize(R.styleable.VBadge_vbadgeTextInset, resources.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        // Only an attribute value of exactly 1 turns this on; savedState's flag is not consulted
        // here.
        state.outerAnchorView = typedArray.getInt(R.styleable.VBadge_vbadgeOuterAnchorView, 0) == 1;
        //表示外部没有对alpha进行初始化
        state.alpha = savedState.alpha == -2 ? 255 : savedState.alpha;
        //表示外部没有对visible进行初始化
        state.visible = savedState.visible == null || savedState.visible;
        // A saved -2 means unset, so the XML value is used, or 4 when the attribute is absent;
        // e.g. saved -2 with no attribute gives 4.
        state.maxCharacterCount = savedState.maxCharacterCount == -2 ? typedArray.getInt(R.styleable.VBadge_vbadgeMaxCharacterCount, 4) : savedState.maxCharacterCount;
        // The string "-2" marks no number. A saved number that is not the marker wins. Otherwise
        // an integer vbadgeNumber attribute is stored as its decimal text (e.g. 7 becomes "7").
        // With neither, the marker stays.
        if (!VStringUtils.equalNoNull(savedState.number, String.valueOf(-2))) {
            state.number = savedState.number;
        } else if (typedArray.hasValue(R.styleable.VBadge_vbadgeNumber)) {
            state.number = String.valueOf(typedArray.getInt(R.styleable.VBadge_vbadgeNumber, 0));
        } else {
            state.number = "-2";
        }
        // 批量获取系统颜色
        int[] defColors = BadgeColors.resolveColors(context, romVersion, badgeResId);
        // 颜色配置
        if (savedState.backgroundColor != null) {
            // The background colour is resolved in this order: saved value, XML attribute, ROM
            // defaults from BadgeColors, fixed fallback resource. The ROM defaults are chosen by
            // badgeResId, not by savedState.resId.
            state.backgroundColor = savedState.backgroundColor;
        } else if (typedArray.hasValue(R.styleable.VBadge_vbadgeBackgroundColor)) {
            state.backgroundColor = typedArray.getColor(R.styleable.VBadge_vbadgeBackgroundColor, VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5));
        } else if (defColors != null) {
            state.backgroundColor = defColors[0];
        } else {
            // Fallback，如果没有系统颜色转换为默认颜色
            state.backgroundColor = VResUtils.getColor(context, R.color.torviria_badgedrawable_colortype_red_rom13_5);
        }
        // The text colour follows the same four-step order as the background, using index 1 of the
        // defaults.
        if (savedState.textColor != null) {
            state.textColor = savedState.textColor;
        } else if (typedArray.hasValue(R.styleable.VBadge_vbadgeTextColor)) {
            state.textColor = typedArray.getColor(R.styleable.VBadge_vbadgeTextColor, VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5));
        } else if (defColors != null) {
            state.textColor = defColors[1];
        } else {
            // Fallback，如果没有系统颜色转换为默认颜色
            state.textColor = VResUtils.getColor(context, R.color.torviria_badgedrawable_textcolor_rom13_5);
        }
        // Gravity falls back to the XML attribute and then to 0x800035, the same default
        // getGravity passes.
        state.gravity = savedState.gravity == null ? typedArray.getInt(R.styleable.VBadge_vbadgeGravity, 0x800035) : savedState.gravity;
        state.horizontalOffset = savedState.horizontalOffset == null ? typedArray.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffset, 0) : savedState.horizontalOffset;
        state.verticalOffset = savedState.verticalOffset == null ? typedArray.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffset, 0) : savedState.verticalOffset;
        // The with-text offsets default to the plain offsets resolved just above, so this order
        // matters; e.g. a vertical offset of 4 px with no vbadgeVerticalOffsetWithText gives 4 px
        // for both.
        state.horizontalOffsetWithText = savedState.horizontalOffsetWithText == null ? typedArray.getDimensionPixelOffset(R.styleable.VBadge_vbadgeHorizontalOffsetWithText, state.horizontalOffset) : savedState.horizontalOffsetWithText;
        state.verticalOffsetWithText = savedState.verticalOffsetWithText == null ? typedArray.getDimensionPixelOffset(R.styleable.VBadge_vbadgeVerticalOffsetWithText, state.verticalOffset) : savedState.verticalOffsetWithText;
        // Adjustments have no XML attribute; they are 0 unless a saved value exists.
        state.horizontalAdjustment = savedState.horizontalAdjustment == null ? 0 : savedState.horizontalAdjustment;
        state.verticalAdjustment = savedState.verticalAdjustment == null ? 0 : savedState.verticalAdjustment;
        // Every typedArray read must come before this recycle.
        typedArray.recycle();
        // 设置 Locale
        if (savedState.locale == null) {
            // When none was saved, the default locale of the FORMAT category is used.
            state.locale = Locale.getDefault(Locale.Category.FORMAT);
        } else {
            state.locale = savedState.locale;
        }
        // The very State instance passed in (or created above) is kept, so later setters also
        // change the caller's savedState.
        this.originalState = savedState;
    }

    /**
     * 获取 TypedArray
     */
    private TypedArray obtainStyledAttributes(Context context, @XmlRes int badgeResId, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        // With no XML resource, set stays null and only defStyleAttr and defStyleRes can supply
        // values.
        AttributeSet set = null;
        int defStyle = 0;
        // 从自定义 badge 的 XML 中解析属性及其 style
        if (badgeResId != 0) {
            // Parses the badge XML with the tag name VBadge and takes the style declared on it.
            set = DrawableUtils.parseDrawableXml(context, badgeResId, "VBadge");
            defStyle = set.getStyleAttribute();
        }
        // A style declared in the XML wins; defStyleRes applies only when there is no XML or the
        // XML declares no style.
        if (defStyle == 0) {
            defStyle = defStyleRes;
        }
        return ThemeEnforcementUtils.obtainStyledAttributes(context, set, R.styleable.VBadge, defStyleAttr, defStyle);
    }

    /**
     * 获取垂直方向文本偏移量
     *
     * @return 文本垂直偏移量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getVerticalOffsetWithText() {
        return state.verticalOffsetWithText;
    }

    /**
     * 获取垂直方向偏移量
     *
     * @return 垂直偏移量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getVerticalOffset() {
        return state.verticalOffset;
    }

    /**
     * 检查是否为外层锚点视图
     *
     * @return true 表示是外层锚点视图
     */
    boolean isOuterAnchorView() {
        // Both are written together by the setter; state also holds the XML value, and
        // originalState keeps a value restored from a saved state.
        return state.outerAnchorView || originalState.outerAnchorView;
    }

    /**
     * 检查数字是否为纯数字
     *
     * @return true 表示是纯数字
     */
    boolean isNumeric() {
        // The "-2" marker counts as numeric. Any other text must parse as an int: "99" is numeric,
        // but "99+" and "3000000000" (past the int range) are not.
        String inputStr = state.number;
        if (VStringUtils.equalNoNull(inputStr, "-2")) {
            return true;
        } else {
            try {
                Integer.parseInt(inputStr);
                return true;
            } catch (Throwable e) {
                // Any throwable from parsing, such as NumberFormatException, means not numeric.
                return false;
            }
        }
    }

    /**
     * 检查是否设置了自定义数字
     *
     * @return true 表示设置了自定义数字
     */
    boolean hasCustomNumber() {
        // True for any number other than the "-2" marker; this switches insets and offsets to
        // their with-text values.
        return !VStringUtils.equalNoNull(state.number, "-2");
    }

    /**
     * 检查徽章是否可见
     *
     * @return true 表示徽章可见
     */
    boolean isVisible() {
        return state.visible;
    }

    /**
     * 设置水平调整量
     *
     * @param horizontalAdjustment 水平调整量（像素）
     */
    void setHorizontalAdjustment(@Dimension(unit = Dimension.PX) int horizontalAdjustment) {
        // Written to both states: getters see the value now, and originalState keeps it for a
        // later rebuild.
        originalState.horizontalAdjustment = horizontalAdjustment;
        state.horizontalAdjustment = horizontalAdjustment;
    }

    /**
     * 设置垂直调整量
     *
     * @param verticalAdjustment 垂直调整量（像素）
     */
    void setVerticalAdjustment(@Dimension(unit = Dimension.PX) int verticalAdjustment) {
        originalState.verticalAdjustment = verticalAdjustment;
        state.verticalAdjustment = verticalAdjustment;
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度（0-255）
     */
    void setAlpha(int alpha) {
        originalState.alpha = alpha;
        state.alpha = alpha;
    }

    /**
     * 设置背景颜色
     *
     * @param backgroundColorResId 背景颜色
     */
    void setBackgroundColor(@ColorInt int backgroundColorResId) {
        // Takes a resolved colour int, as the @ColorInt annotation says, not a resource id.
        originalState.backgroundColor = backgroundColorResId;
        state.backgroundColor = backgroundColorResId;
    }

    /**
     * 设置对齐方式
     *
     * @param number 对齐方式
     */
    void setGravity(int number) {
        originalState.gravity = number;
        state.gravity = number;
    }

    /**
     * 设置内边距
     *
     * @param maxCharacterInset 最大字符内边距（像素）
     */
    void setInset(float maxCharacterInset) {
        // Only the working state changes; a new VBadgeState reads the inset from XML again.
        state.inset = maxCharacterInset;
    }

    /**
     * 设置是否为外层锚点视图
     *
     * @param number 是否为外层锚点视图
     */
    void setOuterAnchorView(boolean number) {
        // Written to both states; isOuterAnchorView reads either.
        originalState.outerAnchorView = number;
        state.outerAnchorView = number;
    }

    /**
     * 设置文本颜色
     *
     * @param textColorResId 文本颜色
     */
    void setTextColor(@ColorInt int textColorResId) {
        originalState.textColor = textColorResId;
        state.textColor = textColorResId;
    }

    /**
     * 设置文本内边距
     *
     * @param maxCharacterInset 文本最大字符内边距（像素）
     */
    void setTextInset(float maxCharacterInset) {
        // Only the working state changes, as with setInset.
        state.textInset = maxCharacterInset;
    }

    /**
     * 设置行数
     *
     * @param lineCount 行数
     */
    void setLineCount(int lineCount) {
        // Only the working state changes; the constructor never copies lineCount from a saved
        // State, so it starts at 1.
        state.lineCount = lineCount;
    }

    /**
     * 设置文本水平偏移量
     *
     * @param horizontalOffsetWithTextPx 文本水平偏移量（像素）
     */
    void setHorizontalOffsetWithText(@Dimension(unit = Dimension.PX) int horizontalOffsetWithTextPx) {
        originalState.horizontalOffsetWithText = horizontalOffsetWithTextPx;
        state.horizontalOffsetWithText = horizontalOffsetWithTextPx;
    }

    /**
     * 设置水平偏移量
     *
     * @param horizontalOffsetPx 水平偏移量（像素）
     */
    void setHorizontalOffset(@Dimension(unit = Dimension.PX) int horizontalOffsetPx) {
        originalState.horizontalOffset = horizontalOffsetPx;
        state.horizontalOffset = horizontalOffsetPx;
    }

    /**
     * 设置最大字符数
     *
     * @param maxCharacterCount 最大字符数
     */
    void setMaxCharacterCount(int maxCharacterCount) {
        // Passing -2 restores the unset marker, so a later construction from originalState reads
        // the XML value or 4 again.
        originalState.maxCharacterCount = maxCharacterCount;
        state.maxCharacterCount = maxCharacterCount;
    }

    /**
     * 设置徽章数字
     *
     * @param number 徽章数字
     */
    void setNumber(String number) {
        // Any string is accepted; "-2" means no number, and text such as "New" makes isNumeric
        // false.
        originalState.number = number;
        state.number = number;
    }

    /**
     * 设置 Locale
     *
     * @param locale Locale
     */
    void setLocale(Locale locale) {
        originalState.locale = locale;
        state.locale = locale;
    }

    /**
     * 设置缩放比例
     *
     * @param scale 缩放比例
     */
    void setScale(float scale) {
        // originalState keeps the value, but scale is neither written to a Parcel nor copied by
        // the constructor, so a rebuilt state starts at 1.0.
        originalState.scale = scale;
        state.scale = scale;
    }

    /**
     * 设置垂直文本偏移量
     *
     * @param verticalOffsetWithTextPx 垂直文本偏移量（像素）
     */
    void setVerticalOffsetWithText(@Dimension(unit = Dimension.PX) int verticalOffsetWithTextPx) {
        originalState.verticalOffsetWithText = verticalOffsetWithTextPx;
        state.verticalOffsetWithText = verticalOffsetWithTextPx;
    }

    /**
     * 设置垂直偏移量
     *
     * @param verticalOffsetPx 垂直偏移量（像素）
     */
    void setVerticalOffset(@Dimension(unit = Dimension.PX) int verticalOffsetPx) {
        originalState.verticalOffset = verticalOffsetPx;
        state.verticalOffset = verticalOffsetPx;
    }

    /**
     * 设置可见性
     *
     * @param visible 可见性
     */
    void setVisible(boolean visible) {
        // In originalState a null here is treated as visible by the constructor; this setter
        // always stores a non-null value.
        originalState.visible = visible;
        state.visible = visible;
    }

    /**
     * 重置数字为默认值
     */
    void resetNumber() {
        // Writes the "-2" marker into both states, so hasCustomNumber turns false and insets and
        // offsets go back to their no-text values.
        setNumber("-2");
    }

    /**
     * 获取水平调整量
     *
     * @return 水平调整量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getHorizontalAdjustment() {
        return state.horizontalAdjustment;
    }

    /**
     * 获取垂直调整量
     *
     * @return 垂直调整量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getVerticalAdjustment() {
        return state.verticalAdjustment;
    }

    /**
     * 获取透明度
     *
     * @return 透明度（0-255）
     */
    int getAlpha() {
        return state.alpha;
    }

    /**
     * 获取背景颜色
     *
     * @return 背景颜色
     */
    @ColorInt
    int getBackgroundColor() {
        return state.backgroundColor;
    }

    /**
     * 获取对齐方式
     *
     * @return 对齐方式
     */
    int getGravity() {
        // gravity is an Integer, so the call passes the same default the constructor uses.
        return VStringUtils.safeUnboxInteger(state.gravity, 0x800035);
    }

    /**
     * 获取最大字符内边距
     *
     * @return 最大字符内边距（像素）
     */
    @Dimension(unit = Dimension.PX)
    float getInset() {
        return state.inset;
    }

    /**
     * 获取圆角半径
     *
     * @return 圆角半径（像素）
     */
    public float getRadius() {
        return state.radius;
    }

    /**
     * 获取 XML 资源 ID
     *
     * @return XML 资源 ID
     */
    public int getResId() {
        // The id as passed to the constructor, which may be 0 even when savedState carries a
        // non-zero one.
        return state.resId;
    }

    /**
     * 获取文本颜色
     *
     * @return 文本颜色
     */
    @ColorInt
    int getTextColor() {
        return state.textColor;
    }

    /**
     * 获取文本内边距
     *
     * @return 文本内边距（像素）
     */
    @Dimension(unit = Dimension.PX)
    float getTextInset() {
        return state.textInset;
    }

    /**
     * 获取行数
     *
     * @return 行数
     */
    int getLineCount() {
        return state.lineCount;
    }

    /**
     * 获取宽边距
     *
     * @return 宽边距（像素）
     */
    public float getWidePadding() {
        return state.widePadding;
    }

    /**
     * 获取带文本的圆角半径
     *
     * @return 带文本的圆角半径（像素）
     */
    public float getWithTextRadius() {
        return state.withTextRadius;
    }

    /**
     * 获取文本水平偏移量
     *
     * @return 文本水平偏移量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getHorizontalOffsetWithText() {
        return state.horizontalOffsetWithText;
    }

    /**
     * 获取水平偏移量
     *
     * @return 水平偏移量（像素）
     */
    @Dimension(unit = Dimension.PX)
    int getHorizontalOffset() {
        return state.horizontalOffset;
    }

    /**
     * 获取有效的内边距
     *
     * @return 有效的内边距（像素）
     */
    int getEffectiveInset() {
        // The text inset is used when a number is set, otherwise the plain inset, and the result
        // is truncated toward zero; e.g. 6.8 px becomes 6.
        return (int) (hasCustomNumber() ? state.textInset : state.inset);
    }

    /**
     * 获取最大字符数
     *
     * @return 最大字符数
     */
    int getMaxCharacterCount() {
        return state.maxCharacterCount;
    }

    /**
     * 获取徽章数字
     *
     * @return 徽章数字
     */
    String getNumber() {
        return state.number;
    }

    /**
     * 获取 Locale
     *
     * @return Locale
     */
    Locale getLocale() {
        return state.locale;
    }

    /**
     * 获取原始状态
     *
     * @return 原始状态
     */
    State getOriginalState() {
        // The same object the setters write to, ready to be passed back as savedState.
        return originalState;
    }

    /**
     * 获取 ROM 版本
     *
     * @return ROM 版本
     */
    public float getRomVersion() {
        return romVersion;
    }

    /**
     * 获取缩放比例
     *
     * @return 缩放比例
     */
    float getScale() {
        return state.scale;
    }

    /**
     * 获取总水平偏移量
     *
     * @return 总水平偏移量（像素）
     */
    int getTotalHorizontalOffset() {
        // E.g. number "3", horizontalOffsetWithText 10 and adjustment -2 give 8; with the "-2"
        // marker the plain horizontalOffset is used instead.
        return (hasCustomNumber() ? getHorizontalOffsetWithText() : getHorizontalOffset()) + getHorizontalAdjustment();
    }

    /**
     * 获取总垂直偏移量
     *
     * @return 总垂直偏移量（像素）
     */
    int getTotalVerticalOffset() {
        // The same rule applies vertically: the with-text or plain offset chosen by
        // hasCustomNumber, plus verticalAdjustment.
        return (hasCustomNumber() ? getVerticalOffsetWithText() : getVerticalOffset()) + getVerticalAdjustment();
    }

    /**
     * 状态类
     * <p>
     * 实现 Parcelable 接口，用于保存和恢复 VBadge 的状态。
     */
    public static final class State implements Parcelable {
        /**
         * Null in these Integer fields means not set, so the constructor falls back to XML or a
         * default.
         */
        @Dimension(unit = Dimension.PX)
        private Integer horizontalOffset;  // 水平偏移量
        @Dimension(unit = Dimension.PX)
        private Integer verticalOffset;  // 垂直偏移量
        @Dimension(unit = Dimension.PX)
        private Integer horizontalOffsetWithText;  // 文本水平偏移量
        @Dimension(unit = Dimension.PX)
        private Integer verticalOffsetWithText;  // 文本垂直偏移量
        @Dimension(unit = Dimension.PX)
        private Integer horizontalAdjustment;  // 水平调整量
        @Dimension(unit = Dimension.PX)
        private Integer verticalAdjustment;  // 垂直调整量

        /**
         * Null until set; the constructor then uses the default FORMAT locale.
         */
        private Locale locale;  // Locale

        // XML 资源 ID
        @XmlRes
        private int resId;

        // 最大字符数
        private int maxCharacterCount = -2;
        // 字符内边距
        @Dimension(unit = Dimension.PX)
        private float inset;
        // 文本字符内边距
        @Dimension(unit = Dimension.PX)
        private float textInset;
        // 圆角半径
        private float radius;
        /**
         * Horizontal padding from vbadgeWidePadding; like the other float sizes it is parcelled
         * but not read back by the VBadgeState constructor.
         */
        private float widePadding;
        // 带文本的圆角半径
        private float withTextRadius;

        // 缩放比例
        private float scale = 1.0f;
        // 是否为外层锚点视图
        private boolean outerAnchorView = false;
        // 透明度
        private int alpha = 255;
        // 数字
        private String number = "-2";
        // 文本颜色
        @ColorInt
        private Integer textColor;
        // 背景颜色
        @ColorInt
        private Integer backgroundColor;
        // 行数
        private int lineCount = 1;
        // 对齐方式
        private Integer gravity;
        // 可见性
        private Boolean visible = true;

        /**
         * 获取 XML 资源 ID
         *
         * @return XML 资源 ID
         */
        public int getResId() {
            return resId;
        }

        /**
         * Starts with alpha 255, visible true, number "-2" and maxCharacterCount -2; the Integer
         * fields start as null.
         */
        public State() {
        }

        /**
         * 构造函数（从 Parcel 反序列化）
         *
         * @param in Parcel
         */
        State(@NonNull Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them; a change to one must be
            // mirrored in the other, or every later field is misread. Boxed fields go through
            // readSerializable, so a null survives the round trip.
            resId = in.readInt();
            backgroundColor = (Integer) in.readSerializable();
            textColor = (Integer) in.readSerializable();

            alpha = in.readInt();

            number = in.readString();
            maxCharacterCount = in.readInt();

            lineCount = in.readInt();
            gravity = (Integer) in.readSerializable();

            horizontalOffset = (Integer) in.readSerializable();
            verticalOffset = (Integer) in.readSerializable();

            horizontalOffsetWithText = (Integer) in.readSerializable();
            verticalOffsetWithText = (Integer) in.readSerializable();

            horizontalAdjustment = (Integer) in.readSerializable();
            verticalAdjustment = (Integer) in.readSerializable();

            visible = (Boolean) in.readSerializable();
            locale = (Locale) in.readSerializable();
            // outerAnchorView is a primitive, so the value read back is unboxed; writeToParcel
            // always writes a boxed non-null value here.
            outerAnchorView = (Boolean) in.readSerializable();

            radius = in.readFloat();
            withTextRadius = in.readFloat();
            widePadding = in.readFloat();
            inset = in.readFloat();
            textInset = in.readFloat();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written.
            return 0;
        }

        /**
         * 序列化到 Parcel
         *
         * @param dest  Parcel
         * @param flags 标志
         */
        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            // The order must match State(Parcel); scale is not written, so a State read back has
            // scale 1.0.
            dest.writeInt(resId);
            dest.writeSerializable(backgroundColor);
            dest.writeSerializable(textColor);

            dest.writeInt(alpha);

            dest.writeString(number);
            dest.writeInt(maxCharacterCount);

            dest.writeInt(lineCount);
            dest.writeSerializable(gravity);

            dest.writeSerializable(horizontalOffset);
            dest.writeSerializable(verticalOffset);

            dest.writeSerializable(horizontalOffsetWithText);
            dest.writeSerializable(verticalOffsetWithText);

            dest.writeSerializable(horizontalAdjustment);
            dest.writeSerializable(verticalAdjustment);

            dest.writeSerializable(visible);
            dest.writeSerializable(locale);
            dest.writeSerializable(outerAnchorView);

            dest.writeFloat(radius);
            dest.writeFloat(withTextRadius);
            dest.writeFloat(widePadding);
            dest.writeFloat(inset);
            dest.writeFloat(textInset);
        }

        /**
         * CREATOR
         */
        public static final Creator<State> CREATOR =
                new Creator<State>() {
                    @NonNull
                    @Override
                    public State createFromParcel(@NonNull Parcel in) {
                        // Delegates to the Parcel constructor, which reads in writeToParcel order.
                        return new State(in);
                    }

                    @NonNull
                    @Override
                    public State[] newArray(int size) {
                        return new State[size];
                    }
                };
    }
}
