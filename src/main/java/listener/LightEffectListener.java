package listener;

/** Told when the shape a surface light effect follows moves, resizes or changes colour mode. */
public interface LightEffectListener {
    void onShapeChanged(float left, float top, float width, float height);

    void onColorModeChanged(int mode);

    /** The window bounds changed; effects that size themselves to it override this. */
    default void onBoundsChanged(int w, int h, int oldw, int oldh) {
    }
}
