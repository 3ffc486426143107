/*
 * Sorts five recording titles with PinyinComparator.compareStrings and checks the exact order it
 * leaves.
 */
package pinyin;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Name sort job: Chinese titles by pinyin first, then leading numbers by their value. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinyinComparatorTest {

    @Test
    public void titlesSortByPinyinThenByNumber() {
        List<String> titles = Arrays.asList("10号录音", "张三会议", "2号录音", "李四", "阿里访谈");
        // Arrays.asList gives a fixed-size list, which sort can still reorder in place.
        titles.sort(PinyinComparator::compareStrings);
        // Plain string order would put 10号录音 before 2号录音, since '1' sorts below '2'; here 2 must
        // come first.
        assertEquals(Arrays.asList("阿里访谈", "李四", "张三会议", "2号录音", "10号录音"), titles);
    }
}
