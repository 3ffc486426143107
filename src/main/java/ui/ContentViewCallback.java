package ui;

/**
 * Handed in with the empty content view of a split view (shown on the content side while no
 * details page is open).
 */
public interface ContentViewCallback {
}
