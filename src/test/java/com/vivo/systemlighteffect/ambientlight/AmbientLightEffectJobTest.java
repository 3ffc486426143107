/*
 * Checks that the ambient light glow draws only when the realtime_blur_state system setting is 1.
 * alphaAtCentre writes the setting, binds an AmbientLightEffect to a 400 x 400 view, adds and
 * shows a circle effect, and reads the alpha at (200, 200). The setting is written before the
 * effect is created or bound.
 */
package com.vivo.systemlighteffect.ambientlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.canvas.effect.EffectBinder;

/** The ambient light behind a view: shown only where the device blurs in real time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbientLightEffectJobTest {

    private static int alphaAtCentre(boolean realtimeBlur) {
        Context context = RuntimeEnvironment.getApplication();
        // The setting is written before the effect is constructed, so whatever the effect reads at
        // construction or binding sees the value.
        Settings.System.putInt(context.getContentResolver(), "realtime_blur_state", realtimeBlur ? 1 : 0);
        View view = new View(context);
        AmbientLightEffect effect = EffectBinder.bindEffect(view, new AmbientLightEffect(context), 0);
        effect.addCircleAmbientEffect(1, 100f, 200f, 200f);
        // The same id 1 is used to add, time and show the effect. The zero duration is set before
        // showAmbientEffect, ahead of the single draw below.
        effect.setAnimationDuration(1, 0);
        effect.showAmbientEffect(1);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The canvas claims hardware acceleration so that an effect which checks for it still
        // draws into this software bitmap.
        view.draw(new Canvas(bitmap) {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }
        });
        // (200, 200) is the centre of the 400 x 400 view.
        return Color.alpha(bitmap.getPixel(200, 200));
    }

    @Test
    public void glowShowsWithRealtimeBlur() {
        assertTrue(alphaAtCentre(true) > 0);
    }

    @Test
    public void noGlowWithoutRealtimeBlur() {
        assertEquals(0, alphaAtCentre(false));
    }
}
