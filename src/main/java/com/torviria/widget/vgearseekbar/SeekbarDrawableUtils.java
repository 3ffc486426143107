/*
 * Static helpers for seekbar visuals: ROM-version checks decide which thumb is built, vector
 * thumbs are recolored by path name through reflection on platform or compat vector internals, and
 * track LayerDrawables are assembled with the background, secondary-progress and progress ids that
 * a ProgressBar looks up. Thumb creation runs through getThumbDrawable, createLightThumb,
 * createNormalThumb and createFilledThumb, then ends in getFilledVectorDrawable. Reflected handles
 * are cached in static fields on first lookup and shared by every later call. Layer builders
 * derive a corner radius of half the bar height and center layers vertically.
 */
package com.torviria.widget.vgearseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;
import android.view.ContextThemeWrapper;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.bridge.ContextBridge;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SeekbarDrawableUtils {

    /**
     * These reflective handles are filled lazily by getFilledVectorDrawable and reused by all
     * later calls; a lookup that throws leaves its field null, so the next call tries again.
     */
    private static Method setFillColorMethod;
    private static Method setStrokeColorMethod;
    private static Field vectorStateField;
    private static Field vgTargetsMapField;
    /**
     * Read once at class load but not final; every check below reads its current value.
     */
    public static boolean overSeas = VReflectionUtils.isOverSeas();
    /**
     * Pixel sizes are computed once at class load from dp values; fourDp and fourDpSpacing are
     * equal.
     */
    public static final int sixDp = VResUtils.dp2Px(6);
    public static final int fourDp = VResUtils.dp2Px(4);
    public static final int threeDp = VResUtils.dp2Px(3);
    public static final int zeroDp = VResUtils.dp2Px(0);
    public static final int fourDpSpacing = VResUtils.dp2Px(4);
    public static final int eightDp = VResUtils.dp2Px(8);
    public static final int twentyFourDp = VResUtils.dp2Px(24);

    /**
     * True only on overseas builds strictly above 5, so a 5.0 ROM returns false;
     * isOverseasRomAbove5 gives the same result.
     */
    public static boolean isRomAbove5(Context context) {
        return isOverseasRomAbove(context, 5f);
    }

    public static boolean isRomAbove6(Context context) {
        return isOverseasRomAbove(context, 6f);
    }

    /**
     * Strictly above: a domestic 15.0 returns false here but true from isDomesticRomAtLeast15.
     */
    public static boolean isDomesticRomAbove15(Context context) {
        return !overSeas && VRomVersionUtils.getMergedRomVersion(context) > 15.0f;
    }

    public static boolean isDomesticRomAtLeast15(Context context) {
        return !overSeas && VRomVersionUtils.getMergedRomVersion(context) >= 15.0f;
    }

    /**
     * Only overseas builds below 7 qualify, so 7.0 itself is excluded.
     */
    public static boolean isOverseasRomBelow7(Context context) {
        return overSeas && VRomVersionUtils.getMergedRomVersion(context) < 7.0f;
    }

    /**
     * Inclusive bound: a domestic 14.0 already returns true.
     */
    public static boolean isDomesticRomAbove14(Context context) {
        return VRomVersionUtils.getMergedRomVersion(context) >= 14.0f && !overSeas;
    }

    /**
     * A domestic 15.0 gives false here, while isRomAbove5OrDomestic15 returns true for it.
     */
    public static boolean isRomAbove6OrDomestic15(Context context) {
        return isRomAbove6(context) || isDomesticRomAbove15(context);
    }

    public static boolean isRomAbove5OrDomestic15(Context context) {
        return isRomAbove5(context) || isDomesticRomAtLeast15(context);
    }

    private static boolean isOverseasRomAbove(Context context, float version) {
        return overSeas && VRomVersionUtils.getMergedRomVersion(context) > version;
    }

    public static boolean isOverseasRomAbove5(Context context) {
        return overSeas && VRomVersionUtils.getMergedRomVersion(context) > 5.0f;
    }

    /**
     * Only overseas ROMs at or below 5 get the color drawable. Domestic builds and overseas builds
     * above 5 get the vector thumb with inner color -1, which is opaque white as an ARGB int and
     * not the Integer.MIN_VALUE sentinel, so the resource default inner color is bypassed.
     */
    public static Drawable getThumbDrawable(Context context, @ColorInt int color) {
        if (overSeas) {
            if (isOverseasRomAbove5(context)) {
                return createLightThumb(context, color, -1);
            }
            return createThemedThumb(context, color);
        }
        return createLightThumb(context, color, -1);
    }

    public static Drawable createLightThumb(Context context, @ColorInt int thumbColor, @ColorInt int innerColor) {
        return createNormalThumb(context, R.drawable.torviria_seekbar_thumb_normal_light_rom13_5, thumbColor, innerColor);
    }

    /**
     * The color drawable needs all three conditions: overseas, a ROM at or below 5, and
     * allowColorDrawable. Pass Integer.MIN_VALUE as innerColor to get the resource default inner
     * color.
     */
    public static Drawable getThumbDrawableForMode(Context context, @ColorInt int thumbColor, @ColorInt int innerColor, boolean allowColorDrawable) {
        if (overSeas && !isRomAbove5(context) && allowColorDrawable) {
            return createThemedThumb(context, thumbColor);
        }
        return createLightThumb(context, thumbColor, innerColor);
    }

    /**
     * No vector recoloring happens on this path; the result comes entirely from ColorDrawables.
     */
    public static Drawable createThemedThumb(Context context, @ColorInt int color) {
        return ColorDrawables.createColorDrawable(context, color);
    }

    /**
     * Loads the vector drawable and recolors its named paths through reflection on the platform VectorDrawable.
     */
    public static VectorDrawable getFilledVectorDrawable(Context context, int resId, Map<String, Integer> fillColors, Map<String, Integer> outerColors, boolean fillOuter) {
        // This same instance is returned whether or not recoloring succeeds, since every failure
        // below is caught.
        SafeVectorDrawable createFromResource = SafeVectorDrawable.createFromResource(context.getResources(), resId);
        try {
            // The class lookups run on every call; only the Field and Method handles are cached.
            Class<?> stateClass = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            Class<?> fullPathClass = Class.forName("android.graphics.drawable.VectorDrawable$VFullPath");
            if (vectorStateField == null) {
                vectorStateField = VectorDrawable.class.getDeclaredField("mVectorState");
                vectorStateField.setAccessible(true);
            }
            Object vectorState = vectorStateField.get(createFromResource);
            if (vgTargetsMapField == null) {
                vgTargetsMapField = stateClass.getDeclaredField("mVGTargetsMap");
                vgTargetsMapField.setAccessible(true);
            }
            // Path objects are looked up in this map by the same names used as keys in fillColors
            // and outerColors.
            ArrayMap<String, Object> arrayMap = (ArrayMap) vgTargetsMapField.get(vectorState);
            if (setFillColorMethod == null) {
                setFillColorMethod = fullPathClass.getDeclaredMethod("setFillColor", Integer.TYPE);
                setFillColorMethod.setAccessible(true);
            }
            if (setStrokeColorMethod == null) {
                setStrokeColorMethod = fullPathClass.getDeclaredMethod("setStrokeColor", Integer.TYPE);
                setStrokeColorMethod.setAccessible(true);
            }
            // A name missing from the map yields null, and invoking on a null receiver throws
            // NullPointerException, which the catch logs; entries after it stay unapplied.
            for (String name : fillColors.keySet()) {
                setFillColorMethod.invoke(arrayMap.get(name), fillColors.get(name));
            }
            // fillOuter chooses fill or stroke for the outer paths; createNormalThumb passes
            // false, so its outer color goes to the stroke.
            if (fillOuter) {
                for (String name : outerColors.keySet()) {
                    setFillColorMethod.invoke(arrayMap.get(name), outerColors.get(name));
                }
            } else {
                for (String name : outerColors.keySet()) {
                    setStrokeColorMethod.invoke(arrayMap.get(name), outerColors.get(name));
                }
            }
        } catch (Exception e) {
            // Failures such as a field or method not being found are only logged at debug level.
            VLogUtils.d("VSeekbarUtil_6.0.2.4", "fillSvgColor error:" + e.getMessage());
        }
        return createFromResource;
    }

    static Drawable createNormalThumb(Context context, @DrawableRes int resId, @ColorInt int outerColor, @ColorInt int innerColor) {
        return createFilledThumb(context, resId, outerColor, innerColor, false);
    }

    /**
     * Builds one inner and one outer color entry for the thumb vector's two named paths, then
     * hands both maps to getFilledVectorDrawable.
     */
    static Drawable createFilledThumb(Context context, @DrawableRes int resId, @ColorInt int outerColor, @ColorInt int innerColor, boolean fillOuter) {
        HashMap innerColors = new HashMap();
        HashMap outerColors = new HashMap();
        // This is read on every call, even when innerColor is supplied and this value goes unused.
        int color = context.getResources().getColor(R.color.torviria_seekbar_thumb_color_rom13_5);
        int mappedResId = resId;
        // A ContextBridge context remaps resId before loading; any other context loads resId
        // unchanged.
        if (context instanceof ContextBridge) {
            mappedResId = ((ContextBridge) context).getResMapId(resId);
        }
        // Integer.MIN_VALUE means no inner color was given; every other value, including 0 (fully
        // transparent), is applied as is.
        if (innerColor != Integer.MIN_VALUE) {
            innerColors.put("SEEKBAR_THUMB_INNER_ROM13_5", Integer.valueOf(innerColor));
        } else {
            innerColors.put("SEEKBAR_THUMB_INNER_ROM13_5", Integer.valueOf(color));
        }
        outerColors.put("SEEKBAR_THUMB_ROM13_5", Integer.valueOf(outerColor));
        return getFilledVectorDrawable(context, mappedResId, innerColors, outerColors, fillOuter);
    }

    /**
     * Reflects into android.os.SystemProperties.get(key, default); any exception, such as the
     * class being unavailable, returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest for positive values; for example, 3 dp at
     * density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public static int dipToPx(Context context, int dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Returns null for a null drawable or one without a positive intrinsic size, such as a
        // ColorDrawable reporting -1.
        if (drawable == null) {
            return null;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            return null;
        }
        // Only an opacity of -1, PixelFormat.OPAQUE, gets RGB_565; any other value keeps alpha
        // with ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        try {
            // setNightMode(0) is tried reflectively; if it throws, a fresh Canvas on the same
            // bitmap is used, so drawing still goes ahead.
            VReflectionUtils.invokeMethod(canvas, "setNightMode", new Class[]{int.class}, new Object[]{0});
        } catch (NoSuchMethodError | Exception e) {
            canvas = new Canvas(bitmap);
        }
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A null target leaves the drawable uncolored; only the fill of the named path changes.
     */
    public static Drawable createVectorCompatWithFill(Context context, int resId, String targetName, int color) {
        VectorDrawableCompat vectorCompat = createVectorCompat(context, 0, resId);
        if (vectorCompat != null) {
            Object targetByName = VReflectionUtils.invokeMethod(vectorCompat, "getTargetByName", new Class[]{String.class}, new Object[]{targetName});
            if (targetByName != null) {
                VReflectionUtils.invokeMethod(targetByName, "setFillColor", new Class[]{int.class}, new Object[]{color});
            }
        }
        return vectorCompat;
    }

    public static VectorDrawableCompat createVectorCompat(Context context, int themeResId, int resId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
        // mutate() gives this drawable its own state, so recoloring it does not change other
        // drawables loaded from the same resource.
        return (VectorDrawableCompat) VectorDrawableCompat.create(context.getResources(), resId, contextThemeWrapper.getTheme()).mutate();
    }

    public static LayerDrawable createGearLayer(Context context, int backgroundColor, int progressColor, int secondaryColor) {
        return createGearLayerDrawable(context, backgroundColor, progressColor, secondaryColor, context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width), true, false);
    }

    public static LayerDrawable createGearLayerWithWidth(Context context, int backgroundColor, int progressColor, int secondaryColor, int width, boolean rounded) {
        int layerHeight = width;
        if (layerHeight <= 0) {
            // A non-positive width picks the dimension by the overseas flag read from
            // VReflectionUtils, not from the cached overSeas field.
            layerHeight = context.getResources().getDimensionPixelSize(VReflectionUtils.isOverSeas() ? R.dimen.seekbar_gear_width_vos5 : R.dimen.seekbar_gear_width);
        }
        return createGearLayerDrawable(context, backgroundColor, progressColor, secondaryColor, layerHeight, rounded, false);
    }

    /**
     * Builds a three-layer track of background, secondary progress and progress. Each progress
     * shape is wrapped in a left-anchored ScaleDrawable and then in a horizontal ClipDrawable.
     */
    public static LayerDrawable createGearLayerDrawable(Context context, int backgroundColor, int progressColor, int secondaryColor, int width, boolean rounded, boolean roundedBitmap) {
        int dimensionPixelSize = width;
        if (dimensionPixelSize <= 0) {
            dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        }
        // Half the height gives pill-shaped ends; for example, a 12 px bar gives a 6 px radius.
        int radius = dimensionPixelSize / 2;
        GradientDrawable backgroundDrawable = createGradientDrawable(-1, -1, backgroundColor, true, 0.0f);
        GradientDrawable secondaryDrawable = createGradientDrawable(-1, -1, secondaryColor, true, 0.0f);
        // A width scale of 1.0 narrows the shape with the level from the left: level 2500 on a 400
        // px bar leaves 400 - 400*7500/10000 = 100 px, which keeps the rounded end at the progress
        // edge; -1 turns off height scaling.
        Drawable secondaryProgress = new ScaleDrawable(secondaryDrawable, 3, 1.0f, -1.0f);
        ClipDrawable clipDrawable = new ClipDrawable(secondaryProgress, 3, 1);
        GradientDrawable progressDrawable = createGradientDrawable(-1, -1, progressColor, true, 0.0f);
        if (rounded) {
            backgroundDrawable.setCornerRadius(radius);
            secondaryDrawable.setCornerRadius(radius);
            progressDrawable.setCornerRadius(radius);
        }
        Drawable progress = new ScaleDrawable(progressDrawable, 3, 1.0f, -1.0f);
        Drawable[] drawableArr = {backgroundDrawable, clipDrawable, new ClipDrawable(progress, 3, 1)};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        // These are android.R.id.background, secondaryProgress and progress, the ids that
        // applyLayerColors and a ProgressBar look up.
        layerDrawable.setId(0, 16908288);
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        // Only the background layer is centered vertically at the fixed height; the two progress
        // layers fill the full bounds.
        layerDrawable.setLayerGravity(0, 16);
        layerDrawable.setLayerHeight(0, dimensionPixelSize);
        return layerDrawable;
    }

    /**
     * A width or height of -1 skips setSize, so the shape takes its bounds. Shape 0 is a rectangle
     * that uses cornerRadius, and shape 1 is an oval that ignores it.
     */
    public static GradientDrawable createGradientDrawable(int width, int height, int color, boolean rectangle, float cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (!(width == -1 || height == -1)) {
            gradientDrawable.setSize(width, height);
        }
        if (rectangle) {
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(cornerRadius);
        } else {
            gradientDrawable.setShape(1);
        }
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * Returns null if background or progress is null. With keepOriginal false, each input is
     * rasterized and rounded to half the layer height.
     */
    public static LayerDrawable createLayerDrawable(Context context, Drawable background, Drawable progress, Drawable secondaryProgress, int height, boolean keepOriginal) {
        Drawable backgroundLayer;
        Drawable progressLayer;
        if (background == null || progress == null) {
            return null;
        }
        int layerHeight = height;
        if (height <= 0) {
            layerHeight = context.getResources().getDimensionPixelSize(R.dimen.seekbar_gear_width);
        }
        int radius = layerHeight / 2;
        if (keepOriginal) {
            backgroundLayer = background;
            progressLayer = progress;
        } else {
            backgroundLayer = createRoundedDrawable(context, background, radius);
            progressLayer = createRoundedDrawable(context, progress, radius);
        }
        // The progress layers here are wrapped only in ScaleDrawable, without the ClipDrawable
        // used in createGearLayerDrawable.
        Drawable scaleDrawable = new ScaleDrawable(progressLayer, 3, 1.0f, -1.0f);
        // Without a secondary drawable, the secondary layer reuses the background drawable, so it
        // draws like the track.
        if (secondaryProgress != null) {
            background = secondaryProgress;
        }
        Drawable secondaryLayer = keepOriginal ? background : createRoundedDrawable(context, background, radius);
        Drawable[] drawableArr = {backgroundLayer, new ScaleDrawable(secondaryLayer, 3, 1.0f, -1.0f), scaleDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(drawableArr);
        layerDrawable.setId(0, 16908288);
        // The layer order here is secondary progress second and progress third, the same as
        // createGearLayerDrawable.
        layerDrawable.setId(1, 16908303);
        layerDrawable.setId(2, 16908301);
        // All three layers are centered vertically at the same fixed height, unlike
        // createGearLayerDrawable, which sizes only the background.
        layerDrawable.setLayerGravity(0, 16);
        layerDrawable.setLayerGravity(1, 16);
        layerDrawable.setLayerGravity(2, 16);
        layerDrawable.setLayerHeight(0, layerHeight);
        layerDrawable.setLayerHeight(1, layerHeight);
        layerDrawable.setLayerHeight(2, layerHeight);
        return layerDrawable;
    }

    /**
     * Rounding applies to a bitmap snapshot taken at intrinsic size, so later changes to the
     * source drawable do not show.
     */
    public static Drawable createRoundedDrawable(Context context, Drawable drawable, int cornerRadius) {
        RoundedBitmapDrawable create = RoundedBitmapDrawableFactory.create(context.getResources(), drawableToBitmap(drawable));
        create.setCornerRadius(cornerRadius);
        return create;
    }

    /**
     * A null normal drawable gives null. Pressed is added before selected, and StateListDrawable
     * uses the first matching set, so pressed wins when both apply; the empty set added last
     * matches any other state.
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed, Drawable selected) {
        if (normal == null) {
            return null;
        }
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (pressed != null) {
            stateListDrawable.addState(new int[]{16842919}, pressed);
        }
        if (selected != null) {
            stateListDrawable.addState(new int[]{16842913}, selected);
        }
        stateListDrawable.addState(new int[0], normal);
        return stateListDrawable;
    }

    /**
     * Colors the background, progress and secondary progress layers with colors[0], colors[1] and colors[2].
     */
    public static boolean applyLayerColors(Drawable drawable, int[] colors) {
        // Colors beyond the first three are ignored; any failed precondition returns false without
        // touching the drawable.
        if (drawable == null || colors == null || colors.length < 3 || !(drawable instanceof LayerDrawable)) {
            return false;
        }
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        // Math.min(3, n) <= 1 is the same as n <= 1, so two layers pass; a layer id that is not
        // found yields null, which applyColor skips.
        if (Math.min(3, layerDrawable.getNumberOfLayers()) <= 1) {
            return false;
        }
        applyColor(layerDrawable.findDrawableByLayerId(android.R.id.background), colors[0]);
        applyColor(layerDrawable.findDrawableByLayerId(android.R.id.progress), colors[1]);
        applyColor(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), colors[2]);
        return true;
    }

    /**
     * GradientDrawable and ColorDrawable get their color replaced. Anything else, including the
     * clip-wrapped progress layers from createGearLayerDrawable, is tinted with SRC_IN, which
     * keeps its alpha and replaces its color.
     */
    protected static void applyColor(Drawable drawable, int color) {
        if (drawable != null) {
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(color);
            } else if (drawable instanceof ColorDrawable) {
                ((ColorDrawable) drawable).setColor(color);
            } else {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Scales the color's alpha instead of replacing it: 0x80FF0000 with 0.5 gives 128*0.5 = 64, so
     * 0x40FF0000. A product above 255 wraps; for example, 255*2 = 510 keeps only 0xFE in the top
     * byte.
     */
    public static int withAlpha(int color, float alpha) {
        return (color & 16777215) | (((int) (Color.alpha(color) * alpha)) << 24);
    }

    /**
     * The reflected method is looked up on every call. A null target from an unknown name throws
     * inside the loop, is logged, and stops the remaining entries. The drawable is returned as
     * passed, and anything that is not a platform VectorDrawable, compat vectors included, is only
     * logged.
     */
    public static Drawable fillVectorFillColors(Drawable drawable, HashMap<String, Integer> colors) {
        if (drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            try {
                Method getTargetByName = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                getTargetByName.setAccessible(true);
                for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                    Object target = getTargetByName.invoke(vectorDrawable, entry.getKey());
                    Method setColor = target.getClass().getDeclaredMethod("setFillColor", Integer.TYPE);
                    setColor.setAccessible(true);
                    setColor.invoke(target, entry.getValue());
                }
            } catch (Exception e) {
                VLogUtils.e("VSeekbarUtil_6.0.2.4", "getSvgAfterFillColor:" + e.getMessage());
            }
        } else {
            VLogUtils.e("VSeekbarUtil_6.0.2.4", "not VectorDrawable");
        }
        return drawable;
    }

    /**
     * Same flow as fillVectorFillColors, but it sets the stroke color of each named path; errors
     * log the same message text.
     */
    public static Drawable fillVectorStrokeColors(Drawable drawable, HashMap<String, Integer> colors) {
        if (drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            try {
                Method getTargetByName = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
                getTargetByName.setAccessible(true);
                for (Map.Entry<String, Integer> entry : colors.entrySet()) {
                    Object target = getTargetByName.invoke(vectorDrawable, entry.getKey());
                    Method setColor = target.getClass().getDeclaredMethod("setStrokeColor", Integer.TYPE);
                    setColor.setAccessible(true);
                    setColor.invoke(target, entry.getValue());
                }
            } catch (Exception e) {
                VLogUtils.e("VSeekbarUtil_6.0.2.4", "getSvgAfterFillColor:" + e.getMessage());
            }
        } else {
            VLogUtils.e("VSeekbarUtil_6.0.2.4", "not VectorDrawable");
        }
        return drawable;
    }

}
