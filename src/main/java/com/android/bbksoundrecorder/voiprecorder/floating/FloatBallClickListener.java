/*
 * Callback pair the float ball invokes for taps on its right and left parts.
 */
package com.android.bbksoundrecorder.voiprecorder.floating;

public interface FloatBallClickListener {

    void onFloatBallClickRight();

    void onFloatBallClickLeft();
}
