package com.android.bbksoundrecorder.list.search;

import android.content.Context;

/**
 * The controller SearchView hands out for its search bar; it keeps the context it was made in and
 * the search view it is linked to.
 */
public class SearchControl {
    private final Context context;
    private SearchView searchView;

    public SearchControl(Context context) {
        this.context = context;
    }

    public void setSearchView(SearchView searchView) {
        this.searchView = searchView;
    }
}
