/*
 * A Listener whose four callbacks do nothing, for callers that must supply a listener but ignore
 * spring events.
 */
package app.listener;

import springcore.SpringState;

public class EmptyListener implements Listener {
    @Override
    public void onStart() {
    }

    @Override
    public void onFrame(SpringState springState, double value) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onEnd() {
    }
}
