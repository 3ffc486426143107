/*
 * Draws a soft shadow strip behind a navigation container by rendering a rectangle with a shadow
 * layer into a bitmap and installing that bitmap as the view background. onSizeChanged drives
 * this: when the size is positive, blur mode is off and no drawable is recorded,
 * setBackgroundCompat builds the bitmap through createShadowBitmap and passes it to setBackground.
 * The setBackground override records every drawable it receives, including the generated one. So
 * the bitmap is built at most once until the recorded drawable changes, and later size changes
 * only reapply it.
 */
package com.torviria.widget.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VBottomNavigationShadow extends FrameLayout {
    private float mShadowLimit;
    private int mShadowColor;
    private Paint shadowPaint;
    private Drawable mCustomDrawable;

    public VBottomNavigationShadow(Context context) {
        this(context, null);
    }

    public VBottomNavigationShadow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBottomNavigationShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * The bitmap is drawn at a quarter of the view size to save memory and is stretched back up as
     * a background; sizes under 4 px are kept at a bitmap of at least 1 px, as createBitmap rejects zero.
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight, float shadowLimit, int shadowColor, int fillColor) {
        // With a 1080 x 200 view and the 20 px limit, the bitmap is 270 x 50 and the shadow radius
        // is 5. The rectangle runs from (5, 5) to (265, 45), which leaves a band for the blur on
        // every side.
        int shadowSize = 4;
        int cornerRadius = 0;
        int shadowOffset = 0;
        int shadowWidth2 = Math.max(1, shadowWidth / shadowSize);
        int shadowHeight2 = Math.max(1, shadowHeight / shadowSize);
        int cornerRadius2 = cornerRadius / shadowSize;
        int shadowOffset2 = shadowOffset / shadowSize;
        float shadowLimit2 = shadowLimit / (float) shadowSize;
        Bitmap output = Bitmap.createBitmap(shadowWidth2, shadowHeight2, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        RectF shadowRect = new RectF(
                shadowLimit2,
                shadowLimit2 + (shadowOffset2 > 0 ? shadowOffset2 : 0),
                (float) shadowWidth2 - shadowLimit2,
                (float) shadowHeight2 - shadowLimit2
        );
        shadowPaint.setColor(fillColor);
        // In the layout editor preview the shadow layer is skipped, so only the fill is drawn
        // there.
        if (!isInEditMode()) {
            shadowPaint.setShadowLayer(shadowLimit2, shadowOffset2, 0, shadowColor);
        }
        canvas.drawRoundRect(shadowRect, cornerRadius2, cornerRadius2, shadowPaint);
        return output;
    }

    /**
     * Initializes attribute fields.
     */
    private void initAttributes(final AttributeSet attrs) {
        // Shadow attributes
        mShadowLimit = 20.00f;
        mShadowColor = getResources().getColor(R.color.torviria_bottomnavigationview_divider_shadow_color_rom13_5);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        initAttributes(attrs);
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Top padding equal to the shadow limit of 20 px keeps children below the band where the
        // shadow is drawn.
        setPadding(0, (int) mShadowLimit, 0, 0);
    }

    private void setBackgroundCompat(int width, int height) {
        Bitmap background = createShadowBitmap(
                width,
                height,
                mShadowLimit,
                mShadowColor,
                Color.TRANSPARENT);

        BitmapDrawable drawable = new BitmapDrawable(background);
        setBackground(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension, the blur flag on VBottomNavigationView or an already recorded drawable
        // each suppress bitmap generation; a recorded drawable is set again instead.
        if (w <= 0 || h <= 0 || VBottomNavigationView.mIsAdapterBlur || null != mCustomDrawable) {

            if(null != mCustomDrawable){
                setBackground(mCustomDrawable);
            }
        } else {
            setBackgroundCompat(w, h);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        // The drawable is recorded after the superclass has applied it, so the shadow bitmap from
        // setBackgroundCompat also counts as the custom drawable and stops later regeneration.
        super.setBackground(background);
        mCustomDrawable = background;
    }
}
