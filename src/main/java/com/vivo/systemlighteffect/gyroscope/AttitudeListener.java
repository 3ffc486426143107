/*
 * Receives each attitude update: angles, quaternion, timestamp and shake state.
 */
package com.vivo.systemlighteffect.gyroscope;

import androidx.annotation.Keep;

@Keep
interface AttitudeListener {

    @Keep
    void onAttitudeUpdate(float[] eulerAngle, float[] quaternion, long timestamp, int shakeState);
}
