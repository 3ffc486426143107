package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetBlackTest.placeWidget;
import static com.vivo.recorderwidget.RecordControlWidgetBlackTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.android.bbksoundrecorder.R;
import com.vivo.recorderwidget.view.ControlWidgetFlipperNormal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.recordservice.RecordServiceManager;
import recorder.RecordManager;
import widget2.WidgetControllerCenter;

import app.audio.MediaStoreStandIn;

/** Robolectric's own MediaRecorder, which writes no file: the widget's save ends in error. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.view")
public class RecordControlWidgetBlackErrorTest {

    /**
     * A black widget recording whose save fails (MediaRecorderWrapper's error 9, no file) is
     * abandoned (RecordServiceManager.setError → widget2.FlipperViewsManager.abandon): the widget is
     * back on its idle layout, and its start button records again.
     */
    @Test
    public void blackWidgetStartsAgainAfterFailedSave() {
        ShadowAppWidgetManager widgets = placeWidget();
        int id = 1;
        SystemClock.sleep(1000);
        widgets.getViewFor(id).findViewById(R.id.start_recording).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        SystemClock.sleep(300);

        WidgetControllerCenter.getInstance(RuntimeEnvironment.getApplication()).setLayoutClick(2);
        widgets.getViewFor(id).findViewById(R.id.save_recording).performClick();
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.time_frame) instanceof ControlWidgetFlipperNormal);
        assertTrue(MediaStoreStandIn.rows(null).isEmpty());

        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());
        SystemClock.sleep(300);
        widgets.getViewFor(id).findViewById(R.id.start_recording).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        RecordServiceManager.getInstance().stopRecordAndSave();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() != 2);
    }
}
