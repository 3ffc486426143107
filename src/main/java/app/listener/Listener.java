package app.listener;

import drawable.CheckBoxDrawableRes;

/**
 * onFrame receives the current drawable resource together with a duration for that frame.
 */
public interface Listener {
    void onStart();

    void onFrame(CheckBoxDrawableRes drawableRes, double duration);

    void onPause();

    void onEnd();
}
