/*
 * Builds an Activity at portrait qualifiers and reads DisplayManager2's device info for it. It
 * then switches the qualifiers to landscape and reads again for the same activity, expecting the
 * width and height order to flip and the two results to differ.
 */
package com.vivo.responsivecore;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Responsive state on rotation: the device info a screen lays out by follows the window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w400dp-h800dp-port")
public class DisplayManager2Test {

    @Test
    public void deviceInfoFollowsRotation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo2 portrait = DisplayManager2.getInstance().queryDeviceInfo(activity);
        assertTrue(portrait.getWidth() < portrait.getHeight());

        // The activity is not rebuilt, so the second query must reflect the new configuration
        // instead of repeating the first answer.
        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        DeviceInfo2 landscape = DisplayManager2.getInstance().queryDeviceInfo(activity);
        assertTrue(landscape.getWidth() > landscape.getHeight());
        assertNotEquals(portrait, landscape);
    }
}
