package listener;

import android.graphics.Canvas;

import event.EffectCallback;

/** Drives a light effect drawn around text: the text bounds, the level and redraws. */
public interface EffectListener extends EffectCallback {
    void onTextBoundsChanged(float left, float top, float width, float height);

    void onLevelChanged(int level);

    void drawIfDirty(Canvas canvas);

    /** The surface effect's layout is the text's bounds. */
    @Override
    default void onLayoutChanged(float left, float top, float width, float height) {
        onTextBoundsChanged(left, top, width, height);
    }

    /** Events the surface effect does not handle itself are level changes. */
    @Override
    default void onEvent(int id) {
        onLevelChanged(id);
    }
}
