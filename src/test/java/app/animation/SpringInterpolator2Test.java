package app.animation;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The spring curve of the zoom and light animations, played forward and in reverse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpringInterpolator2Test {

    /** A reversed run starts at 1; its next step stays near the end value instead of jumping to the start. */
    @Test
    public void reversedRunStartsFromTheEnd() {
        SpringInterpolator2 spring = new SpringInterpolator2(0f, 1f, 0.5f, 0f, 1);
        spring.getInterpolation(1f);
        assertTrue(spring.getInterpolation(0.99f) > 0.5f);
    }
}
