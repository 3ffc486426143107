package com.torviria.widget.searchcard;

/**
 * @Description : SearchingMarker
 * @PackageName : com.torviria.widget.searchcard
 */
public interface SearchingMarker {

}
