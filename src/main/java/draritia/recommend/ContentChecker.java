package draritia.recommend;

/**
 * Lets the host look at a text before it is shown; isValid answers true when the host took care
 * of it, so it is not shown again.
 */
public interface ContentChecker {
    boolean isValid(String content);
}
