/*
 * Runs the real PlaybackService under Robolectric, with MediaPlayer replaced by a shadow.
 * startPlaying resets the app.PlaybackManager singleton and writes a placeholder recording. It
 * registers a 5000 ms duration for that file's path, binds the service, initialises recordplay's
 * PlaybackManager, plays the file and waits for state 3. Each test then sends a notification
 * broadcast or calls pause, and waits for state 4. waitForState polls the state while idling the
 * main looper between checks.
 */
package com.vivo.recordplay.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import app.engine2.InitCallback;
import binder.PlaybackServiceBinder;
import recordplay.playback.PlaybackManager;

/**
 * The shadow listed here replaces every MediaPlayer created in these tests, so the player's reads
 * and writes of its playback parameters go to ShadowParamsMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PlaybackServiceTest.ShadowParamsMediaPlayer.class)
public class PlaybackServiceTest {

    /**
     * Play and marks jobs (one test: the playback singletons live for the process): the recording
     * plays, the add-mark button of its notification reaches the list screen, then it pauses.
     */
    @Test
    public void playsARecordingMarksItAndPauses() throws Exception {
        PlaybackManager manager = startPlaying();
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent("com.record.addmark"));
        // Broadcast receivers run on the main looper, so the broadcast is only delivered once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent mark = null;
        // The loop keeps the last matching intent. If none was sent, mark stays null and the next
        // line throws NullPointerException instead of failing an assertion.
        for (Intent sent : shadowOf(application).getBroadcastIntents()) {
            if ("com.android.activity.ReclistActivity.MARKRECEIVER".equals(sent.getAction())) {
                mark = sent;
            }
        }
        assertEquals(102, mark.getIntExtra("addMark", 0));

        manager.pause();
        waitForState(manager, 4);
    }

    /**
     * Stop job (its own sandbox: the playback singletons live for the process): the stop button of
     * the playback notification stops the recording instead of letting it play on.
     */
    @Test
    @Config(instrumentedPackages = "com.vivo.recordplay.stop")
    public void notificationStopStopsPlaying() throws Exception {
        PlaybackManager manager = startPlaying();
        // The stop broadcast must by itself move playback to state 4, with no pause call from the
        // test.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.record.stopplayrecord"));
        shadowOf(Looper.getMainLooper()).idle();
        waitForState(manager, 4);
    }

    private static PlaybackManager startPlaying() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // A fresh process: a PlaybackManager left by an earlier test in this JVM is dropped.
        ReflectionHelpers.setStaticField(app.PlaybackManager.class, "instance", null);
        app.PlaybackManager.initialize(application);
        // The bytes are not real audio; playback data comes from the media info registered for
        // this path with ShadowMediaPlayer.
        File file = new File(application.getFilesDir(), "Record 001.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        // ShadowMediaPlayer.MediaInfo takes a duration of 5000 ms and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setupService runs the service's onCreate. The following call makes any bindService to
        // this component return this instance's binder, so the manager's init binds to the same
        // service.
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, PlaybackService.class),
                service.onBind(new Intent(application, PlaybackService.class)));

        PlaybackManager manager = PlaybackManager.getInstance();
        // The callbacks are left empty because the tests poll getPlaybackState instead.
        manager.init(application, new InitCallback() {
            @Override public void onInitSuccess() { }
            @Override public void onError(int errorCode, String errorMsg) { }
            @Override public void onProgress(int progress) { }
            @Override public void onStateChanged(int state) { }
        });
        // The service connection is delivered on the main looper, so getPlaybackService can only
        // return the binder after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        PlaybackServiceBinder binder = manager.getPlaybackService();
        binder.play(file.getAbsolutePath(), 0);
        waitForState(manager, 3);
        // Confirms the service kept the exact path it was asked to play.
        assertEquals(file.getAbsolutePath(), binder.getFilePath());
        return manager;
    }

    private static void waitForState(PlaybackManager manager, int state) throws InterruptedException {
        // The loop runs at most 250 rounds of 20 ms sleep, about 5 seconds. Each round idles the
        // main looper so posted state changes run, and the sleep gives other threads time to
        // progress.
        for (int i = 0; i < 250 && manager.getPlaybackState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Repeating the check outside the loop makes a timeout fail with the actual state in the
        // message.
        assertEquals(state, manager.getPlaybackState());
    }

    /** The host's MediaPlayer has no playback parameters; the player reads and sets its speed there. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1 so a read before any set sees normal speed.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Keeps the last parameters set, so the next get returns them.
            this.params = params;
        }
    }
}
