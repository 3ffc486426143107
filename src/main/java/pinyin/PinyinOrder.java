package pinyin;

import android.icu.text.CollationKey;
import android.icu.text.Collator;
import android.icu.util.ULocale;

import java.util.Arrays;

/**
 * The pinyin order of the Chinese characters 0x4E00 to 0x9FA5, from the system's Chinese
 * collation: each character's code is its rank in that order (characters that collate equal keep
 * their code point order). The PinyinTable classes hand it out in ranges.
 */
final class PinyinOrder {
    static final char FIRST = 0x4E00;
    static final char LAST = 0x9FA5;
    private static char[] codes;

    private PinyinOrder() {
    }

    private static synchronized char[] codes() {
        if (codes == null) {
            int count = LAST - FIRST + 1;
            Collator collator = Collator.getInstance(ULocale.SIMPLIFIED_CHINESE);
            CollationKey[] keys = new CollationKey[count];
            Integer[] order = new Integer[count];
            for (int i = 0; i < count; i++) {
                keys[i] = collator.getCollationKey(String.valueOf((char) (FIRST + i)));
                order[i] = i;
            }
            // Arrays.sort on objects is stable, so equal keys stay in code point order.
            Arrays.sort(order, (a, b) -> keys[a].compareTo(keys[b]));
            char[] ranks = new char[count];
            for (int rank = 0; rank < count; rank++) {
                ranks[order[rank]] = (char) rank;
            }
            codes = ranks;
        }
        return codes;
    }

    /** The codes of the characters from start (inclusive) to end (exclusive). */
    static char[] range(char start, char end) {
        return Arrays.copyOfRange(codes(), start - FIRST, end - FIRST);
    }
}
