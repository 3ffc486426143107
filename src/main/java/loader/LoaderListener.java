package loader;

import event.EffectCallback;

/**
 * Follows a loading area: where it is and what happens to it.
 */
public interface LoaderListener extends EffectCallback {

    void onBoundsChanged(float centerX, float centerY, float width, float height);

    void onAction(int action);

    /** The surface effect's layout is the loading area. */
    @Override
    default void onLayoutChanged(float left, float top, float width, float height) {
        onBoundsChanged(left, top, width, height);
    }

    /** Events the surface effect does not handle itself are loading actions. */
    @Override
    default void onEvent(int id) {
        onAction(id);
    }
}
