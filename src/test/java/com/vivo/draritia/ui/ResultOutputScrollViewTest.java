/*
 * Checks that a ResultOutputScrollView reports when it starts intercepting a drag. A drag is sent
 * over a clickable child, and a listener records whether any report shows intercepted going from
 * false to true.
 */
package com.vivo.draritia.ui;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The answer's scroll view tells its listeners how a drag's state changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultOutputScrollViewTest {

    /** A drag on the text that the scroll view takes over is reported as intercepted going from false to true. */
    @Test
    public void dragTakenOverReportsInterceptStarting() {
        Context context = RuntimeEnvironment.getApplication();
        ResultOutputScrollView view = new ResultOutputScrollView(context, null);
        View text = new View(context);
        text.setClickable(true);
        text.setMinimumHeight(1000);
        // The child is 1000 px tall in a 100 px viewport, so there are 900 px to scroll.
        view.addView(text, new ViewGroup.LayoutParams(100, 1000));
        // Measuring and laying out give the view and its child real bounds, so the touches land
        // inside both.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        boolean[] reported = new boolean[1];
        // The one-element array lets the lambda set the flag, and |= keeps it true once any report
        // shows the change.
        view.listeners.add((lastIntercepted, intercepted, lastMoved, moved, downY, y) ->
                reported[0] |= !lastIntercepted && intercepted);
        long now = SystemClock.uptimeMillis();
        // The down at y 90 lands on the clickable child. The move to y 10 is then an 80 px upward
        // drag that the scroll view has to take over.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
        assertTrue("the scroll view did not take the drag", view.intercepted);
        assertTrue("listeners never heard the intercept start", reported[0]);
    }
}
