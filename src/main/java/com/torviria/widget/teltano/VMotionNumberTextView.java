/*
 * Shows a text value that animates from its old to its new content when the system effect flag is
 * on, and otherwise just sets the text. setClockText and setCountDownText choose a diff factory
 * and pass it to setTeltaNo. setTeltaNo stops any running task, builds a NumberChangeTask from the
 * current text, the new text, the factory and the stored config, starts it and keeps it so a later
 * call can stop it.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;

import app.util4.SystemEffectFlags;

import teltano.effect.NumberChangeTask;

import teltano.TeltaNoConfig;

public class VMotionNumberTextView extends TextView {

    /**
     * Handed to each task when it is built, so setConfig affects only tasks started afterwards.
     */
    private TeltaNoConfig mConfig = TeltaNoConfig.DEFAULT;
    private NumberChangeTask mRunningTask;

    public VMotionNumberTextView(Context context) {
        super(context);
    }

    public VMotionNumberTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VMotionNumberTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public VMotionNumberTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Stops and clears the task only while it reports state 1; in any other state the field is
     * left unchanged.
     */
    public void interruptCurrentAnim() {
        NumberChangeTask vMotionNumberAnim = mRunningTask;
        // state 1: task is running
        if (vMotionNumberAnim != null && vMotionNumberAnim.getState() == 1) {
            vMotionNumberAnim.stop();
            mRunningTask = null;
        }
    }

    public void setClockText(CharSequence charSequence) {
        setTeltaNo(charSequence, new NumberChangeTask.CharDiffFactory());
    }

    public void setConfig(TeltaNoConfig config) {
        mConfig = config;
    }

    public void setCountDownText(CharSequence charSequence) {
        setTeltaNo(charSequence, new NumberChangeTask.NumericDiffFactory());
    }

    /**
     * The previous text is read before the new task starts, so it serves as the animation's
     * starting value. A task that is still running is stopped before the new one starts.
     */
    public void setTeltaNo(CharSequence charSequence, NumberChangeTask.EffectFactory effectFactory) {
        interruptCurrentAnim();
        if (SystemEffectFlags.isSystemEffectEnabled()) {
            NumberChangeTask vMotionNumberAnim = new NumberChangeTask(this, getText().toString(), charSequence, effectFactory, mConfig);
            vMotionNumberAnim.start();
            mRunningTask = vMotionNumberAnim;
            // Both branches return, so the debug check only adds a log line.
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.i("NumberTest", "Start number change task");
                return;
            }
            return;
        }
        // With effects off the text is set at once, and any running task was already stopped
        // above.
        setText(charSequence);
    }
}
