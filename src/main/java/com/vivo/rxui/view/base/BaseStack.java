/*
 * Memberless interface used as the type of the base views' stack field and getter.
 */
package com.vivo.rxui.view.base;

public interface BaseStack {
}
