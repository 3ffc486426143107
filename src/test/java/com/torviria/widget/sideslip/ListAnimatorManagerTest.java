/*
 * Drives a ListAnimatorManager over a five-row SlipRecyclerView through one round of edit mode:
 * enter it, check row 1, then leave it. The adapter wraps each row in a SlipCheckableListItem and
 * hands the row to the manager through updateEditControl on every bind. The list is measured and
 * laid out by hand, so rows exist without a window. A listener records the positions reported as
 * checked. The same row view is held across all steps, so its check and edit-control states are
 * asserted on the view itself after each switch.
 */
package com.torviria.widget.sideslip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The list's edit mode: check boxes slide in, a row is checked, leaving edit mode clears it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListAnimatorManagerTest {

    @Test
    public void editModeChecksRowsAndLeavingClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        SlipRecyclerView list = new SlipRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // One manager instance is handed to the list and also used inside the adapter, so the list
        // and its rows are driven by the same manager.
        ListAnimatorManager manager = new ListAnimatorManager(context);
        list.setListAnimatorManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                SlipCheckableListItem row = new SlipCheckableListItem(parent.getContext());
                row.addView(new TextView(parent.getContext()));
                // Rows are a fixed 100 pixels; in the 1000-pixel-high layout below, all five rows
                // (500 pixels) fit, so position 1 has a view when it is looked up.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // This is the only place the test passes row views and their positions to the
                // manager.
                manager.updateEditControl(holder.itemView, position);
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // The list is never attached to a window, so it is measured and laid out by hand at 500 by
        // 1000; without this the layout manager creates no row views and findViewByPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);
        List<Integer> checked = new ArrayList<>();
        // Only reports with isChecked true are kept; any report with isChecked false, such as an
        // unchecking, is ignored.
        manager.setOnSelectedPositionListener((positions, isChecked) -> {
            if (isChecked) {
                checked.addAll(positions);
            }
        });

        manager.switchToEditModel();
        // 500 ms of looper time lets the edit controls finish sliding in before their visibility
        // is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SlipCheckableListItem row = (SlipCheckableListItem) list.getLayoutManager().findViewByPosition(1);
        assertTrue(manager.isEditModeEnable());
        assertTrue(row.isEditControlVisible());

        // Toggling the unchecked row 1 checks it; the listener is then expected to have fired
        // once, with just [1].
        manager.toggleItem(1);
        assertTrue(manager.isItemChecked(1));
        assertTrue(row.isChecked());
        assertEquals(Collections.singletonList(1), checked);

        // Leaving edit mode is expected to uncheck row 1 both in the manager and on the held row
        // view, and to hide its edit control once the animation has run.
        manager.swtichToNormal();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(manager.isItemChecked(1));
        assertFalse(row.isChecked());
        assertFalse(row.isEditControlVisible());
    }
}
