/*
 * Drives the recordings list's search, settings, about/privacy and import flows under Robolectric.
 * Each test starts from openList, which registers a primary storage volume, puts two recordings
 * into MediaStoreStandIn and launches ReclistActivity. Views are found by type or shown text
 * through the recursive find, all, clickRow and texts helpers, then tapped with Screen.tap or
 * performClick. After each step, idle runs queued main-looper work and layout forces a 1233×2673
 * px pass so bounds and visibility are current. Activities the app starts are taken from the
 * shadow's started-activity queue by next, so taps and next calls must follow the order the app
 * starts them.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import org.robolectric.annotation.GraphicsMode;

import app.account.AccountManager2;
import cloud.dalvetec.util.CloudCoreSdkUtils;
import com.evmerel.cloud.syncsdk.cloudService.SdkSyncService;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.media.MediaScannerConnection;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import androidx.preference.SwitchPreference;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.adapter.SearchContentItemAdapter;
import com.android.bbksoundrecorder.fragment.setting.VPreferenceFragment;
import com.torviria.widget.dialog.VDialog;
import com.android.bbksoundrecorder.activity.ImportRecordActivity;
import android.view.ViewGroup;
import android.widget.TextView;


import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.audio.MediaStoreStandIn;
import app.screen.Screen;
import com.vivo.recordbase.core.utils.CommonUtils;

/**
 * The list's jobs besides playing: search, settings, about/privacy and import, each from the
 * launcher activity with two recordings in the media store. Each test has its own sandbox (the
 * app's PlaybackManager takes one start per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
public class SearchSettingsJobsTest {

    /**
     * The toolbar's search, found by its word and tapped: the search field shows; a name typed: the results page shows the
     * matching recording and nothing of the list under it; a name that matches none: the no-result
     * text alone (target/search.png, search-none.png).
     */
    @Test
    @Config(instrumentedPackages = "uisearch.search")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchShowsOnlyMatchingRecordings() throws Exception {
        // The loop keeps the last toolbar TextView reading exactly "Search recordings". The
        // assertion above only shows the word is somewhere among the toolbar's shown texts.
        Activity list = openList();
        VToolbar toolbar = find(list.getWindow().getDecorView(), VToolbar.class);
        // the toolbar's search found by the word a person sees under its icon
        assertTrue(Screen.texts(toolbar).toString(), Screen.texts(toolbar).contains("Search recordings"));
        TextView searchButton = null;
        for (TextView text : all(toolbar, TextView.class)) {
            searchButton = "Search recordings".equals(text.getText().toString()) ? text : searchButton;
        }
        Screen.tap(list, searchButton);
        idle();
        com.torviria.widget.search.VSearchView search = find(list.getWindow().getDecorView(),
                com.torviria.widget.search.VSearchView.class);
        // The field must be shown, start at or below the screen's top and have height.
        android.graphics.Rect field = Screen.bounds(search.getSearchEdit());
        assertTrue("search field at " + field, search.getSearchEdit().isShown() && field.top >= 0 && field.height() > 0);
        // Text is set directly rather than typed; the idle and layout that follow let the results
        // page build and measure.
        search.getSearchEdit().setText("Meeting");
        idle();
        layout(list);
        Screen.draw(list, "target/search.png");
        List<String> seen = Screen.texts(list.getWindow().getDecorView());
        System.out.println("search results: " + seen);
        // "Meeting" matches "Meeting notes" but not "Record 001", so only one recording may show.
        assertTrue(seen.toString(), seen.contains("Meeting notes"));
        assertFalse(seen.toString(), seen.contains("Record 001"));
        // the result row's date stands apart from its length
        android.graphics.Rect date = Screen.bounds(list.findViewById(R.id.search_item_date));
        android.graphics.Rect length = Screen.bounds(list.findViewById(R.id.search_item_size));
        // At least a 12 px gap is required, e.g. date right 500 and length left 512 passes.
        assertTrue(date + " " + length, length.left - date.right >= 12);
        // one tab strip: the results' own (the list's is under the results page)
        assertEquals(seen.toString(), seen.indexOf("All"), seen.lastIndexOf("All"));
        // the results page starts below the top bar (toolbar and search view), which is drawn over the content
        android.graphics.Rect bar = Screen.bounds(list.findViewById(com.android.bbksoundrecorder.R.id.orginui_vcommonlayout_toptargetview));
        android.graphics.Rect results = Screen.bounds(list.findViewById(com.android.bbksoundrecorder.R.id.search_mask_layout_applist));
        // bar.bottom > 0 keeps a zero-height bar at the top from passing the check trivially.
        assertTrue(results + " under " + bar, results.top >= bar.bottom && bar.bottom > 0);

        // "Interview" matches neither stored recording, so only the no-result text may show.
        search.getSearchEdit().setText("Interview");
        idle();
        layout(list);
        Screen.draw(list, "target/search-none.png");
        seen = Screen.texts(list.getWindow().getDecorView());
        System.out.println("search without a match: " + seen);
        assertTrue(seen.toString(), seen.contains(list.getString(R.string.no_result)));
        assertFalse(seen.toString(), seen.contains("Meeting notes") || seen.contains("Record 001"));

        // Leaving search must bring back both recordings and hide the field.
        search.switchToNormal();
        idle();
        layout(list);
        seen = Screen.texts(list.getWindow().getDecorView());
        assertFalse("search field left showing", search.isShown() && search.getSearchEdit().isShown());
        assertTrue(seen.toString(), seen.contains("Record 001") && seen.contains("Meeting notes"));
    }

    /**
     * Results handed to the search list as a new list: the list shows each of its recordings, the
     * one found before next to the one found now.
     */
    @Test
    @Config(instrumentedPackages = "uisearch.searchlist")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newSearchListShowsAllItsRecordings() throws Exception {
        Activity list = openList();
        // Every toolbar text reading "Search recordings" is tapped, not just the first.
        for (TextView text : all(find(list.getWindow().getDecorView(), VToolbar.class), TextView.class)) {
            if ("Search recordings".equals(text.getText().toString())) {
                Screen.tap(list, text);
            }
        }
        idle();
        TextView edit = find(list.getWindow().getDecorView(), com.torviria.widget.search.VSearchView.class).getSearchEdit();
        edit.setText("Record");
        idle();
        SearchContentItemAdapter results = null;
        // Takes the first RecyclerView, in tree order, whose adapter is a
        // SearchContentItemAdapter.
        for (RecyclerView view : all(list.getWindow().getDecorView(), RecyclerView.class)) {
            if (results == null && view.getAdapter() instanceof SearchContentItemAdapter) {
                results = (SearchContentItemAdapter) view.getAdapter(); // the All page's
            }
        }
        // Holds the first result of the "Record" query, so it can be added back after the
        // "Meeting" query replaces the adapter's data.
        AudioBean record = results.getData().get(0);
        edit.setText("Meeting");
        idle();
        // A fresh list of the current results plus the earlier one is passed to setSearchList. The
        // adapter must then show two entries from different queries.
        List<AudioBean> both = new ArrayList<>(results.getData());
        both.add(record);

        results.setSearchList(both);
        idle();
        layout(list);
        List<String> seen = Screen.texts(list.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.contains("Meeting notes") && seen.contains("Record 001"));
    }

    /**
     * A query pasted with angle brackets stays in the search field as pasted and, matching no
     * recording, shows the no-result text, not the recording its first word names.
     */
    @Test
    @Config(instrumentedPackages = "uisearch.searchtext")
    public void pastedQueryStaysAsPasted() throws Exception {
        Activity list = openList();
        for (TextView text : all(find(list.getWindow().getDecorView(), VToolbar.class), TextView.class)) {
            if ("Search recordings".equals(text.getText().toString())) {
                Screen.tap(list, text);
            }
        }
        idle();
        TextView edit = find(list.getWindow().getDecorView(), com.torviria.widget.search.VSearchView.class).getSearchEdit();
        edit.setText("Meeting <notes>");
        idle();
        layout(list);
        // The field's text must equal exactly what was set, brackets included.
        assertEquals("Meeting <notes>", edit.getText().toString());
        List<String> seen = Screen.texts(list.getWindow().getDecorView());
        // No recording matches the whole query, so the no-result text must show even though
        // "Meeting" alone would match.
        assertTrue(seen.toString(), seen.contains(list.getString(R.string.no_result)));
    }

    /**
     * The toolbar menu's settings entry opens the settings page with its entries; turning smart
     * search on there is kept.
     */
    @Test
    @Config(instrumentedPackages = "uisearch.settings")
    public void settingsShowsEntriesAndKeepsSwitch() throws Exception {
        // a device model with the smart services (speech to text online, the language model)
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2304");
        // Settings is reached from the list through the toolbar popup; see openSettings.
        Activity settings = openSettings(openList());
        List<String> texts = texts(settings.getWindow().getDecorView());
        System.out.println("settings: " + texts);
        assertTrue(texts.toString(), texts.contains("Smart search"));
        assertTrue(texts.toString(), texts.contains("About"));
        Context app = RuntimeEnvironment.getApplication();
        // Smart search starts off, so the later true results come from the tap and the agreement.
        assertFalse(SoundRecordSPUtils.isSmartSearchEnabled(app));
        clickRow(settings, "Smart search");
        // the network notice comes first; agreeing turns smart search on
        VDialog notice = (VDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SoundRecordSPUtils.isSmartSearchEnabled(app));
        // The stored flag and the preference keyed "smart_search" must agree after agreeing.
        assertTrue(((SwitchPreference) find(settings, VPreferenceFragment.class).findPreference("smart_search")).isChecked());
    }

    /**
     * A new user with the cloud app present: tapping the cloud switch shows the network notice, the
     * switch waits while the sync SDK asks the cloud app, whose "account not login" (80101) opens the
     * cloud app's permission dialog and ends the wait with the switch off; the dialog's answer brings
     * up the sign-in notice, whose sign-in is refused (no account app), and the switch stays off.
     */
    @Test
    @Config(instrumentedPackages = "uisearch.cloud")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cloudSwitchAsksAndStaysOffWithoutSignIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Installs a package under the cloud app's name with two metadata entries, so the package
        // manager reports it present with that metadata.
        PackageInfo cloud = new PackageInfo();
        cloud.packageName = "com.evmerel.cloud";
        cloud.applicationInfo = new ApplicationInfo();
        cloud.applicationInfo.packageName = cloud.packageName;
        cloud.applicationInfo.metaData = new Bundle();
        cloud.applicationInfo.metaData.putString("com.evmerel.cloud.SYNCSDK_SUPPORT_LIST", "38,125201");
        cloud.applicationInfo.metaData.putInt("cloud_core_sdk_support", 4);
        Shadows.shadowOf(app.getPackageManager()).installPackage(cloud);
        // Binding an intent for this component returns SdkSyncService's binder, so the sync SDK's
        // bind lands on a service in this process.
        ComponentName sync = new ComponentName(cloud.packageName, SdkSyncService.class.getName());
        Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(sync), sync, Robolectric.setupService(SdkSyncService.class).onBind(null));
        Activity settings = openSettings(openList());
        SwitchPreference cloudSwitch = find(settings, VPreferenceFragment.class).findPreference("cloud_switch");
        clickRow(settings, "Sync recordings to the cloud");
        // The switch must be waiting right after the tap, before the notice is answered.
        assertTrue(cloudSwitch.isWaiting());
        VDialog notice = (VDialog) ShadowDialog.getLatestDialog();
        // the notice asks about the network, not about converting recordings to text
        png(notice.getWindow().getDecorView(), "target/cloud-network-notice.png");
        List<String> asked = texts(notice.getWindow().getDecorView());
        assertTrue(asked.toString(), asked.contains(CommonUtils.getDisclaimerDialogHeader()));
        assertFalse(asked.toString(), asked.contains(settings.getString(R.string.rtot_recording_to_text)));
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Checks the started-for-result queue for up to 30 idle rounds, each about a second. It
        // peeks before taking, so nothing is consumed while the queue is empty.
        Intent permission = null;
        for (int i = 0; i < 30 && permission == null; i++) {
            idle();
            permission = Shadows.shadowOf(settings).peekNextStartedActivityForResult() == null ? null
                    : Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
        }
        assertNotNull(permission);
        assertEquals("com.evmerel.cloud.dialog.REMOTE_PERMISSIONS_DIALOG", permission.getAction());
        idle();
        // Once the permission dialog is started, the wait has ended with the switch off.
        assertFalse(cloudSwitch.isWaiting());
        assertFalse(cloudSwitch.isChecked());
        // the cloud app's dialog answers "not signed in": the settings ask to sign in, which is refused
        Shadows.shadowOf(settings).receiveResult(permission, Activity.RESULT_OK, new Intent().putExtra("resultCode", 80101));
        idle();
        VDialog signIn = (VDialog) ShadowDialog.getLatestDialog();
        // The sign-in notice must be a different dialog from the network notice.
        assertNotSame(notice, signIn);
        png(signIn.getWindow().getDecorView(), "target/cloud-sign-in-notice.png");
        assertTrue(texts(signIn.getWindow().getDecorView()).contains(settings.getString(R.string.notice_sync_switch)));
        // its button signs in (SettingActivity.onSyncDialogConfirm), as its text says
        assertTrue(settings.getString(R.string.notice_sync_switch).contains("Sign in"));
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the refused sign-in, no account, cloud setting or switch may be on, and the switch
        // must not be waiting.
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertFalse(CloudCoreSdkUtils.isCloudSwitchOn());
        assertFalse(cloudSwitch.isChecked());
        assertFalse(cloudSwitch.isWaiting());
        png(settings.getWindow().getDecorView(), "target/cloud-switch-off.png");
    }

    /**
     * Renders the view tree into an ARGB_8888 bitmap and writes it as PNG, which is lossless, so
     * the quality 100 has no effect. Math.max(1, …) keeps createBitmap from throwing for a view
     * not yet laid out to a nonzero size.
     */
    private static void png(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Settings' about entry opens the about page; its privacy link opens the privacy statement. */
    @Test
    @Config(instrumentedPackages = "uisearch.about")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aboutAndPrivacyPagesOpen() throws Exception {
        Activity settings = openSettings(openList());
        clickRow(settings, "About");
        Activity about = next(settings);
        List<String> texts = texts(about.getWindow().getDecorView());
        System.out.println("about: " + texts);
        assertTrue(texts.toString(), texts.contains("Version V1.0.0"));
        String privacy = about.getString(R.string.privacy_policy);
        TextView agreement = null;
        // Keeps the last TextView whose styled text contains the privacy-policy words.
        for (TextView view : all(about.getWindow().getDecorView(), TextView.class)) {
            if (view.getText().toString().contains(privacy) && view.getText() instanceof Spanned) {
                agreement = view;
            }
        }
        assertNotNull(texts.toString(), agreement);
        Spanned text = (Spanned) agreement.getText();
        int at = text.toString().indexOf(privacy);
        // Exactly one clickable span must cover the privacy words. Calling its onClick directly
        // stands in for a tap on that stretch of text.
        ClickableSpan[] spans = text.getSpans(at, at + privacy.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(agreement);
        Activity page = next(about);
        List<String> pageTexts = texts(page.getWindow().getDecorView());
        System.out.println("privacy: " + pageTexts);
        assertTrue(pageTexts.toString(), pageTexts.contains(page.getString(R.string.record_privacy_statement)));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("privacy_statement"));
        png(page.getWindow().getDecorView(), "target/privacy.png");
        // the page it loads is shipped (the host's web view draws no HTML): the statement's text
        String prefix = "file:///android_asset/";
        assertTrue(url, url.startsWith(prefix));
        String html;
        try (java.io.InputStream in = page.getAssets().open(url.substring(prefix.length()))) {
            html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h2>" + page.getString(R.string.record_privacy_statement) + "</h2>"));
        assertTrue(html, html.contains("microphone"));
    }

    /**
     * An audio file opened with the recorder ("open with": an ACTION_VIEW intent resolved through the
     * manifest) goes to the import page, whose save button, tapped, saves a copy into the recordings;
     * the media scanner enters it and the recordings list shows it (target/import.png).
     */
    @Test
    @Config(instrumentedPackages = "uisearch.importer", shadows = MediaScannerStandIn.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void importedFileShowsInList() throws Exception {
        Activity list = openList();
        // A 2048-byte file of zeros in Downloads is the file opened with the recorder; only its
        // size is checked after saving.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Interview.m4a");
        picked.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(new byte[2048]);
        }
        Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(picked), "audio/mp4");
        // Exactly one activity in this package must resolve the audio/mp4 VIEW intent, and it must
        // be the list activity.
        List<android.content.pm.ResolveInfo> handlers = list.getPackageManager().queryIntentActivities(open, 0);
        assertEquals(1, handlers.size());
        assertEquals(ReclistActivity.class.getName(), handlers.get(0).activityInfo.name);
        open.setClassName(handlers.get(0).activityInfo.packageName, handlers.get(0).activityInfo.name);
        ActivityController<ReclistActivity> opened = Robolectric.buildActivity(ReclistActivity.class, open).setup();
        idle();
        // The list hands the file on by starting an activity for result. Its intent is replayed
        // into ImportRecordActivity by hand, because Robolectric does not start activities itself.
        Intent importIntent = Shadows.shadowOf(opened.get()).getNextStartedActivityForResult().intent;
        ImportRecordActivity importer = Robolectric.buildActivity(ImportRecordActivity.class, importIntent).setup().visible().get();
        idle();
        layout(importer);
        Screen.draw(importer, "target/import.png");
        List<String> importTexts = Screen.texts(importer.getWindow().getDecorView());
        System.out.println("import: " + importTexts);
        assertTrue(importTexts.toString(), importTexts.containsAll(java.util.Arrays.asList(
                "Save to", "Interview.m4a", "Save")));
        // the toolbar over the content, the save button at the bottom of the screen
        android.graphics.Rect toolbar = Screen.bounds(importer.findViewById(R.id.toolbar));
        android.graphics.Rect name = Screen.bounds(importer.findViewById(R.id.tl));
        android.graphics.Rect save = Screen.bounds(importer.findViewById(R.id.btn_save));
        // The toolbar must sit at the top above the name field. The save button must lie in the
        // lowest quarter: 2673 * 3 / 4 is 2004 in integer division, so its top must exceed 2004
        // and its bottom stay within 2673.
        assertTrue(toolbar + " " + name + " " + save, toolbar.top == 0 && toolbar.bottom <= name.top
                && save.top > 2673 * 3 / 4 && save.bottom <= 2673);
        Screen.tap(importer, importer.findViewById(R.id.btn_save));
        // Waits up to 20 idle rounds for the import page to finish after saving.
        for (int i = 0; i < 20 && !importer.isFinishing(); i++) {
            idle();
        }
        assertTrue(importer.isFinishing());
        // saved into the folder the page named ("Internal storage" being the device's primary volume)
        String internal = importer.getString(R.string.record_internal_storage);
        String named = ((android.widget.TextView) importer.findViewById(R.id.tv_save_dir)).getText().toString();
        assertTrue(named, named.startsWith(internal + "/"));
        File saved = new File(Environment.getExternalStorageDirectory(), named.substring(internal.length()) + "/Interview.m4a");
        assertEquals(2048, saved.length());
        // back on the recordings list, still open
        layout(opened.get());
        List<String> texts = texts(opened.get().getWindow().getDecorView());
        System.out.println("after import: " + texts);
        // The list shows the title without extension, as MediaScannerStandIn stores it.
        assertTrue(texts.toString(), texts.contains("Interview"));
    }

    /**
     * Opens the toolbar's popup menu and finds the row whose title equals the string with that
     * resource id. It clicks that row, then builds the activity it started. Of several matching
     * rows the last wins; with none, -1 is passed on.
     */
    private Activity openSettings(Activity list) throws Exception {
        VToolbar toolbar = find(list.getWindow().getDecorView(), VToolbar.class);
        toolbar.getPopupView().performClick();
        idle();
        ListPopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        int settingsRow = -1;
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (list.getString(2131690190).equals(String.valueOf(
                    ((com.torviria.widget.popup.PopupMenuItem) popup.getListView().getAdapter().getItem(i)).getTitle()))) {
                settingsRow = i;
            }
        }
        popup.performItemClick(settingsRow);
        idle();
        return next(list);
    }

    /**
     * Looks only at fragments added directly to the activity's support FragmentManager, not their
     * children. It returns the first of the type or fails with an AssertionError, and the activity
     * must be a FragmentActivity.
     */
    private static <T> T find(Activity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment fragment : ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Takes the next started intent, loads its component class by name and builds that activity
     * with setup and visible, then idles and lays it out. The intent must name a component.
     */
    private Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        layout(activity);
        return activity;
    }

    /**
     * Finds the first TextView, shown or not, whose text equals the title. It then climbs to the
     * ancestor whose parent is a RecyclerView and clicks that row, so the list's own item click
     * handling runs.
     */
    private static void clickRow(Activity activity, String title) throws Exception {
        for (TextView view : all(activity.getWindow().getDecorView(), TextView.class)) {
            if (title.equals(view.getText().toString())) {
                View row = view;
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                row.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Pre-order search that includes the starting view itself and also hidden views, unlike texts.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The device's media scanner: enters a scanned file into the media store and reports its uri. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScannerStandIn {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path becomes one audio row; for example "/d/Interview.m4a" gives display name
            // "Interview.m4a" and title "Interview". The modification time is stored in seconds,
            // and the title is cut at the name's last dot, so paths need an extension.
            for (String path : paths) {
                File file = new File(path);
                ContentValues row = new ContentValues();
                row.put("_data", path);
                row.put("_display_name", file.getName());
                row.put("title", file.getName().substring(0, file.getName().lastIndexOf('.')));
                row.put("date_modified", file.lastModified() / 1000);
                row.put("_size", file.length());
                Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
                // The listener is optional and, when given, is called once per path with the
                // inserted row's uri.
                if (callback != null) {
                    callback.onScanCompleted(path, uri);
                }
            }
        }
    }

    private Activity openList() throws Exception {
        // the device's internal storage, where the recordings folder is
        Context device = RuntimeEnvironment.getApplication();
        // Registers the device's external storage directory as an emulated, non-removable primary
        // volume.
        Shadows.shadowOf(device.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                Environment.getExternalStorageDirectory(), "Internal storage", android.os.Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsRemovable(false).setIsEmulated(true).build());
        MediaStoreStandIn.install();
        // now is in seconds, so the two recordings are dated one day (86 400 s) and one hour (3
        // 600 s) before the test runs.
        long now = System.currentTimeMillis() / 1000;
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, now - 86_400);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L, now - 3_600);
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        // no AI service on this device: its model-update service can't be bound
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("vivo.intent.action.AI_GALSAZA_SERVICE");
        return openListActivity();
    }

    /**
     * Launches the list the way the launcher would, then idles and lays it out so its contents are
     * ready to read.
     */
    private Activity openListActivity() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, ReclistActivity.class);
        ActivityController<ReclistActivity> controller = Robolectric.buildActivity(ReclistActivity.class, launch)
                .setup().visible();
        idle();
        layout(controller.get());
        return controller.get();
    }

    /**
     * Measures and lays out the window at exactly 1233×2673 px, the configured 411×891 dp at
     * xxhdpi's factor of 3, so bounds are fixed whatever the window reports.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
    }

    /**
     * Each of ten rounds sleeps 100 ms of real time and advances the main looper's clock by 100
     * ms, running delayed messages as they come due. In all this is about a second of both.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first search that returns the first view of the type, itself included, or null when
     * there is none; the Activity overload throws instead.
     */
    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    /**
     * Skips null and hidden views together with their whole subtree. It adds the trimmed text of
     * each shown TextView, leaving out blank ones.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

}
