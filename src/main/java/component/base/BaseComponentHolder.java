package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component that holds other components.
 */
public class BaseComponentHolder extends BaseComponent {
    public BaseComponentHolder(@NonNull ComponentContext componentContext) {
        super(componentContext);
    }
}
