/*
 * Turns layout XML attributes into ResponseAttrs objects, each carrying a ResponsiveCondition for
 * when it applies plus size, spacing, colour and banner settings. Three static entry points share
 * no state. parseBaseAttrs reads standard android attributes through a TypedArray.
 * parseResponsiveAttrs reads the rxui and res-auto namespaces straight from the raw AttributeSet,
 * converting dp, dip, sp and px text itself. parseResponsiveArray reads the same attributes from a
 * ResponseAttr TypedArray, optionally overridden by a referenced style. Both responsive paths
 * finish by attaching a BannerConfig, and unset width and height are marked with -3.
 */
package responsive.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.vivo.libresponsive.R;

import app.lorrabex.ResponsiveCondition;
import app.util2.VLogUtils2;

public class ResponsiveAttrParser {

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, so 28. Callers pass only non-negative values, for which
     * truncation toward zero acts as rounding.
     */
    private static int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Uses the same rounding as dpToPx but scales by scaledDensity, which includes the user's font
     * scale. For example, 14sp at 3.3 gives 46.2 + 0.5 = 46.7, so 46.
     */
    private static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) ((spValue * fontScale) + 0.5f);
    }

    /**
     * Resolves one raw attribute to an int. A resource reference yields the resource id itself. A
     * literal ending in dp, dip, sp or px yields pixels. Anything else, including a missing
     * attribute, yields defaultValue. Callers therefore get either an id or a pixel count,
     * depending on how the XML was written.
     */
    private static int resolveDimensionAttr(AttributeSet attrs, Context context, String namespace, String name, int defaultValue) {
        // getAttributeResourceValue returns defaultValue for a missing attribute or a
        // non-reference literal, so only a differing result means a reference was given.
        int value = attrs.getAttributeResourceValue(namespace, name, defaultValue);
        if (value != defaultValue) {
            return value;
        } else {
            String stringValue = attrs.getAttributeValue(namespace, name);
            if (!TextUtils.isEmpty(stringValue)) {
                // The suffixes are tested in this order, and "dip" does not end with "dp", so it
                // reaches its own branch. replace strips every occurrence of the unit before
                // parsing, not only the trailing one. For example, "16dp" becomes 16, and at
                // density 3 that is 48 px.
                if (stringValue.endsWith("dp")) {
                    float v = parseFloatValue(stringValue.replace("dp", ""));
                    // parseFloatValue returns -1 for malformed text, so this check leaves
                    // defaultValue in place both for bad numbers and for negative sizes such as
                    // "-4dp".
                    if (v >= 0) {
                        // This conversion is the only place context is read, so context must be
                        // non-null whenever the XML holds a dp, dip or sp literal.
                        value = dpToPx(context, v);
                    }
                } else if (stringValue.endsWith("dip")) {
                    float v = parseFloatValue(stringValue.replace("dip", ""));
                    if (v >= 0) {
                        value = dpToPx(context, v);
                    }
                } else if (stringValue.endsWith("sp")) {
                    float v = parseFloatValue(stringValue.replace("sp", ""));
                    if (v >= 0) {
                        value = spToPx(context, v);
                    }
                } else if (stringValue.endsWith("px")) {
                    float v = parseFloatValue(stringValue.replace("px", ""));
                    if (v >= 0) {
                        // Pixel literals are truncated, not rounded: "12.7px" gives 12.
                        value = (int) v;
                    }
                }

            }
            // A bare number with no unit, or a keyword such as match_parent, matches no branch and
            // returns defaultValue unchanged. parseResponsiveAttrs relies on this to detect the
            // layout keywords.
            return value;
        }
    }

    /**
     * 解析基础属性 如 width height padding margin background
     */
    public static ResponseAttrs parseBaseAttrs(AttributeSet attrs, Context context) {
        // Returns an empty ResponseAttrs, never null, when attrs or context is missing, so callers
        // need no null check.
        ResponseAttrs responseAttrs = new ResponseAttrs();
        if (attrs == null || context == null) {
            return responseAttrs;
        }
        // The typed array resolves themes, dimensions and references for the AndroidAttrs
        // styleable. It is recycled at the end, and none of its getters may be called after that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.vivo.libresponsive.R.styleable.AndroidAttrs, 0, 0);
        // -3 marks an absent width or height. It differs from MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2), which getLayoutDimension returns for those keywords.
        responseAttrs.setLayoutWidth(typedArray.getLayoutDimension(com.vivo.libresponsive.R.styleable.AndroidAttrs_android_layout_width, -3));
        responseAttrs.setLayoutHeight(typedArray.getLayoutDimension(com.vivo.libresponsive.R.styleable.AndroidAttrs_android_layout_height, -3));
        // Other dimensions default to 0, so an explicit 0 and a missing attribute look the same to
        // readers.
        responseAttrs.setMinHeight(typedArray.getLayoutDimension(com.vivo.libresponsive.R.styleable.AndroidAttrs_android_minHeight, 0));
        responseAttrs.setMinWidth(typedArray.getLayoutDimension(com.vivo.libresponsive.R.styleable.AndroidAttrs_android_minWidth, 0));

        responseAttrs.setLayoutMargin(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_layout_margin, 0));
        responseAttrs.setLayoutMarginTop(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_layout_marginTop, 0));
        responseAttrs.setLayoutMarginBottom(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_layout_marginBottom, 0));
        responseAttrs.setLayoutMarginStart(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_layout_marginStart, 0));
        responseAttrs.setLayoutMarginEnd(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_layout_marginEnd, 0));

        responseAttrs.setPadding(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_padding, 0));
        responseAttrs.setPaddingTop(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_paddingTop, 0));
        responseAttrs.setPaddingBottom(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_paddingBottom, 0));
        responseAttrs.setPaddingStart(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_paddingStart, 0));
        responseAttrs.setPaddingEnd(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_paddingEnd, 0));

        // Weight is kept as a float on this path, while both responsive paths read it as an int.
        responseAttrs.setLayoutWeight(typedArray.getFloat(R.styleable.AndroidAttrs_android_layout_weight, 0));

        responseAttrs.setBackground(typedArray.getResourceId(R.styleable.AndroidAttrs_android_background, 0));
        responseAttrs.setTextColor(typedArray.getResourceId(R.styleable.AndroidAttrs_android_textColor, 0));
        responseAttrs.setTextSize(typedArray.getLayoutDimension(R.styleable.AndroidAttrs_android_textSize, 0));
        // -1 marks an absent orientation.
        responseAttrs.setOrientation(typedArray.getInt(R.styleable.AndroidAttrs_android_orientation, -1));
        // The android visibility value is stored through setTextGravity, and the responsive paths
        // do the same with response_visible, so readers find it under that getter.
        responseAttrs.setTextGravity(typedArray.getInt(R.styleable.AndroidAttrs_android_visibility, 0));

        // The column count comes from the first of three attributes that yields a non-zero int:
        // android:numColumns, then res-auto spanCount, then rxui num_columns. For example,
        // spanCount 3 with no numColumns gives 3. If all three are absent or 0, the result is 0.
        int num = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 0);
        if (num == 0) {
            num = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "spanCount", 0);
        }
        if (num == 0) {
            num = attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "num_columns", 0);
        }
        responseAttrs.setNumColumns(num);
        // The array is recycled only after every getter above has run. The column lookup reads
        // attrs directly and does not need it.
        typedArray.recycle();
        return responseAttrs;
    }

    /**
     * Returns -1 for any parse failure, including null or non-numeric text, after logging the
     * message. Because -1 is also a valid parsed number, callers treat every negative result as a
     * failure.
     */
    private static float parseFloatValue(String value) {
        float num = -1;
        try {
            num = Float.parseFloat(value);
        } catch (Throwable t) {
            VLogUtils2.error("ParseAttrs", "parseInt t :" + t.getMessage());
        }
        return num;
    }

    /**
     * 解析容器的响应式属性。
     */
    public static ResponseAttrs parseResponsiveAttrs(AttributeSet attrs, Context context) {
        // Unlike parseBaseAttrs, this method returns null when attrs is null, and context is not
        // checked here.
        ResponseAttrs responseAttrs = null;

        if (attrs != null) {
            responseAttrs = new ResponseAttrs();
            // The four condition selectors come from the res-auto namespace. Every attribute read
            // after them comes from the rxui namespace, so a selector written under the rxui
            // prefix is not seen.
            int responsiveStatus = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "responsive_status", 0);
            int responsiveDevice = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "responsive_device", 0);
            int responsiveOS = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "responsive_os", 0);
            int model = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "responsive_model", 0);
            ResponsiveCondition condition = new ResponsiveCondition(responsiveStatus, responsiveDevice, responsiveOS, model);
            responseAttrs.setResponsiveState(condition);
            // The condition bounds default to 0 and go through resolveDimensionAttr, so each is
            // either pixels from a literal or a resource id from a reference.
            condition.setMinHeight(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "responsive_minHeight", 0));
            condition.setMaxHeight(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "responsive_maxHeight", 0));
            condition.setMaxWidth(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "responsive_maxWidth", 0));
            condition.setMinWidth(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "responsive_minWidth", 0));


            // -3 表示未解析出尺寸，再按 match_parent / wrap_content 字符串解析
            int lW = resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_width", -3);
            if (lW == -3) {
                String v = attrs.getAttributeValue("http://schemas.android.com/apk/rxui", "response_layout_width");
                if (TextUtils.equals(v, "match_parent") || TextUtils.equals(v, "fill_parent")) {
                    lW = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (TextUtils.equals(v, "wrap_content")) {
                    lW = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            // Any other text, or no attribute at all, leaves -3, the same absent marker
            // parseBaseAttrs uses.
            responseAttrs.setLayoutWidth(lW);

            // Height mirrors the width handling, including the -3 marker and the keyword fallback.
            int lH = resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_height", -3);
            if (lH == -3) {
                String v = attrs.getAttributeValue("http://schemas.android.com/apk/rxui", "response_layout_height");
                if (TextUtils.equals(v, "match_parent") || TextUtils.equals(v, "fill_parent")) {
                    lH = ViewGroup.LayoutParams.MATCH_PARENT;
                } else if (TextUtils.equals(v, "wrap_content")) {
                    lH = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
            responseAttrs.setLayoutHeight(lH);

            responseAttrs.setMinHeight(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_minHeight", 0));
            responseAttrs.setMinWidth(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_minWidth", 0));
            responseAttrs.setLayoutMargin(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_margin", 0));
            responseAttrs.setLayoutMarginTop(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_marginTop", 0));
            responseAttrs.setLayoutMarginBottom(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_marginBottom", 0));
            responseAttrs.setLayoutMarginStart(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_marginStart", 0));
            responseAttrs.setLayoutMarginEnd(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_layout_marginEnd", 0));

            responseAttrs.setPadding(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_padding", 0));
            responseAttrs.setPaddingTop(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_paddingTop", 0));
            responseAttrs.setPaddingBottom(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_paddingBottom", 0));
            responseAttrs.setPaddingStart(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_paddingStart", 0));
            responseAttrs.setPaddingEnd(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_paddingEnd", 0));
            // Background and text colour accept only resource references. A literal colour such as
            // #FF0000 is not parsed and yields 0.
            responseAttrs.setBackground(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "response_background", 0));
            responseAttrs.setTextColor(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "response_textColor", 0));
            responseAttrs.setTextSize(resolveDimensionAttr(attrs, context, "http://schemas.android.com/apk/rxui", "response_textSize", 0));

            responseAttrs.setNumColumns(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "response_num_columns", 0));
            // width_proportion and height_proportion are kept in the alpha and aspect-ratio
            // fields, so code reading them back must use those getters. 0 means unset.
            responseAttrs.setAlpha(attrs.getAttributeFloatValue("http://schemas.android.com/apk/rxui", "width_proportion", 0));
            responseAttrs.setAspectRatio(attrs.getAttributeFloatValue("http://schemas.android.com/apk/rxui", "height_proportion", 0));
            // The two hover flags go to the enabled and visible fields. hover_content and
            // hover_controller below are stored as resource ids in the layout-mode and gravity
            // fields.
            responseAttrs.setEnabled(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "response_hover_ab_synchronized", false));

            // -1 means the attribute is absent or not an int. The text fallback then maps vertical
            // to 1 and horizontal to 0, matching the LinearLayout constants, and any other text
            // keeps -1.
            int orientation = attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "response_orientation", -1);
            if (orientation == -1) {
                String v = attrs.getAttributeValue("http://schemas.android.com/apk/rxui", "response_orientation");
                if (TextUtils.equals(v, "vertical")) {
                    orientation = 1;
                } else if (TextUtils.equals(v, "horizontal")) {
                    orientation = 0;
                }
            }
            responseAttrs.setOrientation(orientation);
            // Weight is read as an int here, unlike the float read in parseBaseAttrs.
            responseAttrs.setLayoutWeight(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "response_layout_weight", 0));
            responseAttrs.setLayoutMode(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "hover_content", 0));
            responseAttrs.setGravity(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "hover_controller", 0));
            responseAttrs.setVisible(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "response_hover_ab_async", false));
            responseAttrs.setAppearAnim(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "appear_anim", 0));
            responseAttrs.setDisappearAnim(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "disappear_anim", 0));
            responseAttrs.setTextGravity(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "response_visible", 0));

            // A BannerConfig is always attached here, even when no banner attribute is present,
            // and its fields then hold the defaults.
            parseBannerAttrs(responseAttrs, attrs);

        }
        // A null result means attrs was null. Otherwise every field has been set, with defaults
        // for absent attributes.
        return responseAttrs;

    }

    /**
     * Reads the fifteen banner_* attributes from the rxui namespace. Values read with
     * getAttributeResourceValue store the referenced resource id, not a resolved size or drawable.
     * Sizes, dot references, item count, dot count, type and duration default to -1, margins to 0
     * and flags to false. applyBannerAttrs fills the same fields from a TypedArray, so the two
     * must be changed together.
     */
    private static void parseBannerAttrs(ResponseAttrs responseAttrs, AttributeSet attrs) {

        BannerConfig bannerConfig = new BannerConfig();

        bannerConfig.setBannerAdapt(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "banner_adapt", false));

        bannerConfig.setBannerItemNum(attrs.getAttributeFloatValue("http://schemas.android.com/apk/rxui", "banner_item_num", -1));
        // A literal width such as 120dp is not a reference, so it yields -1 here; only a reference
        // to a dimension resource is kept.
        bannerConfig.setBannerWidth(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_item_width", -1));
        bannerConfig.setBannerHeight(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_item_height", -1));
        bannerConfig.setItemMargin(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_item_margin", 0));

        bannerConfig.setType(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "banner_default_type", -1));

        bannerConfig.setShowDots(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "banner_show_dots", false));
        bannerConfig.setDotsCount(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "banner_dots_count", -1));
        bannerConfig.setFocusDotRef(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_focus_dot", -1));
        bannerConfig.setNormalDotRef(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_normal_dot", -1));
        bannerConfig.setDotMargin(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_dot_margin", 0));
        bannerConfig.setDotWidth(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_dot_width", -1));
        bannerConfig.setDotHeight(attrs.getAttributeResourceValue("http://schemas.android.com/apk/rxui", "banner_dot_height", -1));

        bannerConfig.setAutoLoop(attrs.getAttributeBooleanValue("http://schemas.android.com/apk/rxui", "banner_auto_loop", false));
        bannerConfig.setLoopDuration(attrs.getAttributeIntValue("http://schemas.android.com/apk/rxui", "banner_loop_duration", -1));
        responseAttrs.setTransition(bannerConfig);
    }

    /**
     * TypedArray counterpart of parseBannerAttrs with the same defaults. getResourceId keeps the
     * id of a referenced dimension or drawable rather than its value, and a literal size yields
     * the default.
     */
    private static void applyBannerAttrs(ResponseAttrs responseAttrs, TypedArray typedArray) {
        //解析Bannerview相关属性
        BannerConfig bannerConfig = new BannerConfig();
        bannerConfig.setBannerAdapt(typedArray.getBoolean(R.styleable.ResponseAttr_banner_adapt, false));

        bannerConfig.setBannerItemNum(typedArray.getFloat(R.styleable.ResponseAttr_banner_item_num, -1));
        bannerConfig.setBannerWidth(typedArray.getResourceId(R.styleable.ResponseAttr_banner_item_width, -1));
        bannerConfig.setBannerHeight(typedArray.getResourceId(R.styleable.ResponseAttr_banner_item_height, -1));
        bannerConfig.setItemMargin(typedArray.getResourceId(R.styleable.ResponseAttr_banner_item_margin, 0));

        bannerConfig.setType(typedArray.getInt(R.styleable.ResponseAttr_banner_default_type, -1));

        bannerConfig.setShowDots(typedArray.getBoolean(R.styleable.ResponseAttr_banner_show_dots, false));
        bannerConfig.setDotsCount(typedArray.getInt(R.styleable.ResponseAttr_banner_dots_count, -1));
        bannerConfig.setFocusDotRef(typedArray.getResourceId(R.styleable.ResponseAttr_banner_focus_dot, -1));
        bannerConfig.setNormalDotRef(typedArray.getResourceId(R.styleable.ResponseAttr_banner_normal_dot, -1));
        bannerConfig.setDotMargin(typedArray.getResourceId(R.styleable.ResponseAttr_banner_dot_margin, 0));
        bannerConfig.setDotWidth(typedArray.getResourceId(R.styleable.ResponseAttr_banner_dot_width, -1));
        bannerConfig.setDotHeight(typedArray.getResourceId(R.styleable.ResponseAttr_banner_dot_height, -1));

        bannerConfig.setAutoLoop(typedArray.getBoolean(R.styleable.ResponseAttr_banner_auto_loop, false));
        bannerConfig.setLoopDuration(typedArray.getInt(R.styleable.ResponseAttr_banner_loop_duration, -1));
        responseAttrs.setTransition(bannerConfig);
    }

    /**
     * Builds ResponseAttrs from an already obtained ResponseAttr array. The caller keeps ownership
     * of typedArray, which is read but not recycled here. The style array obtained inside is
     * recycled before returning.
     */
    public static ResponseAttrs parseResponsiveArray(Context context, TypedArray typedArray) {
        // getIndexCount counts only attributes actually present, so an element with no responsive
        // attributes yields null rather than a ResponseAttrs full of defaults.
        if (typedArray == null || typedArray.getIndexCount() <= 0) {
            return null;
        }
        ResponseAttrs responseAttrs = new ResponseAttrs();

        // These are the inline condition values. They are replaced below when a style is
        // referenced through rxui_style_responsive.
        int responsiveStatus = typedArray.getInt(R.styleable.ResponseAttr_responsive_status, 0);
        int responsiveDevice = typedArray.getInt(R.styleable.ResponseAttr_responsive_device, 0);
        int responsiveOS = typedArray.getInt(R.styleable.ResponseAttr_responsive_os, 0);
        int model = typedArray.getInt(R.styleable.ResponseAttr_responsive_model, 0);
        ResponsiveCondition condition = new ResponsiveCondition(responsiveStatus, responsiveDevice, responsiveOS, model);
        condition.setMinHeight(typedArray.getLayoutDimension(R.styleable.ResponseAttr_responsive_minHeight, 0));
        condition.setMaxHeight(typedArray.getLayoutDimension(R.styleable.ResponseAttr_responsive_maxHeight, 0));
        condition.setMaxWidth(typedArray.getLayoutDimension(R.styleable.ResponseAttr_responsive_maxWidth, 0));
        condition.setMinWidth(typedArray.getLayoutDimension(R.styleable.ResponseAttr_responsive_minWidth, 0));
        int typeSet = typedArray.getResourceId(R.styleable.ResponseAttr_rxui_style_responsive, 0);
        // 0 means no style reference. Without a context the style cannot be resolved, and the
        // inline values stand.
        if (typeSet > 0 && context != null) {
            TypedArray typedArray2 = context.getTheme().obtainStyledAttributes(typeSet, R.styleable.ResponseAttr);
            if (typedArray2 != null) {
                // When the style defines any attribute, all eight condition fields are
                // overwritten, with 0 for those the style omits. For example, an inline
                // responsive_minWidth of 600px plus a style that sets only responsive_status
                // leaves minWidth at 0.
                if (typedArray2.getIndexCount() > 0) {
                    condition.setStatus(typedArray2.getInt(R.styleable.ResponseAttr_responsive_status, 0));
                    condition.setDevice(typedArray2.getInt(R.styleable.ResponseAttr_responsive_device, 0));
                    condition.setOs(typedArray2.getInt(R.styleable.ResponseAttr_responsive_os, 0));
                    condition.setModel(typedArray2.getInt(R.styleable.ResponseAttr_responsive_model, 0));
                    condition.setMinHeight(typedArray2.getLayoutDimension(R.styleable.ResponseAttr_responsive_minHeight, 0));
                    condition.setMaxHeight(typedArray2.getLayoutDimension(R.styleable.ResponseAttr_responsive_maxHeight, 0));
                    condition.setMaxWidth(typedArray2.getLayoutDimension(R.styleable.ResponseAttr_responsive_maxWidth, 0));
                    condition.setMinWidth(typedArray2.getLayoutDimension(R.styleable.ResponseAttr_responsive_minWidth, 0));
                }
                // Recycled whether or not it held attributes; it is not read after this point.
                typedArray2.recycle();
            }
        }
        // Attached only after the optional style override, so the stored condition reflects the
        // final values.
        responseAttrs.setResponsiveState(condition);
        // getLayoutDimension already returns MATCH_PARENT or WRAP_CONTENT for those keywords, so
        // only a missing attribute leaves the -3 marker, and no text fallback is needed.
        responseAttrs.setLayoutWidth(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_width, -3));
        responseAttrs.setLayoutHeight(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_height, -3));
        responseAttrs.setMinHeight(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_minHeight, 0));
        responseAttrs.setMinWidth(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_minWidth, 0));

        responseAttrs.setLayoutMargin(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_margin, 0));
        responseAttrs.setLayoutMarginTop(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_marginTop, 0));
        responseAttrs.setLayoutMarginBottom(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_marginBottom, 0));
        responseAttrs.setLayoutMarginStart(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_marginStart, 0));
        responseAttrs.setLayoutMarginEnd(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_layout_marginEnd, 0));

        responseAttrs.setPadding(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_padding, 0));
        responseAttrs.setPaddingTop(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_paddingTop, 0));
        responseAttrs.setPaddingBottom(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_paddingBottom, 0));
        responseAttrs.setPaddingStart(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_paddingStart, 0));
        responseAttrs.setPaddingEnd(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_paddingEnd, 0));
        responseAttrs.setBackground(typedArray.getResourceId(R.styleable.ResponseAttr_response_background, 0));
        responseAttrs.setTextColor(typedArray.getResourceId(R.styleable.ResponseAttr_response_textColor, 0));
        responseAttrs.setTextSize(typedArray.getLayoutDimension(R.styleable.ResponseAttr_response_textSize, 0));

        // response_visible is stored through setTextGravity, as in parseResponsiveAttrs.
        responseAttrs.setNumColumns(typedArray.getInt(R.styleable.ResponseAttr_response_num_columns, 0));
        responseAttrs.setTextGravity(typedArray.getInt(R.styleable.ResponseAttr_response_visible, 0));
        responseAttrs.setLayoutWeight(typedArray.getInt(R.styleable.ResponseAttr_response_layout_weight, 0));

        // Same orientation fallback as parseResponsiveAttrs: an int value wins, otherwise the text
        // vertical or horizontal is mapped to 1 or 0.
        int orientation = typedArray.getInt(R.styleable.ResponseAttr_response_orientation, -1);
        if (orientation == -1) {
            String v = typedArray.getString(R.styleable.ResponseAttr_response_orientation);
            if (TextUtils.equals(v, "vertical")) {
                orientation = 1;
            } else if (TextUtils.equals(v, "horizontal")) {
                orientation = 0;
            }
        }
        responseAttrs.setOrientation(orientation);
        responseAttrs.setAlpha(typedArray.getFloat(R.styleable.ResponseAttr_width_proportion, 0));
        responseAttrs.setAspectRatio(typedArray.getFloat(R.styleable.ResponseAttr_height_proportion, 0));
        responseAttrs.setVisible(typedArray.getBoolean(R.styleable.ResponseAttr_response_hover_ab_async, false));
        responseAttrs.setEnabled(typedArray.getBoolean(R.styleable.ResponseAttr_response_hover_ab_synchronized, false));
        responseAttrs.setLayoutMode(typedArray.getResourceId(R.styleable.ResponseAttr_hover_content, 0));
        responseAttrs.setGravity(typedArray.getResourceId(R.styleable.ResponseAttr_hover_controller, 0));
        responseAttrs.setAppearAnim(typedArray.getResourceId(R.styleable.ResponseAttr_appear_anim, 0));
        responseAttrs.setDisappearAnim(typedArray.getResourceId(R.styleable.ResponseAttr_disappear_anim, 0));
        // Banner settings come from the same array, so a BannerConfig is attached whenever this
        // method returns non-null.
        applyBannerAttrs(responseAttrs, typedArray);
        return responseAttrs;
    }

}
