package listener;

import event.EffectCallback;

/** Told when the shape a surface light effect follows moves, resizes or changes colour mode. */
public interface LightEffectListener extends EffectCallback {
    void onShapeChanged(float left, float top, float width, float height);

    void onColorModeChanged(int mode);

    /** The surface effect reports its layout as the shape it follows. */
    @Override
    default void onLayoutChanged(float left, float top, float width, float height) {
        onShapeChanged(left, top, width, height);
    }

    /** Events the surface effect does not handle itself arrive as colour-mode changes. */
    @Override
    default void onEvent(int id) {
        onColorModeChanged(id);
    }
}
