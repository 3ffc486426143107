/*
 * Names three alignment choices, left, center and right, in that order.
 */
package com.vivo.markable.table;

public enum Table$Alignment {
  LEFT,
  CENTER,
  RIGHT
}
