/*
 * Runs the app's settings through an offline speech model update against a local HTTP server, then
 * checks the dialogs, the stored model version, the installed file and the final toast. Each test
 * first calls openSettingsWithModelService, which sets up Wi-Fi, the AI service package, its bound
 * update service holding version 1 and a loopback server offering version 2. It then starts the
 * app and opens settings twice. Next, offer walks the update entry, the network notice and the
 * download dialog. Because the Robolectric main looper only runs when asked, waitUntil, idle and
 * clickRow mix real sleeps with idleFor calls. The sleeps let the server and download threads move
 * on, and idleFor runs the UI work they post.
 */
package com.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.AppFeature;
import com.sun.net.httpserver.HttpServer;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.aiaudiokit.download.SmartOfflineDownloader;
import com.vivo.aiservice.galsaza.ModelUpdateService;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.android.bbksoundrecorder.utils.SoundRecordUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import app.audio.MediaStoreStandIn;

/**
 * The offline speech model's update from settings: with the AI service's model-update service on the
 * device (its stand-in) holding speech model 1.0 and the model server (on loopback) offering 2.0,
 * the settings' update entry ("Offline smart service" on a device with the smart services) shows the app's download dialog (OfflineDialogHelper), whose download
 * runs through SmartOfflineDownloader and the update service with its progress in the dialog, and
 * ends with the new model installed and the dialog closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
public class OfflineModelUpdateJobTest {
    /**
     * This is 640 × 1024 = 655,360 bytes, exactly ten 64 KiB chunks. The /asr handler's writes of
     * 64 KiB at each offset therefore stay inside the array. The broken case writes SIZE / 2,
     * which is five chunks.
     */
    private static final int SIZE = 640 * 1024;
    /**
     * Set in openSettingsWithModelService. It stays null if a test fails before creating it, hence
     * the null check in tearDown.
     */
    private HttpServer server;
    private final byte[] model = new byte[SIZE];
    /**
     * Written on the test thread and read on the server's handler thread, so it is volatile. It
     * must be set before the first /asr request arrives.
     */
    private volatile boolean broken;

    /**
     * stop(0) closes the server without waiting for exchanges still in progress. Each test binds a
     * fresh ephemeral port, so nothing is carried over to the next test.
     */
    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    @Config(instrumentedPackages = "offline.update")
    public void updateEntryDownloadsTheNewModelWithProgress() throws Exception {
        Activity settings = openSettingsWithModelService();
        Dialog offer = offer(settings);
        // The offer must show the byte count as rendered by the platform formatter for the
        // settings context, here 655,360 bytes.
        String size = android.text.format.Formatter.formatFileSize(settings, SIZE);
        assertTrue(texts(offer.getWindow().getDecorView()).toString(), texts(offer.getWindow().getDecorView())
                .toString().contains(size));

        ((VDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The TreeSet keeps distinct percentages in sorted order, so first() and last() give the
        // lowest and highest readings seen.
        TreeSet<Integer> seen = new TreeSet<>();
        String background = settings.getString(com.vivo.aiaudiokit.R.string.offline_covert_background_download);
        // A one-element array lets the lambda record the progress dialog, since the lambda cannot
        // assign a local variable.
        Dialog[] progress = new Dialog[1];
        // Each poll looks for the progress dialog by its background-download text and reads any
        // shown view whose whole text is digits. Polling stops on the downloader's last update
        // status reaching 1.
        waitUntil(() -> {
            Dialog shown = shown(background);
            if (shown != null) {
                progress[0] = shown;
                TextView percent = find(shown.getWindow().getDecorView(), "\\d+");
                if (percent != null) {
                    seen.add(Integer.parseInt(percent.getText().toString()));
                }
            }
            return SmartOfflineDownloader.getInstance().getLastUpdateStatus() == 1;
        });
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(4, SmartOfflineDownloader.getInstance().getStatus());
        // Ten chunks 120 ms apart take about 1.2 s. Polls every 70 ms or so should see at least
        // three distinct, rising percentages; a dialog that jumped straight to the end would fail
        // here.
        assertTrue(seen.toString(), seen.size() >= 3 && seen.last() > seen.first());
        assertFalse(progress[0].isShowing());
        assertFalse(offer.isShowing());
        // The stored version must equal the verCode 2 that the /models response offered.
        assertEquals(2, app.getSharedPreferences("galsaza_models", Context.MODE_PRIVATE).getInt("asr", 0));
        // The installed file must match the served bytes exactly, not just have the right length.
        assertArrayEquals(model, Files.readAllBytes(new File(app.getFilesDir(), "galsaza/asr").toPath()));
        assertEquals(settings.getString(com.vivo.aiaudiokit.R.string.offline_covert_download_success),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(instrumentedPackages = "offline.broken")
    public void brokenDownloadFailsAndKeepsTheOldModel() throws Exception {
        // Set before the server exists, so every /asr response in this test is truncated.
        broken = true;
        Activity settings = openSettingsWithModelService();
        Dialog offer = offer(settings);
        ((VDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> SmartOfflineDownloader.getInstance().getStatus() == 6);
        // Gives the UI time to dismiss dialogs and post the failure toast after the status change.
        idle();
        assertNull(shown(settings.getString(com.vivo.aiaudiokit.R.string.offline_covert_background_download)));
        Context app = RuntimeEnvironment.getApplication();
        // The version seeded in setup stays 1 because the failed download installs nothing.
        assertEquals(1, app.getSharedPreferences("galsaza_models", Context.MODE_PRIVATE).getInt("asr", 0));
        assertEquals(settings.getString(2131690050), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The device: Wi-Fi, the AI service app (its asr version in its meta-data) with its update
     * service holding speech model 1.0, the model server on loopback offering 2.0; the app started
     * with the user's consent, then its settings opened from the launcher's menu.
     */
    private Activity openSettingsWithModelService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device model with the smart services
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2304");
        // The fill pattern is deterministic, so a shifted or dropped chunk shows up in the byte
        // comparison. For example, i = 8 gives 248 + 1 = 249, stored as the byte -7.
        for (int i = 0; i < SIZE; i++) {
            model[i] = (byte) (i * 31 + i / 7);
        }
        // Port 0 lets the system pick a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/models", exchange -> {
            // The reply is a one-entry JSON list describing the asr model at verCode 2 with size
            // SIZE.
            byte[] body = ("[{\"algorithmName\":\"asr\",\"algorithmResName\":\"asr\",\"verCode\":2,"
                    + "\"verName\":\"2.0\",\"size\":" + SIZE + "}]").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/asr", exchange -> {
            // With the JDK HTTP server, length 0 means chunked encoding with no declared length.
            // The broken reply therefore announces no size and ends after half the data, while the
            // normal reply declares exactly SIZE bytes.
            exchange.sendResponseHeaders(200, broken ? 0 : SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                // Each chunk is flushed and followed by a 120 ms pause, which spreads the transfer
                // out so that progress can be observed.
                for (int at = 0; at < (broken ? SIZE / 2 : SIZE); at += 64 * 1024) {
                    out.write(model, at, 64 * 1024);
                    out.flush();
                    Thread.sleep(120);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the server thread can see the interrupt after the
                // loop exits.
                Thread.currentThread().interrupt();
            }
            // Closing ends the exchange; in chunked mode this also sends the terminating chunk.
            exchange.close();
        });
        server.start();
        // The update service reads the server base URL from this global setting, so it must be
        // written before the app starts.
        Settings.Global.putString(app.getContentResolver(), ModelUpdateService.SERVER_URL_SETTING,
                "http://127.0.0.1:" + server.getAddress().getPort());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The Wi-Fi network is registered both as the active network and under TYPE_WIFI, so
        // either kind of lookup finds it connected.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);

        // the app as installed, with its version (the offline model's version shown is built from it)
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "16.1.0";
        PackageInfo aiService = new PackageInfo();
        aiService.packageName = "com.vivo.aiservice";
        aiService.applicationInfo = new ApplicationInfo();
        aiService.applicationInfo.packageName = "com.vivo.aiservice";
        aiService.applicationInfo.metaData = new Bundle();
        // The service package declares asr version 2 in its meta-data, matching the verCode that
        // the server offers.
        aiService.applicationInfo.metaData.putInt("aiservice.asr.version", 2);
        Shadows.shadowOf(app.getPackageManager()).installPackage(aiService);
        Intent bind = new Intent("vivo.intent.action.AI_GALSAZA_SERVICE").setPackage("com.vivo.aiservice");
        ModelUpdateService service = Robolectric.setupService(ModelUpdateService.class);
        // Maps the bind action to the in-process service's binder, so the app's bindService for
        // that intent reaches this ModelUpdateService.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.vivo.aiservice", ModelUpdateService.class.getName()), service.onBind(bind));
        // commit() writes synchronously, so version 1 is in place before the app first reads it.
        app.getSharedPreferences("galsaza_models", Context.MODE_PRIVATE).edit().putInt("asr", 1)
                .putString("asr.name", "1.0").commit();

        // A mounted, primary, emulated volume at the external storage directory is registered for
        // code that queries StorageManager.
        Shadows.shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                Environment.getExternalStorageDirectory(), "Internal storage", android.os.Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsRemovable(false).setIsEmulated(true).build());
        MediaStoreStandIn.install();
        // Marks launch permissions as granted so the app starts without its consent screen.
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        // what AppFeature.onCreate does on a device where the user has agreed: the smart offline start
        AppFeature.getInstance().initSmartOffline();
        idle();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ReclistActivity.class);
        // setup() drives create, start and resume, and visible() attaches the window, so views
        // report isShown.
        Activity list = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        idle();
        // Lays out the list so its toolbar and popup anchor have real sizes.
        layout(list);
        // settings opened once learn the model's status from the update service; opened again, they offer the update
        openSettings(list).finish();
        // Lets the first settings activity finish before the second one opens.
        idle();
        return openSettings(list);
    }

    /** The update entry, then its network notice (agreeing keeps the agreement), then the download dialog. */
    private static Dialog offer(Activity settings) throws Exception {
        clickRow(settings, settings.getString(2131690040));
        // The network notice is found by the text of its agree button.
        Dialog notice = waitForDialog(settings.getString(com.vivo.aiaudiokit.R.string.setting_agree));
        ((VDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing must be persisted, not just close the notice.
        assertTrue(SoundRecordUtils.isNetworkAllowed(settings));
        return waitForDialog(settings.getString(com.vivo.aiaudiokit.R.string.offline_covert_download_now));
    }

    private static Activity openSettings(Activity list) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first VToolbar in the decor tree supplies the overflow menu view.
        VToolbar toolbar = find(list.getWindow().getDecorView(), VToolbar.class);
        toolbar.getPopupView().performClick();
        idle();
        ListPopupWindow popup = Shadows.shadowOf(app).getLatestListPopupWindow();
        // Clicks the first menu item whose title equals the wanted string. If none matches,
        // nothing starts and the assertNotNull below fails.
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (list.getString(2131690190).equals(String.valueOf(
                    ((com.torviria.widget.popup.PopupMenuItem) popup.getListView().getAdapter().getItem(i)).getTitle()))) {
                popup.performItemClick(i);
                break;
            }
        }
        idle();
        // This call consumes the recorded intent, so the next call sees only later starts.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        assertNotNull(next);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(type, next).setup().visible().get();
        idle();
        layout(settings);
        return settings;
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 1233 × 2673 pixels is 411 dp × 3 by 891 dp × 3, matching the xxhdpi qualifier in
        // @Config.
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
    }

    private static Dialog waitForDialog(String button) throws Exception {
        // Once the wait succeeds, the second lookup below finds the same showing dialog.
        waitUntil(() -> shown(button) != null);
        return shown(button);
    }

    /** The dialog on screen that shows the given text. */
    private static Dialog shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // contains on the list needs a TextView whose whole text equals the argument; a
            // substring does not match. Only showing VDialogs count, and the first match in shown
            // order is returned.
            if (dialog instanceof VDialog && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    private static void waitUntil(BooleanSupplier done) throws Exception {
        // The 30-second deadline uses wall-clock time. On timeout, the error lists every shown
        // dialog with its showing flag and texts.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                List<String> dialogs = new ArrayList<>();
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    dialogs.add(dialog.isShowing() + " " + texts(dialog.getWindow().getDecorView()));
                }
                throw new AssertionError("timed out; dialogs: " + dialogs);
            }
            Thread.sleep(20);
            // Each pass sleeps 20 ms of real time, then moves the main looper clock 50 ms forward,
            // running the tasks now due.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of 100 ms sleep plus 100 ms of looper time give roughly one second for both
        // clocks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Clicks the settings row once it is there (the offline rows come when the model status is known). */
    private static void clickRow(Activity activity, String title) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        // The loop lays out again after each round, since new rows appear only once the model
        // status is known. It gives up after 20 seconds.
        while (find(activity.getWindow().getDecorView(), title) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            layout(activity);
        }
        TextView view = find(activity.getWindow().getDecorView(), title);
        assertNotNull(title, view);
        View row = view;
        // Climbs to the RecyclerView's direct child, which is the row that handles the click. The
        // title must therefore sit inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /**
     * Depth-first pre-order search. String.matches tests the whole text, so a literal title is
     * treated as a regular expression.
     */
    private static TextView find(View view, String pattern) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(pattern)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), pattern);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects shown TextView texts in pre-order. isShown checks ancestors too, so a hidden
     * container hides all its texts.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
