package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A part of a screen built in a component context.
 */
public class BaseComponent {
    protected final ComponentContext componentContext;

    public BaseComponent(@NonNull ComponentContext componentContext) {
        this.componentContext = componentContext;
    }
}
