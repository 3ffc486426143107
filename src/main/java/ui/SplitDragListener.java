package ui;

/**
 * Registered on a split view to follow the dragging of its split line.
 */
public interface SplitDragListener {
}
