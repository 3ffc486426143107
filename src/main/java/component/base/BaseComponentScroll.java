/*
 * Adds nothing to BaseComponent beyond its kind; it keeps only the context the base stores.
 */
package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component whose content scrolls.
 */
public class BaseComponentScroll extends BaseComponent {
    public BaseComponentScroll(@NonNull ComponentContext componentContext) {
        super(componentContext);
    }
}
