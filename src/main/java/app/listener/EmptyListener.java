package app.listener;

import drawable.CheckBoxDrawableRes;

/**
 * No-op implementation, so callers can override only the callbacks they need.
 */
public class EmptyListener implements Listener {
    @Override
    public void onStart() {
    }

    @Override
    public void onFrame(CheckBoxDrawableRes drawableRes, double duration) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEnd() {
    }
}
