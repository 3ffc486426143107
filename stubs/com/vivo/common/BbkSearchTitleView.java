/*
 * Stand-in for the device framework's com.vivo.common.BbkSearchTitleView (the search title bar of
 * the maker's ROM, not in android-all): a row holding the search field, its delete button and the
 * button at its end, which subclasses get through the three getters.
 */
package com.vivo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class BbkSearchTitleView extends LinearLayout {
    private final EditText searchEditText;
    private final Button searchDeleteButton;
    private final Button searchRightButton;

    public BbkSearchTitleView(Context context) {
        this(context, null);
    }

    public BbkSearchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchEditText = new EditText(context);
        searchDeleteButton = new Button(context);
        searchRightButton = new Button(context);
        addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(searchDeleteButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(searchRightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSearchEditTextView() {
        return searchEditText;
    }

    public Button getSearchDeleteButton() {
        return searchDeleteButton;
    }

    public Button getSearchRightButton() {
        return searchRightButton;
    }
}
