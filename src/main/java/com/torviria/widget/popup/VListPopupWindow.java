/*
 * Shows a modal list popup whose rows are built from a held list of PopupMenuItem objects by an
 * inner adapter that makes a fresh row view each time. Each offset is a stored base plus an extra
 * amount, and every offset setter pushes their sum to the parent. show() then applies either the
 * finger point or the stored offsets, sizes the popup to its widest row within the min/max range,
 * notifies state listeners and re-applies the choice mode to the list that now exists. On dismiss,
 * the single platform listener runs first, then each state listener.
 */
package com.torviria.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolkit's list popup menu: a {@link ListPopupWindow} over {@link PopupMenuItem} rows (icon,
 * title, red dot), with extra offsets, a width range, an optional position under the finger and
 * show/dismiss listeners.
 */
public class VListPopupWindow extends ListPopupWindow {

    /** Told when the popup shows and when it goes away. */
    public interface PopupStateListener {
        default void onShow(VListPopupWindow listPopupWindow) {
        }

        default void onDismiss(VListPopupWindow listPopupWindow) {
        }
    }

    /** A state listener that only cares about the dismiss. */
    public interface OnDismissListener extends PopupStateListener {
    }

    private final Context mContext;
    private final List<PopupMenuItem> mItems = new ArrayList<>();
    private final List<PopupStateListener> mStateListeners = new ArrayList<>();
    private final ItemAdapter mAdapter = new ItemAdapter();
    private PopupWindow.OnDismissListener mDismissListener;
    private int mMenuStyle;
    private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;
    private int mShortcut;
    private int mMaxPopWidth;
    private int mMinPopWidth;
    private int mHorizontalOffset;
    private int mVerticalOffset;
    private int mHorizontalOffsetPlus;
    private int mVerticalOffsetPlus;
    private int mFingerX = -1;
    private int mFingerY = -1;

    public VListPopupWindow(Context context) {
        super(context);
        mContext = context;
        setModal(true);
        setAdapter(mAdapter);
        // This is the only place the parent's dismiss listener is set, because this class
        // overrides setOnDismissListener to store the listener instead. Looping over a copy lets a
        // listener add or remove listeners during the callback.
        super.setOnDismissListener(() -> {
            if (mDismissListener != null) {
                mDismissListener.onDismiss();
            }
            for (PopupStateListener listener : new ArrayList<>(mStateListeners)) {
                listener.onDismiss(this);
            }
        });
    }

    public void setPopupItems(List<PopupMenuItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mAdapter.notifyDataSetChanged();
    }

    public List<PopupMenuItem> getPopupItems() {
        // This is the live list: callers that change it directly must call updateMenuStyle so the
        // adapter refreshes.
        return mItems;
    }

    /** Adds the item at the position (clamped to the list). */
    public void insertItem(PopupMenuItem item, int position) {
        // The position is clamped into the list. With 3 items, position 7 becomes 3, which appends
        // the item, and -2 becomes 0.
        mItems.add(Math.max(0, Math.min(position, mItems.size())), item);
        mAdapter.notifyDataSetChanged();
    }

    /** Removes the items with this value. */
    public void removeItem(Object value) {
        // Walking backwards keeps the indices still to visit from shifting after a removal. A null
        // value matches and removes nothing.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(mItems.get(i).getValue())) {
                mItems.remove(i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setMenuStyle(int menuStyle) {
        mMenuStyle = menuStyle;
    }

    /** Lays the rows out again for the current style and items. */
    public void updateMenuStyle() {
        mAdapter.notifyDataSetChanged();
    }

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
        // The list view is null until the popup has been shown. show() re-applies the stored mode,
        // so setting it early still takes effect.
        ListView listView = getListView();
        if (listView != null) {
            listView.setChoiceMode(choiceMode);
        }
    }

    public void setItemSelected(int position, boolean selected) {
        if (position >= 0 && position < mItems.size()) {
            mItems.get(position).setSelected(selected);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setItemChecked(int position, boolean checked) {
        ListView listView = getListView();
        // The checked state is not stored here, so calls made before the popup is shown have no
        // effect.
        if (listView != null && position >= 0 && position < mItems.size()) {
            listView.setItemChecked(position, checked);
        }
    }

    /** Shows or hides the red dot of the row at the position. */
    public void setItemRedDot(int position, boolean show) {
        if (position >= 0 && position < mItems.size()) {
            mItems.get(position).setShowRedDot(show);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 3 centres the popup on its anchor; other values align it to the anchor's start. */
    public void setPopupGravity(int gravity) {
        setDropDownGravity(gravity == 3 ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public void setMaxPopWidth(int maxPopWidth) {
        mMaxPopWidth = maxPopWidth;
    }

    public void setMinPopWidth(int minPopWidth) {
        mMinPopWidth = minPopWidth;
    }

    public void setShortcut(int shortcut) {
        mShortcut = shortcut;
    }

    @Override
    public void setHorizontalOffset(int offset) {
        mHorizontalOffset = offset;
        // The base is kept apart from the extra amount so either can change without losing the
        // other. For example, base 10 and extra 4 give 14; setting the extra to 6 later gives 16.
        super.setHorizontalOffset(offset + mHorizontalOffsetPlus);
    }

    @Override
    public void setVerticalOffset(int offset) {
        mVerticalOffset = offset;
        super.setVerticalOffset(offset + mVerticalOffsetPlus);
    }

    /** An extra horizontal offset added to the one set by {@link #setHorizontalOffset}. */
    public void setHorizontalOffsetPlus(int offsetPlus) {
        mHorizontalOffsetPlus = offsetPlus;
        super.setHorizontalOffset(mHorizontalOffset + offsetPlus);
    }

    public void setVerticalOffsetPlus(int offsetPlus) {
        mVerticalOffsetPlus = offsetPlus;
        super.setVerticalOffset(mVerticalOffset + offsetPlus);
    }

    /** Shows the popup at this point of the anchor (e.g. where a long press was). */
    public void setFollowFinger(int x, int y) {
        mFingerX = x;
        mFingerY = y;
    }

    public void resetFollowFinger() {
        mFingerX = -1;
        mFingerY = -1;
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        addPopupStateListener(listener);
    }

    public void addPopupStateListener(PopupStateListener listener) {
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void clearPopupStateListeners() {
        mStateListeners.clear();
    }

    public void dismissPopup() {
        dismiss();
    }

    @Override
    public void show() {
        View anchor = getAnchorView();
        // The finger point is used only when both coordinates are 0 or more. resetFollowFinger
        // sets both to -1, which turns it off.
        if (mFingerX >= 0 && mFingerY >= 0 && anchor != null) {
            super.setHorizontalOffset(mFingerX + mHorizontalOffsetPlus);
            // A drop-down is placed below its anchor, so subtracting the anchor's height moves the
            // popup's top to the finger's y. For example, with an anchor 100 px high and a finger
            // y of 30, the offset is -70.
            super.setVerticalOffset(mFingerY - anchor.getHeight() + mVerticalOffsetPlus);
        } else {
            super.setHorizontalOffset(mHorizontalOffset + mHorizontalOffsetPlus);
            super.setVerticalOffset(mVerticalOffset + mVerticalOffsetPlus);
        }
        // The width is measured again on every show, so item changes made since the last show are
        // included.
        setContentWidth(measureContentWidth());
        // Listeners hear onShow before the window is on screen.
        for (PopupStateListener listener : new ArrayList<>(mStateListeners)) {
            listener.onShow(this);
        }
        super.show();
        ListView listView = getListView();
        // The list view only exists after super.show(), so the stored choice mode is applied here.
        if (listView != null) {
            listView.setChoiceMode(mChoiceMode);
        }
    }

    private int measureContentWidth() {
        int widest = 0;
        // An UNSPECIFIED spec lets each row take its natural width.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        LinearLayout parent = new LinearLayout(mContext);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.getView(i, null, parent);
            row.measure(spec, spec);
            widest = Math.max(widest, row.getMeasuredWidth());
        }
        // The minimum is applied before the maximum, so the maximum wins when the two conflict.
        // For example, widest row 180, min 200 and max 150 give 150. A value of 0 or less turns
        // that bound off.
        if (mMinPopWidth > 0) {
            widest = Math.max(widest, mMinPopWidth);
        }
        if (mMaxPopWidth > 0) {
            widest = Math.min(widest, mMaxPopWidth);
        }
        return widest;
    }

    private int dp(float value) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public PopupMenuItem getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position, so ids change when items are inserted or removed.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return mItems.get(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is built on each call, so a row always reflects
            // the item's current state. measureContentWidth also relies on this.
            PopupMenuItem item = mItems.get(position);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Menu style 0 gives rows a 48dp minimum height; any other style gives 40dp.
            row.setMinimumHeight(dp(mMenuStyle == 0 ? 48 : 40));
            row.setPadding(dp(20), 0, dp(20), 0);
            if (item.getIcon() != null) {
                ImageView icon = new ImageView(mContext);
                icon.setImageDrawable(item.getIcon());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(24), dp(24));
                lp.setMarginEnd(dp(12));
                row.addView(icon, lp);
            }
            TextView title = new TextView(mContext);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setSingleLine(true);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The red dot is a 6dp circle placed after the title with a 4dp gap.
            if (item.isShowRedDot()) {
                View dot = new View(mContext);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.RED);
                dot.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
                lp.setMarginStart(dp(4));
                row.addView(dot, lp);
            }
            // Both the row and the title get the enabled state, so the title's own state-based
            // styling also shows a disabled row.
            row.setEnabled(item.isEnabled());
            title.setEnabled(item.isEnabled());
            row.setSelected(item.isSelected());
            return row;
        }
    }
}
