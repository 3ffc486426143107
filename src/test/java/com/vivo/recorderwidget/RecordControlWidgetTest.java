package com.vivo.recorderwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import org.xmlpull.v1.XmlPullParser;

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
     * Job (issues 6, 27, 34): the light record widget placed on a home screen (listed by its
     * APPWIDGET_UPDATE receiver and provider info, the system's APPWIDGET_UPDATE to RecordControlWidget,
     * its views applied into a window): its start button records (widget3.WidgetControllerCenter →
     * RecordServiceManager → RemoteRecordService → RecordService), the widget stays on one recording
     * layout (the flipper's updates and the provider's click intents on the same views), its wave
     * shows the microphone's level, and its stop button saves the file; the widget is back on its
     * idle layout, whose start button records again; 20 s into that recording the flipper's
     * countdown broadcast turns the wave into the large timer.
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
        // the wave on the record page shows the microphone's level: the tone, then silence
        float tone = home.level(R.id.newwider_record_animator_layout);
        assertTrue("level " + tone, tone > 0.3f);
        Tone.silence();
        Tone.listen(500);
        home.draw("target/widget-recording-silence.png");
        float silence = home.level(R.id.newwider_record_animator_layout);
        assertTrue("level " + silence + " after " + tone, silence < tone / 2);
        Tone.play440();

        home.click(R.id.iv_click_finish);
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());
        assertTrue(new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA)).exists());
        waitFor(() -> home.shows(R.id.btn_recorder_start));
        // the save ends on the main thread (a stop while it is pending is not taken)
        waitFor(() -> !RecordManager.getInstance(RuntimeEnvironment.getApplication()).isSaveRecording());

        home.click(R.id.btn_recorder_start);
        waitFor(() -> RecordServiceManager.getInstance().getCurrentRecordStatus() == 2);
        Tone.listen(500);
        waitFor(() -> home.shows(R.id.newwider_record_animator_layout));
        for (int s = 0; s < 20; s++) {
            SystemClock.sleep(1000);
            waitFor(() -> true);
        }
        waitFor(() -> home.shows(R.id.newwider_record_time_view) && !home.shows(R.id.newwider_record_animator_layout));
        home.draw("target/widget-timer.png");
        home.click(R.id.iv_click_finish);
        waitFor(() -> MediaStoreStandIn.rows(null).size() == 2
                && RecordServiceManager.getInstance().getCurrentRecordStatus() == 0);
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    /** The light widget placed on a home screen, its start button shown. */
    static HomeScreen placeWidget() throws Exception {
        HomeScreen home = homeScreen();
        home.place(RecordControlWidget.class);
        waitFor(() -> home.shows(R.id.btn_recorder_start));
        // The provider ignores a click within 200 ms of the last one (and of the clock's start).
        Tone.listen(1000);
        return home;
    }

    /** The record services bound as on the device, and a home screen showing its widgets in an activity's window. */
    static HomeScreen homeScreen() {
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
        home.remote = remote;
        home.window = new FrameLayout(app);
        home.window.setBackgroundColor(0xFF37474F);
        home.window.setPadding(16, 16, 16, 16);
        Robolectric.buildActivity(Activity.class).setup().visible().get().setContentView(home.window);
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
        int placed;
        Bitmap shot;
        /** The device's remote record service, which the widgets bind. */
        RemoteRecordService remote;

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

        /**
         * A widget put on the home screen: the package's receivers of APPWIDGET_UPDATE that have a provider info
         * are the widgets it lists; the widget gets an id, and its info's initial layout shows until the provider
         * updates it. The home screen keeps it across the app's process (no broadcast to the app).
         */
        int put(Class<? extends AppWidgetProvider> provider) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            PackageManager packages = app.getPackageManager();
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName());
            ActivityInfo listed = null;
            for (ResolveInfo receiver : packages.queryBroadcastReceivers(update, PackageManager.GET_META_DATA)) {
                if (receiver.activityInfo.name.equals(provider.getName())) {
                    listed = receiver.activityInfo;
                }
            }
            assertNotNull(provider.getSimpleName() + " is not listed", listed);
            XmlResourceParser info = listed.loadXmlMetaData(packages, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            assertNotNull(provider.getSimpleName() + " has no widget info", info);
            while (info.next() != XmlPullParser.START_TAG) {
                continue;
            }
            assertEquals("appwidget-provider", info.getName());
            int initialLayout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            int id = ++placed;
            bindAppWidgetId(id, new ComponentName(app, provider));
            updateAppWidget(id, new RemoteViews(app.getPackageName(), initialLayout));
            return id;
        }

        /** A widget placed now: put on the home screen, and the system's APPWIDGET_ENABLED and APPWIDGET_UPDATE sent to it. */
        int place(Class<? extends AppWidgetProvider> provider) throws Exception {
            int id = put(provider);
            Context app = RuntimeEnvironment.getApplication();
            for (String action : new String[]{AppWidgetManager.ACTION_APPWIDGET_ENABLED, AppWidgetManager.ACTION_APPWIDGET_UPDATE}) {
                app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, provider))
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            }
            return id;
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

        /**
         * A tap on a view the widget holds, once it has its click intent (some show no art, such as the cover-screen
         * widget's centre, so no size to see them by).
         */
        void tap(int viewId) {
            waitFor(() -> window.findViewById(viewId) != null && window.findViewById(viewId).isShown()
                    && window.findViewById(viewId).hasOnClickListeners());
            SystemClock.sleep(300);
            assertTrue(window.findViewById(viewId).performClick());
        }

        /**
         * Draws the widget as the home screen shows it, frame by frame for 1 s (its wave moves by its own redraws,
         * which only a drawn window runs), and saves the last frame.
         */
        void draw(String path) throws Exception {
            waitFor(() -> true);
            shot = Bitmap.createBitmap(window.getWidth(),
                    window.getChildAt(0).getBottom() + window.getPaddingBottom(), Bitmap.Config.ARGB_8888);
            for (int frame = 0; frame < 50; frame++) {
                waitFor(() -> true);
                window.draw(new Canvas(shot));
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /** The level a wave shows in the last drawing: the share of its height its bar at the centre (now) covers. */
        float level(int waveId) {
            View wave = window.findViewById(waveId);
            Rect at = new Rect(0, 0, wave.getWidth(), wave.getHeight());
            window.offsetDescendantRectToMyCoords(wave, at);
            int background = shot.getPixel(at.left, at.top);
            int tallest = 0;
            for (int x = at.centerX() - 4; x <= at.centerX() + 4; x++) {
                int bar = 0;
                for (int y = at.top; y < at.bottom; y++) {
                    bar += shot.getPixel(x, y) != background ? 1 : 0;
                }
                tallest = Math.max(tallest, bar);
            }
            return tallest / (float) at.height();
        }
    }
}
