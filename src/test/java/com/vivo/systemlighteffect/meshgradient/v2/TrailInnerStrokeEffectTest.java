/*
 * Checks that a visible TrailInnerStrokeEffect listens to the rotation-vector sensor and asks for
 * a redraw when a tilt arrives. The sensor is registered with the shadow SensorManager before the
 * effect is built. Redraws are counted through the invalidate callback, and the count is reset
 * after the effect starts up so that only the tilt's redraws remain.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.concurrent.atomic.AtomicInteger;

/** The inner-stroke border following the device's tilt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrailInnerStrokeEffectTest {

    /** Shown, the effect listens to the rotation sensor and redraws its border when the device tilts. */
    @Test
    public void shownBorderRedrawsOnTilt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The sensor is added before the effect exists, so the effect finds a rotation-vector
        // sensor when it registers.
        ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        TrailInnerStrokeEffect effect = new TrailInnerStrokeEffect(context);
        AtomicInteger redraws = new AtomicInteger();
        // Each invalidate request bumps the counter.
        effect.setInvalidateCallback(redraws::incrementAndGet);

        effect.setVisible(true);
        // the sensor is started on the manager's own thread
        for (int i = 0; i < 50 && sensors.getListeners().isEmpty(); i++) {
            // The poll waits at most 50 × 20 ms, about one second, and stops as soon as a listener
            // appears.
            Thread.sleep(20);
        }
        // Draining the main looper runs any redraws queued by setVisible, so the reset below
        // clears them.
        shadowOf(Looper.getMainLooper()).idle();
        redraws.set(0);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[]{0.1f, 0.2f, 0f, 0.97f, 0f}).setTimestamp(1_000_000L).build());
        // The redraw is counted only after the main looper runs whatever the sensor event posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("redraws " + redraws.get(), redraws.get() > 0);
    }
}
