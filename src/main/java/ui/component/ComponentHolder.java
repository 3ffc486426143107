/*
 * Concrete BaseComponentData subclass with no added members; all behavior comes from the
 * superclass.
 */
package ui.component;

import component.base.BaseComponentData;

public class ComponentHolder extends BaseComponentData {
}
