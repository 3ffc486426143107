package app.convert;

import static org.junit.Assert.assertEquals;

import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordconvert.bean.FileConvertBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import asr.task.LasrTask;
import callback.ConvertCallback2;

/** The speech controller's uploads: each file goes to the recognition upload with its own length. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeechControllerTest {

    /**
     * An encoded file (3 s) uploaded, then an online file on the same controller: the online file
     * goes up with the unknown length 0, which the upload reads from that file, not with 3 s.
     */
    @Test
    public void onlineFileAfterAnEncodedOneIsNotSentItsLength() {
        FileConvertManager.getInstance().init(RuntimeEnvironment.getApplication(), null, null);
        SpeechController controller = new SpeechController();
        List<Integer> durations = new ArrayList<>();
        ReflectionHelpers.setField(controller, "speechSdk", new LasrTask(controller) {
            @Override
            public void uploadAudioFile(String filePath, int duration) {
                durations.add(duration);
            }
        });
        controller.onComplete("/data/first.wav", 3);
        FileConvertBean online = new FileConvertBean();
        online.setFilePath("/data/second.m4a");
        online.setFileFormat("m4a");
        online.setOffline(false);
        controller.startConvertJob(online, new Callback());
        assertEquals("[3, 0]", durations.toString());
    }

    private static class Callback implements ConvertCallback2 {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onTaskResult(List<RecognizeItem> results) {
        }

        @Override
        public void onError(int code, String msg) {
        }
    }
}
