package com.vivo.recorderwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.service.RemoteRecordService;
import com.vivo.record.record.RecordService;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.recordservice.RecordServiceManager;
import recorder.RecordManager;
import widget3.WidgetControllerCenter;

import app.audio.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget", shadows = RecordControlWidgetTest.HomeScreen.class)
public class RecordControlWidgetTest {

    /**
     * Job (issue 6): on a placed record-control widget, the start button's click reaches the
     * provider, which starts a recording through the record service manager, the remote record
     * service and the record service; the stop button then stops it.
     */
    @Test
    public void widgetStartAndStopClicksRecord() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        ShadowEnvironment.addExternalDir("external");
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                SystemClock.sleep(10);
                return sizeInBytes;
            }
        });
        RecordService recordService = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                recordService.onBind(new Intent(app, RecordService.class)));
        RemoteRecordService remote = Robolectric.setupService(RemoteRecordService.class);
        Intent bind = new Intent("com.vivo.recorder.aidl").setPackage("com.android.bbksoundrecorder");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RemoteRecordService.class), remote.onBind(bind));

        // The widget placed on the home screen; the provider's controller gives it the idle layout
        // with its click intents.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = 1;
        widgets.bindAppWidgetId(id, RecordControlWidget.getComponentName(app));
        WidgetControllerCenter.getInstance(app).setLayoutClick(0);

        // The provider ignores a click within 200 ms of the last one (and of the clock's start).
        SystemClock.sleep(1000);
        widgets.getViewFor(id).findViewById(R.id.btn_recorder_start).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        assertEquals(2, RecordManager.getInstance(app).getServiceRecordState2());
        SystemClock.sleep(300);

        // The recording layout and its stop button.
        WidgetControllerCenter.getInstance(app).setLayoutClick(2);
        widgets.getViewFor(id).findViewById(R.id.iv_click_finish).performClick();
        waitFor(() -> RecordManager.getInstance(app).getServiceRecordState2() != 2);
        assertEquals(0, RecordServiceManager.getInstance().getCurrentRecordStatus());

        // That save failed (Robolectric's MediaRecorder writes no file; widget3.FlipperViewsManager's
        // abandon): the widget is back on its idle layout, whose start button records again.
        waitFor(() -> widgets.getViewFor(id).findViewById(R.id.btn_recorder_start) != null);
        SystemClock.sleep(300);
        widgets.getViewFor(id).findViewById(R.id.btn_recorder_start).performClick();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        RecordServiceManager.getInstance().stopRecordAndSave();
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() != 2);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    /**
     * The home screen: it applies each widget update on its own main thread, in the order they
     * come, as a launcher does. The widget's managers send some updates from worker threads;
     * Robolectric's widget manager would inflate and apply them on the sender's thread, at the same
     * time as the main thread's, and two layouts inflated at once can swap their views' ids.
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.updateAppWidget(appWidgetId, views);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> super.updateAppWidget(appWidgetId, views));
            }
        }
    }

}
