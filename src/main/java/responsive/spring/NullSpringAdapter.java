package responsive.spring;

import grid.GridItemMargin;

import com.torviria.widget.responsive.b_2;

public class NullSpringAdapter implements SpringAdapter {


    @Override
    public b_2 createSpec(int value, GridItemMargin margin) {
        // Always returns null; callers must handle the missing spec.
        return null;
    }

}
