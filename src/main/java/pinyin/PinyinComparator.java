/*
 * Orders characters and strings for Chinese-aware sorting. compareChars maps each CJK Unified
 * Ideograph (U+4E00 to U+9FA5) to a sort code looked up in five consecutive tables and keeps every
 * other character as its own code. It then ranks ideographs first, then characters that are
 * neither digit nor letter, then digits and letters. compareStrings walks both strings
 * case-insensitively, remembers the first differing character and compares a leading run of digits
 * by numeric value. It falls back to compareChars on that first difference, or to the length
 * difference.
 */
package pinyin;

/**
 * 按拼音顺序比较汉字
 */
public class PinyinComparator {

    /**
     * 比较两个字符（拼音最重要，小的字符代表拼音排列在前面）
     */
    public static int compareChars(char char1, char char2) {
        // The isNotChinese flags mark characters outside the ideograph block; the isSpecial flags
        // stay false unless both characters are outside it.
        boolean isNotChinese1 = false;
        boolean isNotChinese2 = false;
        boolean isSpecial1 = false;
        boolean isSpecial2 = false;
        char pinyinCode1;
        char pinyinCode2;

        // 汉字查表获取拼音排序码，其他字符直接使用原字符
        if (char1 < 0x4E00 || char1 > 0x9FA5) {
            pinyinCode1 = char1;
            isNotChinese1 = true;
        } else if (char1 >= 0x4E00 && char1 < PinyinTable1.rangeEnd) {
            char tableIndex = (char) (char1 - 0x4E00);
            pinyinCode1 = (char) (PinyinTable1.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char1 >= PinyinTable1.rangeEnd && char1 < PinyinTable2.rangeEnd) {
            char tableIndex = (char) (char1 - PinyinTable1.rangeEnd);
            pinyinCode1 = (char) (PinyinTable2.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char1 >= PinyinTable2.rangeEnd && char1 < PinyinTable3.rangeEnd) {
            char tableIndex = (char) (char1 - PinyinTable2.rangeEnd);
            pinyinCode1 = (char) (PinyinTable3.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char1 >= PinyinTable3.rangeEnd && char1 < PinyinTable4.rangeEnd) {
            char tableIndex = (char) (char1 - PinyinTable3.rangeEnd);
            pinyinCode1 = (char) (PinyinTable4.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char1 >= PinyinTable4.rangeEnd && char1 < PinyinTable5.rangeEnd) {
            char tableIndex = (char) (char1 - PinyinTable4.rangeEnd);
            pinyinCode1 = (char) (PinyinTable5.pinyinCodes[tableIndex] + 0x4E00);
        } else {
            // 不在拼音表范围内的汉字
            pinyinCode1 = char1;
        }

        // This must mirror the char1 lookup exactly, or compareChars(a, b) and compareChars(b, a)
        // stop having opposite signs.
        if (char2 < 0x4E00 || char2 > 0x9FA5) {
            pinyinCode2 = char2;
            isNotChinese2 = true;
        } else if (char2 >= 0x4E00 && char2 < PinyinTable1.rangeEnd) {
            char tableIndex = (char) (char2 - 0x4E00);
            pinyinCode2 = (char) (PinyinTable1.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char2 >= PinyinTable1.rangeEnd && char2 < PinyinTable2.rangeEnd) {
            char tableIndex = (char) (char2 - PinyinTable1.rangeEnd);
            pinyinCode2 = (char) (PinyinTable2.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char2 >= PinyinTable2.rangeEnd && char2 < PinyinTable3.rangeEnd) {
            char tableIndex = (char) (char2 - PinyinTable2.rangeEnd);
            pinyinCode2 = (char) (PinyinTable3.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char2 >= PinyinTable3.rangeEnd && char2 < PinyinTable4.rangeEnd) {
            char tableIndex = (char) (char2 - PinyinTable3.rangeEnd);
            pinyinCode2 = (char) (PinyinTable4.pinyinCodes[tableIndex] + 0x4E00);
        } else if (char2 >= PinyinTable4.rangeEnd && char2 < PinyinTable5.rangeEnd) {
            char tableIndex = (char) (char2 - PinyinTable4.rangeEnd);
            pinyinCode2 = (char) (PinyinTable5.pinyinCodes[tableIndex] + 0x4E00);
        } else {
            // 不在拼音表范围内的汉字
            pinyinCode2 = char2;
        }

        // 处理数字和字母
        if (isNotChinese1 && isNotChinese2) {
            // Symbols are detected only when neither character is Chinese, because the Chinese
            // check settles a mixed pair first. The order is ideograph, then symbol, then digit or
            // letter, so '中' < '#' < 'a'. Within one class the code difference decides, e.g. 'a'
            // against 'b' gives -1.
            isSpecial1 = !Character.isDigit(char1) && !Character.isLetter(char1);
            isSpecial2 = !Character.isDigit(char2) && !Character.isLetter(char2);
        }

        // 排序规则: 汉字在前，其次特殊字符，最后数字/字母
        if (isNotChinese1 && !isNotChinese2) {
            // char1不是汉字，char2是
            return 1;
        } else if (!isNotChinese1 && isNotChinese2) {
            // char1是汉字，char2不是
            return -1;
        } else if (isSpecial1 && !isSpecial2) {
            // char1是特殊字符，char2不是
            return -1;
        } else if (!isSpecial1 && isSpecial2) {
            // char1不是特殊字符，char2是
            return 1;
        }

        // 都是汉字或都是数字/字母/特殊字符
        return (pinyinCode1 - pinyinCode2);
    }


    /**
     * 比较两个字符串（拼音最重要，小的字符代表拼音排列在前面）
     */
    public static int compareStrings(String str1, String str2) {
        // A null or empty string sorts after any non-empty one, and two such strings compare
        // equal.
        boolean isEmpty1 = str1 == null || str1.length() <= 0;
        boolean isEmpty2 = str2 == null || str2.length() <= 0;
        if (isEmpty1 && isEmpty2) {
            return 0;
        }
        if (isEmpty2) {
            return -1;
        }
        if (isEmpty1) {
            return 1;
        }

        // Only the shared prefix is walked here; digits past the shorter string's end are gathered
        // after the loop.
        int strLength = Math.min(str1.length(), str2.length());
        // 第一处不同的字符
        char diffChar1 = 0;
        // Both start at 0 and take the first pair of lowercased characters that differ; later
        // differences never overwrite them, because the pair is unequal from then on.
        char diffChar2 = 0;
        boolean isDigit1 = false;
        boolean isDigit2 = false;

        // 开头的数字串按数值大小比较
        StringBuilder digitalStr1 = new StringBuilder();
        StringBuilder digitalStr2 = new StringBuilder();
        // Each recordDigital flag stays true while that string's leading digit run continues;
        // compareDigital turns on only if both strings have a digit at the same position while
        // both are still recording.
        boolean compareDigital = false;
        boolean recordDigital1 = true;
        boolean recordDigital2 = true;

        for(int i = 0; i < strLength; ++i) {
            char cur1 = Character.toLowerCase(str1.charAt(i));
            char cur2 = Character.toLowerCase(str2.charAt(i));

            if (cur1 != cur2 && diffChar1 == diffChar2) {
                diffChar1 = cur1;
                diffChar2 = cur2;
            }

            // Once neither leading run is being recorded, the loop stops at the first known
            // difference.
            if (!recordDigital1 && !recordDigital2) {
                if (diffChar1 != diffChar2) {
                    break;
                }
            } else {
                if (recordDigital1) {
                    isDigit1 = Character.isDigit(cur1);
                }

                if (recordDigital2) {
                    isDigit2 = Character.isDigit(cur2);
                }

                if (isDigit1 && isDigit2) {
                    compareDigital = true;
                    // Leading zeros are skipped so that a run's length reflects its numeric size:
                    // "007" collects as "7".
                    if (digitalStr1.length() != 0 || cur1 != '0') {
                        digitalStr1.append(cur1);
                    }
                    if (digitalStr2.length() != 0 || cur2 != '0') {
                        digitalStr2.append(cur2);
                    }
                } else if (isDigit1) {
                    // str2's run has ended while str1's continues, so only str1 keeps collecting;
                    // isDigit2 is now false and stays false.
                    recordDigital2 = false;
                    if (digitalStr1.length() != 0 || cur1 != '0') {
                        digitalStr1.append(cur1);
                    }
                } else if (isDigit2) {
                    recordDigital1 = false;
                    if (digitalStr2.length() != 0 || cur2 != '0') {
                        digitalStr2.append(cur2);
                    }
                } else {
                    // Both runs have ended, and a difference already seen ends the scan.
                    recordDigital1 = false;
                    recordDigital2 = false;
                    if (diffChar1 != diffChar2) {
                        break;
                    }
                }
            }
        }

        // Digits past the shorter length still belong to the longer string's leading run: "123"
        // against "1" collects "1" in the loop and appends "23" here, giving "123" against "1".
        if (recordDigital1 && str1.length() > str2.length()) {
            for (int i = str2.length(); i < str1.length(); i++) {
                char tailChar = Character.toLowerCase(str1.charAt(i));
                if (!Character.isDigit(tailChar)) {
                    break;
                }
                if (digitalStr1.length() != 0 || tailChar != '0') {
                    digitalStr1.append(tailChar);
                }
            }
        }

        if (recordDigital2 && str1.length() < str2.length()) {
            for (int i = str1.length(); i < str2.length(); i++) {
                char tailChar = Character.toLowerCase(str2.charAt(i));
                if (!Character.isDigit(tailChar)) {
                    break;
                }
                if (digitalStr2.length() != 0 || tailChar != '0') {
                    digitalStr2.append(tailChar);
                }
            }
        }

        // A longer zero-stripped run means a larger number; equal lengths compare digit by digit.
        // For example, "9b" against "10a" collects "9" and "10", so the result is -1 before any
        // letter is looked at.
        if (compareDigital) { // 按数字大小排列
            int digitalSize1 = digitalStr1.length();
            int digitalSize2 = digitalStr2.length();
            if (digitalSize1 > digitalSize2) {
                return 1;
            }

            if (digitalSize1 < digitalSize2) {
                return -1;
            }

            int index = 0;
            while (index < digitalSize1) {
                char digitalChar1 = digitalStr1.charAt(index);
                char digitalChar2 = digitalStr2.charAt(index);
                int digitalCompareResult = digitalChar1 - digitalChar2;
                if (digitalCompareResult > 0) {
                    return 1;
                }

                if (digitalCompareResult < 0) {
                    return -1;
                }
                index++;
            }
        }

        // Equal or absent numbers fall through to here. "007" against "7" collects "7" and "7" and
        // then returns compareChars('0', '7') = -7. When no character differed, the shorter string
        // comes first and case is ignored, so "ab" < "abc" and "AB" equals "ab".
        if (diffChar1 != diffChar2) {
            return compareChars(diffChar1, diffChar2);
        } else {
            return str1.length() - str2.length();
        }
    }
}
