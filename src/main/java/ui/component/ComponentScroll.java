/*
 * Concrete BaseComponentScroll subclass that adds nothing; its constructor passes the context
 * unchanged to the superclass.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseComponentScroll;
import component.context.ComponentContext;

public class ComponentScroll extends BaseComponentScroll {
    public ComponentScroll(@NonNull ComponentContext context) {
        super(context);
    }
}
