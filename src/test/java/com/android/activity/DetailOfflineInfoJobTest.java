/*
 * Checks that opening a recording's details asks the model-update service for model info and still
 * starts playback. First the test registers the com.vivo.aiservice package, points the
 * AI_GALSAZA_SERVICE bind intent at a ModelUpdateService binder and seeds that service's
 * preferences, all before openList launches the app. It then taps the row and polls the conversion
 * flag and the playback state with settle. Its instrumentedPackages value differs from the other
 * detail test classes, so it runs in its own Robolectric sandbox with fresh process-wide
 * singletons.
 */
package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;

import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiservice.galsaza.ModelUpdateService;
import com.vivo.recordbase.core.utils.GlobalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import recordplay.playback.PlaybackManager;

/**
 * The detail page with the offline feature on: opening a recording asks the device's model-update
 * service (its stand-in, holding speech model 1.0, no model server reachable) for the offline model
 * info (RecordPlayDetailFragment.loadPageFileInfo → SmartOfflineDownloader.fetchInfo); the answer
 * turns offline conversion on and the page goes on to play the recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.offline",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailOfflineInfoJobTest {

    @Test
    public void detailsAskTheModelInfoAndPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo aiService = new PackageInfo();
        aiService.packageName = "com.vivo.aiservice";
        aiService.applicationInfo = new ApplicationInfo();
        aiService.applicationInfo.packageName = "com.vivo.aiservice";
        // Installing the package makes com.vivo.aiservice visible to package manager lookups.
        shadowOf(app.getPackageManager()).installPackage(aiService);
        Intent bind = new Intent("vivo.intent.action.AI_GALSAZA_SERVICE").setPackage("com.vivo.aiservice");
        ModelUpdateService service = Robolectric.setupService(ModelUpdateService.class);
        // A bindService call with an intent equal to bind (same action and package) connects to
        // the binder of the service set up just above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.vivo.aiservice", ModelUpdateService.class.getName()), service.onBind(bind));
        // commit() writes synchronously, so the asr entries (1 and name "1.0") are stored before
        // any code reads them.
        app.getSharedPreferences("galsaza_models", Context.MODE_PRIVATE).edit().putInt("asr", 1)
                .putString("asr.name", "1.0").commit();

        File recording = DetailPageJobsTest.addTone(5, "Tone 005.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        // The flag is still off once the list has opened, so a true value later can only come
        // after the tap.
        assertFalse(GlobalUtils.isSupportSelfOfflineConvert());
        tapRow(activity, "Tone 005");
        PlaybackManager playback = PlaybackManager.getInstance();
        // Polls for at most 200 settle rounds, about 10 s of real sleep, until the flag is on and
        // the playback state is 3. The asserts after the loop then report whichever condition
        // never became true.
        for (int i = 0; i < 200 && !(GlobalUtils.isSupportSelfOfflineConvert() && playback.getPlaybackState() == 3); i++) {
            settle(1);
        }
        // The service's answer: speech model installed (offline conversion offered), summary model absent.
        assertTrue(SmartOfflineDownloader.getInstance().isModelSupported("asr"));
        assertTrue(GlobalUtils.isSupportSelfOfflineConvert());
        assertFalse(SmartOfflineDownloader.getInstance().isAlgorithmResBagExist("text_summary_7b"));
        assertEquals(3, playback.getPlaybackState());
        // The bound PlaybackService holds the path of the tapped file, not some other recording.
        assertEquals(recording.getAbsolutePath(), playback.getPlaybackService().getFilePath());
    }
}
