package com.torviria.widget.selection;

/**
 * Told when a check box used as a select-all box changes its multi-select status.
 */
public interface OnCheckMultiStatusChangeListener {
    void onStatusChanged(VCheckBox checkBox, int status);
}
