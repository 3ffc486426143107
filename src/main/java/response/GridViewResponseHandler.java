/*
 * Reapplies a GridView's layout when the responsive state changes. It sets the configured column
 * count, tells a ResponseAdapter to enter or exit its response mode, and then re-sets the adapter
 * so every item is rebuilt. It returns true only when the view is a GridView.
 */
package response;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import app.responsive.ResponseAdapter;
import app.responsive.ResponsiveTouchHandler;
import responsive.layout.RxuiAttrs;

public class GridViewResponseHandler implements ResponsiveTouchHandler {
    @Override
    public boolean handleTouch(View view, boolean response, RxuiAttrs rxuiAttrs) {
        if (view instanceof GridView) {
            GridView gridView = (GridView) view;

            // 修改列数
            if (rxuiAttrs.getResponseAttrs().getNumColumns() > 0) {
                if (rxuiAttrs.getNumColumns() > 0) {
                    gridView.setNumColumns(rxuiAttrs.getNumColumns());
                }
            }
            ListAdapter adapter = gridView.getAdapter();
            if (adapter instanceof ResponseAdapter) {
                ResponseAdapter responseAdapter = (ResponseAdapter) adapter;
                if (response) {
                    responseAdapter.onEnterResponse();
                } else {
                    responseAdapter.onExitResponse();
                }
            }
            // Setting null and then the same adapter forces the grid to discard and recreate all
            // its item views, so the adapter's new mode takes effect.
            gridView.setAdapter(null);
            gridView.setAdapter(adapter);
            return true;
        } else {
            return false;
        }
    }
}
