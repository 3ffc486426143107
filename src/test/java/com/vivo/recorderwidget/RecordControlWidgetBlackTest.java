package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetTest.homeScreen;
import static com.vivo.recorderwidget.RecordControlWidgetTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.ViewFlipper;

import com.android.bbksoundrecorder.R;
import com.vivo.recorderwidget.view.ControlWidgetFlipperNormal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.audio.DeviceMediaRecorder;
import app.audio.MediaStoreStandIn;
import app.recordservice.RecordServiceManager;
import recorder.RecordManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.black",
        shadows = {RecordControlWidgetTest.HomeScreen.class, DeviceMediaRecorder.class})
public class RecordControlWidgetBlackTest {

    /**
     * The black record-control widget placed on a home screen (listed by its APPWIDGET_UPDATE
     * receiver and provider info, its views applied into a window): its start tap records
     * (RecordControlWidgetBlack → RecordServiceManager → the record services), and the widget2
     * flipper manager's updates turn its ControlWidgetFlipperBlack to the recording page; that
     * flipper, attached to the window, sends desktop_layout_change, and the provider gives the
     * recording layout its clicks: the save tap saves the file and, once the flipper's save page
     * has run, the widget is back on its idle layout (ControlWidgetFlipperNormal), where a second
     * start tap records again.
     */
    @Test
    public void blackWidgetStartAndSaveClicksRecord() throws Exception {
        RecordControlWidgetTest.HomeScreen home = placeWidget();
        home.draw("target/widget-black-idle.png");

        home.tap(R.id.start_recording);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        waitFor(() -> flipper(home) != null && flipper(home).getDisplayedChild() == 1);
        home.draw("target/widget-black-recording.png");

        home.tap(R.id.save_recording);
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());
        assertTrue(new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA)).exists());
        waitFor(() -> home.window.findViewById(R.id.time_frame) instanceof ControlWidgetFlipperNormal);

        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());
        home.tap(R.id.start_recording);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        RecordServiceManager.getInstance().stopRecordAndSave();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    /** The black widget placed on a home screen with the record services bound as on the device. */
    static RecordControlWidgetTest.HomeScreen placeWidget() throws Exception {
        RecordControlWidgetTest.HomeScreen home = homeScreen();
        home.place(RecordControlWidgetBlack.class);
        // The provider ignores a click within 200 ms of the last one (and of the clock's start).
        SystemClock.sleep(1000);
        return home;
    }

    static ViewFlipper flipper(RecordControlWidgetTest.HomeScreen home) {
        return home.window.findViewById(R.id.time_frame);
    }
}
