/*
 * SpringAdapter that ignores its inputs and returns null from createSpec.
 */
package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.GridSpec;

public class NoOpSpringAdapter implements SpringAdapter {

    @Override
    public GridSpec createSpec(int value, GridItemMargin margin) {
        return null;
    }

}
