package cd;

import android.content.Context;
import android.view.Choreographer;
import android.widget.OverScroller;

/**
 * A horizontal fling and spring-back on the platform OverScroller, driven frame by frame by the
 * Choreographer: while the scroller moves the callback's update runs each frame (read getCurrX),
 * and stop runs once when it has settled. A new motion or setCallback replaces the callback.
 */
public class FlingScroller {
    private final OverScroller scroller;
    private final Choreographer choreographer = Choreographer.getInstance();
    private ScrollCallback callback;
    private boolean overScrollEnabled;
    private boolean running;

    private final Choreographer.FrameCallback frame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (scroller.computeScrollOffset()) {
                if (callback != null) {
                    callback.update();
                }
                choreographer.postFrameCallback(this);
            } else {
                running = false;
                if (callback != null) {
                    callback.update();
                    callback.stop();
                }
            }
        }
    };

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    /** Whether a fling may run past its bounds (by a tenth of the range) before springing back. */
    public void setOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public void setCallback(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * Flings horizontally from startX with velocityX (px/s) within [minX, maxX]. targetX, the
     * vertical values and the rest are kept for the callers' form and not used: the motion is
     * horizontal only.
     */
    public void fling(int startX, int targetX, int velocityX, int minX, int maxX,
                      int startY, int velocityY, int minY, int maxY,
                      int overX, int overY, int flags) {
        int over = overScrollEnabled ? Math.max(overX, (maxX - minX) / 10) : 0;
        scroller.forceFinished(true);
        scroller.fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, over, 0);
        start();
    }

    /** Springs from x back to target (e.g. an edge after an overscroll). */
    public void startSpringback(int x, int target) {
        scroller.forceFinished(true);
        if (!scroller.springBack(x, 0, target, target, 0, 0)) {
            scroller.startScroll(x, 0, target - x, 0);
        }
        start();
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }

    public void abort() {
        scroller.abortAnimation();
        choreographer.removeFrameCallback(frame);
        running = false;
    }

    private void start() {
        if (!running) {
            running = true;
            choreographer.postFrameCallback(frame);
        }
    }
}
