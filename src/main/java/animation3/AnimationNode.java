/*
 * Animates one property of a target object from a start value to an end value over time. start()
 * stamps the start time as SystemClock.uptimeMillis() plus the delay. getValueAt(now) turns
 * elapsed time into a fraction, evaluate() maps it through the interpolator and TypeEvaluator into
 * currentValue, and apply() writes that value to the property. A node can follow a parent node,
 * and repeat() restarts a finished node forward or with start and end swapped, a set number of
 * times or without limit.
 */
package animation3;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

public class AnimationNode<T> {
    private Property property;
    private Object currentValue;
    private Object startValue;
    private Object endValue;
    private Object altStart;
    private Object altEnd;
    private TimeInterpolator interpolator;
    private TypeEvaluator evaluator;
    private long startTime = 0L;
    private long duration = 0L;
    private float fraction = 0.0F;
    private T target;
    private boolean hasParent = false;
    private boolean attached = false;
    private AnimationNode parent = null;
    private boolean finished = false;
    private boolean started = false;
    private long startDelay = 0L;
    /**
     * Remaining repeats; -1 means repeat without limit.
     */
    private int repeatCount = 0;
    /**
     * 1 restarts forward on repeat and 2 swaps the alternate start and end values; any other value
     * makes repeat() do nothing.
     */
    private int repeatMode = 1;
    /**
     * Negative means no override; otherwise it replaces the time fraction and advances by the same
     * amounts.
     */
    private float progressOverride = -1.0F;
    private boolean reversed = false;
    private int mode = 0;
    private boolean cancelled = false;
    private boolean ended = false;

    public Object getValueAt(long now) {
        Object value;
        // Before the start time, including during a start delay, the value is held at fraction 0.
        if (now < this.startTime) {
            value = evaluate(0.0F);
        } else {
            resetIfFinished();
            value = evaluate(computeFraction(now));
        }
        return value;
    }

    public float computeFraction(long now) {
        // A zero duration, including one cleared by resetIfFinished, finishes the node at once.
        if (this.duration == 0L) {
            this.finished = true;
            return 1.0F;
        }
        float deltaFraction = this.fraction;
        // Example: start time 1000, duration 500 and now 1250 give 0.5.
        this.fraction = (float)(now - this.startTime) / (float)this.duration;
        // Example: an override of 0.2 while the fraction moves from 0.3 to 0.5 becomes 0.4.
        if (this.progressOverride >= 0.0F)
            this.progressOverride += this.fraction - deltaFraction;
        // Whichever of the two reaches 1 first ends the node; the override is dropped so 1.0 is
        // returned.
        if (this.fraction >= 1.0F || this.progressOverride >= 1.0F) {
            this.finished = true;
            this.fraction = 1.0F;
            this.progressOverride = -1.0F;
        }
        float f = (this.progressOverride >= 0.0F) ? this.progressOverride : this.fraction;
        return f;
    }

    public Object evaluate(float fraction) {
        // Without an interpolator the eased value is always 0, so the result is the evaluator's
        // output at the start value.
        float value = (this.interpolator == null) ? 0.0F : this.interpolator.getInterpolation(fraction);
        if (this.evaluator == null) {
            throw new IllegalStateException("Null of evaluator,please set first!");
        }
        // A chained node starts from its parent's current value unless interpolation is linear
        if (this.parent != null &&
                !(this.interpolator instanceof LinearInterpolator))
            this.startValue = this.parent.currentValue;
        try {
            this.currentValue = this.evaluator.evaluate(value, this.startValue, this.endValue);
        } catch (ClassCastException exception) {
            // A type mismatch between the evaluator and the values is reported together with the
            // property name.
            throw new IllegalArgumentException(this.property
                            .getName() + ":" + exception.getMessage());
        }
        return this.currentValue;
    }

    public Object getEndValue() {
        return this.endValue;
    }

    public Property getProperty() {
        return this.property;
    }

    public Object getCurrentValue() {
        return this.currentValue;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public boolean hasRepeats() {
        return (this.repeatCount > 0 || this.repeatCount == -1);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isReversed() {
        return this.reversed;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void repeat() {
        switch (this.repeatMode) {
            case 1:
                restartForward();
                return;
            case 2:
                restartReversed();
                return;
        }
    }

    public void restartForward() {
        // Checked before the decrement so the last remaining repeat (count 1 going to 0) still
        // restarts; with count 2 the node runs twice more.
        boolean repeats = hasRepeats();
        if (this.repeatCount > 0)
            this.repeatCount--;
        if (repeats) {
            this.finished = false;
            this.started = false;
            start();
        }
    }

    public void restartReversed() {
        boolean repeats = hasRepeats();
        if (this.repeatCount > 0)
            this.repeatCount--;
        if (repeats) {
            // Swapping the alternates on each repeat makes successive runs alternate direction.
            Object temp = this.altStart;
            this.altStart = this.altEnd;
            this.altEnd = temp;
            this.startValue = this.altStart;
            this.endValue = this.altEnd;
            this.reversed = true;
            this.finished = false;
            this.started = false;
            start();
        }
    }

    public void resetIfFinished() {
        // Only a node with no repeats left is cleared; its zero duration then makes later frames
        // finish immediately at fraction 1.
        if (this.finished && !hasRepeats()) {
            this.duration = 0L;
            this.target = null;
            this.property = null;
            this.started = false;
        }
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public AnimationNode setParent(AnimationNode parent) {
        this.hasParent = true;
        this.parent = parent;
        // Marks the parent attached, which AnimationSequence checks to decide whether a finished
        // node becomes its anchor.
        parent.setAttached(true);
        return this;
    }

    public AnimationNode setStartValue(Object startValue) {
        this.startValue = startValue;
        return this;
    }

    public void apply() {
        property.set(this.target, this.currentValue);
    }

    public boolean start() {
        // A negative delay reports success without starting the node.
        if (this.startDelay < 0L)
            return true;
        if (!this.started) {
            this.finished = false;
            this.started = true;
            this.startTime = SystemClock.uptimeMillis() + this.startDelay;
            return true;
        }
        // Returns false when the node is already running.
        return false;
    }

    @Override
    @NonNull
    public String toString() {
        return this.property.getName() + " " + this.startValue + " -> " + this.endValue + " d:" + this.duration + " mode:" + this.mode + " i:" + this.interpolator;
    }
}
