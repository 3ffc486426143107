/*
 * Wraps an AnimationListener so that its start and end callbacks are each delivered at most once,
 * and so that an animation that never reports its end is still ended. startAnimation notifies the
 * listener and schedules delayedEnd on the worker handler for duration + 100 ms. delayedEnd hops
 * to the main looper and calls endAnimation. endAnimation removes that pending fallback, notifies
 * the listener and drops it.
 */
package animation2;

import android.os.Handler;
import android.os.Looper;

import app.thread.WorkerHandler;
import app.util2.VLogUtils2;
import com.vivo.rxui.view.base.AnimationListener;

public class AnimationCallbackState {
    private AnimationListener listener;
    private final String tag = "AnimateCallBackState";
    /**
     * Neither flag is ever reset, so an instance handles a single animation run.
     */
    private boolean started = false;
    private boolean ended = false;
    /**
     * 主线程的Handler，兜底结束动画时切回主线程执行
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int duration;

    public AnimationCallbackState(AnimationListener listener, int duration) {
        this.listener = listener;
        this.duration = duration;
    }

    public void clearCallbacks() {
        VLogUtils2.debug(tag,"clear");
        // This only takes effect because delayedEnd is the same Runnable instance that
        // startAnimation posted.
        WorkerHandler.getHandler().removeCallbacks(delayedEnd);
    }

    public void endAnimation() {
        VLogUtils2.debug(tag,"endAnimation : "+ended);
        if (isEnded()) {
            return;
        }

        // The flag is set before notifying, so a nested or later call returns early.
        ended = true;
        clearCallbacks();
        if (listener != null) {
            listener.onAnimationEnd();
            // Dropping the listener means later updateAnimation calls reach nobody.
            listener = null;
        }
    }

    public boolean isEnded() {
        return ended;
    }

    public boolean isStarted() {
        return started;
    }

    public void release() {
        VLogUtils2.debugIfEnabled(tag,"release");
        if (!isEnded()) {
            endAnimation();
        } else {
            clearCallbacks();
        }
    }

    public void startAnimation() {
        VLogUtils2.debug(tag,"startAnimation : "+started);
        if (isStarted()) {
            return;
        }

        // For example, with duration 300 the fallback end fires at 400 ms unless endAnimation runs
        // first.
        started = true;
        if (listener != null) {
            listener.onAnimationStart();
        }

        // 兜底：定时 duration + 100ms 后结束动画
        WorkerHandler.getHandler().postDelayed(delayedEnd, duration + 100);
    }

    public void updateAnimation(float progress) {
        if (!isStarted()) {
            VLogUtils2.debugIfEnabled(tag,"updateAnimation startAnimation");
            // An update that arrives before any start triggers start first, so the listener sees
            // onAnimationStart before its first onAnimationUpdate.
            startAnimation();
        }

        if (listener != null) {
            listener.onAnimationUpdate(progress);
        }
    }

    Runnable delayedEnd = new Runnable() {
        @Override
        public void run() {
            VLogUtils2.debug(tag,"delayedEndAnimation run");
            // The fallback runs on the worker handler's thread, so it re-posts to the main-looper
            // handler to make onAnimationEnd run on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endAnimation();
                }
            });
        }
    };
}
