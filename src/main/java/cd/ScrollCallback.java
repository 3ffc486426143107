package cd;

/**
 * Follows a FlingScroller's motion: update on every frame while it moves, stop once it has settled.
 */
public interface ScrollCallback {
    void update();

    void stop();
}
