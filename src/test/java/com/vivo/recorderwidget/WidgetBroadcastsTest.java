package com.vivo.recorderwidget;

import static com.vivo.recorderwidget.RecordControlWidgetTest.homeScreen;
import static com.vivo.recorderwidget.RecordControlWidgetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.FlipActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.DeviceMediaRecorder;
import app.audio.MediaStoreStandIn;
import app.recordservice.RecordServiceManager;

/**
 * The broadcasts that keep the widgets on the home screen linked to the recorder, sent as their
 * senders send them. Each test (a sandbox of its own) starts with a widget on the home screen from
 * before and the app's process just started: the widgets' RecordServiceManager is not linked yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "xxhdpi", shadows = {RecordControlWidgetTest.HomeScreen.class, DeviceMediaRecorder.class})
public class WidgetBroadcastsTest {

    /**
     * Job: a recording started outside the widget (the control centre's quick record,
     * QuickLaunchReceiver → RecordSdkInteractor → RecordService) sends start_record; WakeupRecordWidget
     * links the widget, which shows the recording, and its save tap saves the file.
     */
    @Test
    @Config(instrumentedPackages = "com.vivo.recorderwidget.startrecord")
    public void recordingStartedElsewhereShowsOnWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordControlWidgetTest.HomeScreen home = widgetFromBefore(RecordControlWidget.class, R.id.btn_recorder_start);

        app.sendBroadcast(new Intent("vivo.intent.action.QUICK_RECORD_CONTROL_CENTER").setPackage(app.getPackageName()));
        waitFor(() -> home.shows(R.id.iv_click_finish));
        home.click(R.id.iv_click_finish);
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());
    }

    /**
     * Job: the remote record service ending sends wakeup.record.widget
     * (RemoteRecordService.onDestroy), and WakeupRecordWidget links the widget again.
     */
    @Test
    @Config(instrumentedPackages = "com.vivo.recorderwidget.wakeup")
    public void remoteServiceEndLinksWidget() throws Exception {
        RecordControlWidgetTest.HomeScreen home = widgetFromBefore(RecordControlWidget.class, R.id.btn_recorder_start);

        home.remote.onDestroy();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }

    /**
     * Job: the system's CLEAR_PACKAGE_DATA.&lt;package&gt; reaches ShutDownReceiver, which
     * resets the widgets' record service and has the widgets updated (APPWIDGET_UPDATE to the
     * package): the cover-screen widget, on the home screen from before without its clicks, gets
     * them, and a tap on it opens the cover screen's page.
     */
    @Test
    @Config(instrumentedPackages = "com.vivo.recorderwidget.cleardata")
    public void clearedDataUpdatesWidgets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordControlWidgetTest.HomeScreen home = widgetFromBefore(FlipRecordControlWidget.class, R.id.center);

        app.sendBroadcast(new Intent("vivo.intent.action.CLEAR_PACKAGE_DATA." + app.getPackageName()));
        home.tap(R.id.center);
        waitFor(() -> true);
        assertEquals(FlipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    private static RecordControlWidgetTest.HomeScreen widgetFromBefore(Class<? extends AppWidgetProvider> widget, int shownId)
            throws Exception {
        RecordControlWidgetTest.HomeScreen home = homeScreen();
        home.put(widget);
        waitFor(() -> home.window.findViewById(shownId) != null);
        assertEquals(-1, RecordServiceManager.getInstance().getCurrentRecordStatus());
        return home;
    }
}
