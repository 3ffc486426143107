package com.vivo.widget.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The layout's press animation with the shadow type alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimRelativeLayoutTest {

    /** A press with the shadow type darkens the background's multiply tint. */
    @Test
    public void shadowPressDarkensTint() {
        AnimRelativeLayout layout = new AnimRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setAnimEnable(true);
        layout.setAnimType(AnimRelativeLayout.ANIM_SHADOW);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull("no tint after the press", layout.getBackgroundTintList());
        assertNotEquals(Color.WHITE, layout.getBackgroundTintList().getDefaultColor());
    }

    /** With the stroke on and no background, the layout drawn in its parent shows the stroke along its edge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void strokeDrawnWithoutBackground() {
        AnimRelativeLayout layout = new AnimRelativeLayout(RuntimeEnvironment.getApplication());
        layout.setStrokeEnable(true);
        Bitmap bitmap = AnimStrokeRelativeLayoutTest.drawInParent(layout);
        assertNotEquals("no stroke at the top edge", 0, Color.alpha(bitmap.getPixel(100, 4)));
    }
}
