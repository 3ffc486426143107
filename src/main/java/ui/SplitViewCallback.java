package ui;

import android.view.KeyEvent;

/**
 * What a side view asks of the split view it holds.
 */
public interface SplitViewCallback {

    void setSupportBackContent(boolean back);

    void onMainMove(float x, float y, int maxHeight);

    void resetMainMove();

    boolean doKeyEvent(int keyCode, KeyEvent event);
}
