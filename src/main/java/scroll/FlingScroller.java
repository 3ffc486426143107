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
