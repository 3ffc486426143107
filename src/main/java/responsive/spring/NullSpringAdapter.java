/*
 * SpringAdapter whose createSpec returns null for every value and margin, so it yields no
 * GridSpec.
 */
package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.GridSpec;

public class NullSpringAdapter implements SpringAdapter {


    @Override
    public GridSpec createSpec(int value, GridItemMargin margin) {
        return null;
    }

}
