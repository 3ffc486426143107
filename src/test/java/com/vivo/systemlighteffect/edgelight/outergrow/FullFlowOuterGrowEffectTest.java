package com.vivo.systemlighteffect.edgelight.outergrow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.vivo.systemlighteffect.HardwareDraw;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import app.canvas.effect.EffectBinder;

/** The outer glow grows outside a view's edge once its enter event has played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullFlowOuterGrowEffectTest {

    @Test
    public void enterEventGrowsTheGlowOutsideTheView() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        FullFlowOuterGrowEffect effect = EffectBinder.bindEffect(view, new FullFlowOuterGrowEffect(context), 2);
        // 20 px left of the view's edge, inside the 50 px the glow reaches.
        assertEquals(0, Color.alpha(HardwareDraw.draw(view, 200, 100, 100, 100, 400, 300).getPixel(80, 150)));

        ShadowChoreographer.setPaused(true);
        effect.onAnimationEvent(1001);
        // One frame per step: the paused choreographer runs a frame each time the clock passes a vsync.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
        int glow = HardwareDraw.draw(view, 200, 100, 100, 100, 400, 300).getPixel(80, 150);
        assertTrue("glow alpha " + Color.alpha(glow), Color.alpha(glow) > 0);
    }
}
