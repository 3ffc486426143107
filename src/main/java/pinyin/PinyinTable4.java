package pinyin;

/**
 * Pinyin order codes of the characters from 0x7E00 up to rangeEnd (exclusive), counted from
 * 0x4E00: see PinyinOrder.
 */
public class PinyinTable4 {
    public static final char rangeEnd = (char) 0x8E00;
    public static final char[] pinyinCodes = PinyinOrder.range((char) 0x7E00, rangeEnd);
}
