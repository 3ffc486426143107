/*
 * Checks that a CircleAmbientLightEffect bound to a view draws a near-white glow at the top-left
 * corner and leaves the opposite corner clear. It also checks that the effect draws nothing on a
 * canvas that reports no hardware acceleration. drawView lays the view out at 400 x 400 and draws
 * it into a bitmap, using a canvas whose hardware flag the caller picks.
 */
package com.vivo.systemlighteffect.ambientlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.canvas.effect.EffectBinder;

/** The ambient light glow, bound as a view's background, drawn under native graphics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleAmbientLightEffectTest {

    /**
     * Each call lays out a fresh 400 x 400 bitmap. The hardware flag only changes what the canvas
     * reports through isHardwareAccelerated, not how it draws.
     */
    private static Bitmap drawView(View view, final boolean hardware) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap) {
            @Override
            public boolean isHardwareAccelerated() {
                return hardware;
            }
        });
        return bitmap;
    }

    @Test
    public void glowLightsTheCornerItIsPlacedAt() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        EffectBinder.bindEffect(view, new CircleAmbientLightEffect(context), 0);
        Bitmap bitmap = drawView(view, true);
        int lit = bitmap.getPixel(20, 20);
        // The alpha goes into the message so that a failure shows how faint the glow was.
        assertTrue("glow alpha " + Color.alpha(lit), Color.alpha(lit) > 100);
        // All three channels above 200 means the lit pixel is close to white.
        assertTrue(Color.red(lit) > 200 && Color.green(lit) > 200 && Color.blue(lit) > 200);
        // (390, 390) sits in the far corner from (20, 20) and must stay fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(390, 390)));
    }

    @Test
    public void effectNeedingHardwareSkipsASoftwareCanvas() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        EffectBinder.bindEffect(view, new CircleAmbientLightEffect(context), 0);
        // The same view and effect, drawn on a canvas reporting no hardware, leave the corner
        // pixel at alpha 0.
        assertEquals(0, Color.alpha(drawView(view, false).getPixel(20, 20)));
    }
}
