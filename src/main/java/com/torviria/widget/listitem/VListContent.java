package com.torviria.widget.listitem;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A content row of a list (see {@link VListBase}); its background shows the press state.
 */
public class VListContent extends VListBase {

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The press-state background of a row in a card list. */
    public void showCardListItemSelector() {
        setBackgroundResource(R.drawable.vigour_list_item_selector);
    }

    public void setSubTitleColorResId(int colorResId) {
        mSubtitleView.setTextColor(getContext().getColor(colorResId));
    }
}
