/*
 * Stores a component name alongside the base component context; both are fixed at construction,
 * and subclasses read componentName directly.
 */
package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component known by its name.
 */
public class BaseNamedComponent extends BaseComponent {
    protected final String componentName;

    public BaseNamedComponent(@NonNull ComponentContext componentContext, @NonNull String componentName) {
        super(componentContext);
        this.componentName = componentName;
    }
}
