/*
 * Concrete BaseComponentEmpty subclass with no added members; all behavior is inherited.
 */
package ui.component;

import component.base.BaseComponentEmpty;

public class ComponentEmpty extends BaseComponentEmpty {
}
