package com.vivo.upgradelibrary.common.bean;

import android.view.View;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the upgrade dialog shows, keyed by the dialog's slot numbers (title, message, buttons,
 * progress ...): a slot takes a string index or value, a click listener, or a checked-change
 * listener, and setValue files it in the matching map. Each bean has its own dialog id so click
 * handlers can tell a stale dialog from the current one.
 */
public class UpgradeInfo {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int dialogId;
    private int mode;
    private boolean backKeyUsed = true;
    private final Map<Integer, Integer> viewInfoMap = new HashMap<>();
    private final Map<Integer, View.OnClickListener> viewListenerMap = new HashMap<>();
    private final Map<Integer, CompoundButton.OnCheckedChangeListener> checkedChangeListenerMap = new HashMap<>();

    public UpgradeInfo() {
        this.dialogId = NEXT_ID.getAndIncrement();
    }

    public int getDialogId() {
        return dialogId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setBackKeyUsed(boolean used) {
        this.backKeyUsed = used;
    }

    public boolean isBackKeyUsed() {
        return backKeyUsed;
    }

    /**
     * Puts a value in a slot: a number goes to the view info, a click listener or a checked-change
     * listener to its own map; null clears the slot everywhere.
     */
    public void setValue(int slot, Object value) {
        Integer key = Integer.valueOf(slot);
        if (value == null) {
            viewInfoMap.remove(key);
            viewListenerMap.remove(key);
            checkedChangeListenerMap.remove(key);
        } else if (value instanceof Integer) {
            viewInfoMap.put(key, (Integer) value);
        } else if (value instanceof View.OnClickListener) {
            viewListenerMap.put(key, (View.OnClickListener) value);
        } else if (value instanceof CompoundButton.OnCheckedChangeListener) {
            checkedChangeListenerMap.put(key, (CompoundButton.OnCheckedChangeListener) value);
        } else {
            throw new IllegalArgumentException("unsupported dialog value for slot " + slot + ": " + value);
        }
    }

    public Map<Integer, Integer> getViewInfoMap() {
        return viewInfoMap;
    }

    public Map<Integer, View.OnClickListener> getViewListenerMap() {
        return viewListenerMap;
    }

    public Map<Integer, CompoundButton.OnCheckedChangeListener> getCheckedChangeListenerMap() {
        return checkedChangeListenerMap;
    }
}
