/*
 * Asks the implementer to delete a marks page, with a notify flag.
 */
package callbacks2;

public interface MarksPageCallback {
    void deleteMarksPage(boolean isNotify);
}
