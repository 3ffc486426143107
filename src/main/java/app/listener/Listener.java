package app.listener;

import springcore.SpringState;

/**
 * onFrame receives the spring state together with its value for that frame.
 */
public interface Listener {
    void onStart();

    void onFrame(SpringState springState, double value);

    void onPause();

    void onEnd();
}
