package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.b_2;

public interface SpringAdapter {

    /**
     * Builds the spec from a raw value and a grid margin; implementations may return null.
     */
    b_2 createSpec(int value, GridItemMargin margin);


}
