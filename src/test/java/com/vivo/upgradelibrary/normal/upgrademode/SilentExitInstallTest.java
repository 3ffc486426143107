/*
 * Runs one background silent update end to end and judges it only through the system package
 * installer. The test sets up permission and network, then serves a version record from a loopback
 * server whose address goes into a global setting. It then starts the check and polls until an
 * install session exists. The server field is the only state shared with tearDown, which stops it.
 */
package com.vivo.upgradelibrary.normal.upgrademode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.vivo.upgrade.server.UpgradeLoopbackServer;
import com.vivo.upgradelibrary.common.modulebridge.AnalyticsBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import upgrade.UpgradeManager;

/**
 * A silent-download-and-exit update (level 7) found by the launch check while the app is in the
 * background: it downloads from the loopback upgrade server without asking, and SilentInstallTask
 * hands it to the system's install session. In a sandbox of its own: the library keeps its state
 * in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, instrumentedPackages = "com.vivo.upgradelibrary.normal.upgrademode")
public class SilentExitInstallTest {
    /**
     * Kept as a field so tearDown can stop it even when the test fails partway.
     */
    private UpgradeLoopbackServer server;

    @After
    public void tearDown() {
        // Still null when the test failed before the server was built.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void backgroundUpdateInstallsSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before the library is initialized or the check runs, the app is given INSTALL_PACKAGES
        // and its active network is made a connected Wi-Fi network.
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File versionFile = new File(app.getCacheDir(), "version.json");
        // The package bytes go into the cache directory under the same name that the version
        // record's filename field gives.
        Files.write(new File(app.getCacheDir(), "update.apk").toPath(), "update package bytes".getBytes(StandardCharsets.UTF_8));
        server = new UpgradeLoopbackServer(versionFile);
        Settings.Global.putString(app.getContentResolver(), ModuleBridge.SETTING_SERVER_URL, server.start());
        UpgradeManager.initializeUpgrade(app); // the library is initialized first, as the app does
        // Read after initialization; adding one makes the served version newer, e.g. an installed
        // code of 5 is offered as 6.
        long newer = AnalyticsBridge.getInstance().getVersionCode() + 1;
        String json = "{\"pkgName\":\"" + app.getPackageName() + "\",\"vercode\":" + newer
                + ",\"filename\":\"update.apk\",\"level\":7,\"allowSiUpdate\":1}";
        Files.write(versionFile.toPath(), json.getBytes(StandardCharsets.UTF_8));

        UpgradeManager.checkVersionUpgrade(app, 3);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        // Up to 400 rounds of running the main looper's pending tasks and sleeping 25 ms, about 10
        // s in all, so work on other threads can finish. The loop stops as soon as any session
        // exists.
        for (int i = 0; i < 400 && sessions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            sessions = installer.getAllSessions();
        }
        // There must be exactly one session, and it must be for this app's own package.
        assertEquals(1, sessions.size());
        assertEquals(app.getPackageName(), sessions.get(0).getAppPackageName());
    }
}
