package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetBlackTest.placeWidget;
import static com.vivo.recorderwidget.RecordControlWidgetTest.waitFor;
import static org.junit.Assert.assertTrue;

import com.android.bbksoundrecorder.R;
import com.vivo.recorderwidget.view.ControlWidgetFlipperNormal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.recordservice.RecordServiceManager;
import recorder.RecordManager;

import app.audio.MediaStoreStandIn;

/** Robolectric's own MediaRecorder, which writes no file: the widget's save ends in error. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.view", shadows = RecordControlWidgetTest.HomeScreen.class)
public class RecordControlWidgetBlackErrorTest {

    /**
     * A black widget recording whose save fails (MediaRecorderWrapper's error 9, no file) is
     * abandoned (RecordServiceManager.setError → widget2.FlipperViewsManager.abandon): the widget is
     * back on its idle layout, and its start button records again.
     */
    @Test
    public void blackWidgetStartsAgainAfterFailedSave() throws Exception {
        RecordControlWidgetTest.HomeScreen home = placeWidget();
        home.tap(R.id.start_recording);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);

        home.tap(R.id.save_recording);
        waitFor(() -> home.window.findViewById(R.id.time_frame) instanceof ControlWidgetFlipperNormal);
        assertTrue(MediaStoreStandIn.rows(null).isEmpty());

        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());
        home.tap(R.id.start_recording);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        RecordServiceManager.getInstance().stopRecordAndSave();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() != 2);
    }
}
