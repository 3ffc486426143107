/*
 * Describes one animation as plain public fields: delay and duration in milliseconds, easing
 * curve, repeat settings and callbacks, which AnimationGroup reads and updates while ticking. The
 * constructors differ in which listeners and interpolator they take. The shorter ones fill in a
 * LinearInterpolator and null listeners and delegate to the three that assign fields, each setting
 * repeatMode 1 and repeatCount 0, giving one pass.
 */
package lighteffect.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class AnimationItem {
  public interface EndListener {
    void onEnd();
  }

  public interface ProgressListener {
    void onProgress(float progress);
  }

  public interface UpdateListener {
    void onUpdate(float progress, int dt);
  }

  public interface StartListener {
    void onStart();
  }

  public interface AnimationOption {};

  /**
   * Milliseconds of group time before progress starts rising; until then listeners get the
   * interpolated value of 0.
   */
  public int startDelay;
  /**
   * Milliseconds per pass; progress is the time after the delay divided by this.
   */
  public int duration;
  public Interpolator interpolator;
  /**
   * 1 restarts each repeat from 0; any other value plays alternate passes backwards.
   */
  public int repeatMode;
  /**
   * -1 repeats without end, a positive value is the total number of passes, and anything else
   * plays once.
   */
  public int repeatCount;
  public float elapsed;
  /**
   * Set by AnimationGroup.start and cleared once the item finishes; advance skips items where it
   * is false. Group copies hold the same item, so they share this flag.
   */
  public boolean running;

  /**
   * If set, it is called on every tick and updateListener is not.
   */
  public ProgressListener progressListener;
  /**
   * Called with eased progress and the milliseconds since the group's previous tick, which is 0 on
   * the first tick.
   */
  public UpdateListener updateListener;
  public StartListener startListener;
  public EndListener endListener;

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  /**
   * Takes effect on the next tick, since advance reads both fields on each frame.
   */
  public void setRepeat(int repeatMode, int repeatCount) {
    this.repeatMode = repeatMode;
    this.repeatCount = repeatCount;
  }
  // default interpolator
  public AnimationItem(
    int startDelay, int duration, ProgressListener progressListener) {
    this(startDelay, duration, new LinearInterpolator(), progressListener, null);
  }

  public AnimationItem(int startDelay, int duration, UpdateListener updateListener) {
    this(startDelay, duration, new LinearInterpolator(), updateListener, null);
  }

  public AnimationItem(
    int startDelay, int duration, ProgressListener progressListener, EndListener endListener) {
    this(startDelay, duration, new LinearInterpolator(), progressListener, endListener);
  }

  public AnimationItem(
          int startDelay, int duration, UpdateListener updateListener, EndListener endListener) {
    this(startDelay, duration, new LinearInterpolator(), updateListener, endListener);
  }

  public AnimationItem(
          int startDelay, int duration,
          StartListener startListener,
          UpdateListener progressListener, EndListener endListener) {
    this(startDelay, duration, new LinearInterpolator(),
            startListener, progressListener, endListener);
  }


  public AnimationItem(int startDelay, int duration,
                       Interpolator interpolator, ProgressListener progressListener) {
    this(startDelay, duration, interpolator, progressListener, null);
  }

  public AnimationItem(int startDelay, int duration,
                       Interpolator interpolator, UpdateListener updateListener) {
    this(startDelay, duration, interpolator, updateListener, null);
  }

  public AnimationItem(int startDelay, int duration,
                         Interpolator interpolator,
                         StartListener startListener,
                       ProgressListener progressListener, EndListener endListener) {
    // The trailing null selects the seven-argument constructor, the only one storing both a start
    // and a progress listener.
    this(startDelay, duration, interpolator, startListener, progressListener, endListener, null);
  }

  public AnimationItem(int startDelay, int duration,
                         Interpolator interpolator,
                         UpdateListener updateListener, EndListener endListener) {
    // The typed update listener makes this null resolve to the six-argument UpdateListener
    // constructor.
    this(startDelay, duration, interpolator, null, updateListener, endListener);
  }

  public AnimationItem(int startDelay, int duration, Interpolator interpolator,
                         StartListener startListener,
                         UpdateListener updateListener, EndListener endListener) {
    this.startDelay = startDelay;
    this.duration = duration;
    this.interpolator = interpolator;
    this.repeatMode = 1;
    this.repeatCount = 0;
    this.elapsed = 0f;
    this.startListener = startListener;
    this.updateListener = updateListener;
    this.endListener = endListener;
  }

  public AnimationItem(int startDelay, int duration,
                       Interpolator interpolator, ProgressListener progressListener, EndListener endListener) {
    this.startDelay = startDelay;
    this.duration = duration;
    this.interpolator = interpolator;
    this.repeatMode = 1;
    this.repeatCount = 0;
    this.elapsed = 0f;
    this.progressListener = progressListener;
    this.endListener = endListener;
  }

  public AnimationItem(int startDelay, int duration, Interpolator interpolator,
                       StartListener startListener, ProgressListener progressListener, EndListener endListener,
                       AnimationOption option) {
    this.startDelay = startDelay;
    this.duration = duration;
    this.interpolator = interpolator;
    this.repeatMode = 1;
    this.repeatCount = 0;
    this.elapsed = 0f;
    this.startListener = startListener;
    this.progressListener = progressListener;
    this.endListener = endListener;
  }

}
