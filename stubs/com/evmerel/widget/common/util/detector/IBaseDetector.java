// Stand-in for the launcher widget SDK's detector interface, which can't be had: what a frame or
// run-time detector reports.
package com.evmerel.widget.common.util.detector;

public interface IBaseDetector {
    String getDetectTag();

    int getFrameRatio();

    float getVsyncTime();

    boolean isCompleted();

    void reportDetectIfNeeded(boolean debugDetect);
}
