package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetTest.placeWidget;
import static com.vivo.recorderwidget.RecordControlWidgetTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.android.bbksoundrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.MediaStoreStandIn;
import app.recordservice.RecordServiceManager;
import recorder.RecordManager;

/** Robolectric's own MediaRecorder, which writes no file: the light widget's save ends in error (a sandbox of its own). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.light", shadows = RecordControlWidgetTest.HomeScreen.class)
public class RecordControlWidgetErrorTest {

    /**
     * A light widget recording whose save fails (MediaRecorderWrapper's error 9, no file) is
     * abandoned (RecordServiceManager.setError → widget3.FlipperViewsManager.abandonRecording): the
     * widget is back on its idle layout, and its start button records again.
     */
    @Test
    public void widgetStartsAgainAfterFailedSave() throws Exception {
        RecordControlWidgetTest.HomeScreen home = placeWidget();
        home.click(R.id.btn_recorder_start);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);

        home.click(R.id.iv_click_finish);
        waitFor(() -> home.shows(R.id.btn_recorder_start));
        assertTrue(MediaStoreStandIn.rows(null).isEmpty());

        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());
        home.click(R.id.btn_recorder_start);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        home.click(R.id.iv_click_finish);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }
}
