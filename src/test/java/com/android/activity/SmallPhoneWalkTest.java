/*
 * Walks a person's first launch on a small phone by sending real touch events at the centres of
 * controls, and fails when a control it needs is hidden, faded out, zero-sized, clipped or
 * covered. The test method sets up storage, the recording and the bound services, then opens the
 * launcher entry and moves from screen to screen with tap. Each tap first calls fits, which uses
 * touched and within to check the control, then settles the main looper. Every check depends on
 * settle having run first, because layouts and pages are built by work posted to the main looper.
 */
package com.android.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.SettingActivity;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordplay.service.PlaybackService;
import com.vivo.aiaudiokit.service.RecognizeService;

import app.audio.MediaStoreStandIn;
import app.screen.Screen;

/**
 * A person's first steps on a phone of 360 by 740 dp, by taps through the window: the privacy page,
 * agreeing, the recordings list, a recording's details, and the toolbar menu's settings. Each control
 * the code fills on the way is checked to be shown, not 0 px, on the screen and reached by a tap at its
 * centre (target/walk-*.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h740dp-xxhdpi", instrumentedPackages = "com.android.activity.walk",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class SmallPhoneWalkTest {

    @Test
    public void firstStepsFitTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The media player is told this file's length and a preparation delay of 0, so preparing
        // the recording reports DURATION_MS at once.
        File recording = DetailPageJobsTest.addTone(1, "Tone 001.wav", DetailPageJobsTest.DURATION_MS);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(recording.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(DetailPageJobsTest.DURATION_MS, 0));
        MediaStoreStandIn.install();
        // A mounted primary volume at the external storage directory, so that lookups for the
        // recordings folder resolve on this device.
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("primary", android.os.Environment.getExternalStorageDirectory(),
                        "Internal storage", android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        // the device has no AI model service; the playback and speech services are the app's own
        shadowOf(app).declareActionUnbindable("vivo.intent.action.AI_GALSAZA_SERVICE");
        // Binding to PlaybackService's component hands back this in-process instance's binder, so
        // the app talks to a service whose lifecycle the test has already run.
        PlaybackService playback = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                playback.onBind(new Intent(app, PlaybackService.class)));
        RecognizeService recognize = Robolectric.setupService(RecognizeService.class);
        // The same intent object is used to register the binding and to get the binder, so an app
        // bind with this intent is matched.
        Intent recognizeIntent = new Intent(app, RecognizeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(recognizeIntent,
                new ComponentName(app, RecognizeService.class), recognize.onBind(recognizeIntent));

        // The same intent a home screen sends, so the activity starts down its normal launch path.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        // the window gains focus once shown, as on a device
        FragmentActivity list = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible()
                .windowFocusChanged(true).get();
        // Posted work must run before drawing, or the privacy page may not be laid out yet.
        settle();
        Screen.draw(list, "target/walk-privacy.png");
        fits(list, R.id.appIcon, R.id.appName, R.id.privacyState, R.id.negativeButton, R.id.positiveButton);
        tap(list, list.findViewById(R.id.positiveButton));
        View privacy = list.findViewById(R.id.privacy_view);
        // Passes whether agreeing removed the page or only hid it.
        assertTrue("the privacy page stays after agreeing", privacy == null || !privacy.isShown());

        Screen.draw(list, "target/walk-list.png");
        fits(list, R.id.home_record_button, R.id.tabLayout, R.id.layout_item, R.id.duration_text, R.id.layout_right);
        // The toolbar's popup view is the control that opens the overflow menu.
        View menu = DetailPageJobsTest.findView(list.getWindow().getDecorView(), VToolbar.class).getPopupView();
        tap(list, menu);
        // The popup window shown most recently is the menu the tap above opened.
        ListView entries = shadowOf(app).getLatestListPopupWindow().getListView();
        View settingsEntry = null;
        for (int i = 0; i < entries.getChildCount(); i++) {
            fits(list, entries.getChildAt(i));
            // The settings entry is found by its shown text. If several entries match, the last
            // one wins.
            if (DetailPageJobsTest.containsText(entries.getChildAt(i), list.getString(2131690190))) {
                settingsEntry = entries.getChildAt(i);
            }
        }
        assertNotNull("no settings in the menu", settingsEntry);
        tap(list, settingsEntry);
        // Robolectric records the start instead of launching, so the test builds SettingActivity
        // itself from the recorded intent.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull("the settings entry opened nothing", opened);
        Activity settings = Robolectric.buildActivity(SettingActivity.class, opened).setup().visible()
                .windowFocusChanged(true).get();
        settle();
        Screen.draw(settings, "target/walk-settings.png");
        RecyclerView rows = DetailPageJobsTest.findView(settings.getWindow().getDecorView(), RecyclerView.class);
        assertTrue("no settings rows", rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only clickable rows are checked, since those are what a person taps.
            if (rows.getChildAt(i).isClickable()) {
                fits(settings, rows.getChildAt(i));
            }
        }

        // The details open inside the list activity, so the tap goes back to its window.
        tap(list, list.findViewById(R.id.layout_item));
        assertNotNull("no details after a tap on the row", DetailPageJobsTest.findFragment(list, RecDetailsMainFragment.class));
        Screen.draw(list, "target/walk-details.png");
        fits(list, R.id.detail_page_edit_play_time, R.id.detail_page_total_time, R.id.add_mark_layout, R.id.btn_detail_back,
                R.id.recorder_play, R.id.btn_detail_fast, R.id.btn_setting);
    }

    /** Each view is shown (not faded out), not 0 px, whole on the screen and the one a tap at its centre reaches. */
    private static void fits(Activity activity, int... ids) {
        // The resource entry name is the failure message, so a missing view is reported by its id
        // name.
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertNotNull(activity.getResources().getResourceEntryName(id), view);
            fits(activity, view);
        }
    }

    private static void fits(Activity activity, View view) {
        View root = view.getRootView();
        // Applies to popup and dialog windows too: a window larger than the display is cut off on
        // a real phone.
        assertTrue("a window larger than the screen: " + root, root.getWidth() <= activity.getResources()
                .getDisplayMetrics().widthPixels && root.getHeight() <= activity.getResources().getDisplayMetrics().heightPixels);
        Rect at = Screen.bounds(view);
        String what = view.getClass().getSimpleName() + " " + view.getId() + " at " + at;
        float alpha = 1f;
        // isShown checks visibility only, so the alpha is multiplied up the parent chain. A parent
        // at 0.5 over a child at 1 gives 0.5 and passes; any ancestor at 0 gives 0 and fails.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            alpha *= v.getAlpha();
        }
        assertTrue(what + " is not shown", view.isShown() && alpha > 0f);
        assertTrue(what + " is 0 px", at.width() > 0 && at.height() > 0);
        // Rect.contains(Rect) requires the whole view inside the window, so a row reaching past
        // the bottom edge fails.
        assertTrue(what + " is off the screen", new Rect(0, 0, root.getWidth(), root.getHeight()).contains(at));
        View reached = touched(root, at.centerX(), at.centerY());
        // The tap counts as reaching the view when the view that takes it is the view, a
        // descendant of it, or an ancestor of it (a clickable row around a plain text). A point
        // where nothing clickable lies is also accepted.
        assertTrue(what + " is under " + reached, reached == null || within(reached, view) || within(view, reached));
    }

    /** The topmost view that takes a touch at (x, y) in the window: the last drawn clickable view there. */
    private static View touched(View view, int x, int y) {
        // Bounds and the point are both compared in Screen.bounds coordinates, so a view that does
        // not contain the point is pruned together with its whole subtree.
        if (!view.isShown() || !Screen.bounds(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried last to first because later children draw on top of earlier ones.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = touched(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A group takes the touch itself only when no child under the point is clickable.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * Walks up from inner through its parents and reports whether outer is met. A view counts as
     * within itself.
     */
    private static boolean within(View inner, View outer) {
        for (View v = inner; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == outer) {
                return true;
            }
        }
        return false;
    }

    private static void tap(Activity activity, View view) throws Exception {
        // Checking first ensures the events below land on this view and not on something covering
        // it.
        fits(activity, view);
        Rect at = Screen.bounds(view);
        // Down and up share the same down time and point, so the pair reads as one tap 50 ms long
        // and not as a move.
        long down = android.os.SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.exactCenterX(), at.exactCenterY(), 0));
        settle();
    }

    /** Lets the screen settle: posted work runs and animations end. */
    private static void settle() throws InterruptedException {
        // Twenty rounds advance the looper clock by 2 s in total, enough for posted delays and
        // animations to end. The short real sleeps give work on other threads time to post its
        // results back.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
