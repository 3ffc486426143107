/*
 * Supplies a GridRule per adapter position; VGridSpanSizeLookup queries adapters implementing
 * this.
 */
package com.torviria.widget.recyclerview;

import app.grid.GridRule;

public interface GridRuleProvider {
    GridRule getGridRule(int position);
}
