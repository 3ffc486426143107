package pcm;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The translated up-link audio of a call recording, written in and read back for the saved mix. */
@RunWith(RobolectricTestRunner.class)
public class MergePcmBufferTest {

    @Test
    public void audioWrittenDuringRecordingIsReadBackForTheMix() throws Exception {
        MergePcmBuffer buffer = new MergePcmBuffer(16000, 16, 1);
        byte[] first = {1, 2, 3, 4};
        byte[] second = {5, 6, 7, 8};
        buffer.writePcmData(first, first.length);
        byte[] read = new byte[4];
        buffer.writeRecordData(read);
        assertArrayEquals(first, read);
        buffer.writePcmData(second, second.length);
        buffer.writeRecordData(read);
        assertArrayEquals(second, read);
    }
}
