package sort;

import com.vivo.recordbase.core.bean.AudioBean;

import java.util.Comparator;

import pinyin.PinyinComparator;

/**
 * The "by name" order of the recordings list: titles compared as PinyinComparator compares them
 * (a leading number by its value, Chinese characters by pinyin).
 */
public class AudioBeanComparator implements Comparator<AudioBean> {
    @Override
    public int compare(AudioBean first, AudioBean second) {
        return PinyinComparator.compareStrings(first.getTitle(), second.getTitle());
    }
}
