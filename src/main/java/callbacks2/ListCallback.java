package callbacks2;

/**
 * 列表事件的回调(各列表回调的共同类型)
 */
public interface ListCallback {
    /** A mark was deleted from the marks list; time is the mark's time in the recording. */
    void onItemDeleted(long time);

    /** The marks page goes (the last mark is gone); hasSelectedMark tells whether one was selected. */
    void deleteMarksPage(boolean hasSelectedMark);
}
