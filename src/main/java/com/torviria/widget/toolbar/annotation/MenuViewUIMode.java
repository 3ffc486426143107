package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int holding the UI mode of a toolbar menu view (-1 for a custom view).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MenuViewUIMode {
}
