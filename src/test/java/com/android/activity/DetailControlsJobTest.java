package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.containsText;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.findFragment;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import app.screen.Screen;
import com.android.bbksoundrecorder.R;
import com.google.android.material.tabs.TabLayout;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.aiaudiokit.fragment.play.PlaySettingPanel;
import com.vivo.aiaudiokit.fragment.play.RecordPlayDetailFragment;
import com.vivo.aiaudiokit.fragment.play.setting.PanelSettingsFragment;
import com.vivo.aiaudiokit.fragment.play.recordtag.mark.MarksFragment;
import com.vivo.aiaudiokit.service.RecognizeService;
import com.vivo.aiaudiokit.widget.detailsview.WaveViewDetails;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;

import recordplay.playback.PlaybackManager;

/** The details page's controls (its own sandbox: the app's playback singletons live per process). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.controls",
        application = ListEditJobsTest.Device.class,
        shadows = {DetailPageJobsTest.ShadowParamsMediaPlayer.class, DetailControlsJobTest.ShadowTimedMediaExtractor.class})
public class DetailControlsJobTest {

    /**
     * Taps on the drawn details page of a recording: pause holds the position and play resumes
     * from it; a mark while playing is stored at the playing position and listed; back and forward
     * 3 s move the position; the Text tab shows the text page and Audio the wave page again.
     */
    @Test
    public void barAndTabsWorkByTaps() throws Exception {
        // the text page binds the recognize service (Robolectric binds only the services it is given)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent recognize = new Intent(app, RecognizeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(recognize, recognize.getComponent(),
                org.robolectric.Robolectric.setupService(RecognizeService.class).onBind(recognize));
        // A recording as the app makes it (AAC in .m4a; WAV files the details page shows without a
        // wave): the device's media framework reads one track whose samples the host's decoder
        // passes through as the tone's 16-bit PCM (the wave decoder opens the file by descriptor).
        File recording = DetailPageJobsTest.addFile(5, "Tone 005.m4a", DURATION_MS,
                DetailPageJobsTest.class.getResourceAsStream("tone.m4a"));
        MediaFormat aac = MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1);
        aac.setLong(MediaFormat.KEY_DURATION, DURATION_MS * 1000L);
        byte[] pcm = new byte[PCM_BYTES_PER_S * DURATION_MS / 1000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(recording.getAbsolutePath()), aac, pcm);
        DataSource.setFileDescriptorTransform((fd, offset) -> recording.getAbsolutePath());
        FragmentActivity activity = openList(recording);
        tapRow(activity, "Tone 005");
        PlaybackManager playback = PlaybackManager.getInstance();
        waitFor(() -> playback.getPlaybackState() == 3);
        play(1000);
        View page = findFragment(activity, RecordPlayDetailFragment.class).requireView();
        TextView play = page.findViewById(R.id.recorder_play);
        // The wave is drawn as the decoder reads the recording: the tone's bars reach well above
        // its middle line.
        WaveViewDetails wave = page.findViewById(R.id.detail_page_full_wave_view);
        waitFor(() -> waveBars(wave) > 150);
        Screen.draw(activity, "target/details-controls.png");
        List<String> seen = Screen.texts(activity.getWindow().getDecorView());
        for (String word : new String[]{"Audio", "Text", "Mark", "Back 3 s", "Pause", "Forward 3 s"}) {
            assertTrue(word + " in " + seen, seen.contains(word));
        }

        // Pause holds the position; Play resumes from it.
        Screen.tap(activity, play);
        waitFor(() -> playback.getPlaybackState() == 4);
        int paused = playback.getCurrentPosition();
        assertEquals("Play", play.getText().toString());
        play(1000);
        assertTrue(playback.getCurrentPosition() + " after " + paused, playback.getCurrentPosition() - paused < 100);
        Screen.tap(activity, play);
        waitFor(() -> playback.getPlaybackState() == 3);
        play(500);
        assertTrue(playback.getCurrentPosition() + " after " + paused, playback.getCurrentPosition() >= paused + 300);

        // A mark while playing: stored at the playing position and listed.
        int at = playback.getCurrentPosition();
        Screen.tap(activity, page.findViewById(R.id.add_mark_layout));
        settle(5);
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(5, 0);
        assertEquals(1, marks.size());
        assertTrue(marks.get(0).getMarkTime() + " at " + at, Math.abs(marks.get(0).getMarkTime() - at) < 100);
        MarksFragment list = findFragment(activity, MarksFragment.class);
        assertNotNull(dump(activity), list);
        assertTrue(dump(activity), containsText(list.requireView(), "Mark 1"));
        Screen.draw(activity, "target/details-controls-mark.png");

        // Back 3 s from about 1.5 s goes to the start, forward 3 s then to 3 s.
        Screen.tap(activity, play);
        waitFor(() -> playback.getPlaybackState() == 4);
        Screen.tap(activity, page.findViewById(R.id.btn_detail_back));
        play(100);
        assertEquals(0, playback.getCurrentPosition());
        Screen.tap(activity, page.findViewById(R.id.btn_detail_fast));
        play(100);
        assertEquals(3000, playback.getCurrentPosition());

        // The Text tab shows the text page; Audio the wave page again.
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        Screen.tap(activity, tabs.getTabAt(1).view);
        play(1000);
        View text = findFragment(activity, DetailChildRecognizeFragment.class).requireView();
        assertEquals(Screen.bounds(page).left, Screen.bounds(text).left);
        Screen.draw(activity, "target/details-controls-text.png");
        Screen.tap(activity, tabs.getTabAt(0).view);
        play(1000);
        assertEquals(Screen.bounds(page).left, Screen.bounds(page.findViewById(R.id.detail_page_full_wave_view)).left);
    }

    /** A tap on the details page's settings button shows the playback settings sheet with its switches. */
    @Test
    @Config(instrumentedPackages = "job.playsettings") // its own sandbox: the app starts once per process
    public void settingsButtonShowsPanel() throws Exception {
        FragmentActivity activity = openList(DetailPageJobsTest.addTone(6, "Tone 006.wav", DURATION_MS));
        tapRow(activity, "Tone 006");
        View page = findFragment(activity, RecordPlayDetailFragment.class).requireView();
        Screen.tap(activity, page.findViewById(R.id.btn_setting));
        settle(5);
        PlaySettingPanel panel = findFragment(activity, PlaySettingPanel.class);
        assertNotNull(dump(activity), panel);
        List<String> seen = Screen.texts(panel.requireDialog().getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("Playback settings") && seen.contains("Playback speed"));
        assertNotNull(findFragment(activity, PanelSettingsFragment.class).getView());
    }

    private static final int PCM_BYTES_PER_S = 8000 * 2;

    /** The device's extractor gives each sample's time (the host's stays at 0): here its place in the PCM. */
    @Implements(MediaExtractor.class)
    public static class ShadowTimedMediaExtractor extends ShadowMediaExtractor {
        @Implementation
        protected long getSampleTime() {
            int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
            int[] read = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            return track < 0 ? -1 : read[track] * 1_000_000L / PCM_BYTES_PER_S;
        }
    }

    /** Pixels of the wave's bars drawn on a line 40 px above its middle. */
    private static int waveBars(WaveViewDetails wave) {
        Bitmap drawn = Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888);
        wave.draw(new android.graphics.Canvas(drawn));
        int played = ReflectionHelpers.<android.graphics.Paint>getField(wave, "mSelectedLinePaint").getColor();
        int ahead = ReflectionHelpers.<android.graphics.Paint>getField(wave, "mUnselectedLinePaint").getColor();
        int middle = (int) (wave.getWaveMarginTop() + wave.getHeight()) / 2;
        int bars = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            int pixel = drawn.getPixel(x, middle - 40);
            bars += pixel == played || pixel == ahead ? 1 : 0;
        }
        return bars;
    }

    private static void play(int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle(3);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(done.getAsBoolean());
    }
}
