package loader;

/**
 * Follows a loading area: where it is and what happens to it.
 */
public interface LoaderListener {

    void onBoundsChanged(float centerX, float centerY, float width, float height);

    void onAction(int action);
}
