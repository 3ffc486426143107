package listener;

import java.util.List;

/** The marks page tells the wave page about its marks and when it closes. */
public interface MarksPageListener {
    void updateSeekbar(List<Long> markList);

    void deleteMarksPage();
}
