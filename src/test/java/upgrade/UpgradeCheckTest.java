/*
 * Exercises UpgradeManager against a loopback server whose version file the tests rewrite between
 * checks. One test runs an automatic check with the installed code and then with a code one
 * higher. User checks must start VivoUpgradeActivityDialog, once after initialization and once as
 * the first call in the process. Tests poll the main looper with short sleeps, and the server
 * field is shared with tearDown, which stops it.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.upgrade.server.UpgradeLoopbackServer;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import app.screen.Screen;
import com.vivo.upgradelibrary.upmode.appdialog.VivoUpgradeActivityDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Checking for an upgrade through UpgradeManager against the loopback upgrade server: none, then a newer one. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class UpgradeCheckTest {
    /**
     * Kept as a field so tearDown can stop it; null if a test fails before it is built.
     */
    private UpgradeLoopbackServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void noUpgradeThenNewerVersionShowsTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File versionFile = new File(app.getCacheDir(), "version.json");
        server = new UpgradeLoopbackServer(versionFile);
        Settings.Global.putString(app.getContentResolver(), ModuleBridge.SETTING_SERVER_URL, server.start());
        UpgradeManager.initializeUpgrade(app); // the library is initialized first, as the app does
        long installed = AnalyticsBridge.getInstance().getVersionCode();

        writeVersion(versionFile, app.getPackageName(), installed);
        // The same code as installed gives false; the next write raises it by one, e.g. 5 to 6,
        // and gives true.
        assertEquals(Boolean.FALSE, autoCheck());

        writeVersion(versionFile, app.getPackageName(), installed + 1);
        assertEquals(Boolean.TRUE, autoCheck());

        UpgradeManager.checkVersionUpgrade(app, 2); // the user asks: the upgrade dialog comes up
        Intent started = null;
        // Up to 200 rounds of idling the main looper and sleeping 25 ms, about 5 s.
        // getNextStartedActivity takes the next recorded start, so the loop ends on the first one.
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("no dialog started", started);
        assertEquals(VivoUpgradeActivityDialog.class.getName(), started.getComponent().getClassName());
        // The recorded intent is turned into a real activity whose setup runs create, start and
        // resume. Idling afterwards lets posted work run before the dialog is looked up.
        Robolectric.buildActivity(VivoUpgradeActivityDialog.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the activity shows no dialog", dialog);
        assertTrue(dialog.isShowing());
        // a version not yet downloaded: its dialog offers the download and says nothing of an install
        Screen.draw(dialog.getWindow().getDecorView(), "target/upgrade-new-version.png");
        java.util.List<String> texts = Screen.texts(dialog.getWindow().getDecorView());
        // Fixes is the description that writeVersion puts into every version record.
        assertTrue(texts.toString(), texts.contains("Fixes"));
        assertTrue(texts.toString(), texts.contains(app.getString(com.vivo.upgradelibrary.R.string.vivo_upgrade_download_now)));
        assertFalse(texts.toString(), texts.contains(app.getString(com.vivo.upgradelibrary.R.string.vivo_upgrade_install_message)));
    }

    /** The user's check is the first call in the process (its own sandbox): it initializes the library and is still run. */
    @Test
    @Config(instrumentedPackages = "upgrade.firstcheck")
    public void firstUserCheckInTheProcessShowsTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File versionFile = new File(app.getCacheDir(), "version.json");
        server = new UpgradeLoopbackServer(versionFile);
        Settings.Global.putString(app.getContentResolver(), ModuleBridge.SETTING_SERVER_URL, server.start());
        // The installed code comes from the package manager here, because this test has not
        // initialized the library before the check.
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        writeVersion(versionFile, app.getPackageName(), installed + 1);

        UpgradeManager.checkVersionUpgrade(app, 2);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("the first check started no dialog", started);
        assertEquals(VivoUpgradeActivityDialog.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Runs one automatic check and waits up to 200 rounds of 25 ms for its callback value. A null
     * return means no answer came, so the caller's assertEquals fails instead of hanging.
     */
    private static Boolean autoCheck() throws InterruptedException {
        BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();
        // results::add puts the Boolean answer on a thread-safe queue, so the callback may come
        // from any thread.
        UpgradeManager.automaticVersionCheck(results::add);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean result = results.poll();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Writes a level 1 record whose vername is built from the code (e.g. 6 gives 6.0), plus
     * filename, description and size fields. Files.write replaces the whole file each time.
     */
    private static void writeVersion(File file, String pkgName, long vercode) throws Exception {
        String json = "{\"pkgName\":\"" + pkgName + "\",\"vercode\":" + vercode
                + ",\"vername\":\"" + vercode + ".0\",\"filename\":\"update.apk\",\"description\":\"Fixes\",\"level\":1,\"size\":2400000}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }
}
