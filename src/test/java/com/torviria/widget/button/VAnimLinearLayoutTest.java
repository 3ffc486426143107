package com.torviria.widget.button;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The layout's press animation with the shadow type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VAnimLinearLayoutTest {

    /** After a press and release the multiply tint is white again, so the background is not left darkened. */
    @Test
    public void shadowReleasedLeavesNeutralTint() {
        VAnimLinearLayout layout = new VAnimLinearLayout(RuntimeEnvironment.getApplication());
        layout.setAnimEnable(true);
        layout.setAnimType(VAnimLinearLayout.ANIM_SHADOW);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Color.WHITE, layout.getBackgroundTintList().getDefaultColor());
    }
}
