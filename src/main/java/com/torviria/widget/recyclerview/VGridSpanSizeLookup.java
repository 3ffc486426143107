/*
 * Gives each position its span size from breakpoint data on the owning VRecyclerView. If the
 * adapter is a GridRuleProvider, the item's GridRule supplies the span of the grid op whose
 * breakpoint level matches the view's current grid op. Otherwise the current grid op's default
 * span applies to every item. Both paths fall back to 2, and each call logs its inputs.
 */
package com.torviria.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

import breakpoint.BreakPointInfo;
import com.torviria.core.utils.VLogUtils;
import app.grid.GridRule;

public class VGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private VRecyclerView recyclerView;

    public VGridSpanSizeLookup(VRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getSpanSize(int position) {
        if (recyclerView.getAdapter() instanceof GridRuleProvider) {
            // gridRule is dereferenced below, so the provider must not return null for any
            // laid-out position.
            GridRule gridRule = ((GridRuleProvider) recyclerView.getAdapter()).getGridRule(position);
            VLogUtils.d("VGridSpanSizeLookup", "nowGridOp:" + recyclerView.getCurGridOp());

            BreakPointInfo breakPointInfo = null;
            if (recyclerView.getCurGridOp() != null && gridRule.getGridOps() != null) {
                int currentLevel = recyclerView.getCurGridOp().getBreakpoint().getLevel();
                VLogUtils.d("VGridSpanSizeLookup", "nowGridOp currentLevel = " + currentLevel);
                // Only the first grid op whose level matches the current level is used; later ones
                // with the same level are ignored.
                for (BreakPointInfo it : gridRule.getGridOps()) {
                    int level = it.getBreakpoint().getLevel();
                    if (level == currentLevel) {
                        breakPointInfo = it;
                        break;
                    }
                }
            }
            VLogUtils.d("VGridSpanSizeLookup", "nowGridOp = " + breakPointInfo + ", position = " + position + ", gridRule = " + gridRule);
            if (breakPointInfo != null) {
                return (int) breakPointInfo.getItemSpan().getSpanCount();
            }
            // A span of 2 is returned when there is no current grid op, the rule has no ops, or no
            // level matches.
            return 2;
        } else {
            // Without a GridRuleProvider every position gets the same span, the current op's
            // default span, or 2 if no op is set.
            BreakPointInfo gridOp = recyclerView.getCurGridOp();
            VLogUtils.d("VGridSpanSizeLookup", "gridOp = " + gridOp);
            if (gridOp != null) {
                VLogUtils.d("VGridSpanSizeLookup", "nowGridOp = " + gridOp.getDefaultSpan().getSpanCount());
                return (int) gridOp.getDefaultSpan().getSpanCount();
            }
            return 2;
        }
    }
}
