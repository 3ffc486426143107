/*
 * Checks ReflectUtil.getSystemProperties: a system property overridden to "600" is read back as
 * the number 600, and a key that was never set returns the supplied default of 550.
 */
package com.vivo.tipshelper.util.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** The tips' reading of a number from the device's system properties (the font sizes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReflectUtilTest {

    @Test
    public void aSetNumberPropertyIsReadAndAnUnsetOneGivesTheDefault() {
        ShadowSystemProperties.override("persist.system.vivo.fontsize", "600");

        // The string "600" comes back as the int 600, not the default.
        assertEquals(600, ReflectUtil.getSystemProperties("persist.system.vivo.fontsize", 550));
        // No override exists for this key, so the default argument is returned.
        assertEquals(550, ReflectUtil.getSystemProperties("persist.vivo.defaultsize", 550));
    }
}
