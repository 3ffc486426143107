/*
 * Listener for a panel's lifecycle, drag, size, page and scale changes, and it extends the index
 * listener; the alpha, back and show hooks are optional no-ops.
 */
package ui;

public interface PanelCallback extends IndexCallback {
    void onOpen();
    void onClose();
    void onStart2();
    void onEnd();
    void onMove(float x, float y, int state);
    void onResize(int width, int height);
    void onReset();
    void onSwitch(int panelType);
    void onPageSelected(int position);
    void onScaleChanged(float scale);
    default void onAlphaChanged(float alpha) {
    }
    default void onBack() {
    }
    default void onShow() {
    }
}
