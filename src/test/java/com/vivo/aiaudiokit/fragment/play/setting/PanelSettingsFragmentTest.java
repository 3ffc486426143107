/*
 * Hosts the panel settings fragment in a bare activity, sets both switches' states and listeners,
 * then lays out its preference list. It taps the loop row, then the mute row, and checks the
 * listener calls in that order and the flipped states.
 */
package com.vivo.aiaudiokit.fragment.play.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The play panel's settings page: its switches come from res/xml and a tap reaches the player's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanelSettingsFragmentTest {

    @Test
    public void tappingSwitchesReachesTheListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A container with a fixed id is needed because `add()` places the fragment by container
        // id.
        FrameLayout host = new FrameLayout(activity);
        host.setId(0x7f0ffe01);
        activity.setContentView(host);

        PanelSettingsFragment fragment = new PanelSettingsFragment();
        List<String> calls = new ArrayList<>();
        // States and listeners are set before the fragment is added, so they must be in place when
        // the preferences are built.
        fragment.setMuteJumpEnabled(true);
        fragment.setMuteJumpChecked(false);
        fragment.setLoopChecked(true);
        fragment.setMuteJumpListener((button, checked) -> calls.add("mute:" + checked));
        fragment.setLoopListener((button, checked) -> calls.add("loop:" + checked));
        activity.getSupportFragmentManager().beginTransaction().add(0x7f0ffe01, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getListView();
        // Measuring and laying out the list creates its row views. `getChildAt(position)` below
        // matches adapter position to child index only because every row is laid out in this size
        // and the list is not scrolled.
        list.measure(1080, 2400);
        list.layout(0, 0, 1080, 2400);
        PreferenceGroupAdapter adapter = (PreferenceGroupAdapter) list.getAdapter();
        SwitchPreference mute = fragment.findPreference("mute_jump_switch");
        SwitchPreference loop = fragment.findPreference("loop_switch");
        // The mute switch is the adapter's second item.
        assertEquals(1, adapter.getPreferenceAdapterPosition(mute));
        assertTrue(loop.isChecked());

        // Each click flips the switch and reports its new state: loop goes true to false, mute
        // goes false to true, and the order of the clicks sets the order in `calls`.
        list.getChildAt(adapter.getPreferenceAdapterPosition(loop)).performClick();
        list.getChildAt(adapter.getPreferenceAdapterPosition(mute)).performClick();

        assertEquals("[loop:false, mute:true]", calls.toString());
        assertFalse(loop.isChecked());
        assertTrue(mute.isChecked());
    }
}
