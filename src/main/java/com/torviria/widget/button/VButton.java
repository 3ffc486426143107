/*
 * Builds a clickable button from a FrameLayout holding one centred TextView, a single reused
 * GradientDrawable as background, and a progress fill painted in dispatchDraw. The colour, stroke,
 * corner and draw-type setters store their field and then call updateColorAndFillet, which
 * rewrites the drawable and the progress paint from the current fields. Text, size, line and
 * weight setters pass straight to the inner TextView. The progress field starts at -1, so no fill
 * is drawn until setProgress is called.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The library's button: a text in a rounded frame that is either outlined (stroke) or filled,
 * following the theme colour unless told otherwise. A download button draws its progress as a
 * fill that grows from the start edge.
 */
public class VButton extends FrameLayout {
    /** Name of the colour token the main button follows. */
    public static final String TORVIRIA_BUTTON_MAIN_COLOR = "torviria_button_main_color";

    /**
     * Values for setDrawType; updateColorAndFillet treats any value other than FILL or TEXT as
     * stroke, including values outside these three.
     */
    public static final int DRAW_TYPE_STROKE = 1;
    public static final int DRAW_TYPE_FILL = 2;
    public static final int DRAW_TYPE_TEXT = 3;

    /**
     * Used when the theme's accent attribute does not resolve to a plain colour, and as the
     * starting fill and stroke colour.
     */
    private static final int DEFAULT_THEME_COLOR = 0xFF456FFF;

    private final TextView mButtonText;
    private final GradientDrawable mBackground = new GradientDrawable();
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mProgressRect = new RectF();
    private int mDrawType = DRAW_TYPE_STROKE;
    private int mAnimType;
    private int mFillColor = DEFAULT_THEME_COLOR;
    private int mStrokeColor = DEFAULT_THEME_COLOR;
    /**
     * Stroke width in pixels; the constructor sets it to 3 dp.
     */
    private int mStrokeWidth;
    private float mCornerRadius;
    private boolean mFollowColor = true;
    private boolean mFollowFillet = true;
    private boolean mAutoAdjustRow;
    private boolean mAutoAdjustMultiLine;
    /**
     * A negative value means no progress was ever set; setProgress clamps into 0..1, so it cannot
     * become negative again, and 0 still draws nothing because dispatchDraw needs a value above 0.
     */
    private float mProgress = -1f;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // All sizes are dp times density, e.g. at density 2 the stroke is 6 px, the corner radius
        // 60 px and the text padding 32 px by 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        mStrokeWidth = Math.round(density * 3);
        mCornerRadius = density * 30;
        mButtonText = new TextView(context);
        mButtonText.setGravity(Gravity.CENTER);
        mButtonText.setSingleLine(true);
        mButtonText.setEllipsize(TextUtils.TruncateAt.END);
        mButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padH = Math.round(density * 16);
        int padV = Math.round(density * 8);
        mButtonText.setPadding(padH, padV, padH, padV);
        // The text view fills the whole frame, so its padding, not the frame's, sets the space
        // around the text.
        addView(mButtonText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (attrs != null) {
            // A layout may give android:text as a literal or a resource reference; a non-zero
            // resource id is resolved through the context, otherwise the raw value, possibly null,
            // is used.
            CharSequence text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            mButtonText.setText(textRes != 0 ? context.getText(textRes) : text);
        }
        // The field initialiser makes this true here, so the theme colour always replaces the
        // default colour at construction.
        if (mFollowColor) {
            int themeColor = resolveThemeColor(context);
            mFillColor = themeColor;
            mStrokeColor = themeColor;
        }
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        // Builds the background once so the first draw already matches the fields.
        updateColorAndFillet();
    }

    private static int resolveThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // Only a value whose type lies in the colour-int range is taken; a reference to a colour
        // state list or any other type falls back to the default colour.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return DEFAULT_THEME_COLOR;
    }

    public TextView getButtonTextView() {
        return mButtonText;
    }

    /** An icon before the text (null removes it), spaced from the text by 4 dp. */
    public void setIcon(android.graphics.drawable.Drawable icon) {
        // The relative variant puts the icon on the start side, so it moves to the right in
        // right-to-left layouts.
        mButtonText.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        mButtonText.setCompoundDrawablePadding(icon == null ? 0
                : Math.round(getResources().getDisplayMetrics().density * 4));
    }

    public void setText(CharSequence text) {
        mButtonText.setText(text);
    }

    public void setText(String text) {
        mButtonText.setText(text);
    }

    public void setTextColor(int color) {
        mButtonText.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mButtonText.setTextSize(unit, size);
    }

    public void setTextSize(int unit, int size) {
        mButtonText.setTextSize(unit, size);
    }

    public void setMaxLines(int maxLines) {
        // setSingleLine resets the line limit, so setMaxLines must follow it; e.g. with 3, single
        // line is turned off and then the limit becomes 3.
        mButtonText.setSingleLine(maxLines == 1);
        mButtonText.setMaxLines(maxLines);
    }

    public void setMaxWidth(int maxWidth) {
        mButtonText.setMaxWidth(maxWidth);
    }

    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
        // Sets both the frame's minimum and the text's, since the text fills the frame.
        mButtonText.setMinWidth(minWidth);
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
        mButtonText.setMinHeight(minHeight);
    }

    /** Weight from 100 to 900, as a font weight. */
    public void setFontWeight(int weight) {
        Typeface base = mButtonText.getTypeface() != null ? mButtonText.getTypeface() : Typeface.DEFAULT;
        // Numeric weights need API 28; older systems only have bold or normal, so 500 stays normal
        // and 700 becomes bold.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mButtonText.setTypeface(Typeface.create(base, weight, false));
        } else {
            mButtonText.setTypeface(base, weight >= 600 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setFillColor(int color) {
        mFillColor = color;
        updateColorAndFillet();
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        updateColorAndFillet();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        updateColorAndFillet();
    }

    /** True: the button takes the theme colour; false: it keeps the colours set on it. */
    public void setFollowColor(boolean followColor) {
        // No-op when unchanged; turning following off keeps the colours the button already has.
        if (mFollowColor == followColor) {
            return;
        }
        mFollowColor = followColor;
        if (followColor) {
            int themeColor = resolveThemeColor(getContext());
            mFillColor = themeColor;
            mStrokeColor = themeColor;
        }
        updateColorAndFillet();
    }

    /** True: the corners follow the system fillet (fully round); false: square corners. */
    public void setFollowFillet(boolean followFillet) {
        mFollowFillet = followFillet;
        updateColorAndFillet();
    }

    public void setDrawType(int drawType) {
        mDrawType = drawType;
        updateColorAndFillet();
    }

    public int getDrawType() {
        return mDrawType;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    public void setAutoAdjustRow(boolean autoAdjustRow) {
        mAutoAdjustRow = autoAdjustRow;
    }

    /** Lets a long text wrap onto two lines instead of being cut. */
    public void setAutoAdjustMultiLine(boolean autoAdjustMultiLine) {
        mAutoAdjustMultiLine = autoAdjustMultiLine;
        // Same order as setMaxLines: the single-line switch comes first because it resets the line
        // limit that the next step sets to 2.
        mButtonText.setSingleLine(!autoAdjustMultiLine);
        if (autoAdjustMultiLine) {
            mButtonText.setMaxLines(2);
        }
    }

    /** Download progress from 0 to 1 (values out of range are clamped); drawn as a growing fill. */
    public void setProgress(float progress) {
        // E.g. 1.4 becomes 1 and -0.2 becomes 0, which draws no fill; invalidate triggers the
        // redraw.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Fades the button in. */
    public void appearAnim() {
        // Cancelling drops a pending fade-out, whose end action runs only when an animation ends
        // normally, so a button that is fading out is not hidden after it reappears; alpha then
        // restarts from 0.
        animate().cancel();
        setVisibility(VISIBLE);
        setAlpha(0f);
        animate().alpha(1f).setDuration(250).start();
    }

    /** Fades the button out, then hides it. */
    public void disAppearAnim() {
        animate().cancel();
        // The view becomes GONE only if the fade completes; a cancel leaves it visible.
        animate().alpha(0f).setDuration(250).withEndAction(() -> setVisibility(GONE)).start();
    }

    public void updateColorAndFillet() {
        // The fillet flag only switches between the stored radius and square corners.
        mBackground.setCornerRadius(mFollowFillet ? mCornerRadius : 0f);
        if (mDrawType == DRAW_TYPE_FILL) {
            mBackground.setColor(mFillColor);
            // Clears any stroke left by an earlier stroke draw type.
            mBackground.setStroke(0, 0);
        } else if (mDrawType == DRAW_TYPE_TEXT) {
            // Colour 0 is fully transparent, so the text type shows no frame at all.
            mBackground.setColor(0);
            mBackground.setStroke(0, 0);
        } else {
            mBackground.setColor(0);
            mBackground.setStroke(mStrokeWidth, mStrokeColor);
        }
        setBackground(mBackground);
        // The progress fill uses the fill colour in every draw type.
        mProgressPaint.setColor(mFillColor);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mButtonText.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The fill is drawn before the children so the text stays on top of it.
        if (mProgress > 0f) {
            float radius = mFollowFillet ? mCornerRadius : 0f;
            // The rectangle always starts at x = 0; e.g. 300 px wide at 0.4 gives a fill from 0 to
            // 120 px, with the same corner radius as the background.
            mProgressRect.set(0, 0, getWidth() * mProgress, getHeight());
            canvas.drawRoundRect(mProgressRect, radius, radius, mProgressPaint);
        }
        super.dispatchDraw(canvas);
    }
}
