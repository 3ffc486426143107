/*
 * A Drawable that hands drawing and size changes to an AnimationController, so an effect can sit
 * in any drawable slot of a view.
 */
package app.canvas.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EffectDrawable extends Drawable {

    private AnimationController effect;

    private int lastWidth;//前一次大小

    private int lastHeight;

    public void setEffect(AnimationController effect) {
        this.effect = effect;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Draws when the effect has no hardware requirement or when the canvas is hardware
        // accelerated; with no effect set, nothing is drawn.
        if (effect != null && (effect.requiresHardware() && canvas.isHardwareAccelerated() || !effect.requiresHardware()))
            effect.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        if (effect != null) {
            // Passes both the new size and the previous one. The first change reports 0x0 as the
            // previous size, and the stored size only updates while an effect is set.
            effect.setSize(bounds.width(), bounds.height(), lastWidth, lastHeight);
            lastWidth = bounds.width();
            lastHeight = bounds.height();
        }
    }
}
