package com.torviria.widget.dialog;

/**
 * One entry of a dialog list: a title, an optional summary line and a checked state.
 */
public class VDialogListItem {
    private String mTitle;
    private String mSummary;
    private boolean mChecked;

    public VDialogListItem() {
    }

    public void l(String title) {
        mTitle = title;
    }

    public void k(String summary) {
        mSummary = summary;
    }

    public void j(boolean checked) {
        mChecked = checked;
    }

    String getTitle() {
        return mTitle;
    }

    String getSummary() {
        return mSummary;
    }

    boolean isChecked() {
        return mChecked;
    }
}
