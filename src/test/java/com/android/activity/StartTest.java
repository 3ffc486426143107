package com.android.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import app.audio.MediaStoreStandIn;

/**
 * The program's start: the manifest's launcher entry opened in Robolectric with the real
 * Application class. It prints the texts the first screen shows and writes the window to
 * target/start.png (target/start-empty.png for an empty device).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    /**
     * One process, as on a device: the app opened on an empty device shows the empty state; after
     * two recordings land on storage, opening it again lists both with name, date and length.
     * (Robolectric builds the Application once per test, so both launches share this test.)
     */
    @Test
    public void listShowsRecordingsOnStorage() throws Exception {
        List<String> empty = start("target/start-empty.png");
        assertTrue(String.join("\n", empty), empty.stream().noneMatch(t -> t.contains("Record 001")));
        assertTrue(String.join("\n", empty), empty.contains("No recordings"));

        long now = System.currentTimeMillis() / 1000;
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, now - 86_400);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L, now - 3_600);
        List<String> texts = start("target/start.png");
        String all = String.join("\n", texts);
        assertTrue(all, all.contains("Record 001"));
        assertTrue(all, all.contains("Meeting notes"));
        assertTrue(all, all.contains("01:05"));
    }

    /**
     * The running list turned to landscape, then narrowed to a 250dp window (the activity takes each
     * change in onConfigurationChanged and reports the new size to
     * RecListMainFragment.updateLayoutForWidth): the rows and the record button at the bottom centre
     * stay; below 260dp the tabs are hidden and the list takes their room.
     */
    @Test
    @Config(instrumentedPackages = "job.rotate") // its own sandbox: the app starts once per process
    public void listFollowsRotationAndResize() throws Exception {
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, System.currentTimeMillis() / 1000 - 86_400);
        start("target/start-portrait.png");
        for (String qualifiers : new String[]{"+land", "+w250dp-h891dp-port"}) {
            RuntimeEnvironment.setQualifiers(qualifiers);
            controller.configurationChange();
            List<String> texts = draw(qualifiers.equals("+land") ? "target/start-land.png" : "target/start-narrow.png");
            Activity activity = controller.get();
            View root = activity.getWindow().getDecorView();
            View button = activity.findViewById(com.android.bbksoundrecorder.R.id.home_record_button);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            String where = qualifiers + " " + root.getWidth() + "x" + root.getHeight() + " button at " + at[0] + "," + at[1];
            assertTrue(where + texts, texts.contains("Record 001"));
            assertTrue(where, button.isShown() && Math.abs(at[0] + button.getWidth() / 2 - root.getWidth() / 2) <= 1);
            assertTrue(where, at[1] + button.getHeight() > root.getHeight() * 4 / 5);
            assertTrue(where, activity.findViewById(com.android.bbksoundrecorder.R.id.tabLayout).isShown()
                    == qualifiers.equals("+land"));
            // the list runs under the toolbar and tab strip: its top padding puts the first row where the
            // strip ends (right under the toolbar once the tabs are hidden), and the pull-to-sync header
            // rests above that, under the bars, until pulled
            View strip = activity.findViewById(com.android.bbksoundrecorder.R.id.home_blur_layout);
            View page = shownPage(activity.findViewById(com.android.bbksoundrecorder.R.id.id_viewpager),
                    com.android.bbksoundrecorder.R.id.list_refresh_layout);
            View header = page.findViewById(com.android.bbksoundrecorder.R.id.list_refresh_header);
            int[] row = new int[2];
            int[] pull = new int[2];
            int[] tabs = new int[2];
            ((ViewGroup) page.findViewById(com.android.bbksoundrecorder.R.id.list_recycler_view)).getChildAt(0)
                    .getLocationInWindow(row);
            header.getLocationInWindow(pull);
            strip.getLocationInWindow(tabs);
            int listTop = tabs[1] + strip.getHeight();
            assertTrue(where + " first row at " + row[1] + ", tabs end at " + listTop, row[1] == listTop);
            assertTrue(where + " pull header at " + pull[1] + "+" + header.getHeight() + ", list from " + listTop,
                    pull[1] + header.getHeight() <= listTop);
        }
    }

    /**
     * The first launch's notice (ReclistActivity.showDefaultNameNoticeDialog) tells how a new
     * recording is named: its example has the form the record screen names a recording by.
     */
    @Test
    @Config(instrumentedPackages = "job.notice") // its own sandbox: the notice shows once per install
    public void firstLaunchTellsHowRecordingsAreNamed() throws Exception {
        start("target/start-first.png");
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice != null && notice.isShowing());
        app.screen.Screen.draw(notice.getWindow().getDecorView(), "target/first-launch-notice.png");
        String shown = String.join("\n", app.screen.Screen.texts(notice.getWindow().getDecorView()));
        String name = com.vivo.recordbase.core.utils.DateTimeUtils.getSimpleDateStringName().replaceAll("\\d", "\\\\d");
        assertTrue(shown, java.util.regex.Pattern.compile(name).matcher(shown).find());
    }

    /**
     * Opens the launcher entry as a person would after agreeing to the privacy notice, and
     * leaves the screen's texts on stdout and its picture in pngPath.
     */
    private boolean providerCreated;

    private List<String> start(String pngPath) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (!providerCreated) {
            // the device's internal storage, where the recordings folder is
            Shadows.shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("emulated;0", Environment.getExternalStorageDirectory(),
                        "Internal storage", android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
            MediaStoreStandIn.install();
            providerCreated = true;
        }
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, launcherActivity());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcherActivity());
        controller = Robolectric.buildActivity(type, launch).setup().visible();
        return draw(pngPath);
    }

    private ActivityController<? extends Activity> controller;

    /** Lets the screen settle, draws the window at the display's size, and returns its texts. */
    private List<String> draw(String pngPath) throws Exception {
        for (int i = 0; i < 10; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = controller.get().getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(pngPath);
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== " + launcherActivity() + " shows (" + png + "):");
        texts.forEach(t -> System.out.println("  " + t));
        return texts;
    }

    /** The activity behind the manifest's MAIN/LAUNCHER entry, through an alias if there is one. */
    private static String launcherActivity() throws Exception {
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        for (String tag : new String[]{"activity", "activity-alias"}) {
            NodeList nodes = manifest.getElementsByTagName(tag);
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                NodeList categories = e.getElementsByTagName("category");
                for (int j = 0; j < categories.getLength(); j++) {
                    String name = ((Element) categories.item(j)).getAttribute("android:name");
                    if ("android.intent.category.LAUNCHER".equals(name)) {
                        String target = e.getAttribute("android:targetActivity");
                        return target.isEmpty() ? e.getAttribute("android:name") : target;
                    }
                }
            }
        }
        throw new IllegalStateException("no launcher entry in the manifest");
    }

    /** The view with this id on the pager's shown page (the other pages lie beside the window). */
    private static View shownPage(View view, int id) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getId() == id && view.isShown() && at[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownPage(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) {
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
