package com.torviria.widget.toolbar.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int holding how a toolbar menu view is animated in or out (1 scales and fades it,
 * -256 skips the animation).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MenuViewAnimationMode {
}
