package listener;

import android.graphics.Canvas;

/** Drives a light effect drawn around text: the text bounds, the level and redraws. */
public interface EffectListener {
    void onTextBoundsChanged(float left, float top, float width, float height);

    void onLevelChanged(int level);

    void drawIfDirty(Canvas canvas);
}
