/*
 * Checks that a silent update already on record keeps its first-seen time. The test saves an
 * update result, one hour old and carrying the package's SHA-256, through NetworkUtils2 and serves
 * the same version from the loopback server. It runs the check and waits for an install session.
 * It then reads the time back from the upgrade controller in memory and from the saved copy. The
 * server field is shared with tearDown, which stops it.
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
import com.vivo.upgradelibrary.common.query.app.AppUpdateResult;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;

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
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import upgrade.UpgradeManager;

/**
 * An in-house silent update (level 9) found by the launch check, seen an hour ago already: the
 * silent download task keeps that first-seen time (the silent install window counts from it), and
 * the update downloads from the loopback upgrade server and goes to the system's install session
 * without asking. In a sandbox of its own: the library keeps its state in statics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, instrumentedPackages = "com.vivo.upgradelibrary.common.utils")
public class SilentInternalUpgradeTest {
    /**
     * Kept as a field so tearDown can stop it; null if the test fails before it is built.
     */
    private UpgradeLoopbackServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void updateSeenBeforeKeepsItsTimeAndInstallsSilently() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Same device state as in SilentExitInstallTest: install permission granted and a
        // connected Wi-Fi network.
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File versionFile = new File(app.getCacheDir(), "version.json");
        // One byte array is both written as the package and hashed for the saved record, so the
        // file and the stored SHA-256 agree.
        byte[] apk = "update package bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(app.getCacheDir(), "update.apk").toPath(), apk);
        server = new UpgradeLoopbackServer(versionFile);
        Settings.Global.putString(app.getContentResolver(), ModuleBridge.SETTING_SERVER_URL, server.start());
        UpgradeManager.initializeUpgrade(app); // the library is initialized first, as the app does
        // The long version code is cast to int before adding one, and that same int goes into both
        // the served JSON and the saved record. With an installed code of 5, both say 6.
        int newer = (int) AnalyticsBridge.getInstance().getVersionCode() + 1;
        String json = "{\"pkgName\":\"" + app.getPackageName() + "\",\"vercode\":" + newer
                + ",\"filename\":\"update.apk\",\"level\":9}";
        Files.write(versionFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The saved record names the same version and file as the served JSON, so both describe
        // one update.
        AppUpdateResult seen = new AppUpdateResult(210);
        seen.vercode = newer;
        seen.filename = "update.apk";
        seen.setSha256(sha256(apk));
        // 3600_000 ms is one hour before now; both assertions at the end expect this exact value
        // back.
        long firstSeen = System.currentTimeMillis() - 3600_000L;
        seen.silentDownloadTime = firstSeen;
        NetworkUtils2.saveInfo(app, seen);

        UpgradeManager.checkVersionUpgrade(app, 3);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about 10 s, ending early
        // once a session appears.
        for (int i = 0; i < 400 && sessions.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            sessions = installer.getAllSessions();
        }
        assertEquals(1, sessions.size());
        // The time must survive both in the controller's in-memory update info and in the copy
        // reloaded through NetworkUtils2. A time reset to the moment of this check would fail both
        // assertions.
        assertEquals(firstSeen, ModuleBridge.getInstance().getUpgradeController().getAppupdateInfo().silentDownloadTime);
        assertEquals(firstSeen, NetworkUtils2.loadSavedInfo(app).silentDownloadTime);
    }

    /**
     * Lowercase hex of the SHA-256 digest: each of the 32 bytes becomes two digits, 64 characters
     * in all. %02x formats a negative byte by its unsigned value, so -1 gives ff.
     */
    private static String sha256(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }
}
