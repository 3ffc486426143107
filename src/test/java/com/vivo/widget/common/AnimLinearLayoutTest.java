package com.vivo.widget.common;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The layout's stroke as its parent draws it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimLinearLayoutTest {

    /** With the stroke on and no background, the layout drawn in its parent shows the stroke along its edge. */
    @Test
    public void strokeDrawnWithoutBackground() {
        AnimLinearLayout layout = new AnimLinearLayout(RuntimeEnvironment.getApplication());
        layout.setStrokeEnable(true);
        Bitmap bitmap = AnimStrokeRelativeLayoutTest.drawInParent(layout);
        assertNotEquals("no stroke at the top edge", 0, Color.alpha(bitmap.getPixel(100, 4)));
    }
}
