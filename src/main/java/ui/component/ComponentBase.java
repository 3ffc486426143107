/*
 * Concrete BaseComponent subclass that adds nothing; its constructor passes the ComponentContext
 * straight to the superclass.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseComponent;
import component.context.ComponentContext;

public class ComponentBase extends BaseComponent {
    public ComponentBase(@NonNull ComponentContext componentContext) {
        super(componentContext);
    }
}
