/*
 * Concrete BaseIndexedComponent subclass that adds nothing; the context and index go to the
 * superclass unchanged, with no range check here.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseIndexedComponent;
import component.context.ComponentContext;

public class IndexedComponent extends BaseIndexedComponent {
    public IndexedComponent(@NonNull ComponentContext composeContext, int index) {
        super(composeContext, index);
    }
}
