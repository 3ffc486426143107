package callback;

/** Handle on a running text replacement, given to the listener when the replacement starts. */
public interface ReplacingController {
    /** Stops the replacement: 1 when it was stopped, -1 when it had already ended or never ran. */
    int tryStop();
}
