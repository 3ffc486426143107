/*
 * Drag-to-select touch handling for a RecyclerView in edit mode. It only works while
 * isEditModeEnable is true. An ACTION_DOWN on an enabled item inside the superclass's horizontal
 * band toggles that item and starts a drag. Each item then reached by ACTION_MOVE is set to the
 * same new checked value. ACTION_UP or ACTION_CANCEL ends the drag. Items whose ids sit in the
 * NordaNorManager waiting queue are skipped, and the multi-selection listener is told about each
 * newly set position.
 */
package com.android.bbksoundrecorder.utils;

import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.nordanor.NordaNorManager;

import com.android.bbksoundrecorder.adapter.FragmentRecyclerViewAdapter;
import com.torviria.widget.sideslip.ListAnimatorManager;
import com.torviria.widget.sideslip.MultiSelectionUtil;
import com.torviria.widget.sideslip.SlipCheckableListItem;
import com.vivo.recordbase.core.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecyclerTouchSelector extends MultiSelectionUtil {
    /**
     * Holds whatever ReflectUtils returns for the superclass field mSeledtedItemlist, or a fresh
     * list when that is null. It only ever contains the most recently set position.
     */
    private List<Integer> selectedPositions;
    private RecyclerView recyclerView;
    private int rangeStart;
    private int rangeEnd;
    /**
     * True between an accepted ACTION_DOWN and the end of the drag; while false, MOVE and UP
     * return false so the event is not consumed.
     */
    private boolean selecting;
    /**
     * Checked state of the item pressed on ACTION_DOWN after it was toggled, reported with every
     * listener call in the drag.
     */
    private boolean selectChecked;
    /**
     * Checked state of the pressed item before toggling; every item in the drag is set to its
     * negation.
     */
    private boolean lastItemChecked;

    public RecyclerTouchSelector(RecyclerView listView) {
        super(listView);
        this.recyclerView = listView;
        selectedPositions = (List<Integer>) ReflectUtils.getSuperField(this, "mSeledtedItemlist");
        if(selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        }

    }
    /**
     * Maps each queued pair's first value to an adapter position through indexOfIdInList and
     * reports whether any matches pos. The cast requires the adapter to be a
     * FragmentRecyclerViewAdapter.
     */
    private boolean isPositionAlreadySelected(int pos) {
        CopyOnWriteArrayList<Pair<Integer, Boolean>> list =
                NordaNorManager.getInstance().getWaitingQueue();
        if (list.size() > 0) {
            for (Pair<Integer, Boolean> p : list) {
                if (pos == ((FragmentRecyclerViewAdapter)recyclerView.getAdapter()).indexOfIdInList(p.first)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Action 0 is ACTION_DOWN, which captures the pressed item's state. MOVE reuses that state, so
     * pressing an unchecked item and dragging checks every item reached, and items already checked
     * stay checked.
     */
    private void onSelect(int index, int action){
        if(action==0) {
            lastItemChecked = isItemChecked(index);
        }
        setItemChecked(index, !lastItemChecked, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean editModeEnable = isEditModeEnable();
        if(!editModeEnable)
            return false;
        recyclerView.setScrollContainer(false);
        int x = (int) event.getX();
        int y = (int) event.getY();
        View itemView = recyclerView.findChildViewUnder(x, y);
        // With no child under the touch, pos is -1 and enabled is false.
        int pos = recyclerView.getChildAdapterPosition(itemView);
        boolean enabled = itemView == null ? false : itemView.isEnabled();
        if(itemView instanceof SlipCheckableListItem) {
            SlipCheckableListItem item = (SlipCheckableListItem) itemView;
            enabled = enabled && item.isEditControlVisible();
        }
        int action = event.getAction();
        switch(action)
        {
            case MotionEvent.ACTION_DOWN:
                // horizontal bounds in which a drag selection may start, kept by the superclass
                Object from = ReflectUtils.getSuperField(this, "mFrom");
                rangeStart = from == null ? 0 : (Integer) from;
                Object to = ReflectUtils.getSuperField(this, "mTo");
                rangeEnd = to == null ? 0 : (Integer) to;
                // The touch is rejected when it is outside the band, on no item, or on a disabled
                // item, or on one whose edit control is hidden; returning false leaves the event
                // to other handlers.
                if(event.getX() > rangeEnd || event.getX() < rangeStart || pos < 0 || !enabled) {
                    if(itemView != null) {
                        itemView.isEnabled();
                    }
                    selecting = false;
                    return false;
                }
                selecting = true;
                selectedPositions.clear();
                // If the pressed item is queued, the drag still starts, but nothing is toggled and
                // selectChecked keeps its earlier value.
                if(!isPositionAlreadySelected(pos)) {
                    onSelect(pos, action);
                    selectChecked = isItemChecked(pos);
                    selectedPositions.add(pos);
                    ListAnimatorManager.MultiSelectionPositionListener multiSelectionPositionListener = mMultiSelectionPositionListener;
                    if(multiSelectionPositionListener != null) {
                        multiSelectionPositionListener.onSelectionChanged(selectedPositions, selectChecked);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(!selecting)
                    return false;
                // Over a disabled item mid-drag the event is consumed but nothing is selected.
                if(!enabled)
                    return true;
                // The contains check stops repeated MOVE events within the same item from setting
                // it again.
                if(pos >= 0 && !selectedPositions.contains(pos) && !isPositionAlreadySelected(pos)) {
                    // Cleared first so the listener receives only the newly reached position.
                    selectedPositions.clear();
                    onSelect(pos, action);
                    selectedPositions.add(pos);
                    ListAnimatorManager.MultiSelectionPositionListener multiSelectionPositionListener = mMultiSelectionPositionListener;
                    if(multiSelectionPositionListener!=null) {
                        multiSelectionPositionListener.onSelectionChanged(selectedPositions, selectChecked);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(!selecting)
                    return false;
                if(!enabled)
                    return true;
                selecting = false;
                break;
        }
        return true;
    }
}
