/*
 * Anchors a VTipsPopupWindow to a button in a started activity and shows it as a drop-down with
 * its arrow at the top. It then checks that the tip is showing, carries its text and has a
 * non-zero content height. The anchor is laid out first, and the tip is created and configured
 * before showAsDropDown.
 */
package com.torviria.widget.tipspopupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A tip shows under its anchor with its text in the bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VTipsPopupWindowTest {
    @Test
    public void tipShowsUnderItsAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        anchor.setText("Mark");
        activity.setContentView(anchor);
        // Lays out the button so it has a size and position before the popup is anchored to it.
        ShadowLooper.idleMainLooper();
        VTipsPopupWindow tips = new VTipsPopupWindow(activity);
        tips.createTips("Tap to add a mark");
        tips.setArrowGravity(Gravity.TOP);
        tips.showAsDropDown(anchor, 0, 0, Gravity.NO_GRAVITY);
        // One second of looper time lets the show finish before isShowing and the content size are
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(tips.isShowing());
        // viewWrap is read straight from the window; its title view should hold the text given to
        // createTips.
        TipsPopupViewHolder holder = tips.viewWrap;
        assertEquals("Tap to add a mark", holder.getTitleText().getText().toString());
        assertTrue(tips.getContentSize().getHeight() > 0);
    }
}
