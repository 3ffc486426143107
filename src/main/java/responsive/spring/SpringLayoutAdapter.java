package responsive.spring;

import android.content.res.Resources;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.responsive.b_2;
import com.torviria.widget.responsive.l_2;

import grid.GridItemMargin;

public class SpringLayoutAdapter implements SpringAdapter {
    @Override
    public b_2 createSpec(int value, GridItemMargin margin) {
        // Density is read only for the log line below; the spec itself uses dp2Px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        l_2.a("SpringLayoutAdapter", density+",value="+value+","+VPixelUtils.dp2Px((float)value)+",getMargin="+margin.getMargin()+",getGutter="+margin.getGutter()+",getColumn="+margin.getColumn()+","+margin.getMargin());
        // The value is converted from dp to pixels and passed twice; width, column, gutter, margin
        // and state come straight from the margin.
        return new b_2(VPixelUtils.dp2Px((float)value), margin.getWidth(), VPixelUtils.dp2Px((float)value), margin.getColumn(), margin.getGutter(), margin.getMargin(), margin.getState());
    }
}
