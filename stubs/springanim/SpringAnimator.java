// Stand-in for the maker's spring animation SDK (springanim.SpringAnimator): runs a spring from
// start to end on androidx.dynamicanimation's SpringAnimation, telling a listener each frame.
package springanim;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.listener.Listener;
import springcore.SpringConfig;
import springcore.SpringState;
import springvalue.SpringValue;

public class SpringAnimator {
    private final SpringValue holder;
    private final float start;
    private final float end;
    private final int stiffness;
    private SpringConfig config = SpringConfig.create(1f, 1f);
    private Listener listener;
    private SpringAnimation animation;

    public SpringAnimator(SpringValue holder, float start, float end, int stiffness) {
        this.holder = holder;
        this.start = start;
        this.end = end;
        this.stiffness = stiffness;
    }

    public void setSpringConfig(SpringConfig config) {
        this.config = config;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        SpringForce force = new SpringForce(end);
        // SpringForce has no mass: a heavier spring acts as a softer one.
        force.setStiffness(Math.max(1f, stiffness / Math.max(0.01f, config.mass)));
        force.setDampingRatio(Math.max(0.01f, config.dampingRatio));
        final SpringState state = new SpringState();
        animation = new SpringAnimation(new FloatValueHolder(start)).setSpring(force);
        animation.setStartValue(start);
        holder.setValue(start);
        animation.addUpdateListener((anim, value, velocity) -> {
            holder.setValue(value);
            state.value = value;
            state.velocity = velocity;
            if (listener != null) {
                listener.onFrame(state, value);
            }
        });
        animation.addEndListener((anim, canceled, value, velocity) -> {
            holder.setValue(value);
            Listener l = listener;
            if (l != null) {
                l.onPause();
                l.onEnd();
            }
        });
        if (listener != null) {
            listener.onStart();
        }
        animation.start();
    }

    public void cancel() {
        if (animation != null && animation.isRunning()) {
            animation.cancel();
        }
    }

    public void destroy() {
        listener = null;
        cancel();
        animation = null;
    }
}
