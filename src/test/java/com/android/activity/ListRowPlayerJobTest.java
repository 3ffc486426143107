package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.containsText;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.torviria.widget.dialog.VDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.nordanor.NordaNorManager;
import app.nordanor.SmartNameBean;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.rowplayer",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class ListRowPlayerJobTest {

    /**
     * The list row's play button expands its player (FragmentRecyclerViewAdapter.doClickPlayBtn →
     * animateItemView → attachPlaybackView): the seek bar stays and the operate panel
     * (ListItemOperateView) comes in as the seek bar layout's second child; its delete asks to delete.
     */
    @Test
    public void rowPlayButtonExpandsItsPlayer() throws Exception {
        File recording = DetailPageJobsTest.addTone(1, "Tone 001.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        activity.findViewById(R.id.layout_right).performClick();
        settle(20);

        ViewGroup seekbarLayout = activity.findViewById(R.id.seekbar_layout);
        assertTrue(dump(activity), seekbarLayout.findViewById(R.id.playback_seekbar).isShown());
        assertEquals(2, seekbarLayout.getChildCount());
        // the operate panel's speed control says what it sets
        app.screen.Screen.draw(activity, "target/row-player.png");
        View rate = seekbarLayout.getChildAt(1).findViewById(R.id.rate_list_layout);
        assertTrue(dump(activity), rate.isShown() && containsText(rate, "speed"));
        seekbarLayout.getChildAt(1).findViewById(R.id.delete_layout).performClick();
        settle(5);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(containsText(dialog.getWindow().getDecorView(), activity.getString(2131689736)));
    }

    /**
     * A recording deleted from its row's player while a smart name's finish is pending (the naming
     * started and ended through NordaNorManager and RecListMainFragment's listener): the shorter
     * list replaces the rows (FragmentRecyclerViewAdapter.notifyListUpdate), so the deleted
     * recording's row goes.
     */
    @Test
    @Config(instrumentedPackages = "job.rowdelete") // its own sandbox: the app starts once per process
    public void deletionWhileASmartNameIsPendingDropsTheRow() throws Exception {
        DetailPageJobsTest.addTone(1, "Tone 001.wav", DURATION_MS);
        File recording = DetailPageJobsTest.addTone(2, "Tone 002.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        SmartNameBean bean = new SmartNameBean();
        bean.setFileId(1);
        NordaNorManager.getInstance().setCurrentBean(bean);
        NordaNorManager.getInstance().onStart();
        settle(5);
        NordaNorManager.getInstance().onResult("Tone 001", bean);
        settle(5);
        View row = DetailPageJobsTest.findRow(activity.getWindow().getDecorView(), "Tone 002");
        row.findViewById(R.id.layout_right).performClick();
        settle(20);
        ((ViewGroup) row.findViewById(R.id.seekbar_layout)).getChildAt(1).findViewById(R.id.delete_layout).performClick();
        settle(5);
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle(30);
        RecyclerView list = activity.findViewById(R.id.list_recycler_view);
        assertEquals(dump(activity), 1, list.getChildCount());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
