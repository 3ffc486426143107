/*
 * Callbacks for the start and stop of touch tracking and for progress changes of a SeekbarView.
 */
package com.torviria.widget.vgearseekbar;

public interface SeekbarChangeListener {
    void onStartTrackingTouch(SeekbarView seekbar);

    void onStopTrackingTouch(SeekbarView seekbar);

    void onProgressChanged(SeekbarView seekbarView, int progress, boolean fromUser);
}
