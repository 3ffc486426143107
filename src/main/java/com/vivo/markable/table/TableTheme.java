/*
 * Declares an empty class with no fields or methods.
 */
package com.vivo.markable.table;

public class TableTheme {}
