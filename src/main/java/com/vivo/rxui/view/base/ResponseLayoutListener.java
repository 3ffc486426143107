/*
 * Memberless interface taken by setOnResponseLayoutListener in BaseResponseLayout.
 */
package com.vivo.rxui.view.base;

public interface ResponseLayoutListener {
}
