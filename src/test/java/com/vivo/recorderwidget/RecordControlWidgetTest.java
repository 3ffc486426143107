package com.vivo.recorderwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.service.RemoteRecordService;
import com.vivo.record.record.RecordService;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import app.audio.DeviceMediaRecorder;
import app.audio.MediaStoreStandIn;
import app.audio.Tone;
import app.recordservice.RecordServiceManager;
import recorder.RecordManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, instrumentedPackages = "com.vivo.recorderwidget",
        shadows = {RecordControlWidgetTest.HomeScreen.class, DeviceMediaRecorder.class})
public class RecordControlWidgetTest {

    /**
     * Job (issues 6, 27): the light record widget placed on a home screen (the system's
     * APPWIDGET_UPDATE to RecordControlWidget, its views applied into a window): its start button
     * records (widget3.WidgetControllerCenter → RecordServiceManager → RemoteRecordService →
     * RecordService), the widget stays on one recording layout (the flipper's updates and the
     * provider's click intents on the same views), whose stop button saves the file; the widget is
     * back on its idle layout, whose start button records again.
     */
    @Test
    public void widgetRecordsSavesAndRecordsAgain() throws Exception {
        HomeScreen home = placeWidget();
        home.draw("target/widget-idle.png");

        int swaps = home.swaps;
        home.click(R.id.btn_recorder_start);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        for (int ms = 0; ms < 2000; ms += 20) {
            waitFor(() -> true);
            Tone.listen(20);
        }
        // one swap, from the idle layout to the recording one (with the provider's clicks on a layout
        // of their own and the flipper's updates on another, it swapped without end)
        assertEquals(1, home.swaps - swaps);
        home.draw("target/widget-recording.png");
        View wave = home.window.findViewById(R.id.newwider_record_animator_layout);
        assertTrue(wave.isShown() && wave.getWidth() > 0);

        home.click(R.id.iv_click_finish);
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());
        assertTrue(new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA)).exists());
        waitFor(() -> home.shows(R.id.btn_recorder_start));
        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());

        home.click(R.id.btn_recorder_start);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        Tone.listen(500);
        home.click(R.id.iv_click_finish);
        waitFor(() -> MediaStoreStandIn.rows(null).size() == 2
                && RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    /** The record services bound as on the device, a home screen, and the widget placed on it. */
    static HomeScreen placeWidget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        File storage = MediaStoreStandIn.primaryVolume(ShadowEnvironment.addExternalDir("external"));
        ShadowStatFs.registerStats(storage, 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        Tone.play440();
        RecordService recordService = Robolectric.setupService(RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                recordService.onBind(new Intent(app, RecordService.class)));
        RemoteRecordService remote = Robolectric.setupService(RemoteRecordService.class);
        Intent bind = new Intent("com.vivo.recorder.aidl").setPackage("com.android.bbksoundrecorder");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, RemoteRecordService.class), remote.onBind(bind));

        HomeScreen home = (HomeScreen) shadowOf(AppWidgetManager.getInstance(app));
        home.window = new FrameLayout(app);
        home.window.setBackgroundColor(0xFF37474F);
        home.window.setPadding(16, 16, 16, 16);
        Robolectric.buildActivity(Activity.class).setup().visible().get().setContentView(home.window);
        int id = 1;
        home.bindAppWidgetId(id, RecordControlWidget.getComponentName(app));
        for (String action : new String[]{AppWidgetManager.ACTION_APPWIDGET_ENABLED, AppWidgetManager.ACTION_APPWIDGET_UPDATE}) {
            app.sendBroadcast(new Intent(action).setComponent(RecordControlWidget.getComponentName(app))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        }
        waitFor(() -> home.shows(R.id.btn_recorder_start));
        // The provider ignores a click within 200 ms of the last one (and of the clock's start).
        Tone.listen(1000);
        return home;
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Runs the main thread's due tasks until the condition holds (10 s at most). A bounded number
     * at a time: updates that keep coming (a widget swapping its layout without end) fail the
     * test instead of keeping it on the main thread.
     */
    static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        do {
            for (int i = 0; i < 1000 && !main.isIdle(); i++) {
                main.runOneTask();
            }
            SystemClock.sleep(20);
            assertTrue("timed out", System.currentTimeMillis() < end);
        } while (!condition.holds());
    }

    /**
     * The home screen: it applies each widget update on its own main thread, in the order they
     * come, as a launcher does (the widget's managers send some updates from worker threads), and
     * shows the widget's views in its window: an update of the layout shown is applied to its views
     * (Robolectric's widget manager reapplies it), another layout replaces them (a swap).
     */
    @Implements(AppWidgetManager.class)
    public static class HomeScreen extends ShadowAppWidgetManager {
        ViewGroup window;
        int swaps;

        @Implementation
        @Override
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(appWidgetId, views));
                return;
            }
            super.updateAppWidget(appWidgetId, views);
            View shown = getViewFor(appWidgetId);
            if (window != null && shown.getParent() != window) {
                window.removeAllViews();
                window.addView(shown);
                swaps++;
            }
        }

        boolean shows(int viewId) {
            View view = window.findViewById(viewId);
            return view != null && view.isShown() && view.getWidth() > 0;
        }

        /** A tap on a view the widget shows (its click goes through the provider's pending intent). */
        void click(int viewId) {
            waitFor(() -> shows(viewId));
            SystemClock.sleep(300);
            assertTrue(window.findViewById(viewId).performClick());
        }

        void draw(String path) throws Exception {
            waitFor(() -> true);
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(),
                    window.getChildAt(0).getBottom() + window.getPaddingBottom(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
