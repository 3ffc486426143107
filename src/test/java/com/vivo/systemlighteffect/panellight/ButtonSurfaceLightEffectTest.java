/*
 * Checks that a ButtonSurfaceLightEffect bound to a 300 x 120 view lights the view's centre, and
 * that setting its alpha to 0 clears the centre on the next draw. Each HardwareDraw.draw call lays
 * the view out and renders it again, so the second draw reflects the alpha change.
 */
package com.vivo.systemlighteffect.panellight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vivo.systemlighteffect.HardwareDraw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.canvas.effect.EffectBinder;

/** A panel (surface) light bound over a button-sized view and drawn under native graphics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonSurfaceLightEffectTest {

    @Test
    public void surfaceLightCoversTheViewItIsBoundTo() {
        Context context = RuntimeEnvironment.getApplication();
        View view = new View(context);
        ButtonSurfaceLightEffect effect = EffectBinder.bindEffect(view, new ButtonSurfaceLightEffect(context), 2);
        // View and canvas are both 300 x 120 with no offset, so (150, 60) is the view's centre.
        int centre = HardwareDraw.draw(view, 300, 120, 0, 0, 300, 120).getPixel(150, 60);
        assertTrue("light alpha " + Color.alpha(centre), Color.alpha(centre) > 0);

        // Only the alpha changes between the two draws; the view, size and binding stay the same.
        effect.setCurrentAlpha(0f);
        assertEquals(0, Color.alpha(HardwareDraw.draw(view, 300, 120, 0, 0, 300, 120).getPixel(150, 60)));
    }
}
