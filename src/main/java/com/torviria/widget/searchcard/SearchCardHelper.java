package com.torviria.widget.searchcard;

/**
 * @PackageName : com.torviria.widget.searchcard
 */
public final class SearchCardHelper {

}
