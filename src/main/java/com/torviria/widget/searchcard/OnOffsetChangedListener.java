/*
 * Callback interface with one method that receives an integer offset value.
 */
package com.torviria.widget.searchcard;

/**
 * @Description : OnOffsetChangedListener
 * @PackageName : com.torviria.widget.searchcard
 */
public interface OnOffsetChangedListener {
    void onOffsetChanged(int offset);
}
