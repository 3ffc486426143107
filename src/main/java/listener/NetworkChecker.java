package listener;

/** Answers whether online conversion can reach the network now. */
public interface NetworkChecker {
    boolean isAvailable();
}
