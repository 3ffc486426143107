// Stand-in for the maker's animation library (package dynamicanimation): moves a value holder to a
// target along a damped spring (physics.SpringForce), set up from tension and friction or from a
// duration and bounce, one step per animation frame. The property arguments (null for the holder's
// own value) are kept for the callers' form.
package dynamicanimation;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import physics.SpringForce;

public class DynamicAnimator implements DynamicAnimation {
    private final ReboundValueHolder holder;
    private final SpringForce spring = new SpringForce();
    private final List<OnAnimationUpdateListener> updateListeners = new ArrayList<>();
    private final List<OnAnimationEndListener> endListeners = new ArrayList<>();
    private float velocity;
    private ValueAnimator frames;
    private long lastFrameTime;

    public DynamicAnimator(ReboundValueHolder holder) {
        this.holder = holder;
    }

    /** Cancels the animation driving the holder, if one runs. */
    public static void cancel(ReboundValueHolder holder) {
        if (holder.animator != null) {
            holder.animator.cancel();
        }
    }

    public DynamicAnimator setSpringParams(Object property, float target, float tension, float friction) {
        spring.setTensionAndFriction(tension, friction).setFinalPosition(target);
        return this;
    }

    public DynamicAnimator setDurationParams(Object property, float target, float duration, float bounce) {
        spring.setDurationAndBounce(duration, bounce).setFinalPosition(target);
        return this;
    }

    public DynamicAnimator setVelocityParams(Object property, float velocity, boolean relative) {
        this.velocity = velocity;
        return this;
    }

    public DynamicAnimator setMinimumVisibleChange(Object property, float change) {
        spring.setValueThreshold(change);
        return this;
    }

    public DynamicAnimator addUpdateListener(Object property, OnAnimationUpdateListener listener) {
        updateListeners.add(listener);
        return this;
    }

    public DynamicAnimator addEndListener(Object property, OnAnimationEndListener listener) {
        endListeners.add(listener);
        return this;
    }

    public void start() {
        if (holder.animator != null && holder.animator != this) {
            holder.animator.cancel();
        }
        holder.animator = this;
        frames = ValueAnimator.ofFloat(0f, 1f);
        frames.setRepeatCount(ValueAnimator.INFINITE);
        lastFrameTime = -1;
        frames.addUpdateListener(animation -> step(animation.getCurrentPlayTime()));
        frames.start();
    }

    private void step(long playTime) {
        long elapsed = lastFrameTime < 0 ? 0 : playTime - lastFrameTime;
        lastFrameTime = playTime;
        if (elapsed <= 0) {
            return;
        }
        physics.DynamicAnimation.MassState state = spring.advance(holder.getValue(), velocity, elapsed);
        velocity = state.velocity;
        holder.setValue(state.position);
        boolean done = spring.isAtRest(state.position, state.velocity);
        if (done) {
            holder.setValue(spring.getFinalPosition());
            velocity = 0;
        }
        for (OnAnimationUpdateListener listener : new ArrayList<>(updateListeners)) {
            listener.onAnimationUpdate(this, holder.getValue(), velocity);
        }
        if (done) {
            finish(false);
        }
    }

    public boolean isRunning() {
        return frames != null;
    }

    public void cancel() {
        if (frames != null) {
            finish(true);
        }
    }

    private void finish(boolean canceled) {
        ValueAnimator running = frames;
        frames = null;
        running.cancel();
        if (holder.animator == this) {
            holder.animator = null;
        }
        for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, holder.getValue(), velocity);
        }
    }
}
