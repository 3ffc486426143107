/*
 * Memberless interface serving as the type of the base views' view-holder field and getter.
 */
package com.vivo.rxui.view.base;

public interface BaseViewHolder2 {
}
