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

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    public void setChecked(boolean checked) {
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
