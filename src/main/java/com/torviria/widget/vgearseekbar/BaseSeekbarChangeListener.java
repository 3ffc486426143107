package com.torviria.widget.vgearseekbar;

/**
 * <p>Callback interface for progress changes and touch tracking of a {@link VBaseSeekbar}.</p>
 */
public interface BaseSeekbarChangeListener {
    /**
     * <p>Notification that the progress level has changed.</p>
     * @param seekBar The SeekBar whose progress has changed.
     * @param progress The current progress level.
     * @param fromTouch True if the progress change was initiated by the user.
     */
    public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromTouch);

    /**
     * Notification that the user has started a touch gesture.
     * @param seekBar The SeekBar in which the touch gesture began.
     */
    public void onStartTrackingTouch(VBaseSeekbar seekBar);

    /**
     * Notification that the user has finished a touch gesture.
     * @param seekBar The SeekBar in which the touch gesture began.
     */
    public void onStopTrackingTouch(VBaseSeekbar seekBar);
}
