/*
 * Opens a VBottomSheetDialog over a started activity with a title and a TextView as its content,
 * then cancels it. After closing, it checks that the behavior ends in STATE_HIDDEN and the dialog
 * is no longer showing. applyContentView is called between setContentView and show. The looper is
 * advanced after show and again after cancel, so opening and closing both settle before the
 * asserts.
 */
package com.torviria.widget.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A settings sheet opens with its title and content, and closing it hides the sheet and dismisses the dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VBottomSheetDialogTest {

    @Test
    public void sheetShowsItsContentAndCloses() {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBottomSheetDialog sheet = new VBottomSheetDialog(activity);
        sheet.setTitleText("Playback settings");
        TextView content = new TextView(activity);
        content.setText("Skip silence");
        sheet.setContentView(content);
        sheet.applyContentView();
        sheet.show();
        // One second of looper time lets the opening settle; isShown is then true only if the
        // content and all its ancestors are visible.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(sheet.isShowing());
        TextView title = sheet.findViewById(R.id.sheet_dialog_title);
        assertEquals("Playback settings", title.getText().toString());
        assertTrue(content.isShown());

        sheet.cancel();
        // Two seconds cover the closing, so the behavior state and isShowing are read after the
        // sheet has finished hiding rather than partway through.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(VBottomSheetBehavior.STATE_HIDDEN, sheet.getBehavior().getState());
        assertFalse(sheet.isShowing());
    }
}
