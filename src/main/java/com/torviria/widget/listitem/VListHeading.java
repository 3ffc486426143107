package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A list's section heading: a small title (and optional summary) above a group of rows.
 */
public class VListHeading extends VListBase {

    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinimumHeight(dp(36));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitleView.setTextColor(0xFF8C8C8C);
    }

    public void setSummary(CharSequence summary) {
        setSubtitle(summary);
    }
}
