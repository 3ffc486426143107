/*
 * Exposes a status string and four boolean state flags for querying.
 */
package callbacks2;

public interface StateQuery {
    String getStatus();

    boolean isActive();

    boolean isBusy();

    boolean isEnabled();

    boolean isReady();
}
