package com.vivo.recorderwidget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.ViewFlipper;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.service.RemoteRecordService;
import com.vivo.record.record.RecordService;
import com.vivo.recorderwidget.view.ControlWidgetFlipperNormal;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import app.recordservice.RecordServiceManager;
import recorder.RecordManager;
import widget2.WidgetControllerCenter;

import app.audio.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget.black", shadows = DeviceMediaRecorder.class)
public class RecordControlWidgetBlackTest {

    /**
     * The black record-control widget: its start click records (RecordControlWidgetBlack →
     * RecordServiceManager → the record services), and the widget2 flipper manager's updates,
     * applied to the widget's views, turn its ControlWidgetFlipperBlack to the recording page;
     * the save click saves the file and, once the flipper's save page has run, the widget is back
     * on its idle layout (ControlWidgetFlipperNormal), where a second start click records again.
     */
    @Test
    public void blackWidgetStartAndSaveClicksRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = placeWidget();
        int id = 1;

        SystemClock.sleep(1000);
        widgets.getViewFor(id).findViewById(R.id.start_recording).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        waitFor(() -> flipper(widgets, id) != null && flipper(widgets, id).getDisplayedChild() == 1);
        SystemClock.sleep(300);

        // The recording layout's click intents, then its save button.
        WidgetControllerCenter.getInstance(app).setLayoutClick(2);
        widgets.getViewFor(id).findViewById(R.id.save_recording).performClick();
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());
        assertTrue(new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA)).exists());
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.time_frame) instanceof ControlWidgetFlipperNormal);

        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());
        SystemClock.sleep(300);
        widgets.getViewFor(id).findViewById(R.id.start_recording).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        RecordServiceManager.getInstance().stopRecordAndSave();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    /** The record services bound as on the device, and the black widget placed with its idle layout. */
    static ShadowAppWidgetManager placeWidget() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        ShadowEnvironment.addExternalDir("external");
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        // the microphone paced in real time (the recorder writes what it hears)
        Tone.play440();
        RecordService recordService = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                recordService.onBind(new Intent(app, RecordService.class)));
        RemoteRecordService remote = Robolectric.setupService(RemoteRecordService.class);
        Intent bind = new Intent("com.vivo.recorder.aidl").setPackage("com.android.bbksoundrecorder");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RemoteRecordService.class), remote.onBind(bind));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.bindAppWidgetId(1, RecordControlWidgetBlack.getComponentName(app));
        WidgetControllerCenter.getInstance(app).setLayoutClick(0);

        return widgets;
    }

    static ViewFlipper flipper(ShadowAppWidgetManager widgets, int id) {
        return widgets.getViewFor(id).findViewById(R.id.time_frame);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }
}
