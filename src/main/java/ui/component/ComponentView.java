/*
 * Concrete BaseComponentView subclass that adds nothing; its constructor forwards the context to
 * the superclass.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseComponentView;
import component.context.ComponentContext;

public class ComponentView extends BaseComponentView {
    public ComponentView(@NonNull ComponentContext context) {
        super(context);
    }
}
