package app.sort;

import com.vivo.recordbase.core.bean.AudioBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * The "by title" order of the recording lists (sort type 2): titles compared as the user's
 * language sorts them.
 */
public class AudioBeanComparator implements Comparator<AudioBean> {
    private final Collator collator = Collator.getInstance(Locale.getDefault());

    @Override
    public int compare(AudioBean first, AudioBean second) {
        String a = first.getTitle() == null ? "" : first.getTitle();
        String b = second.getTitle() == null ? "" : second.getTitle();
        return collator.compare(a, b);
    }
}
