/*
 * Concrete BaseComponentHolder subclass that adds nothing; its constructor forwards the
 * ComponentContext to the superclass unchanged.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseComponentHolder;
import component.context.ComponentContext;

public class ComponentFrame extends BaseComponentHolder {
    public ComponentFrame(@NonNull ComponentContext componentContext) {
        super(componentContext);
    }
}
