/*
 * Builds a GridSpec from a dp value and a GridItemMargin. The value is converted with
 * VPixelUtils.dp2Px, and the margin's width, column, gutter, margin and state are copied across.
 */
package responsive.spring;

import android.content.res.Resources;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.GridSpec;
import com.torviria.widget.responsive.GridLog;

import grid.GridItemMargin;

public class SpringLayoutAdapter implements SpringAdapter {
    @Override
    public GridSpec createSpec(int value, GridItemMargin margin) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        GridLog.debug("SpringLayoutAdapter", density+",value="+value+","+VPixelUtils.dp2Px((float)value)+",getMargin="+margin.getMargin()+",getGutter="+margin.getGutter()+",getColumn="+margin.getColumn()+","+margin.getMargin());
        // The converted value fills both the first and third constructor arguments; a null margin
        // already fails with a NullPointerException on the log line above.
        return new GridSpec(VPixelUtils.dp2Px((float)value), margin.getWidth(), VPixelUtils.dp2Px((float)value), margin.getColumn(), margin.getGutter(), margin.getMargin(), margin.getState());
    }
}
