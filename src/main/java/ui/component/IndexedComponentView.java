/*
 * Concrete BaseIndexedComponentView subclass that adds nothing; the context and index are
 * forwarded unchanged, and this class checks neither.
 */
package ui.component;

import androidx.annotation.NonNull;

import component.base.BaseIndexedComponentView;
import component.context.ComponentContext;

public class IndexedComponentView extends BaseIndexedComponentView {
    public IndexedComponentView(@NonNull ComponentContext componentContext, int index) {
        super(componentContext, index);
    }
}
