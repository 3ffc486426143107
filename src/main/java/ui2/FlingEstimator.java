/*
 * Models a fling whose speed decays exponentially, v(t) = v0·e^(-friction·t). Call init first.
 * getDuration then stores the time in seconds for speed to fall to threshold and returns it in
 * milliseconds. getDistance evaluates the distance travelled at that stored time, so it depends on
 * getDuration having run.
 */
package ui2;

import com.evmerel.widget.common.util.VivoLog;

public class FlingEstimator {
    private static final String TAG = "FlingEstimateUtils";

    public float duration;
    public float startPosition;
    public float position;
    public float initialVelocity = Float.MIN_VALUE;
    public float friction = 2.2f;
    public float direction;

    public float threshold = Float.MIN_VALUE;

    public float getDuration() {
        if (initialVelocity == 0f) {
            VivoLog.e(TAG, "StartVelocity shouldn't be 0");
            return 0;
        }

        if (friction == 0) {
            VivoLog.e(TAG, "Friction shouldn't be 0");
            return 0;
        }

        // Solves v0·e^(-f·t) = threshold for t. With v0 1000, threshold 1 and friction 2.2 this
        // gives |ln 0.001| / 2.2 ≈ 3.14 s, returned as 3140 ms.
        duration = (float) Math.abs((Math.log((threshold) / initialVelocity)) / friction);

        return duration * 1000;
    }

    public float getPositionAt(float deltaTime) {
        // Integral of the decaying speed, v0/f·(1 - e^(-f·t)), signed by direction; the example
        // above travels about 454 units.
        return (direction * (float) (((Math.exp(-friction * deltaTime)) - 1) * (initialVelocity / (-friction))));
    }

    public void init(float startPosition, float initialVelocity, float threshold, float friction) {
        this.threshold = threshold;
        this.initialVelocity = Math.abs(initialVelocity);
        this.friction = friction;
        direction = Math.signum(initialVelocity);
        this.startPosition = startPosition;
    }

    public float getDistance() {
        if (initialVelocity == 0f) {
            VivoLog.e(TAG, "StartVelocity shouldn't be 0");
            return 0;
        }

        if (friction == 0) {
            VivoLog.e(TAG, "Friction shouldn't be 0");
            return 0;
        }
        position = getPositionAt(duration);

        return position;
    }
}
