/*
 * Declares an empty final class with no fields or methods.
 */
package com.torviria.widget.searchcard;

public final class SearchCardDefaults {

}
