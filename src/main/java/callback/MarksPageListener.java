package callback;

import java.util.List;

/** What the marks page asks of the screen that hosts it. */
public interface MarksPageListener {
    void onMarkTimesChanged(List<Long> markTimes);

    void deleteMarksPage();

    void seekToMarkTime(long markTime);
}
