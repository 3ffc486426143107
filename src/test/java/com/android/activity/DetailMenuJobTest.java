/*
 * Opens a WAV recording's details page and picks four menu items in turn, checking what each one
 * does. Share must start a chooser that wraps a send intent; Rename must show a dialog filled with
 * the current name; Export must switch the play fragment to its text page; Delete must show a
 * dialog that mentions the trash. Every pick reopens the menu, finds the item by its label and
 * clicks it, so the steps depend only on the activity's state left by the step before.
 */
package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.containsText;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.findFragment;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.screen.Screen;
import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.vivo.aiaudiokit.fragment.play.RecordPlayDetailFragment;
import com.vivo.aiaudiokit.service.RecognizeService;

/** The details page's menu (its own sandbox: the app's playback singletons live per process). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.menu",
        application = ListEditJobsTest.Device.class,
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailMenuJobTest {

    /**
     * Each item of the details' menu runs its own action: Share hands the recording to a share
     * chooser, Rename asks for the new name, Export goes to the text page, Delete asks to move it to
     * the trash.
     */
    @Test
    public void menuItemsRunTheirOwnActions() throws Exception {
        // the text page binds the recognize service (Robolectric binds only the services it is given)
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent recognize = new Intent(app, RecognizeService.class);
        // setupService creates the service, and its onBind result is the binder that any
        // bindService for this intent and component receives.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(recognize, recognize.getComponent(),
                org.robolectric.Robolectric.setupService(RecognizeService.class).onBind(recognize));
        // Media id 1 matters later: the shared stream's uri is expected to end in "/1".
        FragmentActivity activity = openList(DetailPageJobsTest.addTone(1, "Harbor walk.wav", DURATION_MS));
        tapRow(activity, "Harbor walk");
        RecDetailsMainFragment details = findFragment(activity, RecDetailsMainFragment.class);
        assertNotNull(dump(activity), details);

        pick(activity, details, activity.getString(R.string.menu_share), "target/details-menu.png");
        // getNextStartedActivity hands back the next started intent and removes it, so the chooser
        // is consumed here.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(String.valueOf(send.getExtras()), String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/1"));

        pick(activity, details, activity.getString(R.string.menu_rename), null);
        // getLatestDialog is the dialog shown most recently, here the one Rename opened.
        Dialog rename = ShadowDialog.getLatestDialog();
        Screen.draw(rename.getWindow().getDecorView(), "target/details-rename.png");
        assertTrue(rename.isShowing());
        // The name field is found by searching the dialog's views for the first EditText.
        android.widget.EditText name = DetailPageJobsTest.findView(rename.getWindow().getDecorView(),
                android.widget.EditText.class);
        assertNotNull(name);
        assertEquals("Harbor walk", name.getText().toString());
        // The rename dialog is closed and settled before the menu is opened again for the next
        // item.
        rename.dismiss();
        settle(2);

        pick(activity, details, activity.getString(R.string.phone_export_word_document), null);
        RecordPlayDetailFragment play = findFragment(activity, RecordPlayDetailFragment.class);
        // Export opens no new screen; it only changes the play fragment's current page to
        // PAGE_TEXT.
        assertEquals(RecordPlayDetailFragment.PAGE_TEXT, play.getCurrentPage());

        pick(activity, details, activity.getString(R.string.menu_delete), null);
        Dialog delete = ShadowDialog.getLatestDialog();
        Screen.draw(delete.getWindow().getDecorView(), "target/details-delete.png");
        assertTrue(delete.isShowing());
        // The single-recording delete summary must appear in the dialog, so the dialog is for this
        // one recording.
        assertTrue(containsText(delete.getWindow().getDecorView(), activity.getString(R.string.delete_summary_single)));
        // it goes to the trash, and says so
        assertTrue(containsText(delete.getWindow().getDecorView(), activity.getString(R.string.recently_deleted)));
    }

    /** Opens the toolbar's menu and taps the item with the given label. */
    private static void pick(FragmentActivity activity, RecDetailsMainFragment details, String label, String png)
            throws Exception {
        // Clicking the view with id 65521 opens the menu; settle lets the popup show before its
        // field is read.
        details.getView().findViewById(65521).performClick();
        settle(5);
        // The popup is read from the fragment's popupWindow field by reflection; its ListView
        // holds the menu's items.
        ListPopupWindow popup = ReflectionHelpers.getField(details, "popupWindow");
        ListView menu = popup.getListView();
        if (png != null) {
            Screen.draw(menu.getRootView(), png);
        }
        // The loop does not break, so the last item whose text contains the label wins: if items 1
        // and 3 both match, 3 is clicked. at stays -1 when none match.
        int at = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (String.valueOf(menu.getAdapter().getItem(i)).contains(label)) {
                at = i;
            }
        }
        // A missing label fails here with its name, instead of passing -1 to the adapter.
        assertTrue(label + " in the menu", at >= 0);
        // performItemClick needs the row's view, so the adapter builds one with no view to reuse;
        // the position also serves as the id.
        menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, at);
        // Ten settle rounds give the item's action time to open its dialog, start its intent or
        // switch the page.
        settle(10);
    }
}
