/*
 * Sensor-based hover-state provider. Its lifecycle listener creates a SensorEventListener in
 * onCreate and registers it in onStart with the default sensor of type 36. In onStop it
 * unregisters the listener and clears the current state. Each event reads hover from values[2] and
 * the angle from values[0]. The first event after a start notifies both observer channels. Later
 * events must pass checkHoverStateError, then notify the hover channel only on a hover flip and
 * the angle channel on any change.
 */
package hover;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.util2.VLogUtils2;
import lifecycle.ComponentLifecycle;

public class VivoHoverModeState extends BaseHoverModeState {

    private HoverStateInfo currentState;
    /**
     * One scratch object is reused for every event, so each reading can be compared with
     * currentState without allocating.
     */
    private HoverStateInfo pendingState = new HoverStateInfo();
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private ComponentLifecycle lifecycleListener;

    public VivoHoverModeState(Context context) {
        this.context = context;
        this.initHoverMode();
    }


    @Override
    public HoverStateInfo getItem() {
        return this.currentState;
    }

    @Override
    public void initHoverMode() {
        super.initHoverMode();
        this.lifecycleListener = new ComponentLifecycle() {

            public void onCreate() {
                VLogUtils2.debug("VivoHoverModeState", "onCreate sensorEventListener : " + sensorListener);
                // The listener is created only once, so later onCreate calls keep the instance
                // that onStop unregisters.
                if (sensorListener == null) {
                    sensorListener = new SensorEventListener() {

                        public void onAccuracyChanged(Sensor sensor, int accuracy) {

                        }

                        public void onSensorChanged(SensorEvent event) {

                            if (event != null) {
                                // Hover is on only when values[2] is exactly 1.0; any other value
                                // means off.
                                pendingState.setHover(event.values[2] == 1.0F);
                                pendingState.setAngle(event.values[0]);

                                // The first event after a start skips the error check and notifies
                                // both channels.
                                if (currentState == null) {
                                    currentState = new HoverStateInfo().setHover(event.values[2] == 1.0F).setAngle(event.values[0]);
                                    notifyHoverState(currentState);
                                    notifyHoverStateAngle(currentState);
                                } else {
                                    // Example: hover at angle 178 is rejected and leaves
                                    // currentState unchanged, while hover at 120, or no hover at
                                    // 178, is accepted.
                                    if (!checkHoverStateError(pendingState)) {

                                        // Both comparisons must be taken before currentState is
                                        // overwritten, or they would always be false.
                                        boolean hoverChanged = currentState.isHoverChanged(pendingState);
                                        boolean stateChanged = currentState.hasChanged(pendingState);

                                        currentState.setHover(pendingState.isHover()).setAngle(pendingState.getAngle());
                                        if (hoverChanged) notifyHoverState(currentState);
                                        if (stateChanged) notifyHoverStateAngle(currentState);
                                    }
                                }
                            }
                        }
                    };
                }
            }

            public void onStart() {

                VLogUtils2.debug("VivoHoverModeState", "onStart sensorManager : " + sensorManager);

                if (sensorManager == null) {
                    // The service is looked up once and reused on later starts.
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                }
                if (sensorManager != null) {

                    Sensor sensor = sensorManager.getDefaultSensor(36);
                    sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                }
            }

            public void onStop() {

                VLogUtils2.debug("VivoHoverModeState", "onStop sensorManager : " + sensorManager);

                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
                // Clearing the state makes the first event after the next onStart notify both
                // channels again.
                currentState = null;
            }
        };

        this.addLifecycleFragment(context, lifecycleListener);
    }

    /**
     * True when a reading reports hover with an angle above 175. Hover at 176 is an error, while
     * hover at exactly 175, or any reading without hover, is not.
     */
    public boolean checkHoverStateError(HoverStateInfo info) {
        if (info != null && info.isHover() && info.getAngle() > 175) {
            VLogUtils2.debug("VivoHoverModeState", "checkHoverStateError ! ! ! " + info);
            return true;
        }
        return false;
    }

}
