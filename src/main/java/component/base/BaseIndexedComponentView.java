package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component drawn as one view, at a position in a list of components.
 */
public class BaseIndexedComponentView extends BaseIndexedComponent {
    public BaseIndexedComponentView(@NonNull ComponentContext componentContext, int index) {
        super(componentContext, index);
    }
}
