/*
 * Acts as the base drawable for view effects: it draws and sizes an optional inner EffectDrawable
 * and otherwise does nothing. The create factory picks the renderer by type, and subclasses fill
 * in viewRef and the inner drawable. The Drawable callbacks for drawing, alpha, color filter,
 * opacity and bounds forward to the inner drawable when it exists and fall back to no-ops or
 * defaults before that. The EffectRenderer builder methods return null here; only a subclass
 * override returns an instance to chain on.
 */
package app.ambient;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

import app.canvas.effect.EffectDrawable;

import util.FeatureManager;
import util.Logger;

public class BaseEffectDrawable extends Drawable implements EffectRenderer {

    /**
     * Held weakly so that this drawable does not keep the view alive. It stays null for the plain
     * base instance, which makes withView do nothing.
     */
    protected WeakReference<View> viewRef;
    /**
     * A subclass creates this once its effect exists, and each delegating method checks it for
     * null first.
     */
    protected EffectDrawable drawable;

    // 0 为环境光，1 为边框高光，其余类型返回空实现
    public static EffectRenderer create(int type, View view) {
        // For example, type 0 yields an AmbientLightDrawable bound to the view, while type 5
        // yields a bare BaseEffectDrawable that draws nothing and ignores the view.
        EffectRenderer target;
        if (type == 0) {
            target = AmbientLightDrawable.forView(view);
        } else if (type == 1) {
            target = BorderHighLightBuilder.create(view);
        } else {
            target = new BaseEffectDrawable();
        }
        return target;
    }

    protected void withView(Consumer<View> worker) {
        // This is the shared gate for subclasses and same-package callers. The worker runs only
        // when the reference is set, the feature is enabled and the view is still alive; a
        // collected view is skipped without a log.
        if (viewRef != null && FeatureManager.getInstance().isEnabled()) {
            View view = viewRef.get();
            if (view != null) {
                worker.accept(view);
            }
        } else {
            Logger.debug("BaseEffectDrawable", "ifViewNotNUll: mViewRef is null");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity2() {
        return getOpacity();
    }

    @Override
    public void setAlphaValue(int alpha) {
        setAlpha(alpha);
    }

    @Override
    public BorderHighLightBuilder initEffect() {
        // Every builder method from here on returns null in the base class, so callers must not
        // chain on a renderer whose type does not override them.
        return null;
    }

    @Override
    public BorderHighLightBuilder setStrokeWidth(float strokeWidth) {
        return null;
    }

    @Override
    public BorderHighLightBuilder setSize(float width, float height) {
        return null;
    }

    @Override
    public BorderHighLightBuilder setColorStops(int[] colorStops, float[] colorStopPositions) {
        return null;
    }

    @Override
    public BorderHighLightBuilder setGlowRange(int start, int end) {
        return null;
    }

    @Override
    public BorderHighLightBuilder setAnimated(boolean animated) {
        return null;
    }

    @Override
    public BorderHighLightBuilder setPadding(int left, int top, int right, int bottom) {
        return null;
    }

    @Override
    public BorderHighLightBuilder show() {
        return null;
    }

    @Override
    public BorderHighLightBuilder hide() {
        return null;
    }

    @Override
    public void drawEffect(Canvas canvas) {
        // Named entry point for EffectRenderer callers; it behaves the same as draw.
        draw(canvas);
    }

    @Override
    public AmbientLightDrawable addBorderArc(int index, float x, float y, float expandPercent, float cornerPercent, float weight) {
        return null;
    }

    @Override
    public AmbientLightDrawable addCornerRadius(int index, float radius) {
        return null;
    }

    @Override
    public AmbientLightDrawable setMargin(int start, int end) {
        return null;
    }

    @Override
    public AmbientLightDrawable addGlowArc(int index, float textSize, float width, float height, float expandPercent, float cornerPercent) {
        return null;
    }

    @Override
    public AmbientLightDrawable addBorder() {
        return null;
    }

    @Override
    public AmbientLightDrawable setDirection(boolean reverse, int index) {
        return null;
    }

    @Override
    public AmbientLightDrawable setLightLevel(int index) {
        return null;
    }

    @Override
    public AmbientLightDrawable setBlendMode(int index) {
        return null;
    }

    @Override
    public AmbientLightDrawable addShadow(int index, float x, float y, float expandPercent, float cornerPercent, float hdrRatio, float blurRadius, float weight, float weightY) {
        return null;
    }

    @Override
    public AmbientLightDrawable addSpot(int index, float x, float y) {
        return null;
    }

    @Override
    public AmbientLightDrawable addRoundRect(int start, float end, float circle, float alpha, float weight) {
        return null;
    }

    @Override
    public AmbientLightDrawable addGradient(int index, int[] colors, float[] weights, float[] hdrRatios) {
        return null;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Bounds are forwarded only if the inner drawable exists; a subclass that creates it later
        // hands it the bounds set earlier.
        super.onBoundsChange(bounds);
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is not stored, so a value set before the inner drawable exists is lost.
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (drawable != null) {
            return drawable.getOpacity();
        }
        // Without an inner drawable this reports 0, which is the PixelFormat.UNKNOWN value.
        return 0;
    }

    @Override
    public void updateBounds(Rect bounds) {
        // Calls the hook directly instead of setBounds. As a result, this drawable's own
        // getBounds() does not change, and an inner drawable created later from getBounds() will
        // not see this rect.
        onBoundsChange(bounds);
    }

    @Override
    public void setColorFilter2(ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }
}
