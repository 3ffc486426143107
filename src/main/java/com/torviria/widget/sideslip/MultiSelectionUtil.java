/*
 * Keeps the checked state of RecyclerView rows by adapter position and lets one press-and-drag
 * check or uncheck a run of rows. onTouch acts only after both setMultiSelectionEnable(true) and
 * setEditMode(true), and a drag starts only when the press lands inside the x band given to
 * setRange. The press flips the row under the finger, and each further row the finger enters gets
 * that same new state. Single-row changes go through setItemChecked, which writes mCheckStates and
 * syncs the row's SlipCheckableListItem if one can be found. The listener then receives the
 * changed positions and their new state.
 */
package com.torviria.widget.sideslip;

import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选工具类
 */

public class MultiSelectionUtil {
    private static final String TAG = "MultiSelectionUtil";
    /**
     * Maps adapter position to a checked flag; unchecked rows stay stored as false entries rather
     * than being removed.
     */
    private SparseBooleanArray mCheckStates;
    /**
     * State the pressed row had before the press; every row touched in the same drag is set to its
     * negation, so starting on an unchecked row checks every row passed over.
     */
    private boolean isFirstItemCheckedState = false;
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP or ACTION_CANCEL; move events are ignored
     * while it is false.
     */
    private boolean isMultiSelectedState = false;
    private boolean isEditMode = false;
    private boolean isEnable = false;

    /**
     * Inclusive x band, in the list's own coordinates, where ACTION_DOWN must fall; both start at
     * 0, so before setRange only x == 0 qualifies.
     */
    private int mFrom;
    private int mTo;

    private boolean isChecked = false;
    private int moverscrollDistance;

    public ListAnimatorManager.MultiSelectionPositionListener mMultiSelectionPositionListener;

    private RecyclerView mRecyclerView;

    /**
     * Reused for every listener call and cleared first, so it holds only the positions of the
     * latest change, and during a drag only the last row entered.
     */
    private List<Integer> mSeledtedItemlist = new ArrayList<>();

    public static final int DOWN = 0;
    public static final int MOVE = 1;

    public MultiSelectionUtil(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.requestDisallowInterceptTouchEvent(true);
        // 170 dp converted to pixels and truncated; at density 2.75 this gives 467.
        moverscrollDistance = (int) (170 * recyclerView.getResources().getDisplayMetrics().density);
        mCheckStates = new SparseBooleanArray(0);
    }

    /**
     * 具体动作
     */
    private void onSelect(int index, int what) {
        // Only the press samples the state; moves reuse it so the whole drag applies one value.
        if (what == DOWN) {
            isFirstItemCheckedState = isItemChecked(index);
        }
        // With a null control set, only a row the layout manager can find on screen gets its view
        // updated.
        setItemChecked(index,!isFirstItemCheckedState,null);

    }

    public void clearChoices() {
        if (mCheckStates != null) {
            mCheckStates.clear();
        }
    }


    /**
     * Counts every stored entry, including positions stored as unchecked.
     */
    public int getCheckedItemCount() {
        return mCheckStates.size();
    }


    /**
     * SparseBooleanArray keeps keys sorted, so this is the smallest stored position, whether it is
     * stored as checked or unchecked.
     */
    public int getCheckedItemPosition() {
        return mCheckStates.keyAt(0);
    }


    /**
     * Returns the live map, so edits by the caller change this object's state.
     */
    public SparseBooleanArray getCheckedItemPositions() {
        return mCheckStates;
    }

    public boolean isEditModeEnable() {
        return isEnable && isEditMode;
    }

    /**
     * Positions never stored read as false.
     */
    public boolean isItemChecked(int position) {
        return mCheckStates.get(position);
    }

    /**
     * touch事件
     */
    public boolean onTouch(View view, MotionEvent event) {
        if(!isEnable || !isEditMode) {
            return false;
        }
        mRecyclerView.setScrollContainer(false);
        int currentX = (int)event.getX();
        int currentY = (int)event.getY();
        View pointView = mRecyclerView.findChildViewUnder(currentX, currentY);
        int itemPosition = mRecyclerView.getChildAdapterPosition(pointView);
        // A row counts only when it exists, is enabled and, for a SlipCheckableListItem, shows its
        // edit control.
        boolean isEnabledVisible = pointView != null && pointView.isEnabled();
        if(pointView instanceof SlipCheckableListItem) {
            SlipCheckableListItem vSlipRelativeLayout = (SlipCheckableListItem)pointView;
            isEnabledVisible = isEnabledVisible && vSlipRelativeLayout.isEditControlVisible();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "onTouch action " + ", " + event.getAction() + " isEnabledVisible : " + isEnabledVisible + " ," +
                            " isMultiSelectedState : " + isMultiSelectedState);
                }
                // Returning false leaves an up or cancel without an active drag unconsumed.
                if (!isMultiSelectedState) {
                    return false;
                }
                isMultiSelectedState = false;
                break;
            case MotionEvent.ACTION_DOWN:
                // Example: after setRange(0, 120), a press at x 80 starts a drag and one at x 130
                // does not.
                if (event.getX() <= mTo && event.getX() >= mFrom) {
                    if (itemPosition >= 0 && isEnabledVisible) {
                        isMultiSelectedState = true;
                        mSeledtedItemlist.clear();
                        onSelect(itemPosition, DOWN);
                        isChecked = isItemChecked(itemPosition);
                        mSeledtedItemlist.add(itemPosition);
                        if (mMultiSelectionPositionListener != null) {
                            mMultiSelectionPositionListener.onSelectionChanged(mSeledtedItemlist, isChecked);
                        }
                    } else {
                        if(VLogUtils.sIsDebugOn) {
                            VLogUtils.d(TAG, "onTouch return" + " , isEnabledVisible : " + isEnabledVisible + " ," +
                                    " enable : " + (pointView == null ? false : pointView.isEnabled()) +
                                    " , x : " + event.getX() + " , mFrom : " + mFrom + " , mTo : " + mTo + " , itemPosition : " + itemPosition + " , pointView : " + pointView);
                        }
                        // A rejected press also ends any drag still marked active.
                        isMultiSelectedState = false;

                        return false;
                    }
                } else {
                    if(VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "onTouch return" + " , isEnabledVisible : " + isEnabledVisible + " ," +
                                " enable : " + (pointView == null ? false : pointView.isEnabled()) +
                                " , x : " + event.getX() + " , mFrom : " + mFrom + " , mTo : " + mTo + " , itemPosition : " + itemPosition + " , pointView : " + pointView);
                    }
                    isMultiSelectedState = false;

                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "onTouch action " + ", " + event.getAction() + " isEnabledVisible : " + isEnabledVisible + " ," +
                            " isMultiSelectedState : " + isMultiSelectedState);
                }
                if (!isMultiSelectedState) {
                    return false;
                }
                // Over a gap or a disabled row, the drag keeps consuming events but changes
                // nothing.
                if (!isEnabledVisible) {
                    return true;
                }

                // Entering a new row applies the drag value once; going back to an earlier row
                // writes the same value again, so that row is not flipped back.
                if (itemPosition >= 0 && !mSeledtedItemlist.contains(itemPosition)) {
                    mSeledtedItemlist.clear();
                    onSelect(itemPosition, MOVE);
                    mSeledtedItemlist.add(itemPosition);
                    if (mMultiSelectionPositionListener != null) {
                        isChecked = isItemChecked(itemPosition);
                        mMultiSelectionPositionListener.onSelectionChanged(mSeledtedItemlist, isChecked);
                        break;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
        }
        // Accepted events are consumed.
        return true;
    }

    /**
     * For a SlipRecyclerView, this also sets its drag listener so that its edit mode and normal
     * mode are always opposite.
     */
    public void setEditMode(boolean isEdit) {
        VLogUtils.d( "setEditMode from : " + isEditMode + " , to :  " + isEdit);
        isEditMode = isEdit;
        if (mRecyclerView != null && mRecyclerView instanceof SlipRecyclerView) {
            DragSelectTouchListener dragSelectTouchListener;
            if ((dragSelectTouchListener = ((SlipRecyclerView)mRecyclerView).getDragSelectTouchListener()) != null) {
                dragSelectTouchListener.setEditModeActive(isEdit);
                dragSelectTouchListener.setNormalModeActive(!isEdit);
            }
        }
    }

    /**
     * Stores the value, then looks for the row's view: first through the layout manager, then, if
     * that finds none, by matching the adapter positions of SlipCheckableListItem entries in
     * controlSet. setChecked is called only when the shown state differs.
     */
    public void setItemChecked(int setItemIndex,boolean value,ArrayList<EditControlProvider> controlSet) {
        mCheckStates.put(setItemIndex,value);
        View tempView = mRecyclerView.getLayoutManager().findViewByPosition(setItemIndex);
        int len = 0;
        int position = -1;
        if(tempView == null && controlSet != null) {
            len = controlSet.size();
            for(EditControlProvider provider : controlSet) {
                if(provider instanceof SlipCheckableListItem) {
                    SlipCheckableListItem item = (SlipCheckableListItem)provider;
                    position = mRecyclerView.getChildAdapterPosition(item);
                    if(position == setItemIndex) {
                        tempView = item;
                        break;
                    }
                }
            }
        }
        VLogUtils.d(TAG, "setItemChecked" + " position: " + setItemIndex + " , " + value + " , " +
                "count : " + mRecyclerView.getLayoutManager().getChildCount() + " , mControlSet : " + len + " , " + tempView);
        if(tempView instanceof SlipCheckableListItem) {
            SlipCheckableListItem item = (SlipCheckableListItem)tempView;
            if(item.isChecked() != value) {
                item.setChecked(value);
            }
        }

    }

    public void setMultiSelectionEnable(boolean isEnabled) {
        VLogUtils.d( "setMultiSelectionEnable from : " + isEnable + " , to :  " + isEnabled);
        isEnable = isEnabled;
    }


    public void setOnMultiSelectionPositionListener(ListAnimatorManager.MultiSelectionPositionListener listener) {
        mMultiSelectionPositionListener = listener;
    }

    public void setRange(int from, int to) {
        mFrom = from;
        mTo = to;
        VLogUtils.d("setRange mFrom : " + from + " , mTo :  " + to);
    }

    /**
     * Stores val for positions 0 to itemCount - 1 and sets every SlipCheckableListItem in
     * controlSet, which must not be null here. The listener gets all those positions at once, or
     * an empty list when itemCount is 0.
     */
    public void toggleAll(int itemCount,boolean val,ArrayList<EditControlProvider> controlSet) {
        mSeledtedItemlist.clear();
        int i = 0;
        for(i = 0; i < itemCount; i++) {
            mCheckStates.put(i,val);
            mSeledtedItemlist.add(i);
        }
        for(EditControlProvider provider : controlSet) {
            if(provider instanceof SlipCheckableListItem) {
                SlipCheckableListItem slipCheckableListItem = (SlipCheckableListItem)provider;
                slipCheckableListItem.setChecked(val);
            }
        }
        if (mMultiSelectionPositionListener != null) {
            mMultiSelectionPositionListener.onSelectionChanged(mSeledtedItemlist, val);
        }
    }

    /**
     * Flips one stored state and syncs its view; the listener gets only that position with the new
     * state.
     */
    public void toggleItem(int index,ArrayList<EditControlProvider> controlSet) {
        boolean currentState = false;
        currentState = !isItemChecked(index);
        setItemChecked(index,currentState,controlSet);
        if(mMultiSelectionPositionListener != null) {
            mSeledtedItemlist.clear();
            mSeledtedItemlist.add(index);
            mMultiSelectionPositionListener.onSelectionChanged(mSeledtedItemlist,currentState);
        }
    }

    /**
     * Brings a shown view in line with the state stored for its position, calling setChecked only
     * when they differ.
     */
    public void updateItemChecked(View currentView,int position) {
        if(currentView instanceof SlipCheckableListItem) {
            SlipCheckableListItem item = (SlipCheckableListItem)currentView;

            boolean itemChecked = isItemChecked(position);
            if(item.isChecked() != itemChecked) {
                item.setChecked(itemChecked);
            }
        }
    }
}
