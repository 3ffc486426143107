package com.vivo.upgradelibrary.common.upgrademode.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.vivo.upgrade.server.UpgradeLoopbackServer;
import com.vivo.upgradelibrary.R;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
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
import java.time.Duration;

import upgrade.UpgradeManager;

/**
 * An update download: the user's check finds a newer version on the loopback upgrade server, the
 * dialog's download button starts the download task, which runs through the download job and
 * saves the served package in the library's download folder. In a sandbox of its own: the library
 * keeps its state in statics, which another upgrade test in the same JVM leaves set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, instrumentedPackages = "com.vivo.upgradelibrary.common.upgrademode.download")
public class UpdateDownloadJobTest {
    private UpgradeLoopbackServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void downloadButtonSavesTheServedPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File versionFile = new File(app.getCacheDir(), "version.json");
        byte[] apk = "update package bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(app.getCacheDir(), "update.apk").toPath(), apk);
        server = new UpgradeLoopbackServer(versionFile);
        Settings.Global.putString(app.getContentResolver(), ModuleBridge.SETTING_SERVER_URL, server.start());
        UpgradeManager.initializeUpgrade(app); // the library is initialized first, as the app does
        long newer = AnalyticsBridge.getInstance().getVersionCode() + 1;
        String json = "{\"pkgName\":\"" + app.getPackageName() + "\",\"vercode\":" + newer
                + ",\"vername\":\"" + newer + ".0\",\"filename\":\"update.apk\",\"description\":\"Fixes\",\"level\":1}";
        Files.write(versionFile.toPath(), json.getBytes(StandardCharsets.UTF_8));

        UpgradeManager.checkVersionUpgrade(app, 2);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(25);
            }
        }
        assertNotNull("no dialog started", started);
        Robolectric.buildActivity(VivoUpgradeActivityDialog.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View download = dialog.findViewById(R.id.vivo_upgrade_positive_btn);
        assertNotNull(download);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the button drops clicks in the first second
        download.performClick();

        File saved = PathManager.getInstance().getDownloadFile("update.apk");
        for (int i = 0; i < 200 && saved.length() < apk.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no package saved at " + saved, saved.isFile());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }
}
