package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component at a position in a list of components.
 */
public class BaseIndexedComponent extends BaseComponent {
    protected final int index;

    public BaseIndexedComponent(@NonNull ComponentContext componentContext, int index) {
        super(componentContext);
        this.index = index;
    }
}
