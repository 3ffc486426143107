/*
 * Holds only the callback contract for device-state changes; implementers must supply both change
 * methods, while supported-state and base-state updates default to doing nothing.
 */
package android.hardware.devicestate;

import android.annotation.NonNull;

public class DeviceStateManager {

    public interface DeviceStateCallback {
        void onDeviceStateChanged(@NonNull DeviceState deviceState);

        void onStateChanged(int state);

        default void onSupportedStatesChanged(int[] supportedStates) {
        }

        default void onBaseStateChanged(int state) {
        }
    }
}
