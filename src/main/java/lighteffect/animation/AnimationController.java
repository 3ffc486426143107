package lighteffect.animation;

import java.util.HashMap;

/**
 * Holds groups by integer id and starts copies of them on its dispatcher. Group 0 is the default.
 */
public class AnimationController {

  public interface FrameListener {
    void onFrame(long time);
  }

  // group id, group
  private final HashMap<Integer, AnimationGroup> groups;
  private AnimationDispatcher dispatcher;

  public AnimationController() {
    dispatcher = new AnimationDispatcher();
    groups = new HashMap<>();
  }

  /**
   * Add a animation to animation group
   * @param group group id
   * @param animation animation to add
   */
  public void addAnimation(int group, AnimationItem animation) {
    if (animation != null) {
      var g = groups.get(group);
      if (g == null) {
        g = new AnimationGroup(this);
        groups.put(group, g);
      }
      g.add(animation);
    }
  }

  /**
   * Add a animation to the default group.
   */
  public void addAnimationDefault(AnimationItem item) {
    addAnimation(0, item);
  }

  public void setFrameListener(FrameListener frameListener) {
    dispatcher.frameListener = frameListener;
  }

  public AnimationDispatcher getDispatcher() {
    return dispatcher;
  }

  /**
   * Start the default animation group.
   */
  public void start() {
    restartGroup(0);
  }

  /**
   * Cancel all running groups of this controller and start a group.
   * @param group group id
   */
  public void restartGroup(int group) {
    AnimationGroup g = groups.get(group);
    if (g != null) {
      // The cancel is posted before the start, and the looper keeps that order, so the new copy
      // survives.
      dispatcher.cancelAll(this);
      dispatcher.startGroup(g.copy());
    }
  }

  /**
   * Start a group again, removing only the running copies of this group.
   * @param group group id
   */
  public void resumeGroup(int group) {
    AnimationGroup g = groups.get(group);

    if (g != null) {
      dispatcher.removeGroupAsync(g);
      // Only copies of this group are removed first; other groups of this controller keep running.
      dispatcher.startGroup(g.copy());
    }
  }

  /**
   * Remove an animation from a group.
   * @param group group id
   * @param animation animation to remove
   */
  public void removeAnimation(int group, AnimationItem animation) {
    if (animation != null) {
      var g = groups.get(group);
      if (g != null) g.remove(animation);
    }
  }

  /**
   * Remove an animation of default group.
   * @param animation animation to remove
   */
  public void removeAnimationDefault(AnimationItem animation) {
    removeAnimation(0, animation);
  }

  /**
   * Set dispatcher.
   */
  public void setDispatcher(AnimationDispatcher dispatcher) {
    // Groups that are already running stay on the previous dispatcher.
    this.dispatcher = dispatcher;
  }

  /**
   * Set animation frame rate for realizing the animation.
   * @param frameRate frame rate, 0 means fast as possible.
   */
  public void setFrameRate(int frameRate) {
    dispatcher.setFrameRate(frameRate);
  }

  /**
   * Cancel all animations in this controller, all of which will not be played until explicitly started.
   */
  public void cancel() {
    dispatcher.cancelAll(this);
  }

  /**
   * Stop the running copies of an animation group.
   * @param group group id
   */
  public void stopGroup(int group) {
    var g = groups.get(group);
    if (g != null) dispatcher.removeGroupAsync(g);
  }



}
