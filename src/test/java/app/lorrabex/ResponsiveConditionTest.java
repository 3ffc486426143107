/*
 * Checks ResponsiveCondition.matches against windows described by DeviceInfo2. A minimum width set
 * after construction admits a wide window and rejects a narrower one. A device mask given in the
 * constructor admits one device type and rejects another. A condition with no constraint matches
 * nothing.
 */
package app.lorrabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.responsivecore.DeviceInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A responsive layout takes its wide form only while the window is wide enough (resize, rotation). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponsiveConditionTest {

    /**
     * Only width, height and device type vary between the tests, and every other constructor
     * argument stays null or 0.
     */
    private static DeviceInfo2 window(int width, int height, String deviceType) {
        return new DeviceInfo2(null, 0, 0, width, height, 0, deviceType);
    }

    @Test
    public void wideFormFollowsWindowWidthOnResize() {
        ResponsiveCondition wide = new ResponsiveCondition(0, 0, 0, 0);
        // The 600 bound sits between the two widths tried: 900 passes and 500 fails, whatever the
        // heights.
        wide.setMinWidth(600);
        assertTrue(wide.matches(window(900, 600, "tablet")));
        // rotated or resized below the bound: the wide form no longer applies
        assertFalse(wide.matches(window(500, 900, "tablet")));
    }

    @Test
    public void deviceMaskRejectsOtherDeviceTypes() {
        // The asserts below pin mask 2 to admitting "tablet" and rejecting "phone" at the same
        // window size.
        ResponsiveCondition tabletOnly = new ResponsiveCondition(0, 2, 0, 0);
        assertTrue(tabletOnly.matches(window(900, 600, "tablet")));
        assertFalse(tabletOnly.matches(window(900, 600, "phone")));
    }

    @Test
    public void conditionWithoutConstraintsNeverMatches() {
        assertFalse(new ResponsiveCondition(0, 0, 0, 0).matches(window(900, 600, "tablet")));
    }
}
