/*
 * Refreshes a RecyclerView when the responsive state changes. If the response attrs and the
 * current numColumns are both positive, it updates the span count of a vertical GridLayoutManager
 * or StaggeredGridLayoutManager. It then notifies a ResponseAdapter and re-sets the adapter. Any
 * Throwable is logged and the method returns false, so true means every step finished for a
 * RecyclerView.
 */
package response;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.responsive.ResponseAdapter;
import app.responsive.ResponsiveTouchHandler;
import app.util2.VLogUtils2;
import responsive.layout.RxuiAttrs;

public class RecyclerViewResponseHandler implements ResponsiveTouchHandler {
    private final String tag = "RecyclerViewResponse";

    @Override
    public boolean handleTouch(View view, boolean response,RxuiAttrs rxuiAttrs) {
        try {
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;

                // 修改列数
                if (rxuiAttrs.getCurrentResponseAttrs().getNumColumns() > 0) {
                    if (rxuiAttrs.getNumColumns() > 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof GridLayoutManager) {
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            VLogUtils2.debug(tag, "onResponseChanged change nowNumColumns : " + rxuiAttrs.getCurrentResponseAttrs().getNumColumns() + " , curNumColumns : " + rxuiAttrs.getNumColumns() + " , spanCount : " + gridLayoutManager.getSpanCount());
                            // Horizontal grids are left alone, and the span count is only written
                            // when it actually differs from the target.
                            if (gridLayoutManager.getOrientation() == RecyclerView.VERTICAL
                                    && gridLayoutManager.getSpanCount() != rxuiAttrs.getNumColumns()) {
                                gridLayoutManager.setSpanCount(rxuiAttrs.getNumColumns());
                            }
                        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                            if (staggeredGridLayoutManager.getOrientation() == RecyclerView.VERTICAL
                                    && staggeredGridLayoutManager.getSpanCount() != rxuiAttrs.getNumColumns()) {
                                staggeredGridLayoutManager.setSpanCount(rxuiAttrs.getNumColumns());
                            }
                        } else {
                            // Other layout managers keep their layout; only the adapter refresh
                            // below applies to them.
                            VLogUtils2.debugIfEnabled(tag, "updateRecyclerViewLayoutManager not support :");
                        }

                    }
                }
                RecyclerView.Adapter originalAdapter = recyclerView.getAdapter();
                if (originalAdapter instanceof ResponseAdapter) {
                    ResponseAdapter responseAdapter = (ResponseAdapter) originalAdapter;
                    if (response) {
                        responseAdapter.onEnterResponse();
                    } else {
                        responseAdapter.onExitResponse();
                    }
                }
                // Removing and then setting the same adapter makes the RecyclerView recycle every
                // holder and bind it again under the adapter's new mode.
                recyclerView.setAdapter(null);
                recyclerView.setAdapter(originalAdapter);
                return true;
            }
        }catch (Throwable t){
            VLogUtils2.error(tag, "onResponseChanged t : " + t.getMessage());
        }
        return false;
    }
}
