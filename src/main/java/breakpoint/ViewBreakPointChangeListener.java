package breakpoint;

import android.view.View;
import android.view.ViewGroup;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridSpec;

import java.lang.ref.WeakReference;

import grid.GridItemMargin;

/**
 * Lays a view out on the grid of the op its rule resolved to: a view spanning some columns gets
 * their width (columns plus the gutters between them), starts after the page margin and its offset
 * columns, and with a ratio gets the matching height. A view spanning no columns is left as it is.
 */
public class ViewBreakPointChangeListener implements BreakPointChangeListener {
    private final WeakReference<View> mViewRef;

    public ViewBreakPointChangeListener(View view) {
        mViewRef = new WeakReference<>(view);
    }

    @Override
    public void onBreakPointChange(BreakPointInfo breakPointInfo) {
        View view = mViewRef.get();
        GridSpec spec = breakPointInfo.getGridSpec();
        int span = breakPointInfo.getStart();
        if (view == null || spec == null || span <= 0) {
            return;
        }
        GridItemMargin margin = breakPointInfo.getMargin();
        int columns = Math.min(span, spec.getColumns());
        int itemWidth = spec.getItemWidth();
        int gutter = VPixelUtils.dp2Px(spec.getSpace());
        int width = columns * itemWidth + (columns - 1) * gutter;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = width;
        if (margin.getRatio() > 0) {
            params.height = Math.round(width * margin.getRatio());
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int offset = Math.max(0, breakPointInfo.getEnd());
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(
                    VPixelUtils.dp2Px(margin.getLeftMargin()) + offset * (itemWidth + gutter));
        }
        view.setLayoutParams(params);
    }
}
