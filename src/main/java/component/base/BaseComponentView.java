package component.base;

import androidx.annotation.NonNull;

import component.context.ComponentContext;

/**
 * A component drawn as one view.
 */
public class BaseComponentView extends BaseComponent {
    public BaseComponentView(@NonNull ComponentContext componentContext) {
        super(componentContext);
    }
}
