/*
 * Declares a single-method listener called to continue a spring-back.
 */
package app.motion;

public interface SpringBackListener {
    void continueToSpringBack();
}
