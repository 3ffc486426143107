/*
 * Null-tolerant helpers around Android views; most return quietly, or give null, 0, {0, 0} or
 * false, when the view is null. They cover look-ups and ViewStub inflation, keyed tags, and size,
 * margin and padding edits that write layout params back. They also cover visibility and
 * accessibility, and a scale-down press animation attached as a touch listener. The rest handle
 * drawable tinting, colour alpha arithmetic, state-list colours and text sizing. No state is
 * shared beyond the constants.
 */
package com.torviria.core.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;


/**
 * Null-safe view helpers: size, margins, padding, tags, colours and the press animation.
 */
public class VViewUtils {

    private static final String TAG = "VViewUtils";
    /**
     * The scale a pressed view shrinks to: 0.9 gives 90% of its size on both axes.
     */
    private static final float PRESS_SCALE = 0.9f;
    /**
     * Length in ms of each press and release scale animation.
     */
    private static final long PRESS_DURATION = 200L;

    // ---- look-ups ----

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    /** Inflates the ViewStub of that id in parent with the layout, or finds its view if inflated. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T inflateVS(View parent, int stubId, int layoutResId) {
        if (parent == null) {
            return null;
        }
        // A later call finds whatever view now has stubId: the inflated view only when the stub's
        // inflatedId equals stubId, otherwise possibly null.
        View stub = parent.findViewById(stubId);
        if (stub instanceof ViewStub) {
            ViewStub viewStub = (ViewStub) stub;
            // An unavailable layout id keeps the layout the stub was declared with.
            if (VResUtils.isAvailableResId(layoutResId)) {
                viewStub.setLayoutResource(layoutResId);
            }
            // inflate replaces the stub in its parent, so this branch runs at most once per stub.
            return (T) viewStub.inflate();
        }
        return (T) stub;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    public static View getChildAt(ViewGroup group, int index) {
        // Negative or too-large indices give null.
        if (group == null || index < 0 || index >= group.getChildCount()) {
            return null;
        }
        return group.getChildAt(index);
    }

    public static int getChildCount(ViewGroup group) {
        return group == null ? 0 : group.getChildCount();
    }

    public static Activity getActivityFromContext(Context context) {
        // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around an Activity, until
        // an Activity turns up. A base context that is not a wrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isScreenOrientationLand(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The version of the system symbol font; 0 where the ROM has none. */
    public static int getSymbolFontVersion() {
        // 0 is also the result when the property is unset or not a number, through
        // VSystemPropertiesUtils.get.
        return VSystemPropertiesUtils.get("persist.vivo.symbol_font.version", 0);
    }

    // ---- tags ----

    @SuppressWarnings("unchecked")
    public static <T> T getTag(View view, int key) {
        return view == null ? null : (T) view.getTag(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getTag(View view, int key, T def) {
        // A missing tag or null view gives def. The cast is unchecked, so a tag of another type
        // fails with a ClassCastException only where the caller uses it as T.
        Object tag = view == null ? null : view.getTag(key);
        return tag == null ? def : (T) tag;
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    /** The keyed tags of a view (for logs), read from View#mKeyedTags. */
    public static Bundle getTagKeyedBundle(View view) {
        Bundle bundle = new Bundle();
        // Reads the private keyed-tag SparseArray by reflection; when that is absent or not a
        // SparseArray, the bundle stays empty.
        Object tags = VReflectionUtils.getDeclaredFieldValue(view, "mKeyedTags");
        if (tags instanceof SparseArray) {
            SparseArray<?> array = (SparseArray<?>) tags;
            for (int i = 0; i < array.size(); i++) {
                // Each key becomes its id resource name and each value its String.valueOf text, so
                // two keys resolving to the same name keep only the later value.
                bundle.putString(VResUtils.getIdResNameByValue(view.getContext(), array.keyAt(i)), String.valueOf(array.valueAt(i)));
            }
        }
        return bundle;
    }

    // ---- size, margins, padding ----

    /** {width, height} as laid out. */
    public static int[] getViewWidthHeight(View view) {
        // Laid-out size, which is 0 before the first layout.
        return view == null ? new int[]{0, 0} : new int[]{view.getWidth(), view.getHeight()};
    }

    /** {width, height} measured with the given specs (0: unspecified). */
    public static int[] getViewMeasureWidthHeight(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (view == null) {
            return new int[]{0, 0};
        }
        // This runs a real measure, so the view's measured size stays changed after the return. A
        // spec of 0 is MeasureSpec UNSPECIFIED with size 0.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static int[] getPaddingTopBottom(View view) {
        return view == null ? new int[]{0, 0} : new int[]{view.getPaddingTop(), view.getPaddingBottom()};
    }

    public static int[] getMarginTopBottom(View view) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        return lp == null ? new int[]{0, 0} : new int[]{lp.topMargin, lp.bottomMargin};
    }

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect rect) {
        if (parent == null || descendant == null || rect == null) {
            return;
        }
        // Starts from the descendant's own bounds at its origin and converts them into parent
        // coordinates, scroll offsets included. A view that is not a descendant makes the
        // framework throw IllegalArgumentException.
        rect.set(0, 0, descendant.getWidth(), descendant.getHeight());
        parent.offsetDescendantRectToMyCoords(descendant, rect);
    }

    public static boolean isTouchInTarget(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        // Event coordinates are local to the receiving view, so the check runs against 0..width
        // and 0..height with edges included: x 100 on a 100-wide view counts as inside.
        float x = event.getX();
        float y = event.getY();
        return x >= 0 && y >= 0 && x <= view.getWidth() && y <= view.getHeight();
    }

    public static void setWidth(View view, int width) {
        // Integer.MIN_VALUE marks the untouched side; it cannot collide with MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2).
        setWidthHeight(view, width, Integer.MIN_VALUE);
    }

    public static void setHeight(View view, int height) {
        setWidthHeight(view, Integer.MIN_VALUE, height);
    }

    /** Integer.MIN_VALUE leaves that side as it is. */
    public static void setWidthHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // A view without params gets plain WRAP_CONTENT ones before the requested side is
            // written.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (width != Integer.MIN_VALUE) {
            lp.width = width;
        }
        if (height != Integer.MIN_VALUE) {
            lp.height = height;
        }
        // setLayoutParams is called even when the existing object was edited, so the view requests
        // a new layout.
        view.setLayoutParams(lp);
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setMaxWidth(View view, int maxWidth) {
        // TextView and ImageView take a real max width. Other views only get their layout width
        // lowered when it is above maxWidth, so for a positive maxWidth the MATCH_PARENT and
        // WRAP_CONTENT widths are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setMaxWidth(maxWidth);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setMaxWidth(maxWidth);
        } else if (view != null && view.getLayoutParams() != null && view.getLayoutParams().width > maxWidth) {
            setWidth(view, maxWidth);
        }
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        // Only MarginLayoutParams carry margins; for other params each margin setter does nothing
        // and getMarginTopBottom gives {0, 0}.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        // Params are written back only on a change, so an unchanged margin triggers no new layout
        // request.
        if (lp != null && lp.topMargin != margin) {
            lp.topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStart(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginStart() != margin) {
            lp.setMarginStart(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginEnd(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null && lp.getMarginEnd() != margin) {
            lp.setMarginEnd(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        ViewGroup.MarginLayoutParams lp = marginParams(view);
        if (lp != null) {
            // Unlike the single-side setters, this writes back even when both margins are
            // unchanged.
            lp.setMarginStart(start);
            lp.setMarginEnd(end);
            view.setLayoutParams(lp);
        }
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static void setPaddingRelativeStartEnd(View view, int start, int end) {
        if (view != null) {
            // Top and bottom keep their current values; relative padding maps start and end to
            // left or right by layout direction.
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int bottom) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
        }
    }

    /** Takes a View or a ViewParent: a ViewGroup among them clips its children and padding. */
    public static void setClipChildrenClipToPadding(Object parent, boolean clip) {
        // A ViewParent that is not a ViewGroup, or null, is ignored.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(clip);
            ((ViewGroup) parent).setClipToPadding(clip);
        }
    }

    // ---- visibility, alpha, position ----

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        // The call is skipped when the visibility already matches.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setTransitionAlpha(View view, float alpha) {
        if (view != null) {
            view.setTransitionAlpha(alpha);
        }
    }

    public static void setTranslationX(View view, float x) {
        if (view != null) {
            view.setTranslationX(x);
        }
    }

    public static void setTranslationY(View view, float y) {
        if (view != null) {
            view.setTranslationY(y);
        }
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view != null) {
            view.setImportantForAccessibility(mode);
        }
    }

    public static void setAccessibilityTraversalBefore(View view, View before) {
        if (view != null && before != null) {
            // Traversal order needs a real id, so a view without one gets a generated id, changing
            // before's id as a side effect.
            if (before.getId() == View.NO_ID) {
                before.setId(View.generateViewId());
            }
            view.setAccessibilityTraversalBefore(before.getId());
        }
    }

    // ---- listeners ----

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setonTouchListener(View view, View.OnTouchListener listener) {
        if (view != null) {
            view.setOnTouchListener(listener);
        }
    }

    /** The view shrinks a little while pressed and comes back on release. */
    public static void setClickAnimByTouchListener(View view) {
        setClickAnim(view, true);
    }

    /** As {@link #setClickAnimByTouchListener}, leaving the touch to the view's own handling. */
    public static void setClickAnimByTouchListenerNoConsume(View view) {
        setClickAnim(view, false);
    }

    private static void setClickAnim(View view, boolean consumeOnUp) {
        if (view == null) {
            return;
        }
        // This replaces any touch listener already on the view. Returning false on down lets the
        // view's own touch handling still see the gesture and show its pressed state.
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animateScale(v, PRESS_SCALE);
                    break;
                case MotionEvent.ACTION_UP:
                    animateScale(v, 1f);
                    // With consumeOnUp, an enabled view released inside its bounds is clicked here
                    // and the up is consumed, so the view's own handling fires no second click.
                    // Otherwise the up falls through to the view.
                    if (consumeOnUp && v.isEnabled() && isTouchInTarget(v, event)) {
                        v.performClick();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel restores full size without any click.
                    animateScale(v, 1f);
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    private static void animateScale(View view, float to) {
        // Each animation starts from the current scale, so a release during the press animation
        // reverses from wherever the view is.
        ValueAnimator animator = ValueAnimator.ofFloat(view.getScaleX(), to);
        animator.setDuration(PRESS_DURATION);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
        animator.start();
    }

    // ---- background, drawables, colours ----

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            // alpha is clamped to 0..1 and scaled to 0..255: 0.5 gives 127.5, which rounds to 128.
            drawable.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint) {
        return tintDrawableColor(drawable, tint, PorterDuff.Mode.SRC_IN);
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // Mutating keeps the tint from spreading to drawables that share the same state. The
        // returned drawable is the one to use.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(tint);
        tinted.setTintMode(mode);
        return tinted;
    }

    /** The round-cornered drawable inside a background (through insets and layers). */
    public static Drawable getRoundDrawable(Drawable drawable) {
        // Recurses through insets and into the first layer of a layered drawable; other drawable
        // types, or null, come back unchanged.
        if (drawable instanceof InsetDrawable) {
            return getRoundDrawable(((InsetDrawable) drawable).getDrawable());
        }
        if (drawable instanceof LayerDrawable && ((LayerDrawable) drawable).getNumberOfLayers() > 0) {
            return getRoundDrawable(((LayerDrawable) drawable).getDrawable(0));
        }
        return drawable;
    }

    public static void setRoundDrawableColor(VRoundedCornerDrawable drawable, int solidColor, int strokeWidth, int strokeColor) {
        if (drawable != null) {
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
        }
    }

    /** Radii of the corners: top-left, top-right, bottom-right, bottom-left. */
    public static void setCornerRadii(VRoundedCornerDrawable drawable, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (drawable != null) {
            drawable.setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
        }
    }

    /** The colour with its alpha multiplied by alpha. */
    public static int colorPlusAlpha(int color, float alpha) {
        // Color 0x80FF0000 (alpha 128) with alpha 0.5 gives 64, so the result is 0x40FF0000.
        int a = Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha)));
        // The shift puts the new alpha in the top byte; with an alpha of 255 the int is negative,
        // which is how opaque ARGB colours are stored.
        return (color & 0x00FFFFFF) | (a << 24);
    }

    /** The colour with its alpha replaced by alpha. */
    public static int colorReplaceAlpha(int color, float alpha) {
        // The colour's own alpha is ignored: 0.5 always gives round(127.5) = 128.
        int a = Math.round(255 * Math.max(0f, Math.min(1f, alpha)));
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static ColorStateList generateStateListColors(int disabledColor, int pressedColor, int normalColor) {
        // The first matching state set wins, so disabled beats pressed; the empty set at the end
        // is the fallback for every other state.
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {android.R.attr.state_pressed}, {}},
                new int[]{disabledColor, pressedColor, normalColor});
    }

    public static ColorStateList generateStateListColors(int normalColor, int pressedColor, int selectedColor, int checkedColor, int focusedColor) {
        // The order sets priority: pressed, then selected, checked and focused, then normal. There
        // is no disabled entry, so a disabled view uses these same colours.
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {android.R.attr.state_checked},
                        {android.R.attr.state_focused}, {}},
                new int[]{pressedColor, selectedColor, checkedColor, focusedColor, normalColor});
    }

    // ---- text ----

    public static void setTextColor(TextView view, ColorStateList colors) {
        // A null list is ignored, keeping the current text colours.
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setAutoSizeTextTypeWithDefaults(TextView view, int type) {
        if (view != null) {
            view.setAutoSizeTextTypeWithDefaults(type);
        }
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(View view, float[] presetSizes, int unit) {
        if (view instanceof TextView) {
            // Preset sizes are rounded to whole values in unit before TextView gets them, so 13.6
            // becomes 14.
            int[] sizes = new int[presetSizes.length];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = Math.round(presetSizes[i]);
            }
            ((TextView) view).setAutoSizeTextTypeUniformWithPresetSizes(sizes, unit);
        }
    }

    /**
     * Text that does not fit width x height shrinks (down to half its size, never above the
     * limit font size in sp).
     */
    public static void viewAutoSize(View view, int width, int height, int limitFontSize) {
        if (!(view instanceof TextView) || width <= 0 || height <= 0) {
            return;
        }
        TextView textView = (TextView) view;
        // scaledDensity turns the sp limit into px with the user's font scale included: a limit of
        // 16 with scaledDensity 3 caps the size at 48px.
        float density = textView.getResources().getDisplayMetrics().scaledDensity;
        float size = textView.getTextSize();
        if (limitFontSize > 0) {
            size = Math.min(size, limitFontSize * density);
        }
        // The floor is half the starting, possibly capped, size, so shrinking stops at 24px for a
        // 48px start.
        float min = size / 2f;
        CharSequence text = textView.getText();
        while (size > min && text != null
                && (textView.getPaint().measureText(text, 0, text.length()) > width || textView.getLineHeight() > height)) {
            size -= 1f;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        // The size is applied again after the loop, so a cap from limitFontSize takes effect even
        // when no shrinking step ran.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
