/*
 * Measures a grid of strings as an Android view, clipped to maxRow rows and maxColumn columns. The
 * constructor copies the paint, clips the grid and sizes the width, height and baseline arrays.
 * onMeasure then fills those arrays: each column's width comes from its widest cell, and each
 * row's height and baseline come from a one-line layout of its first cell. The grid array is kept
 * by reference, not copied.
 */
package com.vivo.markable.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import java.util.function.Supplier;

public class TableLayout extends View {

  boolean replaceWhileExceed;
  Supplier<String> replacedTextWhileExceed;
  boolean limitExceeded;
  int rowLength;
  int columnLength;
  String[][] tableContents;
  TableTheme tableTheme;
  int[] columnWidths;
  int[] rowHeights;
  int[] rowBaselines;
  TextPaint workPaint;

  public TableLayout(
      Context context,
      Paint paint,
      String[][] tableContents,
      int maxRow,
      int maxColumn,
      TableTheme tableTheme,
      boolean replaceOnExceed,
      Supplier<String> replaceTextOnExceed) {
    super(context);
    this.workPaint = new TextPaint();
    this.workPaint.set(paint);
    this.tableContents = tableContents;
    // The column count comes from the first row, so at least one row is required, and longer rows
    // are read only up to that length.
    this.limitExceeded = tableContents.length > maxRow || tableContents[0].length > maxColumn;
    this.rowLength = Math.min(tableContents.length, maxRow);
    this.columnLength = Math.min(tableContents[0].length, maxColumn);
    this.columnWidths = new int[this.columnLength];
    this.rowHeights = new int[this.rowLength];
    this.rowBaselines = new int[this.rowLength];
    this.replaceWhileExceed = replaceOnExceed;
    this.replacedTextWhileExceed = replaceTextOnExceed;
    // For example, 5 rows by 4 columns with maxRow 3 and maxColumn 10 gives rowLength 3 and
    // columnLength 4, and cell [2][3] of the caller's array takes the supplier's text.
    if (this.limitExceeded && replaceOnExceed && replaceTextOnExceed != null) {
      tableContents[this.rowLength - 1][this.columnLength - 1] = replaceTextOnExceed.get();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();
    throw null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Holds the widest string met so far in each column; it is measured again at each comparison
    // instead of caching its width.
    String[] columnContent = new String[columnLength];
    for (int rowIndex = 0; rowIndex < rowLength; rowIndex++) {
      for (int columnIndex = 0; columnIndex < columnLength; columnIndex++) {

        if (tableContents[rowIndex][columnIndex] == null) {
          continue;
        }
        // Measure to column content which width is widest
        String targetColContent = columnContent[columnIndex];
        float contentWidth = 0.0F;
        float wideWidth =
            targetColContent != null ? workPaint.measureText(targetColContent) : 0.0F;
        String cellContent = tableContents[rowIndex][columnIndex];
        if (cellContent != null) {
          contentWidth = workPaint.measureText(cellContent);
        }
        if (contentWidth > wideWidth) {
          // Rounds half up, so 24.6 px becomes 25; on a tie the earlier cell is kept.
          this.columnWidths[columnIndex] = (int) (contentWidth + 0.5F);
          columnContent[columnIndex] = tableContents[rowIndex][columnIndex];
        }
      }
      // Measure to row height
      String baseline = tableContents[rowIndex][0];
      // Only the first cell sets the row height, and "A" stands in when that cell is null, so the
      // row still gets the height of one text line.
      if (baseline == null) {
        baseline = "A";
      }
      StaticLayout layout =
          new StaticLayout(
              baseline,
              0,
              baseline.length(),
              this.workPaint,
              10000,
              Layout.Alignment.ALIGN_NORMAL,
              0.0F,
              0.0F,
              true);
      this.rowHeights[rowIndex] = layout.getLineBottom(0) - layout.getLineTop(0);
      this.rowBaselines[rowIndex] = layout.getLineBaseline(0);
    }
    // Measure to column width
    for (int columnIndex = 0; columnIndex < this.columnWidths.length; columnIndex++) {
      String baseline = columnContent[columnIndex];
      if (baseline == null) {
        baseline = "A";
      }
      // Overwrites the rounded widths from the first pass with StaticLayout line widths, truncated
      // by the int cast; a column whose cells are all null gets the width of "A".
      this.columnWidths[columnIndex] =
          (int)
              (new StaticLayout(
                      baseline,
                      0,
                      baseline.length(),
                      this.workPaint,
                      10000,
                      Layout.Alignment.ALIGN_NORMAL,
                      0.0F,
                      0.0F,
                      true)
                  .getLineWidth(0));
    }
    int[] rowHeights = this.rowHeights;
    for (int rowHeight : rowHeights) {}

    throw null;
  }
}
