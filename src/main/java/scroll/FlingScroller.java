package scroll;

import android.content.Context;
import android.view.Choreographer;
import android.widget.OverScroller;

import app.motion.ScrollCallback;

/**
 * Spring-back scroller for one axis at a time: carries a position back to a target (with the
 * release velocity, if any) on the platform's OverScroller and, once started, steps it every
 * display frame, calling the callback's update on each step and stop when it settles.
 */
public class FlingScroller {

    private final OverScroller scroller;
    private ScrollCallback callback;
    private boolean frameScheduled;
    private boolean overScrollEnabled;
    private final Choreographer.FrameCallback frameCallback = this::onFrame;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /** Deceleration friction of the scroller (the platform default is 0.015). */
    public void setFriction(float friction) {
        if (friction > 0f) {
            scroller.setFriction(friction);
        }
    }

    /** Carries x from current to target, starting at the given velocity (px/s, 0 for none). */
    public void springBackX(int current, int target, int velocity) {
        if (velocity == 0) {
            scroller.springBack(current, 0, target, target, 0, 0);
        } else {
            scroller.fling(current, 0, velocity, 0, target, target, 0, 0);
        }
    }

    /** Carries y from current to target, starting at the given velocity (px/s, 0 for none). */
    public void springBackY(int current, int target, int velocity) {
        if (velocity == 0) {
            scroller.springBack(0, current, 0, 0, target, target);
        } else {
            scroller.fling(0, current, 0, velocity, 0, 0, target, target);
        }
    }

    /** Whether a fling may run past its bounds (by a tenth of the range) before springing back. */
    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    /** The callback the next steps report to (replaces the current one). */
    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * Flings horizontally from startX with velocityX (px/s) within [minX, maxX] and starts
     * stepping. targetX and the vertical values are kept for the callers' form: the motion is
     * horizontal only.
     */
    public void fling(int startX, int targetX, int velocityX, int minX, int maxX,
                      int startY, int velocityY, int minY, int maxY,
                      int overX, int overY, int flags) {
        int over = overScrollEnabled ? Math.max(overX, (maxX - minX) / 10) : 0;
        scroller.forceFinished(true);
        scroller.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, over, 0);
        start(callback);
    }

    /** Springs x back to target (e.g. an edge after an overscroll) and starts stepping. */
    public void startSpringback(int x, int target) {
        scroller.forceFinished(true);
        if (!scroller.springBack(x, 0, target, target, 0, 0)) {
            scroller.startScroll(x, 0, target - x, 0);
        }
        start(callback);
    }

    /** Steps the scroller every frame until it settles, reporting to the callback. */
    public void start(ScrollCallback callback) {
        this.callback = callback;
        if (!frameScheduled) {
            frameScheduled = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    private void onFrame(long frameTimeNanos) {
        frameScheduled = false;
        ScrollCallback cb = callback;
        if (scroller.computeScrollOffset()) {
            if (cb != null) {
                cb.update();
            }
            frameScheduled = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        } else if (cb != null) {
            cb.update();
            cb.stop();
        }
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    /** Stops where it is, without calling the callback. */
    public void abortAnimation() {
        scroller.abortAnimation();
        if (frameScheduled) {
            Choreographer.getInstance().removeFrameCallback(frameCallback);
            frameScheduled = false;
        }
    }
}
