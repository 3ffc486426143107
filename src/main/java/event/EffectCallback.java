package event;

/**
 * Told about a surface light effect's layout and the events it does not handle itself.
 */
public interface EffectCallback {

    /** The content's origin and size, without the blur margin. */
    void onLayoutChanged(float left, float top, float width, float height);

    void onEvent(int id);
}
