/*
 * Draws a Button whose outline, when stroke is enabled, is a rounded rectangle painted on top of
 * the normal button content. The shorter constructors chain into the four-argument one, which
 * reads the stroke and corner values from XML, the theme or the RoundButton style. When the button
 * is disabled, the outline color is faded.
 */
package com.android.bbksoundrecorder.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.android.bbksoundrecorder.R;

public class RoundButton extends Button {

    private Paint mPaint;
    private boolean mStrokeEnable = false;
    private int mStrokeColor = 0xFF579CF8;
    private int mStrokeWidth = 9;
    private int mStrokeEndWidth = 3;
    private float mCurrentStrokeWidth;
    private int mCornerRadius = 0;
    private boolean mFilletEnable = false;
    private int mCornerFillet = 0;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // R.style.RoundButton supplies values that neither the XML attributes nor the theme
        // attribute set.
        this(context, attrs, defStyleAttr, R.style.RoundButton);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundButton, defStyleAttr, defStyleRes);

        mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.RoundButton_strokeWidth, mStrokeWidth);
        mStrokeEndWidth = typedArray.getDimensionPixelSize(R.styleable.RoundButton_strokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = typedArray.getBoolean(R.styleable.RoundButton_strokeEnable, mStrokeEnable);
        // The paint uses this width, while the rectangle inset below uses mStrokeWidth.
        mCurrentStrokeWidth = mStrokeWidth;
        mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundButton_cornerRadius, mCornerRadius);
        mFilletEnable = typedArray.getBoolean(R.styleable.RoundButton_filletEnable, mFilletEnable);
        mCornerFillet = typedArray.getDimensionPixelSize(R.styleable.RoundButton_cornerFillet, mCornerFillet);
        mStrokeColor = typedArray.getColor(R.styleable.RoundButton_strokeColor, mStrokeColor);

        // Recycling is done only after every attribute has been read.
        typedArray.recycle();
    }

    private void drawStroke(Canvas canvas) {
        if (mStrokeEnable) {
            // The paint is created on the first draw that has stroke enabled, then reused.
            if (mPaint == null) {
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            }

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor, 0.3f));
            mPaint.setStrokeWidth(mCurrentStrokeWidth);

            // A stroke is centered on its path, so the rectangle is inset by half the width; with
            // integer division, width 9 gives an inset of 4 px.
            float rectLeft = mStrokeWidth / 2;
            float rectTop = mStrokeWidth / 2;
            float rectRight = getWidth() - mStrokeWidth / 2;
            float rectBottom = getHeight() - mStrokeWidth / 2;
            canvas.drawRoundRect(rectLeft, rectTop, rectRight, rectBottom, mCornerRadius, mCornerRadius, mPaint);
        }
    }

    // Scales the alpha channel of the color, keeping its RGB part.
    private int getDisableColor(int color, float alpha) {
        // For 0xFF579CF8 and 0.3, the alpha 255 becomes 76 (0x4C), giving 0x4C579CF8.
        return (int) (Color.alpha(color) * alpha) << 24 | (0x00FFFFFF & color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws first, so the outline sits above the background and text.
        super.onDraw(canvas);
        drawStroke(canvas);
    }

    /**
     * The change appears the next time the view draws.
     */
    public void setStrokeEnable(boolean strokeEnable) {
        mStrokeEnable = strokeEnable;
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
    }
}
