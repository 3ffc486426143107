package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetTest.homeScreen;
import static com.vivo.recorderwidget.RecordControlWidgetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.FlipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import app.recordservice.RecordServiceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.flip", shadows = {RecordControlWidgetTest.HomeScreen.class, DeviceMediaRecorder.class})
public class FlipRecordControlWidgetTest {

    /**
     * Job: the cover-screen widget placed (listed by its APPWIDGET_UPDATE receiver and
     * provider info; the system's APPWIDGET_UPDATE has FlipWidgetControllerCenter bind its clicks):
     * a tap on it opens the cover screen's page, FlipActivity. A recording started
     * (RecordServiceManager drives the widget through FlipWidgetControllerCenter) shows its images
     * and timer; a tap on its area (ll_timer_layout) opens that page too; paused, it shows the
     * paused images.
     */
    @Test
    public void coverWidgetTapOpensFlipPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordControlWidgetTest.HomeScreen home = homeScreen();
        home.place(FlipRecordControlWidget.class);
        home.draw("target/widget-cover.png");

        home.tap(R.id.center);
        RecordControlWidgetTest.waitFor(() -> true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened", started);
        assertEquals(FlipActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull("FlipActivity is not declared", app.getPackageManager().resolveActivity(started, 0));

        RecordServiceManager.getInstance().startRecord();
        waitFor(() -> home.shows(R.id.pause_button) && home.shows(R.id.stop_button) && !home.shows(R.id.mic_icon));
        Tone.listen(1200);
        waitFor(() -> ((TextView) home.window.findViewById(R.id.timer1)).getText().toString().matches("00:0[1-9]|00:[1-5]\\d"));
        home.draw("target/widget-cover-recording.png");
        assertEquals(R.drawable.flip_pause_recording, image(home, R.id.pause_button));
        assertEquals(R.drawable.flip_stop_recording, image(home, R.id.stop_button));

        home.tap(R.id.ll_timer_layout);
        waitFor(() -> true);
        assertEquals(FlipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RecordServiceManager.getInstance().pauseRecord();
        waitFor(() -> image(home, R.id.pause_button) == R.drawable.flip_resume_paused);
        assertEquals(R.drawable.flip_stop_paused, image(home, R.id.stop_button));
        home.draw("target/widget-cover-paused.png");
    }

    static int image(RecordControlWidgetTest.HomeScreen home, int viewId) {
        return shadowOf(((ImageView) home.window.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }
}
