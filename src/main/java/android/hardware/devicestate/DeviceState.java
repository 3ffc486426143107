/*
 * Device state whose identifier getter always returns -1.
 */
package android.hardware.devicestate;

public class DeviceState {
    public int getIdentifier() {
        return -1;
    }
}
