/*
 * Drives running AnimationGroup copies from Choreographer frame callbacks on the main thread.
 * Start, stop and cancel requests are posted to a main-looper Handler, so they touch the group
 * list on the same thread as the frame ticks, in the order they were posted; a restart that
 * cancels and then starts therefore cancels first. While any group remains, each frame schedules
 * the next one.
 */
package lighteffect.animation;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.ArrayList;

import util.Logger;
import util.Trace2;

public class AnimationDispatcher {
  private final Handler handler;
  private final ArrayList<AnimationGroup> groups;
  protected float frameIntervalMs = 0;
  protected AnimationController.FrameListener frameListener = null;
  private long lastFrameNanos = 0;
  /**
   * True from the first addGroup until a frame finds the list empty; it keeps addGroup from
   * posting a second callback while one is pending.
   */
  private boolean scheduled = false;

  public AnimationDispatcher() {
    handler = new Handler(Looper.getMainLooper());
    groups = new ArrayList<>();
  }

  private static boolean tickGroup(long time, AnimationGroup group) {
    return group.advance(time);
  }

  private final Choreographer.FrameCallback frameCallback = this::onFrame;

  private void onFrame(long time) {
    if (!scheduled) return;
    var nowMs = (double) (time - lastFrameNanos) / 1_000_000.0;
    // The first frame passes, as lastFrameNanos starts at 0. At 30 fps the interval is 33 ms, so
    // on a 60 Hz display a 16.7 ms gap is skipped and the 33.3 ms one ticks.
    if (nowMs >= frameIntervalMs) {
      lastFrameNanos = time;
      // advance returns true once no item in a group is running, and removeIf then drops that
      // group.
      groups.removeIf(g -> tickGroup(time, g));
      if (frameListener != null) frameListener.onFrame(time);
    }
    if (!groups.isEmpty()) scheduleFrame();
    else scheduled = false;
  }

  private static boolean isChildOf(AnimationGroup p, AnimationGroup c) {
    return c.getParent() == p;
  }

  private void removeGroup(AnimationGroup group) {
    try {
      // Removes the copies that copy() made from this group, matched by their parent link.
      groups.removeIf(child -> isChildOf(group, child));
    } catch (Exception e) {
      Logger.error("AnimationDispatcher", "removeAnimationGroup exception: " + e);
    }
  }

  private static boolean belongsTo(AnimationController c, AnimationGroup g) {
    return g.getController() == c;
  }

  private void removeGroupsOf(AnimationController ctrl, Runnable onCancel) {
    try {
      groups.removeIf(g -> belongsTo(ctrl, g));
      if (onCancel != null) onCancel.run();
    } catch (Exception e) {
      Logger.error("AnimationDispatcher", "removeAnimationGroups exception: " + e);
    }
  }

  private void addGroup(AnimationGroup group) {
    groups.add(group);
    group.start();
    if (!scheduled) {
      scheduled = true;
      scheduleFrame();
    }
  }

  private void scheduleFrame() {
    Trace2.beginSection("[LightEffect]AnimationDispatcher#postFrameCallback");
    Choreographer.getInstance().postFrameCallback(frameCallback);
    Trace2.endSection();
  }


  public void removeGroupAsync(AnimationGroup group) {
    handler.post(() -> removeGroup(group));
  }

  public void cancelAll(AnimationController controller) {
    cancelAllThen(controller, null);
  }

  public void cancelAllThen(AnimationController controller, Runnable onCancel) {
    handler.post(() -> removeGroupsOf(controller, onCancel));
  }

  public void setFrameRate(int frameRate) {
    if (frameRate > 0) {
      // Example: 60 fps gives floor(16.67) = 16 ms; a zero or negative rate ticks on every frame.
      frameIntervalMs = (float) (Math.floor(1000f / frameRate));
    } else {
      frameIntervalMs = 0;
    }
  }

  public void startGroup(AnimationGroup group) {
    handler.post(() -> addGroup(group)); //NOSONAR
  }

}
