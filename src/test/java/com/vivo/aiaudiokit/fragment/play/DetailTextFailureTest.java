/*
 * Covers speech to text failing when the recognition domain points at a local port with no
 * listener. It fakes an online network so the only failure is the unreachable server. The test
 * opens the details through the `DetailTextJobsTest` helpers and taps convert. It then waits up to
 * 30 s for the `convert_fail` toast and checks that no segment text is shown and the progress bar
 * is gone.
 */
package com.vivo.aiaudiokit.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

/**
 * Speech to text from the details when the recognition server can't be reached: the text page
 * says the conversion failed and shows no text (its own process, as the app opens once per test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.vivo.aiaudiokit.service",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
public class DetailTextFailureTest {

    @Test
    public void unreachableServerSaysConversionFailed() throws Exception {
        // Binding port 0 gets a free port from the OS. The socket is closed at the end of the try
        // block, so nothing in the test listens on that port when the app connects.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ShadowSystemProperties.override("sys.speech.lasr_domain", "127.0.0.1:" + closedPort);
        // the device is online: only the server is out of reach
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A network with the internet capability is reported as the active one, so any online
        // check the app makes passes and the failure comes from the connection itself.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        File recording = DetailTextJobsTest.writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400});
        FragmentActivity activity = DetailTextJobsTest.openDetails(recording);
        DetailTextJobsTest.findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        DetailTextJobsTest.settle(20);
        DetailChildRecognizeFragment text = DetailTextJobsTest.findFragment(activity, DetailChildRecognizeFragment.class);
        assertNotNull(DetailTextJobsTest.dump(activity), text);

        text.requireView().findViewById(R.id.covert_text_linear).performClick();
        String failed = activity.getString(R.string.convert_fail);
        long end = System.currentTimeMillis() + 30_000;
        // The loop polls the latest toast until it equals the failure text or 30 s pass; the
        // assertion below reports a timeout.
        while (!failed.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            DetailTextJobsTest.settle(1);
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        DetailTextJobsTest.settle(10);
        String screen = DetailTextJobsTest.dump(activity);
        // Checks that no recognised segment made it to the screen and that the converting progress
        // bar is hidden rather than left running.
        assertFalse(screen, screen.contains("[sound"));
        assertEquals(screen, View.GONE, text.requireView().findViewById(R.id.pb_converting).getVisibility());
    }
}
