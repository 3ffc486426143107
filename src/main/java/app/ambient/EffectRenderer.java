/*
 * Declares the drawing and configuration calls that HighlightDrawable forwards to its renderer.
 * The border-highlight setters return BorderHighLightBuilder and the ambient shape, gradient and
 * light calls return AmbientLightDrawable, so chaining on a result continues on that concrete
 * type.
 */
package app.ambient;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;

/**
 * A renderer interface that actual drawing and effect settings are delegated to.
 */
public interface EffectRenderer {

    /**
     * Render the effect onto the given canvas.
     *
     * @param canvas the drawing surface
     */
    void drawEffect(Canvas canvas);

    BorderHighLightBuilder setPadding(int left, int top, int right, int bottom);

    /**
     * HighlightDrawable calls this from onBoundsChange with the drawable's new bounds.
     */
    void updateBounds(Rect rect);

    BorderHighLightBuilder hide();

    BorderHighLightBuilder setStrokeWidth(float strokeWidth);

    BorderHighLightBuilder setGlowRange(int startOffset, int endOffset);

    BorderHighLightBuilder setSize(float width, float height);

    BorderHighLightBuilder setAnimated(boolean animated);

    BorderHighLightBuilder setColorStops(int[] colorStops, float[] offsets);

    BorderHighLightBuilder initEffect();

    BorderHighLightBuilder show();

    AmbientLightDrawable addGradient(int orientation, int[] colors, float[] stops, float[] range);

    AmbientLightDrawable addCornerRadius(int corner, float radius);

    AmbientLightDrawable setMargin(int top, int bottom);

    AmbientLightDrawable setBlendMode(int blendMode);

    /**
     * Backs HighlightDrawable.getOpacity, just as setAlphaValue and setColorFilter2 back its
     * setAlpha and setColorFilter.
     */
    int getOpacity2();

    AmbientLightDrawable setDirection(boolean isRightToLeft, int flipMode);

    AmbientLightDrawable setLightLevel(int level);

    AmbientLightDrawable addGlowArc(int direction, float centerX, float centerY, float radius, float bodyOffset, float fadeDistance);

    AmbientLightDrawable addShadow(int type,float radius, float spread,float color, float alpha, float left, float right, float top, float bottom);

    AmbientLightDrawable addBorderArc(int direction, float centerX, float centerY, float baseRadius, float startAngleRad, float sweepAngleRad);

    /**
     * Takes no arguments, unlike the other add calls; HighlightDrawable.addBorder forwards to it
     * and then returns itself.
     */
    AmbientLightDrawable addBorder();

    AmbientLightDrawable addSpot(int depth, float centerX, float centerY);

    AmbientLightDrawable addRoundRect(int type, float radius, float alpha, float red, float green);

    void setAlphaValue(int brightnessAlpha);

    void setColorFilter2(ColorFilter colorFilter);
}
