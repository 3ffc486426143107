/*
 * Declares a callback contract with one hook for updates and one for stopping.
 */
package app.motion;

public interface ScrollCallback {

    void update();

    void stop();
}
