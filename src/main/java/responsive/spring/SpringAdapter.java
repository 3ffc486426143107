/*
 * Contract for turning an int value and a GridItemMargin into a GridSpec.
 */
package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.GridSpec;

public interface SpringAdapter {

    GridSpec createSpec(int value, GridItemMargin margin);


}
