package app.responsive;

/**
 * An adapter that changes its items when its list or grid enters or leaves the responsive
 * (wide) state.
 */
public interface ResponseAdapter {

    void onEnterResponse();

    void onExitResponse();
}
