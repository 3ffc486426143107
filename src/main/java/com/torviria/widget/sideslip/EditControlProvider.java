/*
 * Supplies an EditControl from an object that owns one.
 */
package com.torviria.widget.sideslip;

public interface EditControlProvider {

    EditControl getEditControl();
}
