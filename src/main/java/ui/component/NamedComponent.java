/*
 * Concrete BaseNamedComponent subclass that adds nothing; the context and component name go to the
 * superclass unchanged, with no validation here.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseNamedComponent;
import component.context.ComponentContext;

public class NamedComponent extends BaseNamedComponent {
    public NamedComponent(@NonNull ComponentContext composeContext, @NonNull String componentName) {
        super(composeContext, componentName);
    }
}
