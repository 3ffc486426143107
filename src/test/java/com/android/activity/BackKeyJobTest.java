/*
 * Walks the Back key through three pages of one activity, sending each press through the
 * OnBackPressedDispatcher and letting the page settle afterwards. A bound RecordService and
 * granted permissions let a tap on the record button start a real recording. The test polls that
 * recording's status through RecordManager with waitFor. The details page is reached with helpers
 * from DetailPageJobsTest, and stopRecorders ends any recorder a failed run left going.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.vivo.record.record.RecordService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import app.screen.Screen;
import recorder.RecordManager;

/**
 * The device's Back key, as the system delivers it (the activity's OnBackPressedDispatcher): from a
 * recording's details it shows the list again with its tabs and record button (target/back-list.png);
 * on the record page while recording, the recording goes on and the activity stays; on the list the
 * default closes the activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.back",
        shadows = {DetailPageJobsTest.ShadowParamsMediaPlayer.class, DeviceMediaRecorder.class})
public class BackKeyJobTest {

    @Test
    public void backKeyGoesBackAPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any page opens, as on a device where the user has already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.addExternalDir("external"); // the device's external storage, which the app may manage
        Tone.play440();
        // The service is created in process and its binder returned for this bind intent, so the
        // activity's bind reaches this instance.
        RecordService recordService = Robolectric.setupService(RecordService.class);
        Intent bindRecord = new Intent(app, RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindRecord,
                new ComponentName(app, RecordService.class), recordService.onBind(bindRecord));
        // Opens the list holding one tone file and taps its row; the details fragment must be
        // present before Back is pressed.
        FragmentActivity activity = DetailPageJobsTest.openList(DetailPageJobsTest.addTone(1, "Tone 001.wav", 4000));
        DetailPageJobsTest.tapRow(activity, "Tone 001");
        assertNotNull(DetailPageJobsTest.findFragment(activity, RecDetailsMainFragment.class));

        back(activity);
        Screen.draw(activity, "target/back-list.png");
        View button = activity.findViewById(R.id.home_record_button);
        // The assert message lists the visible texts, so a failure shows what the page held
        // instead.
        assertTrue(Screen.texts(activity.getWindow().getDecorView()).toString(), !activity.isFinishing()
                && activity.findViewById(R.id.tabLayout).isShown() && button.isShown()
                && DetailPageJobsTest.containsText(activity.findViewById(R.id.id_viewpager), "Tone 001"));

        Screen.tap(activity, button);
        RecordManager manager = RecordManager.getInstance(app);
        // The record tap must bring the status to 2 within waitFor's 10 s.
        waitFor(() -> manager.getRecordStatus() == 2);
        Tone.listen(1000);
        back(activity);
        // Back on the record page leaves the status at 2 and the activity open.
        assertEquals(2, manager.getRecordStatus());
        assertFalse(activity.isFinishing());

        Screen.tap(activity, activity.findViewById(R.id.sdk_done_or_filelist));
        // Both the status back at 0 and the list's record button shown are needed before the last
        // Back, which acts on the list.
        waitFor(() -> manager.getRecordStatus() == 0 && activity.findViewById(R.id.home_record_button).isShown());
        back(activity);
        // Back from the list finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /** A recording a failed test leaves behind is stopped (its recorder would write on). */
    @After
    public void stopRecorders() {
        DeviceMediaRecorder.stopAll();
    }

    private static void back(FragmentActivity activity) throws InterruptedException {
        // Presses Back the way the system delivers it, then settles the pages through
        // DetailPageJobsTest.settle before the caller looks.
        activity.getOnBackPressedDispatcher().onBackPressed();
        DetailPageJobsTest.settle(10);
    }

    private interface Condition {
        boolean holds();
    }

    // Checks the condition, idling the main looper and sleeping 20 ms between checks; it fails
    // with "timed out" once 10 s of wall clock have passed.
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }
}
