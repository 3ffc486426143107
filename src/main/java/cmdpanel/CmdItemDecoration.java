/*
 * Computes the spacing around each row of a RecyclerView that uses a GridLayoutManager, choosing
 * top, bottom and side offsets from the row's own view type and the type of the row just before
 * it. getItemOffsets reads both types from the adapter and starts every row with a bottom gap. It
 * then removes that gap for types 1, 2 and 6 unless the row is the last one. All offsets are
 * pixels converted from dp when the decoration is built.
 */
package cmdpanel;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import draritia.DrariTiaLog;

import java.util.Locale;

public class CmdItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These spacings are converted with the system display density once, at construction, so a
     * later density change does not resize them.
     */
    public final int edgeSpacing = dpToPx(8);
    public final int smallSpacing = dpToPx(4);
    public final int itemSpacing = dpToPx(8);
    public final int titleSpacing = dpToPx(12);
    public final int groupSpacing = dpToPx(12);

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With no adapter, a view not yet bound to a position, or a list of exactly one row,
        // outRect is left as received, so no spacing is added.
        if (adapter == null || position == RecyclerView.NO_POSITION || adapter.getItemCount() == 1) return;
        int viewType = adapter.getItemViewType(position);
        int itemCount = adapter.getItemCount();
        // -1 marks "no previous row", so the first row matches none of the previousType checks
        // below.
        int previousType = position > 0 ? adapter.getItemViewType(position - 1) : -1;
        // Any other layout manager leaves outRect unchanged, so no offsets are added.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            outRect.bottom = itemSpacing;
            if (viewType == 3) {
                // Only the first two adapter positions get this extra top gap.
                if (position == 0 || position == 1) {
                    outRect.top = itemSpacing;
                }
                boolean isRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
                DrariTiaLog.debug("jdoe", "getItemOffsets: isRTL = "+isRTL);
                // Each side gets half of edgeSpacing: 8 dp at density 2.0 is 16 px, so 8 px on the
                // left and 8 px on the right.
                outRect.left = outRect.right =  edgeSpacing / 2;
            } else if (viewType == 2) {
                // A type-2 row right after a type-3 row gets titleSpacing, one after type 6 gets
                // itemSpacing, and any other row keeps the top value it came in with.
                outRect.top = previousType == 3 ? titleSpacing : (previousType == 6 ? itemSpacing : outRect.top);
                if (position != itemCount - 1) {
                    outRect.bottom = 0;
                }
            } else if (viewType == 6) {
                outRect.top = previousType == 3 ? groupSpacing : itemSpacing;
                if (position != itemCount - 1) {
                    outRect.bottom = 0;
                }
            } else if (viewType == 1) {
                // A type-1 row gets groupSpacing after type 3 and smallSpacing after type 6 or 2;
                // any other row keeps its incoming top.
                if (previousType == 3) {
                    outRect.top = groupSpacing;
                } else if (previousType == 6 || previousType == 2) {
                    outRect.top = smallSpacing;
                }
                if (position != itemCount - 1) {
                    outRect.bottom = 0;
                }
            }
        }
    }

    // 将dp值换算为像素
    public final int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
