/*
 * Holds AnimationItems and a millisecond clock, and on each advance call feeds every running item
 * its eased progress, ending items whose passes are done. copy links back to this group as parent
 * so the dispatcher can remove its copies, and shares the same item objects, so running flags are
 * shared too.
 */
package lighteffect.animation;

import java.util.ArrayList;

public class AnimationGroup {

  private ArrayList<AnimationItem> animations;
  private long lastTime;
  private long elapsedMs;
  private AnimationController controller;
  private AnimationGroup parent;

  public AnimationGroup(AnimationController controller) {
    this.animations = new ArrayList<>();
    this.lastTime = 0;
    this.elapsedMs = 0;
    this.parent = null;
    this.controller = controller;
  }

  public void add(AnimationItem item) {
    if (item != null) {
      if (animations.contains(item)) return;
      animations.add(item);
    }
  }

  public boolean advance(long t) {
    int dt = 0;
    // The first call only records the frame time, so elapsedMs stays 0; later calls add the gap in
    // nanoseconds, truncated to whole milliseconds.
    if (lastTime != 0) {
      // in miliseconds
      dt = (int) ((t - lastTime) / 1_000_000.0);
      elapsedMs += dt;
    }
    lastTime = t;
    // Stays true when no item is still running, including an empty list, so the dispatcher drops
    // the group.
    boolean ret = true;
    for (var item : animations) {
      if (item.running) {
        var elapsed = elapsedMs < item.startDelay ? 0 : elapsedMs - item.startDelay;
        // Before startDelay, progress stays 0. Example: delay 200, duration 1000 and elapsedMs 700
        // give 0.5.
        var progress = elapsedMs < item.startDelay ? 0f : elapsed * 1f / item.getDuration();
        // progressListener wins if both are set; only updateListener receives dt.
        if (item.progressListener != null) {
          item.progressListener.onProgress(item.interpolator.getInterpolation(applyRepeat(item, progress)));
        } else if (item.updateListener != null) {
          item.updateListener.onUpdate(item.interpolator.getInterpolation(applyRepeat(item, progress)), dt);
        }

        if (isFinished(item, progress)) {
          item.running = false;
          if (item.endListener != null) {
            item.endListener.onEnd();
          }
        } else {
          ret = false;
        }
      }
    }
    return ret;
  }

  private float applyRepeat(AnimationItem item, float progress) {
    if (progress <= 1f) return progress;

    if (item.repeatCount <= 0 && item.repeatCount != -1) return 1f;

    // Mode 1 restarts each pass, so 1.25 gives 0.25. Any other mode runs odd passes backwards, so
    // 1.25 gives 0.75.
    if (item.repeatMode == 1) return progress - (float) Math.floor(progress);

    // reverse mode: odd passes run backwards
    if ((int) Math.floor(progress) % 2 != 0) return 1f - (progress - (float) Math.floor(progress));

    return progress - (float) Math.floor(progress);
  }

  private boolean isFinished(AnimationItem item, float progress) {
    if (progress < 1f) return false;

    // A positive count is the total number of passes, so count 2 ends at progress 2. -1 never
    // ends; any other value ends at 1.
    if (item.repeatCount > 0) return progress >= item.repeatCount;

    return item.repeatCount != -1;
  }

  public AnimationGroup copy() {
    var copy = new AnimationGroup(controller);
    copy.animations.addAll(animations);
    copy.parent = this;
    return copy;
  }

  public AnimationGroup getParent() {
    return parent;
  }

  public AnimationController getController() {
    return controller;
  }

  public void remove(AnimationItem item) {
    if (item != null) animations.remove(item);
  }

  public void start() {
    for (var anim : animations) {
      anim.running = true;
      anim.elapsed = 0f;
      if (anim.startListener != null) {
        anim.startListener.onStart();
      }
    }
  }
}
